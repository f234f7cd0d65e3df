/*
 * Binds a list of ClassSchedule rows into a RecyclerView, or a single centred empty-state row when
 * the list is null or empty. The id from ClassScheduleDao.findLatestId() marks one schedule as in
 * use, and binding records that row's position in selectedPosition. Tapping a row's state label
 * moves the mark, redraws both rows and reports through ItemListener.onItemClick; tapping the row
 * itself calls ItemListener.onBind. The delete path asks for confirmation, removes the row from
 * the list passed to the constructor and then reports through onItemClick.
 */
package com.melvoza.obvabex.module.drawer.education.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.drawer.education.model.ClassSchedule;

import app.education.ClassScheduleDao;
import app.display.DisplayUtils;
import app.listener.OnBindListener;
import app.listener.OnViewItemClickListener;
import app.sql.ImageLoader;
import holder.BaseViewHolder2;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class ClassScheduleAdapter extends RecyclerView.Adapter<BaseViewHolder2> {

    private List<ClassSchedule> schedules;
    /**
     * Adapter position of the row whose id equals themeColor. It is set while binding and by
     * onItemSelect, and read to know which row to redraw when the selection moves.
     */
    private int selectedPosition;
    private int themeColor;
    private Context context;
    /**
     * Receives row taps through onBind and selection and deletion through onItemClick. It stays
     * null until setListener; until then taps do nothing and no delete dialog opens.
     */
    private ItemListener listener;

    public interface ItemListener extends OnBindListener<ClassSchedule>, OnViewItemClickListener<ClassSchedule> {
    }

    public ClassScheduleAdapter(List<ClassSchedule> schedules) {
        ColorDrawable selector = new ColorDrawable(Color.parseColor("#EAEAEA"));
        // themeColor starts as the id returned by findLatestId(). onBindViewHolder compares it with
        // each schedule id to mark the row in use.
        this.themeColor = new ClassScheduleDao().findLatestId();
        this.schedules = schedules;
    }

    @Override
    public int getItemCount() {
        // Never below 1, so an empty or null list still yields one row for the empty-state view:
        // null gives 1, zero items give 1, three items give 3.
        return Math.max(schedules != null ? schedules.size() : 0, 1);
    }

    @Override
    public BaseViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is taken from the first parent and reused later for views, colours and the
        // delete dialog.
        if (context == null) {
            context = parent.getContext();
        }
        //有数据
        if (schedules != null && schedules.size() != 0) {
            // The choice depends only on the list, not on viewType. An empty or null list reaches
            // the empty-state view below.
            return BaseViewHolder2.createFromLayout(context, parent, R.layout.item_schedule);
        }

        //没有数据
        FrameLayout ll = new FrameLayout(context);
        ll.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
        TextView view = new TextView(context);
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.empty_view);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        view.setCompoundDrawables(null, drawable, null, null);
        view.setCompoundDrawablePadding(DisplayUtils.dpToPx(8));
        view.setText("您还没有添加课表 !");
        view.setTextSize(16);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        lp.bottomMargin = DisplayUtils.dpToPx(50);
        view.setLayoutParams(lp);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(ContextCompat.getColor(context, R.color.color_333333));
        ll.addView(view, lp);
        return BaseViewHolder2.createWithView(context, ll);
    }

    @Override
    public int getItemViewType(int position) {
        // The try covers a null list and position 0 of an empty list (the empty-state row), which
        // then fall back to the default type.
        try {
            ClassSchedule schedule = schedules.get(position);
            if (schedule.getCourses().size() == 0
                    && TextUtils.isEmpty(schedule.getImageClientName())
                    && TextUtils.isEmpty(schedule.getImageServerPath())) {
                // View type 82 marks a schedule with no courses and neither an image name nor a
                // path. onBindViewHolder hides the image for it and shows getTitle instead of
                // getFullName.
                return 82;
            } else {
                return super.getItemViewType(position);
            }
        } catch (Exception e) {
            return super.getItemViewType(position);
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder2 holder, int position) {
        // The empty-state row has no item views to fill, so binding stops here.
        if (schedules == null || schedules.size() == 0) {
            return;
        }
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
        // Only the last row gets a 20dp bottom margin. Every other row is set back to 0 because
        // holders are recycled and could keep the margin from an earlier last position.
        layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin,
                position == getItemCount() - 1 ? DisplayUtils.dpToPxWithContext(context, 20) : 0);
        holder.itemView.setLayoutParams(layoutParams);

        //获取数据
        final ClassSchedule schedule = schedules.get(position);
        //加载提示图片
        ImageView image = (ImageView) holder.getView(R.id.image);
        //显示日
        TextView tvDay = (TextView) holder.getView(R.id.tv_day);
        //显示月份和星期
        TextView tvMonth = (TextView) holder.getView(R.id.tv_month);
        //显示使用状态
        TextView tvState = (TextView) holder.getView(R.id.tv_use_state);
        //显示名字
        holder.setText(R.id.tv_title, schedule.getFullName());
        //显示学校
        holder.setText(R.id.tv_school, schedule.getSchool());
        //设置删除
        ImageButton delete = (ImageButton) holder.getView(R.id.ib_delete);
        //判断是否选中
        if (schedule.getId() == themeColor) {
            selectedPosition = position;
        }
        final boolean selected = themeColor == schedule.getId();
        tvState.setText(selected ? "正在使用" : null);
        tvState.setTextColor(ContextCompat.getColor(context, selected ? R.color.colorAccent : R.color.color_999999));
        delete.setVisibility(View.INVISIBLE);
        long updateTime = schedule.getUpdateTime();
        try {
            // SimpleDateFormat.format(Object) takes the long as epoch milliseconds. 'd' is the day
            // of month, 'M' the month number and 'u' the day of week, from 1 for Monday to 7 for
            // Sunday.
            tvDay.setText(new SimpleDateFormat("d", Locale.CHINA).format(updateTime));
            int month = Integer.parseInt(new SimpleDateFormat("M", Locale.CHINA).format(updateTime));
            // For months 1 to 10 the suffix is appended; for 11 and 12 nothing is added.
            tvMonth.setText(ImageLoader.getMonthName(month) + (month > 10 ? "" : "月"));
            int weekday = Integer.valueOf(new SimpleDateFormat("u", Locale.CHINA).format(updateTime));
            tvMonth.append("\n" + ImageLoader.getWeekdayName(weekday));
        } catch (Exception e) {
            // A failure in formatting or in the ImageLoader lookups is only logged, leaving
            // whatever date text the recycled holder already had.
            Timber.d(e, ClassScheduleAdapter.class.getCanonicalName());
        }

        // The lambdas capture position as of this bind. deleteItem's notifyItemRangeChanged
        // rebinds the later rows so their captured positions stay current.
        holder.itemView.setOnClickListener(v -> onBind(holder, schedule, v));
        tvState.setOnClickListener(v -> onItemSelect(position, schedule, v));
        delete.setOnClickListener(v -> confirmDelete(position, schedule, v));
        if (getItemViewType(position) == 82) {
            image.setVisibility(View.GONE);
            holder.setText(R.id.tv_title, schedule.getTitle());
        } else {
            ImageLoader.loadImage(image, schedule.getImageClientName(), schedule.getImageServerPath(), false);
        }
    }

    private void confirmDelete(int position, ClassSchedule schedule, View v) {
        // Without a listener no dialog is shown, so deleteItem can rely on listener being
        // non-null.
        if (listener == null) return;
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage("确定要删除这张课程表 ?")
                .setPositiveButton("删除", (dialog, which) -> deleteItem(position, v, schedule, dialog, which))
                .setNegativeButton("取消", null)
                .show();
    }

    private void deleteItem(int position, View v, ClassSchedule schedule, DialogInterface dialog, int which) {
        // The row is removed from the list before notifying, so getItemCount already reflects the
        // new size.
        schedules.remove(position);
        notifyItemRemoved(position);
        // Rebinds rows from the removed position onward so their click lambdas capture the shifted
        // positions. For example, removing row 1 of 4 leaves old rows 2 and 3 rebound as 1 and 2.
        notifyItemRangeChanged(position, getItemCount());
        listener.onItemClick(v, schedule, position);
    }

    private void onItemSelect(int position, ClassSchedule schedule, View v) {
        // Choosing the row already selected does nothing and skips the listener. Otherwise the
        // chosen schedule becomes the one in use and both the old and the new rows are redrawn.
        if (selectedPosition == position) return;
        // The notify calls only schedule rebinds, so both the old and the new row are drawn after
        // themeColor holds the new id.
        notifyItemChanged(selectedPosition);
        themeColor = schedule.getId();
        selectedPosition = position;
        notifyItemChanged(selectedPosition);
        //监听
        if (listener != null) {
            listener.onItemClick(v, schedule, position);
        }
    }

    private void onBind(BaseViewHolder2 holder, ClassSchedule schedule, View v) {
        if (listener != null) {
            listener.onBind(holder, schedule);
        }
    }

    public ClassScheduleAdapter setListener(ItemListener listener) {
        this.listener = listener;
        return this;
    }
}
