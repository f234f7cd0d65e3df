/*
 * Loads pending PictureInfo entries and exposes them as read-only LiveData through getFiles.
 * refreshFiles runs NoteDao.queryPending through Schedulers2.runAsync, observes on the main
 * scheduler, and writes the result into filesData. Observers get nothing until refreshFiles has
 * been called at least once.
 */
package com.melvoza.obvabex.module.other.viewmodel;

import android.annotation.SuppressLint;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.melvoza.obvabex.database.model.PictureInfo;

import schedulers.Schedulers2;

import java.util.List;

import app.database.dao.NoteDao;

public final class UploadFileViewModel extends ViewModel {
    private final MutableLiveData<List<PictureInfo>> filesData = new MutableLiveData<>();
    private LiveData<List<PictureInfo>> files = filesData;

    public final LiveData<List<PictureInfo>> getFiles() {
        return files;
    }

    private static final List queryFiles() {
        return NoteDao.queryPending();
    }

    @SuppressLint("CheckResult")
    public final void refreshFiles() {
        Schedulers2.runAsync(() -> queryFiles())
        .observeOn(Schedulers2.mainScheduler())
        .subscribe(it -> publishFiles(this, it));
    }

    private static final void publishFiles(UploadFileViewModel viewModel, List it) {
        // LiveData.setValue must be called on the Android main thread, so this runs only after
        // observeOn moves the result to the main scheduler.
        viewModel.filesData.setValue(it);
    }
}
