/*
 * Reacts to system-dialog-close broadcasts while a user is logged in, using the broadcast's reason
 * extra to tell a home press, a recent-apps press and a screen lock apart. Home and recent apps
 * start DiaryLockHelper's unlock grace, and home and lock update the ad timestamp. Assist, or any
 * other reason, does nothing.
 */
package com.melvoza.obvabex.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.utils.java.ADMobGenSDKUtils;

import app.prefs.DiaryLockHelper;

public class HomeWatcherReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // With no logged-in user, every broadcast is ignored, whatever its action.
        if (App.getInstance().getLoginUser() == null) {
            return;
        }
        if (action != null) {
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {

                String reason = intent.getStringExtra("reason");
                if ("homekey".equals(reason)) {
                    DiaryLockHelper.startUnlockGrace(context);
                    ADMobGenSDKUtils.updateAdTime(context);
                } else if ("recentapps".equals(reason)) {
                    DiaryLockHelper.startUnlockGrace(context);
                } else if ("lock".equals(reason)) {
                    ADMobGenSDKUtils.updateAdTime(context);
                } else if ("assist".equals(reason)) {

                }
            }
        }
    }
}
