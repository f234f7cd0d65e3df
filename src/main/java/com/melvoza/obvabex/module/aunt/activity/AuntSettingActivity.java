/*
 * Edits the open cycle setting: the tracker switch, cycle and period lengths, two reminder options
 * and the home-screen tip times. The stored setting is loaded once and cloned, and every control
 * writes only to the clone. onBackPressed compares the clone with the original. Only if they
 * differ does it save through AuntDao and post ValueHolder 3 when hasOpen is 0, or 2 otherwise.
 * The four tip-time boxes share one listener that keeps showTimes and the clone's JSON list in
 * step with the boxes.
 */
package com.melvoza.obvabex.module.aunt.activity;

import app.util.GsonUtil;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.dialog.NumberPickerDialog;
import com.melvoza.obvabex.module.aunt.model.AuntCycleParameterSetting;
import com.baidu.mobstat.StatService;
import com.google.gson.reflect.TypeToken;

import app.aunt.holder.ValueHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import app.database.dao.AuntDao;

public class AuntSettingActivity extends AppCompatActivity {

    /**
     * Sorted tip-time numbers of the checked boxes, kept up to date by homeShowTimeListener and
     * written into setting as JSON.
     */
    private List<Integer> showTimes;
    //单选列表控件
    @BindView(R.id.rb_home_show_time_1)
    CheckBox mRbHomeShowTime1;
    @BindView(R.id.rb_home_show_time_2)
    CheckBox mRbHomeShowTime2;
    @BindView(R.id.rb_home_show_time_3)
    CheckBox mRbHomeShowTime3;
    @BindView(R.id.rb_home_show_time_4)
    CheckBox mRbHomeShowTime4;
    @BindView(R.id.mIvBack)
    ImageView mIvBack;
    @BindView(R.id.cb_aunt_switch)
    CheckBox mCbAuntSwitch;
    @BindView(R.id.tv_periodCycle)
    TextView mTvPeriodCycle;
    @BindView(R.id.tv_periodLength)
    TextView mTvPeriodLength;
    @BindView(R.id.rb_alarm_set_1)
    CheckBox mRbAlarmSet1;
    @BindView(R.id.rb_alarm_set_2)
    CheckBox mRbAlarmSet2;
    //属性模型
    private AuntCycleParameterSetting setting;
    //存储原数据
    private AuntCycleParameterSetting originalSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aunt_setting);
        ButterKnife.bind(this);

        originalSetting = AuntDao.queryOpenCycleSetting();
        mTvPeriodCycle.setText(String.format("\u2022 周期天数(两次开始日间隔时间) :%s天", originalSetting.getPeriodCycle()));
        mTvPeriodLength.setText(String.format("\u2022 经期天数(月经持续天数) :%s天", originalSetting.getPeriodLength()));
        //为避免修改原始对象，这里创建一个新的对象
        try {
            setting = (AuntCycleParameterSetting) originalSetting.clone();
            String japJson = setting.getHomeShowAuntTipTimeTypeJson();
            List<Integer> jsonList = (List<Integer>) GsonUtil.fromJsonType(japJson, new TypeToken<List<Integer>>() {
            });
            // showTimes and the listeners must exist before the boxes are restored below. Each
            // setChecked(true) fires the listener, and that is what fills showTimes from the
            // stored list.
            showTimes = new ArrayList<>();
            mRbHomeShowTime1.setOnCheckedChangeListener(homeShowTimeListener);
            mRbHomeShowTime2.setOnCheckedChangeListener(homeShowTimeListener);
            mRbHomeShowTime3.setOnCheckedChangeListener(homeShowTimeListener);
            mRbHomeShowTime4.setOnCheckedChangeListener(homeShowTimeListener);
            // Example: a stored [1,3] first checks box 1, giving [1]. Checking box 3 then unchecks
            // box 1, whose callback removes 1, and then adds 3, ending with showTimes [3] and JSON
            // [3]. Numbers other than 1 to 4 are ignored.
            for (Integer it : jsonList) {
                if (it == 1) {
                    mRbHomeShowTime1.setChecked(true);

                } else if (it == 2) {
                    mRbHomeShowTime2.setChecked(true);

                } else if (it == 3) {
                    mRbHomeShowTime3.setChecked(true);

                } else if (it == 4) {
                    mRbHomeShowTime4.setChecked(true);

                }
            }

            //设置大姨妈闹钟
            mRbAlarmSet1.setChecked(setting.getMensesAdvanceTipDays() == 3);
            mRbAlarmSet2.setChecked(setting.getOvulationAdvanceTipDays() == 1);
            // The alarm handlers are attached only after the initial state is set, so restoring it
            // does not call them.
            mRbAlarmSet1.setOnCheckedChangeListener((buttonView, isChecked) -> onAlarmSet1Checked(buttonView, isChecked));
            mRbAlarmSet2.setOnCheckedChangeListener((buttonView, isChecked) -> onAlarmSet2Checked(buttonView, isChecked));

            // Set before the listener is attached, so a stored closed state does not open the
            // close confirmation on load.
            mCbAuntSwitch.setChecked(setting.getHasOpen() == 1);
            mCbAuntSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    //状态改变
                    setting.setHasOpen(isChecked ? 1 : 0);
                    // Only switching off asks for confirmation. hasOpen is already 0 here, so
                    // confirming keeps it off, and so does closing the dialog without a button.
                    if (!isChecked) {
                        AlertDialog alertDialog = new AlertDialog.Builder(AuntSettingActivity.this)
                                .setTitle("提示")
                                .setMessage("关闭大姨妈? (关闭后仍想用开启即可!)")
                                .setNegativeButton("取消", (dialog, which) -> restoreSwitch(dialog, which))
                                .setPositiveButton("确定", null)
                                .create();
                        alertDialog.show();
                    }
                }

                private void restoreSwitch(DialogInterface dialog, int which) {
                    // Toggling back fires the listener again with isChecked true, which restores
                    // hasOpen to 1 without a dialog.
                    mCbAuntSwitch.toggle();
                }
            });

        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    private void onAlarmSet1Checked(CompoundButton buttonView, boolean isChecked) {
        // Checked stores a three-day menses reminder, unchecked stores 0; on load the box is
        // checked only when the stored value is exactly 3.
        setting.setMensesAdvanceTipDays(isChecked ? 3 : 0);
    }

    private void onAlarmSet2Checked(CompoundButton buttonView, boolean isChecked) {
        //0.无    1.排卵开始前1天
        setting.setOvulationAdvanceTipDays(isChecked ? 1 : 0);
    }

    @OnClick({R.id.mIvBack, R.id.tv_periodCycle, R.id.tv_periodLength})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_periodCycle: {
                int currentValue = setting.getPeriodLength();
                // NumberPickerDialog takes the current value, then the maximum, then the minimum.
                // The cycle must exceed the period, so with a 5-day period the cycle can be 6 to
                // 100.
                NumberPickerDialog dialog = new NumberPickerDialog(this, setting.getPeriodCycle(), 100, currentValue + 1, (currentSelValue) -> updatePeriodCycle(currentSelValue), "选择周期天数");
                dialog.show();
            }
            break;

            case R.id.tv_periodLength: {
                int currentValue = setting.getPeriodCycle();
                //限制范围，最小值为2,而且比周期小
                NumberPickerDialog dialog = new NumberPickerDialog(this, setting.getPeriodLength(), currentValue - 1, 2, (currentSelValue) -> updatePeriodLength(currentSelValue), "选择经期天数");
                dialog.show();
            }
            break;
            default:
        }
    }

    private void updatePeriodCycle(int currentSelValue) {
        setting.setPeriodCycle(currentSelValue);
        // Only the clone and the label change here; nothing is saved until back is pressed.
        mTvPeriodCycle.setText(String.format("\u2022 周期天数(两次开始日间隔时间) :%s天", currentSelValue));
    }

    private void updatePeriodLength(int currentSelValue) {
        setting.setPeriodLength(currentSelValue);
        mTvPeriodLength.setText(String.format("\u2022 经期天数(月经持续天数) :%s天", currentSelValue));
    }

    CompoundButton.OnCheckedChangeListener homeShowTimeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Boxes 1 and 2 may be checked together, but each clears 3 and 4, while 3 and 4 each
            // clear all other boxes. Each setChecked(false) on a checked box fires this listener
            // again, removing that number before the new one is added.
            switch (buttonView.getId()) {
                case R.id.rb_home_show_time_1:
                    if (isChecked) {
                        mRbHomeShowTime3.setChecked(false);
                        mRbHomeShowTime4.setChecked(false);
                        showTimes.add(1);
                    } else {
                        // The Integer cast selects remove(Object), which deletes the value 1;
                        // remove(1) would drop whatever sits at index 1.
                        showTimes.remove((Integer) 1);
                    }
                    break;
                case R.id.rb_home_show_time_2:
                    if (isChecked) {
                        mRbHomeShowTime3.setChecked(false);
                        mRbHomeShowTime4.setChecked(false);
                        showTimes.add(2);
                    } else {
                        showTimes.remove((Integer) 2);
                    }
                    break;
                case R.id.rb_home_show_time_3:
                    if (isChecked) {
                        mRbHomeShowTime1.setChecked(false);
                        mRbHomeShowTime2.setChecked(false);
                        mRbHomeShowTime4.setChecked(false);
                        showTimes.add(3);
                    } else {
                        showTimes.remove((Integer) 3);
                    }
                    break;
                case R.id.rb_home_show_time_4:
                    if (isChecked) {
                        mRbHomeShowTime1.setChecked(false);
                        mRbHomeShowTime2.setChecked(false);
                        mRbHomeShowTime3.setChecked(false);
                        showTimes.add(4);
                    } else {
                        showTimes.remove((Integer) 4);
                    }
                    break;
                default:
            }
            Collections.sort(showTimes);
            // Sorting fixes the JSON order, for example [1,2] whichever box was checked first.
            // With no box checked, the stored value falls back to [4].
            setting.setHomeShowAuntTipTimeTypeJson(showTimes.size() == 0 ? "[4]" : GsonUtil.toJson2(showTimes));
        }
    };


    /**
     * Relies on AuntCycleParameterSetting.equals to detect edits; when nothing differs, nothing is
     * saved or posted.
     */
    @Override
    public void onBackPressed() {
        //判断前后对象是否一致
        if (!originalSetting.equals(setting)) {
            //更新
            AuntDao.updateCycleSetting(setting);
            // On 2 the history list rebinds and an open preview closes; 3 is posted instead when
            // the tracker was switched off.
            if (setting.getHasOpen() == 0) {
                //通知刷新
                EventBus.getDefault().post(new ValueHolder(3));
            } else {
                //通知刷新
                EventBus.getDefault().post(new ValueHolder(2));
            }
        }
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //页面结束
        StatService.onPageEnd(this, "大姨妈设置界面");
    }

    @Override
    protected void onResume() {
        super.onResume();
        //页面开始
        StatService.onPageStart(this, "大姨妈设置界面");
    }
}
