/*
 * Inflates or binds the location picker screen, rooted in a FrameLayout, and exposes a search
 * field with a clear button, a map WebView, two recycler lists, and cancel and confirm texts. bind
 * checks ten ids in order inside a labeled block. If all are present it builds the binding;
 * otherwise it throws an exception naming the first absent id. The root is returned by
 * getRootFrame rather than by a getRoot method.
 */
package app.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.melvoza.obvabex.R;
import androidx.viewbinding.ViewBindings;

public final class LocationChooseBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatEditText etSearchText;

  @NonNull
  public final AppCompatImageView ivBtnClear;

  @NonNull
  public final WebView webView;

  @NonNull
  public final RecyclerView poiList;

  @NonNull
  public final RecyclerView searchList;

  @NonNull
  public final AppCompatTextView tvBtnCancel;

  @NonNull
  public final AppCompatTextView tvBtnOk;

  private LocationChooseBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatEditText etSearchText, @NonNull LinearLayout flSearch,
      @NonNull AppCompatImageView ivBtnClear, @NonNull WebView webView,
      @NonNull RecyclerView poiList, @NonNull RecyclerView searchList,
      @NonNull LinearLayoutCompat titleLayout, @NonNull AppCompatTextView tvBtnCancel,
      @NonNull AppCompatTextView tvBtnOk, @NonNull AppCompatTextView tvThirdlyLady) {
    this.rootView = rootView;
    this.etSearchText = etSearchText;
    this.ivBtnClear = ivBtnClear;
    this.webView = webView;
    this.poiList = poiList;
    this.searchList = searchList;
    this.tvBtnCancel = tvBtnCancel;
    this.tvBtnOk = tvBtnOk;
  }

  /**
   * Returns the FrameLayout that bind cast from its argument.
   */
  @NonNull
  public FrameLayout getRootFrame() {
    return rootView;
  }

  @NonNull
  public static LocationChooseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LocationChooseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root; parent, if any, supplies
    // layout params and is used for addView below.
    View root = inflater.inflate(R.layout.activity_location_choose, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LocationChooseBinding bind(@NonNull View rootView) {
    // Tracks the id of the current lookup so the error path after the block can name it.
    int id;
    missingId: {
      id = R.id.et_search_text;
      AppCompatEditText etSearchText = ViewBindings.findChildViewById(rootView, R.id.et_search_text);
      if (etSearchText == null) {
        break missingId;
      }

      id = R.id.fl_search;
      LinearLayout flSearch = ViewBindings.findChildViewById(rootView, R.id.fl_search);
      if (flSearch == null) {
        break missingId;
      }

      id = R.id.iv_btn_clear;
      AppCompatImageView ivBtnClear = ViewBindings.findChildViewById(rootView, R.id.iv_btn_clear);
      if (ivBtnClear == null) {
        break missingId;
      }

      // Field names and ids differ here: webView is map_view, poiList is recycler_view,
      // tvBtnCancel is tv_first_label and tvBtnOk is tv_second_lady, and failures are reported by
      // id.
      id = R.id.map_view;
      WebView webView = ViewBindings.findChildViewById(rootView, R.id.map_view);
      if (webView == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView poiList = ViewBindings.findChildViewById(rootView, R.id.recycler_view);
      if (poiList == null) {
        break missingId;
      }

      id = R.id.search_tip_recycle;
      RecyclerView searchList = ViewBindings.findChildViewById(rootView, R.id.search_tip_recycle);
      if (searchList == null) {
        break missingId;
      }

      id = R.id.title_layout;
      // The generic result of findChildViewById is cast to whichever type is declared, so a view
      // of another type under this id fails with ClassCastException rather than a null check.
      LinearLayoutCompat titleLayout = ViewBindings.findChildViewById(rootView, R.id.title_layout);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.tv_first_label;
      AppCompatTextView tvBtnCancel = ViewBindings.findChildViewById(rootView, R.id.tv_first_label);
      if (tvBtnCancel == null) {
        break missingId;
      }

      id = R.id.tv_second_lady;
      AppCompatTextView tvBtnOk = ViewBindings.findChildViewById(rootView, R.id.tv_second_lady);
      if (tvBtnOk == null) {
        break missingId;
      }

      // tv_title is the last required id, so a layout lacking only this view still fails.
      id = R.id.tv_title;
      AppCompatTextView tvThirdlyLady = ViewBindings.findChildViewById(rootView, R.id.tv_title);
      if (tvThirdlyLady == null) {
        break missingId;
      }

      // The root cast happens only after every lookup succeeds.
      return new LocationChooseBinding((FrameLayout) rootView, etSearchText, flSearch, ivBtnClear,
          webView, poiList, searchList, titleLayout, tvBtnCancel, tvBtnOk,
          tvThirdlyLady);
    }
    // For example, a missing search_tip_recycle leaves id equal to R.id.search_tip_recycle, which
    // gives a message ending in id/search_tip_recycle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
