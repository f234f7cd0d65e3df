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
import w.a_2;

/**
 * Typed references to the views of activity_location_choose, whose root must be a FrameLayout.
 */
public final class LocationChooseBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatEditText etSearchText;

  @NonNull
  public final AppCompatImageView ivBtnClear;

  @NonNull
  public final WebView mapView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RecyclerView searchTipRecycle;

  @NonNull
  public final AppCompatTextView tvFirstLabel;

  @NonNull
  public final AppCompatTextView tvSecondLady;

  /**
   * The argument order must match the call in bind. Neighbouring parameters share RecyclerView and
   * AppCompatTextView types, so a swap would compile and bind the wrong view. flSearch,
   * titleLayout and tvThirdlyLady must exist for bind to succeed.
   */
  private LocationChooseBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatEditText etSearchText, @NonNull LinearLayout flSearch,
      @NonNull AppCompatImageView ivBtnClear, @NonNull WebView mapView,
      @NonNull RecyclerView recyclerView, @NonNull RecyclerView searchTipRecycle,
      @NonNull LinearLayoutCompat titleLayout, @NonNull AppCompatTextView tvFirstLabel,
      @NonNull AppCompatTextView tvSecondLady, @NonNull AppCompatTextView tvThirdlyLady) {
    this.rootView = rootView;
    this.etSearchText = etSearchText;
    this.ivBtnClear = ivBtnClear;
    this.mapView = mapView;
    this.recyclerView = recyclerView;
    this.searchTipRecycle = searchTipRecycle;
    this.tvFirstLabel = tvFirstLabel;
    this.tvSecondLady = tvSecondLady;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LocationChooseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LocationChooseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching. A true attachToParent requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.activity_location_choose, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LocationChooseBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.et_search_text;
      AppCompatEditText etSearchText = (AppCompatEditText) a_2.a(rootView, R.id.et_search_text);
      if (etSearchText == null) {
        break missingId;
      }

      id = R.id.fl_search;
      // Cast to LinearLayout despite the fl_ prefix, so the layout must declare a LinearLayout or
      // a subclass here.
      LinearLayout flSearch = (LinearLayout) a_2.a(rootView, R.id.fl_search);
      if (flSearch == null) {
        break missingId;
      }

      id = R.id.iv_btn_clear;
      AppCompatImageView ivBtnClear = (AppCompatImageView) a_2.a(rootView, R.id.iv_btn_clear);
      if (ivBtnClear == null) {
        break missingId;
      }

      id = R.id.map_view;
      // A WebView, so any map shown here is rendered as web content.
      WebView mapView = (WebView) a_2.a(rootView, R.id.map_view);
      if (mapView == null) {
        break missingId;
      }

      id = 2131364211;
      RecyclerView recyclerView = (RecyclerView) a_2.a(rootView, 2131364211);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.search_tip_recycle;
      RecyclerView searchTipRecycle = (RecyclerView) a_2.a(rootView, R.id.search_tip_recycle);
      if (searchTipRecycle == null) {
        break missingId;
      }

      id = 2131364816;
      // This layout requires LinearLayoutCompat for this id, while DiaryEditBinding casts the same
      // id to LinearLayout. The type comes from each layout, not from the id.
      LinearLayoutCompat titleLayout = (LinearLayoutCompat) a_2.a(rootView, 2131364816);
      if (titleLayout == null) {
        break missingId;
      }

      id = 2131364883;
      AppCompatTextView tvFirstLabel = (AppCompatTextView) a_2.a(rootView, 2131364883);
      if (tvFirstLabel == null) {
        break missingId;
      }

      id = 2131364886;
      AppCompatTextView tvSecondLady = (AppCompatTextView) a_2.a(rootView, 2131364886);
      if (tvSecondLady == null) {
        break missingId;
      }

      id = 2131365399;
      AppCompatTextView tvThirdlyLady = (AppCompatTextView) a_2.a(rootView, 2131365399);
      if (tvThirdlyLady == null) {
        break missingId;
      }

      return new LocationChooseBinding((FrameLayout) rootView, etSearchText, flSearch, ivBtnClear,
          mapView, recyclerView, searchTipRecycle, titleLayout, tvFirstLabel, tvSecondLady,
          tvThirdlyLady);
    }
    // Reports only the first missing view in lookup order, by its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
