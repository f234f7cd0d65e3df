/*
 * Short status popup that shows a message with a spinner, one of three icons, or no graphic, and
 * usually closes itself after a delay. Its views are built in code inside onCreate. Before the
 * first show, setMessage and setType only store their values in pendingMessage and pendingType,
 * and onCreate applies them; after that, the same calls update the views directly. Each show
 * method sets content and calls super.show() only if the dialog is not already visible. Most of
 * them also post a dismiss on messageView. The nested LoadingView draws a twelve-spoke spinner
 * that animates while it is attached and visible.
 */
package com.melvoza.obvabex.dialog;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.widget.FontTextView;

import app.display.DisplayUtils;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

/**
 * 用于需要展示短暂提示的情景，提示用户操作的结果
 */
public class TipDialog extends Dialog {
    /**
     * Panel from layout_tip_dialog; onCreate adds the spinner, the icon and the message to it in
     * that order.
     */
    private ViewGroup container;
    private LoadingView loadingView;
    private AppCompatImageView iconView;
    private FontTextView messageView;
    /**
     * Holds the type set before onCreate. The default 0 means text only, so a dialog that never
     * gets a type shows just its message.
     */
    private int pendingType = 0;
    private CharSequence pendingMessage;


    public TipDialog(@NonNull Context context) {
        super(context, R.style.TipDialog);
    }

    /**
     * Called from onCreate after setContentView, so the window already exists when its width is
     * forced to MATCH_PARENT.
     */
    private void applyFullWidth() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
    }

    public static TipDialog create(Context context) {
        return new TipDialog(context);
    }

    /**
     * Does nothing unless the dialog is already showing and has a window, so calling it before
     * show() never schedules a close. Otherwise dismiss is posted to the main looper after
     * delayMillis.
     */
    public void dismissDelayed(long delayMillis) {
        if (!isShowing() || getWindow() == null) {
            return;
        }
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.postDelayed(this::dismiss, delayMillis);
    }

    /**
     * Before onCreate the text waits in pendingMessage; afterwards it goes straight to
     * messageView. Returns this so the call can be chained with setType.
     */
    public TipDialog setMessage(String message) {
        if (messageView == null) {
            pendingMessage = message;
        } else {
            messageView.setText(message);
        }
        return this;
    }

    /**
     * iconView being null is the test for whether onCreate has run. After creation, a type outside
     * 0–4 matches no case and leaves the views as they were. Before creation it is stored and
     * likewise matches nothing in onCreate.
     */
    public TipDialog setType(int type) {
        if (iconView == null) {
            pendingType = type;
        } else {
            // Codes 2, 3 and 4 differ only in the icon drawable. Each hides the spinner and shows
            // the icon and the text.
            switch (type) {
                // 提示
                case 4:
                    loadingView.setVisibility(View.GONE);
                    iconView.setImageResource(R.drawable.icon_notify_info);
                    messageView.setVisibility(View.VISIBLE);
                    iconView.setVisibility(View.VISIBLE);
                    break;
                // 失败
                case 3:
                    loadingView.setVisibility(View.GONE);
                    iconView.setImageResource(R.drawable.icon_notify_error);
                    messageView.setVisibility(View.VISIBLE);
                    iconView.setVisibility(View.VISIBLE);
                    break;
                // 成功
                case 2:
                    loadingView.setVisibility(View.GONE);
                    iconView.setImageResource(R.drawable.icon_notify_done);
                    messageView.setVisibility(View.VISIBLE);
                    iconView.setVisibility(View.VISIBLE);
                    break;
                // 加载中
                case 1:
                    // Changing the spinner's visibility fires LoadingView.onVisibilityChanged,
                    // which starts or stops its animation.
                    loadingView.setVisibility(View.VISIBLE);
                    iconView.setVisibility(View.GONE);
                    messageView.setVisibility(View.VISIBLE);
                    break;
                // 仅文字
                case 0:
                    loadingView.setVisibility(View.GONE);
                    iconView.setVisibility(View.GONE);
                    messageView.setVisibility(View.VISIBLE);
                    break;
            }
        }
        return this;
    }

    /**
     * Shows whatever content is already set and posts a dismiss after delayMillis. The first
     * super.show() runs onCreate, so messageView exists before postDelayed is called. Each call
     * posts one more dismiss, and dismisses posted by earlier calls still fire.
     */
    public void showFor(long delayMillis) {
        if (!isShowing()) {
            super.show();
        }
        messageView.postDelayed(this::dismiss, delayMillis);
    }
    /**
     * Sets content and shows the dialog without scheduling any close. The caller must end it with
     * dismiss or dismissDelayed.
     */
    public void showMessage(String message, int type) {
        // The setters run before show, so on a first show their values land in the pending fields
        // and onCreate applies them.
        this.setMessage(message).setType(type);

        if (!isShowing()) {
            super.show();
        }
    }

    /**
     * For example, showMessageFor("Saved", 2, 1500) shows the success icon with the text and
     * closes the dialog 1.5 s later.
     */
    public void showMessageFor(String message, int type, long delayMillis) {
        this.setMessage(message).setType(type);
        if (!isShowing()) {
            super.show();
        }
        messageView.postDelayed(this::dismiss, delayMillis);
    }


    @Override
    public void hide() {
        super.hide();

    }

    /**
     * Same as showMessageFor, but also sets whether back and taps outside the window can cancel
     * the dialog. These flags stay on this instance for later shows.
     */
    public void showMessageCancelable(String message, int type, long delayMillis, boolean cancelable) {
        this.setMessage(message).setType(type);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
        if (!isShowing()) {
            super.show();
        }
        messageView.postDelayed(this::dismiss, delayMillis);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views are built only here, in onCreate. The setters test iconView and messageView to
        // decide whether to write to the views or to the pending fields.
        setContentView(R.layout.layout_tip_dialog);
        container = findViewById(R.id.contentPanel);
        applyFullWidth();
        Context mContext = getContext();
        loadingView = new LoadingView(mContext);
        loadingView.setColor2(Color.WHITE);
        // The size in pixels also sets the spinner's spoke width and length.
        loadingView.setSize(DisplayUtils.dp2px(mContext, 32f));
        loadingView.setLayoutParams(new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));
        iconView = new AppCompatImageView(mContext);
        iconView.setLayoutParams(new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        // A 12dp gap separates the message from the spinner or icon above it.
        lp.topMargin = DisplayUtils.dp2px(mContext, 12f);
        messageView = new FontTextView(mContext);
        messageView.setGravity(Gravity.CENTER);
        messageView.setMaxLines(2);
        messageView.setEllipsize(TextUtils.TruncateAt.END);
        messageView.setTextColor(Color.WHITE);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        messageView.setLayoutParams(lp);
        container.addView(loadingView);
        container.addView(iconView);
        container.addView(messageView);

        // Applies a type set before creation, using the same cases as setType.
        switch (pendingType) {
            // 提示
            case 4:
                loadingView.setVisibility(View.GONE);
                iconView.setImageResource(R.drawable.icon_notify_info);
                messageView.setVisibility(View.VISIBLE);
                iconView.setVisibility(View.VISIBLE);
                break;
            // 失败
            case 3:
                // Like setType(3), a type 3 set before creation shows the icon and the message.
                loadingView.setVisibility(View.GONE);
                iconView.setImageResource(R.drawable.icon_notify_error);
                iconView.setVisibility(View.VISIBLE);
                messageView.setVisibility(View.VISIBLE);
                break;
            // 成功
            case 2:
                loadingView.setVisibility(View.GONE);
                iconView.setImageResource(R.drawable.icon_notify_done);
                messageView.setVisibility(View.VISIBLE);
                iconView.setVisibility(View.VISIBLE);
                break;
            // 加载中
            case 1:
                loadingView.setVisibility(View.VISIBLE);
                iconView.setVisibility(View.GONE);
                messageView.setVisibility(View.VISIBLE);
                break;
            // 仅文字
            case 0:
                loadingView.setVisibility(View.GONE);
                iconView.setVisibility(View.GONE);
                messageView.setVisibility(View.VISIBLE);
                break;
        }

        // If setMessage was never called, pendingMessage is null and the message view stays empty.
        messageView.setText(pendingMessage);
    }
    public static class CustomLayoutBuilder {
        public CustomLayoutBuilder(Context context) {

        }
    }

    /**
     * Spinner measured as a square size pixels wide. It is redrawn on every animator tick at one
     * of 12 positions, 30° apart.
     */
    private static class LoadingView extends View {
        private ValueAnimator animator;
        /**
         * Edge of the square in pixels; TipDialog overwrites it through setSize.
         */
        private int size = 32;
        private int color = Color.WHITE;
        private Paint paint;
        private int rotation = 0;

        /**
         * Kept in a field so stopSpinning can remove this exact listener instance.
         */
        private ValueAnimator.AnimatorUpdateListener updateListener = this::onAnimationUpdate;

        public LoadingView(Context context) {
            super(context);
            initPaint();
        }

        public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            initPaint();
        }

        /**
         * Draws 12 spokes around the centre, each running from the edge toward the middle, with
         * alpha rising by 255/12 per spoke. With size 96, spokes are 8 px wide and 16 px long, and
         * alpha goes from 21 to 255, so the last spoke drawn is fully opaque.
         */
        private void drawSpokes(Canvas c, int rotation) {
            int spokeWidth = size / 12;
            int spokeHeight = size / 6;
            int spokeCount = 12;
            float spokeAlphaStep = 255f / (float) spokeCount;

            paint.setStrokeWidth(spokeWidth);
            // Turns the whole wheel by the current step around the centre, then moves the origin
            // there so each spoke's rotation pivots on the centre.
            c.rotate(rotation, size / 2, size / 2);
            c.translate(size / 2, size / 2);

            for (int i = 0; i < spokeCount; i++) {
                // Each pass adds 30° to the canvas rotation. The two translates around drawLine
                // cancel out, so only the rotation carries over to the next spoke.
                c.rotate(360 / spokeCount);
                paint.setAlpha((int) ((i + 1) * spokeAlphaStep));
                // Moves out to the top edge, inset by half the stroke width so the round cap stays
                // inside the square; the line is then drawn inward by spokeHeight.
                c.translate(0, -size / 2 + spokeWidth / 2);
                c.drawLine(0, 0, 0, spokeHeight, paint);
                c.translate(0, size / 2 - spokeWidth / 2);
            }
        }

        private void initPaint() {
            paint = new Paint();
            paint.setColor(color);
            paint.setAntiAlias(true);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }

        private void onAnimationUpdate(ValueAnimator animation) {
            // The animated int 0–11 is a step index; onDraw turns it into degrees.
            rotation = (int) animation.getAnimatedValue();
            invalidate();
        }

        /**
         * Updates the paint as well as the field, because initPaint read the colour only once.
         */
        public void setColor2(int color) {
            this.color = color;
            paint.setColor(color);
            invalidate();
        }

        public void setSize(int size) {
            this.size = size;
            // A new layout pass is requested because onMeasure reports size directly.
            requestLayout();
        }

        /**
         * The animator runs 0 to 11 over 600 ms, restarting forever with even timing, so the wheel
         * advances one spoke about every 50 ms. Later calls only restart an existing animator that
         * is not running.
         */
        public void startSpinning() {
            if (animator == null) {
                animator = ValueAnimator.ofInt(0, 11);
                // 添加更新值的监听
                animator.addUpdateListener(updateListener);
                // 时间间隔
                animator.setDuration(600);
                // 设置播放的模式 ：RESTART-重新开始；REVERSE-倒序播放
                animator.setRepeatMode(ValueAnimator.RESTART);
                // 循环次数,INFINITE:表示无限循环
                animator.setRepeatCount(ValueAnimator.INFINITE);
                // 设置插值器 ：线性均匀改变
                animator.setInterpolator(new LinearInterpolator());
                animator.start();
            } else if (!animator.isStarted()) {
                animator.start();
            }
        }

        /**
         * Removes the listeners, cancels the animator and drops it, so the next startSpinning
         * builds a fresh one.
         */
        public void stopSpinning() {
            if (animator != null) {
                animator.removeUpdateListener(updateListener);
                animator.removeAllUpdateListeners();
                animator.cancel();
                animator = null;
            }
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            startSpinning();
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            stopSpinning();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // saveLayer with restoreToCount limits the rotate and translate calls in drawSpokes to
            // this frame.
            int saveCount = canvas.saveLayer(0.0F, 0.0F, (float) getWidth(), (float) getHeight(), (Paint) null, Canvas.ALL_SAVE_FLAG);
            // For example, step 3 turns the wheel 90°.
            drawSpokes(canvas, rotation * 30);
            canvas.restoreToCount(saveCount);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Ignores the parent's measure specs and always reports exactly size × size.
            setMeasuredDimension(size, size);
        }

        @Override
        protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
            super.onVisibilityChanged(changedView, visibility);
            // Hiding the spinner in setType stops the animation and showing it restarts it. Attach
            // and detach do the same when the view joins or leaves a window.
            if (visibility == VISIBLE) {
                startSpinning();
            } else {
                stopSpinning();
            }
        }
    }
}
