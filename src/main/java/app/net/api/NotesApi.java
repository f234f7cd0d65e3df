/*
 * Sends note create, delete, fetch and update requests to ApiConfig.API_URL as asynchronous form
 * POSTs, with "action" selecting the operation and "data" carrying the serialized Notes or an id.
 * The methods return immediately; the ResultCallback is invoked later from the request's callback.
 * Each response is parsed into a BaseResult: code 200 delivers its data, another code delivers the
 * server's message, and a body that fails to parse delivers a fixed message with the caller
 * location. Network failures are logged under the HttpNotes tag and forwarded as the exception
 * message.
 */
package app.net.api;

import app.util.CallerInfo;
import app.util.DateUtils3;
import app.util.GsonUtil;
import config.ApiConfig;
import callback.ResultCallback;
import com.melvoza.obvabex.database.model.BaseResult;
import com.melvoza.obvabex.database.model.Notes;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import timber.log.Timber;

public class NotesApi {

    /**
     * Posts the note as GsonUtil.toJson2 JSON under the "AddNotesNew" action; on success the
     * callback receives a Notes object parsed from data, not an id or flag.
     */
    public static void addNotes(Notes notes, final ResultCallback<Notes> callback) {
        String param = GsonUtil.toJson2(notes);
        OkHttpUtils
                .post()
                .url(ApiConfig.API_URL)
                .addParams("action", "AddNotesNew")
                .addParams("data", param)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Logs the whole exception but passes on only getMessage(), which can be null.
                Timber.tag("HttpNotes").e(e);
                callback.onError(e.getMessage());
            }

            @Override
            public void onResponse(String body, int id) {
                // TypeToken retains BaseResult<Notes> so Gson builds a Notes for the data field.
                BaseResult<Notes> result = GsonUtil.fromJsonType(body, new TypeToken<BaseResult<Notes>>() {
                });
                // A null result signals a body that could not be parsed and is reported by the
                // else branch.
                if (result != null) {
                    if (result.getCode() == 200) {
                        callback.onSuccess(result.getData());
                    } else {
                        callback.onError(result.getMessage());
                    }
                } else {
                    // The location from CallerInfo follows the fixed message on a new line to show
                    // where the failure was reported.
                    callback.onError("解析数据失败\n" + CallerInfo.getCallerLocation());
                }
            }
        });
    }


    /**
     * Deletes by id with a markTime in client milliseconds; in the callbacks the id parameter is
     * the library's request id, shadowing this note id.
     */
    public static void deleteNotes(final int id, final ResultCallback<Boolean> callback) {
        String param = String.valueOf(id);
        // String.valueOf turns the millisecond count into plain digits, e.g. 1234 becomes "1234".
        String updateTime = String.valueOf(DateUtils3.getCurrentMillis());
        OkHttpUtils
                .post()
                .url(ApiConfig.API_URL)
                .addParams("action", "DeleteNotes")
                .addParams("data", param)
                .addParams("markTime", updateTime)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Timber.tag("HttpNotes").e(e);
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
     * Looks up one note by id, posted as its decimal string; a 200 result passes the parsed Notes
     * to onSuccess.
     */
    public static void getNotes(final int id, final ResultCallback<Notes> callback) {
        OkHttpUtils
                .post()
                .url(ApiConfig.API_URL)
                .addParams("action", "GetOneNotes")
                .addParams("data", String.valueOf(id))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Timber.tag("HttpNotes").e(e);
                callback.onError(e.getMessage());
            }

            @Override
            public void onResponse(String body, int id) {
                BaseResult<Notes> result = GsonUtil.fromJsonType(body, new TypeToken<BaseResult<Notes>>() {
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
     * Serialized the same way as addNotes, but the update action answers with a Boolean instead of
     * a Notes object.
     */
    public static void updateNotes(Notes notes, final ResultCallback<Boolean> callback) {
        String param = GsonUtil.toJson2(notes);
        OkHttpUtils
                .post()
                .url(ApiConfig.API_URL)
                .addParams("action", "UpdateNotes")
                .addParams("data", param)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Timber.tag("HttpNotes").e(e);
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
