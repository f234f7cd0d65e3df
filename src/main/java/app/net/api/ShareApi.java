/*
 * Sends share-related requests to ApiConfig.API_URL as form POSTs keyed by an "action" parameter.
 * updateShareDouyinFlag is static and fire-and-forget, and nothing from it reaches the caller.
 * addShare and updateSharePicFlag are instance methods that need a ShareApi object and report
 * through a ResultCallback. Those two parse the body into a BaseResult and send code 200 to
 * onSuccess and other codes to onFailure with getMsg(). Unparseable bodies and network errors,
 * logged under "HttpShare", also go to onFailure.
 */
package app.net.api;

import app.util.CallerInfo;
import app.util.GsonUtil;
import config.ApiConfig;
import callback.ResultCallback;
import com.melvoza.obvabex.database.model.BaseResult;
import com.melvoza.obvabex.database.model.Share;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import timber.log.Timber;

public final class ShareApi {

    /**
     * 更新抖音分享标志
     */
    public static void updateShareDouyinFlag(int serverId) {
        // Ids of zero or below return before any request is built, so updateShareDouyinFlag(0)
        // sends nothing.
        if (serverId <= 0) return;
        String sid = String.valueOf(serverId);
        // The id travels under "sid" rather than "data". Callback.CALLBACK_DEFAULT is attached
        // instead of a caller callback, so the outcome of this request is not reported back.
        OkHttpUtils.post().url(ApiConfig.API_URL).addParams("action", "updateIsShareDouyin").addParams("sid", sid).build().execute(Callback.CALLBACK_DEFAULT);
    }

    /**
     * The share is serialised with GsonUtil.toJson2. The reply carries an Integer, which onSuccess
     * receives as parsed.
     */
    public void addShare(Share share, final ResultCallback<Integer> callback) {
        String data = GsonUtil.toJson2(share);
        OkHttpUtils.post().url(ApiConfig.API_URL).addParams("action", "AddOneShare").addParams("data", data).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                BaseResult<Integer> resp = GsonUtil.fromJsonType(response, new TypeToken<BaseResult<Integer>>() {
                });
                if (resp != null) {
                    if (resp.getCode() == 200) {
                        callback.onSuccess(resp.getData());
                    } else {
                        callback.onFailure(resp.getMsg());
                    }
                } else {
                    callback.onFailure("解析数据失败\n" + CallerInfo.getCallerLocation());
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Timber.tag("HttpShare").e(e);
                callback.onFailure(e.getMessage());
            }
        });
    }

    public void updateSharePicFlag(int serverId, final ResultCallback<Boolean> callback) {
        // Unlike updateShareDouyinFlag, this method puts no check on the id before sending it
        // under "sid", so a zero or negative id still reaches the server.
        String sid = String.valueOf(serverId);
        OkHttpUtils.post().url(ApiConfig.API_URL).addParams("action", "UpdateIsSharePic").addParams("sid", sid).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                BaseResult<Boolean> resp = GsonUtil.fromJsonType(response, new TypeToken<BaseResult<Boolean>>() {
                });
                if (resp != null) {
                    if (resp.getCode() == 200) {
                        callback.onSuccess(resp.getData());
                    } else {
                        callback.onFailure(resp.getMsg());
                    }
                } else {
                    callback.onFailure("解析数据失败\n" + CallerInfo.getCallerLocation());
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Timber.tag("HttpShare").e(e);
                callback.onFailure(e.getMessage());
            }
        });
    }

}
