/*
 * Stores the ad switch received as an ADSwitch model in preferences, and reports ads as off only
 * when the stored flag and the app quota both say so. updateAdTime then records the current time
 * while ads are off and clears it otherwise. A null model is saved as ads on and type 0.
 */
package com.melvoza.obvabex.utils.java;

import android.content.Context;

import app.prefs.PrefsHelper;
import app.util.DateUtils3;

import com.melvoza.obvabex.App;
import com.google.gson.annotations.SerializedName;

public final class ADMobGenSDKUtils {

    /** 开关 - model */
    public static class ADSwitch {

        /** 是否开启 */
        @SerializedName("adOff")
        private boolean adOff = false;
        /** 投放类型 */
        @SerializedName("adType")
        private int adType = 0;

    }

    public static void resetAdTime(Context context) {

        PrefsHelper.putLong("ad_time", 0L);
    }

    public static boolean isAdOff(Context context) {

        // Both conditions must hold: a stored true flag alone still returns false if the quota
        // reports ads on.
        return PrefsHelper.getBoolean("ad_off") && App.getInstance().getQuota().isAdOff();
    }

    public static void saveAdSwitch(Context context, ADSwitch model) {

        boolean adOff = false;
        int adType = 0;
        // With a null model the defaults above are written, so saving null overwrites any earlier
        // switch.
        if (model != null) {
            adOff = model.adOff;
            adType = model.adType;
        }

        PrefsHelper.putBoolean("ad_off", adOff);
        PrefsHelper.putInt("ad_type", adType);
    }

    public static void updateAdTime(Context context) {

        // While ads are off, each call overwrites "ad_time" with the current millis; otherwise it
        // is reset to 0.
        if (ADMobGenSDKUtils.isAdOff(context)) {
            PrefsHelper.putLong("ad_time", DateUtils3.getCurrentMillis());
        } else {
            ADMobGenSDKUtils.resetAdTime(context);
        }
    }

}
