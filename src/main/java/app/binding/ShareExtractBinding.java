/*
 * Binds the activity_share_extract layout: a ConstraintLayout root holding an image view, a
 * LoadingView, a RecyclerView, a nested ConstraintLayout, five text views and a WebView. Either
 * inflate overload hands the inflated root to bind. bind checks all ten views in a fixed order and
 * throws a NullPointerException naming the first missing id. Eight of the views become final
 * fields. The layout under layoutExtra and the text under textViewExtra must be present but are
 * not kept on the instance.
 */
package app.binding;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.view.LoadingView;
import androidx.viewbinding.ViewBindings;

public final class ShareExtractBinding {
    public final AppCompatImageView imageView;

    public final LoadingView loadView;

    public final RecyclerView recyclerView;

    public final AppCompatTextView titleText;

    public final AppCompatTextView shareButton;

    public final AppCompatTextView chooseCountText;

    public final AppCompatTextView actionText;

    public final WebView webView;

    private final ConstraintLayout root;

    /**
     * Parameters follow the lookup order in bind. bottomLayout and allText are received but not
     * assigned to any field.
     */
    private ShareExtractBinding(
        ConstraintLayout root,
        AppCompatImageView imageView,
        LoadingView loadView,
        RecyclerView recyclerView,
        ConstraintLayout bottomLayout,
        AppCompatTextView titleText,
        AppCompatTextView shareButton,
        AppCompatTextView chooseCountText,
        AppCompatTextView actionText,
        AppCompatTextView allText,
        WebView webView
    ) {
        this.root = root;
        this.imageView = imageView;
        this.loadView = loadView;
        this.recyclerView = recyclerView;
        this.titleText = titleText;
        this.shareButton = shareButton;
        this.chooseCountText = chooseCountText;
        this.actionText = actionText;
        this.webView = webView;
    }

    public ConstraintLayout getRoot() {
        return root;
    }

    public static ShareExtractBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ShareExtractBinding inflate(LayoutInflater inflater, ViewGroup parent,
        boolean attachToParent) {
        // Inflation never attaches the view. addView runs only when attachToParent is true, and in
        // that case the parent must not be null.
        View root = inflater.inflate(R.layout.activity_share_extract, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ShareExtractBinding bind(View rootView) {
        // A missing view breaks out of the block, leaving its id for the error message.
        int id;
        missingId: {
            id = R.id.imageView;
            AppCompatImageView imageView = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = R.id.load_view;
            LoadingView loadView = (LoadingView) ViewBindings.findChildViewById(rootView, id);
            if (loadView == null) {
                break missingId;
            }

            id = R.id.rv_share_extract_recycle;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.layoutExtra;
            ConstraintLayout bottomLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (bottomLayout == null) {
                break missingId;
            }

            // titleText is bound to the view with id tv_first_label.
            id = R.id.tv_first_label;
            AppCompatTextView titleText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.tv_btn_share;
            AppCompatTextView shareButton = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (shareButton == null) {
                break missingId;
            }

            id = R.id.tv_choose_count;
            AppCompatTextView chooseCountText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (chooseCountText == null) {
                break missingId;
            }

            // The field actionText takes the view with id upText. The view under textViewExtra
            // goes into allText, which is not stored.
            id = R.id.upText;
            AppCompatTextView actionText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (actionText == null) {
                break missingId;
            }

            id = R.id.textViewExtra;
            AppCompatTextView allText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (allText == null) {
                break missingId;
            }

            // The WebView is checked last, so it is reported missing only when all nine earlier
            // views were found.
            id = R.id.web_view;
            WebView webView = (WebView) ViewBindings.findChildViewById(rootView, id);
            if (webView == null) {
                break missingId;
            }

            // The root cast requires a ConstraintLayout at the top of the layout; otherwise it
            // throws ClassCastException.
            return new ShareExtractBinding((ConstraintLayout) rootView, imageView, loadView,
                recyclerView, bottomLayout, titleText, shareButton, chooseCountText, actionText,
                allText, webView);
        }
        // id still holds the value assigned just before the failing lookup, so getResourceName
        // reports that view's full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
