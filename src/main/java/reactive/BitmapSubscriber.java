package reactive;

import rx.Subscriber;
import timber.log.Timber;

/**
 * An RxJava 1 Subscriber for a single result: onNext hands on to onSuccess and onSuccess to
 * onResult, so a caller overrides whichever it names; errors are logged unless overridden.
 */
public abstract class BitmapSubscriber<T> extends Subscriber<T> {

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    public void onSuccess(T t) {
        onResult(t);
    }

    public void onResult(T t) {
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        Timber.e(e);
    }
}
