/*
 * Edits the chapter catalog of one notebook. start or startWithAnimation posts the notes as a
 * sticky NotesPayload, and the first onResume registers with EventBus so that payload fills an
 * adapter of chapter headers followed by their notes. Drags and chapter dialogs change only the
 * in-memory notes and set hasUnsavedChanges, while a background thread collects each note's
 * current sort time. Saving waits for that thread, sorts the times and deals them out in the new
 * display order, writing each note's chapter through NotesNoteBookDao. finish then returns the
 * scroll position to the caller.
 */
package com.melvoza.obvabex.module.notebook.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.Notes;
import com.melvoza.obvabex.dialog.CompatAlertDialog;
import com.melvoza.obvabex.dialog.TipDialog;
import com.melvoza.obvabex.module.notebook.adapter.NoteBookNormalCatalogEditAdapter;
import com.melvoza.obvabex.module.notebook.fragment.InsertChapterDialogFragment;
import com.melvoza.obvabex.module.notebook.fragment.UpdateChapterDialogFragment;
import com.melvoza.obvabex.module.notebook.model.NoteBook;
import com.melvoza.obvabex.module.notebook.model.NoteChapter;
import com.melvoza.obvabex.module.notebook.model.Notes_NoteBook;
import com.melvoza.obvabex.services.DataOperateIntentService;
import com.baidu.mobstat.StatService;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.listener.OnItemDragListener;

import app.display.DisplayUtils;
import app.database.dao.NotesNoteBookDao;
import app.notes.backup.NotesPayload;
import event.NoteBookEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.ObjectUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NoteBookNormalCatalogEditActivity extends AppCompatActivity {
    @BindView(R.id.tv_note_book_normal_catalog_title)
    AppCompatTextView mTvNoteBookNormalCatalogTitle;
    @BindView(R.id.tv_activity_note_book_normal_catalog_hint)
    AppCompatTextView mTvEditCatalogHint;
    @BindView(R.id.rv_note_book_normal_catalog_list)
    RecyclerView mRvNoteBookNormalCatalogList;
    @BindView(R.id.cl_note_book_normal_catalog_content)
    ConstraintLayout mClNoteBookNormalCatalogContent;

    /**
     * Created lazily on the first insert click and dropped after a chapter is inserted, so the
     * next click builds a dialog with the current note count; a dialog closed without inserting is
     * reused.
     */
    private InsertChapterDialogFragment insertChapterDialog;

    private NoteBookNormalCatalogEditAdapter catalogAdapter;
    /**
     * Sort times, one per note, filled by collectThread in the order the notes arrived;
     * saveCatalog sorts them and hands them out to notes by their new position.
     */
    private List<Long> noteIds;
    /**
     * Background thread running collectNoteIds; saveCatalog joins it before reading noteIds.
     */
    private Thread collectThread;

    private int bookId;
    private int orderBy;
    /**
     * Counts onResume calls so that EventBus registration happens only on the first one.
     */
    private int resumeCount;

    /**
     * Set by any drag that changes a position and by any chapter edit; makes onBackPressed ask
     * before leaving.
     */
    private boolean hasUnsavedChanges;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayUseLogoEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            String title = getIntent().getStringExtra("title");
            getSupportActionBar().setTitle(title);
        }

        // bookId selects which notebook link rows the DAO reads and writes; orderBy 0 means sort
        // times are handed out ascending, any other value descending.
        bookId = getIntent().getIntExtra("bookId", 0);
        orderBy = getIntent().getIntExtra("orderBy", 0);

        setContentView(R.layout.activity_note_book_normal_catalog);
        ButterKnife.bind(this);

        mRvNoteBookNormalCatalogList.setLayoutManager(new LinearLayoutManager(this));

        mRvNoteBookNormalCatalogList.addItemDecoration(new NoteBookNormalCatalogEditAdapter.ItemSpacingDecoration(
                DisplayUtils.dpToPx(3)
        ));
        noteIds = new ArrayList<>();

        // Runs 1.5 s later and shows the hint only if the sticky payload has arrived by then and
        // the list is not empty.
        mTvEditCatalogHint.postDelayed(this::showHintIfNotEmpty, 1500);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 0 is what onOptionsItemSelected checks to trigger saving.
        MenuItem item = menu.add(0, 0, 0, "保存");
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Delivered right after the register call in the first onResume, because start posts the
     * payload as a sticky event before launching the activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventSticky(NotesPayload payload) {
        // Removing the sticky event keeps a later launch from receiving these notes again, and
        // unregistering makes this handler run once, so later onResume calls never register again.
        EventBus.getDefault().removeStickyEvent(payload);
        EventBus.getDefault().unregister(this);
        List<Notes> notes = payload.getNotes();

        catalogAdapter = new NoteBookNormalCatalogEditAdapter().setEditMode(true);
        catalogAdapter.setOnItemClickListener(this::onItemClick);
        catalogAdapter.setNotesWithChapters(notes);
        catalogAdapter.bindToRecyclerView(mRvNoteBookNormalCatalogList);

        // Only vertical dragging is allowed; the adapter also gets the helper so it can start
        // drags on its items.
        DragSwipeCallback callback = new DragSwipeCallback(catalogAdapter);
        callback.setDragMoveFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN);

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(mRvNoteBookNormalCatalogList);
        catalogAdapter.enableDragItem(itemTouchHelper);
        ItemDragListener itemDragListener = new ItemDragListener(this);
        catalogAdapter.setOnItemDragListener(itemDragListener);

        int scrollY = getIntent().getIntExtra("scrollY", 0);
        // Posted so the offset passed by the caller is applied after the list has laid out its
        // items.
        mRvNoteBookNormalCatalogList.post(() -> this.scrollListBy(scrollY));
        // The DAO lookups run off the main thread; the list they read is the same one handed to
        // the adapter.
        collectThread = new Thread(() -> this.collectNoteIds(notes));
        collectThread.start();
    }

    private void hideHint() {
        mTvEditCatalogHint.setVisibility(View.GONE);
    }

    /**
     * Fades the hint from opaque to transparent over 3.5 s, then sets it to GONE when the fade
     * ends so it stops taking space.
     */
    private void fadeOutHint() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(3500);
        mTvEditCatalogHint.clearAnimation();
        mTvEditCatalogHint.startAnimation(alphaAnimation);
        mTvEditCatalogHint.postDelayed(this::hideHint, 3500);
    }

    /**
     * The fade in takes 1.5 s and the fade out starts 3 s after this runs, so the hint is gone
     * about 6.5 s after this call.
     */
    private void showHintIfNotEmpty() {
        if (catalogAdapter != null && catalogAdapter.getItemCount() > 0) {
            mTvEditCatalogHint.clearAnimation();
            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
            alphaAnimation.setDuration(1500);
            mTvEditCatalogHint.startAnimation(alphaAnimation);
            mTvEditCatalogHint.setVisibility(View.VISIBLE);
            mTvEditCatalogHint.postDelayed(this::fadeOutHint, 3000);
        }
    }


    /**
     * Remembers where a drag began and, when it ends elsewhere, moves the note in the adapter and
     * puts it into the chapter of the item just above its drop position.
     */
    private static class ItemDragListener implements OnItemDragListener {

        private int dragFromPosition;
        private NoteBookNormalCatalogEditActivity activity;

        ItemDragListener(NoteBookNormalCatalogEditActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
            this.dragFromPosition = pos;
        }

        @Override
        public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {

        }

        @Override
        public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int dragToPosition) {
            // A drag dropped back at its start changes nothing and leaves hasUnsavedChanges as it
            // was.
            if (this.dragFromPosition != dragToPosition) {
                activity.hasUnsavedChanges = true;
                activity.catalogAdapter.moveNotes(dragFromPosition, dragToPosition);
                MultiItemEntity current = (MultiItemEntity) activity.catalogAdapter.getItem(dragToPosition);
                MultiItemEntity previous = null;
                if (dragToPosition > 0) {
                    previous = (MultiItemEntity) activity.catalogAdapter.getItem(dragToPosition - 1);
                }
                // 拖动后的笔记归入上一项所在的章节
                if (current instanceof Notes) {
                    // Example: dropped below a header "A", the note joins "A"; below a note of
                    // chapter "B", it joins "B"; at position 0, or below a note without a chapter,
                    // it gets a new empty NoteChapter.
                    NoteChapter noteChapter = null;
                    if (previous != null) {
                        if (previous instanceof NoteChapter) {
                            noteChapter = (NoteChapter) previous;
                        }
                        if (previous instanceof Notes) {
                            noteChapter = ((Notes) previous).getNoteChapter();
                        }
                    }
                    if (noteChapter == null) {
                        noteChapter = new NoteChapter();
                    }

                    Notes notes = (Notes) current;
                    notes.setNoteChapter(noteChapter);
                }
            }
        }
    }

    /**
     * Greys the dragged row and resets it to transparent when released. Rows of view type 66 can't
     * be dragged, and a row may only pass over a row of its own type, or a type 88 row over a type
     * 66 row.
     */
    private static class DragSwipeCallback extends ItemDragAndSwipeCallback {
        DragSwipeCallback(final BaseItemDraggableAdapter<?, ?> adapter) {
            super(adapter);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
            super.clearView(recyclerView, viewHolder);
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Returning 0 movement flags stops view type 66 rows from being dragged at all.
            if (viewHolder.getItemViewType() == 66) {
                return 0;
            }
            return super.getMovementFlags(recyclerView, viewHolder);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            return source.getItemViewType() == target.getItemViewType()
                    || (source.getItemViewType() == 88
                    && target.getItemViewType() == 66);
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
                // Only drag starts get the grey background; clearView resets it once the row is
                // dropped.
                viewHolder.itemView.setBackgroundColor(Color.parseColor("#CFCFCF"));
            }
            super.onSelectedChanged(viewHolder, actionState);
        }
    }

    /**
     * Runs on collectThread. For each note it reads the note's link row for this notebook and adds
     * its sort time, using the note's insert time when the stored sort time is 0. Chapter headers
     * are skipped, so noteIds ends up with one entry per note.
     */
    private void collectNoteIds(List<? extends MultiItemEntity> entities) {
        for (MultiItemEntity entity : entities) {
            if (entity instanceof Notes) {
                long sortTime;
                Notes_NoteBook notesNoteBook =
                        NotesNoteBookDao.getByNoteAndNoteBook(((Notes) entity).getNotesID(), bookId);
                sortTime = notesNoteBook.getSortTime();
                if (sortTime == 0) {
                    sortTime = ((Notes) entity).getInsertTime();
                }
                noteIds.add(sortTime);
            }
        }
    }

    @OnClick(R.id.ib_note_book_normal_catalog_insert_chapter)
    public void onInsertChapterClick(View view) {
        // The payload must have arrived and the list must hold at least one item before a chapter
        // can be placed over notes.
        if (catalogAdapter == null || catalogAdapter.getItemCount() == 0) {
            Toast.makeText(this, "该合集没有笔记,不可添加章节 !", Toast.LENGTH_SHORT).show();
            return;
        }
        if (insertChapterDialog == null) {
            insertChapterDialog = InsertChapterDialogFragment
                    .newInstance(catalogAdapter.getNotes().size());
            insertChapterDialog.setChapterListener(this::onChapterInserted);
        }
        insertChapterDialog.show(getSupportFragmentManager(), "dialog");
    }

    /**
     * Called by the insert dialog with note indices; clearing the field makes the next click
     * create a fresh dialog with the current note count.
     */
    private void onChapterInserted(String chapter, int from, int to) {
        applyChapterToRange(chapter, from, to);
        insertChapterDialog = null;
    }

    private static int compareDescending(Long lhs, Long rhs) {
        return Long.compare(rhs, lhs);
    }

    /**
     * from and to are indices in the adapter's note list, not adapter positions. Every note from
     * from to to, capped at the last note, gets one shared new NoteChapter, and then the adapter
     * rebuilds its headers from the copied list.
     */
    private void applyChapterToRange(String chapter, int from, int to) {
        hasUnsavedChanges = true;
        NoteChapter noteChapter = new NoteChapter(chapter);
        List<Notes> notes = new ArrayList<>(catalogAdapter.getNotes());
        String oldChapterFrom = null;
        String oldChapterTo = null;
        // Capping at size - 1 keeps an oversized to in range; in that case i never equals to, so
        // oldChapterTo stays null and the tail cleanup below is skipped.
        for (int i = from; i <= Math.min(to, notes.size() - 1); i++) {
            Notes note = notes.get(i);
            if (i == from && note.getNoteChapter() != null) {
                oldChapterFrom = note.getNoteChapter().getChapter();
            }
            if (i == to && note.getNoteChapter() != null) {
                oldChapterTo = note.getNoteChapter().getChapter();
            }
            note.setNoteChapter(noteChapter);
        }

        // Example: notes 0-4 are all in "A" and the new chapter "B" covers 1..2. Both ends held
        // "A", so notes 3 and 4 lose "A" and end with no chapter, while note 0 keeps it. The scan
        // stops at the first note that is not in "A".
        if (oldChapterFrom != null && oldChapterFrom.equals(oldChapterTo)) {
            // 覆盖了一个章节
            // 检测后面是否有相同章节的笔记
            for (int i = to + 1; i < notes.size(); i++) {
                Notes note = notes.get(i);
                if (note.getNoteChapter() != null &&
                        oldChapterFrom.equals(note.getNoteChapter().getChapter())) {
                    note.setNoteChapter(null);
                } else {
                    break;
                }
            }
        }

        catalogAdapter.setNotesWithChapters(notes);
    }

    /**
     * Clears chapters in one of two modes. When both from and to are negative, every note whose
     * chapter name equals oldChapter gets an empty NoteChapter; otherwise the notes from from to
     * to, capped at the last note, do.
     */
    private void clearChapterRange(String oldChapter, int from, int to) {
        hasUnsavedChanges = true;
        List<Notes> notes = new ArrayList<>(catalogAdapter.getNotes());
        if (from < 0 && to < 0) {
            // 删除所有这个章节
            for (Notes note : notes) {
                if (note.getNoteChapter() == null) {
                    continue;
                }
                if (Objects.equals(note.getNoteChapter().getChapter(), oldChapter)) {
                    note.setNoteChapter(new NoteChapter());
                }
            }
        } else {
            for (int i = from; i <= Math.min(to, notes.size() - 1); i++) {
                Notes note = notes.get(i);
                note.setNoteChapter(new NoteChapter());
            }
        }

        catalogAdapter.setNotesWithChapters(notes);
    }

    private void scrollListBy(int scrollY) {
        mRvNoteBookNormalCatalogList.scrollBy(0, scrollY);
    }

    /**
     * Only chapter headers react. The notes directly after the header are counted until the next
     * non-note item: fromIndex is the note index of the first one and toIndex grows by one for
     * each further note. A header over three notes starting at note index 5 gives 5..7; with no
     * note after it, both stay -1.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Object object = adapter.getItem(position);
        if (object instanceof NoteChapter) {
            NoteChapter noteChapter = (NoteChapter) object;
            int fromIndex = -1;
            int toIndex = -1;
            for (int i = position + 1; i < adapter.getItemCount(); i++) {
                Object temp = adapter.getItem(i);
                if (!(temp instanceof Notes)) {
                    break;
                }
                if (i == position + 1) {
                    fromIndex = catalogAdapter.indexOfNote((Notes) temp);
                    toIndex = fromIndex;
                } else {
                    toIndex += 1;
                }
            }
            UpdateChapterDialogFragment chapterDialogFragment = UpdateChapterDialogFragment
                    .newInstance(noteChapter, catalogAdapter.getNotes().size(), fromIndex, toIndex);
            chapterDialogFragment
                    .setUpdateListener(this::applyChapterToRange)
                    .setDeleteListener(this::clearChapterRange)
                    .show(getSupportFragmentManager(), "dialog");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The home button goes through onBackPressed so unsaved changes still trigger the prompt.
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        if (itemId == 0) {
            saveCatalog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Save runs saveCatalog, which finishes once its tip dialog closes; exit finishes without
        // writing anything.
        if (hasUnsavedChanges) {
            new CompatAlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("您还没有保存, 是否保存 ?")
                    .setPositiveButton("保存", this::onSaveConfirmed)
                    .setNegativeButton("退出", this::onExitConfirmed)
                    .show();
        } else {
            finish();
        }
    }

    private void onSaveConfirmed(CompatAlertDialog dialog, View view) {
        saveCatalog();
    }

    private void onExitConfirmed(CompatAlertDialog dialog, View view) {
        finish();
    }

    /**
     * Writes the edited catalog. With no adapter or no items it just finishes. Otherwise it walks
     * the adapter items in display order, keeps the last chapter header seen, and writes that
     * chapter name and the next sorted sort time to each note's link row.
     */
    private void saveCatalog() {
        if (catalogAdapter == null) {
            finish();
            return;
        }
        List<MultiItemEntity> entities = catalogAdapter.getData();
        if (entities.size() < 1) {
            finish();
            return;
        }

        // 预排序
        if (collectThread != null) {
            // Waits for collectNoteIds so every sort time is present before sorting; if
            // interrupted, it restores the interrupt flag and returns without saving.
            try {
                collectThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        // Example: collected times [30, 10, 20] become [10, 20, 30] for orderBy 0, or [30, 20, 10]
        // otherwise. The first note shown gets the first value, so the notebook keeps the same set
        // of times while their order follows the list.
        if (orderBy == 0) {
            Collections.sort(noteIds);
        } else {
            Collections.sort(noteIds, NoteBookNormalCatalogEditActivity::compareDescending);
        }

        // Notes above the first header get this chapter; its name is stored, or "" when the name
        // is null.
        NoteChapter noteChapter = new NoteChapter();
        int noteIdIndex = 0;
        ArrayList<Integer> updateIds = new ArrayList<>();
        for (int i = 0; i < entities.size(); i++) {
            MultiItemEntity entity = entities.get(i);
            if (entity instanceof NoteChapter) {
                noteChapter = (NoteChapter) entity;
            }
            if (entity instanceof Notes) {
                Notes notes = (Notes) entity;
                Notes_NoteBook notesNoteBook =
                        NotesNoteBookDao.getByNoteAndNoteBook(notes.getNotesID(), bookId);
                notes.setNoteChapter(noteChapter);
                notesNoteBook.setNoteChapter(ObjectUtils.firstNonNull(noteChapter.getChapter(), ""));
                // If fewer times were collected than there are notes, the remaining notes get sort
                // time 0.
                notesNoteBook.setSortTime(noteIds.size() > noteIdIndex ? noteIds.get(noteIdIndex) : 0);
                boolean success = NotesNoteBookDao.update(notesNoteBook);
                // Only rows that the DAO reports as updated are passed on to
                // DataOperateIntentService.
                if (success) {
                    updateIds.add(notesNoteBook.getId());
                }
                noteIdIndex++;
            }
        }

        if (updateIds.size() > 0) {
            DataOperateIntentService
                    .updateNotesNoteBookList(this, updateIds);
        }

        // The tip dialog can't be cancelled by the user and dismisses itself after 1200 ms; its
        // dismiss listener then finishes the activity.
        EventBus.getDefault().post(new NoteBookEvent(4));
        TipDialog tipDialog = new TipDialog(this);
        tipDialog.setType(1);
        tipDialog.setCancelable(false);
        tipDialog.setCanceledOnTouchOutside(false);
        tipDialog.setMessage("保存中...");
        tipDialog.show();
        tipDialog.setOnDismissListener(this::onTipDismissed);
        tipDialog.dismissDelayed(1200);

    }

    private void onTipDismissed(DialogInterface dialog) {
        finish();
    }

    @Override
    public void finish() {
        // Always returns RESULT_OK. When a row is visible, the result also carries the first
        // visible row's top offset and adapter position, so the caller can restore the same scroll
        // spot.
        Intent data = new Intent();
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRvNoteBookNormalCatalogList.getLayoutManager();
        if (layoutManager != null && catalogAdapter != null && catalogAdapter.getItemCount() > 0) {
            View firstItemView = layoutManager.getChildAt(0);
            if (firstItemView != null) {
                int offset = firstItemView.getTop();
                int position = layoutManager.getPosition(firstItemView);

                data.putExtra("lastOffset", offset);
                data.putExtra("lastPosition", position);
            }
        }
        setResult(Activity.RESULT_OK, data);
        super.finish();
        // Called after super.finish so the exit transition is suppressed as well, matching
        // startWithAnimation.
        if (getIntent().getBooleanExtra("animation", false)) {
            overridePendingTransition(0, 0);
        }
    }

    /**
     * The notes travel in a sticky EventBus event rather than in the intent. The intent carries
     * the title, notebook id, starting scroll offset and order, and the result comes back under
     * request code 10.
     */
    public static void start(Activity activity, List<Notes> notes, NoteBook noteBook, int scrollY) {
        EventBus.getDefault().postSticky(new NotesPayload(notes));

        Intent intent = new Intent(activity, NoteBookNormalCatalogEditActivity.class);
        intent.putExtra("title", String.format("%s-目录", noteBook.getName()));
        intent.putExtra("bookId", noteBook.getId());
        intent.putExtra("scrollY", scrollY);
        intent.putExtra("orderBy", noteBook.getOrderBy());
        activity.startActivityForResult(intent, 10);
    }

    /**
     * Same as start, but marks the intent with "animation" and turns off the enter transition;
     * finish then turns off the exit transition.
     */
    public static void startWithAnimation(Activity activity, List<Notes> notes, NoteBook noteBook, int scrollY) {
        EventBus.getDefault().postSticky(new NotesPayload(notes));

        Intent intent = new Intent(activity, NoteBookNormalCatalogEditActivity.class);
        intent.putExtra("title", String.format("%s-目录", noteBook.getName()));
        intent.putExtra("bookId", noteBook.getId());
        intent.putExtra("scrollY", scrollY);
        intent.putExtra("orderBy", noteBook.getOrderBy());
        intent.putExtra("animation", true);
        activity.startActivityForResult(intent, 10);
        activity.overridePendingTransition(0, 0);

    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "合集目录编辑");
        // Registering only on the first resume is needed because onEventSticky unregisters after
        // its single delivery, and EventBus rejects registering a subscriber that is already
        // registered.
        if (resumeCount == 0) {
            EventBus.getDefault().register(this);
        }
        ++resumeCount;
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "合集目录编辑");
    }

    @Override
    protected void onDestroy() {
        // Covers the case where the payload never arrived and the activity is still registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
