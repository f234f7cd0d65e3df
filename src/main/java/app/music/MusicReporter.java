package app.music;

import android.os.Build;
import android.text.TextUtils;

import app.codec.AesCipher;
import app.codec.GzipCodec;
import app.ui2.JsonUtils;
import app.util.GsonUtil;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.module.diary.ui.music.atmusic.model.MusicUrl;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import org.joda.time.DateTime;

/**
 * All state is static, so the token and its timestamp are shared by every caller in the process.
 */
public class MusicReporter {
    /**
     * Results arrive through the callback only; the call itself returns immediately.
     */
    public static void fetchMusicUrl(String songId, final ResultCallback<MusicUrl> callBack) {

        // A failed token refresh reports an error and sends no request.
        if(!ensureToken()){
            callBack.onError3("刷新Token失败");
            return;
        }
        String url = apiBaseUrl + "Streaming/MusicURL";
        OkHttpUtils.post()
                .url(url)
                .addHeader("appid", appId)
                .addHeader("oauth_token", oauthToken)
                .addParams("itemid", songId)
                .addParams("subitemtype", "MP3-64K-FTD-P")
                .addParams("identityid", App.getInstance().getSignKey())
                .build()
                .execute(new StringCallback(){
                    @Override
                    public void onResponse(final String responsedata, int id) {
                        try {
                            // The playable URL object is read from the "response.docs" node; an
                            // empty node yields onSuccess(null) rather than an error.
                            String response = JsonUtils.getString(responsedata, "response.docs", null);
                            if (!TextUtils.isEmpty(response)) {
                                MusicUrl response2 = GsonUtil.fromJsonClass(response, MusicUrl.class);
                                if (response2 != null) {

                                    // A missing status defaults to "0", and non-numeric text also
                                    // becomes 0 instead of failing the whole response.
                                    String status = JsonUtils.getString(responsedata, "responseHeader.status", "0");
                                    try {
                                        response2.setStatus(Integer.parseInt(status));
                                    } catch (NumberFormatException e) {
                                        response2.setStatus(0);
                                    }
                                }
                                // Reached even when parsing gives null, so callers must accept a
                                // null result.
                                callBack.onSuccess(response2);
                            }
                            else
                                callBack.onSuccess(null);
                        }
                        catch (Exception e)
                        {
                            // Any exception while parsing is routed to onError3 with its message,
                            // which may itself be null.
                            callBack.onError3(e.getMessage());
                        }
                    }
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callBack.onError3(e.getMessage());
                    }
                });
    }
    public static void reportPlayback(String songId) {
        ReportBody reportBody = new ReportBody();
        ReportTimeFormatter formatter = new ReportTimeFormatter();
        String userId = App.getInstance().getSignKey();
        String prodInfo = String.format("%s %s", Build.BRAND, Build.MODEL);
        uploadReport(reportBody);
    }
    public static void reportPlaybackDetail(String songId, String previousSongId, boolean isNormalEnd,
                                            int playSeconds, int playPercent, int duration) {
        ReportBody reportBody = new ReportBody();
        PlaybackTimeFormatter formatter = new PlaybackTimeFormatter();
        String userId = App.getInstance().getSignKey();
        String prodInfo = String.format("%s %s", Build.BRAND, Build.MODEL);

        uploadReport(reportBody);
    }

    private static class ReportTimeFormatter {
        private ReportTimeFormatter() {
            String format = "yyyy-MM-dd HH:mm:ss";
            DateTime.now().toString(format);

            String isoTime = String.valueOf(1);
        }
    }

    private static class PlaybackTimeFormatter {
        private PlaybackTimeFormatter() {
            String format = "yyyy-MM-dd HH:mm:ss";
            DateTime.now().toString(format);

            String isoTime = String.valueOf(1);
        }
    }

    private static class ReportBody {
    }
    /**
     * A token counts as expired when none was ever stamped or it is at least 120000 ms old (2 × 60
     * × 1000, two minutes).
     */
    private static boolean isTokenExpired() {
        return tokenTime <= 0 || System.currentTimeMillis() - tokenTime >= 2*60*1000;
    }
    private static String oauthToken;
    private static long tokenTime;
    private static String reportUrl = "https://statist.tingmall.com/tango-statist/report/wmReportSongs";
    private static String apiBaseUrl = "https://oapi.tingmall.com/wm-mall-channel-api/";
    private static String appId = "YOUR_APP_ID";
    private static String appSecret = "YOUR_APP_SECRET";
    /**
     * Returns false on any exception or an empty token, so callers skip their request.
     */
    private static boolean ensureToken() {
        try {
            boolean ret = true;
            if (isTokenExpired()) {
                oauthToken = AesCipher.encryptRequest(appId, appSecret);
                if (TextUtils.isEmpty(oauthToken)) {
                    ret = false;
                } else {
                    tokenTime = System.currentTimeMillis();
                }
            }
            return ret;
        } catch (Exception ignored) {
            ignored.getMessage();
            return false;
        }
    }
    /**
     * Data goes JSON, then gzip, then hex; if any step gives nothing, no request is sent.
     */
    private static void uploadReport(ReportBody reportBody) {
        String encrypted;

        if(!ensureToken())
            return;

        byte[] compressed;
        String json = GsonUtil.toJson2(reportBody);
        if (TextUtils.isEmpty(json)) {
            encrypted = null;
        } else {
            try {
                String.format("压缩前原始数据%s", json);
                compressed = GzipCodec.gzip(json.getBytes());
                if (compressed != null) {
                    encrypted = AesCipher.toHex(compressed);
                    String.format("压缩上报数据：%s", encrypted);
                } else {
                    encrypted = null;
                }
            } catch (Exception ignored) {
                ignored.getMessage();
                encrypted = null;
            }
        }
        if (TextUtils.isEmpty(encrypted)) {
            return;
        }

        OkHttpUtils.post().url(reportUrl)
                .addHeader("appid", appId)
                .addHeader("oauth_token", oauthToken)
                .addParams("reportData", encrypted)
                .build()
                .execute(new StringCallback(){
                    @Override
                    public void onResponse(String responseString, int id) {
                        String.format("上报结果---》%s", responseString);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * onError3 does nothing by default, so errors go unnoticed unless a subclass overrides it.
     */
    public abstract static class ResultCallback<T>{
        public abstract void onSuccess(T info);

        public void onError3(String message) {
        }
    }
}
