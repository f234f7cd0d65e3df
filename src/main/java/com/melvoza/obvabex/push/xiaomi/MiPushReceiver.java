/*
 * Xiaomi push receiver. Each callback builds a description string from the message.
 * onCommandResult also pulls out the command and up to two arguments. On a successful register
 * with a signed-in user, it asks NotificationManagerCompat whether notifications are enabled.
 * onRequirePermissions defers to the superclass first, then describes the requested permissions
 * with arrayToString.
 */
package com.melvoza.obvabex.push.xiaomi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import session.UserSession;

public class MiPushReceiver extends PushMessageReceiver {
	private static String TAG = "MiPushReceiver";
	/**
	 * Joins the entries with single spaces and adds a leading and a trailing space, so {"a","b"}
	 * gives " a b ". A null array throws NullPointerException.
	 */
	public String arrayToString(String[] array){
		String result = " ";
		int length = array.length;
		for(int i = 0; i<length;i++){
			result += array[i] + " ";
		}
		return result;
	}

	@Override
	    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
	        String log = "onNotificationMessageArrived is called. " + message.toString();
	    }
	@Override
	    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
	        String log = "onReceivePassThroughMessage is called. " + message.toString();
	    }
	@Override
	    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
	        String log = "onNotificationMessageClicked is called. " + message.toString();
	    }
@Override
	    public void onCommandResult(Context context, MiPushCommandMessage message) {
	        String log = "onCommandResult is called. " + message.toString();
	        String command = message.getCommand();
	        List<String> arguments = message.getCommandArguments();
	        // Each index is guarded on its own, so a null or short argument list yields null
	        // instead of throwing.
	        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
	        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);

		if ("register".equals(command)) {
			// A zero result code marks the register command as successful.
			if (message.getResultCode() == 0L) {
				if (UserSession.getCurrentUser() != null) {
					NotificationManagerCompat manager = NotificationManagerCompat.from(context.getApplicationContext());
					boolean isOpened = manager.areNotificationsEnabled();
				}
			}
		}
	}
@Override
	    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
	        String log = "onReceiveRegisterResult is called. " + message.toString();
	    }
@Override
	public void onRequirePermissions(Context context, String[] permissions){
		super.onRequirePermissions(context, permissions);
		 String log = "onRequirePermissions is called. need permission" + arrayToString(permissions);
	}

	@SuppressLint("SimpleDateFormat")
	private static String getSimpleDate() {
		// Formats as month-day with a 12-hour clock (hh) in the device's default zone.
		return new SimpleDateFormat("MM-dd hh:mm:ss").format(new Date());
	}
}
