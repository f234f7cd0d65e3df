/*
 * Queries the server for SyncMapInfo entries of a named table, either one entry by server id or
 * all entries for a version number, through form POSTs to ApiConfig.API_URL. Both methods parse
 * the reply into a BaseResult of the expected type. They pass getData() to onSuccess on code 200,
 * getMsg() to onFailure on other codes, and a fixed message with the caller location when the body
 * does not parse. Their error handlers log a socket timeout as the request description instead of
 * the exception.
 */
package app.net.api;

import app.util.CallerInfo;
import app.util.GsonUtil;
import config.ApiConfig;
import callback.ResultCallback;
import com.melvoza.obvabex.database.model.BaseResult;
import com.melvoza.obvabex.database.model.SyncMapInfo;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.net.SocketTimeoutException;
import java.util.List;

import okhttp3.Call;

import timber.log.Timber;

/**
 * 服务器同步 API
 */
public class SyncMapInfoApi {

    /**
     * The table name is sent as given, and the id as a decimal string under "sID".
     * getSyncInfo("t", 5) posts tableName=t and sID=5.
     */
    public static void getSyncInfo(String tableName, int sId, final ResultCallback<SyncMapInfo> callback) {
        String sID = String.valueOf(sId);
        OkHttpUtils.post().url(ApiConfig.API_URL).addParams("action", "GetSyncInfo").addParams("tableName", tableName).addParams("sID", sID).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                BaseResult<SyncMapInfo> baseResult = GsonUtil.fromJsonType(response, new TypeToken<BaseResult<SyncMapInfo>>() {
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
                // For a SocketTimeoutException the log line is the OkHttp request's toString,
                // which includes its method and URL, so the log shows which call timed out. Other
                // exceptions are logged with the exception itself.
                if (e instanceof SocketTimeoutException) {
                    Timber.tag("HttpSyncMapInfo").e(call.request().toString());
                } else {
                    Timber.tag("HttpSyncMapInfo").e(e);
                }
                // Both branches still forward the exception message, so the caller sees a timeout
                // the same way as any other failure.
                callback.onFailure(e.getMessage());
            }
        });
    }

    public static void getAllVersionSyncInfos(String tableName, long versionNo, final ResultCallback<List<SyncMapInfo>> callback) {
        // versionNo is a long sent as its decimal string. onSuccess gets the parsed list as is,
        // with no check on its length or on null.
        OkHttpUtils.post().url(ApiConfig.API_URL).addParams("action", "GetAllVersionSyncInfos").addParams("tableName", tableName).addParams("versionNo", String.valueOf(versionNo)).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                BaseResult<List<SyncMapInfo>> baseResult = GsonUtil.fromJsonType(response, new TypeToken<BaseResult<List<SyncMapInfo>>>() {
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
                if (e instanceof SocketTimeoutException) {
                    Timber.tag("HttpSyncMapInfo").e(call.request().toString());
                } else {
                    Timber.tag("HttpSyncMapInfo").e(e);
                }
                callback.onFailure(e.getMessage());
            }
        });
    }
}
