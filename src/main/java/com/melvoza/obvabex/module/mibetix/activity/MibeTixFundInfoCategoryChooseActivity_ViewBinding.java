/*
 * When constructed, looks up the category list view by its id and stores it in the activity's
 * field; unbind clears that field again. After the first unbind target is null, so a second call
 * throws IllegalStateException.
 */
package com.melvoza.obvabex.module.mibetix.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import com.melvoza.obvabex.R;

import binding.ViewFinder;

public class MibeTixFundInfoCategoryChooseActivity_ViewBinding implements Unbinder {
  private MibeTixFundInfoCategoryChooseActivity target;

  public MibeTixFundInfoCategoryChooseActivity_ViewBinding(
      MibeTixFundInfoCategoryChooseActivity target, View source) {
    this.target = target;

    target.mMibeTixFundInfoCategoryChooseRecycleView = ViewFinder.findRequiredView(source, R.id.fast_account_fund_info_category_choose_recycle, "field 'mMibeTixFundInfoCategoryChooseRecycleView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MibeTixFundInfoCategoryChooseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMibeTixFundInfoCategoryChooseRecycleView = null;
  }
}
