// Replacement for the unserved zhy okhttputils library: the subset this app calls, on okhttp3.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.OkHttpRequestBuilder;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A built request, ready to run: execute() waits for the response on this thread; execute(callback)
 * sends it in the background and tells the callback on the main thread.
 */
public class RequestCall {

    private final OkHttpRequestBuilder<?> builder;
    private long connTimeOut;
    private long readTimeOut;
    private long writeTimeOut;
    private final int id = 0;

    public RequestCall(OkHttpRequestBuilder<?> builder) {
        this.builder = builder;
    }

    /** Connect timeout in milliseconds for this request. */
    public RequestCall connTimeOut(long millis) {
        connTimeOut = millis;
        return this;
    }

    public RequestCall readTimeOut(long millis) {
        readTimeOut = millis;
        return this;
    }

    public RequestCall writeTimeOut(long millis) {
        writeTimeOut = millis;
        return this;
    }

    private Call newCall(Request request) {
        OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
        if (connTimeOut > 0 || readTimeOut > 0 || writeTimeOut > 0) {
            OkHttpClient.Builder custom = client.newBuilder();
            if (connTimeOut > 0) {
                custom.connectTimeout(connTimeOut, TimeUnit.MILLISECONDS);
            }
            if (readTimeOut > 0) {
                custom.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
            }
            if (writeTimeOut > 0) {
                custom.writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS);
            }
            client = custom.build();
        }
        return client.newCall(request);
    }

    /** Sends the request and waits for the response (any status); the caller closes it. */
    public Response execute() throws IOException {
        try {
            return newCall(builder.buildRequest()).execute();
        } catch (IllegalArgumentException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    /**
     * Sends the request in the background. onBefore runs here; onResponse (with the value the
     * callback parsed from a 2xx response) or onError, then onAfter, run on the main thread.
     */
    public void execute(Callback callback) {
        final Callback cb = callback != null ? callback : Callback.CALLBACK_DEFAULT;
        final OkHttpUtils utils = OkHttpUtils.getInstance();
        final Request request;
        final Call call;
        try {
            request = builder.buildRequest();
            call = newCall(request);
        } catch (final IllegalArgumentException e) {
            utils.runOnMain(() -> {
                cb.onError(null, e, id);
                cb.onAfter(id);
            });
            return;
        }
        cb.onBefore(request, id);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                deliverError(utils, cb, c, e);
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onResponse(Call c, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        deliverError(utils, cb, c, new IOException("Request failed, response code " + response.code()));
                        return;
                    }
                    final Object result = cb.parseNetworkResponse(response, id);
                    utils.runOnMain(() -> {
                        cb.onResponse(result, id);
                        cb.onAfter(id);
                    });
                } catch (Exception e) {
                    deliverError(utils, cb, c, e);
                } finally {
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });
    }

    private void deliverError(OkHttpUtils utils, final Callback cb, final Call call, final Exception e) {
        utils.runOnMain(() -> {
            cb.onError(call, e, id);
            cb.onAfter(id);
        });
    }
}
