/*
 * Shows the books of type 4 as a horizontal strip of covers above a vertical list of the
 * transcripts from all those books, and each opens the details screen. loadData fills both from
 * the DAOs and registers with EventBus, so the three @Subscribe handlers only act after it has
 * run; onDestroyView unbinds and unregisters. The field transcripts mirrors the content adapter's
 * rows and is what row and cover clicks hand to the details screen, so every handler that changes
 * the rows edits both. The title row is hidden when a load finds no books, and shown again when a
 * load finds some or a book is added.
 */
package com.melvoza.obvabex.module.drawer.education.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.drawer.education.activity.EducationDetailsActivity;
import com.melvoza.obvabex.module.drawer.education.activity.EducationManagerActivity;
import com.melvoza.obvabex.module.drawer.education.adapter.EduListAdapter;
import com.melvoza.obvabex.module.drawer.education.adapter.EducationBookAdapter;
import com.melvoza.obvabex.module.drawer.education.model.EduTranscript;
import com.melvoza.obvabex.module.drawer.education.model.EducationBook;
import com.melvoza.obvabex.widget.FontTextView;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.education.EduTranscriptDao;
import app.education.EducationBookDao;

import event.ClassScheduleEvent;
import event.BookChangeEvent;
import event.TranscriptEvent;

import education.EducationQuery;

import app.listener.ItemClickBinder;

import categories.ScheduleInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 成绩本列表
 */
public class EduListTranscriptFragment extends LazyLoadFragment2 {
    @BindView(R.id.tv_title)
    FontTextView mTvTitle;
    @BindView(R.id.rv_cover)
    RecyclerView mRvCover;
    @BindView(R.id.rv_content)
    RecyclerView mRvContent;
    @BindView(R.id.fl_edu_list_progressbar)
    FrameLayout mFlProgressbar;
    private EducationBookAdapter coverAdapter;
    private EduListAdapter contentAdapter;
    /**
     * Filters books in the DAO queries and is passed to the manager screen; book events whose book
     * has another type are ignored.
     */
    private int bookType = 4;//成绩本
    /**
     * In the same order as the adapter's rows. Row clicks and event handlers index into it by row
     * position.
     */
    private List<EduTranscript> transcripts;

    Unbinder unbinder;

    /**
     * Child-click handler for content rows. It reloads all transcripts of the clicked transcript's
     * book and opens details at the clicked one's index. An index of -1 (no element equal to the
     * clicked item) is clamped to 0, so details open at the first transcript. Rows that are not
     * EduTranscript do nothing.
     */
    private static void openTranscriptDetails(BaseQuickAdapter adapter, View view, int position){
        Object o = adapter.getItem(position);
        if (o instanceof EduTranscript) {
            EducationBook book = new EducationBookDao().findById(((EduTranscript) o).getBookId());
            List<EduTranscript> bookTranscripts = EduTranscriptDao.getTranscriptsByBooks(Collections.singletonList(book));
            EducationQuery query = new EducationQuery.Builder()
                    .setBook(book)
                    .setTranscripts(bookTranscripts)
                    .setType(Math.max(bookTranscripts.indexOf(o),0))
                    .build();
            EducationDetailsActivity.start(view.getContext(), query);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.edu_fragment_note_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
    }

    @Override
    protected void loadData() {
        // Registered only once the adapters exist, because the handlers use them directly.
        EventBus.getDefault().register(this);
        mFlProgressbar.setVisibility(View.GONE);
        mTvTitle.setText("成绩本");
        List<EducationBook> books = new EducationBookDao().listByClassSchedule(bookType);
        //====初始化封面图册列表
        mRvCover.setNestedScrollingEnabled(false);
        mRvCover.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        coverAdapter = new EducationBookAdapter(books, 3);
        mRvCover.setAdapter(coverAdapter);
        new LinearSnapHelper().attachToRecyclerView(mRvCover);
        // Strip item clicks go to onCoverItemClick. Unlike the problem-set list, there is no
        // checkbox filter and no login check.
        new ItemClickBinder(mRvCover).bindClick((view, position) -> onCoverItemClick(view, position));
        ((ViewGroup) mTvTitle.getParent()).setVisibility(books.size() > 0 ? View.VISIBLE : View.INVISIBLE);
        //====初始化成绩列表======
        mRvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvContent.setNestedScrollingEnabled(false);
        // The adapter gets a copy, so later edits must touch both lists.
        transcripts = EduTranscriptDao.getTranscriptsByBooks(books);
        contentAdapter = new EduListAdapter(new ArrayList<>(transcripts));
        contentAdapter.setEmptyView(R.layout.empty_view, mRvContent);
        mRvContent.setAdapter(contentAdapter);
        contentAdapter.setOnItemClickListener((adapter, view, position) -> onContentItemClick(adapter, view, position));
        contentAdapter.setOnItemChildClickListener((adapter, view, position) -> openTranscriptDetails(adapter, view, position));
    }

    /**
     * Opens details for the clicked book but passes the transcripts of every listed book rather
     * than only that book's, and sets no start index.
     */
    private void onCoverItemClick(View view, int position) {
        EducationQuery query = new EducationQuery.Builder()
                .setBook(coverAdapter.getBook(position))
                .setTranscripts(transcripts)
                .build();
        EducationDetailsActivity.start(getContext(), query);
    }

    /**
     * The row position is used as an index into transcripts, which relies on the two lists sharing
     * their order.
     */
    private void onContentItemClick(BaseQuickAdapter adapter, View view, int position) {
        EducationQuery query = new EducationQuery.Builder()
                .setType(position)
                .setTranscripts(transcripts)
                .build();
        EducationDetailsActivity.start(getContext(), query);
    }
    //=====EventBus=====
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClassScheduleChange(ClassScheduleEvent event) {
        // transcripts is replaced with a new list here rather than refilled in place. The title
        // row follows whether the reload found any books.
        List<EducationBook> books = new EducationBookDao().listByClassSchedule(bookType);
        coverAdapter.replaceBooks(books);
        transcripts = EduTranscriptDao.getTranscriptsByBooks(books);
        contentAdapter.setNewData(new ArrayList<>(transcripts));
        ((ViewGroup) mTvTitle.getParent()).setVisibility(books.size() > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEducationBookChange(BookChangeEvent event) {
        EducationBook book = event.getBook();
        // Each action code is tested on its own. Action 200 adds the book and shows the title row,
        // 201 updates it, 204 removes it from the strip, 202 also removes its rows, and 203
        // reloads the list without touching the strip.
        if (bookType == book.getType()) {
            if (event.getAction() == 200) {
                coverAdapter.addBook(book);
                ((ViewGroup) mTvTitle.getParent()).setVisibility(View.VISIBLE);
            }
            if (event.getAction() == 201){
                coverAdapter.updateBook(book);
            }
            if (event.getAction() == 202) {//课表删除的同时，资源删除
                int id = event.getBook().getId();
                coverAdapter.removeBook(event.getBook());
                // i only advances when nothing is removed, because removal shifts the next row
                // into slot i. For example, [A(book 5), B(book 5), C] loses A and B at i=0 and
                // then moves past C.
                for (int i = 0; i < contentAdapter.getData().size();){
                    Object o = contentAdapter.getData().get(i);
                    if (o instanceof ScheduleInfo && id == ((ScheduleInfo) o).getBookId()){
                        contentAdapter.remove(i);
                        // Removal is by index here, which keeps transcripts aligned with the
                        // adapter only while the two lists share their order.
                        transcripts.remove(i);
                    }else {
                        ++i;
                    }
                }
            }
            if (event.getAction() == 203){
                transcripts = EduTranscriptDao.getTranscriptsByBooks(new EducationBookDao().listByClassSchedule(bookType));
                contentAdapter.setNewData(new ArrayList<>(transcripts));
            }
            if (event.getAction() == 204) {
                coverAdapter.removeBook(book);
            }
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTranscriptEvent(TranscriptEvent event) {
        EduTranscript transcript = event.getTranscript();
        // Action 200 puts the transcript first in both lists but leaves the title row alone.
        // Actions 201 and 202 search transcripts by id and apply the same index to the adapter.
        if (event.getAction() == 200) {
            contentAdapter.addData(0, transcript);
            transcripts.add(0, transcript);
        }
        if (event.getAction() == 201) {
            for (int i = 0; i < transcripts.size(); ++i) {
                EduTranscript sets = transcripts.get(i);
                if (sets.getId() == transcript.getId()) {
                    contentAdapter.setData(i, transcript);
                    transcripts.set(i, transcript);
                }
            }
        }
        if (event.getAction() == 202) {
            for (int i = 0; i < transcripts.size(); ++i) {
                EduTranscript sets = transcripts.get(i);
                if (sets.getId() == transcript.getId()) {
                    contentAdapter.remove(i);
                    // The adapter drops row i by position, while transcripts removes the matched
                    // element by equality.
                    transcripts.remove(sets);
                }
            }
        }
    }

    @OnClick(R.id.tv_manager)
    void onManagerViewClick(View view) {
        EducationManagerActivity.start(getContext(), bookType);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // The isRegistered check covers a view destroyed before loadData ever registered the
        // fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
