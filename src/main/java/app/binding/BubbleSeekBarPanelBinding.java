/*
 * Binds an already inflated panel layout whose root is a LinearLayout to typed references for its
 * seek bar, five recycler views, four title rows and two plain views. Nothing here inflates the
 * layout or exposes a getRoot method, so callers inflate it elsewhere and pass its root to bind.
 * bind looks each id up in a fixed order inside a labeled block, and the first failed lookup
 * breaks out with id still holding that resource id, which then becomes the exception message. On
 * success the private constructor sets every field once, and none changes afterwards.
 */
package app.binding;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.melvoza.obvabex.R;
import com.xw.repo.BubbleSeekBar;
import androidx.viewbinding.ViewBindings;

/**
 * Fields are public and final, filled once from bind, and each refers to a view inside the tree
 * that was passed to bind.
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
   * bind passes the same cast root for both rootView and rootViewLL, and that root is kept in the
   * rootViewLL field.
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

  @NonNull
  public static BubbleSeekBarPanelBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it names the view that was not
    // found.
    int id;
    // Every lookup below is required: a null result breaks straight to the error path and skips
    // the remaining lookups and the constructor.
    missingId: {
      id = R.id.bubble_seek_bar;
      BubbleSeekBar bubbleSeekBar = ViewBindings.findChildViewById(rootView, R.id.bubble_seek_bar);
      if (bubbleSeekBar == null) {
        break missingId;
      }

      id = R.id.first_recycler_view;
      RecyclerView mFirstRecyclerView = ViewBindings.findChildViewById(rootView, R.id.first_recycler_view);
      if (mFirstRecyclerView == null) {
        break missingId;
      }

      id = R.id.second_recycler_view;
      RecyclerView mSecondRecyclerView = ViewBindings.findChildViewById(rootView, R.id.second_recycler_view);
      if (mSecondRecyclerView == null) {
        break missingId;
      }

      id = R.id.thirdly_recycler_view;
      RecyclerView mThirdlyRecyclerView = ViewBindings.findChildViewById(rootView, R.id.thirdly_recycler_view);
      if (mThirdlyRecyclerView == null) {
        break missingId;
      }

      id = R.id.first_title_layout;
      LinearLayout mTitleLayout = ViewBindings.findChildViewById(rootView, R.id.first_title_layout);
      if (mTitleLayout == null) {
        break missingId;
      }

      id = R.id.second_title_layout;
      LinearLayout mSecondTitleLayout = ViewBindings.findChildViewById(rootView, R.id.second_title_layout);
      if (mSecondTitleLayout == null) {
        break missingId;
      }

      id = R.id.third_title_layout;
      LinearLayout mThirdTitleLayout = ViewBindings.findChildViewById(rootView, R.id.third_title_layout);
      if (mThirdTitleLayout == null) {
        break missingId;
      }

      id = R.id.fourth_title_layout;
      LinearLayout mFourthTitleLayout = ViewBindings.findChildViewById(rootView, R.id.fourth_title_layout);
      if (mFourthTitleLayout == null) {
        break missingId;
      }

      id = R.id.fourth_recycler_view;
      RecyclerView mFourthRecyclerView = ViewBindings.findChildViewById(rootView, R.id.fourth_recycler_view);
      if (mFourthRecyclerView == null) {
        break missingId;
      }

      id = R.id.fifth_recycler_view;
      RecyclerView mFifthRecyclerView = ViewBindings.findChildViewById(rootView, R.id.fifth_recycler_view);
      if (mFifthRecyclerView == null) {
        break missingId;
      }

      // The cast runs after the recycler view checks but before view1 and view2 are looked up, so
      // a root that is not a LinearLayout fails here with ClassCastException even if those two
      // views are also missing.
      LinearLayout rootViewLL = (LinearLayout) rootView;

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
    // getResourceName turns the int id into its package:type/entry form. For example, a layout
    // without second_title_layout gives a message ending in id/second_title_layout, because id was
    // set to that value just before the lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
