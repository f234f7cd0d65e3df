/*
 * Shows the stored healthy records in two lists and a summary line. One list is a three-column
 * grid in query order. The other is a horizontal strip holding the same records reversed. The
 * summary is built from the last item of the strip. onCreate binds the views, registers for
 * EventBus, builds the adapters, then either sends the user to the restore screen when no first
 * record exists or loads the records. EventBus events then keep both lists in step, and the add
 * button reads the grid and the static currentRecord.
 */
package com.melvoza.obvabex.module.healthy.activity;

import app.util.DateUtils3;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.healthy.adapter.ReduceWeightRecordContentAdapter;
import com.melvoza.obvabex.module.healthy.adapter.ReduceWeightRecordProgressAdapter;
import com.melvoza.obvabex.module.healthy.model.HealthyRecordBean;
import com.chad.library.adapter.base.BaseQuickAdapter;

import app.database.dao.HealthyRecordDao;
import app.ui2.SpanUtils;

import format.DecimalFormatter;

import reactive.RxUtils;

import event.HealthyEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscription;
import rx.functions.Action1;

import timber.log.Timber;

/**
 * <p>
 * 减肥记录主页
 * 　TextView　　　　　　　　　　已减体重/距离目标xx kg
 * 　RecyclerView　　　　　　   横向显示进度
 * 　RecyclerView　　　　　　　　三列显示记录
 * */
public class ReduceWeightRecordActivity extends AppCompatActivity {

    private ReduceWeightRecordProgressAdapter progressAdapter;
    private ReduceWeightRecordContentAdapter contentAdapter;
    private Subscription loadSubscription;
    /**
     * Set in each onCreate from the first stored record and shared by every instance; the add
     * button falls back to it when no record exists for today.
     */
    public static HealthyRecordBean currentRecord;

    @OnClick({R.id.iv_back, R.id.tv_message, R.id.tv_restore, R.id.btn_add})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_restore:
                startActivity(new Intent(this, RestoreAllHealthyActivity.class));
                finish();
                break;
            case R.id.btn_add:
                // Looks for a record whose insert time equals today's start in millis exactly; a
                // record stored with any other time of day does not match, so a new record is
                // started instead.
                List<HealthyRecordBean> data = contentAdapter.getData();
                boolean founded = false;
                for (HealthyRecordBean item : data) {
                    if (DateUtils3.getTodayStartMillis() == item.getInsertTime()) {
                        // An existing entry for today is opened with false, while the fallback
                        // below passes currentRecord with true.
                        AddReduceWeightRecordActivity.start(this, item, false);
                        founded = true;
                        break;
                    }
                }
                if (!founded) {
                    AddReduceWeightRecordActivity.start(this, currentRecord, true);
                }
                break;
        }
    }

    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_message)
    TextView mTvMessage;
    @BindView(R.id.progress_recycler_view)
    RecyclerView mProgressRecyclerView;
    @BindView(R.id.tv_restore)
    TextView mTvRestore;
    @BindView(R.id.content_recycler_view)
    RecyclerView mContentRecyclerView;
    @BindView(R.id.btn_add)
    FloatingActionButton mBtnAdd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reduce_weight_record);
        // Views must be bound and the adapters built before records load or events arrive, because
        // both paths write into the adapters and mTvMessage.
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        initRecyclerViews();
        currentRecord = HealthyRecordDao.queryFirstHealthyRecord();
        // With no first record there is nothing to show, so the restore screen opens and this one
        // finishes; the EventBus registration is still released in onDestroy.
        if (currentRecord == null) {
            startActivity(new Intent(this, RestoreAllHealthyActivity.class));
            finish();
        } else {
            loadRecords();
        }

    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Dropping the pending load stops showRecords from running against views of a destroyed
        // activity.
        if (loadSubscription != null) {
            loadSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHealthyEvent(final HealthyEvent event) {
        switch (event.type) {
            case 1:
                HealthyRecordBean item = (HealthyRecordBean) event.data;
                // A new record goes to the front of the grid and the end of the strip, keeping the
                // strip the exact reverse: grid [B,A] and strip [A,B] become [C,B,A] and [A,B,C].
                contentAdapter.addData(0, item);
                contentAdapter.notifyDataSetChanged();
                progressAdapter.addData(item);
                progressAdapter.notifyDataSetChanged();
                refreshMessage();
                break;
            case 6:
                List<HealthyRecordBean> data = contentAdapter.getData();
                HealthyRecordBean current = (HealthyRecordBean) event.data;
                // Records are matched by insert time only; if none matches, both lists stay as
                // they were but the summary is still rebuilt.
                int found = -1;
                for (int i = 0; i < data.size(); i++) {
                    HealthyRecordBean healthyRecordBean = data.get(i);
                    if (current.getInsertTime() == healthyRecordBean.getInsertTime()) {
                        found = i;
                        break;
                    }
                }
                if (found != -1) {
                    data.set(found, current);
                    contentAdapter.notifyDataSetChanged();
                    // Progress holds the content list reversed, so the same record sits at the mirrored index.
                    List<HealthyRecordBean> progressData = progressAdapter.getData();
                    // With three records, a match at grid index 0 is replaced at strip index 3-1-0
                    // = 2.
                    progressData.set(progressData.size() - 1 - found, current);
                    progressAdapter.notifyDataSetChanged();
                }
                refreshMessage();
                break;
            case 7:
                // Type 7 discards both lists and queries them again.
                loadRecords();
                break;
        }
    }


    /**
     * 加载健康记录
     */
    private void loadRecords() {
        loadSubscription = RxUtils.fromCallable(new Callable<List<HealthyRecordBean>>() {
            @Override
            public List<HealthyRecordBean> call() throws Exception {
                // The byte argument selects which records are queried; its meaning lives in the
                // DAO.
                return HealthyRecordDao.queryHealthyRecords((byte) 0);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<HealthyRecordBean>>() {
            @Override
            public void call(List<HealthyRecordBean> healthyRecordBeans) {
                showRecords(healthyRecordBeans);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Timber.e(throwable);
            }
        });

    }

    /**
     * 刷新提醒消息
     */
    private void refreshMessage() {
        List<HealthyRecordBean> data = progressAdapter.getData();
        if (data != null && data.size() > 0) {
            // The last strip item is the first grid item, the one at the top of the query result.
            HealthyRecordBean last = data.get(data.size() - 1);
            int logType = last.getMainType();
            if (logType == 1) {
                double initWeight = last.getSourceWeight();
                double currentWeight = last.getTodayWeight();
                double targetWeight = last.getTargetWeight();
                // Example: source 80, today 76.5 and target 70 give 3.5 kg lost and 6.5 kg to go,
                // both shown through DecimalFormatter.
                double minusKg = initWeight - currentWeight;
                //离目标体重的距离
                double minusTarget = currentWeight - targetWeight;
                mTvMessage.setText(SpanUtils.getBuilder("已减体重\n", getApplicationContext())
                        .append(DecimalFormatter.getInstance().format(minusKg) + "kg\n").setBold().setTextSize(14)
                        .append("距离目标" + DecimalFormatter.getInstance().format(minusTarget) + "kg")
                        .create());
            } else if (logType == 3) {
                mTvMessage.setText(SpanUtils.getBuilder("已守约\n", getApplicationContext())
                        .append(last.getDayCountText() + "天\n").setBold().setTextSize(14)
                        .create());
            } else {
                //其他类型显示固定的完成度
                mTvMessage.setText(SpanUtils.getBuilder("目标已完成\n", getApplicationContext())
                        .append("50%\n").setBold().setTextSize(14)
                        .append("距离目标50%")
                        .create());
            }

        } else {
            mTvMessage.setText("还没有记录哦!");
        }
    }


    /**
     * 显示所有记录
     */
    private void showRecords(List<HealthyRecordBean> records) {
        contentAdapter.setNewData(records);
        // Reversing a copy leaves the grid's list in query order; the index mirroring in
        // onHealthyEvent depends on these two lists staying exact reverses.
        ArrayList<HealthyRecordBean> reverse = new ArrayList<>(records);
        Collections.reverse(reverse);
        progressAdapter.setNewData(reverse);
        refreshMessage();
    }


    /**
     * 初始化列表
     */
    private void initRecyclerViews() {
        progressAdapter = new ReduceWeightRecordProgressAdapter(R.layout.item_healthy_reduce_weight_progress, new ArrayList<HealthyRecordBean>());
        contentAdapter = new ReduceWeightRecordContentAdapter(R.layout.item_healthy_reduce_weight_content, new ArrayList<HealthyRecordBean>());
        // The horizontal layout shows the strip in reversed order, while the grid shows three
        // records per row.
        mProgressRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        mContentRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        mProgressRecyclerView.setAdapter(progressAdapter);
        mContentRecyclerView.setAdapter(contentAdapter);
        // Only grid items respond to taps; the strip has no click listener.
        contentAdapter.setOnItemClickListener((adapter, view, position) -> openPreview(adapter, view, position));
    }

    private void openPreview(BaseQuickAdapter adapter, View view, int position) {
        List<HealthyRecordBean> data = contentAdapter.getData();
        // The preview receives the whole grid list and the tapped index, so it can show any record
        // starting from that position.
        ReduceWeightRecordPreviewActivity.start(this, data, position);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public static void launch(FragmentActivity launcher) {
        // Any FragmentActivity can open this screen with this helper; it starts without extras
        // because all data comes from the DAO.
        launcher.startActivity(new Intent(launcher, ReduceWeightRecordActivity.class));
    }
}
