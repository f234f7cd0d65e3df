/*
 * Shows a vertical stack of overlapping, tinted labels from which the user picks one. setTexts
 * builds a FilterItem for each string, and rebuildViews turns each item into a narrow text view
 * tagged with its index. A click reads that tag in onItemClick, notifies the listener, and then
 * updateSelection restyles every existing child in place. Children must therefore stay in the same
 * order and count as items.
 */
package com.melvoza.obvabex.widget;

import app.util.CollectionUtils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.melvoza.obvabex.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.display.DisplayUtils;
import app.ui2.StringUtils;

public final class FilterMarkLayout extends LinearLayout {
    /**
     * Index of the selected item, or -1 when none is set; onItemClick compares against it to skip
     * restyling on a repeat click.
     */
    private int selectedPosition = -1;
    private List<FilterItem> items = new ArrayList<>();
    private OnFilterItemListener listener;

    public FilterMarkLayout(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
    }

    public FilterMarkLayout(Context context, AttributeSet attr) {
        super(context, attr);
        setOrientation(LinearLayout.VERTICAL);
    }

    public FilterMarkLayout(Context context, AttributeSet attr, int pos) {
        super(context, attr, pos);
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Empties the layout and, when there are items, adds one text view per item. Negative top
     * margins (-6.5dp on the first, -20dp on the rest) pull each label up over the previous one,
     * and a -6.5dp bottom margin trims the end of the last label.
     */
    private void rebuildViews() {
        if (CollectionUtils.isNotEmpty(items)) {
            removeAllViews();
            for (int i = 0; i < items.size(); i++) {
                FilterItem item = items.get(i);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
                );
                AppCompatTextView v = new AppCompatTextView(getContext());
                v.setOnClickListener(this::onItemClick);
                // onItemClick and updateSelection read this index back, so it must equal the
                // child's position in the layout.
                v.setTag(i);
                v.setText(item.text);
                v.setTextSize(10f);
                v.setGravity(Gravity.CENTER);
                // A width of one em keeps the label narrow; setTexts has already put each word on
                // its own line.
                v.setEms(1);
                v.setBackgroundResource(R.drawable.ic_right_simple);
                if (item.selected) {
                    v.setTextColor(item.selectedTextColor);
                    // The selected label rises above all others: with 3 items it gets z 4, while
                    // unselected labels get 2, 1, 0 by index.
                    ViewCompat.setTranslationZ(v, items.size() + 1);
                    ViewCompat.setBackgroundTintList(v, ColorStateList.valueOf(item.selectedBackgroundColor));
                } else {
                    v.setTextColor(item.textColor);
                    ViewCompat.setBackgroundTintList(v, ColorStateList.valueOf(item.backgroundColor));
                    // Unselected labels step down by index, so earlier labels sit over later ones
                    // where the negative margins make them overlap.
                    ViewCompat.setTranslationZ(v, items.size() - 1 - i);
                }
                if (i == 0) {
                    layoutParams.topMargin = DisplayUtils.dpToPx(getContext(), -6.5F);
                } else {
                    layoutParams.topMargin = DisplayUtils.dpToPx(getContext(), -20F);
                }
                if (i == items.size() - 1) {
                    layoutParams.bottomMargin = DisplayUtils.dpToPx(getContext(), -6.5F);
                }
                addView(v, layoutParams);
            }
        } else {
            removeAllViews();
        }
    }

    /**
     * Restyles existing children without rebuilding them, using the same colors and z rules as
     * rebuildViews. Item i is paired with child i, so items and children must have the same length
     * and order or the cast and lookup fail.
     */
    private void updateSelection(View view) {
        int clickPos = (int) view.getTag();
        for (int pos = 0; pos < items.size(); pos++) {
            FilterItem item = items.get(pos);
            AppCompatTextView v = (AppCompatTextView) getChildAt(pos);
            if (clickPos == pos) {
                item.selected = true;
                v.setTextColor(item.selectedTextColor);
                ViewCompat.setTranslationZ(v, items.size() + 1);
                ViewCompat.setBackgroundTintList(v, ColorStateList.valueOf(item.selectedBackgroundColor));
            } else {
                item.selected = false;
                v.setTextColor(item.textColor);
                ViewCompat.setBackgroundTintList(v, ColorStateList.valueOf(item.backgroundColor));
                ViewCompat.setTranslationZ(v, items.size() - 1 - pos);
            }
        }
    }

    /**
     * Clicking the already-selected label still reports it to the listener but leaves the styles
     * untouched. A new label is recorded, reported and then restyled, so the listener fires before
     * the views change.
     */
    public void onItemClick(View view) {
        int clickPos = (int) view.getTag();
        if (clickPos == selectedPosition) {
            if (Objects.nonNull(listener)) {
                listener.onItemSelected(clickPos);
            }
            return;
        }
        selectedPosition = clickPos;
        if (Objects.nonNull(listener)) {
            listener.onItemSelected(clickPos);
        }
        updateSelection(view);
    }

    /**
     * Replaces all items with freshly colored ones and rebuilds the views. If selected is -1 or
     * out of range, no label is marked. The words of each text are joined by newlines so they read
     * top to bottom.
     */
    public void setTexts(String[] texts, int selected) {
        selectedPosition = selected;
        items.clear();
        for (int i = 0; i < texts.length; i++) {
            FilterItem item = new FilterItem();
            if (selected == i) {
                item.selected = true;
            }
            item.setText(StringUtils.join(StringUtils.splitWords(texts[i]), "\n"));
            item.setSelectedTextColor(Color.parseColor("#848484"));
            item.setTextColor(Color.WHITE);
            item.setSelectedBackgroundColor(Color.parseColor("#fafafa"));
            // even - #848484, odd - #999999
            item.setBackgroundColor(Color.parseColor(i % 2 == 0 ? "#848484" : "#999999"));
            items.add(item);
        }
        rebuildViews();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Swaps in the given list as is, without rebuilding children; a later setTexts clears and
     * refills that same list object.
     */
    public void setItems(List<FilterItem> items) {
        this.items = items;
    }

    public void setOnFilterItemListener(OnFilterItemListener listener) {
        this.listener = listener;
    }

    public interface OnFilterItemListener {
        void onItemSelected(int pos);
    }

    /**
     * Holds one label's text, its selected flag, and its text and background colors for both
     * states; the enclosing layout reads these private fields directly.
     */
    public static class FilterItem {
        private boolean selected = false;
        private int selectedTextColor = Color.BLACK;
        private int textColor = Color.WHITE;
        private int selectedBackgroundColor = Color.WHITE;
        private int backgroundColor = Color.BLACK;
        private String text = "";

        public FilterItem() {

        }

        public void setText(String text) {
            this.text = text;
        }

        public void setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

        public void setSelectedBackgroundColor(int selectedBackgroundColor) {
            this.selectedBackgroundColor = selectedBackgroundColor;
        }

        public void setSelectedTextColor(int selectedTextColor) {
            this.selectedTextColor = selectedTextColor;
        }

        public void setTextColor(int textColor) {
            this.textColor = textColor;
        }
    }
}
