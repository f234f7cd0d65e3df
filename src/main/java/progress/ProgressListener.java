/*
 * Receives progress that ProgressManager computes and posts on the main thread.
 */
package progress;

public interface ProgressListener {

    void onProgress(String zoneMarkerTag, String tag, boolean completed, int progress, long offset, long length);

}
