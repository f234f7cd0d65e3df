package com.melvoza.obvabex.module.notes.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import tagging.TagGroup;
import tags.TagSection;

/**
 * The tag picker's bottom bar: one button a group; tapping one turns to its page.
 */
public class EmoticonsToolBarView extends LinearLayout {

    public interface OnToolBarItemClickListener {
        void onItemClick(int position);
    }

    private OnToolBarItemClickListener listener;

    public EmoticonsToolBarView(Context context) {
        this(context, null);
    }

    public EmoticonsToolBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setBuilder(TagSection section) {
        removeAllViews();
        if (section == null || section.config == null) {
            return;
        }
        int i = 0;
        for (TagGroup group : section.config.getGroups()) {
            final int position = i++;
            TextView button = new TextView(getContext());
            button.setGravity(Gravity.CENTER);
            button.setPadding(0, 24, 0, 24);
            button.setText(group.getName());
            button.setOnClickListener(v -> {
                setToolBtnSelect(position);
                if (listener != null) {
                    listener.onItemClick(position);
                }
            });
            addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        setToolBtnSelect(0);
    }

    public void setToolBtnSelect(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView button = (TextView) getChildAt(i);
            button.setTextColor(i == position ? Color.parseColor("#1e88e5") : Color.parseColor("#666666"));
        }
    }

    public void setOnToolBarItemClickListener(OnToolBarItemClickListener listener) {
        this.listener = listener;
    }
}
