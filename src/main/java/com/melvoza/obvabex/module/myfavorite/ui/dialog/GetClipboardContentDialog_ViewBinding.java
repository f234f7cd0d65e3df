/*
 * Binds and unbinds the view fields of GetClipboardContentDialog. The constructor looks up each
 * view id in the source view and stores the result in the host's field. unbind then nulls all of
 * those fields and the host reference.
 */
package com.melvoza.obvabex.module.myfavorite.ui.dialog;

import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.widget.FontEditText;

import binding.ViewFinder;

public class GetClipboardContentDialog_ViewBinding implements Unbinder {

    /**
     * Non-null until unbind runs, so it also marks whether the bindings are still live.
     */
    private GetClipboardContentDialog host;

    /**
     * Each lookup passes the id, the field name and the expected class, and assigns the result
     * straight into the host's package-visible field; button1 to button3 must be AppCompatButton.
     */
    public GetClipboardContentDialog_ViewBinding(GetClipboardContentDialog host, View source) {
        this.host = host;
        host.mUrlEditView = ViewFinder.findRequiredViewAsType(source, R.id.et_favorite_url, "field 'mUrlEditView'", FontEditText.class);
        host.leftSpacer = ViewFinder.findRequiredViewAsType(source, R.id.leftSpacer, "field 'leftSpacer'", LinearLayout.class);
        host.button1 = ViewFinder.findRequiredViewAsType(source, R.id.button1, "field 'button1'", AppCompatButton.class);
        host.button2 = ViewFinder.findRequiredViewAsType(source, R.id.button2, "field 'button2'", AppCompatButton.class);
        host.button3 = ViewFinder.findRequiredViewAsType(source, R.id.button3, "field 'button3'", AppCompatButton.class);
        host.rightSpacer = ViewFinder.findRequiredViewAsType(source, R.id.rightSpacer, "field 'rightSpacer'", LinearLayout.class);
        host.buttonPanel = ViewFinder.findRequiredViewAsType(source, R.id.buttonPanel, "field 'buttonPanel'", LinearLayout.class);
        host.contentPanel = ViewFinder.findRequiredViewAsType(source, R.id.contentPanel, "field 'contentPanel'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        GetClipboardContentDialog target = this.host;
        // A second unbind throws instead of passing silently, because the first one cleared host.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.host = null;

        // Nulling each bound field drops the host's references to the destroyed view tree.
        target.mUrlEditView = null;
        target.leftSpacer = null;
        target.button1 = null;
        target.button2 = null;
        target.button3 = null;
        target.rightSpacer = null;
        target.buttonPanel = null;
        target.contentPanel = null;
    }
}
