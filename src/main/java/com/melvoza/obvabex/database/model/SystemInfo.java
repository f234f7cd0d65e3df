/*
 * Device and user description serialised with Gson keys. The full constructor takes every value,
 * the masked constructor substitutes live defaults from App and android.os.Build, and the two
 * short constructors pick which defaults apply. equals and hashCode cover all five fields.
 */
package com.melvoza.obvabex.database.model;

import android.os.Build;

import com.melvoza.obvabex.App;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SystemInfo implements Serializable {

    @SerializedName("oaId")
    private String oaId;

    @SerializedName("userId")
    private int userId;

    @SerializedName("model")
    private final String model;

    @SerializedName("brand")
    private final String brand;

    @SerializedName("sysVersion")
    private final String sysVersion;

    public SystemInfo(String oaId, int userId, String model, String brand, String sysVersion) {
        this.oaId = oaId;
        this.userId = userId;
        this.model = model;
        this.brand = brand;
        this.sysVersion = sysVersion;
    }

    // Each set bit in mask replaces the matching argument with its default value.
    public SystemInfo(String oaId, int userId, String model, String brand, String sysVersion, int mask, DefaultConstructorMarker marker) {
        // Bit 1 sets oaId to null, 2 takes the user id from App, 4 uses Build.MODEL and 8 uses
        // Build.BRAND. Bit 16 builds sysVersion as the release plus the SDK level in full-width
        // brackets, so release 12 at level 31 gives 12（31）.
        this((mask & 1) != 0 ? null : oaId, (mask & 2) != 0 ? App.getInstance().getUserId() : userId, (mask & 4) != 0 ? Build.MODEL : model, (mask & 8) != 0 ? Build.BRAND : brand, (mask & 16) != 0 ? String.format("%s（%s）", Arrays.copyOf(new Object[]{Build.VERSION.RELEASE, Integer.valueOf(Build.VERSION.SDK_INT)}, 2)) : sysVersion);
    }

    public SystemInfo() {
        // Mask 31 = 1+2+4+8+16, so every field takes its default.
        this(null, 0, null, null, null, 31, null);
    }

    public SystemInfo(String oaId) {
        // Mask 30 clears only bit 1. The given oaId is kept, while the other four fields take
        // defaults.
        this(oaId, 0, null, null, null, 30, null);
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SystemInfo)) {
            return false;
        }
        SystemInfo systemInfo = (SystemInfo) obj;
        if (!Intrinsics.areEqual(this.oaId, systemInfo.oaId)) {
            return false;
        }
        if (this.userId != systemInfo.userId) {
            return false;
        }
        if (!Intrinsics.areEqual(this.model, systemInfo.model)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.brand, systemInfo.brand)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.sysVersion, systemInfo.sysVersion)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        String oaId = this.oaId;
        // A null oaId contributes 0, but model, brand and sysVersion are dereferenced directly, so
        // they must be non-null here. The fields are folded in the same order equals compares
        // them.
        return ((((((((oaId == null ? 0 : oaId.hashCode()) * 31) + this.userId) * 31) + this.model.hashCode()) * 31) + this.brand.hashCode()) * 31) + this.sysVersion.hashCode();
    }

    public String toString() {
        return "SystemInfo(oaId=" + this.oaId + ", userId=" + this.userId + ", model=" + this.model + ", brand=" + this.brand + ", sysVersion=" + this.sysVersion + ")";
    }
}
