/*
 * Shows the books of type 3 as a horizontal strip of covers above a vertical list of their problem
 * sets, and opens the details screen for a chosen book or set. loadData builds both lists from the
 * DAOs and registers with EventBus, so the three @Subscribe handlers only act after it has run;
 * onDestroyView unbinds the views and unregisters. The field problemSets mirrors the content
 * adapter's rows and is the list a row click hands to the details screen, so every handler that
 * reloads or edits the rows updates both. Checking a cover's CheckBox narrows the list to that
 * book, and unchecking it restores the sets of every book in the strip.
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
import android.widget.CheckBox;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.drawer.education.activity.EducationDetailsActivity;
import com.melvoza.obvabex.module.drawer.education.activity.EducationManagerActivity;
import com.melvoza.obvabex.module.drawer.education.activity.LessonBookMgrActivity;
import com.melvoza.obvabex.module.drawer.education.adapter.EduListAdapter;
import com.melvoza.obvabex.module.drawer.education.adapter.EducationBookAdapter;
import com.melvoza.obvabex.module.drawer.education.model.EduProblemSet;
import com.melvoza.obvabex.module.drawer.education.model.EducationBook;
import com.melvoza.obvabex.widget.FontTextView;
import com.chad.library.adapter.base.BaseQuickAdapter;

import app.share.ShareHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.education.ProblemSetDao;
import app.education.EducationBookDao;

import event.ClassScheduleEvent;
import event.BookChangeEvent;
import event.ProblemSetEvent;

import education.EducationQuery;

import app.listener.ItemClickBinder;

import categories.ScheduleInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 错题本列表
 */
public class EduListProblemSetFragment extends LazyLoadFragment2 {
    @BindView(R.id.tv_title)
    FontTextView mTvTitle;
    @BindView(R.id.rv_cover)
    RecyclerView mRvCover;//图册的封面（用于快速切换错题）
    @BindView(R.id.rv_content)
    RecyclerView mRvContent;//各错题本中的错题列表
    @BindView(R.id.fl_edu_list_progressbar)
    FrameLayout mFlProgressbar;
    private EducationBookAdapter coverAdapter;
    private EduListAdapter contentAdapter;
    /**
     * Filters books in the DAO queries and is passed to the management screens; book events whose
     * book has another type are ignored.
     */
    private int bookType = 3;//错题本
    /**
     * Kept in the same order as contentAdapter's rows. The adapter always receives a copy, so any
     * edit has to be made to both lists.
     */
    private List<EduProblemSet> problemSets;
    /**
     * The cover CheckBox that last narrowed the list, remembered so it can be unchecked when
     * another book's box is checked.
     */
    private CheckBox checkedBox;//选中的CheckBox

    Unbinder unbinder;
    /**
     * Child-click handler for content rows. It looks up the clicked set's book, reloads all sets
     * of that book, and opens details at the clicked set's index among them. indexOf gives -1 when
     * no reloaded element equals the clicked item, and Math.max turns that into 0: index -1 opens
     * at set 0, index 2 opens at set 2. Rows that are not EduProblemSet do nothing. Being static,
     * it takes its Context from the clicked view.
     */
    private static void openProblemSetDetails(BaseQuickAdapter adapter, View view, int position){
        Object o = adapter.getItem(position);
        if (o instanceof EduProblemSet) {
            EducationBook book = new EducationBookDao().findById(((EduProblemSet) o).getBookId());
            List<EduProblemSet> sets = ProblemSetDao.listByBooks(Collections.singletonList(book));
            EducationQuery query = new EducationQuery.Builder()
                    .setBook(book)
                    .setProblemSets(sets)
                    .setType(Math.max(sets.indexOf(o),0))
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
        // loadData reads these bound fields, so it relies on this binding having happened first.
        unbinder = ButterKnife.bind(this, view);
    }

    @Override
    protected void loadData() {
        // Registering here rather than in onAttach means events only arrive once both adapters
        // exist, and the handlers use them without null checks.
        EventBus.getDefault().register(this);
        mFlProgressbar.setVisibility(View.GONE);
        mTvTitle.setText("错题本");
        // These books feed both the cover strip and, further down, the problem-set list.
        List<EducationBook> books = new EducationBookDao().listByClassSchedule(bookType);
        //======初始化封面图册列表======
        mRvCover.setNestedScrollingEnabled(false);
        mRvCover.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        coverAdapter = new EducationBookAdapter(books, 2);
        mRvCover.setAdapter(coverAdapter);
        mRvCover.setFocusableInTouchMode(false);
        mRvCover.requestFocus();
        // Makes the strip settle with a cover snapped to the centre after a fling.
        new LinearSnapHelper().attachToRecyclerView(mRvCover);
        // Only clicks on a strip item's check box or cover image reach onCoverItemClick, together
        // with the item's adapter position.
        new ItemClickBinder(mRvCover).bindClick((view, position) -> {
            onCoverItemClick(view, position);
        }, R.id.check_box, R.id.iv_cover);
        //====初始化错题列表======
        ((ViewGroup) mTvTitle.getParent()).setVisibility(View.VISIBLE);
        mRvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvContent.setNestedScrollingEnabled(false);
        mRvContent.setFocusableInTouchMode(false);
        mRvContent.requestFocus();
        // Sets from every listed book. The adapter gets a copy, so later changes go through both
        // lists.
        problemSets = ProblemSetDao.listByBooks(books);
        contentAdapter = new EduListAdapter(new ArrayList<>(problemSets));
        contentAdapter.setEmptyView(R.layout.empty_view, mRvContent);
        mRvContent.setAdapter(contentAdapter);
        // A row click opens details over the whole current list at the row's position. A click on
        // a row child instead opens details limited to that row's own book.
        contentAdapter.setOnItemClickListener((adapter, view, position) -> onContentItemClick(adapter, view, position));
        contentAdapter.setOnItemChildClickListener((adapter, view, position) -> openProblemSetDetails(adapter, view, position));
    }

    /**
     * For view type 1 no book is read. That item opens the book management screen for a logged-in
     * user and shows a login prompt otherwise. For any other item, a click on its CheckBox filters
     * the list, and a click on the cover opens that book's details.
     */
    private void onCoverItemClick(View view, int position) {
        if (coverAdapter.getItemViewType(position) == 1){
            if (!App.getInstance().isLoggedIn()) {
                ShareHelper.showLoginPrompt(requireActivity());
                return;
            }
            LessonBookMgrActivity.launch(getContext(), bookType);
        } else {
            int bookId = coverAdapter.getBook(position).getId();
            if (view.getId() == R.id.check_box) {
                CheckBox box = (CheckBox) view;
                // Checked: only this book's sets are shown. Checking book 7, for example, fills
                // both lists from listByBookId(7) and then unchecks the previously checked box if
                // it is a different one. setChecked does not fire the click handler, so unchecking
                // the old box does not run this method again.
                if (box.isChecked()) {
                    List<EduProblemSet> sets = ProblemSetDao.listByBookId(bookId);
                    // problemSets is cleared and refilled in place rather than replaced, and the
                    // adapter still gets its own copy.
                    problemSets.clear();
                    problemSets.addAll(sets);
                    contentAdapter.setNewData(new ArrayList<>(sets));
                    if (checkedBox != null && checkedBox != box) {
                        checkedBox.setChecked(false);
                    }
                    checkedBox = box;
                } else {
                    // Unchecked: the list goes back to the sets of every book currently held by
                    // the cover adapter.
                    problemSets = ProblemSetDao.listByBooks(coverAdapter.getData());
                    contentAdapter.setNewData(new ArrayList<>(problemSets));
                }
            } else {
                // A cover click opens details for this book with all of its sets. No start index
                // is set.
                List<EduProblemSet> sets = ProblemSetDao.listByBookId(bookId);
                EducationQuery query = new EducationQuery.Builder()
                        .setBook(coverAdapter.getBook(position))
                        .setProblemSets(sets)
                        .build();
                EducationDetailsActivity.start(getContext(), query);
            }
        }
    }

    /**
     * The row position is used as an index into problemSets, which relies on that list matching
     * the adapter's order.
     */
    private void onContentItemClick(BaseQuickAdapter adapter, View view, int position) {
        EducationQuery query = new EducationQuery.Builder()
                .setType(position)
                .setProblemSets(problemSets)
                .build();
        EducationDetailsActivity.start(getContext(), query);
    }
    //=====EventBus=====
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClassScheduleChange(ClassScheduleEvent event) {
        // Any schedule change reloads the strip and the full set list. It runs on the main thread,
        // so it can touch the adapters directly.
        List<EducationBook> books = new EducationBookDao().listByClassSchedule(bookType);
        coverAdapter.replaceBooks(books);
        List<EduProblemSet> sets = ProblemSetDao.listByBooks(books);
        problemSets.clear();
        problemSets.addAll(sets);
        contentAdapter.setNewData(new ArrayList<>(sets));
    }
    /**
     * Only books of this fragment's type are handled, and each action code is tested on its own.
     * Action 200 adds the book to the strip, 201 updates it, 204 removes it from the strip only,
     * 202 also drops its rows from the list, and 203 reloads the list from the DAO but leaves the
     * strip as it is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEducationBookChange(BookChangeEvent event) {
        EducationBook book = event.getBook();
        if (bookType == book.getType()) {
            if (event.getAction() == 200) {
                coverAdapter.addBook(book);
            }
            if (event.getAction() == 201){
                coverAdapter.updateBook(book);
            }
            if (event.getAction() == 202) {//课表删除的同时，资源删除
                int id = event.getBook().getId();
                coverAdapter.removeBook(event.getBook());
                // i only advances when nothing is removed, because remove(i) moves the next row
                // into slot i. With rows [A(book 5), B(book 5), C] and id 5, the loop removes at
                // i=0 twice and then steps past C. Only rows that are ScheduleInfo instances with
                // this book id match.
                for (int i = 0; i < contentAdapter.getData().size();){
                    Object o = contentAdapter.getData().get(i);
                    if (o instanceof ScheduleInfo && id == ((ScheduleInfo) o).getBookId()){
                        contentAdapter.remove(i);
                        // The adapter removes by position, while problemSets removes by equality.
                        problemSets.remove(o);
                    }else {
                        ++i;
                    }
                }
            }
            if (event.getAction() == 203){
                problemSets = ProblemSetDao.listByBooks(new EducationBookDao().listByClassSchedule(bookType));
                contentAdapter.setNewData(new ArrayList<>(problemSets));
            }
            if (event.getAction() == 204) {
                coverAdapter.removeBook(book);
            }
        }
    }

    /**
     * Action 200 puts the new set at the top of both lists and shows the title row. Action 201
     * replaces matching rows and 202 removes them, comparing ids. No book-type check is made here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProblemSetEvent(ProblemSetEvent event) {
        EduProblemSet problemSet = event.getProblemSet();
        if (event.getAction() == 200) {
            contentAdapter.addData(0, problemSet);
            problemSets.add(0, problemSet);
            ((ViewGroup) mTvTitle.getParent()).setVisibility(View.VISIBLE);
        }
        if (event.getAction() == 201) {
            // The same index i taken from the adapter's rows is used on problemSets, which relies
            // on the two lists sharing their order.
            for (int i = 0; i < contentAdapter.getData().size(); ++i) {
                EduProblemSet sets = (EduProblemSet) contentAdapter.getData().get(i);
                if (sets.getId() == problemSet.getId()) {
                    contentAdapter.setData(i, problemSet);
                    problemSets.set(i, problemSet);
                }
            }
        }
        if (event.getAction() == 202) {
            for (int i = 0; i < contentAdapter.getData().size(); ++i) {
                EduProblemSet sets = (EduProblemSet) contentAdapter.getData().get(i);
                if (sets.getId() == problemSet.getId()) {
                    contentAdapter.remove(i);
                    problemSets.remove(sets);
                }
            }
        }
    }

    /**
     * Bound to tv_manager by the generated view binding, whose listener ignores rapid repeat
     * clicks.
     */
    @OnClick(R.id.tv_manager)
    void onManagerViewClick(View view) {
        EducationManagerActivity.start(getContext(), bookType);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The isRegistered check covers a view destroyed before loadData ran, when the fragment
        // was never registered.
        unbinder.unbind();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
