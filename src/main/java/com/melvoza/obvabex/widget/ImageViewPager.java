package com.melvoza.obvabex.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.melvoza.obvabex.module.photo.widget.ViewPagerFixed;

/** The image preview's pager of zoomable pictures (a ViewPagerFixed). */
public class ImageViewPager extends ViewPagerFixed {

    public ImageViewPager(Context context) {
        super(context);
    }

    public ImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
