package com.velnono.yxy.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Image compression before upload.
 */
public class ImageUtils {

    /** Writes the image at srcPath to out as JPEG of the given quality (the bytes as they are if it can't be decoded). */
    public static void compressImageToFile(String srcPath, File out, int quality) {
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath);
        try (OutputStream os = new FileOutputStream(out)) {
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
                bitmap.recycle();
            } else {
                try (InputStream in = new FileInputStream(srcPath)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
