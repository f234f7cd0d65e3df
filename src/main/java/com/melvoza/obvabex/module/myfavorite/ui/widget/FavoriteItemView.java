/*
 * Base view for editable favorite elements: it wraps subclass content in a dashed-border container
 * with a close button and optional resize and rotate handles, and it moves, scales and rotates
 * itself from touch. init builds the container, calls the subclass's initViews, then creates the
 * handles, so content is added before the handles, which sit above it. dragMarkVisible (resize the
 * container), dragScaleVisible (scale uniformly) and dragRotateVisible choose what the handles do.
 * onTouch records the starting center, radius or angle on ACTION_DOWN, and scaleByTouch or
 * rotateByTouch apply each move. setItem reads size, center, rotation and scale from a
 * FavoriteContentItem as fractions of screen width, and syncItem writes them back rounded to four
 * decimals.
 */
package com.melvoza.obvabex.module.myfavorite.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.myfavorite.model.FavoriteContentItem;
import com.melvoza.obvabex.module.myfavorite.ui.widget.base.AbsFavoriteElement;
import com.nineoldandroids.view.ViewHelper;

import java.math.BigDecimal;

import app.display.DisplayUtils;

/**
 * 收藏项基类
 */
public abstract class FavoriteItemView extends AbsFavoriteElement implements View.OnClickListener, View.OnTouchListener {

    /**
     * True while the selection bounds and handles are shown; it decides whether the parent may
     * intercept touches and whether the body can be dragged.
     */
    public boolean boundsVisible = true;
    /**
     * Current uniform scale, applied with ViewHelper. Margins and handle sizes are divided by it
     * so they keep a constant on-screen size: a 48 px button at scale 2 gets 24 px of layout.
     */
    public float scale;
    /**
     * centerX and centerY are the gesture's reference point in raw screen coordinates: the view
     * center for scaling and rotating, the last finger point for container resizing.
     */
    public int centerX, centerY, touchOffsetX, touchOffsetY;
    /**
     * On-screen size at gesture start and after each scale step; scaleByTouch compares it with the
     * lower size limit.
     */
    public int scaledWidth, scaledHeight;
    protected ViewGroup container;
    protected RelativeLayout.LayoutParams itemParams;
    protected int padding, margin;
    protected float startScale;
    private FrameLayout.LayoutParams rotateParams, closeParams, dragParams, containerParams, dragAreaParams, rotateAreaParams;
    private Button closeButton, dragButton, rotateButton;
    private View scaleArea, rotateArea;
    private int handleAreaSize, handleSize, btnSize;
    private boolean dragScaleVisible, dragMarkVisible, dragRotateVisible;
    private float startRadius, startRotation;
    /**
     * Bounds that scaleByTouch clamps every new scale into.
     */
    private float maxScale = 5.0f, minScale = 0.5f;
    /**
     * Static, so shared by all instances and reset in each init; baseOffset is set to 0, which
     * makes padding 0.
     */
    private static int basePadding, baseOffset;
    /**
     * Last scroll offset read from the ScrollView four parents up; getYWithoutScroll subtracts it.
     */
    private int scrollY = 0;

    public FavoriteItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public FavoriteItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FavoriteItemView(Context context) {
        super(context);
        init();
    }

    /**
     * 构造方法，可设置是否可编辑
     */
    public FavoriteItemView(Context context, boolean editable) {
        super(context);
        // Editable is set before init so initViews can read it.
        setEditable(editable);
        init();
    }

    protected abstract void initViews();

    /**
     * Hook that scaleByTouch calls after each container resize step.
     */
    public void onResize() {
    }

    /**
     * 记录外层ScrollView的滚动距离
     */
    private void updateScrollOffset() {
        // Walks exactly four parents up and reads the scroll only if that ancestor is a
        // ScrollView; otherwise the earlier value is kept.
        ViewParent parent = this.getParent();
        if (parent != null) {
            parent = parent.getParent();
            if (parent != null) {
                parent = parent.getParent();
                if (parent != null) {
                    parent = parent.getParent();
                    if (parent != null) {
                        if (parent instanceof ScrollView) {
                            scrollY = ((ScrollView) parent).getScrollY();
                        }
                    }
                }
            }
        }
    }

    private void createHandles() {
        btnSize = getResources().getDimensionPixelSize(R.dimen.default_item_btn_size);
        handleSize = getResources().getDimensionPixelSize(R.dimen.default_item_btn_size);
        // The invisible touch areas are twice the icon size, for example 96 px for a 48 px icon,
        // which makes them easier to hit.
        handleAreaSize = handleSize * 2;
        closeParams = new FrameLayout.LayoutParams(btnSize, btnSize);
        closeParams.gravity = Gravity.LEFT | Gravity.TOP;

        dragParams = new FrameLayout.LayoutParams(handleSize, handleSize);
        dragParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;

        dragAreaParams = new FrameLayout.LayoutParams(handleAreaSize, handleAreaSize);
        dragAreaParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;

        rotateParams = new FrameLayout.LayoutParams(handleSize, handleSize);
        rotateParams.gravity = Gravity.TOP | Gravity.RIGHT;

        rotateAreaParams = new FrameLayout.LayoutParams(handleAreaSize, handleAreaSize);
        rotateAreaParams.gravity = Gravity.TOP | Gravity.RIGHT;

        // Each handle is created only once; the null checks stop duplicates from being added.
        if (closeButton == null) {
            closeButton = new Button(getContext());
            closeButton.setBackgroundResource(R.drawable.item_close);
            this.addView(closeButton, closeParams);
            closeButton.setOnClickListener(this);
        }
        if (dragButton == null) {
            dragButton = new Button(getContext());
            // The drag and rotate icons only show; touches go to the invisible areas added after
            // them, which lie above them and use onTouch.
            dragButton.setFocusable(false);
            dragButton.setClickable(false);
            dragButton.setBackgroundResource(R.drawable.item_drag);
            dragButton.setVisibility(View.INVISIBLE);
            this.addView(dragButton, dragParams);
        }
        if (scaleArea == null) {
            scaleArea = new View(getContext());
            scaleArea.setVisibility(View.INVISIBLE);
            this.addView(scaleArea, dragAreaParams);
            scaleArea.setOnTouchListener(this);
        }
        if (rotateButton == null) {
            rotateButton = new Button(getContext());
            rotateButton.setFocusable(false);
            rotateButton.setClickable(false);
            rotateButton.setBackgroundResource(R.drawable.item_rotate);
            rotateButton.setVisibility(View.INVISIBLE);
            this.addView(rotateButton, rotateParams);
        }
        if (rotateArea == null) {
            rotateArea = new View(getContext());
            rotateArea.setVisibility(View.INVISIBLE);
            this.addView(rotateArea, rotateAreaParams);
            rotateArea.setOnTouchListener(this);
        }

    }

    private void init() {
        this.screenWidth = DisplayUtils.getScreenWidth(getContext());
        baseOffset = 0;
        basePadding = getResources().getDimensionPixelSize(R.dimen.default_item_padding);
        basePadding *= (screenWidth / DisplayUtils.getScreenWidth(getContext()));
        scale = 1.0f;
        startScale = 1.0f;

        container = new RelativeLayout(getContext());
        container.setFocusable(false);
        container.setFocusableInTouchMode(false);
        container.setClickable(false);
        container.setBackgroundResource(R.drawable.favorite_shape_dash_rect);

        // With scale 1 and baseOffset 0, padding is 0 and margin equals basePadding.
        padding = (int) (baseOffset / scale);
        margin = (int) (basePadding / scale);
        container.setPadding(padding, padding, padding, padding);

        containerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        containerParams.leftMargin = margin;
        containerParams.topMargin = margin;
        containerParams.rightMargin = margin;
        containerParams.bottomMargin = margin;

        // The container is added before initViews so addContent has somewhere to put content, and
        // before the handles so they sit above it.
        addView(container, containerParams);

        initViews();

        createHandles();
        setOnClickListener(this);
    }

    private void rotateByTouch(float x, float y) {
        // Finger angle around the center: atan gives -90 to 90, then +360 for dx > 0 or +180 for
        // dx < 0 maps it into 0–360. For example, center (0,0) and finger (10,10) gives 45; finger
        // (-10,10) gives 135. When dx is 0 the rotation is left unchanged.
        float dx = x - centerX;
        float dy = y - centerY;
        float angle = 0;
        if (dx != 0) {
            angle = (float) Math.toDegrees(Math.atan(dy / dx));
            angle = dx > 0 ? angle + 360 : angle + 180;
            angle = angle % 360;
            // Subtracting the angle recorded at touch-down makes the rotation follow the finger's
            // movement instead of jumping to the finger's absolute angle.
            angle = angle - startRotation;//相对于touch down时的位置
            angle = (angle + 360) % 360;
            ViewHelper.setRotation(this, angle);
        }
    }

    private void scaleByTouch(float x, float y) {
        // Resize mode grows the container by the finger's move since the last event, then moves
        // the reference point to the finger: from (100,100) to (110,95) adds 10 to the width and
        // -5 to the height.
        if (isDragMarkVisible()) {
            final int curX = (int) x;
            final int curY = (int) y;
            final int dX = curX - centerX;
            final int dY = curY - centerY;
            containerParams.width += dX;
            containerParams.height += dY;
            refreshLayout();
            onResize();
            centerX = curX;
            centerY = curY;
        } else if (isDragScaleVisible()) {
            float radius = (float) Math.sqrt((x - centerX) * (x - centerX)
                    + (y - centerY) * (y - centerY));
            // Scale follows the ratio of finger distances from the center: start scale 1.0 with
            // radius 150 against a start radius of 100 gives 1.5, clamped to 0.5–5.0.
            float newScale = startScale * radius / startRadius;

            newScale = Math.max(minScale, Math.min(newScale, maxScale));

            // 缩小时，尺寸不得小于屏幕宽度的13%
            int limit = (int) (screenWidth * 0.13f);

            // Growing is always applied; shrinking is applied only while the larger on-screen side
            // exceeds 13% of screen width (140 px on a 1080 px screen); an unchanged scale does
            // nothing.
            if (newScale > scale || (newScale < scale && Math.max(scaledWidth, scaledHeight) > limit)) {
                scale = newScale;
                ViewHelper.setScaleX(this, scale);
                ViewHelper.setScaleY(this, scale);
                refreshLayout();

                // getWidth and getHeight are layout sizes before scaling, so they are multiplied
                // to get the on-screen size.
                scaledWidth = (int) (getWidth() * scale);
                scaledHeight = (int) (getHeight() * scale);
            }
        }
    }

    private float round4(float scale) {
        float result = 1;

        try {
            // Rounds half-even to four places, for example 0.123456 to 0.1235; NaN or infinity
            // makes BigDecimal.valueOf throw, and the result stays 1.
            result = BigDecimal.valueOf(scale).setScale(4, BigDecimal.ROUND_HALF_EVEN).floatValue();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public FavoriteContentItem getFavoriteContentItem2() {
        // Geometry is synced first so the returned item matches what is on screen.
        syncItem();
        return this.item;
    }

    public void addContent(View content) {
        // A null container or content is silently ignored.
        if (container != null && content != null) {
            container.addView(content);
        }
    }

    public void addContent(View content, RelativeLayout.LayoutParams params) {
        if (container != null && content != null) {
            if (params != null) {
                container.addView(content, params);
            } else {
                container.addView(content);
            }
        }
    }

    public int getMargin() {
        return margin * 2;// 2个margin
    }

    public int getPadding() {
        return padding * 2;// 2个padding
    }

    @Override
    public int getParamsHeight() {
        int sum = 0;
        // Returns 0 when itemParams is missing or its height is not a positive pixel value
        // (WRAP_CONTENT is -2); otherwise it adds both margins and paddings to the height.
        if (itemParams != null && itemParams.height > 0) {
            sum = itemParams.height + getMargin() + getPadding();
        }
        return sum;
    }

    public int getSubHeight() {
        return container.getHeight();
    }

    public int getSubWidth() {
        return container.getWidth();
    }

    public float getYWithoutScroll() {
        float y = ViewHelper.getY(this);
        // Removes the recorded scroll so the view's Y can be compared with raw screen coordinates.
        return y - scrollY;
    }

    protected void refreshLayout() {
        // Scale 0 would divide by zero below, so nothing is changed.
        if (scale == 0) {
            return;
        }

        padding = (int) (baseOffset / scale);
        margin = (int) (basePadding / scale);
        container.setPadding(padding, padding, padding, padding);
        // In scale mode the container goes back to WRAP_CONTENT; in resize mode the explicit width
        // and height set by touch are kept.
        if (isDragScaleVisible()) {
            containerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        containerParams.leftMargin = margin;
        containerParams.topMargin = margin;
        containerParams.rightMargin = margin;
        containerParams.bottomMargin = margin;
        container.setLayoutParams(containerParams);

        // Each handle and touch area is divided by scale so it stays the same size on screen: 48
        // px at scale 1.5 becomes 32 px.
        closeParams.width = closeParams.height = (int) (btnSize / scale);
        closeButton.setLayoutParams(closeParams);

        dragParams.width = dragParams.height = (int) (handleSize / scale);
        dragButton.setLayoutParams(dragParams);

        dragAreaParams.width = dragAreaParams.height = (int) (handleAreaSize / scale);
        scaleArea.setLayoutParams(dragAreaParams);

        rotateParams.width = rotateParams.height = (int) (handleSize / scale);
        rotateButton.setLayoutParams(rotateParams);

        rotateAreaParams.width = rotateAreaParams.height = (int) (handleAreaSize / scale);
        rotateArea.setLayoutParams(rotateAreaParams);
    }

    public void setItem(FavoriteContentItem item) {
        if (item == null) {
            return;
        }
        this.item = item;
        padding = (int) (baseOffset / item.scale);
        margin = (int) (basePadding / item.scale);
        ViewHelper.setScaleX(this, item.scale);
        ViewHelper.setScaleY(this, item.scale);
        scale = item.scale;
        // The item stores the center; the left edge is the center minus half the width, then minus
        // margin and padding around the container. For example, xRate 0.5 and width 0.4 on a 1080
        // px screen gives 540 - 216 = 324 before margins. Y also uses screen width.
        float x = item.xRate * screenWidth - (item.width * screenWidth / 2);
        float y = item.yRate * screenWidth - (item.height * screenWidth / 2) - margin - padding;
        x = x - margin - padding;
        ViewHelper.setX(this, x);
        ViewHelper.setY(this, y);
        ViewHelper.setRotation(this, item.rotate);
        refreshLayout();
    }

    public boolean isDragMarkVisible() {
        return dragMarkVisible;
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        // A tap on the body selects the element and a tap on the close button deletes it; without
        // a listener neither happens.
        if (v == this) {
            listener.onElementSelected(this);
        } else if (v == closeButton) {
            listener.onElementDeleted(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Scroll is recorded before children get the event, so getYWithoutScroll is current when a
        // handle touch begins.
        if (isEditable()) {
            updateScrollOffset();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Handles touches on scaleArea and rotateArea and always returns true, so each handle
        // gesture stays with this listener.
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(boundsVisible);
        }
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                float rawX = event.getRawX();
                float rawY = event.getRawY();
                scaledWidth = (int) (getWidth() * scale);
                scaledHeight = (int) (getHeight() * scale);
                startScale = scale;
                // Resize mode takes the finger as its reference point and gives the container
                // explicit width and height that later moves add to.
                if (isDragMarkVisible()) {
                    centerX = (int) event.getRawX();
                    centerY = (int) event.getRawY();
                    containerParams.height = getTop() + getBottom() - margin * 2;
                    containerParams.width = getLeft() + getRight() - margin * 2;
                } else if (isDragScaleVisible()) {
                    // The view center in raw screen coordinates, with Y corrected for scroll;
                    // startRadius is the finger's distance from it.
                    centerX = (int) (ViewHelper.getX(this) + getWidth() / 2);
                    centerY = (int) (getYWithoutScroll() + getHeight() / 2);
                    startRadius = (float) Math.sqrt((rawX - centerX) * (rawX - centerX)
                            + (rawY - centerY) * (rawY - centerY));
                } else if (isDragRotateVisible()) {
                    float curX = event.getRawX();
                    float curY = event.getRawY();
                    float angle = 0;

                    centerX = (int) (ViewHelper.getX(this) + getWidth() / 2);
                    centerY = (int) (getYWithoutScroll() + getHeight() / 2);
                    float dx = curX - centerX;
                    float dy = curY - centerY;

                    // Same angle mapping as rotateByTouch, plus a vertical finger: 270 below the
                    // center, 90 above, 0 on it.
                    if (dx != 0) {
                        angle = (float) Math.toDegrees(Math.atan(dy / dx));
                        angle = dx > 0 ? angle + 360 : angle + 180;
                        angle = angle % 360;
                    } else {
                        if (curY > centerY) {
                            angle = 270;
                        } else if (curY < centerY) {
                            angle = 90;
                        }
                    }

                    // Stores finger angle minus current rotation: rotation 30 with the finger at
                    // 45 stores 15, so moving the finger to 60 later gives 45 with no jump.
                    startRotation = angle - ViewHelper.getRotation(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Both scale branches call scaleByTouch, which chooses between resizing and
                // scaling itself.
                if (v == scaleArea) {
                    if (isDragScaleVisible()) {
                        scaleByTouch(event.getRawX(), event.getRawY());
                    } else if (isDragMarkVisible()) {
                        scaleByTouch(event.getRawX(), event.getRawY());
                    }
                } else if (v == rotateArea) {
                    if (isDragRotateVisible()) {
                        rotateByTouch(event.getRawX(), event.getRawY());
                    }
                }
                break;
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The body can be dragged only when editable and while the bounds are shown; otherwise the
        // default handling runs.
        if (!isEditable()) {
            return super.onTouchEvent(event);
        }
        if (!boundsVisible) {
            return super.onTouchEvent(event);
        }

        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(boundsVisible);
        }

        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Offset from the view's position to the finger at touch-down, which dragTo
                // subtracts on each move.
                touchOffsetX = (int) (event.getRawX() - ViewHelper.getX(this));
                touchOffsetY = (int) (event.getRawY() - ViewHelper.getY(this));
                break;
            case MotionEvent.ACTION_MOVE:

                dragTo(event.getRawX(), event.getRawY());
                break;
        }
        return true;
    }

    public boolean isDragRotateVisible() {
        return dragRotateVisible;
    }

    public boolean isDragScaleVisible() {
        return dragScaleVisible;
    }

    public void syncItem() {
        // Size is the container minus twice baseOffset, as a fraction of screen width; position is
        // the view center over screen width on both axes: X 324 and width 432 on 1080 px gives
        // 0.5. Rotation is cut to an int.
        item.height = round4((container.getHeight() - baseOffset * 2.0f) / screenWidth);
        item.width = round4((container.getWidth() - baseOffset * 2.0f) / screenWidth);
        item.xRate = round4((ViewHelper.getX(this) + getWidth() / 2.0f) / screenWidth);
        item.yRate = round4((ViewHelper.getY(this) + getHeight() / 2.0f) / screenWidth);
        item.rotate = (int) ViewHelper.getRotation(this);
        item.scale = round4(scale);
    }

    @Override
    public void setBoundVisibility(int visibility) {
        super.setBoundVisibility(visibility);
        if (visibility == View.VISIBLE) {
            setBoundsVisible(true);
        } else {
            setBoundsVisible(false);
        }
    }

    public void setBoundsVisible(boolean show) {
        boundsVisible = show;
        // The close button always shows; the drag handle shows in resize or scale mode and the
        // rotate handle in rotate mode, so the mode flags must be set before this runs. Hiding
        // removes every handle and the dashed border.
        if (show) {
            closeButton.setVisibility(View.VISIBLE);
            if (isDragMarkVisible()) {
                dragButton.setVisibility(View.VISIBLE);
                scaleArea.setVisibility(View.VISIBLE);
            }
            if (isDragScaleVisible()) {
                dragButton.setVisibility(View.VISIBLE);
                scaleArea.setVisibility(View.VISIBLE);
            }
            if (isDragRotateVisible()) {
                rotateButton.setVisibility(View.VISIBLE);
                rotateArea.setVisibility(View.VISIBLE);
            }
            container.setBackgroundResource(R.drawable.favorite_shape_dash_rect);
        } else {
            closeButton.setVisibility(View.GONE);
            dragButton.setVisibility(View.GONE);
            scaleArea.setVisibility(View.GONE);
            rotateButton.setVisibility(View.GONE);
            rotateArea.setVisibility(View.GONE);
            container.setBackgroundResource(0);
        }
    }

    public void setDragMarkVisible(boolean dragMarkVisible) {
        this.dragMarkVisible = dragMarkVisible;
    }

    public void setDragRotateVisible(boolean dragRotateVisible) {
        this.dragRotateVisible = dragRotateVisible;
    }

    public void setDragScaleVisible(boolean dragScaleVisible) {
        this.dragScaleVisible = dragScaleVisible;
    }

    public void setFavoriteContentItem(FavoriteContentItem item) {
        this.item = item;
    }

    public void setSkin(String skinName) {

    }

    public void dragTo(float x, float y) {
        // Subtracting the touch-down offset keeps the grabbed point under the finger rather than
        // moving the view's corner there.
        x = x - touchOffsetX;
        y = y - touchOffsetY;
        ViewHelper.setX(this, x);
        ViewHelper.setY(this, y);
    }

}
