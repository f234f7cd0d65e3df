/*
 * Stand-in for the UpYun cloud storage uploader, a remote file store: files go to the app's server replacement
 * instead (config.ApiConfig.baseUrl), as a multipart form POST carrying the caller's parameters (bucket,
 * save-key, content-length, content-md5) and the file. The server keeps the file under its save-key and
 * answers {code: 200, data: "/key"}. The outcome - success and the server's answer, or failure and the answer
 * or reason - reaches the listener on the main thread. The operator and password are not checked by the replacement and are not sent.
 */
package uploader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import config.ApiConfig;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class UpyunUploader {
    private static final UpyunUploader INSTANCE = new UpyunUploader();

    private final OkHttpClient client = new OkHttpClient();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private UpyunUploader() {
    }

    public static UpyunUploader getInstance() {
        return INSTANCE;
    }

    public void upload(final File file, final Map<String, Object> params, String operator, String passwordMd5,
                       final CompleteListener completeListener, ProgressListener progressListener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                boolean success;
                String result;
                try {
                    MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
                    for (Map.Entry<String, Object> param : params.entrySet()) {
                        body.addFormDataPart(param.getKey(), String.valueOf(param.getValue()));
                    }
                    body.addFormDataPart("file", file.getName(),
                            RequestBody.create(MediaType.parse("application/octet-stream"), file));
                    Request request = new Request.Builder().url(ApiConfig.baseUrl).post(body.build()).build();
                    try (Response response = client.newCall(request).execute()) {
                        result = response.body() == null ? "" : response.body().string();
                        success = response.isSuccessful() && new JSONObject(result).optInt("code") == 200;
                    }
                } catch (IOException | JSONException | RuntimeException e) {
                    success = false;
                    result = String.valueOf(e);
                }
                final boolean done = success;
                final String answer = result;
                if (completeListener != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            completeListener.onComplete(done, answer);
                        }
                    });
                }
            }
        });
    }

    /** Told once whether the upload succeeded, with the server's answer or the failure. */
    public interface CompleteListener {
        void onComplete(boolean isSuccess, String result);
    }

    /** Told the bytes sent so far; the stand-in reports no progress. */
    public interface ProgressListener {
        void onRequestProgress(long bytesWritten, long contentLength);
    }
}
