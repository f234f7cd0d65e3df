/*
 * Inflates a tray that holds a FavoriteContainer and a FavoriteBackgroundLayout, and forces the
 * container to cover the tray's whole area whatever its inflated layout params say. Background
 * calls are forwarded to the background layout, and callers reach the container through
 * getFavoriteContainer.
 */
package com.melvoza.obvabex.module.myfavorite.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.melvoza.obvabex.R;

public class FavoriteContainerTrayLayout extends RelativeLayout {

    private FavoriteContainer container;
    private FavoriteBackgroundLayout background;

    public FavoriteContainerTrayLayout(Context context) {
        super(context);
        initViews(context);
    }

    public FavoriteContainerTrayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public FavoriteContainerTrayLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * The inflated layout must hold both ids with these exact types: a missing id leaves a null
     * field that later calls dereference, and a wrong type fails the cast.
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_favorite_container_tray, this, true);
        container = (FavoriteContainer) findViewById(R.id.favorite_container);
        background = (FavoriteBackgroundLayout) findViewById(R.id.favorite_background_layout);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs after the normal pass and places the container again over the tray's full bounds,
        // in the tray's own coordinates.
        container.layout(0, 0, r - l, b - t);
    }

    /**
     * After the normal pass, the container is measured again with the tray's size minus padding in
     * UNSPECIFIED mode, so that size is only a hint; e.g. 1080 wide with 20 px padding on each
     * side gives 1040.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.UNSPECIFIED);
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.UNSPECIFIED);
        container.measure(widthSpec, heightSpec);
    }

    /**
     * Only the container's children are removed; the background slices stay.
     */
    public void clearContainer() {
        container.removeAllViews();
    }

    public void clearBackground() {
        background.removeAllViews();
    }

    public FavoriteContainer getFavoriteContainer() {
        return container;
    }

    /**
     * A null bitmap clears the background, while a non-null one appends slices, so call
     * clearBackground first to replace the image.
     */
    public void setBackgroundImageBitmap(Bitmap bitmap) {
        background.setImageBitmap(bitmap);
    }

    public void setBackgroundImage(String path) {
        background.setImagePath(path);
    }

}
