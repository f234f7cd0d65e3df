/* Replacement for the unserved SmartRefreshLayout library: the subset this app calls. */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Wraps one content view. Pulling the content down while it is at its top shows a header and, once pulled far
 * enough, refreshes; pulling up while it is at its end shows a footer and loads more. The header or footer stays
 * until finishRefresh / finishLoadMore.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final int IDLE = 0;
    private static final int REFRESHING = 1;
    private static final int LOADING = 2;

    private final TextView header;
    private final TextView footer;
    private final int touchSlop;
    private final int triggerDistance;
    private View content;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private int state = IDLE;
    private float downY;
    private float lastY;
    private boolean dragging;
    /** Content offset: positive while pulled down (header shows), negative while pulled up (footer shows). */
    private int offset;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (60 * getResources().getDisplayMetrics().density);
        header = newIndicator(context);
        footer = newIndicator(context);
        addView(header);
        addView(footer);
    }

    private TextView newIndicator(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.GRAY);
        return view;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) {
                content = child;
            }
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child != header && child != footer) {
            content = child;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int exact = MeasureSpec.EXACTLY;
        int indicatorHeight = MeasureSpec.makeMeasureSpec(triggerDistance, exact);
        header.measure(MeasureSpec.makeMeasureSpec(width, exact), indicatorHeight);
        footer.measure(MeasureSpec.makeMeasureSpec(width, exact), indicatorHeight);
        if (content != null) {
            content.measure(MeasureSpec.makeMeasureSpec(width, exact), MeasureSpec.makeMeasureSpec(height, exact));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        header.layout(0, offset - triggerDistance, width, offset);
        footer.layout(0, height + offset, width, height + offset + triggerDistance);
        if (content != null) {
            content.layout(0, offset, width, height + offset);
        }
    }

    private void setOffset(int value) {
        offset = value;
        requestLayout();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (content == null || state != IDLE) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                if (dy > touchSlop && !content.canScrollVertically(-1)) {
                    dragging = true;
                } else if (dy < -touchSlop && loadMoreListener != null && !content.canScrollVertically(1)) {
                    dragging = true;
                }
                lastY = event.getY();
                break;
            default:
                dragging = false;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return content != null && state == IDLE;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    return false;
                }
                int next = (int) (offset + (event.getY() - lastY) / 2);
                lastY = event.getY();
                if (loadMoreListener == null) {
                    next = Math.max(0, next);
                }
                setOffset(next);
                header.setText(next >= triggerDistance ? "释放立即刷新" : "下拉可以刷新");
                footer.setText(-next >= triggerDistance ? "释放立即加载" : "上拉加载更多");
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return false;
                }
                dragging = false;
                if (offset >= triggerDistance) {
                    startRefresh();
                } else if (-offset >= triggerDistance && loadMoreListener != null) {
                    startLoadMore();
                } else {
                    setOffset(0);
                }
                return true;
            default:
                return false;
        }
    }

    private void startRefresh() {
        state = REFRESHING;
        header.setText("正在刷新…");
        setOffset(triggerDistance);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        state = LOADING;
        footer.setText("正在加载…");
        setOffset(-triggerDistance);
        loadMoreListener.onLoadMore(this);
    }

    @Override
    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        refreshListener = listener;
        loadMoreListener = listener;
        return this;
    }

    /** Refreshes as if pulled down: shows the header and calls the refresh listener. */
    @Override
    public boolean autoRefresh() {
        if (state != IDLE) {
            return false;
        }
        startRefresh();
        return true;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        if (state == REFRESHING) {
            state = IDLE;
            setOffset(0);
        }
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMore() {
        if (state == LOADING) {
            state = IDLE;
            setOffset(0);
        }
        return this;
    }
}
