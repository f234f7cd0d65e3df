/*
 * An ImageView measured as a square: the width from the normal measure pass is reused as the
 * height, and the min and max bounds are pinned to that side.
 */
package com.melvoza.obvabex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AHFW_ImageView extends ImageView {
    public AHFW_ImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AHFW_ImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AHFW_ImageView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // A 300px measured width yields a 300×300 view, whatever height the parent offered.
        int height = width;
        setMeasuredDimension(width, height);
        // Setting min and max to the same side ties later measure passes to the square size as
        // well.
        setMaxHeight(height);
        setMaxWidth(width);
        setMinimumHeight(height);
        setMinimumWidth(width);
    }
}
