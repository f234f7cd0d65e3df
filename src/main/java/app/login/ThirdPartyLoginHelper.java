/*
 * Runs a third-party sign-in through ShareSDK and then logs the user into the app server.
 * startLogin picks the QQ, WeChat or Weibo platform, and the platform answers through the
 * PlatformActionListener callbacks. onComplete builds a ThirdPartyLoginInfo off the main thread,
 * asks the server what it knows about that account, and hands the answer to onLoginInfoReady on
 * the main thread. From there the code either asks the UI for a phone binding or posts the binding
 * straight away; a 200 reply stores the token and loads the user. The loginInfo field is shared by
 * every step, and setListener must come before startLogin because each outcome is reported through
 * the listener.
 */
package app.login;

import app.util.GsonUtil;

import android.text.TextUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.database.model.BaseResult;
import com.melvoza.obvabex.database.model.ThirdPartyLoginInfo;
import com.melvoza.obvabex.database.model.User;
import com.melvoza.obvabex.net.httpclient.HttpQQUnionID;
import com.melvoza.obvabex.net.httpclient.UserApi;
import com.google.gson.reflect.TypeToken;
import com.mob.MobSDK;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.IOException;
import java.util.HashMap;

import session.UserSession;

import okhttp3.Response;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

import config.ApiConfig;
import schedulers.Schedulers2;
import io.reactivex.disposables.Disposable;

public class ThirdPartyLoginHelper implements PlatformActionListener {

	/**
	 * Initialises MobSDK with the application context so that ShareSDK platforms can be fetched in
	 * startLogin.
	 */
	public ThirdPartyLoginHelper() {
		super();
		MobSDK.init(App.getInstance());
	}

	/**
	 * Receives every outcome, including prompts, failures, cancellation and success; none of these
	 * calls check it for null.
	 */
	private LoginListener listener;

	/**
	 * Created fresh by startLogin, filled in by buildLoginInfo, replaced by the server's copy in
	 * onLoginInfoReady, and then given the phone and password in bindThirdPartyAccount.
	 */
	private ThirdPartyLoginInfo loginInfo;
	/**
	 * Returns the body only for a successful response. It returns null for a non-2xx response, and
	 * an IOException is rethrown unchecked so that it reaches the caller's error path.
	 */
	private String executeRequest(RequestCall call)
	{
		try
		{
			Response response = call.execute();
			if (response != null && response.isSuccessful()) {
				return response.body().string();
			}
			if (response != null) {
				// Closing the unsuccessful response releases its connection, because its body is
				// never read.
				response.close();
			}
		} catch (IOException e)
		{
			e.printStackTrace();
			throw new IllegalStateException(e);
		}	
		return null;
	}

	/**
	 * Runs on an io thread and blocks on network calls, because the QQ union-id lookup and
	 * fetchLoginInfo both execute synchronously.
	 */
	private ThirdPartyLoginInfo buildLoginInfo(Platform platform)
	{
		String openID = platform.getDb().getUserId();
		String unionID = platform.getDb().get("unionid");
		String nickName = platform.getDb().getUserName();
		String headImg = platform.getDb().getUserIcon();
		String sex = platform.getDb().getUserGender();
		String token = platform.getDb().getToken();
		// An empty gender is left unchanged. "m" becomes the male label, and any other non-empty
		// value becomes the female label.
		if (!TextUtils.isEmpty(sex))
		{
			if (sex.equals("m")){
				sex = "男";
			}else {
				sex = "女";
			}
		}
		// For QQ, the openid and unionid from the platform store are replaced by the values that
		// HttpQQUnionID returns for the access token. Any error code above zero fails with the
		// code and its description.
		if (platform.getName().equals(QQ.NAME))
		{
			HttpQQUnionID.QQUnionID unionId = HttpQQUnionID.getUnionId(token);
			if (unionId == null || unionId.getError() > 0)
			{
				if (unionId != null) {
					throw new IllegalStateException(String.format("错误码：%s，错误描述：%s",unionId.getError(),unionId.getErrorDescription()));
				}else {
					throw new IllegalStateException("获取QQ登录授权失败");
				}
			}
			openID = unionId.getOpenid();
			unionID = unionId.getUnionid();
			if (TextUtils.isEmpty(openID)||TextUtils.isEmpty(unionID)){
				throw new IllegalStateException("获取QQ登录授权失败");
			}
		}
		else if (platform.getName().equals(Wechat.NAME) || platform.getName().equals(SinaWeibo.NAME))
		{
		}
		else {
			throw new IllegalStateException("未知的第三方授权");
		}
		loginInfo.setOpenId(openID);
		loginInfo.setUnionId(unionID);
		loginInfo.setNickName(nickName);
		loginInfo.setSex(sex);
		loginInfo.setPhoto(headImg);

		// The filled loginInfo is sent to the server, and the server's record is returned in its
		// place.
		return fetchLoginInfo(loginInfo);
	}

	@SuppressWarnings("unchecked")
	private static ObservableSource parseApiResult(BaseResult<String> result) throws Exception {
		if (result.getCode() == 200){
			UserSession.setToken(result.getData());
			return UserApi.getUserInfo();
		}
		else {
			return io.reactivex.Observable.just(result);
		}
	}

	private void emitLoginInfo(Platform platform, Subscriber<? super ThirdPartyLoginInfo> subscriber)
	{
		// An exception thrown while building, such as a failed QQ lookup, propagates out of the
		// RxJava 1 create block and reaches onLoginError.
		subscriber.onNext(buildLoginInfo(platform));
		subscriber.onCompleted();
	}

	/*
	 *  获取第三方登录信息成功
	 */
	private void onLoginInfoReady(ThirdPartyLoginInfo info)
	{
		// If the server already has a phone waiting for this account, the binding is posted at
		// once, with an empty password when none is stored. For example, an openId with waitPhone
		// "138…" skips the prompt.
		if (info != null && info.getWaitPhone() != null && info.getOpenId() != null && info.getWaitPhone().length()>0)
		{
			loginInfo = info;
			if (info.getPsw() != null) {
				bindThirdPartyAccount(info.getWaitPhone(),info.getPsw());
			}else {
				bindThirdPartyAccount(info.getWaitPhone(),"");
			}
		}
		else if (info != null && info.getOpenId() != null && TextUtils.isEmpty(info.getWaitPhone())) {
			// 需要绑定手机号
			listener.onLoginPrompt(loginInfo.getThirdPartyType(),1);
		}
		else {
			// This branch covers a null result or a missing openId; action 0 is sent with the type
			// chosen in startLogin.
			listener.onLoginPrompt(loginInfo.getThirdPartyType(),0);
		}
	}

	/*
	 *  获取第三方登录信息失败
	 */
	private void onLoginError(Throwable e)
	{
		listener.onLoginFailed(e);
	}

	/**
	 * Blocks on the POST and emits the raw response, which parseBaseResult then decodes.
	 */
	private static void postLoginInfo(ThirdPartyLoginInfo info,ObservableEmitter emitter) throws Exception {
		Response response = OkHttpUtils.post().url(ApiConfig.USER_URL)
				.addParams("action", "ThirdPartyLogin")
				.addParams("data",GsonUtil.toJson2(info))
				.build().execute();
		emitter.onNext(response);
	}
	/**
	 * Returns null when the response is missing; a response that is not successful is closed and
	 * fails with an IOException.
	 */
	private BaseResult<String> parseBaseResult(Response response) throws Exception {
		if (response != null && response.isSuccessful())
		{
			return GsonUtil.fromJsonType(response.body().string(),new TypeToken<BaseResult<String>>(){});
		}
		if (response != null) {
			response.close();
			throw new IOException("HTTP " + response.code());
		}
		return null;
	}
	/**
	 * Throws when the HTTP call fails or when the code is not 200, with the server's message in
	 * the second case. A body that decodes to null yields null, and onLoginInfoReady then prompts
	 * with action 0.
	 */
	private ThirdPartyLoginInfo fetchLoginInfo(ThirdPartyLoginInfo info)
	{
		String data = GsonUtil.toJson2(info);
		String url = ApiConfig.USER_URL;
		RequestCall call =  OkHttpUtils.post().url(url)
				.addParams("action", "GetThirdPartyLoginInfo")
				.addParams("data",data)
				.build();
		String body = executeRequest(call);
		if (body == null) {
			throw new IllegalStateException("获取第三方登录信息失败");
		}
		BaseResult<ThirdPartyLoginInfo> ret = GsonUtil.fromJsonType(body,new TypeToken<BaseResult<ThirdPartyLoginInfo>>(){});
		if (ret != null)
		{
			if (ret.getCode() != 200){
				throw new IllegalStateException(ret.getMessage());
			}
			else {
				return  ret.getData();
			}
		}
		return null;
	}

	private  io.reactivex.Observable<BaseResult<String>> bindLoginRequest(ThirdPartyLoginInfo info){
		return io.reactivex.Observable.<Response>create(emitter -> postLoginInfo(info,emitter))
				.map(response -> parseBaseResult(response))
				.doOnError(Timber::e);
	}

	/* 开始第三方登录*/
	public void startLogin(int authType)
	{
		try
		{
			Platform platform;
			// Each attempt starts from a new info object, so values from a previous attempt do not
			// carry over.
			loginInfo = new ThirdPartyLoginInfo();
			loginInfo.setThirdPartyType(authType);
			switch (authType)
			{
				// 1 selects QQ, 2 selects WeChat and 3 selects Weibo; any other value fails before
				// a platform is touched.
				case 1:
				{
					platform = ShareSDK.getPlatform(QQ.NAME);
					platform.setPlatformActionListener(this);
				}
				break;
				case 2:
				{
					platform = ShareSDK.getPlatform(Wechat.NAME);
					platform.setPlatformActionListener(this);
				}
				break;
				case 3:
				{
					platform = ShareSDK.getPlatform(SinaWeibo.NAME);
					platform.setPlatformActionListener(this);
				}
				break;
				default:
				{
					loginInfo = null;
					listener.onLoginFailed(new IllegalStateException("未知的第三方授权"));
					return;
				}
			}
			// Clearing the cached account forces a new authorization. showUser then requests the
			// profile, and the result comes back through onComplete, onError or onCancel with
			// ACTION_USER_INFOR.
			platform.removeAccount(true);
			platform.showUser(null);
		}catch (Exception e)
		{
			Timber.tag("ThirdPartyLogin").e(e);
			listener.onLoginFailed(new Throwable("第三方授权不可用"));
		}
	}

	@Override
	public void onCancel(Platform platform, int action)
	{
		// Only the user-info action is handled; callbacks for other platform actions are ignored.
		if (action == Platform.ACTION_USER_INFOR)
		{
			listener.onLoginCancelled(); // 用户取消授权
		}
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap ) {
		// 获取授权信息完成
		if (action == Platform.ACTION_USER_INFOR) {
			// The result is built on the io scheduler because it makes blocking HTTP calls, and it
			// is delivered on the main thread so that the listener can touch the UI.
			Observable.<ThirdPartyLoginInfo>create(subscriber -> emitLoginInfo(platform,subscriber))
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(this::onLoginInfoReady, this::onLoginError);
		}

	}

	@Override
	public void onError(Platform platform, int action, Throwable e)
	{
		if (action == Platform.ACTION_USER_INFOR)
		{
			listener.onLoginFailed(e); // 用户授权失败
		}
	}

	/********************************************** 绑定第三方账号 ***********************************************/
	/* 绑定手机号和第三方账号*/
	public void bindThirdPartyAccount(String mobile,String password){
		// Writes into the shared loginInfo, so startLogin must have run first.
		loginInfo.setWaitPhone(mobile);
		loginInfo.setPsw(password);

		bindLoginRequest(loginInfo)
				.flatMap(result -> parseApiResult(result))
				.compose(Schedulers2.applySchedulers())
				.subscribe(new Observer<BaseResult<String>>() {
					@Override
					public void onSubscribe(Disposable d) { }

					@Override
					public void onNext(BaseResult<String> result) {
						// A 200 here is the user-info reply whose data is the user JSON. A null
						// parse is reported as a binding failure.
						if (result.getCode() == 200) {
							User user = GsonUtil.fromJsonClass(result.getData(), User.class);
							if (user != null) {
								listener.onLoginSuccess(user);
							} else {
								listener.onLoginFailed(new Exception("绑定手机号失败请联系客服"));
							}
						} else {
							listener.onLoginFailed(new Exception(result.getMessage()));
						}
					}

					@Override
					public void onError(Throwable e){
						Timber.tag("ThirdPartyLogin").e(e);
						listener.onLoginFailed(e);
					}

					@Override
					public void onComplete() { }
				});
	}

	public void setListener(LoginListener listener)
	{
		this.listener = listener;
	}

	public interface LoginListener
	{
		void onLoginPrompt(int type,int action);
		void onLoginFailed(Throwable e);
		void onLoginSuccess(User user);
		void onLoginCancelled();
	}
}
