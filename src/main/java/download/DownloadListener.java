package download;

/**
 * What DownloadManager tells while a file downloads; every call comes on the main thread.
 */
public interface DownloadListener {
    void onStart();

    /** percent 0..100 of the file, and the path it is written to. */
    void onProgress(int percent, String path);

    /** The size in MB and the path of the finished file. */
    void onSuccess(float sizeMb, String path);

    void onFailure();
}
