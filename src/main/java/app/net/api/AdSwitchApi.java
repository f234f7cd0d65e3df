/*
 * Fetches the ad switch settings by posting the form field action=GetADSwitchNew to
 * ApiConfig.baseUrl. It hands the parsed ADMobGenSDKUtils.ADSwitch to the ResultCallback once the
 * asynchronous request finishes.
 */
package app.net.api;

import config.ApiConfig;
import callback.ResultCallback;
import app.util.GsonUtil;
import com.melvoza.obvabex.utils.java.ADMobGenSDKUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import timber.log.Timber;

public class AdSwitchApi {

    public static void getAdSwitch(ResultCallback<ADMobGenSDKUtils.ADSwitch> callback) {
        OkHttpUtils.post().url(ApiConfig.baseUrl).addParams("action", "GetADSwitchNew")
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(String data, int id) {
                // The reply has no BaseResult envelope or status code check, unlike the other
                // calls in this package: the whole body is read as an ADSwitch. Any exception
                // while parsing ends in onSuccess(null), not onFailure, so callers must null-check
                // the value.
                try {
                    ADMobGenSDKUtils.ADSwitch adSwitch = GsonUtil.fromJsonClass(data, ADMobGenSDKUtils.ADSwitch.class);
                    callback.onSuccess(adSwitch);
                }catch (Exception e) {
                    // 解析失败时回调null
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                Timber.tag("HttpClientAD").e(e);
                callback.onFailure(e.getMessage());
            }
        });
    }

}
