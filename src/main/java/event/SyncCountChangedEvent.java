package event;

/**
 * The sync queue's counts. Subscribers read the same two counts under their own names:
 * downloadCount / failed / failedCount and uploadCount / pending / pendingCount. A list reloads once both are 0.
 */
public class SyncCountChangedEvent {
    public final int downloadCount;
    public final int uploadCount;
    public final int failed;
    public final int pending;
    public final int failedCount;
    public final int pendingCount;
    public boolean enabled;
    public int unreadCount;

    public SyncCountChangedEvent() {
        this(0, 0);
    }

    public SyncCountChangedEvent(int downloadCount, int uploadCount) {
        this.downloadCount = downloadCount;
        this.uploadCount = uploadCount;
        this.failed = downloadCount;
        this.pending = uploadCount;
        this.failedCount = downloadCount;
        this.pendingCount = uploadCount;
    }
}
