// Stand-in for the Album 1.x image picker (not served by the registry): picks through the system's
// image picker / camera, and parseResult turns the returned Intent into file paths.
package com.yanzhenjie.album;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Album {
    private static final String KEY_PATHS = "album.paths";
    private static Context appContext;
    // The list the last album/gallery screen started from and its limit: a pick adds to it, as the
    // library's screen returned the whole selection.
    private static ArrayList<String> checked = new ArrayList<>();
    private static int limit = Integer.MAX_VALUE;

    public static AlbumWrapper album(Activity activity) {
        return new AlbumWrapper(activity);
    }

    public static CameraWrapper camera(Activity activity) {
        return new CameraWrapper(activity);
    }

    public static GalleryWrapper gallery(Activity activity) {
        return new GalleryWrapper(activity);
    }

    /**
     * Paths of the picked images: a camera thumbnail saved as a file, or the picked Uris (as files)
     * after the list the picker started from. The result is kept in the Intent, so repeated calls agree.
     */
    public static ArrayList<String> parseResult(Intent intent) {
        if (intent == null) {
            return new ArrayList<>(checked);
        }
        ArrayList<String> paths = intent.getStringArrayListExtra(KEY_PATHS);
        if (paths == null) {
            paths = new ArrayList<>();
            Object thumbnail = intent.getExtras() == null ? null : intent.getExtras().get("data");
            if (thumbnail instanceof Bitmap) {
                String path = saveBitmap((Bitmap) thumbnail);
                if (path != null) {
                    paths.add(path);
                }
            } else {
                List<Uri> uris = new ArrayList<>();
                ClipData clip = intent.getClipData();
                if (clip != null) {
                    for (int i = 0; i < clip.getItemCount(); i++) {
                        uris.add(clip.getItemAt(i).getUri());
                    }
                } else if (intent.getData() != null) {
                    uris.add(intent.getData());
                }
                paths.addAll(checked);
                for (Uri uri : uris) {
                    String path = toPath(uri);
                    if (path != null && !paths.contains(path)) {
                        paths.add(path);
                    }
                }
                // The system picker takes no maximum count, so any paths over the limit are
                // dropped from the front: with limit 3, checked [a, b] and picks c and d give [a,
                // b, c, d], then [b, c, d].
                while (paths.size() > limit) {
                    paths.remove(0);
                }
            }
            intent.putStringArrayListExtra(KEY_PATHS, paths);
        }
        return new ArrayList<>(paths);
    }

    private static String toPath(Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        if (appContext == null) {
            return null;
        }
        File out = new File(dir(), "album_" + Integer.toHexString(uri.toString().hashCode()) + ".jpg");
        try (InputStream in = appContext.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            if (in == null) {
                return null;
            }
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
            return out.getPath();
        } catch (IOException e) {
            return null;
        }
    }

    private static String saveBitmap(Bitmap bitmap) {
        if (appContext == null) {
            return null;
        }
        File out = new File(dir(), "camera_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
            return out.getPath();
        } catch (IOException e) {
            return null;
        }
    }

    private static File dir() {
        File dir = new File(appContext.getCacheDir(), "album");
        dir.mkdirs();
        return dir;
    }

    private static void remember(Activity activity, ArrayList<String> list, int max) {
        appContext = activity.getApplicationContext();
        checked = list == null ? new ArrayList<String>() : new ArrayList<>(list);
        limit = max;
    }

    public static class AlbumWrapper {
        private final Activity activity;
        private int requestCode;
        private int selectCount = 1;
        private ArrayList<String> checkedList;

        AlbumWrapper(Activity activity) {
            this.activity = activity;
        }

        public AlbumWrapper requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public AlbumWrapper selectCount(int count) {
            this.selectCount = count;
            return this;
        }

        /** The system picker lays out its own grid. */
        public AlbumWrapper columnCount(int count) {
            return this;
        }

        /** The system picker decides whether it offers a camera. */
        public AlbumWrapper camera(boolean hasCamera) {
            return this;
        }

        public AlbumWrapper checkedList(ArrayList<String> list) {
            this.checkedList = list;
            return this;
        }

        public void start() {
            remember(activity, selectCount > 1 ? checkedList : null, selectCount);
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                    .setType("image/*")
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, selectCount > 1);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    public static class CameraWrapper {
        private final Activity activity;
        private int requestCode;

        CameraWrapper(Activity activity) {
            this.activity = activity;
        }

        public CameraWrapper requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        /** The camera answers with a thumbnail Bitmap in the "data" extra. */
        public void start() {
            // No EXTRA_OUTPUT is passed, so the platform camera hands back only a small thumbnail
            // Bitmap, and parseResult saves that rather than a full-size photo.
            remember(activity, null, Integer.MAX_VALUE);
            activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), requestCode);
        }
    }

    public static class GalleryWrapper {
        private final Activity activity;
        private int requestCode;
        private ArrayList<String> checkedList = new ArrayList<>();
        private int position;

        GalleryWrapper(Activity activity) {
            this.activity = activity;
        }

        public GalleryWrapper requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public GalleryWrapper checkedList(ArrayList<String> list) {
            this.checkedList = list;
            return this;
        }

        public GalleryWrapper currentPosition(int position) {
            this.position = position;
            return this;
        }

        /** Preview only: the selection is not changed here. */
        public GalleryWrapper checkFunction(boolean check) {
            return this;
        }

        /** Shows the image at the current position in the system viewer; the selection comes back unchanged. */
        public void start() {
            remember(activity, checkedList, Integer.MAX_VALUE);
            if (position < 0 || position >= checkedList.size()) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(Uri.fromFile(new File(checkedList.get(position))), "image/*");
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
