/*
 * Lets the user add one diet item to an existing list. The current records arrive through the
 * intent, and the built-in choices whose titles are already present are hidden. Picking a choice,
 * or typing a name, appends one record to that same list. The whole list is then posted as
 * HealthyEvent type 2 and the activity finishes, so the caller gets the result through EventBus
 * rather than through setResult.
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.healthy.adapter.ChooseDietRecordAdapter;
import com.melvoza.obvabex.module.healthy.model.DietRecordBean;
import com.chad.library.adapter.base.BaseQuickAdapter;

import app.util2.ToastUtils;

import event.HealthyEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AddDietProjectActivity extends AppCompatActivity implements BaseQuickAdapter.OnItemClickListener  {

    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.et_content)
    EditText mEtContent;
    @BindView(R.id.tv_add)
    TextView mTvAdd;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    private List<DietRecordBean> dietRecords;
    private List<String> existingNames;
    private ChooseDietRecordAdapter chooseAdapter;

    /**
     * The list must really implement Serializable at runtime, or the cast throws
     * ClassCastException.
     */
    public static void start(FragmentActivity activity, List<DietRecordBean> datas){
        Intent intent = new Intent(activity, AddDietProjectActivity.class);
        intent.putExtra("datas", (Serializable) datas);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_diet_project);
        // The "datas" extra must be present, because it is iterated right away.
        dietRecords = (List<DietRecordBean>) getIntent().getSerializableExtra("datas");
        //已经存在的内容
        existingNames = new ArrayList<>();
        for (DietRecordBean dietRecord : dietRecords) {
            existingNames.add(dietRecord.getTitle());
        }

        // Binding has to follow setContentView so that the annotated views exist.
        ButterKnife.bind(this);
        //所有可选的内容
        List<DietRecordBean> dietNames = new ArrayList<>();
        dietNames.add(new DietRecordBean(1, "早餐", "", 1));
        dietNames.add(new DietRecordBean(2, "午餐", "", 1));
        dietNames.add(new DietRecordBean(3, "晚餐", "", 1));
        dietNames.add(new DietRecordBean(4, "喝水", "", 1));
        dietNames.add(new DietRecordBean(5, "零食", "", 1));
        dietNames.add(new DietRecordBean(6, "饮料", "", 1));
        dietNames.add(new DietRecordBean(7, "水果", "", 1));
        dietNames.add(new DietRecordBean(8, "营养品", "", 1));
        dietNames.add(new DietRecordBean(9, "上午加餐", "", 1));
        // Several entries share id 9, and the filter below compares titles only.
        dietNames.add(new DietRecordBean(9, "下午加餐", "", 1));
        dietNames.add(new DietRecordBean(9, "夜宵", "", 1));

        // Removing through the iterator avoids ConcurrentModificationException during the loop.
        Iterator<DietRecordBean> itor = dietNames.iterator();
        while (itor.hasNext()) {
            DietRecordBean t = itor.next();
            if (existingNames.contains(t.getTitle())) { // 过滤掉已经存在的内容
                itor.remove();
            }
        }

        //可选的内容
        chooseAdapter = new ChooseDietRecordAdapter(dietNames);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mRecyclerView.setAdapter(chooseAdapter);
        chooseAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        DietRecordBean dietRecord = chooseAdapter.getItem(position);
        // Appends to the list received from the intent, which is then sent whole in the event.
        dietRecords.add(dietRecord);
        finishWithResult();
    }

    @OnClick({R.id.iv_back, R.id.tv_add})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_add:
                String text = mEtContent.getText().toString();
                // Empty input is ignored without a message.
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                // Compares against the titles present when the screen opened. That is enough,
                // because each add finishes the activity.
                if (existingNames.contains(text)) {
                    ToastUtils.showShort("已存在");
                    return;
                }
                // 挑选的菜单
                List<DietRecordBean> data = chooseAdapter.getData();
                // Typed text that matches a remaining built-in choice reuses that bean and its id.
                // For example, typing 午餐 adds the bean with id 2 rather than a new one with id 9.
                for (DietRecordBean datum : data) {
                    if (text.equals(datum.getTitle())) {
                        dietRecords.add(datum);
                        finishWithResult();
                        return;
                    }
                }

                //新的项目
                dietRecords.add(new DietRecordBean(9, text, "", 1));
                finishWithResult();
                break;
        }
    }

    private void finishWithResult() {
        // Posted before finish, so subscribers receive the updated list while this screen closes.
        EventBus.getDefault().post(new HealthyEvent(2, dietRecords));
        finish();
    }

}
