/*
 * Error callback for the system share option: it shows the text that exportFile reports, either
 * the offline message or the export failure message, in the dialog's tip dialog.
 */
package com.melvoza.obvabex.module.mibetix.dialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class ShareErrorTipCallback extends Lambda implements Function1 {
    private final MibeTixExportDialog exportDialog;

    ShareErrorTipCallback(MibeTixExportDialog exportDialog) {
        super(1);
        this.exportDialog = exportDialog;
    }

    @Override
    public final Object invoke(Object p1) {
        showMessage((String) p1);
        return Unit.INSTANCE;
    }

    public final void showMessage(String it) {
        this.exportDialog.tipDialog.showMessageFor(it, 3, 2000L);
    }
}
