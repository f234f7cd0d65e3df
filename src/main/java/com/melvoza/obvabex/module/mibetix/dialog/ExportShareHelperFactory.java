package com.melvoza.obvabex.module.mibetix.dialog;

import android.app.Activity;

import com.melvoza.obvabex.module.share.v2.ShareHelper;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Factory for the lazy in MibeTixExportDialog. The lazy invokes it at most once, binding
 * ShareHelper to the dialog's activity.
 */
final class ExportShareHelperFactory extends Lambda implements Function0 {
    private final Activity activity;

    ExportShareHelperFactory(Activity activity) {
        super(0);
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        return createShareHelper();
    }


    public final ShareHelper createShareHelper() {
        return new ShareHelper(this.activity);
    }
}
