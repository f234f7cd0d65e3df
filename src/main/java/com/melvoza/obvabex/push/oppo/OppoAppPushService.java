/*
 * OPPO data-message service that defers each message to DataMessageCallbackService, with no
 * handling of its own.
 */
package com.melvoza.obvabex.push.oppo;

import android.content.Context;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.DataMessageCallbackService;

public class OppoAppPushService extends DataMessageCallbackService {
    @Override
    public void processMessage(Context context, DataMessage dataMessage) {
        super.processMessage(context, dataMessage);
    }

}
