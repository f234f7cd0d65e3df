/*
 * Shows the open cycle setting in a custom timeline view, with a three-column grid of saved notes
 * grouped into sections below it. initView loads the open setting from AuntDao. If a setting
 * exists it calls reloadData, which pushes the setting into the timeline and builds note sections
 * in a callable passed to RxUtils, then hands them to noteAdapter on the main thread. If no
 * setting exists it starts RestoreAuntCycleActivity and finishes. The timeline reports back
 * through listener, which can raise a reused dialog, open previews or press the add button. A
 * ValueHolder event with value 2 reloads from the database, and value 3 closes the screen.
 */
package com.melvoza.obvabex.module.aunt.activity;

import app.aunt.AuntDateSection;
import app.aunt.holder.ValueHolder;
import app.database.dao.AuntDao;
import app.ui2.SpanUtils;
import app.util.DateUtils3;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.aunt.adapter.AuntNoteAdapter;
import com.melvoza.obvabex.module.aunt.model.AuntCycleParameterSetting;
import com.melvoza.obvabex.module.aunt.model.AuntNote;
import com.melvoza.obvabex.module.aunt.model.AuntTimeSpeed;
import com.melvoza.obvabex.module.aunt.view.CustomAuntTimeSpeedView;
import com.melvoza.obvabex.module.other.WebViewActivity;
import com.baidu.mobstat.StatService;
import com.chad.library.adapter.base.BaseQuickAdapter;

import config.ApiConfig;

import reactive.BitmapSubscriber;
import reactive.RxUtils;

import cycle.AuntCycleHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class AuntActivity extends AppCompatActivity {


    @BindView(R.id.recycler_view)
    CustomAuntTimeSpeedView mRecyclerView;
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_restore)
    TextView mTvRestore;
    @BindView(R.id.tv_message)
    TextView mTvMessage;
    @BindView(R.id.tv_aunt_status)
    TextView mTvAuntStatus;
    @BindView(R.id.below_recycler_view)
    RecyclerView mBelowRecyclerView;
    @BindView(R.id.btn_add)
    FloatingActionButton mBtnAdd;
    private Unbinder unbinder;
    private AuntNoteAdapter noteAdapter;
    private AlertDialog alertDialog;
    public AuntCycleParameterSetting cycleSetting;


    /**
     * Shows the add button and status text and dismisses the dialog, undoing what onDayReached
     * does, so a reload after the setting changes returns the screen to its normal state.
     * cycleSetting must not be null here, because both the timeline and the callable read it.
     */
    private void reloadData() {
        mBtnAdd.show();
        mTvAuntStatus.setVisibility(View.VISIBLE);

        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        mRecyclerView.setData(cycleSetting);

        //加载历史数据列表
        Observable<List<AuntDateSection>> sectionObservable = RxUtils.fromCallable(new Callable<List<AuntDateSection>>() {
            @Override
            public List<AuntDateSection> call() throws Exception {

                // cycleSetting is read when the callable runs, not when reloadData is called.
                List<AuntNote> auntNoteList = AuntDao.queryNotesByCycleId(cycleSetting.getId());

                List<AuntDateSection> results = new ArrayList<>();

                //按周期分组, 每组前插入一个标题
                List<AuntDateSection> temp = new ArrayList<>();
                // Each note is appended to temp, and a note with item type 1 and hasNode 1 closes
                // the group. For example, notes A, B, C, where only C closes, become [header, A,
                // B, C] with startTime taken from C and endTime from A. Notes after the last
                // closing note stay in temp and are not added to results.
                for (int i = 0; i < auntNoteList.size(); i++) {
                    AuntNote auntNote = auntNoteList.get(i);
                    int itemType = auntNote.getItemType();
                    temp.add(new AuntDateSection(auntNote));
                    if (itemType == 1 && auntNote.getHasNode() == 1) {
                        AuntDateSection section = new AuntDateSection(true, "");
                        section.startTime = auntNote.getTimeStamp();
                        // temp.get(0) is still the group's first note here, because the header is
                        // only inserted at index 0 on the next line.
                        section.endTime = temp.get(0).t.getTimeStamp();
                        section.updateHeader();
                        temp.add(0, section);
                        //加入总数据
                        results.addAll(temp);
                        temp.clear();
                    }
                }

                return results;
            }
        });
        // observeOn moves only the delivery of the list onto the main thread, where the adapter
        // may be touched.
        sectionObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new BitmapSubscriber<List<AuntDateSection>>() {
            @Override
            public void onSuccess(List<AuntDateSection> newData) {
                noteAdapter.setNewData(newData);
            }
        });
    }


    /**
     * Callbacks from the timeline view, attached in initView before any data is set.
     */
    CustomAuntTimeSpeedView.OnTimeSpeedListener listener = new CustomAuntTimeSpeedView.OnTimeSpeedListener() {
        @Override
        public void onTipClick() {
            openSupplement();
        }

        @Override
        public void onDayReached(AuntTimeSpeed preTimeSpeed, long time) {
            // The dialog is built only once and then reused. Each call sets its message to the
            // current day count.
            if (alertDialog == null) {
                // setCancelable(false) blocks the back key and outside taps, so the only ways to
                // close the dialog are its two buttons or reloadData.
                alertDialog = new AlertDialog.Builder(AuntActivity.this)
                        .setTitle("提示")
                        .setCancelable(false)
                        .setMessage(SpanUtils.newBuilder(time + "", getApplicationContext()).setForegroundColor(Color.parseColor("#ffff9090"))
                                .append("天没记录了,是否重置或补充").create())
                        .setPositiveButton("补充", (dialog, which) -> onSupplement(dialog, which))
                        .setNegativeButton("重置", (dialog, which) -> onRestore(dialog, which))
                        .create();
            }
            alertDialog.setMessage(SpanUtils.newBuilder(time + "", getApplicationContext()).setForegroundColor(Color.parseColor("#ffff9090"))
                    .append("天没记录了,是否重置或补充").create());
            alertDialog.show();
            // Hiding the status text also turns off the add-button shortcut in onItemIntercept.
            // reloadData shows both again.
            mTvAuntStatus.setVisibility(View.GONE);
            mBtnAdd.hide();
        }

        private void onSupplement(DialogInterface dialog, int which) {
            openSupplement();
        }

        private void onRestore(DialogInterface dialog, int which) {
            // Opens the restore screen but leaves this activity running. A later event with value
            // 2 or 3 either reloads it or finishes it.
            startActivity(new Intent(AuntActivity.this, RestoreAuntCycleActivity.class));
        }

        @Override
        public boolean onItemIntercept(int clickPosition, AuntTimeSpeed clickIitem, long nextSupplyTime) {
            List<AuntDateSection> data = noteAdapter.getData();
            for (int i = 0; i < data.size(); i++) {
                AuntDateSection sectionData = data.get(i);
                AuntNote auntNote = sectionData.t;
                if (auntNote != null && auntNote.getHasNode() == 1 && clickIitem.getTimeStamp() == auntNote.getTimeStamp()) {
                    AuntPreviewActivity.start(AuntActivity.this, Arrays.asList(auntNote));
                    return true;
                }
            }
            if (clickIitem.getTimeStamp() == nextSupplyTime) {
                if (mTvAuntStatus.getVisibility() != View.GONE) {
                    mBtnAdd.performClick();
                }
                return true;
            }
            return false;
        }

        @Override
        public void onStatusText(CharSequence message, String button, int messagePosition, long scrollTime) {
            mTvMessage.setText(message);
            mTvAuntStatus.setText(button);
        }
    };

    private void openAddRecord(boolean add) {
        AddAuntRecordActivity.start(this, add);
    }

    @SuppressWarnings("ALL")
    private void openSupplement() {
        List<AuntTimeSpeed> chartSysData = new ArrayList<>();
        chartSysData.addAll(mRecyclerView.getAuntTimeSpeedAdapter().getData());
        Iterator<AuntTimeSpeed> it = chartSysData.iterator();
        long lastTime = mRecyclerView.getAuntTimeSpeedAdapter().getLastItem().getTimeStamp();
        String endDateFormatDate = DateUtils3.formatIsoDate(lastTime);
        List<AuntTimeSpeed> moreChartSysData = AuntCycleHelper.generateTimeSpeeds(endDateFormatDate, cycleSetting.getPeriodLength(), cycleSetting.getPeriodCycle());

        // Days at or after lastTime are dropped because the generated list starts from that same
        // date and would repeat them.
        while (it.hasNext()) { //移除重复的
            AuntTimeSpeed temp = it.next();
            if (lastTime <= temp.getTimeStamp()) {
                it.remove();
            }
        }

        moreChartSysData.get(0).setMsg("来了");
        moreChartSysData.get(0).setRecentIsEdited(1);

        chartSysData.addAll(moreChartSysData);
        SupplementAuntDataActivity.start(this, chartSysData);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeMensesStatusEvent(ValueHolder valueHolder) {
        // Values other than 2 and 3 are ignored. Value 2 re-reads the open setting before
        // reloading, because the setting may have been replaced.
        switch (valueHolder.value) {
            case 2:
                cycleSetting = AuntDao.queryOpenCycleSetting();
                reloadData();
                break;
            case 3:
                finish();
                break;
        }
    }


    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aunt);
        unbinder = ButterKnife.bind(this);
        initView(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding clears the bound view fields and their click listeners. Registration happens
        // in onResume, so events still arrive while the screen is paused.
        if (unbinder != null && unbinder != Unbinder.EMPTY)
            unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "大姨妈首页");
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "大姨妈首页");
        // onResume runs on every return to the screen, and EventBus throws if the same subscriber
        // is registered twice, so registration is checked first.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @OnClick({R.id.iv_back, R.id.iv_setting, R.id.tv_aunt_status, R.id.btn_add, R.id.iv_hastory, R.id.iv_illustration, R.id.tv_restore})
    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_restore:
                // Starts the restore screen and closes this one, so returning from the restore
                // screen does not come back here.
                startActivity(new Intent(this, RestoreAuntCycleActivity.class));
                finish();
                break;
            case R.id.iv_setting:
                intent = new Intent(this, AuntSettingActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_aunt_status:
                // Today's day is looked up by its start-of-day millis, and nothing happens if the
                // timeline lacks it. A day already marked edited (flag 1) gets a notice dialog
                // instead of the record screen opened with add=false.
                AuntTimeSpeed todayTimeSpeed = mRecyclerView.getAuntTimeSpeedAdapter().findByTimeStamp(DateUtils3.getTodayStartMillis());
                if (todayTimeSpeed != null) {
                    int isModified = todayTimeSpeed.getRecentIsEdited();
                    if (isModified == 1) {
                        new AlertDialog.Builder(this)
                                .setTitle("提示")
                                .setPositiveButton("确定", null)
                                .setMessage("亲,今天已经编辑过了").create().show();
                    } else {
                        openAddRecord(false);
                    }
                }
                break;
            case R.id.iv_hastory:
                intent = new Intent(this, AuntHistoryRecodeActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_illustration:
                WebViewActivity.start(this, "大姨妈", ApiConfig.BASE_URL + "help/index/bz_7.html");
                break;
            case R.id.btn_add:
                openAddRecord(true);
                break;
        }
    }


    private void openPreview(BaseQuickAdapter adapter, View view, int position) {
        // Sends the notes from the clicked position to the end of the list, skipping header
        // sections, whose t is null. Tapping a header therefore previews from the first note after
        // it.
        List<AuntDateSection> data = noteAdapter.getData();
        List<AuntNote> auntNoteList = new ArrayList<>();
        for (int i = position; i < data.size(); i++) {
            AuntNote item = data.get(i).t;
            if (item != null) {
                auntNoteList.add(item);
            }
        }
        AuntPreviewActivity.start(this, auntNoteList);
    }

    /**
     * The listener and noteAdapter must exist before reloadData runs, because reloadData and the
     * listener callbacks use them.
     */
    protected void initView(Bundle savedInstanceState) {
        setSupportActionBar(null);
        mTvMessage.setMovementMethod(LinkMovementMethod.getInstance());
        mTvMessage.setHighlightColor(Color.TRANSPARENT);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setListener(listener);

        //处理历史记录数据
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this.getApplicationContext(), 3);
        noteAdapter = new AuntNoteAdapter();

        mBelowRecyclerView.setLayoutManager(gridLayoutManager);
        mBelowRecyclerView.setAdapter(noteAdapter);
        noteAdapter.setOnItemClickListener((adapter, view, position) -> openPreview(adapter, view, position));

        //初始化大姨妈数据
        cycleSetting = AuntDao.queryOpenCycleSetting();
        if (cycleSetting != null) {
            reloadData();
            // The action extra lets a caller go straight to adding a record (1), editing today
            // through the status text (2) or the supplement screen (3). The default 0, and any
            // other value, does nothing.
            int action = getIntent().getIntExtra("action", 0);
            if (action == 1) {
                mBtnAdd.performClick();
            } else if (action == 2) {
                mTvAuntStatus.performClick();
            } else if (action == 3) {
                openSupplement();
            }
        } else {
            startActivity(new Intent(this, RestoreAuntCycleActivity.class));
            finish();
        }
    }
}
