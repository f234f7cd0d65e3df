/*
 * Binds the views of the autoupdate_dialog_layout layout. Either inflate overload leads to bind,
 * which checks five views in a fixed order and throws a NullPointerException naming the first one
 * missing. Only the cancel image, update button and message text are kept as fields. The title
 * text and update image must still be present for bind to succeed.
 */
package app.binding;

import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.widget.FontTextView;
import androidx.viewbinding.ViewBindings;

public final class AutoUpdateDialogBinding {
    public final AppCompatImageView cancelButton;

    public final FontTextView updateButton;

    public final FontTextView messageText;

    private final FrameLayout root;

    /**
     * Takes all five views from bind but assigns only root, cancelButton, updateButton and
     * messageText, so the title and image views cannot be reached from the instance.
     */
    private AutoUpdateDialogBinding(
        FrameLayout root,
        FontTextView titleText,
        AppCompatImageView cancelButton,
        FontTextView updateButton,
        FontTextView messageText,
        AppCompatImageView imageView
    ) {
        this.root = root;
        this.cancelButton = cancelButton;
        this.updateButton = updateButton;
        this.messageText = messageText;
    }

    public FrameLayout getRoot() {
        return root;
    }

    public static AutoUpdateDialogBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static AutoUpdateDialogBinding inflate(LayoutInflater inflater, ViewGroup parent,
        boolean attachToParent) {
        // Inflation itself never attaches the view. Attachment happens only through addView below,
        // which requires a non-null parent whenever attachToParent is true.
        View root = inflater.inflate(R.layout.autoupdate_dialog_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static AutoUpdateDialogBinding bind(View rootView) {
        // A missing view breaks out of the block, leaving its id for the error message.
        int id;
        missingId: {
            id = R.id.iflytek_update_title;
            FontTextView titleText = (FontTextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.iv_btn_cancel;
            AppCompatImageView cancelButton = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (cancelButton == null) {
                break missingId;
            }

            id = R.id.iv_btn_update;
            FontTextView updateButton = (FontTextView) ViewBindings.findChildViewById(rootView, id);
            if (updateButton == null) {
                break missingId;
            }

            id = R.id.tv_text;
            FontTextView messageText = (FontTextView) ViewBindings.findChildViewById(rootView, id);
            if (messageText == null) {
                break missingId;
            }

            // This view is checked last, so a layout that lacks both it and an earlier view
            // reports the earlier id.
            id = R.id.update_image;
            AppCompatImageView imageView = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            // Reached only after all five lookups returned non-null. The root cast requires the
            // layout's top view to be a FrameLayout.
            return new AutoUpdateDialogBinding((FrameLayout) rootView, titleText, cancelButton,
                updateButton, messageText, imageView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
