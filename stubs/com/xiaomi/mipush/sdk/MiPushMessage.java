/*
 * Stand-in for the Xiaomi push SDK (a vendor push service not on this device): a pushed message.
 */
package com.xiaomi.mipush.sdk;

public class MiPushMessage {
}
