package reactive;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * RxJava 1 helpers: a callable's result as an Observable computed on the io scheduler (callers pick
 * the thread they observe on).
 */
public final class RxUtils {

    private RxUtils() {
    }

    public static <T> Observable<T> fromCallable(Callable<T> callable) {
        return Observable.fromCallable(callable).subscribeOn(Schedulers.io());
    }

    public static <T> Observable<T> runAsync(Callable<T> callable) {
        return fromCallable(callable);
    }

    public static <T> Observable<T> runOnIo(Callable<T> callable) {
        return fromCallable(callable);
    }

    public static <T> Observable<T> ofCallable(Callable<T> callable) {
        return fromCallable(callable);
    }

    public static <T> Observable<T> create(Callable<T> callable) {
        return fromCallable(callable);
    }

    public static <T> Observable<T> async(Callable<T> callable) {
        return fromCallable(callable);
    }
}
