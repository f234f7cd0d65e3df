/*
 * Resolves diary background music to a playable location, downloading audio into FileUtils'
 * resource directory when no usable copy is already there. The three download methods report
 * through a success Action1 and a failure Action0 instead of a ResultCallback. downloadDiaryMusic
 * and downloadMusicFile hand back a string under ApiConfig.MUSIC_URL, whereas downloadSongById
 * hands back the local file's absolute path. Cached files are found by a name derived from the
 * song id or the bean, so repeated calls for the same song skip the network. getAllBgMusic is an
 * instance method that lists music through the common API endpoint with the usual BaseResult
 * handling.
 */
package app.net.api;

import android.text.TextUtils;

import app.music.MusicReporter;
import app.util.CallerInfo;
import app.util.GsonUtil;
import config.ApiConfig;
import callback.ResultCallback;
import com.melvoza.obvabex.database.model.BaseResult;
import com.melvoza.obvabex.database.model.Bg_Music;
import com.melvoza.obvabex.module.diary.ui.music.atmusic.model.MusicUrl;
import com.melvoza.obvabex.module.diary.ui.music.entity.YjDiaryMusic;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.functions.Action0;
import rx.functions.Action1;

import timber.log.Timber;

public class DiaryMusicApi {

    /**
     * The local file name is built from the song id, so id "42" maps to "YJAtMusic42.mp3" in the
     * resource directory.
     */
    public static void downloadDiaryMusic(YjDiaryMusic diaryMusic, Action1<String> callback, Action0
            failure) {
        String id = diaryMusic.getSongId();
        // A null or empty song id fails immediately, before any lookup or download.
        if (TextUtils.isEmpty(id)) {
            failure.call();
            return;
        }
        final String clientName = String.format("YJAtMusic%s.mp3", id);
        final String savePath = FileUtils.getResourceDir() + File.separator + clientName;

        // A readable cached file short-circuits everything; the callback then gets MUSIC_URL, a
        // separator and the file name, not the local path.
        if (FileUtils.isFileReadable(savePath)) {
            callback.call(ApiConfig.MUSIC_URL + File.separator + clientName);
            return;
        }
        // The real download URL is looked up asynchronously through MusicReporter before any file
        // transfer starts.
        MusicReporter.fetchMusicUrl(id, new MusicReporter.ResultCallback<MusicUrl>() {
            @Override
            public void onSuccess(MusicUrl musicUrl) {
                // Checked again because the file may have been written while the URL lookup was
                // pending, for example by an earlier call for the same id.
                if (FileUtils.isFileReadable(savePath)) {
                    callback.call(ApiConfig.MUSIC_URL + File.separator + clientName);
                    return;
                }
                // A missing MusicUrl or an empty url string cannot be downloaded, so the failure
                // action runs.
                if (musicUrl == null || TextUtils.isEmpty(musicUrl.getUrl())) {
                    failure.call();
                    return;
                }
                Timber.tag("HttpDiaryBgMusic").e("音乐下载开始");
                OkHttpUtils
                        .get()
                        .url(musicUrl.getUrl())
                        .build()
                        .execute(new FileCallBack(FileUtils.getResourceDir(), clientName) {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                // Any transfer error goes to failure; the success callback is not
                                // invoked on this path.
                                failure.call();
                            }

                            @Override
                            public void onResponse(File response, int id) {
                                // Returns the same MUSIC_URL-based string as the cache hit, so
                                // callers receive an identical value either way.
                                callback.call(ApiConfig.MUSIC_URL + File.separator + clientName);
                                Timber.tag("HttpDiaryBgMusic").d("音乐下载成功:" + response.getAbsolutePath());
                            }
                        });
            }

            @Override
            public void onError3(String msg) {
                // The base handling runs first, then the failure action is signalled.
                super.onError3(msg);
                failure.call();
            }
        });
    }

    /**
     * A cached file is used only when clientName is set. The file is fetched by serverName but
     * saved under clientName, or under serverName's file name when there is no clientName. The
     * callback always gets the MUSIC_URL path built from serverName.
     */
    public static void downloadMusicFile(YjDiaryMusic diaryMusic, Action1<String> callback, Action0
            failure) {
        // A null bean fails at once, before its names are read.
        if (diaryMusic == null) {
            failure.call();
            return;
        }
        File file;
        if (!TextUtils.isEmpty(diaryMusic.getClientName())) {
            file = new File(FileUtils.getResourceDir(), diaryMusic.getClientName());
            // A zero-length file does not count as cached, so an empty leftover from an earlier
            // attempt triggers a fresh download.
            if (file.exists() && file.length() > 0) {
                callback.call(ApiConfig.MUSIC_URL + File.separator + diaryMusic.getServerName());
                return;
            }
        }
        // serverName serves both as the remote file under MUSIC_URL and, through
        // FileUtils.getFileName, as the fallback local name.
        final String name = diaryMusic.getServerName();
        OkHttpUtils
                .get()
                .url(ApiConfig.MUSIC_URL + File.separator + name)
                .build()
                .execute(new FileCallBack(FileUtils.getResourceDir(), TextUtils.isEmpty(diaryMusic.getClientName())
                        ? FileUtils.getFileName(name) : diaryMusic.getClientName()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        failure.call();
                    }

                    @Override
                    public void onResponse(File response, int id) {
                        // The value returned is built from serverName even when the file was saved
                        // under clientName.
                        callback.call(ApiConfig.MUSIC_URL + File.separator + name);
                        Timber.tag("HttpDiaryBgMusic").d("音乐下载成功:" + response.getAbsolutePath());
                    }
                });
    }

    /**
     * Saves as "YJMusic<id>.mp3", so songId "7" gives "YJMusic7.mp3", and returns that local
     * absolute path rather than a MUSIC_URL string.
     */
    public static void downloadSongById(String songId, Action1<String> callback, Action0 failure) {
        if (TextUtils.isEmpty(songId)) {
            failure.call();
            return;
        }
        final String name = String.format("YJMusic%s.mp3", songId);
        final File savePath = new File(FileUtils.getResourceDir(), name);
        // Same zero-length rule as above: only a non-empty existing file is treated as cached.
        if (savePath.exists() && savePath.length() > 0) {
            callback.call(savePath.getAbsolutePath());
            return;
        }
        Timber.tag("HttpDiaryBgMusic").e("音乐下载开始");
        // No separator is inserted, so the path is appended straight to baseUrl, e.g. songId "7"
        // gives baseUrl + "song/url?id=7&br=320000".
        OkHttpUtils
                .get()
                .url(String.format("%ssong/url?id=%s&br=320000", ApiConfig.baseUrl, songId))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        failure.call();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Every malformed response ends in failure: a JSON parse error, a missing
                        // data array (optJSONArray returns null, so length() throws) or a
                        // non-object first element all land in the catch.
                        try {
                            JSONObject json = new JSONObject(response);
                            // optInt defaults to 0 when code is absent, so a body without code is
                            // treated as not 200.
                            int code = json.optInt("code", 0);
                            if (code == 200) {
                                JSONArray data = json.optJSONArray("data");
                                if (data.length() > 0) {
                                    JSONObject song = data.optJSONObject(0);
                                    String url = song.optString("url", "");
                                    if (!TextUtils.isEmpty(url)) {
                                        OkHttpUtils
                                                .get()
                                                .url(url)
                                                .build()
                                                .execute(new FileCallBack(FileUtils.getResourceDir(), name) {
                                                    @Override
                                                    public void onResponse(File response, int id) {
                                                        callback.call(response.getAbsolutePath());
                                                        Timber.tag("HttpDiaryBgMusic").d("音乐下载成功:" + response.getAbsolutePath());
                                                    }

                                                    @Override
                                                    public void onError(Call call, Exception e, int id) {
                                                        failure.call();
                                                    }
                                                });
                                        // Returning here skips the throw below; completion is then
                                        // reported only by the FileCallBack.
                                        return;
                                    }
                                }
                            }
                            // Reached when code is not 200, the array is empty or the url is
                            // empty, routing each of those to the same failure action.
                            throw new Exception();
                        } catch (Exception e) {
                            failure.call();
                        }
                    }
                });
    }

    /**
     * Unlike the static downloads this needs an instance, and it sends a GET with the action as a
     * parameter.
     */
    public void getAllBgMusic(final ResultCallback<List<Bg_Music>> callback) {
        OkHttpUtils
                .get()
                .url(ApiConfig.API_URL)
                .addParams("action", "GetAllMusic")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Timber.tag("HttpDiaryBgMusic").e(e);
                        callback.onError(e.getMessage());
                    }

                    @Override
                    public void onResponse(String body, int id) {
                        // The TypeToken keeps List<Bg_Music> so each element is deserialized as a
                        // Bg_Music rather than a generic map.
                        BaseResult<List<Bg_Music>> result = GsonUtil.fromJsonType(body, new TypeToken<BaseResult<List<Bg_Music>>
                                >() {
                        });
                        // Code 200 passes the list from data to onSuccess, any other code passes
                        // the server message, and a null parse reports the parse failure.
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
