/*
 * Shows the server-side trash for one section of the app in a three-column grid and lets the user
 * restore every listed entry at once. The section number picked in newInstance drives both halves:
 * loadData asks PageViewModel for that section's UserData and wraps each record as a
 * RecycleBinItem with a numeric type. restoreItem sends each item back to HttpUserData by section
 * and server id, then writes it to the matching local DAO. After all restores finish, the list
 * reloads and a home-refresh event is posted. The adapter is created in onViewCreated, so anything
 * touching it must run after the view exists.
 */
package com.melvoza.obvabex.module.recycle_bin.activity.ui.main;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import org.greenrobot.eventbus.EventBus;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.BaseResult;
import com.melvoza.obvabex.database.model.Diary;
import com.melvoza.obvabex.database.model.Diary_Video;
import com.melvoza.obvabex.database.model.MibeTix;
import com.melvoza.obvabex.database.model.MibeTix_Image;
import com.melvoza.obvabex.database.model.MibeTix_Video;
import com.melvoza.obvabex.database.model.MibeTix_Voice;
import com.melvoza.obvabex.database.model.Notes;
import com.melvoza.obvabex.database.model.Notes_Attachment;
import com.melvoza.obvabex.database.model.Notes_Image;
import com.melvoza.obvabex.database.model.Notes_Video;
import com.melvoza.obvabex.database.model.Notes_Voice;
import com.melvoza.obvabex.database.model.UserData;
import com.melvoza.obvabex.dialog.TipDialog;
import com.melvoza.obvabex.module.drawer.education.model.EduHomework;
import com.melvoza.obvabex.module.drawer.education.model.EduHomeworkItem;
import com.melvoza.obvabex.module.drawer.education.model.EduHomeworkRes;
import com.melvoza.obvabex.module.drawer.education.model.EduNote;
import com.melvoza.obvabex.module.drawer.education.model.EduNoteRes;
import com.melvoza.obvabex.module.drawer.education.model.EduProblemSet;
import com.melvoza.obvabex.module.drawer.education.model.EduProblemSetRes;
import com.melvoza.obvabex.module.drawer.education.model.EduTranscript;
import com.melvoza.obvabex.module.drawer.education.model.EduTranscriptItem;
import com.melvoza.obvabex.module.drawer.education.model.EduTranscriptRes;
import com.melvoza.obvabex.module.drawer.material.model.MaterialBean;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalChildDetail;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalMessage;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalResource;
import com.melvoza.obvabex.module.myfavorite.model.Favorite;
import com.melvoza.obvabex.module.recycle_bin.adapter.RecycleBinAdapter;
import com.melvoza.obvabex.net.httpclient.HttpUserData;
import com.melvoza.obvabex.utils.ui.ClickUtils;

import schedulers.Schedulers2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.education.EduHomeworkDao;
import app.education.EduNoteDao;
import app.education.EduTranscriptDao;
import app.education.ProblemSetDao;

import app.database.dao.DiaryDao;
import app.database.dao.MibeTixDao;
import app.database.dao.MaterialDao;
import app.database.dao.NotesDao;
import app.database.dao.PersonalRecordDao;

import timeline.RecycleBinItem;

import favorite.FavoriteStoreFactory;

import app.util.CollectionUtils;
import app.ui.GridSpacingItemDecoration2;
import density.DensityUtils;
import network.NetworkUtils;

import timber.log.Timber;

/**
 * Each instance covers exactly one section; sectionNumber selects both which UserData list is read
 * and which restore endpoint section is sent.
 */
public class RecycleBinFragment extends Fragment {

    /**
     * Bundle key shared by newInstance and onCreate; the two must stay equal or every instance
     * falls back to section 1.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";

    private RecyclerView recyclerView;
    private PageViewModel pageViewModel;
    private FloatingActionButton fab;
    private RecycleBinAdapter adapter;
    /**
     * Defaults to 1 when the fragment is built without arguments, so the no-arg constructor still
     * shows the section-1 list (diaries, item type 2).
     */
    private int sectionNumber = 1;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TipDialog tipDialog;
    /**
     * Holds only the most recent restore subscription, so onDestroy can cancel the run still in
     * flight.
     */
    private Disposable restoreDisposable;

    public RecycleBinFragment() {
    }

    /**
     * Stores the section in the arguments bundle rather than a field, because Android restores
     * fragment arguments when it recreates the fragment, while plain fields would be lost.
     */
    public static RecycleBinFragment newInstance(int sectionNumber) {
        RecycleBinFragment fragment = new RecycleBinFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoping the view model to this fragment keeps one PageViewModel per section tab, and it
        // survives configuration changes.
        pageViewModel = ViewModelProviders.of(this).get(PageViewModel.class);
        if (getArguments() != null) {
            sectionNumber = getArguments().getInt(ARG_SECTION_NUMBER);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The dialog is built per view so it uses the current context; disabling outside touches
        // stops the user from hiding the progress message during a restore.
        tipDialog = new TipDialog(getContext());
        tipDialog.setCanceledOnTouchOutside(false);
        View view = inflater.inflate(R.layout.fragment_recycle_bin, container, false);
        swipeRefreshLayout = view.findViewById(R.id.swipe_recycle_bin_layout);
        recyclerView = view.findViewById(R.id.rv_recycle_bin_recycle);
        fab = view.findViewById(R.id.fab_restore_from_trash);
        fab.setOnClickListener(v -> {
            onRestoreClicked(v);
        });
        // Three columns here must match the span count passed to the spacing decoration below, or
        // the gaps are computed for the wrong column count.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // four rows fill the space left between the status bar and the navigation bar
        int targetHeight = (DensityUtils.getScreenHeight(getContext()) - DensityUtils.getStatusBarHeight(getContext()) - DensityUtils.getNavigationBarHeight(getContext())) / 4;
        // Spacing is 10dp between the three columns, and each cell is stretched to targetHeight.
        // For example, a 1920px screen with a 60px status bar and a 120px navigation bar gives
        // (1920 - 60 - 120) / 4 = 435px per cell.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration2(3, DensityUtils.dp2px(getContext(), 10.0F), true) {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // The height is only forced while there is real data, so the adapter's empty view
                // keeps its own layout height. This runs during layout, after onViewCreated has
                // assigned the adapter.
                if (adapter.getData().size() > 0) {
                    view.getLayoutParams().height = targetHeight;
                }
            }
        });
        // Pull-to-refresh reuses the same path as the first load, including the network check that
        // turns the spinner off when offline.
        swipeRefreshLayout.setOnRefreshListener(() -> loadData());
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the saved disposable stops a running restore from calling back into a
        // destroyed fragment and its dialog.
        if (restoreDisposable != null) {
            restoreDisposable.dispose();
        }
        if (tipDialog != null) {
            tipDialog.dismiss();
        }
    }

    /**
     * Restores every item currently in the adapter, not a selection. An empty list completes at
     * once, which still reloads the data and posts the refresh event.
     */
    private void onRestoreClicked(View view) {
        // Rapid repeated taps are dropped so the same batch is not restored twice in parallel.
        if (!ClickUtils.isFastClick()) {
            tipDialog.showMessage("处理中", 1);
            // flatMap calls restoreItem once per item. Because restoreItem blocks until the server
            // answers and then returns a single-value Observable, items are processed one after
            // another in adapter order. Any exception thrown inside stops the remaining items;
            // items already restored stay restored.
            Observable.fromIterable(adapter.getItems())
                    .flatMap(this::restoreItem)
                    .compose(Schedulers2.ioToMain())
                    .subscribe(new io.reactivex.Observer<BaseResult<Boolean>>() {

                        // Overwrites any earlier disposable, so only the latest batch is tracked
                        // for onDestroy.
                        @Override
                        public void onSubscribe(Disposable d) {
                            restoreDisposable = d;
                        }

                        // Per-item results are not inspected here; a server refusal or the
                        // synthetic 500 result from restoreItem passes silently, and only a thrown
                        // error reaches onError.
                        @Override
                        public void onNext(BaseResult<Boolean> booleanBaseResult) {

                        }

                        // The error message replaces the progress text and disappears after
                        // 2000ms. The list is not reloaded on this path.
                        @Override
                        public void onError(Throwable e) {
                            Timber.tag("RecycleBinFragment").e(e);
                            tipDialog.showMessageFor("抱歉出错啦",
                                    3, 2000L);
                        }

                        @Override
                        public void onComplete() {
                            // The short delay lets the progress message stay visible briefly
                            // before the reload replaces the list.
                            tipDialog.dismissDelayed(1000L);
                            loadData();
                            EventBus.getDefault().post("event_home_fragment_refresh"); // restored notes show on the home feed
                        }
                    });
        }
    }

    /**
     * Makes one blocking server call per item, then mirrors a successful restore locally. Only a
     * response with code 200 and data true causes the delete flags on the record and its nested
     * children to be reset to 0. The record is then re-inserted through the DAO for its item type.
     * Any other response is passed through unchanged.
     */
    private ObservableSource<BaseResult<Boolean>> restoreItem(RecycleBinItem item) throws Exception {
        long serverId = item.getServerId();
        BaseResult<Boolean> result = null;
        // A serverId of 0 or below means the record was never synced, so no request is sent and
        // the failure result below is returned instead.
        if (serverId > 0) {
            // the teaching assistant section holds several item types, so the server needs the concrete one
            int etype = 0;
            if (sectionNumber == 8) {
                etype = item.getType();
            }
            // blockingFirst waits for the first emitted response; if the request errors, RxJava
            // rethrows that error here and it surfaces in the subscriber's onError.
            result = HttpUserData
                    .restoreFromTrash(sectionNumber,
                            serverId, etype
                    )
                    .blockingFirst();
            if (result != null) {
                if (result.getCode() == 200 && result.getData()) {
                    // The switch keys on the item type set in loadData, not on the section number;
                    // for example, section 8 can yield types 4 to 7. Each cast must match the
                    // object stored for that type.
                    switch (item.getType()) {
                        case 4:
                            EduHomework h = (EduHomework) item.getData();
                            h.setDeleteFlag(0);
                            if (CollectionUtils.isNotEmpty(h.getHomeworkList())) {
                                for (EduHomeworkItem homeworkItem : h.getHomeworkList()) {
                                    homeworkItem.setDeleteFlag(0);
                                    if (CollectionUtils.isNotEmpty(homeworkItem.getResources())) {
                                        for (EduHomeworkRes res : homeworkItem.getResources()) {
                                            res.setDeleteFlag(0);
                                        }
                                    }
                                }
                            }
                            // Children are cleared before the insert so the nested homework items
                            // and resources are saved as live along with their parent.
                            EduHomeworkDao.insertHomework(h);
                            break;
                        case 5:
                            EduNote n = (EduNote) item.getData();
                            n.setDeleteFlag(0);
                            if (CollectionUtils.isNotEmpty(n.getResources())) {
                                for (EduNoteRes res : n.getResources()) {
                                    res.setDeleteFlag(0);
                                }
                            }
                            EduNoteDao.insertNote(n);
                            break;
                        case 6:
                            EduProblemSet p = (EduProblemSet) item.getData();
                            p.setDeleteFlag(0);
                            if (CollectionUtils.isNotEmpty(p.getResources())) {
                                for (EduProblemSetRes res : p.getResources()) {
                                    res.setDeleteFlag(0);
                                }
                            }
                            ProblemSetDao.insertProblemSet(p);
                            break;
                        case 7:
                            EduTranscript t = (EduTranscript) item.getData();
                            t.setDeleteFlag(0);
                            if (CollectionUtils.isNotEmpty(t.getEduTranscripts())) {
                                for (EduTranscriptItem transcriptItem : t.getEduTranscripts()) {
                                    transcriptItem.setDeleteFlag(0);
                                    if (CollectionUtils.isNotEmpty(transcriptItem.getResources())) {
                                        for (EduTranscriptRes res : transcriptItem.getResources()) {
                                            res.setDeleteFlag(0);
                                        }
                                    }
                                }
                            }
                            if (CollectionUtils.isNotEmpty(t.getHonorRes())) {
                                for (EduTranscriptRes honorR : t.getHonorRes()) {
                                    honorR.setDeleteFlag(0);
                                }
                            }
                            // A transcript has two child groups, per-item resources and honor
                            // resources, and both are cleared before saving.
                            EduTranscriptDao.insertTranscript(t);
                            break;
                        case 8:
                            MibeTix f = (MibeTix) item.getData();
                            f.setDeleteFlag((byte) 0);
                            if (CollectionUtils.isNotEmpty(f.getListImage())) {
                                for (MibeTix_Image faccountImage : f.getListImage()) {
                                    faccountImage.setDeleteFlag((byte) 0);
                                }
                            }
                            if (CollectionUtils.isNotEmpty(f.getListVoice())) {
                                for (MibeTix_Voice v : f.getListVoice()) {
                                    v.setDeleteFlag((byte) 0);
                                }
                            }
                            if (CollectionUtils.isNotEmpty(f.getListVideo())) {
                                for (MibeTix_Video v : f.getListVideo()) {
                                    v.setDeleteFlag((byte) 0);
                                }
                            }
                            MibeTixDao faccountDao = new MibeTixDao();
                            faccountDao.insert(f);
                            break;
                        case 2:
                            Diary diary = (Diary) item.getData();
                            if (CollectionUtils.isNotEmpty(diary.getListVideo())) {
                                for (Diary_Video v : diary.getListVideo()) {
                                    v.setDeleteFlag((byte) 0);
                                }
                            }
                            DiaryDao diaryDao = new DiaryDao();
                            diaryDao.insert(diary);
                            break;
                        case 1:
                            Notes notes = (Notes) item.getData();
                            notes.setDeleteFlag((byte) 0);
                            if (CollectionUtils.isNotEmpty(notes.getListImage())) {
                                for (Notes_Image notes_image : notes.getListImage()) {
                                    notes_image.setDeleteFlag((byte) 0);
                                }
                            }
                            if (CollectionUtils.isNotEmpty(notes.getListVideo())) {
                                for (Notes_Video video : notes.getListVideo()) {
                                    video.setDeleteFlag((byte) 0);
                                }
                            }
                            if (CollectionUtils.isNotEmpty(notes.getListVoice())) {
                                for (Notes_Voice voice : notes.getListVoice()) {
                                    voice.setDeleteFlag((byte) 0);
                                }
                            }
                            if (CollectionUtils.isNotEmpty(notes.getListAttachment())) {
                                for (Notes_Attachment notes_attachment : notes.getListAttachment()) {
                                    notes_attachment.setDeleteFlag((byte) 0);
                                }
                            }
                            NotesDao notesDao = new NotesDao();
                            notesDao.insert(notes);
                            break;
                        case 3:
                            PersonalMessage message = (PersonalMessage) item.getData();
                            if (CollectionUtils.isNotEmpty(message.getPersonalChildDetails())) {
                                for (PersonalChildDetail personalChildDetail : message.getPersonalChildDetails()) {
                                    personalChildDetail.setDeleteFlag(0L);
                                    if (personalChildDetail.getPersonalResource() != null) {
                                        personalChildDetail.getPersonalResource().setDeleteFlag(0);
                                    }
                                }
                            }
                            if (CollectionUtils.isNotEmpty(message.getPersonalResources())) {
                                for (PersonalResource personalResource : message.getPersonalResources()) {
                                    personalResource.setDeleteFlag(0);
                                }
                            }
                            PersonalRecordDao.insertPersonalMessage(message);
                            break;
                        case 9:
                            MaterialBean materialBean = (MaterialBean) item.getData();
                            materialBean.setDeleteFlag(0);
                            MaterialDao.insert(materialBean);
                            break;
                        case 10:
                            Favorite favorite = (Favorite) item.getData();
                            // The favorite is inserted as received, with no flag reset, through a
                            // store obtained from the factory.
                            FavoriteStoreFactory.create().insert(favorite);
                            break;
                    }
                }
            }
        }
        // Reached when there was no serverId or the server call returned null. A failure result
        // with code 500 and data false is built so the stream still emits one value per item.
        if (result == null) {
            result = new BaseResult<>();
            result.setData(false);
            result.setCode(500);
            result.setMsg("没有serverId不允许被还原");
        }
        // Wrapped in a single-value Observable so the method fits flatMap's ObservableSource
        // signature.
        return Observable.just(result);
    }

    /**
     * Fetches the trash for this section, then rebuilds the adapter list. Requires the view and
     * adapter to exist, which is why it is first called from onViewCreated.
     */
    public void loadData() {
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            // The offline message is only shown when this tab is actually on screen, so hidden
            // section tabs don't pop dialogs; the spinner is stopped either way.
            if (isVisible() && !isHidden()) {
                tipDialog.showMessageFor("请连接网络后再试", 4, 2000L);
            }
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        swipeRefreshLayout.setRefreshing(true);
        // The fragment is the lifecycle owner, so updates stop after it is destroyed. Each call
        // registers this observer on whatever LiveData getRecycleBinData returns.
        pageViewModel.getRecycleBinData(sectionNumber).observe(this, new Observer<UserData>() {
            @Override
            public void onChanged(UserData data) {
                if (data != null) {
                    fab.show();
                    // A fresh list is built on every update so setNewData replaces the old
                    // contents rather than appending to them.
                    List<RecycleBinItem> recycleBinItems = new ArrayList<>();
                    // Maps section to item type: 2 gives type 1 (notes), 1 gives type 2 (diaries),
                    // 8 gives types 4 to 7 (education records), 3 gives type 8, 6 gives type 3
                    // (personal messages), 4 gives type 9 (materials) and 5 gives type 10
                    // (favorites). Any other section leaves the list empty.
                    switch (sectionNumber) {
                        case 2:
                            if (CollectionUtils.isNotEmpty(data.getNotesList())) {
                                for (Notes notes : data.getNotesList()) {
                                    recycleBinItems.add(new RecycleBinItem(notes, 1, notes.getUpdateTime()));
                                }
                            }
                            break;
                        case 1:
                            if (CollectionUtils.isNotEmpty(data.getDiaryList())) {
                                for (Diary diary : data.getDiaryList()) {
                                    recycleBinItems.add(new RecycleBinItem(diary, 2, diary.getUpdateTime()));
                                }
                            }
                            break;
                        case 8:
                            if (CollectionUtils.isNotEmpty(data.getEduHomeworkList())) {
                                for (EduHomework homework : data.getEduHomeworkList()) {
                                    recycleBinItems.add(new RecycleBinItem(
                                            homework,
                                            4,
                                            homework.getUpdateTime()
                                    ));
                                }
                            }
                            if (CollectionUtils.isNotEmpty(data.getEduNoteList())) {
                                for (EduNote note : data.getEduNoteList()) {
                                    recycleBinItems.add(new RecycleBinItem(
                                            note,
                                            5,
                                            note.getUpdateTime()
                                    ));
                                }
                            }
                            if (CollectionUtils.isNotEmpty(data.getEduProblemSetList())) {
                                for (EduProblemSet problemSet : data.getEduProblemSetList()) {
                                    recycleBinItems.add(new RecycleBinItem(
                                            problemSet,
                                            6,
                                            problemSet.getUpdateTime()
                                    ));
                                }
                            }
                            if (CollectionUtils.isNotEmpty(data.getEduTranscriptList())) {
                                for (EduTranscript eduTranscript : data.getEduTranscriptList()) {
                                    recycleBinItems.add(new RecycleBinItem(
                                            eduTranscript,
                                            7,
                                            eduTranscript.getUpdateTime()
                                    ));
                                }
                            }
                            break;
                        case 3:
                            if (CollectionUtils.isNotEmpty(data.getMibeTixList())) {
                                for (MibeTix mibeTix : data.getMibeTixList()) {
                                    recycleBinItems.add(new RecycleBinItem(
                                            mibeTix,
                                            8,
                                            mibeTix.getUpdateTime()
                                    ));
                                }
                            }
                            break;
                        case 6:
                            if (CollectionUtils.isNotEmpty(data.getPersonalMessageList())) {
                                for (PersonalMessage personalMessage : data.getPersonalMessageList()) {
                                    recycleBinItems.add(new RecycleBinItem(
                                            personalMessage,
                                            3,
                                            personalMessage.getModifyTime()
                                    ));
                                }
                            }
                            break;
                        case 4:
                            if (CollectionUtils.isNotEmpty(data.getMaterialList())) {
                                for (MaterialBean materialBean : data.getMaterialList()) {
                                    recycleBinItems.add(new RecycleBinItem(
                                            materialBean,
                                            9,
                                            materialBean.getModifyTime()
                                    ));
                                }
                            }
                            break;
                        case 5:
                            if (CollectionUtils.isNotEmpty(data.getFavoriteList())) {
                                for (Favorite favorite : data.getFavoriteList()) {
                                    recycleBinItems.add(new RecycleBinItem(
                                            favorite,
                                            10,
                                            favorite.getModifyTime()
                                    ));
                                }
                            }
                            break;
                    }
                    // Newest first: times 100, 300 and 200 sort to 300, 200, 100. Long.compare
                    // avoids the overflow that subtracting two longs could cause.
                    Collections.sort(recycleBinItems, (o1, o2) -> Long.compare(o2.getTime(), o1.getTime()));
                    adapter.setNewData(recycleBinItems);
                } else {
                    // A null result clears the grid so the empty view shows, and hides the restore
                    // button since there is nothing to restore.
                    adapter.setNewData(null);
                    fab.hide();
                }
                // Runs for both data and null, so the pull-to-refresh spinner always stops once an
                // update arrives.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Runs after onCreateView, so recyclerView and swipeRefreshLayout already exist when the
     * adapter is bound and the first load starts.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter must exist before loadData or a restore click, since both read it directly
        // without a null check.
        adapter = new RecycleBinAdapter();
        adapter.bindToRecyclerView(recyclerView);
        adapter.setEmptyView(R.layout.recycle_bin_empty_view);
        loadData();
    }
}
