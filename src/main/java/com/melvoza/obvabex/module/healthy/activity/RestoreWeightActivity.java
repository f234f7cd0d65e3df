/*
 * Collects the current and target body weight from two horizontal scale views, each limited to 40
 * to 100 with a kg unit. The latest values are kept in two fields updated by the scales' change
 * listeners. The continue button takes the HealthyRecordBean passed in through start and writes
 * the weights into it. It then forwards the bean to ChoosePsychologicalManagementProjectActivity
 * before closing.
 */
package com.melvoza.obvabex.module.healthy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.healthy.model.HealthyRecordBean;
import com.melvoza.obvabex.module.healthy.widget.CustomHorizontalScaleView;

public class RestoreWeightActivity extends AppCompatActivity {

    /**
     * Both weights start at 70, and that value stays in effect until the scale's listener reports
     * a different one.
     */
    private float targetWeight = 70;
    private float currentWeight = 70;
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.sv_current_weight)
    CustomHorizontalScaleView mSvCurrentWeight;
    @BindView(R.id.tv_keep_on)
    TextView mTvKeepOn;
    @BindView(R.id.sv_target_weight)
    CustomHorizontalScaleView mSvTargetWeight;

    private void setTargetWeight(float targetWeight) {
        this.targetWeight = targetWeight;
    }

    private void setCurrentWeight(float currentWeight) {
        this.currentWeight = currentWeight;
    }

    /**
     * Stores the bean under the same extra key that onViewClicked reads back, so launching this
     * screen any other way leaves that read without a bean.
     */
    public static void start(FragmentActivity fragmentActivity, HealthyRecordBean restoreAllHealthyBean) {
        Intent intent = new Intent(fragmentActivity, RestoreWeightActivity.class);
        intent.putExtra("mainHealthyRecordBeanParame",restoreAllHealthyBean);
        fragmentActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restore_weight);
        ButterKnife.bind(this);
        mSvCurrentWeight.setRange(40,100);
        mSvTargetWeight.setRange(40,100);

        mSvCurrentWeight.setUnit("kg");
        mSvTargetWeight.setUnit("kg");

        mSvCurrentWeight.setDescri("当前体重");
        mSvTargetWeight.setDescri("目标体重");

        // Method references keep the fields in step with the scales, so continuing reads whatever
        // value each scale last reported.
        mSvCurrentWeight.setOnValueChangeListener(this::setCurrentWeight);
        mSvTargetWeight.setOnValueChangeListener(this::setTargetWeight);
    }

    @OnClick({R.id.iv_back, R.id.tv_keep_on})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_keep_on:
                HealthyRecordBean recordBean = (HealthyRecordBean) getIntent().getSerializableExtra("mainHealthyRecordBeanParame");
                // The current weight fills both the today and source weights, so a new record
                // starts with them equal: for example, 82 on the current scale and 75 on the
                // target gives today 82, source 82 and target 75.
                recordBean.setTodayWeight(currentWeight);
                recordBean.setSourceWeight(currentWeight);
                recordBean.setTargetWeight(targetWeight);
                ChoosePsychologicalManagementProjectActivity.start(this,recordBean);
                finish();
                break;
        }
    }
}
