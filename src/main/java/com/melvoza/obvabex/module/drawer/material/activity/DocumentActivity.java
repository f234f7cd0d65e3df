/*
 * Shows the user's stored documents in a list, with buttons that narrow the list to one file type,
 * and lets the user pick a file to import as a new note. Each of the three loaders reads album
 * rows of resource type 3 from PhotoAlbumDao on an IO thread and turns them into DocumentResource
 * items, with sizes read from disk. It sorts them and hands them to the shared adapter on the main
 * thread, showing tipDialog while it works. The floating button opens a file picker whose result
 * goes to an import preview screen. A DocumentImportEvent received over EventBus becomes a saved
 * note and triggers a full reload.
 */
package com.melvoza.obvabex.module.drawer.material.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import app.personal.util.Keep;
import app.prefs.PrefsHelper;
import app.share.ShareHelper;
import app.util.CollectionUtils;
import app.util2.ToastUtils;
import app.database.dao.NoteBookDao;
import app.database.dao.NotesAttachmentDao;
import app.database.dao.NotesDao;
import app.database.dao.PhotoAlbumDao;
import app.ui2.ViewFadeUtils;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.BaseActivity;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.Notes;
import com.melvoza.obvabex.database.model.Notes_Attachment;
import com.melvoza.obvabex.database.model.PhotoAlbum;
import com.melvoza.obvabex.dialog.TipDialog;
import com.melvoza.obvabex.module.diary.ui.adapter.DiaryIncudeDocumentAdapter;
import com.melvoza.obvabex.module.diary.ui.model.DocumentResource;
import com.melvoza.obvabex.module.diary.widget.CustomDocumentLayout;
import com.melvoza.obvabex.module.document.DocumentImportPreviewActivity;
import com.melvoza.obvabex.module.document.DocumentPreviewActivity;
import com.melvoza.obvabex.module.notebook.model.NoteBook;
import com.melvoza.obvabex.utils.resource.ResourceUtils;
import com.melvoza.obvabex.widget.FontTextView;

import com.melvoza.obvabex.utils.resource.FileUtils;

import kotlin.Pair;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.collections.CollectionsKt;

import android.widget.Toast;

import org.jetbrains.anko.internals.AnkoInternals;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import sort.ResourceComparator;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import event.DocumentImportEvent;

@Keep
public final class DocumentActivity extends BaseActivity {

    public static final Companion Companion = new Companion();

    /**
     * Holds the launch helper so callers can start the activity through either the static field or
     * the static launch method below.
     */
    public static final class Companion {
        private Companion() {

        }

        public final void launch(Context context) {
            // The empty Pair array means the activity is started with no intent extras.
            AnkoInternals.internalStartActivity(context, DocumentActivity.class, new Pair[0]);
        }
    }

    /**
     * The filter button clicked last; the click listener uses it to deselect the previous choice
     * and to detect a second click on the same button.
     */
    private View selectedView;
    /**
     * One progress dialog shared by all three loaders: shown when a query is subscribed and
     * dismissed on completion or error.
     */
    private TipDialog tipDialog;
    private DiaryIncudeDocumentAdapter adapter;
    /**
     * Assigned in the constructor and attached to all six filter buttons in onCreate.
     */
    private View.OnClickListener clickListener;

    public DocumentActivity() {
        this.clickListener = v -> {
            // For example, after tapping word, then pdf: word is still selected, so it is
            // deselected here, the ids differ, and pdf is selected and filtered below.
            if (selectedView != null && selectedView.isSelected()) {
                selectedView.setSelected(false);
                // A second tap on the already selected button clears the filter and reloads every
                // document; selectedView keeps that button, now unselected, so the next tap starts
                // fresh.
                if (v.getId() == selectedView.getId()) {
                    selectedView.setSelected(false);
                    loadDocuments(0, 0);
                    return;
                }
            }

            // Any previously selected button has already been deselected above, so this normally
            // marks the new button as selected.
            v.setSelected(!v.isSelected());

            // The type numbers passed here must match what ResourceUtils.getFileType returns for
            // each format: word 1, text 2, pdf 3, xls 4, ppt 5.
            switch (v.getId()) {
                case R.id.cdl_word: {
                    loadDocumentsByType("word文档", 1);
                    break;
                }

                case R.id.cdl_text: {
                    loadDocumentsByType("文本文档", 2);
                    break;
                }

                case R.id.cdl_xls: {
                    loadDocumentsByType("xls文档", 4);
                    break;
                }

                case R.id.cdl_pdf: {
                    loadDocumentsByType("pdf文档", 3);
                    break;
                }

                case R.id.cdl_ppt: {
                    loadDocumentsByType("ppt文档", 5);
                    break;
                }

                // This button uses its own loader, which keeps only archive files that exist on
                // disk.
                case R.id.cdl_yswj: {
                    loadExistingDocuments();
                    break;
                }

                default:
                    break;
            }

            // Remembered only on this path; the early return above leaves selectedView unchanged.
            selectedView = v;
        };
    }

    public static final void launch(Context context) {
        Companion.launch(context);
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.tl_doc_toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setTitle("文档");
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true); // 显示返回按钮
            actionBar.setDisplayUseLogoEnabled(false); // 是否使用logo
            actionBar.setDisplayShowHomeEnabled(false);
        }
    }

    /**
     * Lists every document when year is 0 and otherwise only those for that year and month; all
     * current callers pass 0, 0.
     */
    private void loadDocuments(final int year, final int month) {
        Observable.create((Subscriber<? super ArrayList<DocumentResource>> subscriber) -> {
            List<PhotoAlbum> list;
            if (year == 0) {
                list = new PhotoAlbumDao().listByResourceType(3);
            } else {
                list = new PhotoAlbumDao().listByYearMonth(year, month, 3);
            }
            ArrayList<DocumentResource> resources = new ArrayList<>();
            for (int index = 0, size = list.size(); index < size; ++index) {
                PhotoAlbum photoAlbum = list.get(index);
                // Album rows hold a path relative to the resource directory, so it is joined here
                // to reach the real file.
                String path = ResourceUtils.getResourceDir() + File.separator + photoAlbum.getPhotoPath();
                File file = new File(path);
                DocumentResource resource = new DocumentResource();
                resource.setPath(photoAlbum.getDocumentName());
                resource.setLocalPath(photoAlbum.getPhotoPath());
                resource.setStatus(photoAlbum.getPhotoType());
                // File.length returns 0 for a file that is missing, so such rows still appear with
                // size 0 rather than being skipped.
                resource.setSize(file.length());
                resource.setModifiedTime(photoAlbum.getInsertTime());
                // Type is derived from the display name here, whereas the type filter below
                // derives it from the stored path.
                resource.setType(ResourceUtils.getFileType(photoAlbum.getDocumentName()));
                resource.setDeleted(true);
                // The album's photo id is stored as the category; the item click handler in
                // onCreate uses it as the attachment id.
                resource.setCategory(photoAlbum.getPhotoId());
                resources.add(resource);
            }
            // All three loaders sort with the same comparator before publishing, so ordering is
            // identical in every view.
            Collections.sort(resources, new ResourceComparator());
            if (subscriber != null) {
                subscriber.onNext(resources);
            }
            if (subscriber != null) {
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .doOnSubscribe(() -> {
                    // The later subscribeOn to the main thread decides where this runs, so the
                    // dialog is shown on the UI thread, while the earlier subscribeOn to IO still
                    // governs the query inside create.
                    if (tipDialog != null) {
                        tipDialog.show();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<DocumentResource>>() {
                    @Override
                    public void onCompleted() {
                        if (tipDialog != null) {
                            tipDialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showLong("查找失败");
                        // Reuses onCompleted so the progress dialog is dismissed on failure as
                        // well as on success.
                        this.onCompleted();
                    }

                    @Override
                    public void onNext(ArrayList<DocumentResource> arrayList) {
                        // Only shows the empty view; it is not hidden here when later results are
                        // non-empty.
                        if (arrayList.size() <= 0) {
                            FontTextView emptyTextView = findViewById(R.id.empty);
                            emptyTextView.setVisibility(View.VISIBLE);
                        }
                        if (adapter != null) {
                            adapter.setNewData(arrayList);
                        }
                    }
                });
    }

    /**
     * Reads every type-3 album row and keeps only those whose file type equals type; for example,
     * tapping pdf passes 3 and drops word files of type 1.
     */
    private void loadDocumentsByType(final String key, final int type) {
        Observable.create((Subscriber<? super ArrayList<DocumentResource>> subscriber) -> {
            List<PhotoAlbum> list = new PhotoAlbumDao().listByResourceType(3);
            ArrayList<DocumentResource> resources = new ArrayList<>();
            for (int index = 0, size = list.size(); index < size; ++index) {
                PhotoAlbum album = list.get(index);
                String path = ResourceUtils.getResourceDir() + File.separator + album.getPhotoPath();
                File file = new File(path);
                // Computed from the stored relative path, not from the document name.
                int newType = ResourceUtils.getFileType(album.getPhotoPath());
                if (newType == type) {
                    DocumentResource resource = new DocumentResource();
                    resource.setPath(album.getDocumentName());
                    resource.setLocalPath(album.getPhotoPath());
                    resource.setSize(file.length());
                    resource.setModifiedTime(album.getInsertTime());
                    resource.setStatus(album.getPhotoType());
                    resource.setType(newType);
                    resource.setDeleted(true);
                    resource.setCategory(album.getPhotoId());
                    resources.add(resource);
                }
            }
            Collections.sort(resources, new ResourceComparator());
            if (subscriber != null) {
                subscriber.onNext(resources);
            }
            if (subscriber != null) {
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .doOnSubscribe(() -> {
                    if (tipDialog != null) {
                        tipDialog.show();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<DocumentResource>>() {
                    @Override
                    public void onCompleted() {
                        if (tipDialog != null) {
                            tipDialog.dismiss();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showShort("查找失败");
                        this.onCompleted();
                    }

                    @Override
                    public void onNext(ArrayList<DocumentResource> arrayList) {
                        if (arrayList.size() <= 0) {
                            // Unlike the unfiltered loaders, an empty result gives a short toast
                            // instead of revealing the empty view.
                            ToastUtils.showShort("无文件");
                        }

                        if (adapter != null) {
                            adapter.setNewData(arrayList);
                        }
                    }
                });
    }

    /**
     * 加载已存在的压缩文件
     */
    private void loadExistingDocuments() {
        // Same pipeline as the loaders above, but filtered by existence on disk and by archive
        // type.
        Observable.create((Subscriber<? super ArrayList<DocumentResource>> subscriber) -> {
            List<PhotoAlbum> photoAlbumList = new PhotoAlbumDao().listByResourceType(3);
            ArrayList<DocumentResource> resources = new ArrayList<>();
            for (int index = 0, size = photoAlbumList.size(); index < size; ++index) {
                PhotoAlbum photoAlbum = photoAlbumList.get(index);

                String path = ResourceUtils.getResourceDir() + File.separator + photoAlbum.getPhotoPath();
                File file = new File(path);
                // Unlike the other loaders, only files that exist on disk are listed. Only
                // archives (6) pass the filter; text (2) has its own button.
                int fileType = ResourceUtils.getFileType(file.getAbsolutePath());

                if (file.exists()) {
                    if (fileType == 6) {
                        DocumentResource resource = new DocumentResource();
                        resource.setPath(photoAlbum.getDocumentName());
                        resource.setLocalPath(photoAlbum.getPhotoPath());
                        resource.setSize(file.length());
                        resource.setStatus(photoAlbum.getPhotoType());
                        resource.setModifiedTime(photoAlbum.getInsertTime());
                        // The filter above checked the disk path, while the stored type is taken
                        // again from the document name.
                        resource.setType(ResourceUtils.getFileType(photoAlbum.getDocumentName()));
                        resource.setDeleted(true);
                        resource.setCategory(photoAlbum.getPhotoId());
                        resources.add(resource);
                    }
                }
            }
            Collections.sort(resources, new ResourceComparator());
            if (subscriber != null) {
                subscriber.onNext(resources);
            }
            if (subscriber != null) {
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .doOnSubscribe(() -> {
                    if (tipDialog != null) {
                        tipDialog.show();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<DocumentResource>>() {
                    @Override
                    public void onCompleted() {
                        if (tipDialog != null) {
                            tipDialog.dismiss();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showLong("查找失败");
                        this.onCompleted();
                    }

                    @Override
                    public void onNext(ArrayList<DocumentResource> arrayList) {
                        if (arrayList.size() <= 0) {
                            FontTextView emptyTextView = findViewById(R.id.empty);
                            emptyTextView.setVisibility(View.VISIBLE);
                        }

                        if (adapter != null) {
                            adapter.setNewData(arrayList);
                        }
                    }
                });
    }

    /**
     * Shows the import tip on the first three screen openings only, counting them in preferences.
     */
    private void showImportTips() {
        TextView importTipsTextView = findViewById(R.id.document_import_operation_tips);

        if (importTipsTextView != null) {
            final String key = "document_import_tips";
            // Starts at 0 when the key has never been written.
            int count = PrefsHelper.getIntOr(key, 0);

            // For example, count 1 becomes 2 and is saved, and the tip fades out after six
            // seconds; from 3 onward the tip is hidden at once.
            if (count < 3) { // 显示3次
                PrefsHelper.putInt(key, ++count);

                importTipsTextView.postDelayed(() -> ViewFadeUtils.hide(importTipsTextView), 6000L);
            } else {
                // A zero duration hides the tip immediately on later openings.
                ViewFadeUtils.hideForDuration(importTipsTextView, 0L);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_photo_inner_document);

        // Registered before any import can finish so onImportDocumentEvent is delivered; it is
        // unregistered in onDestroy.
        EventBus.getDefault().register(this);

        initToolbar();

        // Captured by the item click listener below to resolve each row's attachment.
        NotesAttachmentDao notesAttachmentDao = new NotesAttachmentDao();

        // 初始化加载弹框
        tipDialog = new TipDialog(this);
        tipDialog.setMessage("查找中...");
        tipDialog.setType(1);
        // The dialog cannot be dismissed by the user; only the loaders' onCompleted closes it.
        tipDialog.setCanceledOnTouchOutside(false);
        tipDialog.setCancelable(false);

        adapter = new DiaryIncudeDocumentAdapter(R.layout.item_diary_incude_document, new ArrayList<>());
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // The click handler needs the adapter's current list, so it reads the item by position
        // from this.adapter at click time.
        adapter.setOnItemClickListener((baseQuickAdapter, view, i) -> {
            DocumentResource resource = this.adapter.getItem(i);
            // Category holds the album's photo id, set by the loaders, and is used as the
            // attachment id here.
            Notes_Attachment attachment = notesAttachmentDao.getById(resource.getCategory());

            DocumentPreviewActivity.startWithOptions(this,
                    resource.getLocalPath(),
                    attachment.getServerPath(),
                    false,
                    attachment.getNotesID(),
                    resource.getStatus());
        });

        // All six filter buttons share one listener, which dispatches on the clicked view's id.
        CustomDocumentLayout customDocumentLayout = (CustomDocumentLayout) findViewById(R.id.cdl_word);
        customDocumentLayout.setOnClickListener(clickListener);
        customDocumentLayout = findViewById(R.id.cdl_text);
        customDocumentLayout.setOnClickListener(clickListener);
        customDocumentLayout = findViewById(R.id.cdl_xls);
        customDocumentLayout.setOnClickListener(clickListener);
        customDocumentLayout = findViewById(R.id.cdl_pdf);
        customDocumentLayout.setOnClickListener(clickListener);
        customDocumentLayout = findViewById(R.id.cdl_ppt);
        customDocumentLayout.setOnClickListener(clickListener);
        customDocumentLayout = findViewById(R.id.cdl_yswj);
        customDocumentLayout.setOnClickListener(clickListener);

        // The initial screen shows every document unfiltered.
        loadDocuments(0, 0);

        FloatingActionButton actionButton = findViewById(R.id.fab_add);
        actionButton.setOnClickListener(v -> {
            // Importing requires a logged-in user; otherwise a login prompt is shown and the
            // picker is not opened.
            if (!App.getInstance().isLoggedIn()) {
                ShareHelper.showLoginPrompt(this);
                return;
            }
            // 1995为选择文件的请求码
            FileUtils.openFilePicker(DocumentActivity.this, 1995);
        });

        // 显示操作提示
        showImportTips();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The request code must match the one passed to openFilePicker in onCreate; a cancelled
        // pick is ignored.
        if (requestCode == 1995 && resultCode == Activity.RESULT_OK) {
            FileUtils.handlePickResult(this, data,
                    file -> DocumentImportPreviewActivity.launcher.open(DocumentActivity.this, file),
                    DocumentActivity.this::showToast);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    private void showToast(String msg) {
        ToastUtils.showShort(msg);
    }

    /**
     * Runs on the main thread, so the note insert and reload start from the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onImportDocumentEvent(DocumentImportEvent documentImportEvent) throws IOException {
        // Each imported resource becomes one attachment; all of them go into a single note.
        List<Notes_Attachment> attachmentList = new ArrayList<>();
        for (DocumentResource resource : documentImportEvent.getResources()) {
            attachmentList.add(resource.toNotesAttachment());
        }

        // An event with no resources creates nothing and shows no toast.
        if (CollectionUtils.isNotEmpty(attachmentList)) {
            Notes notes = new Notes();
            // The note is titled after the first attachment only, even when several files are
            // imported.
            notes.setNotesTitle(attachmentList.get(0).getAttachmentName());
            // Title font and color are stored per user, so the key is suffixed with the user id;
            // defaults apply when nothing is stored.
            notes.setTitleFont(PrefsHelper.getStringOrLegacy(App.getInstance(), "note_title_ql-font" + App.getInstance().getUserId(), "默认"));
            notes.setTitleColor(PrefsHelper.getStringOrLegacy(App.getInstance(), "note_title_ql-color" + App.getInstance().getUserId(), "#000000"));
            notes.setListAttachment(attachmentList);
            // 添加到默认笔记本
            NoteBook noteBook = new NoteBookDao().getById(1);
            // The note is linked to notebook id 1 when that row exists and to no notebook
            // otherwise.
            notes.setNoteBooks(noteBook == null ? null : CollectionsKt.listOf(new NoteBook[]{noteBook}));
            new NotesDao().insert(notes);
            Toast.makeText(this, "添加成功!", Toast.LENGTH_SHORT).show();

            // Reloads the unfiltered list, whatever filter button was selected.
            loadDocuments(0, 0);

            // Posted as a plain string event so home-screen subscribers listening for it can
            // refresh.
            EventBus.getDefault().post("event_home_fragment_refresh");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The toolbar back arrow enabled in initToolbar closes the screen.
            case android.R.id.home: {
                finish();
                break;
            }

            default:
                break;
        }
        // The superclass is still called for every item, including home.
        return (super.onOptionsItemSelected(item));
    }
}
