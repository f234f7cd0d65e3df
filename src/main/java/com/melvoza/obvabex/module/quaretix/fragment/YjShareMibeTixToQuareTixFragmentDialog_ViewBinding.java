/*
 * Binds the share-to-list dialog's views for ButterKnife. The constructor looks up each required
 * view by id and stores it in the dialog's fields. It also gives the cancel and commit views click
 * listeners that forward to onViewClicked. unbind reverses all of this once.
 */
package com.melvoza.obvabex.module.quaretix.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.melvoza.obvabex.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class YjShareMibeTixToQuareTixFragmentDialog_ViewBinding implements Unbinder {
  private YjShareMibeTixToQuareTixFragmentDialog target;

  private View cancelView;

  private View commitView;

  public YjShareMibeTixToQuareTixFragmentDialog_ViewBinding(
      final YjShareMibeTixToQuareTixFragmentDialog target, View source) {
    this.target = target;

    View view;
    target.mRvChooseQuareTix = Utils.findRequiredViewAsType(source, R.id.rv_choose_small_nest, "field 'mRvChooseQuareTix'", RecyclerView.class);
    target.mRvAccountBook = Utils.findRequiredViewAsType(source, R.id.rv_account_book, "field 'mRvAccountBook'", RecyclerView.class);
    // findRequiredView throws with the quoted description if the id is absent. castView then
    // checks the TextView type.
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'mTvCancel' and method 'onViewClicked'");
    target.mTvCancel = Utils.castView(view, R.id.tv_cancel, "field 'mTvCancel'", TextView.class);
    cancelView = view;
    // DebouncingOnClickListener drops rapid repeat clicks before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_commit, "field 'mTvCommit' and method 'onViewClicked'");
    target.mTvCommit = Utils.castView(view, R.id.tv_commit, "field 'mTvCommit'", TextView.class);
    commitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mRvMibeTixFundInfo = Utils.findRequiredViewAsType(source, R.id.rv_fast_account_fund_info, "field 'mRvMibeTixFundInfo'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    YjShareMibeTixToQuareTixFragmentDialog target = this.target;
    // Nulling target first makes a second unbind fail here, before it can touch the already
    // cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvChooseQuareTix = null;
    target.mRvAccountBook = null;
    target.mTvCancel = null;
    target.mTvCommit = null;
    target.mRvMibeTixFundInfo = null;

    // Removing the listeners drops their reference to the dialog held by the views.
    cancelView.setOnClickListener(null);
    cancelView = null;
    commitView.setOnClickListener(null);
    commitView = null;
  }
}
