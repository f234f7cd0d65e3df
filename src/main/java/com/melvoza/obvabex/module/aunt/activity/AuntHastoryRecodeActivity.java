/*
 * Lists every stored cycle setting from AuntDao and lets the user delete one after confirming. A
 * child click in a row stores its position in selectedPosition and opens a dialog. The dialog's
 * confirm button uses deleteListener, which reads the item at that position, deletes the cycle and
 * its notes through AuntDao and starts a DataOperateIntentService job. It then removes the row
 * from the adapter on the main thread. A centered text view appears while the list has no rows.
 */
package com.melvoza.obvabex.module.aunt.activity;

import app.database.dao.AuntDao;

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

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Actions;

public class AuntHastoryRecodeActivity extends AppCompatActivity {

    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    private AuntHistoryRecodeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aunt_hastory_recode);
        ButterKnife.bind(this);
        List<AuntCycleParameterSetting> hasTorySetting = new ArrayList<>();
        List<AuntCycleParameterSetting> allSettings = AuntDao.queryAllCycleSettings();
        adapter = new AuntHistoryRecodeAdapter(this, allSettings);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this.getApplicationContext()));
        mRecyclerView.setAdapter(adapter);

        TextView emptyView = new TextView(this);
        emptyView.setText("暂无数据");
        emptyView.setGravity(Gravity.CENTER);
        // The adapter shows this view in place of rows while its data list is empty.
        adapter.setEmptyView(emptyView);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The position goes into a field because the dialog's listener is a shared field
                // and gets no row position of its own.
                selectedPosition = position;
                new AlertDialog.Builder(AuntHastoryRecodeActivity.this)
                        .setTitle("提示")
                        .setMessage("确定删除该周期数据吗?(删除后无法复原)")
                        .setPositiveButton("确定", deleteListener)
                        .setNegativeButton("取消", null)
                        .create().show();
            }
        });

        if (hasTorySetting.size() == 0) {
            adapter.setHeaderAndEmpty(true);
        }
    }

    private int selectedPosition = -1;
    DialogInterface.OnClickListener deleteListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // -1 means no row has been chosen yet. Later confirmations reuse the last chosen
            // position.
            if (selectedPosition != -1) {
                final AuntCycleParameterSetting item = adapter.getItem(selectedPosition);
                // The error handler does nothing, so a failed delete leaves the row in place
                // without any message. Only a successful emission reaches onDeleted.
                RxUtils.fromCallable(() -> deleteInBackground(item)).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> onDeleted(item), Actions.empty());
            }
        }

        // Both calls use the item captured when the delete was confirmed. The null return is only
        // there to emit a value.
        private Object deleteInBackground(AuntCycleParameterSetting item) throws Exception {
            AuntDao.deleteCycleAndNotes(item.getId());
            DataOperateIntentService.startHistoryAuntCycleDelete(AuntHastoryRecodeActivity.this, item);
            return null;
        }

        private void onDeleted(AuntCycleParameterSetting item) {
            // The item is searched for again instead of reusing selectedPosition, because rows can
            // shift while the delete runs. If it is already gone, the method returns without
            // changing the list.
            int index = adapter.getData().indexOf(item);
            if (index == -1) return;
            adapter.getData().remove(index);
            adapter.notifyItemRemoved(index);
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "大姨妈历史记录界面");
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "大姨妈历史记录界面");
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }
}
