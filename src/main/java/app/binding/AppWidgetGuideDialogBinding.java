/*
 * Gives typed access to the views of the dialog_app_widget_guide layout. Both inflate overloads
 * end in bind, and bind can also be called directly on a tree that is already inflated. bind looks
 * up the close and image views and two text views, and throws a NullPointerException naming the
 * first one it cannot find. A successful instance holds those four views in final fields and
 * returns its root as a FrameLayout.
 */
package app.binding;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melvoza.obvabex.R;
import androidx.viewbinding.ViewBindings;

public final class AppWidgetGuideDialogBinding {
    public final AppCompatImageView closeButton;

    public final AppCompatImageView imageView;

    public final AppCompatTextView confirmButton;

    public final AppCompatTextView actionText;

    private final FrameLayout root;

    /**
     * Private, so every instance comes from bind after all four lookups have returned non-null
     * views.
     */
    private AppWidgetGuideDialogBinding(
        FrameLayout root,
        AppCompatImageView closeButton,
        AppCompatImageView imageView,
        AppCompatTextView confirmButton,
        AppCompatTextView actionText
    ) {
        this.root = root;
        this.closeButton = closeButton;
        this.imageView = imageView;
        this.confirmButton = confirmButton;
        this.actionText = actionText;
    }

    public FrameLayout getRoot() {
        return root;
    }

    public static AppWidgetGuideDialogBinding inflate(LayoutInflater inflater) {
        // The null parent is never dereferenced, because attachToParent is false and addView is
        // skipped.
        return inflate(inflater, null, false);
    }

    public static AppWidgetGuideDialogBinding inflate(LayoutInflater inflater, ViewGroup parent,
        boolean attachToParent) {
        // The parent only informs inflation and the view is not attached here. The optional
        // addView below does the attaching, and it needs a non-null parent when attachToParent is
        // true.
        View root = inflater.inflate(R.layout.dialog_app_widget_guide, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static AppWidgetGuideDialogBinding bind(View rootView) {
        // A missing view breaks out of the block, leaving its id for the error message.
        int id;
        missingId: {
            id = R.id.iv_btn_close;
            AppCompatImageView closeButton = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.iv_image;
            AppCompatImageView imageView = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = R.id.tv_btn_confirm;
            AppCompatTextView confirmButton = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (confirmButton == null) {
                break missingId;
            }

            id = R.id.textViewExtra;
            AppCompatTextView actionText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (actionText == null) {
                break missingId;
            }

            // The cast expects the layout's root to be a FrameLayout; any other root type throws
            // ClassCastException instead of the missing-view error.
            return new AppWidgetGuideDialogBinding((FrameLayout) rootView, closeButton, imageView,
                confirmButton, actionText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
