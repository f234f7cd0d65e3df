/*
 * Feeds a RecyclerView of alarm popup cards from a list of Alarm records and reports taps back
 * through two optional listeners. For each row, bindAlarmItem picks a header, content and rule
 * message by the type of the alarm's related object, or else by its relation type. It then fills
 * the time and lunar-date lines from the first alarm time and restarts the bell animation. The
 * list is held by reference, and each click looks up its Alarm by adapter position at the moment
 * of the tap.
 */
package com.melvoza.obvabex.module.alarm.v2.adapter;

import app.util.CalendarUtils;
import app.util.CollectionUtils;
import app.util.DateCursor;
import app.util.DateUtils3;
import app.util.ReminderParser;

import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.Alarm;
import com.melvoza.obvabex.database.model.MibeTix_Remind;
import com.melvoza.obvabex.database.model.Notes_Remind;
import com.melvoza.obvabex.database.model.ReminderOption;
import com.melvoza.obvabex.module.alarm.adapter.AlarmAdapter;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalClassification;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalMessage;
import com.melvoza.obvabex.widget.FontTextView;

import java.util.List;

public class AlarmPopWinAdapter extends RecyclerView.Adapter<AlarmPopWinAdapter.ViewHolder> {
  private List<Alarm> alarms;

  private OnOkClickListener okListener;
  private OnCardClickListener cardListener;

  public AlarmPopWinAdapter(List<Alarm> items) {
    this.alarms = items;
  }

  /**
   * Every row gets all four texts set, with empty strings where no branch applies, so a recycled
   * holder never shows an earlier alarm's text.
   */
  private void bindAlarmItem(final ViewHolder holder, int position) {
    Alarm alarm = alarms.get(position);
    Object relation = alarm.getRelationObject();

    String timeTitle = "";
    String content = "";
    String message = "";

    // The repeat icon shows only for relation type 1; every other type hides it with GONE.
    holder.mIvAlarmRepeat.setVisibility(alarm.getRelation_type() == 1 ? View.VISIBLE : View.GONE);

    new StringBuilder().append("alarm.getRelation_type():").append(alarm.getRelation_type());

    // The instanceof checks run first, so relation_type decides the layout only when the related
    // object is neither a Notes_Remind nor a MibeTix_Remind.
    if (relation instanceof Notes_Remind) {
      content = alarm.getContent();

      //这里返回提醒规则
      Notes_Remind toRemind = ((Notes_Remind) relation);

      // Only remind mode 0 combined with date type 1 gets the yearly label with the month and day
      // of the remind time plus the advance-minutes label; every other rule is described by
      // ReminderParser.
      if ((toRemind.getRemindMode() == 0)
        && (toRemind.getDateType() == 1)) {
        long advance_minutes = toRemind.getAdvanceTime();
        message = String.format("每年%s", DateFormat.format("MM月dd号", toRemind.getRemindTime()))
          + ReminderOption.reminderLabel(advance_minutes);
      } else {
        message = ReminderParser.getInstance().describe(toRemind);
      }

      timeTitle = "[笔记提醒]";
    } else if (relation instanceof MibeTix_Remind) {
      content = alarm.getContent();

      //这里返回提醒规则
      MibeTix_Remind toRemind = ((MibeTix_Remind) relation);

      // The advance-days value is used directly as an index into the advancedays string array, so
      // it must stay within that array's bounds.
      String[] advancedays_array = holder.itemView.getResources().getStringArray(R.array.advancedays);
      final boolean isMonth = toRemind.getIntervalMode() == 0;
      if (isMonth) {
        message = "每" + toRemind.getMonthInterval() + "个月的"
          + toRemind.getDayOfMonth() + "号  "
          + advancedays_array[toRemind.getAdvanceDays()];
      } else {
        // getDayOfWeek is 1-based here: a stored 1 selects element 0 of getWeekdayNames.
        message = "每" + toRemind.getWeekInterval() + "周的"
          + DateUtils3.getWeekdayNames()[toRemind.getDayOfWeek() - 1] + "  "
          + advancedays_array[toRemind.getAdvanceDays()];
      }

      timeTitle = "[快账提醒]";
    } else if (alarm.getRelation_type() == 3 || alarm.getRelation_type() == 4) {
      timeTitle = "[" + alarm.getTitle() + "]";
      content = alarm.getContent();
    } else if (alarm.getRelation_type() == 5) {
      timeTitle = "[" + alarm.getTitle() + "]";
      content = alarm.getContent();
      // For relation type 5 the related object is cast to PersonalMessage; a parent title outside
      // the four named categories leaves message empty.
      PersonalMessage toRemind = (PersonalMessage) alarm.getRelationObject();
      PersonalClassification classification = toRemind.getClassification();
      String firstTitle = classification.getParentTitle();
      if (firstTitle.equals("生活费用") || firstTitle.equals("健康与保险") || firstTitle.equals("纪念日")) {
        message = AlarmAdapter.formatMessageReminder(toRemind, classification.getTitle(), firstTitle);
      } else if (firstTitle.equals("证件")) {
        message = AlarmAdapter.formatAdvanceReminder(alarm.getAlarmTimes(), toRemind.getEarlyReminderCount());
      }
    }

    // alarmTime keeps 0 when the first alarm time cannot be read, and that value is still passed
    // to the HH:mm formatter below.
    long alarmTime = 0;
    try {
      // A null first element makes getTime throw; that failure, and any other in the lunar lookup,
      // is caught below and only clears the lunar line.
      alarmTime = CollectionUtils.getFirstOrNull(alarm.getAlarmTimes()).getTime();
      DateCursor dc = CalendarUtils.getLunarDate(alarmTime);
      String getHengxian;
      String timeDayLunar;
      getHengxian = dc.getLunarMonth();
      timeDayLunar = dc.getLunarDay();
      holder.mTvAlarmLunar.setText(String.format("%s 农历%s%s",
        DateUtils3.formatWithResource(R.string.yyyy_month_day_minute_en_format, alarmTime),
        getHengxian, timeDayLunar));
    } catch (Exception e) {
      holder.mTvAlarmLunar.setText("");
    }

    holder.mTvAlarmPopTitle.setText(timeTitle);
    holder.mTvAlarmPopTime.setText(DateUtils3.format("HH:mm", alarmTime));
    holder.mTvAlarmPopContent.setText(content);
    holder.mTvAlarmPopMessage.setText(message);

    // The image drawable must be an AnimationDrawable. start has no effect on a running animation,
    // so stopping it first makes every bind replay from the first frame.
    final AnimationDrawable ad = (AnimationDrawable) holder.mIvAlarm.getDrawable();
    if (ad.isRunning()) {
      ad.stop();
    }
    ad.start();
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {
    bindAlarmItem(holder, position);
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView = LayoutInflater.from(parent.getContext()).inflate(
      R.layout.item_alarm_pop_win, parent, false);
    return new ViewHolder(itemView);
  }

  @Override
  public int getItemCount() {
    // A null list counts as zero items rather than failing.
    return alarms == null ? 0 : alarms.size();
  }

  public void setOnOkClickListener(OnOkClickListener okListener) {
    this.okListener = okListener;
  }

  public void setOnCardClickListener(OnCardClickListener cardListener) {
    this.cardListener = cardListener;
  }

  public class ViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.tv_alarm_pop_title)
    FontTextView mTvAlarmPopTitle;
    @BindView(R.id.iv_alarm)
    ImageView mIvAlarm;
    @BindView(R.id.tv_alarm_pop_time)
    FontTextView mTvAlarmPopTime;
    @BindView(R.id.tv_alarm_pop_content)
    FontTextView mTvAlarmPopContent;
    @BindView(R.id.tv_alarm_pop_message)
    FontTextView mTvAlarmPopMessage;
    @BindView(R.id.btn_alarm_pop_ok)
    Button mBtnAlarmPopOk;
    @BindView(R.id.iv_alarm_repeat)
    ImageView mIvAlarmRepeat;
    @BindView(R.id.tv_alarm_lunar)
    TextView mTvAlarmLunar;

    public ViewHolder(final View itemView) {
      super(itemView);
      // ButterKnife.bind must run before the listeners are attached, since it fills
      // mBtnAlarmPopOk.
      ButterKnife.bind(this, itemView);

      mBtnAlarmPopOk.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The listener fields are read at tap time, so listeners set after the holders exist
          // still receive clicks; with none set, the tap is ignored.
          if (okListener != null) {
            okListener.onOkClick(alarms.get(getAdapterPosition()));
          }
        }
      });

      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (cardListener != null) {
            cardListener.onCardClick(v, alarms.get(getAdapterPosition()));
          }
        }
      });
    }
  }

  public interface OnOkClickListener {
    void onOkClick(Alarm alarm);
  }

  public interface OnCardClickListener {
    void onCardClick(View v, Alarm alarm);
  }
}
