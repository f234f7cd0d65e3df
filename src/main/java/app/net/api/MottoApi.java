/*
 * Loads the mottos under one sort by posting action GetMottosBySort with the sort id as data. It
 * then unwraps a BaseResult list reply: code 200 passes the list to onSuccess. Any other code, an
 * unparseable body or a request error goes to onFailure.
 */
package app.net.api;

import config.ApiConfig;
import callback.ResultCallback;
import app.util.CallerInfo;
import app.util.GsonUtil;
import com.melvoza.obvabex.database.model.BaseResult;
import com.melvoza.obvabex.database.model.Motto;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import timber.log.Timber;

public class MottoApi {

    // 获取指定分类下的格言
    public static void getMottosBySort(int sortFatherId, ResultCallback<List<Motto>> callback) {
        // The id is sent as decimal text, e.g. sortFatherId 5 becomes data=5.
        String data = String.valueOf(sortFatherId);
        final String url = ApiConfig.baseUrl;
        OkHttpUtils.post().url(url).addParams("action", "GetMottosBySort")
                .addParams("data", data).build().execute(new StringCallback() {
            @Override
            public void onResponse(String data, int id) {
                // The TypeToken keeps List<Motto> as the element type, so each entry is built as a
                // Motto rather than a generic map.
                BaseResult<List<Motto>> result = GsonUtil.fromJsonType(data, new TypeToken<BaseResult<List<Motto>>>() {});
                if (result != null) {
                    if (result.getCode() == 200) {
                        // The list is forwarded exactly as parsed: if the reply lacks data the
                        // callback gets null, not an empty list.
                        callback.onSuccess(result.getData());
                    } else {
                        callback.onFailure(result.getMsg());
                    }
                }else {
                    callback.onFailure("解析数据失败\n"+CallerInfo.getCallerLocation());
                }
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                Timber.tag("HttpMotto").e(e);
                callback.onFailure(e.getMessage());
            }
        });
    }

}
