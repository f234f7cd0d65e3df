/*
 * Keeps the home screen's member coupon for its views. loadCoupon fetches it through UserApi and
 * publishes it in LiveData, and openCoupon opens the coupon's URL in a web page once a value has
 * arrived.
 */
package com.melvoza.obvabex.fragment.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.content.Context;

import network.NetworkUtils;
import callback.ResultCallback;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.database.model.HomeMemberCoupon;
import com.melvoza.obvabex.module.other.WebViewActivity;
import com.melvoza.obvabex.net.httpclient.UserApi;

import kotlin.jvm.internal.Intrinsics;

public final class HomeV2FragmentViewModel extends ViewModel {
	private final MutableLiveData<HomeMemberCoupon> mutableCoupon
			= new MutableLiveData<HomeMemberCoupon>();
	/**
	 * Read-only view of mutableCoupon for observers, so only this class can change the value.
	 */
	private final LiveData<HomeMemberCoupon> coupon = mutableCoupon;
	
	public final LiveData<HomeMemberCoupon> getCoupon() {
		return this.coupon;
	}
	
	public final void loadCoupon() {
		// Skips the request silently when there is no network or no logged-in user, so the coupon
		// keeps its earlier value (null before any success).
		if (!NetworkUtils.isNetworkAvailable(App.getInstance()))
			return;
		if (!App.getInstance().isLoggedIn()) // 用户未登录
			return;
		UserApi.getHomeMemberCoupon(new ResultCallback<HomeMemberCoupon>() {
			@Override
			public void onSuccess(HomeMemberCoupon coupon) {
				mutableCoupon.setValue(coupon);
			}
		});
	}
	
	public final void openCoupon(Context context) {
		Intrinsics.checkNotNullParameter(context, "context");
		// Does nothing until a loadCoupon call has succeeded.
		if (coupon.getValue() != null) {
			HomeMemberCoupon homeMemberCoupon = coupon.getValue();
			Intrinsics.checkNotNull(homeMemberCoupon);
			WebViewActivity.start(context, homeMemberCoupon.getUrl());
		}
	}
}
