package com.melvoza.obvabex.module.drawer.material.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The clipboard-watch service App starts once the user has consented (App.startClipboardService).
 * Nothing in the app binds to it or reads anything from it, so it holds no work of its own: it runs
 * until the system stops it.
 */
public class ClipboarService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
