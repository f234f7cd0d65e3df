package app.sync2;

import android.content.Context;

/**
 * Keeps the server in step with local changes: DataOperateIntentService calls notifyDataChanged
 * after it queued a change, and the home list calls startSync when it shows everything; both
 * start a sync round (DataSyncHelper.startSync, which does nothing while logged out or while an
 * earlier round still has uploads pending).
 */
public final class ChannelHelper {

    private ChannelHelper() {
    }

    public static void notifyDataChanged(Context context) {
        DataSyncHelper.startSync();
    }

    public static void startSync(Context context) {
        DataSyncHelper.startSync();
    }
}
