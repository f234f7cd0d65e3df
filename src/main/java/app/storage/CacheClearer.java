package app.storage;

import progress.UploadScheduler;

/**
 * Only schedules an upload through the shared scheduler; nothing here deletes cached files.
 */
public class CacheClearer {
    public static void clear() {
        UploadScheduler.INSTANCE.scheduleUpload();
    }
}
