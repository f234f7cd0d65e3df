/*
 * Keeps text-to-speech settings as JSON in preferences and a separately stored access-token
 * response. loadSettings merges the two, taking the token from the latest stored response and the
 * rest from the saved settings or from defaults. fetchAccessToken refreshes that response
 * asynchronously from the app server, so settings loaded before the reply arrives carry the old or
 * a null token. saveSettings writes the whole settings object back.
 */
package com.melvoza.obvabex.utils.resource;

import config.ApiConfig;

import android.content.Context;
import android.text.TextUtils;

import app.prefs.PrefsHelper;
import app.ui2.JsonUtils;
import app.util.GsonUtil;

import network.NetworkUtils;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.database.model.User;
import com.google.gson.annotations.SerializedName;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;

import okhttp3.Call;

public final class TtsSettingsUtils {

    /**
     * Defaults: speed 5, pitch 4, volume 15, speaker 0, language "zh", no token. Gson fills them
     * from the saved JSON, and fields absent there keep these values.
     */
    public static class TtsSettings implements Serializable {

        /** 令牌 */
        @SerializedName("tok")
        private String tok;
        /** 语速 */
        @SerializedName("spd")
        private int spd = 5;
        /** 音调 */
        @SerializedName("pit")
        private int pit = 4;
        /** 音量 */
        @SerializedName("vol")
        private int vol = 15;
        /** 发音人 */
        @SerializedName("per")
        private int per = 0;

        /** 语种，默认中文（zh） */
        @SerializedName("lan")
        private String lan = "zh";

        public String getLan() {
            return this.lan;
        }

        public int getPer() {
            return this.per;
        }

        public int getPit() {
            return this.pit;
        }

        public int getSpd() {
            return this.spd;
        }

        public String getTok() {
            return this.tok;
        }

        public int getVol() {
            return this.vol;
        }

        public void setPer(int per) {
            this.per = per;
        }

        public void setSpd(int spd) {
            this.spd = spd;
        }

        public void setTok(String tok) {
            this.tok = tok;
        }

    }

    public static TtsSettings loadSettings() {

        // The preference holds the raw server response. The token is the "access_token" field of
        // that JSON, with null passed as the fallback when the field or the response is missing.
        String tok = PrefsHelper.getStringOr("tts_access_token", null);
        tok = JsonUtils.getJsonField(tok, "access_token", null);

        TtsSettings settings = null;

        String json = PrefsHelper.getStringOr("tts_settings", null);
        // With no saved settings, defaults are built and the speaker is chosen from the logged-in
        // user's sex: 1 for the male value, 0 for any other non-empty value. A user with no sex
        // keeps the default 0.
        if (json == null) {

            settings = new TtsSettings();
            settings.setTok(tok);

            User user = App.getInstance().getLoginUser();
            if (user != null && !TextUtils.isEmpty(user.getSex())) {
                int per = 0;
                // 男性用户默认使用发音人 1
                if (TextUtils.equals(user.getSex(), "男")) {
                    per = 1;
                }
                settings.setPer(per);
            }

            return settings;
        }

        // If the stored JSON parses to null, null is returned to the caller.
        settings = GsonUtil.fromJsonClass(json, TtsSettings.class);
        if (settings != null) {
            // The token always comes from the separate token preference, replacing whatever token
            // the saved JSON held, even with null.
            settings.setTok(tok);
        }

        return settings;
    }

    public static void fetchAccessToken(Context context) {

        // Without a connection nothing is requested and the stored token stays as it was.
        if (!NetworkUtils.isConnected(context)) {
            return;
        }

        String url = ApiConfig.baseUrl + "?action=GetBaiduAccessToken";

        // The request runs asynchronously with a 5000 ms connect timeout, so this method returns
        // before any token is stored.
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .connTimeOut(5000L)
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The whole non-empty response body is stored, and loadSettings later
                        // extracts the token field from it.
                        if (!TextUtils.isEmpty(response)) {
                            PrefsHelper.putString("tts_access_token", response);
                        }
                    }
                });
    }

    /**
     * Returns the PrefsHelper write result. A null argument saves a fresh default object,
     * resetting speed, speaker and the other fields.
     */
    public static boolean saveSettings(TtsSettings settings) {

        String json = null;
        if (settings != null) {
            json = GsonUtil.toJson2(settings);
        } else {
            json = GsonUtil.toJson2(new TtsSettings());
        }

        return PrefsHelper.putString("tts_settings", json);
    }

}
