/*
 * Shows a currency list that fills the screen height below the status bar and sits at the bottom.
 * It is backed by MibeTixCurrencyDao and shown through MibeTixCurrencyChooseAdapter. It first
 * loads the hot-or-common list. The "more" button swaps in the full list and sets showAll, so
 * later reloads keep the full list. Tapping a row gives its ItemInfo to the listener and closes
 * the dialog. Tapping a row's common-use area saves that currency as the default and reloads. Each
 * load goes through RxUtils.fromCallable and delivers its result on the main thread.
 */
package com.melvoza.obvabex.module.mibetix.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.ItemInfo;
import com.melvoza.obvabex.module.mibetix.adapter.MibeTixCurrencyChooseAdapter;
import com.melvoza.obvabex.utils.ui.ClickUtils;
import com.baidu.mobstat.StatService;
import com.chad.library.adapter.base.BaseQuickAdapter;

import reactive.RxUtils;
import reactive.BitmapSubscriber;

import java.util.List;

import app.database.dao.MibeTixCurrencyDao;

import rx.android.schedulers.AndroidSchedulers;

import app.display.DisplayUtils;
import app.ui2.ToastUtils;

/**
 * Describe：选择币种对话框
 */
public class MibeTixCurrencyChooseDialogFragment extends AppCompatDialogFragment {

    /**
     * Read from the "code" argument in onCreate and handed to the adapter, which uses it to mark
     * the current currency.
     */
    private String currencyCode;
    @BindView(R.id.rv_currency_choose_recycle)
    RecyclerView mCurrencyRecycleView;
    @BindView(R.id.ll_fast_account_currency_choose_container)
    LinearLayout mContainer;

    /**
     * Set through setOnCurrencySelectListener. Without it, row taps neither report anything nor
     * close the dialog.
     */
    private OnCurrencySelectListener listener;

    private Unbinder unbinder;
    private MibeTixCurrencyChooseAdapter adapter;
    /**
     * Becomes true only after the "more" load completes. loadCurrencies reads it to choose between
     * the full list and the hot-or-common list.
     */
    private boolean showAll;

    @OnClick(R.id.tv_fast_account_currency_choose_cancel)
    public void onCancelViewClicked() {
        this.dismiss();
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

        // Taps that ClickUtils.isFastClick reports as too quick are dropped, so one rapid double
        // tap doesn't save the default twice.
        if (ClickUtils.isFastClick()) {
            return;
        }

        switch (view.getId()) {
            case R.id.fl_currency_choose_recycle_item_common_use:
                ItemInfo currency = this.adapter.getItem(position);
                // The current list is reloaded only when saving the default succeeds, so the new
                // default appears in the list.
                if (currency != null && MibeTixCurrencyDao.setCommonUse(currency.getId())) {
                    ToastUtils.showWithGravity(getContext(), "已设置为默认", Toast.LENGTH_SHORT, Gravity.CENTER);
                    loadCurrencies();
                }

                break;
        }
    }

    private void loadCurrencies() {
        // The query is chosen from showAll when the callable runs. Results are observed on the
        // main thread because setNewData changes the RecyclerView.
        RxUtils.fromCallable(() -> showAll ? MibeTixCurrencyDao.getAll() : MibeTixCurrencyDao.getHotOrCommon())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BitmapSubscriber<List<ItemInfo>>() {
                    @Override
                    public void onResult(List<ItemInfo> data) {

                        adapter.setNewData(data);
                    }
                });
    }


    /**
     * The code goes into the arguments bundle so onCreate can read it back under the same "code"
     * key.
     */
    public static MibeTixCurrencyChooseDialogFragment newInstance(String currencyCode) {

        Bundle args = new Bundle();
        args.putString("code", currencyCode);
        MibeTixCurrencyChooseDialogFragment dialog = new MibeTixCurrencyChooseDialogFragment();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            currencyCode = getArguments().getString("code");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The size and gravity are set in the dialog's own onCreate, once its window exists.
        // Height is the screen height minus the status bar height, so the sheet stops below the
        // status bar.
        AppCompatDialog dialog = new AppCompatDialog(getContext(), R.style.Theme_Design_Light_BottomSheetDialog) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                Window window = getWindow();
                if (window != null) {
                    window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                            DisplayUtils.getScreenHeight(getContext()) - DisplayUtils.getStatusBarHeight(getContext()));
                    window.setGravity(Gravity.BOTTOM);
                }
            }
        };
        // The title feature is dropped and the window background made transparent, so only the
        // inflated layout's own background shows.
        dialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.fragment_fast_account_currency_choose_dialog, container, false);
        // Binds the @BindView fields and @OnClick handlers to the inflated view. The Unbinder is
        // kept so onDestroyView can release them.
        unbinder = ButterKnife.bind(this, parent);
        return parent;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Public and registered as a method reference in onViewCreated. Fast repeat taps are ignored.
     * The dialog closes only when a listener is present to receive the currency.
     */
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (ClickUtils.isFastClick()) {
            return;
        }

        ItemInfo currency = this.adapter.getItem(position);
        if (listener != null) {
            listener.onCurrencySelected(currency);
            dismiss();
        }
    }

    /**
     * Loads every currency and shows it. showAll is set and the button is hidden only in
     * onCompleted, so if the load fails the button stays and later reloads still use the short
     * list.
     */
    @OnClick(R.id.tv_fast_account_currency_choose_more)
    public void onMoreViewClicked(final View view) {

        RxUtils.fromCallable(MibeTixCurrencyDao::getAll)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BitmapSubscriber<List<ItemInfo>>() {
                    @Override
                    public void onResult(List<ItemInfo> data) {

                        adapter.setNewData(data);
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        showAll = true;
                        view.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * The page-end event is paired with onResume's page-start and uses the same page name, so the
     * time on this screen is measured between them.
     */
    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getContext(), "币种选择界面");
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(getContext(), "币种选择界面");
    }

    /**
     * The adapter is created here, after binding has set mCurrencyRecycleView. The selected code
     * is set before the first load so the first list already marks it.
     */
    @Override
    public void onViewCreated(View parent, Bundle savedInstanceState) {
        super.onViewCreated(parent, savedInstanceState);
        adapter = new MibeTixCurrencyChooseAdapter();
        adapter.setSelectedCode(currencyCode);
        adapter.setOnItemChildClickListener(this::onItemChildClick);
        adapter.setOnItemClickListener(this::onItemClick);
        adapter.bindToRecyclerView(mCurrencyRecycleView);
        loadCurrencies();
    }

    public MibeTixCurrencyChooseDialogFragment setOnCurrencySelectListener(OnCurrencySelectListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Shows the dialog under the fixed tag "选择币种".
     */
    public void showDialog(FragmentManager fm) {
        super.show(fm, "选择币种");
    }

    public interface OnCurrencySelectListener {

        void onCurrencySelected(ItemInfo data);
    }
}
