/*
 * Shows a vertical wheel of strings with the item at selectedIndex centred, drawn largest and most
 * opaque, and its neighbours shrinking and fading with distance. Dragging adds to scrollOffset,
 * and once the drag passes half a row (minTextSize * 1.1) the list itself is rotated by one, so
 * selectedIndex stays put while the items move through it. On release a Timer task posts a message
 * every 10 ms, and the Handler steps the offset back to zero before telling the listener which
 * item settled in the centre. The Timer exists only while the view is attached to a window.
 */
package com.melvoza.obvabex.module.notes.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 滚动选择控件
 */
public class PickerView extends View {

    /**
     * Called with the string at selectedIndex once the settle animation reaches zero offset.
     */
    public interface OnSelectListener{

        void onSelect(String text);
    }

    private OnSelectListener selectListener;

    /**
     * Stays fixed while scrolling, because the list is rotated instead; setSelected rotates the
     * list so that this index is items.size()/2.
     */
    private int selectedIndex=0;//当前选中的项

    /**
     * setItems stores the caller's list itself, so the rotations below reorder that list in place.
     */
    private List<String> items;

    private Timer timer ;

    /**
     * Both text sizes are recomputed from the view height in onMeasure.
     */
    private float maxTextSize = 50;//文字大小

    private float minTextSize = 20;

    private float maxAlpha = 255;

    private float minAlpha = 120;

    private Paint paint;

    private int textColor = 0xFFFFFF;

    /**
     * scrollOffset is the wheel's pixel shift from rest, positive downwards; handleActionMove
     * keeps it within about half a row either side.
     */
    private float lastTouchY, scrollOffset = 0;

    private int viewWidth, viewHeight;

    /**
     * Non-null only while a release animation is running; the Handler checks it before notifying.
     */
    private ScrollTimerTask scrollTask;

    public PickerView(Context context) {
        super(context);
        init();
    }



    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    /**
     * Drawing is skipped until onMeasure has set the sizes that drawItems depends on.
     */
    private boolean measured = false;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        // Example: a height of 210 gives a max size of 100 and a min size of 62.5, so each row is
        // 68.75 px apart.
        maxTextSize = viewHeight / 2.1f;
        minTextSize = maxTextSize/1.6f;
        measured = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(measured)
            drawItems(canvas);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (timer == null)
            timer = new Timer();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // With the task cleared, a message already queued can no longer reach notifySelected.
        scrollTask = null;
    }

    /**
     * A new touch stops any running settle animation, so the finger takes over from the current
     * offset.
     */
    private void handleActionDown(MotionEvent event) {
        if(scrollTask != null){
            scrollTask.cancel();
            scrollTask = null;
        }
        lastTouchY = event.getY();
    }


    private void handleActionMove(MotionEvent event) {
        // Example with a 68.75 px row: an offset of 40 is past the 34.375 threshold, so
        // rotateBackward brings the item above into the centre and the offset becomes 40 - 68.75 =
        // -28.75, keeping the text under the finger.
        scrollOffset += event.getY() - lastTouchY;

        if (scrollOffset > minTextSize * 1.1f / 2) {	// 向下滚动
            rotateBackward();
            scrollOffset -= minTextSize * 1.1f;
        } else if (scrollOffset < -minTextSize * 1.1f / 2) { // 向上滚动
            rotateForward();
            scrollOffset += minTextSize * 1.1f;
        }

        lastTouchY = event.getY();
        invalidate();
    }


    private void handleActionUp(MotionEvent event) {

        // Already at rest, so no animation and no listener call.
        if (Math.abs(scrollOffset) < 0.0001) {
            scrollOffset = 0;
            return;
        }

        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }

        scrollTask = new ScrollTimerTask(handler);
        // Runs immediately and then every 10 ms on the Timer thread; each run only posts to the
        // handler.
        timer.schedule(scrollTask, 0, 10);
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // handleMessage runs on the Looper of the thread that created the view, so the offset
            // changes and invalidate happen there. Each tick moves 3 px toward zero; for example,
            // -28.75 takes nine ticks to reach -1.75, which then snaps to 0.
            if(Math.abs(scrollOffset) < 3) {
                scrollOffset = 0;
                if (scrollTask != null) {
                    scrollTask.cancel();
                    scrollTask = null;
                    notifySelected();
                }
            } else
                scrollOffset -= scrollOffset / Math.abs(scrollOffset) * 3;

            invalidate();
        }
    };

    /**
     * 定时滚动
     */
     class ScrollTimerTask extends TimerTask {

        Handler handler;
        public  ScrollTimerTask(Handler handler){
            super();
            this.handler=handler;
        }

        @Override
        public void run() {
            // Sends a message instead of touching the view, since run() is on the Timer's
            // background thread.
            handler.sendMessage(handler.obtainMessage());
        }

    };



    private void drawItems(Canvas canvas) {

        //画选中的项
        float scale = calcScale(viewHeight/4f, scrollOffset);
        paint.setTextSize(minTextSize + (maxTextSize - minTextSize) * scale);
        paint.setAlpha((int)(minAlpha + (maxAlpha - minAlpha) * scale));
        float x = (float) (viewWidth / 2.0);
        float y = (float) (viewHeight / 2.0 + scrollOffset);
        Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
        // fmi.top is negative, so subtracting the midpoint of top and bottom centres the glyphs
        // vertically on y.
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));

        canvas.drawText(items.get(selectedIndex), x, baseline, paint);

        //画出上方的项
        for (int i = 1; (selectedIndex - i) >= 0; i++) {
            drawItem(canvas, i, -1);
        }
        //画出下方的项
        for (int i = 1; (selectedIndex + i) < items.size(); i++) {
            drawItem(canvas, i, 1);
        }
    }

    /**
     * rawOffset is how many rows away from centre the item sits, and offsetSign is -1 for rows
     * above and +1 for rows below. The scroll is added with that sign, so dragging down brings
     * rows above closer. Example: the row just above, with a 68.75 px row and scrollOffset 20, has
     * offset 48.75, y = 105 - 48.75 = 56.25, and scale 1 - (48.75/52.5)^2 ≈ 0.14.
     */
    private void drawItem(Canvas canvas, int rawOffset, int offsetSign) {
        float baseOffset = minTextSize * 1.1f * rawOffset;
        float offset = baseOffset + offsetSign * scrollOffset;
        float scale = calcScale(viewHeight/4f, offset);
        paint.setTextSize(minTextSize + (maxTextSize - minTextSize) * scale);
        paint.setAlpha((int)(minAlpha + (maxAlpha - minAlpha) * scale));
        float y = (float) (viewHeight / 2.0 + offsetSign * offset);
        Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));

        // 画出字体
        canvas.drawText(items.get(selectedIndex + offsetSign * rawOffset ), (float) (viewWidth / 2.0), baseline, paint);
    }


    private void init() {
        items = new ArrayList<String>();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(textColor);
    }

    /**
     * Moving the head to the tail shifts every item up one place, so the next item lands on
     * selectedIndex. The list must not be empty.
     */
    private void rotateForward() {
        String item = items.get(0);
        items.remove(0);
        items.add(item);
    }

    /**
     * The reverse: the tail moves to the head, so the previous item lands on selectedIndex.
     */
    private void rotateBackward() {
        String item = items.get(items.size() - 1);
        items.remove(items.size() - 1);
        items.add(0,item);
    }


    //计算缩放比率，离中心越远值越小。
    private float calcScale(float maxValue, float value){
        // Example: a value of half maxValue gives 1 - 0.25 = 0.75; at or beyond maxValue the
        // result is clamped to 0.
        float v= (float) (1-Math.pow(value / maxValue, 2));
        if(v < 0)
            return 0;
        else
            return v;
    }

    private void notifySelected() {
        if(selectListener!=null){
            selectListener.onSelect(items.get(selectedIndex));
        }
    }

    /**
     * Only moves the index, without rotating the list, and returns the index as text.
     */
    public String setSelectedIndex(int index){
        this.selectedIndex = index;
        invalidate();

        return String.valueOf(index);
    }

    /**
     * 设置项
     */
    public String setItems(List<String> items) {
        // For a 24-item list the start index is the current hour of day, for a 60-item list the
        // current minute, and otherwise the middle (7 items start at 3). The chosen index is
        // returned as text.
        int index = 0;
        Calendar c = Calendar.getInstance();
        if(items.size() == 24){//小时
            index = c.get(Calendar.HOUR_OF_DAY);
        }else if(items.size() == 60){//分钟
            index = c.get(Calendar.MINUTE);
        }else {
            index = items.size()/2;
        }
        this.items = items;
        this.selectedIndex = index;
        invalidate();

        return (String.valueOf(index));
    }

    public void setColor(int clo){
        paint.setColor(clo);
    }

    public void setOnSelectListener(OnSelectListener selectListener){
        this.selectListener = selectListener;
    }

    /**
     * 设置选中的位置
     * @param selected 位置
     */
    public void setSelected(int selected){
        this.selectedIndex = selected;
        // Rotates until the chosen item sits at size/2. Example: [a,b,c,d,e] with 4 selected gives
        // distance -2, so after two forward rotations the list is [c,d,e,a,b] and index 2 holds e.
        int distance = items.size() / 2 - this.selectedIndex;
        if(distance < 0){
            for (int i = 0; i < -distance; i++) {
                rotateForward();
                this.selectedIndex--;
            }
        }else if(distance > 0) {
            for (int i = 0; i < distance; i++) {
                rotateBackward();
                this.selectedIndex++;
            }
        }
        invalidate();
    }

    /**
     * 选中的内容
     * @param selectedItem selectedText
     */
    public void setSelected(String selectedItem){
        // Uses the first match by equals; if nothing matches, the selection is left unchanged.
        for (int i = 0; i < this.items.size(); i++) {
            if(items.get(i).equals(selectedItem)){
                setSelected(i);
                break;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every event keeps the whole gesture coming to this view; actions
        // other than down, move, up and cancel are ignored.
        boolean eventConsumed = true;
        int action = event.getActionMasked();
        switch (action) {

            case MotionEvent.ACTION_DOWN:
                handleActionDown(event);
                break;

            case MotionEvent.ACTION_MOVE:

                handleActionMove(event);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handleActionUp(event);
                break;

            default:
                break;
        }

        return eventConsumed;
    }

}
