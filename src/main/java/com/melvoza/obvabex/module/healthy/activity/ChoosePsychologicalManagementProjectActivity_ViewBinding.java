/*
 * Connects ChoosePsychologicalManagementProjectActivity to its inflated layout. The constructor
 * looks up each view by id under the given root and stores it in the matching activity field. For
 * the six clickable views it also keeps its own reference and attaches a listener that forwards to
 * the activity's single onViewClicked. unbind reverses all of this, clearing the activity fields
 * and detaching those listeners, and may be called only once per binding.
 */
package com.melvoza.obvabex.module.healthy.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.allen.library.SuperTextView;
import com.melvoza.obvabex.R;

import binding.DebouncingClickListener;
import binding.ViewFinder;

public class ChoosePsychologicalManagementProjectActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind treats null here as the sign that the bindings
   * were already cleared.
   */
  private ChoosePsychologicalManagementProjectActivity target;

  /**
   * Held only so unbind can remove this view's click listener; each of the six viewId_ fields
   * follows the same pattern.
   */
  private View viewId_iv_back;

  private View viewId_st_qxgl;

  private View viewId_st_sjqs;

  private View viewId_st_yzl;

  private View viewId_st_xxnl;

  private View viewId_st_gzzt;

  private View viewId_tv_keep_on;

  public ChoosePsychologicalManagementProjectActivity_ViewBinding(
      final ChoosePsychologicalManagementProjectActivity target, View source) {
    this.target = target;

    View view;
    // The description string names both the field and the click method tied to this id, so
    // ViewFinder has a readable label for this lookup.
    view = ViewFinder.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onViewClicked'");
    // castView converts the looked-up view to the type the field expects, here ImageView.
    target.mIvBack = ViewFinder.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    viewId_iv_back = view;
    // Every clickable view gets its own listener, and all of them call the same onViewClicked,
    // which tells the views apart by id; doClick is overridden rather than onClick, leaving
    // DebouncingClickListener to decide when doClick runs.
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View clickView) {
        target.onViewClicked(clickView);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.st_qxgl, "field 'mStQxgl' and method 'onViewClicked'");
    target.mStQxgl = ViewFinder.castView(view, R.id.st_qxgl, "field 'mStQxgl'", SuperTextView.class);
    viewId_st_qxgl = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View clickView) {
        target.onViewClicked(clickView);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.st_sjqs, "field 'mStSjqs' and method 'onViewClicked'");
    target.mStSjqs = ViewFinder.castView(view, R.id.st_sjqs, "field 'mStSjqs'", SuperTextView.class);
    viewId_st_sjqs = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View clickView) {
        target.onViewClicked(clickView);
      }
    });
    // The list views are only assigned and get no listener, so no viewId_ reference is kept for
    // them and unbind has nothing to detach.
    target.mRvSjqs = ViewFinder.findRequiredViewAsType(source, R.id.rv_sjqs, "field 'mRvSjqs'", RecyclerView.class);
    view = ViewFinder.findRequiredView(source, R.id.st_yzl, "field 'mStYzl' and method 'onViewClicked'");
    target.mStYzl = ViewFinder.castView(view, R.id.st_yzl, "field 'mStYzl'", SuperTextView.class);
    viewId_st_yzl = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View clickView) {
        target.onViewClicked(clickView);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.st_xxnl, "field 'mStXxnl' and method 'onViewClicked'");
    target.mStXxnl = ViewFinder.castView(view, R.id.st_xxnl, "field 'mStXxnl'", SuperTextView.class);
    viewId_st_xxnl = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View clickView) {
        target.onViewClicked(clickView);
      }
    });
    // Like mRvSjqs, mRvXxnl is fetched by type alone, with no click handling.
    target.mRvXxnl = ViewFinder.findRequiredViewAsType(source, R.id.rv_xxnl, "field 'mRvXxnl'", RecyclerView.class);
    view = ViewFinder.findRequiredView(source, R.id.st_gzzt, "field 'mStGzzt' and method 'onViewClicked'");
    target.mStGzzt = ViewFinder.castView(view, R.id.st_gzzt, "field 'mStGzzt'", SuperTextView.class);
    viewId_st_gzzt = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View clickView) {
        target.onViewClicked(clickView);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.tv_keep_on, "field 'mTvKeepOn' and method 'onViewClicked'");
    target.mTvKeepOn = ViewFinder.castView(view, R.id.tv_keep_on, "field 'mTvKeepOn'", TextView.class);
    viewId_tv_keep_on = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View clickView) {
        target.onViewClicked(clickView);
      }
    });
  }

  @Override
  public void unbind() {
    // Reads the target into a local before clearing the field, so the rest of the method still has
    // it.
    ChoosePsychologicalManagementProjectActivity target = this.target;
    // A second call to unbind fails here, because the first call left target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's view fields keeps them from pointing at views of a layout that is
    // being released.
    target.mIvBack = null;
    target.mStQxgl = null;
    target.mStSjqs = null;
    target.mRvSjqs = null;
    target.mStYzl = null;
    target.mStXxnl = null;
    target.mRvXxnl = null;
    target.mStGzzt = null;
    target.mTvKeepOn = null;

    // The anonymous listeners capture the activity, so removing them keeps the views from holding
    // it after unbind.
    viewId_iv_back.setOnClickListener(null);
    viewId_iv_back = null;
    viewId_st_qxgl.setOnClickListener(null);
    viewId_st_qxgl = null;
    viewId_st_sjqs.setOnClickListener(null);
    viewId_st_sjqs = null;
    viewId_st_yzl.setOnClickListener(null);
    viewId_st_yzl = null;
    viewId_st_xxnl.setOnClickListener(null);
    viewId_st_xxnl = null;
    viewId_st_gzzt.setOnClickListener(null);
    viewId_st_gzzt = null;
    viewId_tv_keep_on.setOnClickListener(null);
    viewId_tv_keep_on = null;
  }
}
