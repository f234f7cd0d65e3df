/*
 * Shows a timeline of ScheduleInfo records, each bound by one of four providers chosen by its
 * subtype, with new entries added at the top. convert adds spacing that depends on list position
 * and gives the content a white rounded card. When showDate is on, it also fills a day, month and
 * weekday column, hidden when the record falls on the same day as the row above. Because spacing
 * and the date column both depend on neighbouring rows, additions and the showDate toggle refresh
 * the whole list.
 */
package com.melvoza.obvabex.module.drawer.education.adapter;

import app.display.DisplayUtils;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.adapter.YjBaseViewHolder;
import com.melvoza.obvabex.module.drawer.education.model.EduHomework;
import com.melvoza.obvabex.module.drawer.education.model.EduNote;
import com.melvoza.obvabex.module.drawer.education.model.EduProblemSet;
import com.melvoza.obvabex.module.drawer.education.model.EduTranscript;
import com.chad.library.adapter.base.MultipleItemRvAdapter;

import app.education.provider.EduHomeworkProvider;
import app.education.provider.EduNoteProvider;
import app.education.provider.EduProblemSetProvider;
import app.education.provider.EduTranscriptProvider;

import categories.ScheduleInfo;

import app.sql.DateFormatter;
import app.sql.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class EduListAdapter extends MultipleItemRvAdapter<ScheduleInfo, YjBaseViewHolder> {

    /**
     * When false, the date column is gone and no date text is computed.
     */
    private boolean showDate;

    /**
     * 构造方法
     *
     * @param data the data list.
     */
    public EduListAdapter(List<ScheduleInfo> data) {
        super(data);

        finishInitialize();
    }

    public void addItem(ScheduleInfo info) {
        // Uses a full refresh rather than an insert notification, because the former first row
        // must lose its top margin and may hide or show its date against the new row.
        mData.add(0, info);
        notifyDataSetChanged();
    }

    @Override
    public void registerItemProvider() {
        mProviderDelegate.registerProvider(new EduHomeworkProvider());
        mProviderDelegate.registerProvider(new EduNoteProvider());
        mProviderDelegate.registerProvider(new EduProblemSetProvider());
        mProviderDelegate.registerProvider(new EduTranscriptProvider());
    }

    @Override
    protected int getViewType(ScheduleInfo o) {
        if (o instanceof EduHomework) {
            return 1;
        } else if (o instanceof EduNote) {
            return 2;
        } else if (o instanceof EduProblemSet) {
            return 3;
        } else if (o instanceof EduTranscript) {
            return 4;
        }
        return 0;
    }

    @Override
    protected void convert(YjBaseViewHolder helper, ScheduleInfo item) {
        super.convert(helper, item);

        // Worked: the first row gets a 10dp top margin and the last row a 20dp bottom margin;
        // every other row gets 0 on both, and left and right margins are kept. The item view's
        // layout params must be MarginLayoutParams for the cast.
        int position = helper.getLayoutPosition();
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) helper.itemView.getLayoutParams();
        lp.setMargins(lp.leftMargin, position == 0 ? DisplayUtils.dpToPxWithContext(mContext, 10) : 0, lp.rightMargin, position == getItemCount() - 1 ? DisplayUtils.dpToPxWithContext(mContext, 20) : 0);
        helper.itemView.setLayoutParams(lp);

        LinearLayout llContent = helper.getView(R.id.ll_content);
        if (llContent != null) {
            // Builds a new white drawable with 5dp corners on each bind, only when the provider's
            // layout has ll_content.
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(Color.WHITE);
            gradientDrawable.setCornerRadius(DisplayUtils.dpToPx(5));
            llContent.setBackground(gradientDrawable);
        }

        RelativeLayout rlDate = helper.getView(R.id.rl_date);
        if (rlDate != null) {
            rlDate.setVisibility(showDate ? View.VISIBLE : View.GONE);
        }
        // tv_lab clicks go to the adapter's item-child click listener.
        helper.addOnClickListener(R.id.tv_lab);

        if (showDate) {
            TextView tvDay = helper.getView(R.id.tv_day);
            TextView tvMonth = helper.getView(R.id.tv_month);
            if (tvDay != null && tvMonth != null) {
                long createTime = item.getCreateTime();
                // Day of month without padding, such as "7".
                tvDay.setText(new SimpleDateFormat("d", Locale.getDefault()).format(createTime));
                // Month number 1 to 12. formatMonth turns it into text, and "月" is appended only
                // for months up to 10, so 11 and 12 get no suffix.
                int month = Integer.parseInt(new SimpleDateFormat("M", Locale.getDefault()).format(createTime));
                String monthName = ImageLoader.formatMonth(month) + (month > 10 ? "" : "月");
                tvMonth.setText(monthName);
                // Weekday goes on a second line; in a Chinese locale the "星期" prefix is shortened
                // to "周".
                tvMonth.append("\n" + new SimpleDateFormat("E", Locale.getDefault()).format(createTime).replace("星期", "周"));

                // hide the date when the previous item is on the same day
                if (position > 0 && position < mData.size() && DateFormatter.isSameDay(createTime, mData.get(position - 1).getCreateTime())) {
                    // INVISIBLE keeps the column's width, so rows with and without a date stay
                    // aligned.
                    tvDay.setVisibility(View.INVISIBLE);
                    tvMonth.setVisibility(View.INVISIBLE);
                } else {
                    tvDay.setVisibility(View.VISIBLE);
                    tvMonth.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Returns this for chaining and rebinds every row, so the date column shows or hides
     * everywhere.
     */
    public EduListAdapter setShowDate(boolean showDate) {
        this.showDate = showDate;
        notifyDataSetChanged();
        return this;
    }
}
