/*
 * Posts a user's sound-type choice to ApiConfig.USER_SOUND_URL and hands the raw response body to
 * the callback without parsing it.
 */
package app.net.api;

import callback.AlmanacCallback;
import config.ApiConfig;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import timber.log.Timber;

/**
 * 推送消息
 */
public class UserSoundApi {
    /**
     *设置声音
     */
    public void setUserSound(int id, int type, final AlmanacCallback callback) {
        String idStr=String.valueOf(id);
        String typeStr=String.valueOf(type);
        OkHttpUtils
                .post()
                .url(ApiConfig.USER_SOUND_URL)
                .addParams("action", "SetUserSound")
                .addParams("userId", idStr)
                .addParams("type",typeStr)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Timber.tag("HttpPushSoundSet").e(e);
                // String.valueOf(e) passes the exception's toString(), its class name with any
                // message, rather than just getMessage().
                callback.onError(String.valueOf(e));
            }

            @Override
            public void onResponse(String body, int id) {
                // Every received body reaches onSuccess, including one reporting a server-side
                // error; the callback must interpret it.
                callback.onSuccess(body);
            }
        });
    }

}
