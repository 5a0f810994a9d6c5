/*
 * Stand-in for the avatar-pick library's CropImageActivity, a small working replacement written
 * from this project's callers. No UI: it crops the image at extra "path" to the ratio
 * "rectRatioX":"rectRatioY" around its centre, writes it as a JPEG in the cache directory and
 * returns RESULT_OK with the new file in extra "path", or RESULT_CANCELED when the image cannot
 * be read or written.
 */
package com.gammainfo.avatarpick;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CropImageActivity extends Activity {

    private static final String OUT_NAME = "crop_image.jpg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        String path = in.getStringExtra("path");
        int ratioX = Math.max(1, in.getIntExtra("rectRatioX", 1));
        int ratioY = Math.max(1, in.getIntExtra("rectRatioY", 1));

        Bitmap source = path == null || !new File(path).isFile() ? null : BitmapFactory.decodeFile(path);
        File out = source == null ? null : crop(source, ratioX, ratioY);
        if (out == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("path", out.getAbsolutePath()));
        }
        finish();
    }

    /**
     * The largest rectangle of the ratio that fits, centred; null if the file cannot be written.
     */
    private File crop(Bitmap source, int ratioX, int ratioY) {
        int w = source.getWidth();
        int h = source.getHeight();
        int cropW = w;
        int cropH = (int) ((long) w * ratioY / ratioX);
        if (cropH > h) {
            cropH = h;
            cropW = (int) ((long) h * ratioX / ratioY);
        }
        cropW = Math.max(1, cropW);
        cropH = Math.max(1, cropH);
        Bitmap cropped = Bitmap.createBitmap(source, (w - cropW) / 2, (h - cropH) / 2, cropW, cropH);

        File file = new File(getCacheDir(), OUT_NAME);
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(file);
            if (!cropped.compress(Bitmap.CompressFormat.JPEG, 90, os))
                return null;
            return file;
        } catch (IOException e) {
            return null;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
