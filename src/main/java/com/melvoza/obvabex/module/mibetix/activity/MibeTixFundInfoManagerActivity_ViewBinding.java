/*
 * Connects a MibeTixFundInfoManagerActivity to its layout. The constructor finds the tab layout,
 * the list, the total-money text and the total-money container in the given root view by id,
 * checks each against its expected type, and stores it in the activity's field. unbind sets those
 * four fields back to null and drops the activity reference, so each binding can be unbound only
 * once.
 */
package com.melvoza.obvabex.module.mibetix.activity;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.widget.FontTextView;

import butterknife.internal.Utils;

public class MibeTixFundInfoManagerActivity_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run; a second unbind sees this and throws instead of clearing fields
   * again.
   */
  private MibeTixFundInfoManagerActivity target;

  public MibeTixFundInfoManagerActivity_ViewBinding(
      MibeTixFundInfoManagerActivity target, View source) {
    this.target = target;

    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.rv_fast_account_fund_info_manager_recycle, "field 'mRecycleView'", RecyclerView.class);
    target.mTotalMoneyView = Utils.findRequiredViewAsType(source, R.id.tv_fast_account_fund_info_manager_total_money, "field 'mTotalMoneyView'", FontTextView.class);
    target.mTotalMoneyAreaView = Utils.findRequiredViewAsType(source, R.id.ll_fast_account_fund_info_manager_total_money_area, "field 'mTotalMoneyAreaView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MibeTixFundInfoManagerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mRecycleView = null;
    target.mTotalMoneyView = null;
    target.mTotalMoneyAreaView = null;
  }
}
