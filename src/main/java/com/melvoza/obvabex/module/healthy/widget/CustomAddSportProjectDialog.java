/*
 * Dialog for adding or editing a sport item held in a SportRecordBean that is shared with the
 * caller and changed in place. onCreate fills the name, target, unit text and cycle from the
 * record. The cycle view opens a nested day picker whose listener writes the chosen cycle straight
 * into the record and keeps the previous one. Cancel restores that previous cycle. Submit checks
 * the inputs, copies them into the record, posts the record on the EventBus with an edit or an add
 * code, dismisses, and then runs the callback.
 */
package com.melvoza.obvabex.module.healthy.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.healthy.model.SportRecordBean;

import event.HealthyEvent;
import app.util2.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class CustomAddSportProjectDialog extends Dialog {


    @BindView(R.id.et_sport_name)
    EditText mEtSportName;
    @BindView(R.id.et_sport_target)
    EditText mEtSportTarget;
    @BindView(R.id.tv_choose_sport_cycle)
    TextView mTvChooseSportCycle;
    @BindView(R.id.tv_cancel)
    TextView mTvCancel;
    @BindView(R.id.tv_submit)
    TextView mTvSubmit;
    @BindView(R.id.et_description)
    EditText mEtDescription;
    /**
     * Read in onCreate and changed on cycle choice and submit, so it must be non-null when the
     * dialog is shown.
     */
    private SportRecordBean sportRecord;
    private CustomAddSportProjectInnerChooseCycleDialog cycleDialog;
    private Runnable submitCallback;
    /**
     * Selects which event code Submit posts.
     */
    private boolean editMode;
    private String originalCycle;
    /**
     * When true, originalCycle holds the cycle the record had before the first pick since the last
     * submit or cancel.
     */
    private boolean cycleChanged;

    public CustomAddSportProjectDialog(Context context) {
        super(context);
    }

    public CustomAddSportProjectDialog(FragmentActivity activity, SportRecordBean sportRecordBean, Runnable runnable, boolean editMode) {
        super(activity);
        sportRecord = sportRecordBean;
        submitCallback = runnable;
        this.editMode = editMode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_custom_add_sport_projec);
        ButterKnife.bind(this);
        setCanceledOnTouchOutside(false);

        mEtSportName.setText(sportRecord.getTitle());
        // A target of 0 leaves the field empty instead of showing 0.
        if (sportRecord.getTargetSize() != 0) {
            mEtSportTarget.setText(sportRecord.getTargetSize() + "");
        }
        String desc = sportRecord.getDescStr();
        if(!TextUtils.isEmpty(desc)){
            mEtDescription.setText(desc);
        }
        String cycle = sportRecord.getWeeklyCycleText();
        sportRecord.getWeeklyCycle();
        if (!TextUtils.isEmpty(cycle)) {
            mTvChooseSportCycle.setText(cycle);
        }
    }

    @OnClick({R.id.tv_cancel, R.id.tv_submit, R.id.tv_choose_sport_cycle})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                // The picker writes to the record at once, so cancelling has to put the earlier
                // cycle back.
                if (cycleChanged) {
                    sportRecord.setWeeklyCycle(originalCycle);
                    mTvChooseSportCycle.setText(sportRecord.getWeeklyCycleText());
                    cycleChanged = false;
                }
                dismiss();
                break;
            case R.id.tv_choose_sport_cycle:
                // The picker is created once and reused, so its starting selection is the record's
                // cycle at the first open.
                if (cycleDialog == null) {
                    cycleDialog = new CustomAddSportProjectInnerChooseCycleDialog(getContext(), sportRecord.getWeeklyCycle(), cycleSelectListener);
                }
                cycleDialog.show();
                break;
            case R.id.tv_submit:
                try {
                    // Each check throws with a message that the catch shows as a toast. The order
                    // is name, target, cycle, unit, so only the first failure is reported.
                    String title = mEtSportName.getText().toString();
                    if (TextUtils.isEmpty(title)) {
                        throw new Exception("请填写项目名称");
                    }
                    String targetDesc = mEtSportTarget.getText().toString();
                    if (TextUtils.isEmpty(targetDesc)) {
                        throw new Exception("请填写运动时间");
                    }
                    // Non-numeric text throws NumberFormatException, and its message is toasted
                    // the same way. For example, "30" becomes 30.0, while "0" fails the next
                    // check.
                    float targetSize = Float.parseFloat(targetDesc);
                    if (targetSize <= 0) {
                        throw new Exception("运动时间必须大于零");
                    }
                    // Read from the record rather than a view, because the picker listener has
                    // already stored the cycle there.
                    String cycle = sportRecord.getWeeklyCycle();
                    if (TextUtils.isEmpty(cycle)) {
                        throw new Exception("请选择运动周期");
                    }
                    String desc = mEtDescription.getText().toString();
                    if (TextUtils.isEmpty(desc)) {
                        throw new Exception("请填写运动单位");
                    }

                    sportRecord.setTitle(title);
                    sportRecord.setDescStr(desc);
                    sportRecord.setTargetSize(targetSize);
                    // Accepts the picked cycle, so a later cancel no longer reverts it.
                    cycleChanged = false;
                    if (editMode) {
                        EventBus.getDefault().post(new HealthyEvent(3, sportRecord));
                    } else {
                        EventBus.getDefault().post(new HealthyEvent(4, sportRecord));
                    }
                    // The dialog closes before the callback runs.
                    dismiss();
                    if (submitCallback != null) {
                        submitCallback.run();
                    }
                } catch (Exception e) {
                    ToastUtils.showShort(e.getMessage());
                }
                break;
        }
    }

    /**
     * Handed to the picker when it is created, and called from the picker's Submit with a
     * non-empty, comma-joined cycle string.
     */
    CustomAddSportProjectInnerChooseCycleDialog.CycleSelectListener cycleSelectListener = new CustomAddSportProjectInnerChooseCycleDialog.CycleSelectListener() {
        @Override
        public void onSelect(String cycle) {
            // This changes the record right away. The first cycle is kept so that a later Cancel
            // on the outer dialog can put it back.
            if (!cycleChanged) {
                originalCycle = sportRecord.getWeeklyCycle();
                cycleChanged = true;
            }
            sportRecord.setWeeklyCycle(cycle);
            mTvChooseSportCycle.setText(sportRecord.getWeeklyCycleText());
        }
    };
}
