/*
 * Opens FontDownloadActivity through an explicit Intent, with no extras or flags added.
 */
package app.font;

import android.content.Context;
import android.content.Intent;

import com.melvoza.obvabex.module.fonts.FontDownloadActivity;

/**
 * 字体下载跳转
 */
public final class FontDownloadLauncher {

    public static final void launch(Context ctx) {
        ctx.startActivity(new Intent(ctx, FontDownloadActivity.class));
    }
}
