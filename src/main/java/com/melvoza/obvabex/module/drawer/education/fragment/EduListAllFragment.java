/*
 * Shows one list of homework, notes, problem sets and transcripts, taken from the books that
 * listByClassSchedule returns for 1, 2, 3 and 4 in turn and sorted newest first. Loading happens
 * in loadData: it registers with EventBus, queries each DAO, sorts, and gives a copy to
 * EduListAdapter, while the fragment keeps its own eduItems beside the adapter's data. EventBus
 * handlers keep both in step: actions 200, 201 and 202 add, replace or remove one item, and a
 * schedule change or book action 203 rebuilds everything. Book action 202 drops every entry of
 * that book. Row taps and child taps open EducationDetailsActivity with a query built from these
 * lists.
 */
package com.melvoza.obvabex.module.drawer.education.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.display.DisplayUtils;
import app.education.EduHomeworkDao;
import app.education.EduNoteDao;
import app.education.EduTranscriptDao;
import app.education.EducationBookDao;
import app.education.ProblemSetDao;

import categories.ScheduleInfo;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.drawer.education.activity.EducationDetailsActivity;
import com.melvoza.obvabex.module.drawer.education.adapter.EduListAdapter;
import com.melvoza.obvabex.module.drawer.education.model.EduHomework;
import com.melvoza.obvabex.module.drawer.education.model.EduNote;
import com.melvoza.obvabex.module.drawer.education.model.EduProblemSet;
import com.melvoza.obvabex.module.drawer.education.model.EduTranscript;
import com.melvoza.obvabex.module.drawer.education.model.EducationBook;
import com.chad.library.adapter.base.BaseQuickAdapter;

import education.EducationQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import event.BookChangeEvent;
import event.ClassScheduleEvent;
import event.HomeworkEvent;
import event.NoteEvent;
import event.ProblemSetEvent;
import event.TranscriptEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 教育
 */
public class EduListAllFragment extends LazyLoadFragment2 {

    private RecyclerView recyclerView;
    private EduListAdapter adapter;
    /**
     * Handlers use adapter index i in eduItems.set(i, ...), so this works only while both lists
     * keep the same order.
     */
    private List<ScheduleInfo> eduItems;

    /**
     * Newest date first, ties broken by newest create time: dates 5 and 9 put the 9 first, and
     * equal dates with create times 100 and 200 put the 200 first.
     */
    private static int compareByTimeDesc(ScheduleInfo o1, ScheduleInfo o2) {
        int compare = Long.compare(o2.getDate(), o1.getDate());
        if (compare == 0) {
            compare = Long.compare(o2.getCreateTime(), o1.getCreateTime());
        }
        return compare;
    }

    /**
     * The tapped position is passed as the query's type, together with the whole eduItems list.
     */
    private void openItemDetails(BaseQuickAdapter adapter, View view, int position) {
        EducationQuery query = new EducationQuery.Builder()
                .setType(position)
                .setItems(eduItems)
                .build();
        EducationDetailsActivity.start(getContext(), query);
    }

    /**
     * Finds the tapped item's book, reloads that book's items of the same kind, and passes the
     * item's index among them. If indexOf returns -1, Math.max turns it into 0, so the first item
     * is opened.
     */
    private static void openChildItemDetails(BaseQuickAdapter adapter, View view, int position) {
        Object item = adapter.getItem(position);
        if (item instanceof EduHomework) {
            EducationBook educationBook = new EducationBookDao().findById(((EduHomework) item).getBookId());
            List<EduHomework> homeworks = EduHomeworkDao.getHomeworksByBooks(Collections.singletonList(educationBook));
            EducationQuery query = new EducationQuery.Builder()
                    .setBook(educationBook)
                    .setHomeworks(homeworks)
                    .setType(Math.max(homeworks.indexOf(item), 0))
                    .build();
            EducationDetailsActivity.start(view.getContext(), query);
        }
        if (item instanceof EduNote) {
            EducationBook educationBook = new EducationBookDao().findById(((EduNote) item).getBookId());
            List<EduNote> notes = EduNoteDao.queryNotesByBooks(Collections.singletonList(educationBook));
            EducationQuery query = new EducationQuery.Builder()
                    .setBook(educationBook)
                    .setNotes(notes)
                    .setType(Math.max(notes.indexOf(item), 0))
                    .build();
            EducationDetailsActivity.start(view.getContext(), query);
        }
        if (item instanceof EduProblemSet) {
            EducationBook educationBook = new EducationBookDao().findById(((EduProblemSet) item).getBookId());
            List<EduProblemSet> problemSets = ProblemSetDao.listByBooks(Collections.singletonList(educationBook));
            EducationQuery query = new EducationQuery.Builder()
                    .setBook(educationBook)
                    .setProblemSets(problemSets)
                    .setType(Math.max(problemSets.indexOf(item), 0))
                    .build();
            EducationDetailsActivity.start(view.getContext(), query);
        }

        if (item instanceof EduTranscript) {
            EducationBook educationBook = new EducationBookDao().findById(((EduTranscript) item).getBookId());
            List<EduTranscript> transcripts = EduTranscriptDao.getTranscriptsByBooks(Collections.singletonList(educationBook));
            EducationQuery query = new EducationQuery.Builder()
                    .setBook(educationBook)
                    .setTranscripts(transcripts)
                    .setType(Math.max(transcripts.indexOf(item), 0))
                    .build();
            EducationDetailsActivity.start(view.getContext(), query);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is a bare RecyclerView made in code with no layout, and onViewCreated casts it
        // back.
        return new RecyclerView(mContext);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Registration happens only in loadData, which may not have run yet, so this check is
        // needed before unregistering.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeworkEvent(HomeworkEvent event) {
        EduHomework item = event.getHomework();
        // Adds to the adapter, and puts the item at the head of eduItems.
        if (event.getAction() == 200) {
            adapter.addItem(item);
            eduItems.add(0, item);
        }

        // Replaces every homework entry with the same id, at the same index in both lists.
        if (event.getAction() == 201) {
            for (int i = 0; i < adapter.getData().size(); i++) {
                ScheduleInfo info = (ScheduleInfo) adapter.getData().get(i);
                if (info instanceof EduHomework && info.getId() == item.getId()) {
                    adapter.setData(i, item);
                    eduItems.set(i, item);
                }
            }
        }

        // Removes matches from the adapter by position and from eduItems by object.
        if (event.getAction() == 202) {
            for (int i = 0; i < adapter.getData().size(); i++) {
                ScheduleInfo info = (ScheduleInfo) adapter.getData().get(i);
                if (info instanceof EduHomework && info.getId() == item.getId()) {
                    adapter.remove(i);
                    eduItems.remove(info);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoteEvent(NoteEvent event) {
        EduNote item = event.getNote();
        if (event.getAction() == 200) {
            adapter.addItem(item);
            eduItems.add(0, item);
        }

        if (event.getAction() == 201) {
            for (int i = 0; i < adapter.getData().size(); i++) {
                ScheduleInfo info = (ScheduleInfo) adapter.getData().get(i);
                if (info instanceof EduNote && info.getId() == item.getId()) {
                    adapter.setData(i, item);
                    eduItems.set(i, item);
                }
            }
        }

        if (event.getAction() == 202) {
            for (int i = 0; i < adapter.getData().size(); i++) {
                ScheduleInfo info = (ScheduleInfo) adapter.getData().get(i);
                if (info instanceof EduNote && info.getId() == item.getId()) {
                    adapter.remove(i);
                    eduItems.remove(info);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProblemSetEvent(ProblemSetEvent event) {
        EduProblemSet item = event.getProblemSet();
        if (event.getAction() == 200) {
            adapter.addItem(item);
            eduItems.add(0, item);
        }

        if (event.getAction() == 201) {
            for (int i = 0; i < adapter.getData().size(); i++) {
                ScheduleInfo info = (ScheduleInfo) adapter.getData().get(i);
                if (info instanceof EduProblemSet && info.getId() == item.getId()) {
                    adapter.setData(i, item);
                    eduItems.set(i, item);
                }
            }
        }

        if (event.getAction() == 202) {
            for (int i = 0; i < adapter.getData().size(); i++) {
                ScheduleInfo info = (ScheduleInfo) adapter.getData().get(i);
                if (info instanceof EduProblemSet && info.getId() == item.getId()) {
                    adapter.remove(i);
                    eduItems.remove(info);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTranscriptEvent(TranscriptEvent event) {
        EduTranscript item = event.getTranscript();

        if (event.getAction() == 200) {
            adapter.addItem(item);
            eduItems.add(0, item);
        }

        if (event.getAction() == 201) {
            for (int i = 0; i < adapter.getData().size(); i++) {
                ScheduleInfo info = (ScheduleInfo) adapter.getData().get(i);
                if (info instanceof EduTranscript && info.getId() == item.getId()) {
                    adapter.setData(i, item);
                    eduItems.set(i, item);
                }
            }
        }

        if (event.getAction() == 202) {
            for (int i = 0; i < adapter.getData().size(); i++) {
                ScheduleInfo info = (ScheduleInfo) adapter.getData().get(i);
                if (info instanceof EduTranscript && info.getId() == item.getId()) {
                    adapter.remove(i);
                    eduItems.remove(info);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClassScheduleChange(ClassScheduleEvent event) {
        // Rebuilds in the same order as loadData. The adapter gets a copy, so later changes to
        // eduItems do not change its list directly.
        eduItems.clear();
        List<EducationBook> educationBooks = new EducationBookDao().listByClassSchedule(1);
        eduItems.addAll(EduHomeworkDao.getHomeworksByBooks(educationBooks));

        educationBooks = new EducationBookDao().listByClassSchedule(2);
        eduItems.addAll(EduNoteDao.queryNotesByBooks(educationBooks));

        educationBooks = new EducationBookDao().listByClassSchedule(3);
        eduItems.addAll(ProblemSetDao.listByBooks(educationBooks));

        educationBooks = new EducationBookDao().listByClassSchedule(4);
        eduItems.addAll(EduTranscriptDao.getTranscriptsByBooks(educationBooks));

        Collections.sort(eduItems, (o1, o2) -> compareByTimeDescOnChange(o1, o2));
        adapter.setNewData(new ArrayList<>(eduItems));

    }

    /**
     * Same ordering as compareByTimeDesc.
     */
    private static int compareByTimeDescOnChange(ScheduleInfo o1, ScheduleInfo o2) {
        int compare = Long.compare(o2.getDate(), o1.getDate());
        if (compare == 0) {
            compare = Long.compare(o2.getCreateTime(), o1.getCreateTime());
        }
        return compare;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEducationBookChange(BookChangeEvent event) {
        event.getBook();
        // Book deletion: every entry whose book id matches is removed from both lists, and null
        // entries are stepped over.
        if (event.getAction() == 202) {
            int bookId = event.getBook().getId();
            int i = 0;
            // 删除后下标不前移，继续检查同一位置
            while (i < adapter.getData().size()) {
                if (adapter.getData().get(i) != null && bookId == ((ScheduleInfo) adapter.getData().get(i)).getBookId()) {
                    eduItems.remove(adapter.getData().get(i));
                    adapter.remove(i);
                    continue;
                }
                i++;
            }
        }

        // Rebuilds everything the same way as onClassScheduleChange.
        if (event.getAction() == 203) {
            eduItems.clear();
            List<EducationBook> educationBooks = new EducationBookDao().listByClassSchedule(1);
            eduItems.addAll(EduHomeworkDao.getHomeworksByBooks(educationBooks));

            educationBooks = new EducationBookDao().listByClassSchedule(2);
            eduItems.addAll(EduNoteDao.queryNotesByBooks(educationBooks));

            educationBooks = new EducationBookDao().listByClassSchedule(3);
            eduItems.addAll(ProblemSetDao.listByBooks(educationBooks));

            educationBooks = new EducationBookDao().listByClassSchedule(4);
            eduItems.addAll(EduTranscriptDao.getTranscriptsByBooks(educationBooks));

            Collections.sort(eduItems, (o1, o2) -> compareByTimeDescOnBookChange(o1, o2));
            adapter.setNewData(new ArrayList<>(eduItems));
        }
    }

    /**
     * Same ordering as compareByTimeDesc.
     */
    private static int compareByTimeDescOnBookChange(ScheduleInfo o1, ScheduleInfo o2) {
        int compare = Long.compare(o2.getDate(), o1.getDate());
        if (compare == 0) {
            compare = Long.compare(o2.getCreateTime(), o1.getCreateTime());
        }
        return compare;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view;
        // the last rows scroll clear of the round 添加/编辑 buttons over the list's foot
        recyclerView.setPadding(0, 0, 0, DisplayUtils.dpToPxWithContext(mContext, 144));
        // With clipping off, rows are still drawn inside the bottom padding while they scroll.
        recyclerView.setClipToPadding(false);
    }

    @Override
    protected void loadData() {
        // Registering here means events arrive only after eduItems and adapter exist, and every
        // handler uses both.
        EventBus.getDefault().register(this);

        eduItems = new ArrayList<>();
        // Loads in the order 1 to 4; the sort below then sets the final order.
        List<EducationBook> educationBooks = new EducationBookDao().listByClassSchedule(1);
        eduItems.addAll(EduHomeworkDao.getHomeworksByBooks(educationBooks));

        educationBooks = new EducationBookDao().listByClassSchedule(2);
        eduItems.addAll(EduNoteDao.queryNotesByBooks(educationBooks));

        educationBooks = new EducationBookDao().listByClassSchedule(3);
        eduItems.addAll(ProblemSetDao.listByBooks(educationBooks));

        educationBooks = new EducationBookDao().listByClassSchedule(4);
        eduItems.addAll(EduTranscriptDao.getTranscriptsByBooks(educationBooks));

        Collections.sort(eduItems, (o1, o2) -> compareByTimeDesc(o1, o2));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Nested scrolling is turned off for the list.
        recyclerView.setNestedScrollingEnabled(false);

        // The adapter gets its own copy of the list and shows dates.
        adapter = new EduListAdapter(new ArrayList<>(eduItems)).setShowDate(true);
        // empty_view is shown when the adapter has no rows.
        adapter.setEmptyView(R.layout.empty_view, recyclerView);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener((adapter, view, position) -> openItemDetails(adapter, view, position));

        // Taps on a row's child views open that item within its own book's list instead of the
        // mixed list.
        adapter.setOnItemChildClickListener((adapter, view, position) -> openChildItemDetails(adapter, view, position));
    }
}
