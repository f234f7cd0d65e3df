/*
 * Wraps the server's tag operations: create, delete, read by id and update. Each static method
 * turns its argument into a form field named data and posts it to ApiConfig.baseUrl, where an
 * action name picks the operation. It reports the outcome through a ResultCallback when the
 * asynchronous request completes. Replies are parsed as a BaseResult envelope. Only code 200
 * counts as success and passes its data on, while any other code passes the server's msg to
 * onFailure. An unparseable body or a request error also ends in onFailure. The class keeps no
 * state between calls.
 */
package app.net.api;

import config.ApiConfig;
import callback.ResultCallback;
import app.util.CallerInfo;
import app.util.DateUtils3;
import app.util.GsonUtil;
import com.melvoza.obvabex.database.model.BaseResult;
import com.melvoza.obvabex.database.model.CategoryTags;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import timber.log.Timber;

public class CategoryTagsApi {

    // 创建标签
    public static void addCategoryTags(CategoryTags categoryTag, ResultCallback<Integer> callback) {
        // The tag goes out as the JSON produced by GsonUtil.toJson2. The server's Integer from
        // data is handed to onSuccess unchanged.
        String data = GsonUtil.toJson2(categoryTag);
        final String url = ApiConfig.baseUrl;
        OkHttpUtils.post().url(url).addParams("action", "AddOneCategoryTags")
                .addParams("data", data).build().execute(new StringCallback() {
            @Override
            public void onResponse(String data, int id) {
                // The anonymous TypeToken keeps the full generic type BaseResult<Integer> at
                // runtime, so Gson can type the nested data field. A plain BaseResult.class would
                // lose the Integer argument.
                BaseResult<Integer> result = GsonUtil.fromJsonType(data, new TypeToken<BaseResult<Integer>>() {});
                if (result != null) {
                    // A 200 reply whose data field is missing still reaches onSuccess, with null
                    // as the value.
                    if (result.getCode() == 200) {
                        callback.onSuccess(result.getData());
                    } else {
                        callback.onFailure(result.getMsg());
                    }
                }else {
                    // A null parse result is treated as an unreadable body. The message reads
                    // "failed to parse data", with CallerInfo.getCallerLocation() appended on a
                    // second line.
                    callback.onFailure("解析数据失败\n"+CallerInfo.getCallerLocation());
                }
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                // Request failures land here. The exception is logged under the HttpCategoryTags
                // tag, and only its message reaches the callback; Throwable.getMessage() can be
                // null.
                Timber.tag("HttpCategoryTags").e(e);
                callback.onFailure(e.getMessage());
            }
        });
    }

    // 根据serverId删除标签，同时提交markTime
    public static void deleteCategoryTags(final int serverId, ResultCallback<Boolean> callback) {
        // The id is sent as decimal text, e.g. serverId 42 becomes data=42.
        String data = String.valueOf(serverId);
        // markTime is the current time in milliseconds from DateUtils3, written as decimal text
        // and sent with the id in the same request.
        String markTime = String.valueOf(DateUtils3.getCurrentMillis());
        final String url = ApiConfig.baseUrl;
        OkHttpUtils.post().url(url).addParams("action", "DeleteTags").addParams("data", data)
                .addParams("markTime", markTime).build().execute(new StringCallback() {
            @Override
            public void onResponse(String data, int id) {
                BaseResult<Boolean> result = GsonUtil.fromJsonType(data, new TypeToken<BaseResult<Boolean>>() {});
                if (result != null) {
                    if (result.getCode() == 200) {
                        // The Boolean from data is forwarded as-is, so a 200 reply can still carry
                        // false or no value.
                        callback.onSuccess(result.getData());
                    } else {
                        callback.onFailure(result.getMsg());
                    }
                }else {
                    callback.onFailure("解析数据失败\n"+CallerInfo.getCallerLocation());
                }
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                Timber.tag("HttpCategoryTags").e(e);
                callback.onFailure(e.getMessage());
            }
        });
    }

    // 根据serverId获取标签
    public static void getCategoryTagsById(final int serverId, ResultCallback<CategoryTags> callback) {
        // Lookup by server id: the id travels as decimal text, and on code 200 the CategoryTags
        // parsed from data is passed to onSuccess.
        String data = String.valueOf(serverId);
        final String url = ApiConfig.baseUrl;
        OkHttpUtils.post().url(url).addParams("action", "GetTagsByID")
                .addParams("data", data).build().execute(new StringCallback() {
            @Override
            public void onResponse(String data, int id) {
                BaseResult<CategoryTags> result = GsonUtil.fromJsonType(data, new TypeToken<BaseResult<CategoryTags>>() {});
                if (result != null) {
                    if (result.getCode() == 200) {
                        callback.onSuccess(result.getData());
                    } else {
                        callback.onFailure(result.getMsg());
                    }
                }else {
                    callback.onFailure("解析数据失败\n"+CallerInfo.getCallerLocation());
                }
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                Timber.tag("HttpCategoryTags").e(e);
                callback.onFailure(e.getMessage());
            }
        });
    }

    // 更新标签
    public static void updateCategoryTags(CategoryTags categoryTag, ResultCallback<Boolean> callback) {
        // The whole tag is re-serialised with GsonUtil.toJson2 and sent as data. The reply's
        // Boolean is forwarded without interpretation.
        String newData = GsonUtil.toJson2(categoryTag);
        final String url = ApiConfig.baseUrl;
        OkHttpUtils.post().url(url).addParams("action", "UpdateTags")
                .addParams("data", newData).build().execute(new StringCallback() {
            @Override
            public void onResponse(String data, int id) {
                BaseResult<Boolean> result = GsonUtil.fromJsonType(data, new TypeToken<BaseResult<Boolean>>() {});
                if (result != null) {
                    if (result.getCode() == 200) {
                        callback.onSuccess(result.getData());
                    } else {
                        callback.onFailure(result.getMsg());
                    }
                }else {
                    callback.onFailure("解析数据失败\n"+CallerInfo.getCallerLocation());
                }
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                Timber.tag("HttpCategoryTags").e(e);
                callback.onFailure(e.getMessage());
            }
        });
    }

}
