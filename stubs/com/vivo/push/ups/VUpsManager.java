/*
 * Stand-in for the vivo push SDK (a vendor push service not on this device): token registration never
 * delivers a token; the callback gets a failed result on the main thread.
 */
package com.vivo.push.ups;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vivo.push.PushClient;

public class VUpsManager {
    private static final VUpsManager INSTANCE = new VUpsManager();

    public static VUpsManager getInstance() {
        return INSTANCE;
    }

    public void registerToken(Context context, String appId, String appKey, String appSecret,
                              final TokenCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(new TokenResult(PushClient.NOT_SUPPORTED, null));
            }
        });
    }

    public interface TokenCallback {
        void onResult(TokenResult result);
    }
}
