/*
 * vivo push receiver whose click and registration-id callbacks are both empty, so taps and new reg
 * ids trigger nothing here.
 */
package com.melvoza.obvabex.push.vivo;

import android.content.Context;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

public class VivoPushReceiver extends OpenClientPushMessageReceiver {
    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {

    }

    @Override
    public void onReceiveRegId(Context context, String regId) {

    }
}
