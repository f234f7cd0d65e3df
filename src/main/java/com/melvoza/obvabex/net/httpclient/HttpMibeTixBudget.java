/*
 * Talks to the budget endpoint of the app's API. getBudgets wraps a blocking POST in an RxJava
 * Observable. The create step sends the request with the session token and emits the raw Response
 * once. map turns a successful body into a BaseResult holding a list of BudgetRecord, and
 * doOnError logs any failure before it reaches the subscriber. saveBudget instead posts one record
 * through OkHttpUtils and reports the outcome through a ResultCallback.
 */
package com.melvoza.obvabex.net.httpclient;

import config.ApiConfig;
import callback.ResultCallback;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import session.UserSession;
import app.util.CallerInfo;
import app.util.GsonUtil;

import com.melvoza.obvabex.database.model.BaseResult;
import com.melvoza.obvabex.database.model.BudgetRecord;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import timber.log.Timber;

public class HttpMibeTixBudget {

    /**
     * Nothing is sent until subscription, and each subscription sends its own request; the
     * blocking call runs on whatever thread the subscriber picks.
     */
    public static Observable<BaseResult<List<BudgetRecord>>>
    getBudgets(long versionNo) {
        return Observable.<Response>create(emitter -> {
            requestBudgetList(versionNo, emitter);
        }).map(response -> {
            return parseBudgetList(response);
        }).doOnError(throwable -> {
            logError(throwable);
        });
    }

    /**
     * An IOException from execute leaves this method, and Observable.create turns it into onError,
     * so map is skipped.
     */
    private static void requestBudgetList(long versionNo, ObservableEmitter emitter) throws Exception {
        //创建一个form表单对象
        FormBody formBody = new FormBody.Builder()//创建表单对象
                .add("action", "GetBudgetListData")//传递键值对参数
                .add("versionNo", String.valueOf(versionNo))
                .build();
        //创建Request 对象
        Request request = new Request.Builder()
                .post(formBody)
                .addHeader("Authorization", UserSession.getToken())
                .url(ApiConfig.url)
                .build();
        //2.创建一个OkHttpClient对象
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(25, TimeUnit.SECONDS)
                .writeTimeout(25, TimeUnit.SECONDS)
                .connectTimeout(25, TimeUnit.SECONDS)
                .build();
        // A new client with 25-second connect, read and write timeouts is built on every call, so
        // no connection pool is shared between calls.
        Call call = okHttpClient.newCall(request);//得到Call对象
        //3.执行同步请求
        Response response = call.execute();
        //4.data发射源数据
        emitter.onNext(response);
        emitter.onComplete();
    }

    /**
     * The body is read once into a string and parsed with a TypeToken so Gson keeps the generic
     * list type. A non-success status such as 500 closes the response and throws IOException("HTTP
     * 500"), which routes to onError.
     */
    private static BaseResult<List<BudgetRecord>> parseBudgetList(Response response) throws Exception {
        if (response != null && response.isSuccessful()) {
            String result = response.body().string();
            return GsonUtil.fromJsonType(result, new TypeToken<BaseResult<List<BudgetRecord>>>() {
            });
        }
        if (response != null) {
            response.close();
            throw new IOException("HTTP " + response.code());
        }
        return null;
    }

    private static void logError(Throwable throwable) throws Exception {
        Timber.tag("HttpMibeTixBudget").e(throwable);
    }

    /**
     * Serializes the record with GsonUtil.toJson2 into the data field and sends it asynchronously;
     * the callback gets either the server's Long data or a failure message.
     */
    public static void saveBudget(BudgetRecord budgetRecord, final ResultCallback<Long> callback) {
        OkHttpUtils.post()
                .url(ApiConfig.url)
                .addParams("action", "FaBudgetSave")
                .addParams("data", GsonUtil.toJson2(budgetRecord))
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Timber.tag("HttpMibeTixBudget").e(e);
                        callback.onFailure(e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        BaseResult<Long> baseResult = GsonUtil.fromJsonType(response
                                , new TypeToken<BaseResult<Long>>() {
                                });
                        if (baseResult != null) {
                            // Only code 200 counts as success; any other code forwards the
                            // server's msg text to onFailure.
                            if (baseResult.getCode() == 200) {
                                callback.onSuccess(baseResult.getData());
                            } else {
                                callback.onFailure(baseResult.getMsg());
                            }
                        } else {
                            // A body that Gson could not turn into a BaseResult is reported with
                            // the caller location appended to the message.
                            callback.onFailure("解析数据失败\n" + CallerInfo.getCallerLocation());
                        }
                    }
                });
    }
}
