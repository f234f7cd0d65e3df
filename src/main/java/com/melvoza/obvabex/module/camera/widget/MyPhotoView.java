package com.melvoza.obvabex.module.camera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.chrisbanes.photoview.PhotoView;

/**
 * The picture of the camera editor's page: a zoomable view that, unless allowed, keeps its
 * parent (the pager) from taking over a drag that reaches its edge.
 */
public class MyPhotoView extends PhotoView {

    private boolean allowParentInterceptOnEdge = true;

    public MyPhotoView(Context context) {
        super(context);
    }

    public MyPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAllowParentInterceptOnEdge(boolean allow) {
        this.allowParentInterceptOnEdge = allow;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!allowParentInterceptOnEdge && getParent() != null
                && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onTouchEvent(event);
    }
}
