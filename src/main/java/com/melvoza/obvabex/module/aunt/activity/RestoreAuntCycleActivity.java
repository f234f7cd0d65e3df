/*
 * Runs a setup screen that collects the period length, the cycle length and the latest period
 * start date, then saves a new cycle setting with its first records. On first open the pickers
 * chain: choosing period days opens the cycle-days picker, which opens the start-date picker;
 * tapping a row later reopens a single picker with no chaining. The start-use button checks that
 * all three values are set. confirmPreviousEnd may then ask the user to confirm or pick the last
 * end date, and submitCycleSetting hands the save to a background task through RxUtils.
 */
package com.melvoza.obvabex.module.aunt.activity;

import app.util.DateUtils3;
import app.util.GsonUtil;

import datetime.DateTimeValue;
import datetime.DefaultZoneProvider;
import datetime.EpochConverter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.aunt.holder.ValueHolder;
import app.database.dao.AuntDao;
import app.ui2.SpanUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.dialog.NumberPickerDialog;
import com.melvoza.obvabex.dialog.RepeatDatePickerDialog;
import com.melvoza.obvabex.dialog.TipDialog;
import com.melvoza.obvabex.module.aunt.model.AuntCycleParameterSetting;
import com.melvoza.obvabex.module.aunt.model.AuntNote;
import com.melvoza.obvabex.module.aunt.model.AuntTimeSpeed;
import com.melvoza.obvabex.services.DataOperateIntentService;
import com.baidu.mobstat.StatService;

import reactive.RxUtils;

import cycle.AuntCycleHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

public class RestoreAuntCycleActivity extends AppCompatActivity {
  @BindView(R.id.iv_icon)
  ImageView mIvIcon;
  @BindView(R.id.tv_set)
  TextView mTvSet;
  @BindView(R.id.tv_jqts)
  TextView mTvJqts;
  @BindView(R.id.tv_jqts_num)
  TextView mTvJqtsNum;
  @BindView(R.id.rl_jqts)
  RelativeLayout mRlJqts;
  @BindView(R.id.tv_zqts)
  TextView mTvZqts;
  @BindView(R.id.tv_zqts_num)
  TextView mTvZqtsNum;
  @BindView(R.id.rl_zqts)
  RelativeLayout mRlZqts;
  @BindView(R.id.tv_start_day)
  TextView mTvStartDay;
  @BindView(R.id.tv_start_day_num)
  TextView mTvStartDayNum;
  @BindView(R.id.rl_start_day)
  RelativeLayout mRlStartDay;
  @BindView(R.id.tv_start_use)
  TextView mTvStartUse;
  /**
   * Days of bleeding chosen in the picker; 0 means not yet chosen, which onViewClicked rejects.
   */
  private int periodDays;
  /**
   * Cycle length in days; 0 means not chosen. It is also the upper bound for the period length
   * checked in submitCycleSetting.
   */
  private int cycleDays;
  /**
   * startDate and startTime are set together in setStartDate: the same picked moment as a
   * formatIsoDate string and as epoch millis. An empty startDate blocks submission.
   */
  private String startDate;
  private long startTime;
  /**
   * End of the previous period in millis, set only after the user confirms or picks it; 0 means
   * none, which makes saveAuntRecords write only a start note.
   */
  private long lastEndTime;
  private TipDialog loadingDialog;
  /**
   * Period length actually saved: periodDays, or the confirmed start-to-end span. Written by
   * submitCycleSetting before the background save reads it.
   */
  private long periodDayCount;

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_restore_aunt_cycle);
    ButterKnife.bind(this);
    DateTimeValue dateTimeValue = DateTimeValue.of(
            EpochConverter.fromMillis(System.currentTimeMillis()),
            DefaultZoneProvider.getDefaultZone()
    );
    // Created once here and reused by showLoading and by the save observer to report progress or
    // an error.
    loadingDialog = new TipDialog(this);
    loadingDialog.setCanceledOnTouchOutside(false);
    loadingDialog.setType(1);
    dateTimeValue.computeDefaults();
    dateTimeValue.rebuild();
    dateTimeValue.validate();
    // Passing false makes the period-days choice continue on to the cycle-days and start-date
    // pickers.
    showPeriodDaysPicker(false);
  }

  /**
   * 确认上次大姨妈结束时间
   */
  private void confirmPreviousEnd() {
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(startTime);
    // Estimated last day is the start plus periodDays minus one: a start on March 1 with 5 period
    // days gives March 5.
    calendar.add(Calendar.DAY_OF_MONTH, periodDays - 1);
    // Only an estimate earlier than getTodayStartMillis asks for confirmation; otherwise the
    // setting is submitted with lastEndTime left as it is.
    if (calendar.getTimeInMillis() < DateUtils3.getTodayStartMillis()) {
      RestoreAuntCycleActivity activity = this;
      // Confirming stores this estimate as lastEndTime and submits; choosing to change the time
      // opens the end-date picker seeded with the same calendar.
      new MaterialDialog.Builder(RestoreAuntCycleActivity.this).title("提示")
              .content(SpanUtils.newBuilder("根据您填的日期,您上次经期预计结束时间为", getApplicationContext())
                      .append(DateUtils3.formatIsoDate(calendar.getTimeInMillis())).setForegroundColor(getResources().getColor(R.color.menses_color))
                      .append("哦")
                      .build())
              .positiveText("是的")
              .positiveColor(getResources().getColor(R.color.menses_color))
              .onPositive((dialog, which) -> activity.onConfirmEndTime(calendar, dialog, which))
              .negativeText("修改时间")
              .negativeColor(0xFF888888)
              .onNegative((dialog, which) -> activity.onReopenEndPicker(calendar, dialog, which)).build()
              .show();
    } else {
      submitCycleSetting();
    }
  }

  private void showEndDatePicker(Calendar calendar) {
    RestoreAuntCycleActivity activity = this;
    // The calendar passed in is the estimate from confirmPreviousEnd and seeds the dialog; the
    // picked date goes to setEndDate.
    new RepeatDatePickerDialog(this, calendar, (int year, int monthOfYear, int dayOfMonth) -> activity.setEndDate(calendar, year, monthOfYear, dayOfMonth), "选择经期结束时间").show();
  }

  private void showPeriodDaysPicker(final boolean isClickLeft) {
    RestoreAuntCycleActivity activity = this;
    // isClickLeft is carried through to setPeriodDays, where false continues to the cycle-days
    // picker.
    new NumberPickerDialog(this, 7, 20, 2, (int integer) -> activity.setPeriodDays(isClickLeft, integer), "选择经期天数").show();
  }

  //经期开始日期
  private void showStartDatePicker(final boolean isClickLeft) {
    RestoreAuntCycleActivity activity = this;
    new RepeatDatePickerDialog(this, (int year, int monthOfYear, int dayOfMonth) -> activity.setStartDate(year, monthOfYear, dayOfMonth), "选择最近一次经期开始时间").show();
  }

  //周期天数
  private void showCycleDaysPicker(final boolean isClickLeft) {
    int initValue;
    if (periodDays == 0) {
      initValue = 15;
    } else {
      initValue = periodDays + 1;
    }
    // The chosen value goes to setCycleDays, which continues to the start-date picker when
    // isClickLeft is false.
    new NumberPickerDialog(this, 30, 100, initValue, (int integer) -> RestoreAuntCycleActivity.this.setCycleDays(isClickLeft, integer), "选择周期天数").show();
  }

  // 确定结束时间
  private void onConfirmEndTime(Calendar calendar, MaterialDialog dialog, DialogAction which) {
    lastEndTime = calendar.getTimeInMillis();
    // 直接提交设置
    submitCycleSetting();
  }

  // 重新选择结束时间
  private void onReopenEndPicker(Calendar calendar, MaterialDialog dialog, DialogAction which) {
    showEndDatePicker(calendar);
  }

  // 设置结束时间
  private void setEndDate(Calendar cal, int year, int monthOfYear, int dayOfMonth) {
    try {
      final Calendar calendar = Calendar.getInstance();
      // Subtracting one turns the picker's month into Calendar's zero-based month; only the date
      // is set, so the time of day stays at the current clock time.
      calendar.set(year, monthOfYear - 1, dayOfMonth);
      // Formatting and reparsing drops the time of day, so only the date is compared with the
      // start of today.
      long endTime = DateUtils3.parseMillis("yyyy-MM-dd",
              DateUtils3.formatIsoDate(calendar.getTimeInMillis()));
      if (endTime > DateUtils3.getTodayStartMillis())
        throw new Exception("只能选择今天之前的日期");
      long pickedEnd = calendar.getTimeInMillis();
      if (pickedEnd < DateUtils3.parseMillis("yyyy-MM-dd", startDate))
        throw new Exception("只能选择经期开始后的日期");
      // 1728000000 ms is 20 × 86400000, so the elapsed time from start to end plus one day may not
      // exceed 20 days.
      if ((pickedEnd - startTime + 86400000L) >
              1728000000L) throw new Exception("经期最长为20天");
      lastEndTime = pickedEnd;
      // 直接提交设置
      submitCycleSetting();
    } catch (Exception e) {
      // Every rejection is thrown as an Exception whose message is shown in a dialog; nothing is
      // saved and lastEndTime keeps its old value.
      showMessage(e.getMessage());
    }
  }

  // 设置经期持续天数
  private void setPeriodDays(boolean isClickLeft, int integer) {
    periodDays = integer;
    mTvJqtsNum.setText(periodDays + "  天");
    // A picker opened from the row (true) stops here; the first-run sequence (false) moves on to
    // the cycle-days picker.
    if (!isClickLeft) showCycleDaysPicker(isClickLeft);
  }

  // 设置经期开始时间
  private void setStartDate(int year, int monthOfYear, int dayOfMonth) {
    final Calendar calendar = Calendar.getInstance();
    calendar.set(year, monthOfYear - 1, dayOfMonth);
    try {
      long inputTime = DateUtils3.parseMillis("yyyy-MM-dd",
              DateUtils3.formatIsoDate(calendar.getTimeInMillis()));
      if (inputTime > DateUtils3.getTodayStartMillis())
        throw new Exception("只能选择今天之前的日期");
      Calendar cal = Calendar.getInstance();
      cal.setTimeInMillis(DateUtils3.getTodayStartMillis());
      // The earliest allowed start is the first day of the month before the one holding
      // getTodayStartMillis; a reference in mid-April permits March 1 onward.
      cal.add(Calendar.MONTH, -1);
      cal.set(Calendar.DAY_OF_MONTH, 1);
      if (calendar.getTimeInMillis() < cal.getTimeInMillis())
        throw new Exception("只能选择最近一个月的日期");
      // startTime keeps the picked date with the current clock time, while startDate holds only
      // the date; both are written only after both range checks pass.
      startDate = DateUtils3.formatIsoDate(startTime = calendar.getTimeInMillis());
      mTvStartDayNum.setText(startDate);
    } catch (Exception e) {
      showMessage(e.getMessage());
    }
  }

  // 设置周期天数
  private void setCycleDays(boolean isClickLeft, int integer) {
    cycleDays = integer;
    mTvZqtsNum.setText(cycleDays + "  天");
    // Last link of the first-run chain: false opens the start-date picker.
    if (!isClickLeft) showStartDatePicker(isClickLeft);
  }

  //保存大姨妈设置和保存数据
  private Object saveAuntRecords(AuntCycleParameterSetting parameterSetting) throws Exception {
    // periodDayCount is the field that submitCycleSetting sets just before starting this task.
    List<AuntTimeSpeed> timeSpeed = AuntCycleHelper.buildTimeSpeeds(startDate,
            (int) periodDayCount, cycleDays);
    // The first entry is taken as the period start; it is marked edited and labelled as arrived.
    AuntTimeSpeed start = timeSpeed.get(0);
    start.setRecentIsEdited(1);
    start.setMsg("来了");
    AuntTimeSpeed last = null;
    // With a known previous end, AuntCycleHelper.getEndSpeed picks the end entry, and both ends
    // get the last-start and last-end labels instead.
    if (lastEndTime != 0) {
      last = AuntCycleHelper.getEndSpeed(timeSpeed);
      last.setRecentIsEdited(1);
      start.setMsg("上次\n开始");
      last.setMsg("上次\n结束");
    }
    // 将大姨妈时间轴设置存入
    parameterSetting.setAuntTimeSpeedJson(GsonUtil.toJson2(timeSpeed));
    // 保存大姨妈设置
    int id = AuntDao.insertCycleSetting(parameterSetting);
    // A non-positive id counts as a failed insert; the exception reaches the observer's onError
    // and no notes are written.
    if (id <= 0) throw new Exception();
    parameterSetting.setId(id);
    // 创建月经记录
    ArrayList<AuntNote> list = new ArrayList<>();
    // Notes carry the new setting id so they belong to this setting; a second note for the end is
    // added only when lastEndTime is set.
    list.add(new AuntNote(start.getItemType(), "大姨妈来了", start.getDate(),
            null, null, (byte) 1, id, 0));
    if (lastEndTime != 0 && last != null) {
      list.add(new AuntNote(last.getItemType(), "大姨妈走了", last.getDate(),
              null, null, (byte) 1, id, 0));
    }
    AuntDao.insertNotes(list);
    // Alarms are refreshed after the setting and notes are stored, then DataOperateIntentService
    // receives the same setting and notes.
    AuntDao.refreshAlarms();
    DataOperateIntentService.startAuntCycleAdd(RestoreAuntCycleActivity.this,
            parameterSetting, list);
    // The returned value carries no data; the observer's onNext ignores it.
    return null;
  }

  private void showLoading() {
    loadingDialog.show();
  }

  private void submitCycleSetting() {
    // A fresh setting is built on each submit, with fixed values for the home tip types, the open
    // flag and the advance tip days.
    final AuntCycleParameterSetting parameterSetting = new AuntCycleParameterSetting();
    parameterSetting.setPeriodLength(periodDays);
    parameterSetting.setPeriodCycle(cycleDays);
    parameterSetting.setHomeShowAuntTipTimeTypeJson(GsonUtil.toJson2(
            Arrays.asList(1, 2)));
    parameterSetting.setHasOpen(1);
    parameterSetting.setMensesAdvanceTipDays(3);
    parameterSetting.setOvulationAdvanceTipDays(1);
    // 需要持续天数
    periodDayCount = periodDays;
    //如果是补充设置
    if (lastEndTime != 0)
      periodDayCount = Math.round((lastEndTime - startTime) / 86400000d) + 1;
    // Example: a start on March 1 and a confirmed end on March 5 give round(4.0) + 1 = 5 days; if
    // that exceeds cycleDays the save is refused before any background work.
    if (periodDayCount > cycleDays) {
      showMessage("经期天数不能大于周期天数!");
      return;
    }
    RestoreAuntCycleActivity activity = this;
    // The loading dialog is shown on subscribe, the save runs through RxUtils.runAsync, and the
    // callbacks are delivered on the Android main thread so they can touch views.
    RxUtils.runAsync(() -> activity.saveAuntRecords(parameterSetting)).doOnSubscribe(() -> activity.showLoading())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<Object>() {
              @Override
              public void onCompleted() {
                loadingDialog.dismiss();
              }

              @Override
              public void onError(Throwable throwable) {
                // Failures, including the exception for a rejected insert, are shown with their
                // message in the loading dialog.
                loadingDialog.showMessageFor(throwable.getMessage(), 3, 4000L);
              }

              @Override
              public void onNext(Object o) {
                // On success the user moves to YjAuntActivity, a ValueHolder(4) event is posted on
                // the default EventBus, and this screen closes.
                startActivity(new Intent(RestoreAuntCycleActivity.this, YjAuntActivity.class));
                EventBus.getDefault().post(new ValueHolder(4));
                finish();
              }
            });
  }

  @OnClick({R.id.rl_jqts, R.id.rl_zqts, R.id.rl_start_day, R.id.tv_start_use})
  public void onViewClicked(View view) {
    // Row clicks reopen one picker with isClickLeft true, so no chaining follows; the start-use
    // button checks period days, cycle days and start date in that order and reports the first one
    // missing.
    switch (view.getId()) {
      case R.id.rl_jqts://经期天数
        showPeriodDaysPicker(true);
        break;
      case R.id.rl_zqts://周期天数
        showCycleDaysPicker(true);
        break;
      case R.id.rl_start_day://最近开始时间
        showStartDatePicker(true);
        break;
      case R.id.tv_start_use://开始使用
        if (periodDays == 0) {
          showMessage("请选择经期天数");
          break;
        }
        if (cycleDays == 0) {
          showMessage("请选择周期天数");
          break;
        }
        if (TextUtils.isEmpty(startDate)) {
          showMessage("请选择经期开始时间");
          break;
        }
        // 检测上次日期是否合理
        confirmPreviousEnd();
        break;
    }
  }

  /**
   * Shows msg in a simple alert whose only button closes it; every validation error on this screen
   * goes through here.
   */
  public void showMessage(CharSequence msg) {
    new AlertDialog.Builder(this)
            .setTitle("提示")
            .setPositiveButton("确定", null)
            .setMessage(msg)
            .create()
            .show();
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Page end and page start are reported to StatService under the same page name, so the pair
    // matches across pause and resume.
    StatService.onPageEnd(this, "大姨妈周期重置界面");
  }

  @Override
  protected void onResume() {
    super.onResume();
    StatService.onPageStart(this, "大姨妈周期重置界面");
  }
}
