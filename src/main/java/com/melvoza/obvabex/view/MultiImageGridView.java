/*
 * Arranges up to three child views as a grid on a white background, splitting the width at its
 * midpoint and, for a third child, splitting the right half in two vertically. Measuring and size
 * changes are left to FrameLayout. Only onLayout moves children, and it does so after
 * FrameLayout's own layout pass.
 */
package com.melvoza.obvabex.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import app.display.DisplayUtils;

public class MultiImageGridView extends FrameLayout {

    public MultiImageGridView(Context context) {
        this(context, null);
    }

    public MultiImageGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiImageGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.WHITE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Lays out up to three children: one fills the view, two sit side by side,
     * or three put one on the left and two stacked on the right.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // half of the gap between neighbouring cells
        int offset = (int) (DisplayUtils.dpToPx(getContext(), 1.0F) / 4.0);

        final int width = right - left;
        final int height = bottom - top;

        // The split point is width4 * 2 rather than width / 2, so an odd width rounds down twice:
        // for width 301, width4 is 75 and the split falls at 150.
        final int width4 = width / 4;
        final int height2 = height / 2;
        final int height4 = height / 4;

        // count includes GONE children, so a GONE child still decides which arrangement is used
        // and leaves its cell empty. With four or more children no branch matches, and
        // FrameLayout's placement stands.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View childAt = getChildAt(i);
            if (childAt.getVisibility() == View.GONE) continue;
            if (count == 1) {
                childAt.layout(0, 0, width, height);
            } else if (count == 2) {
                if (i == 0) {
                    childAt.layout(0, 0, width4 * 2 - offset, height);
                }
                if (i == 1) {
                    childAt.layout(width4 * 2 + offset, 0, width, height);
                }
            } else if (count == 3) {
                if (i == 0) {
                    childAt.layout(0, 0, width4 * 2 - offset, height);
                }
                if (i == 1) {
                    childAt.layout(width4 * 2 + offset, 0, width, height2 - offset);
                }
                if (i == 2) {
                    childAt.layout(width4 * 2 + offset, height2 + offset, width, height);
                }
            }
        }
    }

}
