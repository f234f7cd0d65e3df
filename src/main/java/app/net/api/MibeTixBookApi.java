/*
 * Maps add, delete, lookup and update of a MibeTixBook onto form posts to ApiConfig.baseUrl. Each
 * post names its server operation in "action" and carries the record or its id in "data". The
 * calls are asynchronous and independent: a request is fired, and the StringCallback later decodes
 * a BaseResult envelope and settles the caller's ResultCallback through onSuccess or onFailure.
 * Books are serialized with GsonUtil.toJson2, and ids travel as plain decimal text.
 */
package app.net.api;

import com.melvoza.obvabex.database.model.BaseResult;
import com.melvoza.obvabex.database.model.MibeTixBook;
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

public class MibeTixBookApi {    //一键账单本 网络服务类

    /**
     * 添加一个记账本
     *
     * @param mibeTixBook 账本类
     * @param callback        成功或失败回调接口
     */
    public static void add(MibeTixBook mibeTixBook, final ResultCallback<Integer> callback) {
        // toJson2 decides how the book is written; the server reads the resulting text from the
        // "data" field.
        String json = GsonUtil.toJson2(mibeTixBook);
        String url = ApiConfig.baseUrl;
        // Action names in this class start with a capital letter, unlike the favorite calls, and
        // each has to match the server side exactly.
        OkHttpUtils.post().url(url).addParams("action", "AddMibeTixBook")
                .addParams("data", json).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                TypeToken<BaseResult<Integer>> type = new TypeToken<BaseResult<Integer>>() {
                };
                // The token's type argument has to agree with ResultCallback<Integer>; changing
                // one without the other stops onSuccess(result.getData()) from compiling.
                BaseResult<Integer> result = GsonUtil.fromJsonType(response, type);
                if (result != null) {
                    // Any code other than 200, such as 400, is reported as a failure with the
                    // envelope's message, even though the HTTP exchange itself reached onResponse.
                    if (result.getCode() == 200) {
                        callback.onSuccess(result.getData());
                    } else {
                        callback.onFailure(result.getMessage());
                    }
                } else {
                    // Reached when fromJsonType yields null; the caller location is appended after
                    // a newline.
                    callback.onFailure("解析数据失败\n" + CallerInfo.getCallerLocation());
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Errors are logged under the HttpMibeTixBook tag, separate from the other API
                // classes' tags, so log filtering can isolate book calls.
                Timber.tag("HttpMibeTixBook").e(e);
                callback.onFailure(e.getMessage());
            }
        });
    }

    /**
     * 删除一个记账本
     *
     * @param serverId 服务器Id
     * @param callback 成功或失败回调接口
     */
    public static void delete(int serverId, final ResultCallback<Boolean> callback) {
        String json = String.valueOf(serverId);
        //删除时间
        String markTime = String.valueOf(DateUtils.getCurrentMillis());
        String url = ApiConfig.baseUrl;
        // markTime holds DateUtils.getCurrentMillis() as decimal text, taken once when delete is
        // called, and is the only extra field the delete request carries.
        OkHttpUtils.post().url(url).addParams("action", "DeleteMibeTixBook")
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
                Timber.tag("HttpMibeTixBook").e(e);
                callback.onFailure(e.getMessage());
            }
        });
    }

    /**
     * 通过id获取记账本
     *
     * @param serverId 服务器Id
     * @param callback 成功或失败回调接口
     */
    public static void getById(int serverId, final ResultCallback<MibeTixBook> callback) {
        String json = String.valueOf(serverId);
        String url = ApiConfig.baseUrl;
        // Only the id is posted; for example serverId 7 is sent as "7".
        OkHttpUtils.post().url(url).addParams("action", "GetMibeTixBookById")
                .addParams("data", json).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                TypeToken<BaseResult<MibeTixBook>> type = new TypeToken<BaseResult<MibeTixBook>>() {
                };
                BaseResult<MibeTixBook> result = GsonUtil.fromJsonType(response, type);
                if (result != null) {
                    if (result.getCode() == 200) {
                        // The MibeTixBook built by Gson from the envelope's data is passed
                        // straight to the caller; it is null whenever getData() returns null.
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
                Timber.tag("HttpMibeTixBook").e(e);
                callback.onFailure(e.getMessage());
            }
        });
    }

    /**
     * 修改一个记账本
     *
     * @param mibeTixBook 账本类
     * @param callback        成功或失败回调接口
     */
    public static void update(MibeTixBook mibeTixBook, final ResultCallback<Boolean> callback) {
        // Same serializer as add, so the two requests encode a book identically; no separate id
        // parameter is sent.
        String json = GsonUtil.toJson2(mibeTixBook);
        String url = ApiConfig.baseUrl;
        OkHttpUtils.post().url(url).addParams("action", "UpdateMibeTixBook")
                .addParams("data", json).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                TypeToken<BaseResult<Boolean>> type = new TypeToken<BaseResult<Boolean>>() {
                };
                BaseResult<Boolean> result = GsonUtil.fromJsonType(response, type);
                if (result != null) {
                    if (result.getCode() == 200) {
                        // A 200 reply carrying false still reaches onSuccess, so the caller has to
                        // inspect the Boolean itself.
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
                // onError hands over only the exception message, which may be null.
                Timber.tag("HttpMibeTixBook").e(e);
                callback.onFailure(e.getMessage());
            }
        });
    }

}
