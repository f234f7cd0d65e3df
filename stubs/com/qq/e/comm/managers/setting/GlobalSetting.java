/*
 * Stand-in for the Tencent GDT ads SDK (an ad service): privacy and personalisation settings, accepted and used
 * nowhere since no ad is ever requested.
 */
package com.qq.e.comm.managers.setting;

import java.util.Map;

public final class GlobalSetting {
    private GlobalSetting() {
    }

    public static void setAgreeReadPrivacyInfo(Map<String, Boolean> info) {
    }

    public static void setConvOptimizeInfo(Map<String, Boolean> info) {
    }

    public static void setPersonalizedState(int state) {
    }
}
