package com.melvoza.obvabex.module.diary.ui.version2.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A diary book's cover page over the reader's first diary: the cover picture with the book's name
 * and word count. A tap turns the cover away (the first diary shows) and toggles the book area; a
 * long press hides the book area; stepping back from the first diary (showPreviousPage) brings the
 * cover back.
 */
public class DiaryCoverPageView extends FrameLayout {

    public interface PageCallback {
        void onCoverPageTap();

        void onBookAreaToggle();

        void onBookAreaHide();
    }

    private final ImageView coverView;
    private final TextView nameView;
    private final TextView wordsView;
    private PageCallback callback;

    public DiaryCoverPageView(Context context) {
        this(context, null);
    }

    public DiaryCoverPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        coverView = new ImageView(context);
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        coverView.setBackgroundColor(Color.parseColor("#8D6E63"));
        addView(coverView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        nameView = new TextView(context);
        nameView.setTextColor(Color.WHITE);
        nameView.setTextSize(22);
        wordsView = new TextView(context);
        wordsView.setTextColor(Color.WHITE);
        texts.addView(nameView);
        texts.addView(wordsView);
        addView(texts, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(v -> {
            setVisibility(INVISIBLE);
            if (callback != null) {
                callback.onCoverPageTap();
                callback.onBookAreaToggle();
            }
        });
        setOnLongClickListener(v -> {
            if (callback != null) {
                callback.onBookAreaHide();
            }
            return true;
        });
    }

    public void setOnDiaryCoverPageCallBack(PageCallback callback) {
        this.callback = callback;
    }

    /** Shows the cover picture at path (a missing file leaves the plain cover colour). */
    public void setCover(String path, String name, String words) {
        coverView.setImageBitmap(path == null ? null : BitmapFactory.decodeFile(path));
        nameView.setText(name);
        wordsView.setText(words);
    }

    /** Back from the book's first diary: the cover shows again. */
    public void showPreviousPage() {
        setVisibility(VISIBLE);
        setClickable(true);
    }
}
