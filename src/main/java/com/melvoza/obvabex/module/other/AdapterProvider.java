/*
 * Zero-argument function that builds a new UploadFileAdapter each time it is invoked;
 * UploadFileActivity gives the shared INSTANCE to its lazy adapter field, so the adapter is built
 * on first use.
 */
package com.melvoza.obvabex.module.other;

import com.melvoza.obvabex.adapter.UploadFileAdapter;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class AdapterProvider extends Lambda<UploadFileAdapter> implements Function0<UploadFileAdapter> {
   public static final AdapterProvider INSTANCE = new AdapterProvider();

   @Override
   public final UploadFileAdapter invoke() {
      return new UploadFileAdapter();
   }

   AdapterProvider() {
      super(0);
   }
}
