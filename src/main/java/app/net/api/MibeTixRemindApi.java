/*
 * Lets the app create, remove, fetch and change MibeTix_Remind records on the server. Each static
 * call posts "action" and "data" to ApiConfig.baseUrl and returns immediately. The StringCallback
 * later parses the reply into a BaseResult envelope and resolves the caller's ResultCallback once.
 * Records are written with GsonUtil.toJson2, ids as decimal text, and delete additionally stamps
 * the request with the current milliseconds.
 */
package app.net.api;

import com.melvoza.obvabex.database.model.BaseResult;
import com.melvoza.obvabex.database.model.MibeTix_Remind;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import config.ApiConfig;
import callback.ResultCallback;
import okhttp3.Call;

import timber.log.Timber;
import app.util.CallerInfo;
import util.DateUtils;
import app.util.GsonUtil;

public class MibeTixRemindApi {    //一键账单提醒 网络服务类

    /**
     * 创建一个记账提醒
     *
     * @param mibeTix_remind
     * @param callback           成功或失败回调接口
     */
    public static void add(MibeTix_Remind mibeTix_remind, final ResultCallback<Integer> callback) {
        // toJson2 produces the payload once, before the request is built, from the record as it
        // stands at call time.
        String json = GsonUtil.toJson2(mibeTix_remind);
        String url = ApiConfig.baseUrl;
        // A new reminder answers with an Integer in the envelope's data; callers receive whatever
        // number the server puts there.
        OkHttpUtils.post().url(url).addParams("action", "AddMibeTixRemind")
                .addParams("data", json).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                TypeToken<BaseResult<Integer>> type = new TypeToken<BaseResult<Integer>>() {
                };
                // The envelope is typed as BaseResult<Integer> to line up with
                // ResultCallback<Integer>; the two have to change together.
                BaseResult<Integer> result = GsonUtil.fromJsonType(response, type);
                if (result != null) {
                    // Code 200 delivers getData(), e.g. a reply with code 200 and data 12 calls
                    // onSuccess(12); any other code, such as 401, calls onFailure with the
                    // envelope's message.
                    if (result.getCode() == 200) {
                        callback.onSuccess(result.getData());
                    } else {
                        callback.onFailure(result.getMessage());
                    }
                } else {
                    // fromJsonType gave null, so nothing usable was parsed; the message carries
                    // CallerInfo.getCallerLocation() after a newline.
                    callback.onFailure("解析数据失败\n" + CallerInfo.getCallerLocation());
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Errors are logged under HttpMibeTixRemind, then the raw exception message,
                // possibly null, is forwarded.
                Timber.tag("HttpMibeTixRemind").e(e);
                callback.onFailure(e.getMessage());
            }
        });
    }

    /**
     * 删除一个记账提醒
     *
     * @param serverId 服务器Id
     * @param callback 成功或失败回调接口
     */
    public static void delete(int serverId, final ResultCallback<Boolean> callback) {
        // serverId 3 is sent as "3"; no other encoding is applied.
        String json = String.valueOf(serverId);
        //删除时间
        String markTime = String.valueOf(DateUtils.getCurrentMillis());
        String url = ApiConfig.baseUrl;
        // markTime goes out as a separate form field next to data, carrying the milliseconds read
        // when delete was called.
        OkHttpUtils.post().url(url).addParams("action", "DeleteMibeTixRemind")
                .addParams("data", json).addParams("markTime", markTime).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                TypeToken<BaseResult<Boolean>> type = new TypeToken<BaseResult<Boolean>>() {
                };
                BaseResult<Boolean> result = GsonUtil.fromJsonType(response, type);
                if (result != null) {
                    if (result.getCode() == 200) {
                        callback.onSuccess(result.getData());
                    } else {
                        callback.onFailure(result.getMessage());
                    }
                } else {
                    callback.onFailure("解析数据失败\n" + CallerInfo.getCallerLocation());
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Timber.tag("HttpMibeTixRemind").e(e);
                callback.onFailure(e.getMessage());
            }
        });
    }

    /**
     * 通过id获取记账提醒
     *
     * @param serverId 服务器Id
     * @param callback 成功或失败回调接口
     */
    public static void getById(int serverId, final ResultCallback<MibeTix_Remind> callback) {
        // Only the id is posted here, with no markTime.
        String json = String.valueOf(serverId);
        String url = ApiConfig.baseUrl;
        // The action names the lookup "GetOneMibeTixRemind" rather than following a ById
        // pattern. It has to stay identical to the server's name.
        OkHttpUtils.post().url(url).addParams("action", "GetOneMibeTixRemind")
                .addParams("data", json).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                TypeToken<BaseResult<MibeTix_Remind>> type = new TypeToken<BaseResult<MibeTix_Remind>>() {
                };
                BaseResult<MibeTix_Remind> result = GsonUtil.fromJsonType(response, type);
                if (result != null) {
                    if (result.getCode() == 200) {
                        // The reminder rebuilt by Gson is handed over directly, and null reaches
                        // onSuccess if getData() returns null.
                        callback.onSuccess(result.getData());
                    } else {
                        callback.onFailure(result.getMessage());
                    }
                } else {
                    callback.onFailure("解析数据失败\n" + CallerInfo.getCallerLocation());
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Timber.tag("HttpMibeTixRemind").e(e);
                callback.onFailure(e.getMessage());
            }
        });
    }

    /**
     * 修改一个记账提醒
     *
     * @param mibeTix_remind
     * @param callback           成功或失败回调接口
     */
    public static void update(MibeTix_Remind mibeTix_remind, final ResultCallback<Boolean> callback) {
        // No id parameter is added for update; the serialized reminder is the entire payload.
        String json = GsonUtil.toJson2(mibeTix_remind);
        String url = ApiConfig.baseUrl;
        OkHttpUtils.post().url(url).addParams("action", "UpdateMibeTixRemind")
                .addParams("data", json).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                TypeToken<BaseResult<Boolean>> type = new TypeToken<BaseResult<Boolean>>() {
                };
                BaseResult<Boolean> result = GsonUtil.fromJsonType(response, type);
                if (result != null) {
                    if (result.getCode() == 200) {
                        // A 200 reply with false is still a success call, so the caller must check
                        // the Boolean.
                        callback.onSuccess(result.getData());
                    } else {
                        callback.onFailure(result.getMessage());
                    }
                } else {
                    callback.onFailure("解析数据失败\n" + CallerInfo.getCallerLocation());
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Timber.tag("HttpMibeTixRemind").e(e);
                // As in the other handlers, the message may be null when the exception carries
                // none.
                callback.onFailure(e.getMessage());
            }
        });
    }

}
