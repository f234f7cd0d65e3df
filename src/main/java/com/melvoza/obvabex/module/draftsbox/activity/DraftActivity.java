/*
 * Shows the user's saved drafts in a three-column grid that loads in pages, and reopens a draft in
 * the editor that matches its type. Loading starts in onResume through refreshDrafts, which resets
 * page to 0 and replaces the adapter's data. When the adapter asks for more, onLoadMoreRequested
 * fetches the next page and appends it. Both queries call AuntRecordDao.queryPage with draftType
 * and pageSize on an io thread and deliver results on the main thread. The options menu can finish
 * the screen, or ask for confirmation and then delete the stored drafts and reload.
 */
package com.melvoza.obvabex.module.draftsbox.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.diary.ui.activity.DiaryEditActivity;
import com.melvoza.obvabex.module.draftsbox.adapter.DraftAdapter;
import com.melvoza.obvabex.module.drawer.education.activity.EduEditHomeworkActivity;
import com.melvoza.obvabex.module.drawer.education.activity.EduEditNoteActivity;
import com.melvoza.obvabex.module.drawer.education.activity.EduEditProblemSetActivity;
import com.melvoza.obvabex.module.drawer.education.activity.EduEditTranscriptActivity;
import com.melvoza.obvabex.module.drawer.personal.activity.YjAddEditPersonalActivity;
import com.melvoza.obvabex.module.drawer.personal.activity.YjFinancialAccountActivity;
import com.melvoza.obvabex.module.drawer.personal.activity.YjPersonalAnniversaryActivity;
import com.melvoza.obvabex.module.drawer.personal.activity.YjPersonalLoginAccountDealActivity;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalClassification;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalMessage;
import com.melvoza.obvabex.module.notes.activity.NoteEditV3Activity;
import com.baidu.mobstat.StatService;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import app.share.ShareHelper;

import app.db.query.AuntRecordDao;

import reactive.RxUtils;

import app.draftbox.DraftBox;

import java.util.List;

import app.ui.GridSpacingItemDecoration2;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

import density.DensityUtils;

public class DraftActivity extends AppCompatActivity {
    /**
     * page is the index of the last page loaded, starting at 0; draftType is set in onCreate to
     * App.getInstance().getUserId() and is the first argument to every page query.
     */
    private int page = 0, pageSize = 10, draftType = 0;
    @BindView(R.id.rv_draft_list)
    RecyclerView rvDraftListView;
    private DraftAdapter adapter;

    private void onLoadMoreRequested() {
        // Errors go to onLoadMoreError, so a failed query leaves the list as it is and only puts
        // the adapter's load-more view into its failed state.
        RxUtils.fromCallable(this::loadNextPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onMoreDataLoaded, this::onLoadMoreError);
    }

    private List<DraftBox> loadCurrentPage() throws Exception {
        return AuntRecordDao.queryPage(draftType, page, pageSize);
    }

    /**
     * page is advanced only after the query returns, so a failed batch is requested again next time.
     */
    private List<DraftBox> loadNextPage() throws Exception {
        List<DraftBox> result = AuntRecordDao.queryPage(draftType, page + 1, pageSize);
        page += 1;
        return result;
    }

    private void onMoreDataLoaded(List<DraftBox> list) {
        // loadMoreComplete runs for every result, and an empty page then also calls
        // loadMoreEnd(true) to stop paging. For example, with pageSize 10 a last page of 4 rows is
        // appended and paging continues; the next request returns 0 rows and ends it.
        if (list.size() > 0) {
            adapter.addData(list);//add data
        }
        adapter.loadMoreComplete();
        if (list.size() <= 0) {
            adapter.loadMoreEnd(true);
        }
    }

    private void onLoadMoreError(Throwable e) {
        adapter.loadMoreFail();
    }

    private void showDrafts(List<DraftBox> records) {
        adapter.setNewData(records);
    }

    /**
     * The signature matches DialogInterface.OnClickListener so this can serve as the positive
     * button action. The delete has no where clause, so it removes every DraftBox row on the
     * calling thread before reloading the first page.
     */
    private void clearDrafts(DialogInterface dialog, int which) {
        SQLite.delete().from(DraftBox.class).execute();
        refreshDrafts();
    }

    private void refreshDrafts() {
        // Resetting page before the query makes later load-more calls count from the first page
        // again; errors are only logged through Timber and leave the current list unchanged.
        page = 0;
        RxUtils.fromCallable(this::loadCurrentPage)
                .subscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showDrafts, Timber::e);
    }

    /**
     * No extras are passed, because the drafts to show are chosen from
     * App.getInstance().getUserId() in onCreate.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, DraftActivity.class);
        context.startActivity(intent);
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Without a login, tapping a draft only shows a login prompt and opens nothing.
        if (!App.getInstance().isLoggedIn()) {
            ShareHelper.showLoginPrompt(this);
            return;
        }
        DraftBox record = this.adapter.getItem(position);
        // A null item leaves the tap without effect, and a type outside 1 to 7 also opens nothing.
        if (record != null) {
            if (record.getType() == 1) {
                NoteEditV3Activity.launchDraft(this, record.getId());
            } else if (record.getType() == 2) {
                DiaryEditActivity.launch(this, record.getId());
            } else if (record.getType() == 3) {
                // Type 3 drafts keep their data as JSON in cacheData. It is parsed into a
                // PersonalMessage to read the classification, and that classification's parent
                // title picks the editor. Four of the titles share YjAddEditPersonalActivity, and
                // a title that matches none of them opens nothing.
                PersonalClassification personalClassification = new Gson().fromJson(record.getCacheData(), PersonalMessage.class).getPersonalClassification();
                String parentTitle = personalClassification.getParentTitle();
                if ("登录账户".equals(parentTitle)) {
                    YjPersonalLoginAccountDealActivity.startFromDraft(this, record, personalClassification);
                } else if ("银行卡".equals(parentTitle) || "金融账户".equals(parentTitle)) {
                    YjFinancialAccountActivity.launchWithDraft(this, record);
                } else if ("纪念日".equals(parentTitle)) {
                    YjPersonalAnniversaryActivity.launchDraft(this, record, personalClassification);
                } else if ("证件".equals(parentTitle)) {
                    YjAddEditPersonalActivity.startFromDraft(this, record);
                } else if ("生活费用".equals(parentTitle)) {
                    YjAddEditPersonalActivity.startFromDraft(this, record);
                } else if ("健康与保险".equals(parentTitle)) {
                    YjAddEditPersonalActivity.startFromDraft(this, record);
                } else if ("生活零碎".equals(parentTitle)) {
                    YjAddEditPersonalActivity.startFromDraft(this, record);
                }
            } else if (record.getType() == 4) {
                EduEditHomeworkActivity.startFromRecord(this, record);
            } else if (record.getType() == 5) {
                EduEditNoteActivity.startFromDraft(this, record);
            } else if (record.getType() == 6) {
                EduEditProblemSetActivity.startFromDraft(this, record);
            } else if (record.getType() == 7) {
                EduEditTranscriptActivity.openFromRecord(this, record);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draft);
        ButterKnife.bind(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        draftType = App.getInstance().getUserId();
        adapter = new DraftAdapter();
        adapter.setHasStableIds(true);
        // The load-more listener is tied to rvDraftListView, and onLoadMoreRequested runs whenever
        // the adapter asks for the next page.
        adapter.setOnLoadMoreListener(this::onLoadMoreRequested, rvDraftListView);
        adapter.setOnItemClickListener(this::onItemClick);

        // There are three columns, but each item's height is a quarter of the width left after
        // side margin and padding. With screenWidth 1080, sideMargin 40 and sidePadding 40,
        // itemHeight is (1080 - 40 - 40) / 4 = 250 px.
        rvDraftListView.setLayoutManager(new GridLayoutManager(this, 3));
        int screenWidth = DensityUtils.getScreenWidth(this);
        int sideMargin = DensityUtils.getSideMargin(this);
        int sidePadding = DensityUtils.getSidePadding(this);

        int itemHeight = (screenWidth - sideMargin - sidePadding) / 4;
        rvDraftListView.addItemDecoration(new GridSpacingItemDecoration2(3, DensityUtils.dp2px(this, 10.0F), true) {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // The height is forced on the item's layout params each time offsets are computed,
                // so every cell gets the same fixed height whatever its content.
                view.getLayoutParams().height = itemHeight;
            }
        });
        rvDraftListView.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_draft_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            default:
                break;
            case android.R.id.home:
                finish();
                break;
            // The negative button has no listener, so it only closes the dialog; clearDrafts runs
            // only from the positive button.
            case R.id.action_clear_draft: {
                new AlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage("草稿箱清空后将不可恢复\n确定要清空草稿箱吗？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", this::clearDrafts)
                        .create()
                        .show();
                break;
            }
        }
        // Every branch falls through to here, so even a handled item reports the superclass return
        // value.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This page end pairs with the page start in onResume under the same page name.
        StatService.onPageEnd(this, "草稿箱");
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "草稿箱");
        // Reloading on every resume resets paging and brings in drafts that were changed or
        // removed in an editor opened from this screen.
        refreshDrafts();
    }
}
