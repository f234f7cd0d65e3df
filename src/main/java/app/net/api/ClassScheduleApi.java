/*
 * Syncs class schedules with the server through four calls: add, delete, fetch by server id and
 * update. Each posts an action name plus a data field to ApiConfig.baseUrl and unwraps the
 * BaseResult envelope in the asynchronous reply. Code 200 forwards data to onSuccess, and any
 * other code forwards msg to onFailure. Unparseable bodies and request errors also go to
 * onFailure, and request errors are logged under HttpClassSchedule. Add and update both return the
 * ClassSchedule as the server now holds it, parsed into a new object.
 */
package app.net.api;

import config.ApiConfig;
import callback.ResultCallback;
import app.util.CallerInfo;
import app.util.DateUtils3;
import app.util.GsonUtil;
import com.melvoza.obvabex.database.model.BaseResult;
import com.melvoza.obvabex.module.drawer.education.model.ClassSchedule;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import timber.log.Timber;

public class ClassScheduleApi {

    // 上传课表，并返回服务端的课表数据
    public static void addClassSchedule(ClassSchedule classSchedule, ResultCallback<ClassSchedule> callback) {
        // The schedule travels as GsonUtil.toJson2 JSON in data. The reply's data is parsed into a
        // separate ClassSchedule instance and is not copied back into the object passed in.
        String data = GsonUtil.toJson2(classSchedule);
        final String url = ApiConfig.baseUrl;
        OkHttpUtils.post().url(url).addParams("action", "AddOneClassSchedule")
                .addParams("data", data).build().execute(new StringCallback() {
            @Override
            public void onResponse(String data, int id) {
                // The TypeToken subclass carries BaseResult<ClassSchedule> so the nested data
                // field is built as a ClassSchedule.
                BaseResult<ClassSchedule> result = GsonUtil.fromJsonType(data, new TypeToken<BaseResult<ClassSchedule>>() {});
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
                Timber.tag("HttpClassSchedule").e(e);
                callback.onFailure(e.getMessage());
            }
        });
    }

    // 根据serverId删除课表数据
    public static void deleteClassSchedule(long serverId, ResultCallback<Boolean> callback) {
        // Here serverId is a long, whereas getClassScheduleByServerId takes an int. String.valueOf
        // writes it in full decimal, e.g. 123456789012 becomes data=123456789012, so ids beyond
        // int range pass through unchanged.
        String data = String.valueOf(serverId);
        // Deletion also sends markTime, the current millisecond time from DateUtils3 as decimal
        // text.
        String markTime = String.valueOf(DateUtils3.getCurrentMillis());
        final String url = ApiConfig.baseUrl;
        OkHttpUtils.post().url(url).addParams("action", "DeleteOneClassSchedule")
                .addParams("data", data).addParams("markTime", markTime).build().execute(new StringCallback() {
            @Override
            public void onResponse(String data, int id) {
                BaseResult<Boolean> result = GsonUtil.fromJsonType(data, new TypeToken<BaseResult<Boolean>>() {});
                if (result != null) {
                    if (result.getCode() == 200) {
                        // The Boolean from data is forwarded as-is. A 200 reply can still carry
                        // false or nothing, so callers must inspect the value rather than treat
                        // onSuccess as a finished delete.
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
                Timber.tag("HttpClassSchedule").e(e);
                callback.onFailure(e.getMessage());
            }
        });
    }

    // 根据serverId获取云端对应的课表数据
    public static void getClassScheduleByServerId(int serverId, ResultCallback<ClassSchedule> callback) {
        // The int id is sent as decimal text, e.g. 7 becomes data=7.
        String data = String.valueOf(serverId);
        final String url = ApiConfig.baseUrl;
        OkHttpUtils.post().url(url).addParams("action", "GetClassScheduleByServerId")
                .addParams("data", data).build().execute(new StringCallback() {
            @Override
            public void onResponse(String data, int id) {
                BaseResult<ClassSchedule> result = GsonUtil.fromJsonType(data, new TypeToken<BaseResult<ClassSchedule>>() {});
                if (result != null) {
                    if (result.getCode() == 200) {
                        // A 200 reply without data passes null to onSuccess, so "not found" has to
                        // be detected by the caller.
                        callback.onSuccess(result.getData());
                    } else {
                        callback.onFailure(result.getMsg());
                    }
                }else {
                    // Parse failure reports a fixed message plus CallerInfo.getCallerLocation() on
                    // its own line.
                    callback.onFailure("解析数据失败\n"+CallerInfo.getCallerLocation());
                }
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                Timber.tag("HttpClassSchedule").e(e);
                callback.onFailure(e.getMessage());
            }
        });
    }

    // 修改一个课表数据
    public static void updateClassSchedule(ClassSchedule classSchedule, ResultCallback<ClassSchedule> callback) {
        // The full schedule is sent, not only changed fields. On code 200 the server's version
        // comes back as a new ClassSchedule.
        String newData = GsonUtil.toJson2(classSchedule);
        final String url = ApiConfig.baseUrl;
        OkHttpUtils.post().url(url).addParams("action", "UpdateOneClassSchedule")
                .addParams("data", newData).build().execute(new StringCallback() {
            @Override
            public void onResponse(String data, int id) {
                BaseResult<ClassSchedule> result = GsonUtil.fromJsonType(data, new TypeToken<BaseResult<ClassSchedule>>() {});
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
                // The exception goes to the HttpClassSchedule log tag, and only its possibly null
                // message reaches the callback.
                Timber.tag("HttpClassSchedule").e(e);
                callback.onFailure(e.getMessage());
            }
        });
    }

}
