/*
 * Loads the device's images, plus videos when the builder's allowCrop flag is set, from MediaStore
 * on an IO thread. It groups them into named folders and shows them in a four-column grid whose
 * adapter holds the selection. Taps reach onItemClick. In single-choice mode it returns the chosen
 * path to the host activity, or sends it through CropPictureActivity first. In multi-choice mode
 * it checks per-type quotas and maxCount before toggling. The images and folders lists are filled
 * by the background load and read on the main thread. Results leave through setResult with code
 * 1850 and a PagedList event on EventBus before the activity finishes.
 */
package com.melvoza.obvabex.module.multiple_image;

import app.util.DateUtils3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import album.AlbumMultiChooseAdapter;

import app.paging.PagedList;

import butterknife.ButterKnife;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.QuotaAndTask;
import com.melvoza.obvabex.dialog.TipDialog;
import com.melvoza.obvabex.module.camera.activity.CameraActivity;
import com.melvoza.obvabex.module.camera.model.Resource;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import files.FileDirs;

import reactive.RxUtils;

import quota.QuotaDialogs;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import model.AlbumItem;
import model.MediaFolder;
import model.MediaItem;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class AlbumMultiChooseFragment extends Fragment {

    /**
     * Options read from the arguments in onCreate; its flags decide videos (allowCrop), the crop
     * step (allowCamera), single choice and maxCount.
     */
    private AlbumMultiChooseActivity.Builder builder;

    private RecyclerView recyclerView;
    private AlbumMultiChooseAdapter adapter;

    /**
     * Every loaded item, images and videos together; this same list is handed to the adapter and
     * added to the aggregate folder in onLoadFinished.
     */
    private ArrayList<MediaItem> images;
    /**
     * Folders in first-seen order, with the video folder and then the all-items folder pushed to
     * the front; getFolders exposes this list itself.
     */
    private ArrayList<MediaFolder> folders;

    /**
     * Files the item under the first folder whose name matches ignoring case, creating one when
     * none does; a new folder goes to index 0 when is_first is set, else to the end. For example
     * items under Camera and then camera both land in the folder named Camera, because the first
     * match keeps its name.
     */
    private void addToFolder(boolean is_first, String folder_name, MediaItem item) {
        MediaFolder folder = null;
        for (MediaFolder temp : folders) {
            if (temp.name.equalsIgnoreCase(folder_name)) {
                folder = temp;
                break;
            }
        }

        if (folder == null) {
            folder = new MediaFolder();
            folder.name = folder_name;
            if (is_first) {
                folders.add(0, folder);
            } else {
                folders.add(folder);
            }
        }
        folder.children.add(item);
    }

    /**
     * Appends one MediaItem per JPEG, PNG, JPG or GIF row to images, newest modified first, and
     * files each under its parent directory name; returns without adding anything when the
     * resolver gives no cursor.
     */
    public void queryImages(Context context) {
        String[] projections = new String[]{
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.SIZE,
                MediaStore.MediaColumns.DATE_ADDED,
                MediaStore.Images.Media.DATE_MODIFIED
        };
        String selection = MediaStore.Images.Media.MIME_TYPE + "=? or " +
                MediaStore.Images.Media.MIME_TYPE + "=? or " +
                MediaStore.Images.Media.MIME_TYPE + "=? or " +
                MediaStore.Images.Media.MIME_TYPE + "=?";
        String[] selectionArgs = new String[]{"image/jpeg", "image/png", "image/jpg", "image/gif"};

        Cursor query = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projections,
                selection,
                selectionArgs,
                MediaStore.Images.Media.DATE_MODIFIED + " desc ");
        if (query == null) {
            return;
        }
        FlowCursor cursor = FlowCursor.from(query);
        // The finally block closes the cursor even when reading a row throws.
        try {
        while (cursor.moveToNext()) {
            MediaItem item = new MediaItem();
            item.path = cursor.getStringOrDefault(MediaStore.Images.Media.DATA);
            // The current time is the fallback, so a row without a modified date sorts as newest
            // in compareByDateDesc.
            item.timestamp = cursor.getLongOrDefault(MediaStore.Images.Media.DATE_MODIFIED, DateUtils3.getCurrentMillis());
            long id = cursor.getLongOrDefault(MediaStore.Images.Media._ID);

            images.add(item);

            // The folder name is the last path segment of the parent: /sdcard/DCIM/Camera/a.jpg
            // gives parent /sdcard/DCIM/Camera and name Camera.
            String folder = new File(item.path).getParent();
            String folder_name = folder.substring(folder.lastIndexOf(File.separator) + 1);
            addToFolder(false, folder_name, item);
        }
        } finally {
            cursor.close();
        }
    }

    /**
     * Appends each MP4 row under the size cap to images with selected set to true, and files them
     * all in one fixed folder kept at the front of folders.
     */
    public void queryVideos(Context context) {
        String[] projections = new String[]{
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DURATION,
                MediaStore.MediaColumns.SIZE,
                MediaStore.MediaColumns.DATE_ADDED,
                MediaStore.Video.Media.DATE_MODIFIED
        };
        String selection = MediaStore.Video.Media.MIME_TYPE + "=?";
        String[] selectionArgs = new String[]{"video/mp4"};

        Cursor query = context.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projections,
                selection,
                selectionArgs,
                MediaStore.Video.Media.DATE_ADDED + " DESC ");
        if (query == null) {
            return;
        }
        FlowCursor cursor = FlowCursor.from(query);
        try {
        while (cursor.moveToNext()) {
            long duration = cursor.getLongOrDefault(MediaStore.Video.Media.DURATION);
            // SIZE is in bytes, so with videoSizeLimit 50 the cap is 50 × 1024 × 1024 = 52,428,800
            // bytes; the 1024L factors keep the product in long arithmetic.
            long size = cursor.getLongOrDefault(MediaStore.MediaColumns.SIZE);
            // skip videos at or above the size limit (in MB)
            if (!(size < builder.videoSizeLimit * 1024L * 1024L)) {
                continue;
            }

            MediaItem item = new MediaItem();
            // selected = true is what marks an item as a video here: onItemClick counts selected
            // items toward the video limits and unselected ones toward the image limits.
            item.selected = true;
            item.path = cursor.getStringOrDefault(MediaStore.Video.Media.DATA);
            item.timestamp = cursor.getLongOrDefault(MediaStore.Video.Media.DATE_MODIFIED, DateUtils3.getCurrentMillis());
            long id = cursor.getLongOrDefault(MediaStore.Video.Media._ID);

            images.add(item);
            // is_first puts this folder at index 0 when it is first created; onLoadFinished later
            // inserts the all-items folder ahead of it.
            addToFolder(true, "所有视频", item);
        }
        } finally {
            cursor.close();
        }
    }

    /**
     * Runs loadMedia on the IO scheduler and delivers its result to onLoadFinished on the main
     * thread, where the adapter may be touched; a failure is only logged through Timber.
     */
    private void startLoading() {
        RxUtils.fromCallable(this::loadMedia)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLoadFinished, Timber::e);
    }

    /**
     * Images are queried first and videos appended after, so the sort on the combined list is what
     * interleaves them by time; the Boolean only signals completion.
     */
    private Boolean loadMedia() throws Exception {
        queryImages(App.getInstance());
        // pick video needs to load videos
        if (builder.allowCrop) {
            queryVideos(App.getInstance());
        }

        Collections.sort(images, AlbumMultiChooseFragment::compareByDateDesc);
        return true;
    }

    /**
     * Newest first: for timestamps 100 and 200 it returns 1, so the 200 item goes ahead; equal
     * timestamps keep their order because Collections.sort is stable.
     */
    private static int compareByDateDesc(MediaItem item1, MediaItem item2) {
        if (item1.timestamp < item2.timestamp) {
            return 1;
        } else if (item1.timestamp == item2.timestamp) {
            return 0;
        }
        return -1;
    }

    /**
     * Prepends a folder holding every loaded item, named by whether videos were included, then
     * shows images in the grid; both branches leave that folder at index 0.
     */
    private void onLoadFinished(Boolean result) {
        MediaFolder folder = new MediaFolder();
        folder.name = builder.allowCrop ? "本机图片和视频" : "本机图片";
        folder.children.addAll(images);
        if (folders.isEmpty()) {
            folders.add(folder);
        } else {
            folders.add(0, folder);
        }

        adapter.setItems(images);
    }

    /**
     * Selection queries delegate to the adapter, which owns the selection state.
     */
    public List<AlbumItem> getSelectedItems() {
        return adapter.getSelectedMedia();
    }

    public ArrayList<String> getSelectedPaths() {
        return adapter.getSelectedPaths();
    }

    public int getSelectedCount() {
        return adapter.getSelectedCount();
    }

    /**
     * Returns the field itself, not a copy, so callers share its changes.
     */
    public ArrayList<MediaFolder> getFolders() {
        return folders;
    }

    /**
     * Sets an item's original-image flag; this and deselectOriginal are the two callbacks handed
     * to the quota check in onOriginalToggle.
     */
    private static void selectOriginal(MediaItem item) {
        item.checked = true;
    }

    private static void deselectOriginal(MediaItem item) {
        item.checked = false;
    }

    /**
     * Toggles the adapter's selection at position; passed to QuotaDialogs.checkQuota from
     * onItemClick.
     */
    private void deselectItem(int position) {
        adapter.toggleSelection(position);
    }

    /**
     * Stores the builder as a Parcelable under key, which onCreate reads back; passing it through
     * arguments lets the system recreate the fragment with the same options.
     */
    public static AlbumMultiChooseFragment newInstance(AlbumMultiChooseActivity.Builder builder) {
        Bundle args = new Bundle();
        args.putParcelable("key", builder);
        AlbumMultiChooseFragment fragment = new AlbumMultiChooseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fetched from App on every call; nothing in this class caches it.
     */
    public QuotaAndTask getQuota() {
        return App.getInstance().getQuota();
    }

    /**
     * Prepares new photo and video target files in the media directory and allows recording only
     * when allowCrop is set. It starts the camera with request code 82, which onActivityResult
     * matches.
     */
    private void openCamera(View view) {
        File imageFile = new File(FileDirs.getMediaDir(), FileUtils.generateFileName(".jpg"));
        File videoFile = new File(FileDirs.getMediaDir(), FileUtils.generateFileName(".mp4"));
        CameraActivity.CameraConfig config = new CameraActivity.CameraConfig(view.getContext())
                .setSaveToGallery(true)
                .setRecordEnabled(builder.allowCrop)
                .setImageFile(imageFile)
                .setVideoFile(videoFile);
        startActivityForResult(config.toIntent(), 82);
    }

    /**
     * Toggles an item's original flag. When originals are limited, checking one more is refused
     * with a tip once the HD count reaches the effective maximum, while unchecking is always
     * allowed. A new check goes through the quota check with the HD count raised by one, for the
     * item being added. The row is redrawn at once whichever branch ran.
     */
    public void onOriginalToggle(int position, MediaItem item) {
        if (getQuota().isOriginalImageLimited()) {
            if (item.checked == false && adapter.getHdCount() >= getQuota().getEffectiveOriginalImageMaxNum()) {
                TipDialog.create(getContext())
                        .setMessage(String.format("%s%s 最多只能选择%s张原图",
                                getQuota().getMemberGroupName(), getQuota().getMemberExpiredText(),
                                getQuota().getEffectiveOriginalImageMaxNum()))
                        .setType(4).showFor(2500L);
                return;
            }
        }

        if (item.checked) {
            item.checked = false;
        } else {
            QuotaDialogs.checkQuota(getContext(), recyclerView,
                    (getQuota().isFreeVip() ? "今天" : "本月") + "容量额度超限，不能选择更多",
                    adapter.getNonVideoCount(), adapter.getHdCount() + 1, adapter.getVideoCount(),
                    0, 0, 0,
                    () -> selectOriginal(item), () -> deselectOriginal(item)
            );
        }

        adapter.notifyItemChanged(position);
    }

    /**
     * Replaces the grid contents, clears the selection and resets the done button to disabled at 0
     * of maxCount.
     */
    public void updateItems(List<MediaItem> items) {
        adapter.setItems(items);
        adapter.clearSelection();

        if (getActivity() instanceof AlbumMultiChooseActivity) {
            // This local builder shadows the field, so the field is reached as this.builder; with
            // maxCount 9 the label ends in (0/9).
            StringBuilder builder = new StringBuilder("确定");
            builder.append("(").append(0).append("/").append(this.builder.maxCount).append(")");
            TextView tvMultiSelectDone = ((AlbumMultiChooseActivity) getActivity())
                    .getDoneMultiSelectView();
            tvMultiSelectDone.setEnabled(false);
            tvMultiSelectDone.setAlpha(0.6f);
            tvMultiSelectDone.setText(builder);
        }
    }

    /**
     * Single choice: an item with selected false, an image, goes through CropPictureActivity with
     * request 66 when allowCamera is set; any other item returns its path at once. Multi choice: a
     * video cap, an image cap and maxCount can each block the click. Each blocks only when the
     * position is not already selected, so deselecting always gets through. The item is then
     * toggled off or passed to the quota check, and the done button shows the new count.
     */
    private void onItemClick(int position, MediaItem item) {
        if (builder.singleChoice) {
            ArrayList<String> selected_images;
            if (builder.allowCamera && item.selected == false) {
                CropPictureActivity.start(this, item.path);
                return;
            } else {
                selected_images = new ArrayList<>();
                selected_images.add(item.path);
                Intent data = new Intent();
                data.putStringArrayListExtra("mSelectedImage", selected_images);
                if (getActivity() instanceof AlbumMultiChooseActivity) {
                    // 1850 is the result code used both here and after cropping; the same path
                    // also goes out on EventBus as a one-item PagedList tagged with the activity's
                    // request code.
                    getActivity().setResult(1850, data);
                    EventBus.getDefault().post(new PagedList(
                            ((AlbumMultiChooseActivity) getActivity()).getRequestCode(),
                            1850,
                            Collections.singletonList(new AlbumItem(new File(item.path))), 1));
                    getActivity().finish();
                }
            }
        } else {
            int count = adapter.getSelectedCount();
            int videoCount = adapter.getVideoCount();
            if (getQuota().isVideoSizeLimited()) {
                // The video cap applies only to video items; when it blocks, a tip is shown and
                // the click is ignored.
                if (item.selected && videoCount >= getQuota().getEffectiveVideoMaxNum()) {
                    if (!adapter.isSelected(position)) {
                        TipDialog.create(getContext())
                                .setMessage(String.format("%s%s 最多只能选择%s个视频",
                                        getQuota().getMemberGroupName(), getQuota().getMemberExpiredText(),
                                        getQuota().getEffectiveVideoMaxNum()))
                                .setType(4).showFor(3500L);
                        return;
                    }
                }
            }

            int nonVideoCount = adapter.getNonVideoCount();
            if (getQuota().isImageSizeLimited()) {
                if (!item.selected && nonVideoCount >= getQuota().getImageMaxNum()) {
                    if (!adapter.isSelected(position)) {
                        TipDialog.create(getContext())
                                .setMessage(String.format("%s%s 最多只能选择%s张图片",
                                        getQuota().getMemberGroupName(), getQuota().getMemberExpiredText(),
                                        getQuota().getImageMaxNum()))
                                .setType(4).showFor(3500L);
                        return;
                    }
                }
            }

            // count was taken before this click: with maxCount 9 and 9 selected, a new item is
            // refused but tapping a selected one still removes it.
            if (count >= builder.maxCount) {
                if (!adapter.isSelected(position)) {
                    TipDialog.create(getContext())
                            .setMessage(String.format("抱歉每次选择最大只能选择%s个", builder.maxCount))
                            .setType(4).showFor(3500L);
                    return;
                }
            }

            if (adapter.isSelected(position)) {
                adapter.toggleSelection(position);
            } else {
                // The projected counts add this item to its own side: one more image when selected
                // is false, one more video when it is true, with the HD count unchanged.
                QuotaDialogs.checkQuota(getContext(), recyclerView,
                        (getQuota().isFreeVip() ? "今天" : "本月") + "容量额度超限，不能选择更多",
                        adapter.getNonVideoCount() + (item.selected ? 0 : 1), adapter.getHdCount(),
                        adapter.getVideoCount() + (item.selected ? 1 : 0),
                        0, 0, 0,
                        () -> deselectItem(position),
                        AlbumMultiChooseFragment::doNothing
                );
            }
            // Re-read after the toggle or quota call; with 3 of 9 chosen the button shows (3/9),
            // enabled and opaque, and at 0 it is disabled at 0.6 alpha.
            count = adapter.getSelectedCount();
            if (getActivity() instanceof AlbumMultiChooseActivity) {
                StringBuilder builder = new StringBuilder("确定");
                builder.append("(").append(count).append("/").append(this.builder.maxCount).append(")");
                TextView tvMultiSelectDone = ((AlbumMultiChooseActivity) getActivity())
                        .getDoneMultiSelectView();
                tvMultiSelectDone.setEnabled(count > 0);
                tvMultiSelectDone.setAlpha(count > 0 ? 1 : 0.6f);
                tvMultiSelectDone.setText(builder);
            }
        }
    }

    private static void doNothing() {
    }

    /**
     * Request 82 comes from openCamera: resource type 1 adds an image item and type 2 a video item
     * with selected true, each pointing at the file in the resource directory. Request 66 comes
     * from CropPictureActivity, whose result -1 equals RESULT_OK; its path is returned the same
     * way as a direct single-choice pick.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 82 && resultCode == Activity.RESULT_OK && data != null) {
            Resource mine = (Resource) data.getSerializableExtra("data");
            if (mine.getResourceType() == 1) {
                String path = FileUtils.getResourceDir() + File.separator + mine.getFileName();
                MediaItem item = new MediaItem();
                item.selected = false;
                item.path = path;
                adapter.addItem(item);
            }

            if (mine.getResourceType() == 2) {
                MediaItem item = new MediaItem();
                item.selected = true;
                item.path = FileUtils.getResourceDir() + File.separator + mine.getFileName();
                adapter.addItem(item);
            }
        }

        if (requestCode == 66 && resultCode == Activity.RESULT_OK) {
            String path = data.getStringExtra("path");
            ArrayList<String> selected_images = new ArrayList<>();
            selected_images.add(path);
            Intent data2 = new Intent();
            data2.putStringArrayListExtra("mSelectedImage", selected_images);
            if (getActivity() instanceof AlbumMultiChooseActivity) {
                getActivity().setResult(1850, data2);
                EventBus.getDefault().post(new PagedList(
                        ((AlbumMultiChooseActivity) getActivity()).getRequestCode(),
                        1850,
                        Collections.singletonList(new AlbumItem(new File(path))), 1));
                getActivity().finish();
            }
        }
    }

    /**
     * Both lists must exist before onViewCreated starts loading; without arguments a default
     * Builder made from this fragment is used.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        images = new ArrayList<>();
        folders = new ArrayList<>();

        if (getArguments() != null) {
            builder = getArguments().getParcelable("key");
        } else {
            builder = new AlbumMultiChooseActivity.Builder(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_album_multi_choose, container, false);
    }

    /**
     * The adapter reads builder.showVideos, so onCreate must have run first. Loading starts last
     * because onLoadFinished writes to the adapter created here.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view).unbind();

        recyclerView = (RecyclerView) view.findViewById(R.id.rv_fragment_album_multi_choose_list);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(4));

        adapter = new AlbumMultiChooseAdapter(builder.showVideos);
        adapter.setCameraClickListener(this::openCamera);
        adapter.setItemClickListener(this::onItemClick);
        adapter.setHdClickListener(this::onOriginalToggle);

        recyclerView.setAdapter(adapter);

        startLoading();
    }
}
