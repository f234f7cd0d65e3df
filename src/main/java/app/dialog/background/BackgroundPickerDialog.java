/*
 * Shows a full-width dialog, anchored to the bottom of the screen, where the user picks a note
 * background. onCreate inflates the layout, sets up the window, wires the close button, adapter,
 * spacing and item clicks, starts observing listLiveData, and then requests the skins. The API
 * result, with one extra entry placed at its front, is written into listLiveData. listObserver
 * then hides the loading view and hands the list to the adapter. A click either opens the quota
 * prompt or records the selection and reports the id and font colour through onSelected. dismiss
 * detaches the observer.
 */
package app.dialog.background;

import android.annotation.SuppressLint;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import app.net.api.NoteSkinApi;
import callback.ResultCallback;
import app.binding.SettingNoteBackgroundDialogBinding;
import density.DensityUtils;
import app.ui.GridSpacingItemDecoration;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.AppUtilsKt;
import com.melvoza.obvabex.database.model.NoteBackground;
import com.melvoza.obvabex.dialog.PromptQuotaDialog;
import com.melvoza.obvabex.module.notes.adapter.SettingNoteBackgroundAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.List;

public final class BackgroundPickerDialog extends AppCompatDialog {

    /**
     * Shared instance whose show method builds and displays the dialog in one call.
     */
    public static final Companion Companion = new Companion(null);

    private final AppCompatActivity activity;

    /**
     * Background id to highlight; it is pushed into the adapter before the list is requested.
     */
    private final int selectedId;

    /**
     * The adapter is created by AdapterFactory on the first getAdapter call and reused afterwards.
     */
    private final Lazy<SettingNoteBackgroundAdapter> adapter = LazyKt.lazy(AdapterFactory.INSTANCE);

    /**
     * Column count handed to the spacing decoration.
     */
    private final int spanCount = 4;

    /**
     * Assigned in onCreate. Each read checks it and throws an uninitialized-property exception if
     * it is still null.
     */
    private SettingNoteBackgroundDialogBinding binding;

    /**
     * May be null; when present it receives the selected background id and the font colour.
     */
    private final Function2<Integer, String, Unit> onSelected;

    /**
     * Written only by the request callback in loadBackgrounds.
     */
    private final MutableLiveData<List<NoteBackground>> listLiveData = new MutableLiveData();

    /**
     * Read-only view of listLiveData, used to add and remove the observer.
     */
    private final LiveData<List<NoteBackground>> listData = (LiveData) listLiveData;

    /**
     * Kept in a field so that dismiss can remove the same instance that onCreate registered.
     */
    private final Observer<List<NoteBackground>> listObserver =
            data -> onListChanged(BackgroundPickerDialog.this, data);

    public BackgroundPickerDialog(AppCompatActivity activity, int selectedId, Function2<? super Integer, ? super String, Unit> onSelected) {
        super(activity);
        Intrinsics.checkNotNullParameter(activity, "activity");
        this.activity = activity;
        this.selectedId = selectedId;
        // Unchecked cast that narrows the wildcard parameter types to the stored field type.
        this.onSelected = (Function2<Integer, String, Unit>) onSelected;
    }

    /**
     * 列表项之间的间隔
     */
    private RecyclerView.ItemDecoration createItemDecoration() {
        // Spacing of 10dp and a fixed item height of 120dp, both passed through
        // DensityUtils.dpToPx before being used by the decoration.
        int spaceInDp = 10;
        int vertical = DensityUtils.dpToPx(spaceInDp);
        int itemHeight = DensityUtils.dpToPx(120);
        return new ItemSpacingDecoration(itemHeight, vertical, spanCount);
    }

    private SettingNoteBackgroundAdapter getAdapter() {
        return adapter.getValue();
    }

    private final void configureWindow() {
        Window dialogWindow = getWindow();
        // Without a window there is nothing to configure.
        if (dialogWindow == null) return;
        Window window = dialogWindow;

        WindowManager.LayoutParams attributes = window.getAttributes();

        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, with the height sized to the
        // content.
        attributes.width = -1;
        attributes.height = -2;
        attributes.gravity = Gravity.BOTTOM;
        // Dims the screen behind the dialog by 24 percent.
        attributes.dimAmount = 0.24F;

        window.setAttributes(attributes);
        // A ColorDrawable with no colour is transparent. Together with the zero decor padding,
        // this lets the layout reach the screen edges.
        window.setBackgroundDrawable(new ColorDrawable());
        window.getDecorView().setPadding(0, 0, 0, 0);
    }

    /**
     * 获取背景列表
     */
    private void loadBackgrounds() {
        // Set before the request so the highlight is already in place when the data arrives.
        getAdapter().setSelectedBackgroundId(selectedId);

        NoteSkinApi.getNoteSkins(new ResultCallback<List<NoteBackground>>() {

            @Override
            public void onResult(List<NoteBackground> result) {
                MutableLiveData<List<NoteBackground>> liveData = listLiveData;
                List<NoteBackground> newList = new ArrayList();
                // Placeholder entry that always comes first, so the list has one item even when
                // the result is null.
                NoteBackground backNone = new NoteBackground(0, null, null, false, false, null, 62, null);
                newList.add(backNone);
                if (result != null) {
                    newList.addAll(result);
                }
                // setValue must run on the main thread. It notifies listObserver right away, which
                // fills the adapter.
                liveData.setValue(newList);
            }
        });
    }

    private static final void onListChanged(BackgroundPickerDialog this$0, List list) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");

        SettingNoteBackgroundDialogBinding currentBinding = this$0.binding;
        if (currentBinding == null) Intrinsics.throwUninitializedPropertyAccessException("binding");

        AppCompatImageView loadView = currentBinding.loadView;
        // 8 is View.GONE; the loading view is hidden once a list arrives.
        loadView.setVisibility(8);

        // Replaces the adapter's whole data set with the new list.
        this$0.getAdapter().setNewData(list);
    }

    private static final void onItemClicked(BackgroundPickerDialog this$0, BaseQuickAdapter adapter, View view, int position) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");

        NoteBackground backgroundSkin = this$0.getAdapter().getItem(position);
        if (backgroundSkin == null) return;

        // Items that are not free are blocked only while the quota is exhausted; free items can
        // always be chosen.
        if (App.getInstance().getQuota().isQuotaExhausted() && (!backgroundSkin.getFree())) {
            PromptQuotaDialog.create(this$0.activity, false, App.getInstance().getQuota().isRecommendEnabled()).show();
            // Returns before changing the selection, so the previous highlight stays.
            return;
        }

        // The adapter is updated first, because the callback below reads the id back from it.
        this$0.getAdapter().setSelectedBackgroundId(backgroundSkin.getId());
        Function2<Integer, String, Unit> function2 = this$0.onSelected;
        if (function2 != null) {
            Function2<Integer, String, Unit> call = function2;
            Integer selectedBackgroundId = this$0.getAdapter().getSelectedBackgroundId();
            String fontColor = backgroundSkin.getFontColor();
            // Falls back to black when the skin has no font colour.
            if (fontColor == null) fontColor = "#000000";
            call.invoke(selectedBackgroundId, fontColor);
        }

        // A full refresh redraws both the row that lost the highlight and the row that gained it.
        this$0.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // observeForever is not tied to a lifecycle. Without this removal, the observer would stay
        // attached to the LiveData and keep the dialog referenced after it closes.
        listData.removeObserver(listObserver);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = SettingNoteBackgroundDialogBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Runs after setContentView, so the attributes apply to the window that now holds the
        // layout.
        configureWindow();

        SettingNoteBackgroundDialogBinding closeBinding = binding;
        if (closeBinding == null) Intrinsics.throwUninitializedPropertyAccessException("binding");

        AppCompatImageView closeButton = closeBinding.ivBtnClose;
        Intrinsics.checkNotNullExpressionValue(closeButton, "binding.ivBtnClose");
        // Kotlin Function1 wrapper expected by setOnSingleClickListener; invoking it closes the
        // dialog.
        final class CloseListener extends Lambda implements Function1<View,Unit> {
            @Override
            public Unit invoke(View view) {
                onClick(view);
                return Unit.INSTANCE;
            }

            public final void onClick(View it) {
                Intrinsics.checkNotNullParameter(it, "it");
                BackgroundPickerDialog.this.dismiss();
            }

            CloseListener() {
                super(1);
            }

        }
        AppUtilsKt.setOnSingleClickListener(closeButton, new CloseListener());

        SettingNoteBackgroundDialogBinding adapterBinding = binding;
        if (adapterBinding == null) Intrinsics.throwUninitializedPropertyAccessException("binding");
        adapterBinding.backgroundRecycler.setAdapter(getAdapter());

        SettingNoteBackgroundDialogBinding decorationBinding = binding;
        if (decorationBinding == null) Intrinsics.throwUninitializedPropertyAccessException("binding");
        decorationBinding.backgroundRecycler.addItemDecoration(createItemDecoration());

        getAdapter().setOnItemClickListener((quickAdapter, view, position) ->
                onItemClicked(BackgroundPickerDialog.this, quickAdapter, view, position));

        // Registered without a lifecycle owner; this is why dismiss removes it explicitly.
        listData.observeForever(listObserver);
        // Starts the request only after the adapter, listener and observer are all in place.
        loadBackgrounds();
    }

    /**
     * Stateless factory shared by every dialog; each invoke creates a new adapter.
     */
    static final class AdapterFactory extends Lambda implements Function0<SettingNoteBackgroundAdapter> {
        public static final AdapterFactory INSTANCE = new AdapterFactory();

        @Override
        public final SettingNoteBackgroundAdapter invoke() {
            return new SettingNoteBackgroundAdapter();
        }

        AdapterFactory() {
            super(0);
        }
    }

    /**
     * Keeps the parent's grid spacing and also forces every item view to the fixed itemHeight.
     */
    public static final class ItemSpacingDecoration extends GridSpacingItemDecoration {
        final private int itemHeight;

        ItemSpacingDecoration(int itemHeight, int spacing, int spanCount) {
            super(spanCount, spacing, true);
            this.itemHeight = itemHeight;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            Intrinsics.checkNotNullParameter(outRect, "outRect");
            Intrinsics.checkNotNullParameter(view, "view");
            Intrinsics.checkNotNullParameter(parent, "parent");
            Intrinsics.checkNotNullParameter(state, "state");
            super.getItemOffsets(outRect, view, parent, state);

            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Changes the view's own layout params in place each time offsets are measured.
            layoutParams.height = itemHeight;
        }
    }

    public final static class Companion {

        private Companion() {
        }

        /**
         * Overload that takes a marker; the static Companion field uses it with null.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final void show(AppCompatActivity activity, int selectedId, Function2<? super Integer, ? super String, Unit> onSelected) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            // Each call builds a new dialog with its own adapter and observer.
            new BackgroundPickerDialog(activity, selectedId, onSelected).show();
        }
    }

}
