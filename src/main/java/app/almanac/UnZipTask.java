/*
 * Polls a zip4j ProgressMonitor on a worker thread and reports the extraction's outcome to an
 * UnZipListener. Every callback is posted through the given Handler, so the listener runs on that
 * Handler's thread. invoke runs trackProgress, which checks the monitor about every 100 ms until a
 * final result appears. The static notify helpers map each outcome to onStart, onProgress,
 * onComplete or onError.
 */
package app.almanac;

import android.os.Handler;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import net.lingala.zip4j.progress.ProgressMonitor;

import timber.log.Timber;

final class UnZipTask extends Lambda implements Function0{
    final ProgressMonitor monitor;
    final Handler handler;
    final ZipUtils.UnZipListener listener;

    @Override
    public Object invoke(){
        this.trackProgress();
        return Unit.INSTANCE;
    }

    public final void trackProgress(){
        try {
            // onStart is posted only if extraction has not begun by the first check; a monitor
            // that is already busy skips it.
            if (this.monitor.getState()==ProgressMonitor.State.READY) {
                this.handler.post(() -> notifyStart(this.listener));
            }

            while (true) {
                int percentDone=this.monitor.getPercentDone();
                // percentDone is captured in a local, so the posted callback reports the value
                // read now, not when it runs.
                this.handler.post(() -> notifyProgress(this.listener,percentDone));
                if (this.monitor.getResult()==ProgressMonitor.Result.SUCCESS) {
                    this.handler.post(() -> notifyDone(this.listener));
                    return;
                }

                if (this.monitor.getResult()==ProgressMonitor.Result.ERROR) {
                    Exception exception=this.monitor.getException();
                    if (exception!=null) {
                        exception.printStackTrace();
                    }

                    Timber.tag("ZipUtilKt").e(this.monitor.getException());
                    this.handler.post(() -> notifyFailure(this.listener));
                    return;
                }

                if (this.monitor.getResult()==ProgressMonitor.Result.CANCELLED) {
                    this.handler.post(() -> notifyCancelled(this.listener));
                    return;
                }

                if (this.monitor.getResult()==ProgressMonitor.Result.WORK_IN_PROGRESS) {
                    // Posts a second progress update that is read from the monitor when the
                    // Handler runs it, so it may be newer than percentDone.
                    this.handler.post(() -> notifyMonitorProgress(this.listener,this.monitor));
                }

                // Reached only when the result read above was none of the three final values; the
                // loop then ends once the percentage reaches 100 and the result is still not in
                // progress.
                if (percentDone>=100 && this.monitor.getResult()!=ProgressMonitor.Result.WORK_IN_PROGRESS) {
                    break;
                }

                Thread.sleep(100L);
            }

            // The result is read again, so an outcome set after the loop's checks is still
            // reported; a result still in progress here is reported as a failure.
            ProgressMonitor.Result result=this.monitor.getResult();
            if (result!=null) {
                switch (result) {
                    case SUCCESS:
                        this.handler.post(() -> notifyDoneAtEnd(this.listener));
                        break;
                    case ERROR:
                        Exception exception=this.monitor.getException();
                        if (exception!=null) {
                            exception.printStackTrace();
                        }

                        Timber.tag("ZipUtilKt").e(this.monitor.getException());
                        this.handler.post(() -> notifyFailed(this.listener));
                        break;
                    case CANCELLED:
                        this.handler.post(() -> notifyCancelledAtEnd(this.listener));
                        break;
                    case WORK_IN_PROGRESS:
                        this.handler.post(() -> notifyFailedAtEnd(this.listener));
                        break;
                    default:
                        break;
                }
            }

        } catch (InterruptedException e) {
            // invoke cannot declare InterruptedException, so an interrupt during the sleep is
            // rethrown unchecked.
            throw sneakyThrow(e);
        }
    }

    private static final void notifyCancelled(ZipUtils.UnZipListener listener) {
        listener.onError("解压缩已取消");
    }

    /**
     * Reads the percentage when the Handler runs this, not when it was posted.
     */
    private static final void notifyMonitorProgress(ZipUtils.UnZipListener listener,ProgressMonitor progressMonitor) {
        listener.onProgress(progressMonitor.getPercentDone());
    }

    private static final void notifyDoneAtEnd(ZipUtils.UnZipListener listener) {
        listener.onProgress(100);
        listener.onComplete();
    }

    private static final void notifyFailed(ZipUtils.UnZipListener listener) {
        listener.onError("解压缩失败");
    }

    private static final void notifyCancelledAtEnd(ZipUtils.UnZipListener listener) {
        listener.onError("解压缩已取消");
    }

    private static final void notifyFailedAtEnd(ZipUtils.UnZipListener listener) {
        listener.onError("解压失败");
    }

    private static final void notifyStart(ZipUtils.UnZipListener listener) {
        listener.onStart();
    }

    private static final void notifyProgress(ZipUtils.UnZipListener listener,int percentDone) {
        listener.onProgress(percentDone);
    }

    private static final void notifyDone(ZipUtils.UnZipListener listener) {
        listener.onProgress(100);
        listener.onComplete();
    }

    private static final void notifyFailure(ZipUtils.UnZipListener listener) {
        listener.onError("解压缩失败");
    }

    UnZipTask(ProgressMonitor monitor,Handler handler,ZipUtils.UnZipListener listener) {
        // Arity 0 matches Function0.
        super(0);
        this.monitor=monitor;
        this.handler=handler;
        this.listener=listener;
    }

    /**
     * 抛出受检异常而不在方法签名中声明
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes the cast unchecked, so the original exception is thrown as is; the
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
