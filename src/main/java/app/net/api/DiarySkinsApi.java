/*
 * Wraps the diary-background calls on ApiConfig.API_URL: listing categories, and adding, deleting
 * and fetching one Diary_Skins record. Every call is an independent form POST with an "action"
 * parameter. Each callback parses the body into a BaseResult of the type that call expects before
 * choosing onSuccess or onFailure. Code 200 hands getData() on unchanged, other codes hand on
 * getMsg(), and a null parse result becomes a failure carrying the caller location. Transport
 * errors are logged under "HttpDiarySkins" and their message is forwarded, so failures of every
 * kind arrive at the caller as a String through onFailure.
 */
package app.net.api;

import app.util.CallerInfo;
import app.util.DateUtils3;
import app.util.GsonUtil;
import config.ApiConfig;
import callback.ResultCallback;
import com.melvoza.obvabex.database.model.BaseResult;
import com.melvoza.obvabex.database.model.DiaryBackgroundCategory;
import com.melvoza.obvabex.database.model.Diary_Skins;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import timber.log.Timber;

/**
 * 日记背景
 */
public class DiarySkinsApi {

    /**
     * Sends only the action, with no data parameter. The response is typed as a list of
     * DiaryBackgroundCategory, so onSuccess receives categories rather than Diary_Skins records.
     */
    public static void listDiarySkins(final ResultCallback<List<DiaryBackgroundCategory>> callback) {
        OkHttpUtils.post().url(ApiConfig.API_URL).addParams("action", "DiarySkins").build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                // The TypeToken spells out both generic levels, BaseResult and List, so Gson can
                // create DiaryBackgroundCategory elements instead of untyped maps.
                BaseResult<List<DiaryBackgroundCategory>> resp = GsonUtil.fromJsonType(response, new TypeToken<BaseResult<List<DiaryBackgroundCategory>>>() {
                });
                if (resp != null) {
                    if (resp.getCode() == 200) {
                        callback.onSuccess(resp.getData());
                    } else {
                        callback.onFailure(resp.getMsg());
                    }
                } else {
                    callback.onFailure("解析数据失败\n" + CallerInfo.getCallerLocation());
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Timber.tag("HttpDiarySkins").e(e);
                callback.onFailure(e.getMessage());
            }
        });
    }

    public static void addDiarySkins(Diary_Skins diarySkins, final ResultCallback<Diary_Skins> callback) {
        // The record is sent as JSON from GsonUtil.toJson2. onSuccess gets a newly parsed
        // Diary_Skins from the reply, not the argument.
        String data = GsonUtil.toJson2(diarySkins);
        OkHttpUtils.post().url(ApiConfig.API_URL).addParams("action", "AddOneDiarySkins").addParams("data", data).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                BaseResult<Diary_Skins> result = GsonUtil.fromJsonType(response, new TypeToken<BaseResult<Diary_Skins>>() {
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
                Timber.tag("HttpDiarySkins").e(e);
                callback.onFailure(e.getMessage());
            }
        });
    }

    public static void deleteDiarySkins(int serverId, final ResultCallback<Boolean> callback) {
        String data = String.valueOf(serverId);
        // The value of DateUtils3.getCurrentMillis() is read when the request is built and sent as
        // "markTime" next to the id in "data". A delete for id 7 sends data=7 and markTime set to
        // that value.
        String markTime = String.valueOf(DateUtils3.getCurrentMillis());
        OkHttpUtils.post().url(ApiConfig.API_URL).addParams("action", "DeleteOneDiarySkins").addParams("data", data).addParams("markTime", markTime).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                // The answer is parsed as a Boolean, so onSuccess receives the server's flag. The
                // flag can be false, or null when the body has no data field, even while the code
                // is 200.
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
                Timber.tag("HttpDiarySkins").e(e);
                callback.onFailure(e.getMessage());
            }
        });
    }

    /**
     * 根据服务器ID获取日记背景
     */
    public static void getDiarySkinsByServerId(int serverId, final ResultCallback<Diary_Skins> callback) {
        // Lookup by server id sends only that id, as a decimal string in "data". The parsed record
        // goes to onSuccess without a null check.
        String data = String.valueOf(serverId);
        OkHttpUtils.post().url(ApiConfig.API_URL).addParams("action", "GetDiarySkinsByServerId").addParams("data", data).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                BaseResult<Diary_Skins> result = GsonUtil.fromJsonType(response, new TypeToken<BaseResult<Diary_Skins>>() {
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
                Timber.tag("HttpDiarySkins").e(e);
                callback.onFailure(e.getMessage());
            }
        });
    }
}
