/*
 * Stand-in for the Honor push SDK (a vendor push service not on this device): the base of the app's push
 * service. Tokens and messages only come from the vendor's service, so onNewToken is never reached.
 */
package com.hihonor.push.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HonorMessageService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onNewToken(String pushToken) {
    }
}
