package app.sync2;

import android.content.Context;

/**
 * Keeps the server in step with local changes: DataOperateIntentService calls notifyDataChanged
 * after it queued a change, and the home list calls updateChannel when it shows everything; both
 * start a sync round (DataSyncHelper.startSync, which does nothing while logged out or while an
 * earlier round still has uploads pending).
 */
public final class ChannelHelper {

    private ChannelHelper() {
    }

    public static void notifyDataChanged(Context context) {
        startSyncWhenIdle();
    }

    public static void updateChannel(Context context) {
        startSyncWhenIdle();
    }

    /**
     * A round whose cache still holds uploads is left to finish: restarting it would clear its
     * cache and send them again. Changes from several service threads start one round.
     */
    private static void startSyncWhenIdle() {
        synchronized (DataSyncHelper.class) {
            if (DataSyncHelper.isSyncMapEmpty()) {
                DataSyncHelper.startSync();
            }
        }
    }
}
