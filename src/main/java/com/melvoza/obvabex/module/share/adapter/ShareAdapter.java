/*
 * Feeds a list or grid widget six share-target cells, each with an icon and a title taken by
 * position from two parallel arrays, and reuses a recycled cell view whenever the widget offers
 * one.
 */
package com.melvoza.obvabex.module.share.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoza.obvabex.R;

public class ShareAdapter extends BaseAdapter {
    private LayoutInflater inflater;

    /**
     * Parallel to icons: the same index gives the title and icon of one cell, and getCount uses
     * this array's length.
     */
    private static String[] titles = new String[]{"微信好友", "朋友圈", "QQ", "微博", "复制链接", "更多"};
    private int[] icons = new int[]{R.drawable.wechat_selector, R.drawable.wechatmoments_selector, R.drawable.qq_selector,
                                    R.drawable.sinaweibo_selector, R.drawable.copy_selector, R.drawable.sharemore_selector};

    public ShareAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A view is inflated only when no recycled one is offered, so every cell after the
            // first screenful reuses an existing view.
            convertView = inflater.inflate(R.layout.share_item, null);
        }
        ImageView imageView = convertView.findViewById(R.id.share_icon);
        TextView textView = convertView.findViewById(R.id.share_title);

        // Both lookups use the adapter position directly, so position must stay below the length
        // of both arrays.
        imageView.setImageResource(icons[position]);
        textView.setText(titles[position]);

        return convertView;
    }

}
