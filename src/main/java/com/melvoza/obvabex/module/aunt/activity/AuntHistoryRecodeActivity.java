/*
 * Lists the records returned by AuntDao.queryAllCycleSettings and lets the user delete one after
 * confirming. A row's child click stores its position in selectedPosition and opens a dialog whose
 * confirm button runs deleteClickListener. That listener passes the item's id to
 * AuntDao.deleteCycleAndNotes, hands the item to DataOperateIntentService, then removes the row on
 * the main thread. The activity stays registered with EventBus from onCreate to onDestroy, so it
 * also rebinds its rows when another screen posts a ValueHolder with value 2.
 */
package com.melvoza.obvabex.module.aunt.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.aunt.adapter.AuntHistoryRecodeAdapter;
import com.melvoza.obvabex.module.aunt.model.AuntCycleParameterSetting;
import com.melvoza.obvabex.services.DataOperateIntentService;
import com.baidu.mobstat.StatService;
import com.chad.library.adapter.base.BaseQuickAdapter;

import reactive.RxUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.aunt.holder.ValueHolder;
import app.database.dao.AuntDao;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Actions;

public class AuntHistoryRecodeActivity extends AppCompatActivity {

    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.mIvBack)
    ImageView mIvBack;
    private AuntHistoryRecodeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aunt_history_recode);
        ButterKnife.bind(this);
        ArrayList<AuntCycleParameterSetting> dataList = new ArrayList<>();
        List<AuntCycleParameterSetting> records = AuntDao.queryAllCycleSettings();
        adapter = new AuntHistoryRecodeAdapter(this, records);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mRecyclerView.setAdapter(adapter);
        // Placeholder the adapter shows in place of rows while it holds no items.
        TextView textView = new TextView(this);
        textView.setText("暂无数据");
        textView.setGravity(Gravity.CENTER);
        adapter.setEmptyView(textView);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Saved for the dialog's confirm listener, which runs later and does not receive
                // this position.
                selectedPosition = position;
                AlertDialog alertDialog = new AlertDialog.Builder(AuntHistoryRecodeActivity.this)
                        .setTitle("提示")
                        .setMessage("确定删除该周期数据吗?(删除后无法复原)")
                        .setPositiveButton("确定", deleteClickListener)
                        .setNegativeButton("取消", null)
                        .create();
                alertDialog.show();
            }
        });
        if (dataList.size() == 0) {
            adapter.setHeaderAndEmpty(true);
        }
        // Registered here rather than in onResume, so a 2 posted while another screen is in front,
        // such as the preview after deleting a note, still reaches this list.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    // Value 2 is posted when a note changed (e.g. its picture deleted in the viewer); the rows are
    // bound again, which reads the notes anew.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAuntEvent(ValueHolder event) {
        if (event.value == 2) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPause() {
        // Ends the stats page opened in onResume under the same page name, so the two calls time
        // each visit.
        super.onPause();
        //页面结束
        StatService.onPageEnd(this, "大姨妈历史记录界面");
    }

    @Override
    protected void onResume() {
        super.onResume();
        //页面开始
        StatService.onPageStart(this, "大姨妈历史记录界面");
    }

    @OnClick({R.id.mIvBack})
    public void onViewClicked() {
        finish();
    }


    /**
     * Row last picked for deletion; -1 means none has been picked, and the confirm handler then
     * returns at once.
     */
    private int selectedPosition = -1;
    DialogInterface.OnClickListener deleteClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (selectedPosition == -1) return;
            // The item is read at confirm time, so every later step acts on this record even if
            // rows shift meanwhile.
            final AuntCycleParameterSetting item = adapter.getItem(selectedPosition);

            // The result is observed on the main thread because the adapter may only be changed
            // there; errors go to Actions.empty(), so a failed delete leaves the row in place.
            RxUtils.fromCallable(new Callable<Object>() {

                @Override
                public Object call() throws Exception {
                    // Both calls use the item captured when the delete was confirmed.
                    AuntDao.deleteCycleAndNotes(item.getId());
                    DataOperateIntentService.startHistoryAuntCycleDelete(AuntHistoryRecodeActivity.this, item);
                    return null;
                }

            })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Object>() {
                        @Override
                        public void call(Object o) {
                            // Finds the item again instead of reusing selectedPosition, since rows
                            // may have moved before this runs. If the item is already gone,
                            // indexOf gives -1 and nothing changes.
                            int index = adapter.getData().indexOf(item);
                            if (index == -1) return;
                            adapter.getData().remove(index);
                            adapter.notifyItemRemoved(index);
                        }
                    }, Actions.empty());
        }
    };


}
