/*
 * Shows a dialog that exports the filtered ledger entries to an .xls file and then saves it to
 * Downloads, sends it through Wechat via ShareSDK, or hands it to the system share sheet. The
 * launcher builds the dialog from the caller's filter labels, income and expenditure lists and
 * totals. onCreate then builds the file name, the tip dialog, the option list and the quota
 * banner. A click runs exportFile with a success callback and an error callback. The callback
 * classes read exportFile and tipDialog directly, and EventBus registration in onStart, removed in
 * dismiss, keeps the quota banner current.
 */
package com.melvoza.obvabex.module.mibetix.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.AppUtilsKt;
import com.melvoza.obvabex.database.model.MibeTix;
import com.melvoza.obvabex.database.model.QuotaAndTask;
import com.melvoza.obvabex.dialog.TipDialog;
import com.melvoza.obvabex.module.other.WebViewActivity;
import com.melvoza.obvabex.module.share.v2.ShareHelper;
import com.melvoza.obvabex.module.share.v2.ShareItem;

import baseadapter.BaseListAdapter;
import baseadapter.RecyclerBaseAdapter;

import app.binding.MibeTixExportShareDialogBinding;

import app.almanac.LedgerExcelExporter;

import java.io.File;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

import network.NetworkUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;

import quota.QuotaDialogs;

import reactive.BitmapSubscriber;

import timber.log.Timber;

/**
 * @description: 快账 导出方式选择 分享弹框
 */
public final class MibeTixExportDialog extends AppCompatDialog {
    /**
     * Filter labels, both entry lists and the totals are only stored here and passed unchanged to
     * LedgerExcelExporter.
     */
    private final String timeRange;
    private final String bookName;
    private final String fundInfoName;
    private final String filterTypeTitle;
    private final String tagNames;
    private final List<MibeTix> incomeData;
    private final List<MibeTix> expenditureData;
    private final String currencySymbol;
    private final String incomeTotal;
    private final String expenditureTotal;

    /**
     * Captured once at construction, so the file name built in onCreate and the time handed to the
     * exporter are the same instant.
     */
    private final DateTime exportDateTime;

    /**
     * Kotlin lazy over ExportShareHelperFactory: the ShareHelper is created on the first
     * getShareHelper call, which only the Wechat path makes, and is reused after that.
     */
    private final Lazy shareHelper$delegate;

    /**
     * Set in onCreate from timeRange and exportDateTime, then shown in the dialog and passed to
     * the exporter.
     */
    private String exportFileName;
    /**
     * Last exported file, package-visible because the success callbacks read it; it is set only
     * after an export passes the quota check, and exportFile reuses it while it exists and is
     * readable.
     */
    File exportFile;
    TipDialog tipDialog;
    private BaseListAdapter<ShareItem> adapter;

    private MibeTixExportShareDialogBinding binding;

    /**
     * The constructor is private, so dialogs are only created through launcher.show or the static
     * show.
     */
    public static final ExportDialogLauncher launcher = new ExportDialogLauncher();

    @SuppressWarnings("unchecked")
    private MibeTixExportDialog(Activity activity, String timeRange, String bookName, String fundInfoName, String filterTypeTitle, String tagNames, List<? extends MibeTix> incomeData, List<? extends MibeTix> expenditureData, String currencySymbol, String incomeTotal, String expenditureTotal) {
        super(activity);
        this.timeRange = timeRange;
        this.bookName = bookName;
        this.fundInfoName = fundInfoName;
        this.filterTypeTitle = filterTypeTitle;
        this.tagNames = tagNames;
        this.incomeData = (List<MibeTix>) incomeData;
        this.expenditureData = (List<MibeTix>) expenditureData;
        this.currencySymbol = currencySymbol;
        this.incomeTotal = incomeTotal;
        this.expenditureTotal = expenditureTotal;
        // The owner activity stored here is what the quota check and the Wechat share later get
        // from getOwnerActivity.
        setOwnerActivity(activity);
        this.shareHelper$delegate = LazyKt.lazy(new ExportShareHelperFactory(activity));

        this.exportDateTime = DateTime.now();
    }


    @Override
    public void dismiss() {
        super.dismiss();
        // Unregisters after dismissing, which pairs with the registration in onStart.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onStringEvent(String event) {
        if ("event_refresh_user_quota".equals(event)) {
            MibeTixExportDialog refreshQuotaViews = this;
            refreshQuotaViews.refreshQuotaViews();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Built before anything uses it, since both the label below and every export call read
        // exportFileName.
        exportFileName = buildExportFileName();
        TipDialog tipDialog = TipDialog.create(getContext());
        // Not cancelable, so the processing message stays until code dismisses it or shows another
        // message.
        tipDialog.setCancelable(false);
        tipDialog.setCanceledOnTouchOutside(false);
        this.tipDialog = tipDialog;

        MibeTixExportShareDialogBinding binding = MibeTixExportShareDialogBinding.inflate(getLayoutInflater());
        this.binding = binding;

        setContentView(binding.getRoot());
        configureWindow();

        Context context = getContext();
        // Three options in display order; the click handler keys on each item's icon, not its
        // position, so the third item, whose icon matches no case, falls to the default branch.
        ExportShareAdapter shareAdapter = (ExportShareAdapter)(adapter = new ExportShareAdapter(context, CollectionsKt.arrayListOf(new ShareItem("保存本地", com.melvoza.obvabex.R.drawable.share_download), new ShareItem("微信好友", com.melvoza.obvabex.R.drawable.share_wechat), new ShareItem("更多", com.melvoza.obvabex.R.drawable.share_more))));
        binding = this.binding;

        binding.shareRecycler.setAdapter(shareAdapter);

        RecyclerBaseAdapter adapter = this.adapter;

        adapter.setOnItemClickListener(new RecyclerBaseAdapter.OnItemClickListener() {
            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                return false;
            }

            @Override
            @SuppressLint({"CheckResult"})
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                BaseListAdapter<ShareItem> currentAdapter = MibeTixExportDialog.this.adapter;

                // The download and Wechat icons show a processing tip before exporting; any other
                // icon goes straight to the system share without one.
                switch (((ShareItem) currentAdapter.getData().get(position)).getIconRes()) {
                    case com.melvoza.obvabex.R.drawable.share_download:
                        MibeTixExportDialog.this.tipDialog.showMessage("处理中", 1);
                        // Each option pairs its success callback with an error callback that shows
                        // the error text in tipDialog.
                        exportFile(new SaveToDownloadsCallback(MibeTixExportDialog.this), new ExportErrorTipCallback(MibeTixExportDialog.this));
                        return;
                    case com.melvoza.obvabex.R.drawable.share_wechat:
                        MibeTixExportDialog.this.tipDialog.showMessage("处理中", 1);
                        exportFile(new ShareToWechatCallback(MibeTixExportDialog.this), new WechatShareErrorCallback(MibeTixExportDialog.this));
                        return;
                    default:
                        exportFile(new ShareViaSystemCallback(MibeTixExportDialog.this), new ShareErrorTipCallback(MibeTixExportDialog.this));
                        return;
                }
            }
        });
        MibeTixExportShareDialogBinding mibeTixExportShareDialogBinding = this.binding;

        TextView textView = mibeTixExportShareDialogBinding.exportFileNameText;
        String exportFileNameText = this.exportFileName;

        textView.setText(exportFileNameText);

        MibeTixExportDialog refreshQuotaViews = this;
        // Sets the initial quota state; later changes arrive through onStringEvent.
        refreshQuotaViews.refreshQuotaViews();
    }

    private String buildExportFileName() {
        // Dots separate the time fields, and the stamp sits in full-width parentheses between the
        // time range plus a fixed report title and the .xls suffix.
        String formattedDate = exportDateTime.toString("yyyy.MM.dd HH.mm.ss");
        return timeRange + "逸记快账报表（" + formattedDate + "）.xls";
    }

    private void refreshQuotaViews() {
        MibeTixExportShareDialogBinding mibeTixExportShareDialogBinding;
        QuotaAndTask quotaTask = getQuotaTask();
        // The card appears only when mibetix export is limited; otherwise it is hidden and nothing
        // else in the banner changes.
        if (quotaTask.isMibeTixExportLimited()) {
            QuotaAndTask quotaTask2 = getQuotaTask();
            // The period word is '今天' (today) for a free VIP and '本月' (this month) otherwise,
            // followed by the remaining count and '次'.
            String str = quotaTask2.isFreeVip() ? "今天" : "本月";
            mibeTixExportShareDialogBinding = this.binding;
            mibeTixExportShareDialogBinding.exportQuotaCard.setVisibility(View.VISIBLE);
            mibeTixExportShareDialogBinding = this.binding;

            TextView textView = mibeTixExportShareDialogBinding.exportQuotaText;
            StringBuilder sb = new StringBuilder();
            sb.append(str);
            sb.append("导出总数量剩余：");
            QuotaAndTask quotaTask3 = getQuotaTask();
            sb.append(quotaTask3.getMibeTixExportQuotaNum());
            sb.append("次");
            textView.setText(sb.toString());
            mibeTixExportShareDialogBinding = this.binding;

            AppCompatTextView appCompatTextView = mibeTixExportShareDialogBinding.upgradeVipButton;
            QuotaAndTask quotaTask4 = getQuotaTask();
            // The upgrade button shows only when isMemberCanUp is true, even while the quota card
            // is visible.
            appCompatTextView.setVisibility(quotaTask4.isMemberCanUp() ? View.VISIBLE : View.GONE);
        } else {
            mibeTixExportShareDialogBinding = this.binding;

            mibeTixExportShareDialogBinding.exportQuotaCard.setVisibility(View.GONE);
        }
        mibeTixExportShareDialogBinding = binding;

        // 升级会员：打开会员页面并关闭弹框
        AppUtilsKt.setOnSingleClickListener(mibeTixExportShareDialogBinding.upgradeVipButton, it -> {
            // Reads the quota at click time so the URL comes from the current quota object, and
            // the export dialog is dismissed after the page starts.
            QuotaAndTask quotaAndTask = getQuotaTask();
            WebViewActivity.start(getContext(), quotaAndTask.getUpgradeVipUrl());
            dismiss();
            return Unit.INSTANCE;
        });
    }

    /**
     * Gets a file for the callbacks in one of three ways: an existing, readable cached exportFile
     * goes straight to successCallback with no network or quota check; with no usable cache and no
     * network the error callback gets the offline message; otherwise the ledger is exported
     * asynchronously.
     */
    private void exportFile(Function1<? super File, Unit>  successCallback, Function1<? super String, Unit>  errorCallback) {
        File exportFile = this.exportFile;
        if (exportFile != null) {
            if (exportFile.exists()) {
                exportFile = this.exportFile;
                if (exportFile.canRead()) {
                    File exportFile2 = this.exportFile;
                    successCallback.invoke(exportFile2);
                    return;
                }
            }
        }
        // Checked only when no cached file can be reused, so a file exported earlier can still be
        // shared offline.
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            Context context = getContext();
            String exportFileName = this.exportFileName;

            DateTime exportDateTime = this.exportDateTime;
            // The file name and export time fixed for this dialog go to the exporter along with
            // the stored labels, lists and totals.
            LedgerExcelExporter.exportLedger(context, exportFileName, exportDateTime, timeRange, bookName, fundInfoName, filterTypeTitle, tagNames, incomeData, expenditureData, currencySymbol, incomeTotal, expenditureTotal, new BitmapSubscriber<File>() {
                @Override
                public void onSuccess(File exportFile) {
                    // The processing tip is closed as soon as the file arrives, before the quota
                    // check starts.
                    tipDialog.dismiss();
                    // 校验导出额度后再交给回调处理
                    QuotaDialogs.checkQuota(getOwnerActivity(), false, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, () -> {
                        // The file is cached only inside the quota callback, so if that callback
                        // never runs, later clicks export again instead of reusing the file.
                        MibeTixExportDialog.this.exportFile = exportFile;
                        successCallback.invoke(exportFile);
                    });
                }

                @Override
                public void onError(Throwable e) {
                    // The progress tip is not dismissed here; the error callback shows its message
                    // in the same tipDialog.
                    super.onError(e);
                    Timber.tag("MibeTixExport").e(e);
                    errorCallback.invoke("导出异常");
                }
            });
        } else {
            errorCallback.invoke("请联网后再试");
        }

    }

    final ShareHelper getShareHelper() {
        // Package-visible for the Wechat callback, which uses the helper as the platform's action
        // listener.
        return (ShareHelper)shareHelper$delegate.getValue();
    }

    private QuotaAndTask getQuotaTask() {
        // Reads the app-wide quota object on every call, so each caller sees its current values
        // rather than a value held by the dialog.
        return App.getInstance().getQuota();
    }

    /**
     * Makes the dialog full width and content height, centered, with a light dim behind it; the
     * empty ColorDrawable and zero decor padding let the layout's own background span the full
     * width.
     */
    private void configureWindow() {
        Window window = getWindow();
        if (window == null) {
            // Without a window there is nothing to configure, and the dialog keeps its default
            // attributes.
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        float dimAmount = 0.24f;
        params.dimAmount = dimAmount;
        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable());
        window.getDecorView().setPadding(0, 0, 0, 0);
    }

    public static final void show(Activity activity, String timeRange, String bookName, String fundInfoName, String filterTypeTitle, String tagNames, List<? extends MibeTix> incomeData, List<? extends MibeTix> expenditureData, String currencySymbol, String incomeTotal, String expenditureTotal) {
        // Static shortcut that forwards the same arguments to launcher.show.
        launcher.show(activity, timeRange, bookName, fundInfoName, filterTypeTitle, tagNames, incomeData, expenditureData, currencySymbol, incomeTotal, expenditureTotal);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The guard keeps a repeated onStart from registering the same subscriber twice, which
        // EventBus refuses with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    public static final class ExportDialogLauncher {
        private ExportDialogLauncher() {
        }

        public final void show(Activity activity, String timeRange, String bookName, String fundInfoName, String filterTypeTitle, String tagNames, List<? extends MibeTix> incomeData, List<? extends MibeTix> expenditureData, String currencySymbol, String incomeTotal, String expenditureTotal) {
            // Each call builds a new dialog, so no cached export file carries over between
            // launches.
            new MibeTixExportDialog(activity, timeRange, bookName, fundInfoName, filterTypeTitle, tagNames, incomeData, expenditureData, currencySymbol, incomeTotal, expenditureTotal).show();
        }
    }
}
