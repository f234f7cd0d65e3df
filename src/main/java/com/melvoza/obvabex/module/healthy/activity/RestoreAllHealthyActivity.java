/*
 * Lets the user pick one of three image options and records the choice as a main type number in a
 * fresh HealthyRecordBean. The continue button hands that bean to
 * ChooseRecordHealthyProjectActivity and closes this screen. selectView keeps the picked option
 * highlighted and clears the previous one.
 */
package com.melvoza.obvabex.module.healthy.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.healthy.model.HealthyRecordBean;

public class RestoreAllHealthyActivity extends AppCompatActivity {

    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.iv_jf)
    ImageView mIvJf;
    @BindView(R.id.iv_jksh)
    ImageView mIvJksh;
    @BindView(R.id.iv_yd)
    ImageView mIvYd;
    @BindView(R.id.tv_keep_on)
    TextView mTvKeepOn;

    /**
     * The currently highlighted option; it is null until the first pick, and while null it blocks
     * continuing.
     */
    private View selectedView;
    private HealthyRecordBean recordBean;

    /**
     * Enforces single selection: tapping iv_jf and then iv_yd clears jf's selected state, marks yd
     * and leaves selectedView pointing at yd.
     */
    private void selectView(View v) {
        if (selectedView != null) {
            selectedView.setSelected(false);
        }
        v.setSelected(true);
        selectedView = v;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restore_all_healthy);
        ButterKnife.bind(this);
        recordBean = new HealthyRecordBean();
    }

    @OnClick({R.id.iv_back, R.id.iv_jf, R.id.iv_jksh, R.id.iv_yd, R.id.tv_keep_on})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Options map to main types 1 for iv_jf, 2 for iv_yd and 3 for iv_jksh; a later pick
            // overwrites the earlier value.
            case R.id.iv_jf:
                selectView(v);
                recordBean.setMainType(1);
                break;
            case R.id.iv_yd:
                selectView(v);
                recordBean.setMainType(2);
                break;
            case R.id.iv_jksh:
                selectView(v);
                recordBean.setMainType(3);
                break;
            case R.id.tv_keep_on:
                // Continuing without a pick does nothing, so the bean is never passed on without a
                // main type set by this screen.
                if (selectedView != null) {
                    ChooseRecordHealthyProjectActivity.start(this,recordBean);
                    finish();
                }
                break;
        }
    }
}
