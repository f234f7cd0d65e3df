/*
 * Builds a TagAdapter with the argument true for BudgetEditActivity's tag chooser. The lazy
 * delegate calls it once, when the chooser adapter is first used.
 */
package com.melvoza.obvabex.module.mibetix.activity;

import app.mibetix.TagAdapter;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class TagAdapterFactory extends Lambda implements Function0 {
    public static final TagAdapterFactory INSTANCE = new TagAdapterFactory();

    TagAdapterFactory() {
        super(0);
    }

    @Override
    public final TagAdapter invoke() {
        return new TagAdapter(true);
    }
}
