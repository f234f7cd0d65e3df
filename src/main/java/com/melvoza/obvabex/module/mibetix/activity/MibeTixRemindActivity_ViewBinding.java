/*
 * Connects a MibeTixRemindActivity to its layout. The list and the add button are found by id in
 * the root view and stored in the activity. The button gets a DebouncingClickListener that
 * forwards to onMibeTixRemindAddViewClicked. unbind clears both fields, detaches the listener, and
 * can run only once.
 */
package com.melvoza.obvabex.module.mibetix.activity;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import com.melvoza.obvabex.R;

import binding.DebouncingClickListener;
import butterknife.internal.Utils;

public class MibeTixRemindActivity_ViewBinding implements Unbinder {
  private MibeTixRemindActivity target;

  /**
   * Kept so unbind can remove the click listener from the same view after the activity's field is
   * cleared.
   */
  private View fabView;

  public MibeTixRemindActivity_ViewBinding(MibeTixRemindActivity target, View source) {
    this.target = target;

    target.mRemindRecycleView = Utils.findRequiredViewAsType(source, R.id.rv_fast_account_remind_recycle, "field 'mRemindRecycleView'", RecyclerView.class);
    // The description names both the field and the click method, so an error for a missing view
    // mentions both.
    View view = Utils.findRequiredView(source, R.id.fab_fast_account_remind_add, "field 'fabRemindAddView' and method 'onMibeTixRemindAddViewClicked'");
    target.fabRemindAddView = Utils.castView(view, R.id.fab_fast_account_remind_add, "field 'fabRemindAddView'", FloatingActionButton.class);
    fabView = view;
    // Clicks on the add button go to onMibeTixRemindAddViewClicked, which also drops fast
    // repeat taps.
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onMibeTixRemindAddViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    MibeTixRemindActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRemindRecycleView = null;
    target.fabRemindAddView = null;

    // Detaching the listener stops later clicks from reaching the released activity through the
    // listener's captured target.
    fabView.setOnClickListener(null);
    fabView = null;
  }
}
