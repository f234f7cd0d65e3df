/*
 * Callback contract that hands a listener a new float value.
 */
package com.melvoza.obvabex.module.healthy.widget;

public interface ValueListener {
    void onValueChanged(float value);
}
