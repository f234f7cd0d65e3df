/*
 * Scales a bitmap to a requested size by area averaging. The constructor copies the source pixels
 * into an int array. blur then sizes the per-column accumulators, allocates the output and runs
 * blurPass once over the whole source. blurPass walks the source rows and columns and adds each
 * source pixel into the output columns it overlaps, with weights that sum to w * h per output
 * pixel. It hands each finished row to writeRow, which divides by that total, undoes alpha
 * premultiplication and stores the pixel. Because blur overwrites outWidth, outHeight and the sums
 * on each call, calls on one instance must not overlap.
 */
package app.util;

import android.graphics.Bitmap;

/**
 * Resamples a bitmap to a new size by averaging the source area behind each output pixel.
 */
public class BitmapBlurrer {

    protected int[] pixels;

    private int w;

    private int h;

    private int outWidth;

    private int outHeight;

    // Color sum buffers for the current output row
    float sums_r[];
    float sums_g[];
    float sums_b[];
    float sums_a[];

    public BitmapBlurrer(Bitmap bitmap){
        w = bitmap.getWidth();
        h = bitmap.getHeight();

        pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);

        // repack every pixel as ARGB
        for (int i = 0; i < h; i++) {
            for (int j = 0; j < w; j++) {
                pixels[j + w * i] = (pixels[j + w * i] >> 24 & 0xFF) << 24
                        | (pixels[j + w * i] >> 16 & 0xFF) << 16
                        | (pixels[j + w * i] >> 8 & 0xFF) << 8
                        | (pixels[j + w * i] & 0xFF);
            }
        }
    }

    // startX is not used; rows are read from startY on, srcWidth columns wide
    private void blurPass(int startX, int startY, int srcWidth, int srcHeight, Bitmap blurred) {
        // These are integer area weights. Each source row is split into outHeight units and each
        // output row into h units, so rowWeight is how many units the current source row gives the
        // current output row. yRemaining counts the units left in the source row; rowsLeft counts
        // those left in the output row.
        int yRemaining = outHeight;
        int y = startY;
        int rowsLeft = 0;
        int outY = 0;

        while (y < startY + srcHeight) {
            float alpha = 0f;
            if (rowsLeft == 0) {
                // Clear the accumulators.
                for (int x1 = 0; x1 < outWidth; x1++) {
                    sums_a[x1] = 0f;
                    sums_r[x1] = 0f;
                    sums_g[x1] = 0f;
                    sums_b[x1] = 0f;
                }
                rowsLeft = h;
            }

            int rowWeight = (yRemaining < rowsLeft) ? yRemaining : rowsLeft;

            int colsRemaining = w;
            float red = 0f;
            float green = 0f;
            float blue = 0f;
            int x = 0;
            int xRemaining = 0;
            int outX = 0;

            while (x < srcWidth) {
                if (xRemaining == 0) {
                    // Each source column is worth outWidth units and each output column w units
                    // (colsRemaining), so colWeight is their overlap. For example, w = 4 to
                    // outWidth = 2 gives source columns 0 and 1 weight 2 each in output column 0,
                    // a total of 4 = w.
                    xRemaining = outWidth;
                    alpha = getAlpha(x, y);
                    red = getRed(x, y);
                    green = getGreen(x, y);
                    blue = getBlue(x, y);

                    // premultiply the color by its alpha
                    if (alpha != 255.0f) {
                        float alphaRatio = alpha / 255.0f;
                        red *= alphaRatio;
                        green *= alphaRatio;
                        blue *= alphaRatio;
                    }
                }

                int colWeight = (xRemaining < colsRemaining) ? xRemaining : colsRemaining;
                float weight = (float) colWeight * rowWeight;
                sums_a[outX] += weight * alpha;
                sums_r[outX] += weight * red;
                sums_g[outX] += weight * green;
                sums_b[outX] += weight * blue;

                xRemaining -= colWeight;
                if (xRemaining == 0) {
                    x++;
                }
                colsRemaining -= colWeight;
                if (colsRemaining == 0) {
                    outX++;
                    colsRemaining = w;
                }
            }

            rowsLeft -= rowWeight;
            if (rowsLeft == 0) {
                // A complete output row is written. If it came wholly from one source row
                // (rowWeight == h) and that row still has at least h units left, the next output
                // rows have the same sums, so they are written again without re-reading. For
                // example, h = 2 to outHeight = 4 gives rowWeight 2: rows 0 and 1 are both written
                // from source row 0 while yRemaining drops from 4 to 0.
                do {
                    writeRow(outY, blurred);
                    outY++;
                    yRemaining -= rowWeight;
                } while (yRemaining >= rowWeight && rowWeight == h);
            } else {
                yRemaining -= rowWeight;
            }

            // y advances only once the source row's outHeight units are used up; otherwise the
            // same source row is read again for the next output row.
            if (yRemaining == 0) {
                yRemaining = outHeight;
                y++;
            }
        }
    }

    private int getAlpha(int x, int y) {
        // The unsigned shift keeps the channel in 0..255 even when the top bit makes the int
        // negative.
        return (pixels[y * w + x] & 0xff000000) >>> 24;
    }

    private int getBlue(int x, int y) {
        return pixels[y * w + x] & 0x000000ff;
    }

    private int getGreen(int x, int y) {
        return (pixels[y * w + x] & 0x0000ff00) >>> 8;
    }

    private int getRed(int x, int y) {
        return (pixels[y * w + x] & 0x00ff0000) >>> 16;
    }

    private void setBlurredPixel(Bitmap bitmap, int x, int y, int r, int g, int b, int a) {
        // Channels are clamped to 0..255 before this, so adding the shifted values cannot carry
        // into a neighboring channel; the bounds check drops any write outside the output size.
        int pixel = (a << 24) + (r << 16) + (g << 8) + b;
        if(x < outWidth && y < outHeight){
            bitmap.setPixel(x, y, pixel);
        }
    }

    private void writeRow(int y, Bitmap blurred){
        // Every output pixel gathers exactly w * h weight units, so this is the divisor for the
        // average.
        float realSize = (float) w * h;
        for(int x = 0; x < outWidth; x++){
            int a = Math.round(sums_a[x] / realSize);
            float realAlpha;

            // Colors were premultiplied, so a partly transparent average is divided by total alpha
            // weight / 255 instead, which restores the color. For example, with w * h = 2, opaque
            // red 255 plus a transparent pixel gives sums_a 255 and sums_r 255. That yields a =
            // round(127.5) = 128 and r = 255 / 1 = 255: half-transparent red rather than darkened
            // red.
            if(a <= 0){
                a = 0;
                realAlpha = realSize;
            }else if(a >= 255){
                a = 255;
                realAlpha = realSize;
            }else{
                realAlpha = sums_a[x] / 255.0f;
            }

            int r = Math.round(sums_r[x] / realAlpha);
            int g = Math.round(sums_g[x] / realAlpha);
            int b = Math.round(sums_b[x] / realAlpha);
            r = r < 0 ? 0 : r > 255 ? 255 : r;
            g = g < 0 ? 0 : g > 255 ? 255 : g;
            b = b < 0 ? 0 : b > 255 ? 255 : b;

            setBlurredPixel(blurred, x, y, r, g, b, a);
        }
    }

    public Bitmap blur(int width, int height) {
        outWidth = width;
        outHeight = height;

        // Fresh accumulators are made on each call and sized to the new width, so a later call
        // with another size starts from zero.
        sums_r = new float[width];
        sums_g = new float[width];
        sums_b = new float[width];
        sums_a = new float[width];

        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        blurPass(0, 0, w, h, result);

        return result;
    }

}
