/*
 * Scans a directory tree breadth-first on a background thread and hands the matching files, newest
 * first, to a listener. The root comes from the first execute argument. shouldScan decides which
 * subdirectories are descended into. matchFilter decides which files are kept, and it rejects
 * everything until setFilter replaces it. The listener gets onScanStarted before the scan, then
 * onScanFinished with a one-element array holding the sorted list.
 */
package app.almanac;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.melvoza.obvabex.utils.FileItem;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 查找文件的任务
 */
@SuppressLint("LogNotTimber")
public class FileScanTask extends AsyncTask<File, Long, List<FileItem>[]> {

    private ScanListener listener;

    public FileScanTask(ScanListener listener) {
        this.listener = listener;
    }

    private FileFilter scanFilter = pathname -> {
        return shouldScan(pathname);
    };

    /**
     * Written by requestCancel from another thread and read by the scan loop, hence volatile.
     */
    private volatile boolean cancelFlag = false;

    private FileFilter matchFilter = REJECT_ALL_FILTER;

    private boolean shouldScan(File file) {
        if (file.isFile()) {
            return true;
        }
        if (!file.isDirectory() || file.getName().startsWith(".")) {
            return false;
        }
        String afterBase = file.getAbsolutePath().replace(rootDir.getAbsolutePath(), "");
        if (afterBase.equals(File.separator + "Android")
                || afterBase.startsWith(File.separator + "Android" + File.separator)) {
            return false;
        }

        // 只扫描根目录下4层以内的文件夹
        String[] array = afterBase.split(File.separator);
        // For the root-relative path "/a/b" the split gives ["", "a", "b"], so deep is 2;
        // directories up to deep 3 are entered, and "/a/b/c/d" (deep 4) is refused.
        int deep = array.length - 1;

        return !(deep >= 4 || deep < 0);
    }

    private static final FileFilter REJECT_ALL_FILTER = pathname -> false;

    private static int compareByLastModified(FileEntry f1, FileEntry f2) {
        // The arguments are swapped, so the larger lastModified sorts first: times 200 and 100
        // come out in the order 200, 100.
        return Long.compare(f2.file.lastModified(), f1.file.lastModified());
    }

    private File rootDir;

    private List<FileItem>[] scanFiles(File topDir) {

        List<File> dirs = new ArrayList<>();
        List<FileEntry> result = new ArrayList<>();

        dirs.add(topDir);
        long begin = System.currentTimeMillis();
        // dirs is consumed from the front, which makes the walk breadth-first. The cancel flag is
        // checked once per entry, and cancel(true) makes AsyncTask deliver onCancelled instead of
        // onPostExecute.
        while (dirs.size() > 0) {
            if (cancelFlag) {
                cancel(true);
                break;
            }

            File topFile = dirs.remove(0);
            if (topFile == null) {
                continue;
            }
            if (topFile.isDirectory()) {
                try {
                    // listFiles returns null for an unreadable directory, and the resulting
                    // exception is caught, so that directory is skipped.
                    dirs.addAll(Arrays.asList(topFile.listFiles(scanFilter)));
                } catch (Exception e) {
                    new StringBuilder().append("topFile.listFiles error:").append(topFile.getAbsolutePath());
                }
            } else {
                if (matchFilter.accept(topFile)) {
                    result.add(new FileEntry(topFile));
                }
            }
        }
        long cost = System.currentTimeMillis() - begin;
        // 排序
        new StringBuilder().append("结束搜索，耗时：").append(cost).append(" ms|").append(result.size());
        Collections.sort(result, (f1, f2) -> compareByLastModified(f1, f2));
        List<FileItem>[] retList = new List[]{result};
        return retList;
    }

    @Override
    protected List<FileItem>[] doInBackground(File... params) {
        // Stored before scanning because shouldScan strips this path to measure depth.
        this.rootDir = params[0];
        return scanFiles(rootDir);
    }

    @Override
    protected void onPostExecute(List<FileItem>[] result) {
        super.onPostExecute(result);

        listener.onScanFinished(result);
    }

    /**
     * 取消扫描文件
     */
    public void requestCancel() {
        cancelFlag = true;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        listener.onScanStarted();
    }

    /**
     * 设置需要获取的文件类型
     * @param filter 文件类型过滤器，过滤文件
     */
    public void setFilter(FileFilter filter) {
        this.matchFilter = filter;
    }

    public interface ScanListener {
        /**
         * 文件扫描完成
         * 
         * @param retList 扫描到的文件结果
         */
        void onScanFinished(List<FileItem>[] retList);

        /**
         * 开始扫描文件
         */
        void onScanStarted();
    }
}
