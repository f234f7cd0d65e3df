/*
 * An EditText that re-bounds its compound drawables each time its size changes. onSizeChanged
 * stores the new width and reads the four drawables. It passes each non-null one to
 * alignCompoundDrawable, which sets its bounds, and then reinstalls all four. Left and right
 * drawables are raised from the vertical centre toward the first text line. The top drawable is
 * shifted horizontally by half the view width.
 */
package com.melvoza.obvabex.module.drawer.education.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public class DrawableAlignFirstLineEdit extends AppCompatEditText {

    private int viewWidth;

    public DrawableAlignFirstLineEdit(Context context) {
        super(context);
    }

    public DrawableAlignFirstLineEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableAlignFirstLineEdit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // position: 0 = left, 1 = top, 2 = right, 3 = bottom (index in getCompoundDrawables())
    private void alignCompoundDrawable(Drawable drawable, int position, int customWidth, int customHeight) {

        // A size of zero falls back to the drawable's intrinsic size.
        int width = customWidth == 0 ? drawable.getIntrinsicWidth() : customWidth;
        int height = customHeight == 0 ? drawable.getIntrinsicHeight() : customHeight;

        int left, top, right, bottom;

        switch (position) {
            case 0:
            case 2:
                left = 0;
                // Raises the drawable by half the text block minus half a line. With 3 lines of
                // height 40, top = -120/2 + 20 = -40, and with one line it is 0. The line count is
                // read only here, so text that wraps later is not re-aligned until the next size
                // change.
                top = -getLineCount() * getLineHeight() / 2 + getLineHeight() / 2;
                right = width;
                bottom = top + height;
                break;
            case 1:
                // Uses viewWidth, so onSizeChanged must store the width before calling this. With
                // width 400 and a 40-wide drawable, left = -200 + 20 = -180.
                left = -viewWidth / 2 + width / 2;
                top = 0;
                right = left + width;
                bottom = top + height;
                break;
            default:
                // Every other position, including bottom (3), gets empty 0,0,0,0 bounds.
                left = 0;
                top = 0;
                right = 0;
                bottom = 0;
                break;
        }

        drawable.setBounds(left, top, right, bottom);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = w;

        Drawable[] drawables = getCompoundDrawables();

        Drawable drawableLeft = drawables[0];
        Drawable drawableTop = drawables[1];
        Drawable drawableRight = drawables[2];
        Drawable drawableBottom = drawables[3];

        if (drawableLeft != null)
            alignCompoundDrawable(drawableLeft, 0, drawableLeft.getMinimumWidth(),
                    drawableLeft.getMinimumHeight());

        if (drawableTop != null)
            alignCompoundDrawable(drawableTop, 1, drawableTop.getMinimumWidth(),
                    drawableTop.getMinimumHeight());

        if (drawableRight != null)
            alignCompoundDrawable(drawableRight, 2, drawableRight.getMinimumWidth(),
                    drawableRight.getMinimumHeight());

        if (drawableBottom != null)
            alignCompoundDrawable(drawableBottom, 3, drawableBottom.getMinimumWidth(),
                    drawableBottom.getMinimumHeight());

        // The bounds set above only take effect once the drawables are passed back in through this
        // call.
        setCompoundDrawables(drawableLeft, drawableTop, drawableRight, drawableBottom);
    }
}
