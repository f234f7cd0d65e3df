package callback;

/**
 * The answer of AlmanacApi / UserSoundApi: the parsed result, or the error message. onFailure hands
 * on to onError, so a caller may override either.
 */
public interface AlmanacCallback {

    void onSuccess(Object result);

    default void onFailure(String message) {
        onError(message);
    }

    default void onError(String message) {
    }
}
