/*
 * Handles the server side of MibeTixTag records through four static calls. Each call posts an
 * "action" name and a "data" value to ApiConfig.baseUrl, the value being the toJson2 text of a tag
 * or its id. Each call is asynchronous and self-contained; its StringCallback decodes a BaseResult
 * envelope and reports through onSuccess only when the envelope code is 200, otherwise through
 * onFailure.
 */
package app.net.api;

import com.melvoza.obvabex.database.model.BaseResult;
import com.melvoza.obvabex.database.model.MibeTixTag;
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

public class MibeTixTagApi {    //一键账单标签 网络服务类

    /**
     * 创建一个记账标签
     *
     * @param mibeTixTag
     * @param callback       成功或失败回调接口
     */
    public static void add(MibeTixTag mibeTixTag, final ResultCallback<Integer> callback) {
        // The tag is turned into JSON by toJson2 at call time, so the request reflects the object
        // as it was then.
        String json = GsonUtil.toJson2(mibeTixTag);
        String url = ApiConfig.baseUrl;
        // The server resolves the operation from this exact action name; a misspelling is not
        // caught on the client.
        OkHttpUtils.post().url(url).addParams("action", "AddMibeTixTag")
                .addParams("data", json).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                TypeToken<BaseResult<Integer>> type = new TypeToken<BaseResult<Integer>>() {
                };
                // BaseResult<Integer> must match ResultCallback<Integer> so getData() can be
                // passed without a cast.
                BaseResult<Integer> result = GsonUtil.fromJsonType(response, type);
                if (result != null) {
                    // For example, code 200 with data 4 calls onSuccess(4), and code 403 sends the
                    // envelope's message to onFailure.
                    if (result.getCode() == 200) {
                        callback.onSuccess(result.getData());
                    } else {
                        callback.onFailure(result.getMessage());
                    }
                } else {
                    // Reached when fromJsonType returns null; the caller location is added after a
                    // newline.
                    callback.onFailure("解析数据失败\n" + CallerInfo.getCallerLocation());
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // The HttpMibeTixTag tag groups these errors in the log; the caller then gets the
                // raw message, which may be null.
                Timber.tag("HttpMibeTixTag").e(e);
                callback.onFailure(e.getMessage());
            }
        });
    }

    /**
     * 删除一个记账标签
     *
     * @param serverId 服务器Id
     * @param callback 成功或失败回调接口
     */
    public static void delete(int serverId, final ResultCallback<Boolean> callback) {
        // The id travels as text, e.g. 21 becomes "21".
        String json = String.valueOf(serverId);
        //删除时间
        String markTime = String.valueOf(DateUtils.getCurrentMillis());
        String url = ApiConfig.baseUrl;
        // Delete adds markTime, the milliseconds from DateUtils.getCurrentMillis() at the moment
        // delete is called.
        OkHttpUtils.post().url(url).addParams("action", "DeleteMibeTixTag")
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
                Timber.tag("HttpMibeTixTag").e(e);
                callback.onFailure(e.getMessage());
            }
        });
    }

    /**
     * 通过id获取记账标签
     *
     * @param serverId 服务器Id
     * @param callback 成功或失败回调接口
     */
    public static void getById(int serverId, final ResultCallback<MibeTixTag> callback) {
        String json = String.valueOf(serverId);
        String url = ApiConfig.baseUrl;
        // Only the id is posted for a lookup, without markTime.
        OkHttpUtils.post().url(url).addParams("action", "GetMibeTixTagById")
                .addParams("data", json).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                TypeToken<BaseResult<MibeTixTag>> type = new TypeToken<BaseResult<MibeTixTag>>() {
                };
                BaseResult<MibeTixTag> result = GsonUtil.fromJsonType(response, type);
                if (result != null) {
                    if (result.getCode() == 200) {
                        // The MibeTixTag rebuilt from the envelope's data is forwarded directly
                        // and may be null if getData() returns null.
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
                Timber.tag("HttpMibeTixTag").e(e);
                callback.onFailure(e.getMessage());
            }
        });
    }

    /**
     * 修改一个记账标签
     *
     * @param mibeTixTag
     * @param callback       成功或失败回调接口
     */
    public static void update(MibeTixTag mibeTixTag, final ResultCallback<Boolean> callback) {
        // As in add, toJson2 writes the full tag and no separate id parameter is sent.
        String json = GsonUtil.toJson2(mibeTixTag);
        String url = ApiConfig.baseUrl;
        OkHttpUtils.post().url(url).addParams("action", "UpdateMibeTixTag")
                .addParams("data", json).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                TypeToken<BaseResult<Boolean>> type = new TypeToken<BaseResult<Boolean>>() {
                };
                BaseResult<Boolean> result = GsonUtil.fromJsonType(response, type);
                if (result != null) {
                    if (result.getCode() == 200) {
                        // A reply with code 200 and data false still goes through onSuccess, so
                        // callers must check the value.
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
                Timber.tag("HttpMibeTixTag").e(e);
                // Every error path here forwards e.getMessage(), unlike the fixed messages used
                // for fund records.
                callback.onFailure(e.getMessage());
            }
        });
    }

}
