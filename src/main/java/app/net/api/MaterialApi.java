/*
 * Sends material add, delete and lookup requests to ApiConfig.SERVER_URL as POST forms with
 * "action" and "data" fields. Replies are reported through a ResultCallback. Each reply is parsed
 * into BaseResult of the expected type with a TypeToken. Code 200 forwards getData() to onSuccess,
 * any other code forwards the server message to onFailure, and a null parse gives a fixed text
 * plus the caller location. Transport errors are logged under "HttpMaterial" and their message
 * forwarded.
 */
package app.net.api;

import config.ApiConfig;
import callback.ResultCallback;
import app.util.CallerInfo;
import app.util.DateUtils3;
import app.util.GsonUtil;
import com.melvoza.obvabex.database.model.BaseResult;
import com.melvoza.obvabex.module.drawer.material.model.MaterialBean;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import timber.log.Timber;

public class MaterialApi {

    /**
     * The material is serialized with GsonUtil.toJson2. The reply data is decoded as an Integer
     * rather than a MaterialBean, so the caller gets only that number back, not an updated object.
     */
    public static void addMaterial(MaterialBean material, ResultCallback<Integer> callback) {
        String data = GsonUtil.toJson2(material);
        String URL = ApiConfig.SERVER_URL;
        OkHttpUtils
                .post()
                .url(URL)
                .addParams("action", "AddOneMaterial")
                .addParams("data", data)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        TypeToken<BaseResult<Integer>> type = new TypeToken<BaseResult<Integer>>() {
                        };
                        BaseResult<Integer> baseResult = GsonUtil.<BaseResult<Integer>>fromJsonType(response, type);
                        if (baseResult != null) {
                            if (baseResult.getCode() == 200) {
                                // getData() goes straight to onSuccess with no null check, so a
                                // 200 reply lacking data yields null.
                                callback.onSuccess(baseResult.getData());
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
                        Timber.tag("HttpMaterial").e(e);
                        callback.onFailure(e.getMessage());
                    }
                });
    }

    /**
     * The callback parameter is named ResultCallback, the same as its type, so every
     * ResultCallback.onSuccess or onFailure call in this method goes to that instance. The
     * material id is posted as decimal text, together with markTime from
     * DateUtils3.getCurrentMillis(), taken at request time.
     */
    public static void deleteMaterial(int materialId, ResultCallback<Boolean> ResultCallback) {
        String data = String.valueOf(materialId);
        String markTime = String.valueOf(DateUtils3.getCurrentMillis());
        String URL = ApiConfig.SERVER_URL;
        OkHttpUtils
                .post()
                .url(URL)
                .addParams("action", "DeleteMaterial")
                .addParams("data", data)
                .addParams("markTime", markTime)
                .build()
                .execute(new StringCallback() {
                    // In this callback, id is the OkHttpUtils request id; materialId keeps its own
                    // name, so it is not shadowed.
                    @Override
                    public void onResponse(String response, int id) {
                        TypeToken<BaseResult<Boolean>> type = new TypeToken<BaseResult<Boolean>>() {
                        };
                        BaseResult<Boolean> baseResult = GsonUtil.<BaseResult<Boolean>>fromJsonType(response, type);
                        if (baseResult != null) {
                            if (baseResult.getCode() == 200) {
                                Boolean b = baseResult.getData();
                                ResultCallback.onSuccess(b);
                            } else {
                                ResultCallback.onFailure(baseResult.getMessage());
                            }
                        } else {
                            // The message joins the fixed text, a newline and the caller location,
                            // which sets a parse failure apart from a server-reported one.
                            String msg = "解析数据失败" + "\n" + CallerInfo.getCallerLocation();
                            ResultCallback.onFailure(msg);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Timber.tag("HttpMaterial").e(e);
                        ResultCallback.onFailure(e.getMessage());
                    }
                });
    }

    /**
     * Looks up one material by server id, for example 8 posted as "8". The parsed MaterialBean is
     * handed to onSuccess as is.
     */
    public static void getMaterialByServerId(int serverId, ResultCallback<MaterialBean> callback) {
        String data = String.valueOf(serverId);
        String URL = ApiConfig.SERVER_URL;
        OkHttpUtils
                .post()
                .url(URL)
                .addParams("action", "GetMaterialByServerId")
                .addParams("data", data)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        TypeToken<BaseResult<MaterialBean>> type = new TypeToken<BaseResult<MaterialBean>>() {
                        };
                        BaseResult<MaterialBean> baseResult = GsonUtil.<BaseResult<MaterialBean>>fromJsonType(response, type);
                        if (baseResult != null) {
                            if (baseResult.getCode() == 200) {
                                MaterialBean b = baseResult.getData();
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
                        // The same "HttpMaterial" tag covers all three methods, so a logged error
                        // does not say which material action failed.
                        Timber.tag("HttpMaterial").e(e);
                        callback.onFailure(e.getMessage());
                    }
                });
    }
}
