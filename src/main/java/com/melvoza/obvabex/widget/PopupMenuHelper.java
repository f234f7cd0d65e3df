package com.melvoza.obvabex.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import app.display.DisplayUtils;

/**
 * A drop-down menu under an anchor view: one row an item (icon and title); a tap closes the menu
 * and runs the item's listener.
 */
public class PopupMenuHelper {

    public interface OnItemClickListener {
        void onClick();
    }

    public static class Item {
        final int iconRes;
        final String title;
        final OnItemClickListener listener;

        public Item(int iconRes, String title, OnItemClickListener listener) {
            this.iconRes = iconRes;
            this.title = title;
            this.listener = listener;
        }
    }

    private final PopupWindow window;
    private final View anchor;

    private PopupMenuHelper(Context context, View anchor, List<Item> items) {
        this.anchor = anchor;
        int padding = DisplayUtils.dpToPxWithContext(context, 12);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        window = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setOutsideTouchable(true);
        for (final Item item : items) {
            TextView row = new TextView(context);
            row.setText(item.title);
            row.setTextColor(Color.parseColor("#333333"));
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setCompoundDrawablesWithIntrinsicBounds(item.iconRes, 0, 0, 0);
            row.setCompoundDrawablePadding(padding);
            row.setPadding(padding, padding, padding * 2, padding);
            row.setOnClickListener(v -> {
                window.dismiss();
                if (item.listener != null) {
                    item.listener.onClick();
                }
            });
            list.addView(row);
        }
    }

    public static PopupMenuHelper create(Context context, View anchor, List<Item> items) {
        return new PopupMenuHelper(context, anchor, items);
    }

    public void show() {
        window.showAsDropDown(anchor);
    }

    public void dismiss() {
        window.dismiss();
    }
}
