/*
 * Binds the manager dialog's view fields to the views found by id in its inflated layout, and
 * clears them again on unbind. The three buttons are requested as AppCompatButton, so the layout
 * must supply that type for button1 to button3.
 */
package com.melvoza.obvabex.module.mibetix.dialog;

import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.widget.FontEditText;

import binding.ViewFinder;

public class MibeTixBookManagerDialog_ViewBinding implements Unbinder {
  private MibeTixBookManagerDialog target;

  /**
   * Nine lookups, one for each bound field. The name field uses the same id as the create dialog's
   * name field, but here it is found in this dialog's own root view.
   */
  public MibeTixBookManagerDialog_ViewBinding(MibeTixBookManagerDialog target, View source) {
    this.target = target;

    target.mBookManagerRecycleView = ViewFinder.findRequiredViewAsType(source, R.id.rv_fast_account_book_manager_recycle, "field 'mBookManagerRecycleView'", RecyclerView.class);
    target.mBookModifyNameView = ViewFinder.findRequiredViewAsType(source, R.id.et_fast_account_book_create_or_modify_name, "field 'mBookModifyNameView'", FontEditText.class);
    target.leftSpacer = ViewFinder.findRequiredViewAsType(source, R.id.leftSpacer, "field 'leftSpacer'", LinearLayout.class);
    target.button1 = ViewFinder.findRequiredViewAsType(source, R.id.button1, "field 'button1'", AppCompatButton.class);
    target.button2 = ViewFinder.findRequiredViewAsType(source, R.id.button2, "field 'button2'", AppCompatButton.class);
    target.button3 = ViewFinder.findRequiredViewAsType(source, R.id.button3, "field 'button3'", AppCompatButton.class);
    target.rightSpacer = ViewFinder.findRequiredViewAsType(source, R.id.rightSpacer, "field 'rightSpacer'", LinearLayout.class);
    target.buttonPanel = ViewFinder.findRequiredViewAsType(source, R.id.buttonPanel, "field 'buttonPanel'", LinearLayout.class);
    target.contentPanel = ViewFinder.findRequiredViewAsType(source, R.id.contentPanel, "field 'contentPanel'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MibeTixBookManagerDialog target = this.target;
    // Because target is cleared first, a second unbind throws IllegalStateException instead of
    // clearing the fields twice. The dialog calls it once, from onDestroyView.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBookManagerRecycleView = null;
    target.mBookModifyNameView = null;
    target.leftSpacer = null;
    target.button1 = null;
    target.button2 = null;
    target.button3 = null;
    target.rightSpacer = null;
    target.buttonPanel = null;
    target.contentPanel = null;
  }
}
