/*
 * Shows an item that can be dragged, scaled and rotated on an editing canvas, inside a
 * dashed-border content layout that subclasses fill. Construction builds that layout, calls
 * initContent, then adds corner buttons and larger invisible touch handles. Touches on the item
 * move it within clamped borders, and touches on the handles resize, scale or rotate it. Scale is
 * applied to the whole view, so updateLayout divides margins and control sizes by scale.
 * applyContentItem and syncToContentItem convert between the view and an IVContentItem whose
 * positions and sizes are fractions of paramsWidth.
 */
package com.melvoza.obvabex.module.camera.widget.base;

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
import com.melvoza.obvabex.module.camera.model.IVContentItem;
import com.nineoldandroids.view.ViewHelper;

import java.math.BigDecimal;
import java.math.RoundingMode;

import app.display.DisplayUtils;

/**
 * IV元素视图基类：所有独立点击对象的视图基类
 **/
public abstract class BaseItemView extends AbsIVElement implements
        View.OnClickListener, View.OnTouchListener {

    /**
     * Static, so one value is shared by every item view, and each constructor reads it again from
     * resources.
     */
    private static int itemPadding; // 元素的外边距，单位：px
    /**
     * Also static and shared; initView sets it to 0, so padding is always 0 and the inset terms in
     * syncToContentItem drop out.
     */
    private static int innerInset; // 指定边框距元素外框的内缩值，单位：px

    /**
     * When false, onTouchEvent leaves the event to the default handling, and setBoundsVisible
     * hides every control.
     */
    public boolean boundsVisible = true;

    /**
     * moveTo clamps the view's X and Y into these edges; initView sets borderRight to the screen
     * width.
     */
    private float borderLeft = 0; // 元素移动左边界
    private float borderRight = 0; // 元素移动右边界
    private float borderTop = 0; // 元素移动上边界
    private float borderBottom = 0; // 元素移动下边界

    /**
     * These four flags only take effect through setBoundsVisible and the touch handlers; setting
     * one does not show or hide a control by itself.
     */
    private boolean deleteVisible; // 是否展示删除按钮
    private boolean dragMarkVisible; // 是否展示拖拽控制框
    private boolean dragScaleVisible; // 是否展示拖拽缩放按钮
    private boolean dragRotateVisible; // 是否展示拖拽旋转按钮

    private FrameLayout.LayoutParams closeButtonParams; // 删除按钮参数
    private FrameLayout.LayoutParams dragButtonParams; // 拖拽按钮参数
    private FrameLayout.LayoutParams scaleHandleParams; // 拖拽缩放控制参数
    private FrameLayout.LayoutParams rotateButtonParams; // 拖拽旋转按钮参数
    private FrameLayout.LayoutParams rotateHandleParams; // 拖拽旋转控制参数

    /**
     * Divided by scale because the whole view is scaled by scale, so the gap keeps its on-screen
     * size: with itemPadding 20 and scale 2 this is 10.
     */
    protected int margin; // 实际元素的外边距=itemPadding/scale，单位：px
    protected int padding; // 实际元素的边框距元素外框的内缩值=innerInset/scale，单位：px

    /**
     * Captured on ACTION_DOWN of a scale drag; each MOVE scales from this value, not from the last
     * scale.
     */
    protected float baseScale; // 缩放/旋转过程中的初始缩放值

    /**
     * resizeOrScale clamps every new scale into the range 0.5 to 5.
     */
    private float maxScale = 5f;
    private float minScale = 0.5f;

    protected ViewGroup contentLayout; // 含边框内容布局
    private Button closeButton; // 关闭按钮
    private Button dragButton; // 拖拽按钮
    private View scaleHandle; // 拖拽缩放控制
    private Button rotateButton; // 拖拽旋转按钮
    private View rotateHandle; // 拖拽旋转控制

    private int buttonSize; // 拖拽/旋转按钮尺寸，单位：px
    private int buttonSizeBase; // 删除按钮基准尺寸，单位：px
    private int handleSize; // 拖拽/旋转控制点尺寸，单位：px

    private FrameLayout.LayoutParams contentParams; // 含边框布局参数
    protected RelativeLayout.LayoutParams itemParams; // 布局参数

    /**
     * Set on ACTION_DOWN in onTouchEvent and subtracted in moveTo, so the finger keeps its grip
     * point on the item while dragging.
     */
    public int touchOffsetX; // 触摸点相对于元素左上角偏移点的水平坐标，即元素本身上的触点水平坐标
    public int touchOffsetY; // 触摸点相对于元素左上角偏移点的垂直坐标，即元素本身上的触点垂直坐标
    /**
     * Written by updateScrollOffset and used by getYWithoutScroll to turn the view's Y into screen
     * space.
     */
    private int scrollOffsetY = 0; // 当前位置滚动偏移值，即滚动超出部分的距离

    public float scale; // 缩放值

    // --圆心(x,y)--
    public int centerX;
    /**
     * Shared by the resize, scale and rotate gestures: the item's center for scale and rotate, and
     * the last touch point during a drag-mark resize.
     */
    public int centerY;

    /**
     * Holds the touch angle at ACTION_DOWN minus the view's rotation then, so rotateTo turns the
     * item relative to where the finger started.
     */
    private float startAngle; // 拖拽旋转按钮前，元素的初始角度
    private float startRadius; // 拖拽缩放按钮前，元素的初始半径

    public BaseItemView(Context context) {
        super(context);
        initView();
    }

    public BaseItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BaseItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Sets the editable flag before initView runs.
     */
    public BaseItemView(Context context, boolean editable) {
        super(context);
        setEditable(editable);
        initView();
    }

    /**
     * 在ScrollView中移动元素，滑动时必须获取偏移值才能计算准确位置，更新滚动偏移值
     */
    private void updateScrollOffset() {
        // Walks up the parent chain to the nearest ScrollView and keeps its scroll Y; with no
        // ScrollView ancestor it returns and the old offset stays.
        ViewParent scrollParent = getParent();
        // 逆向寻找第一个ScrollView并获取滚动距离
        while (!(scrollParent instanceof ScrollView)) {
            scrollParent = scrollParent.getParent();
            if (scrollParent == null) {
                return;
            }
        }
        scrollOffsetY = ((ScrollView) scrollParent).getScrollY();
    }

    /**
     * 根据界面创建删除按钮等控制元素，并设置监听
     */
    private void createHandles() {
        // 以px为单位
        buttonSizeBase = getResources().getDimensionPixelSize(
                R.dimen.camera_default_item_btn_size);
        // Drag and rotate buttons use the same dimension as the close button, and the invisible
        // handles are twice that size so they are easier to grab.
        handleSize = buttonSize = getResources().getDimensionPixelSize(
                R.dimen.camera_default_item_btn_size);
        handleSize *= 2;
        closeButtonParams = new FrameLayout.LayoutParams(buttonSizeBase,
                buttonSizeBase);
        closeButtonParams.gravity = Gravity.LEFT | Gravity.TOP;
        dragButtonParams = new FrameLayout.LayoutParams(buttonSize, buttonSize);
        dragButtonParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        // Each handle shares its button's corner, and since it is added after the button it lies
        // on top and gets the touch; the buttons are set non-clickable.
        scaleHandleParams = new FrameLayout.LayoutParams(handleSize, handleSize);
        scaleHandleParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        rotateButtonParams = new FrameLayout.LayoutParams(buttonSize,
                buttonSize);
        rotateButtonParams.gravity = Gravity.RIGHT | Gravity.TOP;
        rotateHandleParams = new FrameLayout.LayoutParams(handleSize,
                handleSize);
        rotateHandleParams.gravity = Gravity.RIGHT | Gravity.TOP;

        // 若删除按钮为空，则创建
        if (closeButton == null) {
            closeButton = new Button(getContext());
            closeButton.setBackgroundResource(R.drawable.item_close_corner);
            closeButton.setVisibility(View.GONE);
            addView(closeButton, closeButtonParams);
            closeButton.setOnClickListener(this);
        }
        if (dragButton == null) {
            dragButton = new Button(getContext());
            dragButton.setFocusable(false);
            dragButton.setClickable(false);
            dragButton.setBackgroundResource(R.drawable.item_drag);
            dragButton.setVisibility(View.GONE);
            addView(dragButton, dragButtonParams);
        }
        if (scaleHandle == null) {
            scaleHandle = new View(getContext());
            scaleHandle.setVisibility(View.GONE);
            addView(scaleHandle, scaleHandleParams);
            // Only the two handles get this touch listener, so onTouch only handles handle drags;
            // the close button uses the click listener.
            scaleHandle.setOnTouchListener(this);
        }
        if (rotateButton == null) {
            rotateButton = new Button(getContext());
            rotateButton.setFocusable(false);
            rotateButton.setClickable(false);
            rotateButton.setBackgroundResource(R.drawable.item_rotate);
            rotateButton.setVisibility(View.GONE);
            addView(rotateButton, rotateButtonParams);
        }
        if (rotateHandle == null) {
            rotateHandle = new View(getContext());
            rotateHandle.setVisibility(View.GONE);
            addView(rotateHandle, rotateHandleParams);
            rotateHandle.setOnTouchListener(this);
        }
    }

    /**
     * 根据屏幕宽高、默认内边距、默认内缩值进行内容初始化，包括父类参数paramsWidth/paramsHeight、
     * 元素视图成员布局参数contentParams
     */
    private void initView() {
        // 屏幕尺寸
        paramsWidth = DisplayUtils.getScreenWidth(this.getContext());
        // The screen width becomes the reference unit for every normalized coordinate in
        // applyContentItem and syncToContentItem.
        paramsHeight = DisplayUtils.getScreenHeight(this.getContext());

        borderRight = paramsWidth;

        // 全局性布局参数设置：内部边框、元素间距
        innerInset = 0;
        itemPadding = getResources().getDimensionPixelSize(
                R.dimen.camera_default_item_padding);

        // 按屏幕宽度比例缩放元素间距
        itemPadding *= paramsWidth / DisplayUtils.getScreenWidth(this.getContext());

        // 默认值设置
        scale = 1f;
        baseScale = 1f;

        // 内容布局
        contentLayout = new RelativeLayout(getContext());
        contentLayout.setFocusable(false);
        contentLayout.setFocusableInTouchMode(false);
        contentLayout.setClickable(false);
        contentLayout.setBackgroundResource(R.drawable.camera_iv_shape_dash_rect);
        // scale was set to 1 just above, so these start out equal to innerInset and itemPadding.
        padding = (int) (innerInset / scale);
        margin = (int) (itemPadding / scale);
        contentLayout.setPadding(padding, padding, padding, padding);

        contentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParams.leftMargin = margin;
        contentParams.topMargin = margin;
        contentParams.rightMargin = margin;
        contentParams.bottomMargin = margin;
        addView(contentLayout, contentParams);

        // 为contentLayout填充内容
        initContent();
        // 创建控制元素
        createHandles();

        // 设置自身点击监听事件
        this.setOnClickListener(this);
    }

    /**
     * 根据角度进行元素旋转
     */
    private void rotateTo(float evX, float evY) {
        // Angle of the touch around the center, mapped to 0 to 360; a touch exactly above or below
        // the center returns with no change.
        float xS = evX - centerX;
        if (xS == 0) // 避免分母为0
            return;
        float atan = (float) Math.atan((evY - centerY) / xS);
        // atan gives -90 to 90 degrees; adding 180 for the left half and 360 for the right half,
        // then taking mod 360, covers the full circle. For dx -10, dy 10 this gives -45 + 180 =
        // 135.
        float angle = atan * 180 / 3.14f;
        if (xS <= 0)
            angle += 180;
        else
            angle += 360;
        angle = angle % 360;
        // Adding 360 before the mod keeps the result non-negative: with startAngle 60 and a touch
        // angle of 30 the rotation becomes 330.
        ViewHelper
                .setRotation(this, ((angle - startAngle) + 360) % 360);
    }

    /**
     * 根据拖拽点实时更新尺寸/缩放
     */
    private void resizeOrScale(float x, float y) {
        // 改变元素尺寸
        if (isDragMarkVisible()) {
            // Drag-mark mode adds the finger's movement since the last event to the content size,
            // then stores this point as the new reference: going from (100,200) to (110,195) adds
            // 10 to width and -5 to height.
            int xS = (int) x;
            int xxS = xS - centerX;
            int yS = (int) y;
            int yyS = yS - centerY;
            contentParams.height += yyS;
            contentParams.width += xxS;
            updateLayout();
            // Subclasses hear of each size change here, after the new layout params are applied.
            onContentChanged();
            centerX = xS;
            centerY = yS;
        } else if (isDragScaleVisible()) { // 改变元素缩放比
            // 计算原始半径
            float prevRadius = startRadius;
            // 计算当前半径
            float curRadius = (float) Math.sqrt(((x - centerX)
                    * (x - centerX) + (y - centerY) * (y - centerY)));
            // 计算缩放量
            float newScale = baseScale * curRadius / prevRadius;
            // 缩放值域限定
            float scaleRealValue = Math.max(minScale,
                    Math.min(newScale, maxScale));

            // 应用缩放
            ViewHelper.setScaleX(this, scaleRealValue);
            ViewHelper.setScaleY(this, scaleRealValue);
            this.scale = scaleRealValue;
            // 更新布局
            updateLayout();
        }
    }

    /**
     * 对float保留6位小数
     */
    private float roundToSixDecimals(float f) {
        try {
            // Rounds half-even to six places; if the conversion throws, for example on NaN or
            // infinity, the trace is printed and 1 is returned.
            return BigDecimal.valueOf(f).setScale(6, RoundingMode.HALF_EVEN)
                    .floatValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * 获取绑定的ContentItem数据模型，供外部代码调用
     *
     * @return 内容项/元素数据模型
     **/
    @Override
    public IVContentItem getBoundContentItem() {
        // Syncs from the view first, so the returned model reflects the current position, size,
        // rotation and scale.
        syncToContentItem();
        return ivContentItem;
    }

    /**
     * 向内容容器布局填充内容
     *
     * @param childView 子布局/视图
     */
    public void addContentView(View childView) {
        // Null content layout or child is ignored without error.
        if (contentLayout != null && childView != null)
            contentLayout.addView(childView);
    }

    /**
     * 向内容容器填充带布局参数的内容
     *
     * @param childView    子布局/视图
     * @param childParentP 子布局相对父容器布局参数
     **/
    public void addContentViewWithParams(View childView,
                                         RelativeLayout.LayoutParams childParentP) {
        if (contentLayout != null && childView != null) {
            // A null params argument falls back to the default RelativeLayout params.
            if (childParentP != null) {
                contentLayout.addView(childView, childParentP);
            } else {
                contentLayout.addView(childView);
            }
        }
    }

    /**
     * 更新子视图布局参数
     */
    protected void updateLayout() {
        // Avoids dividing by zero; with scale 0 nothing is updated.
        if (scale == 0)
            return;

        padding = (int) (innerInset / scale);
        margin = (int) (itemPadding / scale);

        contentLayout.setPadding(padding, padding, padding, padding);
        // In scale mode the content goes back to wrap-content, dropping any explicit size from a
        // drag-mark resize; in other modes the current size is kept.
        if (isDragScaleVisible()) {
            contentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        contentParams.leftMargin = margin;
        contentParams.topMargin = margin;
        contentParams.rightMargin = margin;
        contentParams.bottomMargin = margin;
        contentLayout.setLayoutParams(contentParams);

        // Every control is divided by scale so it keeps its on-screen size: a 40 px button at
        // scale 2 gets 20 px params and still shows 40 px.
        closeButtonParams.width = closeButtonParams.height = (int) (buttonSizeBase / scale);
        closeButton.setLayoutParams(closeButtonParams);

        dragButtonParams.height = dragButtonParams.width = (int) (buttonSize / scale);
        dragButton.setLayoutParams(dragButtonParams);

        scaleHandleParams.width = (int) (handleSize / scale);
        scaleHandleParams.height = (int) (handleSize / scale);
        scaleHandle.setLayoutParams(scaleHandleParams);

        rotateButtonParams.height = rotateButtonParams.width = (int) (buttonSize / scale);
        rotateButton.setLayoutParams(rotateButtonParams);

        rotateHandleParams.width = (int) (handleSize / scale);
        rotateHandleParams.height = (int) (handleSize / scale);
        rotateHandle.setLayoutParams(rotateHandleParams);
    }

    /**
     * Margin and padding are counted on both sides, so these return twice the per-side value.
     */
    public int getMargin() {
        return margin * 2;
    }

    public int getPadding() {
        return padding * 2;
    }

    @Override
    public int getParamsHeight() {
        // Returns 0 when itemParams is null or has no positive height; otherwise adds both margins
        // and both paddings to the item height.
        return (itemParams != null && itemParams.height > 0) ? (itemParams.height
                + getMargin() + getPadding())
                : 0;
    }

    public int getSubHeight() {
        return contentLayout.getHeight();
    }

    public int getSubWidth() {
        return contentLayout.getWidth();
    }

    public float getYWithoutScroll() {
        // Converts the view's Y into screen space by removing the scroll distance recorded on the
        // last intercepted touch.
        return ViewHelper.getY(this) - scrollOffsetY;
    }

    /**
     * 拖拽改变元素尺寸后回调，子类可重写
     */
    public void onContentChanged() {
    }

    /**
     * A null item is ignored and leaves the current model and view state unchanged.
     */
    public void applyContentItem(IVContentItem cItem) {
        if (cItem == null)
            return;

        ivContentItem = cItem;

        // --间距--
        margin = (int) (itemPadding / cItem.getScale());
        padding = (int) (innerInset / cItem.getScale());

        ViewHelper.setScaleX(this, cItem.getScale());
        ViewHelper.setScaleY(this, cItem.getScale());

        scale = cItem.getScale();

        // 由中心点比例坐标换算为左上角坐标
        float x = cItem.getCenterX() * paramsWidth - (cItem.getWidth() * paramsWidth / 2)
                - margin - padding;
        float y = cItem.getCenterY() * paramsWidth - (cItem.getHeight() * paramsWidth / 2)
                - margin - padding;

        ViewHelper.setX(this, x);
        ViewHelper.setY(this, y);
        ViewHelper.setRotation(this,cItem.getRotation());
        updateLayout();
    }

    /**
     * 返回是否展示删除按钮
     *
     * @return {@code true} if delete visible
     */
    public boolean isDeleteVisible() {
        return deleteVisible;
    }

    /**
     * 返回是否展示拖拽控制框
     *
     * @return {@code true} if drag mark visible
     */
    public boolean isDragMarkVisible() {
        return dragMarkVisible;
    }

    /**
     * 返回是否展示拖拽旋转按钮
     *
     * @return {@code true} if drag rotate visible
     */
    public boolean isDragRotateVisible() {
        return dragRotateVisible;
    }

    /**
     * 返回是否展示拖拽缩放按钮
     *
     * @return {@code true} if drag scale visible
     */
    public boolean isDragScaleVisible() {
        return dragScaleVisible;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View view) {
        if (elementEventListener == null) {
            return;
        }
        // A click on the item body reports it as added to the listener, and a click on the close
        // button reports it as removed; nothing happens when no listener is set.
        if (view == BaseItemView.this) {
            elementEventListener.onElementAdded(this);
        } else if (view == closeButton) {
            elementEventListener.onElementRemoved(this);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The scroll offset is only refreshed for editable items, before children or onTouchEvent
        // see the event.
        if (isEditable()) {
            // --获取滚动偏移值--
            updateScrollOffset();
        }

        return super.onInterceptTouchEvent(event);
    }

    /**
     * 处理触摸事件：初始化删除按钮、放大/缩小按钮等特殊点的反应
     *
     * @param view  触发点
     * @param event 触摸事件(DOWN 0,UP 1,MOVE 2)
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // While bounds are visible the parent is asked not to intercept, so a handle drag is not
        // taken over by the scroll container.
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(boundsVisible);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 判断触点在哪个特殊部位，并做出相应的初始化动作
                // 拖动四角标示框更改长宽
                if (isDragMarkVisible()) {
                    centerX = (int) event.getRawX();
                    centerY = (int) event.getRawY();
                    // X、Y轴方向长度
                    contentParams.height = getTop() + getBottom() - 2 * margin;
                    contentParams.width = getLeft() + getRight() - 2 * margin;
                } else if (isDragScaleVisible()) {
                    float curX = event.getRawX();
                    float curY = event.getRawY();
                    float xAx = getWidth();
                    float xAy = getHeight();
                    // 保存当前元素显示比例
                    baseScale = scale;
                    // 计算元素中心点
                    centerX = (int) (ViewHelper.getX(this) + getWidth() / 2);
                    centerY = (int) (getYWithoutScroll() + getHeight() / 2);
                    // 计算当前元素与中心点距离
                    startRadius = (float) Math.sqrt((curX - centerX)
                            * (curX - centerX) + (curY - centerY)
                            * (curY - centerY));
                } else if (isDragRotateVisible()) {
                    float curX = event.getRawX();
                    float curY = event.getRawY();
                    centerX = (int) (ViewHelper.getX(this) + getWidth() / 2);
                    centerY = (int) (getYWithoutScroll() + getHeight() / 2);
                    // 计算当前元素与中心点角度
                    float aSpin = 0;
                    // A touch exactly above or below the center leaves the switch early, and
                    // startAngle keeps its old value.
                    float xS = curX - centerX;
                    if (xS == 0) // 避免分母为0
                        break;
                    aSpin = (float) Math.atan((curY - centerY) / xS);
                    // The touch direction is mapped into 0 to 360 the same way as in rotateTo.
                    // Subtracting the current rotation makes the next rotateTo continue
                    // from the current orientation.
                    aSpin = aSpin * 180 / 3.14f;
                    if (xS <= 0)
                        aSpin += 180;
                    else
                        aSpin += 360;
                    aSpin = aSpin % 360;

                    // 当前角度
                    startAngle = aSpin - ViewHelper.getRotation(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A MOVE only acts when it comes from a handle whose mode is on; the two
                // scale-handle branches both go to resizeOrScale, which picks the mode itself.
                if (view == scaleHandle) {
                    // 拖拽放大按钮
                    if (isDragScaleVisible()) {
                        float rawX = event.getRawX();
                        float rawY = event.getRawY();
                        resizeOrScale(rawX, rawY);
                    } else if (isDragMarkVisible()) {
                        // 拖拽四脚更改元素长宽比
                        float rawX = event.getRawX();
                        float rawY = event.getRawY();
                        resizeOrScale(rawX, rawY);
                    }
                } else if (view == rotateHandle) {
                    if (isDragRotateVisible()) {
                        // 拖拽元素旋转角度
                        float rawX = event.getRawX();
                        float rawY = event.getRawY();
                        rotateTo(rawX, rawY);
                    }
                }
                break;
        }
        // Use this event.
        return true;
    }

    /**
     * 处理触摸事件：对自身操作，其他部位按当前父类事件处理
     *
     * @param event 触摸事件(DOWN 0,UP 1,MOVE 2)
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 元素非可编辑状态，不做响应
        if (!isEditable()) {
            // Items that are not editable, or have hidden bounds, fall back to the default View
            // handling, which keeps clicks working.
            return super.onTouchEvent(event);
        }
        // 隐藏式不响应
        if (!boundsVisible) {
            return super.onTouchEvent(event);
        }

        // 请求父容器不拦截事件，避免拖动时事件被滚动捕获
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(boundsVisible);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps the offset between the raw touch point and the view's top-left so moveTo
                // can keep that gap.
                touchOffsetX = (int) (event.getRawX() - ViewHelper.getX(this));
                touchOffsetY = (int) (event.getRawY() - ViewHelper.getY(this));
                break;
            case MotionEvent.ACTION_MOVE:
                moveTo(event.getRawX(), event.getRawY());
                break;
            default:
                // Do nothing.
                break;
        }

        // Use this event.
        return true;
    }

    /**
     * 调用皮肤切换接口
     */
    public void setSkin(String skinId) {
    }

    /**
     * 使用内容信息对象实例，初始化视图
     *
     * @param cItem       内容项/元素数据模型
     * @param isOverwrite 是否将数据应用到视图
     **/
    public void setContentItemAnimated(IVContentItem cItem,
                                               boolean isOverwrite) {
        // With isOverwrite the model is also applied to position, scale and rotation; otherwise it
        // is only stored.
        if (isOverwrite) {
            applyContentItem(cItem);
        } else {
            setIVContentItem(cItem);
        }
    }

    /**
     * 使用实际位置参数更新内容项数据
     **/
    public void syncToContentItem() {
        // Sizes remove the inset on both sides and are divided by paramsWidth: a 540 px wide
        // content layout with 1080 px paramsWidth stores 0.5.
        ivContentItem
                .setHeight(roundToSixDecimals(((contentLayout.getHeight() - 2.0f * innerInset) / paramsWidth)));
        ivContentItem
                .setWidth(roundToSixDecimals(((contentLayout.getWidth() - 2.0f * innerInset) / paramsWidth)));
        // The center is the view's X or Y plus half its size, normalized by paramsWidth on both
        // axes to match applyContentItem.
        ivContentItem.setCenterX(roundToSixDecimals(((ViewHelper.getX(this) + getWidth() / 2.0f) / paramsWidth)));
        ivContentItem.setCenterY(roundToSixDecimals(((ViewHelper.getY(this) + getHeight() / 2.0f) / paramsWidth)));
        // The rotation is cut down to whole degrees.
        ivContentItem.setRotation((int) ViewHelper.getRotation(this));
        ivContentItem.setScale(roundToSixDecimals(scale));
    }

    /**
     * 向内容布局填充内容
     **/
    protected abstract void initContent();

    /**
     * moveTo overwrites borderBottom with the parent's height on every call, so this value is
     * replaced on the next drag.
     */
    public void setBorderBottom(float borderBottom) {
        this.borderBottom = borderBottom;
    }

    public void setBorderLeft(float borderLeft) {
        this.borderLeft = borderLeft;
    }

    public void setBorderRight(float borderRight) {
        this.borderRight = borderRight;
    }

    public void setBorderTop(float borderTop) {
        this.borderTop = borderTop;
    }

    @Override
    public void setBoundVisibility(int visibility) {
        super.setBoundVisibility(visibility);

        // Only VISIBLE shows the bounds; INVISIBLE and GONE both hide them.
        if (visibility == View.VISIBLE) {
            setBoundsVisible(true);
        } else {
            setBoundsVisible(false);
        }
    }

    /**
     * 设置视图边界可见性
     *
     * @param visible 可见标示
     **/
    public void setBoundsVisible(boolean visible) {
        boundsVisible = visible;

        // Showing only turns on the controls whose flags are set and does not hide the others;
        // drag-mark and scale modes share the same button and handle.
        if (visible) {
            if (isDeleteVisible()) {
                closeButton.setVisibility(VISIBLE);
            }

            if (isDragMarkVisible()) {
                dragButton.setVisibility(VISIBLE);
                scaleHandle.setVisibility(VISIBLE);
            }

            if(isDragScaleVisible()){
                dragButton.setVisibility(VISIBLE);
                scaleHandle.setVisibility(VISIBLE);
            }

            if (isDragRotateVisible()) {
                rotateButton.setVisibility(VISIBLE);
                rotateHandle.setVisibility(VISIBLE);
            }

            contentLayout
                    .setBackgroundResource(R.drawable.camera_iv_shape_dash_rect);
        } else {
            closeButton.setVisibility(GONE);
            dragButton.setVisibility(GONE);
            scaleHandle.setVisibility(GONE);
            rotateButton.setVisibility(GONE);
            rotateHandle.setVisibility(GONE);

            // Resource 0 removes the dashed border background.
            contentLayout.setBackgroundResource(0);
        }
    }

    /**
     * 设置是否展示删除按钮
     *
     * @param deleteVisible 删除按钮是否展示标示
     */
    public void setDeleteVisible(boolean deleteVisible) {
        this.deleteVisible = deleteVisible;
    }

    /**
     * 设置是否展示拖拽控制框
     *
     * @param dragMarkVisible 拖拽控制框是否展示标示
     */
    public void setDragMarkVisible(boolean dragMarkVisible) {
        this.dragMarkVisible = dragMarkVisible;
    }

    /**
     * 设置是否展示拖拽旋转按钮
     *
     * @param dragRotateVisible 拖拽旋转按钮是否展示标示
     */
    public void setDragRotateVisible(boolean dragRotateVisible) {
        this.dragRotateVisible = dragRotateVisible;
    }

    /**
     * 设置是否展示拖拽缩放按钮
     *
     * @param dragScaleVisible 拖拽控制按钮是否展示标示
     */
    public void setDragScaleVisible(boolean dragScaleVisible) {
        this.dragScaleVisible = dragScaleVisible;
    }

    public void setIVContentItem(IVContentItem cItem) {
        ivContentItem = cItem;
    }

    /**
     * 移动布局到指定位置
     *
     * @param x 水平位置
     * @param y 垂直位置
     **/
    public void moveTo(float x, float y) {
        // Subtracting the stored touch offset turns the finger position into the view's new
        // top-left.
        float toX = x - touchOffsetX;
        float toY = y - touchOffsetY;

        // --判断是否出界--
        borderBottom = ((View) (getParent())).getHeight();

        // Within 2 px of an edge the item snaps onto it: with borderRight 1080 and width 300, toX
        // 779 gives 779 + 300 + 2 ≥ 1080, so toX becomes 780.
        if (toX - 2 <= borderLeft) {
            toX = borderLeft;
        } else if ((toX + getWidth() + 2) >= borderRight) {
            toX = borderRight - getWidth();
        }

        // The left and top checks run first, so when the item is larger than the space between
        // borders it is pinned to the left or top edge.
        if (toY - 2 <= borderTop) {
            toY = borderTop;
        } else if ((toY + getHeight() + 2) >= borderBottom) { // 超出边界
            toY = borderBottom - getHeight();
        }

        ViewHelper.setX(this, toX);
        ViewHelper.setY(this, toY);
    }
}
