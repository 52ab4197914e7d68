/*
 * Records video through the CameraInterface singleton, or takes a picked video, and hands a local
 * file path to VideoFullScreenActivity. The camera opens only once the surface exists and both
 * camera and audio permissions are granted. onResume, surfaceCreated and a permission grant each
 * call openCamera, while onPause and surfaceDestroyed call closeCamera. The recording flag drives
 * the single record button through setRecording. pathOf turns a picked video's URI into a file
 * path and may copy the content into the cache directory.
 */
package com.velnono.yxy.activity;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.velnono.yxy.R;
import com.velnono.yxy.base.BaseActivity;
import com.velnono.yxy.utils.ToastUtils;
import com.velnono.yxy.widget.camera.CameraInterface;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Records a video with the camera ("录制" / "停止") or takes one picked with "选择视频", then opens
 * VideoFullScreenActivity with its path as "videoUrl" to publish it. This screen stays below it, so
 * "record again" there comes back here.
 */
public class RecordVideoActivity extends BaseActivity implements SurfaceHolder.Callback {
    /**
     * Request code for the ACTION_GET_CONTENT video picker.
     */
    private static final int REQUEST_VIDEO = 1;
    /**
     * Request code passed to AndPermission for the camera and audio request.
     */
    private static final int REQUEST_PERMISSION = 100;
    /**
     * Both permissions are needed: hasPermission checks all of them, and the request asks for both
     * at once.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    private SurfaceHolder holder;
    private boolean surfaceReady;
    /**
     * Records whether this screen opened the CameraInterface camera; it guards both openCamera and
     * closeCamera.
     */
    private boolean cameraOpen;
    /**
     * True from a successful startRecord until stopRecord or closeCamera. It is only changed
     * through setRecording, so the button text follows it.
     */
    private boolean recording;
    private TextView tv_record;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_video);
        if (Build.VERSION.SDK_INT < 21) {
            findViewById(R.id.view_status).setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.tv_title)).setText("拍摄视频");
        findViewById(R.id.rv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_record = (TextView) findViewById(R.id.tv_record);
        tv_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One button toggles: it stops while recording and starts otherwise.
                if (recording) {
                    stopRecord();
                } else {
                    startRecord();
                }
            }
        });
        findViewById(R.id.tv_choose_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("video/*"), REQUEST_VIDEO);
            }
        });
        holder = ((SurfaceView) findViewById(R.id.sv_preview)).getHolder();
        holder.addCallback(this);
        // If the request is denied, the video picker still works.
        if (!AndPermission.hasPermission(this, PERMISSIONS)) {
            AndPermission.with(this).requestCode(REQUEST_PERMISSION).permission(PERMISSIONS).send();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        openCamera();
    }

    @Override
    protected void onPause() {
        closeCamera();
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        closeCamera();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, List<String> grantPermissions) {
                openCamera();
            }

            @Override
            public void onFailed(int requestCode, List<String> deniedPermissions) {
                ToastUtils.showShortToast("没有相机或录音权限，可选择已有视频");
            }
        });
    }

    private void openCamera() {
        // Returns early if the camera is already open, the surface is missing or either permission
        // is not held.
        if (cameraOpen || !surfaceReady || !AndPermission.hasPermission(this, PERMISSIONS)) {
            return;
        }
        // cameraOpen is set only on success, so a later call tries again after a failure.
        if (CameraInterface.getInstance().doOpenCamera()) {
            cameraOpen = true;
            CameraInterface.getInstance().doStartPreview(holder);
        } else {
            ToastUtils.showShortToast("无法打开相机");
        }
    }

    /** Leaving the screen mid-recording drops that recording. */
    private void closeCamera() {
        // Recording is stopped before the camera is destroyed, and the partial file is deleted
        // instead of being previewed.
        if (recording) {
            String path = CameraInterface.getInstance().stopRecord();
            if (path != null) {
                new File(path).delete();
            }
            setRecording(false);
        }
        if (cameraOpen) {
            CameraInterface.getInstance().doDestroyCamera();
            cameraOpen = false;
        }
    }

    private void startRecord() {
        if (!cameraOpen) {
            ToastUtils.showShortToast("相机未就绪");
            return;
        }
        // Uses the app's external Movies directory, or the internal cache when that directory is
        // unavailable and null is returned.
        File dir = getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (dir == null) {
            dir = getCacheDir();
        }
        // mkdirs returns false without error when the directory already exists.
        dir.mkdirs();
        // The name carries the current time in milliseconds, so a new recording gets a new file.
        String path = new File(dir, "VID_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
        // Recording goes to the same surface that shows the preview.
        if (CameraInterface.getInstance().startRecord(holder.getSurface(), path)) {
            setRecording(true);
        } else {
            ToastUtils.showShortToast("无法录制");
        }
    }

    private void stopRecord() {
        // A null path from stopRecord is reported as too short a recording; the button is reset in
        // either case.
        String path = CameraInterface.getInstance().stopRecord();
        setRecording(false);
        if (path == null) {
            ToastUtils.showShortToast("录制时间太短");
        } else {
            // The preview is opened on top without finishing this screen.
            openPreview(path);
        }
    }

    private void setRecording(boolean recording) {
        this.recording = recording;
        tv_record.setText(recording ? "停止" : "录制");
    }

    private void openPreview(String path) {
        startActivity(new Intent(this, VideoFullScreenActivity.class).putExtra("videoUrl", path));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results without a URI are ignored.
        if (requestCode == REQUEST_VIDEO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            String path = pathOf(data.getData());
            if (path == null) {
                ToastUtils.showShortToast("无法读取视频");
            } else {
                openPreview(path);
            }
        }
    }

    /** A file path for the picked video: its own path, the media store's _data column, or a copy in the cache. */
    private String pathOf(Uri uri) {
        // A file: URI already holds a usable path.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Queries the media store's _data column. Try-with-resources skips closing when the cursor
        // is null.
        try (Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null)) {
            // An empty result or a null column falls through to the copy below.
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0);
            }
        } catch (RuntimeException ignored) {
            // no _data column: copy the stream below
        }
        // Each fallback pick gets its own time-stamped copy in the cache directory.
        File copy = new File(getCacheDir(), "VID_" + System.currentTimeMillis() + ".mp4");
        // If openInputStream returns null, in.read throws, and the catch below returns null.
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return copy.getAbsolutePath();
        } catch (Exception e) {
            // The caller shows a can't-read toast for null.
            return null;
        }
    }
}
