/*
 * A stateless shared factory that builds a new SettingDiaryBackgroundAdapter on each call. The
 * dialog hands its single INSTANCE to a lazy delegate, so exactly one adapter is created on first
 * use.
 */
package com.melvoza.obvabex.module.diary.ui.dialog;

import com.melvoza.obvabex.module.diary.ui.adapter.SettingDiaryBackgroundAdapter;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class AdapterInitializer extends Lambda<SettingDiaryBackgroundAdapter> implements Function0<SettingDiaryBackgroundAdapter> {

    public static final AdapterInitializer INSTANCE = new AdapterInitializer();

    @Override
    public final SettingDiaryBackgroundAdapter invoke() {
        return new SettingDiaryBackgroundAdapter();
    }

    AdapterInitializer() {
        // Arity 0 matches the no-argument invoke.
        super(0);
    }
}
