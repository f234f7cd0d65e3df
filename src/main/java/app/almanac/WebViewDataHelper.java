/*
 * Gives each non-main process its own WebView data directory on Android P and later. It then
 * checks that directory's webview_data.lock and deletes and recreates the file when its lock
 * cannot be taken.
 */
package app.almanac;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import app.ui2.AppUtils;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

public class WebViewDataHelper {

    /**
     * The file is created only when create is true and the file is missing, so a failed delete
     * leaves nothing recreated.
     */
    private static void ensureFile(File file, boolean create) {
        try {
            if (create && !file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 非主进程使用独立的 WebView 数据目录
    public static void setDataDirectorySuffix(Context context) {
        // setDataDirectorySuffix exists only from API 28 and must be called before the process
        // first uses WebView.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        try {
            String processName = AppUtils.getProcessName(context);
            String suffix = "";
            // The process named after the package keeps the default app_webview directory. Any
            // other process gets app_webview_ followed by its name.
            if (!TextUtils.equals(context.getPackageName(), processName)) {
                if (TextUtils.isEmpty(processName)) {
                    processName = context.getPackageName();
                }
                WebView.setDataDirectorySuffix(processName);
                suffix = "_" + processName;
            }
            clearStaleLock(context, suffix);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 锁文件被占用时删除并重建
    @TargetApi(Build.VERSION_CODES.P)
    private static void clearStaleLock(Context context, String suffix) {
        String dataDir = context.getDataDir().getAbsolutePath();
        String suffixPath = dataDir + "/app_webview" + suffix;
        String lockPath = suffixPath + "/webview_data.lock";
        File file = new File(lockPath);
        if (!file.exists()) return;
        RandomAccessFile randomFile = null;
        FileLock lock = null;
        try {
            randomFile = new RandomAccessFile(file, "rw");
            FileChannel channel = randomFile.getChannel();
            // tryLock returns null while another process holds the lock. A lock obtained here is
            // released at once.
            lock = channel.tryLock();
            if (lock != null) {
                lock.close();
            } else {
                ensureFile(file, file.delete());
            }
        } catch (Exception e) {
            // An exception such as OverlappingFileLockException is handled the same way: the file
            // is deleted and then recreated if the delete worked.
            e.printStackTrace();
            boolean delete = file.exists() && file.delete();
            ensureFile(file, delete);
        } finally {
            if (randomFile != null) {
                try {
                    randomFile.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
