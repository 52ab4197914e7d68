/*
 * Scans QR codes from the live camera preview or from a picked picture, and returns the decoded
 * text to the caller. The camera opens only when no camera is held, the surface exists and CAMERA
 * permission is granted. onResume, surfaceCreated and a permission grant all call openCamera, so
 * whichever arrives last starts the preview; onPause and surfaceDestroyed call closeCamera.
 * Preview frames are requested one at a time and decoded on a new thread. Each result either ends
 * the screen through onDecoded or re-arms the callback for the next frame. Picked pictures go
 * through loadBitmap, which downsamples them, and then the same decode routine.
 */
package com.velnono.yxy.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.velnono.yxy.R;
import com.velnono.yxy.base.BaseActivity;
import com.velnono.yxy.utils.ToastUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

/**
 * QR scanner: decodes camera preview frames, or a picture picked with "相册", and returns the
 * code's text as the "url" extra with RESULT_OK.
 */
public class MyCaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    /**
     * Request code for the ACTION_GET_CONTENT picture picker, matched in onActivityResult.
     */
    private static final int REQUEST_ALBUM = 1;
    /**
     * Request code passed to AndPermission for the camera permission request.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 100;
    /** Pictures are scaled down to at most this many pixels a side before decoding. */
    private static final int MAX_SIDE = 1600;

    /**
     * Holder of the preview SurfaceView, set in onCreate and handed to setPreviewDisplay.
     */
    private SurfaceHolder holder;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed; openCamera will not start before the
     * surface exists.
     */
    private boolean surfaceReady;
    /**
     * Non-null exactly while a camera is open. Decode results on the main thread check it to
     * decide whether to ask for another frame.
     */
    private Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_capture);
        if (Build.VERSION.SDK_INT < 21) {
            findViewById(R.id.view_status).setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.tv_title)).setText("扫一扫");
        findViewById(R.id.rv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_ALBUM);
            }
        });
        holder = ((SurfaceView) findViewById(R.id.sv_preview)).getHolder();
        holder.addCallback(this);
        // When the permission is missing, a request is sent; a grant reaches onSucceed below, and
        // a denial leaves the album picker as the only path.
        if (!AndPermission.hasPermission(this, Manifest.permission.CAMERA)) {
            AndPermission.with(this).requestCode(REQUEST_CAMERA_PERMISSION).permission(Manifest.permission.CAMERA).send();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // One of several calls into openCamera; its guard makes repeat calls return early.
        openCamera();
    }

    @Override
    protected void onPause() {
        // The camera is released before super.onPause whenever the screen leaves the foreground,
        // and onResume reopens it.
        closeCamera();
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        // Covers the case where onResume ran before the surface existed and openCamera returned
        // early.
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        // The camera is stopped and released while the surface is still valid.
        closeCamera();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // AndPermission checks grantResults and calls onSucceed or onFailed.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, List<String> grantPermissions) {
                // This still passes through openCamera's guard, so nothing happens until the
                // surface is ready; surfaceCreated then opens the camera.
                openCamera();
            }

            @Override
            public void onFailed(int requestCode, List<String> deniedPermissions) {
                ToastUtils.showShortToast("没有相机权限，可从相册选择二维码图片");
            }
        });
    }

    /** Starts the preview once the surface exists and the permission is held; frames then come one at a time. */
    private void openCamera() {
        // Returns early if a camera is already open, the surface is missing or the permission is
        // not held.
        if (camera != null || !surfaceReady || !AndPermission.hasPermission(this, Manifest.permission.CAMERA)) {
            return;
        }
        try {
            // Camera.open() opens the first back-facing camera and returns null when the device
            // has none.
            camera = Camera.open();
            if (camera == null) {
                return;
            }
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous-picture focus is set only when the camera lists it as supported;
            // otherwise the default parameters are kept.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            // This rotates only the on-screen preview; the frame bytes passed to onPreviewFrame
            // keep the sensor's orientation.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            // Arms delivery of a single frame. onPreviewFrame re-arms it only after a failed
            // decode, so at most one frame is being decoded at a time.
            camera.setOneShotPreviewCallback(this);
        } catch (IOException | RuntimeException e) {
            // Releases a half-opened camera and resets the field, so a later openCamera can try
            // again.
            closeCamera();
            ToastUtils.showShortToast("无法打开相机");
        }
    }

    private void closeCamera() {
        if (camera != null) {
            // The callback is cleared before stopping and releasing, so no frame is requested from
            // a released camera.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            // Reset to null so openCamera can reopen it and decode results in flight stop
            // re-arming.
            camera = null;
        }
    }

    /** Decodes a frame off the main thread; when it holds no code, the next frame is asked for. */
    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        // A null camera means the screen closed it after this frame was delivered.
        if (camera == null || data == null) {
            return;
        }
        // The preview size is read on the main thread, from the camera that delivered the frame,
        // before the work moves to a new thread.
        Camera.Size size = cam.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The luminance plane needs width*height bytes; a 640x480 preview, for example,
                // needs at least 307200. Shorter buffers count as no code instead of being read
                // past their end.
                final String text = data.length < width * height ? null
                        : decode(new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false));
                // The result is handled on the main thread, where the camera field and the
                // activity state are touched.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (text != null) {
                            onDecoded(text);
                        } else if (camera != null) {
                            camera.setOneShotPreviewCallback(MyCaptureActivity.this);
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick that carries a URI is decoded; a cancelled pick does nothing.
        if (requestCode == REQUEST_ALBUM && resultCode == RESULT_OK && data != null && data.getData() != null) {
            decodePicture(data.getData());
        }
    }

    /** Reads the QR code in the picture at uri (file: or content:); returns it, or toasts when there is none. */
    public void decodePicture(Uri uri) {
        // Stays null when the picture cannot be loaded, so a load failure and a picture without a
        // code show the same toast.
        String text = null;
        Bitmap bitmap = loadBitmap(uri);
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // ARGB pixels for RGBLuminanceSource. Because of downsampling, neither side is much
            // above MAX_SIDE.
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            text = decode(new RGBLuminanceSource(width, height, pixels));
        }
        if (text == null) {
            ToastUtils.showShortToast("未识别到二维码");
        } else {
            onDecoded(text);
        }
    }

    private Bitmap loadBitmap(Uri uri) {
        // A file: URI is opened directly as a path; any other scheme goes through the
        // ContentResolver, which may return null.
        try (InputStream in = "file".equals(uri.getScheme())
                ? new FileInputStream(uri.getPath()) : getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            // The whole stream is read into memory so it can be decoded twice: once for the bounds
            // and once for the pixels.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            byte[] bytes = out.toByteArray();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This bounds-only pass fills outWidth and outHeight without allocating pixels; if
            // decoding fails, both are -1.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            int sample = 1;
            // Doubles the sample size until the longer side fits MAX_SIDE. For a 4000x3000 photo,
            // 4000 and 2000 are over 1600, and 4000/4 = 1000 fits, so the sample is 4 and the
            // bitmap is about 1000x750. A failed bounds pass leaves the sample at 1.
            while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
                sample *= 2;
            }
            // Fresh options, so inJustDecodeBounds is no longer set and real pixels are decoded.
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** The text of the QR code in the image, or null when none is found. */
    static String decode(LuminanceSource source) {
        // The hints restrict the reader to QR codes and make it spend more effort on each image.
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        // HybridBinarizer turns luminance into black and white using local thresholds.
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        try {
            return new MultiFormatReader().decode(bitmap, hints).getText();
        } catch (NotFoundException e) {
            // a few clean codes (a screenshot of one) defeat the finder pattern search; read them as a pure code
            hints.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
        }
        // The second pass reuses the same bitmap, now with PURE_BARCODE added to the hints.
        try {
            return new MultiFormatReader().decode(bitmap, hints).getText();
        } catch (NotFoundException e) {
            // Both passes failed, so the image holds no readable code.
            return null;
        }
    }

    private void onDecoded(String text) {
        // Once the screen is finishing, any further result is dropped, such as a frame still being
        // decoded after a picked picture was read.
        if (isFinishing()) {
            return;
        }
        // The caller reads the decoded text from the "url" extra.
        setResult(RESULT_OK, new Intent().putExtra("url", text));
        finish();
    }
}
