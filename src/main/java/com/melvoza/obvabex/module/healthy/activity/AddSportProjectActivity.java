/*
 * Lets the user pick a sport project that is not yet in the caller's list, or type a new one, and
 * hands the choice to a CustomAddSportProjectDialog. start passes the caller's records as a
 * serializable extra. onCreate collects their titles into existingNames and drops every built-in
 * preset whose title is already taken, then shows the rest. Both a preset tap and the add button
 * open the same dialog with finishAction. existingNames is the shared state that filters both the
 * presets and typed names.
 */
package com.melvoza.obvabex.module.healthy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.util2.ToastUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.healthy.adapter.ChooseSportRecordAdapter;
import com.melvoza.obvabex.module.healthy.model.SportRecordBean;
import com.melvoza.obvabex.module.healthy.widget.CustomAddSportProjectDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AddSportProjectActivity extends AppCompatActivity implements BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.et_content)
    EditText mEtContent;
    @BindView(R.id.tv_add)
    TextView mTvAdd;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    private ChooseSportRecordAdapter adapter;
    private List<SportRecordBean> sportRecords;
    private List<String> existingNames;

    /**
     * The cast requires a list implementation that is Serializable (ArrayList is); any other kind
     * throws ClassCastException here.
     */
    public static void start(FragmentActivity context, List<SportRecordBean> data) {
        Intent intent = new Intent(context, AddSportProjectActivity.class);
        intent.putExtra("datas", (Serializable) data);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_sport_project);
        ButterKnife.bind(this);

        // Requires the "datas" extra that start supplies; the loop below dereferences the list
        // directly.
        sportRecords = (List<SportRecordBean>) getIntent().getSerializableExtra("datas");
        existingNames = new ArrayList<>();
        for (SportRecordBean item : sportRecords) {
            existingNames.add(item.getTitle());
        }


        // Nine presets with ids 1 to 9, each with amount 1f and the same unit.
        List<SportRecordBean> datas = new ArrayList<>();
        datas.add(new SportRecordBean(1, "步行", 1f, "小时"));
        datas.add(new SportRecordBean(2, "跑步", 1f, "小时"));
        datas.add(new SportRecordBean(3, "骑行", 1f, "小时"));
        datas.add(new SportRecordBean(4, "游泳", 1f, "小时"));
        datas.add(new SportRecordBean(5, "打篮球", 1f, "小时"));
        datas.add(new SportRecordBean(6, "瑜伽", 1f, "小时"));
        datas.add(new SportRecordBean(7, "跳舞", 1f, "小时"));
        datas.add(new SportRecordBean(8, "滑雪", 1f, "小时"));
        datas.add(new SportRecordBean(9, "打羽毛球", 1f, "小时"));


        // Removal goes through the iterator because removing from datas inside a for-each would
        // throw ConcurrentModificationException. Example: if the caller already has a record
        // titled like preset 2, eight presets remain.
        Iterator<SportRecordBean> iterator = datas.iterator();
        while (iterator.hasNext()) {
            SportRecordBean next = iterator.next();
            if (existingNames.contains(next.getTitle())) {
                iterator.remove();
            }
        }

        adapter = new ChooseSportRecordAdapter(datas, true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Reads from the adapter field rather than the parameter; both refer to the same adapter,
        // because this activity is its only listener.
        SportRecordBean sportRecordBean = this.adapter.getItem(position);
        new CustomAddSportProjectDialog(AddSportProjectActivity.this, sportRecordBean, finishAction, true).show();

    }


    /**
     * Handed to every dialog opened here so the dialog can close this activity.
     */
    Runnable finishAction = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    @OnClick({R.id.iv_back, R.id.tv_add})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_add:
                // Checks run in order: empty text, then exact match against existingNames.
                // contains compares with equals, so a name with an extra trailing space is not
                // caught as a duplicate.
                String content = mEtContent.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showShort("请输入项目名称");
                    return;
                }
                if (this.existingNames.contains(content)) {
                    ToastUtils.showShort(content + "  该项目已存在");
                    return;
                }
                // Every typed project gets the fixed id 10, just above the preset ids 1 to 9.
                new CustomAddSportProjectDialog(AddSportProjectActivity.this, new SportRecordBean(10, content, 1f, "小时"), finishAction, true).show();

                break;
        }
    }
}
