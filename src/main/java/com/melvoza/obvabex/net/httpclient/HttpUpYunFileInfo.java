/*
 * Fetches stored-file metadata from the app's API with a blocking GET that passes the action
 * GetFileInfo and a path, then unwraps the BaseResult envelope. Every failure, from transport to a
 * non-200 code, is logged and turns into a null return.
 */
package com.melvoza.obvabex.net.httpclient;

import config.ApiConfig;
import app.util.CallerInfo;
import app.util.GsonUtil;

import android.text.TextUtils;

import com.melvoza.obvabex.database.model.BaseResult;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.io.Serializable;

import okhttp3.Response;

import timber.log.Timber;

public final class HttpUpYunFileInfo {

    /**
     * FileType and FileCreateTime are filled by Gson but have no getters here.
     */
    public static class FileInfo implements Serializable {

        @SerializedName("FileSize")
        private int fileSize;

        @SerializedName("FileType")
        private int fileType;

        @SerializedName("ContentMd5")
        private String contentMd5;

        @SerializedName("FileCreateTime")
        private String fileCreateTime;

        public String getContentMd5() {
            return contentMd5;
        }

        public int getFileSize() {
            return fileSize;
        }
    }

    /**
     * Catching Throwable makes any failure, runtime errors included, come back as null.
     */
    private static String executeRequest(RequestCall call) {
        try {
            Response response = call.execute();
            //如果服务器有返回数据
            if (response != null && response.isSuccessful()) {
                return response.body().string();
            }
            if (response != null) {
                response.close();
            }
        } catch (Throwable e) {
            Timber.tag("HttpUpYunFileInfo").e(e);
        }
        return null;
    }

    /**
     * filePath must be non-null. A path without a leading slash gets one, so img/a.png is sent as
     * /img/a.png.
     */
    public static FileInfo getFileInfo(String filePath) {

        String newFilePath;
        if (!filePath.startsWith("/")) {
            newFilePath = File.separator + filePath;
        } else {
            newFilePath = filePath;
        }

        final RequestCall call = OkHttpUtils.get()
                .url(ApiConfig.url)
                .addParams("action", "GetFileInfo")
                .addParams("filePath", newFilePath)
                .build();
        String result = executeRequest(call);

        if (!TextUtils.isEmpty(result)) {
            BaseResult<FileInfo> baseResult = GsonUtil.fromJsonType(result, new TypeToken<BaseResult<FileInfo>>() {
            });
            if (baseResult != null) {
                // Only code 200 yields data; other codes log the server message and fall through
                // to null.
                if (baseResult.getCode() == 200) {
                    return baseResult.getData();
                } else {
                    Timber.tag("HttpUpYunFileInfo").e(baseResult.getMsg());
                }
            } else {
                // Logs the caller location when the body parses to no BaseResult.
                Timber.tag("HttpUpYunFileInfo").e("解析数据失败 \n%s", CallerInfo.getCallerLocation());
            }
        }
        return null;
    }
}
