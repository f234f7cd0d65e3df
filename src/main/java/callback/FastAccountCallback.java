package callback;

/**
 * The answer of a bookkeeping server call (MibeTixApi.analyzeSmsMessages): a ResultCallback.
 */
public abstract class FastAccountCallback<T> extends ResultCallback<T> {
}
