package com.melvoza.obvabex.module.todolist.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.todolist.model.Todo;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import config.ApiConfig;
import font.FontDownloader;
import network.NetworkUtils;
import app.todo.TodoTreeItem;
import app.prefs.FontCache;

import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

/**
 * Both item types use the same layout, so convert chooses what to show by view type, not by
 * inflating different views.
 */
public class TodoListExpandableAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, TodoListExpandableAdapter.EditViewHolder> {

    private int defaultTextColor = Color.parseColor("#333333");
    /**
     * Loaded from FontCache on the first bind and reused for every later row that has no usable
     * font.
     */
    private Typeface defaultTypeface;
    /**
     * Filled once from a string array resource and indexed by normalType - 1, so normalType 1
     * reads element 0 and normalType 3 reads element 2.
     */
    private List<String> todoTypeDates;
    /**
     * Set by whichever holder last got or lost focus, so it can point at a view that no longer has
     * focus; hasFocusedView checks isFocused for that reason.
     */
    private View focusedView = null;
    private int focusedPosition;
    /**
     * Receives Enter presses from type 2 rows; while null, Enter is consumed but nothing is
     * notified.
     */
    private OnEnterListener subItemListener;

    /**
     * Registers view types 1 and 2 against one layout, so getItemType of each entity must return 1
     * or 2 for convert to fill its row.
     */
    public TodoListExpandableAdapter() {
        super(null);
        addItemType(1, R.layout.todo_list_recycle_item);
        addItemType(2, R.layout.todo_list_recycle_item);
    }

    /**
     * Builds a time of day from hour and minute with seconds and millis at zero, matching the
     * truncated times getPeriodOfDay compares.
     */
    private LocalTime toLocalTime(int hour, int minute) {

        return LocalTime.MIDNIGHT.withHourOfDay(hour).withMinuteOfHour(minute);
    }

    /**
     * Compares only calendar dates in the default zone, so a timestamp late today and one early
     * today both count as today.
     */
    private String formatDateLabel(DateTime dateTime) {
        LocalDate dateTimeInDate = new LocalDate(dateTime);
        LocalDate currentDate = LocalDate.now();

        // Days from two before to two after today get a relative word plus the weekday; a
        // timestamp three days ahead falls through to the full date form.
        if (dateTimeInDate.equals(currentDate)) {
            // 当天
            return "今天" + dateTime.toString(" EEE");
        } else if (dateTimeInDate.equals(currentDate.minusDays(1))) {
            // 昨天
            return "昨天" + dateTime.toString(" EEE");
        } else if (dateTimeInDate.equals(currentDate.minusDays(2))) {
            return "前天" + dateTime.toString(" EEE");
        } else if (dateTimeInDate.equals(currentDate.plusDays(1))) {
            // 明天
            return "明天" + dateTime.toString(" EEE");
        } else if (dateTimeInDate.equals(currentDate.plusDays(2))) {
            return "后天" + dateTime.toString(" EEE");
        } else {
            // Other days show year, month, day and weekday, for example a four-digit year,
            // two-digit month and day separated by dots.
            return dateTime.toString("yyyy.MM.dd EEE");
        }
    }

    /**
     * Maps a time of day to one of seven fixed period labels by inclusive ranges; returns null for
     * a null time.
     */
    private String getPeriodOfDay(LocalTime time) {
        if (time == null) {
            return null;
        }
        // Dropping seconds and millis makes 7:59:30 compare as 7:59, so it stays in the first
        // range instead of falling between 7:59 and 8:00.
        time = time.withSecondOfMinute(0).withMillisOfSecond(0);
        // Ranges are inclusive at both ends: 5:00–7:59, 8:00–11:29, 11:30–13:59, 14:00–16:59,
        // 17:00–18:59, 19:00–23:59; for example 11:45 returns the third label.
        if ((time.isAfter(toLocalTime(5, 0)) || time.isEqual(toLocalTime(5, 0)))
                && (time.isBefore(toLocalTime(7, 59)) || time.isEqual(toLocalTime(7, 59)))) {
            return "早上";
        } else if ((time.isAfter(toLocalTime(8, 0)) || time.isEqual(toLocalTime(8, 0)))
                && (time.isBefore(toLocalTime(11, 29)) || time.isEqual(toLocalTime(11, 29)))) {
            return "上午";
        } else if ((time.isAfter(toLocalTime(11, 30)) || time.isEqual(toLocalTime(11, 30)))
                && (time.isBefore(toLocalTime(13, 59)) || time.isEqual(toLocalTime(13, 59)))) {
            return "中午";
        } else if ((time.isAfter(toLocalTime(14, 0)) || time.isEqual(toLocalTime(14, 0)))
                && (time.isBefore(toLocalTime(16, 59)) || time.isEqual(toLocalTime(16, 59)))) {
            return "下午";
        } else if ((time.isAfter(toLocalTime(17, 0)) || time.isEqual(toLocalTime(17, 0)))
                && (time.isBefore(toLocalTime(18, 59)) || time.isEqual(toLocalTime(18, 59)))) {
            return "傍晚";
        } else if ((time.isAfter(toLocalTime(19, 0)) || time.isEqual(toLocalTime(19, 0)))
                && (time.isBefore(toLocalTime(23, 59)) || time.isEqual(toLocalTime(23, 59)))) {
            return "晚上";
        } else {
            // Only times from 0:00 to 4:59 reach this branch, since every other minute of the day
            // falls in a range above.
            return "深夜";
        }
    }

    /**
     * Drops focus from the last recorded view and forgets it, so hasFocusedView returns false and
     * getFocusedPosition returns -1 until another field gains focus.
     */
    public void clearFocusedView() {
        if (focusedView != null) {
            focusedView.clearFocus();
        }
        focusedView = null;
    }

    /**
     * Fills a recycled holder completely for its item, setting every view both ways, because a
     * holder keeps whatever the previous item left on it.
     */
    @Override
    protected void convert(final EditViewHolder holder, MultiItemEntity item) {
        // Needs mContext, so the typeface and type list are resolved lazily here rather than in
        // the constructor.
        if (defaultTypeface == null) {
            defaultTypeface = FontCache.getDefaultTypeface(mContext);
        }

        if (todoTypeDates == null) {
            todoTypeDates = Arrays.asList(mContext.getResources().getStringArray(R.array.todo_normal_type_dates));
        }

        // Type 1 and type 2 run the same steps with three differences: type 2 uses normal font
        // weight, hides the date when normalType is 3, and picks its vertical line from the
        // following item.
        switch (holder.getItemViewType()) {
            case 1:
                TodoTreeItem treeItem = (TodoTreeItem) item;
                Todo todo = treeItem.getTodo();

                // Shows the sub-item entry area, which only tree items offer, and routes its
                // clicks through the adapter's child click mechanism.
                holder.setVisible(R.id.fl_todo_recycle_item_enter_sub_item, true);
                holder.setGone(R.id.ll_todo_recycle_item_voice_area, false);
                holder.addOnClickListener(R.id.fl_todo_recycle_item_enter_sub_item);

                // 首先判断是否设置了时间
                DateTime dateTime = null;
                String periodOfDay = null;
                // The normal timestamp wins whenever it is positive; the custom timestamp is only
                // read when the normal one is 0 or negative.
                if (todo.getNormalDateTime() > 0L) {
                    dateTime = new DateTime(todo.getNormalDateTime());
                    periodOfDay = getPeriodOfDay(dateTime.toLocalTime());
                    if (todo.getNormalType() != 0) {
                        // 类型
                        int normalTypeIndex = todo.getNormalType();
                        // A non-zero normalType replaces the computed period label with the
                        // matching resource entry; a value below 1 or past the array's length
                        // throws here.
                        periodOfDay = todoTypeDates.get(normalTypeIndex - 1);
                    }
                    // 当天时间时间
                    holder.setText(R.id.tv_todo_recycle_item_time_description , periodOfDay);

                    // 显示其他日期时间
                    holder.setText(R.id.tv_todo_recycle_item_date, formatDateLabel(dateTime));

                    // For normal timestamps the clock time view is hidden (setGone false removes
                    // it from layout), while the custom branch shows it with HH:mm.
                    holder.setGone(R.id.tv_todo_recycle_item_time, false);
                } else if (todo.getCustomDateTime() > 0L) {
                    // Custom timestamps show period label, clock time such as 09:05 and the date
                    // label together.
                    dateTime = new DateTime(todo.getCustomDateTime());
                    periodOfDay = getPeriodOfDay(dateTime.toLocalTime());
                    // 时间描述
                    holder.setText(R.id.tv_todo_recycle_item_time_description , periodOfDay);
                    // 时间
                    holder.setText(R.id.tv_todo_recycle_item_time, dateTime.toString("HH:mm"));
                    // 日期信息
                    holder.setText(R.id.tv_todo_recycle_item_date, formatDateLabel(dateTime));

                    holder.setGone(R.id.tv_todo_recycle_item_time, true);
                }

                // With any timestamp, the date and time area are shown and the alarm setup icon is
                // hidden; without one, the icon is the only time control shown.
                if (dateTime != null) {
                    holder.setGone(R.id.tv_todo_recycle_item_date, true);
                    holder.setGone(R.id.ll_todo_recycle_item_time_area, true);
                    holder.setGone(R.id.iv_alarm_recycle_item_setup_clock, false);
                } else {
                    holder.setGone(R.id.tv_todo_recycle_item_date, false);
                    holder.setGone(R.id.ll_todo_recycle_item_time_area, false);
                    holder.setGone(R.id.iv_alarm_recycle_item_setup_clock, true);
                }

                // normalType 3 forces the time area on even without a timestamp, overriding the
                // visibility chosen just above.
                if (todo.getNormalType() == 3) {
                    // 类型
                    int normalTypeIndex = todo.getNormalType();
                    periodOfDay = todoTypeDates.get(normalTypeIndex - 1);
                    holder.setText(R.id.tv_todo_recycle_item_time_description , periodOfDay);

                    // A single space keeps the date view present with no visible text, unlike type
                    // 2 rows, which hide it.
                    holder.setText(R.id.tv_todo_recycle_item_date, " ");

                    holder.setGone(R.id.tv_todo_recycle_item_time, false);
                    holder.setGone(R.id.tv_todo_recycle_item_date, true);

                    holder.setGone(R.id.ll_todo_recycle_item_time_area, true);
                    holder.setGone(R.id.iv_alarm_recycle_item_setup_clock, false);
                }

                // Priority level encodes both flags: 1 is important, 2 is urgent, 3 is both, 0 is
                // neither.
                boolean isImportant = todo.getPriorityLevel() == 1
                        || todo.getPriorityLevel() == 3;
                boolean isUrgent = todo.getPriorityLevel() == 2
                        || todo.getPriorityLevel() == 3;

                // 是否展示了闹钟（展示则优先级信息按照闹钟切换）
                if (dateTime != null && !dateTime.isBeforeNow() || todo.getNormalType() == 3) {
                    // The condition groups as (timestamp set and not in the past) or normalType 3;
                    // in that case both checkboxes stay visible and only the labels follow the
                    // flags.
                    holder.setGone(R.id.tv_todo_recycle_item_priority_level_important, isImportant);
                    holder.setGone(R.id.tv_todo_recycle_item_priority_level_urgent, isUrgent);

                    holder.setGone(R.id.cb_todo_recycle_item_priority_level_important, true);
                    holder.setGone(R.id.cb_todo_recycle_item_priority_level_urgent, true);

                    holder.setChecked(R.id.cb_todo_recycle_item_priority_level_important, isImportant);
                    holder.setChecked(R.id.cb_todo_recycle_item_priority_level_urgent, isUrgent);
                } else {
                    // 不存在闹钟,优先级信息可见时，重要和紧急按钮也进行可见，否则都不可见
                    if (todo.getPriorityLevel() != 0) {
                        // Without an upcoming time, any non-zero level shows both checkboxes with
                        // their checked states, while each label shows only if its flag is set.
                        holder.setGone(R.id.tv_todo_recycle_item_priority_level_important, isImportant);
                        holder.setGone(R.id.tv_todo_recycle_item_priority_level_urgent, isUrgent);

                        holder.setChecked(R.id.cb_todo_recycle_item_priority_level_important, isImportant);
                        holder.setChecked(R.id.cb_todo_recycle_item_priority_level_urgent, isUrgent);

                        holder.setGone(R.id.cb_todo_recycle_item_priority_level_important, true);
                        holder.setGone(R.id.cb_todo_recycle_item_priority_level_urgent, true);
                    } else {
                        // Level 0 with no upcoming time hides labels and checkboxes and clears
                        // both checks.
                        holder.setGone(R.id.tv_todo_recycle_item_priority_level_important, false);
                        holder.setGone(R.id.tv_todo_recycle_item_priority_level_urgent, false);

                        holder.setChecked(R.id.cb_todo_recycle_item_priority_level_important, false);
                        holder.setChecked(R.id.cb_todo_recycle_item_priority_level_urgent, false);

                        holder.setGone(R.id.cb_todo_recycle_item_priority_level_important, false);
                        holder.setGone(R.id.cb_todo_recycle_item_priority_level_urgent, false);
                    }
                }

                // 字体
                if (!TextUtils.isEmpty(todo.getFontName())) {
                    // Four built-in names are accepted without a file check; any other name needs
                    // FontCache to report its file as valid.
                    if (FontCache.isFontFileValid(todo.getFontName()) || TextUtils.equals("default", todo.getFontName())
                            || TextUtils.equals("zhongyasong", todo.getFontName())
                            || TextUtils.equals("jinglei", todo.getFontName())
                            || TextUtils.equals("flfbls", todo.getFontName())) {
                        // Built-in names load from assets and downloaded names from files, always
                        // in bold for tree rows.
                        if (TextUtils.equals("default", todo.getFontName())
                                || TextUtils.equals("zhongyasong", todo.getFontName())
                                || TextUtils.equals("jinglei", todo.getFontName())
                                || TextUtils.equals("flfbls", todo.getFontName())) {
                            // This name is served from the "default" asset rather than an asset of
                            // its own name.
                            if (TextUtils.equals("zhongyasong", todo.getFontName())) {
                                holder.contentEditText.setTypeface(FontCache.getAssetTypeface(mContext, "default"), Typeface.BOLD);
                            } else {
                                holder.contentEditText.setTypeface(FontCache.getAssetTypeface(mContext, todo.getFontName()), Typeface.BOLD);
                            }
                        } else {
                            holder.contentEditText.setTypeface(FontCache.getFileTypeface(todo.getFontName()), Typeface.BOLD);
                        }

                    } else {
                        // An unknown font is only requested when the network is available. Until
                        // it is ready, this bind uses the default typeface.
                        holder.contentEditText.setTypeface(defaultTypeface, Typeface.BOLD);
                        if (NetworkUtils.isNetworkAvailable(mContext)) {
                            // The download URL is built by substituting the font name into
                            // ApiConfig.fontUrlFormat, and a request is made at each such bind
                            // while online.
                            FontDownloader.downloadFont(String.format(ApiConfig.fontUrlFormat, todo.getFontName()), todo.getFontName());
                        }
                    }
                } else {
                    holder.contentEditText.setTypeface(defaultTypeface, Typeface.BOLD);
                }

                // 字体颜色
                if (!TextUtils.isEmpty(todo.getTextColor())) {
                    // The stored color must be a string Color.parseColor accepts, such as #RRGGBB;
                    // anything else throws from this bind.
                    holder.contentEditText.setTextColor(Color.parseColor(todo.getTextColor()));
                } else {
                    holder.contentEditText.setTextColor(defaultTextColor);
                }

                // 待办事项, 都是文本
                holder.setText(R.id.et_todo_recycle_item_enter_content, todo.getContent());

                // 展示或者隐藏竖线
                holder.setVisible(R.id.iv_todo_recycle_item_vertical_line, !treeItem.hasSubItem());

                // 时间、闹钟添加点击事件
                holder.addOnClickListener(R.id.ll_todo_recycle_item_time_area);
                // Registering these ids means taps on time, alarm, priority and delete are
                // delivered to the adapter's child click listener with this row's position.
                holder.addOnClickListener(R.id.iv_alarm_recycle_item_setup_clock);
                holder.addOnClickListener(R.id.cb_todo_recycle_item_priority_level_important);
                holder.addOnClickListener(R.id.cb_todo_recycle_item_priority_level_urgent);

                // 删除按钮事件
                holder.addOnClickListener(R.id.tv_todo_recycle_item_delete);
                break;
            case 2:
                todo = (Todo) item;

                holder.setVisible(R.id.fl_todo_recycle_item_enter_sub_item, false);
                // Sub items show the dot and hide the sub-item entry area that tree items offer.
                holder.setGone(R.id.iv_todo_recycle_item_dot, true);
                holder.setGone(R.id.iv_alarm_recycle_item_setup_clock, false);
                holder.setGone(R.id.ll_todo_recycle_item_voice_area, false);

                // 首先判断是否设置了时间
                dateTime = null;
                periodOfDay = null;
                if (todo.getNormalDateTime() > 0L) {
                    dateTime = new DateTime(todo.getNormalDateTime());
                    periodOfDay = getPeriodOfDay(dateTime.toLocalTime());
                    if (todo.getNormalType() != 0) {
                        // 类型
                        int normalTypeIndex = todo.getNormalType();
                        periodOfDay = todoTypeDates.get(normalTypeIndex - 1);
                    }
                    // 当天时间时间
                    holder.setText(R.id.tv_todo_recycle_item_time_description , periodOfDay);
                    // 显示其他日期时间
                    holder.setText(R.id.tv_todo_recycle_item_date, formatDateLabel(dateTime));

                    holder.setGone(R.id.tv_todo_recycle_item_time, false);
                } else if (todo.getCustomDateTime() > 0L) {
                    dateTime = new DateTime(todo.getCustomDateTime());
                    periodOfDay = getPeriodOfDay(dateTime.toLocalTime());
                    // 时间描述
                    holder.setText(R.id.tv_todo_recycle_item_time_description , periodOfDay);
                    // 时间
                    holder.setText(R.id.tv_todo_recycle_item_time, dateTime.toString("HH:mm"));
                    // 日期信息
                    holder.setText(R.id.tv_todo_recycle_item_date, formatDateLabel(dateTime));

                    holder.setGone(R.id.tv_todo_recycle_item_time, true);
                }

                if (dateTime != null) {
                    holder.setGone(R.id.tv_todo_recycle_item_date, true);
                    holder.setGone(R.id.ll_todo_recycle_item_time_area, true);
                    holder.setGone(R.id.iv_alarm_recycle_item_setup_clock, false);
                } else {
                    holder.setGone(R.id.tv_todo_recycle_item_date, false);
                    holder.setGone(R.id.ll_todo_recycle_item_time_area, false);
                    holder.setGone(R.id.iv_alarm_recycle_item_setup_clock, true);
                }

                if (todo.getNormalType() == 3) {
                    // 类型
                    int normalTypeIndex = todo.getNormalType();
                    periodOfDay = todoTypeDates.get(normalTypeIndex - 1);
                    holder.setText(R.id.tv_todo_recycle_item_time_description , periodOfDay);

                    holder.setGone(R.id.tv_todo_recycle_item_time, false);
                    // Unlike tree rows, sub items with normalType 3 hide the date view entirely
                    // instead of showing a blank.
                    holder.setGone(R.id.tv_todo_recycle_item_date, false);

                    holder.setGone(R.id.ll_todo_recycle_item_time_area, true);
                    holder.setGone(R.id.iv_alarm_recycle_item_setup_clock, false);
                }

                isImportant = todo.getPriorityLevel() == 1
                    || todo.getPriorityLevel() == 3;
                isUrgent = todo.getPriorityLevel() == 2
                    || todo.getPriorityLevel() == 3;

                // 是否展示了闹钟（展示则优先级信息按照闹钟切换）
                if (dateTime != null && !dateTime.isBeforeNow() || todo.getNormalType() == 3) {
                    holder.setGone(R.id.tv_todo_recycle_item_priority_level_important, isImportant);
                    holder.setGone(R.id.tv_todo_recycle_item_priority_level_urgent, isUrgent);

                    holder.setGone(R.id.cb_todo_recycle_item_priority_level_important, true);
                    holder.setGone(R.id.cb_todo_recycle_item_priority_level_urgent, true);

                    holder.setChecked(R.id.cb_todo_recycle_item_priority_level_important, isImportant);
                    holder.setChecked(R.id.cb_todo_recycle_item_priority_level_urgent, isUrgent);
                } else {
                    // 不存在闹钟,优先级信息可见时，重要和紧急按钮也进行可见，否则都不可见
                    if (todo.getPriorityLevel() != 0) {
                        holder.setGone(R.id.tv_todo_recycle_item_priority_level_important, isImportant);
                        holder.setGone(R.id.tv_todo_recycle_item_priority_level_urgent, isUrgent);

                        holder.setChecked(R.id.cb_todo_recycle_item_priority_level_important, isImportant);
                        holder.setChecked(R.id.cb_todo_recycle_item_priority_level_urgent, isUrgent);

                        holder.setGone(R.id.cb_todo_recycle_item_priority_level_important, true);
                        holder.setGone(R.id.cb_todo_recycle_item_priority_level_urgent, true);
                    } else {
                        holder.setGone(R.id.tv_todo_recycle_item_priority_level_important, false);
                        holder.setGone(R.id.tv_todo_recycle_item_priority_level_urgent, false);

                        holder.setChecked(R.id.cb_todo_recycle_item_priority_level_important, false);
                        holder.setChecked(R.id.cb_todo_recycle_item_priority_level_urgent, false);

                        holder.setGone(R.id.cb_todo_recycle_item_priority_level_important, false);
                        holder.setGone(R.id.cb_todo_recycle_item_priority_level_urgent, false);
                    }
                }

                // 字体
                if (!TextUtils.isEmpty(todo.getFontName())) {
                    // Same font lookup as tree rows, but sub-item text is drawn in normal weight.
                    if (FontCache.isFontFileValid(todo.getFontName()) || TextUtils.equals("default", todo.getFontName())
                            || TextUtils.equals("zhongyasong", todo.getFontName())
                            || TextUtils.equals("jinglei", todo.getFontName())
                            || TextUtils.equals("flfbls", todo.getFontName())) {
                        if (TextUtils.equals("default", todo.getFontName())
                                || TextUtils.equals("zhongyasong", todo.getFontName())
                                || TextUtils.equals("jinglei", todo.getFontName())
                                || TextUtils.equals("flfbls", todo.getFontName())) {
                            if (TextUtils.equals("zhongyasong", todo.getFontName())) {
                                holder.contentEditText.setTypeface(FontCache.getAssetTypeface(mContext, "default"), Typeface.NORMAL);
                            } else {
                                holder.contentEditText.setTypeface(FontCache.getAssetTypeface(mContext, todo.getFontName()), Typeface.NORMAL);
                            }
                        } else {
                            holder.contentEditText.setTypeface(FontCache.getFileTypeface(todo.getFontName()), Typeface.NORMAL);
                        }

                    } else {
                        holder.contentEditText.setTypeface(defaultTypeface, Typeface.NORMAL);
                        if (NetworkUtils.isNetworkAvailable(mContext)) {
                            FontDownloader.downloadFont(String.format(ApiConfig.fontUrlFormat, todo.getFontName()), todo.getFontName());
                        }
                    }
                } else {
                    holder.contentEditText.setTypeface(defaultTypeface, Typeface.NORMAL);
                }

                // 字体颜色
                if (!TextUtils.isEmpty(todo.getTextColor())) {
                    holder.contentEditText.setTextColor(Color.parseColor(todo.getTextColor()));
                } else {
                    holder.contentEditText.setTextColor(defaultTextColor);
                }

                // 待办事项, 都是文本
                holder.setText(R.id.et_todo_recycle_item_enter_content, todo.getContent());

                // 展示或者隐藏竖线
                MultiItemEntity nextItem = getItem(holder.getAdapterPosition() + 1);
                // The line shows when the next row starts a new tree item or when getItem returns
                // null for the next position, and hides between sibling sub items.
                if (nextItem != null && nextItem.getItemType() == 1) {
                    holder.setVisible(R.id.iv_todo_recycle_item_vertical_line, true);
                } else if (nextItem == null) {
                    holder.setVisible(R.id.iv_todo_recycle_item_vertical_line, true);
                } else {
                    holder.setVisible(R.id.iv_todo_recycle_item_vertical_line, false);
                }

                // 时间、闹钟添加点击事件
                holder.addOnClickListener(R.id.ll_todo_recycle_item_time_area);
                holder.addOnClickListener(R.id.iv_alarm_recycle_item_setup_clock);
                holder.addOnClickListener(R.id.cb_todo_recycle_item_priority_level_important);
                holder.addOnClickListener(R.id.cb_todo_recycle_item_priority_level_urgent);
                // 删除按钮事件
                holder.addOnClickListener(R.id.tv_todo_recycle_item_delete);
                break;
        }
    }

    /**
     * Replaces any previous listener; passing null turns Enter notifications off.
     */
    public void setEnterListener(OnEnterListener listener) {
        this.subItemListener = listener;
    }

    /**
     * True only while the last recorded view still holds focus.
     */
    public boolean hasFocusedView() {
        return focusedView != null && focusedView.isFocused();
    }

    /**
     * Returns -1 when nothing is focused, so callers can test one int instead of calling
     * hasFocusedView first.
     */
    public int getFocusedPosition() {
        return hasFocusedView() ? focusedPosition : -1;
    }

    /**
     * Acts as its own TextWatcher, focus listener and editor action listener for the content
     * field, so each row needs no extra listener objects.
     */
    class EditViewHolder extends BaseViewHolder implements TextWatcher,
        View.OnFocusChangeListener, TextView.OnEditorActionListener {

        private AppCompatEditText contentEditText;

        public EditViewHolder(View view) {
            super(view);

            // Listeners are attached once per holder here; the text watcher is added and removed
            // later as focus changes.
            contentEditText = getView(R.id.et_todo_recycle_item_enter_content);
            contentEditText.setOnEditorActionListener(this);
            contentEditText.setOnFocusChangeListener(this);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (contentEditText.isFocused()) {
                MultiItemEntity multiItemEntity = getItem(getLayoutPosition());
                if (multiItemEntity != null) {
                    if (multiItemEntity.getItemType() == 1) {
                        ((TodoTreeItem) multiItemEntity).getTodo().setContent(s.toString());
                    } else if (multiItemEntity.getItemType() == 2) {
                        ((Todo) multiItemEntity).setContent(s.toString());
                    }
                }
            }
        }

        @Override
        public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
            // Only sub items react to Enter; for tree rows the event returns false and the field
            // handles it normally.
            if (getItemViewType() == 2) {
                // Matches only the key-down Enter event (action 0), so one key press notifies once
                // rather than on both down and up.
                if (keyEvent != null && KeyEvent.KEYCODE_ENTER == keyEvent.getKeyCode() &&
                    keyEvent.getAction() == 0) {
                    if (subItemListener != null) {
                        // Looks up the row's parent entity position so the listener can tell which
                        // tree item the Enter came from.
                        int parentPosition = getParentPosition((MultiItemEntity) getItem(getAdapterPosition()));

                        // 父节点位置，adapterPosition，咱位置
                        subItemListener.onEnterPressed(parentPosition, getAdapterPosition(), getLayoutPosition());
                    }
                    // Returning true consumes Enter, so the field does not insert a newline or run
                    // its default action.
                    return true;
                }
            }

            return false;
        }

        @Override
        public void onFocusChange(View view, boolean b) {
            // Recorded on both gain and loss, so after a loss focusedPosition still holds the old
            // row and only getFocusedPosition's isFocused check hides it.
            focusedView = view;
            focusedPosition = getLayoutPosition();
            // Adding the watcher on gain and removing it on loss means at most the focused row
            // writes text back, and a recycled holder stops writing once it loses focus.
            if (view instanceof AppCompatEditText) {
                EditText editText = (AppCompatEditText) view;
                if (editText.isFocused()) {
                    // 添加对应的TextWatcher
                    editText.addTextChangedListener(this);
                } else {
                    // 移除对应的TextWatcher
                    editText.removeTextChangedListener(this);
                }
            }
        }
    }

    /**
     * Implemented by the host to react when Enter is pressed in a sub item.
     */
    public interface OnEnterListener {

        /**
         * Gets the parent's position, the row's adapter position and its layout position, in that
         * order.
         */
        void onEnterPressed(int parentPosition, int adapterPosition, int layoutPosition);
    }
}
