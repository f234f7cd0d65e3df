/*
 * Sends favorite-group create, delete, lookup and modify requests to ApiConfig.SERVER_URL as POST
 * forms with "action" and "data" fields, and reports each reply through a ResultCallback. Every
 * reply is decoded the same way: the body is parsed into BaseResult of the expected type via a
 * TypeToken. Code 200 forwards getData() to onSuccess, any other code forwards getMessage() to
 * onFailure, and a null parse yields a fixed text with the caller location. Transport errors are
 * logged under "HttpFavoriteGroup" before their message is forwarded. The action names here start
 * with a lower-case letter and are sent exactly as written.
 */
package app.net.api;

import config.ApiConfig;
import callback.ResultCallback;
import app.util.CallerInfo;
import app.util.DateUtils3;
import app.util.GsonUtil;
import com.melvoza.obvabex.database.model.BaseResult;
import com.melvoza.obvabex.module.myfavorite.model.FavoriteGroup;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import timber.log.Timber;

public class FavoriteGroupApi {

    /**
     * The group is serialized through GsonUtil.getInstance().getGson(), as in modifyFavoriteGroup,
     * so both requests send the same JSON form. The reply data is decoded as an Integer and passed
     * to onSuccess unchanged.
     */
    public static void addFavoriteGroup(FavoriteGroup favoriteGroup, ResultCallback<Integer> callback) {
        String data = GsonUtil.getInstance().getGson().toJson(favoriteGroup);
        String URL = ApiConfig.SERVER_URL;
        OkHttpUtils
                .post()
                .url(URL)
                .addParams("action", "addFavoriteGroup")
                .addParams("data", data)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        TypeToken<BaseResult<Integer>> type = new TypeToken<BaseResult<Integer>>() {
                        };
                        // The parse result is null when the body cannot be read as
                        // BaseResult<Integer>, which sends control to the locally built failure
                        // message below.
                        BaseResult<Integer> baseResult = GsonUtil.<BaseResult<Integer>>fromJsonType(response, type);
                        if (baseResult != null) {
                            if (baseResult.getCode() == 200) {
                                // This local data shadows the enclosing method's data string; here
                                // it holds the parsed Integer from the reply, and it may be null.
                                Integer data = baseResult.getData();
                                callback.onSuccess(data);
                            } else {
                                callback.onFailure(baseResult.getMessage());
                            }
                        } else {
                            String msg = "解析数据失败" + "\n" + CallerInfo.getCallerLocation();
                            callback.onFailure(msg);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Timber.tag("HttpFavoriteGroup").e(e);
                        callback.onFailure(e.getMessage());
                    }
                });

    }

    /**
     * Besides the group id as decimal text, the request carries markTime. markTime is the value of
     * DateUtils3.getCurrentMillis() turned into a string when the request is built, not when the
     * server handles it. For example, id 5 is posted as data "5".
     */
    public static void deleteFavoriteGroupById(int id, ResultCallback<Boolean> callback) {
        String data = String.valueOf(id);
        String markTime = String.valueOf(DateUtils3.getCurrentMillis());
        String URL = ApiConfig.SERVER_URL;
        OkHttpUtils
                .post()
                .url(URL)
                .addParams("action", "deleteFavoriteGroupById")
                .addParams("data", data)
                .addParams("markTime", markTime)
                .build()
                .execute(new StringCallback() {
                    // In this callback, id is the OkHttpUtils request id and hides the group id
                    // passed to the outer method.
                    @Override
                    public void onResponse(String response, int id) {
                        TypeToken<BaseResult<Boolean>> type = new TypeToken<BaseResult<Boolean>>() {
                        };
                        BaseResult<Boolean> baseResult = GsonUtil.<BaseResult<Boolean>>fromJsonType(response, type);
                        if (baseResult != null) {
                            if (baseResult.getCode() == 200) {
                                // The Boolean is forwarded without a null check, so a 200 reply
                                // lacking data reaches onSuccess with null.
                                Boolean b = baseResult.getData();
                                callback.onSuccess(b);
                            } else {
                                callback.onFailure(baseResult.getMessage());
                            }
                        } else {
                            String msg = "解析数据失败" + "\n" + CallerInfo.getCallerLocation();
                            callback.onFailure(msg);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Timber.tag("HttpFavoriteGroup").e(e);
                        callback.onFailure(e.getMessage());
                    }
                });
    }

    /**
     * Fetches one group by id, sent as decimal text. It sends no markTime, unlike the delete call.
     * The parsed FavoriteGroup goes to onSuccess.
     */
    public static void findFavoriteGroupById(int id, ResultCallback<FavoriteGroup> callback) {
        String data = String.valueOf(id);
        String URL = ApiConfig.SERVER_URL;
        OkHttpUtils
                .post()
                .url(URL)
                .addParams("action", "findFavoriteGroupById")
                .addParams("data", data)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        TypeToken<BaseResult<FavoriteGroup>> type = new TypeToken<BaseResult<FavoriteGroup>>() {
                        };
                        BaseResult<FavoriteGroup> baseResult = GsonUtil.<BaseResult<FavoriteGroup>>fromJsonType(response, type);
                        if (baseResult != null) {
                            if (baseResult.getCode() == 200) {
                                FavoriteGroup b = baseResult.getData();
                                callback.onSuccess(b);
                            } else {
                                callback.onFailure(baseResult.getMessage());
                            }
                        } else {
                            String msg = "解析数据失败" + "\n" + CallerInfo.getCallerLocation();
                            callback.onFailure(msg);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Timber.tag("HttpFavoriteGroup").e(e);
                        callback.onFailure(e.getMessage());
                    }
                });
    }

    /**
     * Posts action modifyOneFavoriteGroup with the full serialized group. The reply is only a
     * Boolean, so the caller's object is not refreshed with any server-side values.
     */
    public static void modifyFavoriteGroup(FavoriteGroup favoriteGroup, ResultCallback<Boolean> callback) {
        String data = GsonUtil.getInstance().getGson().toJson(favoriteGroup);
        String URL = ApiConfig.SERVER_URL;
        OkHttpUtils
                .post()
                .url(URL)
                .addParams("action", "modifyOneFavoriteGroup")
                .addParams("data", data)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        TypeToken<BaseResult<Boolean>> type = new TypeToken<BaseResult<Boolean>>() {
                        };
                        BaseResult<Boolean> baseResult = GsonUtil.<BaseResult<Boolean>>fromJsonType(response, type);
                        if (baseResult != null) {
                            if (baseResult.getCode() == 200) {
                                Boolean b = baseResult.getData();
                                callback.onSuccess(b);
                            } else {
                                callback.onFailure(baseResult.getMessage());
                            }
                        } else {
                            String msg = "解析数据失败" + "\n" + CallerInfo.getCallerLocation();
                            callback.onFailure(msg);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The log tag is shared by all four methods, so a logged transport error
                        // does not name which favorite-group action failed.
                        Timber.tag("HttpFavoriteGroup").e(e);
                        callback.onFailure(e.getMessage());
                    }
                });
    }

}
