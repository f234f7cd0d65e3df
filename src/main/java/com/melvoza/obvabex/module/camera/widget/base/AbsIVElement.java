/*
 * Base frame layout for bound elements on the camera screen. It holds an editable flag, an integer
 * show flag, a stored width and height, an event listener and the content item that
 * getIVContentItem returns. Place X and Y read and write the view's on-screen position through
 * ViewCompat, and setScreenWidth stores its argument as paramsWidth.
 */
package com.melvoza.obvabex.module.camera.widget.base;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.melvoza.obvabex.module.camera.model.IVContentItem;

import camera.element.IVBoundElement;
import camera.element.IVElementListener;

public abstract class AbsIVElement extends FrameLayout implements IVBoundElement {
    // 是否可编辑
    private boolean editable = true;
    /**
     * Set here only through setScreenWidth; this class never assigns paramsHeight.
     */
    protected int paramsWidth;
    protected int paramsHeight;
    /**
     * Kept protected so subclasses can report events to the listener set by
     * setOnElementEventListener.
     */
    protected IVElementListener elementEventListener;
    protected IVContentItem ivContentItem;
    // 是否显示该数据
    private int isShow = 0;

    public AbsIVElement(Context context) {
        super(context);
    }

    public AbsIVElement(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsIVElement(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isEditable() {
        return editable;
    }

    @Override
    public IVContentItem getIVContentItem() {
        return ivContentItem;
    }

    @Override
    public void setBoundVisibility(int visibility) {

    }

    public int getIsShow() {
        return isShow;
    }

    public int getParamsHeight() {
        return paramsHeight;
    }

    public int getParamsWidth() {
        return paramsWidth;
    }

    public float getPlaceX() {
        // X is the left position plus translationX.
        return ViewCompat.getX(this);
    }

    public float getPlaceY() {
        return ViewCompat.getY(this);
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    public void setOnElementEventListener(IVElementListener onElementEventListener) {
        this.elementEventListener = onElementEventListener;
    }

    public void setPlaceX(float placeX) {
        // Setting X changes translationX to the given value minus left, leaving the layout
        // position unchanged.
        ViewCompat.setX(this, placeX);
    }

    public void setPlaceY(float placeY) {
        ViewCompat.setY(this, placeY);
    }

    public void setScreenWidth(int width) {
        this.paramsWidth = width;
    }

}
