package com.melvoza.obvabex.module.diary.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * A document-type filter chip (word, text, xls, pdf, ppt, zip): a rounded label that shows its
 * selected state, which the document lists toggle on a tap.
 */
public class CustomDocumentLayout extends AppCompatTextView {

    public CustomDocumentLayout(Context context) {
        this(context, null);
    }

    public CustomDocumentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_selected}, chip(Color.parseColor("#7CB3F1"), density));
        background.addState(new int[]{}, chip(Color.parseColor("#EDEDED"), density));
        setBackground(background);
        setGravity(Gravity.CENTER);
        int padding = Math.round(8 * density);
        setPadding(padding, padding / 2, padding, padding / 2);
        setClickable(true);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        setTextColor(selected ? Color.WHITE : Color.DKGRAY);
    }

    private static GradientDrawable chip(int color, float density) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(12 * density);
        return drawable;
    }
}
