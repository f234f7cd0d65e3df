/*
 * Fetches the list of note backgrounds by posting action NoteSkins with no data field. It unwraps
 * the BaseResult reply: code 200 gives the list to onSuccess, and other codes give msg to
 * onFailure. Parse failures and request errors also reach onFailure.
 */
package app.net.api;

import config.ApiConfig;
import callback.ResultCallback;
import app.util.CallerInfo;
import app.util.GsonUtil;
import com.melvoza.obvabex.database.model.BaseResult;
import com.melvoza.obvabex.database.model.NoteBackground;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import timber.log.Timber;

public final class NoteSkinApi {

    public static void getNoteSkins(ResultCallback<List<NoteBackground>> callback) {
        OkHttpUtils.post().url(ApiConfig.baseUrl).addParams("action", "NoteSkins")
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(String data, int id) {
                // The TypeToken keeps List<NoteBackground> as the element type, so Gson builds
                // each entry as a NoteBackground.
                BaseResult<List<NoteBackground>> result = GsonUtil.fromJsonType(data, new TypeToken<BaseResult<List<NoteBackground>>>() {});
                if (result != null) {
                    if (result.getCode() == 200) {
                        // The list is passed on exactly as parsed; a missing data field arrives as
                        // null, not an empty list.
                        callback.onSuccess(result.getData());
                    } else {
                        callback.onFailure(result.getMsg());
                    }
                }else {
                    callback.onFailure("解析数据失败\n"+CallerInfo.getCallerLocation());
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Errors are logged under HttpNoteSkins, and the callback receives only the
                // exception message.
                Timber.tag("HttpNoteSkins").e(e);
                callback.onFailure(e.getMessage());
            }
        });
    }

}
