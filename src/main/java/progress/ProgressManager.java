/*
 * Routes byte-progress updates to listeners registered under a zone tag and an item tag, turning
 * offset and length into a percentage and delivering it on the main thread. Listeners live in a
 * two-level concurrent map; register and unregister are synchronized. A listener is dropped
 * automatically once its progress reaches 100. Callers report through notifyAllProgress, which
 * offers the update to every zone that has a listener for the tag.
 */
package progress;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ProgressManager {

    // 按 zoneMarkerTag 分组的监听器
    private static final ConcurrentHashMap<String, ConcurrentHashMap<String, ProgressListener>> listeners =
            new ConcurrentHashMap<>();

    private static final ProgressManager instance = new ProgressManager();
    /**
     * Bound to the main looper, so every onProgress call runs on the UI thread, whichever thread
     * reports progress.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ProgressManager() {
    }

    public static ProgressManager getInstance() {
        return instance;
    }

    // 全局注册方法
    public synchronized void register(String zoneMarkerTag, String tag, ProgressListener listener) {
        // Empty or null tags and null listeners are ignored; registering an existing zone and tag
        // pair replaces the earlier listener.
        if (!TextUtils.isEmpty(zoneMarkerTag) && !TextUtils.isEmpty(tag) && listener != null) {
            // 为每个 zoneMarkerTag 创建独立的监听器集合
            ConcurrentHashMap<String, ProgressListener> zoneListeners = listeners.get(zoneMarkerTag);
            if (zoneListeners == null) {
                zoneListeners = new ConcurrentHashMap<>();
                listeners.put(zoneMarkerTag, zoneListeners);
            }
            zoneListeners.put(tag, listener);
        }
    }


    // 全局注销方法
    public synchronized void unregister(String zoneMarkerTag, String tag) {
        if (!TextUtils.isEmpty(zoneMarkerTag) && !TextUtils.isEmpty(tag)) {
            ConcurrentHashMap<String,  ProgressListener> zoneListeners = listeners.get(zoneMarkerTag);
            if (null != zoneListeners) {
                zoneListeners.remove(tag);
                // An emptied zone is removed, so notifyAllProgress stops visiting it.
                if (zoneListeners.size() <= 0) {
                    listeners.remove(zoneMarkerTag);
                }
            }
        }
    }
    /**
     * One update fans out to the same tag in every zone, so an item watched in two zones reaches
     * both listeners.
     */
    public void notifyAllProgress(String tag, long offset, long length) {
        // 遍历所有 zoneMarkerTag（全局操作）
        for (Map.Entry<String, ConcurrentHashMap<String, ProgressListener>> entry : listeners.entrySet()) {
            String zoneMarkerTag = entry.getKey();
            notifyProgress(zoneMarkerTag, tag, offset, length);
        }
    }

    // 局部通知方法
    private void notifyProgress(final String zoneMarkerTag, final String tag, final long offset, final long length) {
        ProgressListener listener = findListener(zoneMarkerTag, tag);
        if (listener != null) {
            // Float division avoids integer truncation before scaling, e.g. offset 512 of length
            // 2048 gives 25; the cast drops any fraction, so 2047 of 2048 gives 99, and 100 is
            // reached only when offset is at least length.
            int progress = (int) (offset * 1.0f / length * 100);
            final boolean completed = progress >= 100;

            // 切换到主线程更新UI
            mainHandler.post(() -> {
                listener.onProgress(zoneMarkerTag, tag, completed, progress, offset, length);
            });

            // 任务完成时自动注销
            if (completed) {
                // The listener was captured before this removal, so the final posted update still
                // reaches it; later updates for the tag find no listener.
                unregister(zoneMarkerTag, tag);
            }
        }
    }

    private ProgressListener findListener(String zoneMarkerTag, String tag) {
        if (TextUtils.isEmpty(zoneMarkerTag) && TextUtils.isEmpty(tag)) {
            return null;
        }
        // Returns null when the zone has no map or the tag has no listener in it.
        if (listeners.get(zoneMarkerTag) == null || listeners.get(zoneMarkerTag).get(tag) == null) {
            return null;
        }
        Map<String, ProgressListener> zoneListeners = listeners.get(zoneMarkerTag);
        if (zoneListeners != null) {
            return zoneListeners.get(tag);
        } else {
            return null;
        }
    }

    public static final Companion companion = new Companion();

    /**
     * Static accessor whose getInstance returns the same singleton as ProgressManager.getInstance.
     */
    public static final class Companion {
        private Companion() {
        }

        public final ProgressManager getInstance() {
            return ProgressManager.getInstance();
        }
    }

}
