/*
 * Connects the alarm popup row's views to an AlarmPopWinAdapter.ViewHolder and releases them
 * again, following ButterKnife's Unbinder contract. The constructor looks up each view by id under
 * the given root and casts it to the field's type. unbind clears the same eight fields and may run
 * only once per binding.
 */
package com.melvoza.obvabex.module.alarm.v2.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.widget.FontTextView;

public class AlarmPopWinAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AlarmPopWinAdapter.ViewHolder target;

  public AlarmPopWinAdapter$ViewHolder_ViewBinding(AlarmPopWinAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, if the id is missing under source or the
    // view is of another type, so the row layout must hold all eight ids.
    target.mTvAlarmPopTitle = Utils.findRequiredViewAsType(source, R.id.tv_alarm_pop_title, "field 'mTvAlarmPopTitle'", FontTextView.class);
    target.mIvAlarm = Utils.findRequiredViewAsType(source, R.id.iv_alarm, "field 'mIvAlarm'", ImageView.class);
    target.mTvAlarmPopTime = Utils.findRequiredViewAsType(source, R.id.tv_alarm_pop_time, "field 'mTvAlarmPopTime'", FontTextView.class);
    target.mTvAlarmPopContent = Utils.findRequiredViewAsType(source, R.id.tv_alarm_pop_content, "field 'mTvAlarmPopContent'", FontTextView.class);
    target.mTvAlarmPopMessage = Utils.findRequiredViewAsType(source, R.id.tv_alarm_pop_message, "field 'mTvAlarmPopMessage'", FontTextView.class);
    target.mBtnAlarmPopOk = Utils.findRequiredViewAsType(source, R.id.btn_alarm_pop_ok, "field 'mBtnAlarmPopOk'", Button.class);
    target.mIvAlarmRepeat = Utils.findRequiredViewAsType(source, R.id.iv_alarm_repeat, "field 'mIvAlarmRepeat'", ImageView.class);
    target.mTvAlarmLunar = Utils.findRequiredViewAsType(source, R.id.tv_alarm_lunar, "field 'mTvAlarmLunar'", TextView.class);
  }

  @Override
  public void unbind() {
    AlarmPopWinAdapter.ViewHolder target = this.target;
    // Clearing target on the first call is what makes a second unbind fail here instead of
    // silently nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvAlarmPopTitle = null;
    target.mIvAlarm = null;
    target.mTvAlarmPopTime = null;
    target.mTvAlarmPopContent = null;
    target.mTvAlarmPopMessage = null;
    target.mBtnAlarmPopOk = null;
    target.mIvAlarmRepeat = null;
    target.mTvAlarmLunar = null;
  }
}
