/*
 * Performs diary create, delete, fetch and update calls against ApiConfig.API_URL, each as a form
 * POST whose "action" names the operation and whose "data" holds either the JSON-serialized Diary
 * or an id. The call is asynchronous: the method returns immediately and the ResultCallback fires
 * when the response or failure arrives. Responses go through a shared pattern: parse into
 * BaseResult, treat code 200 as success with its data, any other code as an error with its
 * message, and a null parse as a parse failure tagged with the caller location. Failures are
 * logged under the HttpDiary tag.
 */
package app.net.api;

import app.util.CallerInfo;
import app.util.DateUtils3;
import app.util.GsonUtil;
import config.ApiConfig;
import callback.ResultCallback;
import com.melvoza.obvabex.database.model.BaseResult;
import com.melvoza.obvabex.database.model.Diary;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import timber.log.Timber;

public class DiaryApi {

    /**
     * The diary is serialized with GsonUtil.toJson2; a successful response yields the Integer from
     * BaseResult's data field.
     */
    public static void addDiary(Diary diary, final ResultCallback<Integer> callback) {
        String param = GsonUtil.toJson2(diary);
        OkHttpUtils
                .post()
                .url(ApiConfig.API_URL)
                .addParams("action", "AddDiary")
                .addParams("data", param)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Logs the full exception but forwards only its message, which may be null.
                Timber.tag("HttpDiary").e(e);
                callback.onError(e.getMessage());
            }

            @Override
            public void onResponse(String body, int id) {
                // TypeToken preserves BaseResult<Integer> at runtime so Gson can type the data
                // field.
                BaseResult<Integer> result = GsonUtil.fromJsonType(body, new TypeToken<BaseResult<Integer>>() {
                });
                // Null means the body did not parse as a BaseResult; that path reports a generic
                // parse error.
                if (result != null) {
                    if (result.getCode() == 200) {
                        callback.onSuccess(result.getData());
                    } else {
                        callback.onError(result.getMessage());
                    }
                } else {
                    // The caller location is appended after a newline to make the parse failure
                    // traceable.
                    callback.onError("解析数据失败\n" + CallerInfo.getCallerLocation());
                }
            }
        });
    }


    /**
     * Deletion sends the id plus a markTime in client milliseconds; the inner callbacks' own id
     * parameter is the library request id, not this diary id.
     */
    public static void deleteDiary(final int id, final ResultCallback<Boolean> callback) {
        String param = String.valueOf(id);
        // Converted with String.valueOf, so 1234 milliseconds are sent as "1234".
        String updateTime = String.valueOf(DateUtils3.getCurrentMillis());
        OkHttpUtils
                .post()
                .url(ApiConfig.API_URL)
                .addParams("action", "DeleteOneDiary")
                .addParams("data", param)
                .addParams("markTime", updateTime)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Timber.tag("HttpDiary").e(e);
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
     * Single-diary lookup; the id is posted as its decimal string and a 200 result passes the
     * parsed Diary to onSuccess.
     */
    public static void getDiary(final int id, final ResultCallback<Diary> callback) {
        OkHttpUtils
                .post()
                .url(ApiConfig.API_URL)
                .addParams("action", "GetOneDiary")
                .addParams("data", String.valueOf(id))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Timber.tag("HttpDiary").e(e);
                callback.onError(e.getMessage());
            }

            @Override
            public void onResponse(String body, int id) {
                BaseResult<Diary> result = GsonUtil.fromJsonType(body, new TypeToken<BaseResult<Diary>>() {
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
     * Uses the same toJson2 serialization as addDiary, but the update action answers with a
     * Boolean rather than an Integer.
     */
    public static void updateDiary(Diary diary, final ResultCallback<Boolean> callback) {
        String param = GsonUtil.toJson2(diary);
        OkHttpUtils
                .post()
                .url(ApiConfig.API_URL)
                .addParams("action", "UpdateDiary")
                .addParams("data", param)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Timber.tag("HttpDiary").e(e);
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
}
