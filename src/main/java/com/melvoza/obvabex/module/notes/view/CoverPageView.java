package com.melvoza.obvabex.module.notes.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The notebook's cover page shown over the first note of a notebook: the cover picture with the
 * notebook's name. A tap turns the page (the cover hides).
 */
public class CoverPageView extends FrameLayout {
    private final ImageView coverImage;
    private final TextView nameText;

    public CoverPageView(Context context) {
        this(context, null);
    }

    public CoverPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.parseColor("#f3efe6"));
        coverImage = new ImageView(context);
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(coverImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        nameText = new TextView(context);
        nameText.setTextColor(Color.parseColor("#333333"));
        nameText.setTextSize(22);
        addView(nameText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(v -> setVisibility(GONE));
    }

    /** Shows the picture at [path] (when given) and the notebook's [name]. */
    public void showCover(String path, String name) {
        if (!TextUtils.isEmpty(path)) {
            coverImage.setImageBitmap(BitmapFactory.decodeFile(path));
        }
        nameText.setText(name);
    }
}
