/*
 * Binds the dialog_setting_diary_background layout, whose root is a FrameLayout, to an object
 * holding typed references to its seven required children. Among them are a close button, a
 * loading view, a tab layout, a background list, and an alpha seek bar with its value text inside
 * an alpha layout. Both inflate overloads build the tree and call bind. bind looks up each id in
 * order and throws a NullPointerException naming the first one missing, so every public field of a
 * returned binding is non-null.
 */
package app.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.view.LoadingView;
import viewutil.ViewLookup;

public final class SettingDiaryBackgroundDialogBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageView closeButton;

  @NonNull
  public final LinearLayout backgroundAlphaLayout;

  @NonNull
  public final LoadingView loadView;

  /**
   * Bound from the id seekBar; the field name comes from this class, not from the layout id.
   */
  @NonNull
  public final AppCompatSeekBar alphaSeekBar;

  @NonNull
  public final RecyclerView backgroundRecycler;

  @NonNull
  public final TabLayout tabLayout;

  /**
   * Bound from tv_background_alpha_val.
   */
  @NonNull
  public final AppCompatTextView alphaValueText;

  /**
   * Private, so construction goes through bind and its null checks.
   */
  private SettingDiaryBackgroundDialogBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageView closeButton, @NonNull LinearLayout backgroundAlphaLayout,
      @NonNull LoadingView loadView, @NonNull AppCompatSeekBar alphaSeekBar,
      @NonNull RecyclerView backgroundRecycler, @NonNull TabLayout tabLayout,
      @NonNull AppCompatTextView alphaValueText) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.backgroundAlphaLayout = backgroundAlphaLayout;
    this.loadView = loadView;
    this.alphaSeekBar = alphaSeekBar;
    this.backgroundRecycler = backgroundRecycler;
    this.tabLayout = tabLayout;
    this.alphaValueText = alphaValueText;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingDiaryBackgroundDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Parent-less inflate: no container layout parameters and no attachment.
    return inflate(inflater, null, false);
  }

  /**
   * The parent, when given, supplies layout parameters only, because the inflater is told not to
   * attach. A separate addView runs when attachToParent is true, and that case needs a non-null
   * parent.
   */
  @NonNull
  public static SettingDiaryBackgroundDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_setting_diary_background, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingDiaryBackgroundDialogBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block
    // and its resource name is reported.
    int id;
    missingId: {
      id = R.id.iv_btn_close;
      AppCompatImageView closeButton = ViewLookup.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.ll_background_alpha;
      LinearLayout backgroundAlphaLayout = ViewLookup.findChildViewById(rootView, id);
      if (backgroundAlphaLayout == null) {
        break missingId;
      }

      id = R.id.load_view;
      LoadingView loadView = ViewLookup.findChildViewById(rootView, id);
      if (loadView == null) {
        break missingId;
      }

      id = R.id.seekBar;
      AppCompatSeekBar alphaSeekBar = ViewLookup.findChildViewById(rootView, id);
      if (alphaSeekBar == null) {
        break missingId;
      }

      id = R.id.setting_diary_background_recycle;
      RecyclerView backgroundRecycler = ViewLookup.findChildViewById(rootView, id);
      if (backgroundRecycler == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewLookup.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tv_background_alpha_val;
      AppCompatTextView alphaValueText = ViewLookup.findChildViewById(rootView, id);
      if (alphaValueText == null) {
        break missingId;
      }

      // A root that is not a FrameLayout throws a ClassCastException here, even when every child
      // lookup has succeeded.
      return new SettingDiaryBackgroundDialogBinding((FrameLayout) rootView, closeButton,
          backgroundAlphaLayout, loadView, alphaSeekBar, backgroundRecycler, tabLayout,
          alphaValueText);
    }
    // id keeps the value of the first failed lookup. For example, a layout without tab_layout
    // produces a name of the form package:id/tab_layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
