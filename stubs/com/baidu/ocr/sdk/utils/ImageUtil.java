/*
 * Stand-in for the Baidu OCR SDK (a remote recognition service): shrinks an image file before it is sent.
 * The picture is decoded at the largest power-of-two reduction that still covers the wanted size, and saved as
 * JPEG; a file that cannot be read leaves no output.
 */
package com.baidu.ocr.sdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {
    public static void resize(String inputPath, String outputPath, int dstWidth, int dstHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(inputPath, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= dstWidth && options.outHeight / (sample * 2) >= dstHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(inputPath, options);
        if (bitmap == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(outputPath)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException ignored) {
            // An output that cannot be written is left out.
        } finally {
            bitmap.recycle();
        }
    }
}
