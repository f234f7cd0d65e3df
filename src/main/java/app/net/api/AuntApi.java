/*
 * Wraps the server's aunt cycle-setting and aunt-note actions as static calls. Each call posts a
 * form with an "action" name to ApiConfig.SERVER_URL, plus a "data" field in every method except
 * getNeedSyncAunt. All methods then follow one path: stringify or serialize the argument, send
 * asynchronously, and parse the body into BaseResult<T> through a TypeToken. Code 200 forwards
 * getData() to onSuccess, any other code forwards the server message to onFailure, and a null
 * parse yields a fixed text plus the caller location. A transport error is logged under "HttpAunt"
 * and its exception message forwarded. No state is shared, and this code imposes no order on
 * replies.
 */
package app.net.api;

import config.ApiConfig;
import callback.ResultCallback;
import app.util.CallerInfo;
import app.util.GsonUtil;
import com.melvoza.obvabex.database.model.AuntData;
import com.melvoza.obvabex.database.model.BaseResult;
import com.melvoza.obvabex.module.aunt.model.AuntCycleParameterSetting;
import com.melvoza.obvabex.module.aunt.model.AuntNote;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import timber.log.Timber;

public class AuntApi {

    /**
     * Cycle settings are serialized with the Gson instance from GsonUtil.getInstance(), while
     * notes go through GsonUtil.toJson2. updateAuntCycleParameterSetting uses the same instance,
     * so add and update send the setting in the same JSON form. The reply is decoded as a setting
     * object, and that parsed object, not the argument, is what onSuccess receives.
     */
    public static void addAuntCycleParameterSetting(AuntCycleParameterSetting auntCycle, ResultCallback<AuntCycleParameterSetting> callback) {
        String data = GsonUtil.getInstance().getGson().toJson(auntCycle);
        String URL = ApiConfig.SERVER_URL;
        OkHttpUtils
                .post()
                .url(URL)
                .addParams("action", "AddAuntCycleParameterSetting")
                .addParams("data", data)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        // Without the anonymous subclass body, TypeToken could not record
                        // BaseResult<AuntCycleParameterSetting>, and Gson would not know what type
                        // to build for the data field.
                        TypeToken<BaseResult<AuntCycleParameterSetting>> type = new TypeToken<BaseResult<AuntCycleParameterSetting>>() {
                        };
                        BaseResult<AuntCycleParameterSetting> baseResult = GsonUtil.<BaseResult<AuntCycleParameterSetting>>fromJsonType(response, type);
                        if (baseResult != null) {
                            // Only the exact code 200 counts as success. getData() is forwarded
                            // without a null check, so a 200 reply lacking data still reaches
                            // onSuccess with whatever the parsed result holds.
                            if (baseResult.getCode() == 200) {
                                AuntCycleParameterSetting android = baseResult.getData();
                                callback.onSuccess(android);
                            } else {
                                // The server's own message is forwarded as is; nothing is logged
                                // on this path, unlike in AlmanacApi.
                                callback.onFailure(baseResult.getMessage());
                            }
                        } else {
                            // This message is built locally from the fixed text, a newline and
                            // CallerInfo.getCallerLocation(). That lets a parse failure be told
                            // apart from a server-reported failure, which carries only the
                            // server's message.
                            String msg = "解析数据失败" + "\n" + CallerInfo.getCallerLocation();
                            callback.onFailure(msg);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The full exception goes to the log. The callback receives only
                        // e.getMessage(), which Java allows to be null for exceptions created
                        // without a message.
                        Timber.tag("HttpAunt").e(e);
                        callback.onFailure(e.getMessage());
                    }
                });
    }

    /**
     * Notes are serialized with GsonUtil.toJson2, the same as in deleteAuntNote and
     * updateAuntNote. The reply is decoded as an AuntNote, and the server's copy, not the
     * argument, is handed to onSuccess.
     */
    public static void addAuntNote(AuntNote auntNote, ResultCallback<AuntNote> callback) {
        String data = GsonUtil.toJson2(auntNote);
        String URL = ApiConfig.SERVER_URL;
        OkHttpUtils
                .post()
                .url(URL)
                .addParams("action", "AddOneAuntNote")
                .addParams("data", data)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        TypeToken<BaseResult<AuntNote>> type = new TypeToken<BaseResult<AuntNote>>() {
                        };
                        BaseResult<AuntNote> baseResult = GsonUtil.<BaseResult<AuntNote>>fromJsonType(response, type);
                        if (baseResult != null) {
                            if (baseResult.getCode() == 200) {
                                AuntNote android = baseResult.getData();
                                callback.onSuccess(android);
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
                        Timber.tag("HttpAunt").e(e);
                        callback.onFailure(e.getMessage());
                    }
                });
    }

    /**
     * The setting id is sent as its decimal text; for example, 17 is posted as data "17". The
     * Boolean in the reply is passed to onSuccess as the outcome, with no check for null.
     */
    public static void deleteAuntCycleParameterSettingById(int id, ResultCallback<Boolean> callback) {
        String data = String.valueOf(id);
        String URL = ApiConfig.SERVER_URL;
        OkHttpUtils
                .post()
                .url(URL)
                .addParams("action", "DeleteAuntCycleParameterSettingById")
                .addParams("data", data)
                .build()
                .execute(new StringCallback() {
                    // Inside this callback, id is the request id supplied by OkHttpUtils and
                    // shadows the method's id parameter. The setting id cannot be reached by that
                    // name here.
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
                        Timber.tag("HttpAunt").e(e);
                        callback.onFailure(e.getMessage());
                    }
                });
    }

    /**
     * Deleting a note posts the whole serialized note rather than just an id, so the note passed
     * in must carry whatever fields the server uses to find the record.
     */
    public static void deleteAuntNote(AuntNote auntNote, ResultCallback<Boolean> callback) {
        String data = GsonUtil.toJson2(auntNote);
        String URL = ApiConfig.SERVER_URL;
        OkHttpUtils
                .post()
                .url(URL)
                .addParams("action", "DeleteOneAuntNote")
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
                        Timber.tag("HttpAunt").e(e);
                        callback.onFailure(e.getMessage());
                    }
                });
    }

    /**
     * Looks up one setting by its server-side id, sent as decimal text. The parsed setting, or
     * whatever getData() yields, goes to onSuccess.
     */
    public static void queryAuntCycleParameterSettingByServerId(int id, ResultCallback<AuntCycleParameterSetting> callback) {
        String data = String.valueOf(id);
        String URL = ApiConfig.SERVER_URL;
        OkHttpUtils
                .post()
                .url(URL)
                .addParams("action", "QueryAuntCycleParameterSettingByServerId")
                .addParams("data", data)
                .build()
                .execute(new StringCallback() {
                    // As in the delete methods, id in this signature is the OkHttpUtils request
                    // id, not the server id passed to the outer method.
                    @Override
                    public void onResponse(String response, int id) {
                        TypeToken<BaseResult<AuntCycleParameterSetting>> type = new TypeToken<BaseResult<AuntCycleParameterSetting>>() {
                        };
                        BaseResult<AuntCycleParameterSetting> baseResult = GsonUtil.<BaseResult<AuntCycleParameterSetting>>fromJsonType(response, type);
                        if (baseResult != null) {
                            if (baseResult.getCode() == 200) {
                                AuntCycleParameterSetting android = baseResult.getData();
                                callback.onSuccess(android);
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
                        Timber.tag("HttpAunt").e(e);
                        callback.onFailure(e.getMessage());
                    }
                });
    }

    /**
     * Same request shape as the setting lookup, but with action QueryAuntNoteByServerId, and the
     * reply data is decoded as an AuntNote.
     */
    public static void queryAuntNoteByServerId(int id, ResultCallback<AuntNote> callback) {
        String data = String.valueOf(id);
        String URL = ApiConfig.SERVER_URL;
        OkHttpUtils
                .post()
                .url(URL)
                .addParams("action", "QueryAuntNoteByServerId")
                .addParams("data", data)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        TypeToken<BaseResult<AuntNote>> type = new TypeToken<BaseResult<AuntNote>>() {
                        };
                        BaseResult<AuntNote> baseResult = GsonUtil.<BaseResult<AuntNote>>fromJsonType(response, type);
                        if (baseResult != null) {
                            if (baseResult.getCode() == 200) {
                                AuntNote android = baseResult.getData();
                                callback.onSuccess(android);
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
                        Timber.tag("HttpAunt").e(e);
                        callback.onFailure(e.getMessage());
                    }
                });
    }

    /**
     * Only the action field is posted, with no data, so which records count as needing sync is
     * decided entirely on the server. The reply is decoded as a single AuntData object.
     */
    public static void getNeedSyncAunt(ResultCallback<AuntData> callback) {
        String URL = ApiConfig.SERVER_URL;
        OkHttpUtils
                .post()
                .url(URL)
                .addParams("action", "GetNeedSyncAunt")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        TypeToken<BaseResult<AuntData>> type = new TypeToken<BaseResult<AuntData>>() {
                        };
                        BaseResult<AuntData> baseResult = GsonUtil.<BaseResult<AuntData>>fromJsonType(response, type);
                        if (baseResult != null) {
                            if (baseResult.getCode() == 200) {
                                AuntData data = baseResult.getData();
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
                        Timber.tag("HttpAunt").e(e);
                        callback.onFailure(e.getMessage());
                    }
                });
    }

    /**
     * Serialized with the same Gson instance as addAuntCycleParameterSetting. Unlike the add call,
     * the reply carries only a Boolean, so the caller's setting object is not refreshed from the
     * server.
     */
    public static void updateAuntCycleParameterSetting(AuntCycleParameterSetting auntCycle, ResultCallback<Boolean> callback) {
        String data = GsonUtil.getInstance().getGson().toJson(auntCycle);
        String URL = ApiConfig.SERVER_URL;
        OkHttpUtils
                .post()
                .url(URL)
                .addParams("action", "UpdateAuntCycleParameterSetting")
                .addParams("data", data)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        TypeToken<BaseResult<Boolean>> type = new TypeToken<BaseResult<Boolean>>() {
                        };
                        BaseResult<Boolean> baseResult = GsonUtil.<BaseResult<Boolean>>fromJsonType(response, type);
                        // A parsed result with any code other than 200 goes to onFailure, even
                        // when its data field holds a Boolean.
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
                        Timber.tag("HttpAunt").e(e);
                        callback.onFailure(e.getMessage());
                    }
                });
    }

    /**
     * Updates a note with the same toJson2 form as add and delete. Success yields only the
     * server's Boolean, not an updated AuntNote.
     */
    public static void updateAuntNote(AuntNote auntNote, ResultCallback<Boolean> callback) {
        String data = GsonUtil.toJson2(auntNote);
        String URL = ApiConfig.SERVER_URL;
        OkHttpUtils
                .post()
                .url(URL)
                .addParams("action", "UpdateOneAuntNote")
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
                        // Every method in this class logs transport errors under the single tag
                        // "HttpAunt", so the tag alone does not show whether a note or a
                        // cycle-setting request failed.
                        Timber.tag("HttpAunt").e(e);
                        callback.onFailure(e.getMessage());
                    }
                });
    }

}
