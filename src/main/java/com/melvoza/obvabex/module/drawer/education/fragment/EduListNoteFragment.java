/*
 * Shows the note books for one book type as a horizontal cover strip above a list of their notes,
 * which can be filtered to a single book. loadData builds both lists and registers for EventBus
 * events. Checking a cover's check box reloads the list with that book's notes and unchecks the
 * check box picked before. Unchecking it reloads the notes of every cover. selectedCheckBox and
 * selectedBookId hold this filter so that new notes from events are only shown when they fit it.
 * The field notes and the adapter's copy are kept in the same order, because taps on a row use the
 * row position as an index into notes.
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
import com.melvoza.obvabex.module.drawer.education.model.EduNote;
import com.melvoza.obvabex.module.drawer.education.model.EducationBook;
import com.melvoza.obvabex.widget.FontTextView;
import com.chad.library.adapter.base.BaseQuickAdapter;

import app.share.ShareHelper;

import app.education.EduNoteDao;
import app.education.EducationBookDao;

import app.listener.ItemClickBinder;

import categories.ScheduleInfo;

import education.EducationQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import event.BookChangeEvent;
import event.ClassScheduleEvent;
import event.NoteEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

public class EduListNoteFragment extends LazyLoadFragment2 {

    @BindView(R.id.tv_title)
    FontTextView mTvTitle;
    @BindView(R.id.rv_cover)
    RecyclerView mRvCover;
    @BindView(R.id.rv_content)
    RecyclerView mRvContent;
    @BindView(R.id.fl_edu_list_progressbar)
    FrameLayout mFlProgressbar;

    /**
     * Check box of the cover that filters the list; it stays set after being unchecked, so its
     * checked state is what tells whether a filter is active.
     */
    private CheckBox selectedCheckBox;
    /**
     * Id of the book whose check box is selectedCheckBox.
     */
    private int selectedBookId;
    /**
     * Book type shown here; it is sent to the DAOs and the manager screen and compared with the
     * type of books in events.
     */
    private int type=2;

    private EducationBookAdapter coverAdapter;
    private EduListAdapter listAdapter;
    /**
     * Notes in the same order as the list adapter's data, which is a separate copy.
     */
    private List<EduNote> notes;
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
        mTvTitle.setText("笔记本");

        //不显示进度条
        mFlProgressbar.setVisibility(View.GONE);
        //注册事件
        EventBus.getDefault().register(this);

        List<EducationBook> eduBooksBox = new EducationBookDao().listByClassSchedule(type);

        //封面适配器
        mRvCover.setNestedScrollingEnabled(false);
        mRvCover.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        coverAdapter = new EducationBookAdapter(eduBooksBox, 2);
        mRvCover.setAdapter(coverAdapter);
        mRvCover.setFocusableInTouchMode(false);
        mRvCover.requestFocus();
        LinearSnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(mRvCover);

        // The two child ids are the ones onCoverItemClick tells apart by view id.
        new ItemClickBinder(mRvCover).bindClick(this::onCoverItemClick, R.id.check_box, R.id.iv_cover);

        //决定标题的隐藏与显示
        ((ViewGroup) mTvTitle.getParent()).setVisibility(View.VISIBLE);

        //内容适配器
        mRvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvContent.setNestedScrollingEnabled(false);
        mRvContent.setFocusableInTouchMode(false);
        mRvContent.requestFocus();
        // The list starts unfiltered, with the notes of every listed book.
        this.notes = EduNoteDao.queryNotesByBooks(eduBooksBox);

        listAdapter = new EduListAdapter(new ArrayList<>(this.notes));
        listAdapter.setEmptyView(R.layout.empty_view, mRvContent);
        mRvContent.setAdapter(listAdapter);

        listAdapter.setOnItemClickListener(this::onContentItemClick);
        listAdapter.setOnItemChildClickListener(EduListNoteFragment::onItemChildClick);
    }

    /**
     * Sends only the tapped note's own book and its notes, starting at that note. indexOf returns
     * -1 when the note is not found, which max turns into 0.
     */
    private static void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        Object item = adapter.getItem(position);
        if (item instanceof EduNote) {
            EduNote note = (EduNote) item;
            EducationBook book = new EducationBookDao().findById(note.getBookId());
            List<EduNote> notes = EduNoteDao.queryNotesByBooks(Collections.singletonList(book));//只有一本
            EducationQuery query = new EducationQuery.Builder()
                    .setBook(book)
                    .setNotes(notes)
                    .setType(Math.max(notes.indexOf(item),0))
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
        // Items of view type 1 are handled before getBook is called. Opening the book manager
        // needs a logged-in user, otherwise a login prompt is shown instead.
        if (coverAdapter.getItemViewType(position) == 1) {
            if (!App.getInstance().isLoggedIn()) {
                ShareHelper.showLoginPrompt(requireActivity());
                return;
            }
            LessonBookMgrActivity.launch(getContext(), type);
            return;
        }
        int id = coverAdapter.getBook(position).getId();
        // The check box toggles the filter; any other bound child opens the details screen.
        if (view.getId() == R.id.check_box) {//切换选中
            CheckBox checkBox = (CheckBox) view;

            if (checkBox.isChecked()) {
                this.notes = EduNoteDao.queryNotesByBookId(id);
                listAdapter.setNewData(new ArrayList<>(this.notes));

                //取消之前的选中
                if (selectedCheckBox != null && selectedCheckBox != checkBox) {
                    selectedCheckBox.setChecked(false);
                }
                selectedCheckBox = checkBox;
                selectedBookId = id;

            } else {
                //加载全部
                this.notes = EduNoteDao.queryNotesByBooks(coverAdapter.getData());
                listAdapter.setNewData(new ArrayList<>(this.notes));

            }
        } else {
            // Local list of this book's notes only, so the filter state and the notes field are
            // left alone.
            List<EduNote> notes = EduNoteDao.queryNotesByBookId(id);
            EducationQuery query = new EducationQuery.Builder()
                    .setBook(coverAdapter.getBook(position))
                    .setNotes(notes)
                    .build();
            EducationDetailsActivity.start(getContext(), query);
        }
    }

    //内容点击回调
    private void onContentItemClick(BaseQuickAdapter adapter, View view, int position) {
        EducationQuery query = new EducationQuery.Builder()
                .setType(position)
                .setNotes(this.notes)
                .build();
        EducationDetailsActivity.start(getContext(), query);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    /*==========================================================
     =                        EventBus                          =
     ==========================================================*/

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClassScheduleChange(ClassScheduleEvent event) {
        // Reloads the covers and all notes, but leaves selectedCheckBox as it is.
        List<EducationBook> eduBooksBox = new EducationBookDao().listByClassSchedule(type);
        coverAdapter.replaceBooks(eduBooksBox);
        this.notes = EduNoteDao.queryNotesByBooks(eduBooksBox);
        listAdapter.setNewData(new ArrayList<>(this.notes));
    }

    /*-------------------------- 教务本事件 start-------------------------------*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEducationBookChange(BookChangeEvent event) {
        EducationBook book = event.getBook();
        if (type != book.getType()) return;//类型不一致直接退出
        if (event.getAction() == 200) {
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
            // Walks the adapter's data, not notes, and removes matching items from both lists. i
            // is not advanced after a removal, since the next item shifts into slot i.
            while (i < listAdapter.getData().size()) {
                if (listAdapter.getData().get(i) instanceof ScheduleInfo &&
                        id == ((ScheduleInfo) listAdapter.getData().get(i)).getBookId()) {
                    this.notes.remove(listAdapter.getData().get(i));
                    listAdapter.remove(i);
                    continue;
                }
                i++;
            }
        }
        if (event.getAction() == 203) {
            // Clears the filter before reloading, so that the checked box and the now unfiltered
            // list agree.
            if (selectedCheckBox != null) {
                selectedCheckBox.setChecked(false);
                selectedCheckBox = null;
            }
            List<EducationBook> eduBooksBox = new EducationBookDao().listByClassSchedule(type);
            this.notes = EduNoteDao.queryNotesByBooks(eduBooksBox);
            listAdapter.setNewData(new ArrayList<>(this.notes));
        }

        if (event.getAction() == 204) {
            // Removes the cover but keeps its notes in the list.
            coverAdapter.removeBook(book);
        }

    }
    /*-------------------------- 教务本事件 end-------------------------------*/

    /*-------------------------- 笔记事件 start-------------------------------*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoteEvent(NoteEvent event) {
        EduNote note = event.getNote();
        if (event.getAction() == 200) {
            // A new note is shown when no filter is active or when it belongs to the filtered
            // book. With book 7 filtered, a new note for book 3 is not added.
            if (selectedCheckBox == null || !selectedCheckBox.isChecked()
                    || note.getBookId() == selectedBookId) {
                listAdapter.addData(0, note);
                this.notes.add(0, note);
            }
        }

        if (event.getAction() == 201) {
            for (int i = 0; i < listAdapter.getData().size(); i++) {
                // Entries are cast to EduNote; a match is replaced at the same index in both
                // lists.
                EduNote n = (EduNote) listAdapter.getData().get(i);
                if (n.getId() == note.getId()) {
                    listAdapter.setData(i, note);
                    this.notes.set(i, note);
                }
            }
        }

        if (event.getAction() == 202) {
            for (int i = 0; i < listAdapter.getData().size(); i++) {
                // The matching note is removed from the adapter by index and from notes by object.
                EduNote n = (EduNote) listAdapter.getData().get(i);
                if (n.getId() == note.getId()) {
                    listAdapter.remove(i);
                    this.notes.remove(n);
                }
            }
        }

    }
    /*-------------------------- 笔记事件 end-------------------------------*/

}
