/*
 * Honor push service whose only override passes each new token to the SDK superclass unchanged.
 */
package com.melvoza.obvabex.push.honor;

import com.hihonor.push.sdk.HonorMessageService;

public class HonorPushService extends HonorMessageService {
    @Override
    public void onNewToken(String pushToken) {
        super.onNewToken(pushToken);
    }
}
