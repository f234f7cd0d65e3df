/*
 * Binds AuntActivity's view fields from a source view by id and routes clicks from seven views to
 * its onViewClicked, each through a DebouncingClickListener. The constructor fills the target's
 * fields and keeps every clickable view in a field of its own. unbind undoes both steps. unbind
 * works once only, because it nulls target, and a second call throws IllegalStateException.
 * iv_illustration, iv_hastory and iv_setting have no field in the activity, so they are kept only
 * here, for removing their listeners.
 */
package com.melvoza.obvabex.module.aunt.activity;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.aunt.view.CustomAuntTimeSpeedView;

import binding.DebouncingClickListener;
import binding.ViewFinder;

public class AuntActivity_ViewBinding implements Unbinder {
  private AuntActivity target;

  private View viewIvBack;

  private View viewBtnAdd;

  private View viewTvRestore;

  private View viewIvSetting;

  private View viewIvIllustration;

  private View viewIvHastory;

  private View viewTvAuntStatus;

  /**
   * Each ViewFinder lookup is given a description naming the field or method it serves, built from
   * the activity's member names.
   */
  public AuntActivity_ViewBinding(final AuntActivity target, View source) {
    this.target = target;

    View view;
    // Views bound only as fields, such as this one, get no click listener and no separate view
    // field.
    target.mRecyclerView = ViewFinder.findViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", CustomAuntTimeSpeedView.class);
    view = ViewFinder.findView(source, R.id.iv_back, "field 'mIvBack' and method 'onViewClicked'");
    target.mIvBack = ViewFinder.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    viewIvBack = view;
    // Every listener calls the same onViewClicked with the clicked view, and that method switches
    // on the view's id.
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = ViewFinder.findView(source, R.id.tv_restore, "field 'mTvRestore' and method 'onViewClicked'");
    target.mTvRestore = ViewFinder.castView(view, R.id.tv_restore, "field 'mTvRestore'", TextView.class);
    viewTvRestore = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTvMessage = ViewFinder.findViewAsType(source, R.id.tv_message, "field 'mTvMessage'", TextView.class);
    view = ViewFinder.findView(source, R.id.tv_aunt_status, "field 'mTvAuntStatus' and method 'onViewClicked'");
    target.mTvAuntStatus = ViewFinder.castView(view, R.id.tv_aunt_status, "field 'mTvAuntStatus'", TextView.class);
    viewTvAuntStatus = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mBelowRecyclerView = ViewFinder.findViewAsType(source, R.id.below_recycler_view, "field 'mBelowRecyclerView'", RecyclerView.class);
    view = ViewFinder.findView(source, R.id.btn_add, "field 'mBtnAdd' and method 'onViewClicked'");
    target.mBtnAdd = ViewFinder.castView(view, R.id.btn_add, "field 'mBtnAdd'", FloatingActionButton.class);
    viewBtnAdd = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = ViewFinder.findView(source, R.id.iv_illustration, "method 'onViewClicked'");
    viewIvIllustration = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = ViewFinder.findView(source, R.id.iv_hastory, "method 'onViewClicked'");
    viewIvHastory = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = ViewFinder.findView(source, R.id.iv_setting, "method 'onViewClicked'");
    viewIvSetting = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    AuntActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled before listeners are removed. Neither step depends on the other, but both
    // must follow the target check above.
    target.mRecyclerView = null;
    target.mIvBack = null;
    target.mTvRestore = null;
    target.mTvMessage = null;
    target.mTvAuntStatus = null;
    target.mBelowRecyclerView = null;
    target.mBtnAdd = null;

    // Each anonymous listener captures target, so removing it drops the views' references to the
    // activity.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewTvRestore.setOnClickListener(null);
    viewTvRestore = null;
    viewTvAuntStatus.setOnClickListener(null);
    viewTvAuntStatus = null;
    viewBtnAdd.setOnClickListener(null);
    viewBtnAdd = null;
    viewIvIllustration.setOnClickListener(null);
    viewIvIllustration = null;
    viewIvHastory.setOnClickListener(null);
    viewIvHastory = null;
    viewIvSetting.setOnClickListener(null);
    viewIvSetting = null;
  }
}
