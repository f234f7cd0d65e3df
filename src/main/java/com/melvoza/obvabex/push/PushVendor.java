/*
 * Enumerates six push vendors, each paired with a fixed display label that getLabel returns.
 */
package com.melvoza.obvabex.push;

public enum PushVendor {
    HUAWEI("Huawei"),
    HONOR("Honor"),
    OPPO("Oppo"),
    VIVO("Vivo"),
    XIAOMI("Xiaomi"),
    MEIZU("Meizu");

    private final String label;

    PushVendor(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
