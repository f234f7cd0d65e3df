package com.melvoza.obvabex.module.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows a picture file fitted into the view, turns it, and cuts out the part under a frame given
 * in view coordinates.
 */
public class CropView extends ImageView {

    private Bitmap bitmap;
    private float maximumScale;
    private float minimumScale;

    public CropView(Context context) {
        this(context, null);
    }

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setFilePath(String filePath) {
        bitmap = filePath == null ? null : BitmapFactory.decodeFile(filePath);
        setImageBitmap(bitmap);
    }

    public void setMaximumScale(float maximumScale) {
        this.maximumScale = maximumScale;
    }

    public void setMinimumScale(float minimumScale) {
        this.minimumScale = minimumScale;
    }

    /** Turns the picture clockwise by the given degrees. */
    public void rotate(int degrees) {
        if (bitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        setImageBitmap(bitmap);
    }

    /** The part of the picture under frame (view coordinates), or null without a picture. */
    public Bitmap crop(Rect frame) {
        if (bitmap == null || frame == null) {
            return null;
        }
        Matrix inverse = new Matrix();
        Matrix imageMatrix = new Matrix(getImageMatrix());
        imageMatrix.postTranslate(getPaddingLeft(), getPaddingTop());
        imageMatrix.invert(inverse);
        RectF area = new RectF(frame);
        inverse.mapRect(area);
        int left = Math.max(0, (int) area.left);
        int top = Math.max(0, (int) area.top);
        int right = Math.min(bitmap.getWidth(), (int) area.right);
        int bottom = Math.min(bitmap.getHeight(), (int) area.bottom);
        if (right <= left || bottom <= top) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
    }
}
