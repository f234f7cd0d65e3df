/*
 * Sends MibeTixFundInfo records to ApiConfig.baseUrl as form posts, with "action" naming the
 * server operation and "data" holding the toJson2 text of the record or its id. Responses come
 * back asynchronously and are unwrapped from a BaseResult envelope before the caller's
 * ResultCallback is told the outcome. Add returns the whole record from the server rather than an
 * id. Add, delete and update replace transport errors with fixed messages, one for a socket
 * timeout and one for everything else, while getByServerId passes the raw exception message.
 */
package app.net.api;

import com.melvoza.obvabex.database.model.BaseResult;
import com.melvoza.obvabex.database.model.MibeTixFundInfo;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.net.SocketTimeoutException;

import config.ApiConfig;
import callback.ResultCallback;
import okhttp3.Call;

import timber.log.Timber;
import app.util.CallerInfo;
import util.DateUtils;
import app.util.GsonUtil;

public class MibeTixFundInfoApi {    //一键账单资金记录 网络服务类

    /**
     * 添加一条资金记录
     *
     * @param mibeTixFundInfo
     * @param callback            成功或失败回调接口
     */
    public static void add(MibeTixFundInfo mibeTixFundInfo, final ResultCallback<MibeTixFundInfo> callback) {
        // The record is serialized to a String before the request is built, so later changes to
        // mibeTixFundInfo do not alter this request's payload.
        String json = GsonUtil.toJson2(mibeTixFundInfo);
        String url = ApiConfig.baseUrl;
        // The action must match the server's name exactly; the word One appears in the add, delete
        // and update names but not in the lookup's.
        OkHttpUtils.post().url(url).addParams("action", "AddOneMibeTixFundInfo")
                .addParams("data", json).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                // The TypeToken subclass carries the generic type past erasure so Gson can build
                // BaseResult<MibeTixFundInfo>.
                TypeToken<BaseResult<MibeTixFundInfo>> type = new TypeToken<BaseResult<MibeTixFundInfo>>() {
                };
                BaseResult<MibeTixFundInfo> result = GsonUtil.fromJsonType(response, type);
                if (result != null) {
                    // On code 200 the caller gets the MibeTixFundInfo that Gson rebuilt from the
                    // envelope; with any other code, for example 500, the envelope's message is
                    // reported instead.
                    if (result.getCode() == 200) {
                        callback.onSuccess(result.getData());
                    } else {
                        callback.onFailure(result.getMessage());
                    }
                } else {
                    // A null parse result ends here; the failure text is followed by a newline and
                    // the caller location from CallerInfo.
                    callback.onFailure("解析数据失败\n" + CallerInfo.getCallerLocation());
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Timber.tag("HttpMibeTixFundInfo").e(e);
                // The exception type alone picks the message: a SocketTimeoutException yields the
                // timeout text and any other exception the generic error text, so e.getMessage()
                // never reaches the caller from this method.
                if (e instanceof SocketTimeoutException) {
                    callback.onFailure("请求超时");
                } else {
                    callback.onFailure("抱歉请求出错");
                }
            }
        });
    }

    /**
     * 删除一条资金记录
     *
     * @param _id      服务器端当前资金流水主键Id
     * @param callback 成功或失败回调接口
     */
    public static void delete(long _id, final ResultCallback<Boolean> callback) {
        // _id is a long; for example 5000000000 is sent as "5000000000", a value that would not
        // fit the int taken by getByServerId.
        String json = String.valueOf(_id);
        //删除时间
        String markTime = String.valueOf(DateUtils.getCurrentMillis());
        String url = ApiConfig.baseUrl;
        // Delete posts markTime alongside the id, the current milliseconds captured when delete is
        // called.
        OkHttpUtils.post().url(url).addParams("action", "DeleteOneMibeTixFundInfo")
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
                Timber.tag("HttpMibeTixFundInfo").e(e);
                // Same mapping as add: timeouts and other errors become two fixed messages, and
                // the exception itself is only logged.
                if (e instanceof SocketTimeoutException) {
                    callback.onFailure("请求超时");
                } else {
                    callback.onFailure("抱歉请求出错");
                }
            }
        });
    }

    /**
     * 通过服务器Id获取资金记录
     *
     * @param serverId 服务器端当前资金流水主键Id
     * @param callback 成功或失败回调接口
     */
    public static void getByServerId(int serverId, final ResultCallback<MibeTixFundInfo> callback) {
        String json = String.valueOf(serverId);
        String url = ApiConfig.baseUrl;
        // Only the id is posted and no markTime is sent.
        OkHttpUtils.post().url(url).addParams("action", "GetMibeTixFundInfoByServerId")
                .addParams("data", json).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                TypeToken<BaseResult<MibeTixFundInfo>> type = new TypeToken<BaseResult<MibeTixFundInfo>>() {
                };
                BaseResult<MibeTixFundInfo> result = GsonUtil.fromJsonType(response, type);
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
                Timber.tag("HttpMibeTixFundInfo").e(e);
                // Unlike the other three calls, the raw exception message is forwarded here, and
                // it may be null.
                callback.onFailure(e.getMessage());
            }
        });
    }

    /**
     * 修改一条资金记录
     *
     * @param mibeTixFundInfo
     * @param callback            成功或失败回调接口
     */
    public static void update(MibeTixFundInfo mibeTixFundInfo, final ResultCallback<Boolean> callback) {
        String json = GsonUtil.toJson2(mibeTixFundInfo);
        String url = ApiConfig.baseUrl;
        OkHttpUtils.post().url(url).addParams("action", "UpdateOneMibeTixFundInfo")
                .addParams("data", json).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                TypeToken<BaseResult<Boolean>> type = new TypeToken<BaseResult<Boolean>>() {
                };
                BaseResult<Boolean> result = GsonUtil.fromJsonType(response, type);
                if (result != null) {
                    if (result.getCode() == 200) {
                        // The Boolean is forwarded as is, so a 200 reply with false still goes to
                        // onSuccess.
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
                Timber.tag("HttpMibeTixFundInfo").e(e);
                if (e instanceof SocketTimeoutException) {
                    callback.onFailure("请求超时");
                } else {
                    callback.onFailure("抱歉请求出错");
                }
            }
        });
    }

}
