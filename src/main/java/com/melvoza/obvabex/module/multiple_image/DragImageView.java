/*
 * Image view that follows a finger drag and brings itself to the front on each touch. On release
 * or cancel it returns to where it stood at its first touch and passes the raw release point and
 * itself to the listener. It returns true for every event, so it receives the whole gesture.
 */
package com.melvoza.obvabex.module.multiple_image;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import rx.functions.Action3;

public class DragImageView extends AppCompatImageView {

    /**
     * Captured once on the first touch and never reset; they are the home position after every
     * drag.
     */
    private Float originalX;
    private Float originalY;

    private Action3<Float, Float, View> viewTouchListener;

    public DragImageView(Context context) {
        this(context, null);
    }

    public DragImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    float lastX, lastY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        bringToFront();
        if (originalX == null) {
            originalX = getX();
            originalY = getY();
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                // Moves by the raw finger delta since the last event: with getX 20, lastX 100 and
                // raw X 130 the view goes to 50.
                float x = getX() + (event.getRawX() - lastX);
                float y = getY() + (event.getRawY() - lastY);

                setX(x);
                setY(y);

                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // snap back to the original position and report the drop point
                setX(originalX);
                setY(originalY);
                if (viewTouchListener != null) {
                    viewTouchListener.call(event.getRawX(), event.getRawY(), this);
                }
                break;
        }

        return true;
    }

    public void setOnViewTouchListener(Action3<Float, Float, View> viewTouchListener) {
        this.viewTouchListener = viewTouchListener;
    }
}
