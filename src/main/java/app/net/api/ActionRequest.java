package app.net.api;

import com.google.gson.reflect.TypeToken;
import com.melvoza.obvabex.database.model.BaseResult;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import app.util.CallerInfo;
import app.util.DateUtils3;
import app.util.GsonUtil;
import callback.ResultCallback;
import config.ApiConfig;
import okhttp3.Call;
import timber.log.Timber;

/**
 * One form post of an action to the server (ApiConfig.SERVER_URL), its BaseResult reply unwrapped
 * as the other api classes do: code 200 hands the data to onSuccess, anything else its message to
 * onFailure. Used by the api classes that add, update, delete and get one kind of row.
 */
final class ActionRequest {

    private ActionRequest() {
    }

    /** Posts action with data (a row as JSON, or an id as text); a delete also sends markTime. */
    static <T> void post(String action, String data, boolean withMarkTime, TypeToken<BaseResult<T>> type, ResultCallback<T> callback) {
        PostFormBuilder builder = OkHttpUtils.post().url(ApiConfig.SERVER_URL)
                .addParams("action", action)
                .addParams("data", data);
        if (withMarkTime) {
            builder.addParams("markTime", String.valueOf(DateUtils3.getCurrentMillis()));
        }
        builder.build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                BaseResult<T> result = GsonUtil.fromJsonType(response, type);
                if (result == null) {
                    callback.onFailure("解析数据失败\n" + CallerInfo.getCallerLocation());
                } else if (result.getCode() == 200) {
                    callback.onSuccess(result.getData());
                } else {
                    callback.onFailure(result.getMessage());
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Timber.tag(action).e(e);
                callback.onFailure(e.getMessage());
            }
        });
    }
}
