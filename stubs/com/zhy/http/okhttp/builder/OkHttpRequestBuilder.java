// Replacement for the unserved zhy okhttputils library: the subset this app calls, on okhttp3.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;

/** The url, headers and parameters of a request being built. */
public abstract class OkHttpRequestBuilder<B extends OkHttpRequestBuilder<B>> {

    protected String url;
    protected final Map<String, String> headers = new LinkedHashMap<>();
    protected final Map<String, String> params = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    private B self() {
        return (B) this;
    }

    public B url(String url) {
        this.url = url;
        return self();
    }

    public B addHeader(String name, String value) {
        headers.put(name, value);
        return self();
    }

    /** A parameter; a null value is left out. */
    public B addParams(String name, String value) {
        if (value != null) {
            params.put(name, value);
        }
        return self();
    }

    protected Headers buildHeaders() {
        Headers.Builder builder = new Headers.Builder();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.add(header.getKey(), header.getValue());
        }
        return builder.build();
    }

    /** The okhttp3 request; throws IllegalArgumentException for a url okhttp cannot use. */
    public abstract Request buildRequest();

    public RequestCall build() {
        return new RequestCall(this);
    }
}
