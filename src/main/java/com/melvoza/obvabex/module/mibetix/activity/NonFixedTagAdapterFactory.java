/*
 * Returns a new InputTagBudgetAdapter on each call. BudgetEditActivity hands INSTANCE to
 * LazyKt.lazy, so its non-fixed tag list gets a separate adapter, built on first use.
 */
package com.melvoza.obvabex.module.mibetix.activity;

import com.melvoza.obvabex.module.mibetix.adapter.InputTagBudgetAdapter;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class NonFixedTagAdapterFactory extends Lambda implements Function0 {
    public static final NonFixedTagAdapterFactory INSTANCE = new NonFixedTagAdapterFactory();

    NonFixedTagAdapterFactory() {
        super(0);
    }

    @Override
    public final InputTagBudgetAdapter invoke() {
        return new InputTagBudgetAdapter();
    }
}
