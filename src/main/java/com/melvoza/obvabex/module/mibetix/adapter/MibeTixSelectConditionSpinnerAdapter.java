/*
 * Supplies a spinner with a fixed set of four filter labels, created in the constructor. The
 * closed spinner and the drop-down list each build plain centred text views. In the drop-down, the
 * entry at selectedIndex is drawn in a highlight colour.
 */
package com.melvoza.obvabex.module.mibetix.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvoza.obvabex.utils.ui.DensityUtil;
import com.melvoza.obvabex.widget.FontTextView;

public class MibeTixSelectConditionSpinnerAdapter extends BaseAdapter {
    private String[] items = null;
    /**
     * Nothing in this class changes it, so the first entry stays the highlighted one.
     */
    private int selectedIndex = 0;
    private Context context;

    public MibeTixSelectConditionSpinnerAdapter(Context context) {
        this.context = context;
        items = new String[]{"账户", "标签", "消费", "转账"};
    }

    @Override
    public String getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The base class builds a drop-down row by calling getView, which returns a FontTextView;
        // that is why the cast holds. The null branch runs only if that call returns nothing.
        TextView tv = (FontTextView) super.getDropDownView(position, convertView, parent);
        if (tv == null) {
            tv = new FontTextView(context);
            tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(12);
            tv.setHeight(DensityUtil.dip2px(context, 50));
            int padding = DensityUtil.dip2px(context, 11);
            tv.setPadding(0, padding, 0, padding);
            tv.setText(items[position]);
        }
        // The colour is set on every call, including for reused views, so a recycled row never
        // keeps an earlier highlight.
        if (position == selectedIndex) {
            tv.setTextColor(Color.parseColor("#7CB3F1"));
        } else {
            tv.setTextColor(Color.parseColor("#333333"));
        }
        return tv;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call creates a new view.
        TextView tv = new FontTextView(context);
        tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(12);
        tv.setTextColor(Color.parseColor("#919191"));
        tv.setHeight(DensityUtil.dip2px(context, 50));
        int padding = DensityUtil.dip2px(context, 11);
        tv.setPadding(0, padding, 0, padding);
        tv.setText(items[position]);
        return tv;
    }

}
