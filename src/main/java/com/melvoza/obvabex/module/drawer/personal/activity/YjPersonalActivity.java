/*
 * Shows the top-level personal classifications as a vertical list of inflated rows, with one
 * header row for each run of classifications that share a parent title. Tapping a row's add icon
 * opens the screen for that kind of record. onCreate binds the views, registers with EventBus and
 * builds the list. A TagHolder event with code 3, which the anniversary editor posts after a save,
 * rebuilds the list. The adapter only fills each row's views and is not attached as a list
 * adapter. Opening a record needs a logged-in user; otherwise a login prompt is shown instead.
 */
package com.melvoza.obvabex.module.drawer.personal.activity;

import app.personal.util.Keep;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.database.dao.PersonalRecordDao;
import app.share.ShareHelper;
import app.tag.TagHolder;
import app.display.DisplayUtils;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.BaseActivity;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.adapter.YjBaseViewHolder;
import com.melvoza.obvabex.module.draftsbox.activity.DraftActivity;
import com.melvoza.obvabex.module.drawer.personal.adapter.YjPersonalAdapter;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalClassification;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalMessage;

import entity.PersonalItem;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import timber.log.Timber;

@Keep
public class YjPersonalActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_tip)
    AppCompatTextView mTvTip;
    @BindView(R.id.ll_root)
    LinearLayout mLlRoot;
    /**
     * Created with an empty list in onCreate. refreshList borrows its convert and convertHead to
     * fill rows it inflates itself, so the adapter must exist before the first refresh.
     */
    private YjPersonalAdapter adapter;

    /**
     * Click target for a row's add icon; the view argument is not used.
     */
    private void onAddClick(PersonalItem personalItem, View view) {
        openItem(personalItem);
    }

    // Builds the list with a header row before each group of classifications sharing a parent title
    private void refreshList() {
        // Parent id 0 selects the top level. The header logic below assumes that classifications
        // with equal parent titles come next to each other; otherwise a title would get a second
        // header.
        List<PersonalClassification> list = PersonalRecordDao.queryClassificationsByParentId(0L);
        List<PersonalItem> list2 = new ArrayList<>();
        // Starting from an empty string makes the first non-empty parent title emit a header. For
        // example, parent titles A, A, B give header A, row, row, header B, row.
        String title = "";
        for (PersonalClassification personalClassification : list) {
            if (!title.equals(personalClassification.getParentTitle())) {
                title = personalClassification.getParentTitle();
                list2.add(new PersonalItem(true, title));
            }
            list2.add(new PersonalItem(personalClassification));
        }
        // Clears the earlier rows so that a refresh from the event replaces the list instead of
        // appending a second copy.
        mLlRoot.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Gives every row 30 dp above and 10 dp on each side, converted to pixels for the current
        // density.
        params.topMargin = DisplayUtils.dp2px(getApplicationContext(), 30f);
        params.leftMargin = DisplayUtils.dp2px(getApplicationContext(), 10f);
        params.rightMargin = DisplayUtils.dp2px(getApplicationContext(), 10f);

        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params2.topMargin = DisplayUtils.dp2px(getApplicationContext(), 30f);
        params2.leftMargin = DisplayUtils.dp2px(getApplicationContext(), 10f);
        params2.rightMargin = DisplayUtils.dp2px(getApplicationContext(), 10f);

        for (PersonalItem personalItem : list2) {
            if (personalItem.isHeader) {
                // Inflated without a parent, so the row's size and margins come only from the
                // params passed to addView.
                View itemView = LayoutInflater.from(this).inflate(R.layout.item_top_text_title, null, false);
                YjBaseViewHolder holder = new YjBaseViewHolder(itemView);
                adapter.convertHead(holder, personalItem);
                mLlRoot.addView(itemView, params2);
            } else {
                View itemView = LayoutInflater.from(this).inflate(R.layout.item_personal_main, null, false);
                YjBaseViewHolder holder = new YjBaseViewHolder(itemView);
                holder.getView(R.id.iv_add).setOnClickListener(view -> {
                    onAddClick(personalItem, view);
                });
                adapter.convert(holder, personalItem);
                // A header is only added right before a classification row, so in a non-empty list
                // the last entry is always a row. Only that last row also gets a 30 dp bottom
                // margin.
                if (list2.indexOf(personalItem) == list2.size() - 1) {
                    LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    params3.topMargin = DisplayUtils.dp2px(getApplicationContext(), 30f);
                    params3.leftMargin = DisplayUtils.dp2px(getApplicationContext(), 10f);
                    params3.rightMargin = DisplayUtils.dp2px(getApplicationContext(), 10f);
                    params3.bottomMargin = DisplayUtils.dp2px(getApplicationContext(), 30f);
                    mLlRoot.addView(itemView, params3);
                } else {
                    mLlRoot.addView(itemView, params);
                }
            }
        }
    }

    public static void launch(Context context) {
        context.startActivity(new Intent(context, YjPersonalActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal);
        ButterKnife.bind(this);
        // Paired with unregister in onDestroy so the bus drops this activity when it is destroyed.
        EventBus.getDefault().register(this);
        adapter = new YjPersonalAdapter(new ArrayList<>(), this);
        refreshList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDrawerEvent(TagHolder holder) {
        // Code 3 is the value the anniversary editor posts after saving; other codes are ignored.
        if (holder.code == 3) {
            Timber.d("刷新个人列表");
            refreshList();
        }
    }

    @OnClick({R.id.iv_back, R.id.tv_draft})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_draft:
                DraftActivity.start(this);
                break;
        }
    }

    public void onDraft(View view) {
    }

    /**
     * Header items are ignored, and without a login only the prompt is shown.
     */
    public void openItem(PersonalItem personalItem) {
        if (!personalItem.isHeader) {
            if (!App.getInstance().isLoggedIn()) {
                ShareHelper.showLoginPrompt(this);
                return;
            }
            PersonalClassification personalClassification = personalItem.t;
            String title = personalClassification.getTitle();
            // Takes the first child of the tapped classification, so every classification reaching
            // this line needs at least one child or get(0) throws. The financial-account branch
            // does not use the child but still needs this query to succeed.
            PersonalClassification personalClassification2 = PersonalRecordDao.queryClassificationsByParentId(personalClassification.getId()).get(0);
            // The tapped title is matched against fixed strings. Four of them open the same
            // project chooser, and a title with no match opens nothing.
            if ("证件".equals(title)) {
                YjChooseProjectClassActivity.start(this, personalClassification2);
            } else if ("登录账户".equals(title)) {
                YjPersonalLoginAccountDealActivity.start(this, new PersonalMessage(), personalClassification2);
            } else if ("纪念日".equals(title)) {
                YjPersonalAnniversaryActivity.launch(this, new PersonalMessage(), personalClassification2);
            } else if ("健康与保险".equals(title)) {
                YjChooseProjectClassActivity.start(this, personalClassification2);
            } else if ("生活费用".equals(title)) {
                YjChooseProjectClassActivity.start(this, personalClassification2);
            } else if ("生活零碎".equals(title)) {
                YjChooseProjectClassActivity.start(this, personalClassification2);
            } else if ("金融账户".equals(title)) {
                YjFinancialAccountActivity.start(this, new PersonalMessage());
            }
        }
    }
}
