/*
 * Shows a share dialog for one note or one diary entry that is rendered in a WebView, and offers
 * four actions: save, send to WeChat, print, or share the entry as a PDF. onCreate builds a file
 * name from the entry and fills the action list. Every action except printing goes through
 * prepareExportFile, which exports the WebView, passes the result through
 * QuotaDialogs.showUpgradeDialog, and then stores the File in exportFile before calling a
 * per-action callback class. Those callback classes read exportFile and the TipDialog back from
 * this dialog. The quota card is refreshed on creation and whenever a refresh string arrives on
 * EventBus, which is registered in onStart and unregistered in dismiss.
 */
package app.share.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Toast;

import kotlin.text.StringsKt;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.AppUtilsKt;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.Diary;
import com.melvoza.obvabex.database.model.Notes;
import com.melvoza.obvabex.database.model.QuotaAndTask;
import com.melvoza.obvabex.dialog.TipDialog;
import com.melvoza.obvabex.module.other.WebViewActivity;
import com.melvoza.obvabex.module.share.v2.ShareHelper;
import com.melvoza.obvabex.module.share.v2.ShareItem;

import fe.BaseAdapter;
import fe.SimpleAdapter;

import quota.QuotaDialogs;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;

import java.io.File;
import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.binding.ExportPdfShareDialogBinding;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import app.almanac.PdfExportUtil;

import app.ui2.ToastUtils;
import org.joda.time.DateTime;

public final class ExportPdfShareDialog extends AppCompatDialog {
    /**
     * Single shared launcher. Its constructor is private, so this field is the only instance and
     * the way callers open the dialog.
     */
    public static final Launcher launcher = new Launcher();

    /**
     * Static shortcut for diaries that delegates to launcher; notes are opened through
     * launcher.showNote.
     */
    public static final void showDiary(Activity anActivity, WebView aWebView, Diary aDiary) {
        launcher.showDiary(anActivity, aWebView, aDiary);
    }

    /**
     * When the dialog is built through Launcher, exactly one of note and diary is non-null;
     * buildTitle checks note first.
     */
    private final WebView webView;
    private final Diary diary;
    private final Notes note;
    /**
     * Created on first use and then reused. It is not cancelable, so the user cannot close it by
     * pressing back or tapping outside; only the code's own calls close it.
     */
    private final Lazy tipDialog;
    /**
     * Built lazily by ShareHelperFactory; it is only used as the listener for the WeChat platform.
     */
    private final Lazy shareHelper;
    private ExportPdfShareDialogBinding binding;
    private SimpleAdapter<ShareItem> adapter;
    /**
     * Package-private so the action classes can read it. It stays null until the first export
     * succeeds and the upgrade dialog calls back, and later taps reuse it.
     */
    File exportFile;
    /**
     * Set once in onCreate from buildTitle; if it is null there, the dialog closes before any view
     * is built.
     */
    private String title;

    /**
     * Private, so instances come only from Launcher. The owner activity is stored because export,
     * printing and the upgrade dialog all take an Activity.
     */
    private ExportPdfShareDialog(final Activity anActivity, WebView aWebView,
                                 Notes aNote, Diary aDiary) {
        super(anActivity);
        this.webView = aWebView;
        this.note = aNote;
        this.diary = aDiary;
        setOwnerActivity(anActivity);
        this.tipDialog = LazyKt.lazy(new Function0() {
            @Override
            public final TipDialog invoke() {
                TipDialog dialog = TipDialog.create(getContext());
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                return dialog;
            }

        });
        this.shareHelper = LazyKt.lazy(new ShareHelperFactory(anActivity));
    }

    /**
     * Read from the App singleton on every call rather than cached, so updateQuotaView sees the
     * values after a refresh event.
     */
    private final QuotaAndTask getQuota() {
        return App.getInstance().getQuota();
    }

    final ShareHelper getShareHelper() {
        return (ShareHelper) this.shareHelper.getValue();
    }

    final TipDialog getTipDialog() {
        return (TipDialog) this.tipDialog.getValue();
    }

    // Reuses the exported file while it is still readable, otherwise exports the web view first.
    private final void prepareExportFile(final Function1 onReady, final Function1 onError) {
        if (this.exportFile != null && exportFile.exists() && exportFile.canRead()) {
            onReady.invoke(this.exportFile);
            return;
        }

        // Both checks throw a NullPointerException if the owner activity is gone or onCreate never
        // set a title.
        Activity activity = getOwnerActivity();
        Intrinsics.checkNotNull(activity);
        Intrinsics.checkNotNull(title);
        // The exporter's success callback closes the processing tip and then shows the upgrade
        // dialog. The file is cached and onReady is called only when that dialog runs its
        // callback. onError goes straight to the exporter and receives a String message.
        PdfExportUtil.exportToPdf(
                activity,
                title,
                webView,
                new Function1() {
                    @Override
                    public Object invoke(Object exportedFile) {
                        exported((File) exportedFile);
                        return Unit.INSTANCE;
                    }

                    // The file must be cached before the callback runs, because the action classes
                    // read dialog.exportFile rather than the File argument.
                    private void saveAndNotify(ExportPdfShareDialog dialog, File file, Function1 callback) {
                        dialog.exportFile = file;
                        callback.invoke(file);
                    }

                    public final void exported(File it) {
                        ExportPdfShareDialog dialogObj = ExportPdfShareDialog.this;
                        dialogObj.getTipDialog().dismiss();
                        Activity ownerActivity = dialogObj.getOwnerActivity();
                        QuotaDialogs.showUpgradeDialog(
                                ownerActivity, true, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0,
                                () -> saveAndNotify(dialogObj, it, onReady));
                    }
                },
                onError);
    }

    /**
     * Sets a full width (-1 is MATCH_PARENT), a wrap-content height (-2), centered placement and a
     * light dim. The plain ColorDrawable and the zero decor padding remove the default dialog
     * frame, so the layout spans the whole width.
     */
    private final void applyWindowStyle() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = -1;
        params.height = -2;
        params.gravity = Gravity.CENTER;
        params.dimAmount = 0.24f;
        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable());
        window.getDecorView().setPadding(0, 0, 0, 0);
    }

    /**
     * The remaining count is the maximum minus the used amount: a maximum of 10 with 3 used shows
     * 7. The period label is one of two words, chosen by isFreeVip. When exports are not limited,
     * the whole card is hidden.
     */
    private final void updateQuotaView() {
        QuotaAndTask quota = getQuota();
        Intrinsics.checkNotNull(quota);
        if (quota.isMibeTixExportLimited()) {
            QuotaAndTask quotaObj = getQuota();
            Intrinsics.checkNotNull(quotaObj);
            String periodLabel = quotaObj.isFreeVip() ? "今天" : "本月";
            binding.exportQuotaCard.setVisibility(View.VISIBLE);
            binding.exportQuotaText.setText(periodLabel + "导出总数量剩余：" + (quotaObj.getMibeTixExportMaxNum() - quotaObj.getMibeTixExportQuotaNum()) + "次");
            QuotaAndTask quotaObj2 = getQuota();
            Intrinsics.checkNotNull(quotaObj2);
            // The upgrade button is shown only when exports are limited and isMemberCanUp is true.
            binding.upgradeVipButton.setVisibility(quotaObj2.isMemberCanUp() ? View.VISIBLE : View.GONE);
        } else {
            binding.exportQuotaCard.setVisibility(View.GONE);
        }
        AppCompatTextView upgradeTextView = binding.upgradeVipButton;
        AppUtilsKt.setOnSingleClickListener(upgradeTextView, new Function1() {
            @Override
            public Object invoke(Object v) {
                onUpgradeClick((View) v);
                return Unit.INSTANCE;
            }

            // Opening the member page also closes this dialog, which unregisters it from EventBus.
            public final void onUpgradeClick(View v) {
                WebViewActivity.start(getContext(), getQuota().getMemberUrl());
                ExportPdfShareDialog.this.dismiss();
            }
        });
    }

    // File name: prefix, first six characters of the content without line breaks and spaces, date.
    private final String buildTitle() {
        if (note != null) {
            Note:
            {
                // The date part is the insert time written as a two-digit year, month and day,
                // separated by dots.
                String dateText = new DateTime(note.getInsertTime()).toString("yy.MM.dd");
                // A note title that is only whitespace counts as empty, because it is checked
                // after StringsKt.trim.
                if (TextUtils.isEmpty(note.getNotesTitle() == null ? null : StringsKt.trim(note.getNotesTitle()).toString())) {
                    // Images are checked only when the title is blank, so a note that has a title
                    // and images still uses its title.
                    if (note.getListImage() != null && note.getListImage().size() > 0) {
                        return "逸记记事" + "-" + "图片-" + dateText;
                    }
                    if (TextUtils.isEmpty(note.getTextContent() == null ? null : StringsKt.trim(note.getTextContent()).toString())) {
                        return "逸记记事" + "-" + dateText;
                    } else {
                        // Only \r\n, \n and plain spaces are removed, so tabs and a lone \r stay.
                        // For example, content "ab cd\nefghij" becomes "abcdefghij", is cut to
                        // "abcdef", and gives prefix-abcdef-date.
                        String textSummary = note.getTextContent().replaceAll("\\r\\n|\\n| ", "");
                        if (textSummary.length() > 6) {
                            textSummary = textSummary.substring(0, 6);
                        }
                        return "逸记记事" + "-" + textSummary + "-" + dateText;
                    }
                } else {
                    String titleSummary = note.getNotesTitle().replaceAll("\\r\\n|\\n| ", "");
                    if (titleSummary.length() > 6) {
                        titleSummary = titleSummary.substring(0, 6);
                    }
                    return "逸记记事" + "-" + titleSummary + "-" + dateText;
                }
            }
        } else if (diary != null) {
            Diary:
            {
                String dateText = new DateTime(diary.getInsertTime()).toString("yy.MM.dd");
                // Diaries use a different order from notes: motto first, then images, then text.
                // The motto is tested with TextUtils.isEmpty alone, without a trim.
                if (!TextUtils.isEmpty(diary.getMotto())) {
                    String mottoText = diary.getMotto().replaceAll("\\r\\n|\\n| ", "");
                    if (mottoText.length() > 6) {
                        mottoText = mottoText.substring(0, 6);
                    }
                    return "逸记日记" + "-" + mottoText + "-" + dateText;
                }
                if (diary.getListImage().size() > 0) {
                    return "逸记日记" + "-" + "图片-" + dateText;
                }
                if (TextUtils.isEmpty(diary.getTextContent())) {
                    return "逸记日记" + "-" + dateText;
                } else {
                    String textSummary = diary.getTextContent().replaceAll("\\r\\n|\\n| ", "");
                    if (textSummary.length() > 6) {
                        textSummary = textSummary.substring(0, 6);
                    }
                    return "逸记日记" + "-" + textSummary + "-" + dateText;
                }
            }
        }
        // Reached only when neither a note nor a diary was given; onCreate treats this as a data
        // error.
        return null;
    }

    @Override
    public void dismiss() {
        // Unregistering here pairs with the registration in onStart. The early exit in onCreate
        // and the upgrade button both close through this override.
        super.dismiss();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The title is computed first because the file name text and every export action need it.
        // A null title shows a toast and closes the dialog before any view is inflated.
        title = buildTitle();
        if (title == null) {
            ToastUtils.showText(getContext(), "数据异常", Toast.LENGTH_SHORT);
            dismiss();
            return;
        }
        binding = ExportPdfShareDialogBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        applyWindowStyle();
        Context context = getContext();
        // The click handler chooses the action by each item's icon resource, not by its position,
        // so reordering this list does not change what an item does.
        ArrayList items = CollectionsKt.arrayListOf(new ShareItem("保存本地", R.drawable.share_download), new ShareItem("微信好友", R.drawable.share_wechat), new ShareItem("打印", R.drawable.share_printer), new ShareItem("更多", R.drawable.share_more));
        adapter = new ShareAdapter2(context, items);
        binding.shareRecycler.setAdapter(adapter);
        SimpleAdapter<ShareItem> actionAdapter = adapter;
        actionAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            @SuppressLint({"CheckResult"})
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                SimpleAdapter<ShareItem> dialogAdapter = adapter;

                ShareItem shareItem = (ShareItem) dialogAdapter.getData().get(position);
                // Save, WeChat and the default branch (the fourth item) each show a processing tip
                // and call prepareExportFile with their own success and error callbacks. Printing
                // makes no PDF file and prints the WebView directly.
                switch (shareItem.getIconRes()) {
                    case R.drawable.share_download:
                        if (title == null) {
                            getTipDialog().showMessageFor("文件名不存在", 4, 2000);
                        } else {
                            getTipDialog().showMessage("处理中", 1);
                            prepareExportFile(new SaveToDownloadsAction(ExportPdfShareDialog.this), new SaveToDownloadsErrorAction(ExportPdfShareDialog.this));
                        }
                        break;
                    case R.drawable.share_printer:
                        if (title == null) {
                            getTipDialog().showMessageFor("文件名不存在", 4, 2000);
                            return;
                        }
                        Activity activity = getOwnerActivity();
                        Intrinsics.checkNotNull(activity);
                        PdfExportUtil.printWebView(activity, "note-print", title, webView);
                        break;
                    case R.drawable.share_wechat:
                        if (title == null) {
                            getTipDialog().showMessageFor("文件名不存在", 4, 2000);
                        } else {
                            getTipDialog().showMessage("处理中", 1);
                            prepareExportFile(new ShareToWechatAction(ExportPdfShareDialog.this), new ShareToWechatErrorAction(ExportPdfShareDialog.this));
                        }
                        break;
                    default:
                        if (title == null) {
                            getTipDialog().showMessageFor("文件名不存在", 4, 2000);
                        } else {
                            getTipDialog().showMessage("处理中", 1);
                            prepareExportFile(new ShareFileAction(ExportPdfShareDialog.this), new ShareFileErrorAction(ExportPdfShareDialog.this));
                        }
                        break;
                }
            }

            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }

        });
        binding.exportFileNameText.setText(title + ".pdf");
        updateQuotaView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This check is needed because onStart can run again when the dialog is shown again, and
        // EventBus throws if a subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Delivered on the main thread because it updates views. Any other string posted to the bus is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onStringEvent(String event) {
        if (Intrinsics.areEqual(event, "event_refresh_user_quota")) {
            updateQuotaView();
        }
    }

    /**
     * Each call builds a new dialog, so a cached exportFile does not carry over to the next
     * opening.
     */
    public static final class Launcher {
        private Launcher() {
        }

        public final void showNote(Activity activity, WebView webView, Notes note) {
            new ExportPdfShareDialog(activity, webView, note, null).show();
        }

        public final void showDiary(Activity activity, WebView webView, Diary diary) {
            new ExportPdfShareDialog(activity, webView, null, diary).show();
        }
    }
}
