/*
 * Sends Diary_WelraRex requests to the single endpoint ApiConfig.API_URL as form POSTs whose
 * "action" parameter picks the server operation, and reports the outcome through a ResultCallback.
 * Each method builds its own request and anonymous StringCallback, so calls share no state and can
 * be issued in any order. A response body is parsed into BaseResult<Diary_WelraRex>. Code 200
 * passes getData() to onSuccess, any other code passes getMsg() to onFailure, and a body that does
 * not parse yields onFailure with a fixed text plus the caller location. Transport errors are
 * logged under the tag "HttpDiaryChapter" and forwarded as the exception message.
 */
package app.net.api;

import app.util.CallerInfo;
import app.util.GsonUtil;
import config.ApiConfig;
import callback.ResultCallback;
import com.melvoza.obvabex.database.model.BaseResult;
import com.melvoza.obvabex.module.welrarex.model.Diary_WelraRex;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import timber.log.Timber;

/**
 * Calls on Diary_WelraRex records. Every successful call hands back a Diary_WelraRex, never a
 * flag.
 */
public class DiaryChapterApi {

    /**
     * The whole record is serialised with GsonUtil.toJson2 and sent in the "data" parameter.
     * onSuccess receives the object parsed from the server's reply, not the argument that was
     * passed in.
     */
    public static void updateDiaryChapter(Diary_WelraRex diaryWelraRex, final ResultCallback<Diary_WelraRex> callback) {
        String data = GsonUtil.toJson2(diaryWelraRex);
        OkHttpUtils.post().url(ApiConfig.API_URL).addParams("action", "UpdateDiaryWelraRex").addParams("data", data).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                // The anonymous TypeToken subclass keeps the generic argument Diary_WelraRex
                // available at runtime, so Gson can build the nested data as that type; a plain
                // BaseResult.class would lose it.
                BaseResult<Diary_WelraRex> baseResult = GsonUtil.fromJsonType(response, new TypeToken<BaseResult<Diary_WelraRex>>() {
                });
                if (baseResult != null) {
                    if (baseResult.getCode() == 200) {
                        callback.onSuccess(baseResult.getData());
                    } else {
                        callback.onFailure(baseResult.getMsg());
                    }
                } else {
                    // Reached when GsonUtil.fromJsonType returns null; the newline separates the
                    // fixed text from the string returned by CallerInfo.getCallerLocation().
                    callback.onFailure("解析数据失败\n" + CallerInfo.getCallerLocation());
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Timber.tag("HttpDiaryChapter").e(e);
                // e.getMessage() can be null for exceptions created without a message, so
                // onFailure may receive null here.
                callback.onFailure(e.getMessage());
            }
        });
    }

    /**
     * 根据日记服务器ID和记事本服务器ID查找
     *
     * @param serverDiaryId 日记服务器ID 项
     * @param serverWelraRexId 记事本服务器ID 项
     */
    public static void findByServerIds(int serverDiaryId, int serverWelraRexId, final ResultCallback<Diary_WelraRex> callback) {
        // Both ids are sent as decimal strings: the first argument goes in "data" and the second
        // in "data2". For findByServerIds(12, 34) the form carries data=12 and data2=34, so
        // swapping the arguments queries a different pair.
        String data = String.valueOf(serverDiaryId);
        String data2 = String.valueOf(serverWelraRexId);
        OkHttpUtils.post().url(ApiConfig.API_URL).addParams("action", "FindByServerDiaryIdAndServerWelraRexId").addParams("data", data).addParams("data2", data2).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                BaseResult<Diary_WelraRex> baseResult = GsonUtil.fromJsonType(response, new TypeToken<BaseResult<Diary_WelraRex>>() {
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
                Timber.tag("HttpDiaryChapter").e(e);
                callback.onFailure(e.getMessage());
            }
        });
    }

    /**
     * Parses the reply the same way as the other two calls, with the single id in "data" under the
     * action "FindDiaryWelraRexById".
     */
    public static void findDiaryById(int serverId, final ResultCallback<Diary_WelraRex> callback) {
        String data = String.valueOf(serverId);
        OkHttpUtils.post().url(ApiConfig.API_URL).addParams("action", "FindDiaryWelraRexById").addParams("data", data).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                BaseResult<Diary_WelraRex> baseResult = GsonUtil.fromJsonType(response, new TypeToken<BaseResult<Diary_WelraRex>>() {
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
                Timber.tag("HttpDiaryChapter").e(e);
                callback.onFailure(e.getMessage());
            }
        });
    }
}
