/*
 * Connects MibeTixFundInfoChooseDialogFragment to its inflated layout. The constructor finds each
 * required view by id, casts it to its field type and assigns it. It also wires the create and
 * manager rows to onViewClicked and onManagerClicked through debouncing click listeners. unbind
 * undoes this once: it nulls the fields and clears both click listeners, and a second call throws.
 */
package com.melvoza.obvabex.module.mibetix.fragment;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.widget.FontTextView;

import binding.DebouncingClickListener;
import binding.ViewFinder;

public class MibeTixFundInfoChooseDialogFragment_ViewBinding implements Unbinder {
  private MibeTixFundInfoChooseDialogFragment target;

  /**
   * Kept only so unbind can remove the click listener set on this view.
   */
  private View viewFundInfoCreate;

  private View viewFundInfoManager;

  public MibeTixFundInfoChooseDialogFragment_ViewBinding(
      final MibeTixFundInfoChooseDialogFragment target, View source) {
    this.target = target;

    View view;
    target.mTabLayout = ViewFinder.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mMibeTixFundInfoTypeChooseRecycleView = ViewFinder.findRequiredViewAsType(source, R.id.rv_fast_account_fund_info_type_choose_recycle, "field 'mMibeTixFundInfoTypeChooseRecycleView'", RecyclerView.class);
    target.mMibeTixFundInfoChooseRecycleView = ViewFinder.findRequiredViewAsType(source, R.id.rv_fast_account_fund_info_choose_recycle, "field 'mMibeTixFundInfoChooseRecycleView'", RecyclerView.class);
    // The create row is looked up once and serves as both the field and the click source, so its
    // lookup label names both.
    view = ViewFinder.findRequiredView(source, R.id.ll_fast_account_fund_info_create, "field 'llMibeTixFundInfoCreateView' and method 'onViewClicked'");
    target.llMibeTixFundInfoCreateView = ViewFinder.castView(view, R.id.ll_fast_account_fund_info_create, "field 'llMibeTixFundInfoCreateView'", LinearLayout.class);
    viewFundInfoCreate = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.tvMibeTixFundInfoChooseRecycleTipText = ViewFinder.findRequiredViewAsType(source, R.id.tv_fast_account_fund_info_choose_recycle_tip_text, "field 'tvMibeTixFundInfoChooseRecycleTipText'", FontTextView.class);
    // The manager row has no field and is kept only as a click source.
    view = ViewFinder.findRequiredView(source, R.id.ll_fast_account_fund_info_manager, "method 'onManagerClicked'");
    viewFundInfoManager = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onManagerClicked();
      }
    });
  }

  @Override
  public void unbind() {
    MibeTixFundInfoChooseDialogFragment target = this.target;
    // A null target means unbind already ran; target is cleared first so that any repeated call
    // fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mMibeTixFundInfoTypeChooseRecycleView = null;
    target.mMibeTixFundInfoChooseRecycleView = null;
    target.llMibeTixFundInfoCreateView = null;
    target.tvMibeTixFundInfoChooseRecycleTipText = null;

    // Clearing the listeners drops the anonymous listeners' hold on the fragment.
    viewFundInfoCreate.setOnClickListener(null);
    viewFundInfoCreate = null;
    viewFundInfoManager.setOnClickListener(null);
    viewFundInfoManager = null;
  }
}
