package app.binding;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.melvoza.obvabex.R;
import com.xw.repo.BubbleSeekBar;
import androidx.viewbinding.ViewBindings;

/**
 * Bind-only binding with no inflate or getRoot. The caller must inflate the layout and pass its
 * root in, and the root is exposed only as rootViewLL.
 */
public final class BubbleSeekBarPanelBinding {
  @NonNull
  public final BubbleSeekBar bubbleSeekBar;

  @NonNull
  public final RecyclerView mFirstRecyclerView;

  @NonNull
  public final RecyclerView mSecondRecyclerView;

  @NonNull
  public final RecyclerView mThirdlyRecyclerView;

  @NonNull
  public final LinearLayout mTitleLayout;

  @NonNull
  public final LinearLayout mSecondTitleLayout;

  @NonNull
  public final LinearLayout mThirdTitleLayout;

  @NonNull
  public final LinearLayout mFourthTitleLayout;

  @NonNull
  public final RecyclerView mFourthRecyclerView;

  @NonNull
  public final RecyclerView mFifthRecyclerView;

  @NonNull
  public final LinearLayout rootViewLL;

  @NonNull
  public final View view1;

  @NonNull
  public final View view2;

  /**
   * bind passes the same root view as both rootView and rootViewLL, and rootViewLL is the copy
   * kept in a field.
   */
  private BubbleSeekBarPanelBinding(@NonNull LinearLayout rootView,
      @NonNull BubbleSeekBar bubbleSeekBar, @NonNull RecyclerView mFirstRecyclerView,
      @NonNull RecyclerView mSecondRecyclerView, @NonNull RecyclerView mThirdlyRecyclerView,
      @NonNull LinearLayout mTitleLayout, @NonNull LinearLayout mSecondTitleLayout,
      @NonNull LinearLayout mThirdTitleLayout, @NonNull LinearLayout mFourthTitleLayout,
      @NonNull RecyclerView mFourthRecyclerView, @NonNull RecyclerView mFifthRecyclerView,
      @NonNull LinearLayout rootViewLL, @NonNull View view1, @NonNull View view2) {
    this.bubbleSeekBar = bubbleSeekBar;
    this.mFirstRecyclerView = mFirstRecyclerView;
    this.mSecondRecyclerView = mSecondRecyclerView;
    this.mThirdlyRecyclerView = mThirdlyRecyclerView;
    this.mTitleLayout = mTitleLayout;
    this.mSecondTitleLayout = mSecondTitleLayout;
    this.mThirdTitleLayout = mThirdTitleLayout;
    this.mFourthTitleLayout = mFourthTitleLayout;
    this.mFourthRecyclerView = mFourthRecyclerView;
    this.mFifthRecyclerView = mFifthRecyclerView;
    this.rootViewLL = rootViewLL;
    this.view1 = view1;
    this.view2 = view2;
  }

  /**
   * The root must be a LinearLayout. Ten lookups run before that cast, so a wrong root type fails
   * only after all of them succeed.
   */
  @NonNull
  public static BubbleSeekBarPanelBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = 2131362036;
      BubbleSeekBar bubbleSeekBar = ViewBindings.findChildViewById(rootView, 2131362036);
      if (bubbleSeekBar == null) {
        break missingId;
      }

      id = 2131364252;
      RecyclerView mFirstRecyclerView = ViewBindings.findChildViewById(rootView, 2131364252);
      if (mFirstRecyclerView == null) {
        break missingId;
      }

      id = 2131364253;
      RecyclerView mSecondRecyclerView = ViewBindings.findChildViewById(rootView, 2131364253);
      if (mSecondRecyclerView == null) {
        break missingId;
      }

      id = 2131364254;
      RecyclerView mThirdlyRecyclerView = ViewBindings.findChildViewById(rootView, 2131364254);
      if (mThirdlyRecyclerView == null) {
        break missingId;
      }

      id = 2131364256;
      LinearLayout mTitleLayout = ViewBindings.findChildViewById(rootView, 2131364256);
      if (mTitleLayout == null) {
        break missingId;
      }

      id = 2131364257;
      LinearLayout mSecondTitleLayout = ViewBindings.findChildViewById(rootView, 2131364257);
      if (mSecondTitleLayout == null) {
        break missingId;
      }

      id = 2131364258;
      LinearLayout mThirdTitleLayout = ViewBindings.findChildViewById(rootView, 2131364258);
      if (mThirdTitleLayout == null) {
        break missingId;
      }

      id = 2131364259;
      LinearLayout mFourthTitleLayout = ViewBindings.findChildViewById(rootView, 2131364259);
      if (mFourthTitleLayout == null) {
        break missingId;
      }

      id = 2131364395;
      RecyclerView mFourthRecyclerView = ViewBindings.findChildViewById(rootView, 2131364395);
      if (mFourthRecyclerView == null) {
        break missingId;
      }

      id = 2131364451;
      RecyclerView mFifthRecyclerView = ViewBindings.findChildViewById(rootView, 2131364451);
      if (mFifthRecyclerView == null) {
        break missingId;
      }

      // This is the root itself, not a child lookup, so there is no null check. A different root
      // type throws ClassCastException here.
      LinearLayout rootViewLL = (LinearLayout) rootView;

      // view1 and view2 are typed as plain View, so any view with these ids passes; only their
      // presence is checked.
      id = R.id.view1;
      View view1 = ViewBindings.findChildViewById(rootView, R.id.view1);
      if (view1 == null) {
        break missingId;
      }

      id = R.id.view2;
      View view2 = ViewBindings.findChildViewById(rootView, R.id.view2);
      if (view2 == null) {
        break missingId;
      }

      return new BubbleSeekBarPanelBinding(rootViewLL, bubbleSeekBar,
          mFirstRecyclerView, mSecondRecyclerView, mThirdlyRecyclerView, mTitleLayout,
          mSecondTitleLayout, mThirdTitleLayout, mFourthTitleLayout, mFourthRecyclerView,
          mFifthRecyclerView, rootViewLL, view1, view2);
    }
    // The message names the first missing id in lookup order. If the id has no resource entry,
    // getResourceName throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
