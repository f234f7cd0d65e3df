/*
 * Ties the QR-join dialog fragment to its view. The constructor fills contentPanel and sends
 * debounced clicks on the close view to onCloseViewClicked. unbind may run only once: it clears
 * the field and the listener, and a second call throws.
 */
package com.melvoza.obvabex.module.quaretix.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvoza.obvabex.R;

public class QuareTixGroupQRCodeJoinDialogFragment_ViewBinding implements Unbinder {
    private QuareTixGroupQRCodeJoinDialogFragment target;

    private View closeView;

    public QuareTixGroupQRCodeJoinDialogFragment_ViewBinding(final QuareTixGroupQRCodeJoinDialogFragment target, View source) {
        this.target = target;

        View view;
        target.contentPanel = Utils.findRequiredViewAsType(source, R.id.contentPanel, "field 'contentPanel'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_small_nest_group_join_close, "method 'onCloseViewClicked'");
        // Stored so unbind can detach the listener.
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCloseViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        QuareTixGroupQRCodeJoinDialogFragment target = this.target;
        // A null target means unbind has already run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.contentPanel = null;

        closeView.setOnClickListener(null);
        closeView = null;
    }
}
