/*
 * Compatible-variant OPPO data-message service whose processMessage only delegates to
 * CompatibleDataMessageCallbackService, adding no behaviour.
 */
package com.melvoza.obvabex.push.oppo;

import android.content.Context;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.CompatibleDataMessageCallbackService;

public class OppoPushService extends CompatibleDataMessageCallbackService {
    @Override
    public void processMessage(Context context, DataMessage dataMessage) {
        super.processMessage(context, dataMessage);
    }

}
