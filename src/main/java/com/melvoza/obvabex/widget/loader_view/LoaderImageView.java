package com.melvoza.obvabex.widget.loader_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An ImageView that shows a grey box while it has no image (still loading), and that can be
 * given the size to take before its image is there.
 */
public class LoaderImageView extends AppCompatImageView {

    private int loadWidth;
    private int loadHeight;

    public LoaderImageView(Context context) {
        this(context, null);
    }

    public LoaderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The size in pixels this view measures to; 0 leaves it to the layout. */
    public void setLoadSize(int width, int height) {
        loadWidth = width;
        loadHeight = height;
        requestLayout();
    }

    public void setSize(int width, int height) {
        setLoadSize(width, height);
    }

    public void setImageSize(int width, int height) {
        setLoadSize(width, height);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (loadWidth > 0 && loadHeight > 0) {
            setMeasuredDimension(loadWidth, loadHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() == null) {
            canvas.drawColor(Color.rgb(0xE0, 0xE0, 0xE0));
        }
        super.onDraw(canvas);
    }
}
