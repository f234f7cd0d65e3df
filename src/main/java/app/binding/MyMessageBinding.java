/*
 * Binds the activity_my_message layout, whose ConstraintLayout root contains an image view, a
 * SmartRefreshLayout, a RecyclerView, a nested ConstraintLayout and two text views. Both inflate
 * overloads end in bind, which requires all six views in order and throws a NullPointerException
 * naming the first missing id. The instance exposes four of them. The layout under layoutExtra and
 * the text under textViewExtra must exist but are not kept.
 */
package app.binding;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvoza.obvabex.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import androidx.viewbinding.ViewBindings;

public final class MyMessageBinding {
    public final AppCompatImageView imageView;

    public final SmartRefreshLayout refreshLayout;

    public final RecyclerView recyclerView;

    public final AppCompatTextView confirmButton;

    private final ConstraintLayout root;

    /**
     * Assigns four of the six looked-up views; deleteLayout and allText are dropped once
     * construction finishes.
     */
    private MyMessageBinding(
        ConstraintLayout root,
        AppCompatImageView imageView,
        SmartRefreshLayout refreshLayout,
        RecyclerView recyclerView,
        ConstraintLayout deleteLayout,
        AppCompatTextView confirmButton,
        AppCompatTextView allText
    ) {
        this.root = root;
        this.imageView = imageView;
        this.refreshLayout = refreshLayout;
        this.recyclerView = recyclerView;
        this.confirmButton = confirmButton;
    }

    public ConstraintLayout getRoot() {
        return root;
    }

    public static MyMessageBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static MyMessageBinding inflate(LayoutInflater inflater, ViewGroup parent,
        boolean attachToParent) {
        // Inflation does not attach the view. Attachment is left to the addView below, which needs
        // a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_my_message, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static MyMessageBinding bind(View rootView) {
        // A missing view breaks out of the block, leaving its id for the error message.
        int id;
        missingId: {
            id = R.id.imageView;
            AppCompatImageView imageView = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = R.id.refreshLayout;
            SmartRefreshLayout refreshLayout = (SmartRefreshLayout) ViewBindings.findChildViewById(rootView, id);
            if (refreshLayout == null) {
                break missingId;
            }

            // Looked up from rootView rather than from refreshLayout, so the recycler can sit at
            // any depth below the root.
            id = R.id.rv_system_message_recycle;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.layoutExtra;
            ConstraintLayout deleteLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (deleteLayout == null) {
                break missingId;
            }

            // The field confirmButton is bound to the view with id tv_btn_clear, so code that
            // reads confirmButton gets that view.
            id = R.id.tv_btn_clear;
            AppCompatTextView confirmButton = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (confirmButton == null) {
                break missingId;
            }

            id = R.id.textViewExtra;
            AppCompatTextView allText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (allText == null) {
                break missingId;
            }

            // The root cast expects a ConstraintLayout at the top of the layout; any other type
            // throws ClassCastException.
            return new MyMessageBinding((ConstraintLayout) rootView, imageView, refreshLayout,
                recyclerView, deleteLayout, confirmButton, allText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
