/*
 * Exposes personal-message create, delete, fetch and update operations as asynchronous form POSTs
 * to ApiConfig.API_URL, naming the operation in "action" and sending the JSON-serialized
 * PersonalMessage or an id in "data". Each method returns as soon as the request is queued; the
 * ResultCallback receives the outcome later. Responses are parsed into a BaseResult, where code
 * 200 means success with data, another code means an error with the server's message, and a null
 * parse means a parse failure tagged with the caller location. Failures are logged under the
 * HttpPersonalMessage tag.
 */
package app.net.api;

import app.util.CallerInfo;
import app.util.DateUtils3;
import app.util.GsonUtil;
import config.ApiConfig;
import callback.ResultCallback;
import com.melvoza.obvabex.database.model.BaseResult;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalMessage;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import timber.log.Timber;

public class PersonalMessageApi {

    /**
     * The message is serialized with GsonUtil.toJson2; a successful response returns a
     * PersonalMessage parsed from data.
     */
    public static void addPersonalMessage(PersonalMessage message, final ResultCallback<PersonalMessage> callback) {
        String param = GsonUtil.toJson2(message);
        OkHttpUtils
                .post()
                .url(ApiConfig.API_URL)
                .addParams("action", "AddPersonalMessage")
                .addParams("data", param)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Forwards only the exception message, which Java allows to be null.
                Timber.tag("HttpPersonalMessage").e(e);
                callback.onError(e.getMessage());
            }

            @Override
            public void onResponse(String body, int id) {
                // TypeToken keeps the generic type so data is built as a PersonalMessage.
                BaseResult<PersonalMessage> result = GsonUtil.fromJsonType(body, new TypeToken<BaseResult<PersonalMessage>>() {
                });
                // Null here means the body did not parse; other outcomes depend on the code field
                // inside the body.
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
     * This delete takes a long id, unlike the int ids elsewhere, and sends it as a decimal string
     * alongside a markTime; the callbacks' own id parameter shadows it.
     */
    public static void deletePersonalMessage(final long id, final ResultCallback<Boolean> callback) {
        String param = String.valueOf(id);
        // Client time in milliseconds, converted with String.valueOf, so 1234 is sent as "1234".
        String updateTime = String.valueOf(DateUtils3.getCurrentMillis());
        OkHttpUtils
                .post()
                .url(ApiConfig.API_URL)
                .addParams("action", "DeletePersonalMessage")
                .addParams("data", param)
                .addParams("markTime", updateTime)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Timber.tag("HttpPersonalMessage").e(e);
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
     * Looks up by serverId rather than a local id, through the "GetPersonalMessageByServerId"
     * action.
     */
    public static void getPersonalMessage(final int serverId, final ResultCallback<PersonalMessage> callback) {
        OkHttpUtils
                .post()
                .url(ApiConfig.API_URL)
                .addParams("action", "GetPersonalMessageByServerId")
                .addParams("data", String.valueOf(serverId))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Timber.tag("HttpPersonalMessage").e(e);
                callback.onError(e.getMessage());
            }

            @Override
            public void onResponse(String body, int id) {
                BaseResult<PersonalMessage> result = GsonUtil.fromJsonType(body, new TypeToken<BaseResult<PersonalMessage>>() {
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
     * Unlike the other update methods in this package, this one expects a full PersonalMessage
     * back in data instead of a Boolean.
     */
    public static void updatePersonalMessage(PersonalMessage message, final ResultCallback<PersonalMessage> callback) {
        String param = GsonUtil.toJson2(message);
        OkHttpUtils
                .post()
                .url(ApiConfig.API_URL)
                .addParams("action", "UpdatePersonalMessage")
                .addParams("data", param)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Timber.tag("HttpPersonalMessage").e(e);
                callback.onError(e.getMessage());
            }

            @Override
            public void onResponse(String body, int id) {
                BaseResult<PersonalMessage> result = GsonUtil.fromJsonType(body, new TypeToken<BaseResult<PersonalMessage>>() {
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
