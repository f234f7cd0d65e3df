/*
 * Shows the user's saved material as a three-column grid, loading it from MaterialDao 21 rows at a
 * time for the type chosen in a filter bar, with pull-to-refresh and load-more. New material comes
 * in three ways: images and videos chosen in an album picker (delivered as an EventBus PagedList),
 * documents (delivered as a DocumentImportEvent), and text typed into a dialog. All three end in
 * saveMaterials, which inserts the rows, starts a background service, resets the filter and
 * reloads the first page. In multi-select mode, tapping an item child toggles its uploaded flag,
 * and the delete button removes every item with that flag set. EventBus is registered in onAttach
 * and unregistered in onDetach, and views are bound in onCreateView and released in onDestroyView.
 */
package com.melvoza.obvabex.module.drawer.material.fragment;

import app.util.CollectionUtils;
import app.database.dao.MaterialDao;
import app.favorite.FavoriteEntry;
import app.material.section.MaterialSection;
import app.paging.PagedList;
import app.share.ShareHelper;
import app.tag.TagHolder;
import app.util2.ToastUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.QuotaAndTask;
import com.melvoza.obvabex.dialog.TipDialog;
import com.melvoza.obvabex.module.diary.ui.model.DocumentResource;
import com.melvoza.obvabex.module.document.DocumentImportPreviewActivity;
import com.melvoza.obvabex.module.document.DocumentPreviewActivity;
import com.melvoza.obvabex.module.drawer.material.activity.YjMaterialActivity;
import com.melvoza.obvabex.module.drawer.material.activity.YjMaterialDetailActivity;
import com.melvoza.obvabex.module.drawer.material.adapter.MaterialFragmentAdapter;
import com.melvoza.obvabex.module.drawer.material.model.MaterialBean;
import com.melvoza.obvabex.module.drawer.material.weight.AddTextDialog;
import com.melvoza.obvabex.module.multiple_image.AlbumMultiChooseActivity;
import com.melvoza.obvabex.module.photo.activity.PhotoPreviewActivity;
import com.melvoza.obvabex.services.DataOperateIntentService;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.melvoza.obvabex.utils.ui.DensityUtil;
import com.melvoza.obvabex.utils.ui.FloatingActionMenu;
import com.melvoza.obvabex.utils.ui.ImageUtils;
import com.melvoza.obvabex.view.SubActionButton;
import com.melvoza.obvabex.widget.FilterMarkLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import reactive.RxUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import model.AlbumItem;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import event.DocumentImportEvent;

import widget.SpacingItemDecoration;

import compress.ImageCompressor2;

import fileio.FileHelper;

public class YjMaterialFragment extends Fragment implements BaseQuickAdapter.OnItemClickListener
        , BaseQuickAdapter.OnItemLongClickListener
        , OnRefreshLoadMoreListener
        , BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView, which sets the
     * bound view fields below back to null.
     */
    Unbinder unbinder;
    @BindView(R.id.rv_material_show)
    RecyclerView mRvMaterialShow;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.fab_material_more)
    FloatingActionButton mFabMaterialMore;
    @BindView(R.id.tv_delete)
    TextView mTvDelete;
    @BindView(R.id.iv_filterMarkLayout)
    FilterMarkLayout mFilterMarkLayout;
    /**
     * Created in onActivityCreated, so every method that touches it needs that callback to have
     * run first.
     */
    private MaterialFragmentAdapter adapter;
    /**
     * Built by initFloatingMenu; dismissFloatingMenu checks it for null because it can be called
     * before the menu exists.
     */
    private FloatingActionMenu floatingActionMenu;
    /**
     * One progress dialog shared by the album import and the document import; saveMaterials or the
     * document error handler dismisses it.
     */
    private TipDialog tipDialog;
    /**
     * One-based number of the last page requested. A load-more raises it before querying and
     * lowers it again on failure.
     */
    private int pageIndex;
    /**
     * While true, item clicks open nothing and scrolling leaves the floating button and filter bar
     * as setMultiSelect left them.
     */
    private boolean multiSelectMode;
    /**
     * Value passed to MaterialDao.queryPage. It is set from the filter tab in onFilterChanged and
     * reset to 0 after each save.
     */
    private int filterType = 0;
    /**
     * Adapter position recorded by a long press, or -1 for none. setMultiSelect(true) uses it to
     * preselect that item and then clears it.
     */
    private int itemLongClickPosition = -1;


    /**
     * The argument bundle is empty; the fragment reads no arguments.
     */
    public static YjMaterialFragment newInstance() {
        Bundle args = new Bundle();
        YjMaterialFragment fragment = new YjMaterialFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Runs processSelectedFiles on the IO scheduler and shows the dialog when the subscription
     * starts. The resulting beans are then saved on the main thread, where saveMaterials dismisses
     * the dialog.
     */
    private void startImport(final List<AlbumItem> images) {
        tipDialog.setType(1);
        tipDialog.setMessage("正在处理请稍后...");
        RxUtils.runOnIo(() -> processSelectedFiles(images)).doOnSubscribe(this::showProgressDialog).observeOn(AndroidSchedulers.mainThread()).subscribe(this::saveMaterials);
    }

    /**
     * Only beans whose insert returns an id greater than 0 get that id and go to the service. For
     * example, if three beans are inserted and the second returns 0, the service receives two.
     * Afterwards the grid returns to filter 0, page 1, and a TagHolder with code 1 is posted.
     */
    private void saveMaterials(final List<MaterialBean> list) {
        if (tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
        final List<MaterialBean> addList = new ArrayList<>();
        for (MaterialBean b : list) {
            int id = MaterialDao.insert(b);
            if (id > 0) {
                b.setId(id);
                addList.add(b);
            }
        }
        DataOperateIntentService.startMaterialListAdd(App.getInstance(), new ArrayList<>(addList));
        filterType = 0;
        reloadMaterials(true);
        EventBus.getDefault().post(new TagHolder(1));
    }

    /**
     * Called for image paths. It compresses into a new file in the resource directory that has a
     * generated name but keeps the source extension, using quality 3 and the given hd flag. The
     * compressed file is then turned into a bean by buildFileMaterial. If anything throws here,
     * the exception is printed and no bean is emitted.
     */
    public static void compressVideo(String path, boolean isHd, Action1<MaterialBean> action) {
        try {
            File file = new File(path);
            String pathS = FileUtils.generateFileName("." + FileUtils.getFileExtension(path));
            pathS = FileUtils.getResourceDir() + File.separator + pathS;
            File to = new File(pathS);
            ImageCompressor2.with(App.getInstance().getApplicationContext())
                    .load(file)
                    .setOutput(to)
                    .setQuality(3)
                    .setHd(isHd)
                    .compress()
                    .subscribe(file2 -> buildFileMaterial(isHd, action, file2));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the video into the resource directory under a generated name. It then takes the frame
     * at time 0 (nearest sync frame) and saves it as a JPEG at quality 100, using the same name
     * with the extension changed to .jpg. On any exception nothing is emitted, so that video is
     * skipped.
     */
    public static void generateVideoThumbnail(String path, Action1<MaterialBean> action) {
        try {
            String ext = FileUtils.getFileExtension(path);
            String filename = FileUtils.generateFileName("." + ext);
            String source = FileUtils.getResourceDir() + File.separator + filename;
            String dest = FileUtils.getResourceDir() + File.separator + filename;
            dest = dest.replace("." + ext, ".jpg");
            FileHelper.copyFile(path, source);
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            Bitmap bitmap;
            try {
                // The retriever is released in the finally block, so it is freed even when reading
                // the frame fails.
                media.setDataSource(source);
                bitmap = media.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            } finally {
                media.release();
            }
            File preview = new File(dest);
            // The stream is closed in the finally block whether or not the compression or flush
            // throws.
            FileOutputStream out = new FileOutputStream(preview);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            } finally {
                out.close();
            }

            // Type 2 marks a video. The width, height and length describe the thumbnail frame and
            // the copied file, not the original path.
            MaterialBean bean = new MaterialBean();
            bean.setName(filename);
            bean.setClientPath(filename);
            bean.setServerPath(FileUtils.getVideoDatePath() + filename);
            bean.setVideoPreview(preview.getName());
            bean.setServerVideoPreview(FileUtils.getImagesDatePath() + preview.getName());
            bean.setWidth(bitmap.getWidth());
            bean.setHeight(bitmap.getHeight());
            bean.setType(2);
            bean.setLength(FileUtils.getFileSize(source));
            action.call(bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Disables the floating button, shrinks and fades its parent to nothing, and slides the filter
     * bar right by its own width. Callers catch the declared exception.
     */
    private void hideFabAndFilter() throws Exception {
        mFabMaterialMore.setEnabled(false);
        ((View) mFabMaterialMore.getParent()).animate()
                .scaleX(0).scaleY(0).alpha(0).setInterpolator(new DecelerateInterpolator(2)).start();
        mFilterMarkLayout.animate().translationX(mFilterMarkLayout.getWidth() * 1)
                .setInterpolator(new DecelerateInterpolator(2)).start();
    }


    /**
     * Builds a five-slot menu: three text labels between two transparent image views. Only the
     * three labels get click listeners, so the first and last slots do nothing when tapped.
     */
    private void initFloatingMenu() {
       SubActionButton.Builder builder = new SubActionButton.Builder(requireContext());
       TextView icon1 = (TextView) getLayoutInflater().inflate(R.layout.edu_item_fab_tag, null);
       TextView icon2 = (TextView) getLayoutInflater().inflate(R.layout.edu_item_fab_tag, null);
       TextView icon3 = (TextView) getLayoutInflater().inflate(R.layout.edu_item_fab_tag, null);
       ImageView icon4 = new ImageView(getActivity());
       ImageView TagIcon5 = new ImageView(getActivity());
        icon1.setText("图片");
        TagIcon5.setImageDrawable(getResources().getDrawable(R.drawable.trans_bg));
        icon4.setImageDrawable(getResources().getDrawable(R.drawable.trans_bg));
        icon2.setText("文字");
        icon3.setText("文档");

        floatingActionMenu = new FloatingActionMenu.Builder(getContext())
                .addSubActionView(builder.setContentView2(TagIcon5).build())
                .addSubActionView(builder.setContentView2(icon1).build())
                .addSubActionView(builder.setContentView2(icon2).build())
                .addSubActionView(builder.setContentView2(icon3).build())
                .addSubActionView(builder.setContentView2(icon4).build())
                .attachTo(mFabMaterialMore)
                .build();
        icon1.setOnClickListener(this::onAddImageClicked);
        icon3.setOnClickListener(this::onAddDocumentClicked);
        icon2.setOnClickListener(this::onAddTextClicked);
    }





    private void openFilePicker() {
        // The request code 1995 must match the check in onActivityResult, or the picked document
        // is ignored.
        FileHelper.openPicker(this, 1995);
    }



    private void showProgressDialog() {
        tipDialog.show();
    }

    /**
     * Runs on the IO thread. Videos go to generateVideoThumbnail and images go to compressVideo
     * with the item's hd flag, while other file types are skipped. Each bean is collected through
     * b1::add.
     */
    private static List<MaterialBean> processSelectedFiles(List<AlbumItem> images) throws Exception {
        List<MaterialBean> b1 = new ArrayList<>();
        for (AlbumItem f : images) {
                String path = f.getFile().getAbsolutePath();
                if (FileUtils.isVideo(path)) {
                    generateVideoThumbnail(path, b1::add);
                } else if (FileUtils.isImage(path)) {
                    compressVideo(path, f.isHd(), b1::add);
                }
        }
        return b1;
    }

    /**
     * Emits nothing if the compressed file is missing. The width and height come from the options
     * that ImageUtils.decodeBounds returns, and type 1 marks an image.
     */
    private static void buildFileMaterial(boolean isHd, Action1<MaterialBean> action, File file2) {
        if (file2.exists()) {
            BitmapFactory.Options bitmapOptions = ImageUtils.decodeBounds(file2.getAbsolutePath());
            String filename = file2.getName();
            MaterialBean bean = new MaterialBean();
            bean.setClientPath(filename);
            bean.setName(filename);
            bean.setServerPath(FileUtils.getImagesDatePath() + filename);
            bean.setType(1);
            bean.setCreateTime(System.currentTimeMillis());
            bean.setWidth(bitmapOptions.outWidth);
            bean.setHeight(bitmapOptions.outHeight);
            bean.setHdFlag(isHd ? 1 : 0);
            action.call(bean);
        }
    }

    /**
     * Requires login. It opens the album picker for up to 15 items, with the video size limit
     * taken from the quota, or 10 when there is no quota. The selection returns through
     * onAlbumMultiChooseEvent.
     */
    private void onAddImageClicked(View view) {
        dismissFloatingMenu();
        if (!App.getInstance().isLoggedIn()) {
            ShareHelper.showLoginPrompt(requireContext());
            return;
        }
        new AlbumMultiChooseActivity.Builder(this)
                .setSingleChoice(false)
                .setAllowCamera(false)
                .setAllowCrop(true)
                .setMaterialEnabled(false)
                .setMaxCount(15)
                .setVideoSizeLimit(getQuota() != null ? getQuota().getVideoFileSize() : 10)
                .launch();
    }

    /**
     * Requires login. The picked file comes back through onActivityResult.
     */
    private void onAddDocumentClicked(View view) {
        dismissFloatingMenu();
        if (!App.getInstance().isLoggedIn()) {
            ShareHelper.showLoginPrompt(requireContext());
            return;
        }
        openFilePicker();
    }



    /**
     * Callback given to AddTextDialog; it saves the single bean through the same path as the
     * imports.
     */
    private void saveTextMaterial(final MaterialBean bean) {
        saveMaterials(Collections.singletonList(bean));
    }

    /**
     * After show(), two focus flags are cleared from the dialog window and the soft keyboard is
     * asked to be visible, so typing can start at once.
     */
    private void onAddTextClicked(View view) {
        dismissFloatingMenu();
        if (!App.getInstance().isLoggedIn()) {
            ShareHelper.showLoginPrompt(requireContext());
            return;
        }
        final Dialog dialog = new AddTextDialog(requireActivity(), this::saveTextMaterial);
        dialog.show();
        if (dialog.getWindow() != null) {
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    /**
     * Runs on the IO thread. Each call reads 21 rows for the current filterType and pageIndex,
     * which is seven full rows of the three-column grid. Each row is wrapped as a non-header
     * section.
     */
    private ArrayList<MaterialSection> loadMaterialPage() throws Exception {
        List<MaterialBean> dbList = MaterialDao.queryPage(filterType, pageIndex, 21);
        ArrayList<MaterialSection> sections = new ArrayList<>();
        for (MaterialBean bean : dbList) {
            sections.add(new MaterialSection(bean));
        }
        return sections;
    }

    private void onFilterChanged(int position) {
        // the fifth tab (index 4) filters by material type 5
        filterType = position == 4 ? 5 : position;
        // autoRefresh makes the layout call onRefresh, which reloads page 1 with the new
        // filterType. Tabs 0 to 3 pass through unchanged.
        mRefreshLayout.autoRefresh();
    }



    private void onDocumentPicked(File file) {
        DocumentImportPreviewActivity.start(requireContext(), file);
    }

    /**
     * Runs on the IO thread. Each resource's local file is copied to the resource directory under
     * a generated name, taking its extension from resource.getPath(). createFileBean then adds the
     * resulting beans. A thrown exception goes to the error handler in onImportDocumentEvent.
     */
    private static ArrayList buildDocumentMaterials(DocumentImportEvent event) throws Exception {
        ArrayList materials = new ArrayList<>();
        for (DocumentResource resource : event.getResources()) {
            String path = FileUtils.getResourceDir() + File.separator + FileUtils.generateFileName("." + FileUtils.getFileExtension(resource.getPath()));
            FileHelper.copyFile(resource.getLocalPath(), path);
            MaterialBean.createFileBean(path, resource.getPath(), materials::add);
        }
        return materials;
    }

    private void showDocumentProgressDialog() {
        tipDialog.show();
    }

    /**
     * With reset, it requests page 1 and replaces the adapter data; otherwise it requests the next
     * page and appends to it. For example, after pages 1 and 2 a load-more asks for page 3, and if
     * that fails pageIndex goes back to 2 so the next attempt asks for 3 again.
     */
    private void reloadMaterials(boolean reset) {
        if (reset) {
            pageIndex = 1;
        } else {
            pageIndex = pageIndex + 1;
        }
        RxUtils.runOnIo(this::loadMaterialPage)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<MaterialSection>>() {
                    @Override
                    public void onCompleted() {
                        // The view fields are null once onDestroyView has unbound them, so late
                        // results only finish the refresh animation while the view still exists.
                        if (mRefreshLayout == null) {
                            return;
                        }
                        if (reset) {
                            mRefreshLayout.finishRefresh();
                        } else {
                            mRefreshLayout.finishLoadMore();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (!reset) {
                            pageIndex = pageIndex - 1;
                        }
                        if (mRefreshLayout == null) {
                            return;
                        }
                        if (reset) {
                            mRefreshLayout.finishRefresh();
                        } else {
                            mRefreshLayout.finishLoadMore();
                        }
                    }

                    @Override
                    public void onNext(List<MaterialSection> sections) {
                        if (reset) {
                            adapter.setNewData(sections);
                        } else {
                            adapter.addData(sections);
                        }
                    }
                });
    }

    /**
     * Undoes hideFabAndFilter: it enables the button, restores its parent's scale and alpha to 1,
     * and slides the filter bar back to 0.
     */
    private void showFabAndFilter() throws Exception {
        mFabMaterialMore.setEnabled(true);
        ((View) mFabMaterialMore.getParent()).animate()
                .scaleX(1f).scaleY(1f).alpha(1f).setInterpolator(new DecelerateInterpolator(2)).start();
        mFilterMarkLayout.animate()
                .translationX(0)
                .setInterpolator(new DecelerateInterpolator(2)).start();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Appends the next page; onRefresh is the counterpart that starts again from page 1.
        reloadMaterials(false);
    }


    public void dismissFloatingMenu() {
        if (null != floatingActionMenu && floatingActionMenu.isOpened()) {
            floatingActionMenu.close(true);
        }
    }

    public QuotaAndTask getQuota() {
        return App.getInstance().getQuota();
    }

    /**
     * Entering the mode toggles the long-pressed item, if any, so it starts selected, then shows
     * the delete button and hides the floating button and filter bar. Leaving the mode hides
     * delete, clears the selection and shows them again. In both cases the recorded position is
     * cleared and the whole grid is redrawn.
     */
    public void setMultiSelect(boolean multiSelect) {
        multiSelectMode = multiSelect;
        adapter.setSelectMode(multiSelect);
        if (!multiSelect) {
            mTvDelete.setVisibility(View.GONE);
            adapter.clearSelection();
            try {
                showFabAndFilter();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (itemLongClickPosition != -1) {
                onItemChildClick(adapter, null, itemLongClickPosition);
            }
            mTvDelete.setVisibility(View.VISIBLE);
            try {
                hideFabAndFilter();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        itemLongClickPosition = -1;
        adapter.notifyDataSetChanged();
    }


    ///////////  life cycle       ////////////////////////////////
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The dialog, adapter, grid and listeners must all exist before the first reloadMaterials
        // call at the end of this method.
        super.onActivityCreated(savedInstanceState);
        tipDialog = new TipDialog(requireContext());
        // Item width is a third of the screen less the spacing the grid puts left of columns 2 and 3.
        adapter = new MaterialFragmentAdapter(new ArrayList<>(),
                App.screenWidth / 3 - DensityUtil.dp2px(getContext(), 10), false);
        // The spacing of 10 dp over 3 columns matches the grid span and the width subtracted from
        // each item above.
        mRvMaterialShow.addItemDecoration(new SpacingItemDecoration(DensityUtil.dp2px(getContext(), 10), 3));
        mRvMaterialShow.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mRvMaterialShow.setAdapter(adapter);
        adapter.setOnItemChildClickListener(this);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);
        initFloatingMenu();
        mRvMaterialShow.addOnScrollListener(scrollListener);
        // Tab 0 starts selected, and onFilterChanged turns each tab index into a filterType.
        mFilterMarkLayout.setTexts(new String[]{"全部", "图片", "视频", "文档", "文字"}, 0);
        mFilterMarkLayout.setOnFilterItemListener(this::onFilterChanged);
        mRefreshLayout.setOnRefreshLoadMoreListener(this);
        reloadMaterials(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is parsed only for the picker's code when the result is OK. A file goes to
        // onDocumentPicked, and a message goes to a short toast.
        if (requestCode == 1995 && Activity.RESULT_OK == resultCode) {
            FileHelper.parseResult(requireContext(), data, this::onDocumentPicked, ToastUtils::showShort);
        }
    }

    /**
     * Any change of scroll state closes the floating menu. Outside multi-select, the button and
     * filter bar are shown when scrolling stops and hidden while it moves.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            dismissFloatingMenu();
            if(multiSelectMode){
                return;
            }
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                try {
                    showFabAndFilter();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    hideFabAndFilter();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Acts only on a PagedList whose total is 1851, whose page is 1850 and which has at least one
     * item; all other PagedList events are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlbumMultiChooseEvent(final PagedList b) {
        if (1851 == b.getTotal()) {
            if (1850 == b.getPage() && CollectionUtils.isNotEmpty(b.getItems())) {
                startImport(b.getItems());
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration here is paired with unregister in onDetach, so the subscriber methods run
        // only while the fragment is attached.
        EventBus.getDefault().register(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_material_show, container, false);
        // The unbinder is kept so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, inflate);
        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Reloads only for code 2; the code 1 that this fragment posts after saving or deleting does
     * not trigger a reload here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDrawerEvent(TagHolder command) {
        if (command.code == 2) {
            onRefresh(mRefreshLayout);
        }
    }

    /**
     * Any favorite entry reloads the grid from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavoriteEvent(FavoriteEntry command) {
        onRefresh(mRefreshLayout);
    }

    /**
     * Acts only while the event's importing flag is set. The flow matches startImport, except that
     * an error dismisses the dialog and prints the exception instead of saving.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImportDocumentEvent(DocumentImportEvent event) {
        if (event.importing) {
            tipDialog.setType(1);
            tipDialog.setMessage("正在处理请稍后...");
            RxUtils.runOnIo(() -> buildDocumentMaterials(event))
                    .doOnSubscribe(this::showDocumentProgressDialog)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::saveMaterials, e -> {
                        if (tipDialog.isShowing()) {
                            tipDialog.dismiss();
                        }
                        e.printStackTrace();
                    });
        }
    }

    /**
     * Uses the fragment's own adapter and ignores the view, so setMultiSelect can call it with
     * null. The uploaded flag on a non-header item serves as its selection mark, and onViewClicked
     * deletes by that flag.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        MaterialSection section = (MaterialSection) this.adapter.getItem(position);
        if (section != null && !section.isHeader) {
            section.t.setUploaded(!section.t.isUploaded());
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Does nothing in multi-select mode or on a header. Types 1 and 2 open a one-item photo
     * preview, 3 opens a document preview, and 4 and 5 open the detail screen; other types do
     * nothing.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        MaterialSection section = (MaterialSection) this.adapter.getItem(position);
        if (!multiSelectMode && !section.isHeader) {
            MaterialBean b = section.t;
            switch (b.getType()) {
                case 1:
                case 2:
                    ArrayList resources = new ArrayList<>(Collections.singletonList(b.toResource()));
                    Intent intent1 = PhotoPreviewActivity.buildIntent(getActivity(), 0, false, true, true, true, resources);
                    startActivity(intent1);
                    break;
                case 3:
                    DocumentPreviewActivity.start(getActivity(), b.getClientPath(), b.getServerPath());
                    break;
                case 4:
                case 5:
                    YjMaterialDetailActivity.start(getActivity(), b);
                    break;
            }
        }
    }



    /**
     * Works only inside YjMaterialActivity. A valid non-header position is recorded for
     * setMultiSelect, and then the activity's edit view click is triggered. With -1, as sent from
     * onViewClicked, only that click is triggered.
     */
    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        if (requireActivity() instanceof YjMaterialActivity) {
            YjMaterialActivity ma = (YjMaterialActivity) requireActivity();
            if (position != -1) {
                MaterialSection section = (MaterialSection) this.adapter.getItem(position);
                if (section != null && !section.isHeader) {
                    itemLongClickPosition = position;
                }
            }
            dismissFloatingMenu();
            ma.onViewClicked(ma.mTvEditMaterial);
            return true;
        }
        return false;
    }


    @OnClick(R.id.tv_delete)
    public void onViewClicked() {
        // Items are removed through the iterator while the data list is walked. An item stays in
        // the list if markDeleted returns false for it.
        Iterator<MaterialSection> iterator = adapter.getData().iterator();
        List<MaterialBean> list = new ArrayList<>();
        while (iterator.hasNext()) {
            MaterialSection section = iterator.next();
            MaterialBean object = section.t;
            if (null != object
                    && object.isUploaded()
                    && MaterialDao.markDeleted(object.getId())) {
                list.add(object);
                iterator.remove();
            }
        }
        // The service is started only for beans whose rows were marked deleted. A TagHolder with
        // code 1 is then posted, and the edit click runs through onItemLongClick(-1).
        for (MaterialBean b : list) {
            DataOperateIntentService.startMaterialDelete(getActivity(), b);
        }
        EventBus.getDefault().post(new TagHolder(1));
        adapter.notifyDataSetChanged();
        onItemLongClick(adapter, null, -1);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        reloadMaterials(true);
    }
}
