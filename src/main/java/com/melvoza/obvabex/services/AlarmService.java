/*
 * Long-lived daemon service. On create and on every start, it registers an AlarmBroadcastReceiver
 * for ACTION_TIME_TICK, but only once. On start it also acquires a single partial wake lock, held
 * until onDestroy. START_STICKY asks the system to recreate the service after it is killed.
 * ensureDaemonRunning starts it through an implicit action scoped to this package, unless it is
 * already running.
 */
package com.melvoza.obvabex.services;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.PowerManager;

import com.melvoza.obvabex.broadcast.AlarmBroadcastReceiver;

import app.ui2.AppUtils;

public class AlarmService extends Service {

	AlarmBroadcastReceiver timeTickReceiver;

	private PowerManager.WakeLock wakeLock ;

	private void registerTimeTickReceiver() {
		// The null check keeps repeated onCreate and onStartCommand calls from registering a
		// second receiver.
		if (null == timeTickReceiver) {
			timeTickReceiver = new AlarmBroadcastReceiver();
			IntentFilter timeTickFilter = new IntentFilter();
			timeTickFilter.addAction(Intent.ACTION_TIME_TICK);
			registerReceiver(timeTickReceiver, timeTickFilter);
		}
	}

	/**
	 * 启动守护Service
	 */
	public static void ensureDaemonRunning(Context context) {
		if (AppUtils.isServiceRunning(context,
				AlarmService.class.getName())) {
			return;
		}
        try {
            Intent intent = new Intent();
            intent.setAction("com.melvoza.obvabex.intent.action.DAEMON_SERVICE");
            intent.setPackage(context.getPackageName());
            context.startService(intent);
        }catch (Throwable e0){e0.printStackTrace();}

	}

	@Override
	public void onCreate() {
		registerTimeTickReceiver();
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onDestroy() {
    	unregisterReceiver(timeTickReceiver);
		if(wakeLock!=null){
			wakeLock.release();
		}
	}
	@SuppressLint("InvalidWakeLockTag")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		this.registerTimeTickReceiver();
		try {
			PowerManager powerManager = (PowerManager) this.getSystemService(POWER_SERVICE);
			// The lock is created only once per service instance, so repeated starts don't stack
			// wake locks. Failures are swallowed, so the service still returns START_STICKY.
			if(powerManager!=null && wakeLock==null) {
				wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "CPUKeepRunning");
				wakeLock.acquire();
			}
		}catch (Throwable ignore){}
		return START_STICKY;
	}
}
