/*
 * Shows the homework books for one book type as a horizontal cover strip, with the homeworks of
 * all those books in a vertical list below. loadData builds both lists from the DAOs and registers
 * for EventBus events. The handlers then keep the cover adapter, the field homeworks and the list
 * adapter's own copy of it in step as schedules, books and homeworks change. Taps on a cover, a
 * list row or a row child open EducationDetailsActivity with an EducationQuery built from that
 * state. onDestroyView unbinds the views and unregisters from the bus.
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
import com.melvoza.obvabex.module.drawer.education.model.EduHomework;
import com.melvoza.obvabex.module.drawer.education.model.EducationBook;
import com.melvoza.obvabex.widget.FontTextView;
import com.chad.library.adapter.base.BaseQuickAdapter;

import app.education.EduHomeworkDao;
import app.education.EducationBookDao;

import app.listener.ItemClickBinder;

import categories.ScheduleInfo;

import education.EducationQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import event.BookChangeEvent;
import event.ClassScheduleEvent;
import event.HomeworkEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EduListHomeworkFragment extends LazyLoadFragment2 {

    @BindView(R.id.tv_title)
    FontTextView mTvTitle;
    @BindView(R.id.rv_cover)
    RecyclerView mRvCover;
    @BindView(R.id.rv_content)
    RecyclerView mRvContent;
    @BindView(R.id.fl_edu_list_progressbar)
    FrameLayout mFlProgressbar;

    /**
     * Book type this fragment shows; it is passed to the book DAO and to the manager screen, and
     * book events whose book has another type are ignored.
     */
    private int type=1;

    private EducationBookAdapter coverAdapter;
    private EduListAdapter listAdapter;
    /**
     * Homeworks in the order the list adapter shows them; click handlers index into it by row
     * position, so every change must be made here and in listAdapter at the same index.
     */
    private List<EduHomework> homeworks;
    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.edu_fragment_note_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    protected void loadData() {
        mTvTitle.setText("作业本");
        mFlProgressbar.setVisibility(View.GONE);
        //注册事件
        EventBus.getDefault().register(this);

        // Every later step derives from this book list: the covers, the title visibility and the
        // homeworks.
        List<EducationBook> eduBooksBox = new EducationBookDao().listByClassSchedule(type);

        //封面适配器
        mRvCover.setNestedScrollingEnabled(false);
        mRvCover.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        coverAdapter = new EducationBookAdapter(eduBooksBox, 3);
        mRvCover.setAdapter(coverAdapter);

        LinearSnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(mRvCover);

        // Cover clicks go through ItemClickBinder and come back as a view and adapter position.
        new ItemClickBinder(mRvCover).bindClick(this::onCoverItemClick);
        //决定标题的隐藏与显示
        ((ViewGroup) mTvTitle.getParent()).setVisibility(eduBooksBox.size() > 0 ? View.VISIBLE : View.INVISIBLE);

        //内容适配器
        mRvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvContent.setNestedScrollingEnabled(false);
        //获取作业本
        this.homeworks = EduHomeworkDao.getHomeworksByBooks(eduBooksBox);
        // The adapter gets a copy, so adapter data and homeworks are separate lists that must both
        // be edited.
        listAdapter = new EduListAdapter(new ArrayList<>(homeworks));
        listAdapter.setEmptyView(R.layout.empty_view, mRvContent);
        mRvContent.setAdapter(listAdapter);

        listAdapter.setOnItemClickListener(this::onContentItemClick);
        listAdapter.setOnItemChildClickListener(EduListHomeworkFragment::onItemChildClick);
    }

    /**
     * Static because it only uses its arguments; it opens the details screen for the tapped row's
     * own book instead of the whole list.
     */
    private static void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        Object item = adapter.getItem(position);
        if (item instanceof EduHomework) {
            EduHomework homework = (EduHomework) item;
            EducationBook book = new EducationBookDao().findById(homework.getBookId());
            // Only the homeworks of that single book are sent, so the start index must be computed
            // against this list, not the row position.
            List<EduHomework> homeworks = EduHomeworkDao.getHomeworksByBooks(Collections.singletonList(book));
            EducationQuery query = new EducationQuery.Builder()
                    .setBook(book)
                    .setHomeworks(homeworks)
                    .setType(Math.max(homeworks.indexOf(item),0))
                    .build();
            EducationDetailsActivity.start(view.getContext(), query);

        }
    }

    @OnClick(R.id.tv_manager)
    void onManagerViewClick(View view) {
        EducationManagerActivity.start(getContext(), type);
    }

    //封面点击回调
    private void onCoverItemClick(View view, int position) {
        EducationQuery query = new EducationQuery.Builder()
                .setBook(coverAdapter.getBook(position))
                .setHomeworks(homeworks)
                .build();
        EducationDetailsActivity.start(getContext(), query);
    }

    //内容点击回调
    private void onContentItemClick(BaseQuickAdapter adapter, View view, int position) {
        EducationQuery query = new EducationQuery.Builder()
                .setType(position)
                .setHomeworks(homeworks)
                .build();
        EducationDetailsActivity.start(getContext(), query);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // The check skips unregistering when loadData never ran, so the fragment was never
        // registered.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    /*==========================================================
     =                        EventBus                          =
     ==========================================================*/

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClassScheduleChange(ClassScheduleEvent event) {
        // Reloads everything for the new schedule and replaces both lists wholesale.
        List<EducationBook> eduBooksBox = new EducationBookDao().listByClassSchedule(type);
        coverAdapter.replaceBooks(eduBooksBox);
        this.homeworks = EduHomeworkDao.getHomeworksByBooks(eduBooksBox);
        listAdapter.setNewData(new ArrayList<>(this.homeworks));

        //决定标题的隐藏与显示
        ((ViewGroup) mTvTitle.getParent()).setVisibility(eduBooksBox.size() > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    /*-------------------------- 教务本事件 start-------------------------------*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEducationBookChange(BookChangeEvent event) {
        EducationBook book = event.getBook();
        // Books of another type do not belong in this strip.
        if (type != book.getType()) return;//类型不一致直接退出
        if (event.getAction() == 200) {
            // Adding a book turns the title row back on, but its homeworks are not loaded here.
            coverAdapter.addBook(book);
            ((ViewGroup) mTvTitle.getParent()).setVisibility(View.VISIBLE);
        }

        if (event.getAction() == 201) {
            coverAdapter.updateBook(book);
        }

        if (event.getAction() == 202) {
            int id = event.getBook().getId();
            coverAdapter.removeBook(event.getBook());
            int i = 0;
            // i is not advanced after a removal, because the next item shifts into slot i. With
            // bookId 5 at rows 1 and 2, row 1 is removed, the old row 2 moves to 1 and is checked
            // again.
            while (i < this.homeworks.size()) {
                if (id == this.homeworks.get(i).getBookId()) {
                    listAdapter.remove(i);
                    this.homeworks.remove(i);
                    continue;
                }
                i++;
            }
        }
        if (event.getAction() == 203) {
            // Reloads the homeworks only; the cover strip is left as is.
            List<EducationBook> eduBooksBox = new EducationBookDao().listByClassSchedule(type);
            this.homeworks = EduHomeworkDao.getHomeworksByBooks(eduBooksBox);
            listAdapter.setNewData(new ArrayList<>(this.homeworks));
        }
        if (event.getAction() == 204) {
            // Removes the cover only and leaves that book's homeworks in the list.
            coverAdapter.removeBook(book);
        }
    }
    /*-------------------------- 教务本事件 end-------------------------------*/

    /*-------------------------- 作业事件 start-------------------------------*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeworkEvent(HomeworkEvent event) {
        EduHomework homework = event.getHomework();
        if (event.getAction() == 200) {
            // New homeworks go to the top of both lists, keeping the row positions aligned.
            listAdapter.addData(0, homework);
            this.homeworks.add(0, homework);
        }

        if (event.getAction() == 201) {
            // Matches by id and replaces the entry in both lists at the same index.
            for (int i = 0; i < this.homeworks.size(); i++) {
                EduHomework n = this.homeworks.get(i);
                if (n.getId() == homework.getId()) {
                    listAdapter.setData(i, homework);
                    this.homeworks.set(i, homework);
                }
            }
        }

        if (event.getAction() == 202) {
            // Removes the entry with the same id from the adapter by index and from homeworks by
            // object.
            for (int i = 0; i < this.homeworks.size(); i++) {
                EduHomework n = this.homeworks.get(i);
                if (n.getId() == homework.getId()) {
                    listAdapter.remove(i);
                    this.homeworks.remove(n);
                }
            }
        }
    }
    /*-------------------------- 作业事件 end-------------------------------*/



}
