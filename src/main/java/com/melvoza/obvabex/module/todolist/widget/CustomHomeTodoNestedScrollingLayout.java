/*
 * Collapses and expands the home page's scrollable content by moving it up to a fixed offset with
 * translationY, swapping a list of several task cards for a single card as it goes.
 * onInterceptTouchEvent decides when a vertical drag belongs to this layout rather than to the
 * content or the card lists. onTouchEvent moves the content with the finger, kept within
 * -collapseOffset and 0, and on release either settles or animates through expand or collapse.
 * Each step moves the multiple-card area in proportion to the content. Gestures and the reduced
 * content height take effect only after setHomeAlarmOrTodoSections receives a non-empty list, and
 * the child lookups in onFinishInflate must happen before any of this runs.
 */
package com.melvoza.obvabex.module.todolist.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.melvoza.obvabex.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.SectionEntity;

import entity.DisplayItem;

import java.util.List;

import app.ui.OnItemClickListener;

import app.display.DisplayUtils;

/**
 * home页任务卡片区域的折叠/展开滚动布局
 */
public class CustomHomeTodoNestedScrollingLayout extends LinearLayout {

    /*
     当前是单个任务卡片区域的父布局
     */
    ViewGroup singleContentArea;
    /*
    当前是多个任务的布局区域
     */
    ViewGroup multipleContentArea;
    //整个home页的可滚动的界面
    ViewGroup scrollableContent;
    //多个任务列表的承载体
    RecyclerView multipleRecycler;
    //单个任务列表的承载体
    private RecyclerView singleRecycler;

    /**
     * Distance in raw pixels that the multiple-card area moves at full collapse. The progress used
     * with it runs from -1 to 0, so that area ends up between -250 px and 0.
     */
    private int contentTravel = 250;
    /**
     * Set to 200dp in pixels by updateContentOffset, and only while sections exist. The content's
     * translationY is kept between -collapseOffset (fully collapsed) and 0 (fully expanded).
     */
    private int collapseOffset; //总的偏移量
    /**
     * Set true on each animation frame and false when the animation ends. While it is true,
     * onInterceptTouchEvent takes every touch and expand/collapse refuse to start another
     * animation.
     */
    private boolean animating = false;

    /**
     * -1 means no pointer is being tracked; getActivePointerIndex writes it back to -1 when the id
     * is missing from an event.
     */
    private int activePointerId;
    /**
     * Y at ACTION_DOWN; on release its difference from the final Y gives the drag direction for
     * slow releases.
     */
    private float initialTouchY;
    /**
     * Y the last per-move delta was measured from; the interceptor updates it only when it takes
     * the gesture.
     */
    private float lastTouchY;
    private int touchSlop;
    /**
     * Obtained once in initView and fed every event onTouchEvent handles while sections exist, so
     * the release velocity covers the whole drag.
     */
    private VelocityTracker velocityTracker;
    private int maxFlingVelocity;

    /**
     * Found in onFinishInflate; it owns both list adapters that the tap handlers read items from.
     */
    CustomHomeTodoOrAlarmView todoOrAlarmView;

    //用于任务多个卡片列表的点击事件
    private OnItemClickListener<DisplayItem> multipleItemClickListener;
    //用于任务单个卡片列表的点击事件
    private OnItemClickListener<DisplayItem> singleItemClickListener;
    //用于任务卡片的完成状态点击的点击事件
    private OnItemClickListener<DisplayItem> statusClickListener;

    //整个home页中的下拉刷新父控件
    SwipeRefreshLayout refreshLayout;
    //home页的所有section
    private List<DisplayItem> sections;

    //用于标记当前定时任务卡片是否存在的标记位
    private boolean hasSections = false;


    /**
     * Each constructor runs initView, so the slop, fling limit and velocity tracker are ready
     * before any touch arrives.
     */
    public CustomHomeTodoNestedScrollingLayout(Context context) {
        super(context);
        initView(context);
    }

    public CustomHomeTodoNestedScrollingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CustomHomeTodoNestedScrollingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /*
    计算整个view从多个任务切换到某个卡片的切换偏移量
     */
    private int computeCollapseOffset() {
        // The collapse distance is fixed at 200dp, converted to pixels for the current display.
        return DisplayUtils.dpToPx(getContext(), 200.0F);
    }

    /*
    获取活动手指的索引，找不到时重置活动手指id
     */
    private int getActivePointerIndex(MotionEvent ev, int activePointerId) {
        // The parameter shadows the field. When the id is not in this event, the index is -1 and
        // the field is cleared so onTouchEvent can restart the move delta.
        int activePointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
        if (activePointerIndex == -1) {
            this.activePointerId = -1;
        }
        return activePointerIndex;
    }

    /*
    显示多个任务区域
     */
    private void showMultipleContent() {
        // Called on every move that is not an upward drag at full collapse, and when expand
        // finishes. It leaves the refresh layout's enabled state alone.
        singleContentArea.setVisibility(GONE);
        multipleContentArea.setVisibility(VISIBLE);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        velocityTracker = VelocityTracker.obtain();
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        touchSlop = viewConfiguration.getScaledTouchSlop();
        maxFlingVelocity = viewConfiguration.getScaledMaximumFlingVelocity();
    }

    private void onStatusChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Used as the child-click handler for both adapters; only clicks on the status control
        // reach statusClickListener, with the adapter item cast to DisplayItem.
        if (view.getId() == R.id.ctv_todo_home_section_content_recycle_item_status) {
            //如果是状态点击
            if (statusClickListener != null) {
                statusClickListener.onItemClick(position, (DisplayItem) adapter.getItem(position));
            }
        }
    }

    /*
    显示单个规划区域
     */
    private void showSingleContent() {
        // Turns pull-to-refresh back on, since a touch on the single card may have turned it off.
        if (refreshLayout != null) {
            refreshLayout.setEnabled(true);
        }
        singleContentArea.setVisibility(VISIBLE);
        // INVISIBLE rather than GONE keeps the multiple area's space in the layout.
        multipleContentArea.setVisibility(INVISIBLE);
        // Returns the multiple list to its first item so the next expand starts from the top.
        multipleRecycler.smoothScrollToPosition(0);
    }

    /*
    更新内容
     */
    private void updateContentTranslation() {
        // Progress is negative while collapsed. For example, with collapseOffset 400 and content
        // at -100, progress is -0.25 and the multiple area moves to 250 × -0.25 = -62.5.
        float progress = scrollableContent.getTranslationY() * 1.0f / collapseOffset;
        multipleContentArea.setTranslationY(contentTravel * progress);
    }

    /*
    展开规划列表
     */
    public boolean expand() {
        // Returns false while an animation runs or when no scrollable content was found; the
        // release handler ignores this result.
        if (animating || scrollableContent == null) {
            return false;
        }
        // The multiple area is shown before the animation so it is visible while sliding back.
        if (multipleContentArea.getVisibility() != VISIBLE) {
            singleContentArea.setVisibility(GONE);
            multipleContentArea.setVisibility(VISIBLE);
        }
        // Animates the content from wherever the drag left it to fully expanded, over 240 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(scrollableContent, "translationY", scrollableContent.getTranslationY(), 0f);
        animator.setDuration(240);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // Same formula as updateContentTranslation, applied to each animated value. The
                // animating flag becomes true from the first frame on.
                float calcProgress = value * 1.0f / collapseOffset;

                multipleContentArea.setTranslationY(contentTravel * calcProgress);

                animating = true;
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Clearing the flag lets touches through to children again.
                animating = false;
                showMultipleContent();
            }
        });
        animator.start();

        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        // The next line casts the grandparent, so this layout must sit two levels below a
        // SwipeRefreshLayout or the cast throws.
        super.onAttachedToWindow();
        //父控件的父控件就是SwipeRefreshLayout
        refreshLayout = (SwipeRefreshLayout) (getParent().getParent());
        // Reapplies the collapse offset; if the single area is visible, the content jumps straight
        // to the collapsed position.
        updateContentOffset();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // findViewById searches all descendants, so these areas and lists are found inside the
        // card view's inflated layout.
        singleContentArea = findViewById(R.id.fl_single_todo_content);
        multipleContentArea = findViewById(R.id.fl_multiple_todo_content);

        multipleRecycler = findViewById(R.id.custom_home_todo_or_alarm_recycle);
        singleRecycler = findViewById(R.id.custom_home_todo_or_alarm_single_recycle);
        // The recyclers sit in the card view's own layout, so the card view is their grandparent.
        todoOrAlarmView = (CustomHomeTodoOrAlarmView) singleRecycler.getParent().getParent();
        // May be null. expand, collapse, onTouchEvent and updateContentOffset check for this
        // before using it.
        scrollableContent = findViewById(R.id.rv_home_grid_view);
        if (scrollableContent != null) {
            //关闭滚动到边缘时的回弹效果
            scrollableContent.setOverScrollMode(OVER_SCROLL_NEVER);
        }
        //内部手势拦截器
        singleRecycler.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            //判断是否收到完成事件
            GestureDetector gestureDetector = new GestureDetector(singleRecycler.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    // Blocks pull-to-refresh while a finger is on the single card. It is
                    // re-enabled when the finger lifts or in showSingleContent.
                    if (refreshLayout != null) {
                        refreshLayout.setEnabled(false);
                    }
                    return super.onDown(e);
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // The tap is located in the single list's coordinates to find the card under
                    // it.
                    float x = e.getX();
                    float y = e.getY();
                    //获取当前touch落在的view
                    View itemView = singleRecycler.findChildViewUnder(x, y);
                    if (itemView != null && singleItemClickListener != null) {
                        int position = singleRecycler.getChildAdapterPosition(itemView);
                        // Looks up the item by adapter position in the single-card adapter, the
                        // same data the single list shows.
                        DisplayItem sectionEntity = todoOrAlarmView.getSingleHomeAlarmOrTodoSectionAdapter().getItem(position);
                        //当前卡片的状态标识控件
                        CheckedTextView statusView = (AppCompatCheckedTextView) itemView.findViewById(R.id.ctv_todo_home_section_content_recycle_item_status);
                        boolean statusViewVisible = statusView.getVisibility() == VISIBLE;
                        float statusViewTranslationX = statusView.getTranslationX();
                        float statusViewTranslationY = statusView.getTranslationY();
                        //判断状态标识控件是否可见
                        if (statusViewVisible) {
                            // A hit on the status control is any point from half a status-control
                            // width left of its left edge to the item's right edge, across the
                            // item's full height, with both bounds shifted by the control's
                            // translation.
                            if (x >= (statusView.getLeft() + statusViewTranslationX - statusView.getWidth() / 2.0)
                                    && x <= (itemView.getRight() + statusViewTranslationX)
                                    && y >= (itemView.getTop() + statusViewTranslationY) && y <= (itemView.getBottom() + statusViewTranslationY)) {
                                // The control is checked right away, before the status listener is
                                // told.
                                statusView.setChecked(true);
                                statusClickListener.onItemClick(position, sectionEntity);
                            } else {
                                singleItemClickListener.onItemClick(position, sectionEntity);
                            }

                        } else {
                            singleItemClickListener.onItemClick(position, sectionEntity);
                        }

                    }

                    // Pull-to-refresh, blocked in onDown, is turned back on after the tap has been
                    // handled.
                    if (refreshLayout != null) {
                        refreshLayout.setEnabled(true);
                    }

                    // Returning false marks the tap as not consumed; the detector's result is not
                    // used by the touch listener anyway.
                    return false;
                }
            });

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Every event goes to the detector first, so down, tap and up are all seen.
                gestureDetector.onTouchEvent(e);
                if ((e.getActionMasked() == MotionEvent.ACTION_UP || e.getActionMasked() == MotionEvent.ACTION_CANCEL)
                        && refreshLayout != null) {
                    refreshLayout.setEnabled(true);
                }
                // Never intercepting leaves scrolling and child clicks to the single list.
                return false;
            }
        });
        //内部拦截手势解析
        multipleRecycler.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            //判断是否收到完成事件
            GestureDetector gestureDetector = new GestureDetector(multipleRecycler.getContext(), new GestureDetector.SimpleOnGestureListener() {

                @Override
                public boolean onDown(MotionEvent e) {
                    // Calling this on this layout stops it and its ancestors from intercepting, so
                    // the multiple list gets the gesture first. ViewGroup clears the flag again at
                    // the next ACTION_DOWN.
                    requestDisallowInterceptTouchEvent(true);
                    return super.onDown(e);
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    // Negative when the finger has moved up since the down event.
                    float yScroll = e2.getY() - e1.getY();

                    // The cast requires the multiple list to use a LinearLayoutManager.
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) multipleRecycler.getLayoutManager();

                    if (multipleRecycler.getScrollState() == RecyclerView.SCROLL_STATE_IDLE)//列表当前没有在滚动
                    {
                        int itemCount = linearLayoutManager.getItemCount();
                        // With zero items, the last-position lookup gives -1, which equals
                        // itemCount - 1, so an upward drag is handed to the parent as if the list
                        // were at its end.
                        int completelyVisibleItemPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();

                        // Only when the list is idle with its last item fully visible and the
                        // finger moving up may this layout take over and collapse the content.
                        // Otherwise the list keeps the gesture.
                        if (completelyVisibleItemPosition == (itemCount - 1) && yScroll < 0)//当前已经翻到了底部
                        {
                            //允许外层拦截滚动事件
                            requestDisallowInterceptTouchEvent(false);
                        } else {
                            //当前可以进行滚动
                            requestDisallowInterceptTouchEvent(true);
                        }

                    } else {
                        //正在滚动
                        requestDisallowInterceptTouchEvent(true);
                    }

                    return super.onScroll(e1, e2, distanceX, distanceY);
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {

                    //return false 代表事件没有消耗
                    float x = e.getX();
                    float y = e.getY();
                    //获取当前touch落在的view
                    View itemView = multipleRecycler.findChildViewUnder(x, y);
                    if (itemView != null && multipleItemClickListener != null) {
                        int position = multipleRecycler.getChildAdapterPosition(itemView);
                        // Looks up the item in the multiple-card adapter; header rows get no
                        // click.
                        SectionEntity sectionEntity = todoOrAlarmView.getMultipleHomeAlarmOrTodoSectionAdapter().getItem(position);
                        if (sectionEntity != null && !sectionEntity.isHeader) {
                            //跳过标题项
                            //当前卡片的状态标识控件
                            CheckedTextView statusView = (AppCompatCheckedTextView) itemView.findViewById(R.id.ctv_todo_home_section_content_recycle_item_status);
                            boolean statusViewVisible = statusView.getVisibility() == VISIBLE;
                            float statusViewTranslationX = statusView.getTranslationX();
                            float statusViewTranslationY = statusView.getTranslationY();
                            //判断状态标识控件是否可见
                            if (statusViewVisible && (x >= (statusView.getLeft() + statusViewTranslationX - statusView.getWidth() / 2.0)
                                    && x <= (itemView.getRight() + statusViewTranslationX)
                                    && y >= (itemView.getTop() + statusViewTranslationY) && y <= (itemView.getBottom() + statusViewTranslationY))) {
                                statusView.setChecked(true);
                                // Items in the multiple adapter are cast to DisplayItem, so the
                                // adapter must hold DisplayItem instances.
                                statusClickListener.onItemClick(position, (DisplayItem) sectionEntity);
                            } else {
                                multipleItemClickListener.onItemClick(position, (DisplayItem) sectionEntity);
                            }
                        }
                    }
                    return false;
                }
            });

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

                // The detector only observes; returning false leaves scrolling and child clicks to
                // the list.
                gestureDetector.onTouchEvent(e);
                return false;
            }
        });
        // Both adapters send child clicks through onStatusChildClick, so a status tap reported as
        // a child click reaches the same listener as one found by the tap detectors.
        todoOrAlarmView.getSingleHomeAlarmOrTodoSectionAdapter().setOnItemChildClickListener((adapter, view, position) -> onStatusChildClick(adapter, view, position));
        todoOrAlarmView.getMultipleHomeAlarmOrTodoSectionAdapter().setOnItemChildClickListener((adapter, view, position) -> onStatusChildClick(adapter, view, position));
    }

    /**
     * 触摸事件的拦截规则
     * 外层控件只拦截滚动事件，点击事件不进行拦截
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With no sections, children get every touch unchanged.
        if (!hasSections) {
            return false;
        }
        if (animating) { //动画执行时，拦截所有事件
            return true;
        }

        // Only DOWN and MOVE are compared, and neither carries pointer-index bits, so the raw
        // action matches them.
        final int actionMasked = ev.getAction();
        final float currentY = ev.getY();

        switch (actionMasked) {

            /*
            当前手指点击屏幕事件
             */
            case MotionEvent.ACTION_DOWN: {
                // The down is recorded but not intercepted, so the child under the finger still
                // receives it.
                final int index = MotionEventCompat.getActionIndex(ev);
                activePointerId = MotionEventCompat.getPointerId(ev, index);
                initialTouchY = currentY;
                lastTouchY = currentY;
                break;
            }

            /*
            当前手指滑动事件
             */
            case MotionEvent.ACTION_MOVE: {

                // lastTouchY is not updated until interception, so dy accumulates from the down
                // point. With a slop of 16, a down at 500 followed by moves to 492 (dy -8) and 480
                // (dy -20) is taken on the second move.
                final float dy = currentY - lastTouchY;
                // Fully collapsed and moving up: there is no further collapse to do, so the
                // content scrolls itself.
                if (dy < 0 && scrollableContent.getTranslationY() == -collapseOffset) {                 //滑动到底部向上时，recycleview自己处理滚动事件
                    return false;
                }
                // Fully collapsed and moving down at a y of 98dp or more, with the content not at
                // its top: the content scrolls back first.
                if (dy > 0 && scrollableContent.getTranslationY() == -collapseOffset && currentY >= DisplayUtils.dpToPx(getContext(), 98.0F) && !isScrolledToTop()) {                 //当前处于布局顶部最大偏移时，并不在顶部时，recycleview自己处理滚动事件
                    return false;
                }
                // Fully expanded and moving down at a y of 98dp or more: there is nothing to
                // expand, so the gesture is left alone. Nearer the top, a downward drag can still
                // be taken.
                if (dy > 0 && scrollableContent.getTranslationY() == 0 && currentY >= DisplayUtils.dpToPx(getContext(), 98.0F)) {                 //当前向下滑动处于0的位置，不进行拦截操作
                    return false;
                }
                //判断滑动的距离是大于最小拦截距离
                if (Math.abs(dy) > touchSlop) {
                    // The drag is taken when the content can still move in the finger's direction.
                    if ((dy > 0 && scrollableContent.getTranslationY() <= 0) ||
                            (dy < 0 && scrollableContent.getTranslationY() >= -collapseOffset)) {
                        // The first move delta in onTouchEvent then starts from this point rather
                        // than from the down point.
                        lastTouchY = currentY;
                        return true;
                    }
                }
                break;
            }
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Runs after the normal measure so getMeasuredHeight holds this layout's height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (scrollableContent != null && multipleContentArea != null) {
            if (hasSections) {
                //将可滚动内容的高度设为本控件高度减去50dp
                final int measureSpec = View.MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredHeight() - DisplayUtils.dpToPx(getContext(),
                        50.0F)), MeasureSpec.EXACTLY);
                // The content is measured exactly 50dp shorter than this layout, never below 0.
                // Without sections it keeps the height from the normal measure.
                scrollableContent.measure(widthMeasureSpec, measureSpec);
            }
        }
    }

    /**
     * 当前是当前定时任务卡片收集区域的滚动最外层的onTouchEvent
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no sections, default LinearLayout handling applies.
        if (!hasSections) {
            return super.onTouchEvent(event);
        }
        if (scrollableContent == null) {
            return false;
        }

        final int action = event.getActionMasked();
        final float currentY = event.getY();
        this.velocityTracker.addMovement(event);
        switch (action) {
            // This layout receives a down directly only when no child took it; returning true
            // keeps the rest of the gesture coming here.
            case MotionEvent.ACTION_DOWN: {
                activePointerId = MotionEventCompat.getPointerId(event, MotionEventCompat.getActionIndex(event));
                initialTouchY = currentY;
                lastTouchY = currentY;
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                final int index = getActivePointerIndex(event, activePointerId);
                // When the tracked pointer is lost, the delta restarts from the current Y so the
                // content does not jump.
                if (activePointerId == -1) {
                    lastTouchY = currentY;
                    activePointerId = 1;
                }

                final float dy = currentY - lastTouchY;
                // At full collapse, an upward drag switches to the single card and stops moving
                // the content.
                if (dy < 0 && scrollableContent.getTranslationY() == -collapseOffset) {
                    showSingleContent();
                    lastTouchY = currentY;
                    return false;
                } else {
                    // Any other move shows the multiple area so it is visible during the drag.
                    showMultipleContent();
                }

                // Clamps at both ends. With collapseOffset 600, content at -20 and dy +50 gives
                // 30, which is set to 0; content at -580 and dy -40 gives -620, which is set to
                // -600.
                if (dy > 0 && scrollableContent.getTranslationY() + dy >= 0) {
                    scrollableContent.setTranslationY(0);
                    updateContentTranslation();
                    lastTouchY = currentY;
                    return super.onTouchEvent(event);
                } else if (dy < 0 && scrollableContent.getTranslationY() + dy <= -collapseOffset) {
                    scrollableContent.setTranslationY(-collapseOffset);
                    updateContentTranslation();
                    lastTouchY = currentY;
                    return super.onTouchEvent(event);
                } else {
                    // Within range, the content follows the finger exactly.
                    scrollableContent.setTranslationY(scrollableContent.getTranslationY() + dy);
                }

                updateContentTranslation();
                lastTouchY = currentY;

                break;
            }
            case MotionEventCompat.ACTION_POINTER_DOWN: {
                final int actionIndex = MotionEventCompat.getActionIndex(event);
                // The new pointer becomes the tracked one; the reference Y is reset only when its
                // id is 0.
                activePointerId = MotionEventCompat.getPointerId(event, actionIndex);
                if (activePointerId == 0) {
                    lastTouchY = MotionEventCompat.getY(event, activePointerId);
                }
                return super.onTouchEvent(event);
            }
            case MotionEventCompat.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL: {
                // After a secondary pointer lifts or the gesture is cancelled, the reference Y is
                // taken from the tracked pointer if it is still present.
                final int index = getActivePointerIndex(event, activePointerId);
                if (activePointerId != -1) {
                    lastTouchY = MotionEventCompat.getY(event, index);
                }
                return super.onTouchEvent(event);
            }
            case MotionEvent.ACTION_UP: {
                //手指抬起时根据速度或滑动方向决定展开或收起
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                float velocity = velocityTracker.getYVelocity();
                if (scrollableContent.getTranslationY() == -collapseOffset) {
                    // Released at full collapse: the single card shows without an animation.
                    showSingleContent();
                } else if (scrollableContent.getTranslationY() != 0) {
                    // A fling of 800 px/s or more decides by direction: moving up collapses,
                    // moving down expands. Releasing at exactly 0 does nothing.
                    if (Math.abs(velocity) >= 800) {
                        //该距离大于0，手指向下滑动，则回到多个任务区域
                        if (velocity < 0) {
                            collapse();
                        } else {
                            expand();
                        }
                        return super.onTouchEvent(event);
                    }

                    // A slower release goes by total movement since the down. A down at 300
                    // released at 350 gives +50 and expands; zero or upward movement collapses.
                    if (event.getY() - initialTouchY > 0) {
                        expand();
                    } else {
                        collapse();
                    }
                }
            }
        }

        return super.onTouchEvent(event);
    }

    protected boolean isScrolledToTop() {
        // A RecyclerView counts as at the top when its scroll offset is 0.
        if (scrollableContent instanceof RecyclerView) {
            return ((RecyclerView) scrollableContent).computeVerticalScrollOffset() == 0;
        } else if (scrollableContent instanceof AbsListView) {
            AbsListView listView = (AbsListView) scrollableContent;
            // A list view counts as at the top when its first item is shown and that item's top
            // edge is at 0.
            if (listView.getFirstVisiblePosition() == 0) {
                View topChildView = listView.getChildAt(0);
                return (topChildView).getTop() == 0;
            } else {
                return false;
            }
        }
        // Any other view counts as at the top when it is not scrolled.
        return (scrollableContent.getScrollY() == 0);
    }

    /**
     * 收起列表
     */
    public boolean collapse() {
        // Mirrors expand but leaves visibility as it is until the animation ends, so the multiple
        // area stays shown while the content slides up.
        if (animating || scrollableContent == null) {
            return false;
        }

        // Animates from the current position to fully collapsed, over 240 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(scrollableContent, "translationY", scrollableContent.getTranslationY(), -collapseOffset);
        animator.setDuration(240);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // Progress reaches -1 at the end, taking the multiple area to -contentTravel.
                float progress = value * 1.0f / collapseOffset;

                multipleContentArea.setTranslationY(contentTravel * progress);

                animating = true;
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animating = false;

                // Showing the single card at the end also turns pull-to-refresh back on.
                showSingleContent();
            }
        });
        animator.start();
        return true;
    }

    /**
     * 设置任务列表的section
     */
    public void setHomeAlarmOrTodoSections(List<DisplayItem> sections) {
        this.sections = sections;
        // The card view is updated before the empty check.
        this.todoOrAlarmView.setHomeAlarmOrTodoSections(sections);
        // With no sections, gestures are disabled, the card view is hidden and the content returns
        // to fully expanded.
        if (sections == null || sections.size() <= 0) {
            hasSections = false;
            this.todoOrAlarmView.setVisibility(GONE);
            scrollableContent.setTranslationY(0);
        } else {
            this.todoOrAlarmView.setVisibility(VISIBLE);
            hasSections = true;
            // Sets the collapse offset so drags and animations have a range.
            updateContentOffset();
        }

        // Remeasures so onMeasure applies or drops the 50dp reduction for the new hasSections
        // value.
        requestLayout();
    }

    /*
    设置任务卡片的点击事件
     */
    public void setOnTodoMultipleItemClickListener(OnItemClickListener<DisplayItem> listener) {
        this.multipleItemClickListener = listener;
    }

    /*
    设置任务卡片的点击事件
    */
    public void setOnTodoSingleItemClickListener(OnItemClickListener<DisplayItem> listener) {
        this.singleItemClickListener = listener;
    }

    /*
    设置状态点击事件
     */
    public void setOnTodoStatusItemClickListener(OnItemClickListener<DisplayItem> listener) {
        // Used by both tap detectors and by onStatusChildClick, so one listener covers status taps
        // in either list.
        this.statusClickListener = listener;
    }

    /**
     * 更新折叠偏移量，单个任务区域可见时将内容移动到折叠位置
     */
    void updateContentOffset() {
        // Called from onAttachedToWindow and setHomeAlarmOrTodoSections.
        if (hasSections) {
            collapseOffset = computeCollapseOffset();
            if (singleContentArea.getVisibility() == VISIBLE) {
                if (scrollableContent == null) return;
                // The content jumps to the collapsed position with no animation, matching the
                // single card that is already shown.
                scrollableContent.setTranslationY(-collapseOffset);
            }
        } else {
            // Without sections, the card view stays hidden.
            todoOrAlarmView.setVisibility(GONE);
        }
    }
}
