package com.melvoza.obvabex.module.camera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The crop frame over a picture: the outside is dimmed, the frame starts inset by a tenth of the
 * view and is moved by dragging inside it or resized by dragging near a corner.
 */
public class FrameOverlayView extends View {

    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect frame = new Rect();
    private float lastX;
    private float lastY;
    private int corner = -1;

    public FrameOverlayView(Context context) {
        this(context, null);
    }

    public FrameOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dimPaint.setColor(0x88000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(4f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        frame.set(w / 10, h / 10, w - w / 10, h - h / 10);
    }

    /** The frame in this view's coordinates. */
    public Rect getFrameRect() {
        return new Rect(frame);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        int slop = Math.max(getWidth(), getHeight()) / 12;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                corner = -1;
                if (Math.abs(x - frame.left) < slop && Math.abs(y - frame.top) < slop) corner = 0;
                else if (Math.abs(x - frame.right) < slop && Math.abs(y - frame.top) < slop) corner = 1;
                else if (Math.abs(x - frame.left) < slop && Math.abs(y - frame.bottom) < slop) corner = 2;
                else if (Math.abs(x - frame.right) < slop && Math.abs(y - frame.bottom) < slop) corner = 3;
                else if (!frame.contains((int) x, (int) y)) return false;
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (x - lastX);
                int dy = (int) (y - lastY);
                int min = slop * 2;
                if (corner == 0) {
                    frame.left = Math.max(0, Math.min(frame.left + dx, frame.right - min));
                    frame.top = Math.max(0, Math.min(frame.top + dy, frame.bottom - min));
                } else if (corner == 1) {
                    frame.right = Math.min(getWidth(), Math.max(frame.right + dx, frame.left + min));
                    frame.top = Math.max(0, Math.min(frame.top + dy, frame.bottom - min));
                } else if (corner == 2) {
                    frame.left = Math.max(0, Math.min(frame.left + dx, frame.right - min));
                    frame.bottom = Math.min(getHeight(), Math.max(frame.bottom + dy, frame.top + min));
                } else if (corner == 3) {
                    frame.right = Math.min(getWidth(), Math.max(frame.right + dx, frame.left + min));
                    frame.bottom = Math.min(getHeight(), Math.max(frame.bottom + dy, frame.top + min));
                } else {
                    dx = Math.max(-frame.left, Math.min(dx, getWidth() - frame.right));
                    dy = Math.max(-frame.top, Math.min(dy, getHeight() - frame.bottom));
                    frame.offset(dx, dy);
                }
                invalidate();
                break;
            default:
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        canvas.drawRect(0, 0, w, frame.top, dimPaint);
        canvas.drawRect(0, frame.bottom, w, h, dimPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, dimPaint);
        canvas.drawRect(frame.right, frame.top, w, frame.bottom, dimPaint);
        canvas.drawRect(frame, framePaint);
    }
}
