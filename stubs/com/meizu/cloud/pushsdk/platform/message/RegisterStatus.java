/*
 * Stand-in for the Meizu push SDK (a vendor push service not on this device): the outcome of a registration,
 * with the push id it gave.
 */
package com.meizu.cloud.pushsdk.platform.message;

public class RegisterStatus {
    private final String pushId;

    public RegisterStatus(String pushId) {
        this.pushId = pushId;
    }

    public String getPushId() {
        return pushId;
    }
}
