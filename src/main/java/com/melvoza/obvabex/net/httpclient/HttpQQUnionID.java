/*
 * Looks up the openid and unionid tied to an OAuth access token. getUnionId sends a blocking GET,
 * and executeRequest returns the body text or null. The body is then unwrapped from its
 * callback(...) wrapper before Gson maps it to QQUnionID.
 */
package com.melvoza.obvabex.net.httpclient;

import app.util.GsonUtil;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.IOException;
import java.io.Serializable;

import okhttp3.Response;

public final class HttpQQUnionID {

    public class QQUnionID implements Serializable {

        @SerializedName("error")
        private int error;

        @SerializedName("error_description")
        private String error_description;

        @SerializedName("client_id")
        private String client_id;

        @SerializedName("openid")
        private String openid;

        @SerializedName("unionid")
        private String unionid;

        public int getError() {
            return error;
        }

        public String getErrorDescription() {
            return error_description;
        }

        public String getOpenid() {
            return openid;
        }

        public String getUnionid() {
            return unionid;
        }
    }

    /**
     * Returns null on a non-success status or an IOException, closing the body of a failed
     * response so its connection is released.
     */
    private static String executeRequest(RequestCall call) {
        try {
            Response response = call.execute();
            //如果服务器有返回数据
            if (response != null && response.isSuccessful()) {
                return response.body().string();
            }
            if (response != null) {
                response.body().close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static QQUnionID getUnionId(String accessToken) {
        String url
                = String.format("https://graph.qq.com/oauth2.0/me?access_token=%s&unionid=1", accessToken);
        final RequestCall call = OkHttpUtils.get().url(url).build();
        String result = executeRequest(call);

        if (!TextUtils.isEmpty(result)) {
            //从 callback( ... ) 包装中取出JSON
            String json = result.replaceAll(".*?[(]\\s*(.*?)\\s*[)].*", "$1");
            return GsonUtil.fromJsonClass(json, QQUnionID.class);
        }
        // null means the request failed or the body was empty.
        return null;
    }
}
