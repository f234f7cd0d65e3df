/*
 * Connects the create-or-modify dialog to its inflated layout. The constructor finds each view by
 * id in source and stores it in the dialog's package-visible field, passing the field's
 * description to the finder. unbind reverses this by clearing every field and then the target
 * reference.
 */
package com.melvoza.obvabex.module.mibetix.dialog;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.widget.FontEditText;
import com.melvoza.obvabex.widget.FontTextView;

import binding.ViewFinder;

public class MibeTixBookCreateOrModifyDialog_ViewBinding implements Unbinder {
  private MibeTixBookCreateOrModifyDialog target;

  public MibeTixBookCreateOrModifyDialog_ViewBinding(
      MibeTixBookCreateOrModifyDialog target, View source) {
    this.target = target;

    target.mCreateOrModifyTitleView = ViewFinder.findRequiredViewAsType(source, R.id.tv_fast_account_book_create_or_modify_title, "field 'mCreateOrModifyTitleView'", FontTextView.class);
    target.mCreateOrModifyNameView = ViewFinder.findRequiredViewAsType(source, R.id.et_fast_account_book_create_or_modify_name, "field 'mCreateOrModifyNameView'", FontEditText.class);
    target.leftSpacer = ViewFinder.findRequiredViewAsType(source, R.id.leftSpacer, "field 'leftSpacer'", LinearLayout.class);
    target.button1 = ViewFinder.findRequiredViewAsType(source, R.id.button1, "field 'button1'", Button.class);
    target.button2 = ViewFinder.findRequiredViewAsType(source, R.id.button2, "field 'button2'", Button.class);
    target.button3 = ViewFinder.findRequiredViewAsType(source, R.id.button3, "field 'button3'", Button.class);
    target.rightSpacer = ViewFinder.findRequiredViewAsType(source, R.id.rightSpacer, "field 'rightSpacer'", LinearLayout.class);
    target.buttonPanel = ViewFinder.findRequiredViewAsType(source, R.id.buttonPanel, "field 'buttonPanel'", LinearLayout.class);
    target.contentPanel = ViewFinder.findRequiredViewAsType(source, R.id.contentPanel, "field 'contentPanel'", LinearLayout.class);
    target.mBookRecommendRecycle = ViewFinder.findRequiredViewAsType(source, R.id.rv_mibetix_book_recommend_recycle, "field 'mBookRecommendRecycle'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MibeTixBookCreateOrModifyDialog target = this.target;
    // Because the first call sets target to null, a second unbind throws IllegalStateException.
    // The dialog calls it once per onDestroyView, matching one bind per onCreateView.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCreateOrModifyTitleView = null;
    target.mCreateOrModifyNameView = null;
    target.leftSpacer = null;
    target.button1 = null;
    target.button2 = null;
    target.button3 = null;
    target.rightSpacer = null;
    target.buttonPanel = null;
    target.contentPanel = null;
    target.mBookRecommendRecycle = null;
  }
}
