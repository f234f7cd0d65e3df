/*
 * Inspects every touch before normal drawer dispatch, without consuming any of them. A press in
 * the right quarter of the screen reports area 0 (upper half) or 1 (lower half) to an optional
 * listener. A move repositions a floating ImageView through the WindowManager while that view
 * exists and the gallery adapter is in multi-select mode. A release turns multi-select off and
 * removes the floating view. The drag state lives in the child GalleryRecyclerView found in
 * onFinishInflate.
 */
package com.melvoza.obvabex.module.rich.widget;

import android.content.Context;
import android.graphics.Point;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;

import com.melvoza.obvabex.R;

public class GalleryDrawerLayout extends DrawerLayout {

    private WindowManager windowManager;
    private int screenWidth;
    private int screenHeight;

    /**
     * The drag position is the start position plus the finger's offset from touchStartX and
     * touchStartY; dragView stays non-null only while it is attached to the window.
     */
    private ImageView dragView;
    private WindowManager.LayoutParams dragLayoutParams;
    private int touchStartX;
    private int touchStartY;
    private int initialX;
    private int initialY;

    private GalleryRecyclerView recyclerView;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        recyclerView = findViewById(R.id.gallery_drawer_recycler_view);
    }

    public GalleryDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The screen size is read once here, and the area checks later keep using these values.
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
    }

    private OnAreaTouchListener areaTouchListener;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action){
            case MotionEvent.ACTION_DOWN:
                // This uses integer arithmetic, so with a width of 1080 the threshold is 1080*3/4
                // = 810 and a touch at x 810 to 1079 counts; with a height of 1920, y below 960
                // gives area 0.
                if(ev.getX() >= screenWidth * 3/4){
                    if(ev.getX() >= screenWidth * 3/4
                            && ev.getX() < screenWidth){
                        if(ev.getY() < screenHeight/2 && areaTouchListener != null){
                            areaTouchListener.onAreaTouched(0);
                        }else if(ev.getY() >= screenHeight/2 && areaTouchListener != null){
                            areaTouchListener.onAreaTouched(1);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The coordinates are truncated to int before the offset is applied.
                if(dragView != null && isDragAllowed()) updateDragViewPosition((int) ev.getX(), (int) ev.getY());
                break;
            case MotionEvent.ACTION_UP:
                // Every release clears multi-select and removes any floating view; removeDragView
                // does nothing when no view is attached.
                stopDrag();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void updateDragViewPosition(int x, int y) {
        // For example, touchStart (100,200), initial (50,60) and a finger at (130,260) give a view
        // position of (80,120).
        dragLayoutParams.x = x - touchStartX + initialX;
        dragLayoutParams.y = y - touchStartY + initialY;
        windowManager.updateViewLayout(dragView, dragLayoutParams);
    }

    private void stopDrag(){
        setCanDrag(false);
        removeDragView();
    }

    private void removeDragView() {
        if(dragView != null) {
            windowManager.removeView(dragView);
            dragView = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:

                break;
            case MotionEvent.ACTION_MOVE:

                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Replaces any earlier listener; passing null stops area callbacks.
     */
    public void setOnThouthAreaListener(OnAreaTouchListener listener){
        areaTouchListener = listener;
    }

    public interface OnAreaTouchListener{
        void onAreaTouched(int area);
    }

    public boolean isDragAllowed(){
        // This needs onFinishInflate to have run, and the layout must contain
        // gallery_drawer_recycler_view, or recyclerView is null.
        return recyclerView.isDragAllowed();
    }

    public void setCanDrag(boolean canDrag) {
        recyclerView.setCanDrag(canDrag);
    }
}
