/*
 * Shares a user's records through the app's share server and then through a share dialog, a share
 * popup or a direct WeChat Moments post. The records are diaries, notes, notebooks, homework,
 * class notes, problem sets, transcripts, personal messages, and the WelraRex and MibeTix items.
 * Each flow checks login, then requires a positive server id and no file path still reported by
 * NoteDao.hasAnyIn; a record without a server id gets a "still syncing" message instead, and most
 * flows also start a background add through DataOperateIntentService. Next a Share is posted with
 * ShareApi.addShare, and the returned id passes through checkShareId, which runs the success step
 * only for positive ids. Where the share link is built here, it is the text
 * "serverId|userId|category" encrypted with DesEncryptor and appended to a per-type base URL from
 * ApiConfig. Progress and errors go to a TipDialog made per call in most flows, and to toasts in
 * the WelraRex, notebook and WeChat flows.
 */
package app.share;

import app.net.api.ShareApi;
import app.crypto.DesEncryptor;
import app.database.dao.NoteDao;
import event.DataChangeEvent2;
import config.ApiConfig;
import network.NetworkUtils;
import callback.ResultCallback;
import app.sync2.AccountSync;
import app.sync2.WelraRexSync;
import app.sync2.DiaryRecordSync;
import app.sync2.EduNoteResources;
import app.sync2.HomeworkResources;
import app.sync2.NoteBookSync;
import app.sync2.NoteSync;
import app.sync2.PersonalMessageSync2;
import app.sync2.ProblemSetSync;
import app.sync2.TranscriptSync;
import app.share.ui.SharePopup;
import app.ui2.ActivityUtils;
import app.ui2.ToastUtils;
import session.UserSession;
import app.util.CollectionUtils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;
import cn.sharesdk.wechat.utils.WechatTimelineNotSupportedException;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.Diary;
import com.melvoza.obvabex.database.model.Diary_Image;
import com.melvoza.obvabex.database.model.Diary_Video;
import com.melvoza.obvabex.database.model.MibeTix;
import com.melvoza.obvabex.database.model.Notes;
import com.melvoza.obvabex.database.model.Notes_Image;
import com.melvoza.obvabex.database.model.Notes_Video;
import com.melvoza.obvabex.database.model.Share;
import com.melvoza.obvabex.database.model.User;
import com.melvoza.obvabex.dialog.PromptToLoginDialog;
import com.melvoza.obvabex.dialog.TipDialog;
import com.melvoza.obvabex.module.diary.ui.WeakReferenceCache;
import com.melvoza.obvabex.module.welrarex.model.WelraRex;
import com.melvoza.obvabex.module.drawer.education.model.EduHomework;
import com.melvoza.obvabex.module.drawer.education.model.EduHomeworkItem;
import com.melvoza.obvabex.module.drawer.education.model.EduHomeworkRes;
import com.melvoza.obvabex.module.drawer.education.model.EduNote;
import com.melvoza.obvabex.module.drawer.education.model.EduNoteRes;
import com.melvoza.obvabex.module.drawer.education.model.EduProblemSet;
import com.melvoza.obvabex.module.drawer.education.model.EduProblemSetRes;
import com.melvoza.obvabex.module.drawer.education.model.EduTranscript;
import com.melvoza.obvabex.module.drawer.education.model.EduTranscriptItem;
import com.melvoza.obvabex.module.drawer.education.model.EduTranscriptRes;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalMessage;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalResource;
import com.melvoza.obvabex.module.myfavorite.ui.activity.ShowActivity;
import com.melvoza.obvabex.module.notebook.model.NoteBook;
import com.melvoza.obvabex.module.share.ShareModel;
import com.melvoza.obvabex.module.share.v2.ShareDialogFragment;
import com.melvoza.obvabex.services.DataOperateIntentService;
import com.melvoza.obvabex.utils.resource.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.ObjectUtils;
import org.greenrobot.eventbus.EventBus;

import rx.functions.Action0;
import rx.functions.Action1;

/**
 * Holds no fields; every method is static and creates its own TipDialog, ShareApi, popup and
 * DesEncryptor on each call, so two share actions never touch the same objects.
 */
public class ShareHelper {

    /**
     * Builds a new PromptToLoginDialog from the given context and shows it at once; every share
     * flow below calls this and returns when UserSession reports no login.
     */
    public static void showLoginPrompt(Context context) {
        PromptToLoginDialog.create(context).show();
    }

    /**
     * Only forwards to showLoginPrompt, so both names show the same login dialog.
     */
    public static void showLoginDialog(Context context) {
        showLoginPrompt(context);
    }

    /**
     * Does the same work as showLoginPrompt by building and showing its own PromptToLoginDialog
     * rather than delegating.
     */
    public static void showLoginPromptFromContext(Context context) {
        PromptToLoginDialog.create(context).show();
    }

    /**
     * 校验shareId并执行分享任务
     */
    public static void runIfShareable(Activity activity, Object shareId, Action0 onOkAction) {
        // Passes a null error callback, so checkShareId reports a rejected id as a centered short
        // toast on the activity instead of through a caller-supplied handler.
        checkShareId(activity, shareId, onOkAction, null);
    }

    /**
     * 检查shareId是否合法，可以用于分享
     */
    public static void checkShareId(Activity activity, Object shareId, Action0 onOkAction, Action1<String> onError) {
        // The null test must come before the toString call below; a null id (for example when the
        // server returned no value) reports the same failure text as an id of zero.
        if (Objects.isNull(shareId)) {
            if (Objects.nonNull(onError)) {
                onError.call("抱歉！获取分享信息失败");
            } else {
                ToastUtils.showWithGravity(activity, "抱歉！获取分享信息失败", Toast.LENGTH_SHORT, Gravity.CENTER);
            }
            return;
        }
        // Works on the string form of the object, so an Integer, a Long or a numeric String all
        // parse; text that is not a decimal int makes parseInt throw NumberFormatException, which
        // this method does not catch. Example: shareId 42 gives id 42 and falls through to the
        // success branch.
        int id = Integer.parseInt(shareId.toString());
        // A negative id, for example -1, gets its own message saying the content is sensitive and
        // cannot be shared, which is a different text from the zero and null cases.
        if (id < 0) {
            if (Objects.nonNull(onError)) {
                onError.call("抱歉！因信息敏感,不能分享");
            } else {
                ToastUtils.showWithGravity(activity, "抱歉！因信息敏感,不能分享", Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        } else if (id == 0) {
            if (Objects.nonNull(onError)) {
                onError.call("抱歉！获取分享信息失败");
            } else {
                ToastUtils.showWithGravity(activity, "抱歉！获取分享信息失败", Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        } else {
            // Only a strictly positive id reaches onOkAction; each rejected case uses onError when
            // one was passed, otherwise a centered toast, and never both.
            onOkAction.call();
        }
    }

    public static void shareDiary(Diary diary, AppCompatActivity activity) {
        // Returns before any dialog is built when ActivityUtils reports the activity unusable, so
        // no window is attached to a finishing activity.
        if (ActivityUtils.isInvalid(activity)) return;
        // One TipDialog serves every branch of this call; making it non-cancelable by outside
        // touches keeps the progress message up until the code dismisses it.
        TipDialog tipDialog = new TipDialog(activity);
        tipDialog.setCanceledOnTouchOutside(false);
        // Connectivity is checked before login, so an offline user sees the network message even
        // when logged out.
        if (NetworkUtils.isConnected(activity)) {
            if (!UserSession.isLoggedIn()) {
                showLoginPrompt(activity);
                return;
            }
            // A positive SID marks a diary that already has a server copy; anything else takes the
            // sync branch at the end, because the Share below refers to that server id.
            if (diary.getSID() > 0) {
                List<String> allFilePaths = DiaryRecordSync.collectDiaryPaths(diary);
                // If NoteDao.hasAnyIn finds any of the diary's file paths, an upload is still
                // pending and the share is refused with a four-second message before any request
                // is sent.
                if (NoteDao.hasAnyIn(allFilePaths)) {
                    tipDialog.showMessageFor("需要等该资源上传完毕后才可分享", 4, 4000L);
                    return;
                }
                // The progress message is shown before the request so the user sees activity while
                // addShare is running; every result path below reuses this same dialog.
                tipDialog.setMessage("正在获取分享信息");
                tipDialog.setType(1);
                tipDialog.show();

                Share share = Share.fromDiary(diary);
                new ShareApi().addShare(share, new ResultCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer shareId) {
                        // Supplies an error lambda, so a rejected id updates the progress dialog
                        // rather than raising a separate toast; a positive id opens the share
                        // dialog with that id.
                        checkShareId(activity, shareId, () -> openShareDialog(tipDialog, activity, diary, shareId), msg -> showErrorMessage(tipDialog, msg));
                    }

                    // Switches the progress dialog to its success state and schedules its
                    // dismissal one second later, then opens the ShareDialogFragment under the tag
                    // "shareDialog" with a ShareModel built from the diary plus the server's share
                    // id.
                    private void openShareDialog(TipDialog tipDialog, AppCompatActivity activity, Diary diary, Integer shareId) {
                        tipDialog.setMessage("获取成功");
                        tipDialog.setType(2);
                        tipDialog.dismissDelayed(1000L);
                        // The server reply can arrive after the user has left the screen, so the
                        // activity is checked again before a fragment transaction is attempted on
                        // it.
                        if (ActivityUtils.isInvalid(activity)) return;
                        ShareDialogFragment dialog = ShareDialogFragment.newInstance(ShareModel.fromDiary(diary), shareId);
                        // The fragment gets both the derived ShareModel and the raw Diary object
                        // through setShareData.
                        dialog.setShareData(diary);
                        if (!dialog.isVisible()) {
                            dialog.show(activity.getSupportFragmentManager(), "shareDialog");
                        }
                    }

                    // Used for ids rejected by checkShareId; it shows the message in the same
                    // style and with the same one-second dismissal as a failed request in onError.
                    private void showErrorMessage(TipDialog tipDialog, String msg) {
                        tipDialog.setMessage(msg);
                        tipDialog.setType(3);
                        tipDialog.dismissDelayed(1000L);
                    }

                    @Override
                    public void onError(String message) {
                        // Shows the server or transport error text from ResultCallback in the
                        // progress dialog and closes it after one second.
                        tipDialog.setMessage(message);
                        tipDialog.setType(3);
                        tipDialog.dismissDelayed(1000L);
                    }
                });
            } else {
                // Not yet on the server: the user is told to retry after syncing, the notice
                // closes after 1.5 seconds, and a background add is started.
                tipDialog.setMessage("数据正在同步，请稍后再分享");
                tipDialog.setType(4);
                tipDialog.show();
                tipDialog.dismissDelayed(1500L);
                // The diary is stored in WeakReferenceCache under the key "addDiary" before the
                // service starts; startDiaryAdd takes only the activity, unlike the education
                // variants below, which receive the record as an argument.
                WeakReferenceCache.getInstance().put("addDiary", diary);
                DataOperateIntentService.startDiaryAdd(activity);
            }
        } else {
            // Offline path: nothing is queued or sent, only a one-second notice asking the user to
            // check the network.
            tipDialog.setMessage("请检查网络设置");
            tipDialog.setType(4);
            tipDialog.show();
            tipDialog.dismissDelayed(1000L);
        }
    }

    /**
     * Unlike shareDiary, this flow neither checks connectivity nor uses a TipDialog; errors and
     * results are toasts. The inflated layout view is created before the login check and is later
     * handed to showAtLocation as the popup's anchor.
     */
    public static void shareWelraRex(WelraRex welraRex, AppCompatActivity activity) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View parentView = inflater.inflate(R.layout.activity_diary_rich_pre, null);
        if (!UserSession.isLoggedIn()) {
            showLoginPrompt(activity);
            return;
        }
        // Only an item with a positive server id is shared; otherwise the toast at the end of this
        // method asks the user to wait for sync, and no background add is started here.
        if (welraRex.getServerId() > 0) {
            List<String> coverPaths = WelraRexSync.collectCoverPaths(welraRex);
            // The cover file paths are checked for pending uploads; if any is found, a long toast
            // refuses the share before any network request.
            if (NoteDao.hasAnyIn(coverPaths)) {
                Toast.makeText(activity, "需要等该资源上传完毕后才可分享", Toast.LENGTH_LONG).show();
                return;
            }
            // Share.fromWelraRex builds the request, so the data type sent to the server is
            // decided there and not in this file.
            Share share = Share.fromWelraRex(welraRex);
            new ShareApi().addShare(share, new ResultCallback<Integer>() {
                @Override
                public void onSuccess(Integer shareId) {
                    // Uses runIfShareable, so a null, zero or negative id becomes a centered
                    // toast; only a positive id builds and shows the popup.
                    runIfShareable(activity, shareId, () -> showSharePopup(activity, welraRex, parentView));
                }

                private void showSharePopup(AppCompatActivity activity, WelraRex welraRex, View parentView) {
                    SharePopup sharePopup = new SharePopup(activity);
                    // The platform callbacks toast through the application context, taken from
                    // App, rather than through the activity.
                    sharePopup.setPlatformActionListener(new PlatformActionListener() {
                        @Override
                        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                            Resources resources = App.getInstance().getApplicationContext().getResources();
                            String completed = resources.getString(R.string.share_completed);
                            Toast.makeText(App.getInstance().getApplicationContext(), completed, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onError(Platform platform, int i, Throwable throwable) {
                            Resources resources = App.getInstance().getApplicationContext().getResources();
                            String error;
                            // Maps the platform failure to a string resource: both WeChat client
                            // exceptions give wechat_client_inavailable, a message containing
                            // "prevent duplicate publication" gives prevent_duplicate, and any
                            // other throwable gives share_failed_error whether or not its text
                            // contains "error".
                            if (throwable instanceof WechatClientNotExistException) {
                                error = resources.getString(R.string.wechat_client_inavailable);
                            } else if (throwable instanceof WechatTimelineNotSupportedException) {
                                error = resources.getString(R.string.wechat_client_inavailable);
                            } else if (throwable.toString() != null && throwable.toString().contains("prevent duplicate publication")) {
                                error = resources.getString(R.string.prevent_duplicate);
                            } else if (throwable.toString().contains("error")) {
                                error = resources.getString(R.string.share_failed_error);
                            } else {
                                error = resources.getString(R.string.share_failed_error);
                            }
                            Toast.makeText(App.getInstance().getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onCancel(Platform platform, int i) {
                            // A user cancel gets a fixed short toast meaning "share cancelled".
                            Toast.makeText(App.getInstance().getApplicationContext(), "取消分享", Toast.LENGTH_SHORT).show();
                        }
                    });
                    User user = App.getInstance().getLoginUser();
                    String shareImageUrl;
                    // Image choice: a custom cover path under the resource directory wins, then a
                    // system cover under the cover directory; with neither, the image path stays
                    // null and is left to the popup.
                    if (!TextUtils.isEmpty(welraRex.getCustomCover())) {
                        shareImageUrl = FileUtils.getResourceDir() + "/" + welraRex.getCustomCover();
                    } else {
                        if (!TextUtils.isEmpty(welraRex.getSystemCover())) {
                            shareImageUrl = FileUtils.getCoverDir() + "/" + welraRex.getSystemCover();
                        } else {
                            shareImageUrl = null;
                        }
                    }

                    String title;
                    // An empty or null nickname puts the placeholder "Ta" into the title in place
                    // of the user's name.
                    if (TextUtils.isEmpty(user.getNickname())) {
                        title = "【逸记】  来自Ta的日记本";
                    } else {
                        title = "【逸记】  来自" + user.getNickname() + "的日记本";
                    }
                    String summary;
                    // The summary is the item's name when present, otherwise a fixed invitation
                    // sentence, prefixed with the nickname when one exists.
                    if (!TextUtils.isEmpty(welraRex.getName())) {
                        summary = welraRex.getName();
                    } else {
                        if (!TextUtils.isEmpty(user.getNickname())) {
                            summary = user.getNickname() + "分享了TA在逸记的日记本，快来看看吧!";
                        } else {
                            summary = "分享了TA在逸记的日记本，快来看看吧!";
                        }
                    }
                    String shareUrl;
                    String idStr = Integer.toString(welraRex.getServerId());
                    String userIdStr = Integer.toString(user.getUserID());
                    int shareCategory = 6;
                    // Builds the plaintext as server id, user id and category 6 joined by '|'; for
                    // server id 15 and user 200 the input is "15|200|6". The char '|' is appended
                    // to a String, so it is concatenated as text, not added as a number.
                    String input = idStr + '|' + userIdStr + '|' + shareCategory;
                    DesEncryptor encryptor = new DesEncryptor();
                    // Any '+' in the encrypted text is percent-encoded as %2B because a bare plus
                    // in a URL query can be decoded as a space; newlines are removed so the link
                    // stays on a single line.
                    String postfix = encryptor.encrypt(input).replace("+", "%2B").replace("\n", "");
                    shareUrl = ApiConfig.welraRexShareUrl + postfix;

                    // The ShareModel must be filled and handed over with applyShareModel before
                    // preparePopup, and the popup is shown last, centred on the inflated anchor
                    // view.
                    ShareModel shareItem = new ShareModel();
                    shareItem.setImagePath(shareImageUrl);
                    shareItem.setCategory("逸记   日记本");
                    shareItem.setTitle(title);
                    shareItem.setUrl(shareUrl);
                    shareItem.setSummary(summary);
                    sharePopup.applyShareModel(shareItem);
                    sharePopup.preparePopup();
                    sharePopup.showAtLocation(parentView, Gravity.CENTER, 0, 0);
                }

                @Override
                public void onError(String message) {
                    ToastUtils.showWithGravity(activity, message, Toast.LENGTH_SHORT, Gravity.CENTER);
                }
            });
        } else {
            // Reached when the server id is zero or negative: only a centered toast is shown.
            ToastUtils.showWithGravity(activity, "数据正在同步，请稍后再分享", Toast.LENGTH_SHORT, Gravity.CENTER);
        }
    }

    /**
     * Posts straight to WeChat Moments through ShareSDK, with no popup or dialog fragment; the
     * only feedback before the platform callback is a toast on errors.
     */
    public static void shareDiaryToWechat(Activity activity, Diary diary) {
        if (!UserSession.isLoggedIn()) {
            showLoginPrompt(activity);
            return;
        }
        if (diary.getSID() > 0) {
            List<String> allFilePaths = DiaryRecordSync.collectDiaryPaths(diary);
            if (NoteDao.hasAnyIn(allFilePaths)) {
                ToastUtils.showWithGravity(activity, "需要等该资源上传完毕后才可分享", Toast.LENGTH_SHORT, Gravity.CENTER);
                return;
            }
            User user = App.getInstance().getLoginUser();
            // The Share is built here rather than through a factory: data type 3 matches the
            // category 3 placed in the encrypted link below, and insertTime is the device clock in
            // milliseconds.
            Share share = new Share();
            share.setUserId(App.getInstance().getLoginUser().getUserID());
            share.setDataType(3);
            share.setDataId(diary.getSID());
            share.setViewed(0);
            long timeMillis = System.currentTimeMillis();
            share.setInsertTime(timeMillis);
            ShareApi shareApi = new ShareApi();
            shareApi.addShare(share, new ResultCallback<Integer>() {

                @Override
                public void onSuccess(Integer shareId) {
                    // A positive id runs buildWechatShare with the user captured before the
                    // request; any other id ends in a centered toast.
                    runIfShareable(activity, shareId, () -> buildWechatShare(diary, user, activity));
                }

                private void buildWechatShare(Diary diary, User user, Activity activity) {
                    // Picks the preview image: with at least one image, the first image's local
                    // file, or its server path under serverFileBaseUrl when the local file is
                    // missing; with no images, the same rule on the first video's preview; with
                    // neither, null.
                    List<Diary_Image> images = diary.getListImage();
                    List<Diary_Video> videos = diary.getListVideo();
                    String shareImageUrl = null;
                    if (images == null || images.isEmpty()) {
                        if (videos != null && !videos.isEmpty()) {
                            shareImageUrl = FileUtils.getResourceDir() + "/" + videos.get(0).getClientPreview();
                            if (!new File(shareImageUrl).exists()) {
                                shareImageUrl = ApiConfig.serverFileBaseUrl + File.separator + videos.get(0).getServerPreview();
                            }
                        }
                    } else {
                        shareImageUrl = FileUtils.getResourceDir() + "/" + images.get(0).getImagePath();
                        if (!new File(shareImageUrl).exists()) {
                            shareImageUrl = ApiConfig.serverFileBaseUrl + File.separator + images.get(0).getServerPath();
                        }
                    }
                    String title;
                    // The title names the user when a nickname exists and uses the placeholder
                    // "Ta" otherwise.
                    if (TextUtils.isEmpty(user.getNickname())) {
                        title = "【逸记】  来自Ta的日记";
                    } else {
                        title = "【逸记】  来自" + user.getNickname() + "的日记";
                    }
                    String shareUrl;
                    String idStr = Integer.toString(diary.getSID());
                    String userIdStr = Integer.toString(user.getUserID());
                    int shareCategory = 3;
                    // For SID 88 and user 200 the plaintext is "88|200|3"; it is encrypted and
                    // URL-adjusted the same way as the other links and appended to diaryShareUrl.
                    String input = idStr + '|' + userIdStr + '|' + shareCategory;
                    DesEncryptor encryptor = new DesEncryptor();
                    String postfix = encryptor.encrypt(input).replace("+", "%2B").replace("\n", "");
                    shareUrl = ApiConfig.diaryShareUrl + postfix;

                    // The summary starts from the first content entry when the list has any,
                    // otherwise from the plain text content, otherwise the empty string.
                    String summary = "";
                    if (diary.getListContent() != null && diary.getListContent().size() > 0) {
                        summary = diary.getListContent().get(0).getContent();
                    } else if (!TextUtils.isEmpty(diary.getTextContent())) {
                        summary = diary.getTextContent();
                    }
                    String voiceText = null;
                    // Only the first voice entry's recognised text is used, and only when the list
                    // is non-empty.
                    if (diary.getListVoice() != null && diary.getListVoice().size() > 0) {
                        voiceText = diary.getListVoice().get(0).getVoiceRecognition();
                    }
                    // With voice text, the summary becomes "voice\ncontent". Both branches cut any
                    // summary longer than 40 characters to its first 30, so a 45-character text
                    // yields 30 characters while a 40-character text is kept whole.
                    if (voiceText != null) {
                        summary = voiceText + "\n" + summary;
                        if (summary.length() > 40) {
                            summary = summary.substring(0, 30);
                        }
                    } else {
                        if (summary.length() > 40) {
                            summary = summary.substring(0, 30);
                        }
                    }
                    // When there is no voice text and the plain text is non-empty, this replaces
                    // whatever was chosen above, including a summary taken from the content list,
                    // with the plain text under the same cut to 30 when over 40.
                    if (voiceText == null && !TextUtils.isEmpty(diary.getTextContent())) {
                        if (diary.getTextContent().length() > 40) {
                            summary = diary.getTextContent().substring(0, 30);
                        } else {
                            summary = diary.getTextContent();
                        }
                    }
                    // Shared as a web page: Moments receives the title, the summary text and the
                    // encrypted link as the target URL.
                    Platform.ShareParams sp = new Platform.ShareParams();
                    sp.setShareType(Platform.SHARE_WEBPAGE);
                    sp.setText(summary);
                    sp.setTitle(title);
                    sp.setUrl(shareUrl);
                    // Image fallback in three steps: a readable local file is sent by path; a
                    // value starting with serverFileBaseUrl is sent as a remote URL; anything
                    // else, including null, sends the bundled raw image decoded into a Bitmap.
                    if (FileUtils.isFileReadable(shareImageUrl)) {
                        sp.setImagePath(shareImageUrl);
                    } else if (shareImageUrl != null && shareImageUrl.startsWith(ApiConfig.serverFileBaseUrl)) {
                        sp.setImageUrl(shareImageUrl);
                    } else {
                        Resources resources = activity.getResources();
                        InputStream inputStream = resources.openRawResource(R.raw.sharelog);
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                        // The resource stream is closed right after decoding; a failure to close
                        // is ignored because the bitmap is already built.
                        try {
                            inputStream.close();
                        } catch (IOException ignored) {
                        }
                        sp.setImageData(bitmap);
                    }
                    sp.setSite("逸记   日记");
                    sp.setShareType(Platform.SHARE_WEBPAGE);
                    // Looks up the WechatMoments platform by its name and attaches a
                    // ShareActionListener bound to this activity before calling share, so the
                    // listener is in place when the result arrives.
                    Platform wechat = ShareSDK.getPlatform(WechatMoments.NAME);
                    wechat.setPlatformActionListener(new ShareActionListener(activity));
                    wechat.share(sp);
                }

                @Override
                public void onError(String message) {
                    ToastUtils.showWithGravity(activity, message, Toast.LENGTH_SHORT, Gravity.CENTER);
                }
            });
        } else {
            ToastUtils.showWithGravity(activity, "数据正在同步，请稍后再分享", Toast.LENGTH_SHORT, Gravity.CENTER);
        }
    }

    /**
     * Shares one homework record through a SharePopup; unlike shareDiary there is no network
     * check, so an offline device goes on to the request and gets its error through onError.
     */
    public static void shareHomework(EduHomework homework, AppCompatActivity activity) {
        TipDialog tipDialog = new TipDialog(activity);
        tipDialog.setCanceledOnTouchOutside(false);
        if (!UserSession.isLoggedIn()) {
            showLoginPrompt(activity);
            return;
        }
        // A positive server id is required; otherwise the sync branch at the end queues the
        // homework for a background add.
        if (homework.getServerId() > 0) {
            List<String> allFilePaths = HomeworkResources.collectResourcePaths(homework);
            // Refuses with a four-second message while any of the homework's resource files is
            // still pending upload.
            if (NoteDao.hasAnyIn(allFilePaths)) {
                tipDialog.showMessageFor("需要等该资源上传完毕后才可分享", 4, 4000L);
                return;
            }
            tipDialog.setMessage("正在获取分享信息");
            tipDialog.setType(1);
            tipDialog.show();

            User user = App.getInstance().getLoginUser();
            // Data type 8 here matches the "|8" suffix in the encrypted link built in
            // showSharePopup.
            Share share = new Share();
            share.setUserId(user.getUserID());
            share.setDataType(8);
            share.setDataId(homework.getServerId());
            share.setViewed(0);
            long timeMillis = System.currentTimeMillis();
            share.setInsertTime(timeMillis);
            ShareApi shareApi = new ShareApi();
            shareApi.addShare(share, new ResultCallback<Integer>() {

                @Override
                public void onSuccess(Integer shareId) {
                    // Routes rejected ids into the progress dialog; only a positive id builds the
                    // popup.
                    checkShareId(activity, shareId, () -> showSharePopup(tipDialog, activity, homework, user), msg -> showErrorMessage(tipDialog, msg));
                }

                // Moves the progress dialog to success and closes it after one second, then builds
                // and shows the popup; the share id is not passed to the popup, which gets a link
                // built from the homework's server id.
                private void showSharePopup(TipDialog tipDialog, AppCompatActivity activity, EduHomework homework, User user) {
                    tipDialog.setMessage("获取成功");
                    tipDialog.setType(2);
                    tipDialog.dismissDelayed(1000L);

                    SharePopup sharePopup = new SharePopup(activity);
                    // A new ShowActivity.ShareHandler per popup receives each platform result as a
                    // Message, so the result is handled by the handler's code rather than here.
                    ShowActivity.ShareHandler handler = new ShowActivity.ShareHandler();
                    sharePopup.setPlatformActionListener(new PlatformActionListener() {
                        @Override
                        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                            // Completion is sent as what = 1 with no payload.
                            Message msg = handler.obtainMessage();
                            msg.what = 1;
                            handler.sendMessage(msg);
                        }

                        @Override
                        public void onError(Platform platform, int i, Throwable throwable) {
                            // Errors are sent as what = 2, carrying the platform action code in
                            // arg1 and the Throwable in obj.
                            Message msg = handler.obtainMessage();
                            msg.what = 2;
                            msg.arg1 = i;
                            msg.obj = throwable;
                            handler.sendMessage(msg);
                        }

                        @Override
                        public void onCancel(Platform platform, int i) {
                            // Cancellation is sent as what = 3.
                            Message msg = handler.obtainMessage();
                            msg.what = 3;
                            handler.sendMessage(msg);
                        }
                    });
                    String shareImageUrl = null;
                    List<EduHomeworkItem> items = homework.getHomeworkList();
                    // Walks each item's resources in order and resolves each client name to a
                    // path; the labeled break leaves both loops at the first path that exists on
                    // disk. If none exists, the variable keeps the last resolved path, and stays
                    // null only when no item has any resources.
                    itemLoop: for (EduHomeworkItem item : items) {
                        List<EduHomeworkRes> resources = item.getResources();
                        if (!CollectionUtils.isEmpty(resources)) {
                            for (EduHomeworkRes resource : resources) {
                                shareImageUrl = FileUtils.resolveResourcePath(resource.getClientName());
                                if (!TextUtils.isEmpty(shareImageUrl) && new File(shareImageUrl).exists()) {
                                    break itemLoop;
                                }
                            }
                        }
                    }
                    String homeworkTitle = "【逸记】" + homework.getTitle();
                    // ObjectUtils.firstNonNull turns a null nickname into "", so the summary then
                    // starts directly with the fixed sentence.
                    String shareTitle = ObjectUtils.firstNonNull(user.getNickname(), "") + "分享了TA在逸记的作业，快来看看吧!";
                    // Joins the server id, user id and 8; for server id 31 and user 200 the
                    // plaintext is "31|200|8".
                    String encMsg = homework.getServerId() + "|" + user.getUserID() + "|8";
                    DesEncryptor enc = new DesEncryptor();
                    // Same encoding rule as the other links: '+' becomes %2B and newlines are
                    // dropped before appending to homeworkShareUrl.
                    String postfix = enc.encrypt(encMsg).replace("+", "%2B").replace("\n", "");
                    String shareUrl = ApiConfig.homeworkShareUrl + postfix;

                    // The category label is built from the app_name string resource plus a fixed
                    // label meaning homework.
                    String category = activity.getString(R.string.app_name) + "   作业";
                    ShareModel shareItem = new ShareModel();
                    shareItem.setImagePath(shareImageUrl);
                    shareItem.setCategory(category);
                    shareItem.setTitle(homeworkTitle);
                    shareItem.setUrl(shareUrl);
                    shareItem.setSummary(shareTitle);
                    sharePopup.applyShareModel(shareItem);
                    sharePopup.preparePopup();
                    // Anchored on the activity window's decor view, so no extra layout is
                    // inflated.
                    sharePopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                }

                private void showErrorMessage(TipDialog tipDialog, String msg) {
                    tipDialog.setMessage(msg);
                    tipDialog.setType(3);
                    tipDialog.dismissDelayed(1000L);
                }

                @Override
                public void onError(String message) {
                    tipDialog.setMessage(message);
                    tipDialog.setType(3);
                    tipDialog.dismissDelayed(1000L);
                }
            });
        } else {
            // Not yet on the server: a one-second syncing notice is shown and startEduHomeworkAdd
            // receives the homework object directly.
            tipDialog.setMessage("数据正在同步，请稍后再分享");
            tipDialog.setType(3);
            tipDialog.show();
            tipDialog.dismissDelayed(1000L);
            DataOperateIntentService.startEduHomeworkAdd(activity, homework);
        }
    }

    /**
     * Same flow as shareHomework for a class note: login, server id and upload checks, then a
     * Share of data type 9 and a popup whose link ends in "|9".
     */
    public static void shareEduNote(EduNote eduNote, AppCompatActivity activity) {
        TipDialog tipDialog = new TipDialog(activity);
        tipDialog.setCanceledOnTouchOutside(false);
        if (!UserSession.isLoggedIn()) {
            showLoginPrompt(activity);
            return;
        }
        // Only a class note with a positive server id proceeds; others are queued with
        // startEduNoteAdd in the else branch.
        if (eduNote.getServerId() > 0) {
            List<String> allFilePaths = EduNoteResources.collectResourcePaths(eduNote);
            // Refuses with a four-second message while any resource file of the class note is
            // still pending upload.
            if (NoteDao.hasAnyIn(allFilePaths)) {
                tipDialog.showMessageFor("需要等该资源上传完毕后才可分享", 4, 4000L);
                return;
            }
            tipDialog.setMessage("正在获取分享信息");
            tipDialog.setType(1);
            tipDialog.show();

            User user = App.getInstance().getLoginUser();
            Share share = new Share();
            share.setUserId(user.getUserID());
            share.setDataType(9);
            share.setDataId(eduNote.getServerId());
            share.setViewed(0);
            long timeMillis = System.currentTimeMillis();
            share.setInsertTime(timeMillis);
            ShareApi shareApi = new ShareApi();
            shareApi.addShare(share, new ResultCallback<Integer>() {

                @Override
                public void onSuccess(Integer shareId) {
                    // Rejected ids update the progress dialog; a positive id builds the popup.
                    checkShareId(activity, shareId, () -> showSharePopup(tipDialog, activity, eduNote, user), msg -> showErrorMessage(tipDialog, msg));
                }

                private void showSharePopup(TipDialog tipDialog, AppCompatActivity activity, EduNote eduNote, User user) {
                    tipDialog.setMessage("获取成功");
                    tipDialog.setType(2);
                    tipDialog.dismissDelayed(1000L);

                    SharePopup sharePopup = new SharePopup(activity);
                    // Platform results are forwarded to a new ShareHandler as messages with what
                    // 1, 2 or 3, the same codes the homework flow uses.
                    ShowActivity.ShareHandler handler = new ShowActivity.ShareHandler();
                    sharePopup.setPlatformActionListener(new PlatformActionListener() {
                        @Override
                        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                            Message msg = handler.obtainMessage();
                            msg.what = 1;
                            handler.sendMessage(msg);
                        }

                        @Override
                        public void onError(Platform platform, int i, Throwable throwable) {
                            Message msg = handler.obtainMessage();
                            msg.what = 2;
                            msg.arg1 = i;
                            msg.obj = throwable;
                            handler.sendMessage(msg);
                        }

                        @Override
                        public void onCancel(Platform platform, int i) {
                            Message msg = handler.obtainMessage();
                            msg.what = 3;
                            handler.sendMessage(msg);
                        }
                    });
                    // Scans the class note's flat resource list and stops at the first resolved
                    // path that exists; with no existing file the last resolved path is kept, and
                    // null remains only for an empty or null list.
                    String shareImageUrl = null;
                    List<EduNoteRes> resources = eduNote.getResources();
                    if (CollectionUtils.isNotEmpty(resources)) {
                        for (EduNoteRes resource : resources) {
                            shareImageUrl = FileUtils.resolveResourcePath(resource.getClientName());
                            if (!TextUtils.isEmpty(shareImageUrl) && new File(shareImageUrl).exists()) {
                                break;
                            }
                        }
                    }
                    String eduNoteTitle = "【逸记】" + eduNote.getTitle();
                    // A null nickname becomes "" through firstNonNull before the fixed invitation
                    // sentence is appended.
                    String shareTitle = ObjectUtils.firstNonNull(user.getNickname(), "") + "分享了TA在逸记的课堂笔记，快来看看吧!";
                    // Plaintext example: server id 9 and user 200 give "9|200|9", which is
                    // encrypted and appended to eduNoteShareUrl.
                    String encMsg = eduNote.getServerId() + "|" + user.getUserID() + "|9";
                    DesEncryptor enc = new DesEncryptor();
                    String postfix = enc.encrypt(encMsg).replace("+", "%2B").replace("\n", "");
                    String shareUrl = ApiConfig.eduNoteShareUrl + postfix;

                    String category = activity.getString(R.string.app_name) + "   课堂笔记";
                    ShareModel shareItem = new ShareModel();
                    shareItem.setImagePath(shareImageUrl);
                    shareItem.setCategory(category);
                    shareItem.setTitle(eduNoteTitle);
                    shareItem.setUrl(shareUrl);
                    shareItem.setSummary(shareTitle);
                    sharePopup.applyShareModel(shareItem);
                    sharePopup.preparePopup();
                    // The popup is centred on the decor view after applyShareModel and
                    // preparePopup, in the order every popup flow here uses.
                    sharePopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                }

                private void showErrorMessage(TipDialog tipDialog, String msg) {
                    tipDialog.setMessage(msg);
                    tipDialog.setType(3);
                    tipDialog.dismissDelayed(1000L);
                }

                @Override
                public void onError(String message) {
                    tipDialog.setMessage(message);
                    tipDialog.setType(3);
                    tipDialog.dismissDelayed(1000L);
                }
            });
        } else {
            // Unsynced class note: a one-second notice, then startEduNoteAdd with the note object.
            tipDialog.setMessage("数据正在同步，请稍后再分享");
            tipDialog.setType(3);
            tipDialog.show();
            tipDialog.dismissDelayed(1000L);
            DataOperateIntentService.startEduNoteAdd(activity, eduNote);
        }
    }

    /**
     * Same flow as shareHomework for a problem set, with data type 10 in the Share and "|10" at
     * the end of the link plaintext.
     */
    public static void shareProblemSet(EduProblemSet problemSet, AppCompatActivity activity) {
        TipDialog tipDialog = new TipDialog(activity);
        tipDialog.setCanceledOnTouchOutside(false);
        if (!UserSession.isLoggedIn()) {
            showLoginPrompt(activity);
            return;
        }
        if (problemSet.getServerId() > 0) {
            List<String> allFilePaths = ProblemSetSync.collectResourcePaths(problemSet);
            // Refuses with a four-second message while any problem-set resource file is still
            // pending upload.
            if (NoteDao.hasAnyIn(allFilePaths)) {
                tipDialog.showMessageFor("需要等该资源上传完毕后才可分享", 4, 4000L);
                return;
            }
            tipDialog.setMessage("正在获取分享信息");
            tipDialog.setType(1);
            tipDialog.show();

            User user = App.getInstance().getLoginUser();
            Share share = new Share();
            share.setUserId(user.getUserID());
            share.setDataType(10);
            share.setDataId(problemSet.getServerId());
            share.setViewed(0);
            long timeMillis = System.currentTimeMillis();
            share.setInsertTime(timeMillis);
            ShareApi shareApi = new ShareApi();
            shareApi.addShare(share, new ResultCallback<Integer>() {

                @Override
                public void onSuccess(Integer shareId) {
                    // A positive id builds the popup; other ids are shown in the progress dialog.
                    checkShareId(activity, shareId, () -> showSharePopup(tipDialog, activity, problemSet, user), msg -> showErrorMessage(tipDialog, msg));
                }

                private void showSharePopup(TipDialog tipDialog, AppCompatActivity activity, EduProblemSet problemSet, User user) {
                    tipDialog.setMessage("获取成功");
                    tipDialog.setType(2);
                    tipDialog.dismissDelayed(1000L);

                    SharePopup sharePopup = new SharePopup(activity);
                    // A new ShareHandler receives what = 1 on completion, 2 with code and
                    // Throwable on error, and 3 on cancel.
                    ShowActivity.ShareHandler handler = new ShowActivity.ShareHandler();
                    sharePopup.setPlatformActionListener(new PlatformActionListener() {
                        @Override
                        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                            Message msg = handler.obtainMessage();
                            msg.what = 1;
                            handler.sendMessage(msg);
                        }

                        @Override
                        public void onError(Platform platform, int i, Throwable throwable) {
                            Message msg = handler.obtainMessage();
                            msg.what = 2;
                            msg.arg1 = i;
                            msg.obj = throwable;
                            handler.sendMessage(msg);
                        }

                        @Override
                        public void onCancel(Platform platform, int i) {
                            Message msg = handler.obtainMessage();
                            msg.what = 3;
                            handler.sendMessage(msg);
                        }
                    });
                    // Uses the first resource whose resolved client file exists; otherwise the
                    // last resolved path, or null for an empty or null list, is passed on as the
                    // image.
                    String shareImageUrl = null;
                    List<EduProblemSetRes> resources = problemSet.getResources();
                    if (CollectionUtils.isNotEmpty(resources)) {
                        for (EduProblemSetRes resource : resources) {
                            shareImageUrl = FileUtils.resolveResourcePath(resource.getClientName());
                            if (!TextUtils.isEmpty(shareImageUrl) && new File(shareImageUrl).exists()) {
                                break;
                            }
                        }
                    }
                    String problemSetTitle = "【逸记】" + problemSet.getTitle();
                    String shareTitle = ObjectUtils.firstNonNull(user.getNickname(), "") + "分享了TA在逸记的错题集，快来看看吧!";
                    // Example plaintext for server id 4 and user 200: "4|200|10".
                    String encMsg = problemSet.getServerId() + "|" + user.getUserID() + "|10";
                    DesEncryptor enc = new DesEncryptor();
                    String postfix = enc.encrypt(encMsg).replace("+", "%2B").replace("\n", "");
                    String shareUrl = ApiConfig.problemSetShareUrl + postfix;

                    // The category label is built from the app_name string resource plus a label
                    // meaning problem set.
                    String category = activity.getString(R.string.app_name) + "   错题集";
                    ShareModel shareItem = new ShareModel();
                    shareItem.setImagePath(shareImageUrl);
                    shareItem.setCategory(category);
                    shareItem.setTitle(problemSetTitle);
                    shareItem.setUrl(shareUrl);
                    shareItem.setSummary(shareTitle);
                    sharePopup.applyShareModel(shareItem);
                    sharePopup.preparePopup();
                    sharePopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                }

                private void showErrorMessage(TipDialog tipDialog, String msg) {
                    tipDialog.setMessage(msg);
                    tipDialog.setType(3);
                    tipDialog.dismissDelayed(1000L);
                }

                @Override
                public void onError(String message) {
                    tipDialog.setMessage(message);
                    tipDialog.setType(3);
                    tipDialog.dismissDelayed(1000L);
                }
            });
        } else {
            // Unsynced problem set: a one-second notice, then startEduProblemSetAdd with the
            // problem set object.
            tipDialog.setMessage("数据正在同步，请稍后再分享");
            tipDialog.setType(3);
            tipDialog.show();
            tipDialog.dismissDelayed(1000L);
            DataOperateIntentService.startEduProblemSetAdd(activity, problemSet);
        }
    }

    /**
     * Same flow as shareHomework for a transcript, with data type 11 and "|11" in the link, plus a
     * second image search over honor resources.
     */
    public static void shareTranscript(EduTranscript transcript, AppCompatActivity activity) {
        TipDialog tipDialog = new TipDialog(activity);
        tipDialog.setCanceledOnTouchOutside(false);
        if (!UserSession.isLoggedIn()) {
            showLoginPrompt(activity);
            return;
        }
        if (transcript.getServerId() > 0) {
            List<String> allFilePaths = TranscriptSync.collectResourcePaths(transcript);
            // Refuses with a four-second message while any transcript resource file is still
            // pending upload.
            if (NoteDao.hasAnyIn(allFilePaths)) {
                tipDialog.showMessageFor("需要等该资源上传完毕后才可分享", 4, 4000L);
                return;
            }
            tipDialog.setMessage("正在获取分享信息");
            tipDialog.setType(1);
            tipDialog.show();

            User user = App.getInstance().getLoginUser();
            Share share = new Share();
            share.setUserId(user.getUserID());
            share.setDataType(11);
            share.setDataId(transcript.getServerId());
            share.setViewed(0);
            long timeMillis = System.currentTimeMillis();
            share.setInsertTime(timeMillis);
            ShareApi shareApi = new ShareApi();
            shareApi.addShare(share, new ResultCallback<Integer>() {

                @Override
                public void onSuccess(Integer shareId) {
                    // A positive id builds the popup; other ids are shown in the progress dialog.
                    checkShareId(activity, shareId, () -> showSharePopup(tipDialog, activity, transcript, user), msg -> showErrorMessage(tipDialog, msg));
                }

                private void showSharePopup(TipDialog tipDialog, AppCompatActivity activity, EduTranscript transcript, User user) {
                    tipDialog.setMessage("获取成功");
                    tipDialog.setType(2);
                    tipDialog.dismissDelayed(1000L);

                    SharePopup sharePopup = new SharePopup(activity);
                    // A new ShareHandler receives what = 1 on completion, 2 with code and
                    // Throwable on error, and 3 on cancel.
                    ShowActivity.ShareHandler handler = new ShowActivity.ShareHandler();
                    sharePopup.setPlatformActionListener(new PlatformActionListener() {
                        @Override
                        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                            Message msg = handler.obtainMessage();
                            msg.what = 1;
                            handler.sendMessage(msg);
                        }

                        @Override
                        public void onError(Platform platform, int i, Throwable throwable) {
                            Message msg = handler.obtainMessage();
                            msg.what = 2;
                            msg.arg1 = i;
                            msg.obj = throwable;
                            handler.sendMessage(msg);
                        }

                        @Override
                        public void onCancel(Platform platform, int i) {
                            Message msg = handler.obtainMessage();
                            msg.what = 3;
                            handler.sendMessage(msg);
                        }
                    });
                    String shareImageUrl = null;
                    List<EduTranscriptItem> transcribeItems = transcript.getEduTranscripts();
                    // The labeled break leaves both loops at the first transcript-item resource
                    // whose resolved file exists.
                    transcriptLoop: for (EduTranscriptItem transcribeItem : transcribeItems) {
                        List<EduTranscriptRes> resources = transcribeItem.getResources();
                        if (!CollectionUtils.isEmpty(resources)) {
                            for (EduTranscriptRes resource : resources) {
                                shareImageUrl = FileUtils.resolveResourcePath(resource.getClientName());
                                if (!TextUtils.isEmpty(shareImageUrl) && new File(shareImageUrl).exists()) {
                                    break transcriptLoop;
                                }
                            }
                        }
                    }
                    // Only when no transcript-item file was found, the variable being empty or
                    // naming a missing file, does the search move on to the honor resources with
                    // the same first-existing rule.
                    if (TextUtils.isEmpty(shareImageUrl) || !new File(shareImageUrl).exists()) {
                        List<EduTranscriptRes> honorRes = transcript.getHonorRes();
                        if (CollectionUtils.isNotEmpty(honorRes)) {
                            for (EduTranscriptRes resource : honorRes) {
                                shareImageUrl = FileUtils.resolveResourcePath(resource.getClientName());
                                if (!TextUtils.isEmpty(shareImageUrl) && new File(shareImageUrl).exists()) {
                                    break;
                                }
                            }
                        }
                    }
                    String transcriptTitle = "【逸记】" + transcript.getTitle();
                    String shareTitle = ObjectUtils.firstNonNull(user.getNickname(), "") + "分享了TA在逸记的成绩，快来看看吧!";
                    // Example plaintext for server id 12 and user 200: "12|200|11".
                    String encMsg = transcript.getServerId() + "|" + user.getUserID() + "|11";
                    DesEncryptor enc = new DesEncryptor();
                    String postfix = enc.encrypt(encMsg).replace("+", "%2B").replace("\n", "");
                    String shareUrl = ApiConfig.transcriptShareUrl + postfix;

                    // The category label is built from the app_name string resource plus a label
                    // meaning grades.
                    String category = activity.getString(R.string.app_name) + "   成绩";
                    ShareModel shareItem = new ShareModel();
                    shareItem.setImagePath(shareImageUrl);
                    shareItem.setCategory(category);
                    shareItem.setTitle(transcriptTitle);
                    shareItem.setUrl(shareUrl);
                    shareItem.setSummary(shareTitle);
                    sharePopup.applyShareModel(shareItem);
                    sharePopup.preparePopup();
                    sharePopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                }

                private void showErrorMessage(TipDialog tipDialog, String msg) {
                    tipDialog.setMessage(msg);
                    tipDialog.setType(3);
                    tipDialog.dismissDelayed(1000L);
                }

                @Override
                public void onError(String message) {
                    tipDialog.setMessage(message);
                    tipDialog.setType(3);
                    tipDialog.dismissDelayed(1000L);
                }
            });
        } else {
            // Unsynced transcript: a one-second notice, then
            // DataOperateIntentService.addTranscript with the transcript object.
            tipDialog.setMessage("数据正在同步，请稍后再分享");
            tipDialog.setType(3);
            tipDialog.show();
            tipDialog.dismissDelayed(1000L);
            DataOperateIntentService.addTranscript(activity, transcript);
        }
    }

    /**
     * Follows the shareDiary pattern for a MibeTix record but accepts any FragmentActivity and
     * does not check activity validity, either at the start or when the reply arrives.
     */
    public static void shareMibeTix(MibeTix mibeTix, FragmentActivity activity) {
        TipDialog tipDialog = new TipDialog(activity);
        tipDialog.setCanceledOnTouchOutside(false);
        if (NetworkUtils.isConnected(activity)) {
            if (!UserSession.isLoggedIn()) {
                showLoginPrompt(activity);
                return;
            }
            // A positive SID is required; otherwise a 1.5-second syncing notice is shown and
            // startMibeTixAdd receives the record.
            if (mibeTix.getSID() > 0) {
                List<String> allFilePaths = AccountSync.collectAccountPaths(mibeTix);
                // The account paths collected by AccountSync are checked for pending uploads; any
                // hit refuses the share with a four-second message.
                if (NoteDao.hasAnyIn(allFilePaths)) {
                    tipDialog.showMessageFor("需要等该资源上传完毕后才可分享", 4, 4000L);
                    return;
                }
                tipDialog.setMessage("正在获取分享信息");
                tipDialog.setType(1);
                tipDialog.show();

                // Share.fromMibeTix builds the request, so its data type and ids come from that
                // factory.
                Share share = Share.fromMibeTix(mibeTix);
                new ShareApi().addShare(share, new ResultCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer shareId) {
                        // Rejected ids go to the progress dialog; a positive id opens the
                        // ShareDialogFragment.
                        ShareHelper.checkShareId(activity, shareId, () -> openShareDialog(tipDialog, mibeTix, shareId, activity), msg -> showErrorMessage(tipDialog, msg));
                    }

                    private void openShareDialog(TipDialog tipDialog, MibeTix mibeTix, Integer shareId, FragmentActivity activity) {
                        tipDialog.setMessage("获取成功");
                        tipDialog.setType(2);
                        tipDialog.dismissDelayed(1000L);
                        // Opens the fragment with a ShareModel built from the record and the
                        // server's share id, and passes the raw record through setShareData.
                        ShareDialogFragment dialog = ShareDialogFragment.newInstance(ShareModel.fromMibeTix(mibeTix), shareId);
                        dialog.setShareData(mibeTix);
                        if (!dialog.isVisible()) {
                            dialog.show(activity.getSupportFragmentManager(), "shareDialog");
                        }
                    }

                    private void showErrorMessage(TipDialog tipDialog, String msg) {
                        tipDialog.setMessage(msg);
                        tipDialog.setType(3);
                        tipDialog.dismissDelayed(1000L);
                    }

                    @Override
                    public void onError(String message) {
                        tipDialog.setMessage(message);
                        tipDialog.setType(3);
                        tipDialog.dismissDelayed(1000L);
                    }
                });
            } else {
                tipDialog.setMessage("数据正在同步，请稍后再分享");
                tipDialog.setType(4);
                tipDialog.show();
                tipDialog.dismissDelayed(1500L);
                DataOperateIntentService.startMibeTixAdd(activity, mibeTix);
            }
        } else {
            // Offline: nothing is queued, only a one-second network notice.
            tipDialog.setMessage("请检查网络设置");
            tipDialog.setType(4);
            tipDialog.show();
            tipDialog.dismissDelayed(1000L);
        }
    }

    /**
     * Same structure as shareDiary for notes: validity check, network, login, SID and
     * pending-upload checks, then Share.fromNotes and a ShareDialogFragment.
     */
    public static void shareNotes(Notes notes, AppCompatActivity activity) {
        if (ActivityUtils.isInvalid(activity)) return;
        TipDialog tipDialog = new TipDialog(activity);
        tipDialog.setCanceledOnTouchOutside(false);
        if (NetworkUtils.isConnected(activity)) {
            if (!UserSession.isLoggedIn()) {
                showLoginPrompt(activity);
                return;
            }
            if (notes.getSID() > 0) {
                List<String> allFilePaths = NoteSync.collectNoteFilePaths(notes);
                // Any of the note's file paths still pending upload stops the share with a
                // four-second message.
                if (NoteDao.hasAnyIn(allFilePaths)) {
                    tipDialog.showMessageFor("需要等该资源上传完毕后才可分享", 4, 4000L);
                    return;
                }
                tipDialog.setMessage("正在获取分享信息");
                tipDialog.setType(1);
                tipDialog.show();

                Share share = Share.fromNotes(notes);
                new ShareApi().addShare(share, new ResultCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer shareId) {
                        // A positive id opens the dialog; other ids update the progress dialog.
                        checkShareId(activity, shareId, () -> openShareDialog(tipDialog, activity, notes, shareId), msg -> showErrorMessage(tipDialog, msg));
                    }

                    private void openShareDialog(TipDialog tipDialog, AppCompatActivity activity, Notes notes, Integer shareId) {
                        tipDialog.setMessage("获取成功");
                        tipDialog.setType(2);
                        tipDialog.dismissDelayed(1000L);
                        // Checked again because the reply can come after the activity is gone, and
                        // the fragment needs a live fragment manager.
                        if (ActivityUtils.isInvalid(activity)) return;
                        ShareDialogFragment dialog = ShareDialogFragment.newInstance(ShareModel.fromNotes(notes), shareId);
                        dialog.setShareData(notes);
                        if (!dialog.isVisible()) {
                            dialog.show(activity.getSupportFragmentManager(), "shareDialog");
                        }
                    }

                    private void showErrorMessage(TipDialog tipDialog, String msg) {
                        tipDialog.setMessage(msg);
                        tipDialog.setType(3);
                        tipDialog.dismissDelayed(1000L);
                    }

                    @Override
                    public void onError(String message) {
                        tipDialog.setMessage(message);
                        tipDialog.setType(3);
                        tipDialog.dismissDelayed(1000L);
                    }
                });
            } else {
                tipDialog.setMessage("数据正在同步，请稍后再分享");
                tipDialog.setType(4);
                tipDialog.show();
                tipDialog.dismissDelayed(1500L);
                // The notes object is stored under the key "note" before startNotesAdd, which
                // takes only the activity.
                WeakReferenceCache.getInstance().put("note", notes);
                DataOperateIntentService.startNotesAdd(activity);
                // notify subscribers that these notes changed
                DataChangeEvent2 changeEvent = new DataChangeEvent2(-1, 0);
                // The event carries the notes object and is posted on EventBus's default instance
                // after the background add has been started.
                changeEvent.setNotes(notes);
                EventBus.getDefault().post(changeEvent);
            }
        } else {
            // Offline: only a one-second network notice; nothing is queued and no event is posted.
            tipDialog.setMessage("请检查网络设置");
            tipDialog.setType(4);
            tipDialog.show();
            tipDialog.dismissDelayed(1000L);
        }
    }

    /**
     * Mirrors shareWelraRex for a notebook: no network check and no TipDialog; the inflated layout
     * serves as the popup anchor, and results come back as toasts.
     */
    public static void shareNoteBook(NoteBook noteBook, AppCompatActivity activity) {
        LayoutInflater inflaternotebook = LayoutInflater.from(activity);
        View parentView = inflaternotebook.inflate(R.layout.activity_note_book_normal_show, null);
        if (!UserSession.isLoggedIn()) {
            showLoginPrompt(activity);
            return;
        }
        // Only a notebook with a positive server id is shared; otherwise a centered toast and no
        // background add.
        if (noteBook.getServerId() > 0) {
            List<String> allTitles = NoteBookSync.collectNoteBookCovers(noteBook);
            // The notebook's cover paths are checked for pending uploads; any hit refuses with a
            // long toast.
            if (NoteDao.hasAnyIn(allTitles)) {
                Toast.makeText(activity, "需要等该资源上传完毕后才可分享", Toast.LENGTH_LONG).show();
                return;
            }
            Share share = Share.fromNoteBook(noteBook);
            new ShareApi().addShare(share, new ResultCallback<Integer>() {
                @Override
                public void onSuccess(Integer shareId) {
                    // Uses runIfShareable, so a rejected id becomes a centered toast and only a
                    // positive id shows the popup.
                    runIfShareable(activity, shareId, () -> showSharePopup(activity, noteBook, parentView));
                }

                private void showSharePopup(AppCompatActivity activity, NoteBook noteBook, View parentView) {
                    SharePopup sharePopup = new SharePopup(activity);
                    sharePopup.setPlatformActionListener(new PlatformActionListener() {
                        @Override
                        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                            Resources resources = App.getInstance().getApplicationContext().getResources();
                            String message = resources.getString(R.string.share_completed);
                            Toast.makeText(App.getInstance().getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onError(Platform platform, int i, Throwable throwable) {
                            Resources resources = App.getInstance().getApplicationContext().getResources();
                            String message;
                            // Same mapping as the WelraRex popup: both WeChat client exceptions
                            // give wechat_client_inavailable, duplicate-publication text gives
                            // prevent_duplicate, and everything else gives share_failed_error.
                            if (throwable instanceof WechatClientNotExistException) {
                                message = resources.getString(R.string.wechat_client_inavailable);
                            } else if (throwable instanceof WechatTimelineNotSupportedException) {
                                message = resources.getString(R.string.wechat_client_inavailable);
                            } else if (throwable.toString() != null && throwable.toString().contains("prevent duplicate publication")) {
                                message = resources.getString(R.string.prevent_duplicate);
                            } else if (throwable.toString().contains("error")) {
                                message = resources.getString(R.string.share_failed_error);
                            } else {
                                message = resources.getString(R.string.share_failed_error);
                            }
                            Toast.makeText(App.getInstance().getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onCancel(Platform platform, int i) {
                            Toast.makeText(App.getInstance().getApplicationContext(), "取消分享", Toast.LENGTH_SHORT).show();
                        }
                    });
                    User user = App.getInstance().getLoginUser();
                    String imageUrl;
                    // A custom cover under the resource directory wins, then a system cover under
                    // the cover directory, otherwise null.
                    if (!TextUtils.isEmpty(noteBook.getCustomCover())) {
                        imageUrl = FileUtils.getResourceDir() + "/" + noteBook.getCustomCover();
                    } else {
                        if (!TextUtils.isEmpty(noteBook.getSystemCover())) {
                            imageUrl = FileUtils.getCoverDir() + "/" + noteBook.getSystemCover();
                        } else {
                            imageUrl = null;
                        }
                    }
                    String sharetitle;
                    if (TextUtils.isEmpty(user.getNickname())) {
                        sharetitle = "【逸记】  来自Ta的笔记本";
                    } else {
                        sharetitle = "【逸记】  来自" + user.getNickname() + "的笔记本";
                    }
                    String sharemessage;
                    // The summary is the notebook name, or a fixed invitation sentence with or
                    // without the nickname.
                    if (!TextUtils.isEmpty(noteBook.getName())) {
                        sharemessage = noteBook.getName();
                    } else {
                        if (!TextUtils.isEmpty(user.getNickname())) {
                            sharemessage = user.getNickname() + "分享了TA在逸记的笔记本，快来看看吧!";
                        } else {
                            sharemessage = "分享了TA在逸记的笔记本，快来看看吧!";
                        }
                    }
                    String idStr = Integer.toString(noteBook.getServerId());
                    String userIdStr = Integer.toString(user.getUserID());
                    int category = 5;
                    // Example plaintext for server id 7 and user 200: "7|200|5", which is
                    // encrypted, URL-adjusted and appended to noteBookShareUrl.
                    String input = idStr + '|' + userIdStr + '|' + category;
                    DesEncryptor encryptor = new DesEncryptor();
                    String postfix = encryptor.encrypt(input).replace("+", "%2B").replace("\n", "");
                    String shareurl = ApiConfig.noteBookShareUrl + postfix;
                    ShareModel shareItem = new ShareModel();
                    shareItem.setImagePath(imageUrl);
                    shareItem.setCategory("逸记   笔记本");
                    shareItem.setTitle(sharetitle);
                    shareItem.setUrl(shareurl);
                    shareItem.setSummary(sharemessage);
                    sharePopup.applyShareModel(shareItem);
                    sharePopup.preparePopup();
                    // The popup is shown centred on the inflated notebook layout after the model
                    // is applied and the popup prepared.
                    sharePopup.showAtLocation(parentView, Gravity.CENTER, 0, 0);
                }

                @Override
                public void onError(String message) {
                    ToastUtils.showWithGravity(activity, message, Toast.LENGTH_SHORT, Gravity.CENTER);
                }
            });
        } else {
            ToastUtils.showWithGravity(activity, "数据正在同步，请稍后再分享", Toast.LENGTH_SHORT, Gravity.CENTER);
        }
    }

    /**
     * Posts a note straight to WeChat Moments, like shareDiaryToWechat, with a Share of data type
     * 1 that matches category 1 in the link.
     */
    public static void shareNotesToWechat(Activity activity, Notes notes) {
        if (!UserSession.isLoggedIn()) {
            showLoginPrompt(activity);
            return;
        }
        if (notes.getSID() > 0) {
            List<String> allFilePaths = NoteSync.collectNoteFilePaths(notes);
            // Any of the note's files still pending upload stops the share with a centered toast.
            if (NoteDao.hasAnyIn(allFilePaths)) {
                ToastUtils.showWithGravity(activity, "需要等该资源上传完毕后才可分享", Toast.LENGTH_SHORT, Gravity.CENTER);
                return;
            }
            User user = App.getInstance().getLoginUser();
            Share share = new Share();
            share.setUserId(App.getInstance().getLoginUser().getUserID());
            share.setDataType(1);
            share.setDataId(notes.getSID());
            share.setViewed(0);
            long timeMillis = System.currentTimeMillis();
            share.setInsertTime(timeMillis);
            ShareApi shareApi = new ShareApi();
            shareApi.addShare(share, new ResultCallback<Integer>() {
                @Override
                public void onSuccess(Integer shareId) {
                    // A positive id builds and sends the Moments share; other ids end in a
                    // centered toast.
                    runIfShareable(activity, shareId, () -> buildWechatShare(notes, user, activity));
                }

                private void buildWechatShare(Notes notes, User user, Activity activity) {
                    ArrayList<Notes_Image> images = notes.getListImage();
                    List<Notes_Video> videos = notes.getListVideo();
                    String shareImageUrl = null;
                    // Image order: the first image, local file or else server path; then the first
                    // video preview, local or server; then a default image picked by the first
                    // tag.
                    if (!images.isEmpty()) {
                        shareImageUrl = FileUtils.getResourceDir() + "/" + images.get(0).getImagePath();
                        if (!new File(shareImageUrl).exists()) {
                            shareImageUrl = ApiConfig.serverFileBaseUrl + File.separator + images.get(0).getServerPath();
                        }
                    } else {
                        if (videos != null && !videos.isEmpty()) {
                            shareImageUrl = FileUtils.getResourceDir() + "/" + videos.get(0).getClientPreview();
                            if (!new File(shareImageUrl).exists()) {
                                shareImageUrl = ApiConfig.serverFileBaseUrl + File.separator + videos.get(0).getServerPreview();
                            }
                        } else {
                            if (notes.getListTag() != null && notes.getListTag().size() > 0) {
                                int id = notes.getListTag().get(0).getTagID();
                                // Only tag ids from 1 to 30 map to a default image: tag 12 gives
                                // defaultImageBaseUrl + "default_notes_image_12.jpg". Tag 0 or 31
                                // leaves the path null, so the bundled image is used below.
                                if (id <= 30 && id > 0) {
                                    shareImageUrl = ApiConfig.defaultImageBaseUrl + "default_notes_image_" + id + ".jpg";
                                }
                            }
                        }
                    }
                    String sharetitle;
                    if (TextUtils.isEmpty(user.getNickname())) {
                        sharetitle = "【逸记】  来自Ta的笔记 ";
                    } else {
                        sharetitle = "【逸记】  来自" + user.getNickname() + "的笔记";
                    }
                    String shareurl;
                    String idString = Integer.toString(notes.getSID());
                    String userIdString = Integer.toString(user.getUserID());
                    int category = 1;
                    // Example plaintext for SID 55 and user 200: "55|200|1", encrypted,
                    // URL-adjusted and appended to noteShareUrl.
                    String plainStr = idString + '|' + userIdString + '|' + category;
                    DesEncryptor encryptor = new DesEncryptor();
                    String encStr = encryptor.encrypt(plainStr).replace("+", "%2B").replace("\n", "");
                    shareurl = ApiConfig.noteShareUrl + encStr;
                    String sharemessage;
                    // The summary starts from the note's plain text; with voice entries, the first
                    // recognised text is prefixed with a newline.
                    sharemessage = notes.getTextContent();
                    String voiceRecognition = null;
                    if (notes.getListVoice().size() > 0) {
                        voiceRecognition = notes.getListVoice().get(0).getVoiceRecognition();
                    }
                    if (voiceRecognition != null) {
                        sharemessage = voiceRecognition + "\n" + sharemessage;
                        // The same length rule as the diary: over 40 characters keeps the first
                        // 30, so 41 characters yields 30 while 40 is kept whole.
                        if (sharemessage.length() > 40) {
                            sharemessage = sharemessage.substring(0, 30);
                        }
                    } else {
                        if (sharemessage.length() > 40) {
                            sharemessage = sharemessage.substring(0, 30);
                        }
                    }
                    Platform.ShareParams sp = new Platform.ShareParams();
                    sp.setShareType(Platform.SHARE_WEBPAGE);
                    sp.setText(sharemessage);
                    sp.setTitle(sharetitle);
                    sp.setUrl(shareurl);
                    // A readable local file is sent by path, a server URL as a remote image URL,
                    // and anything else, including a default tag image URL or null, falls back to
                    // the bundled raw bitmap.
                    if (FileUtils.isFileReadable(shareImageUrl)) {
                        sp.setImagePath(shareImageUrl);
                    } else if (shareImageUrl != null && shareImageUrl.startsWith(ApiConfig.serverFileBaseUrl)) {
                        sp.setImageUrl(shareImageUrl);
                    } else {
                        Resources resources = activity.getResources();
                        InputStream inputStream = resources.openRawResource(R.raw.sharelog);
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                        try {
                            inputStream.close();
                        } catch (IOException ignored) {
                        }
                        sp.setImageData(bitmap);
                    }
                    sp.setSite("逸记   笔记");
                    // The WechatMoments platform gets a fresh ShareActionListener for this
                    // activity before share is called.
                    Platform weixin = ShareSDK.getPlatform(WechatMoments.NAME);
                    weixin.setPlatformActionListener(new ShareActionListener(activity));
                    weixin.share(sp);
                }

                @Override
                public void onError(String message) {
                    ToastUtils.showWithGravity(activity, message, Toast.LENGTH_SHORT, Gravity.CENTER);
                }
            });
        } else {
            ToastUtils.showWithGravity(activity, "数据正在同步，请稍后再分享", Toast.LENGTH_SHORT, Gravity.CENTER);
        }
    }

    /**
     * Shares a personal message through a SharePopup anchored on the view supplied by the caller;
     * there is no network check.
     */
    public static void sharePersonalMessage(PersonalMessage message, AppCompatActivity activity, View parentView) {
        TipDialog tipDialog = new TipDialog(activity);
        tipDialog.setCanceledOnTouchOutside(false);
        if (!UserSession.isLoggedIn()) {
            showLoginPrompt(activity);
            return;
        }
        // Only a message with a positive server id proceeds; otherwise a one-second syncing notice
        // is shown.
        if (message.getServerId() > 0) {
            List<String> allFilePaths = PersonalMessageSync2.collectResourcePaths(message);
            // Any resource file still pending upload refuses the share with a four-second message.
            if (NoteDao.hasAnyIn(allFilePaths)) {
                tipDialog.showMessageFor("需要等该资源上传完毕后才可分享", 4, 4000L);
                return;
            }
            tipDialog.setMessage("正在获取分享信息");
            tipDialog.setType(1);
            tipDialog.show();

            User user = App.getInstance().getLoginUser();
            Share share = new Share();
            share.setUserId(user.getUserID());
            share.setDataType(7);
            // The server id is narrowed with an int cast for setDataId, while the link plaintext
            // below uses the value without the cast.
            share.setDataId((int) message.getServerId());
            share.setViewed(0);
            long timeMillis = System.currentTimeMillis();
            share.setInsertTime(timeMillis);
            ShareApi shareApi = new ShareApi();
            shareApi.addShare(share, new ResultCallback<Integer>() {
                @Override
                public void onSuccess(Integer shareId) {
                    // A positive id builds the popup; rejected ids are shown in the progress
                    // dialog.
                    checkShareId(activity, shareId, () -> showSharePopup(tipDialog, activity, message, user, parentView), error -> showErrorMessage(tipDialog, error));
                }

                private void showSharePopup(TipDialog tipDialog, AppCompatActivity activity, PersonalMessage message, User user, View parentView) {
                    tipDialog.setMessage("获取成功");
                    tipDialog.setType(2);
                    tipDialog.dismissDelayed(1000L);

                    SharePopup sharePopup = new SharePopup(activity);
                    // Platform results are forwarded to a new ShareHandler as what 1 on
                    // completion, 2 with code and Throwable on error, and 3 on cancel.
                    final ShowActivity.ShareHandler handler = new ShowActivity.ShareHandler();
                    sharePopup.setPlatformActionListener(new PlatformActionListener() {
                        @Override
                        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                            Message msg = handler.obtainMessage();
                            msg.what = 1;
                            handler.sendMessage(msg);
                        }

                        @Override
                        public void onError(Platform platform, int i, Throwable throwable) {
                            Message msg = handler.obtainMessage();
                            msg.what = 2;
                            msg.arg1 = i;
                            msg.obj = throwable;
                            handler.sendMessage(msg);
                        }

                        @Override
                        public void onCancel(Platform platform, int i) {
                            Message msg = handler.obtainMessage();
                            msg.what = 3;
                            handler.sendMessage(msg);
                        }
                    });
                    String imageUrl = null;
                    List<PersonalResource> personalResources = message.getResourceList();
                    if (CollectionUtils.isNotEmpty(personalResources)) {
                        PersonalResource mResource = personalResources.get(0);
                        int width = mResource.getWidth();
                        // Only the first resource is considered, and only when width is non-zero
                        // and height divided by width in integer arithmetic is under 5. Width 100
                        // with height 450 gives 4 and is used; height 500 gives 5 and leaves the
                        // image null; width 0 is skipped before any division.
                        if (width != 0 && mResource.getHeight() / width < 5) {
                            imageUrl = FileUtils.getResourceDir() + "/" + mResource.getClientFilename();
                            // A missing local file falls back to the server filename under
                            // personalFileBaseUrl.
                            if (!new File(imageUrl).exists()) {
                                imageUrl = ApiConfig.personalFileBaseUrl + File.separator + mResource.getServerFilename();
                            }
                        }
                    }
                    String sharetitle;
                    if (TextUtils.isEmpty(user.getNickname())) {
                        sharetitle = "【逸记】  来自Ta的个人信息";
                    } else {
                        sharetitle = "【逸记】  来自" + user.getNickname() + "的个人信息";
                    }
                    String sharemessage;
                    // The summary names the user when a nickname exists; otherwise only the fixed
                    // sentence is used.
                    if (!TextUtils.isEmpty(user.getNickname())) {
                        sharemessage = user.getNickname() + "分享了TA在逸记的个人信息，快来看看吧!";
                    } else {
                        sharemessage = "分享了TA在逸记的个人信息，快来看看吧!";
                    }
                    // Example plaintext for server id 3 and user 200: "3|200|7", matching data
                    // type 7 in the Share.
                    String msg = message.getServerId() + "|" + user.getUserID() + "|7";
                    DesEncryptor enc = new DesEncryptor();
                    String encrypt = enc.encrypt(msg).replace("+", "%2B").replace("\n", "");
                    String shareurl = ApiConfig.personalShareUrl + encrypt;

                    String category = activity.getString(R.string.app_name) + "   个人信息";
                    ShareModel shareItem = new ShareModel();
                    shareItem.setImagePath(imageUrl);
                    shareItem.setCategory(category);
                    shareItem.setTitle(sharetitle);
                    shareItem.setUrl(shareurl);
                    shareItem.setSummary(sharemessage);
                    sharePopup.applyShareModel(shareItem);
                    sharePopup.preparePopup();
                    // The popup is shown centred on the caller's view after applyShareModel and
                    // preparePopup.
                    sharePopup.showAtLocation(parentView, Gravity.CENTER, 0, 0);
                }

                private void showErrorMessage(TipDialog tipDialog, String msg) {
                    tipDialog.setMessage(msg);
                    tipDialog.setType(3);
                    tipDialog.dismissDelayed(1000L);
                }

                @Override
                public void onError(String msg) {
                    tipDialog.setMessage(msg);
                    tipDialog.setType(3);
                    tipDialog.dismissDelayed(1000L);
                }
            });
        } else {
            // Unsynced message: a one-second notice and nothing more.
            tipDialog.setMessage("数据正在同步，请稍后再分享");
            tipDialog.setType(3);
            tipDialog.show();
            tipDialog.dismissDelayed(1000L);
        }
    }
}
