/*
 * Stand-in for the Xiaomi push SDK (a vendor push service not on this device): token registration never
 * delivers a token; the callback gets a failed result on the main thread.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class MiPushClient {
    public static final long SERVICE_UNAVAILABLE = -1L;

    private MiPushClient() {
    }

    public static void registerToken(Context context, String appId, String appKey, String region,
                                     final TokenCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(new TokenResult(SERVICE_UNAVAILABLE, null));
            }
        });
    }

    public interface TokenCallback {
        void onResult(TokenResult result);
    }

    /** The outcome of a token registration: a result code (0 is success) and the token. */
    public static class TokenResult {
        private final long resultCode;
        private final String token;

        public TokenResult(long resultCode, String token) {
            this.resultCode = resultCode;
            this.token = token;
        }

        public long getResultCode() {
            return resultCode;
        }

        public String getToken() {
            return token;
        }
    }
}
