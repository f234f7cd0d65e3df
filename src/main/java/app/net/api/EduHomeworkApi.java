/*
 * Performs add, delete, fetch and update of EduHomework records over form POSTs to
 * ApiConfig.API_URL, each request naming its server operation in the "action" parameter. Records
 * are serialised with GsonUtil.toJson2 into "data", while id-based calls send the id as a decimal
 * string. Every response is parsed into a BaseResult whose code decides the callback: 200 gives
 * getData() to onSuccess, any other code gives getMsg() to onFailure, and a body that does not
 * parse gives a fixed failure text with the caller location. Network errors are logged under
 * "HttpEduHomework" and forwarded as their message. The calls share no state and need no
 * particular order.
 */
package app.net.api;

import app.util.CallerInfo;
import app.util.DateUtils3;
import app.util.GsonUtil;
import config.ApiConfig;
import callback.ResultCallback;
import com.melvoza.obvabex.database.model.BaseResult;
import com.melvoza.obvabex.module.drawer.education.model.EduHomework;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import timber.log.Timber;

public class EduHomeworkApi {

    /**
     * Returns the record as parsed from the server's reply, which is a new object rather than the
     * EduHomework passed in.
     */
    public static void addEduHomework(EduHomework eduHomework, final ResultCallback<EduHomework> callback) {
        String data = GsonUtil.toJson2(eduHomework);
        OkHttpUtils.post().url(ApiConfig.API_URL).addParams("action", "AddOneEduHomework").addParams("data", data).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                // The TypeToken keeps EduHomework as the generic argument at runtime, so the
                // nested data is built as that type rather than as a map.
                BaseResult<EduHomework> result = GsonUtil.fromJsonType(response, new TypeToken<BaseResult<EduHomework>>() {
                });
                if (result != null) {
                    if (result.getCode() == 200) {
                        callback.onSuccess(result.getData());
                    } else {
                        callback.onFailure(result.getMsg());
                    }
                } else {
                    callback.onFailure("解析数据失败\n" + CallerInfo.getCallerLocation());
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Timber.tag("HttpEduHomework").e(e);
                callback.onFailure(e.getMessage());
            }
        });
    }

    /**
     * Takes a long id, while getEduHomeworkByServerId takes an int. String.valueOf keeps the full
     * value, so an id of 5000000000 goes over as "5000000000".
     */
    public static void deleteEduHomework(long serverId, final ResultCallback<Boolean> callback) {
        String data = String.valueOf(serverId);
        // markTime holds the value of DateUtils3.getCurrentMillis() at the moment the request is
        // built, not when it is answered, and is sent beside the id.
        String markTime = String.valueOf(DateUtils3.getCurrentMillis());
        OkHttpUtils.post().url(ApiConfig.API_URL).addParams("action", "DeleteOneEduHomework").addParams("data", data).addParams("markTime", markTime).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                // Only a Boolean comes back, so the caller learns a flag, not the deleted record.
                BaseResult<Boolean> baseResult = GsonUtil.fromJsonType(response, new TypeToken<BaseResult<Boolean>>() {
                });
                if (baseResult != null) {
                    if (baseResult.getCode() == 200) {
                        callback.onSuccess(baseResult.getData());
                    } else {
                        callback.onFailure(baseResult.getMsg());
                    }
                } else {
                    callback.onFailure("解析数据失败\n" + CallerInfo.getCallerLocation());
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Timber.tag("HttpEduHomework").e(e);
                callback.onFailure(e.getMessage());
            }
        });
    }

    /**
     * Sends only the id. onSuccess gets whatever data object the reply carries, passed through
     * without a null check.
     */
    public static void getEduHomeworkByServerId(int serverId, final ResultCallback<EduHomework> callback) {
        String data = String.valueOf(serverId);
        OkHttpUtils.post().url(ApiConfig.API_URL).addParams("action", "GetEduHomeworkByServerId").addParams("data", data).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                BaseResult<EduHomework> result = GsonUtil.fromJsonType(response, new TypeToken<BaseResult<EduHomework>>() {
                });
                if (result != null) {
                    if (result.getCode() == 200) {
                        callback.onSuccess(result.getData());
                    } else {
                        callback.onFailure(result.getMsg());
                    }
                } else {
                    callback.onFailure("解析数据失败\n" + CallerInfo.getCallerLocation());
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Timber.tag("HttpEduHomework").e(e);
                callback.onFailure(e.getMessage());
            }
        });
    }

    /**
     * Uses the same encoding as addEduHomework but with the action "UpdateOneEduHomework". The
     * reply is parsed as a full EduHomework, so onSuccess receives a record rather than a flag.
     */
    public static void updateEduHomework(EduHomework eduHomework, final ResultCallback<EduHomework> callback) {
        String data = GsonUtil.toJson2(eduHomework);
        OkHttpUtils.post().url(ApiConfig.API_URL).addParams("action", "UpdateOneEduHomework").addParams("data", data).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                BaseResult<EduHomework> result = GsonUtil.fromJsonType(response, new TypeToken<BaseResult<EduHomework>>() {
                });
                if (result != null) {
                    if (result.getCode() == 200) {
                        callback.onSuccess(result.getData());
                    } else {
                        callback.onFailure(result.getMsg());
                    }
                } else {
                    callback.onFailure("解析数据失败\n" + CallerInfo.getCallerLocation());
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Timber.tag("HttpEduHomework").e(e);
                callback.onFailure(e.getMessage());
            }
        });
    }

}
