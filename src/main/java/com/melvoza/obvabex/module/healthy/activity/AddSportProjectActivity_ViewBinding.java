/*
 * Binds AddSportProjectActivity's four views by id and sends clicks on back and add through
 * debouncing listeners to onViewClicked. unbind nulls the fields and detaches both listeners. It
 * throws if called a second time.
 */
package com.melvoza.obvabex.module.healthy.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.melvoza.obvabex.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AddSportProjectActivity_ViewBinding implements Unbinder {
  private AddSportProjectActivity target;

  /**
   * backView and addView are kept only so unbind can detach their listeners.
   */
  private View backView;

  private View addView;

  public AddSportProjectActivity_ViewBinding(final AddSportProjectActivity target, View source) {
    this.target = target;

    View view;
    // Throws, naming this description, if iv_back is missing from the layout.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onViewClicked'");
    target.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mEtContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'mEtContent'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_add, "field 'mTvAdd' and method 'onViewClicked'");
    target.mTvAdd = Utils.castView(view, R.id.tv_add, "field 'mTvAdd'", TextView.class);
    addView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AddSportProjectActivity target = this.target;
    // target is nulled on the first unbind, so a repeat call fails here instead of clearing the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvBack = null;
    target.mEtContent = null;
    target.mTvAdd = null;
    target.mRecyclerView = null;

    // The listeners capture target, so they are removed before the view references are dropped.
    backView.setOnClickListener(null);
    backView = null;
    addView.setOnClickListener(null);
    addView = null;
  }
}
