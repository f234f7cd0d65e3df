/*
 * Uploads one SearchHistory record, serialised with GsonUtil.toJson2, as a form POST to
 * ApiConfig.API_URL with the action "AddOneSearchHistory". The reply is parsed into
 * BaseResult<Boolean>. Code 200 passes the flag to onSuccess and another code passes getMsg() to
 * onFailure. An unparseable body or a network error, logged under "HttpSearchHistory", also ends
 * in onFailure.
 */
package app.net.api;

import app.util.CallerInfo;
import app.util.GsonUtil;
import config.ApiConfig;
import callback.ResultCallback;
import com.melvoza.obvabex.database.model.BaseResult;
import com.melvoza.obvabex.database.model.SearchHistory;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import timber.log.Timber;

public final class SearchHistoryApi {

    public static void addSearchHistory(SearchHistory searchHistory, final ResultCallback<Boolean> callback) {
        String data = GsonUtil.toJson2(searchHistory);
        OkHttpUtils.post().url(ApiConfig.API_URL).addParams("action", "AddOneSearchHistory").addParams("data", data).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                // The server answers with a Boolean rather than the stored record, so the caller
                // gets no server id back.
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
                Timber.tag("HttpSearchHistory").e(e);
                callback.onFailure(e.getMessage());
            }
        });
    }
}
