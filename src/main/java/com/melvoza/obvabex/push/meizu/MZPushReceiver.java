/*
 * Receives Meizu push SDK callbacks. When registration reports a push id, onRegisterStatus hands
 * it to ZenroDorClient.reportToken tagged MEIZU, along with two static callbacks that only log the
 * outcome. The notification-builder hook sets the status-bar icon. The message, unregister, tag,
 * alias and switch callbacks have empty bodies.
 */
package com.melvoza.obvabex.push.meizu;

import android.content.Context;
import android.content.Intent;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.push.PushVendor;
import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

import app.zenrodor.ZenroDorClient;

import kotlin.Unit;

import timber.log.Timber;

public class MZPushReceiver extends MzPushMessageReceiver {


    /**
     * Success callback for reportToken. It only logs and returns Unit.INSTANCE as its result.
     */
    private static  Unit logRegisterSuccess(Boolean success){
        Timber.tag("MZPushReceiver").d("注册 魅族 推送：%s", success);
        return Unit.INSTANCE;
    }

    /**
     * This is the failure callback for reportToken. It logs the error message under the same tag
     * and returns Unit.INSTANCE to satisfy the Kotlin function type.
     */
    private static Unit logRegisterFailure(String message){
        Timber.tag("MZPushReceiver").d("注册 魅族 推送失败: error = %s", message);
        return Unit.INSTANCE;
    }


    @Override
    public void onNotificationArrived(Context context, MzPushMessage mzPushMessage) {
        super.onNotificationArrived(context, mzPushMessage);
    }

    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
        // The push id comes straight from the SDK status. Method references adapt the two static
        // helpers to the success and failure callbacks.
        ZenroDorClient.getInstance().reportToken(PushVendor.MEIZU, registerStatus.getPushId(), MZPushReceiver::logRegisterSuccess,MZPushReceiver::logRegisterFailure );
    }

    @Override
    public void onMessage(Context context, String s) {

    }

    @Override
    public void onMessage(Context context, Intent intent) {
    }

    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {

    }

    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {

    }

    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {

    }

    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {

    }

    @Override
    public void onUpdateNotificationBuilder(PushNotificationBuilder builder) {
        // Every notification the Meizu SDK builds through this hook uses this drawable as its
        // status-bar icon.
        builder.setStatusBarIcon(R.drawable.ic_login);
    }
}
