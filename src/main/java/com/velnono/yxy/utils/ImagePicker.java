package com.velnono.yxy.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a photo with the camera app or picks one from the gallery, for an activity or a fragment,
 * and turns the result into a local file path.
 */
public class ImagePicker {
    /** Away from the codes the hosts use themselves (1, 2, 4, 5, 6, 100, 666, 777, 999). */
    public static final int REQUEST_CAMERA = 0x31;
    public static final int REQUEST_ALBUM = 0x32;
    /** Static so a picker made again after the camera returns still finds the photo. */
    private static String cameraPath;

    private Activity activity;
    private Fragment fragment;

    public ImagePicker(Activity activity) {
        this.activity = activity;
    }

    public ImagePicker(Fragment fragment) {
        this.fragment = fragment;
        this.activity = fragment.getActivity();
    }

    private Intent cameraIntent() {
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = activity.getFilesDir();
        }
        dir.mkdirs();
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        cameraPath = file.getAbsolutePath();
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
    }

    private Intent albumIntent() {
        return new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                .setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
    }

    public void selectCamera() {
        activity.startActivityForResult(cameraIntent(), REQUEST_CAMERA);
    }

    public void selectorAblum() {
        activity.startActivityForResult(albumIntent(), REQUEST_ALBUM);
    }

    public void selectCameraFragment() {
        fragment.startActivityForResult(cameraIntent(), REQUEST_CAMERA);
    }

    public void selectorAblumFragment() {
        fragment.startActivityForResult(albumIntent(), REQUEST_ALBUM);
    }

    /** The picked or taken photo's path, or null when there is none. */
    public String onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return null;
        }
        if (requestCode == REQUEST_CAMERA) {
            return cameraPath != null && new File(cameraPath).exists() ? cameraPath : null;
        }
        if (requestCode == REQUEST_ALBUM && data != null && data.getData() != null) {
            return pathOf(activity, data.getData());
        }
        return null;
    }

    public String onActivityResultFragment(int requestCode, int resultCode, Intent data) {
        return onActivityResult(requestCode, resultCode, data);
    }

    /** A file path for the uri: its own path, the media store's _data column, or a copy in the cache. */
    private static String pathOf(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0);
            }
        } catch (Exception ignored) {
            // Providers without a _data column: copy the stream below.
        }
        File copy = new File(context.getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return copy.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}
