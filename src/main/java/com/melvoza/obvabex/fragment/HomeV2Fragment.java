/*
 * Drives the home screen: a header of widgets (member coupon, count-downs, a study pager, a cycle
 * tip, notebook and picture shortcuts) sits above a note list that switches between a two-span
 * staggered grid and a one-span list, with swipe-to-refresh and floating action buttons. The
 * fragment passes itself as the HomeView to HomePresenter (homeHelper) and implements that view's
 * setters, such as setItems, setCountDowns and setReminders, to fill each section; the coupon
 * comes from a LiveData on HomeV2FragmentViewModel. Setup follows the lifecycle: the view model in
 * onCreate, ButterKnife binding in onCreateView, then adapter, header, presenter and layout
 * manager in onViewCreated, and the first loads in onActivityCreated. EventBus handlers,
 * registered in onStart, reload sections when other screens change data. The multiSelectMode flag,
 * the bottom popupWindow and the enabled state of the floating buttons together form a selection
 * state that long-press, back key, cancel and refresh keep in step.
 */
package com.melvoza.obvabex.fragment;

import app.alarm.list.HomePresenter;
import app.display.DisplayUtils;
import app.draftbox.DraftBox;
import app.draftbox.DraftBoxAdapter;
import app.flag.FlagHolder;
import app.prefs.PrefsHelper;
import app.share.ShareHelper;
import app.ui.GridSpacingItemDecoration2;
import ui.StudyPagerAdapter;
import app.ui2.ToastUtils;
import app.ui2.ViewFadeUtils;
import app.util.CollectionUtils;
import app.aunt.holder.ValueHolder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import entity.CountDownItem;
import entity.DisplayItem;

import config.ApiConfig;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.AppEvent;
import com.melvoza.obvabex.GlideKt;
import com.bumptech.glide.RequestBuilder;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.adapter.HomeStaggeredGridAdapter;
import com.melvoza.obvabex.database.model.HomeInfo;
import com.melvoza.obvabex.database.model.HomeMemberCoupon;
import com.melvoza.obvabex.database.model.Notes;
import com.melvoza.obvabex.database.model.SystemMessage;
import com.melvoza.obvabex.database.model.PictureItem;
import com.melvoza.obvabex.database.model.User;
import com.melvoza.obvabex.fragment.viewmodel.HomeV2FragmentViewModel;
import com.melvoza.obvabex.module.account.activity.MyMessageActivity;
import com.melvoza.obvabex.module.alarm.adapter.AlarmCountDownPagerAdapter;
import com.melvoza.obvabex.module.aunt.activity.YjAuntActivity;
import com.melvoza.obvabex.module.diary.ui.activity.DiaryEditActivity;
import com.melvoza.obvabex.module.diary.widget.RoundedImageView;
import com.melvoza.obvabex.module.drawer.education.activity.ClassSchedulePreviewActivity;
import com.melvoza.obvabex.module.drawer.education.activity.EducationActivity;
import com.melvoza.obvabex.module.drawer.education.model.Course;
import com.melvoza.obvabex.module.drawer.material.activity.ImageTextStoryActivity;
import com.melvoza.obvabex.module.drawer.material.weight.CustomerTextImageView;
import com.melvoza.obvabex.module.solvevik.activity.SolveVikManagerActivity;
import com.melvoza.obvabex.module.solvevik.model.SolveVik;
import com.melvoza.obvabex.module.multiple_image.AlbumMultiChooseActivity;
import com.melvoza.obvabex.module.notebook.activity.NoteBookListActivity;
import com.melvoza.obvabex.module.notebook.adapter.NoteBookListAdapter;
import com.melvoza.obvabex.module.notebook.model.NoteBook;
import com.melvoza.obvabex.module.notes.activity.ChooseMyTagsActivity;
import com.melvoza.obvabex.module.notes.activity.NoteEditV3Activity;
import com.melvoza.obvabex.module.notes.view.imageshows.TagEmitionImageShows;
import com.melvoza.obvabex.module.todolist.activity.TodoListActivity;
import com.melvoza.obvabex.net.protocal.CheckVersionMessage;
import app.sql.ImageLoader;
import com.melvoza.obvabex.view.CustomHomeTodoView;
import com.melvoza.obvabex.widget.CircleImageView;
import com.melvoza.obvabex.widget.CustomPopupWindow;
import com.melvoza.obvabex.widget.FontTextView;
import com.baidu.mobstat.StatService;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.yalantis.ucrop.UCrop;

import files.FileDirs;
import files.FileType;
import com.melvoza.obvabex.utils.resource.FileUtils;

import reactive.RxUtils;

import event.ClassScheduleEvent;
import event.EduStateEvent;

import density.DensityUtils;

import contract.HomeView;

import com.bumptech.glide.request.target.SimpleTarget;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.bumptech.glide.request.transition.Transition;

import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

import event.AlarmsChangedEvent;
import event.DataChangeEvent2;
import event.LoginSuccessEvent;
import event.MessageEvent;
import event.NoteBookEvent;
import event.NoteViewModeEvent;
import event.SearchEvent;
import event.SyncCountChangedEvent;
import event.PictureGroupSwitchEvent;
import event.UpdateUserEvent;
import event.UserLogoutEvent;

import scroll.HideOnScrollListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HomeV2Fragment extends CustomToolbarBaseFragment implements HomeView {
    /**
     * Request code for the album chooser started by openAlbumChooser; onActivityResult matches it
     * to begin the crop step. It must stay distinct from 136, the request code used for the UCrop
     * result.
     */
    private static final int REQUEST_ALBUM = 0x999;
    private Unbinder unbinder;
    /**
     * Created in onViewCreated with this fragment as its view, so it is null before then; data
     * loads, selection changes and opening note items all go through it.
     */
    private HomePresenter homeHelper;
    /**
     * Obtained through ViewModelProviders in onCreate, so it is kept across configuration changes;
     * its coupon LiveData feeds showMemberCoupon.
     */
    private HomeV2FragmentViewModel viewModel;
    /**
     * True while the user is picking notes after a long press. While set, scrolling leaves the
     * floating buttons alone, item taps toggle selection instead of opening, and the back key ends
     * the mode. The paths that clear it in this class also dismiss popupWindow, except the logout
     * handler.
     */
    private boolean multiSelectMode = false;
    /**
     * Created in onViewCreated before initHeaderViews and applyNoteShowMode, both of which, along
     * with the item callbacks, rely on it being set.
     */
    private HomeStaggeredGridAdapter gridAdapter;
    /**
     * Its span count doubles as the current show mode: 2 for the staggered grid, 1 for the list.
     * onMainSwitchNoteShowUI and updateGridBackground read the span count instead of a separate
     * flag.
     */
    private StaggeredGridLayoutManager gridLayoutManager;
    /**
     * Two-column spacing of 10 dp used in staggered mode; applyNoteShowMode removes one of this
     * and listItemDecoration before adding the other, so after its first call only one of the two
     * is attached.
     */
    private final GridSpacingItemDecoration2 gridItemDecoration = new GridSpacingItemDecoration2(2, DensityUtils.dpToPx(10), true);
    /**
     * Decoration for the one-column list mode; calling the base implementation leaves every item
     * offset at zero.
     */
    private final RecyclerView.ItemDecoration listItemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
        }
    };
    /**
     * Bottom action bar for multi-select, built on the first long press that starts selection, so
     * it is null until multi-select has begun once.
     */
    private CustomPopupWindow popupWindow;
    /**
     * Views from fragment_home_v2 bound by ButterKnife in onCreateView; they become invalid once
     * onDestroyView unbinds them.
     */
    @BindView(R.id.fab_home_more)
    FloatingActionButton mHomeMoreView;
    @BindView(R.id.iv_home_search_tag_image)
    CircleImageView mHomeSearchTagImage;
    @BindView(R.id.tv_home_search_text)
    FontTextView mHomeSearchText;
    @BindView(R.id.iv_home_todo)
    AppCompatImageView mHomeTodoView;
    @BindView(R.id.iv_home_audio)
    AppCompatImageView mHomeAudioView;
    /**
     * Toolbar icon whose image initToolbar switches between the plain and the new-function
     * drawable; a tap opens the tool manager.
     */
    @BindView(R.id.iv_more)
    ImageView mMoreView;
    @BindView(R.id.ll_home_search_view)
    LinearLayout mHomeSearchView;
    @BindView(R.id.app_bar)
    AppBarLayout mAppBarLayout;
    @BindView(R.id.tl_home_toolbar)
    Toolbar mToolbar;
    @BindView(R.id.root_content)
    View mRootContentView;
    @BindView(R.id.srl_home_swipe_refresh_widget)
    SwipeRefreshLayout mHomeSwipeRefreshWidget;
    /**
     * Header background; loadHeaderBackground fills it from the saved background file or falls
     * back to a bundled drawable.
     */
    @BindView(R.id.iv_home_background)
    AppCompatImageView headerBgImageView;
    @BindView(R.id.rv_home_grid_view)
    RecyclerView mHomeGridView;
    /**
     * Its vertical offset drives onHeaderOffsetChanged, which gates swipe-to-refresh and fades the
     * toolbar bar mAppBarLayout.
     */
    @BindView(R.id.abl_home_v3_header_bar)
    AppBarLayout mHeaderBarLayout;
    /**
     * Header views are looked up by id in initHeaderViews and the widget init methods rather than
     * by ButterKnife, so they stay null until onViewCreated has run.
     */
    private View headerView;
    private CircleImageView userLogoView;
    private ImageView redDotView;
    FontTextView notificationView;
    private CustomHomeTodoView todoView;
    /**
     * Its height decides the page look: a zero height gives a white page with no grid top padding,
     * a non-zero height a grey page; see updateGridBackground.
     */
    private ConstraintLayout widgetArea;
    /**
     * Set only in onHiddenChanged, so it stays false until the fragment is first hidden or shown;
     * initToolbar swaps in the remind menu item only when it is true.
     */
    private boolean isVisibleToUser;
    private View memberCouponView;
    private View countDownView;
    private AlarmCountDownPagerAdapter countDownAdapter;
    private View studyView;
    private StudyPagerAdapter studyPagerAdapter;
    private View auntView;
    /**
     * Path of the current or pending header background. onActivityResult points it at the crop
     * destination before cropping, and the 136 result stores that path in preferences.
     */
    private File backgroundFile;

    /**
     * Reads the path saved under home_background_file and rebuilds backgroundFile from it, so any
     * unsaved crop target is replaced. A missing preference or a file that no longer exists falls
     * back to the bundled drawable; nothing is loaded while the image view is unbound.
     */
    private void loadHeaderBackground() {
        String backgroundPath = PrefsHelper.getStringOr("home_background_file", null);
        backgroundFile = backgroundPath != null ? new File(backgroundPath) : null;
        if (headerBgImageView != null && backgroundFile != null && backgroundFile.exists()) {
            GlideKt.withContext(App.getInstance())
                    .load(backgroundFile)
                    .into(headerBgImageView);
        } else {
            if (headerBgImageView != null) {
                headerBgImageView.setImageResource(R.drawable.beautiful);
            }
        }
    }

    private void showFloatingButtons() {
        mHomeTodoView.setEnabled(true);
        ((View) mHomeTodoView.getParent()).animate()
                .scaleX(1.0F)
                .scaleY(1.0F)
                .alpha(1.0F)
                .setInterpolator(new DecelerateInterpolator(2))
                .start();
        mHomeAudioView.setEnabled(true);
        ((View) mHomeAudioView.getParent()).animate()
                .scaleX(1.0F)
                .scaleY(1.0F)
                .alpha(1.0F)
                .setInterpolator(new DecelerateInterpolator(2))
                .start();
    }

    /**
     * Counterpart of showMoreButton: disables the more button and shrinks its parent to zero scale
     * and alpha; the disabled state is what marks it hidden for the scroll listener.
     */
    private void hideMoreButton() {
        mHomeMoreView.setEnabled(false);
        ((View) mHomeMoreView.getParent()).animate()
                .scaleX(0.0F)
                .scaleY(0.0F)
                .alpha(0.0F)
                .setInterpolator(new DecelerateInterpolator(2))
                .start();
    }

    /**
     * Mode 1 gives the two-span staggered grid with the spacing decoration and a rounded, tinted
     * background; mode 2 gives the one-span list with no grid background. Any other value changes
     * nothing. It needs gridAdapter, gridLayoutManager and widgetArea already set, which is why
     * onViewCreated calls it after initHeaderViews.
     */
    private void applyNoteShowMode(int mode) {
        if (mode == 1) {//瀑布流布局
            mHomeGridView.removeItemDecoration(listItemDecoration);
            mHomeGridView.addItemDecoration(gridItemDecoration);
            gridAdapter.enableStaggeredLayout();
            gridLayoutManager.setSpanCount(2);
            mHomeGridView.setBackgroundResource(R.drawable.shape_top_round_18dp_white);
            ViewCompat.setBackgroundTintList(mHomeGridView, ColorStateList.valueOf(Color.parseColor("#f0f0f6")));
        } else if (mode == 2) {//列表布局
            mHomeGridView.removeItemDecoration(gridItemDecoration);
            mHomeGridView.addItemDecoration(listItemDecoration);
            gridAdapter.enableLinearLayout();
            gridLayoutManager.setSpanCount(1);
            mHomeGridView.setBackgroundResource(0);
            // widgetArea reports height 0 until its first layout, so the call from onViewCreated
            // takes this branch; updateGridBackground corrects the colour and padding once the
            // area is laid out.
            if (widgetArea.getHeight() == 0) {
                mRootContentView.setBackgroundColor(Color.WHITE);
                mHomeGridView.setPadding(0, 0, 0, 0);
            } else {
                mRootContentView.setBackgroundColor(Color.parseColor("#f0f0f6"));
                mHomeGridView.setPadding(0, DensityUtils.dpToPx(10), 0, 0);
            }
        }
    }

    private void hideFloatingButtons() {
        mHomeTodoView.setEnabled(false);
        ((View) mHomeTodoView.getParent()).animate()
                .scaleX(0.0F)
                .scaleY(0.0F)
                .alpha(0.0F)
                .setInterpolator(new DecelerateInterpolator(2))
                .start();
        mHomeAudioView.setEnabled(false);
        ((View) mHomeAudioView.getParent()).animate()
                .scaleX(0.0F)
                .scaleY(0.0F)
                .alpha(0.0F)
                .setInterpolator(new DecelerateInterpolator(2))
                .start();
    }

    /**
     * Closes the search filter: resets the presenter's filter, fades out the tag image and search
     * bar, then reloads every section so the unfiltered notes come back. onLoginSuccessEvent
     * reuses it to clear any leftover filter.
     */
    @OnClick(R.id.fab_home_search_close)
    public void onSearchViewClicked() {
        homeHelper.resetFilter();
        ViewFadeUtils.hide(mHomeSearchTagImage);
        ViewFadeUtils.hide(mHomeSearchView);
        refreshAll();
    }

    @OnClick(R.id.iv_add_record)
    void startCreateNote() {
        if (!App.getInstance().isLoggedIn()) {
            ShareHelper.showLoginPrompt(requireActivity());
            return;
        }
        NoteEditV3Activity.launchNote(requireContext(), 0, 0);
    }

    @SuppressLint("CheckResult") @OnClick(R.id.iv_home_record)
    void startCreateNoteRecorder() {
        if (!App.getInstance().isLoggedIn()) {
            ShareHelper.showLoginPrompt(requireActivity());
            return;
        }
        NoteEditV3Activity.launchRecord(requireContext());
    }

    @OnClick(R.id.iv_todo)
    void startCreateNoteTodo() {
        if (!App.getInstance().isLoggedIn()) {
            ShareHelper.showLoginPrompt(requireActivity());
            return;
        }
        TodoListActivity.startCreate(requireContext());
    }

    /**
     * Opens the cycle screen for a logged-in user, otherwise shows the login prompt.
     */
    private void onAuntWidgetClick(View view) {
        if (!App.getInstance().isLoggedIn()) {
            ShareHelper.showLoginPrompt(requireActivity());
        } else {
            YjAuntActivity.start(getContext());
        }
    }

    /**
     * Forwards the tapped count-down item to the presenter; the page position is not used.
     */
    private void onCountDownItemClick(int pos, CountDownItem data) {
        homeHelper.onCountDownClicked(data);
    }

    /**
     * Jumps the study pager to the page the adapter reports as today.
     */
    private void goToCurrentDay(ViewPager viewPager, View view) {
        viewPager.setCurrentItem(studyPagerAdapter.getTodayPosition());
    }

    /**
     * Steps one page back; initStudyWidget's page listener hides this arrow on the first page, and
     * ViewPager clamps indexes outside its page range.
     */
    private static void goPreviousPage(ViewPager viewPager, View view) {
        int current = viewPager.getCurrentItem();
        viewPager.setCurrentItem(current - 1);
    }

    /**
     * Steps one page forward; the next arrow is hidden on the last page by the page listener.
     */
    private static void goNextPage(ViewPager viewPager, View view) {
        int current = viewPager.getCurrentItem();
        viewPager.setCurrentItem(current + 1);
    }

    private void onClassScheduleClick(View view) {
        ClassSchedulePreviewActivity.start(getContext());
    }

    /**
     * The five study shortcuts open EducationActivity with tab indexes 0 to 4 in this order:
     * study, task, note, warning, achievement.
     */
    private void onStudyClick(View view) {
        EducationActivity.launch(getContext(), 0);
    }

    private void onTaskClick(View view) {
        EducationActivity.launch(getContext(), 1);
    }

    private void onNoteClick(View view) {
        EducationActivity.launch(getContext(), 2);
    }

    private void onWarningClick(View view) {
        EducationActivity.launch(getContext(), 3);
    }

    private void onAchievementClick(View view) {
        EducationActivity.launch(getContext(), 4);
    }

    /**
     * Hides the notification banner at once, before the message screen opens; setSystemMessage
     * shows it again when it next gets a message.
     */
    private void onNotificationClick(View view) {
        view.setVisibility(View.GONE);
        MyMessageActivity.start(requireContext());
    }

    private void onMoreClick(View view) {
        SolveVikManagerActivity.launch(requireContext());
    }

    private void onDiaryAddClick(View view) {
        if (!App.getInstance().isLoggedIn()) {
            ShareHelper.showLoginPrompt(requireActivity());
            return;
        }
        DiaryEditActivity.launchWithIndex(requireContext(), 0, 0);
    }

    private void onNoteBookClick(View view) {
        NoteBookListActivity.startNoteBookList(getContext());
    }

    /**
     * Opens the image story screen and fades out its new badge; setShortcuts may show the badge
     * again based on the show_new_system_picture_group_tip preference.
     */
    private void onImageStoryClick(View view) {
        ImageTextStoryActivity.start(getContext());
        ViewFadeUtils.hide(headerView.findViewById(R.id.iv_story_new));
    }

    /**
     * Layout-change listener that sets headerView padding back to zero after every layout pass,
     * whatever padding was put on it; the eight bounds arguments are not used.
     */
    private void resetHeaderPadding(View view, int a, int b, int c, int d, int e, int f, int g, int h) {
        headerView.setPadding(0, 0, 0, 0);
    }

    /**
     * Runs on each widgetArea layout change. A zero-height area gives a white page and a non-zero
     * height the grey page colour. In list mode (span 1) the grid also gets 10 dp top padding when
     * the area has height; in grid mode the padding is always zero. Example: list mode with a 120
     * px area gives grey and 10 dp padding; if the area then collapses to 0 the page turns white
     * and the padding goes.
     */
    private void updateGridBackground(View view, int a, int b, int c, int d, int e, int f, int g, int h) {
        if (gridLayoutManager.getSpanCount() == 1) {
            if (view.getHeight() == 0) {
                mRootContentView.setBackgroundColor(Color.WHITE);
                mHomeGridView.setPadding(0, 0, 0, 0);
            } else {
                mRootContentView.setBackgroundColor(Color.parseColor("#f0f0f6"));
                mHomeGridView.setPadding(0, DensityUtils.dpToPx(10), 0, 0);
            }
        } else {
            mHomeGridView.setPadding(0, 0, 0, 0);
            if (view.getHeight() == 0) {
                mRootContentView.setBackgroundColor(Color.WHITE);
            } else {
                mRootContentView.setBackgroundColor(Color.parseColor("#f0f0f6"));
            }
        }
    }

    /**
     * Posts the string event_main_open_left_menu on the default EventBus for a String subscriber
     * elsewhere; this fragment's own onStringEvent receives it too but has no branch for it.
     */
    private static void onLeftMenuClick(View view) {
        EventBus.getDefault().post("event_main_open_left_menu");
    }

    /**
     * Builds a bottom dialog in code: a change-cover row, a 6 dp divider and a cancel row on a
     * white background with rounded top corners. Choosing change opens the album picker and then
     * dismisses the dialog; cancel only dismisses.
     */
    private void showCoverDialog(View view) {
        Dialog dialog = new Dialog(getContext()) {
            private void onChangeCoverClick(View view) {
                openAlbumChooser();
                dismiss();
            }

            private void onCancelClick(View view) {
                dismiss();
            }

            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                LinearLayoutCompat contentView = new LinearLayoutCompat(getContext());
                contentView.setOrientation(LinearLayoutCompat.VERTICAL);
                TextView changeView = new AppCompatTextView(getContext());
                View splitView = new View(getContext());
                TextView cancelView = new AppCompatTextView(getContext());
                splitView.setBackgroundColor(Color.parseColor("#f7f7f7"));
                changeView.setText("变更封面背景");
                changeView.setGravity(Gravity.CENTER);
                changeView.setTypeface(Typeface.DEFAULT_BOLD);
                changeView.setTextSize(14);
                changeView.setTextColor(Color.parseColor("#1f1f1f"));
                changeView.setPadding(0, DensityUtils.dpToPx(20), 0, DensityUtils.dpToPx(20));
                cancelView.setText("取消");
                cancelView.setGravity(Gravity.CENTER);
                cancelView.setTypeface(Typeface.DEFAULT_BOLD);
                cancelView.setTextSize(14);
                cancelView.setTextColor(Color.parseColor("#1f1f1f"));
                cancelView.setPadding(0, DensityUtils.dpToPx(16), 0, DensityUtils.dpToPx(16));
                contentView.addView(changeView, new LinearLayoutCompat.LayoutParams(-1, -2));
                contentView.addView(splitView, new LinearLayoutCompat.LayoutParams(-1, DensityUtils.dpToPx(6)));
                contentView.addView(cancelView, new LinearLayout.LayoutParams(-1, -2));
                // requestWindowFeature must come before setContentView, so it precedes the window
                // setup and content assignment below.
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                if (getWindow() != null) {
                    // A ColorDrawable with no colour makes the window background transparent, so
                    // only the rounded drawable on contentView shows; the window is pinned to the
                    // bottom with a 0.3 dim behind it.
                    getWindow().setBackgroundDrawable(new ColorDrawable());
                    getWindow().setWindowAnimations(R.style.anim_popup_dir);
                    getWindow().setGravity(Gravity.BOTTOM);
                    getWindow().setDimAmount(0.3f);
                    setContentView(contentView);
                }
                GradientDrawable drawable = new GradientDrawable();
                float px = DensityUtils.dpToPx(10);
                drawable.setColor(Color.WHITE);
                // Radii come in x,y pairs for top-left, top-right, bottom-right and bottom-left,
                // so only the two top corners get the 10 dp rounding.
                drawable.setCornerRadii(new float[]{
                        px, px, px, px,
                        0, 0, 0, 0
                });
                contentView.setBackground(drawable);
                changeView.setOnClickListener(this::onChangeCoverClick);
                cancelView.setOnClickListener(this::onCancelClick);
            }

            @Override
            protected void onStart() {
                super.onStart();
                // Stretches the dialog window to full width with content height each time it
                // starts, once the window is in place for display.
                if (getWindow() != null) {
                    getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
        };
        dialog.show();
    }

    private void onSearchClick(View view) {
        startActivity(new Intent(getContext(), ChooseMyTagsActivity.class));
    }

    /**
     * Hides the coupon widget at once by passing null, then lets the view model open the coupon.
     */
    private void onMemberCouponClick(View view) {
        showMemberCoupon(null);
        viewModel.openCoupon(requireContext());
    }

    /**
     * Asks DBFlow whether any DraftBox row belongs to the logged-in user id; onActivityCreated
     * calls it through RxUtils.fromCallable and observes the result on the main thread.
     */
    private static Boolean hasDraftData() throws Exception {
        return SQLite.select()
                .from(DraftBox.class)
                .where(DraftBoxAdapter.USER_ID.eq(App.getInstance().getUserId()))
                .hasData();
    }

    /**
     * Shows a short toast only when drafts exist; false shows nothing.
     */
    @Override
    public void setDraftState(Boolean hasDrafts) {
        if (hasDrafts) {
            ToastUtils.showText(getContext(), "未保存的数据已放入草稿箱", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Toolbar navigation tap; posts the same event_main_open_left_menu string as the header
     * avatar.
     */
    private static void onNavigationClick(View view) {
        EventBus.getDefault().post("event_main_open_left_menu");
    }

    /**
     * The popup actions only open presenter dialogs; leaving multi-select happens in the callbacks
     * notifyTagsChanged, notifyNotesChanged and setItemsAfterDelete, not here.
     */
    private void onAddTagClick(View view) {
        homeHelper.showTagPicker();
    }

    private void onMoveToNoteBookClick(View view) {
        homeHelper.showMoveNoteDialog();
    }

    private void onDeleteSelectedClick(View view) {
        homeHelper.showDeleteConfirm();
    }

    /**
     * Leaves multi-select: restores the floating and more buttons, clears the flag, dismisses the
     * popup, clears the presenter's selection and redraws every item so selected ones show as
     * unselected.
     */
    private void onCancelSelectClick(View view) {
        showFloatingButtons();
        showMoreButton();
        multiSelectMode = false;
        popupWindow.dismiss();
        homeHelper.clearSelection();
        gridAdapter.notifyDataSetChanged();
    }

    /**
     * The audio button starts a recording note through the same login check as the record button.
     */
    private void onAudioClick(View view) {
        startCreateNoteRecorder();
    }

    /**
     * Load-more trigger from the adapter; setNotesPage and showError are the view callbacks that
     * complete or fail the adapter's loading state.
     */
    private void loadMoreData() {
        homeHelper.loadMoreNotes();
    }

    /**
     * Swipe-to-refresh is allowed only while the header is fully expanded (offset 0). Past 57 px
     * of scroll the toolbar bar is brought to the front and faded in: offset -60 shows it, offset
     * -30 hides it.
     */
    private void onHeaderOffsetChanged(AppBarLayout layout, int verticalOffset) {
        mHomeSwipeRefreshWidget.setEnabled(verticalOffset == 0);
        if (verticalOffset < -57) {
            mAppBarLayout.getParent().bringChildToFront(mAppBarLayout);
            ViewFadeUtils.show(mAppBarLayout);
        } else {
            ViewFadeUtils.hide(mAppBarLayout);
        }
    }

    /**
     * Pull-to-refresh: checks for an app update, calls startSyncWhenUnfiltered, then refreshAll;
     * setItems stops the spinner when the note list arrives.
     */
    private void onRefreshData() {
        homeHelper.checkAppUpdate();
        homeHelper.startSyncWhenUnfiltered();
        refreshAll();
    }

    /**
     * A reminder's check action completes that reminder; the index argument is not used.
     */
    private void onItemCheckedAction(Integer integer, DisplayItem displayItem) {
        homeHelper.completeReminder(displayItem);
    }

    private void onItemClickAction(int position, DisplayItem displayItem) {
        homeHelper.onReminderClicked(position, displayItem);
    }

    /**
     * Observer for the view-model coupon: null hides the widget, otherwise the widget shows only
     * if the coupon's image url is not empty.
     */
    private void showMemberCoupon(HomeMemberCoupon data) {
        if (data != null) {
            setMemberCouponVisible(true, data.getImageUrl());
        } else {
            setMemberCouponVisible(false, null);
        }
    }

    /**
     * Reloads every section. Any active selection is dropped first, because selection is tracked
     * by item position and the list is about to reload. Unlike onActivityCreated it does not call
     * refreshShortcuts or refreshDraftState, but it does reload the coupon.
     */
    @SuppressLint("CheckResult") private void refreshAll() {
        if (multiSelectMode) {
            multiSelectMode = false;
            popupWindow.dismiss();
            homeHelper.clearSelection();
        }
        homeHelper.reload();
        homeHelper.refreshReminders();
        homeHelper.refreshCountDowns();
        homeHelper.refreshCycleTip();
        homeHelper.refreshEduHome();
        homeHelper.startPictureGrouping();
        viewModel.loadCoupon();
    }

    /**
     * Picks one image with puzzle, material, crop and video options turned off; the result returns
     * to onActivityResult under REQUEST_ALBUM, and cropping is done afterwards with UCrop.
     */
    private void openAlbumChooser() {
        new AlbumMultiChooseActivity.Builder(this)
                .setMaxCount(1)
                .setSingleChoice(true)
                .setPuzzleEnabled(false)
                .setMaterialEnabled(false)
                .setAllowCrop(false)
                .setShowVideos(false)
                .launchForResult(REQUEST_ALBUM);
    }

    /**
     * The three visibility helpers fade a header widget in or out; the data setters call them with
     * whether their list or flag has content.
     */
    private void setAuntWidgetVisible(boolean visible) {
        if (visible) {
            ViewFadeUtils.show(auntView);
        } else {
            ViewFadeUtils.hide(auntView);
        }
    }

    private void setCountDownVisible(boolean visible) {
        if (visible) {
            ViewFadeUtils.show(countDownView);
        } else {
            ViewFadeUtils.hide(countDownView);
        }
    }

    /**
     * Looks up the cycle widget and routes taps through the login check in onAuntWidgetClick.
     */
    private void bindAuntWidget() {
        auntView = headerView.findViewById(R.id.aunt_widget_view);
        auntView.setOnClickListener(this::onAuntWidgetClick);
    }

    private void setStudyVisible(boolean visible) {
        if (visible) {
            ViewFadeUtils.show(studyView);
        } else {
            ViewFadeUtils.hide(studyView);
        }
    }

    /**
     * Binds the count-down adapter to the header pager once; setCountDowns later only swaps its
     * items.
     */
    private void initCountDownWidget() {
        countDownView = headerView.findViewById(R.id.count_down_time_widget_view);
        countDownAdapter = new AlarmCountDownPagerAdapter(getContext());
        final ViewPager pager = countDownView.findViewById(R.id.vp_item_main_count_down_header_view_pager);
        countDownAdapter.bindViewPager(pager);
        countDownAdapter.setListener(this::onCountDownItemClick);
    }

    /**
     * Shows the coupon only when both the flag is set and the url is non-empty, loading the image
     * into the widget's iv_image child; any other case hides it.
     */
    private void setMemberCouponVisible(boolean visible, String imageUrl) {
        if (visible && !TextUtils.isEmpty(imageUrl)) {
            ViewFadeUtils.show(memberCouponView);
            ImageView couponImageView = memberCouponView.findViewById(R.id.iv_image);
            ImageLoader.loadImage(requireActivity(), imageUrl, couponImageView);
        } else {
            ViewFadeUtils.hide(memberCouponView);
        }
    }

    /**
     * Wires the study pager, its arrows, the back-to-today label and the five shortcuts;
     * setEduItems later fills the adapter and toggles the whole widget.
     */
    private void initStudyWidget() {
        studyView = headerView.findViewById(R.id.study_widget_view);
        ViewPager pager = studyView.findViewById(R.id.view_pager);
        TextView titleTextView = studyView.findViewById(R.id.tv_title);
        TextView backToDayView = studyView.findViewById(R.id.tv_current_day);
        View previousButton = studyView.findViewById(R.id.ib_previous);
        View nextButton = studyView.findViewById(R.id.ib_next);
        ImageView classScheduleView = studyView.findViewById(R.id.ib_class_schedule);
        GradientDrawable backToCurrentDayDrawable = new GradientDrawable();
        backToCurrentDayDrawable.setCornerRadius(DisplayUtils.dpToPx(10));
        backToCurrentDayDrawable.setStroke(1, Color.parseColor("#999999"));
        backToDayView.setBackground(backToCurrentDayDrawable);
        studyPagerAdapter = new StudyPagerAdapter();
        pager.setAdapter(studyPagerAdapter);
        pager.setPageMargin(DisplayUtils.dpToPx(3));
        // On each page change the title becomes the adapter's page title plus a fixed suffix, the
        // previous arrow hides on page 0, the next arrow hides on the last page, and the
        // back-to-today label shows only away from today's page. Example with 7 pages and today at
        // 3: page 0 hides previous, page 6 hides next, page 3 hides the label.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                titleTextView.setText(studyPagerAdapter.getPageTitle(position));
                titleTextView.append("课程");
                previousButton.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
                nextButton.setVisibility(position == studyPagerAdapter.getCount() - 1 ? View.INVISIBLE : View.VISIBLE);
                backToDayView.setVisibility(studyPagerAdapter.getTodayPosition() != position ? View.VISIBLE : View.INVISIBLE);
            }
        });
        backToDayView.setOnClickListener(view -> goToCurrentDay(pager, view));
        previousButton.setOnClickListener(view -> goPreviousPage(pager, view));
        nextButton.setOnClickListener(view -> goNextPage(pager, view));
        classScheduleView.setOnClickListener(this::onClassScheduleClick);
        // The listener is registered before this jump so that, when the page actually changes, it
        // can set the title, arrows and label for today's page.
        pager.setCurrentItem(studyPagerAdapter.getTodayPosition(), true);
        studyView.findViewById(R.id.iv_go_study).setOnClickListener(this::onStudyClick);
        studyView.findViewById(R.id.tv_task).setOnClickListener(this::onTaskClick);
        studyView.findViewById(R.id.tv_note).setOnClickListener(this::onNoteClick);
        studyView.findViewById(R.id.tv_warning).setOnClickListener(this::onWarningClick);
        studyView.findViewById(R.id.tv_ach).setOnClickListener(this::onAchievementClick);
    }

    /**
     * With show set, the tag image path is handed to TagEmitionImageShows and the image appears
     * with no fade duration; otherwise it hides with no fade.
     */
    private void setSearchTagImage(String tagsImagePath, boolean show) {
        if (show) {
            TagEmitionImageShows.getInstance(getContext()).showImage(tagsImagePath, mHomeSearchTagImage);
            ViewFadeUtils.showForDuration(mHomeSearchTagImage, 0);
        } else {
            ViewFadeUtils.hideForDuration(mHomeSearchTagImage, 0);
        }
    }

    private void initHeaderViews() {
        headerView = getView().findViewById(R.id.home_v3_header);
        widgetArea = headerView.findViewById(R.id.cl_widget_area);
        userLogoView = headerView.findViewById(R.id.iv_user_logo);
        redDotView = headerView.findViewById(R.id.iv_notify_red_dot);
        todoView = headerView.findViewById(R.id.custom_home_todo_view);
        loadHeaderBackground();
        bindMemberCouponWidget();
        initCountDownWidget();
        initStudyWidget();
        bindAuntWidget();
        userLogoView.setOnClickListener(HomeV2Fragment::onLeftMenuClick);
        headerView.findViewById(R.id.iv_home_background).setOnClickListener(this::showCoverDialog);
        headerView.findViewById(R.id.iv_search).setOnClickListener(this::onSearchClick);
        notificationView = headerView.findViewById(R.id.tv_notification);
        notificationView.setOnClickListener(this::onNotificationClick);
        mMoreView.setOnClickListener(this::onMoreClick);
        headerView.findViewById(R.id.iv_home_v3_add_diary).setOnClickListener(this::onDiaryAddClick);
        headerView.findViewById(R.id.cv_home_v3_book_area).setOnClickListener(this::onNoteBookClick);
        headerView.findViewById(R.id.cv_home_v3_image_story_area).setOnClickListener(this::onImageStoryClick);
        headerView.addOnLayoutChangeListener(this::resetHeaderPadding);
        widgetArea.addOnLayoutChangeListener(this::updateGridBackground);
    }

    /**
     * Puts the tag name in the search bar; keyword searches set the text directly in
     * onNoteSearchEvent.
     */
    private void setSearchText(String keyword) {
        mHomeSearchText.setText(keyword);
    }

    /**
     * Looks up the coupon widget and routes taps to onMemberCouponClick.
     */
    private void bindMemberCouponWidget() {
        memberCouponView = headerView.findViewById(R.id.member_coupon_widget_view);
        memberCouponView.setOnClickListener(this::onMemberCouponClick);
    }

    /**
     * Loads one 35 dp circle-cropped avatar into a single target that sets both the toolbar
     * navigation icon and the header logo, with the default head icon as placeholder.
     */
    private void loadUserAvatar() {
        int size = DensityUtils.dpToPx(35);
        final RequestBuilder<Drawable> builder = GlideKt.withContext(App.getInstance())
                .asDrawable()
                .circleCrop()
                .dontAnimate()
                .placeholder(R.drawable.default_head_icon);
        SimpleTarget<Drawable> target = new SimpleTarget<Drawable>(size, size) {
            @Override
            public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                // The image may arrive after the fragment's view has been destroyed, which unbinds
                // the toolbar. In that case the toolbar and the logo are left alone.
                if (getView() != null && drawable != null) {
                    mToolbar.setNavigationIcon(drawable);
                    userLogoView.setImageDrawable(drawable);
                }
            }
        };
        User user = App.getInstance().getLoginUser();
        // No user, or not logged in: the default head icon is loaded.
        if (user == null || !App.getInstance().isLoggedIn()) {
            builder.load(R.drawable.default_head_icon)
                    .into(target);
        } else if (TextUtils.isEmpty(user.getPhoto()) ||
                com.melvoza.obvabex.utils.resource.FileUtils.isFileReadable(
                        com.melvoza.obvabex.utils.resource.FileUtils.getUserInfoDir() + File.separator + user.getPhoto())) {
            String p = com.melvoza.obvabex.utils.resource.FileUtils.getUserInfoDir() + File.separator + user.getPhoto();
            if (!TextUtils.isEmpty(user.getPhoto()) && com.melvoza.obvabex.utils.resource.FileUtils.isFileReadable(p)) {
                builder.load("file://" + p)
                        .into(target);
            } else {
                builder.load(R.drawable.default_head_icon)
                        .into(target);
            }
        } else {
            // The photo name is non-empty and not readable locally: a value containing http is
            // loaded as given, anything else is appended to ApiConfig.baseUrl, so avatars/1.png
            // becomes baseUrl + /avatars/1.png.
            String photo = ApiConfig.baseUrl + "/" + user.getPhoto();
            if (user.getPhoto().contains("http")) {
                //网络上的图片地址
                builder.load(user.getPhoto())
                        .into(target);
            } else {
                builder.load(photo)
                        .into(target);
            }
        }
    }

    /**
     * onScrollDown restores the buttons and onScrollUp hides them; each checks isEnabled first so
     * an animation starts only on a real change. Both do nothing in multi-select mode, where
     * onHomeInfoLongClicked keeps the buttons hidden.
     */
    private RecyclerView.OnScrollListener createScrollListener() {
        return new HideOnScrollListener() {
            @Override
            public void onScrollDown() {
                if (multiSelectMode) {
                    return;
                }
                if (!mHomeTodoView.isEnabled()) {
                    showFloatingButtons();
                }
                if (!mHomeMoreView.isEnabled()) {
                    showMoreButton();
                }
            }

            @Override
            public void onScrollUp() {
                if (multiSelectMode) {
                    return;
                }
                if (mHomeTodoView.isEnabled()) {
                    hideFloatingButtons();
                }
                if (mHomeMoreView.isEnabled()) {
                    hideMoreButton();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }
        };
    }

    /**
     * Restores the more button; enabled is set first so the scroll listener sees it as shown right
     * away.
     */
    private void showMoreButton() {
        mHomeMoreView.setEnabled(true);
        ((View) mHomeMoreView.getParent()).animate()
                .scaleX(1.0F)
                .scaleY(1.0F)
                .alpha(1.0F)
                .setInterpolator(new DecelerateInterpolator(2))
                .start();
    }

    /**
     * Null or empty data hides the study widget and leaves the adapter's earlier pages untouched;
     * refCalender is not used.
     */
    @Override
    public void setEduItems(List<Course[]> data, Object refCalender) {
        boolean shouldShow = CollectionUtils.isNotEmpty(data);
        setStudyVisible(shouldShow);
        if (shouldShow) {
            studyPagerAdapter.setData(data);
            studyPagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Ends selection mode and redraws every note after the presenter reports changed notes.
     */
    @Override
    public void notifyNotesChanged() {
        popupWindow.dismiss();
        multiSelectMode = false;
        gridAdapter.notifyDataSetChanged();
    }

    @Override
    public void showNetworkError() {
        todoView.showNetHeader();
    }

    /**
     * Replaces the whole note list and stops the swipe-refresh spinner, which ends a
     * pull-to-refresh.
     */
    @Override
    public void setItems(List<HomeInfo> data) {
        mHomeSwipeRefreshWidget.setRefreshing(false);
        gridAdapter.setNewData(data);
    }

    /**
     * Resets the four story thumbnails to white with a light border, then fills at most the first
     * four items: types 5, 8 and 9 render a document-item layout to a bitmap, types 6 and 7 render
     * the item's text to a bitmap, and any other type loads the named file from the resource
     * directory with Glide. With two items, slots 3 and 4 stay white.
     */
    @Override
    public void setShortcuts(List<PictureItem> data) {
        // The new badge follows the show_new_system_picture_group_tip preference, which
        // onItemChildClick clears when the story list is opened.
        if (PrefsHelper.getBooleanOr("show_new_system_picture_group_tip", false)) {
            ViewFadeUtils.show(headerView.findViewById(R.id.iv_story_new));
        } else {
            ViewFadeUtils.hide(headerView.findViewById(R.id.iv_story_new));
        }
        RoundedImageView mImageView1 = headerView.findViewById(R.id.iv_image_story_1);
        RoundedImageView mImageView2 = headerView.findViewById(R.id.iv_image_story_2);
        RoundedImageView mImageView3 = headerView.findViewById(R.id.iv_image_story_3);
        RoundedImageView mImageView4 = headerView.findViewById(R.id.iv_image_story_4);
        mImageView1.setImageDrawable(new ColorDrawable(Color.WHITE));
        mImageView2.setImageDrawable(new ColorDrawable(Color.WHITE));
        mImageView3.setImageDrawable(new ColorDrawable(Color.WHITE));
        mImageView4.setImageDrawable(new ColorDrawable(Color.WHITE));
        mImageView1.setBorderColor(Color.parseColor("#f3f3f7"));
        mImageView2.setBorderColor(Color.parseColor("#f3f3f7"));
        mImageView3.setBorderColor(Color.parseColor("#f3f3f7"));
        mImageView4.setBorderColor(Color.parseColor("#f3f3f7"));
        RoundedImageView[] pieces = new RoundedImageView[]{mImageView1, mImageView2, mImageView3, mImageView4};
        if (CollectionUtils.isNotEmpty(data)) {
            for (int i = 0; i < data.size(); i++) {
                PictureItem group = data.get(i);
                if (i >= 4) {
                    //如果图片过多，则返回
                    break;
                }
                if (group.getType() == 5 || group.getType() == 8 || group.getType() == 9) {
                    LayoutInflater inflater = LayoutInflater.from(App.getInstance());
                    View documentItemView = inflater.inflate(R.layout.story_document_item, null, false);
                    Bitmap itemBitmap = CustomerTextImageView.renderItemBitmap(documentItemView, group);
                    pieces[i].setImageBitmap(itemBitmap);
                } else if (group.getType() == 7 || group.getType() == 6) {
                    pieces[i].setImageBitmap(CustomerTextImageView.createTextBitmap(group.getText()));
                } else {
                    File file = new File(com.melvoza.obvabex.utils.resource.FileUtils.getResourceDir(), group.getFileName());
                    GlideKt.withContext(App.getInstance())
                            .asBitmap()
                            .load(file)
                            .into(pieces[i]);
                }
            }
        }
    }

    /**
     * Shows the collection count and up to three notebook covers; all three are hidden first so
     * covers from a longer earlier list disappear. Example: two notebooks show the count 2 and
     * covers 1 and 2, cover 3 stays gone; a null list counts as 0.
     */
    @Override
    public void setBanners(List<NoteBook> data) {
        int size = CollectionUtils.isEmpty(data) ? 0 : data.size();
        TextView sizeView = headerView.findViewById(R.id.tv_note_book_size);
        ImageView coverView1 = headerView.findViewById(R.id.iv_note_book_1);
        ImageView coverView2 = headerView.findViewById(R.id.iv_note_book_2);
        ImageView coverView3 = headerView.findViewById(R.id.iv_note_book_3);
        sizeView.setText(String.format("合集%s个", size));
        coverView1.setVisibility(View.GONE);
        coverView2.setVisibility(View.GONE);
        coverView3.setVisibility(View.GONE);
        if (size > 0) {
            NoteBookListAdapter.loadBookCover(data.get(0), coverView1);
            ViewFadeUtils.show(coverView1);
        }
        if (size > 1) {
            NoteBookListAdapter.loadBookCover(data.get(1), coverView2);
            ViewFadeUtils.show(coverView2);
        }
        if (size > 2) {
            NoteBookListAdapter.loadBookCover(data.get(2), coverView3);
            ViewFadeUtils.show(coverView3);
        }
    }

    /**
     * Appends a page and ends the adapter's loading state; an empty page also marks the end so
     * load-more stops firing.
     */
    @Override
    public void setNotesPage(List<HomeInfo> data) {
        if (data.size() > 0) {
            gridAdapter.addData(data);
        }
        gridAdapter.loadMoreComplete();
        if (data.size() <= 0) {
            gridAdapter.loadMoreEnd();
        }
    }

    /**
     * A failed page marks the adapter's load-more as failed and prints the stack trace.
     */
    @Override
    public void showError(Throwable error) {
        gridAdapter.loadMoreFail();
        error.printStackTrace();
    }

    /**
     * Ends selection mode and redraws every note once tags have changed.
     */
    @Override
    public void notifyTagsChanged() {
        popupWindow.dismiss();
        multiSelectMode = false;
        gridAdapter.notifyDataSetChanged();
    }

    /**
     * When hidden, the widget's texts and icon are left as they were.
     */
    @Override
    public void setCycleTip(boolean show, String imageText, String dateText, int icon) {
        setAuntWidgetVisible(show);
        if (!show) {
            return;
        }
        TextView imageTextView = auntView.findViewById(R.id.tv_widget_text);
        TextView dateTextView = auntView.findViewById(R.id.tv_widget_date);
        AppCompatImageView iconImageView = auntView.findViewById(R.id.iv_widget_icon);
        imageTextView.setText(imageText);
        dateTextView.setText(dateText);
        iconImageView.setImageResource(icon);
    }

    /**
     * A null message hides the banner; otherwise it shows the message title.
     */
    @Override
    public void setSystemMessage(SystemMessage data) {
        if (data != null) {
            notificationView.setVisibility(View.VISIBLE);
            notificationView.setText(data.getTitle());
        } else {
            notificationView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setReminders(List<DisplayItem> data) {
        todoView.setNewData(data);
    }

    @Override
    public void showUpdateDialog(CheckVersionMessage data) {
        todoView.showUpdateHeader(data);
    }

    /**
     * After a delete the reminders are refreshed too, selection mode ends, and the list is
     * replaced with the given items.
     */
    @Override
    public void setItemsAfterDelete(List<HomeInfo> infos) {
        homeHelper.refreshReminders();
        popupWindow.dismiss();
        multiSelectMode = false;
        gridAdapter.setNewData(infos);
    }

    /**
     * Child taps are split by item type. For type 3 the payload is cast to Notes: the audio icon
     * opens the item with true and the edit icon opens the editor by note id. For type 76 one
     * container opens the notebook list, the other clears the new-badge preference and opens the
     * image story screen. Other types or child ids do nothing.
     */
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        final HomeInfo info = (HomeInfo) gridAdapter.getData().get(position);
        if (info.getItemType() == 3) {
            Notes notes = (Notes) info.getMessage();
            if (view.getId() == R.id.iv_audio) {
                homeHelper.openItemAt(position, true);
            } else if (view.getId() == R.id.iv_item_note_edit) {
                NoteEditV3Activity.launchNote(requireContext(), notes.getNotesID(), 0);
            }
        } else if (info.getItemType() == 76) {
            if (view.getId() == R.id.fl_item_note_story_book_container) {
                NoteBookListActivity.startNoteBookList(getContext());
            }
            if (view.getId() == R.id.cd_book_list_container) {
                PrefsHelper.putBooleanLegacy(requireContext(), "show_new_system_picture_group_tip", false);
                startActivity(new Intent(requireContext(), ImageTextStoryActivity.class));
            }
        }
    }

    /**
     * Tracks visibility from hide and show calls and rebuilds the toolbar so initToolbar sees the
     * new value.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        isVisibleToUser = !hidden;
        refreshToolbar();
    }

    /**
     * Sets the avatar, title, menu and navigation action, then, outside multi-select and while
     * visible, hides the more-function item, shows its remind variant and uses the new icon.
     */
    @Override
    public void initToolbar() {
        loadUserAvatar();
        mToolbar.setTitle("逸记");
        setupToolbar(mToolbar, R.menu.menu_fragment_home);
        mToolbar.setNavigationOnClickListener(HomeV2Fragment::onNavigationClick);
        mMoreView.setImageResource(R.drawable.action_more_functions);
        if (!multiSelectMode && isVisibleToUser) {
            getToolbarMenu().findItem(R.id.menu_more_function).setVisible(false);
            getToolbarMenu().findItem(R.id.menu_more_function_remind).setVisible(true);
            mMoreView.setImageResource(R.drawable.action_more_functions_new);
        }
    }

    /**
     * Back during multi-select ends the mode like the cancel action, refreshes the toolbar and
     * consumes the key; any other key goes to the base class.
     */
    @Override
    public boolean onToolbarKey(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode && multiSelectMode) {
            showFloatingButtons();
            showMoreButton();
            multiSelectMode = false;
            popupWindow.dismiss();
            homeHelper.clearSelection();
            gridAdapter.notifyDataSetChanged();
            refreshToolbar();
            return true;
        }
        return super.onToolbarKey(keyCode, event);
    }

    @Override
    public void setToolList(List<SolveVik.AppListBean> appList) {
        todoView.setSolveVikData(appList);
    }

    /**
     * Both more-function items open the same manager and search opens the tag chooser; every item
     * is reported handled and the toolbar is rebuilt afterwards.
     */
    @Override
    public boolean onToolbarMenuItem(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_more_function:
            case R.id.menu_more_function_remind:
                SolveVikManagerActivity.launch(getContext());
                break;
            case R.id.menu_note_search:
                startActivity(new Intent(getContext(), ChooseMyTagsActivity.class));
                break;
            default:
                break;
        }
        refreshToolbar();
        return true;
    }

    /**
     * Empty or null data hides the count-down widget and keeps the adapter's previous items.
     */
    @Override
    public void setCountDowns(List<CountDownItem> data) {
        boolean shouldShow = CollectionUtils.isNotEmpty(data);
        setCountDownVisible(shouldShow);
        if (shouldShow) {
            countDownAdapter.setItems(data);
        }
    }

    /**
     * A long press starts multi-select only on an item whose info type is 3 and only when not
     * already selecting; the pressed item becomes the first selection. The popup carries the four
     * actions and is shown below the fragment root, and one already showing is kept. It always
     * returns true so the long press counts as consumed.
     */
    public boolean onHomeInfoLongClicked(BaseQuickAdapter adapter, View view, int position) {
        if (!multiSelectMode && ((HomeInfo) gridAdapter.getData().get(position)).getInfoType() == 3) {
            hideFloatingButtons();
            hideMoreButton();
            multiSelectMode = true;
            homeHelper.toggleSelection(position);
            adapter.refreshNotifyItemChanged(position);
            if (popupWindow == null || !popupWindow.isShowing()) {
                CustomPopupWindow.Builder builder = new CustomPopupWindow.Builder(getContext());
                builder.setLayoutId(R.layout.multi_choose_bottom_dialg);
                builder.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                builder.setHeight(getResources().getDimensionPixelSize(R.dimen.main_bottom_bar_size));
                builder.setOutsideTouchable(false);
                popupWindow = builder.build()
                        .setClickListener(R.id.mAdd_tag, this::onAddTagClick)
                        .setClickListener(R.id.mTo_note_book, this::onMoveToNoteBookClick)
                        .setClickListener(R.id.mTo_delete, this::onDeleteSelectedClick)
                        .setClickListener(R.id.ll_cancel, this::onCancelSelectClick);
                popupWindow.showAsDropDown(getView());
            }
        }
        return true;
    }

    /**
     * In multi-select only info type 3 items toggle selection and others are ignored; outside it
     * the presenter opens the tapped item.
     */
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (multiSelectMode) {
            final HomeInfo info = (HomeInfo) gridAdapter.getData().get(position);
            if (info.getInfoType() == 3) {
                homeHelper.toggleSelection(position);
                adapter.refreshNotifyItemChanged(position);
            }
        } else {
            homeHelper.openItem(position);
        }
    }

    /**
     * Hides the network-error header when an update check begins.
     */
    @Override
    public void showCheckingUpdate() {
        todoView.hideNetHeader();
    }

    /**
     * First load of every section; it relies on onViewCreated having created homeHelper. Draft
     * presence is checked by a DBFlow query wrapped in RxUtils and delivered on the main thread to
     * setDraftState, and errors are only logged.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        homeHelper.refreshDraftState();
        homeHelper.checkAppUpdate();
        // refresh all data.
        homeHelper.reload();
        homeHelper.refreshReminders();
        homeHelper.refreshCountDowns();
        homeHelper.refreshCycleTip();
        homeHelper.refreshEduHome();
        homeHelper.refreshShortcuts();
        homeHelper.startPictureGrouping();
        //检测草稿箱数据
        RxUtils.fromCallable(HomeV2Fragment::hasDraftData)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::setDraftState, Timber::e);
    }

    /**
     * Two-step cover change. The album result copies the picked image to background_temp.jpg in
     * the user info directory, points backgroundFile at a newly generated .jpg, and starts UCrop
     * with request code 136 for a square crop of at most 648 by 648 at quality 100. The 136 result
     * saves and shows the crop only on RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_ALBUM: {
                // Only this chooser result code carries the selection, and only the first path in
                // mSelectedImage is used.
                if (resultCode == 1850) {
                    ArrayList<String> resultList = data.getStringArrayListExtra("mSelectedImage");
                    if (CollectionUtils.isNotEmpty(resultList)) {
                        File sourceFile = new File(CollectionUtils.getFirstOrNull(resultList));
                        final File croppedFile = new File(FileDirs.getFilePath("background_temp.jpg", FileType.TYPE_USER_INFO));
                        try {
                            if (sourceFile.exists()) {
                                // UCrop reads the copy, not the picked file; the copy is removed
                                // after the crop result or when this block fails.
                                FileUtils.copy(sourceFile, croppedFile);
                                Uri sourceUri = FileUtils.toUri(requireContext(), croppedFile);
                                backgroundFile = new File(FileDirs.getFilePath(com.melvoza.obvabex.utils.resource.FileUtils.generateFileName(".jpg"), FileType.TYPE_USER_INFO));
                                Uri destinationUri = Uri.fromFile(backgroundFile);
                                UCrop.Options options = new UCrop.Options();
                                options.setHideBottomControls(true);
                                options.setCompressionQuality(100);
                                UCrop.of(sourceUri, destinationUri)
                                        .withOptions(options)
                                        .withAspectRatio(1.0f, 1.0f)
                                        .withMaxResultSize(648, 648)
                                        .start(requireContext(), this, 136);
                            }
                        } catch (Exception e) {
                            // A failure in copying or launching the crop is logged, toasted and
                            // the temporary copy deleted; backgroundFile may already name the new
                            // path but is not saved to preferences.
                            Timber.tag(HomeV2Fragment.class.getSimpleName()).e(e);
                            ToastUtils.showText(getContext(), "抱歉变更封面背景时出现错误！", Toast.LENGTH_SHORT);
                            FileUtils.delete(croppedFile);
                        }
                    }
                }
                break;
            }
            case 136: {
                if (resultCode == Activity.RESULT_OK) {
                    PrefsHelper.putString("home_background_file", backgroundFile.getAbsolutePath());
                    loadHeaderBackground();
                }
                // The temporary copy is deleted for a cancelled crop as well as a successful one.
                FileUtils.delete(new File(FileDirs.getFilePath("background_temp.jpg", FileType.TYPE_USER_INFO)));
                break;
            }
            default:
                break;
        }
    }

    /**
     * EventBus handlers run on the main thread; alarm changes refresh reminders and count-downs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void onAlarmRefreshActionEvent(AlarmsChangedEvent event) {
        homeHelper.refreshReminders();
        homeHelper.refreshCountDowns();
    }

    /**
     * Class schedule changes reload only the study widget.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void onClassScheduleChangeEvent(ClassScheduleEvent event) {
        homeHelper.refreshEduHome();
    }

    /**
     * The view model is created here, before any view exists, so onViewCreated can start loading
     * the coupon.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = ViewModelProviders.of(this)
                .get(HomeV2FragmentViewModel.class);
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_home_v2, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Unregistering here pairs with the register in onStart; onStart checks isRegistered because
     * it runs again after each stop while this registration is still in place.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Releases the ButterKnife bindings; the avatar target checks getView() because its image can
     * arrive after this point.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Education visibility changes reload the study widget.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void onEducationVisibilityChangeEvent(EduStateEvent event) {
        homeHelper.refreshEduHome();
    }

    /**
     * onSearchViewClicked clears any filter and calls refreshAll, so notes and every section
     * reload along with the avatar.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(LoginSuccessEvent event) {
        homeHelper.startSyncWhenUnfiltered();
        homeHelper.refreshReminders();
        homeHelper.refreshCountDowns();
        onSearchViewClicked();
        loadUserAvatar();
    }

    /**
     * Only refresh types 0 to 2 with non-null data reload reminders, count-downs and notes;
     * anything else is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainRefreshEventWithPosition(DataChangeEvent2 event2) {
        if (event2.getData() != null) {
            switch (event2.getRefreshType()) {
                case 0:
                case 1:
                case 2:
                    homeHelper.refreshReminders();
                    homeHelper.refreshCountDowns();
                    homeHelper.reload();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Applies the mode only when it differs from the one the span count shows: mode 2 while in two
     * spans or mode 1 while in one span. Setting the adapter again rebinds every item under the
     * new span count and decoration, and the selection is cleared.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void onMainSwitchNoteShowUI(NoteViewModeEvent noteShowModeEvent) {
        if (((gridLayoutManager.getSpanCount() != 1) && 2 == noteShowModeEvent.mode) ||
                ((gridLayoutManager.getSpanCount() != 2) && 1 == noteShowModeEvent.mode)) {
            applyNoteShowMode(noteShowModeEvent.mode);
            homeHelper.clearSelection();
            mHomeGridView.setAdapter(gridAdapter);
        }
    }

    /**
     * A value of 1 refreshes reminders, count-downs and the cycle tip, a value of 3 only the cycle
     * tip; other values are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void onMensesEvent(ValueHolder valueHolder) {
        if (valueHolder.value == 1) {
            homeHelper.refreshReminders();
            homeHelper.refreshCountDowns();
            homeHelper.refreshCycleTip();
        } else if (valueHolder.value == 3) {
            homeHelper.refreshCycleTip();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN) public void onNoteBookEvent(NoteBookEvent event) {
        homeHelper.refreshBanners();
    }

    /**
     * A tag search shows the tag image and name and filters by tag; a history search hides the tag
     * image and filters by keyword; the tag wins if both are set. The search bar is shown even
     * when neither is set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void onNoteSearchEvent(SearchEvent type) {
        if (type == null) {
            return;
        }
        ViewFadeUtils.show(mHomeSearchView);
        if (type.tag != null) {
            setSearchTagImage(type.tag.getTagImgName(), true);
            setSearchText(type.tag.getTagName());
            homeHelper.loadByTag(type.tag);
        } else if (type.history != null) {
            setSearchTagImage("", false);
            mHomeSearchText.setText(type.history.getName());
            homeHelper.loadByKeyword(type.history.getName());
        }
    }

    /**
     * Ends the page timing that onResume starts with the same page name, so the two calls stay
     * paired.
     */
    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), "首页列表");
    }

    /**
     * Each resume starts page timing and refreshes the draft state, tool list and messages, since
     * other screens may have changed them.
     */
    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(getActivity(), "首页列表");
        homeHelper.refreshDraftState();
        homeHelper.refreshToolList();
        homeHelper.fetchMessages();
    }

    /**
     * Registers for EventBus once; the guard avoids a second registration when the fragment starts
     * again.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Sync success, sync error and home refresh reload notes, count-downs and reminders; the
     * count-down event reloads only the latter two; quick scroll goes to the top only while this
     * fragment is not hidden; the other two refresh the tool list or the cycle tip.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void onStringEvent(String event) {
        if ("event_sync_data_refresh_success".equals(event)
                || "event_sync_data_refresh_error".equals(event)
                || "event_home_fragment_refresh".equals(event)) {
            homeHelper.reload();
            homeHelper.refreshCountDowns();
            homeHelper.refreshReminders();
        } else if ("event_refresh_count_down".equals(event)) {
            homeHelper.refreshCountDowns();
            homeHelper.refreshReminders();
        } else if ("quick_scroll_to_top".equals(event)) {
            if (!isHidden()) {
                mHomeGridView.smoothScrollToPosition(0);
            }
        } else if ("event_refresh_little_program".equals(event)) {
            homeHelper.refreshToolList();
        } else if ("event_refresh_home_aunt_widget".equals(event)) {
            homeHelper.refreshCycleTip();
        }
    }

    /**
     * Reloads everything once no sync items are failed or pending: failed 0 and pending 2 does
     * nothing, failed 0 and pending 0 refreshes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void onSyncStatusEvent(SyncCountChangedEvent event) {
        if (event != null && event.failed <= 0 && event.pending <= 0) {
            refreshAll();
        }
    }

    /**
     * Any unread count above zero shows the red dot on the header; zero or less hides it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void onSystemMessageUnreadCountEvent(MessageEvent event) {
        if (event.unreadCount > 0) {
            redDotView.setVisibility(View.VISIBLE);
        } else {
            redDotView.setVisibility(View.GONE);
        }
    }

    /**
     * Only an enabled flag refreshes the picture shortcuts; a disabled one leaves them as they
     * are.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void onSystemPictureGroupNewEvent(FlagHolder event) {
        if (event.enabled) {
            homeHelper.refreshShortcuts();
        }
    }

    /**
     * Same rule as the flag event: only an enabled switch reloads the shortcuts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void onSystemPictureGroupSwitchEvent(PictureGroupSwitchEvent event) {
        if (event.enabled) {
            homeHelper.refreshShortcuts();
        }
    }

    /**
     * The avatar is reloaded whenever user details change.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void onUpdateUserEvent(UpdateUserEvent event) {
        loadUserAvatar();
    }

    /**
     * Clears the selection flag and the presenter's selection and redraws every item.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void onUserLoginOutEvent(UserLogoutEvent event) {
        multiSelectMode = false;
        homeHelper.clearSelection();
        gridAdapter.notifyDataSetChanged();
    }

    /**
     * Order matters here: the adapter before initHeaderViews, the header before applyNoteShowMode
     * reads widgetArea, and the presenter before any callback that calls it. The layout manager is
     * created before the show mode is applied and is attached to the grid right after.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        gridAdapter = new HomeStaggeredGridAdapter();
        initHeaderViews();
        homeHelper = new HomePresenter((AppCompatActivity) requireActivity(), getFragmentManager(), this);
        mHomeAudioView.setOnClickListener(this::onAudioClick);
        gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (Exception e) {
                }
            }
        };
        // Restores the last show mode from main_note_switch_show_cache, defaulting to 2, the
        // one-span list.
        applyNoteShowMode(PrefsHelper.getIntOr("main_note_switch_show_cache", 2));
        mHomeGridView.setLayoutManager(gridLayoutManager);
        mHomeGridView.setAdapter(gridAdapter);
        gridAdapter.setOnItemClickListener(this::onItemClick);
        gridAdapter.setOnItemLongClickListener(this::onHomeInfoLongClicked);
        gridAdapter.setOnItemChildClickListener(this::onItemChildClick);
        // The adapter's load-more fires from scrolling mHomeGridView near its end and calls
        // loadMoreData.
        gridAdapter.setOnLoadMoreListener(this::loadMoreData, mHomeGridView);
        mHomeGridView.addOnScrollListener(createScrollListener());
        mHeaderBarLayout.addOnOffsetChangedListener(this::onHeaderOffsetChanged);
        mHomeSwipeRefreshWidget.setOnRefreshListener(this::onRefreshData);
        todoView.setOnItemChooseCheckedAction(this::onItemCheckedAction);
        todoView.setOnItemClickAction(this::onItemClickAction);
        homeHelper.refreshToolList();
        homeHelper.startSyncWhenUnfiltered();
        viewModel.loadCoupon();
        // Observed with this fragment as the lifecycle owner, so coupon updates reach
        // showMemberCoupon only while the fragment is started.
        viewModel.getCoupon().observe(this, this::showMemberCoupon);
    }

    /**
     * Only an AppEvent of type 2 reloads every section; other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void onYjEvent(AppEvent event) {
        if (event.type == 2) {
            refreshAll();
        }
    }

}
