/*
 * Wraps the server's common-address operations as asynchronous form POSTs to the one
 * ApiConfig.API_URL endpoint, where the "action" parameter picks the operation and "data" carries
 * the payload. Each method builds and fires its request and returns at once; the outcome arrives
 * later through the ResultCallback. Every response body is parsed into a BaseResult wrapper. Code
 * 200 passes its data to onSuccess, any other code passes its message to onError, and an
 * unparsable body gets a fixed parse-failure message. Transport errors are logged under one tag
 * and forwarded as the exception's message.
 */
package app.net.api;

import app.util.CallerInfo;
import app.util.DateUtils3;
import app.util.GsonUtil;
import config.ApiConfig;
import callback.ResultCallback;
import com.melvoza.obvabex.database.model.BaseResult;
import com.melvoza.obvabex.module.traffic.database.model.CommonAddressBean;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import timber.log.Timber;

/**
 * 通用地址
 */
public class CommonAddressApi {

    /**
     * Serializes the bean with CommonAddressBean.toJson5 and posts it as "data"; on success the
     * callback receives the Integer carried in the response's data field.
     */
    public static void addCommonAddress(CommonAddressBean commonAddressBean,
                                        final ResultCallback<Integer> callback) {
        final String param = CommonAddressBean.toJson5(commonAddressBean);
        OkHttpUtils
                .post()
                .url(ApiConfig.API_URL)
                .addParams("action", "AddCommonAddress")
                .addParams("data", param)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Reached for transport-level failures; only getMessage() is forwarded, which Java
                // permits to be null when the exception carries no message.
                Timber.tag("HttpCommonAddress").e(e);
                callback.onError(e.getMessage());
            }

            @Override
            public void onResponse(String body, int id) {
                // The anonymous TypeToken subclass keeps the generic argument, so data is
                // deserialized as Integer rather than a raw number or map.
                BaseResult<Integer> result = GsonUtil.fromJsonType(body, new TypeToken<BaseResult<Integer>>() {
                });
                // A null result means the body could not be turned into a BaseResult, which is
                // reported through the else branch below.
                if (result != null) {
                    // 200 is compared against the code field parsed from the body, not against an
                    // HTTP status.
                    if (result.getCode() == 200) {
                        callback.onSuccess(result.getData());
                    } else {
                        callback.onError(result.getMessage());
                    }
                } else {
                    // The fixed message is followed by a newline and CallerInfo's location, so the
                    // error text shows where the parse failure was reported.
                    callback.onError("解析数据失败\n" + CallerInfo.getCallerLocation());
                }
            }
        });
    }


    /**
     * Only the id goes in "data", as its decimal string, plus a markTime; inside the callbacks
     * below the parameter id is shadowed by the library's request id, so the address id is not
     * reachable there.
     */
    public static void deleteCommonAddress(final int id, final ResultCallback<Boolean> callback) {
        String param = String.valueOf(id);
        // Client clock in milliseconds, sent as text via String.valueOf, so 1234 becomes "1234".
        String updateTime = String.valueOf(DateUtils3.getCurrentMillis());
        OkHttpUtils
                .post()
                .url(ApiConfig.API_URL)
                .addParams("action", "DeleteOneCommonAddress")
                .addParams("data", param)
                .addParams("markTime", updateTime)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Timber.tag("HttpCommonAddress").e(e);
                callback.onError(e.getMessage());
            }

            @Override
            public void onResponse(String body, int id) {
                BaseResult<Boolean> result = GsonUtil.fromJsonType(body, new TypeToken<BaseResult<Boolean>>() {
                });
                if (result != null) {
                    if (result.getCode() == 200) {
                        callback.onSuccess(result.getData());
                    } else {
                        callback.onError(result.getMessage());
                    }
                } else {
                    callback.onError("解析数据失败\n" + CallerInfo.getCallerLocation());
                }
            }
        });
    }

    /**
     * Sends the same toJson5 form as addCommonAddress but under the update action, and expects a
     * Boolean in data instead of an Integer.
     */
    public static void updateCommonAddress(CommonAddressBean commonAddressBean, final ResultCallback<Boolean> callback) {
        final String param = CommonAddressBean.toJson5(commonAddressBean);
        OkHttpUtils
                .post()
                .url(ApiConfig.API_URL)
                .addParams("action", "UpdateCommonAddress")
                .addParams("data", param)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Timber.tag("HttpCommonAddress").e(e);
                callback.onError(e.getMessage());
            }

            @Override
            public void onResponse(String body, int id) {
                BaseResult<Boolean> result = GsonUtil.fromJsonType(body, new TypeToken<BaseResult<Boolean>>() {
                });
                if (result != null) {
                    if (result.getCode() == 200) {
                        callback.onSuccess(result.getData());
                    } else {
                        callback.onError(result.getMessage());
                    }
                } else {
                    callback.onError("解析数据失败\n" + CallerInfo.getCallerLocation());
                }
            }
        });
    }


    /**
     * Fetches one address by id; a 200 result hands the deserialized CommonAddressBean, as given
     * in data, to onSuccess.
     */
    public static void getCommonAddress(final int id, final ResultCallback<CommonAddressBean> callback) {
        OkHttpUtils
                .post()
                .url(ApiConfig.API_URL)
                .addParams("action", "GetOneCommonAddress")
                .addParams("data", String.valueOf(id))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Timber.tag("HttpCommonAddress").e(e);
                callback.onError(e.getMessage());
            }

            @Override
            public void onResponse(String body, int id) {
                BaseResult<CommonAddressBean> result = GsonUtil.fromJsonType(body, new TypeToken<BaseResult<CommonAddressBean>>() {
                });
                if (result != null) {
                    if (result.getCode() == 200) {
                        callback.onSuccess(result.getData());
                    } else {
                        callback.onError(result.getMessage());
                    }
                } else {
                    callback.onError("解析数据失败\n" + CallerInfo.getCallerLocation());
                }
            }
        });
    }

}
