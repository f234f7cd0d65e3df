/*
 * Binds the balance adjustment dialog's annotated view fields: ButterKnife.bind finds this class
 * by the target's class name plus "_ViewBinding". The constructor looks up each field's view by id
 * in the inflated layout and checks its type. unbind clears every field and the target reference.
 */
package com.melvoza.obvabex.module.mibetix.dialog;

import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.widget.FontEditText;

import binding.ViewFinder;

public class MibeTixBalanceAdjustmentDialogFragment_ViewBinding implements Unbinder {
    private MibeTixBalanceAdjustmentDialogFragment target;

    public MibeTixBalanceAdjustmentDialogFragment_ViewBinding(MibeTixBalanceAdjustmentDialogFragment target, View source) {
        this.target = target;

        // Each lookup requires that a view with this id exists and has the given type; the quoted
        // field name is used in the error when it does not.
        target.mBalanceAdjustmentMoneyView = ViewFinder.findRequiredViewAsType(source, R.id.et_fragment_fast_account_balance_adjustment_money, "field 'mBalanceAdjustmentMoneyView'", FontEditText.class);
        target.leftSpacer = ViewFinder.findRequiredViewAsType(source, R.id.leftSpacer, "field 'leftSpacer'", LinearLayout.class);
        target.button1 = ViewFinder.findRequiredViewAsType(source, R.id.button1, "field 'button1'", AppCompatButton.class);
        target.button2 = ViewFinder.findRequiredViewAsType(source, R.id.button2, "field 'button2'", AppCompatButton.class);
        target.button3 = ViewFinder.findRequiredViewAsType(source, R.id.button3, "field 'button3'", AppCompatButton.class);
        target.rightSpacer = ViewFinder.findRequiredViewAsType(source, R.id.rightSpacer, "field 'rightSpacer'", LinearLayout.class);
        target.buttonPanel = ViewFinder.findRequiredViewAsType(source, R.id.buttonPanel, "field 'buttonPanel'", LinearLayout.class);
        target.contentPanel = ViewFinder.findRequiredViewAsType(source, R.id.contentPanel, "field 'contentPanel'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        MibeTixBalanceAdjustmentDialogFragment target = this.target;
        // A second unbind throws, because the first call cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBalanceAdjustmentMoneyView = null;
        target.leftSpacer = null;
        target.button1 = null;
        target.button2 = null;
        target.button3 = null;
        target.rightSpacer = null;
        target.buttonPanel = null;
        target.contentPanel = null;
    }
}
