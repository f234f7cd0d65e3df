package quota;

import android.app.Activity;
import android.content.Context;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.Toast;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.database.model.QuotaAndTask;
import com.melvoza.obvabex.dialog.PromptQuotaDialog;

import rx.functions.Action0;

/**
 * The member's quota in front of an upload, save or export. The counts are, in order, images,
 * original images, videos, music, other files, bookkeeping entries, bookkeeping exports, content
 * exports, text recognitions and Word exports (QuotaAndTask.isQuotaExceeded); the short form takes
 * the first five and text recognitions (isQuotaExceededBase). Within the quota the action runs;
 * past it the full form opens PromptQuotaDialog and the short form shows the caller's message at
 * its view and runs the caller's refusal. The callers name the same check in several ways.
 */
public final class QuotaDialogs {

    private QuotaDialogs() {
    }

    public static void checkQuota(Activity activity, boolean vipMode, int images, int originals, int videos,
                                  int music, int files, int entries, int entryExports, int contentExports,
                                  int recognitions, int wordExports, Action0 action) {
        QuotaAndTask quota = App.getInstance().getQuota();
        if (quota.isQuotaExceeded(images, originals, videos, music, files, entries, entryExports,
                contentExports, recognitions, wordExports)) {
            PromptQuotaDialog.create(activity, vipMode, quota.isMemberCanUp()).show();
        } else {
            action.call();
        }
    }

    public static void checkQuota(Context context, View anchor, String message, int images, int originals,
                                  int videos, int music, int files, int recognitions, Action0 onPass,
                                  Action0 onRefused) {
        QuotaAndTask quota = App.getInstance().getQuota();
        if (quota.isQuotaExceededBase(images, originals, videos, music, files, recognitions)) {
            if (anchor != null && anchor.isAttachedToWindow()) {
                Snackbar.make(anchor, message, Snackbar.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
            onRefused.call();
        } else {
            onPass.call();
        }
    }

    public static void showQuotaDialog(Activity activity, boolean vipMode, int images, int originals, int videos,
                                       int music, int files, int entries, int entryExports, int contentExports,
                                       int recognitions, int wordExports, Action0 action) {
        checkQuota(activity, vipMode, images, originals, videos, music, files, entries, entryExports,
                contentExports, recognitions, wordExports, action);
    }

    public static void showQuotaDialog(Context context, View anchor, String message, int images, int originals,
                                       int videos, int music, int files, int recognitions, Action0 onPass,
                                       Action0 onRefused) {
        checkQuota(context, anchor, message, images, originals, videos, music, files, recognitions, onPass,
                onRefused);
    }

    public static void showQuotaTipDialog(Context context, View anchor, String message, int images, int originals,
                                          int videos, int music, int files, int recognitions, Action0 onPass,
                                          Action0 onRefused) {
        checkQuota(context, anchor, message, images, originals, videos, music, files, recognitions, onPass,
                onRefused);
    }

    public static void showUpgradeDialog(Activity activity, boolean vipMode, int images, int originals, int videos,
                                         int music, int files, int entries, int entryExports, int contentExports,
                                         int recognitions, int wordExports, Action0 action) {
        checkQuota(activity, vipMode, images, originals, videos, music, files, entries, entryExports,
                contentExports, recognitions, wordExports, action);
    }

    public static void showLoadingDialog(Activity activity, boolean vipMode, int images, int originals, int videos,
                                         int music, int files, int entries, int entryExports, int contentExports,
                                         int recognitions, int wordExports, Action0 action) {
        checkQuota(activity, vipMode, images, originals, videos, music, files, entries, entryExports,
                contentExports, recognitions, wordExports, action);
    }

    public static void showSaveQuota(Activity activity, boolean vipMode, int images, int originals, int videos,
                                     int music, int files, int entries, int entryExports, int contentExports,
                                     int recognitions, int wordExports, Action0 action) {
        checkQuota(activity, vipMode, images, originals, videos, music, files, entries, entryExports,
                contentExports, recognitions, wordExports, action);
    }

    public static void showImportDialog(Activity activity, boolean vipMode, int images, int originals, int videos,
                                        int music, int files, int entries, int entryExports, int contentExports,
                                        int recognitions, int wordExports, Action0 action) {
        checkQuota(activity, vipMode, images, originals, videos, music, files, entries, entryExports,
                contentExports, recognitions, wordExports, action);
    }

    public static void checkUploadQuota(Activity activity, boolean vipMode, int images, int originals, int videos,
                                        int music, int files, int entries, int entryExports, int contentExports,
                                        int recognitions, int wordExports, Action0 action) {
        checkQuota(activity, vipMode, images, originals, videos, music, files, entries, entryExports,
                contentExports, recognitions, wordExports, action);
    }

    public static void checkAndRun(Activity activity, boolean vipMode, int images, int originals, int videos,
                                   int music, int files, int entries, int entryExports, int contentExports,
                                   int recognitions, int wordExports, Action0 action) {
        checkQuota(activity, vipMode, images, originals, videos, music, files, entries, entryExports,
                contentExports, recognitions, wordExports, action);
    }
}
