/*
 * Runs the diary list screen: a RecyclerView of diaries headed by a horizontal book strip,
 * floating add buttons that hide on scroll, a bottom popup for multi-select, a toolbar whose items
 * depend on edit mode, lock and star filter, and an optional password overlay. User actions are
 * forwarded to DiaryListPresenter, which answers through the DiaryListView callbacks such as
 * showRefreshedDiaries, showDiaries, showBooks and clearSelection. EventBus events, subscribed
 * from onStart until onDestroy, trigger reloads and resets. onCreateView binds the views, and
 * onViewCreated then builds the presenter, adapter and header and requests the first page; most
 * handlers dereference those fields and assume that setup has run.
 */
package com.melvoza.obvabex.fragment;

import app.alarm.list.DiaryListPresenter;
import app.database.dao.DiaryDao;
import app.prefs.DiaryLockHelper;
import app.prefs.PrefsHelper;
import app.share.ShareHelper;
import app.display.DisplayUtils;
import app.ui2.ToastUtils;
import app.ui2.ViewFadeUtils;
import app.util.CollectionUtils;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.AppEvent;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.Diary;
import com.melvoza.obvabex.dialog.AppWidgetGuideDialog;
import com.melvoza.obvabex.module.diary.ui.AddShorthandTodayActivity;
import com.melvoza.obvabex.module.diary.ui.DiaryListAdapter;
import com.melvoza.obvabex.module.diary.ui.activity.DiaryEditActivity;
import com.melvoza.obvabex.module.diary.ui.fragment.DiaryPasswordLockVerificationFragment;
import com.melvoza.obvabex.module.diary.ui.version2.preview.DiaryRichPreActivity;
import com.melvoza.obvabex.module.welrarex.activity.WelraRexCreateOrModifyActivity;
import com.melvoza.obvabex.module.welrarex.activity.WelraRexListActivity;
import com.melvoza.obvabex.module.welrarex.model.WelraRex;
import com.melvoza.obvabex.module.notes.activity.ChooseMyTagsActivity;
import com.melvoza.obvabex.widget.CustomPopupWindow;
import com.melvoza.obvabex.widget.FontTextView;
import com.baidu.mobstat.StatService;
import com.chad.library.adapter.base.BaseQuickAdapter;

import adapter.WelraRexHeaderAdapter;

import contract.DiaryListView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

import event.DataChangeEvent;
import event.DiarySearchEvent;
import event.FontDownloadEvent;
import event.LoginSuccessEvent;
import event.SyncCountChangedEvent;

import scroll.HideOnScrollListener;

public class DiaryFragment extends CustomToolbarBaseFragment implements DiaryListView {

    /**
     * Callbacks from the lock fragment. Both paths hide the overlay at once, remove the child
     * fragment and null lockFragment so a later checkPasswordLock can attach a fresh one; only
     * onSuccess clears locked and sets the grace flag.
     */
    class PasswordVerificationListener implements DiaryPasswordLockVerificationFragment.VerificationListener {
        PasswordVerificationListener() {
        }

        @Override
        public void onSuccess() {
            DiaryFragment.this.locked = false;
            ViewFadeUtils.hideForDuration(DiaryFragment.this.mDiaryLockView, 0L);
            FragmentTransaction beginTransaction = DiaryFragment.this.getChildFragmentManager().beginTransaction();
            beginTransaction.remove(DiaryFragment.this.lockFragment);
            // commitNowAllowingStateLoss applies the removal synchronously, even after state was
            // saved, before the reference is dropped below.
            beginTransaction.commitNowAllowingStateLoss();
            DiaryFragment.this.lockFragment = null;
            // Static field on DiaryLockHelper, so this value outlives the fragment and is seen by
            // any later lock check.
            DiaryLockHelper.unlockGraceActive = true;
        }

        @Override
        public void onLogout() {
            ViewFadeUtils.hideForDuration(DiaryFragment.this.mDiaryLockView, 0L);
            FragmentTransaction beginTransaction = DiaryFragment.this.getChildFragmentManager().beginTransaction();
            beginTransaction.remove(DiaryFragment.this.lockFragment);
            beginTransaction.commitNowAllowingStateLoss();
            DiaryFragment.this.lockFragment = null;
        }
    }
    /**
     * The enabled state of this button doubles as the "buttons shown" flag that the scroll
     * listener tests.
     */
    @BindView(R.id.fab_diary_add)
    FloatingActionButton fabDiaryAdd;
    @BindView(R.id.fl_diary_password_lock_verification)
    FrameLayout mDiaryLockView;
    @BindView(R.id.rv_diary_recycle)
    RecyclerView mDiaryRecycleView;
    @BindView(R.id.tv_diary_search_text)
    FontTextView mDiarySearchText;
    @BindView(R.id.ll_diary_search_view)
    LinearLayout mDiarySearchView;
    @BindView(R.id.srl_diary_swipe_refresh_widget)
    SwipeRefreshLayout mDiarySwipeRefreshWidget;
    /**
     * Hidden and shown together with fabDiaryAdd, always through the same two methods.
     */
    @BindView(R.id.iv_shorthand_today)
    AppCompatImageView mIvShorthandToday;
    @BindView(R.id.tl_diary_toolbar)
    Toolbar mToolbar;
    private DiaryListAdapter diaryAdapter;
    /**
     * Holds the selected book; null means no book filter is active.
     */
    private WelraRexHeaderAdapter bookHeaderAdapter;
    // True while the password overlay is up: toolbar items are blocked.
    private boolean locked;
    /**
     * Header title that reflects the current filter: a book name, the shorthand title or the
     * default title.
     */
    private AppCompatTextView headerDiaryText;
    /**
     * Built on the first long press, so it stays null until edit mode has been entered once.
     */
    private CustomPopupWindow multiChoosePopup;

    /**
     * Its selected state is the shorthand-mode flag read by loadMoreDiaries, onItemClicked and
     * refreshDiaries.
     */
    private ImageView sujiImageView;
    private DiaryListPresenter presenter;
    /**
     * Non-null while the lock fragment is attached; checkPasswordLock uses it to avoid attaching a
     * second one.
     */
    private DiaryPasswordLockVerificationFragment lockFragment;
    Unbinder unbinder;

    /**
     * Builds the view that onViewCreated installs as header 0 of the diary adapter: the
     * widget-guide card, the book strip, the shorthand toggle and the manage and search buttons.
     */
    private View createHeaderView() {
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.item_main_diary_book_header_layout, null, false);
        CardView cardView = (CardView) inflate.findViewById(R.id.cv_diary_appwidget_ding);
        // Defaults to true, so the card is shown until onAppWidgetGuideClicked stores false;
        // otherwise its visibility is left as the layout sets it.
        if (PrefsHelper.getBooleanOr("diaryAppWidgetDing", true)) {
            cardView.setVisibility(View.VISIBLE);
            cardView.setOnClickListener(v -> {
                onAppWidgetGuideClicked(v);
            });
        }
        RecyclerView recyclerView = (RecyclerView) inflate.findViewById(R.id.rv_item_main_diary_book_header_list);
        this.headerDiaryText = (AppCompatTextView) inflate.findViewById(R.id.tv_item_main_diary_book_header_diary);
        this.bookHeaderAdapter = new WelraRexHeaderAdapter();
        this.bookHeaderAdapter.setSingleLine(true);
        this.bookHeaderAdapter.setHorizontal(true);
        recyclerView.setAdapter(this.bookHeaderAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Fixed-size book covers with equal spacing around each one
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            int margin = DisplayUtils.dpToPx(DiaryFragment.this.getContext(), 10.0f);
            int height = DisplayUtils.dpToPx(DiaryFragment.this.getContext(), 170.0f);
            int width = DisplayUtils.dpToPx(DiaryFragment.this.getContext(), 93.0f);

            @Override
            public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView2, RecyclerView.State state) {
                int childAdapterPosition = recyclerView2.getChildAdapterPosition(view);
                // Layout params are overwritten here because getItemOffsets runs before each child
                // is measured, so the fixed size applies to every item.
                view.getLayoutParams().height = this.height;
                view.getLayoutParams().width = this.width;
                if (recyclerView2.getAdapter().getItemViewType(childAdapterPosition) == 0) {
                    // Items of view type 0 keep the fixed 170 dp height but get 40 dp of bottom
                    // padding inside it.
                    view.setPadding(0, 0, 0, DisplayUtils.dpToPx(view.getContext(), 40.0f));
                }
                if (childAdapterPosition == 0) {
                    rect.left = this.margin;
                } else {
                    rect.left = this.margin;
                }
                int i = this.margin;
                rect.bottom = i;
                rect.top = i;
                if (childAdapterPosition == recyclerView2.getAdapter().getItemCount() - 1) {
                    rect.right = this.margin;
                }
            }
        });
        // A tap opens the book's diaries, while a long press selects the book as the list filter.
        this.bookHeaderAdapter.setOnItemClickListener((i, book) -> {
            onBookHeaderItemClick(i, book);
        });
        this.bookHeaderAdapter.setOnItemLongClickListener((i, book) -> {
            onBookHeaderSelected(i, book);
        });
        this.sujiImageView = (ImageView) inflate.findViewById(R.id.iv_suji);
        this.sujiImageView.setOnClickListener(v -> {
            onSujiClicked(v);
        });
        inflate.findViewById(R.id.tv_manage).setOnClickListener(v -> {
            onManageBookClicked(v);
        });
        inflate.findViewById(R.id.iv_item_main_diary_book_header_diary_search).setOnClickListener(v -> {
            onHeaderSearchClicked(v);
        });
        return inflate;
    }

    private RecyclerView.OnScrollListener createScrollListener() {
        // Uses the FAB's enabled state as the shown/hidden flag, so each animation starts only
        // once per change of scroll direction; in edit mode neither direction changes the buttons.
        return new HideOnScrollListener() {
            @Override
            public void onScrollUp() {
                if (DiaryFragment.this.diaryAdapter.isEditMode()) {
                    return;
                }
                if (DiaryFragment.this.fabDiaryAdd.isEnabled()) {
                    DiaryFragment.this.hideFloatingButtons();
                }
            }

            @Override
            public void onScrollDown() {
                if (!DiaryFragment.this.diaryAdapter.isEditMode() && !DiaryFragment.this.fabDiaryAdd.isEnabled()) {
                    DiaryFragment.this.showFloatingButtons();
                }
            }
        };
    }

    /**
     * Animates the parent containers, not the buttons, to zero scale and alpha; disabling the
     * buttons also records the hidden state.
     */
    private void hideFloatingButtons() {
        this.fabDiaryAdd.setEnabled(false);
        ((View) this.fabDiaryAdd.getParent()).animate().scaleX(0.0f).scaleY(0.0f).alpha(0.0f).setInterpolator(new DecelerateInterpolator(2.0f)).start();
        this.mIvShorthandToday.setEnabled(false);
        ((View) this.mIvShorthandToday.getParent()).animate().scaleX(0.0f).scaleY(0.0f).alpha(0.0f).setInterpolator(new DecelerateInterpolator(2.0f)).start();
    }

    private void onAppWidgetGuideClicked(View view) {
        // Persisting false hides the card for every later header build, not just this one.
        PrefsHelper.putBoolean("diaryAppWidgetDing", false);
        view.setVisibility(View.GONE);
        AppWidgetGuideDialog.showDiaryGuide(requireContext());
    }

    /**
     * A valid index with a non-null book runs a DAO query on the calling thread for that book's
     * diaries in the book's order, then opens the preview at the first one, or shows a toast when
     * the book is empty. Any other click goes to the login prompt, or, when logged in, to the
     * create screen with argument 0.
     */
    private void onBookHeaderItemClick(int i, WelraRex welraRex) {
        if (i >= 0 && welraRex != null) {
            List<Diary> diariesByBook = new DiaryDao().getDiariesByBook(welraRex.getId(), welraRex.getOrderBy());
            if (diariesByBook.size() > 0) {
                DiaryRichPreActivity.launch(getContext(), diariesByBook.get(0).getDiaryId(), welraRex.getId(), true);
                return;
            } else {
                ToastUtils.showWithGravity(getContext(), "还没有写日记哦\n快去写一篇吧", 0, 17);
                return;
            }
        }
        if (!App.getInstance().isLoggedIn()) {
            ShareHelper.showLoginPrompt(requireContext());
        } else {
            startActivity(WelraRexCreateOrModifyActivity.newIntent(getContext(), 0));
        }
    }

    /**
     * The book filter and shorthand mode exclude each other, so shorthand is deselected first. The
     * title is the selected book's name with newlines removed, or the default title when the
     * adapter holds no selection; the presenter gets the adapter's stored selection.
     */
    private void onBookHeaderSelected(int i, WelraRex welraRex) {
        if (this.sujiImageView.isSelected()) {
            this.sujiImageView.setSelected(false);
        }
        this.bookHeaderAdapter.setSelectedBook(welraRex);
        this.headerDiaryText.setText(this.bookHeaderAdapter.getSelectedBook() != null ? this.bookHeaderAdapter.getSelectedBook().getName().replace("\n", "") : "日记");
        this.presenter.filterByBook(this.bookHeaderAdapter.getSelectedBook());
        refreshToolbar();
    }

    /**
     * Toggles shorthand mode and always clears the book selection. Selecting calls showAllDiaries
     * with the shorthand title; deselecting calls resetFilters and restores the default title.
     */
    private void onSujiClicked(View view) {
        view.setSelected(!view.isSelected());
        this.bookHeaderAdapter.setSelectedBook(null);
        if (view.isSelected()) {
            this.headerDiaryText.setText("速记");
            this.presenter.showAllDiaries();
        } else {
            this.headerDiaryText.setText("日记");
            this.presenter.resetFilters();
        }
        refreshToolbar();
    }

    private void onManageBookClicked(View view) {
        startActivity(new Intent(getContext(), WelraRexListActivity.class));
    }

    private void onHeaderSearchClicked(View view) {
        Intent intent = new Intent(getContext(), ChooseMyTagsActivity.class);
        intent.putExtra("searchPage", 2);
        startActivity(intent);
    }

    /**
     * Static because it only posts a string on the default bus; onStringEvent in this class
     * listens on the same String channel.
     */
    private static void onNavigationClicked(View view) {
        EventBus.getDefault().post("event_main_open_left_menu");
    }

    /**
     * These three pass the adapter's selected positions to the presenter, which reports back
     * through callbacks such as clearSelection or closeMultiChoose.
     */
    private void onFavoriteSelectedClicked(View view) {
        this.presenter.markDiariesFavorite(this.diaryAdapter.getSelectedPositions());
    }

    private void onMoveToBookClicked(View view) {
        this.presenter.showMoveToBookDialog(this.diaryAdapter.getSelectedPositions());
    }

    private void onDeleteSelectedClicked(View view) {
        this.presenter.showDeleteConfirm(this.diaryAdapter.getSelectedPositions());
    }

    /**
     * In shorthand mode load-more pages forward with loadNextPage; otherwise it calls refreshPage.
     */
    private void loadMoreDiaries() {
        if (this.sujiImageView.isSelected()) {
            this.presenter.loadNextPage();
        } else {
            this.presenter.refreshPage();
        }
    }

    /**
     * Both add actions share the same gate: logged-out users get the login prompt instead of the
     * editor.
     */
    private void onAddDiaryClicked(View view) {
        if (!App.getInstance().isLoggedIn()) {
            ShareHelper.showLoginPrompt(requireContext());
        } else {
            DiaryEditActivity.launchWithIndex(requireContext(), 0, 0);
        }
    }

    private void onAddShorthandClicked(View view) {
        if (!App.getInstance().isLoggedIn()) {
            ShareHelper.showLoginPrompt(requireContext());
        } else {
            AddShorthandTodayActivity.start(requireActivity(), 0, 0);
        }
    }

    /**
     * In edit mode a tap only toggles selection. A shorthand item (isShorthand == 1) opens the
     * detail screen only while shorthand mode is on; for example, the same item tapped in normal
     * mode opens the preview, as does a null item.
     */
    private void onItemClicked(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        if (this.diaryAdapter.isEditMode()) {
            this.diaryAdapter.toggleSelection(i);
            return;
        }
        Diary item = this.diaryAdapter.getItem(i);
        if (item != null && item.getIsShorthand() == 1 && this.sujiImageView.isSelected()) {
            this.presenter.openDiaryDetail(i);
        } else {
            this.presenter.openDiaryPreview(i);
        }
    }

    /**
     * The first long press enters edit mode: it hides the buttons, selects the pressed item,
     * refreshes the toolbar so cancel appears, and shows the action popup. While already in edit
     * mode a long press does nothing more, and true is always returned to consume the event.
     */
    private boolean onItemLongClicked(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        if (!this.diaryAdapter.isEditMode()) {
            hideFloatingButtons();
            this.diaryAdapter.setEditMode(true);
            this.diaryAdapter.toggleSelection(i);
            refreshToolbar();
            CustomPopupWindow customPopupWindow = this.multiChoosePopup;
            // A new popup is built unless one is already showing, so the click listeners are
            // attached to a fresh popup each time.
            if (customPopupWindow == null || !customPopupWindow.isShowing()) {
                CustomPopupWindow.Builder builder = new CustomPopupWindow.Builder(getContext());
                builder.setLayoutId(R.layout.diary_list_multi_choose_bottom_view);
                builder.setWidth(-1);
                // The popup is full width with the height of the main bottom bar, and outside
                // touches do not dismiss it.
                builder.setHeight(getResources().getDimensionPixelSize(R.dimen.main_bottom_bar_size));
                builder.setOutsideTouchable(false);
                this.multiChoosePopup = builder.build().setClickListener(R.id.ll_diary_list_multi_choose_bottom_favorite, v -> {
                    onFavoriteSelectedClicked(v);
                }).setClickListener(R.id.ll_diary_list_multi_choose_bottom_diary_book, v -> {
                    onMoveToBookClicked(v);
                }).setClickListener(R.id.ll_diary_list_multi_choose_bottom_delete, v -> {
                    onDeleteSelectedClicked(v);
                });
                this.multiChoosePopup.showAsDropDown(getView());
            }
        }
        return true;
    }

    /**
     * Returns the screen to its unfiltered state: it resets presenter filters, leaves edit mode,
     * clears the shorthand and book selections, restores the default title and shows the buttons.
     * Swipe-refresh, several events and the leave-favorites menu item all go through here.
     */
    private void refreshDiaries() {
        this.presenter.resetFilters();
        if (this.diaryAdapter.isEditMode()) {
            this.diaryAdapter.setEditMode(false);
            this.diaryAdapter.clearSelection();
            // The dismiss call sits inside the edit-mode branch, because the popup is built when
            // edit mode is entered.
            this.multiChoosePopup.dismiss();
        }
        if (this.sujiImageView.isSelected()) {
            this.sujiImageView.setSelected(false);
        }
        this.bookHeaderAdapter.setSelectedBook(null);
        this.headerDiaryText.setText("日记");
        showFloatingButtons();
        refreshToolbar();
    }

    private void showSearchText(String str) {
        this.mDiarySearchText.setText(str);
    }

    private void showFloatingButtons() {
        this.fabDiaryAdd.setEnabled(true);
        ((View) this.fabDiaryAdd.getParent()).animate().scaleX(1.0f).scaleY(1.0f).alpha(1.0f).setInterpolator(new DecelerateInterpolator(2.0f)).start();
        this.mIvShorthandToday.setEnabled(true);
        ((View) this.mIvShorthandToday.getParent()).animate().scaleX(1.0f).scaleY(1.0f).alpha(1.0f).setInterpolator(new DecelerateInterpolator(2.0f)).start();
    }

    // Shows the password verification overlay when a diary password is set and an unlock is required
    private void checkPasswordLock() {
        // Three outcomes: no password hides the overlay and unlocks; a password with an unlock
        // required attaches the lock fragment; a password without an unlock required hides the
        // overlay.
        if (!DiaryLockHelper.hasDiaryPassword(getContext())) {
            ViewFadeUtils.hideForDuration(this.mDiaryLockView, 0L);
            this.locked = false;
            return;
        }
        if (DiaryLockHelper.shouldRequireUnlock(getContext())) {
            // The overlay is already up, so the existing fragment and locked state are kept rather
            // than stacked.
            if (this.lockFragment != null) {
                return;
            }
            this.lockFragment = DiaryPasswordLockVerificationFragment.newInstance().setListener(new PasswordVerificationListener());
            ViewFadeUtils.showForDuration(this.mDiaryLockView, 0L);
            FragmentTransaction beginTransaction = getChildFragmentManager().beginTransaction();
            // replace puts the lock fragment into the overlay container, whose id is the container
            // id.
            beginTransaction.replace(this.mDiaryLockView.getId(), this.lockFragment);
            beginTransaction.commitNowAllowingStateLoss();
            this.locked = true;
            return;
        }
        ViewFadeUtils.hideForDuration(this.mDiaryLockView, 0L);
        this.locked = false;
    }

    @Override
    public void resetDiaryList() {
        this.multiChoosePopup.dismiss();
        this.diaryAdapter.setEditMode(false);
        this.diaryAdapter.clearSelection();
        refreshToolbar();
        refreshDiaries();
    }

    @Override
    public List<Diary> getDiaryList() {
        // Returns the adapter's own data list, so the presenter sees the rows currently displayed.
        return this.diaryAdapter.getData();
    }

    @Override
    public void closeMultiChoose() {
        // Same as clearSelection, but it also brings the floating buttons back.
        this.multiChoosePopup.dismiss();
        this.diaryAdapter.setEditMode(false);
        this.diaryAdapter.clearSelection();
        showFloatingButtons();
        refreshToolbar();
    }

    @Override
    public void showDiaries(List<Diary> list) {
        if (CollectionUtils.isNotEmpty(list)) {
            this.diaryAdapter.addData(list);
            this.diaryAdapter.loadMoreComplete();
            return;
        }
        showLoadEnd();
    }

    @Override
    public void showLoadMoreError(Throwable th) {
        this.mDiarySwipeRefreshWidget.setRefreshing(false);
        this.diaryAdapter.loadMoreFail();
        Timber.e(th);
    }

    @Override
    public void showRefreshError(Throwable th) {
        // Only stops the spinner; the current list stays on screen and nothing is logged.
        this.mDiarySwipeRefreshWidget.setRefreshing(false);
    }

    @Override
    public void clearSelection() {
        // Leaves edit mode but does not show the floating buttons again.
        this.multiChoosePopup.dismiss();
        this.diaryAdapter.setEditMode(false);
        this.diaryAdapter.clearSelection();
        refreshToolbar();
    }

    @Override
    public void showRefreshedDiaries(List<Diary> list) {
        SwipeRefreshLayout swipeRefreshLayout = this.mDiarySwipeRefreshWidget;
        // ButterKnife's unbind nulls bound fields, so a result delivered after onDestroyView finds
        // null here; the adapter update below still runs.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        this.diaryAdapter.setNewData(list);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_diary, viewGroup, false);
        // The Unbinder is kept so onDestroyView can release the bindings.
        this.unbinder = ButterKnife.bind(this, inflate);
        return inflate;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registration lasts from onStart until here, so events keep arriving while the fragment
        // is stopped or hidden.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.unbinder.unbind();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWelraRexEvent(DataChangeEvent dataChangeEvent) {
        // Any DataChangeEvent reloads the book strip through the presenter, which answers via
        // showBooks.
        this.presenter.reloadBooks();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDiarySearchEvent(DiarySearchEvent diarySearchEvent) {
        // Null events or events without a search are ignored; otherwise the search bar shows the
        // keyword and the presenter filters by it.
        if (diarySearchEvent == null || diarySearchEvent.search == null) {
            return;
        }
        ViewFadeUtils.show(this.mDiarySearchView);
        String keyword = diarySearchEvent.search.getKeyword();
        showSearchText(keyword);
        this.presenter.searchKeyword(keyword);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadFontEvent(FontDownloadEvent fontDownloadEvent) {
        // Redraws every row only when the event status is 1 and its fontName equals the adapter's
        // keyword.
        if (fontDownloadEvent.status == 1 && TextUtils.equals(fontDownloadEvent.fontName, this.diaryAdapter.getKeyword())) {
            this.diaryAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBackgroundThread(Diary diary) {
        refreshDiaries();
    }

    @Override
    public void onHiddenChanged(boolean z) {
        // The lock, and the lock action's title, are rechecked every time the tab becomes visible
        // again.
        if (!z) {
            checkPasswordLock();
            refreshToolbar();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(LoginSuccessEvent loginSuccessEvent) {
        refreshDiaries();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page timing is paired with onPageStart in onResume under the same page name.
        StatService.onPageEnd(getActivity(), "日记列表");
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(getActivity(), "日记列表");
        // A hidden tab skips the lock check here; onHiddenChanged runs it when the tab is shown.
        if (!isHidden()) {
            checkPasswordLock();
            refreshToolbar();
        }
    }

    @OnClick({R.id.ib_diary_search_view_close})
    public void onSearchViewClicked() {
        this.presenter.resetFilters();
        this.presenter.reloadFirstPage();
        ViewFadeUtils.hide(this.mDiarySearchView);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs on every restart while registration survives until onDestroy, and EventBus
        // throws when the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStringEvent(String str) {
        // Scroll-to-top is applied only while this tab is visible; the refresh string resets the
        // list.
        if ("quick_scroll_to_top".equals(str)) {
            if (!isHidden()) {
                this.mDiaryRecycleView.smoothScrollToPosition(0);
            }
        } else if ("event_diary_fragment_refresh".equals(str)) {
            refreshDiaries();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSyncStatusEvent(SyncCountChangedEvent syncCountChangedEvent) {
        // Refreshes only once sync reports nothing left to upload or download, for example counts
        // of 0 and 0; null events are ignored.
        if (syncCountChangedEvent == null || syncCountChangedEvent.uploadCount > 0 || syncCountChangedEvent.downloadCount > 0) {
            return;
        }
        refreshDiaries();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The lock is checked before the list is built, so the overlay can cover the screen from
        // the first frame.
        checkPasswordLock();
        this.mDiaryRecycleView.addOnScrollListener(createScrollListener());
        this.mDiaryRecycleView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect rect, View view2, RecyclerView recyclerView, RecyclerView.State state) {
                super.getItemOffsets(rect, view2, recyclerView, state);
                int childAdapterPosition = recyclerView.getChildAdapterPosition(view2);
                state.getItemCount();
                // Diary cards get 15 dp on the top, left and right.
                int dpToPx = DisplayUtils.dpToPx(view2.getContext(), 15.0f);
                // Position 0 is the book header, which gets no spacing
                if (childAdapterPosition > 0) {
                    rect.top = dpToPx;
                    rect.left = dpToPx;
                    rect.right = dpToPx;
                }
            }
        });
        this.mDiarySwipeRefreshWidget.setOnRefreshListener(() -> {
            refreshDiaries();
        });
        this.presenter = new DiaryListPresenter(getContext(), getFragmentManager(), this);
        this.diaryAdapter = new DiaryListAdapter();
        // Stable ids let the RecyclerView keep item views matched to diaries across data changes.
        this.diaryAdapter.setHasStableIds(true);
        this.diaryAdapter.bindToRecyclerView(this.mDiaryRecycleView);
        // Keeps the book header visible together with the empty view when there are no diaries.
        this.diaryAdapter.setHeaderAndEmpty(true);
        this.diaryAdapter.openLoadAnimation(2);
        // The header goes in at index 0, which the decoration above leaves without spacing.
        this.diaryAdapter.setHeaderView(createHeaderView(), 0);
        this.diaryAdapter.setEmptyView(R.layout.diary_list_empty_view);
        this.diaryAdapter.setOnItemClickListener((baseQuickAdapter, view2, i) -> {
            onItemClicked(baseQuickAdapter, view2, i);
        });
        this.diaryAdapter.setOnItemLongClickListener((baseQuickAdapter, view2, i) -> {
            return onItemLongClicked(baseQuickAdapter, view2, i);
        });
        this.diaryAdapter.setOnLoadMoreListener(() -> {
            loadMoreDiaries();
        });
        this.fabDiaryAdd.setOnClickListener(v -> {
            onAddDiaryClicked(v);
        });
        // The first page is requested before the spinner is turned on at the end of this method;
        // showRefreshedDiaries turns it off.
        this.presenter.reloadFirstPage();
        this.mIvShorthandToday.setOnClickListener(v -> {
            onAddShorthandClicked(v);
        });
        this.mDiarySwipeRefreshWidget.setRefreshing(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onYjEvent(AppEvent event) {
        // Only AppEvent type 1 is handled: it reloads the first page; other types are ignored.
        if (1 == event.type) {
            this.presenter.reloadFirstPage();
        }
    }

    @Override
    public void showBooks(List<WelraRex> list) {
        this.bookHeaderAdapter.setBooks(list);
    }

    /**
     * Also called from showDiaries when a page comes back empty.
     */
    public void showLoadEnd() {
        this.mDiarySwipeRefreshWidget.setRefreshing(false);
        this.diaryAdapter.loadMoreEnd();
    }

    @Override
    public void initToolbar() {
        this.mToolbar.setTitle("日记");
        this.mToolbar.setNavigationIcon(R.drawable.home_menu_toggle_selector);
        setupToolbar(this.mToolbar, R.menu.menu_fragment_diary);
        this.mToolbar.setNavigationOnClickListener(view -> {
            onNavigationClicked(view);
        });
        DiaryListAdapter diaryListAdapter = this.diaryAdapter;
        if (diaryListAdapter != null && diaryListAdapter.isEditMode()) {
            getToolbarMenu().findItem(R.id.menu_diary_appwidget).setVisible(false);
            getToolbarMenu().findItem(R.id.menu_diary_password_lock).setVisible(false);
            getToolbarMenu().findItem(R.id.menu_diary_favorite).setVisible(false);
            getToolbarMenu().findItem(R.id.menu_diary_favorite_search).setVisible(false);
            getToolbarMenu().findItem(R.id.menu_diary_date_search).setVisible(false);
            getToolbarMenu().findItem(R.id.menu_diary_cancel).setVisible(true);
            return;
        }
        // The title is recomputed on every call, and onResume and onHiddenChanged both call
        // refreshToolbar, so a password changed elsewhere shows up when the tab returns.
        if (DiaryLockHelper.hasDiaryPassword(getContext())) {
            getToolbarMenu().findItem(R.id.menu_diary_password_lock).setTitle("已加锁");
        } else {
            getToolbarMenu().findItem(R.id.menu_diary_password_lock).setTitle("未加锁");
        }
        // While the star filter is on, favorite_search replaces favorite; onToolbarMenuItem maps
        // it to refreshDiaries, which clears the filter.
        if (this.presenter.isStarredOnly()) {
            getToolbarMenu().findItem(R.id.menu_diary_favorite).setVisible(false);
            getToolbarMenu().findItem(R.id.menu_diary_favorite_search).setVisible(true);
            return;
        }
        getToolbarMenu().findItem(R.id.menu_diary_favorite).setVisible(true);
        getToolbarMenu().findItem(R.id.menu_diary_favorite_search).setVisible(false);
    }

    @Override
    public boolean onToolbarKey(int i, KeyEvent keyEvent) {
        // Key code 4 is KeyEvent.KEYCODE_BACK; in edit mode Back leaves edit mode and is consumed,
        // and any other key goes to the base class.
        if (4 == i && this.diaryAdapter.isEditMode()) {
            this.diaryAdapter.setEditMode(false);
            this.diaryAdapter.clearSelection();
            this.multiChoosePopup.dismiss();
            showFloatingButtons();
            refreshToolbar();
            return true;
        }
        return super.onToolbarKey(i, keyEvent);
    }

    @Override
    public boolean onToolbarMenuItem(MenuItem menuItem) {
        // While the overlay is up, every toolbar action is refused with a toast and nothing below
        // runs.
        if (locked) {
            ToastUtils.showWithGravity(getContext(), "请输入日记密码后再试", 0, 17);
            return super.onOptionsItemSelected(menuItem);
        }
        switch (menuItem.getItemId()) {
            case R.id.menu_diary_appwidget:
                AppWidgetGuideDialog.showDiaryGuide(requireContext());
                break;
            case R.id.menu_diary_cancel:
                showFloatingButtons();
                this.diaryAdapter.setEditMode(false);
                this.diaryAdapter.clearSelection();
                this.multiChoosePopup.dismiss();
                refreshToolbar();
                break;
            case R.id.menu_diary_date_search:
                this.presenter.showDatePicker();
                break;
            case R.id.menu_diary_favorite:
                this.presenter.filterStarred();
                break;
            case R.id.menu_diary_favorite_search:
                refreshDiaries();
                break;
            case R.id.menu_diary_password_lock:
                this.presenter.openPasswordLock();
                break;
        }
        // Refreshing after every item lets visibility and titles pick up whatever state the action
        // changed, such as the star filter.
        refreshToolbar();
        return true;
    }
}
