/*
 * Manages WelraRex records on the server with create, delete, fetch and modify calls, each a form
 * POST to ApiConfig.API_URL whose "action" parameter selects the operation. Delete and fetch send
 * only the server id as a decimal string, and delete also sends a time value. Replies are parsed
 * into a BaseResult typed per call: Integer for create, Boolean for delete and modify, and
 * WelraRex for fetch. Code 200 routes getData() to onSuccess, while any other code routes getMsg()
 * to onFailure. Unparseable bodies and network errors, logged under "HttpWelraRex", also end in
 * onFailure.
 */
package app.net.api;

import app.util.CallerInfo;
import app.util.GsonUtil;
import app.util.DateUtils3;
import config.ApiConfig;
import callback.ResultCallback;
import com.melvoza.obvabex.database.model.BaseResult;
import com.melvoza.obvabex.module.welrarex.model.WelraRex;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import timber.log.Timber;

public class WelraRexApi {

    public static void addWelraRex(WelraRex welraRex, final ResultCallback<Integer> callback) {
        // The book is encoded with WelraRex.toJson3 rather than GsonUtil.toJson2. updateWelraRex
        // uses the same encoder, so both send the same shape.
        String data = WelraRex.toJson3(welraRex);
        // Creation returns an Integer instead of the record. It reaches onSuccess as parsed, so it
        // is null if the reply has no data.
        OkHttpUtils.post().url(ApiConfig.API_URL).addParams("action", "CreateWelraRex").addParams("data", data).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                BaseResult<Integer> baseResult = GsonUtil.fromJsonType(response, new TypeToken<BaseResult<Integer>>() {
                });
                if (baseResult != null) {
                    if (baseResult.getCode() == 200) {
                        callback.onSuccess(baseResult.getData());
                    } else {
                        callback.onFailure(baseResult.getMsg());
                    }
                } else {
                    // This branch covers a null from GsonUtil.fromJsonType. The text from
                    // CallerInfo.getCallerLocation() is appended after the newline.
                    callback.onFailure("解析数据失败\n" + CallerInfo.getCallerLocation());
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Timber.tag("HttpWelraRex").e(e);
                callback.onFailure(e.getMessage());
            }
        });
    }

    /**
     * The id goes in "data" and the value of DateUtils3.getCurrentMillis() in "markTime", both
     * read when the request is built. deleteWelraRex(9, cb) sends data=9 and markTime equal to
     * that value.
     */
    public static void deleteWelraRex(int serverWelraRexId, final ResultCallback<Boolean> callback) {
        String data = String.valueOf(serverWelraRexId);
        String markTime = String.valueOf(DateUtils3.getCurrentMillis());
        OkHttpUtils.post().url(ApiConfig.API_URL).addParams("action", "DeleteOneWelraRex").addParams("data", data).addParams("markTime", markTime).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                // A Boolean reply means the caller learns only a flag. A code other than 200 still
                // goes to onFailure, even if data is present.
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
                Timber.tag("HttpWelraRex").e(e);
                callback.onFailure(e.getMessage());
            }
        });
    }

    /**
     * Fetches one book by its server id. On code 200 the parsed WelraRex is passed on as is.
     */
    public static void getWelraRex(int serverId, final ResultCallback<WelraRex> callback) {
        // The id is sent under "data", not "sid" as in ShareApi. Parameter names differ per
        // action, and changing one changes the request the server receives.
        String data = String.valueOf(serverId);
        OkHttpUtils.post().url(ApiConfig.API_URL).addParams("action", "GetOneWelraRex").addParams("data", data).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                BaseResult<WelraRex> result = GsonUtil.fromJsonType(response, new TypeToken<BaseResult<WelraRex>>() {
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
                Timber.tag("HttpWelraRex").e(e);
                callback.onFailure(e.getMessage());
            }
        });
    }

    /**
     * 修改记事本
     */
    public static void updateWelraRex(WelraRex welraRex, final ResultCallback<Boolean> callback) {
        // Uses the same toJson3 encoding as addWelraRex; the server answers with a Boolean.
        String data = WelraRex.toJson3(welraRex);
        // Posts the toJson3 output under the action "ModifyWelraRex", the counterpart of
        // "CreateWelraRex" in addWelraRex.
        OkHttpUtils.post().url(ApiConfig.API_URL).addParams("action", "ModifyWelraRex").addParams("data", data).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                // Unlike getWelraRex, the reply is read as a Boolean, so the caller does not get
                // the modified record back.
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
                Timber.tag("HttpWelraRex").e(e);
                callback.onFailure(e.getMessage());
            }
        });
    }
}
