/*
 * Lets the user toggle mental-health categories and saves the chosen ones into the
 * HealthyRecordBean passed by start, then opens ReduceWeightRecordActivity. A category counts as
 * chosen when its SuperTextView's right icon is selected. The sjqs and xxnl toggles also show or
 * hide a list of fixed sub-items. On tv_keep_on, the chosen items are appended to the bean, its
 * times are set to the start of today, and a clone is taken. The original is marked mode 1, and
 * both records are written through HealthyRecordDao inside an Rx callable. onSaveSuccess runs only
 * when that callable completes without error.
 */
package com.melvoza.obvabex.module.healthy.activity;

import app.util.DateUtils3;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.allen.library.SuperTextView;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.healthy.adapter.LearningAbilityAdapter;
import com.melvoza.obvabex.module.healthy.adapter.SocialIntelligenceAdapter;
import com.melvoza.obvabex.module.healthy.model.HealthyRecordBean;
import com.melvoza.obvabex.module.healthy.model.MentalHealthBean;

import app.database.dao.HealthyRecordDao;

import reactive.RxUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

public class ChoosePsychologicalManagementProjectActivity extends AppCompatActivity {


    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.st_qxgl)
    SuperTextView mStQxgl;
    @BindView(R.id.st_yzl)
    SuperTextView mStYzl;
    @BindView(R.id.st_sjqs)
    SuperTextView mStSjqs;
    @BindView(R.id.rv_sjqs)
    RecyclerView mRvSjqs;
    @BindView(R.id.st_xxnl)
    SuperTextView mStXxnl;
    @BindView(R.id.rv_xxnl)
    RecyclerView mRvXxnl;
    @BindView(R.id.st_gzzt)
    SuperTextView mStGzzt;
    @BindView(R.id.tv_keep_on)
    TextView mTvKeepOn;
    private SocialIntelligenceAdapter socialIntelligenceAdapter;
    private LearningAbilityAdapter learningAbilityAdapter;


    /**
     * The three items built here are the same objects that tv_keep_on copies into the record when
     * sjqs is selected.
     */
    private void initSocialIntelligenceList() {

        List<MentalHealthBean> data = new ArrayList<>();
        data.add(new MentalHealthBean(6, "沟通能力", 4));
        data.add(new MentalHealthBean(7, "待人接物", 4));
        data.add(new MentalHealthBean(8, "每日一省", 4));

        mRvSjqs.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        socialIntelligenceAdapter = new SocialIntelligenceAdapter(data);
        mRvSjqs.setAdapter(socialIntelligenceAdapter);


    }

    /**
     * Five items with ids 1 to 5; tv_keep_on copies them into the record when xxnl is selected.
     */
    private void initLearningAbilityList() {


        List<MentalHealthBean> data = new ArrayList<>();
        data.add(new MentalHealthBean(1, "阅读能力", 5));
        data.add(new MentalHealthBean(2, "理解能力", 5));
        data.add(new MentalHealthBean(3, "思维能力", 5));
        data.add(new MentalHealthBean(4, "注意力", 5));
        data.add(new MentalHealthBean(5, "记忆力", 5));

        mRvXxnl.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        learningAbilityAdapter = new LearningAbilityAdapter(data);
        mRvXxnl.setAdapter(learningAbilityAdapter);

    }

    /**
     * The bean goes in as a Serializable extra under the key that tv_keep_on reads back.
     */
    public static void start(FragmentActivity context, HealthyRecordBean mainHealthyRecordBean3Parame) {
        Intent intent = new Intent(context, ChoosePsychologicalManagementProjectActivity.class);
        intent.putExtra("mainHealthyRecordBeanParame", mainHealthyRecordBean3Parame);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_psychological_management_project);
        ButterKnife.bind(this);
        initSocialIntelligenceList();
        initLearningAbilityList();
    }

    @OnClick({R.id.iv_back, R.id.tv_keep_on, R.id.st_qxgl, R.id.st_yzl, R.id.st_gzzt, R.id.st_sjqs, R.id.st_xxnl})
    public void onViewClicked(View view) {
        switch (view.getId()) {

            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_keep_on:
                //保存
                HealthyRecordBean mainHealthyRecordBean3Parame = (HealthyRecordBean) getIntent().getSerializableExtra("mainHealthyRecordBeanParame");
                List<MentalHealthBean> healthBeans = mainHealthyRecordBean3Parame.getMentalHealthBeans();
                // A missing list is created and attached to the bean so the additions below land
                // on it.
                if (healthBeans == null) {
                    healthBeans = new ArrayList<MentalHealthBean>();
                    mainHealthyRecordBean3Parame.setMentalHealthBeans(healthBeans);
                }
                // Items are appended in the order of these checks. Example: with qxgl and sjqs
                // selected, the list gains the id 1 bean, then the ids 6, 7 and 8 items.
                if (mStQxgl.getRightIconIV().isSelected()) {
                    healthBeans.add(new MentalHealthBean(1));
                }
                if (mStYzl.getRightIconIV().isSelected()) {
                    healthBeans.add(new MentalHealthBean(9, "自我管理", 2));
                }
                if (mStGzzt.getRightIconIV().isSelected()) {
                    healthBeans.add(new MentalHealthBean(10, "工作状态", 3));

                }
                // The added items are the adapter's own list entries.
                if (mStSjqs.getRightIconIV().isSelected() && socialIntelligenceAdapter.getData().size() > 0) {
                    healthBeans.addAll(socialIntelligenceAdapter.getData());
                }
                if (mStXxnl.getRightIconIV().isSelected() && learningAbilityAdapter.getData().size() > 0) {
                    healthBeans.addAll(learningAbilityAdapter.getData());
                }
                // Start and insert time both become the start of today.
                mainHealthyRecordBean3Parame.setStartTime(DateUtils3.getTodayStartMillis());


                try {
                    mainHealthyRecordBean3Parame.setInsertTime(DateUtils3.getTodayStartMillis());
                    // The clone is taken after the list and times are set, so the copy carries
                    // them. It is taken before setMode, so only the original gets mode 1.
                    HealthyRecordBean mainHealthyRecordBean4Parame = (HealthyRecordBean) mainHealthyRecordBean3Parame.clone();
                    mainHealthyRecordBean3Parame.setMode((byte) 1);

                    // The callable replaces the original record and adds the clone. It is
                    // subscribed on the Android main thread. Its null result goes to
                    // onSaveSuccess, and any exception is logged through Timber.
                    RxUtils.fromCallable(new Callable<Object>() {
                        @Override
                        public Object call() throws Exception {
                            HealthyRecordDao.replaceHealthyRecords(Arrays.asList(mainHealthyRecordBean3Parame));
                            HealthyRecordDao.addHealthyRecords(Arrays.asList(mainHealthyRecordBean4Parame));

                            return null;
                        }
                    }).subscribeOn(AndroidSchedulers.mainThread()).subscribe(result -> onSaveSuccess(result), Timber::e);


                } catch (CloneNotSupportedException e) {
                    // If cloning fails, nothing is saved and the screen stays open.
                    e.printStackTrace();
                }


                break;
            case R.id.st_qxgl:
                // Each tap flips the icon's selected state, which is the only record of whether
                // the category is chosen.
                mStQxgl.getRightIconIV().setSelected(!mStQxgl.getRightIconIV().isSelected());
                break;
            case R.id.st_yzl:
                mStYzl.getRightIconIV().setSelected(!mStYzl.getRightIconIV().isSelected());
                break;
            case R.id.st_gzzt:
                mStGzzt.getRightIconIV().setSelected(!mStGzzt.getRightIconIV().isSelected());
                break;
            case R.id.st_sjqs:
                mStSjqs.getRightIconIV().setSelected(!mStSjqs.getRightIconIV().isSelected());
                // The sub-item list is visible exactly while its category is selected.
                mRvSjqs.setVisibility(mStSjqs.getRightIconIV().isSelected() ? View.VISIBLE : View.GONE);
                break;
            case R.id.st_xxnl:
                mStXxnl.getRightIconIV().setSelected(!mStXxnl.getRightIconIV().isSelected());
                mRvXxnl.setVisibility(mStXxnl.getRightIconIV().isSelected() ? View.VISIBLE : View.GONE);
                break;
        }
    }

    /**
     * Finishing after the launch takes this screen out of the back stack once the record is saved.
     */
    private void onSaveSuccess(Object result) {
        ReduceWeightRecordActivity.launch(this);
        finish();

    }
}
