package com.velnono.yxy.widget.camera;

import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.IOException;

/**
 * Single owner of the device camera for video recording: open/close, preview on a SurfaceHolder,
 * front/back switch, auto focus, and recording to an MP4 file with MediaRecorder.
 */
public class CameraInterface {

    public interface FocusCallback {
        void focusSuccess();
    }

    private static CameraInterface instance;

    private Camera camera;
    private MediaRecorder recorder;
    private int facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    private int cameraId;
    private String videoPath;

    private CameraInterface() {
    }

    public static synchronized CameraInterface getInstance() {
        if (instance == null) {
            instance = new CameraInterface();
        }
        return instance;
    }

    /**
     * Opens the camera facing the current way (back at first); false when there is none or it is
     * busy.
     */
    public boolean doOpenCamera() {
        if (camera != null) {
            return true;
        }
        cameraId = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                cameraId = i;
                break;
            }
        }
        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            camera = null;
        }
        return camera != null;
    }

    public void doStartPreview(SurfaceHolder holder) {
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.setDisplayOrientation(90);
            camera.startPreview();
        } catch (IOException e) {
            doDestroyCamera();
        }
    }

    public void switchCamera(SurfaceHolder holder) {
        facing = facing == Camera.CameraInfo.CAMERA_FACING_BACK
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        doDestroyCamera();
        if (doOpenCamera()) {
            doStartPreview(holder);
        }
    }

    /**
     * Auto-focuses; the callback runs once focus succeeds.
     */
    public void handleFocus(final FocusCallback callback) {
        if (camera == null) {
            return;
        }
        try {
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera c) {
                    if (success && callback != null) {
                        callback.focusSuccess();
                    }
                }
            });
        } catch (RuntimeException e) {
            // focus not supported (e.g. a fixed-focus front camera)
        }
    }

    /**
     * Starts recording the camera with sound into path; false if the recorder could not start.
     */
    public boolean startRecord(Surface surface, String path) {
        if (camera == null || recorder != null) {
            return false;
        }
        videoPath = path;
        camera.unlock();
        recorder = new MediaRecorder();
        try {
            recorder.setCamera(camera);
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setProfile(CamcorderProfile.get(cameraId, CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_480P)
                    ? CamcorderProfile.QUALITY_480P : CamcorderProfile.QUALITY_LOW));
            // The front camera's picture is mirrored, so it needs the opposite rotation.
            recorder.setOrientationHint(facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? 270 : 90);
            recorder.setOutputFile(path);
            recorder.setPreviewDisplay(surface);
            recorder.prepare();
            recorder.start();
            return true;
        } catch (IOException | RuntimeException e) {
            releaseRecorder();
            return false;
        }
    }

    /**
     * Stops recording and returns the file's path, or null (file deleted) when nothing usable was
     * recorded, e.g. when stopped right after starting.
     */
    public String stopRecord() {
        if (recorder == null) {
            return null;
        }
        String path = videoPath;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            new File(path).delete();
            path = null;
        }
        releaseRecorder();
        return path;
    }

    private void releaseRecorder() {
        recorder.reset();
        recorder.release();
        recorder = null;
        camera.lock();
    }

    public void doDestroyCamera() {
        if (recorder != null) {
            stopRecord();
        }
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
