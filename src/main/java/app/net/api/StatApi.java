/*
 * Reports a SystemInfo snapshot: the object is encrypted by NetCryptoUtils.encryptObject, posted
 * with the action "Stat", and any reply is ignored.
 */
package app.net.api;

import com.melvoza.obvabex.database.model.SystemInfo;
import app.crypto.NetCryptoUtils;
import config.ApiConfig;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import timber.log.Timber;

public final class StatApi {

    public static void reportStat(SystemInfo systemInfo) {
        String data = NetCryptoUtils.encryptObject(systemInfo);
        // All three timeouts are set to 6000. A failure is only logged under "HttpStat", because
        // there is no callback to tell.
        OkHttpUtils.post().url(ApiConfig.API_URL).addParams("action", "Stat").addParams("data", data).build().connTimeOut(6000).readTimeOut(6000).writeTimeOut(6000).execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Timber.tag("HttpStat").e(e);
            }
        });
    }

}
