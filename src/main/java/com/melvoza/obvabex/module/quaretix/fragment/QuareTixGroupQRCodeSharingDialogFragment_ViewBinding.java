/*
 * Connects the QR-code sharing bottom sheet to its view. The constructor attaches debouncing click
 * listeners to three required views: button1 closes, and the two invite rows start a WeChat or a
 * QQ share. No fragment fields are set here, so unbind only detaches the listeners and drops the
 * stored views. A second unbind call throws.
 */
package com.melvoza.obvabex.module.quaretix.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvoza.obvabex.R;

public class QuareTixGroupQRCodeSharingDialogFragment_ViewBinding implements Unbinder {
    private QuareTixGroupQRCodeSharingDialogFragment target;

    private View closeView;

    private View wechatInviteView;

    private View qqInviteView;

    public QuareTixGroupQRCodeSharingDialogFragment_ViewBinding(final QuareTixGroupQRCodeSharingDialogFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails at bind time when the id is absent from the layout, and the
        // message names the handler method.
        view = Utils.findRequiredView(source, R.id.button1, "method 'onCloseViewClicked'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Forwards without the clicked view because onCloseViewClicked takes no argument.
                target.onCloseViewClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_small_nest_group_qr_code_wechat_invite, "method 'onLlQuareTixGroupQrCodeWechatInviteClicked'");
        wechatInviteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLlQuareTixGroupQrCodeWechatInviteClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_small_nest_group_qr_code_qq_invite, "method 'onLlQuareTixGroupQrCodeQqInviteClicked'");
        qqInviteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLlQuareTixGroupQrCodeQqInviteClicked();
            }
        });
    }

    @Override
    public void unbind() {
        // No fragment fields need clearing, so target is checked and nulled directly.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Each listener is removed before its view reference is dropped.
        closeView.setOnClickListener(null);
        closeView = null;
        wechatInviteView.setOnClickListener(null);
        wechatInviteView = null;
        qqInviteView.setOnClickListener(null);
        qqInviteView = null;
    }
}
