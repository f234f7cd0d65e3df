/*
 * Binds the activity_old_data_import layout, whose LinearLayout root contains a title, two image
 * views, two text views, an AnimationProgressBar and a status LinearLayout. Callers get an
 * instance from either inflate overload, or by calling bind on an existing tree. bind looks up all
 * seven views in order and throws a NullPointerException naming the first id it does not find.
 * Each view that bind finds becomes a public final field.
 */
package app.binding;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.widget.FontTextView;
import com.beiing.flikerprogressbar.AnimationProgressBar;
import androidx.viewbinding.ViewBindings;

public final class OldDataImportBinding {
    public final AppCompatTextView titleText;

    /**
     * Typed as a plain ImageView, while ivIcon is an AppCompatImageView. The cast in bind accepts
     * any ImageView subclass declared under the icon id.
     */
    public final ImageView icon;

    public final AppCompatImageView ivIcon;

    public final FontTextView chooseZipText;

    public final FontTextView helpText;

    public final AnimationProgressBar progressBar;

    public final LinearLayout statusLayout;

    private final LinearLayout root;

    /**
     * Private, and bind is its only caller, so no field is ever null on a constructed instance.
     */
    private OldDataImportBinding(
        LinearLayout root,
        AppCompatTextView titleText,
        ImageView icon,
        AppCompatImageView ivIcon,
        FontTextView chooseZipText,
        FontTextView helpText,
        AnimationProgressBar progressBar,
        LinearLayout statusLayout
    ) {
        this.root = root;
        this.titleText = titleText;
        this.icon = icon;
        this.ivIcon = ivIcon;
        this.chooseZipText = chooseZipText;
        this.helpText = helpText;
        this.progressBar = progressBar;
        this.statusLayout = statusLayout;
    }

    public LinearLayout getRoot() {
        return root;
    }

    public static OldDataImportBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static OldDataImportBinding inflate(LayoutInflater inflater, ViewGroup parent,
        boolean attachToParent) {
        // The view is not attached during inflation. addView below does that only when
        // attachToParent is true, and a null parent would then throw.
        View root = inflater.inflate(R.layout.activity_old_data_import, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static OldDataImportBinding bind(View rootView) {
        // A missing view breaks out of the block, leaving its id for the error message.
        int id;
        missingId: {
            id = R.id.titleText;
            AppCompatTextView titleText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // icon and iv_icon are distinct resource ids, so the layout must contain both image
            // views for bind to succeed.
            id = R.id.icon;
            ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = R.id.iv_icon;
            AppCompatImageView ivIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivIcon == null) {
                break missingId;
            }

            id = R.id.tv_choose_old_import_zip;
            FontTextView chooseZipText = (FontTextView) ViewBindings.findChildViewById(rootView, id);
            if (chooseZipText == null) {
                break missingId;
            }

            id = R.id.tv_help;
            FontTextView helpText = (FontTextView) ViewBindings.findChildViewById(rootView, id);
            if (helpText == null) {
                break missingId;
            }

            id = R.id.un_zip_progress;
            // The view under un_zip_progress must be an AnimationProgressBar or a subclass.
            // Otherwise bind throws ClassCastException rather than the missing-view error.
            AnimationProgressBar progressBar = (AnimationProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.un_zip_status;
            LinearLayout statusLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (statusLayout == null) {
                break missingId;
            }

            // Reached only when all seven lookups succeeded. The root must be a LinearLayout for
            // this cast to pass.
            return new OldDataImportBinding((LinearLayout) rootView, titleText, icon, ivIcon,
                chooseZipText, helpText, progressBar, statusLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
