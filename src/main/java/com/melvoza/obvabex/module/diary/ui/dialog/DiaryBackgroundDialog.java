/*
 * A bottom-anchored dialog for choosing a diary background, with an opacity slider. The first tab
 * is a locally built custom category (album entry, clear entry, then locally saved skins), and the
 * server categories follow it. onCreate inflates the binding, wires the grid adapter and tab
 * listener, starts observing the categories LiveData and then calls loadCategories, whose result
 * drives onCategoriesChanged to build the tabs. Choices go out through three optional callbacks: a
 * saved skin, a background id with its text color, or an opacity value. An image picked in the
 * album comes back as an EventBus PagedList event; it is then copied, uploaded, registered with
 * the server, stored locally and shown in a rebuilt custom tab.
 */
package com.melvoza.obvabex.module.diary.ui.dialog;

import android.annotation.SuppressLint;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.net.api.DiarySkinsApi;
import app.net.api.UpyunApi;
import callback.ResultCallback;
import kotlin.collections.CollectionsKt;
import app.database.dao.DiarySkinDao;
import app.binding.SettingDiaryBackgroundDialogBinding;
import app.paging.PagedList;
import files.FileDirs;
import files.FileType;
import com.melvoza.obvabex.utils.resource.FileUtils;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import model.AlbumItem;
import app.prefs.PrefsHelper;
import app.ui2.SpanUtils;
import uploader.UpyunUploader;
import upyun.UpYunUtils;
import density.DensityUtils;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.AppEvent;
import com.melvoza.obvabex.AppUtilsKt;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.DiaryBackground;
import com.melvoza.obvabex.database.model.DiaryBackgroundCategory;
import com.melvoza.obvabex.database.model.Diary_Skins;
import com.melvoza.obvabex.dialog.PromptQuotaDialog;
import com.melvoza.obvabex.dialog.TipDialog;
import com.melvoza.obvabex.module.diary.ui.adapter.SettingDiaryBackgroundAdapter;
import com.melvoza.obvabex.module.multiple_image.AlbumMultiChooseActivity;
import com.melvoza.obvabex.net.protocal.UpyunInfo;
import com.melvoza.obvabex.services.DataOperateIntentService;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class DiaryBackgroundDialog extends AppCompatDialog {
    // Skin id of the entry that opens the album picker
    private static final int CUSTOM_BACKGROUND_ID = -1;
    /**
     * Text color sent together with id 100 whenever the selection falls back to no background,
     * both on clearing and on deleting the active custom skin.
     */
    private static final String DEFAULT_TEXT_COLOR = "#000000";
    /**
     * Title of the locally built first tab, which always sits at index 0 ahead of the server
     * categories.
     */
    private static final String CUSTOM_CATEGORY_NAME = "自定义";
    // Skin id of the entry that clears the custom background
    private static final int NONE_BACKGROUND_ID = -2;

    /**
     * Shared launcher used to construct and show the dialog in one call.
     */
    public static final Launcher Companion = new Launcher(null);

    private final AppCompatActivity activity;
    /**
     * Initial selected position handed to the adapter in loadCategories; later clicks change the
     * adapter's value, not this field.
     */
    private final int selectedIndex;
    /**
     * Skin marked as selected when the list first appears; it may be null.
     */
    private final Diary_Skins currentSkins;
    /**
     * Reporting callbacks: onSkinSelected gets a saved custom skin, onColorChanged gets a
     * background id with its text color, and onAlphaChanged gets an opacity between 0 and 1. Any
     * of them may be null, and every call site checks before invoking.
     */
    private final Function1<Diary_Skins, Unit> onSkinSelected;
    private final Function2<Integer, String, Unit> onColorChanged;
    private final Function1<Float, Unit> onAlphaChanged;
    /**
     * Lazy holders, so the adapter and the tip dialog are created on first access through
     * getAdapter and getTipDialog and then reused.
     */
    private final Lazy adapter$delegate;
    private final Lazy tipDialog$delegate;
    /**
     * Set in onCreate; every read goes through an uninitialized-property check that throws if
     * onCreate has not run yet.
     */
    private SettingDiaryBackgroundDialogBinding binding;
    private final int columnCount;
    /**
     * Holds the tab categories, custom first. loadCategories writes it; the observer, the tab
     * listener and the album callback read it back, and the album callback also replaces the first
     * category's items in place.
     */
    private final MutableLiveData<List<DiaryBackgroundCategory>> _categories;
    private final LiveData<List<DiaryBackgroundCategory>> categories;
    /**
     * Kept in a field so dismiss can remove the exact instance that was registered with
     * observeForever.
     */
    private final Observer<List<DiaryBackgroundCategory>> categoriesObserver;

    public DiaryBackgroundDialog(AppCompatActivity activity, int selectedIndex, Diary_Skins currentSkins, Function1<? super Diary_Skins, Unit> onSkinSelected, Function2<? super Integer, ? super String, Unit> onColorChanged, Function1<? super Float, Unit> onAlphaChanged) {
        super(activity);
        // Only activity is checked; the skin and the three callbacks may be null.
        Intrinsics.checkNotNullParameter(activity, "activity");
        this.activity = activity;
        this.selectedIndex = selectedIndex;
        this.currentSkins = currentSkins;
        this.onSkinSelected = (Function1<Diary_Skins, Unit>) onSkinSelected;
        this.onColorChanged = (Function2<Integer, String, Unit>) onColorChanged;
        this.onAlphaChanged = (Function1<Float, Unit>) onAlphaChanged;
        this.columnCount = 4;
        this.adapter$delegate = LazyKt.lazy((Function0<? extends SettingDiaryBackgroundAdapter>) (AdapterInitializer.INSTANCE));
        // The tip dialog cannot be cancelled by the back key or by an outside touch, so upload
        // progress text stays until code replaces or dismisses it.
        this.tipDialog$delegate = LazyKt.lazy((Function0<? extends TipDialog>) (new Function0<TipDialog>() {
            @Override
            public final TipDialog invoke() {
                TipDialog tipDialog = TipDialog.create(DiaryBackgroundDialog.this.activity);
                tipDialog.setCancelable(false);
                tipDialog.setCanceledOnTouchOutside(false);
                return tipDialog;
            }
        }));
        this._categories = new MutableLiveData<>();
        this.categories = this._categories;
        this.categoriesObserver = list -> onCategoriesChanged(this, list);
    }

    /**
     * Spacing is 10dp between the columnCount (4) columns, and every cell is forced to 120dp tall;
     * both values are converted to pixels here.
     */
    private final RecyclerView.ItemDecoration createItemDecoration() {
        int spacing = DensityUtils.dpToPx(10);
        int itemHeight = DensityUtils.dpToPx(120);
        return new ItemOffsetDecoration(itemHeight, spacing, this.columnCount);
    }

    private final SettingDiaryBackgroundAdapter getAdapter() {
        return (SettingDiaryBackgroundAdapter) this.adapter$delegate.getValue();
    }

    private final TipDialog getTipDialog() {
        return (TipDialog) this.tipDialog$delegate.getValue();
    }

    /**
     * Turns the dialog into a bottom sheet: width -1 (MATCH_PARENT), height -2 (WRAP_CONTENT),
     * gravity 80 (Gravity.BOTTOM) and a light dim behind it. If there is no window, nothing is
     * configured.
     */
    private final void configureWindow() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = -1;
        layoutParams.height = -2;
        layoutParams.gravity = 80;
        layoutParams.dimAmount = 0.24f;
        window.setAttributes(layoutParams);
        // A default ColorDrawable is transparent and the decor padding is zeroed, so the layout
        // reaches both screen edges.
        window.setBackgroundDrawable(new ColorDrawable());
        window.getDecorView().setPadding(0, 0, 0, 0);
    }

    private final void initAlphaControls() {
        // The stored opacity is kept per user id and defaults to 0.25. It is rounded to two places
        // and scaled to a percentage, so 0.25 gives progress 25 and the label 25%.
        int alpha = BigDecimal.valueOf((double) PrefsHelper.getFloat("diary_skin_alpha" + App.getInstance().getUserId(), 0.25f)).setScale(2, RoundingMode.HALF_UP).multiply(new BigDecimal(100)).intValue();
        SettingDiaryBackgroundDialogBinding settingDiaryBackgroundDialogBinding = this.binding;
        SettingDiaryBackgroundDialogBinding settingDiaryBackgroundDialogBinding2 = null;
        if (settingDiaryBackgroundDialogBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            settingDiaryBackgroundDialogBinding = null;
        }
        // Progress is set before the listener is attached, so restoring the saved value does not
        // echo back through onAlphaChanged.
        settingDiaryBackgroundDialogBinding.alphaSeekBar.setProgress(alpha);
        SettingDiaryBackgroundDialogBinding settingDiaryBackgroundDialogBinding3 = this.binding;
        if (settingDiaryBackgroundDialogBinding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            settingDiaryBackgroundDialogBinding3 = null;
        }
        TextView textView = settingDiaryBackgroundDialogBinding3.alphaValueText;
        String format = String.format("%s%%", Arrays.copyOf(new Object[]{Integer.valueOf(alpha)}, 1));
        Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(format, *args)");
        textView.setText(format);
        SettingDiaryBackgroundDialogBinding settingDiaryBackgroundDialogBinding4 = this.binding;
        if (settingDiaryBackgroundDialogBinding4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            settingDiaryBackgroundDialogBinding4 = null;
        }
        settingDiaryBackgroundDialogBinding4.alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Each change, whether by drag or by code, updates the label and reports progress
            // divided by 100 rounded to two places: progress 37 becomes 0.37f. Nothing here stores
            // the value; only the callback receives it.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Intrinsics.checkNotNullParameter(seekBar, "seekBar");

                SettingDiaryBackgroundDialogBinding settingDiaryBackgroundDialogBinding = DiaryBackgroundDialog.this.binding;
                if (settingDiaryBackgroundDialogBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    settingDiaryBackgroundDialogBinding = null;
                }
                TextView textView = settingDiaryBackgroundDialogBinding.alphaValueText;
                String format = String.format("%s%%", Arrays.copyOf(new Object[]{Integer.valueOf(progress)}, 1));
                Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(format, *args)");
                textView.setText(format);
                float alpha = new BigDecimal(progress).multiply(BigDecimal.valueOf(0.01d))
                        .setScale(2, RoundingMode.HALF_UP).floatValue();
                Function1 onAlphaChanged = DiaryBackgroundDialog.this.onAlphaChanged;
                if (onAlphaChanged != null) {
                    onAlphaChanged.invoke(Float.valueOf(alpha));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Intrinsics.checkNotNullParameter(seekBar, "seekBar");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Intrinsics.checkNotNullParameter(seekBar, "seekBar");
            }
        });

        SettingDiaryBackgroundDialogBinding settingDiaryBackgroundDialogBinding5 = this.binding;
        if (settingDiaryBackgroundDialogBinding5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        } else {
            settingDiaryBackgroundDialogBinding2 = settingDiaryBackgroundDialogBinding5;
        }
        LinearLayout linearLayout = settingDiaryBackgroundDialogBinding2.backgroundAlphaLayout;
        // The opacity row is shown only for tab 0, the custom tab. No tab exists yet at this
        // point, so getSelectedTabPosition returns -1 and the row starts hidden until
        // onTabSelected runs.
        linearLayout.setVisibility(settingDiaryBackgroundDialogBinding2.tabLayout.getSelectedTabPosition() == 0 ? 0 : 8);
    }

    /**
     * Runs after the delete confirmation and ignores rows without a skin. The row is removed only
     * when the DAO reports at least one record marked deleted; otherwise the list, callbacks and
     * events are left untouched.
     */
    private final void deleteBackground(int position) {
        DiaryBackground diaryBackground = getAdapter().getItem(position);
        if (diaryBackground == null || !diaryBackground.hasSkin()) {
            return;
        }
        Diary_Skins diaryBackgroundSkin = diaryBackground.getSkin();
        Intrinsics.checkNotNull(diaryBackgroundSkin);
        int skinId = diaryBackgroundSkin.getId();
        Diary_Skins diaryBackgroundSkin2 = diaryBackground.getSkin();
        Intrinsics.checkNotNull(diaryBackgroundSkin2);
        int delCount = DiarySkinDao.markDeleted(skinId, diaryBackgroundSkin2.getServerId());
        if (delCount > 0) {
            getAdapter().remove(position);
            // If the removed skin was the active selection, the caller is told to fall back to id
            // 100 with black text.
            Diary_Skins selectedSkins = getAdapter().getSelectedSkins();
            boolean isCurrentSkin = selectedSkins != null && selectedSkins.getId() == skinId;
            if (isCurrentSkin) {
                Function2<Integer, String, Unit> onColorChanged = this.onColorChanged;
                if (onColorChanged != null) {
                    onColorChanged.invoke(100, DEFAULT_TEXT_COLOR);
                }
            }
            // Hands the deletion to the background service and broadcasts AppEvent(1) so other
            // subscribers can react.
            DataOperateIntentService.startDiarySkinsDelete(getContext(), diaryBackground.getSkin());
            EventBus.getDefault().post(new AppEvent(1));
        }
    }

    /**
     * The adapter's selection is set before the request, so rows show the initial choice as soon
     * as data arrives. The callback builds the full category list and publishes it through
     * LiveData, which drives onCategoriesChanged. LiveData.setValue must run on the main thread,
     * so this relies on the callback being delivered there.
     */
    private final void loadCategories() {
        getAdapter().setSelectedPosition(this.selectedIndex);
        getAdapter().setSelectedSkins(this.currentSkins);
        DiarySkinsApi.listDiarySkins((ResultCallback) new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                // Untyped entry point: it casts the payload and forwards to the typed overload
                // below.
                onSuccess((List<DiaryBackgroundCategory>) data);
            }

            public void onSuccess(List<DiaryBackgroundCategory> data) {
                // The custom category holds, in order, the album entry (id -1), the clear entry
                // (id -2) and then every locally saved skin. With two saved skins that gives four
                // rows.
                List categoryList = new ArrayList();
                List<DiaryBackground> customItems = new ArrayList<>();

                DiaryBackground albumBackground = new DiaryBackground();
                Diary_Skins albumSkins = new Diary_Skins();
                albumSkins.setId(CUSTOM_BACKGROUND_ID);
                albumBackground.setSkin(albumSkins);
                customItems.add(albumBackground);

                DiaryBackground noneBackground = new DiaryBackground();
                Diary_Skins noneSkins = new Diary_Skins();
                noneSkins.setId(NONE_BACKGROUND_ID);
                noneBackground.setSkin(noneSkins);
                customItems.add(noneBackground);

                Iterable<Diary_Skins> savedSkins = DiarySkinDao.findAll();
                Intrinsics.checkNotNullExpressionValue(savedSkins, "querySkins()");
                for (Diary_Skins skins : savedSkins) {
                    DiaryBackground background = new DiaryBackground();
                    background.setSkin(skins);
                    customItems.add(background);
                }

                // The custom category gets id -1 and goes first, so tab index 0 always maps to it.
                // When data is null it is the only category.
                categoryList.add(new DiaryBackgroundCategory(-1, CUSTOM_CATEGORY_NAME, customItems));

                if (data != null) {
                    // Every server category that has items gets an empty DiaryBackground inserted
                    // at index 0, which changes the server's own lists. Categories whose items are
                    // null are skipped.
                    for (DiaryBackgroundCategory category : data) {
                        List<DiaryBackground> items = category.getItems();
                        if (items == null) {
                            continue;
                        }
                        items.add(0, new DiaryBackground());
                    }
                }
                if (data != null) {
                    categoryList.addAll(data);
                }
                DiaryBackgroundDialog.this._categories.setValue(categoryList);
            }
        });
    }

    /**
     * Observer for the categories LiveData. It hides the loading view and appends one tab per
     * category in list order, so tab positions match list indexes. Tab 1, the first server
     * category, is selected and its items are shown; with a single category the custom tab is
     * chosen instead. For example, [custom, A, B] selects A. Tabs are only appended here, never
     * cleared.
     */
    private static void onCategoriesChanged(DiaryBackgroundDialog dialog, List categories) {
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        SettingDiaryBackgroundDialogBinding settingDiaryBackgroundDialogBinding = dialog.binding;
        if (settingDiaryBackgroundDialogBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            settingDiaryBackgroundDialogBinding = null;
        }
        settingDiaryBackgroundDialogBinding.loadView.setVisibility(8);
        if (categories != null) {
            int index = 0;
            for (Object item : categories) {
                int nextIndex = index + 1;
                // Guards against the index wrapping negative after Integer.MAX_VALUE elements.
                if (index < 0) {
                    CollectionsKt.throwIndexOverflow();
                }
                DiaryBackgroundCategory category = (DiaryBackgroundCategory) item;
                SettingDiaryBackgroundDialogBinding settingDiaryBackgroundDialogBinding2 = dialog.binding;
                if (settingDiaryBackgroundDialogBinding2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    settingDiaryBackgroundDialogBinding2 = null;
                }
                TabLayout.Tab tab = settingDiaryBackgroundDialogBinding2.tabLayout.newTab();
                Intrinsics.checkNotNullExpressionValue(tab, "binding.tabLayout.newTab()");
                tab.setText(category.getTitle());
                if (index == 1 || categories.size() == 1) { // without server categories the custom one is chosen
                    SettingDiaryBackgroundDialogBinding settingDiaryBackgroundDialogBinding3 = dialog.binding;
                    if (settingDiaryBackgroundDialogBinding3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        settingDiaryBackgroundDialogBinding3 = null;
                    }
                    // Adding the tab as selected also fires onTabSelected, which is already
                    // registered, so the opacity row and adapter data are updated there as well.
                    settingDiaryBackgroundDialogBinding3.tabLayout.addTab(tab, true);
                    dialog.getAdapter().setNewData(category.getItems());
                } else {
                    SettingDiaryBackgroundDialogBinding settingDiaryBackgroundDialogBinding4 = dialog.binding;
                    if (settingDiaryBackgroundDialogBinding4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        settingDiaryBackgroundDialogBinding4 = null;
                    }
                    settingDiaryBackgroundDialogBinding4.tabLayout.addTab(tab, false);
                }
                index = nextIndex;
            }
        }
    }

    /**
     * Handles a grid tap. Rows with a skin are custom entries, split by skin id: positive ids are
     * saved skins, -1 opens the album, and any other value clears the custom skin. Rows without a
     * skin are server backgrounds. Only the early returns for a missing row or a quota prompt skip
     * the redraw at the end.
     */
    private static void onItemClick(DiaryBackgroundDialog dialog, BaseQuickAdapter adapter, View view, int position) {
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        DiaryBackground diaryBackground = dialog.getAdapter().getItem(position);
        if (diaryBackground == null) {
            return;
        }
        if (diaryBackground.hasSkin()) {
            // Any custom row resets the adapter's selected position to 0, which moves the
            // highlight off the server backgrounds.
            dialog.getAdapter().setSelectedPosition(0);
            Diary_Skins diaryBackgroundSkin = diaryBackground.getSkin();
            Intrinsics.checkNotNull(diaryBackgroundSkin);
            if (diaryBackgroundSkin.getId() > 0) {
                dialog.getAdapter().setSelectedSkins(diaryBackground.getSkin());
                Function1<Diary_Skins, Unit> onSkinSelected = dialog.onSkinSelected;
                if (onSkinSelected != null) {
                    Diary_Skins selectedSkins = dialog.getAdapter().getSelectedSkins();
                    Intrinsics.checkNotNull(selectedSkins);
                    onSkinSelected.invoke(selectedSkins);
                }
            } else {
                Diary_Skins diaryBackgroundSkin2 = diaryBackground.getSkin();
                Intrinsics.checkNotNull(diaryBackgroundSkin2);
                if (diaryBackgroundSkin2.getId() == -1) {
                    // While the quota is exhausted, adding a background is refused with a quota
                    // prompt, and the album is not opened.
                    if (App.getInstance().getQuota().isQuotaExhausted()) {
                        PromptQuotaDialog.create(dialog.activity, false, App.getInstance().getQuota().isVipUser()).show();
                        return;
                    }
                    AlbumMultiChooseActivity.Builder builder = new AlbumMultiChooseActivity.Builder(dialog.activity).setSingleChoice(true).setShowImages(true).setAllowCamera(false).setShowVideos(false);
                    // Single image only, with no camera or video. The picked image is handled by
                    // onAlbumMultiChooseCallBack, which receives PagedList.
                    builder.launchForResult(12657);
                } else {
                    // Clear entry: drops the custom skin and reports id 100 with black text, the
                    // same fallback used after deleting the active skin.
                    dialog.getAdapter().setSelectedSkins(null);
                    Function2<Integer, String, Unit> onColorChanged = dialog.onColorChanged;
                    if (onColorChanged != null) {
                        onColorChanged.invoke(100, DEFAULT_TEXT_COLOR);
                    }
                }
            }
        } else {
            // Backgrounds that are not free are blocked only while the quota is exhausted; free
            // ones stay selectable.
            if (App.getInstance().getQuota().isQuotaExhausted() && !diaryBackground.isFree()) {
                PromptQuotaDialog.create(dialog.activity, false, App.getInstance().getQuota().isVipUser()).show();
                return;
            }
            // The selected position stores the background's id, not its list index. The callback
            // gets that id with its font color, or black when the server gave none: id 7 with a
            // null font color reports (7, "#000000").
            dialog.getAdapter().setSelectedPosition(diaryBackground.getId());
            dialog.getAdapter().setSelectedSkins(null);
            Function2<Integer, String, Unit> onColorChanged = dialog.onColorChanged;
            if (onColorChanged != null) {
                Integer first = diaryBackground.getId();
                String second = diaryBackground.getFontColor();
                if (second == null) {
                    second = DEFAULT_TEXT_COLOR;
                }
                onColorChanged.invoke(first, second);
            }
        }
        // Redraws every row so the old highlight clears and the new one shows.
        dialog.getAdapter().notifyDataSetChanged();
    }

    /**
     * Only taps on the delete icon act, and they ask for confirmation first, with the positive
     * label drawn in -65536 (0xFFFF0000, opaque red). The row position is captured now and used
     * when the user confirms.
     */
    private static void onItemChildClick(DiaryBackgroundDialog dialog, BaseQuickAdapter adapter, View view, int position) {
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        if (view.getId() == R.id.iv_custom_background_del) {
            new AlertDialog.Builder(dialog.getContext()).setTitle("提示")
                    .setMessage("确定要删除该背景吗？删除后无法恢复")
                    .setPositiveButton(SpanUtils.newBuilder("确定删除", dialog.getContext())
                            .setForegroundColor(-65536).create(), (dialogInterface, which) -> onDeleteConfirmed(dialog, position, dialogInterface, which))
                    .setNegativeButton("取消", null)
                    .create().show();
        }
    }

    /**
     * Confirmation handler; the dialog interface and button arguments are not used.
     */
    private static void onDeleteConfirmed(DiaryBackgroundDialog dialog, int position, DialogInterface dialogInterface, int which) {
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        dialog.deleteBackground(position);
    }

    /**
     * The upload chain fetches the upload account, hashes the local file, uploads it, and then
     * onUploadComplete registers the skin. Each failure shows a short tip message and stops the
     * chain, so onSaved runs only when every step succeeds.
     */
    private final void uploadSkin(Diary_Skins diarySkin, Function1<? super Diary_Skins, Unit> onSaved) {
        UpyunApi.getYunAccount(new ResultCallback<UpyunInfo>() {
            @Override
            public void onFailure(String msg) {
                getTipDialog().showMessageFor("获取上传信息失败", 3, 1200L);
            }

            @Override
            public void onSuccess(UpyunInfo data) {
                if (data == null) {
                    getTipDialog().showMessageFor("获取上传信息失败", 4, 1200L);
                    return;
                }
                // The local file is resolved from the skin's client name under the resource file
                // type.
                File localFile = new File(FileDirs.getFilePath(diarySkin.getClientName(),
                        FileType.TYPE_RESOURCE));
                String md5;
                // A hashing error, such as an unreadable file, aborts the chain before anything is
                // sent.
                try {
                    md5 = UpYunUtils.md5Hex(localFile);
                    Intrinsics.checkNotNullExpressionValue(md5, "{\n                    UpYunUtils.md5Hex(localFile)\n                }");
                } catch (Exception e) {
                    getTipDialog().showMessageFor("获取上传信息失败", 4, 1200L);
                    return;
                }
                // Upload form fields: the target bucket, the remote path from the skin's server
                // name, and the content's byte length and MD5.
                Map paramsMap = new HashMap();
                paramsMap.put("bucket", data.getBucket());
                paramsMap.put("save-key", diarySkin.getServerName());
                paramsMap.put("content-length", Long.valueOf(localFile.length()));
                paramsMap.put("content-md5", md5);

                getTipDialog().showMessage("上传中", 1);

                // The account password is passed as its MD5 hash. The outcome goes to
                // onUploadComplete as a success flag plus the response body.
                UpyunUploader.getInstance().upload(localFile, paramsMap, data.getOperator(), UpYunUtils.md5(data.getPassword())
                        , (uploadSuccess, body) -> onUploadComplete(DiaryBackgroundDialog.this, diarySkin, onSaved, uploadSuccess, body), null);
            }
        });
    }

    /**
     * Second half of the upload chain. After a successful upload the skin is registered with the
     * server, and the returned record is inserted locally before onSaved runs. onSaved receives
     * the skin built before the upload; the album callback reloads from the DAO, so it still sees
     * the new row.
     */
    private static void onUploadComplete(DiaryBackgroundDialog dialog, Diary_Skins diarySkin, Function1 onSaved, boolean uploadSuccess, String body) {
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        Intrinsics.checkNotNullParameter(diarySkin, "$diarySkin");
        Intrinsics.checkNotNullParameter(onSaved, "$success");
        if (uploadSuccess) {
            dialog.getTipDialog().showMessage("背景保存中", 1);
            DiarySkinsApi.addDiarySkins(diarySkin, new ResultCallback<Diary_Skins>() {
                @Override
                public void onFailure(String msg) {
                    dialog.getTipDialog().showMessageFor("背景保存失败", 4, 1200L);
                }

                @Override
                public void onSuccess(Diary_Skins data) {
                    if (data == null) {
                        dialog.getTipDialog().showMessageFor("背景保存失败", 4, 1200L);
                        return;
                    }
                    dialog.getTipDialog().dismiss();
                    // The id returned by the local insert replaces the id on the server's record.
                    data.setId(DiarySkinDao.insert(data));
                    onSaved.invoke(diarySkin);
                }
            });
            return;
        }
        dialog.getTipDialog().showMessageFor("上传失败", 4, 1200L);
    }

    /**
     * observeForever is not bound to a lifecycle, so the observer is removed here; otherwise the
     * LiveData would keep calling into this dialog after it closes.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        this.categories.removeObserver(this.categoriesObserver);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives the album picker's result on the main thread, but only while registered, which is
     * from onStart until detach or dismiss. Only the first item is used, matching the
     * single-choice launch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onAlbumMultiChooseCallBack(PagedList data) {
        Intrinsics.checkNotNullParameter(data, "data");
        try {
            File file = ((AlbumItem) data.getItems().get(0)).getFile();
            String absolutePath = file.getAbsolutePath();
            Intrinsics.checkNotNullExpressionValue(absolutePath, "file.absolutePath");
            // Copies the image into the resource directory under its own name before uploading. An
            // exception from the copy is printed, a failure message is shown and nothing is uploaded.
            FileUtils.copyFile(absolutePath, FileUtils.getResourceDir() + File.separator + file.getName());
            // The new skin is built from the file name and from a date path joined with that name.
            // Its callback runs only after both the upload and the server save succeed.
            uploadSkin(new Diary_Skins(file.getName(), Intrinsics.stringPlus(FileUtils.getImagesDatePath(), file.getName())), new Function1<Diary_Skins, Unit>() {
                // Rebuilds the custom category in the same order as loadCategories: album entry,
                // clear entry, then all saved skins, which now include the new one. The result
                // replaces the first category's items and is shown in the adapter, while server
                // categories are left untouched.
                public final void onSkinPicked(Diary_Skins it) {
                    Intrinsics.checkNotNullParameter(it, "it");
                    List<DiaryBackgroundCategory> value = DiaryBackgroundDialog.this.categories.getValue();
                    DiaryBackgroundCategory first = value == null ? null : value.get(0);

                    if (first != null) {
                        List<DiaryBackground> customItems = new ArrayList<>();

                        DiaryBackground albumBackground = new DiaryBackground();
                        Diary_Skins albumSkins = new Diary_Skins();
                        albumSkins.setId(CUSTOM_BACKGROUND_ID);
                        albumBackground.setSkin(albumSkins);
                        customItems.add(albumBackground);

                        DiaryBackground noneBackground = new DiaryBackground();
                        Diary_Skins noneSkins = new Diary_Skins();
                        noneSkins.setId(NONE_BACKGROUND_ID);
                        noneBackground.setSkin(noneSkins);
                        customItems.add(noneBackground);

                        Iterable<Diary_Skins> savedSkins = DiarySkinDao.findAll();
                        Intrinsics.checkNotNullExpressionValue(savedSkins, "querySkins()");
                        for (Diary_Skins skins : savedSkins) {
                            DiaryBackground background = new DiaryBackground();
                            background.setSkin(skins);
                            customItems.add(background);
                        }
                        first.setItems(customItems);
                    }
                    SettingDiaryBackgroundAdapter adapter = DiaryBackgroundDialog.this.getAdapter();
                    List<DiaryBackgroundCategory> value1 = DiaryBackgroundDialog.this.categories.getValue();
                    DiaryBackgroundCategory first1;
                    List<DiaryBackground> items;
                    if (value1 != null && (first1 = value1.get(0)) != null) {
                        items = first1.getItems();
                    } else {
                        items = null;
                    }
                    adapter.setNewData(items);
                }

                @Override
                public Unit invoke(Diary_Skins it) {
                    onSkinPicked(it);
                    return Unit.INSTANCE;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            getTipDialog().showMessageFor("上传失败", 4, 1200L);
        }
    }

    /**
     * Entry point for opening the dialog: show constructs a new dialog from the given arguments
     * and shows it, which in turn runs onCreate.
     */
    public static final class Launcher {
        private Launcher() {
        }

        /**
         * Marker constructor used only to build Companion; it delegates to the private one.
         */
        public Launcher(DefaultConstructorMarker constructorMarker) {
            this();
        }

        public final void show(AppCompatActivity activity, int selectedIndex, Diary_Skins currentSkins, Function1<? super Diary_Skins, Unit> onSkinSelected, Function2<? super Integer, ? super String, Unit> onColorChanged, Function1<? super Float, Unit> onAlphaChanged) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            new DiaryBackgroundDialog(activity, selectedIndex, currentSkins, onSkinSelected, onColorChanged, onAlphaChanged)
                    .show();
        }
    }

    /**
     * The order of set-up matters. The binding must exist before initAlphaControls and the
     * listeners use it. The tab listener is attached before observing, so tab selection made by
     * the observer updates the grid. loadCategories runs last.
     */
    @Override
    @SuppressLint("NotifyDataSetChanged")
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        SettingDiaryBackgroundDialogBinding inflate = SettingDiaryBackgroundDialogBinding.inflate(getLayoutInflater());
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(layoutInflater)");
        this.binding = inflate;
        setContentView(inflate.getRoot());
        configureWindow();
        initAlphaControls();

        SettingDiaryBackgroundDialogBinding settingDiaryBackgroundDialogBinding = this.binding;
        SettingDiaryBackgroundDialogBinding settingDiaryBackgroundDialogBinding2 = null;
        if (settingDiaryBackgroundDialogBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            settingDiaryBackgroundDialogBinding = null;
        }
        AppCompatImageView appCompatImageView = settingDiaryBackgroundDialogBinding.closeButton;
        Intrinsics.checkNotNullExpressionValue(appCompatImageView, "binding.ivBtnClose");
        // The close button dismisses the dialog, which also removes the observer and the EventBus
        // registration.
        AppUtilsKt.setOnSingleClickListener(appCompatImageView, new Function1<View, Unit>() {
            public final void onCloseClick(View it) {
                Intrinsics.checkNotNullParameter(it, "it");
                DiaryBackgroundDialog.this.dismiss();
            }

            @Override
            public Unit invoke(View it) {
                onCloseClick(it);
                return Unit.INSTANCE;
            }
        });
        SettingDiaryBackgroundDialogBinding settingDiaryBackgroundDialogBinding3 = this.binding;
        if (settingDiaryBackgroundDialogBinding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            settingDiaryBackgroundDialogBinding3 = null;
        }
        // One adapter instance serves every tab; switching tabs only swaps its data.
        settingDiaryBackgroundDialogBinding3.backgroundRecycler.setAdapter(getAdapter());
        SettingDiaryBackgroundDialogBinding settingDiaryBackgroundDialogBinding4 = this.binding;
        if (settingDiaryBackgroundDialogBinding4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            settingDiaryBackgroundDialogBinding4 = null;
        }
        settingDiaryBackgroundDialogBinding4.backgroundRecycler.addItemDecoration(createItemDecoration());
        getAdapter().setOnItemClickListener((adapter, view, position) -> onItemClick(this, adapter, view, position));
        getAdapter().setOnItemChildClickListener((adapter, view, position) -> onItemChildClick(this, adapter, view, position));

        SettingDiaryBackgroundDialogBinding settingDiaryBackgroundDialogBinding5 = this.binding;
        if (settingDiaryBackgroundDialogBinding5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        } else {
            settingDiaryBackgroundDialogBinding2 = settingDiaryBackgroundDialogBinding5;
        }
        settingDiaryBackgroundDialogBinding2.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            // Shows the opacity row for tab 0 only and loads the selected category's items.
            // Indexing the list by tab position works because tabs were added in list order. If
            // the categories are not loaded yet, the adapter gets null.
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                SettingDiaryBackgroundDialogBinding currentBinding = DiaryBackgroundDialog.this.binding;
                if (currentBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    currentBinding = null;
                }
                LinearLayout linearLayout = currentBinding.backgroundAlphaLayout;
                SettingDiaryBackgroundDialogBinding currentBinding2 = DiaryBackgroundDialog.this.binding;
                if (currentBinding2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    currentBinding2 = null;
                }
                linearLayout.setVisibility(currentBinding2.tabLayout.getSelectedTabPosition() == 0 ? 0 : 8);

                SettingDiaryBackgroundAdapter adapter = DiaryBackgroundDialog.this.getAdapter();
                List<DiaryBackground> items = null;
                List<DiaryBackgroundCategory> list = DiaryBackgroundDialog.this.categories.getValue();
                if (list != null) {
                    SettingDiaryBackgroundDialogBinding currentBinding3 = DiaryBackgroundDialog.this.binding;
                    if (currentBinding3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        currentBinding3 = null;
                    }
                    DiaryBackgroundCategory selectedCategory = list.get(currentBinding3.tabLayout.getSelectedTabPosition());
                    if (selectedCategory != null) {
                        items = selectedCategory.getItems();
                    }
                }
                adapter.setNewData(items);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // observeForever needs the matching removeObserver in dismiss.
        this.categories.observeForever(this.categoriesObserver);
        loadCategories();
    }

    /**
     * Registers for the album result. The check prevents a second registration, which EventBus
     * rejects with an exception.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Unregisters when the window goes away; the check is needed because dismiss may already have
     * unregistered.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
