/*
 * Binds a list of AuntTimeSpeed day items to a multi-type RecyclerView list, choosing a layout for
 * each item type and marking the item whose timestamp equals today's date. The constructor
 * registers the type-to-layout pairs and fixes todayDate once, and convert reads it for every
 * bound row. The lookup methods scan the adapter's shared mData list for items of type 1 or 2 by
 * their recentIsEdited flag, or by exact timestamp. removeAfter trims that same list and refreshes
 * the whole view.
 */
package com.melvoza.obvabex.module.aunt.adapter;

import app.util.DateUtils3;

import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.view.View;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.aunt.model.AuntTimeSpeed;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Iterator;
import java.util.List;

public class AuntTimeSpeedAdapter extends BaseMultiItemQuickAdapter<AuntTimeSpeed, BaseViewHolder> {

    /**
     * Start of the current day in milliseconds. It is set once in the constructor and compared by
     * exact equality with item timestamps, so it keeps the construction day for the adapter's
     * lifetime.
     */
    private final long todayDate;

    public AuntTimeSpeedAdapter(List<AuntTimeSpeed> data) {
        super(data);
        // Types 0 and 6 share one layout, and convert binds them differently.
        addItemType(1, R.layout.item_custom_last_period_date);
        addItemType(2, R.layout.item_custom_next_period_date);
        addItemType(5, R.layout.item_custom_danger);
        addItemType(4, R.layout.item_custom_safety);
        addItemType(6, R.layout.item_custom_mense);
        addItemType(3, R.layout.item_custom_menses_normal_middle);
        addItemType(0, R.layout.item_custom_mense);
        // Formats now as a yyyy-MM-dd string and parses it back, which drops the time of day: a
        // call at 14:30 yields the value for that date's 00:00 as DateUtils3 parses it.
        todayDate = DateUtils3.parseMillis("yyyy-MM-dd", DateUtils3.formatIsoDate(System.currentTimeMillis()));
    }

    @Override
    protected void convert(BaseViewHolder helper, AuntTimeSpeed item) {
        // Looked up for every type, though the branch for types 1 and 2 never uses it.
        CardView cardView = helper.getView(R.id.cv_today);
        switch (item.getItemType()) {
            case 0:
                // Type 0 shows v_bg, tinted grey like the card, only on today's item; on other
                // days both the background view and the card are gone.
                helper.setGone(R.id.v_bg, todayDate == item.getTimeStamp() ? false : true).setBackgroundColor(R.id.v_bg, Color.parseColor("#eeeeee"));
                cardView.setVisibility(todayDate == item.getTimeStamp() ? View.VISIBLE : View.GONE);
                cardView.setCardBackgroundColor(Color.parseColor("#eeeeee"));
                break;
            case 2:
            case 1:
                // Types 1 and 2 show msg in the circle and the date as MM.dd. A recentIsEdited of
                // exactly 1 gives one circle drawable with white text; any other value gives the
                // other drawable with #ff9090 text.
                helper.setText(R.id.tv_solid_circle, item.getMsg())
                        .setText(R.id.tv_next, DateUtils3.formatMillis("MM.dd", item.getTimeStamp()))
                        .setBackgroundRes(R.id.tv_solid_circle, item.getRecentIsEdited() == 1
                                ? R.drawable.menses_circle_ff9090_bg : R.drawable.menses_circle_fffff_bg)
                        .setTextColor(R.id.tv_solid_circle, item.getRecentIsEdited() == 1
                                ? Color.parseColor("#ffffff") : Color.parseColor("#ff9090"));
                break;
            case 4:
                // Types 4, 6 and 5 differ only in card color, and type 5 uses the same color as
                // type 3.
                helper.setGone(R.id.v_bg, todayDate == item.getTimeStamp() ? false : true);
                cardView.setVisibility(todayDate == item.getTimeStamp() ? View.VISIBLE : View.GONE);
                cardView.setCardBackgroundColor(Color.parseColor("#74cc7d"));
                break;
            case 6:
                helper.setGone(R.id.v_bg, todayDate == item.getTimeStamp() ? false : true);
                cardView.setVisibility(todayDate == item.getTimeStamp() ? View.VISIBLE : View.GONE);
                cardView.setCardBackgroundColor(Color.parseColor("#ff9090"));
                break;
            case 3:
                // Type 3 toggles a heart view instead of v_bg and always shows the two-digit day
                // of the month, for example 07.
                helper.setGone(R.id.rl_middle_heart, todayDate == item.getTimeStamp() ? false : true).setText(R.id.tv_middle, DateUtils3.formatMillis("dd", item.getTimeStamp()));
                cardView.setVisibility(todayDate == item.getTimeStamp() ? View.VISIBLE : View.GONE);
                cardView.setCardBackgroundColor(Color.parseColor("#f0bb30"));
                break;
            case 5:
                helper.setGone(R.id.v_bg, todayDate == item.getTimeStamp() ? false : true);
                cardView.setVisibility(todayDate == item.getTimeStamp() ? View.VISIBLE : View.GONE);
                cardView.setCardBackgroundColor(Color.parseColor("#f0bb30"));
                break;
        }
    }

    /**
     * 获取第一个生理期和下一个生理期第一个未编辑的日历
     */
    public AuntTimeSpeed findFirstNotEdited() {
        // Returns the first item of type 1 or 2 whose flag is exactly 0, or null. A flag of 2 is
        // skipped here but matched by findFirstNotEditedIndex, which tests != 1.
        for (int i = 0; i < mData.size(); i++) {
            AuntTimeSpeed timeSpeed = mData.get(i);
            if ((timeSpeed.getItemType() == 1
                    || timeSpeed.getItemType() == 2)
                    && timeSpeed.getRecentIsEdited() == 0) {
                return timeSpeed;
            }
        }
        return null;
    }

    public int findFirstNotEditedIndex() {
        for (int i = 0; i < mData.size(); i++) {
            AuntTimeSpeed timeSpeed = mData.get(i);
            if ((timeSpeed.getItemType() == 1
                    || timeSpeed.getItemType() == 2)
                    && timeSpeed.getRecentIsEdited() != 1) {
                return i;
            }
        }
        // Falls back to 0 when nothing matches, which callers can't tell apart from a match at the
        // first position.
        return 0;
    }

    public AuntTimeSpeed findByTimeStamp(long timeStamp) {
        for (int i = 0; i < mData.size(); i++) {
            AuntTimeSpeed timeSpeed = mData.get(i);
            // Exact millisecond match; returns the first hit in list order, or null.
            if (timeStamp == timeSpeed.getTimeStamp()) {
                return timeSpeed;
            }
        }
        return null;
    }

    /**
     * 获取最后一个已编辑的生理期
     */
    public AuntTimeSpeed getLastItem() {
        // Returns the last element whatever its type or edit flag, or null for an empty list.
        return mData.isEmpty() ? null : mData.get(mData.size() - 1);
    }

    public AuntTimeSpeed findLastEdited() {
        // Scans backward so the latest edited item of type 1 or 2 wins; returns null if there is
        // none.
        for (int i = mData.size() - 1; i >= 0; i--) {
            AuntTimeSpeed timeSpeed = mData.get(i);
            if ((timeSpeed.getItemType() == 1
                    || timeSpeed.getItemType() == 2)
                    && timeSpeed.getRecentIsEdited() == 1) {
                return timeSpeed;
            }
        }
        return null;
    }

    /**
     * 获取最后一个已编辑的上次生理期
     */
    public AuntTimeSpeed findLastEditedPeriodStart() {
        for (int i = mData.size() - 1; i >= 0; i--) {
            AuntTimeSpeed timeSpeed = mData.get(i);
            // Same backward scan as findLastEdited, but only type 1 qualifies.
            if (timeSpeed.getItemType() == 1
                    && timeSpeed.getRecentIsEdited() == 1) {
                return timeSpeed;
            }
        }
        return null;
    }

    public void removeAfter(long startTimeStamp) {
        // Removing through the iterator avoids ConcurrentModificationException while deleting in
        // place. The bound is inclusive, so with items at days 1, 2 and 3 and a start of day 2,
        // only day 1 remains.
        Iterator<AuntTimeSpeed> itr = mData.iterator();
        while (itr.hasNext()) {
            AuntTimeSpeed element = itr.next();
            if (element.getTimeStamp() >= startTimeStamp) {
                itr.remove();
            }
        }
        // A full refresh, since the removed rows need not be contiguous.
        notifyDataSetChanged();
    }
}
