/*
 * Builds a favorite-list item showing a voice button beside a one-line text, with an overflow text
 * view below it that shows whatever the one-line text cuts off. initViews creates the view tree.
 * setItem and updateContent size it from the item and restore the collapsed state. refreshText
 * reads the laid-out single line, moves the unseen remainder into the second view, switches the
 * height to wrap content and, for voice items, asks the listener to play. Taps on the button also
 * go to the listener with the item's file name.
 */
package com.melvoza.obvabex.module.myfavorite.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.myfavorite.model.FavoriteContentItem;
import com.melvoza.obvabex.widget.FontTextView;

public class FavoriteItemVoice extends FavoriteItemView {

    public interface VoicePlayListener
    {
        void onPlay(String voicePath);
    }

    /**
     * Static, so every instance shares it, and each initViews call overwrites it.
     */
    private static int btnSizePx;
    private int extraMargin;
    private int margin2;

    private VoicePlayListener playListener;
    private FrameLayout root;
    private LinearLayout column;
    private LinearLayout row;
    private TextView textView;
    private TextView subTextView;
    private ImageView voiceButton;

    private LinearLayout.LayoutParams buttonParams;
    private FrameLayout.LayoutParams rootParams;
    private int btnSize2;

    public FavoriteItemVoice(Context context) {
        super(context);
    }

    public FavoriteItemVoice(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FavoriteItemVoice(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FavoriteItemVoice(Context context, boolean flag) {
        super(context, flag);
    }

    // Concatenates the text of all laid-out lines of the single-line text view
    private String getShowText()
    {
        // Requires textView to have been laid out already, since getLayout returns null before
        // layout.
        Layout layout = textView.getLayout();
        int lineCount = textView.getLayout().getLineCount();
        String text = layout.getText().toString();
        String show = "";
        for (int i = 0; i < lineCount - 1; i++) {
            int lineStart = layout.getLineStart(i);
            int lineEnd = layout.getLineEnd(i);
            String line = text.substring(lineStart, lineEnd);
            show += line;
        }
        // The last line is read outside the loop so it is always appended, even when lineCount is
        // 1.
        int lineStart = layout.getLineStart(lineCount - 1);
        int lineEnd = layout.getLineEnd(lineCount - 1);
        String line = text.substring(lineStart, lineEnd);
        show += line;
        return show;
    }

    private void initRoot() {
        root = new FrameLayout(getContext());
        root.setBackgroundResource(R.drawable.ic_voice_background_blue);

        // Column stacks the row (button and text) above the overflow text view that initTextViews
        // adds later.
        column = new LinearLayout(getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        column.setVerticalGravity(Gravity.CENTER_VERTICAL);
        column.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);

        // Replaces the parent's itemParams, so the size set in setItem and updateContent applies
        // to root.
        itemParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        rootParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // margin2 must already be set by initViews before this runs, or the margins are zero.
        rootParams.leftMargin = rootParams.rightMargin = margin2;
        rootParams.topMargin = rootParams.bottomMargin = margin2;

        row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setVerticalGravity(Gravity.CENTER_VERTICAL);
        column.addView(row);

        root.addView(column, rootParams);

        this.addContent(root);
    }

    private void initTextViews() {
        textView = new FontTextView(getContext());
        textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        textView.setLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setMinLines(1);
        textView.setMaxLines(1);
        textView.setMinEms(5);
        textView.setMaxEms(8);

        subTextView = new FontTextView(getContext());
        subTextView.setVisibility(View.GONE);
        subTextView.setGravity(Gravity.TOP | Gravity.START);
        subTextView.setLines(1);
        subTextView.setMaxLines(100);
        subTextView.setMinEms(5);
        subTextView.setMaxEms(8);

        // Added after the button, so the text sits to the right of the voice button in the row.
        row.addView(textView);
        // Added to the column after the row, so the overflow text appears under the row.
        column.addView(subTextView);
    }

    private void initVoiceButton() {
        // The button is a square btnSize2 by btnSize2 pixels.
        btnSize2 = getResources().getDimensionPixelSize(R.dimen.default_item_voice_btn_size);
        voiceButton = new ImageView(getContext());
        voiceButton.setBackgroundResource(R.drawable.ic_action_voice);
        buttonParams = new LinearLayout.LayoutParams(btnSize2, btnSize2);

        row.addView(voiceButton, buttonParams);

        voiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The file name is read at click time, so it follows whatever item is current.
                if (FavoriteItemVoice.this.playListener != null)
                {
                    FavoriteItemVoice.this.playListener.onPlay(getFavoriteContentItem().fileName);
                }
            }
        });
    }

    @Override
    public void updateContent() {
        super.updateContent();
        setText(item.text);
        // Undoes the expanded state from refreshText: hides the overflow, restores the fixed
        // height and the plain bottom margin.
        subTextView.setVisibility(View.GONE);
        // For example, an item height of 40 and a density of 3 give a 120 px tall item.
        itemParams.height = (int) (item.height * density);
        rootParams.bottomMargin = margin2;
        column.setLayoutParams(rootParams);
        root.setLayoutParams(itemParams);
    }

    @Override
    public void refreshText() {
        super.refreshText();
        // The ellipsis character is stripped so that show matches the raw item text.
        String show = getShowText().replace("…","");
        // Only the first occurrence of show is removed.
        int showIndex = item.text.indexOf(show);
        // For example, item.text "HelloWorldAgain" with show "HelloWor" gives remainText
        // "ldAgain". If show is not found, the whole text counts as remaining.
        String remainText = showIndex >= 0 ? item.text.substring(0, showIndex) + item.text.substring(showIndex + show.length()) : item.text;
        if (!TextUtils.isEmpty(remainText))
        {
            // The visible part replaces the ellipsized text, so the first line no longer ends in
            // "…".
            textView.setText(show);
            subTextView.setVisibility(View.VISIBLE);
            subTextView.setText(remainText);
            // With overflow present the item height wraps its content instead of using the fixed
            // item.height.
            itemParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            rootParams.bottomMargin = margin2 + extraMargin;
            column.setLayoutParams(rootParams);
            root.setLayoutParams(itemParams);

            // For voice items, overflow triggers playback through the listener, when one is set.
            if (item.type.equals("voice") && this.playListener != null)
            {
                this.playListener.onPlay(this.getFavoriteContentItem().fileName);
            }
        }
    }

    @Override
    public int getParamsHeight() {
        return super.getParamsHeight();
    }

    @Override
    protected void refreshLayout() {
        super.refreshLayout();
    }

    @Override
    public void setItem(FavoriteContentItem content) {
        // The fixed size applies only when both width and height are positive. Otherwise
        // itemParams keeps its earlier size.
        if (content.width > 0 && content.height > 0) {
            int density = this.density;
            itemParams.width = (int) (content.width * density);
            itemParams.height = (int) (content.height * density);
            root.setLayoutParams(itemParams);
        }
        super.setItem(content);
        setText(content.text);
        setTextColor(content.color);

        textView.setTextSize(content.fontSize);
        // Both text views use the same font size, so the overflow continues the first line
        // seamlessly.
        subTextView.setTextSize(content.fontSize);
    }

    @Override
    protected void initViews() {
        btnSizePx = getResources().getDimensionPixelOffset(R.dimen.default_item_btn_size);
        // For example, btnSizePx 48 with scale 2 gives a margin2 of 24.
        margin2 = (int) (btnSizePx / scale);

        // Order matters: initRoot creates the row and column that the button and text views are
        // added to.
        initRoot();
        initVoiceButton();
        initTextViews();
    }

    public void setOnVoicePlayListener(VoicePlayListener playListener)
    {
        this.playListener = playListener;
    }

    @Override
    public void setSkin(String skinName) {
        super.setSkin(skinName);

        if (!TextUtils.isEmpty(skinName)) {
            // The drawable is looked up by name, so skin "red" asks for "ic_voice_background_red".
            // getIdentifier returns 0 when no such drawable exists, and the blue background is
            // then used.
            final int backgroundId = getResources().getIdentifier(String.format("ic_voice_background_%s", skinName), "drawable", getContext().getPackageName());
            if (backgroundId > 0)
                root.setBackgroundResource(backgroundId);
            else
                root.setBackgroundResource(R.drawable.ic_voice_background_blue);
        } else {
            root.setBackgroundResource(R.drawable.ic_voice_background_blue);
        }
    }

    public void setText(CharSequence text) {
        // Null or empty text is ignored, keeping the previous text.
        if (!TextUtils.isEmpty(text))
        {
            textView.setText(text);
        }
    }
    public void setTextColor(String colorString) {
        // Color.parseColor throws IllegalArgumentException for strings it cannot parse.
        textView.setTextColor(Color.parseColor(colorString));
        subTextView.setTextColor(Color.parseColor(colorString));
    }
    public void setTextColor(@ColorInt int color) {
        textView.setTextColor(color);
        subTextView.setTextColor(color);
    }
}
