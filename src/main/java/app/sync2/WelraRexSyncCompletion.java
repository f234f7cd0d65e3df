package app.sync2;

/**
 * The diary sync's next step once the diary books are done: the diaries themselves (and after
 * them the diary-to-book links), as the tag step hands on to the notes.
 */
final class WelraRexSyncCompletion {

    private WelraRexSyncCompletion() {
    }

    /** Every queued diary book was uploaded: upload the queued diaries. */
    static void complete() {
        DiaryRecordSync.syncDiaries();
    }

    /** The server's diary book changes since syncTime were applied: pull its diary changes. */
    static void onFetched(long syncTime) {
        DiaryRecordSync.pullDiaries(syncTime);
    }
}
