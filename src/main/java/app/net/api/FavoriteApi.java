/*
 * Sends favorite records to the server through four static calls. Each call posts a form to
 * ApiConfig.baseUrl, where the "action" parameter picks the server operation and "data" carries
 * either the serialized Favorite or an id as text. Each call returns at once; OkHttpUtils later
 * invokes the StringCallback, which unwraps a BaseResult envelope and hands the outcome to the
 * caller's ResultCallback. No state is shared between calls, and each path in the handlers ends in
 * exactly one onSuccess or onFailure.
 */
package app.net.api;

import com.melvoza.obvabex.database.model.BaseResult;
import com.melvoza.obvabex.module.myfavorite.model.Favorite;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import config.ApiConfig;
import callback.ResultCallback;
import okhttp3.Call;

import timber.log.Timber;
import app.util.CallerInfo;
import util.DateUtils;
import app.util.GsonUtil;

public class FavoriteApi {

    /**
     * 添加一个收藏记录
     *
     * @param mFavorite 收藏类
     * @param callback  成功或失败回调接口
     */
    public static void add(Favorite mFavorite, final ResultCallback<Integer> callback) {
        // Serialization goes through the Gson returned by GsonUtil.getInstance().getGson() rather
        // than toJson2, so that instance's settings decide the JSON the server receives.
        String json = GsonUtil.getInstance().getGson().toJson(mFavorite);
        String url = ApiConfig.baseUrl;
        // The action string is the only thing that tells the server which operation to run, so it
        // must match the server's name exactly, case included.
        OkHttpUtils.post().url(url).addParams("action", "addFavorite")
                .addParams("data", json).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                TypeToken<BaseResult<Integer>> type = new TypeToken<BaseResult<Integer>>() {
                };
                // Keeping Integer in the token matches ResultCallback<Integer>, so getData() can
                // go to onSuccess without a cast.
                BaseResult<Integer> result = GsonUtil.fromJsonType(response, type);
                if (result != null) {
                    // 200 is the code inside the parsed envelope. For example, code 200 with data
                    // 15 gives onSuccess(15), while code 500 passes that envelope's message to
                    // onFailure.
                    if (result.getCode() == 200) {
                        callback.onSuccess(result.getData());
                    } else {
                        callback.onFailure(result.getMessage());
                    }
                } else {
                    // A null from fromJsonType is treated as an unreadable body; the message gets
                    // a newline and CallerInfo.getCallerLocation() appended to help find where it
                    // came from.
                    callback.onFailure("解析数据失败\n" + CallerInfo.getCallerLocation());
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Timber.tag("HttpFavorite").e(e);
                // The exception message is passed on unchanged; Throwable.getMessage() may be
                // null, and then onFailure receives null.
                callback.onFailure(e.getMessage());
            }
        });
    }

    /**
     * 删除一个收藏记录
     *
     * @param serverId 服务器Id
     * @param callback 成功或失败回调接口
     */
    public static void delete(int serverId, final ResultCallback<Boolean> callback) {
        // The id is sent as decimal text, e.g. serverId 42 becomes "42".
        String json = String.valueOf(serverId);
        //删除时间
        String markTime = String.valueOf(DateUtils.getCurrentMillis());
        String url = ApiConfig.baseUrl;
        // Delete also sends markTime, the current milliseconds taken when delete is called, not
        // when the server handles the request.
        OkHttpUtils.post().url(url).addParams("action", "deleteFavoriteById")
                .addParams("data", json).addParams("markTime", markTime).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                TypeToken<BaseResult<Boolean>> type = new TypeToken<BaseResult<Boolean>>() {
                };
                BaseResult<Boolean> result = GsonUtil.fromJsonType(response, type);
                if (result != null) {
                    if (result.getCode() == 200) {
                        callback.onSuccess(result.getData());
                    } else {
                        callback.onFailure(result.getMessage());
                    }
                } else {
                    callback.onFailure("解析数据失败\n" + CallerInfo.getCallerLocation());
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Timber.tag("HttpFavorite").e(e);
                callback.onFailure(e.getMessage());
            }
        });
    }

    /**
     * 通过id获取收藏记录
     *
     * @param serverId 服务器Id
     * @param callback 成功或失败回调接口
     */
    public static void getById(int serverId, final ResultCallback<Favorite> callback) {
        String json = String.valueOf(serverId);
        String url = ApiConfig.baseUrl;
        // Only the id is posted here; getById sends no markTime.
        OkHttpUtils.post().url(url).addParams("action", "findFavoriteById")
                .addParams("data", json).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                TypeToken<BaseResult<Favorite>> type = new TypeToken<BaseResult<Favorite>>() {
                };
                BaseResult<Favorite> result = GsonUtil.fromJsonType(response, type);
                if (result != null) {
                    if (result.getCode() == 200) {
                        // On code 200 the Favorite that Gson built from the envelope's data is
                        // handed over as is, and it is null if getData() returns null.
                        callback.onSuccess(result.getData());
                    } else {
                        callback.onFailure(result.getMessage());
                    }
                } else {
                    callback.onFailure("解析数据失败\n" + CallerInfo.getCallerLocation());
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Timber.tag("HttpFavorite").e(e);
                callback.onFailure(e.getMessage());
            }
        });
    }

    /**
     * 修改一个收藏记录
     *
     * @param mFavorite 收藏类
     * @param callback  成功或失败回调接口
     */
    public static void update(Favorite mFavorite, final ResultCallback<Boolean> callback) {
        String json = GsonUtil.getInstance().getGson().toJson(mFavorite);
        String url = ApiConfig.baseUrl;
        // Unlike delete and getById, no separate id parameter is sent; the serialized Favorite is
        // the whole payload.
        OkHttpUtils.post().url(url).addParams("action", "modifyOneFavorite")
                .addParams("data", json).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                TypeToken<BaseResult<Boolean>> type = new TypeToken<BaseResult<Boolean>>() {
                };
                BaseResult<Boolean> result = GsonUtil.fromJsonType(response, type);
                if (result != null) {
                    if (result.getCode() == 200) {
                        // The Boolean is forwarded unchanged, so a 200 reply carrying false still
                        // arrives through onSuccess and the caller must read the value.
                        callback.onSuccess(result.getData());
                    } else {
                        callback.onFailure(result.getMessage());
                    }
                } else {
                    callback.onFailure("解析数据失败\n" + CallerInfo.getCallerLocation());
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Timber.tag("HttpFavorite").e(e);
                callback.onFailure(e.getMessage());
            }
        });
    }

}
