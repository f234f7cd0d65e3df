/*
 * IntentService whose handler is empty, so intents sent to it are accepted and do nothing.
 */
package com.melvoza.obvabex.services;

import android.app.IntentService;
import android.content.Intent;

public class CompressVideoService extends IntentService {

	public CompressVideoService() {
		super("视频压缩");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
	}

}
