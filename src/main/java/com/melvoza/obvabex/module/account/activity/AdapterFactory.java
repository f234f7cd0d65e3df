/*
 * Supplies a new MyMessageActivity.MessageAdapter on each invoke; its single INSTANCE goes to
 * LazyKt.lazy in MyMessageActivity, so the adapter is built only on first access.
 */
package com.melvoza.obvabex.module.account.activity;

import android.support.annotation.NonNull;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class AdapterFactory extends Lambda<MyMessageActivity.MessageAdapter> implements Function0<MyMessageActivity.MessageAdapter> {

  public static final AdapterFactory INSTANCE = new AdapterFactory();

  AdapterFactory() {
    super(0);
  }

  @Override
  @NonNull
  public final MyMessageActivity.MessageAdapter invoke() {
    return new MyMessageActivity.MessageAdapter();
  }
}
