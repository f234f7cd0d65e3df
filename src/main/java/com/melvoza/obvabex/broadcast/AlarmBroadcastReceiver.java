package com.melvoza.obvabex.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melvoza.obvabex.services.AlarmIntentService;

/**
 * The time-tick receiver AlarmService keeps registered: once a minute it has AlarmIntentService
 * check for reminders that are due.
 */
public class AlarmBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
            AlarmIntentService.triggerAlarmCheck(context);
        }
    }
}
