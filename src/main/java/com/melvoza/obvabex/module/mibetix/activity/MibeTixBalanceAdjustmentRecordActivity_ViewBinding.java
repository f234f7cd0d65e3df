/*
 * Assigns the activity's RecyclerView field from the view with the matching id when constructed,
 * and sets it back to null on unbind. unbind may run only once: a second call finds target already
 * null and throws IllegalStateException.
 */
package com.melvoza.obvabex.module.mibetix.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import com.melvoza.obvabex.R;

import binding.ViewFinder;

public class MibeTixBalanceAdjustmentRecordActivity_ViewBinding implements Unbinder {
  private MibeTixBalanceAdjustmentRecordActivity target;

  public MibeTixBalanceAdjustmentRecordActivity_ViewBinding(
      MibeTixBalanceAdjustmentRecordActivity target, View source) {
    this.target = target;

    target.mBalanceAdjustmentRecordRecycleView = ViewFinder.findRequiredView(source, R.id.rv_fast_account_balance_adjustment_record_recycle, "field 'mBalanceAdjustmentRecordRecycleView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MibeTixBalanceAdjustmentRecordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBalanceAdjustmentRecordRecycleView = null;
  }
}
