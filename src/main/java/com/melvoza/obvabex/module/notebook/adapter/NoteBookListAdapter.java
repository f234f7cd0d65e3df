/*
 * Feeds the notebook grid through a multi-type quick adapter with three kinds of row: type 1 is a
 * single "add notebook" entry, type 2 shows a notebook cover and name, and type 3 shows a story
 * tile built from picture items. setNewData and addData(Collection) hand their data to the base
 * adapter and then call refreshAddItem. That call moves the add entry to the front or the end,
 * using the options last given to setAddItemOptions. Selection lives in selectedBooks and is
 * matched by notebook id; bindBookItem reads it with selectionMode to show the tick. Each cover
 * view is tagged with the path it expects, so download callbacks that arrive after the view was
 * rebound are dropped.
 */
package com.melvoza.obvabex.module.notebook.adapter;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.prefs.FontCache;
import app.prefs.PrefsHelper;

import config.ApiConfig;

import font.FontDownloader;

import entity.NoteBookItem;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.GlideKt;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.PictureItem;
import com.melvoza.obvabex.module.drawer.material.weight.CustomerTextImageView;
import com.melvoza.obvabex.module.notebook.model.NoteBook;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/*
 * 笔记本列表适配器
 */
public class NoteBookListAdapter
        extends BaseMultiItemQuickAdapter<NoteBookItem, BaseViewHolder> {

    /**
     * When this goes back to false, setSelectionMode also empties selectedBooks. bindBookItem
     * shows the selected marker only while it is true.
     */
    private boolean selectionMode = false;
    // 是否启用“添加笔记本”项
    private boolean addItemEnabled = false;
    // “添加笔记本”项是否添加在列表末尾
    private boolean addAtEnd = true;

    // 传给 setGone 的设置图标参数
    private boolean settingIconGone = false;

    /**
     * One shared add-entry instance, constructed with 1, the number registered for the add layout.
     * refreshAddItem finds it by indexOf and removes it before reinserting it, so repeated
     * refreshes move it rather than adding another copy.
     */
    private NoteBookItem addItem = new NoteBookItem(1);

    /**
     * Books picked in selection mode; entries are compared by getId, not by object identity.
     */
    private ArrayList<NoteBook> selectedBooks = new ArrayList<>();

    /**
     * The adapter starts with no rows. The numbers 1, 2 and 3 map view types to layouts and must
     * match what NoteBookItem.getItemType returns for each row.
     */
    public NoteBookListAdapter() {
        super(null);
        addItemType(1, R.layout.item_note_book_add_layout);
        addItemType(
                2, R.layout.item_note_book_list_layout);
        addItemType(
                3, R.layout.item_note_book_story_layout);
    }

    /**
     * Returns the live list, not a copy, so callers that change it change the adapter's selection.
     */
    public ArrayList<NoteBook> getSelectedBooks() {
        return selectedBooks;
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    public boolean isSettingIconGone() {
        return settingIconGone;
    }

    // 从传入的笔记本列表设置 SelectedBooks
    public void setSelectedBooks(ArrayList<NoteBook> selectedBooks) {
        // The list is kept by reference, so later toggleSelectedBook and setSelectionMode(false)
        // calls modify the caller's list in place.
        this.selectedBooks = selectedBooks;
    }

    /**
     * Removes the first entry with the same id, or appends the book if none matches. Example: with
     * selected ids [3, 7], toggling id 7 leaves [3], and then toggling id 5 gives [3, 5]. Nothing
     * is notified here, so the caller must refresh the row for the marker to change.
     */
    public void toggleSelectedBook(NoteBook book) {
        int index = -1;
        for (int i = 0; i < selectedBooks.size(); i++) {
            NoteBook selectedBook = selectedBooks.get(i);
            if (selectedBook.getId() == book.getId()) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            selectedBooks.remove(index);
        } else {
            selectedBooks.add(book);
        }
    }

    /**
     * Leaving selection mode empties the selection in place, while entering it keeps any books
     * already selected; no refresh is triggered.
     */
    public void setSelectionMode(boolean mode) {
        selectionMode = mode;
        if (!selectionMode) {
            selectedBooks.clear();
        }
    }

    /**
     * Only stores the options; they take effect the next time setNewData or addData(Collection)
     * runs refreshAddItem.
     */
    public void setAddItemOptions(boolean enabled, boolean atEnd) {
        addItemEnabled = enabled;
        addAtEnd = atEnd;
    }

    /**
     * 设置传给 setGone 的设置图标参数。
     * 调用方需负责触发数据刷新（notifyItemChanged / notifyDataSetChanged）。
     */
    public void setSettingIconGone(boolean gone) {
        this.settingIconGone = gone;
    }

    /**
     * 将“添加笔记本”项重新插入列表或从列表中移除，取决于当前设置。
     */
    private void refreshAddItem() {
        // Removing first and then re-adding puts the entry back at the requested edge even after
        // new rows were appended behind it. When the entry is disabled it is only removed. The
        // single-item addData overloads used below are not overridden in this class, so this call
        // does not recurse.
        int addIndex = getData().indexOf(addItem);
        if (addIndex >= 0) {
            remove(addIndex);
        }
        if (addItemEnabled) {
            if (addAtEnd) {
                addData(addItem);
            } else {
                addData(0, addItem);
            }
        }
    }

    @Override
    public void setNewData(List<NoteBookItem> data) {
        // The base call replaces the rows first, so the add entry is placed relative to the new
        // data.
        super.setNewData(data);
        refreshAddItem();
    }

    @Override
    public void addData(Collection<? extends NoteBookItem> newData) {
        // After a batch is appended, an add entry kept at the end is moved back behind the new
        // rows.
        super.addData(newData);
        refreshAddItem();
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, NoteBookItem multipleItem) {
        // Type 1, the add entry, has no case and is shown exactly as its layout inflates.
        switch (multipleItem.getItemType()) {
            case 2:
                bindBookItem(baseViewHolder, multipleItem);
                break;
            case 3:
                bindStoryItem(baseViewHolder, multipleItem);
                break;
        }
    }


    /**
     * Static, so any caller with a NoteBook and an ImageView gets the same cover rules. A
     * non-empty custom cover wins over the system cover. Each branch builds a local path, tags the
     * view with it, and loads the file if it is readable. Otherwise it downloads the file into
     * that directory under that name before loading it.
     */
    public static void loadBookCover(NoteBook book, ImageView imageView) {
        if (!TextUtils.isEmpty(book.getCustomCover())) {

            // 判断本地是否已有自定义封面
            String localPath = FileUtils.getResourceDir() + File.separator + book.getCustomCover();
            // The tag records which path this view is waiting for. A recycled view that is rebound
            // to another book gets a new tag, and the download callbacks compare against it.
            imageView.setTag(R.id.iv_item_note_book_image, localPath);
            if (FileUtils.isFileReadable(localPath)) {
                GlideKt.withContext(App.i())
                        .load(localPath)
                        .into(imageView);
            } else {
                // The URL uses the server-side custom cover name, while the saved file uses the
                // local custom cover name.
                final String remotePath = ApiConfig.CUSTOM_COVER_URL + File.separator + book.getServerCustomCover();
                FontDownloader.downloadFile(remotePath, FileUtils.getResourceDir(), book.getCustomCover(), new FontDownloader.EmptyDownloadCallback() {
                    @Override
                    public void onDownloaded(File targetFile) {
                        // Skips the load when the view has since been bound to a different cover,
                        // so a slow download cannot overwrite the newer image.
                        if (!localPath.equals(imageView.getTag(R.id.iv_item_note_book_image))) {
                            return;
                        }
                        GlideKt.withContext(App.i())
                                .load(localPath)
                                .into(imageView);
                    }

                    @Override
                    public void onError(String errMessage) {
                        super.onError(errMessage);
                        // Applies the same rebound-view check as onDownloaded, after running the
                        // base onError.
                        if (!localPath.equals(imageView.getTag(R.id.iv_item_note_book_image))) {
                            return;
                        }
                        // 下载失败时显示远程地址的文件
                        GlideKt.withContext(App.i())
                                .load(remotePath)
                                .into(imageView);
                    }
                });

            }

        } else {
            // Without a custom cover, the system cover name is used both for the file in the cover
            // directory and for the remote URL.
            String localPath = FileUtils.getCoverDir() + File.separator + book.getSystemCover();
            imageView.setTag(R.id.iv_item_note_book_image, localPath);
            if (FileUtils.isFileReadable(localPath)) {
                GlideKt.withContext(App.i())
                        .load(localPath)
                        .into(imageView);
            } else {
                final String remotePath = ApiConfig.SYSTEM_COVER_URL + File.separator + book.getSystemCover();
                FontDownloader.downloadFile(remotePath, FileUtils.getCoverDir(), book.getSystemCover(), new FontDownloader.EmptyDownloadCallback() {
                    @Override
                    public void onDownloaded(File targetFile) {
                        if (!localPath.equals(imageView.getTag(R.id.iv_item_note_book_image))) {
                            return;
                        }
                        GlideKt.withContext(App.i())
                                .load(localPath)
                                .into(imageView);
                    }

                    @Override
                    public void onError(String errMessage) {
                        super.onError(errMessage);
                        if (!localPath.equals(imageView.getTag(R.id.iv_item_note_book_image))) {
                            return;
                        }
                        // When the download fails, the remote URL is handed to Glide directly, so
                        // the cover can still come from the network.
                        GlideKt.withContext(App.i())
                                .load(remotePath)
                                .into(imageView);
                    }
                });

            }

        }
    }

    /**
     * Uses the same id match as toggleSelectedBook and runs a linear scan once per bound book row.
     */
    private boolean containsBook(NoteBook book) {
        for (int i = 0; i < selectedBooks.size(); i++) {
            if (selectedBooks.get(i).getId() == book.getId()) {
                return true;
            }
        }
        return false;
    }

    private void bindBookItem(BaseViewHolder baseViewHolder, NoteBookItem multipleItem) {
        // The views are cast to AppCompat types, so the layout must declare them as those widgets
        // or binding throws ClassCastException.
        ImageView imageselected = (AppCompatImageView) baseViewHolder.getView(R.id.iv_item_note_book_selected);
        ImageView imageView = (AppCompatImageView) baseViewHolder.getView(R.id.iv_item_note_book_image);
        TextView textView = (AppCompatTextView) baseViewHolder.getView(R.id.tv_item_note_book_text);

        // 处理“笔记本设置”图标可见性
        baseViewHolder.setGone(R.id.iv_item_note_book_setting, !settingIconGone);

        // 为设置图标添加点击监听
        baseViewHolder.addOnClickListener(R.id.iv_item_note_book_setting);

        textView.setTypeface(FontCache.getAssetTypeface(App.i(), "default"));
        NoteBook NoteBook = multipleItem.getNoteBook();
        loadBookCover(NoteBook, imageView);
        textView.setText(NoteBook.getName());
        // The marker needs both conditions, so books still in selectedBooks stay unmarked while
        // selection mode is off.
        if (isSelectionMode() && containsBook(NoteBook)) {
            imageselected.setVisibility(View.VISIBLE);
        } else {
            imageselected.setVisibility(View.GONE);
        }
    }

    private void bindStoryItem(BaseViewHolder baseViewHolder, NoteBookItem multipleItem) {
        // All three layouts' views are looked up on each bind, though only one layout is made
        // visible. In the three-picture layout, item 0 goes to the top-left view, item 1 to the
        // top-right and item 2 to the bottom.
        CustomerTextImageView photoThreeImageView2 = baseViewHolder.getView(R.id.iv_top_left);
        CustomerTextImageView photoThreeImageView1 = baseViewHolder.getView(R.id.iv_top_right);
        CustomerTextImageView photoThreeImageView3 = baseViewHolder.getView(R.id.iv_bottom);
        TextView textModelName1 = baseViewHolder.getView(R.id.text_model_name1);
        LinearLayout photoThreeLayout = baseViewHolder.getView(R.id.cl_three_img);

        CustomerTextImageView photoTwoImageView1 = baseViewHolder.getView(R.id.iv_two_top);
        CustomerTextImageView photoTwoImageView2 = baseViewHolder.getView(R.id.iv_two_bottom);
        TextView textModelName2 = baseViewHolder.getView(R.id.text_model_name2);
        LinearLayout photoTwoLayout = baseViewHolder.getView(R.id.cl_two_img);

        CustomerTextImageView photoOneImageView2 = baseViewHolder.getView(R.id.iv_one);
        TextView textModelName3 = baseViewHolder.getView(R.id.text_model_name);
        LinearLayout photoOneLayout = baseViewHolder.getView(R.id.cl_one_img);
        ImageView newTips = baseViewHolder.getView(R.id.tv_story_new);
        List<PictureItem> encryptImages = multipleItem.getPictureItems();
        // The layout depends on the item count: 1 picks the single layout and 2 the two-picture
        // layout. Any other count picks the three-picture layout, which reads items 0, 1 and 2, so
        // those rows need at least three items.
        int encryptImagesSize = encryptImages.size();
        int limit = 1;
        // 显示的布局：1 张、2 张或 3 张
        int layoutType;
        if (encryptImagesSize == limit) {
            photoThreeLayout.setVisibility(View.GONE);
            photoTwoLayout.setVisibility(View.GONE);
            photoOneLayout.setVisibility(View.VISIBLE);
            layoutType = 1;
        } else if (encryptImagesSize == limit + 1) {
            photoThreeLayout.setVisibility(View.GONE);
            photoTwoLayout.setVisibility(View.VISIBLE);
            photoOneLayout.setVisibility(View.GONE);
            layoutType = 2;
        } else {
            photoThreeLayout.setVisibility(View.VISIBLE);
            photoTwoLayout.setVisibility(View.GONE);
            photoOneLayout.setVisibility(View.GONE);
            layoutType = 3;
        }
        // The new-tip badge depends only on this shared preference, not on the row, so every story
        // row shows or hides it together.
        boolean isShowPersonGroupTips = PrefsHelper.getBooleanLegacy(App.i(), "show_new_system_picture_group_tip");
        if (isShowPersonGroupTips) {
            newTips.setVisibility(View.VISIBLE);
        } else {
            newTips.setVisibility(View.GONE);
        }
        // 类型 5、8、9 显示文档视图，6、7 显示文字，其余加载图片文件
        switch (layoutType) {
            case 1:
                if (encryptImages.get(0).getType() == 5 || encryptImages.get(0).getType() == 8|| encryptImages.get(0).getType() == 9) {
                    // A new document view is inflated with a null root on every bind and handed to
                    // showDocument together with the picture item.
                    View extra_view = LayoutInflater.from(App.i()).inflate(R.layout.story_document_item, null, false);
                    photoOneImageView2.showDocument(extra_view, encryptImages.get(0));
                } else if (encryptImages.get(0).getType() == 7 || encryptImages.get(0).getType() == 6) {
                    photoOneImageView2.setText(encryptImages.get(0).getText());
                } else {
                    // Other types are resolved by file name inside the resource directory, and
                    // asBitmap has Glide decode them to a bitmap for the custom view.
                    File file = new File(FileUtils.getResourceDir(),
                            encryptImages.get(0).getFileName());
                    GlideKt.withContext(App.i())
                            .asBitmap()
                            .load(file)
                            .into(photoOneImageView2);
                }
                break;
            case 2:
                if (encryptImages.get(0).getType() == 5 || encryptImages.get(0).getType() == 8 || encryptImages.get(0).getType() == 9) {
                    View extra_view = LayoutInflater.from(App.i()).inflate(R.layout.story_document_item, null, false);
                    photoTwoImageView1.showDocument(extra_view, encryptImages.get(0));
                } else if (encryptImages.get(0).getType() == 7 || encryptImages.get(0).getType() == 6) {
                    photoTwoImageView1.setText(encryptImages.get(0).getText());
                } else {
                    File file = new File(FileUtils.getResourceDir(),
                            encryptImages.get(0).getFileName());
                    GlideKt.withContext(App.i())
                            .asBitmap()
                            .load(file)
                            .into(photoTwoImageView1);
                }
                // The second item fills the bottom view of the two-picture layout, using the same
                // type checks as item 0.
                if (encryptImages.get(1).getType() == 5||encryptImages.get(1).getType() == 8|| encryptImages.get(1).getType() == 9) {
                    View extra_view = LayoutInflater.from(App.i()).inflate(R.layout.story_document_item, null, false);
                    photoTwoImageView2.showDocument(extra_view, encryptImages.get(1));
                } else if (encryptImages.get(1).getType() == 6 || encryptImages.get(1).getType() == 7) {
                    photoTwoImageView2.setText(encryptImages.get(1).getText());
                } else {
                    File file = new File(FileUtils.getResourceDir(),
                            encryptImages.get(1).getFileName());
                    GlideKt.withContext(App.i())
                            .asBitmap()
                            .load(file)
                            .into(photoTwoImageView2);
                }
                break;
            case 3:
                if (encryptImages.get(0).getType() == 5 || encryptImages.get(0).getType() == 8|| encryptImages.get(0).getType() == 9) {
                    View extra_view = LayoutInflater.from(App.i()).inflate(R.layout.story_document_item, null, false);
                    photoThreeImageView2.showDocument(extra_view, encryptImages.get(0));
                } else if (encryptImages.get(0).getType() == 7 || encryptImages.get(0).getType() == 6) {
                    photoThreeImageView2.setText(encryptImages.get(0).getText());
                } else {
                    File file = new File(FileUtils.getResourceDir(),
                            encryptImages.get(0).getFileName());
                    GlideKt.withContext(App.i())
                            .asBitmap()
                            .load(file)
                            .into(photoThreeImageView2);
                }

                if (encryptImages.get(1).getType() == 5 || encryptImages.get(1).getType() == 8 || encryptImages.get(1).getType() == 9) {
                    View extra_view = LayoutInflater.from(App.i()).inflate(R.layout.story_document_item, null, false);
                    photoThreeImageView1.showDocument(extra_view, encryptImages.get(1));
                } else if (encryptImages.get(1).getType() == 7 || encryptImages.get(1).getType() == 6) {
                    photoThreeImageView1.setText(encryptImages.get(1).getText());
                } else {
                    File file = new File(FileUtils.getResourceDir(),
                            encryptImages.get(1).getFileName());
                    GlideKt.withContext(App.i())
                            .asBitmap()
                            .load(file)
                            .into(photoThreeImageView1);
                }

                // The third item fills the bottom view; items after index 2 are never shown.
                if (encryptImages.get(2).getType() == 5 || encryptImages.get(2).getType() == 8|| encryptImages.get(2).getType() == 9) {
                    View extra_view = LayoutInflater.from(App.i()).inflate(R.layout.story_document_item, null, false);
                    photoThreeImageView3.showDocument(extra_view, encryptImages.get(2));
                } else if (encryptImages.get(2).getType() == 7 || encryptImages.get(2).getType() == 6) {
                    photoThreeImageView3.setText(encryptImages.get(2).getText());
                } else {
                    File file = new File(FileUtils.getResourceDir(),
                            encryptImages.get(2).getFileName());
                    GlideKt.withContext(App.i())
                            .asBitmap()
                            .load(file)
                            .into(photoThreeImageView3);
                }
                break;
        }
    }
}
