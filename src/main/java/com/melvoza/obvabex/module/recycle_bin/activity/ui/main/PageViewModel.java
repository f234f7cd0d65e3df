package com.melvoza.obvabex.module.recycle_bin.activity.ui.main;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.melvoza.obvabex.database.model.UserData;
import com.melvoza.obvabex.net.httpclient.HttpUserData;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

/**
 * One recycle-bin tab's data: the server's deleted records of a section, fetched on each call.
 * A failed request leaves the value null (the tab then shows its empty view).
 */
public class PageViewModel extends ViewModel {
    private static final int PAGE_SIZE = 1000;
    private final MutableLiveData<UserData> recycleBinData = new MutableLiveData<>();

    public LiveData<UserData> getRecycleBinData(int section) {
        HttpUserData.getRecycleData(section, 1, PAGE_SIZE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> recycleBinData.setValue(result.getCode() == 200 ? result.getData() : null),
                        error -> {
                            Timber.e(error);
                            recycleBinData.setValue(null);
                        });
        return recycleBinData;
    }
}
