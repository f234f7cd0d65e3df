package callback;

/**
 * The answer of a server call (the app.net.api classes). The API classes call onSuccess or
 * onFailure (some onError); a caller overrides the one it cares for: onSuccess or onResult for the
 * result, onFailure or onError for the message. onFailure hands on to onError and onSuccess to
 * onResult, so either name reaches the caller's override.
 */
public abstract class ResultCallback<T> {

    /** Called before the request starts, where the API class does so. */
    public void onStart() {
    }

    public void onSuccess(T result) {
        onResult(result);
    }

    public void onResult(T result) {
    }

    public void onFailure(String message) {
        onError(message);
    }

    public void onError(String message) {
    }
}
