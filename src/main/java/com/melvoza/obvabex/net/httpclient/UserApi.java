/*
 * Sends the app's account, message, coupon and quota requests to the single endpoint in
 * ApiConfig.baseUrl and tells them apart by the "action" parameter. Each JSON reply becomes a
 * BaseResult, where code 200 means success. Account operations return cold RxJava Observables,
 * each built from three private helpers: a request helper that runs the blocking OkHttp call
 * inside Observable.create, a parse helper used in map, and a log helper used in doOnError.
 * Message, coupon and quota operations run asynchronously through a StringCallback and report to a
 * ResultCallback as onStart, then onSuccess or onFailure. Phone numbers, codes, passwords and User
 * objects go through NetCryptoUtils before sending, and only the user-info reply is decrypted
 * here.
 */
package com.melvoza.obvabex.net.httpclient;

import app.util.GsonUtil;

import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;

import config.ApiConfig;
import callback.ResultCallback;

import com.melvoza.obvabex.database.model.BaseResult;
import com.melvoza.obvabex.database.model.HomeMemberCoupon;
import com.melvoza.obvabex.database.model.HomeSlidingMemberCoupon;
import com.melvoza.obvabex.database.model.MemberQuotaReport;
import com.melvoza.obvabex.database.model.QuotaAndTask;
import com.melvoza.obvabex.database.model.RecommendUpgradeMember;
import com.melvoza.obvabex.database.model.SystemMessage;
import com.melvoza.obvabex.database.model.User;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.net.SocketTimeoutException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import timber.log.Timber;

import app.crypto.NetCryptoUtils;

/**
 * 用户相关的接口
 */
public final class UserApi {
    /**
     * 获取自己的用户信息
     */
    public static Observable<BaseResult<String>> getUserInfo() {
        // One call per subscription. The create lambda does the blocking request, map turns the
        // raw Response into a BaseResult, and doOnError only logs. The error itself still goes on
        // to the subscriber. The same shape repeats for every Observable method in this class.
        return Observable.create((ObservableEmitter<Response> e) -> {
            requestUserInfo(e);
        }).map(response -> {
            return parseUserInfo(response);
        }).doOnError(throwable -> {
            logUserInfoError(throwable);
        });
    }

    /**
     * Runs the request synchronously on whatever thread subscribes. Because execute() blocks, the
     * Observable has to be subscribed on a background scheduler, and every new subscription sends
     * a fresh request. The 6000 ms connect, read and write timeouts apply to this call only; calls
     * that do not set them use the client's defaults.
     */
    private static void requestUserInfo(ObservableEmitter<Response> e) throws Exception {

        String url = ApiConfig.baseUrl;
        // If execute() throws, for example a SocketTimeoutException after six seconds,
        // Observable.create catches it and calls onError, so onNext and onComplete are skipped and
        // map never runs.
        e.onNext(OkHttpUtils
                .post()
                .url(url)
                .addParams("action", "GetUserInfo")
                .build()
                .connTimeOut(6000L)
                .readTimeOut(6000L)
                .writeTimeOut(6000L)
                .execute());
        // Completing right after the single onNext makes this a one-item stream, so the parse step
        // in map runs at most once per subscription.
        e.onComplete();
    }

    /**
     * Reads the body with string(), which consumes it, so the body can be read only once and only
     * here. An HTTP 200 whose JSON code is, say, 500 is not an error at this level: the result
     * goes to onNext and subscribers must check getCode themselves.
     */
    private static BaseResult<String> parseUserInfo(Response response) throws Exception {
        if (response != null && response.isSuccessful()) {
            BaseResult<String> result = GsonUtil.fromJsonType(response.body().string(), new TypeToken<BaseResult<String>>() {
            });
            //返回码是200时参数解密否则直接返回错误信息
            if (result != null && result.getCode() == 200) {
                // decrypt's output replaces the cipher text on the same parsed object, and that
                // object is what map emits; no copy is made.
                String userData = NetCryptoUtils.decrypt(result.getData());
                result.setData(userData);
            }
            // If parsing yields null, RxJava's map refuses the null value and sends a
            // NullPointerException to onError instead of emitting it.
            return result;
        }
        // No response or an HTTP status outside 200–299 ends the stream with an IOException. The
        // body is not read in that case, so any server error text is not available here.
        throw HttpUserData.failedResponse(response);
    }

    /**
     * Logs the throwable under the HttpUser tag and does nothing else. Because doOnError sits
     * after map, it sees request, HTTP-status and parse failures alike.
     */
    private static void logUserInfoError(Throwable e) throws Exception {
        Timber.tag("HttpUser").e(e);
    }

    /**
     * 用户登录
     *
     * @param user
     */
    public static Observable<BaseResult<String>> loginUser(User user) {
        // The lambda captures the user reference, so each subscription encrypts the object as it
        // is at that moment; fields changed between a failed attempt and a retry are sent with the
        // changed values.
        return Observable.create((ObservableEmitter<Response> e) -> {
            requestUserLogin(user, e);
        }).map(response -> {
            return parseUserLogin(response);
        }).doOnError(throwable -> {
            logUserLoginError(throwable);
        });
    }

    /**
     * encryptObject turns the whole User into one string posted as the data field. No timeouts are
     * set, so this call waits as long as the client defaults allow.
     */
    private static void requestUserLogin(User user, ObservableEmitter<Response> e) throws Exception {

        // Encryption runs inside the create lambda, so it happens on the subscribing thread, and
        // an exception from it reaches onError just like a network failure, before anything is
        // sent.
        String loginData = NetCryptoUtils.encryptObject(user);
        String url = ApiConfig.baseUrl;
        e.onNext(OkHttpUtils
                .post()
                .url(url)
                .addParams("action", "UserLoinEx")
                .addParams("data", loginData)
                .build()
                .execute());
        e.onComplete();
    }

    /**
     * Unlike parseUserInfo, the data string is not decrypted here; whatever the server puts in
     * data after a login reaches the subscriber exactly as received.
     */
    private static BaseResult<String> parseUserLogin(Response response) throws Exception {
        if (response != null && response.isSuccessful()) {
            BaseResult<String> result = GsonUtil.fromJsonType(response.body().string(), new TypeToken<BaseResult<String>>() {
            });
            return result;
        }
        throw HttpUserData.failedResponse(response);
    }

    private static void logUserLoginError(Throwable e) throws Exception {
        // Every log helper in this class uses the same HttpUser tag, so failures from all account
        // calls appear together in the log.
        Timber.tag("HttpUser").e(e);
    }

    /**
     * 发送手机验证码到服务器,用于验证用户身份
     */
    public static Observable<BaseResult<Boolean>> sendPhoneCode() {
        return Observable.create((ObservableEmitter<Response> e) -> {
            requestSendPhoneCode(e);
        }).map(response -> {
            return parseSendPhoneCode(response);
        }).doOnError(throwable -> {
            logSendPhoneCodeError(throwable);
        });
    }

    /**
     * The form carries only the action field and no phone or user field; the number that receives
     * the code is not chosen by this request.
     */
    private static void requestSendPhoneCode(ObservableEmitter<Response> e) throws Exception {

        String url = ApiConfig.baseUrl;
        e.onNext(OkHttpUtils
                .post()
                .url(url)
                .addParams("action", "SendPhoneCodeToUser")
                .build()
                .execute());
        e.onComplete();
    }

    /**
     * A reply with a non-200 code still arrives through onNext, so subscribers need to check
     * getCode and then getData; only missing responses, HTTP failures and thrown exceptions go to
     * onError.
     */
    private static BaseResult<Boolean> parseSendPhoneCode(Response response) throws Exception {
        if (response != null && response.isSuccessful()) {
            return GsonUtil.fromJsonType(response.body().string(), new TypeToken<BaseResult<Boolean>>() {
            });
        }
        throw HttpUserData.failedResponse(response);
    }

    private static void logSendPhoneCodeError(Throwable e) throws Exception {
        Timber.tag("HttpUser").e(e);
    }

    /**
     * 用户注销
     *
     * @param user
     */
    public static Observable<BaseResult<Boolean>> cancelUser(String user) {
        return Observable.create((ObservableEmitter<Response> e) -> {
            // The user string is captured as given and read again on each subscription; nothing
            // here checks it for null or empty before posting.
            requestCancelUser(user, e);
        }).map(response -> {
            return parseCancelUser(response);
        }).doOnError(throwable -> {
            logCancelUserError(throwable);
        });
    }

    private static void requestCancelUser(String user, ObservableEmitter<Response> e) throws Exception {

        // The data field is posted in whatever form the caller built it; this helper applies no
        // conversion to it.
        String cancelData = user;
        String url = ApiConfig.baseUrl;
        e.onNext(OkHttpUtils
                .post()
                .url(url)
                .addParams("action", "UserCancel")
                .addParams("data", cancelData)
                .build()
                .execute());
        e.onComplete();
    }

    /**
     * Same handling as the other Boolean parsers: parse the body once and return, or throw when
     * the response is missing or not 2xx.
     */
    private static BaseResult<Boolean> parseCancelUser(Response response) throws Exception {
        if (response != null && response.isSuccessful()) {
            BaseResult<Boolean> result = GsonUtil.fromJsonType(response.body().string(), new TypeToken<BaseResult<Boolean>>() {
            });
            return result;
        }
        throw HttpUserData.failedResponse(response);
    }

    private static void logCancelUserError(Throwable e) throws Exception {
        Timber.tag("HttpUser").e(e);
    }

    /**
     * 用户忘记密码发送手机验证码
     *
     * @param phone
     */
    public static Observable<BaseResult<Boolean>> sendForgotPasswordCode(String phone) {
        return Observable.create((ObservableEmitter<Response> e) -> {
            // The phone is captured as plain text and encrypted only inside the request helper, so
            // resubscribing encrypts it again.
            requestSendForgotPasswordCode(phone, e);
        }).map(response -> {
            return parseSendForgotPasswordCode(response);
        }).doOnError(throwable -> {
            logSendForgotPasswordCodeError(throwable);
        });
    }

    private static void requestSendForgotPasswordCode(String phone, ObservableEmitter<Response> e) throws Exception {

        // The phone is encrypted before the request is built, so an exception from encrypt stops
        // the call before any network activity and surfaces through onError.
        String phoneData = NetCryptoUtils.encrypt(phone);
        String url = ApiConfig.baseUrl;
        // Besides the encrypted phone, the request carries a Set-Cookie request header with an
        // empty value, as the change-mobile and bind-mobile code requests also do.
        e.onNext(OkHttpUtils
                .post()
                .url(url)
                .addHeader("Set-Cookie", "")
                .addParams("action", "SendForgotPasswordCodeEx")
                .addParams("phone", phoneData)
                .build()
                .execute());
        e.onComplete();
    }

    /**
     * The Boolean in data and the code are passed on untouched; deciding whether the code was
     * actually sent is left to the subscriber.
     */
    private static BaseResult<Boolean> parseSendForgotPasswordCode(Response response) throws Exception {
        if (response != null && response.isSuccessful()) {
            return GsonUtil.fromJsonType(response.body().string(), new TypeToken<BaseResult<Boolean>>() {
            });
        }
        throw HttpUserData.failedResponse(response);
    }

    private static void logSendForgotPasswordCodeError(Throwable e) throws Exception {
        Timber.tag("HttpUser").e(e);
    }


    /**
     * 发送短信登录验证码
     *
     * @param phone
     */
    public static Observable<BaseResult<Boolean>> sendSmsLoginCode(String phone) {
        return Observable.create((ObservableEmitter<Response> e) -> {
            requestSmsLoginCode(phone, e);
        }).map(response -> {
            return parseSmsLoginCode(response);
        }).doOnError(throwable -> {
            logSmsLoginCodeError(throwable);
        });
    }

    /**
     * Builds the same form as the forgot-password code request, but without the extra header and
     * with its own action value.
     */
    private static void requestSmsLoginCode(String phone, ObservableEmitter<Response> e) throws Exception {

        String phoneData = NetCryptoUtils.encrypt(phone);
        String url = ApiConfig.baseUrl;
        e.onNext(OkHttpUtils
                .post()
                .url(url)
                .addParams("action", "SMSLogin_sendCodeEx")
                .addParams("phone", phoneData)
                .build()
                .execute());
        e.onComplete();
    }

    /**
     * A missing body object on a successful response would throw from string(), and that exception
     * reaches onError through map.
     */
    private static BaseResult<Boolean> parseSmsLoginCode(Response response) throws Exception {
        if (response != null && response.isSuccessful()) {
            return GsonUtil.fromJsonType(response.body().string(), new TypeToken<BaseResult<Boolean>>() {
            });
        }
        throw HttpUserData.failedResponse(response);
    }

    private static void logSmsLoginCodeError(Throwable e) throws Exception {
        Timber.tag("HttpUser").e(e);
    }


    /**
     * 验证码登录
     *
     * @param code
     */
    public static Observable<BaseResult<String>> smsLogin(String phone, String code) {
        // Both phone and code are captured, so retrying the Observable posts the same code again
        // rather than asking for a new one.
        return Observable.create((ObservableEmitter<Response> e) -> {
            requestSmsLogin(phone, code, e);
        }).map(response -> {
            return parseSmsLogin(response);
        }).doOnError(throwable -> {
            logSmsLoginError(throwable);
        });
    }

    /**
     * Phone and code are each encrypted separately and posted as two fields. No timeouts are set,
     * so the client defaults govern how long a login can wait.
     */
    private static void requestSmsLogin(String phone, String code, ObservableEmitter<Response> e) throws Exception {

        String phoneData = NetCryptoUtils.encrypt(phone);
        String codeData = NetCryptoUtils.encrypt(code);
        String url = ApiConfig.baseUrl;
        e.onNext(OkHttpUtils
                .post()
                .url(url)
                .addParams("action", "SMSLoginEx")
                .addParams("phone", phoneData)
                .addParams("code", codeData)
                .build()
                .execute());
        e.onComplete();
    }

    /**
     * As in parseUserLogin, the data string is returned undecrypted, so any processing of the
     * login payload happens in the subscriber.
     */
    private static BaseResult<String> parseSmsLogin(Response response) throws Exception {
        if (response != null && response.isSuccessful()) {
            BaseResult<String> result = GsonUtil.fromJsonType(response.body().string(), new TypeToken<BaseResult<String>>() {
            });
            return result;
        }
        throw HttpUserData.failedResponse(response);
    }

    private static void logSmsLoginError(Throwable e) throws Exception {
        Timber.tag("HttpUser").e(e);
    }

    /**
     * 通过短信验证码修改密码
     *
     * @param code        验证码
     * @param newPassword 新密码
     */
    public static Observable<BaseResult<String>> updatePasswordByCode(String code, String newPassword) {
        return Observable.create((ObservableEmitter<Response> e) -> {
            requestUpdatePasswordByCode(code, newPassword, e);
        }).map(response -> {
            return parseUpdatePasswordByCode(response);
        }).doOnError(throwable -> {
            logUpdatePasswordByCodeError(throwable);
        });
    }

    /**
     * Only the code and the new password are posted, each encrypted; no phone or user field is
     * part of this request.
     */
    private static void requestUpdatePasswordByCode(String code, String newPassword, ObservableEmitter<Response> e) throws Exception {

        String codeData = NetCryptoUtils.encrypt(code);
        String newPwd = NetCryptoUtils.encrypt(newPassword);

        String url = ApiConfig.baseUrl;
        e.onNext(OkHttpUtils
                .post()
                .url(url)
                .addParams("action", "UpdatePasswordByCode")
                .addParams("code", codeData)
                .addParams("newPassword", newPwd)
                .build()
                .execute());
        e.onComplete();
    }

    /**
     * Returns a String-typed result; the code, not the data, is what the subscriber can use to
     * tell success from failure.
     */
    private static BaseResult<String> parseUpdatePasswordByCode(Response response) throws Exception {
        if (response != null && response.isSuccessful()) {
            BaseResult<String> result = GsonUtil.fromJsonType(response.body().string(), new TypeToken<BaseResult<String>>() {
            });
            return result;
        }
        throw HttpUserData.failedResponse(response);
    }

    private static void logUpdatePasswordByCodeError(Throwable e) throws Exception {
        Timber.tag("HttpUser").e(e);
    }


    /**
     * 忘记密码短信验证
     *
     * @param phone   手机号
     * @param code    手机验证码
     * @param newPwd  新密码
     * @return boolean
     */
    public static Observable<BaseResult<Boolean>> resetPassword(String phone, String code, String newPwd) {
        return Observable.create((ObservableEmitter<Response> e) -> {
            requestResetPassword(phone, code, newPwd, e);
        }).map(response -> {
            return parseResetPassword(response);
        }).doOnError(throwable -> {
            logResetPasswordError(throwable);
        });
    }

    /**
     * Encrypts all three values before building the request. An exception from any of the three
     * encrypt calls ends the call before sending and goes to onError.
     */
    private static void requestResetPassword(String phone, String code, String newPwd, ObservableEmitter<Response> e) throws Exception {

        String phoneData = NetCryptoUtils.encrypt(phone);
        String codeData = NetCryptoUtils.encrypt(code);
        String newPasswordData = NetCryptoUtils.encrypt(newPwd);

        String url = ApiConfig.baseUrl;
        e.onNext(OkHttpUtils
                .post()
                .url(url)
                .addParams("action", "ForgotPasswordEx")
                .addParams("phone", phoneData)
                .addParams("code", codeData)
                .addParams("newPassword", newPasswordData)
                .build()
                .execute());
        e.onComplete();
    }

    /**
     * The parsed Boolean result is returned as is; example: code 200 with data false still comes
     * through onNext, not onError.
     */
    private static BaseResult<Boolean> parseResetPassword(Response response) throws Exception {
        if (response != null && response.isSuccessful()) {
            return GsonUtil.fromJsonType(response.body().string(), new TypeToken<BaseResult<Boolean>>() {
            });
        }
        throw HttpUserData.failedResponse(response);
    }

    private static void logResetPasswordError(Throwable e) throws Exception {
        Timber.tag("HttpUser").e(e);
    }

    /**
     * 更新用户个人配置
     *
     * @param user
     */
    public static Observable<BaseResult<Boolean>> updateUser(User user) {
        return Observable.create((ObservableEmitter<Response> e) -> {
            requestUpdateUser(user, e);
        }).map(response -> {
            return parseUpdateUser(response);
        }).doOnError(throwable -> {
            logUpdateUserError(throwable);
        });
    }

    /**
     * The User is sent through encryptObject as one value in data, the same way loginUser sends
     * it, only under a different action.
     */
    private static void requestUpdateUser(User user, ObservableEmitter<Response> e) throws Exception {

        String savedData = NetCryptoUtils.encryptObject(user);
        String url = ApiConfig.baseUrl;
        e.onNext(OkHttpUtils
                .post()
                .url(url)
                .addParams("action", "UpdateOneUserEx")
                .addParams("data", savedData)
                .build()
                .execute());
        e.onComplete();
    }

    /**
     * Any 2xx response is parsed; everything else throws, which doOnError logs before the
     * subscriber's onError sees it.
     */
    private static BaseResult<Boolean> parseUpdateUser(Response response) throws Exception {
        if (response != null && response.isSuccessful()) {
            return GsonUtil.fromJsonType(response.body().string(), new TypeToken<BaseResult<Boolean>>() {
            });
        }
        throw HttpUserData.failedResponse(response);
    }

    private static void logUpdateUserError(Throwable e) throws Exception {
        Timber.tag("HttpUser").e(e);
    }

    /**
     * 发送修改手机号验证码
     *
     * @param phone
     */
    public static Observable<BaseResult<Boolean>> sendChangeMobileCode(String phone) {
        return Observable.create((ObservableEmitter<Response> e) -> {
            requestSendChangeMobileCode(phone, e);
        }).map(response -> {
            return parseSendChangeMobileCode(response);
        }).doOnError(throwable -> {
            logSendChangeMobileCodeError(throwable);
        });
    }

    /**
     * Same shape as the forgot-password code request, including the empty Set-Cookie header, but
     * with the change-mobile action.
     */
    private static void requestSendChangeMobileCode(String phone, ObservableEmitter<Response> e) throws Exception {

        String phoneData = NetCryptoUtils.encrypt(phone);
        String url = ApiConfig.baseUrl;
        e.onNext(OkHttpUtils
                .post()
                .url(url)
                .addHeader("Set-Cookie", "")
                .addParams("action", "SendChangeMobilePhoneCodeEx")
                .addParams("phone", phoneData)
                .build()
                .execute());
        e.onComplete();
    }

    private static BaseResult<Boolean> parseSendChangeMobileCode(Response response) throws Exception {
        if (response != null && response.isSuccessful()) {
            return GsonUtil.fromJsonType(response.body().string(), new TypeToken<BaseResult<Boolean>>() {
            });
        }
        throw HttpUserData.failedResponse(response);
    }

    private static void logSendChangeMobileCodeError(Throwable e) throws Exception {
        Timber.tag("HttpUser").e(e);
    }

    /**
     * 发送绑定手机号验证码
     *
     * @param phone
     */
    public static Observable<BaseResult<Boolean>> sendBindMobileCode(String phone) {
        return Observable.create((ObservableEmitter<Response> e) -> {
            requestSendBindMobileCode(phone, e);
        }).map(response -> {
            return parseSendBindMobileCode(response);
        }).doOnError(throwable -> {
            logSendBindMobileCodeError(throwable);
        });
    }

    /**
     * Differs from requestSendChangeMobileCode only in the action value; phone encryption and the
     * header are identical.
     */
    private static void requestSendBindMobileCode(String phone, ObservableEmitter<Response> e) throws Exception {

        String phoneData = NetCryptoUtils.encrypt(phone);
        String url = ApiConfig.baseUrl;
        e.onNext(OkHttpUtils
                .post()
                .url(url)
                .addHeader("Set-Cookie", "")
                .addParams("action", "SendBindMobilePhoneCodeEx")
                .addParams("phone", phoneData)
                .build()
                .execute());
        e.onComplete();
    }

    private static BaseResult<Boolean> parseSendBindMobileCode(Response response) throws Exception {
        if (response != null && response.isSuccessful()) {
            return GsonUtil.fromJsonType(response.body().string(), new TypeToken<BaseResult<Boolean>>() {
            });
        }
        throw HttpUserData.failedResponse(response);
    }

    private static void logSendBindMobileCodeError(Throwable e) throws Exception {
        Timber.tag("HttpUser").e(e);
    }

    /**
     * 绑定手机号
     *
     * @param phone
     * @param password
     * @param code
     */
    public static Observable<BaseResult<Boolean>> bindMobilePhone(String phone, String password, String code) {
        return Observable.create((ObservableEmitter<Response> e) -> {
            requestBindMobilePhone(phone, password, code, e);
        }).map(response -> {
            return parseBindMobilePhone(response);
        }).doOnError(throwable -> {
            logBindMobilePhoneError(throwable);
        });
    }

    /**
     * Apart from getUserInfo, this is the only Observable request with explicit 6000 ms timeouts,
     * so a slow server fails here after six seconds in any of the connect, read or write phases.
     */
    private static void requestBindMobilePhone(String phone, String password, String code, ObservableEmitter<Response> e) throws Exception {

        // Three separate encrypt calls run in order: phone, then password, then code. The first
        // one that throws stops the rest, and nothing is sent.
        String phoneData = NetCryptoUtils.encrypt(phone);
        String passwordData = NetCryptoUtils.encrypt(password);
        String codeData = NetCryptoUtils.encrypt(code);

        String url = ApiConfig.baseUrl;
        e.onNext(OkHttpUtils
                .post()
                .url(url)
                .addParams("action", "BindMobilePhoneCodeEx")
                .addParams("phone", phoneData)
                .addParams("password", passwordData)
                .addParams("code", codeData)
                .build()
                .connTimeOut(6000L)
                .readTimeOut(6000L)
                .writeTimeOut(6000L)
                .execute());
        e.onComplete();
    }

    private static BaseResult<Boolean> parseBindMobilePhone(Response response) throws Exception {
        if (response != null && response.isSuccessful()) {
            return GsonUtil.fromJsonType(response.body().string(), new TypeToken<BaseResult<Boolean>>() {
            });
        }
        throw HttpUserData.failedResponse(response);
    }

    private static void logBindMobilePhoneError(Throwable e) throws Exception {
        Timber.tag("HttpUser").e(e);
    }

    /**
     * 修改手机号
     *
     * @param phone
     * @param code
     */
    public static Observable<BaseResult<Boolean>> changeMobilePhone(String phone, String code) {
        return Observable.create((ObservableEmitter<Response> e) -> {
            requestChangeMobilePhone(phone, code, e);
        }).map(response -> {
            return parseChangeMobilePhone(response);
        }).doOnError(throwable -> {
            logChangeMobilePhoneError(throwable);
        });
    }

    /**
     * Posts the new phone and the code, both encrypted. Unlike bindMobilePhone, no password is
     * included and no timeouts are set.
     */
    private static void requestChangeMobilePhone(String phone, String code, ObservableEmitter<Response> e) throws Exception {

        String phoneData = NetCryptoUtils.encrypt(phone);
        String codeData = NetCryptoUtils.encrypt(code);

        String url = ApiConfig.baseUrl;
        e.onNext(OkHttpUtils
                .post()
                .url(url)
                .addParams("action", "ChangeMobilePhoneEx")
                .addParams("phone", phoneData)
                .addParams("code", codeData)
                .build()
                .execute());
        e.onComplete();
    }

    private static BaseResult<Boolean> parseChangeMobilePhone(Response response) throws Exception {
        if (response != null && response.isSuccessful()) {
            return GsonUtil.fromJsonType(response.body().string(), new TypeToken<BaseResult<Boolean>>() {
            });
        }
        throw HttpUserData.failedResponse(response);
    }

    private static void logChangeMobilePhoneError(Throwable e) throws Exception {
        Timber.tag("HttpUser").e(e);
    }

    /**
     * 验证绑定手机验证码的接口
     *
     * @param phone
     * @param code
     */
    public static Observable<BaseResult<Boolean>> verifyBindMobileCode(String phone, String code) {
        return Observable.create((ObservableEmitter<Response> e) -> {
            requestVerifyBindMobileCode(phone, code, e);
        }).map(response -> {
            return parseVerifyBindMobileCode(response);
        }).doOnError(throwable -> {
            logVerifyBindMobileCodeError(throwable);
        });
    }

    /**
     * Posts the same two encrypted fields as changeMobilePhone; only the action value tells the
     * server which operation this is.
     */
    private static void requestVerifyBindMobileCode(String phone, String code, ObservableEmitter<Response> e) throws Exception {

        String phoneData = NetCryptoUtils.encrypt(phone);
        String codeData = NetCryptoUtils.encrypt(code);

        String url = ApiConfig.baseUrl;
        e.onNext(OkHttpUtils
                .post()
                .url(url)
                .addParams("action", "VerifyBindMobilePhoneCodeEx")
                .addParams("phone", phoneData)
                .addParams("code", codeData)
                .build()
                .execute());
        e.onComplete();
    }

    /**
     * Returns the BaseResult<Boolean> as parsed, with no check on its code, the same as the other
     * Boolean parsers.
     */
    private static BaseResult<Boolean> parseVerifyBindMobileCode(Response response) throws Exception {
        if (response != null && response.isSuccessful()) {
            return GsonUtil.fromJsonType(response.body().string(), new TypeToken<BaseResult<Boolean>>() {
            });
        }
        throw HttpUserData.failedResponse(response);
    }

    private static void logVerifyBindMobileCodeError(Throwable e) throws Exception {
        Timber.tag("HttpUser").e(e);
    }

    /**
     * 获取最新的一条系统消息
     */
    public static void getLatestMessage(ResultCallback<SystemMessage> resultCallback) {

        // A GET request, so the action ends up in the query string rather than in a form body. The
        // method returns at once, and the outcome reaches resultCallback later through the
        // StringCallback.
        String url = ApiConfig.baseUrl;
        OkHttpUtils
                .get()
                .url(url)
                .addParams("action", "LatestMessage")
                .build()
                .connTimeOut(6000L)
                .readTimeOut(6000L)
                .writeTimeOut(6000L)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        // The body arrives here as a string. A null parse result is treated as
                        // failure with the generic message and never reaches onSuccess.
                        BaseResult<SystemMessage> result = GsonUtil.fromJsonType(response, new TypeToken<BaseResult<SystemMessage>>() {
                        });
                        if (result == null) {
                            resultCallback.onFailure("获取信息失败");
                            return;
                        }
                        // Only code 200 counts as success, and the data is passed on without a
                        // null check, so onSuccess can receive null. Any other code passes the
                        // server's message to onFailure.
                        if (result.getCode() == 200) {
                            SystemMessage systemMessage = result.getData();
                            resultCallback.onSuccess(systemMessage);
                        } else {
                            resultCallback.onFailure(result.getMessage());
                        }
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        // onBefore runs before the request goes out, so the caller's onStart
                        // always comes before any success or failure call.
                        resultCallback.onStart();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Timber.tag("HttpUser").e(e);
                        // Transport failures end up here. A SocketTimeoutException, such as one of
                        // the six-second limits running out, gets the timeout text; every other
                        // exception gets the generic error text. The exception is only logged and
                        // is not passed on to the caller.
                        if (e instanceof SocketTimeoutException) {
                            resultCallback.onFailure("获取数据超时");
                        } else {
                            resultCallback.onFailure("抱歉获取服务器数据出错了");
                        }
                    }
                });
    }

    /**
     * 获取会员券
     */
    public static void getHomeMemberCoupon(ResultCallback<HomeMemberCoupon> resultCallback) {

        // A POST with only the action field; the reply's data is read as a single HomeMemberCoupon
        // object, not a list.
        String url = ApiConfig.baseUrl;
        OkHttpUtils
                .post()
                .url(url)
                .addParams("action", "IndexCoupon")
                .build()
                .connTimeOut(6000L)
                .readTimeOut(6000L)
                .writeTimeOut(6000L)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        BaseResult<HomeMemberCoupon> result = GsonUtil.fromJsonType(response, new TypeToken<BaseResult<HomeMemberCoupon>>() {
                        });
                        if (result == null) {
                            resultCallback.onFailure("获取信息失败");
                            return;
                        }
                        // Example: a reply with code 200 and no data field leads to
                        // onSuccess(null); a reply with code 401 leads to onFailure with the
                        // server's message.
                        if (result.getCode() == 200) {
                            HomeMemberCoupon couponList = result.getData();
                            resultCallback.onSuccess(couponList);
                        } else {
                            resultCallback.onFailure(result.getMessage());
                        }
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        resultCallback.onStart();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Timber.tag("HttpUser").e(e);
                        if (e instanceof SocketTimeoutException) {
                            resultCallback.onFailure("获取数据超时");
                        } else {
                            resultCallback.onFailure("抱歉获取服务器数据出错了");
                        }
                    }
                });
    }

    /**
     * 获取滑动会员券
     */
    public static void getSlidingMemberCoupons(ResultCallback<List<HomeSlidingMemberCoupon>> resultCallback) {

        String url = ApiConfig.baseUrl;
        OkHttpUtils
                .post()
                .url(url)
                .addParams("action", "GetCoupons")
                .build()
                .connTimeOut(6000L)
                .readTimeOut(6000L)
                .writeTimeOut(6000L)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        // The TypeToken keeps the element type, which Gson needs to build each
                        // list entry as HomeSlidingMemberCoupon rather than as a generic map.
                        BaseResult<List<HomeSlidingMemberCoupon>> result = GsonUtil.fromJsonType(response, new TypeToken<BaseResult<List<HomeSlidingMemberCoupon>>>() {
                        });
                        if (result == null) {
                            resultCallback.onFailure("获取信息失败");
                            return;
                        }
                        if (result.getCode() == 200) {
                            List<HomeSlidingMemberCoupon> couponList = result.getData();
                            try {
                                resultCallback.onSuccess(couponList);
                            } catch (Throwable throwable) {
                            }
                        } else {
                            resultCallback.onFailure(result.getMessage());
                        }
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        resultCallback.onStart();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Timber.tag("HttpUser").e(e);
                        if (e instanceof SocketTimeoutException) {
                            resultCallback.onFailure("获取数据超时");
                        } else {
                            resultCallback.onFailure("抱歉获取服务器数据出错了");
                        }
                    }
                });
    }

    /**
     * 清空系统消息
     */
    public static void clearMessages(ResultCallback<Boolean> resultCallback) {

        String url = ApiConfig.baseUrl;
        // A POST with only the action; the caller gets a Boolean built here, not one taken from
        // the reply.
        OkHttpUtils
                .post()
                .url(url)
                .addParams("action", "MessageClear")
                .build()
                .connTimeOut(6000L)
                .readTimeOut(6000L)
                .writeTimeOut(6000L)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        BaseResult<Boolean> result = GsonUtil.fromJsonType(response, new TypeToken<BaseResult<Boolean>>() {
                        });
                        if (result == null) {
                            resultCallback.onFailure("获取信息失败");
                            return;
                        }
                        if (result.getCode() == 200) {
                            // Any code-200 reply reports true, whatever data holds; example: code
                            // 200 with data false still calls onSuccess(true).
                            resultCallback.onSuccess(true);
                        } else {
                            resultCallback.onFailure(result.getMessage());
                        }
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        resultCallback.onStart();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Timber.tag("HttpUser").e(e);
                        if (e instanceof SocketTimeoutException) {
                            resultCallback.onFailure("获取数据超时");
                        } else {
                            resultCallback.onFailure("抱歉获取服务器数据出错了");
                        }
                    }
                });
    }

    /**
     * 删除单个系统消息
     *
     * @param id
     */
    public static void deleteMessage(long id, ResultCallback<Boolean> resultCallback) {

        String url = ApiConfig.baseUrl;
        // The message id is sent as its decimal string, for example 42 becomes "42"; negative
        // values pass through unchanged.
        OkHttpUtils
                .post()
                .url(url)
                .addParams("action", "MessageDel")
                .addParams("id", String.valueOf(id))
                .build()
                .connTimeOut(6000L)
                .readTimeOut(6000L)
                .writeTimeOut(6000L)
                .execute(new StringCallback() {
                    // Inside the callbacks, id names the library's int request id, which hides the
                    // long message id parameter, so the message id cannot be reached by that name
                    // here.
                    @Override
                    public void onResponse(String response, int id) {
                        BaseResult<Boolean> result = GsonUtil.fromJsonType(response, new TypeToken<BaseResult<Boolean>>() {
                        });
                        if (result == null) {
                            resultCallback.onFailure("获取信息失败");
                            return;
                        }
                        if (result.getCode() == 200) {
                            // As in clearMessages, success is decided by the code alone, and the
                            // data Boolean is ignored.
                            resultCallback.onSuccess(true);
                        } else {
                            resultCallback.onFailure(result.getMessage());
                        }
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        resultCallback.onStart();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Timber.tag("HttpUser").e(e);
                        if (e instanceof SocketTimeoutException) {
                            resultCallback.onFailure("获取数据超时");
                        } else {
                            resultCallback.onFailure("抱歉获取服务器数据出错了");
                        }
                    }
                });
    }

    /**
     * 未读系统消息条数
     */
    public static void getUnreadMessageCount(ResultCallback<Integer> resultCallback) {

        String url = ApiConfig.baseUrl;
        // A GET, so the action is appended to the URL; the count comes back as the reply's data.
        OkHttpUtils
                .get()
                .url(url)
                .addParams("action", "MessageUnread")
                .build()
                .connTimeOut(6000L)
                .readTimeOut(6000L)
                .writeTimeOut(6000L)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        BaseResult<Integer> result = GsonUtil.fromJsonType(response, new TypeToken<BaseResult<Integer>>() {
                        });
                        if (result == null) {
                            resultCallback.onFailure("获取信息失败");
                            return;
                        }
                        if (result.getCode() == 200) {
                            // count is an Integer and can be null when the reply has no data; a
                            // caller that unboxes it to int without checking would throw.
                            Integer count = result.getData();
                            resultCallback.onSuccess(count);
                        } else {
                            resultCallback.onFailure(result.getMessage());
                        }
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        resultCallback.onStart();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Timber.tag("HttpUser").e(e);
                        if (e instanceof SocketTimeoutException) {
                            resultCallback.onFailure("获取数据超时");
                        } else {
                            resultCallback.onFailure("抱歉获取服务器数据出错了");
                        }
                    }
                });
    }

    /**
     * 推荐升级会员
     */
    public static void getRecommendUpgradeMembers(ResultCallback<List<RecommendUpgradeMember>> resultCallback) {

        String url = ApiConfig.baseUrl;
        // A POST with only the action; the reply's data is read as a list of
        // RecommendUpgradeMember.
        OkHttpUtils
                .post()
                .url(url)
                .addParams("action", "RecomUpMember")
                .build()
                .connTimeOut(6000L)
                .readTimeOut(6000L)
                .writeTimeOut(6000L)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        BaseResult<List<RecommendUpgradeMember>> result = GsonUtil.fromJsonType(response, new TypeToken<BaseResult<List<RecommendUpgradeMember>>>() {
                        });
                        if (result == null) {
                            resultCallback.onFailure("获取信息失败");
                            return;
                        }
                        if (result.getCode() == 200) {
                            List<RecommendUpgradeMember> messages = result.getData();
                            // An empty or null list on a code-200 reply is still passed to
                            // onSuccess; callers handle the empty case themselves.
                            resultCallback.onSuccess(messages);
                        } else {
                            resultCallback.onFailure(result.getMessage());
                        }
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        resultCallback.onStart();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Timber.tag("HttpUser").e(e);
                        if (e instanceof SocketTimeoutException) {
                            resultCallback.onFailure("获取数据超时");
                        } else {
                            resultCallback.onFailure("抱歉获取服务器数据出错了");
                        }
                    }
                });
    }

    /**
     * Posts a MemberQuotaReport serialized by GsonUtil.toJson2 and hands the returned QuotaAndTask
     * to the callback. Unlike the read-only calls, it maps code 11200 to a fixed re-login message
     * and uses its own texts for an unreadable reply and for a timeout.
     */
    public static void addQuotaDetail(MemberQuotaReport report, ResultCallback<QuotaAndTask> resultCallback) {

        // The report is serialized on the calling thread while the request is being built, before
        // any network work starts, so an exception there is thrown straight to the caller instead
        // of reaching onFailure.
        String url = ApiConfig.baseUrl;
        OkHttpUtils
                .post()
                .url(url)
                .addParams("action", "AddQuotaDetailDay")
                .addParams("data", GsonUtil.toJson2(report))
                .build()
                .connTimeOut(6000L)
                .readTimeOut(6000L)
                .writeTimeOut(6000L)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        BaseResult<QuotaAndTask> result = GsonUtil.fromJsonType(response, new TypeToken<BaseResult<QuotaAndTask>>() {
                        });
                        if (result == null) {
                            // An unparseable reply gets a "task failed, please retry" text rather
                            // than the generic fetch-failure text used by the read calls.
                            resultCallback.onFailure("抱歉做任务失败请重试");
                            return;
                        }
                        if (result.getCode() == 200) {
                            QuotaAndTask messages = result.getData();
                            resultCallback.onSuccess(messages);
                        } else if (result.getCode() == 11200) {
                            // Code 11200 always gets the fixed "login expired, please log in
                            // again" text, and the server's message is dropped; every other
                            // non-200 code passes the server's message through.
                            resultCallback.onFailure("登陆已失效请重新登陆");
                        } else {
                            resultCallback.onFailure(result.getMessage());
                        }
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        resultCallback.onStart();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Timber.tag("HttpUser").e(e);
                        if (e instanceof SocketTimeoutException) {
                            // The timeout text here differs from the read calls; other exceptions
                            // share the generic error text.
                            resultCallback.onFailure("与服务器通讯超时");
                        } else {
                            resultCallback.onFailure("抱歉获取服务器数据出错了");
                        }
                    }
                });
    }

    /**
     * Identical to addQuotaDetail in its parameters, reply parsing, 11200 handling and error
     * texts; the two differ only in the action value they post.
     */
    public static void useAdFreeQuota(MemberQuotaReport report, ResultCallback<QuotaAndTask> resultCallback) {

        String url = ApiConfig.baseUrl;
        OkHttpUtils
                .post()
                .url(url)
                .addParams("action", "ADFreeQuota")
                .addParams("data", GsonUtil.toJson2(report))
                .build()
                .connTimeOut(6000L)
                .readTimeOut(6000L)
                .writeTimeOut(6000L)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        BaseResult<QuotaAndTask> result = GsonUtil.fromJsonType(response, new TypeToken<BaseResult<QuotaAndTask>>() {
                        });
                        if (result == null) {
                            resultCallback.onFailure("抱歉做任务失败请重试");
                            return;
                        }
                        if (result.getCode() == 200) {
                            QuotaAndTask messages = result.getData();
                            // The QuotaAndTask in data goes to onSuccess unchecked, so a code-200
                            // reply without data delivers null, unlike getQuotaAndTask.
                            resultCallback.onSuccess(messages);
                        } else if (result.getCode() == 11200) {
                            resultCallback.onFailure("登陆已失效请重新登陆");
                        } else {
                            resultCallback.onFailure(result.getMessage());
                        }
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        resultCallback.onStart();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Timber.tag("HttpUser").e(e);
                        if (e instanceof SocketTimeoutException) {
                            resultCallback.onFailure("与服务器通讯超时");
                        } else {
                            resultCallback.onFailure("抱歉获取服务器数据出错了");
                        }
                    }
                });
    }

    /**
     * 分页获取系统消息列表
     *
     * @param page
     * @param size
     * @param resultCallback
     */
    public static void getMessageList(int page, int size, ResultCallback<List<SystemMessage>> resultCallback) {

        String url = ApiConfig.baseUrl;
        // page and size are placed in the query string without any range check; for example page 0
        // and size -1 reach the server as "0" and "-1". The unread parameter is always the fixed
        // value shown and is not taken from the caller.
        OkHttpUtils
                .get()
                .url(url)
                .addParams("action", "GetMessageList")
                .addParams("unread", "-1")
                .addParams("page", String.valueOf(page))
                .addParams("size", String.valueOf(size))
                .build()
                .connTimeOut(6000L)
                .readTimeOut(6000L)
                .writeTimeOut(6000L)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        BaseResult<List<SystemMessage>> result = GsonUtil.fromJsonType(response, new TypeToken<BaseResult<List<SystemMessage>>>() {
                        });
                        if (result == null) {
                            resultCallback.onFailure("获取信息失败");
                            return;
                        }
                        if (result.getCode() == 200) {
                            List<SystemMessage> messages = result.getData();
                            // The list is passed on as received; nothing here checks that it holds
                            // at most size entries or that it is non-null.
                            resultCallback.onSuccess(messages);
                        } else {
                            resultCallback.onFailure(result.getMessage());
                        }
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        resultCallback.onStart();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Timber.tag("HttpUser").e(e);
                        if (e instanceof SocketTimeoutException) {
                            resultCallback.onFailure("获取数据超时");
                        } else {
                            resultCallback.onFailure("抱歉获取服务器数据出错了");
                        }
                    }
                });
    }

    /**
     * 获取任务和使用配额相关的信息
     */
    public static void getQuotaAndTask(ResultCallback<QuotaAndTask> resultCallback) {

        String url = ApiConfig.baseUrl;
        // A POST with only the action; the reply is read as a single QuotaAndTask.
        OkHttpUtils
                .post()
                .url(url)
                .addParams("action", "QuotaAndTask")
                .build()
                .connTimeOut(6000L)
                .readTimeOut(6000L)
                .writeTimeOut(6000L)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        BaseResult<QuotaAndTask> result = GsonUtil.fromJsonType(response, new TypeToken<BaseResult<QuotaAndTask>>() {
                        });
                        if (result == null) {
                            resultCallback.onFailure("获取信息失败");
                            return;
                        }
                        // Unlike the other callback methods, a code-200 reply with null data
                        // counts as failure, so onSuccess never receives null here; in that case
                        // onFailure gets whatever message the server sent.
                        if (result.getCode() == 200 && result.getData() != null) {
                            QuotaAndTask quotaAndTask = result.getData();
                            resultCallback.onSuccess(quotaAndTask);
                        } else {
                            resultCallback.onFailure(result.getMessage());
                        }
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        resultCallback.onStart();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Timber.tag("HttpUser").e(e);
                        if (e instanceof SocketTimeoutException) {
                            // Same mapping as the other read calls: a timeout gets the timeout
                            // text, and any other exception gets the generic text after being
                            // logged.
                            resultCallback.onFailure("获取数据超时");
                        } else {
                            resultCallback.onFailure("抱歉获取服务器数据出错了");
                        }
                    }
                });
    }
}
