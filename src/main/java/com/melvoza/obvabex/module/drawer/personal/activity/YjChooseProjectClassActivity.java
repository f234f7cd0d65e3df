/*
 * Lists the categories that share a parent with a given classification, and when one is tapped,
 * opens the record editor on a new record of that category. start passes the classification as a
 * serializable extra. onCreate reads it back, queries the sibling categories from the database and
 * hands them to the adapter, which reports taps to onItemClick. The chooser finishes after each
 * tap, so going back from the editor does not return here.
 */
package com.melvoza.obvabex.module.drawer.personal.activity;

import app.database.dao.PersonalRecordDao;

import app.personal.util.Keep;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melvoza.obvabex.BaseActivity;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.drawer.personal.adapter.PersonalClassificationAdapter;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalClassification;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalMessage;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;

/**
 * 权证类别选择页面
 */
@Keep
public class YjChooseProjectClassActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_right)
    TextView mTvRight;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    private PersonalClassificationAdapter adapter;

    public static void start(FragmentActivity activity, PersonalClassification classification) {
        Intent intent = new Intent(activity, YjChooseProjectClassActivity.class);
        intent.putExtra("classification", classification);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yj_choose_project_class);
        ButterKnife.bind(this);
        PersonalClassification classification = (PersonalClassification) getIntent().getSerializableExtra("classification");
        // Queries by the passed classification's parent id, so the list holds the categories under
        // that same parent, not the passed classification's children.
        ArrayList<PersonalClassification> classifications = PersonalRecordDao.queryClassificationsByParentId(classification.getParentId());
        adapter = new PersonalClassificationAdapter(classifications);
        adapter.setOnItemClickListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mRecyclerView.setAdapter(adapter);
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Reads the item from the adapter field, not from the listener's adapter parameter.
        PersonalClassification classification = this.adapter.getItem(position);
        String categoryName = classification.getTitle();
        String mainTitle = classification.getParentTitle();
        // Builds an unsaved message with no id set, so the editor keeps this object instead of
        // reloading a stored row. The resource list starts empty rather than null.
        PersonalMessage message = new PersonalMessage();
        message.setPersonalClassificationId(classification.getId());
        message.setPersonalClassificationServerId(classification.getServerId());
        message.setPersonalClassification(classification);
        message.setPersonalResources(new ArrayList<>());
        // All four known parent titles open the editor the same way. Any other parent title opens
        // nothing, and the chooser still finishes.
        if ("证件".equals(mainTitle)) {
            YjAddEditPersonalActivity.start(this, message);
        } else if ("生活费用".equals(mainTitle)) {
            YjAddEditPersonalActivity.start(this, message);
        } else if ("健康与保险".equals(mainTitle)) {
            YjAddEditPersonalActivity.start(this, message);
        } else if ("生活零碎".equals(mainTitle)) {
            YjAddEditPersonalActivity.start(this, message);
        }
        finish();
    }
}
