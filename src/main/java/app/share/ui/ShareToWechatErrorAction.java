/*
 * Error callback for the WeChat action: it shows the exporter's String message for two seconds in
 * the dialog's tip.
 */
package app.share.ui;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

final class ShareToWechatErrorAction extends Lambda implements Function1 {
    private final ExportPdfShareDialog dialog;

    ShareToWechatErrorAction(ExportPdfShareDialog dialog) {
        super(1);
        this.dialog = dialog;
    }

    @Override
    public Object invoke(Object o) {
        showMessage((String) o);
        return Unit.INSTANCE;
    }

    private void showMessage(String it) {
        dialog.getTipDialog().showMessageFor(it, 3, 2000L);
    }
}
