/*
 * Initializer for the dialog's lazy ShareHelper: it builds the helper from the owner activity the
 * first time the WeChat action asks for it as the platform listener.
 */
package app.share.ui;

import android.app.Activity;

import com.melvoza.obvabex.module.share.v2.ShareHelper;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class ShareHelperFactory extends Lambda implements Function0 {
    private final Activity activity;

    ShareHelperFactory(Activity activity) {
        super(0);
        this.activity = activity;
    }

    @Override
    public final ShareHelper invoke() {
        return new ShareHelper(this.activity);
    }
}
