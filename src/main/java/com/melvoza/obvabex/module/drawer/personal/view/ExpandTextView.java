/*
 * Text view that shows long text folded to a set number of lines, ending in an ellipsis and a
 * tappable " 查看更多↓" hint, and toggles to the full text with a "  ←收起" hint. setCloseText stores
 * the full text and waits for one layout pass; only when the laid-out text exceeds
 * collapsedLineCount lines does it build the folded text and switch to it. The two hint spans,
 * built once in the constructor, flip between showFullText and showCollapsedText and change the
 * line limit through super.setMaxLines, so only callers of setMaxLines change the folding
 * threshold.
 */
package com.melvoza.obvabex.module.drawer.personal.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import app.ui2.SpanUtils;

import rx.functions.Action1;

public class ExpandTextView extends AppCompatTextView {
    /***显示多少行时折叠*/
    private int collapsedLineCount = 4;
    /***折叠时，显示在末端的span*/
    private SpannableString expandSpan = null;
    /***展开全文末端的span*/
    private SpannableString collapseSpan = null;
    private String expandHint = " 查看更多↓";
    private String collapseHint = "  ←收起";

    private Action1<Object> expandListener;
    /***折叠时内容*/
    SpannableStringBuilder closeText;
    /***展开时内容*/
    private SpannableStringBuilder openText;

    public ExpandTextView(Context context) {
        this(context, null);
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initExpandSpan();
        initCollapseSpan();
    }

    /***初始化*/
    private void initExpandSpan() {
        expandSpan = new SpannableString(expandHint);
        ClickListenerSpan listenerSpan = new ClickListenerSpan(getContext(), new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expandListener != null) {
                    expandListener.call(null);
                }
                // Calling super bypasses the override below, so lifting the limit leaves
                // collapsedLineCount unchanged.
                ExpandTextView.super.setMaxLines(Integer.MAX_VALUE);
                showFullText();
            }
        });
        expandSpan.setSpan(listenerSpan, 0, expandHint.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    private void initCollapseSpan() {
        collapseSpan = new SpannableString(collapseHint);
        ClickListenerSpan listenerSpan = new ClickListenerSpan(getContext(), new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expandListener != null) {
                    expandListener.call(null);
                }
                // One line more than the threshold because the folded text ends with "...\n" and
                // the hint sits on its own line; with 4 this gives four text lines plus the hint
                // line, a limit of 5.
                ExpandTextView.super.setMaxLines(collapsedLineCount + 1);
                showCollapsedText();
            }
        });
        collapseSpan.setSpan(listenerSpan, 0, collapseHint.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    /**
     * Rebuilds closeText from the current layout by copying the first collapsedLineCount lines as
     * they were wrapped; it needs a layout with at least that many lines, which setCloseText
     * checks before calling it.
     */
    public void buildCollapsedText() {
        Layout layout = getLayout();
        CharSequence text = getText();
        SpanUtils.SpanBuilder spanBuilder = SpanUtils.newBuilder("", getContext());
        int startIndex = 0;
        for (int lineNo = 0; lineNo < collapsedLineCount; lineNo++) {
            int endIndex = layout.getLineEnd(lineNo);
            CharSequence lineText = text.subSequence(startIndex, endIndex);
            float textWidth = layout.getLineWidth(lineNo);
            // 最后一行去掉末尾字符，后面接省略号
            if (lineNo == collapsedLineCount - 1) {
                // Drops at least the last character, then keeps shortening until the kept part
                // plus "..." fits the layout width; e.g. with a 20-pixel ellipsis and a 310-pixel
                // width, the kept part shrinks to at most 290 pixels.
                int cut = lineText.length() - 1;
                float ellipsisWidth = getPaint().measureText("...");
                while (cut > 0 && getPaint().measureText(lineText, 0, cut) + ellipsisWidth > layout.getWidth()) {
                    cut--;
                }
                lineText = lineText.subSequence(0, cut);
            }
            spanBuilder.append(lineText);

            startIndex = endIndex;
        }
        spanBuilder.append("...\n");
        closeText = spanBuilder.build();
    }

    /***显示展开的内容*/
    public void showFullText() {
        setText(openText);
        append(collapseSpan);
        // LinkMovementMethod passes touches on to the ClickableSpan in the appended hint.
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    /***显示折叠的内容*/
    public void showCollapsedText() {
        setText(closeText);
        append(expandSpan);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    /*** 设置内容，超过行数时折叠显示*/
    public void setCloseText(SpannableStringBuilder value) {
        // Registered before setText so it sees the layout pass caused by the new text; it removes
        // itself first, so it runs once per call.
        this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ExpandTextView.this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // Text that fits within the threshold stays as it was set, with no hint.
                if (ExpandTextView.this.getLineCount() <= collapsedLineCount) {
                    return;
                }
                buildCollapsedText();
                ExpandTextView.super.setMaxLines(collapsedLineCount + 1);
                showCollapsedText();
            }
        });
        openText = value;
        setText(value);
    }

    @Override
    public void setMaxLines(int maxlines) {
        // Any caller's limit also becomes the folding threshold, which is why code inside this
        // class uses super.setMaxLines instead.
        collapsedLineCount = maxlines;
        super.setMaxLines(collapsedLineCount);
    }
}
