/*
 * Stand-in for the Meizu push SDK (a vendor push service not on this device): a pushed notification.
 */
package com.meizu.cloud.pushsdk.handler;

public class MzPushMessage {
}
