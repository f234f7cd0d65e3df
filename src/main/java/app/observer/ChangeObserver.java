/*
 * Forwards content-change notifications to a Settings2 listener, tagging each call with the code
 * and key fixed at construction.
 */
package app.observer;

import android.database.ContentObserver;

public class ChangeObserver extends ContentObserver {
    private Settings2 listener;
    private int code;
    private String key;

    public ChangeObserver(Settings2 listener, int code, String key) {
        //noinspection ConstantConditions
        super(null);
        this.listener = listener;
        this.code = code;
        this.key = key;
    }

    @Override
    public void onChange(boolean selfChange) {
        // With a null listener, change notifications are silently ignored.
        if(listener != null) {
            listener.onChanged(code, key);
        }
    }
}
