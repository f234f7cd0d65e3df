/*
 * Shows one education book's entries (homework, notes, problem sets, transcripts and other
 * schedule items) as horizontally paged cards, with a side drawer catalog for jumping between
 * them. A caller runs start, which posts an EducationQuery as a sticky EventBus event. The
 * activity registers in onResume and receives that query in onStickyEvent, which fills both the
 * detail adapter and the catalog adapter. The detail list can begin with extra cards the catalog
 * lacks (the book cover and a grouped transcript card), so positions are converted between the two
 * lists by subtracting the difference of their item counts. Card buttons delete, edit, share or
 * read an entry aloud through text-to-speech, and events from other screens replace or remove
 * cards in place.
 */
package com.melvoza.obvabex.module.drawer.education.activity;

import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.drawer.education.adapter.ChapterListAdapter;
import com.melvoza.obvabex.module.drawer.education.adapter.EduDetailsAdapter;
import com.melvoza.obvabex.module.drawer.education.dialog.ProgressDialog;
import com.melvoza.obvabex.module.drawer.education.model.EduHomework;
import com.melvoza.obvabex.module.drawer.education.model.EduHomeworkItem;
import com.melvoza.obvabex.module.drawer.education.model.EduNote;
import com.melvoza.obvabex.module.drawer.education.model.EduProblemSet;
import com.melvoza.obvabex.module.drawer.education.model.EduTranscript;
import com.melvoza.obvabex.module.drawer.education.model.EduTranscriptItem;
import com.melvoza.obvabex.module.drawer.education.model.EducationBook;
import com.melvoza.obvabex.module.drawer.education.model.Lesson;
import com.melvoza.obvabex.services.DataOperateIntentService;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import categories.ScheduleInfo;
import app.education.EduHomeworkDao;
import app.education.EduNoteDao;
import app.education.EduTranscriptDao;
import app.education.LessonDao;
import app.education.ProblemSetDao;
import app.ui.MarginItemDecoration;
import app.display.DisplayUtils;
import education.EducationQuery;
import digest.FileMd5Util;
import education.EduSelection;
import education.HomeworkLesson;
import education.NoteHolder;
import education.ProblemSetHolder;
import education.TranscriptRecord;
import event.BookChangeEvent;
import event.ContentClickEvent;
import event.HomeworkEvent;
import event.NoteEvent;
import event.ProblemSetEvent;
import event.TranscriptEvent;
import app.recycler.SnapScrollListener;
import app.share.ShareHelper;
import obvabex.tts.TtsAudioSynthesizer;
import network.NetworkUtils;
import app.ui2.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EducationDetailsActivity extends BaseEduActivity {

    /**
     * Posts the query as a sticky event before starting, because the new activity only subscribes
     * in onResume and would miss a plain post; the options bundle plays the dialog-style enter and
     * exit animations.
     */
    public static void start(Context context, EducationQuery query) {
        ActivityOptions options = ActivityOptions.makeCustomAnimation(context,
                R.anim.dialog_def_enter, R.anim.dialog_def_exit);

        EventBus.getDefault().postSticky(query);
        context.startActivity(new Intent(context, EducationDetailsActivity.class),
                options.toBundle());
    }

    @BindView(R.id.drawer_layout) DrawerLayout mDrawerLayout;
    @BindView(R.id.rv_detail) RecyclerView mRvDetail;
    @BindView(R.id.rv_catalog) RecyclerView mRvCatalog;
    @BindView(R.id.tv_title) TextView mTvTitle;
    @BindView(R.id.tv_count) TextView mTvCount;
    @BindView(R.id.ib_share) ImageButton mIbShare;
    @BindView(R.id.ib_setting) ImageButton mIbSetting;

    @BindView(R.id.content) FrameLayout mContent;

    private EduDetailsAdapter mAdapter;
    private ChapterListAdapter mCatalogAdapter;
    /**
     * Single player for all speech playback; each new clip releases the current one and takes its
     * place, and onDestroy releases the last.
     */
    private MediaPlayer mPlayer;

    /**
     * Detail position to restore in onResume after a share screen returns; -1 means nothing is
     * pending. It starts at 0, so the first onResume scrolls to the first card.
     */
    private int mPendingScrollPosition;
    /**
     * Shown while speech is synthesized in playItemAudio and dismissed in its callback; built not
     * cancelable, so the user waits for the result.
     */
    private ProgressDialog mProgressDialog;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStatusBarColor exists only from Lollipop on, so older devices keep their default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // The keyboard neither resizes nor pans this layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        setContentView(R.layout.edu_activity_details_container);
        ButterKnife.bind(this);

        mAdapter = new EduDetailsAdapter();
        mAdapter.setOnItemClickListener(this::handleItemClick);
        mAdapter.setOnItemChildClickListener(this::handleItemChildClick);

        mRvDetail.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRvDetail.setAdapter(mAdapter);

        // Snaps each fling to one whole card, which is what gives SnapScrollListener a settled
        // position to report.
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(mRvDetail);

        // Card margins converted from dp to pixels: 15 dp is passed for two edges, 8 dp and 10 dp
        // for the other two.
        int margin8 = DisplayUtils.dpToPx(15);
        int margin3 = DisplayUtils.dpToPx(8);
        int margin12 = DisplayUtils.dpToPx(10);

        mRvDetail.addItemDecoration(new MarginItemDecoration(margin8, margin3, margin8, margin12));

        mDrawerLayout.setScrimColor(Color.TRANSPARENT);
        // Locked closed so an edge swipe cannot open the catalog; it opens only from the
        // tv_catalog child click.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // While open the drawer is unlocked so a swipe can close it, and it is locked again once
        // closed.
        mDrawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override public void onDrawerOpened(View drawerView) {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }

            @Override public void onDrawerClosed(View drawerView) {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
        });

        mPlayer = new MediaPlayer();
        mProgressDialog = new ProgressDialog.Builder(this)
                .setCancelable(false).build();
    }

    /**
     * Unregisters before releasing the player so no event handler can start playback on a released
     * player.
     */
    @Override protected void onDestroy() {
        EventBus.getDefault().unregister(this);

        mPlayer.stop();
        mPlayer.release();

        super.onDestroy();
    }

    /**
     * Opens the second details screen for the tapped card, wrapping the entry in an EduSelection
     * of the matching type.
     */
    private void handleItemClick(BaseQuickAdapter adapter, View view, int position) {
        Object item = adapter.getItem(position);
        // A List card is the grouped transcript card added by addTranscripts; the whole list is
        // passed on together.
        if (item instanceof List) {
            List<EduTranscript> objects = (List<EduTranscript>) item;
            EducationDetails2Activity.start(this, new EduSelection(objects));
            return;
        }

        if (item instanceof EduHomework) {
            EduHomework homework = (EduHomework) item;
            EducationDetails2Activity.start(this, new EduSelection(homework));
        }

        if (item instanceof EduNote){
            EduNote note = (EduNote) item;
            EducationDetails2Activity.start(this, new EduSelection(note));
        }

        if (item instanceof EduProblemSet){
            EduProblemSet problemSet = (EduProblemSet) item;
            EducationDetails2Activity.start(this, new EduSelection(problemSet));
        }

        if (item instanceof EduTranscript){
            EduTranscript transcript = (EduTranscript) item;
            EducationDetails2Activity.start(this, new EduSelection(transcript));
        }
    }

    /**
     * Dispatches a card's button by view id; delete asks for confirmation first, the catalog
     * button opens the drawer.
     */
    private void handleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.ib_delete) {
            new AlertDialog.Builder(this).setTitle("提示").setMessage("确定要删除 ?")
                    .setPositiveButton("确定", (d, which) -> onDeleteConfirmed(position, d, which))
                    .setNegativeButton("取消", null).show();
        }

        if (view.getId() == R.id.tv_catalog) {
            mDrawerLayout.openDrawer(Gravity.START);
        }

        if (view.getId() == R.id.ib_play) {
            playItemAudio(view, position);
        }

        if (view.getId() == R.id.ib_edit) {
            editItem(view, position);
        }

        if (view.getId() == R.id.ib_share) {
            shareItem(view, position);
        }
    }

    private void smoothScrollDetail(int position) {
        mRvDetail.smoothScrollToPosition(position);
    }

    private void closeCatalogDrawer() {
        mDrawerLayout.closeDrawer(Gravity.START);
    }

    /**
     * Reached only from the dialog's positive button; the dialog and button arguments are not
     * needed.
     */
    private void onDeleteConfirmed(int position, DialogInterface d, int which) {
        deleteItem(position);
    }

    /**
     * Removes the card's record locally, asks the background service to remove the cloud copy,
     * tells other screens through a 202 event, then drops the card from both lists.
     */
    private void deleteItem(int position) {
        Object item = mAdapter.getItem(position);

        if (item instanceof EduHomework){
            EduHomework homework = (EduHomework)  item;
            // A card built before its record synced can hold server id 0; the stored server id is
            // read back so the background delete can name the cloud record.
            if (homework.getServerId() == 0) {
                homework.setServerId(EduHomeworkDao.getHomeworkServerId(homework.getId()));
            }

            // The cloud delete and the event only follow a local delete that returned true.
            if(EduHomeworkDao.deleteHomework(homework.getId())){
                //同步删除云端作业数据
                DataOperateIntentService.startEduHomeworkDelete(this,homework);
                EventBus.getDefault().post(new HomeworkEvent(202,homework));
            }
        }

        if(item instanceof EduNote){
            EduNote note = (EduNote) item;
            if (note.getServerId() == 0) {
                note.setServerId(EduNoteDao.getServerIdById(note.getId()));
            }
            if(EduNoteDao.softDeleteById(note.getId())){
                //同步删除云端笔记数据
                DataOperateIntentService.startEduNoteDelete(this,note);
                EventBus.getDefault().post(new NoteEvent(202,note));
            }
        }

        if(item instanceof EduProblemSet){
            EduProblemSet problemSet = (EduProblemSet) item;
            if (problemSet.getServerId() == 0) {
                problemSet.setServerId(ProblemSetDao.getServerIdById(problemSet.getId()));
            }
            if(ProblemSetDao.deleteById(problemSet.getId())){
                //同步删除云端错题集数据
                DataOperateIntentService.startEduProblemSetDelete(this,problemSet);
                EventBus.getDefault().post(new ProblemSetEvent(202,problemSet));
            }
        }

        if (item instanceof EduTranscript){
            EduTranscript transcript = (EduTranscript) item;
            if (transcript.getServerId() == 0) {
                transcript.setServerId(EduTranscriptDao.getServerIdById(transcript.getId()));
            }
            if (EduTranscriptDao.markTranscriptDeleted(transcript.getId())){
                //同步删除成绩数据
                DataOperateIntentService.startEduTranscriptDelete(this,transcript);
                EventBus.getDefault().post(new TranscriptEvent(202,transcript));
            }
        }

        // Maps the detail position to a catalog index by the leading-card offset. Example: book
        // cover plus three entries gives 4 detail cards and 3 catalog rows, offset 1, so deleting
        // detail position 2 removes catalog row 1.
        mCatalogAdapter.remove(position - (mAdapter.getItemCount() - mCatalogAdapter.getItemCount()));
        mAdapter.remove(position);
        // With no cards left there is nothing to show, so the screen closes.
        if (mAdapter.getItemCount() == 0) finish();
    }

    private void editItem(View view, int position) {
        // Editing needs a signed-in user; otherwise a login prompt is shown and no editor opens.
        if (!App.getInstance().isLoggedIn()) {
            ShareHelper.showLoginPrompt(this);
            return;
        }

        // Opens the editor that matches the entry's type, wrapping it in that editor's holder
        // object.
        Object item = mAdapter.getItem(position);

        if (item instanceof EduHomework){
            EduHomework homework = (EduHomework) item;
            EduEditHomeworkActivity.startFromEvent(this,new HomeworkLesson(homework));
        }

        if (item instanceof EduNote){
            EduNote note = (EduNote) item;
            EduEditNoteActivity.startWithNote(this,new NoteHolder(note));
        }

        if (item instanceof EduProblemSet){
            EduProblemSet problemSet = (EduProblemSet) item;
            EduEditProblemSetActivity.startWithProblemSetEvent(this,new ProblemSetHolder(problemSet));
        }

        if (item instanceof EduTranscript){
            EduTranscript transcript = (EduTranscript) item;
            EduEditTranscriptActivity.openWithTranscript(this,new TranscriptRecord(transcript));
        }
    }

    /**
     * Reads the card aloud: builds a spoken text from the entry, synthesizes it into an mp3 in the
     * cache directory, then plays it through mPlayer.
     */
    private void playItemAudio(View view, int position) {
        // Synthesis needs the network, so without a connection only a toast is shown.
        if(!NetworkUtils.isConnected(this)){
            ToastUtils.showText(this,"请打开网络 !", Toast.LENGTH_SHORT);
            return;
        }

        Object item = mAdapter.getItem(position);
        StringBuilder builder = new StringBuilder();
        // Only ScheduleInfo entries can be spoken; the book cover and grouped transcript card
        // return here without speaking anything.
        if (!(item instanceof ScheduleInfo)) return;

        // Three y letters still print the whole year, since only exactly two letters truncate it.
        SimpleDateFormat sdf = new SimpleDateFormat("yyy年MM月dd日", Locale.CHINA);
        builder.append(sdf.format(((ScheduleInfo) item).getCreateTime())).append("。");

        // Falls back to the current time, but each of the four known types replaces it with the
        // entry's insert time, so the same entry reuses one file name.
        String fileName = String.valueOf(System.currentTimeMillis());

        if (item instanceof EduHomework){
            EduHomework homework = (EduHomework) item;
            fileName = String.valueOf(homework.getInsertTime());

            // Homework starts a fresh builder, so its text drops the date prefix written above.
            builder = new StringBuilder();
            builder.append(homework.getTitle()).append("。");
            for(EduHomeworkItem item1 : homework.getHomeworkList()){
                Lesson lesson;
                // Prefers the lesson matched by server id and falls back to the local active
                // lesson id; with neither found the lesson name is skipped.
                if (new LessonDao().existsByServerId(item1.getLessonServerId())){
                    lesson = new LessonDao().findByServerId(item1.getLessonServerId());
                }else {
                    lesson = new LessonDao().findActiveById(item1.getLessonId());
                }
                if (lesson != null) {
                    builder.append(lesson.getName()).append("作业：");
                }
                // Numbers each task from 1. Example: two tasks give "1：。first content。2：。second
                // content。".
                for (int i = 0; i < item1.getHomeworks().size(); i++){
                    builder.append(i+1).append("：。");
                    builder.append(((EduHomeworkItem.Homework) item1.getHomeworks().get(i)).getContent()).append("。");
                }
            }
        }

        if (item instanceof EduNote){
            EduNote note = (EduNote) item;
            fileName = String.valueOf(note.getInsertTime());

            builder.append(note.getTitle()).append("。");
            builder.append(note.getContent()).append("。");
        }

        if (item instanceof EduProblemSet){
            EduProblemSet problemSet = (EduProblemSet) item;
            fileName = String.valueOf(problemSet.getInsertTime());
            builder.append(problemSet.getTitle()).append("。");
            builder.append("错题以及错解：").append(problemSet.getContent()).append("。");
            // The reasons label is written once before the first reason; with no reasons neither
            // label nor numbers are added.
            for(int i = 0; i < problemSet.getReasons().size(); i++){
                if(i == 0){
                    builder.append("错误原因：");
                }
                builder.append(i+1).append(".").append((String) problemSet.getReasons().get(i)).append("。");
            }
        }

        if (item instanceof EduTranscript){
            EduTranscript transcript = (EduTranscript) item;
            fileName = String.valueOf(transcript.getInsertTime());
            builder.append(transcript.getTitle()).append("。");
            for(EduTranscriptItem item1 : transcript.getEduTranscripts()){
                Lesson lesson;
                if (new LessonDao().existsByServerId(item1.getLessonServerId())){
                    lesson = new LessonDao().findByServerId(item1.getLessonServerId());
                }else {
                    lesson = new LessonDao().findActiveById(item1.getLessonId());
                }
                if (lesson != null) {
                    builder.append(lesson.getName());
                }
                // Empty scores or summaries are left out of the spoken text.
                if (!TextUtils.isEmpty(item1.getTranscript())){
                    builder.append("成绩：").append(item1.getTranscript()).append("。");
                }
                if (!TextUtils.isEmpty(item1.getSummary())){
                    builder.append("总结：").append(item1.getSummary()).append("。");
                }
            }
        }

        mProgressDialog.show();
        File audioFile = new File(getCacheDir(), fileName + ".mp3");

        new TtsAudioSynthesizer().synthesize(this, builder.toString(),
                audioFile, new TtsAudioSynthesizer.SynthesisCallback() {
                    @Override public void onComplete(File file, int duration) {
                        // The dialog is dismissed before the null check so a failed player
                        // creation still clears it; MediaPlayer.create returns null when the file
                        // cannot be prepared.
                        MediaPlayer player = MediaPlayer.create(getContext(), Uri.fromFile(file));
                        mProgressDialog.dismiss();
                        if (player == null) {
                            return;
                        }
                        // Only a usable new player replaces the current one, so a failure leaves
                        // the previous player in place.
                        mPlayer.release();
                        mPlayer = player;
                        mPlayer.start();
                    }
                });
    }

    /**
     * Fills in a missing server id and passes the entry to the type-specific share helper.
     */
    private void shareItem(View view, int position) {

        // Remembered so onResume can bring the detail list back to this card after the share
        // screen closes.
        mPendingScrollPosition = position;

        Object item = mAdapter.getItem(position);
        if (item instanceof EduHomework) {
            EduHomework homework = (EduHomework) item;

            if (homework.getServerId() == 0) {
                homework.setServerId(EduHomeworkDao.getHomeworkServerId(homework.getId()));
            }

            ShareHelper.shareHomework(homework, this);
        }

        if (item instanceof EduNote){
            EduNote note = (EduNote) item;
            if (note.getServerId() == 0){
                note.setServerId(EduNoteDao.getServerIdById(note.getId()));
            }
            ShareHelper.shareEduNote(note, this);
        }

        if (item instanceof EduProblemSet){
            EduProblemSet problemSet = (EduProblemSet) item;
            if (problemSet.getServerId() == 0){
                problemSet.setServerId(ProblemSetDao.getServerIdById(problemSet.getId()));
            }
            ShareHelper.shareProblemSet(problemSet, this);
        }

        if (item instanceof EduTranscript){
            EduTranscript transcript = (EduTranscript) item;
            if (transcript.getServerId() == 0){
                transcript.setServerId(EduTranscriptDao.getServerIdById(transcript.getId()));
            }
            ShareHelper.shareTranscript(transcript, this);
        }
    }

    /**
     * Restores a pending scroll, then registers for events; registering is what delivers the
     * sticky query from start.
     */
    @Override public void onResume() {
        super.onResume();

        if (mRvDetail != null && mPendingScrollPosition >= 0) {
            mRvDetail.scrollToPosition(mPendingScrollPosition);
            mPendingScrollPosition = -1;
        }

        // The check keeps a second onResume from registering twice, which EventBus rejects.
        if(!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    /**
     * Builds the screen from the query posted by start; runs on the main thread because it touches
     * adapters and views.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onStickyEvent(EducationQuery query) {
        // Removed once consumed so a later registration does not rebuild the lists with the same
        // query again.
        EventBus.getDefault().removeStickyEvent(query);

        List<ScheduleInfo> objects = new ArrayList<>();
        EducationBook book = query.getBook();
        // The book cover is added ahead of the entries, so it becomes detail position 0 and one of
        // the leading cards the catalog lacks.
        if (book != null) mAdapter.addData(book);

        List<EduHomework> homeworks = query.getHomeworks();
        if (homeworks != null && homeworks.size() > 0){
            objects.addAll(homeworks);
        }

        List<EduNote> notes = query.getNotes();
        if (notes != null && notes.size() > 0){
            objects.addAll(notes);
        }

        List<EduProblemSet> problemSets = query.getProblemSets();
        if (problemSets != null && problemSets.size() > 0){
            objects.addAll(problemSets);
        }
        List<EduTranscript> eduTranscripts = query.getTranscripts();
        if(eduTranscripts != null && eduTranscripts.size() > 0){
            // For a book of type 4 the transcripts also get one grouped card in the detail list,
            // adding a second leading card.
            if (book != null && book.getType() == 4){
                mAdapter.addTranscripts(eduTranscripts);
            }
            objects.addAll(eduTranscripts);
        }
        List<ScheduleInfo> schedules = query.getItems();
        if (schedules != null && schedules.size() > 0){
            objects.addAll(schedules);
        }

        if (objects.size() > 0) {
            mAdapter.addData(objects);
        }

        mTvTitle.setText(query.getLabel());
        // The count shows only real entries, not the cover or grouped card.
        mTvCount.setText(objects.size() + "篇");

        mRvCatalog.setLayoutManager(new LinearLayoutManager(this));
        // The catalog is built from the entry list alone, which is why detail positions carry the
        // leading-card offset.
        mCatalogAdapter = new ChapterListAdapter(objects, 0)
                .setOnItemClickListener(this::onCatalogItemClick);

        if(book != null && book.getType() == 4){
            mCatalogAdapter.setSummaryMode(true);
        }
        mRvCatalog.setAdapter(mCatalogAdapter);

        // Target detail position. Example: a type 4 book adds cover plus grouped card (offset 2)
        // and summary mode adds 1, so a query type of 3 gives 3 + 1 + 2 = 6.
        int position = query.getType() + (mCatalogAdapter.isSummaryMode() ? 1:0)
                + (mAdapter.getItemCount() - mCatalogAdapter.getItemCount());

        // Jumps to the card just before the target and smooth-scrolls the last step once layout
        // has run, then closes the drawer; a position below 1 leaves the list at the start.
        if (position >= 1) {
            mRvDetail.scrollToPosition(position - 1);
            mRvDetail.postDelayed(() -> smoothScrollDetailAfterLayout(position), 150);
            mDrawerLayout.postDelayed(this::closeCatalogDrawerDelayed, 500);
            mCatalogAdapter.setSelectedPosition(position);
        }

        // Keeps the catalog selection and the settings button in step with the card the pager
        // settles on.
        mRvDetail.addOnScrollListener(new SnapScrollListener() {
            @Override public void onSnapped(int position) {
                // The settings button's container shows only on position 0 and only when leading
                // cards exist, that is on the book cover.
                if (mIbSetting != null
                        && mAdapter.getItemCount() != mCatalogAdapter.getItemCount()) {
                    ((View) mIbSetting.getParent()).setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
                }

                // Converts to a catalog index; landing on a leading card gives a negative index.
                position -= (mAdapter.getItemCount() - mCatalogAdapter.getItemCount());
                // While the drawer is open its selection stays as the user set it.
                if (!mDrawerLayout.isDrawerOpen(Gravity.START)
                        && position < mCatalogAdapter.getItemCount()) {
                    mCatalogAdapter.setSelectedPosition(position);
                }
            }
        });
    }

    @OnClick(R.id.ib_setting)
    void onSettingViewClick(View v) {
        // Cover settings apply only when the first card is a book; otherwise the click does
        // nothing.
        Object item = mAdapter.getItem(0);
        if (item instanceof EducationBook) {
            CoverSettingActivity.start(getContext(), ((EducationBook) item).getId());
        }
    }

    /**
     * Scrolls the detail list to the catalog row's card and closes the drawer.
     */
    public void onCatalogItemClick(final View v, final int position) {
        int realPosition = mAdapter.getItemCount() - mCatalogAdapter.getItemCount();
        // Adds the leading-card offset to the row index and keeps the result at 0 or above.
        final int positionT = Math.max(realPosition + position, 0);

        // For jumps of more than three rows the list first jumps to three cards short of the
        // target, so the smooth scroll covers at most three cards. Example: selected row 10,
        // tapped row 2, offset 1, so positionT 3, instant jump to 0, then smooth scroll to 3.
        if (mCatalogAdapter.getSelectedPosition() - position > 3) {
            mRvDetail.scrollToPosition(positionT - 3);
        }
        if (position - mCatalogAdapter.getSelectedPosition() > 3) {
            mRvDetail.scrollToPosition(positionT + 3);
        }

        // The 150 ms delay lets the instant jump lay out before the smooth scroll; the drawer
        // closes after the scroll has begun.
        mRvDetail.postDelayed(() -> smoothScrollDetail(positionT), 150);
        mDrawerLayout.postDelayed(this::closeCatalogDrawer, 500);
        mCatalogAdapter.setSelectedPosition(position);
    }

    private void smoothScrollDetailAfterLayout(int position) {
        mRvDetail.smoothScrollToPosition(position);
    }

    private void closeCatalogDrawerDelayed() {
        mDrawerLayout.closeDrawer(Gravity.START);
    }

    @OnClick(R.id.ib_share)
    public void onShareViewClick(View v) {

    }

    /**
     * Unregisters before finishing and replaces the closing animation with a fade in and the
     * dialog exit.
     */
    @Override public void finish() {
        EventBus.getDefault().unregister(this);

        super.finish();
        overridePendingTransition(android.R.anim.fade_in, R.anim.dialog_def_exit);
    }

    /**
     * Back first closes an open catalog drawer and only leaves the screen when it is closed.
     */
    @Override public void onBackPressed() {
        if (mDrawerLayout == null || !mDrawerLayout.isDrawerOpen(Gravity.START)) {
            super.onBackPressed();
        } else {
            mDrawerLayout.closeDrawer(Gravity.START);
        }
    }

    /**
     * Tapping the area around the cards closes the screen.
     */
    @OnClick(R.id.background_layout) void onBackgroundLayoutClick(View v) {
        finish();
    }

    /**
     * Handles changes to a book: action 202 removes its cards, action 201 replaces the cover.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEducationBookChange(BookChangeEvent bookEvent){
        //删除事件
        if (bookEvent.getAction() == 202){
            int bookId = bookEvent.getBook().getId();
            // the index only advances when nothing was removed at it
            for (int i = 0; i < mAdapter.getItemCount(); ){
                // Removing the book itself ends the screen, so the loop stops there.
                if (mAdapter.getData().get(i) instanceof EducationBook && bookId == ((EducationBook) mAdapter.getData().get(i)).getId()) {
                    mAdapter.remove(i);
                    this.finish();
                    break;
                }
                if (mAdapter.getData().get(i) instanceof ScheduleInfo && bookId == ((ScheduleInfo) mAdapter.getData().get(i)).getBookId()) {
                    mAdapter.remove(i);
                    continue;
                }
                i++;
            }
        }

        //更新事件
        if (bookEvent.getAction() == 201){
            // Replaces the first card with the updated book only when its view type is 592;
            // otherwise nothing changes.
            if (mAdapter.getItemViewType(0) == 592){
                mAdapter.setData(0, bookEvent.getBook());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTranscriptEvent(TranscriptEvent transcriptEvent){
        EduTranscript transcript = transcriptEvent.getTranscript();
        int event = transcriptEvent.getAction();
        if (event == 201){
            for (int i = 0; i < mAdapter.getData().size(); i++){
                Object item = mAdapter.getData().get(i);
                if (item instanceof EduTranscript){
                    if (((EduTranscript) item).getId() == transcript.getId()){
                        mAdapter.setData(i, transcript);
                    }
                }
            }

            // The grouped transcript card sits at index 1, right after the book; indexOf finds the
            // entry by equals, and setting the same list again makes the adapter rebind it.
            if (mAdapter.getItemCount() > 2 && mAdapter.getItem(1) instanceof List){
                List<Object> list = (List<Object>) mAdapter.getItem(1);
                int index = list.indexOf(transcript);
                if (index >= 0){
                    list.set(index, transcript);
                    mAdapter.setData(1, list);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProblemSetEvent(ProblemSetEvent problemSetEvent){
        EduProblemSet problemSet = problemSetEvent.getProblemSet();
        int event = problemSetEvent.getAction();
        if (event == 201){
            for (int i = 0; i < mAdapter.getData().size(); i++){
                Object item = mAdapter.getData().get(i);
                if (item instanceof EduProblemSet){
                    if (((EduProblemSet) item).getId() == problemSet.getId()){
                        mAdapter.setData(i, problemSet);
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoteEvent(NoteEvent noteEvent){
        EduNote note = noteEvent.getNote();
        int event = noteEvent.getAction();
        if (event == 201){
            for (int i = 0; i < mAdapter.getData().size(); i++){
                Object item = mAdapter.getData().get(i);
                if (item instanceof EduNote){
                    if (((EduNote) item).getId() == note.getId()){
                        mAdapter.setData(i, note);
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeworkEvent(HomeworkEvent homeworkEvent){
        EduHomework homework = homeworkEvent.getHomework();
        int event = homeworkEvent.getAction();
        if (event == 201){
            for (int i = 0; i < mAdapter.getData().size(); i++){
                Object item = mAdapter.getData().get(i);
                if (item instanceof EduHomework){
                    if (((EduHomework) item).getId() == homework.getId()){
                        mAdapter.setData(i, homework);
                    }
                }
            }
        }
    }

    /**
     * Speaks the words a card sent, hiding the tapped view until playback is ready or has failed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerWordsEvent(ContentClickEvent contentClickEvent) {
        View v = contentClickEvent.getView();
        String words = contentClickEvent.getWords();
        v.setVisibility(View.INVISIBLE);

        // A digest of the spoken words names the cache file, so the same words are played from disk
        // instead of synthesized again, and a slash or a long text still gives a valid file name.
        File audioFile = new File(getCacheDir(), FileMd5Util.md5(words) + ".mp3");
        // A cached file is played directly without synthesis or the network; the view is shown
        // again whether or not the player could be created.
        if (audioFile.exists()) {
            MediaPlayer player = MediaPlayer.create(getContext(), Uri.fromFile(audioFile));
            v.setVisibility(View.VISIBLE);
            if (player != null) {
                mPlayer.release();
                mPlayer = player;
                mPlayer.start();
            }
            return;
        }

        // Otherwise the words are synthesized into that cache file, so the next tap on the same
        // words takes the cached path above.
        new TtsAudioSynthesizer().synthesize(this, words, audioFile, new TtsAudioSynthesizer.SynthesisCallback() {
            @Override
            public void onComplete(File file, int duration) {
                MediaPlayer player = MediaPlayer.create(getContext(), Uri.fromFile(file));
                v.setVisibility(View.VISIBLE);
                if (player == null) {
                    return;
                }
                mPlayer.release();
                mPlayer = player;
                mPlayer.start();
            }
        });
    }
}
