/*
 * Stand-in for the Meizu push SDK (a vendor push service not on this device): the outcome of an alias subscription.
 */
package com.meizu.cloud.pushsdk.platform.message;

public class SubAliasStatus {
}
