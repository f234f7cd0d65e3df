/*
 * Inflates or binds the location preview screen: a LinearLayout holding an app bar with a toolbar,
 * a back button, a map WebView and a title text exposed as addressView. bind requires all five ids
 * in order and throws an exception naming the first missing one. Only the back button, the web
 * view and the address text become fields, beside the root returned by getRootLayout.
 */
package app.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.widget.toolbar.CompatToolbar;
import androidx.viewbinding.ViewBindings;

public final class LocationPreviewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final WebView webView;

  @NonNull
  public final TextView addressView;

  private LocationPreviewBinding(@NonNull LinearLayout rootView,
      @NonNull AppBarLayout appbarLayout, @NonNull ImageView ivBack,
      @NonNull WebView webView, @NonNull CompatToolbar toolbar, @NonNull TextView addressView) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.webView = webView;
    this.addressView = addressView;
  }

  @NonNull
  public LinearLayout getRootLayout() {
    return rootView;
  }

  @NonNull
  public static LocationPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LocationPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and, when requested, added to parent afterwards, so parent
    // must then be non-null.
    View root = inflater.inflate(R.layout.activity_location_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LocationPreviewBinding bind(@NonNull View rootView) {
    // Holds the id being looked up so the error path can name it after a break.
    int id;
    missingId: {
      id = R.id.app_bar_layout;
      AppBarLayout appbarLayout = ViewBindings.findChildViewById(rootView, R.id.app_bar_layout);
      if (appbarLayout == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, R.id.iv_back);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.map_view;
      WebView webView = ViewBindings.findChildViewById(rootView, R.id.map_view);
      if (webView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      CompatToolbar toolbar = ViewBindings.findChildViewById(rootView, R.id.toolbar);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_title;
      // The address text is the view with id tv_title, so a failure here is reported as tv_title.
      TextView addressView = ViewBindings.findChildViewById(rootView, R.id.tv_title);
      if (addressView == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all five lookups succeed.
      return new LocationPreviewBinding((LinearLayout) rootView, appbarLayout, ivBack,
          webView, toolbar, addressView);
    }
    // For example, without toolbar the message ends in id/toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
