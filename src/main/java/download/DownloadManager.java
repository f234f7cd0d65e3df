package download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads one file at a time (the app update APK) with okhttp, reporting to a listener on the
 * main thread. The task in flight is the current task until it ends or release() is called.
 */
public class DownloadManager {

    private static final DownloadManager INSTANCE = new DownloadManager();

    private final OkHttpClient client = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile Call currentTask;

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public Call getCurrentTask() {
        return currentTask;
    }

    public void download(String url, final String path, final DownloadListener listener) {
        final Call call = client.newCall(new Request.Builder().url(url).build());
        currentTask = call;
        listener.onStart();
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (currentTask == call) currentTask = null;
                main.post(listener::onFailure);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    long total = response.body().contentLength();
                    File file = new File(path);
                    if (file.getParentFile() != null) file.getParentFile().mkdirs();
                    long done = 0;
                    int shown = -1;
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                            done += n;
                            final int percent = total > 0 ? (int) (done * 100 / total) : 0;
                            if (percent != shown) {
                                shown = percent;
                                main.post(() -> listener.onProgress(percent, path));
                            }
                        }
                    }
                    final float sizeMb = done / 1024f / 1024f;
                    if (currentTask == call) currentTask = null;
                    main.post(() -> listener.onSuccess(sizeMb, path));
                } catch (IOException e) {
                    if (currentTask == call) currentTask = null;
                    main.post(listener::onFailure);
                } finally {
                    response.close();
                }
            }
        });
    }

    /** Cancels the task in flight, if any; afterwards there is no current task. */
    public void release() {
        Call call = currentTask;
        currentTask = null;
        if (call != null && !call.isCanceled()) call.cancel();
    }
}
