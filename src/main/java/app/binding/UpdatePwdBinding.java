/*
 * Binds the activity_update_pwd layout: a LinearLayout root with three FontEditText inputs, three
 * FontTextViews and two LinearLayouts. Callers get an instance from either inflate overload, or by
 * calling bind on an existing tree. bind looks up all eight views in a fixed order and throws a
 * NullPointerException naming the first missing id. Each view it finds becomes a public final
 * field, and getRoot returns the LinearLayout root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.widget.FontEditText;
import com.melvoza.obvabex.widget.FontTextView;
import androidx.viewbinding.ViewBindings;

public final class UpdatePwdBinding {
    public final FontTextView confirmButton;

    public final FontTextView sendCodeButton;

    public final FontEditText codeEdit;

    public final FontEditText confirmPasswordEdit;

    public final FontEditText newPasswordEdit;

    public final LinearLayout clearConfirmPasswordLayout;

    public final LinearLayout clearNewPasswordLayout;

    public final FontTextView codeTimeTip;

    private final LinearLayout root;

    /**
     * Private, so instances exist only after bind has found all eight views. Each field is
     * assigned exactly once here.
     */
    private UpdatePwdBinding(
        LinearLayout root,
        FontTextView confirmButton,
        FontTextView sendCodeButton,
        FontEditText codeEdit,
        FontEditText confirmPasswordEdit,
        FontEditText newPasswordEdit,
        LinearLayout clearConfirmPasswordLayout,
        LinearLayout clearNewPasswordLayout,
        FontTextView codeTimeTip
    ) {
        this.root = root;
        this.confirmButton = confirmButton;
        this.sendCodeButton = sendCodeButton;
        this.codeEdit = codeEdit;
        this.confirmPasswordEdit = confirmPasswordEdit;
        this.newPasswordEdit = newPasswordEdit;
        this.clearConfirmPasswordLayout = clearConfirmPasswordLayout;
        this.clearNewPasswordLayout = clearNewPasswordLayout;
        this.codeTimeTip = codeTimeTip;
    }

    public LinearLayout getRoot() {
        return root;
    }

    public static UpdatePwdBinding inflate(LayoutInflater inflater) {
        // Passes a null parent with false. The inflated root then gets no parent layout params and
        // is returned detached.
        return inflate(inflater, null, false);
    }

    public static UpdatePwdBinding inflate(LayoutInflater inflater, ViewGroup parent,
        boolean attachToParent) {
        // Inflation and attachment are separate steps. inflate never attaches, and addView runs
        // only when attachToParent is true, in which case parent must not be null.
        View root = inflater.inflate(R.layout.activity_update_pwd, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static UpdatePwdBinding bind(View rootView) {
        // A missing view breaks out of the block, leaving its id for the error message.
        int id;
        missingId: {
            id = R.id.btn_confirm_modify;
            FontTextView confirmButton = (FontTextView) ViewBindings.findChildViewById(rootView, id);
            if (confirmButton == null) {
                break missingId;
            }

            // The send-code button is checked second. A layout lacking both this button and the
            // confirm button therefore reports only btn_confirm_modify.
            id = R.id.btn_get_verification_code;
            FontTextView sendCodeButton = (FontTextView) ViewBindings.findChildViewById(rootView, id);
            if (sendCodeButton == null) {
                break missingId;
            }

            id = R.id.et_code;
            FontEditText codeEdit = (FontEditText) ViewBindings.findChildViewById(rootView, id);
            if (codeEdit == null) {
                break missingId;
            }

            id = R.id.et_confirm_new_password;
            FontEditText confirmPasswordEdit = (FontEditText) ViewBindings.findChildViewById(rootView, id);
            if (confirmPasswordEdit == null) {
                break missingId;
            }

            id = R.id.et_new_password;
            FontEditText newPasswordEdit = (FontEditText) ViewBindings.findChildViewById(rootView, id);
            if (newPasswordEdit == null) {
                break missingId;
            }

            // Each of the two clear layouts has its own id, and both must be present for bind to
            // reach the constructor.
            id = R.id.ll_clear_confirm_new_password;
            LinearLayout clearConfirmPasswordLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (clearConfirmPasswordLayout == null) {
                break missingId;
            }

            id = R.id.ll_clear_new_password;
            LinearLayout clearNewPasswordLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (clearNewPasswordLayout == null) {
                break missingId;
            }

            id = R.id.tv_get_verification_code_time_tip;
            FontTextView codeTimeTip = (FontTextView) ViewBindings.findChildViewById(rootView, id);
            if (codeTimeTip == null) {
                break missingId;
            }

            // The root cast requires a LinearLayout at the top of the layout; any other type
            // throws ClassCastException.
            return new UpdatePwdBinding((LinearLayout) rootView, confirmButton, sendCodeButton,
                codeEdit, confirmPasswordEdit, newPasswordEdit, clearConfirmPasswordLayout,
                clearNewPasswordLayout, codeTimeTip);
        }
        // Reached only through a break, so id names the first lookup that came back null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
