/*
 * A view measured at its normal width but with its height forced to the status bar height, so it
 * reserves that space in a layout.
 */
package com.melvoza.obvabex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import density.DensityUtils;

import app.display.DisplayUtils;

/**
 * status bar 扩展布局
 */

public final class StatusBarHeightSpaceView  extends View {


  public StatusBarHeightSpaceView(Context context) {
    super(context);
  }


  public StatusBarHeightSpaceView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public StatusBarHeightSpaceView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    int h = DisplayUtils.getStatusBarHeight();

    // Falls back to the context-based lookup, then to 24 dp, whenever a lookup yields zero or
    // less.
    if (h <= 0) {
      h = DisplayUtils.getStatusBarHeight(getContext());
    }
    if (h <= 0) {
      h = DensityUtils.dp2px(24);
    }


    this.setMeasuredDimension(getMeasuredWidth(), h);

  }
}
