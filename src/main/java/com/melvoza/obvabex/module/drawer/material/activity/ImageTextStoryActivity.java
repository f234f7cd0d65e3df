/*
 * Shows pending picture, video, document, text and link items as a three-column grid of groups and
 * lets the user select up to nine groups to save, delete, or clear everything. Groups are rebuilt
 * by loadGroupedItems from PictureGroupHelper and pushed into the adapter through refreshList,
 * which runs after every save, delete, clear or matching bus event. The selected state of the
 * save-status view picks diary mode over note mode, and the selected state of the merge button
 * decides whether all chosen groups become one record or one each. Saving runs through the quota
 * dialog, then checkCanSaveToDiary, saveGroups and saveItems, and finally deletes the saved
 * groups' rows.
 */
package com.melvoza.obvabex.module.drawer.material.activity;

import app.personal.util.Keep;

import config.ApiConfig;

import app.database.dao.DiaryDao;
import app.database.dao.MaterialDao;
import app.database.dao.NoteBookDao;
import app.database.dao.NotesDao;

import display.LinkExtractor;

import event.NoteBookEvent;

import app.prefs.PrefsHelper;

import quota.QuotaDialogs;

import app.share.ShareHelper;

import app.tag.TagHolder;

import com.melvoza.obvabex.module.multiple_image.GridSpacingItemDecoration;
import app.ui.SpaceItemDecoration;

import app.display.DisplayUtils;
import app.ui2.SpanUtils;
import app.ui2.ToastUtils;

import app.util.CollectionUtils;
import density.DensityUtils;
import app.util.GsonUtil;
import com.melvoza.obvabex.utils.resource.FileUtils;
import reactive.RxUtils;

import app.widget.PictureGroupHelper;
import app.widget.WidgetUpdater;

import favorite.FavoriteStoreFactory;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.AppEvent;
import com.melvoza.obvabex.BaseActivity;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.BaseImage;
import com.melvoza.obvabex.database.model.Diary;
import com.melvoza.obvabex.database.model.Diary_Content;
import com.melvoza.obvabex.database.model.Diary_Video;
import com.melvoza.obvabex.database.model.Notes;
import com.melvoza.obvabex.database.model.Notes_Attachment;
import com.melvoza.obvabex.database.model.Notes_Video;
import com.melvoza.obvabex.database.model.PictureItem;
import com.melvoza.obvabex.database.model.PictureItemTable;
import com.melvoza.obvabex.dialog.TipDialog;
import com.melvoza.obvabex.module.drawer.material.adapter.ImageTextStoryAdapter;
import com.melvoza.obvabex.module.drawer.material.model.MaterialBean;
import com.melvoza.obvabex.module.myfavorite.model.Favorite;
import com.melvoza.obvabex.module.myfavorite.model.FavoriteContent;
import com.melvoza.obvabex.module.notebook.model.NoteBook;
import com.melvoza.obvabex.module.quaretix.adapter.ChooseQuareTixAdapter;
import com.melvoza.obvabex.utils.resource.ResourceUtils;
import com.melvoza.obvabex.utils.ui.ClickUtils;
import com.melvoza.obvabex.widget.FontTextView;
import com.melvoza.obvabex.widget.toolbar.CompatToolbar;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;

@Keep
public class ImageTextStoryActivity extends BaseActivity implements BaseQuickAdapter.OnItemChildClickListener,
        BaseQuickAdapter.OnItemClickListener {

    /**
     * Bound by ButterKnife in onCreate, so none of these views may be touched before
     * ButterKnife.bind has run.
     */
    @BindView(R.id.toolbar)
    CompatToolbar mToolbar;
    @BindView(R.id.rv_choose_small_nest)
    RecyclerView mRvChooseQuareTix;
    /**
     * Shared status dialog reused by every save, delete and clear path; created in initViews.
     */
    private TipDialog tipDialog;
    /**
     * Holds one list per group and tracks which positions are selected; getSelectedItems feeds
     * save and delete.
     */
    private ImageTextStoryAdapter adapter;
    @BindView(R.id.cb_save_small_nest)
    CheckBox mCbSaveQuareTix;
    @BindView(R.id.cb_save_note)
    CheckBox mCbSaveNote;
    @BindView(R.id.cb_save_material)
    CheckBox mCbSaveMaterial;
    @BindView(R.id.tv_story_save)
    FontTextView mTvStorySave;
    @BindView(R.id.iv_home)
    ImageView mIvHome;
    @BindView(R.id.iv_merge)
    ImageView mIvMerge;
    /**
     * Its selected flag is the diary-mode switch: it is passed as toDiary to saveItems and decides
     * whether documents are rejected.
     */
    @BindView(R.id.tv_save_status)
    TextView mTvSaveStatus;
    @BindView(R.id.title_material)
    FontTextView mTitleMaterial;
    @BindView(R.id.iv_delete)
    ImageView mIvDelete;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.ll_bottom)
    LinearLayout mLlBottom;

    /**
     * Rebuilds the label from the selected flag, so it must be called again after every toggle of
     * mTvSaveStatus; the first part is the current mode in larger dark text, followed by an icon
     * and the other mode in smaller grey text.
     */
    private void updateSaveStatus() {
        SpanUtils.SpanBuilder spanBuilder;
        boolean isChecked = mTvSaveStatus.isSelected();
        spanBuilder = SpanUtils.newBuilder(isChecked ? "日记" : "记事", getApplicationContext()).setAbsoluteSize(12).setForegroundColor(Color.parseColor("#666666"))
                .append("change").setDrawableRes(R.drawable.pic_dairy_or_note).append(isChecked ? "记事" : "日记").setAbsoluteSize(10).setForegroundColor(Color.parseColor("#999999"));
        mTvSaveStatus.setText(spanBuilder.build());
    }

    /**
     * Runs onYes unless checked is true and some group's first item is a document; in that case it
     * shows a 1.5 second tip and runs onNo instead. Only the first item of each group is tested,
     * and empty groups are skipped. onYes may be null, but onNo is called without a null check, so
     * callers must pass one.
     */
    private static void checkCanSaveToDiary(TipDialog tipDialog, boolean checked, List<ArrayList<PictureItem>> pictureItemsArr, Runnable onNo, Runnable onYes) {
        if (checked) {
            //判断文档能否保存到日记
            boolean showTip = false;
            for (ArrayList<PictureItem> pictureItems : pictureItemsArr) {
                if (CollectionUtils.isNotEmpty(pictureItems)) {
                    if (pictureItems.get(0).isDocument()) {
                        //文档暂时不支持保存到日记!
                        showTip = true;
                        break;
                    }
                }
            }
            if (showTip) {
                tipDialog.setType(4);
                tipDialog.setMessage("文档暂时不可以保存到日记!");
                tipDialog.showFor(1500L);
                onNo.run();
                return;
            }
        }
        if (onYes != null) {
            onYes.run();
        }
    }

    /**
     * Must run after ButterKnife.bind because it wires listeners onto the bound views; it ends by
     * loading the first list.
     */
    private void initViews() {
        tipDialog = new TipDialog(this);
        adapter = new ImageTextStoryAdapter();
        int screenWidth = DensityUtils.getScreenWidth(this);
        int screenHeight = DensityUtils.getScreenHeight(this);
        int padding = 10;
        int cols = 3;
        // Each grid cell gets a quarter of the screen height below the status bar; for example a
        // 2000 px screen with an 80 px status bar gives cells 480 px tall.
        float baseHeight = ((screenHeight - DensityUtils.getStatusBarHeight(this)) / 4.0f);
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(cols, DensityUtils.dp2px(getApplicationContext(), padding), false) {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // The height is forced on the item's layout params every time offsets are
                // computed, overriding whatever height the item layout declares.
                view.getLayoutParams().height = (int) baseHeight;
            }
        });
        adapter.setOnItemChildClickListener(this);
        adapter.setOnItemClickListener(this);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), cols));
        mRecyclerView.setAdapter(adapter);

        // Sets the label once at start, since otherwise it would stay empty until the first tap on
        // the save-status view.
        updateSaveStatus();
        mCbSaveQuareTix.setOnCheckedChangeListener((buttonView, isChecked) -> toggleQuareTixList(buttonView, isChecked));
        // Gives the option list 15dp spacing with half of that on the other two sides.
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(DisplayUtils.dp2px(getApplicationContext(), 15), DisplayUtils.dp2px(getApplicationContext(), 15) / 2, DisplayUtils.dp2px(getApplicationContext(), 15), DisplayUtils.dp2px(getApplicationContext(), 15) / 2);
        new ChooseQuareTixAdapter(Arrays.asList(new String[]{"s", "s", "s", "s", "s"}));
        mRvChooseQuareTix.addItemDecoration(itemDecoration);
        mCbSaveNote.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            // Setting the box to false fires this same listener again with false, which hides the
            // merge row and clears merge mode.
            private void uncheck() {
                mCbSaveNote.setChecked(false);
            }

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only in diary mode and when the box is being checked do the selected groups need
                // the document test; otherwise the check is skipped.
                if (mTvSaveStatus.isSelected() && isChecked) {
                    List<ArrayList<PictureItem>> pictureItemsArr = adapter.getSelectedItems();
                    checkCanSaveToDiary(tipDialog, mTvSaveStatus.isSelected(), pictureItemsArr,
                            () -> uncheck(), null);
                }
                ((View) mIvMerge.getParent()).setVisibility(isChecked ? View.VISIBLE : View.GONE);
                if (!isChecked) {
                    mIvMerge.setSelected(false);
                }
            }
        });
        refreshList();
    }

    /**
     * Shows or hides the option list to match the checkbox; the button argument is not used.
     */
    private void toggleQuareTixList(CompoundButton cb, boolean isChecked) {
        mRvChooseQuareTix.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }

    /**
     * Deletes the groups captured when the dialog was opened, not the selection at confirmation
     * time, then reports on the main thread.
     */
    private void onDeleteConfirmed(List<ArrayList<PictureItem>> items, DialogInterface dialog, int which) {
        RxUtils.fromCallable(() -> deleteSelectedData(items))
                .doOnSubscribe(() -> showDeletingTip())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> onDeleteSuccess(res),
                        t -> onDeleteError(t));
    }

    /**
     * Used by the clear-all path: it walks every group in the adapter, selected or not, and
     * removes the stored files. Photos and documents lose one file; videos lose both the video and
     * its preview image. Database rows are not touched here; onProcessingSuccess clears them
     * through PictureGroupHelper.
     */
    private Boolean deleteSelectedFiles() throws Exception {
        for (ArrayList<PictureItem> groupItems : adapter.getData()) {
            for (PictureItem item : groupItems) {
                if (item.isPhoto()) {
                    FileUtils.deleteFile(new File(ResourceUtils.getResourceDir(), item.getFileName()));
                }
                if (item.isVideo()) {
                    FileUtils.deleteFile(new File(ResourceUtils.getResourceDir(), item.getFileName()));
                    FileUtils.deleteFile(new File(ResourceUtils.getResourceDir(), item.getVideoPreview()));
                }
                if (item.isDocument()) {
                    FileUtils.deleteFile(new File(ResourceUtils.getResourceDir(), item.getFileName()));
                }
            }
        }
        return true;
    }

    private void showProcessingTip() {
        tipDialog.showMessage("处理中...", 1);
    }

    /**
     * After the files are gone, clears every stored group, hides the bottom bar, reloads the now
     * empty list and notifies the rest of the app and its home-screen widgets.
     */
    private void onProcessingSuccess(Boolean res) {
        tipDialog.showMessageFor("", 2, 1000L);
        mLlBottom.setVisibility(View.GONE);
        PictureGroupHelper.clearAll();
        refreshList();
        EventBus.getDefault().post(new AppEvent(2));
        WidgetUpdater.updateAllWidgets(App.getInstance());
    }

    private void onProcessingError(Throwable t) {
        tipDialog.showMessageFor("处理失败", 3, 1500L);
    }

    /**
     * Runs the file removal through RxUtils, shows the progress tip on subscribe and handles the
     * result on the main thread.
     */
    private void onClearConfirmed(DialogInterface dialog, int which) {
        RxUtils
                .fromCallable(() -> deleteSelectedFiles())
                .doOnSubscribe(() -> showProcessingTip())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> onProcessingSuccess(res),
                        t -> onProcessingError(t));
    }

    /**
     * Orders by date-time descending, so items stamped 5 and 9 come out as 9 then 5.
     */
    private static int compareItemsByTimeDesc(PictureItem a, PictureItem b) {
        return Long.valueOf(b.getDateTime()).compareTo(Long.valueOf(a.getDateTime()));
    }

    private static int compareItemsByTimeDescAlt(PictureItem a, PictureItem b) {
        return Long.valueOf(b.getDateTime()).compareTo(Long.valueOf(a.getDateTime()));
    }

    /**
     * Sorts both groups in place, newest first, as a side effect, then orders the groups by their
     * newest item. For example, a group whose newest item is stamped 9 comes before one whose
     * newest is 7. Groups are never empty here because loadGroupedItems creates each one with an
     * item.
     */
    private static int compareGroups(ArrayList<PictureItem> a, ArrayList<PictureItem> b) {
        Collections.sort(a, (x, y) -> compareItemsByTimeDesc(x, y));
        Collections.sort(b, (x, y) -> compareItemsByTimeDescAlt(x, y));
        return Long.valueOf(b.get(0).getDateTime()).compareTo(Long.valueOf(a.get(0).getDateTime()));
    }

    /**
     * Builds groups by merging runs of consecutive items that share both group and type. For
     * example, items (g1,t1), (g1,t1), (g2,t1), (g1,t1) yield three groups, since the last item
     * does not follow its match. Grouping therefore depends on the order PictureGroupHelper
     * returns. After sorting it also clears the new-group tip flag, refreshes widgets and posts a
     * notebook event on every load.
     */
    private ArrayList loadGroupedItems() throws Exception {
        ArrayList<ArrayList<PictureItem>> list = new ArrayList<>();
        ArrayList<PictureItem> mItems = null;
        List<PictureItem> pictureItems = PictureGroupHelper.getAllPictureGroups(getApplicationContext());
        // Starting at -1 forces the first item to open a new group, which is what initialises
        // mItems before any add.
        int prevGroup = -1;
        int prevType = -1;
        for (int i = 0; i < pictureItems.size(); i++) {
            PictureItem pictureItem = pictureItems.get(i);
            if (prevGroup == pictureItem.getGroup() && prevType == pictureItem.getType()) {
                mItems.add(pictureItem);
            } else {
                mItems = new ArrayList<>();
                mItems.add(pictureItem);
                list.add(mItems);
            }
            prevGroup = pictureItem.getGroup();
            prevType = pictureItem.getType();
        }
        Collections.sort(list, (a, b) -> compareGroups(a, b));
        PrefsHelper.putBoolean("show_new_system_picture_group_tip", false);
        WidgetUpdater.updateAllWidgets(getApplicationContext());
        EventBus.getDefault().post(new NoteBookEvent(2));
        return list;
    }

    private void uncheckSaveNote() {
        mCbSaveNote.setChecked(false);
    }

    /**
     * The bottom bar must have at least one target box checked; otherwise it shows a tip and saves
     * nothing. In merge mode all selected groups are flattened into one list so saveItems creates
     * a single note or diary; otherwise each group becomes its own record.
     */
    private void saveGroups(List<ArrayList<PictureItem>> list) {
        if (list.size() > 0) {
            if (!mCbSaveNote.isChecked() && !mCbSaveMaterial.isChecked()) {
                tipDialog.setType(4);
                tipDialog.setMessage("请勾选底部要保存到的项目!");
                tipDialog.dismissDelayed(1500L);
                return;
            }
            if (mIvMerge.isSelected()) {
                ArrayList<PictureItem> pictureItems = new ArrayList<>();
                for (ArrayList<PictureItem> items : list) {
                    pictureItems.addAll(items);
                }
                saveItems(mCbSaveNote.isChecked(), mCbSaveMaterial.isChecked(), mTvSaveStatus.isSelected(), pictureItems);
            } else {
                for (ArrayList<PictureItem> items : list) {
                    saveItems(mCbSaveNote.isChecked(), mCbSaveMaterial.isChecked(), mTvSaveStatus.isSelected(), items);
                }
            }
            // Each saved group is removed from storage by the group and type of its first item,
            // which matches how loadGroupedItems formed the group.
            for (ArrayList<PictureItem> items : list) {
                if (CollectionUtils.isNotEmpty(items)) {
                    PictureItem pictureItem = items.get(0);
                    SQLite.delete().from(PictureItem.class).where(PictureItemTable.GROUP.eq(pictureItem.getGroup()))
                            .and(PictureItemTable.TYPE.eq(pictureItem.getType())).execute();
                }
            }
            // Both target boxes are reset after a save, and the list is reloaded so the saved
            // groups disappear.
            mCbSaveNote.setChecked(false);
            mCbSaveMaterial.setChecked(false);
            refreshList();
            tipDialog.setType(2);
            tipDialog.setMessage("保存成功!");
            mLlBottom.setVisibility(View.GONE);
            tipDialog.dismissDelayed(1500L);
        } else {
            tipDialog.setType(4);
            tipDialog.setMessage("你还没有勾选要保存的图片故事!");
            tipDialog.dismissDelayed(1500L);
        }
    }

    /**
     * Shows the progress dialog first, then runs the diary check; if a document blocks diary mode,
     * the save-note box is unchecked and nothing is saved.
     */
    private void saveSelectedItems() {
        tipDialog.setType(1);
        tipDialog.show();
        List<ArrayList<PictureItem>> list = adapter.getSelectedItems();
        checkCanSaveToDiary(tipDialog, mTvSaveStatus.isSelected(), list, () -> uncheckSaveNote(), () -> saveGroups(list));
    }

    /**
     * Turns a flat list of items into at most one note or one diary, material entries, and at most
     * one favorite. toDiary only matters when toNote is true: diary mode skips documents, note
     * mode keeps them. Both records are created lazily from the first item that reaches them, so
     * their address comes from that item. HTML for images, videos and text goes into one shared
     * builder, while raw text is collected separately for notes. Records are written only after
     * the loop, followed by a refresh event and a widget update.
     */
    public static void saveItems(boolean toNote, boolean toMaterial, boolean toDiary, List<PictureItem> pictureItems) {
        final List<MaterialBean> list = new ArrayList<>();
        StringBuilder contentSb = new StringBuilder("");
        StringBuilder textContentSb = new StringBuilder("");
        List<Diary_Content> diaryContents = new ArrayList<>();
        Notes notes = null;
        Diary diary = null;
        Favorite favorite = null;
        for (int i = 0; i < pictureItems.size(); i++) {
            PictureItem item = pictureItems.get(i);
            if (toNote) {
                if (toDiary) {
                    if (!item.isDocument()) {
                        if (diary == null) {
                            diary = new Diary();
                            // Only type 1 items supply their own address.
                            if (!TextUtils.isEmpty(item.getAddress()) && item.getType() == 1) {
                                // The address is split on either separator; with more than two
                                // parts only the first two are kept. For example "A·B·C" becomes
                                // "A·B", while "A·B" is stored unchanged.
                                String[] s = TextUtils.split(item.getAddress(), "·|•");
                                if (s != null && s.length > 2) {
                                    diary.setAddress(String.format("%s·%s", s[0], s[1]));
                                } else {
                                    diary.setAddress(item.getAddress());
                                }
                            }
                            // Falls back to the current location when no address was taken,
                            // storing district and area name, with latitude as mapX and longitude
                            // as mapY.
                            if (TextUtils.isEmpty(diary.getAddress()) && App.getLocation() != null && App.getLocation().getCity() != null) {
                                diary.setAddress(App.getLocation().getDistrict() + "·" + App.getLocation().getAoiName());
                                diary.setMapX("" + App.getLocation().getLatitude());
                                diary.setMapY("" + App.getLocation().getLongitude());
                            }
                            diary.setInsertTime(System.currentTimeMillis());
                            diary.setUpdateTime(System.currentTimeMillis());
                            diary.setState(0);
                        }
                        if (item.isPhoto()) {
                            BaseImage diaryImage = item.toDiaryImage();
                            contentSb.append("<br><cimg class=\"customImg\" contenteditable=\"false\"><div class=\"element_to_delete\" onclick=\"removeImage(this);\"></div><div onclick=\"imgClick(this);\" class=\"img-content\"><img id=\"").append(diaryImage.getImagePath()).append("\" " + "class" + "=\"img-background\" src=\"").append(ApiConfig.baseUrl).append("/").append(diaryImage.getServerPath()).append("\"></div></cimg><br>");
                            ((List) diary.getListImage()).add(diaryImage);
                        } else if (item.isVideo()) {
                            Diary_Video diaryVideo = item.toDiaryVideo();
                            contentSb.append("<br><cvideo class=\"yvp_container\" contenteditable=\"false\"><div class=\"yvp_video yvp_controls_hide\"><video onclick=\"videoClick(this)\" width=\"100%\"" + " src=\"").append(ApiConfig.baseUrl).append("/").append(diaryVideo.getServerFileName()).append("\" poster=\"").append(ApiConfig.baseUrl).append("/").append(diaryVideo.getServerPreview()).append("\" class=\"yvp_video_with_skin\"></video><div class=\"yvp_playpause_button yvp_play\" onclick=\"videoPlay(this,event)\"></div><div class=\"yvp_controls\"><div class=\"yvp_time_panel_current\"></div><div class=\"yvp_time_rail\"><span class=\"yvp_time_total\"><span class=\"yvp_time_loaded\"></span><span class=\"yvp_time_current\"><span class=\"yvp_time_handle\"></span></span></span></div><div class=\"yvp_time_panel_total\"></div><div class=\"yvp_fullscreen_button yvp_fullscreen\"></div></div></div></cvideo><br>");
                            diary.getListVideo().add(diaryVideo);
                        } else if (item.isText() || item.isLink()) {
                            // Each text or link item also becomes its own diary content row, on
                            // top of the HTML paragraph.
                            Diary_Content diaryContent = new Diary_Content();
                            diaryContent.setContent(item.getText());
                            diaryContent.setInsertTime(System.currentTimeMillis());
                            diaryContent.setUpdateTime(System.currentTimeMillis());
                            // The text is HTML-escaped, and null is treated as empty, so it cannot
                            // break the surrounding markup.
                            String encodedText = TextUtils.htmlEncode(item.getText() == null ? "" : item.getText());
                            // Type 7 items are wrapped as an anchor whose target and label are
                            // both the escaped text; other text becomes a plain paragraph.
                            if (item.getType() == 7) {
                                contentSb.append("<p><a href=\"" + encodedText + "\">" + encodedText + "</a></p>");
                            } else {
                                contentSb.append("<p>" + encodedText + "</p>");
                            }
                            diaryContents.add(diaryContent);
                        }
                    }
                } else {
                    if (notes == null) {
                        notes = new Notes();
                        // Note books are chosen by the type of the first item that reaches the
                        // note, not by later items.
                        attachNoteBooks(notes, item.getType());
                        if (!TextUtils.isEmpty(item.getAddress()) && item.getType() == 1) {
                            String[] s = TextUtils.split(item.getAddress(), "·|•");
                            if (s != null && s.length > 2) {
                                notes.setAddress(String.format("%s·%s", s[0], s[1]));
                            } else {
                                notes.setAddress(item.getAddress());
                            }
                        }
                        if (TextUtils.isEmpty(notes.getAddress()) && App.getLocation() != null && App.getLocation().getCity() != null) {
                            notes.setAddress(App.getLocation().getDistrict() + "·" + App.getLocation().getAoiName());
                            notes.setMapX("" + App.getLocation().getLatitude());
                            notes.setMapY("" + App.getLocation().getLongitude());
                        }
                        notes.setInsertTime(System.currentTimeMillis());
                        notes.setUpdateTime(System.currentTimeMillis());
                    }
                    if (item.isPhoto()) {
                        BaseImage notesImage = item.toNotesImage();
                        contentSb.append("<br><cimg class=\"customImg\" contenteditable=\"false\"><div class=\"element_to_delete\" onclick=\"removeImage(this);\"></div><div onclick=\"imgClick(this);\" class=\"img-content\"><img id=\"").append(notesImage.getImagePath()).append("\" " + "class" + "=\"img-background\" src=\"").append(ApiConfig.baseUrl).append("/").append(notesImage.getServerPath()).append("\"></div></cimg><br>");
                        ((ArrayList) notes.getListImage()).add(notesImage);
                    } else if (item.isVideo()) {
                        Notes_Video notesVideo = item.toNotesVideo();
                        contentSb.append("<br><cvideo class=\"yvp_container\" contenteditable=\"false\"><div class=\"yvp_video yvp_controls_hide\"><video onclick=\"videoClick(this)\" width=\"100%\"" + " src=\"").append(ApiConfig.baseUrl).append("/").append(notesVideo.getServerFileName()).append("\" poster=\"").append(ApiConfig.baseUrl).append("/").append(notesVideo.getServerPreview()).append("\" class=\"yvp_video_with_skin\"></video><div class=\"yvp_playpause_button yvp_play\" onclick=\"videoPlay(this,event)\"></div><div class=\"yvp_controls\"><div class=\"yvp_time_panel_current\"></div><div class=\"yvp_time_rail\"><span class=\"yvp_time_total\"><span class=\"yvp_time_loaded\"></span><span class=\"yvp_time_current\"><span class=\"yvp_time_handle\"></span></span></span></div><div class=\"yvp_time_panel_total\"></div><div class=\"yvp_fullscreen_button yvp_fullscreen\"></div></div></div></cvideo><br>");
                        notes.getListVideo().add(notesVideo);
                    } else if (item.isDocument()) {
                        Notes_Attachment notesAttachment = item.toNotesAttachment();
                        // Only the first document names the note, and only while no title has been
                        // set yet.
                        if (TextUtils.isEmpty(notes.getNotesTitle())) {
                            notes.setNotesTitle(notesAttachment.getAttachmentName());
                            notes.setTitleFont(PrefsHelper.getStringOrLegacy(App.getInstance(), "note_title_ql-font" + App.getInstance().getUserId(), "默认"));
                            notes.setTitleColor(PrefsHelper.getStringOrLegacy(App.getInstance(), "note_title_ql-color" + App.getInstance().getUserId(), "#000000"));
                        }
                        notes.getListAttachment().add(notesAttachment);
                    } else if (item.isText() || item.isLink()) {
                        String encodedText = TextUtils.htmlEncode(item.getText() == null ? "" : item.getText());
                        if (item.getType() == 7) {
                            contentSb.append("<p><a href=\"" + encodedText + "\">" + encodedText + "</a></p>");
                        } else {
                            contentSb.append("<p>" + encodedText + "</p>");
                        }
                        // Each text item overwrites the title with its file name, so the last text
                        // item in the list decides it.
                        notes.setNotesTitle(item.getFileName());
                        notes.setTitleFont(PrefsHelper.getStringOrLegacy(App.getInstance(), "note_title_ql-font" + App.getInstance().getUserId(), "默认"));
                        notes.setTitleColor(PrefsHelper.getStringOrLegacy(App.getInstance(), "note_title_ql-color" + App.getInstance().getUserId(), "#000000"));
                        textContentSb.append(item.getText());
                    }
                }
            }
            if (toMaterial) {
                if (item.isPhoto()) {
                    // Materials are collected through callbacks into list and inserted after the
                    // loop.
                    MaterialBean.createFromPath(ResourceUtils.getResourceDir() + File.separator + item.getFileName(), bean -> list.add(bean));
                } else if (item.isVideo()) {
                    MaterialBean.createFromPath(ResourceUtils.getResourceDir() + File.separator + item.getFileName(), bean -> list.add(bean));
                } else if (item.isDocument()) {
                    MaterialBean.createFileBean(ResourceUtils.getResourceDir() + File.separator + item.getFileName(), item.getSystemPictureFile(), (bean) -> {
                        list.add(bean);
                    });
                } else if (item.isText()) {
                    MaterialBean.createText(item.getText(), (bean) -> {
                        list.add(bean);
                    });
                } else if (item.isLink()) {
                    // Only the first link found in the text is kept. A new favorite replaces any
                    // earlier one, so at most the last link item that contains a link is stored.
                    List<String> links = LinkExtractor.extractLinks(item.getText());
                    if (CollectionUtils.isNotEmpty(links)) {
                        favorite = new Favorite();
                        String url = links.get(0);
                        FavoriteContent favoriteContent = new FavoriteContent();
                        if (!url.startsWith("http")) {
                            url = "http://" + url;
                        }
                        favoriteContent.setUrl(url);
                        favoriteContent.setTitle(item.getText());
                        favoriteContent.setFrom(item.getTypeLabel());
                        favorite.setContentJson(GsonUtil.toJson2(favoriteContent));
                        favorite.setCreateTime(System.currentTimeMillis());
                    }
                }
            }
        }

        if (notes != null) {
            notes.setTextContent(textContentSb.toString());
            notes.setWebHtmlContent(contentSb.toString());
            try {
                // If note book 1 can be loaded it replaces the note books chosen by
                // attachNoteBooks; if the lookup throws, the earlier choice stays.
                notes.setNoteBooks(Arrays.asList(new NoteBook[]{new NoteBookDao().getById(1)}));
            } catch (Exception ignored) {
            }
            new NotesDao().insert(notes);
        }

        if (diary != null) {
            diary.setListContent(diaryContents);
            diary.setWebHtmlContent(contentSb.toString());
            long diaryId = new DiaryDao().insert(diary);
            // The diary event is posted only when the insert returns a positive id.
            if (diaryId > 0) {
                EventBus.getDefault().post(new AppEvent(1));
            }
        }

        if (CollectionUtils.isNotEmpty(list)) {
            new ArrayList<>();

            for (int i = 0; i < list.size(); i++) {
                MaterialBean bean = list.get(i);
                MaterialDao.insert(bean);
            }
        }
        if (favorite != null) {
            // The store's id is copied back onto the favorite only when positive.
            int id = FavoriteStoreFactory.create().insert(favorite);
            if (id > 0) {
                favorite.setId(id);
            }
        }
        EventBus.getDefault().post(new AppEvent(2));
        WidgetUpdater.updateAllWidgets(App.getInstance());
    }

    /**
     * Maps item type to the note book group looked up as default: type 2 gives 2, types 3 and 4
     * give 4, and any other type gives 0. The default book is added only when the note does not
     * already hold a book with the same id, so repeated calls create no duplicate entries.
     */
    private static void attachNoteBooks(Notes notes, int type) {
        ArrayList<NoteBook> noteBooks = new ArrayList<>();
        int groupType = 4;
        if (type == 2) {
            groupType = 2;
        } else if (type != 3 && type != 4) {
            groupType = 0;
        }

        NoteBook fs = new NoteBookDao().getDefaultByType(groupType);
        if (fs != null) {
            noteBooks.add(fs);
        }
        if (CollectionUtils.isNotEmpty(notes.getNoteBooks())) {
            List<NoteBook> tempNoteBooks = new ArrayList<>();
            for (NoteBook c : noteBooks) {
                boolean exist = false;
                for (NoteBook d : notes.getNoteBooks()) {
                    if (d.getId() == c.getId()) {
                        exist = true;
                        break;
                    }
                }
                if (!exist) {
                    tempNoteBooks.add(c);
                }
            }
            notes.getNoteBooks().addAll(tempNoteBooks);
        } else {
            notes.setNoteBooks(noteBooks);
        }
    }

    /**
     * For each non-empty group, removes its files by item type, then deletes its rows by the group
     * and type of its first item. Any exception stops the loop and reaches onDeleteError, leaving
     * earlier groups already removed.
     */
    private static Boolean deleteSelectedData(List<ArrayList<PictureItem>> items) throws Exception {
        for (ArrayList<PictureItem> groupItems : items) {
            if (CollectionUtils.isNotEmpty(groupItems)) {
                for (PictureItem item : groupItems) {
                    if (item.isPhoto()) {
                        FileUtils.deleteFile(new File(ResourceUtils.getResourceDir(), item.getFileName()));
                    }
                    if (item.isVideo()) {
                        FileUtils.deleteFile(new File(ResourceUtils.getResourceDir(), item.getFileName()));
                        FileUtils.deleteFile(new File(ResourceUtils.getResourceDir(), item.getVideoPreview()));
                    }
                    if (item.isDocument()) {
                        FileUtils.deleteFile(new File(ResourceUtils.getResourceDir(), item.getFileName()));
                    }
                }
                PictureItem pictureItem = groupItems.get(0);
                SQLite.delete().from(PictureItem.class).where(PictureItemTable.GROUP.eq(pictureItem.getGroup()))
                        .and(PictureItemTable.TYPE.eq(pictureItem.getType())).execute();
            }
        }
        return true;
    }

    private void showDeletingTip() {
        tipDialog.showMessage("正在删除...", 1);
    }

    /**
     * Reloads the list rather than editing the adapter, so the view is rebuilt from storage.
     */
    private void onDeleteSuccess(Boolean res) {
        tipDialog.showMessageFor("", 2, 1000L);
        mLlBottom.setVisibility(View.GONE);
        refreshList();
        WidgetUpdater.updateAllWidgets(getApplicationContext());
        EventBus.getDefault().post(new NoteBookEvent(1));
    }

    private void onDeleteError(Throwable t) {
        tipDialog.showMessageFor("删除失败!", 3, 1500L);
        // Redraws the list so it reflects the adapter's current data after a partial failure.
        adapter.notifyDataSetChanged();
    }

    /**
     * Errors are only printed, so a failed load leaves the previous grid in place.
     */
    public void refreshList() {
        RxUtils.fromCallable(() -> loadGroupedItems())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(items -> adapter.setNewData(items), e -> e.printStackTrace());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_text_story);
        // Binding must come before initViews, which uses the bound views.
        ButterKnife.bind(this);
        // Registration is paired with unregister in onDestroy so the bus does not keep a destroyed
        // activity.
        EventBus.getDefault().register(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public static void start(Context activity) {
        Intent starter = new Intent(activity, ImageTextStoryActivity.class);
        activity.startActivity(starter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDrawerEvent(TagHolder eventBusTag) {
        // Only bus code 8 reloads the list; all other codes are ignored.
        if (eventBusTag.code == 8) {
            refreshList();
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        ArrayList<PictureItem> item = (ArrayList<PictureItem>) this.adapter.getItem(position);
        final int MAX_SELECTED_COUNT = 9;
        if (this.adapter.getSelectedCount() >= MAX_SELECTED_COUNT) {
            if (!this.adapter.isSelected(position)) {
                ToastUtils.showWithGravity(getApplicationContext(), String.format("一次最多只能选%s个图文待办进行保存", MAX_SELECTED_COUNT), Toast.LENGTH_SHORT, Gravity.CENTER);
                return;
            }
        }
        if (CollectionUtils.isNotEmpty(item)) {
            PictureItem pictureItem = item.get(0);
            // In diary mode with save-note checked, a document group cannot be selected; the list
            // is redrawn and the selection is left unchanged.
            if (mCbSaveNote.isChecked() && mTvSaveStatus.isSelected() && pictureItem.isDocument()) {
                this.adapter.notifyDataSetChanged();
                tipDialog.setType(4);
                tipDialog.setMessage("文档暂时不可以保存到日记!");
                tipDialog.showFor(1500L);
                return;
            }
            // Both the first item's own flag and the adapter's position set are flipped, and the
            // two are kept in step only here.
            pictureItem.selected = !pictureItem.selected;
            this.adapter.toggleSelected(position);
            // The bottom bar is visible exactly while at least one group is selected; with none
            // selected the option list is hidden too.
            if (CollectionUtils.isNotEmpty(this.adapter.getSelectedItems())) {
                mLlBottom.setVisibility(View.VISIBLE);
            } else {
                mRvChooseQuareTix.setVisibility(View.GONE);
                mLlBottom.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        ArrayList<PictureItem> item = (ArrayList<PictureItem>) this.adapter.getItem(position);
        if (CollectionUtils.isNotEmpty(item)) {
            PictureItem pictureItem = item.get(0);
            ImageTextDetailActivity.start(this, pictureItem.getGroup(), pictureItem.getType());
        }
    }

    @OnClick({R.id.iv_home, R.id.tv_save_status, R.id.iv_merge, R.id.iv_delete, R.id.tv_clear, R.id.tv_story_save})
    public void onViewClicked(View view) {
        // Taps that come too quickly after the previous one are dropped, which keeps a double tap
        // from starting two saves or deletes.
        if (ClickUtils.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_home:
                finish();
                break;
            case R.id.tv_save_status:
                // Flips diary mode and redraws the label; selections already made are not
                // rechecked for documents here.
                view.setSelected(!view.isSelected());
                updateSaveStatus();
                break;
            case R.id.iv_merge:
                view.setSelected(!view.isSelected());
                break;
            case R.id.iv_delete: {
                List<ArrayList<PictureItem>> items = adapter.getSelectedItems();
                if (items.size() > 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("提示!")
                            .setMessage("确定要删除选中的数据项吗?")
                            .setPositiveButton("确定", (dialog, which) -> onDeleteConfirmed(items, dialog, which))
                            .setNegativeButton("取消", null);
                    builder.create().show();
                } else {
                    tipDialog.setType(4);
                    tipDialog.setMessage("你还没有勾选要删除的图片故事!");
                    tipDialog.show();
                    tipDialog.dismissDelayed(1500L);
                }
            }
            break;
            case R.id.tv_clear: {
                android.app.AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("提示!");
                builder.setMessage("确定要清空图文待办中的所有数据项吗?");
                builder.setPositiveButton("确定", (dialog, which) -> onClearConfirmed(dialog, which));
                builder.setNegativeButton("取消", null);
                builder.create().show();
            }
            break;
            case R.id.tv_story_save: {
                // Saving requires a logged-in user; otherwise a login prompt is shown and nothing
                // else happens.
                if (!App.getInstance().isLoggedIn()) {
                    ShareHelper.showLoginPrompt(this);
                    return;
                }
                // Counts across all selected groups for the quota dialog; for example, one group
                // of two photos and one of a single video give 2 photos, 1 video and 0 documents.
                int photoCount = 0;
                int videoCount = 0;
                int docCount = 0;
                List<ArrayList<PictureItem>> list = adapter.getSelectedItems();
                for (ArrayList<PictureItem> items : list) {
                    for (PictureItem item : items) {
                        if (item.isPhoto()) {
                            photoCount++;
                        }
                        if (item.isVideo()) {
                            videoCount++;
                        }
                        if (item.isDocument()) {
                            docCount++;
                        }
                    }
                }
                // The save itself runs only through the callback passed to the quota dialog.
                QuotaDialogs.showSaveQuota(this, true,
                        photoCount, 0, videoCount, 0, docCount, 0, 0, 0, 0, 0,
                        () -> saveAfterConfirm());

            }
            break;
        }
    }

    /**
     * Runs the save flow once the quota dialog invokes the callback.
     */
    private void saveAfterConfirm() {
        saveSelectedItems();
    }
}
