package com.melvoza.obvabex.module.drawer.education.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker wheel: the items are drawn as rows around the centre row, which is the
 * selected one. Dragging or flinging scrolls the rows and settles on the nearest item; a cyclic
 * wheel wraps round. The listener hears each item the wheel settles on.
 */
public class WheelView<T> extends View {

    /** Told which item the wheel settled on (its text, and its position in the data). */
    public interface OnItemSelectedListener {
        void onItemSelected(WheelView wheelView, String data, int position);
    }

    private final List<T> data = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    private OnItemSelectedListener listener;
    private boolean cyclic;
    private int visibleItems = 5;
    private int itemHeight;
    /** Scrolled distance in px: selected position times itemHeight while at rest. */
    private int offset;
    private float lastY;
    private int selected;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        itemHeight = Math.round(40 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(16 * density);
        linePaint.setColor(Color.LTGRAY);
        scroller = new Scroller(context);
    }

    public void setData(List<T> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        setCurrentItem(0, false);
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = Math.max(1, count);
        requestLayout();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public int getItemCount() {
        return data.size();
    }

    /** Moves to position without telling the listener. */
    public void setCurrentItem(int position, boolean smooth) {
        if (!scroller.isFinished()) {
            scroller.forceFinished(true);
        }
        selected = data.isEmpty() ? 0 : Math.max(0, Math.min(position, data.size() - 1));
        offset = selected * itemHeight;
        invalidate();
    }

    public void setCurrentPosition(int position, boolean smooth) {
        setCurrentItem(position, smooth);
    }

    public void setSelectedItemPosition(int position) {
        setCurrentItem(position, false);
    }

    public int getSelectedItemPosition() {
        return selected;
    }

    public T getSelectedItemData() {
        return data.isEmpty() ? null : data.get(selected);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize(itemHeight * visibleItems + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = data.size();
        if (count == 0) {
            return;
        }
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        int first = (int) Math.floor((offset - centerY) / itemHeight) - 1;
        int last = (int) Math.ceil((offset + centerY) / itemHeight) + 1;
        for (int i = first; i <= last; i++) {
            int index = i;
            if (cyclic) {
                index = ((i % count) + count) % count;
            } else if (i < 0 || i >= count) {
                continue;
            }
            float y = centerY + i * itemHeight - offset;
            float distance = Math.abs(y - centerY) / (getHeight() / 2f);
            paint.setColor(distance < 0.5f / visibleItems * 2 ? Color.BLACK : Color.GRAY);
            paint.setAlpha(Math.max(60, (int) (255 * (1 - Math.min(1f, distance)))));
            canvas.drawText(String.valueOf(data.get(index)), centerX, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += Math.round(lastY - event.getY());
                lastY = event.getY();
                clampOffset();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                int target = offset - velocity / 4;
                int position = Math.round(target / (float) itemHeight);
                if (!cyclic) {
                    position = Math.max(0, Math.min(position, data.size() - 1));
                }
                scroller.startScroll(0, offset, 0, position * itemHeight - offset, 300);
                invalidate();
                return true;
            default:
                return true;
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            offset = scroller.getCurrY();
            invalidate();
            if (scroller.isFinished()) {
                settle();
            }
        } else if (offset != selected * itemHeight && velocityTracker == null) {
            settle();
        }
    }

    private void clampOffset() {
        if (!cyclic) {
            offset = Math.max(0, Math.min(offset, (data.size() - 1) * itemHeight));
        }
    }

    private void settle() {
        int count = data.size();
        if (count == 0) {
            return;
        }
        int position = Math.round(offset / (float) itemHeight);
        position = ((position % count) + count) % count;
        selected = position;
        offset = position * itemHeight;
        invalidate();
        if (listener != null) {
            listener.onItemSelected(this, String.valueOf(data.get(position)), position);
        }
    }
}
