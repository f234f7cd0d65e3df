/*
 * Shows a tall image as a vertical column of ImageView slices, each at most one screen tall, so
 * the whole image is never decoded as one bitmap. setImageBitmap and setImagePath both feed
 * addSlices. addSlices opens a BitmapRegionDecoder over the bitmap's bytes or the file, decodes
 * full-width bands top to bottom, and passes each one to addSlice. addSlice wraps a band in an
 * ImageView whose height is scaled to the screen width. New slices are appended to existing ones;
 * only a null bitmap clears the column.
 */
package com.melvoza.obvabex.module.myfavorite.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.utils.resource.FileUtils;

import app.ui2.BitmapBytes;

public class FavoriteBackgroundLayout extends LinearLayout {

    public FavoriteBackgroundLayout(Context context) {
        super(context);
    }

    public FavoriteBackgroundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FavoriteBackgroundLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Divides h by w's share of the screen width, so a slice stretched to full width keeps its
     * aspect ratio; e.g. w 540 and h 960 on a 1080-wide screen give scale 0.5 and a height of
     * 1920.
     */
    private int scaleHeight(int w, int h) {
        double scale = 1.0 * w / (App.screenWidth / 1 * 1.0);
        return (int) (h / scale);
    }

    /**
     * A non-null bitmap wins over the path; if the bitmap is null and the path is empty, no
     * decoder is made and nothing is added. Errors from creating the decoder or decoding are
     * thrown to the callers, which catch them.
     */
    private void addSlices(Bitmap image, String filePath) throws Throwable {
        BitmapRegionDecoder mBitmapRegionDecoder = null;
        if (image != null) {
            byte[] bytes = BitmapBytes.toByteArray(image);
            mBitmapRegionDecoder = BitmapRegionDecoder.newInstance(bytes, 0, bytes.length, false);
        } else if (!TextUtils.isEmpty(filePath)) {
            mBitmapRegionDecoder = BitmapRegionDecoder.newInstance(filePath, false);
        }

        if (mBitmapRegionDecoder != null) {
            try {
            Rect sliceRect = new Rect();
            BitmapFactory.Options sliceOptions = new BitmapFactory.Options();
            // A sample size of 1 decodes every band at full resolution.
            sliceOptions.inSampleSize = 1;
            float nextHeight = 0;
            float width0 = mBitmapRegionDecoder.getWidth();
            float height0 = mBitmapRegionDecoder.getHeight();
            float screenHeight = App.screenHeight;
            // page is the image height measured in screen heights, and pages is the number of full
            // bands; e.g. a 2500 px image on a 1000 px screen gives page 2.5 and pages 2.
            float page = height0 / screenHeight;
            int pages = (int) Math.floor(page);
            String.format("图片原始 width:%s , height:%s", mBitmapRegionDecoder.getWidth(), mBitmapRegionDecoder.getHeight());
            new StringBuilder().append("舍整取小：").append(page - pages);
            new StringBuilder().append("舍小取整：").append(pages).append(",原始结果：").append(page);
            // Each pass decodes rows i*screenHeight up to (i+1)*screenHeight, and nextHeight
            // carries that bottom edge into the next top and into the remainder band.
            for (int i = 0; i < pages; ++i) {
                sliceRect.left = 0;
                sliceRect.top = (int) nextHeight;
                sliceRect.right = (int) width0;
                sliceRect.bottom = (int) (nextHeight = screenHeight * (i + 1));
                Bitmap slice = mBitmapRegionDecoder.decodeRegion(sliceRect, sliceOptions);
                addSlice(slice);
                new StringBuilder().append("第(").append(i + 1).append(")页图片高度：").append(nextHeight);
            }
            // The remainder in the example runs from 2000 to 2000 + 1000*0.5 = 2500, the image's
            // bottom; an image shorter than the screen has pages 0, so this is its only band.
            if (page - pages > 0) {
                // 取余，如果有的话
                sliceRect.left = 0;
                sliceRect.top = (int) nextHeight;
                sliceRect.right = (int) width0;
                float height = nextHeight + screenHeight * (page - pages);
                sliceRect.bottom = (int) height;
                Bitmap slice = mBitmapRegionDecoder.decodeRegion(sliceRect, sliceOptions);
                addSlice(slice);
                new StringBuilder().append("高度：").append(height);
            }

            } finally {
                // The decoder is released once decoding has finished or has failed.
                mBitmapRegionDecoder.recycle();
            }
        }
    }

    /**
     * The slice fills the parent's width and gets its height from scaleHeight; addView appends it,
     * so slices stack in decode order.
     */
    public void addSlice(Bitmap image) {
        ImageView imageView = new ImageView(getContext());
        imageView.setAdjustViewBounds(true);
        int sliceHeight = scaleHeight(image.getWidth(), image.getHeight());
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, sliceHeight);
        imageView.setLayoutParams(params);
        imageView.setImageBitmap(image);
        addView(imageView);
    }

    /**
     * A null bitmap clears every slice, while a non-null one appends without clearing. A failure
     * is printed and swallowed, and may leave earlier bands already added.
     */
    public void setImageBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            try {
                addSlices(bitmap, null);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            removeAllViews();
        }
    }

    /**
     * An unreadable path leaves the current slices untouched.
     */
    public void setImagePath(String imagePath) {
        if (FileUtils.isFileReadable(imagePath)) {
            try {
                addSlices(null, imagePath);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
