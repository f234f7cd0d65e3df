/*
 * Sends lesson add, delete, lookup and update requests as POST forms with "action" and "data"
 * fields to ApiConfig.SERVER_URL, and reports replies through a ResultCallback. Each reply is
 * parsed into BaseResult of the expected type with a TypeToken. Code 200 passes getData() to
 * onSuccess, other codes pass the server message to onFailure, and a null parse passes a fixed
 * text plus the caller location. Transport errors are logged under "HttpLesson" and their message
 * forwarded. Add, lookup and update all return a Lesson from the server; delete returns a Boolean.
 */
package app.net.api;

import config.ApiConfig;
import callback.ResultCallback;
import app.util.CallerInfo;
import app.util.DateUtils3;
import app.util.GsonUtil;
import com.melvoza.obvabex.database.model.BaseResult;
import com.melvoza.obvabex.module.drawer.education.model.Lesson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import timber.log.Timber;

public class LessonApi {

    /**
     * The lesson is serialized with GsonUtil.toJson2, the same as in updateLesson. The reply is
     * decoded as a Lesson, and the server's copy is what onSuccess receives.
     */
    public static void addLesson(Lesson lesson, ResultCallback<Lesson> callback) {
        String data = GsonUtil.toJson2(lesson);
        String URL = ApiConfig.SERVER_URL;
        OkHttpUtils
                .post()
                .url(URL)
                .addParams("action", "AddOneLesson")
                .addParams("data", data)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        // The anonymous subclass lets Gson build the nested Lesson inside
                        // BaseResult; a raw BaseResult type would leave data without a Lesson
                        // type.
                        TypeToken<BaseResult<Lesson>> type = new TypeToken<BaseResult<Lesson>>() {
                        };
                        BaseResult<Lesson> baseResult = GsonUtil.<BaseResult<Lesson>>fromJsonType(response, type);
                        if (baseResult != null) {
                            if (baseResult.getCode() == 200) {
                                // This local lesson shadows the outer parameter, so the object
                                // handed on is the parsed reply, not the argument given to
                                // addLesson.
                                Lesson lesson = baseResult.getData();
                                callback.onSuccess(lesson);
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
                        Timber.tag("HttpLesson").e(e);
                        callback.onFailure(e.getMessage());
                    }
                });
    }

    /**
     * The id is a long here, while getLessonByServerId takes an int. String.valueOf turns
     * 9000000000L into "9000000000", a value the lookup could not be given. markTime comes from
     * DateUtils3.getCurrentMillis() at the time the request is built.
     */
    public static void deleteLesson(long id, ResultCallback<Boolean> callback) {
        String data = String.valueOf(id);
        String markTime = String.valueOf(DateUtils3.getCurrentMillis());
        String URL = ApiConfig.SERVER_URL;
        OkHttpUtils
                .post()
                .url(URL)
                .addParams("action", "DeleteOneLesson")
                .addParams("data", data)
                .addParams("markTime", markTime)
                .build()
                .execute(new StringCallback() {
                    // Here id is the int request id from OkHttpUtils and shadows the method's long
                    // id parameter.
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
                        Timber.tag("HttpLesson").e(e);
                        callback.onFailure(e.getMessage());
                    }
                });
    }

    /**
     * Sends the server id as decimal text, for example 12 as "12". It has no markTime and returns
     * the parsed Lesson, or whatever getData() holds.
     */
    public static void getLessonByServerId(int serverId, ResultCallback<Lesson> callback) {
        String data = String.valueOf(serverId);
        String URL = ApiConfig.SERVER_URL;
        OkHttpUtils
                .post()
                .url(URL)
                .addParams("action", "GetLessonByServerId")
                .addParams("data", data)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        TypeToken<BaseResult<Lesson>> type = new TypeToken<BaseResult<Lesson>>() {
                        };
                        BaseResult<Lesson> baseResult = GsonUtil.<BaseResult<Lesson>>fromJsonType(response, type);
                        if (baseResult != null) {
                            if (baseResult.getCode() == 200) {
                                Lesson lesson = baseResult.getData();
                                callback.onSuccess(lesson);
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
                        Timber.tag("HttpLesson").e(e);
                        callback.onFailure(e.getMessage());
                    }
                });
    }


    /**
     * Unlike the update calls for aunt data and favorite groups, this returns a full Lesson from
     * the server rather than a Boolean, so callers can take any server-set fields from it.
     */
    public static void updateLesson(Lesson lesson, ResultCallback<Lesson> callback) {
        String data = GsonUtil.toJson2(lesson);
        String URL = ApiConfig.SERVER_URL;
        OkHttpUtils
                .post()
                .url(URL)
                .addParams("action", "UpdateOneLesson")
                .addParams("data", data)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        TypeToken<BaseResult<Lesson>> type = new TypeToken<BaseResult<Lesson>>() {
                        };
                        BaseResult<Lesson> baseResult = GsonUtil.<BaseResult<Lesson>>fromJsonType(response, type);
                        if (baseResult != null) {
                            if (baseResult.getCode() == 200) {
                                // The parsed Lesson again shadows the method's lesson parameter;
                                // onSuccess gets the server's version.
                                Lesson lesson = baseResult.getData();
                                callback.onSuccess(lesson);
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
                        // All four methods log transport errors under the single tag "HttpLesson"
                        // before forwarding e.getMessage(), which may be null.
                        Timber.tag("HttpLesson").e(e);
                        callback.onFailure(e.getMessage());
                    }
                });
    }

}
