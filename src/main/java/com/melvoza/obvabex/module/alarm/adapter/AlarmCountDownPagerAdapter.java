/*
 * Splits a list of count-down items into ViewPager pages of up to two items each, and each page is
 * a RecyclerView grid backed by a CommonAddressSyncFinisher. setItems copies the items, rebuilds
 * every page view at once and notifies the pager; instantiateItem and destroyItem only attach and
 * detach those prebuilt views. The click listener is handed to each page adapter during the
 * rebuild, so setListener must come before setItems for the pages to receive it. bindViewPager
 * attaches this adapter and keeps the pager so that a rebuild can clear its children.
 */
package com.melvoza.obvabex.module.alarm.adapter;

import adapters.CommonAddressSyncFinisher;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import entity.CountDownItem;

import java.util.ArrayList;
import java.util.List;

import app.ui.OnItemClickListener;

import app.display.DisplayUtils;

public class AlarmCountDownPagerAdapter extends PagerAdapter {

    /**
     * Prebuilt page views, indexed by pager position; this stays null until the first setItems,
     * and getCount reports that as zero pages.
     */
    private List<View> pageViews;
    private List<CountDownItem> items = new ArrayList<>();
    private OnItemClickListener<CountDownItem> listener;
    private ViewPager pager;
    private Context context;

    public AlarmCountDownPagerAdapter(Context context) {
        this.context = context;
    }

    private void rebuildPages() {
        if (pager != null)
            pager.removeAllViews();
        // Two items per page, rounded up: 5 items give ceil(2.5) = 3 pages, and an empty list
        // gives no pages at all.
        int pageSize = (int) Math.ceil(items.size() * 1.0 / 2);
        List<View> view_list = new ArrayList<>();
        for (int i = 0; i < pageSize; i++) {
            RecyclerView rcv = new RecyclerView(context);
            rcv.setOverScrollMode(View.OVER_SCROLL_NEVER);
            rcv.setNestedScrollingEnabled(false);
            rcv.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ));
            // 本页条目数为奇数时单列显示
            int cols = items.size() > (i + 1) * 2 ? 2 : (items.size() - i * pageSize);
            // An even count lays the page out in two columns, an odd count in one.
            int span = cols % 2 == 0 ? 2 : 1;
            rcv.setLayoutManager(new GridLayoutManager(context, span));
            rcv.addItemDecoration(new RecyclerView.ItemDecoration() {
                int edgeSpacing = DisplayUtils.dp2px(context, 5.0F);//dp
                // Fixed width used only when a page's adapter holds more than two items, a little
                // under half the screen: on a 1080 px wide screen, 1080 / 2.2 rounds to 491.
                int itemWidth = Math.round(DisplayUtils.getScreenWidth(context) / 2.2F);

                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    int position = parent.getChildAdapterPosition(view);
                    int totalItemCount = parent.getAdapter().getItemCount();
                    // One item gets double spacing on both sides; two items get double spacing on
                    // their outer edges and single spacing toward each other.
                    if (totalItemCount == 1) {
                        outRect.left = edgeSpacing * 2;
                        outRect.right = edgeSpacing * 2;
                    } else if (totalItemCount == 2) {
                        if (position == 0) {
                            outRect.left = edgeSpacing * 2;
                            outRect.right = edgeSpacing;
                        } else {
                            outRect.left = edgeSpacing;
                            outRect.right = edgeSpacing * 2;
                        }
                    } else {
                        // 动态设置宽度
                        view.getLayoutParams().width = itemWidth;
                        if (position == 0) {
                            outRect.left = edgeSpacing;
                        } else if (position == totalItemCount - 1) {
                            outRect.left = outRect.right = edgeSpacing;
                        } else {
                            outRect.left = edgeSpacing;
                        }
                    }
                }
            });
            // Each page adapter gets its page index, a page size of 2 and the shared item list,
            // plus the listener as it is set at this moment.
            CommonAddressSyncFinisher adapter = new CommonAddressSyncFinisher(i, 2, items);
            adapter.setOnItemClickListener(listener);
            rcv.setAdapter(adapter);
            view_list.add(rcv);
        }
        pageViews = view_list;
    }

    public void bindViewPager(ViewPager pager) {
        this.pager = pager;
        if (pager != null)
            pager.setAdapter(this);
    }

    public void setItems(List<CountDownItem> items) {
        this.items.clear();
        this.items.addAll(items);
        // Pages are rebuilt before the notify so that getCount already returns the new page count
        // when the pager asks.
        rebuildPages();
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // If the rebuilt list has fewer pages than the old position, get throws, and the catch
        // then removes every view from the container.
        try {
            container.removeView(pageViews.get(position));
        } catch (Exception e) {
            container.removeAllViews();
        }
    }

    public void setListener(OnItemClickListener<CountDownItem> listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return pageViews == null ? 0 : pageViews.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and reinstantiate every page on notifyDataSetChanged,
        // which is needed because rebuildPages replaces all page views with new objects.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(pageViews.get(position));
        return pageViews.get(position);
    }
}
