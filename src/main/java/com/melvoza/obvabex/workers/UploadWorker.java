package com.melvoza.obvabex.workers;

import android.content.Context;
import android.content.Intent;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.melvoza.obvabex.services.UploadFileIntentService;

import app.database.dao.NoteDao;

/**
 * The work UploadScheduler queues once files wait in the upload queue (UploadFile): with a
 * network, it hands them to UploadFileIntentService, which uploads them and marks them done.
 */
public class UploadWorker extends Worker {

    public UploadWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public Result doWork() {
        if (NoteDao.hasPending()) {
            Intent intent = new Intent(getApplicationContext(), UploadFileIntentService.class);
            intent.setAction("com.melvoza.camera.service.action.UPLOAD");
            try {
                getApplicationContext().startService(intent);
            } catch (IllegalStateException e) {
                // Android 8 and later refuse to start a service while the app is in the background;
                // the work runs again after UploadScheduler's backoff.
                return Result.retry();
            }
        }
        return Result.success();
    }
}
