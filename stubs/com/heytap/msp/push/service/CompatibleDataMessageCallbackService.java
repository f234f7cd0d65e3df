/*
 * Stand-in for the Heytap (OPPO) push SDK (a vendor push service not on this device): the base of the app's
 * push message service. Its messages only come from the vendor's service, so processMessage is never reached.
 */
package com.heytap.msp.push.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.heytap.msp.push.mode.DataMessage;

public class CompatibleDataMessageCallbackService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void processMessage(Context context, DataMessage message) {
    }
}
