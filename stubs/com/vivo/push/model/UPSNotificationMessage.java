/*
 * Stand-in for the vivo push SDK (a vendor push service not on this device): a pushed notification.
 */
package com.vivo.push.model;

public class UPSNotificationMessage {
}
