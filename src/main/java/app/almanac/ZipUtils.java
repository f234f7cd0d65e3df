/*
 * Extracts one entry or a whole zip archive with zip4j and reports progress to a listener through
 * a Handler. unZip runs the extraction on zip4j's own thread and starts an UnZipTask thread to
 * poll its progress monitor.
 */
package app.almanac;

import android.os.Handler;

import java.io.File;

import kotlin.concurrent.ThreadsKt;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.progress.ProgressMonitor;

public final class ZipUtils {
    public static final ZipUtils INSTANCE=new ZipUtils();

    private ZipUtils() {
    }

    /**
     * 解压缩文件
     *
     * @param zipFile                       待解压缩文件
     * @param fileName                      压缩包内要解压的文件名，为空时解压全部文件
     * @param unZipDestDirPath              解压文件存放路径
     * @param uiHandler                     Handler对象
     * @param onUnZipProgressListener        解压监听回调
     */
    public final void unZip(File zipFile, String fileName, String unZipDestDirPath, Handler uiHandler, ZipUtils.UnZipListener onUnZipProgressListener){
        ZipFile zipFileObj=new net.lingala.zip4j.ZipFile(zipFile);
        zipFileObj.setRunInThread(true);
        // An invalid archive is reported at once on the calling thread, not through the Handler,
        // and no polling thread starts.
        if (!zipFileObj.isValidZipFile()) {
            onUnZipProgressListener.onError("无效的压缩文件");
            return;
        }
        File destDir=new File(unZipDestDirPath);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }

        // The poller is started before extraction begins, so it can see the READY state and post
        // onStart; the thread arguments start a non-daemon thread at default priority.
        ProgressMonitor monitor=zipFileObj.getProgressMonitor();

        // 在后台线程中轮询解压进度
        ThreadsKt.thread(true,false,null,null,-1,new UnZipTask(monitor,uiHandler,onUnZipProgressListener));

        try {
            // A null or empty fileName extracts everything.
            if (fileName!=null&&fileName.length()!=0) {
                zipFileObj.extractFile(fileName,unZipDestDirPath);
            } else {
                zipFileObj.extractAll(unZipDestDirPath);
            }
        } catch (ZipException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * 抛出受检异常而不在方法签名中声明
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * 任务进度状态监听回调
     */
    public interface UnZipListener {
        void onStart();
        void onError(String msg);
        void onProgress(int progress);
        void onComplete();
    }
}
