/*
 * Downloads files over HTTP with OkHttpUtils, either reporting to a caller's callback or, for
 * fonts, posting FontDownloadEvent objects to the default EventBus. Two static maps record
 * in-flight downloads, keyed by file name or font name. Each download adds its entry before it
 * starts and removes it on completion or error, and a repeat request for a key already in the map
 * is turned away. Font downloads land in the font directory without an extension and are renamed
 * with .ttf on success, which is the name fontExists looks for.
 */
package font;

import com.melvoza.obvabex.utils.resource.ResourceUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import event.FontDownloadEvent;

import java.io.File;
import java.util.HashMap;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

import com.melvoza.obvabex.utils.resource.FileUtils;

/**
 * 字体 文件下载
 */
public class FontDownloader {

    /**
     * Receives the outcome of downloadFile; onProgress is handed a value scaled to 0–100 and
     * rounded, not a 0–1 fraction.
     */
    public interface DownloadCallback {
        void onDownloaded(File file);

        void onProgress(float fraction);

        void onError(String error);
    }

    /**
     * Implements every callback method with an empty body, so passing it to downloadFile discards
     * all results.
     */
    public static class EmptyDownloadCallback implements DownloadCallback {
        @Override
        public void onDownloaded(File file) {
        }

        @Override
        public void onProgress(float fraction) {
        }

        @Override
        public void onError(String error) {
        }
    }

    /**
     * Key is the destination file name and value is the URL; a key is present from the moment
     * downloadFile starts that download until its completion or error arrives.
     */
    private static HashMap<String, String> pendingUrls = new HashMap<>();
    /**
     * Same role for downloadFont and downloadFontWithProgress, keyed by font name; both methods
     * share this map, so a font started by one is rejected by the other.
     */
    private static HashMap<String, String> pendingFontUrls = new HashMap<>();


    /**
     * Starts an asynchronous download to destDir/destFileName; if that file name is already
     * pending it returns at once and the callback is never called.
     */
    public static void downloadFile(String url, String destDir, String destFileName, final DownloadCallback callback) {
        if (isPending(destFileName))
            return;

        // The entry is made before the request starts so that a second call during the download is
        // rejected; the URL is then read back from the map, which holds the value just put.
        pendingUrls.put(destFileName, url);
        OkHttpUtils.get()
                .url(pendingUrls.get(destFileName))
                .build()
                .execute(new FileCallBack(destDir, destFileName) {
                    @Override
                    public void onResponse(File response, int id) {
                        callback.onDownloaded(response);
                        // The entry is cleared after the callback, so isPending still reports true
                        // while onDownloaded runs.
                        pendingUrls.remove(destFileName);
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        // Scales the library's 0–1 progress to a percentage and rounds it, e.g.
                        // 0.456 becomes 45.6 and is reported as 46.
                        float p = progress * 100;
                        String size = String.format("%s", (int) p);
                        callback.onProgress(Math.round(p));
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callback.onError(e.getMessage() + "");
                        pendingUrls.remove(destFileName);
                        // Removes the partially written file so that a retry starts with no file
                        // at the destination.
                        FileUtils.deleteFile(destDir + File.separator + destFileName);
                    }
                });
    }

    /**
     * Downloads a font into the font directory and reports outcomes through FontDownloadEvent on
     * the default EventBus rather than through a callback.
     */
    public static void downloadFont(String url, final String fontName) {
        if (isFontPending(fontName)) {
            // A duplicate request posts status 3 with no file and no font name, then returns
            // without starting a download.
            FontDownloadEvent event = new FontDownloadEvent();
            event.status = 3;
            event.file = null;
            event.message = "字体正在下载";
            EventBus.getDefault().post(event);
            return;
        }
        pendingFontUrls.put(fontName, url);
        OkHttpUtils.get()
                .url(pendingFontUrls.get(fontName))
                .build()
                .execute(new FileCallBack(ResourceUtils.getFontDir(), fontName) {
                    @Override
                    public void onResponse(File response, int id) {
                        if (response != null && response.exists()) {
                            FontDownloadEvent event = new FontDownloadEvent();
                            // The body is saved under the bare font name and then renamed with
                            // .ttf, e.g. font Hei is written to fontDir/Hei and becomes
                            // fontDir/Hei.ttf; fontExists recognises only the renamed form.
                            File file = new File(response.getAbsolutePath() + ".ttf");
                            if (response.renameTo(file)) {
                                event.status = 1;
                                event.file = file;
                                event.fontName = fontName;
                                event.message = "字体下载完成";
                                EventBus.getDefault().post(event);
                            } else {
                                // Rename failed: status 2 is posted with the intended .ttf path,
                                // while the downloaded data stays under the name without an
                                // extension.
                                event.status = 2;
                                event.file = file;
                                event.fontName = fontName;
                                event.message = "字体重命名失败";
                                EventBus.getDefault().post(event);
                            }
                        }

                        // Reached even when the response is null or missing; in that case no event
                        // is posted but the name is still released.
                        pendingFontUrls.remove(fontName);
                    }

                    // Nothing is posted while this download runs; only its final outcome produces
                    // an event.
                    @Override
                    public void inProgress(float progress, long total, int id) {
                        float p = progress * 100;
                        String size = String.format("%s", (int) p);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        pendingFontUrls.remove(fontName);
                        // Deletes the extensionless partial file, then posts status 2 with no
                        // file.
                        FileUtils.deleteFile(ResourceUtils.getFontDir() + File.separator + fontName);
                        FontDownloadEvent event = new FontDownloadEvent();
                        event.status = 2;
                        event.file = null;
                        event.fontName = fontName;
                        event.message = "字体下载失败请重新下载";
                        EventBus.getDefault().post(event);
                    }
                });
    }

    /**
     * Same flow as downloadFont, but each progress tick and the success event also carry position,
     * so a subscriber can match events to the item that started the download.
     */
    public static void downloadFontWithProgress(String url, final String fontName, int position) {
        if (isFontPending(fontName)) {
            FontDownloadEvent event = new FontDownloadEvent();
            event.status = 3;
            event.file = null;
            event.message = "字体正在下载";
            EventBus.getDefault().post(event);
            return;
        }
        pendingFontUrls.put(fontName, url);
        OkHttpUtils.get()
                .url(pendingFontUrls.get(fontName))
                .build()
                .execute(new FileCallBack(ResourceUtils.getFontDir(), fontName) {
                    @Override
                    public void onResponse(File response, int id) {
                        if (response != null && response.exists()) {
                            FontDownloadEvent event = new FontDownloadEvent();
                            File file = new File(response.getAbsolutePath() + ".ttf");
                            if (response.renameTo(file)) {
                                event.status = 1;
                                event.file = file;
                                event.fontName = fontName;
                                event.position = position;
                                event.message = "字体下载完成";
                                event.position = position;
                                EventBus.getDefault().post(event);
                            } else {
                                event.status = 2;
                                event.file = file;
                                event.fontName = fontName;
                                event.message = "字体重命名失败";
                                EventBus.getDefault().post(event);
                            }
                        }
                        pendingFontUrls.remove(fontName);
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        // Posts a new status-3 event on every progress tick, with progress as a
                        // 0–100 float, e.g. 0.3 becomes 30.0; a rejected duplicate request also
                        // posts status 3, but with no position or progress set.
                        FontDownloadEvent event = new FontDownloadEvent();
                        event.status = 3;
                        event.position = position;
                        event.progress = progress * 100;
                        EventBus.getDefault().post(event);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        pendingFontUrls.remove(fontName);
                        FileUtils.deleteFile(ResourceUtils.getFontDir() + File.separator + fontName);
                        FontDownloadEvent event = new FontDownloadEvent();
                        event.status = 2;
                        event.file = null;
                        event.fontName = fontName;
                        event.message = "字体下载失败请重新下载";
                        EventBus.getDefault().post(event);
                    }
                });
    }

    /**
     * Reports only downloads started by downloadFile; fonts are tracked separately by
     * isFontPending.
     */
    public static boolean isPending(String destFileName) {
        return pendingUrls.containsKey(destFileName);
    }

    public static boolean isFontPending(String destFileName) {
        return pendingFontUrls.containsKey(destFileName);
    }

    /**
     * Checks for the renamed .ttf file, so a download still in flight, or one whose rename failed,
     * counts as absent.
     */
    public static boolean fontExists(String fontName) {
        String s = ResourceUtils.getFontDir() + "/" + fontName + ".ttf";
        File file = new File(s);
        return file.exists();
    }
}
