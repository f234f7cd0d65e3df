/*
 * Stand-in for the Meizu push SDK (a vendor push service not on this device): how pushed notifications look.
 */
package com.meizu.cloud.pushsdk.notification;

public class PushNotificationBuilder {
    private int statusBarIcon;

    public void setStatusBarIcon(int statusBarIcon) {
        this.statusBarIcon = statusBarIcon;
    }
}
