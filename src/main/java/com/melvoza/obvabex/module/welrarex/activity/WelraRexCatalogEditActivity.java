/*
 * Lets the user reorganize one notebook's catalog: reorder diaries by dragging, assign or remove
 * chapter names over ranges of diaries, then write the result back. start posts the diary list as
 * a sticky EventBus event, and the activity receives it after registering on its first resume; a
 * background thread then records each diary's current sort time. save sorts those recorded times
 * by the book's order and hands them out in the new list order, giving each diary the nearest
 * chapter item above it. Every edit sets hasUnsavedChanges, which makes back ask before leaving.
 */
package com.melvoza.obvabex.module.welrarex.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.Diary;
import com.melvoza.obvabex.dialog.CompatAlertDialog;
import com.melvoza.obvabex.dialog.TipDialog;
import com.melvoza.obvabex.module.welrarex.adapter.WelraRexCatalogEditAdapter;
import com.melvoza.obvabex.module.welrarex.fragment.InsertChapterDialogFragment;
import com.melvoza.obvabex.module.welrarex.fragment.UpdateChapterDialogFragment;
import com.melvoza.obvabex.module.welrarex.model.WelraRex;
import com.melvoza.obvabex.module.welrarex.model.DiaryChapter;
import com.melvoza.obvabex.module.welrarex.model.Diary_WelraRex;
import com.melvoza.obvabex.services.DataOperateIntentService;
import com.baidu.mobstat.StatService;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.listener.OnItemDragListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import app.database.dao.WelraRexDao2;
import app.diary.json.DiaryListJson;
import app.display.DisplayUtils;

import org.apache.commons.lang3.ObjectUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import event.DataChangeEvent;

public class WelraRexCatalogEditActivity extends AppCompatActivity {
    @BindView(R.id.rv_activity_diary_book_catalog_edit) RecyclerView mRecyclerView;
    @BindView(R.id.tv_activity_diary_book_catalog_edit_hint) TextView mTvEditCatalogHint;

    private WelraRexCatalogEditAdapter adapter;
    private InsertChapterDialogFragment insertChapterDialog;

    /**
     * Used with each diary id to look up its Diary_WelraRex link row; it is 0 if the extra is
     * missing.
     */
    private int bookId;
    /**
     * 0 sorts the recorded times ascending on save; any other value sorts them descending.
     */
    private int orderBy;

    /**
     * One timestamp per diary, appended by collectDiaryTimes on a worker thread. save sorts it
     * under the list's own lock, so the sort does not overlap a synchronized add.
     */
    private List<Long> sortTimes;

    /**
     * Set by chapter edits and by drags that change position; onBackPressed reads it to decide
     * whether to ask about saving.
     */
    private boolean hasUnsavedChanges;
    /**
     * Lets onResume register with EventBus only on the first resume.
     */
    private int resumeCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diary_book_catalog_edit);
        ButterKnife.bind(this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayUseLogoEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);

            String title = getIntent().getStringExtra("title");
            getSupportActionBar().setTitle(title);
        }

        bookId = getIntent().getIntExtra("bookId", 0);
        orderBy = getIntent().getIntExtra("orderBy", 0);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new WelraRexCatalogEditAdapter();
        adapter.bindToRecyclerView(mRecyclerView);
        adapter.setOnItemClickListener(this::onItemClick);

        // Drags are limited to vertical moves; which items may move, and where, is decided in
        // CatalogDragCallback.
        ItemDragAndSwipeCallback callback = new CatalogDragCallback(adapter);
        callback.setDragMoveFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN);

        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(mRecyclerView);

        adapter.enableDragItem(helper);
        OnItemDragListener snackLis = new DiaryChapterDragListener(this);
        adapter.setOnItemDragListener(snackLis);

        mRecyclerView.addItemDecoration(new WelraRexCatalogEditAdapter.SpacingItemDecoration(DisplayUtils.dpToPx(3F)));

        // Synchronized because the worker thread in onEventSticky fills this list while the main
        // thread may read it in save.
        sortTimes = Collections.synchronizedList(new ArrayList<>());

        // showHint checks the item count when it runs, so the hint appears only if the list has
        // arrived within 1.5 s.
        mTvEditCatalogHint.postDelayed(this::showHint, 1500);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 0 is the id onOptionsItemSelected maps to save.
        menu.add(0, 0, 0, "保存").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventSticky(DiaryListJson evt) {
        // Removing the sticky event and unregistering keeps this one list from being delivered
        // again.
        EventBus.getDefault().removeStickyEvent(evt);
        EventBus.getDefault().unregister(this);

        List<Diary> diaryList = evt.getDiaries();
        adapter.setDiaries(diaryList);

        // The time lookup runs one DAO query per diary, so it runs off the main thread.
        new Thread(() -> collectDiaryTimes(diaryList)).start();
    }

    // 添加章节对话框
    @OnClick(R.id.ib_activity_diary_book_catalog_edit_insert_chapter)
    public void onInsertChapterClick(View v) {
        // Chapters can only be added once diaries are loaded. The dialog is built once with the
        // current diary count and reused until insertChapter discards it.
        if (adapter != null && adapter.getItemCount() != 0) {
            if (insertChapterDialog == null) {
                insertChapterDialog = InsertChapterDialogFragment.newInstance(adapter.getDiaries().size());
                insertChapterDialog.setConfirmListener(this::insertChapter);
            }

            insertChapterDialog.show(getSupportFragmentManager(), "dialog");
        } else {
            Toast.makeText(this, "该目录没有笔记,不可添加章节 !", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;

        } else if (itemId == 0) {
            save();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (hasUnsavedChanges) {
            new CompatAlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("您还没有保存, 是否保存 ?")
                    .setPositiveButton("保存", this::onSaveConfirmed)
                    .setNegativeButton("退出", this::onDiscardConfirmed)
                    .show();
        } else {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "日记目录编辑");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The activity registers only on the first resume, so the sticky list posted by start is
        // delivered once.
        if (resumeCount == 0) {
            EventBus.getDefault().register(this);
        }
        resumeCount++;

        StatService.onPageStart(this, "日记目录编辑");
    }

    @Override
    protected void onDestroy() {
        // Still registered if the sticky list never arrived, so this is the remaining place to
        // unregister.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    private void onSaveConfirmed(CompatAlertDialog dialog, View which) {
        save();
    }

    private void onDiscardConfirmed(CompatAlertDialog dialog, View which) {
        finish();
    }

    private void hideHint() {
        mTvEditCatalogHint.setVisibility(View.GONE);
    }

    /**
     * The view is set to GONE after the same 3.5 s the fade takes, so it disappears when the
     * animation ends.
     */
    private void fadeOutHint() {
        AlphaAnimation alpha = new AlphaAnimation(1F, 0F);
        alpha.setDuration(3500);

        mTvEditCatalogHint.clearAnimation();
        mTvEditCatalogHint.startAnimation(alpha);
        mTvEditCatalogHint.postDelayed(this::hideHint, 3500);
    }

    /**
     * Fades in over 1.5 s and starts fading out 3 s later. Counted from onCreate, the hint shows
     * at 1.5 s, starts fading at 4.5 s and is gone at 8 s.
     */
    private void showHint() {
        if (adapter != null && adapter.getItemCount() > 0) {
            mTvEditCatalogHint.clearAnimation();

            AlphaAnimation alpha = new AlphaAnimation(0F, 1F);
            alpha.setDuration(1500);

            mTvEditCatalogHint.startAnimation(alpha);
            mTvEditCatalogHint.setVisibility(View.VISIBLE);
            mTvEditCatalogHint.postDelayed(this::fadeOutHint, 3000);
        }
    }

    /**
     * Adds one time per diary, in list order, so the count matches the diaries save walks through.
     */
    private void collectDiaryTimes(List<Diary> diaryList) {
        WelraRexDao2 welraRexDao = new WelraRexDao2();

        for (MultiItemEntity item : diaryList) {
            if (item instanceof Diary) {
                Diary diary = (Diary) item;

                Diary_WelraRex db = welraRexDao.findByDiaryIdAndWelraRexId(
                        diary.getDiaryId(), bookId
                );

                long time = db.getSortTime();

                // A sort time of 0 counts as unset and falls back to the insert time. For example,
                // a stored 0 with an insert time of 1000 records 1000.
                if (time == 0) {
                    time = diary.getInsertTime();
                }

                sortTimes.add(time);
            }
        }
    }

    /**
     * The dialog is dropped after use so the next click builds a new one with the current diary
     * count.
     */
    private void insertChapter(String chapter, int minIndex, int maxIndex) {
        applyChapterRange(chapter, minIndex, maxIndex);

        insertChapterDialog = null;
    }

    /**
     * Reassigns times instead of keeping each diary's own. For example, recorded times [300, 100,
     * 200] with orderBy 0 sort to [100, 200, 300], and the first, second and third diaries in the
     * edited list get 100, 200 and 300. The list order becomes the timeline order.
     */
    private void save() {
        List<MultiItemEntity> entities = adapter.getData();

        // With nothing to save, the activity just closes.
        if (entities.size() < 1) {
            finish();
            return;
        }

        synchronized (sortTimes) {
            if (orderBy == 0) { // 升
                Collections.sort(sortTimes);
            } else {
                Collections.sort(sortTimes, WelraRexCatalogEditActivity::compareDescending);
            }
        }

        // Starts as an empty chapter, so diaries above the first chapter item get the chapter name
        // "" through firstNonNull.
        DiaryChapter lastChapter = new DiaryChapter();
        WelraRexDao2 dao = new WelraRexDao2();
        ArrayList<Integer> modifiedIds = new ArrayList<>();

        for (int i = 0, sortTimeIndex = 0; i < entities.size(); i++) {
            MultiItemEntity entity = entities.get(i);

            if (entity instanceof DiaryChapter) {
                lastChapter = (DiaryChapter) entity;
            }

            if (entity instanceof Diary) {
                Diary diaryEntity = (Diary) entity;
                Diary_WelraRex book = dao.findByDiaryIdAndWelraRexId(
                        diaryEntity.getDiaryId(),
                        bookId
                );

                diaryEntity.setDiaryChapter(lastChapter);
                book.setDiaryChapter(ObjectUtils.firstNonNull(lastChapter.getChapter(), ""));
                // If the worker thread has recorded fewer times than there are diaries, the extra
                // diaries get 0, which collectDiaryTimes later treats as unset.
                book.setSortTime(sortTimes.size() > sortTimeIndex ? sortTimes.get(sortTimeIndex) : 0L);

                // Only rows that updateLink reports as written are passed to the batch update
                // service.
                if (dao.updateLink(book)) {
                    modifiedIds.add(book.getId());
                }

                sortTimeIndex++;
            }
        }

        if (modifiedIds.size() > 0) {
            DataOperateIntentService.startDiaryWelraRexListUpdate(this, modifiedIds);
        }

        // Posted even when no row changed.
        EventBus.getDefault().post(new DataChangeEvent(4));

        // Shows the tip for 1.2 s, and the activity finishes when it is dismissed.
        TipDialog dialog = new TipDialog(this);
        dialog.setType(1);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage("保存中...");
        dialog.show();
        dialog.setOnDismissListener(this::onSaveDismissed);
        dialog.dismissDelayed(1200L);
    }

    private void onSaveDismissed(DialogInterface dialog) {
        finish();
    }

    /**
     * Swaps the arguments of Long.compare, so larger times come first.
     */
    private static int compareDescending(Long o1, Long o2) {
        return Long.compare(o2, o1);
    }

    /**
     * Only chapter items react. The range sent to the dialog is given as indices into the
     * adapter's diary list, not adapter positions.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Object o = adapter.getItem(position);

        if (o instanceof DiaryChapter) {
            DiaryChapter chapter = (DiaryChapter) o;
            int firstDiaryPosition = position + 1;

            int startIndex = -1;
            int endIndex = -1;

            // Counts the run of diaries directly below the chapter and stops at the next non-diary
            // item. For example, with a chapter at position 4, diaries at 5 to 7 and a chapter at
            // 8, where position 5 is diary index 3, the range is 3 to 5. With no diary below, both
            // indices stay -1.
            for (int i = firstDiaryPosition; i < adapter.getItemCount(); i++) {
                Object obj = adapter.getItem(i);

                if (obj instanceof Diary) {
                    if (i == firstDiaryPosition) {
                        startIndex = this.adapter.indexOfDiary((Diary) obj);
                        endIndex = startIndex;
                    } else {
                        ++endIndex;
                    }

                } else {
                    break;
                }
            }

            int maxIndex = this.adapter.getDiaries().size();

            UpdateChapterDialogFragment fragment = UpdateChapterDialogFragment.newInstance(
                    chapter, maxIndex, startIndex, endIndex
            );

            fragment.setUpdateListener(this::applyChapterRange)
                    .setDeleteListener(this::clearChapterRange)
                    .show(getSupportFragmentManager(), "dialog");
        }
    }

    /**
     * Works on a copy of the diary list and applies it to the adapter at the end. Every diary in
     * the range shares one new DiaryChapter instance, and maxIndex is clamped to the last diary.
     */
    private void applyChapterRange(String chapter, int minIndex, int maxIndex) {
        hasUnsavedChanges = true;

        DiaryChapter diaryChapter = new DiaryChapter(chapter);
        List<Diary> diaries = new ArrayList<>(adapter.getDiaries());

        String head = null;
        String tail = null;

        for (int i = minIndex; i <= Math.min(maxIndex, diaries.size() - 1); i++) {
            Diary d = diaries.get(i);

            if (i == minIndex && d.getDiaryChapter() != null) {
                head = d.getDiaryChapter().getChapter();
            }

            if (i == maxIndex && d.getDiaryChapter() != null) {
                tail = d.getDiaryChapter().getChapter();
            }

            d.setDiaryChapter(diaryChapter);
        }

        // If the range began and ended inside the same old chapter, diaries after it that carry
        // that name lose their chapter. For example, with diaries 0 to 5 all in "A", applying "B"
        // to 1..3 clears 4 and 5 and leaves 0 in "A". If maxIndex was clamped, tail stays null and
        // nothing more is cleared.
        if (head != null && head.equals(tail)) {
            for (int i = maxIndex + 1; i < diaries.size(); i++) {
                Diary d = diaries.get(i);

                if (d.getDiaryChapter() != null && head.equals(d.getDiaryChapter().getChapter())) {
                    d.setDiaryChapter(null);
                } else {
                    break;
                }
            }
        }

        adapter.setDiaries(diaries);
    }

    private void clearChapterRange(String chapter, int minIndex, int maxIndex) {
        hasUnsavedChanges = true;

        List<Diary> diaries = new ArrayList<>(adapter.getDiaries());

        // With both indices negative, the range onItemClick builds for a chapter with no diary
        // below it, every diary carrying that chapter name is cleared. Otherwise only the clamped
        // range is cleared.
        if (minIndex < 0 && maxIndex < 0) {
            for (Diary d : diaries) {
                if (d.getDiaryChapter() != null && Objects.equals(d.getDiaryChapter().getChapter(), chapter)) {
                    d.setDiaryChapter(new DiaryChapter());
                }
            }

        } else {
            for (int i = minIndex; i <= Math.min(maxIndex, diaries.size() - 1); i++) {
                diaries.get(i).setDiaryChapter(new DiaryChapter());
            }
        }

        adapter.setDiaries(diaries);
    }

    /**
     * The sticky post comes before the activity starts, so the list is waiting when the activity
     * registers on its first resume.
     */
    public static void start(Context context,
                              List<Diary> list, WelraRex book) {
        EventBus.getDefault().postSticky(new DiaryListJson(list));

        Intent intent = new Intent(context, WelraRexCatalogEditActivity.class);
        intent.putExtra("title", String.format("%s-目录", book.getName()));
        intent.putExtra("bookId", book.getId());
        intent.putExtra("orderBy", book.getOrderBy());
        context.startActivity(intent);
    }

    /**
     * Greys the item while it is dragged and clears the background when it is released.
     */
    private static class CatalogDragCallback extends ItemDragAndSwipeCallback {
        CatalogDragCallback(BaseItemDraggableAdapter adapter) {
            super(adapter);
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                if (viewHolder != null) {
                    viewHolder.itemView.setBackgroundColor(Color.parseColor("#CFCFCF"));
                }
            }
            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void clearView(RecyclerView recyclerView,
                              RecyclerView.ViewHolder viewHolder) {
            viewHolder.itemView.setBackgroundColor(0);
            super.clearView(recyclerView, viewHolder);
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // items of view type 66 cannot be dragged
            if (viewHolder.getItemViewType() == 66) {
                return 0;
            }
            return super.getMovementFlags(recyclerView, viewHolder);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source,
                              RecyclerView.ViewHolder target) {
            // A move is allowed between items of the same view type, or from type 1 onto type 66.
            return source.getItemViewType() == target.getItemViewType()
                    || (source.getItemViewType() == 1
                        && target.getItemViewType() == 66);
        }
    }

    /**
     * Records where a drag started and, after a real move, gives a dropped diary the chapter of
     * the item above it.
     */
    private static class DiaryChapterDragListener implements OnItemDragListener {
        private WelraRexCatalogEditActivity activity;
        private int dragFromPosition;

        DiaryChapterDragListener(WelraRexCatalogEditActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
            dragFromPosition = pos;
        }

        @Override
        public void onItemDragMoving(RecyclerView.ViewHolder source, int from,
                                     RecyclerView.ViewHolder target, int to) {
        }

        @Override
        public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
            if (dragFromPosition != pos) {
                activity.hasUnsavedChanges = true;

                activity.adapter.onItemMove(dragFromPosition, pos);

                MultiItemEntity item = (MultiItemEntity) activity.adapter.getItem(pos);
                MultiItemEntity prevItem = pos > 0 ? (MultiItemEntity) activity.adapter.getItem(pos - 1) : null;

                // The chapter comes from the item above: that item itself if it is a chapter, or
                // its chapter if it is a diary. At the top, or when the diary above has none, it
                // becomes an empty chapter. For example, a diary dropped just under chapter "B"
                // joins "B".
                if (item instanceof Diary) {
                    DiaryChapter chapter = null;

                    if (prevItem != null) {
                        if (prevItem instanceof DiaryChapter) {
                            chapter = (DiaryChapter) prevItem;
                        }

                        if (prevItem instanceof Diary) {
                            chapter = ((Diary) prevItem).getDiaryChapter();
                        }
                    }

                    if (chapter == null) {
                        chapter = new DiaryChapter();
                    }

                    Diary d = (Diary) item;
                    d.setDiaryChapter(chapter);
                }
            }
        }
    }
}
