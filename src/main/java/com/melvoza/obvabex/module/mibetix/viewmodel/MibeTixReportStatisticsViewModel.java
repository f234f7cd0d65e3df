/*
 * Fetches the recommended upgrade members for a logged-in user through UserApi and exposes them as
 * LiveData. A loading flag drops repeat requests while one is in flight; the callback clears it on
 * both outcomes, storing the list on success or passing the error text to the caller's action.
 */
package com.melvoza.obvabex.module.mibetix.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import callback.ResultCallback;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.database.model.RecommendUpgradeMember;
import com.melvoza.obvabex.net.httpclient.UserApi;

import java.util.List;

import rx.functions.Action1;

public class MibeTixReportStatisticsViewModel extends ViewModel {
    private final MutableLiveData<List<RecommendUpgradeMember>> recommendMembersSource = new MutableLiveData<>();
    public LiveData<List<RecommendUpgradeMember>> recommendMembers = recommendMembersSource;
    private boolean loading = false;

    public void fetchRecommendMembers(final Action1<String> onError) {
        if (!App.getInstance().isLoggedIn()) {
            return;
        }
        if (loading) {
            return;
        }
        // Set before the request so calls arriving before either callback fires are dropped; both
        // callbacks must clear it or later fetches would stay blocked.
        loading = true;
        UserApi.getRecommendUpgradeMembers(new ResultCallback<List<RecommendUpgradeMember>>() {
            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                loading = false;
                onError.call(error);
            }

            @Override
            public void onSuccess(List<RecommendUpgradeMember> members) {
                loading = false;
                recommendMembersSource.setValue(members);
            }
        });
    }
}
