/*
 * Draws a round button whose icon morphs between a right-pointing triangle and two bars, toggling
 * on touch. Three ValueAnimators hold the shape parameters, and onDraw reads their current values
 * every frame to build two filled paths through ButtonGeometry. ButtonGeometry maps coordinates
 * from -1 to 1 onto a 12dp box centred in the view. A touch down flips played, runs the morph and
 * tells the ControlStatusListener. played survives saving of instance state, and restoring it
 * rebuilds fixed-value animators so the restored shape shows without animating.
 */
package com.melvoza.obvabex.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class PlayPauseButton extends View {
    /**
     * Half of SQRT3, about 0.866, gives the x of both outer edges in unit coordinates; 0.2 times
     * SQRT3, about 0.346, is how far each bar's inner edge sits from the centre.
     */
    private static final double SQRT3 = Math.sqrt(3.0);

    private Path leftPath, rightPath;

    private int centerX, centerY;

    private int color = Color.WHITE;

    private Paint iconPaint;
    private Paint backgroundPaint;
    /**
     * The current values of these three define the icon: height 1, offset -0.2*SQRT3 and right
     * height 1 give two bars (played true), while 0.5, 0 and 0 give a triangle (played false).
     * They are replaced, not reused, on each toggle or restore.
     */
    private ValueAnimator heightAnimator;
    private ValueAnimator offsetAnimator;
    private ValueAnimator rightHeightAnimator;

    private boolean played;

    /**
     * Added to the toggle animators so every frame invalidates and onDraw reads the new values;
     * the fixed-value animators from startAnimators have no listener since their values never
     * move.
     */
    private ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            invalidate();
        }
    };
    private final ButtonGeometry geometry = new ButtonGeometry();

    private ControlStatusListener controlStatusListener;

    public PlayPauseButton(Context context) {
        this(context, null);
    }

    public PlayPauseButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayPauseButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();

    }

    /**
     * Ignores every background drawable; the circle painted in onDraw stands in for it.
     */
    @Override
    public void setBackground(Drawable background) {
        // Disable
    }

    /**
     * Animators are created last so onDraw finds all three even before any toggle.
     */
    private void init() {

        initPaints();

        initPaths();

        startAnimators();
    }

    /**
     * 开始动画
     */
    private void startAnimators() {

        // Each animator starts and ends on the same value, pinning the shape for the current
        // played state; starting it gives it a current value for onDraw to read.
        if (played) {

            heightAnimator = ValueAnimator.ofFloat(1, 1);
            offsetAnimator = ValueAnimator.ofFloat((float) (-0.2f * SQRT3), (float) (-0.2f * SQRT3));
            rightHeightAnimator = ValueAnimator.ofFloat(1, 1);

        } else {

            heightAnimator = ValueAnimator.ofFloat(0.5f, 0.5f);
            offsetAnimator = ValueAnimator.ofFloat(0, 0);
            rightHeightAnimator = ValueAnimator.ofFloat(0f, 0f);

        }

        heightAnimator.start();
        offsetAnimator.start();
        rightHeightAnimator.start();
    }


    private void initPaints() {
        iconPaint = new Paint();
        iconPaint.setColor(color);
        iconPaint.setAntiAlias(true);
        iconPaint.setStyle(Paint.Style.FILL);

        backgroundPaint = new Paint();
        // The background circle colour is fixed here; setColor changes only the icon.
        backgroundPaint.setColor(Color.parseColor("#7cb3f1"));
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);

        //12dp
        geometry.setRangeY((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics()));
        // Both ranges are 12dp converted to pixels and truncated, e.g. 36 at a density of 3.
        geometry.setRangeX((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics()));
    }

    private void initPaths() {
        leftPath = new Path();
        rightPath = new Path();
    }

    public boolean isPlayed() {
        return played;
    }

    /**
     * Each call builds new animators running from the bar shape to the triangle shape. start()
     * plays that direction when played is now false, and reverse() plays it backwards when played
     * is now true, so played must already hold the new value. The right tip runs 300 ms against
     * 200 ms for the rest, so it finishes last.
     */
    public void playToggleAnimation() {
        heightAnimator = ValueAnimator.ofFloat(1.0f, 0.5f);
        heightAnimator.setDuration(200);
        heightAnimator.addUpdateListener(updateListener);

        offsetAnimator = ValueAnimator.ofFloat((float) (-0.2 * SQRT3), 0);
        offsetAnimator.setDuration(200);
        offsetAnimator.addUpdateListener(updateListener);

        rightHeightAnimator = ValueAnimator.ofFloat(1f, 0f);
        rightHeightAnimator.setDuration(300);
        rightHeightAnimator.addUpdateListener(updateListener);

        if (!played) {
            heightAnimator.start();
            offsetAnimator.start();
            rightHeightAnimator.start();
        } else {
            heightAnimator.reverse();
            offsetAnimator.reverse();
            rightHeightAnimator.reverse();
        }
    }

    @SuppressWarnings("Range")
    @Override
    protected void onDraw(Canvas canvas) {
        geometry.setViewHeight(canvas.getHeight());
        geometry.setViewWidth(canvas.getWidth());

        // The centre is updated whenever the view size changes.
        if (centerX != canvas.getWidth() / 2 || centerY != canvas.getHeight() / 2) {
            centerX = canvas.getWidth() / 2;
            centerY = canvas.getHeight() / 2;
        }

        // The radius is half the width, so the circle fills a square view.
        canvas.drawCircle(centerX, centerY, centerX, backgroundPaint);

        leftPath.reset();
        rightPath.reset();

        // Left shape: outer edge at x -0.866 spanning y -1 to 1, inner edge at the animated offset
        // spanning plus and minus the animated height. The extra 0.7 px puts the inner edge just
        // past the right shape's inner edge when offset is 0, so the two fills overlap with no
        // gap.
        leftPath.moveTo(geometry.scaleToX(-0.5f * SQRT3), geometry.toViewY(1));
        leftPath.lineTo(geometry.toViewX((Float) offsetAnimator.getAnimatedValue()) + 0.7f, geometry.toViewY((Float) heightAnimator.getAnimatedValue()));
        leftPath.lineTo(geometry.toViewX((Float) offsetAnimator.getAnimatedValue()) + 0.7f, geometry.toViewY(-1 * (Float) heightAnimator.getAnimatedValue()));
        leftPath.lineTo(geometry.scaleToX(-0.5f * SQRT3), geometry.toViewY(-1));

        // Right shape: inner edge mirrored at minus the offset, outer edge at x 0.866 spanning
        // plus and minus the right height; at right height 0 both outer points meet and the shape
        // becomes the triangle's tip.
        rightPath.moveTo(geometry.toViewX(-1 * (Float) offsetAnimator.getAnimatedValue()), geometry.toViewY((Float) heightAnimator.getAnimatedValue()));
        rightPath.lineTo(geometry.scaleToX(0.5f * SQRT3), geometry.toViewY((Float) rightHeightAnimator.getAnimatedValue()));
        rightPath.lineTo(geometry.scaleToX(0.5f * SQRT3), geometry.toViewY(-1 * (Float) rightHeightAnimator.getAnimatedValue()));
        rightPath.lineTo(geometry.toViewX(-1 * (Float) offsetAnimator.getAnimatedValue()), geometry.toViewY(-1 * (Float) heightAnimator.getAnimatedValue()));

        canvas.drawPath(leftPath, iconPaint);
        canvas.drawPath(rightPath, iconPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Takes the spec sizes whatever their mode, so wrap_content gets all the space the parent
        // offers.
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(width, height);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Expects the SavedState built by onSaveInstanceState. setPlayed may start a toggle
        // animation, but startAnimators then swaps in fixed-value animators so the restored shape
        // appears at once.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        setPlayed(ss.played);
        startAnimators();
        invalidate();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.played = isPlayed();
        return ss;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Only ACTION_DOWN toggles, and the listener receives the new played value. Returning
        // false means the view does not claim the gesture, so later events of that gesture are not
        // delivered to it.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPlayed(!played);
                playToggleAnimation();

                if (controlStatusListener != null) {
                    controlStatusListener.onStatusChanged(this, played);
                }
                break;
        }

        return false;
    }

    public void setColor(int color) {
        this.color = color;
        iconPaint.setColor(color);
        invalidate();
    }

    public void setOnControlStatusChangeListener(ControlStatusListener listener) {
        this.controlStatusListener = listener;
    }

    /**
     * Does nothing when the value is unchanged, so the morph never replays for the same state.
     */
    public void setPlayed(boolean played) {
        if (this.played != played) {
            this.played = played;
            playToggleAnimation();
            invalidate();
        }
    }

    static class ButtonGeometry {
        private int viewWidth;
        private int viewHeight;
        private int rangeY;
        private int rangeX;

        public float scaleToX(double x) {
            return this.toViewX((float) x);
        }

        /**
         * Maps -1..1 onto a rangeX-wide span centred in the view, with integer halving. For rangeX
         * 36 and viewWidth 200: -1 gives 0 + 82 = 82, 0 gives 100 and 1 gives 36 + 82 = 118.
         */
        public float toViewX(float x) {
            return (x + 1.0F) * (float) (rangeX / 2) + (float) (viewWidth / 2 - rangeX / 2);
        }

        /**
         * Same mapping for y; since screen y grows downward, y 1 lands on the lower edge of the
         * box.
         */
        public float toViewY(float y) {
            return (y + 1.0F) * (float) (rangeY / 2) + (float) (viewHeight / 2 - rangeY / 2);
        }

        public void setRangeY(int rangeY) {
            this.rangeY = rangeY;
        }

        public void setViewHeight(int viewHeight) {
            this.viewHeight = viewHeight;
        }

        public void setViewWidth(int viewWidth) {
            this.viewWidth = viewWidth;
        }

        public void setRangeX(int rangeX) {
            this.rangeX = rangeX;
        }
    }

    static class SavedState extends BaseSavedState {
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
        boolean played;

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            // Stored as a boxed Boolean with writeValue; the Parcel constructor reads it back
            // after super(in), in the same order.
            dest.writeValue(Boolean.valueOf(this.played));
        }

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            this.played = (Boolean) in.readValue(this.getClass().getClassLoader());
        }
    }

    /**
     * Called from onTouchEvent after each touch-driven toggle; setPlayed does not call it.
     */
    public interface ControlStatusListener {
        void onStatusChanged(View view, boolean played);
    }
}
