/*
 * Wraps a content view in a layout that can be dragged down to reveal a header or up to reveal a
 * footer, and reports a refresh when the finger lifts past a threshold. dispatchTouchEvent turns
 * each vertical move into margin shifts of the header, content and footer, after asking the
 * PullableContent whether it may be pulled that way. updateIndicators keeps the summed offset and
 * flips arrow and text once it exceeds twice the header or footer height. On finger up, resetState
 * restores the margins and, if the threshold was passed, shows the wait card, locks touch and
 * calls the ReleaseListener. Touch stays locked until setINC(false).
 */
package com.melvoza.obvabex.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvoza.obvabex.R;

/**
 * 上下拉刷新的view
 */
public class PullAbleView extends RelativeLayout
{

    // 初始状态
    private static final int INIT = 0;
    
    // 正在上拉
    private static final int PULL_UP = 2;
    
    // 正在下拉
    private static final int PULL_DOWN = 4;
    
    /**
     * Header and footer rest just outside the view through negative margins equal to their
     * heights, and slide into sight as the content is dragged.
     */
    private LinearLayout topHeaderLayout;
    private LinearLayout bottomFooterLayout;
    
    // 刷新时显示的进度条
    private LinearLayout waitLayout;
    private ImageView topArrow;
    private ImageView bottomArrow;
    private TextView topText;
    private TextView bottomText;
    private TextView waitText;
    /**
     * Both turn the arrow through 180 degrees about its centre in 100 ms; fillAfter holds the
     * turned arrow until resetState clears the animation.
     */
    private Animation flipUpAnimation;
    private Animation flipDownAnimation;
    
    // 顶部刷新的内容
    private LinearLayout contentLayout;
    /**
     * Must implement PullableContent, because dispatchTouchEvent casts it on every move.
     */
    private View contentView;
    
    /**
     * topHeight and bottomHeight hold the header and footer heights negated. They serve as the
     * resting margins, and doubled in absolute value as the release thresholds: a 40 px header
     * gives margin -40 and threshold 80 px. lastY is the y of the previous event, and state stays
     * PULL_DOWN or PULL_UP until the finger lifts.
     */
    private int topHeight = 0;
    private int bottomHeight = 0;
    private int lastY = 0;
    private int state = INIT;
    
    // 当前view偏移值 即指示器距离
    private int offset = 0;
    
    // 判断箭头是否反转
    private int indicatorState = LISTENER_INIT_STATE;
    
    // 下拉时的文字
    private String pullDownText = "pull todo";
    
    // 释放加载的文字
    private String releaseText = "release todo";
    
    // 正在刷新或加载时显示的文字
    private String waitingText = "waitting for";
    
    // 下拉时的文字
    private String pullDownTextBottom = "pull todo";
    
    // 释放加载的文字
    private String releaseTextBottom = "release todo";
    
    // 正在刷新或加载时显示的文字
    private String waitingTextBottom = "waitting for";
    
    // 是否可以穿透按钮点击 true代表不可穿透
    private boolean locked = false;
    
    // 初始状态
    private static final int LISTENER_INIT_STATE = 81;
    
    // 下拉松开刷新时回调
    private static final int LISTENER_INIT_TOP_STATE = 82;
    
    // 上滑松开刷新时回调
    private static final int LISTENER_INIT_BOTTOM_STATE = 83;
    
    /**
     * 顶部刷新状态回调
     */
    private static final int ON_TOP_REFRESH = 92;
    
    /**
     * 底部刷新回调
     */
    private static final int ON_BOTTOM_REFRESH = 94;
    
    /**
     * 刷新监听
     */
    private ReleaseListener releaseListener;
    
    public PullAbleView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        
        init();
    }
    
    public PullAbleView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        
        init();
    }
    
    public PullAbleView(Context context)
    {
        super(context);
        
        init();
    }
    
    /**
     * 重置header
     */
    private void resetState()
    {
        // Runs on every finger up. Clearing the animations returns the arrows to rest, and fresh
        // layout params undo all margin shifts, putting header and footer back at topHeight and
        // bottomHeight and the content back to full size.
        bottomArrow.clearAnimation();
        topArrow.clearAnimation();
        offset = 0;
        lastY = 0;
        state = INIT;
        
        // 设置布局
        RelativeLayout.LayoutParams params =
            new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        RelativeLayout.LayoutParams params2 =
            new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams paramsBottom =
            new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        
        params2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        paramsBottom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params2.topMargin = topHeight;
        paramsBottom.bottomMargin = bottomHeight;
        topHeaderLayout.setPadding(0, 0, 0, 0);
        bottomFooterLayout.setPadding(0, 0, 0, 0);
        
        topHeaderLayout.setLayoutParams(params2);
        bottomFooterLayout.setLayoutParams(paramsBottom);
        contentLayout.setLayoutParams(params);
        
        // 释放手指刷新
        switch (indicatorState)
        {
        // indicatorState is armed only by a pull that crossed the threshold; with no listener set,
        // nothing is shown or reported.
        case LISTENER_INIT_TOP_STATE:// 松开刷新列表
            if (null != releaseListener)
            {
                showWaitView(ON_TOP_REFRESH);
                releaseListener.onReleased(ON_TOP_REFRESH);
            }
            break;
        case LISTENER_INIT_BOTTOM_STATE:// 松开加载
            if (null != releaseListener)
            {
                showWaitView(ON_BOTTOM_REFRESH);
                releaseListener.onReleased(ON_BOTTOM_REFRESH);
            }
            break;
        default:
            break;
        }
        
        // Reset after the callback so the next gesture starts disarmed.
        indicatorState = LISTENER_INIT_STATE;
    }
    
    /**
     * 更新界面显示
     * 
     * @return true 表示已拉回原来位置
     */
    private boolean updateIndicators(int offset)
    {
        // offset accumulates the signed drag of the gesture: positive pulled down, negative pulled
        // up. The result is true only when the total has crossed past zero against the current
        // state's direction. For example, in PULL_UP with a total of -20, a move of +25 gives 5
        // and returns true; a total of exactly 0 returns false.
        this.offset = this.offset + offset;
        boolean goon = false;
        if (Math.abs(this.offset) > 0)
        {
            // While state is still INIT, as on the first move of a pull, only the total changes,
            // since the caller sets state afterwards.
            switch (state)
            {
                case PULL_UP: // 手指上滑
                    goon = this.offset >= 0;
                    // Crossing twice the footer height arms the release once: text and arrow flip
                    // and indicatorState records it, and dropping back below reverses both. The
                    // indicatorState checks keep the arrow animation from restarting on every
                    // move.
                    if (Math.abs(this.offset) > Math.abs(bottomHeight * 2))
                    {
                        if (indicatorState == LISTENER_INIT_STATE)
                        {
                            bottomText.setText(releaseTextBottom);
                            bottomArrow.startAnimation(flipUpAnimation);
                            indicatorState = LISTENER_INIT_BOTTOM_STATE;
                        }
                    }
                    else
                    {
                        if (indicatorState == LISTENER_INIT_BOTTOM_STATE)
                        {
                            bottomText.setText(pullDownTextBottom);
                            bottomArrow.startAnimation(flipDownAnimation);
                            indicatorState = LISTENER_INIT_STATE;
                        }
                    }
                    break;
                // 手指下拉
                case PULL_DOWN:
                    goon = this.offset <= 0;
                    // Same rule for the header, against twice its height.
                    if (Math.abs(this.offset) > Math.abs(topHeight * 2))
                    {
                        if (indicatorState == LISTENER_INIT_STATE)
                        {
                            topText.setText(releaseText);
                            topArrow.startAnimation(flipUpAnimation);
                            indicatorState = LISTENER_INIT_TOP_STATE;
                        }
                    }
                    else
                    {
                        if (indicatorState == LISTENER_INIT_TOP_STATE)
                        {
                            topText.setText(pullDownText);
                            topArrow.startAnimation(flipDownAnimation);
                            indicatorState = LISTENER_INIT_STATE;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        return goon;
    }
    
    /**
     * 移动顶部布局
     */
    private void shiftTopLayouts(int offset)
    {
        // Slides everything down by offset; a negative value moves it back up. The content's
        // bottom margin mirrors its top so it keeps its full height while moving; the footer's
        // bottom margin falls by offset and the header's top margin rises by it. With a 40 px
        // header and footer and a 30 px pull: header top -40 + 30 = -10, content top 30 and bottom
        // -30, footer bottom -70.
        final RelativeLayout.LayoutParams contentParams =
            (RelativeLayout.LayoutParams)contentLayout.getLayoutParams();
        
        int newTopMargin = contentParams.topMargin + offset;
        contentParams.topMargin = newTopMargin;
        contentParams.bottomMargin = newTopMargin * -1;
        contentLayout.setLayoutParams(contentParams);
        
        final RelativeLayout.LayoutParams bottomParams =
            (RelativeLayout.LayoutParams)bottomFooterLayout.getLayoutParams();
        newTopMargin = bottomParams.bottomMargin - offset;
        bottomParams.bottomMargin = newTopMargin;
        bottomFooterLayout.setLayoutParams(bottomParams);
        
        final RelativeLayout.LayoutParams headerParams =
            (RelativeLayout.LayoutParams)topHeaderLayout.getLayoutParams();
        newTopMargin = headerParams.topMargin + offset;
        
        headerParams.topMargin = newTopMargin;
        headerParams.bottomMargin = newTopMargin * -1;
        topHeaderLayout.setLayoutParams(headerParams);
    }
    
    /**
     * 移动底部bottom布局
     */
    private void shiftBottomLayouts(int offset)
    {
        // Slides everything up by offset, which callers pass as the finger movement negated so an
        // upward drag is positive. Content and header get their bottom margin raised by offset and
        // their top margin set to its negative. The footer's bottom margin rises by offset,
        // bringing it up from below: -40 + 40 = 0 shows a 40 px footer fully.
        final RelativeLayout.LayoutParams contentParams =
            (RelativeLayout.LayoutParams)contentLayout.getLayoutParams();
        int bottomMargin = contentParams.bottomMargin + offset;
        contentParams.bottomMargin = bottomMargin;
        contentParams.topMargin = bottomMargin * -1;
        contentLayout.setLayoutParams(contentParams);
        
        final RelativeLayout.LayoutParams headerParams =
            (RelativeLayout.LayoutParams)topHeaderLayout.getLayoutParams();
        bottomMargin = headerParams.bottomMargin + offset;
        headerParams.bottomMargin = bottomMargin;
        headerParams.topMargin = bottomMargin * -1;
        topHeaderLayout.setLayoutParams(headerParams);
        
        final RelativeLayout.LayoutParams bottomParams =
            (RelativeLayout.LayoutParams)bottomFooterLayout.getLayoutParams();
        bottomParams.bottomMargin = bottomParams.bottomMargin + offset;
        bottomFooterLayout.setLayoutParams(bottomParams);
    }
    
    /**
     * 获取尺寸大小
     */
    private int dimenPixels(int resid)
    {
        return getContext().getResources().getDimensionPixelSize(resid);
    }
    
    /**
     * 初始化参数
     */
    private void init()
    {
        // The wait card from initWaitView is added after the header, footer and content, so it
        // draws over them.
        setBackgroundColor(Color.WHITE);
        initAnimations();
        initHeaderViews();
        initWaitView();
    }
    
    /**************************初始化View********************************/
    /**
     * 初始化动画
     */
    private void initAnimations()
    {
        flipUpAnimation =
            new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipUpAnimation.setInterpolator(new LinearInterpolator());
        flipUpAnimation.setDuration(100);
        flipUpAnimation.setFillAfter(true);
        flipDownAnimation =
            new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipDownAnimation.setInterpolator(new LinearInterpolator());
        flipDownAnimation.setDuration(100);
        flipDownAnimation.setFillAfter(true);
    }
    
    /**
     * 获取contentview
     * 
     * @return 布局内容
     */
    private View getContentView()
    {
        return contentView;
    }
    
    /**
     * 初始化header布局
     */
    private void initHeaderViews()
    {
        contentLayout = new LinearLayout(getContext());
        topHeaderLayout = new LinearLayout(getContext());
        bottomFooterLayout = new LinearLayout(getContext());
        
        contentLayout.setId(-190598463);
        // 设置布局
        RelativeLayout.LayoutParams params =
            new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        RelativeLayout.LayoutParams params2 =
            new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams paramsBottom =
            new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        
        params2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        paramsBottom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        
        // init custom layouts
        topHeaderLayout.setGravity(Gravity.CENTER);
        topHeaderLayout.setOrientation(LinearLayout.HORIZONTAL);
        topArrow = new ImageView(getContext());
        topArrow.setBackgroundResource(R.drawable.arrow_down);
        RelativeLayout.LayoutParams params3 =
            new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        topHeaderLayout.addView(topArrow, params3);
        topText = new TextView(getContext());
        topText.setText(pullDownText);
        topText.setTextColor(Color.BLACK);
        RelativeLayout.LayoutParams params4 =
            new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params4.leftMargin = dimenPixels(R.dimen.pullable_view_arrow_text_margin);
        topHeaderLayout.addView(topText, params4);
        
        // end custom layouts
        
        // init bottom custom layouts
        bottomFooterLayout.setGravity(Gravity.CENTER);
        bottomFooterLayout.setOrientation(LinearLayout.HORIZONTAL);
        bottomArrow = new ImageView(getContext());
        bottomArrow.setBackgroundResource(R.drawable.arrow_up);
        RelativeLayout.LayoutParams params5 =
            new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        bottomFooterLayout.addView(bottomArrow, params5);
        bottomText = new TextView(getContext());
        bottomText.setText(pullDownTextBottom);
        bottomText.setTextColor(Color.BLACK);
        RelativeLayout.LayoutParams params6 =
            new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params6.leftMargin = dimenPixels(R.dimen.pullable_view_arrow_text_margin);
        bottomFooterLayout.addView(bottomText, params6);
        
        // end bottom custom layouts
        
        // header布局全局变量margin控制顶部的距离
        measureChild(topHeaderLayout);
        // Measured by hand because no layout pass has run yet; the heights, negated, become the
        // margins that hide header and footer.
        measureChild(bottomFooterLayout);
        topHeight = topHeaderLayout.getMeasuredHeight() * (-1);
        bottomHeight = bottomFooterLayout.getMeasuredHeight() * (-1);
        params2.topMargin = topHeight;
        paramsBottom.bottomMargin = bottomHeight;
        
        addView(topHeaderLayout, params2);
        addView(bottomFooterLayout, paramsBottom);
        // Added last of the three, so the content draws over the header and footer where they
        // overlap.
        addView(contentLayout, params);
        setBackgroundColor(getResources().getColor(R.color.background_color));
    }
    
    /**
     * Builds the rounded wait card, a spinner beside a single-line white label, inset by the
     * padding dimension on both sides. It is top-aligned and stays hidden until showWaitView.
     */
    private void initWaitView()
    {
        waitLayout = new LinearLayout(getContext());
        waitLayout.setGravity(Gravity.CENTER);
        int padding = dimenPixels(R.dimen.pullable_view_wait_padding);
        waitLayout.setPadding(padding, padding, padding, padding);
        waitLayout.setBackgroundResource(R.drawable.coner_layout);
        LayoutParams params =
            new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = padding;
        params.rightMargin = padding;
        params.addRule(ALIGN_PARENT_TOP);
        params.addRule(CENTER_HORIZONTAL);
        addView(waitLayout, params);
        waitLayout.setVisibility(GONE);
        
        // init progressbar
        ProgressBar progressBar = new ProgressBar(getContext());
        int width = dimenPixels(R.dimen.pullable_view_wait_progress_width);
        int height = dimenPixels(R.dimen.pullable_view_wait_progress_height);
        LinearLayout.LayoutParams params2 =
            new LinearLayout.LayoutParams(width, height);
        waitLayout.addView(progressBar, params2);
        
        // init text
        waitText = new TextView(getContext());
        LinearLayout.LayoutParams params3 =
            new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        waitText.setTextColor(Color.WHITE);
        waitText.setSingleLine(true);
        params3.leftMargin = dimenPixels(R.dimen.pullable_view_wait_text_leftmargin);
        waitLayout.addView(waitText, params3);
        
    }
    
    /**
     * 展示刷新view
     */
    private void showWaitView(int refreshing)
    {
        // Locking here stops all touch handling until setINC(false). Fresh params are built so
        // only one of ALIGN_PARENT_TOP and ALIGN_PARENT_BOTTOM applies, placing the card at the
        // edge that was pulled.
        locked = true;
        int padding = dimenPixels(R.dimen.pullable_view_wait_padding);
        LayoutParams params =
            new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = padding;
        params.rightMargin = padding;
        waitLayout.setVisibility(View.VISIBLE);
        switch (refreshing)
        {
        case ON_TOP_REFRESH: // 松开刷新列表界面
            params.addRule(ALIGN_PARENT_TOP);
            waitText.setText(waitingText);
            break;
        case ON_BOTTOM_REFRESH://  松开加载刷新
            params.addRule(ALIGN_PARENT_BOTTOM);
            waitText.setText(waitingTextBottom);
            break;
        }
        waitLayout.setLayoutParams(params);
    }
    
    /**
     * 测量view
     * 
     * @param child view
     */
    private void measureChild(View child)
    {
        // Runs before the children have layout params, so the default of full width and wrapped
        // height is used. Width is measured unspecified, and height is exact only for a positive
        // fixed height, otherwise unspecified, so the result is the child's natural height.
        ViewGroup.LayoutParams p = child.getLayoutParams();
        
        if (p == null)
        {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        final int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        final int lpHeight = p.height;
        final int childHeightSpec;
        if (lpHeight > 0)
        {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        }
        else
        {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
        
    }
    
    /**
     * 测量当前尺寸
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // After RelativeLayout measures, the content view and its container are measured again
        // with this view's own specs, so their measured size is the full size offered to this
        // view.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (null != contentView)
            contentView.measure(widthMeasureSpec, heightMeasureSpec);
        contentLayout.measure(widthMeasureSpec, heightMeasureSpec);
    }
    
    /**
     * 事件分发
     * 
     * @param event 点击事件
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        // While locked, every event is consumed here and never reaches the children.
        if (locked)
            return locked; // 锁定此事件
            
        int thisY = (int)event.getY();
        switch (event.getAction())
        {
        case MotionEvent.ACTION_DOWN:
            // Only the start y is recorded; the event still goes on to the children below.
            lastY = thisY;
            break;
        case MotionEvent.ACTION_MOVE:
            // Each move uses the distance from the previous event, not from the down point.
            int offset = thisY - lastY;
            lastY = thisY;
            
            //下拉顶部松开刷新
            if (offset >= 0)
            {
                // Needs the view from setContentView. A pull down starts or continues only while
                // it reports the top can be pulled, and the event is then kept from the children.
                final PullableContent contentView = (PullableContent)getContentView();
                // 向下拉 && 状态不是上拉
                if ((state == INIT || state == PULL_DOWN) && contentView.canScrollTop())
                {
                    updateIndicators(offset);
                    shiftTopLayouts(offset); // 下拉
                    state = PULL_DOWN;// 状态设置为 下拉
                    return true;
                }
                else if (state == PULL_UP)
                {
                    // 请现在上拉状态，然后拉到原来位置
                    if (updateIndicators(offset))
                        return super.dispatchTouchEvent(event);
                    // Once updateIndicators reports the total has crossed zero, the event goes to
                    // the children and the layout stays put; until then the pulled-up layout is
                    // moved back down by this step.
                    shiftTopLayouts(offset);
                    return true;
                }
            }//上拉 底部松开加载
            else
            {
                // Mirror of the downward branch for upward moves, checking canScrollBottom.
                final PullableContent contentView = (PullableContent)getContentView();
                
                // 向上拉  && 状态不是下拉
                if ((state == INIT || state == PULL_UP) && contentView.canScrollBottom())
                {
                    updateIndicators(offset);
                    // offset is negative here, so it is negated to give shiftBottomLayouts a
                    // positive upward step.
                    shiftBottomLayouts(offset * (-1)); // 上拉
                    state = PULL_UP; // 状态设置为 上拉
                    
                    return true;
                }
                else if (state == PULL_DOWN)
                {
                    // 请现在下拉状态，然后拉到原来位置
                    if (updateIndicators(offset))
                        return super.dispatchTouchEvent(event);
                    // While the pulled-down total is still above zero, the layout is moved back up
                    // by this step; once it crosses zero, the event passes to the children
                    // instead.
                    shiftBottomLayouts(offset * (-1));
                    
                    return true;
                }
            }
            break;
        
        case MotionEvent.ACTION_UP:
            // The finger lifted: restore the layout, fire any armed refresh, and still pass the
            // event on.
            resetState();
            break;
        }
        
        // Events not claimed above reach the children, but this view reports every event as
        // handled.
        super.dispatchTouchEvent(event);
        return true;
    }
    
    /**
     * 获取刷新监听
     * 
     * @return 刷新监听
     */
    public ReleaseListener getOnReleasedToListener()
    {
        return releaseListener;
    }
    
    /**
     * 设置contentView
     * 
     * @param contentView 内容布局
     */
    public void setContentView(View contentView)
    {
        // A null view or one that does not implement PullableContent is ignored without notice.
        // Each accepted call adds another child to the container and replaces the stored
        // reference.
        if (contentView == null)
        {
            return;
        }
        if (contentView instanceof PullableContent)
        {
            this.contentView = contentView;
            
            // 设置布局
            RelativeLayout.LayoutParams contentViewParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            contentLayout.addView(this.contentView, contentViewParams);
            this.invalidate();
        }
    }
    
    /**
     * 是否锁定button
     * 
     * @param flag 锁定状态
     *            true为锁定
     */
    public void setINC(boolean flag)
    {
        // true makes dispatchTouchEvent consume every event. showWaitView also sets this when a
        // refresh starts. Unlocking also hides the wait view.
        this.locked = flag;
        if (!flag)
            waitLayout.setVisibility(View.GONE);
    }
    
    /**
     * 设置刷新监听
     * 
     * @param listener 刷新监听
     */
    public void setOnReleasedToListener(ReleaseListener listener)
    {
        this.releaseListener = listener;
    }
    
    /**
     * Queried on every move; a pull in either direction starts only while the matching method
     * returns true.
     */
    public interface PullableContent
    {
        /**
         * 是否可以下拉 true为可以
         * 
         * @return true 下拉
         */
        boolean canScrollTop();
        
        /**
         * 是否可以上拉 true为可以
         * 
         * @return true 上拉
         */
        boolean canScrollBottom();
        
    }
    
    /**
     * onReleased receives ON_TOP_REFRESH (92) or ON_BOTTOM_REFRESH (94), after the wait card is
     * shown and touch is locked.
     */
    public interface ReleaseListener
    {
        /**
         * 监听回掉
         */
        void onReleased(int what);
    }
}
