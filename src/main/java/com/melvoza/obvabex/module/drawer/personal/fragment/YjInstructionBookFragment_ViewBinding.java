/*
 * Binds the instruction-book fragment's views. The constructor looks up each required view by id
 * in the inflated layout and stores it in the matching fragment field. For the back,
 * purchase-date, warranty and submit views it also installs a DebouncingClickListener that
 * forwards to onViewClicked. It keeps those four views so that unbind can detach their listeners
 * after nulling every fragment field. An instance allows only one unbind; a second call throws.
 */
package com.melvoza.obvabex.module.drawer.personal.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import binding.DebouncingClickListener;
import binding.ViewFinder;

import butterknife.Unbinder;

import com.allen.library.SuperButton;
import com.melvoza.obvabex.R;

public class YjInstructionBookFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared first in unbind; null means the bindings were already
   * released.
   */
  private YjInstructionBookFragment target;

  /**
   * These four views are kept only so unbind can remove their click listeners.
   */
  private View ivBackView;
  private View dateOfPurchaseView;
  private View warrantyPeriodView;
  private View submitView;


  public YjInstructionBookFragment_ViewBinding(final YjInstructionBookFragment target, View source) {
    this.target = target;

    View view;
    // Clickable views are found once, cast into their field, and the same view is reused for the
    // listener.
    view = ViewFinder.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onViewClicked'");
    target.mIvBack = ViewFinder.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    ivBackView = view;
    // Each click is forwarded to the fragment's switch, which picks the action by view id.
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTvTitle = ViewFinder. findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvRight = ViewFinder. findRequiredViewAsType(source, R.id.tv_right, "field 'mTvRight'", TextView.class);
    target.mTvCanAddSize = ViewFinder. findRequiredViewAsType(source, R.id.tv_can_add_size, "field 'mTvCanAddSize'", TextView.class);
    target.mImageRecyclerView = ViewFinder. findRequiredViewAsType(source, R.id.image_recycler_view, "field 'mImageRecyclerView'", RecyclerView.class);
    target.mEtName = ViewFinder. findRequiredViewAsType(source, R.id.et_name, "field 'mEtName'", EditText.class);
    target.mEtBrand = ViewFinder. findRequiredViewAsType(source, R.id.et_brand, "field 'mEtBrand'", EditText.class);
    view = ViewFinder. findRequiredView(source, R.id.tv_date_of_purchase, "field 'mTvDateOfPurchase' and method 'onViewClicked'");
    target.mTvDateOfPurchase = ViewFinder. castView(view, R.id.tv_date_of_purchase, "field 'mTvDateOfPurchase'", TextView.class);
    dateOfPurchaseView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = ViewFinder. findRequiredView(source, R.id.tv_warranty_period, "field 'mTvWarrantyPeriod' and method 'onViewClicked'");
    target.mTvWarrantyPeriod = ViewFinder. castView(view, R.id.tv_warranty_period, "field 'mTvWarrantyPeriod'", TextView.class);
    warrantyPeriodView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mEtFactory = ViewFinder. findRequiredViewAsType(source, R.id.et_factory, "field 'mEtFactory'", EditText.class);
    target.mEtAfterSalesAddress = ViewFinder. findRequiredViewAsType(source, R.id.et_after_sales_address, "field 'mEtAfterSalesAddress'", EditText.class);
    target.mEtPhone = ViewFinder. findRequiredViewAsType(source, R.id.et_phone, "field 'mEtPhone'", EditText.class);
    target.mEtWebsite = ViewFinder. findRequiredViewAsType(source, R.id.et_website, "field 'mEtWebsite'", EditText.class);
    target.mEtRemarks = ViewFinder. findRequiredViewAsType(source, R.id.et_remarks, "field 'mEtRemarks'", EditText.class);
    view = ViewFinder. findRequiredView(source, R.id.sb_submit, "field 'mSbSubmit' and method 'onViewClicked'");
    target.mSbSubmit = ViewFinder. castView(view, R.id.sb_submit, "field 'mSbSubmit'", SuperButton.class);
    submitView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    YjInstructionBookFragment target = this.target;
    // Guards against a second unbind: after the first call target is null, so this throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Uses the local copy of target because the field was already cleared above.
    target.mIvBack = null;
    target.mTvTitle = null;
    target.mTvRight = null;
    target.mTvCanAddSize = null;
    target.mImageRecyclerView = null;
    target.mEtName = null;
    target.mEtBrand = null;
    target.mTvDateOfPurchase = null;
    target.mTvWarrantyPeriod = null;
    target.mEtFactory = null;
    target.mEtAfterSalesAddress = null;
    target.mEtPhone = null;
    target.mEtWebsite = null;
    target.mEtRemarks = null;
    target.mSbSubmit = null;

    // The anonymous listeners capture the fragment, so removing them drops those references.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    dateOfPurchaseView.setOnClickListener(null);
    dateOfPurchaseView = null;
    warrantyPeriodView.setOnClickListener(null);
    warrantyPeriodView = null;
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
