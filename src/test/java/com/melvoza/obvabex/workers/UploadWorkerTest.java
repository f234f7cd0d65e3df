package com.melvoza.obvabex.workers;

import static org.junit.Assert.assertEquals;

import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.database.model.PictureInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.UUID;

import app.prefs.PrefsHelper;

/** The scheduled upload work hands waiting files to the upload service. */
@RunWith(RobolectricTestRunner.class)
public class UploadWorkerTest {

    @Test
    public void aRefusedServiceStartIsRetriedLater() {
        PrefsHelper.putBoolean("show_agreement_privacy_v2", false);
        App.getInstance().initSdks();
        PictureInfo picture = new PictureInfo();
        picture.setPath("notes/beach.jpg");
        picture.setName("beach.jpg");
        picture.save();
        // Android 8 and later refuse a service start while the app is in the background.
        ContextWrapper background = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public ComponentName startService(Intent service) {
                throw new IllegalStateException("Not allowed to start service: app is in background");
            }
        };
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, null, null, null, null, null);

        assertEquals(ListenableWorker.Result.retry(), new UploadWorker(background, params).doWork());
    }
}
