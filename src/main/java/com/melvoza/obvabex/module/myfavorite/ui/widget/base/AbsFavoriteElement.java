package com.melvoza.obvabex.module.myfavorite.ui.widget.base;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.melvoza.obvabex.module.myfavorite.model.FavoriteContentItem;

import app.display.DisplayUtils;
import app.favorite.callback.FavoriteContentHolder;
import app.favorite.callback.FavoriteElementListener;

/**
 * Base class of a favourite's positioned elements, the twin of the camera editor's AbsIVElement
 * for FavoriteContentItem: it holds the bound item and the listener, the screen width the item's
 * fractions are measured against, and places itself through x and y.
 */
public abstract class AbsFavoriteElement extends FrameLayout implements FavoriteContentHolder {
    // 是否可编辑
    private boolean editable = true;
    // 是否显示该数据
    private int isShow = 0;
    private int boundVisibility = View.VISIBLE;
    protected FavoriteContentItem item;
    protected FavoriteElementListener listener;
    protected int screenWidth;
    protected int baseSize;
    protected int density;

    public AbsFavoriteElement(Context context) {
        super(context);
        init(context);
    }

    public AbsFavoriteElement(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AbsFavoriteElement(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        screenWidth = DisplayUtils.getScreenWidth(context);
        baseSize = screenWidth;
        // the voice item multiplies its stored width and height by this: syncItem stores them as fractions of the screen width
        density = screenWidth;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public int getIsShow() {
        return isShow;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    public void setOnElementEventListener(FavoriteElementListener listener) {
        this.listener = listener;
    }

    @Override
    public FavoriteContentItem getContentItem() {
        return getFavoriteContentItem2();
    }

    public FavoriteContentItem getFavoriteContentItem() {
        return item;
    }

    /** The item brought up to date with the view (subclasses copy their state in first). */
    public FavoriteContentItem getFavoriteContentItem2() {
        return item;
    }

    public void setFavoriteContentItem(FavoriteContentItem item) {
        this.item = item;
    }

    @Override
    public void setBoundVisibility(int visibility) {
        this.boundVisibility = visibility;
    }

    public int getBoundVisibility() {
        return boundVisibility;
    }

    public int getParamsHeight() {
        return getHeight();
    }

    /** Hooks run when the item's content, text or lines change. */
    public void updateContent() {
    }

    public void refreshText() {
    }

    public void refresh() {
    }

    public void adjustTextLines() {
    }

    /** Shows the whole text (the text's lines, the voice's overflow). */
    public void release() {
        adjustTextLines();
        refreshText();
    }

    /** Back to the one-line view. */
    public void reset() {
        refresh();
        updateContent();
    }

    public void setSkin(String skinName) {
    }

    public void setScreenWidth(int width) {
        this.screenWidth = width;
    }

    public float getPlaceX() {
        return ViewCompat.getX(this);
    }

    public float getPlaceY() {
        return ViewCompat.getY(this);
    }
}
