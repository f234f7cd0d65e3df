/*
 * Binds AddDietProjectActivity's fields and click handlers to views in the given source, with both
 * clickable views routed to onViewClicked through DebouncingClickListener. unbind reverses all of
 * this and may be called only once.
 */
package com.melvoza.obvabex.module.healthy.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.melvoza.obvabex.R;

import binding.DebouncingClickListener;
import binding.ViewFinder;

public class AddDietProjectActivity_ViewBinding implements Unbinder {
  private AddDietProjectActivity target;

  private View ivBackView;

  private View tvAddView;

  public AddDietProjectActivity_ViewBinding(final AddDietProjectActivity target, View source) {
    this.target = target;

    View view;
    // The description text names the field and method in the error raised when the view is
    // missing.
    view = ViewFinder.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onViewClicked'");
    target.mIvBack = ViewFinder.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    // The reference is kept so that unbind can clear the listener after the target's fields are
    // nulled.
    ivBackView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mEtContent = ViewFinder.findRequiredViewAsType(source, R.id.et_content, "field 'mEtContent'", EditText.class);
    view = ViewFinder.findRequiredView(source, R.id.tv_add, "field 'mTvAdd' and method 'onViewClicked'");
    target.mTvAdd = ViewFinder.castView(view, R.id.tv_add, "field 'mTvAdd'", TextView.class);
    tvAddView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mRecyclerView = ViewFinder.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AddDietProjectActivity target = this.target;
    // A second unbind fails here, because target was set to null by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvBack = null;
    target.mEtContent = null;
    target.mTvAdd = null;
    target.mRecyclerView = null;

    // Clearing the listeners stops clicks from reaching a target that is no longer bound.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvAddView.setOnClickListener(null);
    tvAddView = null;
  }
}
