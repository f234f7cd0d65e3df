package com.melvoza.obvabex.module.todolist.dialog;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.todo.TodoEntry;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.todolist.adapter.TodoChooseNormalTimeAdapter;
import com.melvoza.obvabex.module.todolist.adapter.TodoChooseNormalTypeDateAdapter;
import com.melvoza.obvabex.module.todolist.model.Todo;
import com.melvoza.obvabex.module.todolist.view.CustomTodoWeekView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;
import org.joda.time.LocalTime;

import org.joda.time.format.DateTimeFormat;
import event.TodoChosenEvent;
import app.display.DisplayUtils;

public class TodoChooseDateTimeDialog extends AppCompatDialogFragment {
  public interface TodoChosenListener {
    void onTodoChosen(int position, Todo todo);
  }

  @BindView(R.id.tv_todo_choose_year_month) AppCompatTextView mYearMonthView;
  @BindView(R.id.rv_todo_choose_normal_time_recycle) RecyclerView mTimeRecycleView;
  @BindView(R.id.cv_todo_choose_date_calendar) CalendarView mDateCalendarView;
  @BindView(R.id.rv_todo_choose_normal_type_date_recycle)
  RecyclerView mNormalTypeDateRecycleView;
  @BindView(R.id.contentPanel) LinearLayout contentPanel;
  @BindView(R.id.leftSpacer) LinearLayout leftSpacer;
  @BindView(R.id.button1) AppCompatButton button1;
  @BindView(R.id.button2) AppCompatButton button2;
  @BindView(R.id.button3) AppCompatButton button3;
  @BindView(R.id.rightSpacer) LinearLayout rightSpacer;
  @BindView(R.id.buttonPanel) LinearLayout buttonPanel;
  Unbinder binder;
  private TodoChooseNormalTimeAdapter timeAdapter;
  private TodoChooseNormalTypeDateAdapter typeDateAdapter;
  /**
   * normalType 0 means no date type; values 1 to 3 correspond to typeDateAdapter positions 0 to 2.
   */
  private Todo todo;
  /**
   * The caller's row index, returned unchanged in every callback.
   */
  private int position;
  private TodoChosenListener listener;

  private void restoreSelection() {
    List<TodoEntry> entries = new ArrayList<>();
    for (String time : getResources().getStringArray(R.array.todo_normal_times)) {
      String[] entry = TextUtils.split(time, "-");
      entries.add(new TodoEntry(Integer.valueOf(entry[0]), entry[1], entry[2]));
    }
    timeAdapter.setNewData(entries);

    typeDateAdapter.setNewData(
        Arrays.asList(getResources().getStringArray(R.array.todo_normal_type_dates)));

    // A saved type wins over stored times, then normalDateTime, then customDateTime. For example,
    // normalType 2 selects type row 1 and moves the calendar to today.
    if (todo.getNormalType() != 0) {
      // 恢复normal type
      int normalType = todo.getNormalType();
      typeDateAdapter.setSelectedPosition(normalType - 1);
      mDateCalendarView.scrollToCurrent();
    } else {
      typeDateAdapter.setSelectedPosition(-1);


      // 恢复normal date
      if (todo.getNormalDateTime() > 0) {
        DateTime nd = new DateTime(todo.getNormalDateTime());
        for (TodoEntry entry : timeAdapter.getData()) {
          // A saved normal time is matched to a preset row by its "HH:mm" text. If no row matches,
          // none is selected, but the calendar still moves to that day.
          if (TextUtils.equals(entry.getBody(), nd.toString("HH:mm"))) {
            timeAdapter.setSelectedTime(entry);
            break;
          }
        }
        mDateCalendarView.scrollToCalendar(nd.getYear(), nd.getMonthOfYear(), nd.getDayOfMonth());
      } else if (todo.getCustomDateTime() > 0) {
        // 恢复自定义
        DateTime ct = new DateTime(todo.getCustomDateTime());
        // Takes the custom row to be the last item and overwrites its body with the saved time, so
        // the row shows it and the confirm path can parse it.
        TodoEntry entry = timeAdapter.getItem(timeAdapter.getItemCount() - 1);
        entry.setBody(ct.toString("HH:mm"));
        timeAdapter.setSelectedTime(entry);
        mDateCalendarView.scrollToCalendar(ct.getYear(), ct.getMonthOfYear(), ct.getDayOfMonth());
      } else {
        mDateCalendarView.scrollToCurrent();
      }
    }
  }

  private void setupListeners() {
    mDateCalendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
      @Override public void onCalendarOutOfRange(Calendar calendar) {

      }

      @Override public void onCalendarSelect(Calendar calendar, boolean isClick) {
        String.format("onCalendarSelect:%s.%s.%s", calendar.getYear(), calendar.getMonth(),
            calendar.getDay());
      }
    });

    mDateCalendarView.setOnMonthChangeListener(this::updateYearMonth);
    timeAdapter.setOnItemClickListener(this::onTimeItemClick);
    typeDateAdapter.setOnItemClickListener(this::onTypeDateItemClick);
  }

  private void updateYearMonth(int year, int month) {
    mYearMonthView.setText(String.format("%s.%02d", year, month));
  }

  private void applyCustomDateTime(TodoEntry entry, DateTime customDateTime) {
    mDateCalendarView.scrollToCalendar(customDateTime.getYear(), customDateTime.getMonthOfYear(),
        customDateTime.getDayOfMonth());
    entry.setBody(customDateTime.toString("HH:mm"));
    timeAdapter.setSelectedTime(entry);
  }

  private void onTimeItemClick(BaseQuickAdapter adapter, View view, int position) {
    TodoEntry entry = this.timeAdapter.getItem(position);
    if (entry.getPosition() == 0) { // normal time
      // 重置自定义的时间
      if (timeAdapter.getSelectedTime() != null
          && timeAdapter.getSelectedTime().getPosition() == 1) {
        // Blanks the custom row's shown time when switching to a preset, so a later custom click
        // opens at the current clock time through the empty-body check below.
        timeAdapter.getSelectedTime().setBody("");
      }
      // The midnight preset means the start of the next day. With day 31 of a 31-day month
      // selected, plusDays(1) moves the calendar to day 1 of the following month.
      if (entry.getBody().equals("00:00")) {
        DateTime nextDateTime =
            DateTime.parse(String.format("%s.%s.%s",
                this.mDateCalendarView.getSelectedCalendar().getYear(),
                this.mDateCalendarView.getSelectedCalendar().getMonth(),
                this.mDateCalendarView.getSelectedCalendar().getDay()),
                DateTimeFormat.forPattern("yyyy.MM.dd")).plusDays(1);

        mDateCalendarView.scrollToCalendar(nextDateTime.getYear(),
            nextDateTime.getMonthOfYear(), nextDateTime.getDayOfMonth());
      }
      timeAdapter.setSelectedTime(entry);
    } else if (this.timeAdapter.getItem(position).getPosition() == 1) { // 自定义时间
      // The selected calendar day combined with the current wall-clock time, used when the custom
      // row has no time yet.
      DateTime now = DateTime.parse(String.format("%s.%s.%s",
          mDateCalendarView.getSelectedCalendar().getYear(),
          mDateCalendarView.getSelectedCalendar().getMonth(),
          mDateCalendarView.getSelectedCalendar().getDay()),
          DateTimeFormat.forPattern("yyyy.MM.dd"))
          .withTime(LocalTime.now());

      DateTime initialDateTime = now;
      // A custom time already shown, such as "14:30", reopens the picker at 14:30 on the selected
      // day.
      if (!TextUtils.isEmpty(entry.getBody())) {
        initialDateTime = DateTime.parse(String.format("%s.%s.%s %s",
            mDateCalendarView.getSelectedCalendar().getYear(),
            mDateCalendarView.getSelectedCalendar().getMonth(),
            mDateCalendarView.getSelectedCalendar().getDay(),
            entry.getBody()),
            DateTimeFormat.forPattern("yyyy.MM.dd HH:mm"));
      }

      TodoChooseCustomDateTimeDialog.newInstance(initialDateTime)
          .setDateTimeSelectListener(
              ((customDateTime) -> applyCustomDateTime(entry, customDateTime)))
          .show(getChildFragmentManager(), "自定义时间");
    }
    // Any time click clears the date-type selection, since a type and an explicit time are never
    // both saved by the confirm path.
    typeDateAdapter.setSelectedPosition(-1);
  }

  private void onTypeDateItemClick(BaseQuickAdapter adapter, View view, int position) {
    typeDateAdapter.setSelectedPosition(position);

    switch (position) {
      case 0: {
        // Joda's ISO weeks start on Monday, so day 4 is Thursday. From a Tuesday, plusWeeks(1)
        // gives the next Tuesday, and withDayOfWeek(4) gives the Thursday of that same week,
        // keeping the current time of day.
        DateTime dateTime =
            DateTime.now()
                .plusWeeks(1)
                .withDayOfWeek(4);
        todo.setNormalDateTime(dateTime.getMillis());
        break;
      }
      case 1: {
        // Day 15 of next month at the current time of day.
        DateTime dateTime =
            DateTime.now()
                .plusMonths(1)
                .withDayOfMonth(15);
        todo.setNormalDateTime(dateTime.getMillis());
        break;
      }
      case 2:
        // 这里其实也没特意设置什么日期给
        todo.setNormalDateTime(0L);
        break;
    }

    todo.setCustomDateTime(0);
    // Stored as position plus one, so 0 stays free for "no type"; positions 0, 1 and 2 become 1, 2
    // and 3.
    todo.setNormalType(typeDateAdapter.getSelectedPosition() + 1);

    if (listener != null) {
      listener.onTodoChosen(this.position, todo);
    } else {
      EventBus.getDefault().post(new TodoChosenEvent(this.position, todo));
    }

    dismiss();
  }

  public static TodoChooseDateTimeDialog newInstance(int position, Todo todo) {
    Bundle arguments = new Bundle();
    arguments.putInt("position", position);
    arguments.putSerializable("todo", todo);

    TodoChooseDateTimeDialog dialog = new TodoChooseDateTimeDialog();
    dialog.setArguments(arguments);
    return dialog;
  }

  /**
   * button1 resets the schedule, button2 only closes, and button3 saves the selected time.
   */
  private void onButtonClick(View v) {
    switch (v.getId()) {
      case R.id.button1:
        // 清空
        todo.setNormalDateTime(0);
        todo.setCustomDateTime(0);
        todo.setNormalType(0);
        // The reset clears priorityLevel as well as the three scheduling fields.
        todo.setPriorityLevel(0);

        if (listener != null) {
          listener.onTodoChosen(position, todo);
        } else {
          EventBus.getDefault().post(new TodoChosenEvent(position, todo));
        }

        dismiss();
        break;
      case R.id.button2:
        dismiss();
        break;
      case R.id.button3:
        // Confirming with no row selected shows a toast and returns without dismissing, so the
        // user can still choose.
        if (timeAdapter.getSelectedTime() == null) {
          Toast.makeText(getContext(), "请选择一个时间", Toast.LENGTH_SHORT).show();
          return;
        }

        if (timeAdapter.getSelectedTime() != null) {
          // Joins the calendar's selected day with the row's "HH:mm" body and parses the result
          // with the pattern from R.string.yyyy_month_day_minute_en_formats.
          DateTime builder =
              DateTimeFormat.forPattern(getResources().getString(R.string.yyyy_month_day_minute_en_formats))
                  .parseDateTime(String.format("%s.%s.%s %s",
                      mDateCalendarView.getSelectedCalendar().getYear(),
                      mDateCalendarView.getSelectedCalendar().getMonth(),
                      mDateCalendarView.getSelectedCalendar().getDay(),
                      timeAdapter.getSelectedTime().getBody()));

          // The custom row saves into customDateTime and preset rows into normalDateTime. The
          // other field and normalType are zeroed, so restoreSelection later takes the matching
          // branch.
          if (timeAdapter.getSelectedTime().getPosition() == 1) {
            todo.setCustomDateTime(builder.getMillis());
            todo.setNormalDateTime(0);
            todo.setNormalType(0);
          } else {
            todo.setNormalDateTime(builder.getMillis());
            todo.setCustomDateTime(0);
            todo.setNormalType(0);
          }

          if (listener != null) {
            listener.onTodoChosen(position, todo);
          } else {
            EventBus.getDefault().post(new TodoChosenEvent(position, todo));
          }
        }
        dismiss();
        break;
    }
  }

  private void bindButton(Button button, CharSequence text) {
    button.setText(text);
    button.setOnClickListener(this::onButtonClick);
  }

  /**
   * All three buttons stay visible; only button2 and button3 are given weight 0.5.
   */
  private void setupButtons() {
    // buttonPanel三个按钮
    bindButton(button1, "删除时间");
    bindButton(button2, "取消");
    bindButton(button3, "确定");

    makeButtonEqualWeight(button2);
    makeButtonEqualWeight(button3);
  }

  private void makeButtonEqualWeight(Button button) {
    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button.getLayoutParams();
    params.gravity = Gravity.CENTER_HORIZONTAL;
    params.weight = 0.5f;
    button.setLayoutParams(params);
  }

  /**
   * Kept only in a field. When it is null, results go out as EventBus events instead.
   */
  public TodoChooseDateTimeDialog setTodoChosenListener(TodoChosenListener listener) {
    this.listener = listener;
    return this;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      position = getArguments().getInt("position");
      todo = (Todo) getArguments().getSerializable("todo");
    }
  }

  @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
    AppCompatDialog dialog = new AppCompatDialog(getContext(), getTheme());
    dialog.setCanceledOnTouchOutside(false);
    dialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    // Removes the default window background behind the inflated layout.
    if (dialog.getWindow() != null) {
      dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }
    return dialog;
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.todo_choose_date_time_dialog, container, false);
    binder = ButterKnife.bind(this, view);
    return view;
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    binder.unbind();
  }

  @Override public void onResume() {
    super.onResume();
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    timeAdapter = new TodoChooseNormalTimeAdapter();
    typeDateAdapter = new TodoChooseNormalTypeDateAdapter();
    mTimeRecycleView.setAdapter(timeAdapter);
    // Adds 15dp above and below every time row; the type list below gets the same spacing.
    mTimeRecycleView.addItemDecoration(new RecyclerView.ItemDecoration() {
      @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = DisplayUtils.dpToPx(view.getContext(), 15.0f);
        outRect.bottom = DisplayUtils.dpToPx(view.getContext(), 15.0f);
      }
    });
    mNormalTypeDateRecycleView.setAdapter(typeDateAdapter);
    mNormalTypeDateRecycleView.addItemDecoration(new RecyclerView.ItemDecoration() {
      @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = DisplayUtils.dpToPx(view.getContext(), 15.0f);
        outRect.bottom = DisplayUtils.dpToPx(view.getContext(), 15.0f);
      }
    });

    // Installs the custom week cell view. The header starts at the current year and month.
    mDateCalendarView.setWeekView(CustomTodoWeekView.class);
    mYearMonthView.setText(
        String.format("%s.%02d", mDateCalendarView.getCurYear(), mDateCalendarView.getCurMonth()));

    setupButtons();
    restoreSelection();
    setupListeners();
  }
}
