/*
 * Wraps four user-data endpoints of the app's API in RxJava Observables that share one shape. A
 * request helper performs a blocking POST inside Observable.create and emits the single Response.
 * A parse helper turns a successful body into a BaseResult or throws the IOException built by
 * failedResponse. A log helper writes the error to Timber before it reaches the subscriber. The
 * base-data and incremental requests build their own OkHttpClient and add the session token
 * header, while the recycle-bin and restore requests go through OkHttpUtils.
 */
package com.melvoza.obvabex.net.httpclient;

import config.ApiConfig;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import session.UserSession;
import app.util.GsonUtil;

import com.melvoza.obvabex.database.model.BaseResult;
import com.melvoza.obvabex.database.model.UserData;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import timber.log.Timber;

/**
 * 用户数据
 */

public final class HttpUserData {

    /**
     * 按模块分页获取增量数据
     */
    public static Observable<BaseResult<UserData>>
    getIncrementData(String module, int versionNo, int size) {
        // versionNo is passed on as the form field page, with size as the page size; nothing is
        // sent until subscription.
        return Observable.create((ObservableEmitter<Response> emitter) -> {
            requestIncrementalData(module, versionNo, size, emitter);
        }).map(response -> {
            return parseIncrementalData(response);
        }).doOnError(throwable -> {
            logIncrementalError(throwable);
        });
    }


    /**
     * Requests the logged-in user's base data for one module; each subscription sends a fresh
     * request.
     */
    public static Observable<BaseResult<UserData>>
    getBaseData(String module) {
        return Observable.create((ObservableEmitter<Response> emitter) -> {
            requestCurrentUser(module, emitter);
        }).map(response -> {
            return parseCurrentUser(response);
        }).doOnError(throwable -> {
            logCurrentUserError(throwable);
        });
    }


    /**
     * 获取回收站数据
     */
    public static Observable<BaseResult<UserData>>
    getRecycleData(int module, int page, int pageSize) {
        return Observable.create((ObservableEmitter<Response> emitter) -> {
            requestRecycleData(module, page, pageSize, emitter);
        }).map(response -> {
            return parseRecycleData(response);
        }).doOnError(throwable -> {
            logRecycleError(throwable);
        });
    }

    /**
     * Emits the server's BaseResult carrying a Boolean; any HTTP or parse failure arrives as
     * onError after logging.
     */
    public static Observable<BaseResult<Boolean>>
    restoreFromTrash(int module, long remoteId, int studyType) {
        return Observable.create((ObservableEmitter<Response> emitter) -> {
            requestRestoreFromTrash(module, remoteId, studyType, emitter);
        }).map(response -> {
            return parseRestoreResult(response);
        }).doOnError(throwable -> {
            logRestoreError(throwable);
        });
    }

    /**
     * The Authorization header carries UserSession.getToken(). An IOException from execute escapes
     * to Observable.create, which routes it to onError.
     */
    private static void requestCurrentUser(String module, ObservableEmitter emitter) throws Exception {
        //创建一个form表单对象
        FormBody formBody = new FormBody.Builder()//创建表单对象
                .add("action", "GetCurrentLoginUserBaseDataWithModule")//传递键值对参数
                .add("module", module)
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
        // Each call gets its own client with 25-second timeouts, so settings here do not affect
        // other requests.
        Call call = okHttpClient.newCall(request);//得到Call对象
        //3.执行同步请求
        Response response = call.execute();
        //4.data发射源数据
        emitter.onNext(response);
        // Completing right after the single onNext means each Observable here emits at most one
        // value.
        emitter.onComplete();
    }

    /**
     * Reading the body with string() consumes it, so the Response cannot be read again downstream.
     */
    private static BaseResult<UserData> parseCurrentUser(Response response) throws Exception {
        if (response != null && response.isSuccessful()) {
            String result = response.body().string();
            return GsonUtil.fromJsonType(result
                    , new TypeToken<BaseResult<UserData>>() {
                    });
        }
        throw failedResponse(response);
    }

    /**
     * Logging only; doOnError still passes the throwable on to the subscriber.
     */
    private static void logCurrentUserError(Throwable throwable) throws Exception {
        Timber.tag("HttpUserData").e(throwable);
    }


    /**
     * Numeric arguments are sent as decimal strings, so module 2, page 1 and pageSize 20 become
     * "2", "1" and "20".
     */
    private static void requestRecycleData(int module, int page, int pageSize, ObservableEmitter emitter) throws Exception {
        Response response = OkHttpUtils.post()
                .url(ApiConfig.url)
                .addParams("action", "GetRecycleData")
                .addParams("module", String.valueOf(module))
                .addParams("page", String.valueOf(page))
                .addParams("size", String.valueOf(pageSize))
                .build()
                .execute();
        //4.data发射源数据
        emitter.onNext(response);
        emitter.onComplete();
    }

    private static BaseResult<UserData> parseRecycleData(Response response) throws Exception {
        if (response != null && response.isSuccessful()) {
            String result = response.body().string();

            return GsonUtil.fromJsonType(result, new TypeToken<BaseResult<UserData>>() {
            });
        }
        throw failedResponse(response);
    }

    private static void logRecycleError(Throwable throwable) throws Exception {
        Timber.tag("HttpUserData").e(throwable);
    }

    private static void requestIncrementalData(String module, int versionNo, int size, ObservableEmitter emitter) throws Exception {
        //创建一个form表单对象
        FormBody formBody = new FormBody.Builder()//创建表单对象
                .add("action", "GetUserIncrementalDataWithModule")//传递键值对参数
                .add("module", module)
                .add("page", String.valueOf(versionNo))
                .add("size", String.valueOf(size))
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
        Call call = okHttpClient.newCall(request);//得到Call对象
        //3.执行同步请求
        Response response = call.execute();
        //4.data发射源数据
        emitter.onNext(response);
        emitter.onComplete();
    }

    /**
     * Parses into the same BaseResult<UserData> type as the base-data and recycle-bin replies.
     */
    private static BaseResult<UserData> parseIncrementalData(Response response) throws Exception {
        if (response != null && response.isSuccessful()) {
            String result = response.body().string();
            return GsonUtil.fromJsonType(result, new TypeToken<BaseResult<UserData>>() {
            });
        }
        throw failedResponse(response);
    }

    private static void logIncrementalError(Throwable throwable) throws Exception {
        Timber.tag("HttpUserData").e(throwable);
    }

    /**
     * remoteId goes in the data field. studyType is added only when it is positive, so 0 or a
     * negative value leaves the field out.
     */
    private static void requestRestoreFromTrash(int module, long remoteId, int studyType, ObservableEmitter emitter) throws Exception {
        PostFormBuilder post = OkHttpUtils.post()
                .url(ApiConfig.url)
                .addParams("action", "RestoreFromTrash")
                .addParams("module", String.valueOf(module))
                .addParams("data", String.valueOf(remoteId));
        if (studyType > 0) {
            post.addParams("studyType", String.valueOf(studyType));
        }
        Response response = post.build().execute();
        //4.data发射源数据
        emitter.onNext(response);
        emitter.onComplete();
    }

    /**
     * The reply is parsed as BaseResult<Boolean>, unlike the other three parsers, which use
     * UserData.
     */
    private static BaseResult<Boolean> parseRestoreResult(Response response) throws Exception {
        if (response != null && response.isSuccessful()) {
            String result = response.body().string();

            return GsonUtil.fromJsonType(result, new TypeToken<BaseResult<Boolean>>() {
            });
        }
        throw failedResponse(response);
    }

    private static void logRestoreError(Throwable throwable) throws Exception {
        Timber.tag("HttpUserData").e(throwable);
    }

    /**
     * Builds but does not throw the exception, so callers write throw failedResponse(response). A
     * null response gives "Empty response". Otherwise the response is closed first, and the status
     * code, still readable after closing, goes into the message, e.g. "Unexpected code 404". Being
     * package-private and static, it is usable from other classes in this package.
     */
    static IOException failedResponse(Response response) {
        if (response == null) {
            return new IOException("Empty response");
        }
        response.close();
        return new IOException("Unexpected code " + response.code());
    }

}
