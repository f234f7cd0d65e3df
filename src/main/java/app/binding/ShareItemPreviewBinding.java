/*
 * Binds the activity_share_item_preview layout: a ConstraintLayout root with an image view, a
 * nested ConstraintLayout, a text view and a ViewPagerFixed. Both inflate overloads end in bind,
 * which requires the four views in order and throws a NullPointerException naming the first absent
 * id. The nested layout is checked but not kept, so the instance exposes three views plus the
 * root.
 */
package app.binding;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.photo.widget.ViewPagerFixed;
import androidx.viewbinding.ViewBindings;

public final class ShareItemPreviewBinding {
    public final AppCompatImageView imageView;

    public final AppCompatTextView confirmText;

    public final ViewPagerFixed viewPager;

    private final ConstraintLayout root;

    /**
     * layoutExtra is received from bind but not stored, so it must be present in the layout yet
     * cannot be read from the instance.
     */
    private ShareItemPreviewBinding(
        ConstraintLayout root,
        AppCompatImageView imageView,
        ConstraintLayout layoutExtra,
        AppCompatTextView confirmText,
        ViewPagerFixed viewPager
    ) {
        this.root = root;
        this.imageView = imageView;
        this.confirmText = confirmText;
        this.viewPager = viewPager;
    }

    public ConstraintLayout getRoot() {
        return root;
    }

    public static ShareItemPreviewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ShareItemPreviewBinding inflate(LayoutInflater inflater, ViewGroup parent,
        boolean attachToParent) {
        // The view is not attached during inflation. The addView below attaches it, and needs a
        // non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_share_item_preview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ShareItemPreviewBinding bind(View rootView) {
        // A missing view breaks out of the block, leaving its id for the error message.
        int id;
        missingId: {
            id = R.id.imageView;
            AppCompatImageView imageView = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = R.id.layoutExtra;
            ConstraintLayout layoutExtra = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (layoutExtra == null) {
                break missingId;
            }

            id = R.id.textViewExtra;
            AppCompatTextView confirmText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (confirmText == null) {
                break missingId;
            }

            // The view under vp_view_pager must be a ViewPagerFixed or a subclass for this cast to
            // pass.
            id = R.id.vp_view_pager;
            ViewPagerFixed viewPager = (ViewPagerFixed) ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            // Reached only after all four lookups succeeded; a root that is not a ConstraintLayout
            // throws ClassCastException here.
            return new ShareItemPreviewBinding((ConstraintLayout) rootView, imageView, layoutExtra,
                confirmText, viewPager);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
