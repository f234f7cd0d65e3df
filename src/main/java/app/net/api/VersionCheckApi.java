/*
 * Asks the server whether a newer build exists by posting the current version code and channel id
 * with the action "CheckVersionUpdate", then parses the reply directly into a CheckVersionMessage
 * without any BaseResult envelope.
 */
package app.net.api;

import android.text.TextUtils;

import com.melvoza.obvabex.net.protocal.CheckVersionMessage;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import config.ApiConfig;
import callback.ResultCallback;
import okhttp3.Call;

import timber.log.Timber;
import app.util.GsonUtil;

public final class VersionCheckApi {
    public static void checkVersion(String versionCode, String channelId, final ResultCallback<CheckVersionMessage> callback) {
        String url = ApiConfig.baseUrl;
        OkHttpUtils.post().url(url).addParams("action", "CheckVersionUpdate")
                .addParams("versionCode", versionCode).addParams("channelid", channelId).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                // TextUtils.isEmpty covers both a null and a zero-length body, which get their own
                // failure text.
                if (!TextUtils.isEmpty(response)) {
                    CheckVersionMessage updateDto = GsonUtil.fromJsonClass(response, CheckVersionMessage.class);
                    if (updateDto != null) {
                        callback.onSuccess(updateDto);
                    } else {
                        callback.onFailure("非常抱歉检查更新时程序内部异常");
                    }
                } else {
                    callback.onFailure("抱歉检查更新失败");
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Timber.tag("HttpVersionUpdate").e(e);
                // Transport errors reuse the same text as an unparseable reply, so the caller
                // cannot tell these two cases apart.
                callback.onFailure("非常抱歉检查更新时程序内部异常");
            }
        });
    }
}
