/*
 * Stand-in for the Heytap (OPPO) push SDK (a vendor push service not on this device): a pushed data message.
 */
package com.heytap.msp.push.mode;

public class DataMessage {
}
