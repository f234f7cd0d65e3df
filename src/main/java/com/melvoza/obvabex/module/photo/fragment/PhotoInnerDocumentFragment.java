/*
 * Lists the files stored as resource type 3 albums as documents and lets the user narrow them by
 * date or by file format. Three static loaders read the album table and keep only entries whose
 * file exists under FileUtils.getResourceDir. Each entry is wrapped in a DocumentResource, the
 * list is sorted with ResourceComparator and emitted once. Each loader runs inside an Observable
 * on the io scheduler, while the loading dialog and adapter updates happen on the main thread. The
 * format buttons share one click listener that tracks the chosen button in selectedView, and a
 * DateFilterEvent from EventBus clears that selection and reloads by date. onActivityCreated must
 * create loadingDialog and the adapter before the first load, since every load shows the one and
 * fills the other.
 */
package com.melvoza.obvabex.module.photo.fragment;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.PhotoAlbum;
import com.melvoza.obvabex.dialog.TipDialog;
import com.melvoza.obvabex.module.diary.ui.adapter.DiaryIncudeDocumentAdapter;
import com.melvoza.obvabex.module.diary.ui.model.DocumentResource;
import com.melvoza.obvabex.module.diary.widget.CustomDocumentLayout;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.melvoza.obvabex.widget.FontTextView;
import com.chad.library.adapter.base.BaseQuickAdapter;

import sort.ResourceComparator;

import app.database.dao.NotesAttachmentDao;
import app.database.dao.PhotoAlbumDao;

import event.DateFilterEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import app.util2.ToastUtils;

public class PhotoInnerDocumentFragment extends Fragment {
    @BindView(R.id.tv_msg)
    TextView mTvMsg;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.empty_view)
    FontTextView mEmptyView;
    @BindView(R.id.appbar)
    AppBarLayout mAppbar;
    @BindView(R.id.tl_doc_toolbar)
    Toolbar mTlDocToolbar;
    /**
     * These six layouts act as the format buttons. All of them share documentTypeClickListener,
     * which tells them apart by view id.
     */
    @BindView(R.id.cdl_word)
    CustomDocumentLayout mCdlWord;
    @BindView(R.id.cdl_text)
    CustomDocumentLayout mCdlText;
    @BindView(R.id.cdl_xls)
    CustomDocumentLayout mCdlXls;
    @BindView(R.id.cdl_ppt)
    CustomDocumentLayout mCdlPpt;
    @BindView(R.id.cdl_pdf)
    CustomDocumentLayout mCdlPdf;
    @BindView(R.id.cdl_yswj)
    CustomDocumentLayout mCdlYswj;

    Unbinder unbinder;

    /**
     * Created once in onActivityCreated. Every load shows it on subscribe and dismisses it on
     * completion, and onError instead passes it the error message.
     */
    private TipDialog loadingDialog;
    /**
     * Only the date-based load from reloadDocuments is kept here, so that onDestroyView can stop
     * it.
     */
    private Subscription loadSubscription;

    private DiaryIncudeDocumentAdapter adapter;
    /**
     * The format button chosen last. The click listener compares ids against it to tell a repeat
     * tap from a switch to another format.
     */
    private View selectedView;

    /**
     * A dateType of 0 loads every document. Any other value is passed as the year, and photoType
     * as the month, to listByYearMonth. reloadDocuments supplies the year and month from
     * DateFilterEvent, so a year of 0 means no date filter.
     */
    private static void loadDocuments(int dateType, int photoType, Subscriber<? super ArrayList<DocumentResource>> subscriber) {
        List<PhotoAlbum> albums = null;
        if (dateType == 0) {
            albums = new PhotoAlbumDao().listByResourceType(3);
        } else {
            albums = new PhotoAlbumDao().listByYearMonth(dateType, photoType, 3);
        }
        ArrayList<DocumentResource> documentList = new ArrayList<>();
        for (int i = 0; i < albums.size(); i++) {
            PhotoAlbum album = albums.get(i);
            String fullPath = FileUtils.getResourceDir() + File.separator + album.getPhotoPath();
            File file = new File(fullPath);
            // Entries whose file is missing on disk are dropped, so the list can be shorter than
            // the query result. The size below is read from the file itself.
            if (file.exists()) {
                DocumentResource resource = new DocumentResource();
                resource.setPath(album.getDocumentName());
                resource.setLocalPath(album.getPhotoPath());
                resource.setSize(file.length());
                resource.setModifiedTime(album.getInsertTime());
                resource.setType(FileUtils.getFileType(album.getDocumentName()));
                resource.setDeleted(true);
                // The category carries the album's photo id, which onDocumentItemClick passes to
                // NotesAttachmentDao.getById.
                resource.setCategory(album.getPhotoId());
                resource.setStatus(album.getResourceType());
                documentList.add(resource);
            }
        }
        // Sorting happens on the io thread before emission, so onNext receives the list in its
        // final order.
        Collections.sort(documentList, new ResourceComparator());
        subscriber.onNext(documentList);
        subscriber.onCompleted();
    }

    private  void showLoadingForDocuments() {
        loadingDialog.show();
    }

    private void onDocumentItemClick(final NotesAttachmentDao notesAttachmentDao, BaseQuickAdapter baseQuickAdapter, View view, int i) {
        // getItem(i) is the adapter's row at the tapped position, taken from the list of the last
        // setNewData call.
        DocumentResource resource = adapter.getItem(i);
        notesAttachmentDao.getById(resource.getCategory());
    }

    /**
     * Scans every type 3 entry as loadDocuments does, with no date filter. It keeps only existing
     * files whose type, judged from the stored path, equals fileType.
     */
    private static void loadDocumentsByFormat(int fileType, Subscriber<? super ArrayList<DocumentResource>> subscriber) {
        List<PhotoAlbum> albums = new PhotoAlbumDao().listByResourceType(3);
        ArrayList<DocumentResource> documentList = new ArrayList<>();
        for (int i = 0; i < albums.size(); i++) {
            PhotoAlbum album = albums.get(i);
            String fullPath = FileUtils.getResourceDir() + File.separator + album.getPhotoPath();
            File file = new File(fullPath);
            int mFileType = FileUtils.getFileType(album.getPhotoPath());
            if (file.exists() && mFileType == fileType) {
                DocumentResource resource = new DocumentResource();
                resource.setPath(album.getDocumentName());
                resource.setLocalPath(album.getPhotoPath());
                resource.setSize(file.length());
                resource.setModifiedTime(album.getInsertTime());
                resource.setType(mFileType);
                resource.setDeleted(true);
                documentList.add(resource);
            }
        }
        Collections.sort(documentList, new ResourceComparator());
        subscriber.onNext(documentList);
        subscriber.onCompleted();
    }

    private void showLoadingForFormat() {
        loadingDialog.show();
    }

    private static void loadUnclassifiedDocuments(Subscriber<? super ArrayList<DocumentResource>> subscriber) {
        List<PhotoAlbum> albums = new PhotoAlbumDao().listByResourceType(3);
        ArrayList<DocumentResource> documentList = new ArrayList<>();
        for (int i = 0; i < albums.size(); i++) {
            PhotoAlbum album = albums.get(i);
            String fullPath = FileUtils.getResourceDir() + File.separator + album.getPhotoPath();
            File file = new File(fullPath);
            // For this check the type is judged from the absolute path, while the stored type
            // below comes from the document name. Text files (2) pass the check, so they appear
            // both here and under the text button.
            int mFileType = FileUtils.getFileType(file.getAbsolutePath());
            // Excludes word (1), xls (4), pdf (3) and ppt (5) files.
            if (file.exists() &&
                    mFileType != 1 &&
                    mFileType != 4 &&
                    mFileType != 3 &&
                    mFileType != 5) {
                DocumentResource resource = new DocumentResource();
                resource.setPath(album.getDocumentName());
                resource.setLocalPath(album.getPhotoPath());
                resource.setSize(file.length());
                resource.setModifiedTime(album.getInsertTime());
                resource.setType(FileUtils.getFileType(album.getDocumentName()));
                resource.setDeleted(true);
                documentList.add(resource);
            }
        }
        Collections.sort(documentList, new ResourceComparator());
        subscriber.onNext(documentList);
        subscriber.onCompleted();
    }

    private void showLoadingForOther() {
        loadingDialog.show();
    }

    private void reloadDocuments(final int dateType, final int photoType) {
        // The first subscribeOn puts the loader on the io scheduler. The second makes
        // doOnSubscribe, which shows the loading dialog, run on the main thread. observeOn
        // delivers results there as well, so the Observer can touch views. The Subscription is
        // stored so that onDestroyView can unsubscribe it.
        loadSubscription = Observable.create((Observable.OnSubscribe<ArrayList<DocumentResource>>) subscriber -> loadDocuments(dateType, photoType, subscriber))
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(() -> showLoadingForDocuments())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<DocumentResource>>() {
                    @Override
                    public void onCompleted() {
                        // Completion follows the single onNext, so the dialog closes only after
                        // the adapter has the new list.
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // onCompleted does not run after an error, so the dialog is not dismissed
                        // and is passed the error message instead.
                        loadingDialog.showMessageFor(e.getMessage(), 3, 4000L);
                    }

                    @Override
                    public void onNext(ArrayList<DocumentResource> it) {
                        // An empty result shows the empty view only while the fragment is visible.
                        // The adapter still receives the empty list, so the old rows disappear.
                        if (it.size() <= 0) {
                            if (PhotoInnerDocumentFragment.this.isVisible()) {
                                mEmptyView.setVisibility(View.VISIBLE);
                            }
                        }
                        adapter.setNewData(it);
                    }
                });
    }

    public static PhotoInnerDocumentFragment newInstance() {
        PhotoInnerDocumentFragment fragment = new PhotoInnerDocumentFragment();
        return fragment;
    }

    private void filterDocumentsByType(String label, final int fileType) {
        // Same threading as reloadDocuments, with loadDocumentsByFormat as the source, so the date
        // filter from an earlier load no longer applies.
        Observable.create((Observable.OnSubscribe<ArrayList<DocumentResource>>) subscriber -> loadDocumentsByFormat(fileType, subscriber))
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(() -> showLoadingForFormat())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<DocumentResource>>() {
                    @Override
                    public void onCompleted() {
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingDialog.showMessageFor(e.getMessage(), 3, 4000L);
                    }

                    @Override
                    public void onNext(ArrayList<DocumentResource> it) {
                        if (it.size() <= 0) {
                            if (PhotoInnerDocumentFragment.this.isVisible()) {
                                // For a format filter, an empty result shows a short toast rather
                                // than the empty view.
                                ToastUtils.showShort("无文件");
                            }
                        }
                        adapter.setNewData(it);
                    }
                });
    }

    /**
     * Example: tapping Word selects it and filters type 1. Tapping Word again deselects it and
     * reloads all documents. Tapping PDF while Word is selected deselects Word, selects PDF and
     * filters type 3.
     */
    View.OnClickListener documentTypeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // isSelected is checked as well because a DateFilterEvent clears the selection without
            // resetting selectedView, and that case must be treated as a fresh choice.
            if (selectedView != null && selectedView.isSelected()) {
                selectedView.setSelected(false);
                // Clicking the selected type again clears the filter.
                if (view.getId() == selectedView.getId()) {
                    selectedView.setSelected(false);
                    reloadDocuments(0, 0);
                    return;
                }
            }
            // At most selectedView was selected, and it was cleared above, so this toggle selects
            // the clicked view.
            view.setSelected(!view.isSelected());
            // The codes passed here are compared with FileUtils.getFileType results in the loader.
            // The last button lists what the word, pdf, xls and ppt buttons do not cover.
            switch (view.getId()) {
                case R.id.cdl_word:
                    filterDocumentsByType("word文档", 1);
                    break;

                case R.id.cdl_text:
                    filterDocumentsByType("文本文档", 2);
                    break;

                case R.id.cdl_xls:
                    filterDocumentsByType("xls文档", 4);
                    break;

                case R.id.cdl_ppt:
                    filterDocumentsByType("ppt文档", 5);
                    break;

                case R.id.cdl_pdf:
                    filterDocumentsByType("pdf文档", 3);
                    break;

                case R.id.cdl_yswj:
                    loadOtherDocuments();
                    break;
            }
            // Remembered for the "other" button too, so a repeat tap on it also clears the filter.
            selectedView = view;
        }
    };

    /**
     * 查询其他文件
     */
    private void loadOtherDocuments() {
        // Same threading as reloadDocuments, with loadUnclassifiedDocuments as the source. An
        // empty result shows the empty view, as in reloadDocuments.
        Observable.create((Observable.OnSubscribe<ArrayList<DocumentResource>>) subscriber -> loadUnclassifiedDocuments(subscriber))
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(() -> showLoadingForOther())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<DocumentResource>>() {
                    @Override
                    public void onCompleted() {
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingDialog.showMessageFor(e.getMessage(), 3, 4000L);
                    }

                    @Override
                    public void onNext(ArrayList<DocumentResource> it) {
                        if (it.size() <= 0) {
                            if (PhotoInnerDocumentFragment.this.isVisible()) {
                                mEmptyView.setVisibility(View.VISIBLE);
                            }
                        }
                        adapter.setNewData(it);
                    }
                });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // One dao instance is captured by the item click lambda and reused for every tap.
        final NotesAttachmentDao notesAttachmentDao = new NotesAttachmentDao();
        // Built before the reloadDocuments call at the end of this method, because subscribing
        // shows the dialog at once. Making it non-cancelable keeps it up until the load completes
        // or fails.
        this.loadingDialog = new TipDialog(getContext());
        this.loadingDialog.setMessage("查找中...");
        this.loadingDialog.setType(1);
        this.loadingDialog.setCanceledOnTouchOutside(false);
        this.loadingDialog.setCancelable(false);
        this.mTlDocToolbar.setVisibility(View.GONE);
        this.adapter = new DiaryIncudeDocumentAdapter(R.layout.item_diary_incude_document, new ArrayList<>());
        this.mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext().getApplicationContext()));
        this.mRecyclerView.setAdapter(this.adapter);
        this.adapter.setOnItemClickListener((baseQuickAdapter, view, i) -> onDocumentItemClick(notesAttachmentDao, baseQuickAdapter, view, i));
        mCdlWord.setOnClickListener(this.documentTypeClickListener);
        mCdlText.setOnClickListener(this.documentTypeClickListener);
        mCdlXls.setOnClickListener(this.documentTypeClickListener);
        mCdlPpt.setOnClickListener(this.documentTypeClickListener);
        mCdlPdf.setOnClickListener(this.documentTypeClickListener);
        mCdlYswj.setOnClickListener(this.documentTypeClickListener);
        // The first load uses 0, the same no-filter value that a repeat tap on the selected button
        // uses.
        reloadDocuments(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with EventBus.getDefault().unregister(this) in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photo_inner_document, container, false);
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the pending date load so its Observer does not touch the dialog or mEmptyView
        // after the views are gone. That is why unbinder.unbind runs last.
        if (loadSubscription != null) {
            loadSubscription.unsubscribe();
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        unbinder.unbind();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DateFilterEvent event) {
        if (event == null) {
            return;
        }
        // The selection is cleared only on the view; selectedView keeps its reference, which the
        // click listener handles by also checking isSelected.
        if (this.selectedView != null) {
            this.selectedView.setSelected(false);
        }
        // The year and month become dateType and photoType in reloadDocuments. This drops the
        // format filter, and a year of 0 lists everything regardless of month.
        reloadDocuments(event.getYear(), event.getMonth());
    }
}
