/*
 * Shows a bottom-anchored dialog for picking a fund record, with a tab bar, a list of types and a
 * list of the matching records. The second tab exists only when the dialog is built with
 * showOthers. onViewCreated creates both adapters, adds the tabs and starts a load. After that, a
 * tab change, a type tap or a matching create-or-modify event reruns refreshFundInfos. That method
 * cancels the previous query, loads by selected type and tab position, and hands the list to the
 * record adapter on the main thread. Tapping a record passes it to the choose listener, and the
 * create row opens a create screen for the current tab and type.
 */
package com.melvoza.obvabex.module.mibetix.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.Consumer;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.MibeTixFundInfo;
import com.melvoza.obvabex.database.model.MibeTixFundInfoTypeInfo;
import com.melvoza.obvabex.module.mibetix.activity.MibeTixFundInfoCreateOrModifyActivity;
import com.melvoza.obvabex.module.mibetix.activity.MibeTixFundInfoManagerActivity;
import com.melvoza.obvabex.module.mibetix.adapter.MibeTixFundInfoChooseAdapter;
import com.melvoza.obvabex.module.mibetix.adapter.MibeTixFundInfoTypeInfoChooseAdapter;
import com.melvoza.obvabex.widget.FontTextView;
import com.baidu.mobstat.StatService;
import com.chad.library.adapter.base.BaseQuickAdapter;

import reactive.BitmapSubscriber;
import reactive.RxUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.database.dao.MibeTixFundInfoDao;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import event.MibeTixFundInfoEvent;

import density.DensityUtils;

/**
 * description：选择账户弹窗
 */
public class MibeTixFundInfoChooseDialogFragment extends AppCompatDialogFragment implements TabLayout.OnTabSelectedListener {

    /**
     * Filled by the view binding in onCreateView and set back to null by unbind in onDestroyView,
     * so these views can only be used between those two calls.
     */
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;

    @BindView(R.id.rv_fast_account_fund_info_type_choose_recycle)
    RecyclerView mMibeTixFundInfoTypeChooseRecycleView;

    @BindView(R.id.rv_fast_account_fund_info_choose_recycle)
    RecyclerView mMibeTixFundInfoChooseRecycleView;

    @BindView(R.id.ll_fast_account_fund_info_create)
    LinearLayout llMibeTixFundInfoCreateView;

    @BindView(R.id.tv_fast_account_fund_info_choose_recycle_tip_text)
    FontTextView tvMibeTixFundInfoChooseRecycleTipText;

    /**
     * Called from onDismiss with this fragment whenever the dialog is dismissed.
     */
    private Consumer<MibeTixFundInfoChooseDialogFragment> dismissListener;

    private Unbinder unbinder;

    /**
     * Created in onViewCreated; refreshFundInfos, loadFundInfos and the click and event handlers
     * read the selected type from it, so none of them may run before then.
     */
    private MibeTixFundInfoTypeInfoChooseAdapter typeInfoChooseAdapter;
    private MibeTixFundInfoChooseAdapter fundInfoChooseAdapter;

    /**
     * Receives each tapped record; while null, record taps do nothing.
     */
    private OnFundInfoChooseListener chooseListener;

    /**
     * The running fund query; a newer query replaces it, and onDestroyView ends it so that its
     * callbacks never reach the unbound views.
     */
    private Subscription loadSubscription;

    /**
     * 是否显示他人账户 Tab
     */
    private boolean showOthers = false;


    /**
     * The listener is registered before any tab is added, so adding the first tab as selected
     * already fires onTabSelected, which styles it and starts a load. With showOthers false only
     * the first title is kept, the bar has a single tab, and the selected position can only be 0.
     */
    private void addTabs(TabLayout tabs) {
        tabs.addOnTabSelectedListener(this);

        String[] titles = {"我的账户", "他人账户"};

        if (!showOthers) {
            titles = new String[]{"我的账户"};
        }

        for (int i = 0, len = titles.length; i < len; i++) {
            View tabView = createTabView(titles[i], tabs.getContext());
            TabLayout.Tab tab = tabs.newTab().setCustomView(tabView);
            // Only index 0 is added selected; later tabs start unselected.
            tabs.addTab(tab, i == 0);
        }
    }

    /**
     * Builds a frame holding a centred text view with id R.id.text, the id updateTabStyle looks up
     * to recolour it; the text starts in the unselected colour.
     */
    private View createTabView(String title, Context context) {
        FrameLayout tabView = new FrameLayout(context);

        FontTextView text = new FontTextView(context);
        text.setId(R.id.text);
        text.setText(title);
        text.setTextColor(Color.parseColor("#313131"));
        text.setTextSize(15);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;

        tabView.addView(text, params);

        return tabView;
    }


    /**
     * The selected tab position is passed as the second argument, so the first tab queries with 0
     * and the second with 1; it reads the adapter and the tab bar, so the views must still be
     * bound when the callable runs.
     */
    private List<MibeTixFundInfo> loadFundInfos() throws Exception {
        return MibeTixFundInfoDao.getByTypeAndCommon(typeInfoChooseAdapter.getSelectedType(), mTabLayout.getSelectedTabPosition());
    }

    /**
     * The flag travels in the arguments Bundle under has_show_others, which onCreate reads back,
     * including when the fragment is recreated.
     */
    public static MibeTixFundInfoChooseDialogFragment newInstance(boolean showOthers) {

        Bundle args = new Bundle();

        args.putBoolean("has_show_others", showOthers);

        MibeTixFundInfoChooseDialogFragment fragment = new MibeTixFundInfoChooseDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Recolours the text and, if the custom view has one, an R.id.image view; the null checks let
     * views lacking either id through, so the text-only tabs from createTabView work.
     */
    private void updateTabStyle(TabLayout.Tab tab, boolean isSelect) {
        View view = tab.getCustomView();
        if (view != null) {
            TextView text = (TextView) view.findViewById(R.id.text);
            AppCompatImageView image = view.findViewById(R.id.image);

            if (isSelect) {
                if (text != null) {
                    text.setTextColor(Color.parseColor("#7CB3F1"));
                }

                if (image != null) {
                    ViewCompat.setBackgroundTintList(image, ColorStateList.valueOf(Color.parseColor("#7CB3F1")));
                }
            } else {
                if (text != null) {
                    text.setTextColor(Color.parseColor("#313131"));
                }
                if (image != null) {
                    ViewCompat.setBackgroundTintList(image, ColorStateList.valueOf(Color.parseColor("#313131")));
                }
            }


        }
    }


    /**
     * Sets two rows from the selected type before loading: the create row is hidden only for type
     * 5, and the tip text is shown only for type 3. For example, type 3 shows both rows, while
     * type 5 hides both.
     */
    private void refreshFundInfos() {
        if (typeInfoChooseAdapter.getSelectedType() != 5) {
            llMibeTixFundInfoCreateView.setVisibility(View.VISIBLE);
        } else {
            llMibeTixFundInfoCreateView.setVisibility(View.GONE);
        }

        if (typeInfoChooseAdapter.getSelectedType() == 3) {
            tvMibeTixFundInfoChooseRecycleTipText.setVisibility(View.VISIBLE);
        } else {
            tvMibeTixFundInfoChooseRecycleTipText.setVisibility(View.GONE);
        }

        // Ending the old query first stops an older, slower result from overwriting the list after
        // a newer one.
        if (loadSubscription != null) {
            loadSubscription.unsubscribe();
        }
        // onStart disables the tab bar and completion or error enables it again, so tabs cannot
        // switch mid-load; results are observed on the main thread because onResult writes to the
        // adapter.
        loadSubscription = RxUtils.fromCallable(this::loadFundInfos)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BitmapSubscriber<List<MibeTixFundInfo>>() {
                    @Override
                    public void onResult(List<MibeTixFundInfo> mibeTixFundInfos) {
                        fundInfoChooseAdapter.setNewData(mibeTixFundInfos);
                    }

                    @Override
                    public void onCompleted() {
                        mTabLayout.setEnabled(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Runs the base error handling first, then re-enables the tabs so a failed
                        // load does not leave them locked.
                        super.onError(e);
                        mTabLayout.setEnabled(true);
                    }

                    @Override
                    public void onStart() {
                        mTabLayout.setEnabled(false);
                    }

                });
    }


    /**
     * Returns this so the call can be chained after newInstance.
     */
    public MibeTixFundInfoChooseDialogFragment setChooseListener(OnFundInfoChooseListener chooseListener) {
        this.chooseListener = chooseListener;
        return this;
    }

    public void setDismissListener(Consumer<MibeTixFundInfoChooseDialogFragment> dismissCallback) {
        this.dismissListener = dismissCallback;
    }

    /**
     * Shows under a fixed tag in the given manager, so the dialog can be found there by that tag.
     */
    public void showDialog(FragmentManager fragmentManager) {
        super.show(fragmentManager, "选择账户");
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        updateTabStyle(tab, false);
    }

    /**
     * Reloads as well as restyling, because the tab position is part of the query.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        updateTabStyle(tab, true);
        refreshFundInfos();
    }

    /**
     * Reselecting the current tab keeps the list as it is.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, for example when built through the no-argument constructor instead of
        // newInstance, showOthers stays false.
        if (getArguments() != null) {
            showOthers = getArguments().getBoolean("has_show_others");
        }
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Sizes the window in the dialog's own onCreate, after the base setup: full width, content
        // height, pinned to the bottom of the screen.
        AppCompatDialog dialog = new AppCompatDialog(getContext(), R.style.Theme_Design_Light_BottomSheetDialog) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                Window window = getWindow();
                if (window != null) {
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    window.setGravity(Gravity.BOTTOM);
                }
            }
        };
        // The title feature has to be dropped before the dialog's content is set, which happens
        // later in the fragment lifecycle; the transparent window background leaves the layout's
        // own background visible.
        dialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_fast_account_fund_info_choose_dialog, container, false);
        // The unbinder is kept for onDestroyView, which must call it exactly once; a second unbind
        // throws.
        unbinder = ButterKnife.bind(this, inflate);
        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The query is ended before unbind so its callbacks find live views; unregister pairs with
        // the guarded registration in onResume.
        if (loadSubscription != null) {
            loadSubscription.unsubscribe();
        }
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Passes this fragment to the dismiss listener when one is set.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.accept(this);
        }
    }

    /**
     * Runs on the main thread. For event types 1, 2 and 3 it reloads only if the event's record
     * has the currently selected type; other event types are ignored. For example, with type 2
     * selected, an event for a type 4 record leaves the list unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMibeTixFundInfoCreateOrModifyEventThread(MibeTixFundInfoEvent event) {
        if (event != null) {
            MibeTixFundInfo fundInfo;
            switch (event.type) {
                case 1:
                    fundInfo = event.fundInfo;
                    if (fundInfo.getType() == typeInfoChooseAdapter.getSelectedType()) {
                        refreshFundInfos();
                    }
                    break;
                case 2:
                    fundInfo = event.fundInfo;
                    if (fundInfo.getType() == typeInfoChooseAdapter.getSelectedType()) {
                        refreshFundInfos();
                    }
                    break;
                case 3:
                    fundInfo = event.fundInfo;
                    if (fundInfo.getType() == typeInfoChooseAdapter.getSelectedType()) {
                        refreshFundInfos();
                    }
                    break;
            }
        }
    }

    @OnClick(R.id.ll_fast_account_fund_info_manager)
    public void onManagerClicked() {
        // Opens the manager screen without closing the dialog.
        MibeTixFundInfoManagerActivity.start(getContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page timing started in onResume; the two page names must match for the start
        // and end to pair.
        StatService.onPageEnd(getContext(), "账户选择");
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(getContext(), "账户选择");

        // Guarded because the registration survives onPause and is only removed in onDestroyView,
        // so without the check a second resume would register again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @OnClick(R.id.ll_fast_account_fund_info_create)
    public void onViewClicked() {
        // Position 0 opens the plain create screen and position 1 the common one, each with the
        // selected type; any other position, such as -1 with no tab selected, does nothing.
        int position = mTabLayout.getSelectedTabPosition();
        switch (position) {
            case 0:
                MibeTixFundInfoCreateOrModifyActivity
                        .startCreate(getContext(), typeInfoChooseAdapter.getSelectedType());
                break;

            case 1:
                MibeTixFundInfoCreateOrModifyActivity
                        .startCommonCreate(getContext(), typeInfoChooseAdapter.getSelectedType());
                break;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both adapters must exist before addTabs, because selecting the first tab calls
        // refreshFundInfos, which reads the type adapter.
        typeInfoChooseAdapter = new MibeTixFundInfoTypeInfoChooseAdapter();
        fundInfoChooseAdapter = new MibeTixFundInfoChooseAdapter();

        typeInfoChooseAdapter.bindToRecyclerView(mMibeTixFundInfoTypeChooseRecycleView);
        fundInfoChooseAdapter.bindToRecyclerView(mMibeTixFundInfoChooseRecycleView);

        typeInfoChooseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Stores the tapped item's type as the selection and reloads; a null item is
                // ignored.
                MibeTixFundInfoTypeInfo item = typeInfoChooseAdapter.getItem(position);
                if (item != null) {
                    typeInfoChooseAdapter.setSelectedType(item.getType());
                    refreshFundInfos();
                }
            }
        });

        fundInfoChooseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MibeTixFundInfo item = fundInfoChooseAdapter.getItem(position);
                if (chooseListener != null) {
                    // The dialog stays open after a pick; the listener receives this fragment so
                    // it can dismiss it.
                    chooseListener.onFundInfoChosen(MibeTixFundInfoChooseDialogFragment.this, item);
                }
            }
        });

        mMibeTixFundInfoTypeChooseRecycleView
                .addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);
                        // Rather than setting offsets, this pads each item's left edge by 20dp,
                        // for example 60px at a density of 3, and keeps the base offsets.
                        int pxOf20 = DensityUtils.dpToPx(view.getContext(), 20);
                        view.setPadding(pxOf20, 0, 0, 0);
                    }
                });


        addTabs(mTabLayout);
        // This load replaces the one started by the first tab's selection, which refreshFundInfos
        // unsubscribes.
        refreshFundInfos();
    }

    /**
     * Implemented by the caller to receive the tapped record.
     */
    public interface OnFundInfoChooseListener {
        /**
         * 账户选中回调
         *
         * @param dialogFragment 选择窗
         * @param fundInfo       选中的账户
         */
        void onFundInfoChosen(AppCompatDialogFragment dialogFragment, MibeTixFundInfo fundInfo);
    }
}
