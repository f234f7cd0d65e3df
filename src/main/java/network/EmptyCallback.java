package network;

import callback.AlmanacCallback;

/**
 * An AlmanacCallback for calls whose answer nobody waits for.
 */
public class EmptyCallback implements AlmanacCallback {

    @Override
    public void onSuccess(Object result) {
    }
}
