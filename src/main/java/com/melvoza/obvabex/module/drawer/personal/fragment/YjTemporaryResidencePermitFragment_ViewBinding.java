/*
 * Binds the fragment's layout views into its package-private fields and routes clicks to
 * onViewClicked. The constructor finds each view by id through ViewFinder. For the five clickable
 * views (back, gender, validity period, submit and the reminder toggle) it also keeps the view in
 * its own field and installs a DebouncingClickListener. unbind reverses this: it nulls every field
 * the constructor set and then detaches those five listeners, and it can run only once.
 */
package com.melvoza.obvabex.module.drawer.personal.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.allen.library.SuperButton;
import com.melvoza.obvabex.R;

import binding.DebouncingClickListener;
import binding.ViewFinder;

public class YjTemporaryResidencePermitFragment_ViewBinding implements Unbinder {
  /**
   * Set until unbind; null marks the bindings as already cleared.
   */
  private YjTemporaryResidencePermitFragment target;

  /**
   * The clickable views are kept here so unbind can still reach them after it has nulled the
   * fragment's fields.
   */
  private View ivBackView;

  private View genderView;

  private View validityPeriodView;

  private View submitView;

  private View updateToAlarmView;

  public YjTemporaryResidencePermitFragment_ViewBinding(final YjTemporaryResidencePermitFragment target,
      View source) {
    this.target = target;

    View view;
    // For views that are both a field and a click target, one lookup is cast into the field, so
    // the listener is put on that same view object.
    view = ViewFinder.requireView(source, R.id.iv_back, "field 'mIvBack' and method 'onViewClicked'");
    target.mIvBack = ViewFinder.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    ivBackView = view;
    // Each listener forwards to onViewClicked, which switches on the view id.
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Views without clicks are found and cast in a single call.
    target.mTvTitle = ViewFinder.requireViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvRight = ViewFinder.requireViewAsType(source, R.id.tv_right, "field 'mTvRight'", TextView.class);
    target.mTvCanAddSize = ViewFinder.requireViewAsType(source, R.id.tv_can_add_size, "field 'mTvCanAddSize'", TextView.class);
    target.mImageRecyclerView = ViewFinder.requireViewAsType(source, R.id.image_recycler_view, "field 'mImageRecyclerView'", RecyclerView.class);
    target.mEtName = ViewFinder.requireViewAsType(source, R.id.et_name, "field 'mEtName'", EditText.class);
    view = ViewFinder.requireView(source, R.id.tv_gander, "field 'mTvGander' and method 'onViewClicked'");
    target.mTvGander = ViewFinder.castView(view, R.id.tv_gander, "field 'mTvGander'", TextView.class);
    genderView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mEtNumbering = ViewFinder.requireViewAsType(source, R.id.et_numbering, "field 'mEtNumbering'", EditText.class);
    target.mEtAddress = ViewFinder.requireViewAsType(source, R.id.et_address, "field 'mEtAddress'", EditText.class);
    target.mEtIdNumber = ViewFinder.requireViewAsType(source, R.id.et_idNumber, "field 'mEtIdNumber'", EditText.class);
    target.mEtServiceSpace = ViewFinder.requireViewAsType(source, R.id.et_serviceSpace, "field 'mEtServiceSpace'", EditText.class);
    target.mEtResidentAddress = ViewFinder.requireViewAsType(source, R.id.et_residentAddress, "field 'mEtResidentAddress'", EditText.class);
    target.mEtCommunityCommittee = ViewFinder.requireViewAsType(source, R.id.et_communityCommittee, "field 'mEtCommunityCommittee'", EditText.class);
    target.mEtIssuingAuthority = ViewFinder.requireViewAsType(source, R.id.et_issuingAuthority, "field 'mEtIssuingAuthority'", EditText.class);
    view = ViewFinder.requireView(source, R.id.tv_validityPeriod, "field 'mTvValidityPeriod' and method 'onViewClicked'");
    target.mTvValidityPeriod = ViewFinder.castView(view, R.id.tv_validityPeriod, "field 'mTvValidityPeriod'", TextView.class);
    validityPeriodView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mEtRemarks = ViewFinder.requireViewAsType(source, R.id.et_remarks, "field 'mEtRemarks'", EditText.class);
    view = ViewFinder.requireView(source, R.id.sb_submit, "field 'mSbSubmit' and method 'onViewClicked'");
    target.mSbSubmit = ViewFinder.castView(view, R.id.sb_submit, "field 'mSbSubmit'", SuperButton.class);
    submitView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = ViewFinder.requireView(source, R.id.tv_updateToAlarmCount, "field 'mTvUpdateToAlarmCount' and method 'onViewClicked'");
    target.mTvUpdateToAlarmCount = ViewFinder.castView(view, R.id.tv_updateToAlarmCount, "field 'mTvUpdateToAlarmCount'", TextView.class);
    updateToAlarmView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Bound last; fillViews hides it.
    target.mTvHasUpdateToMibeTix = ViewFinder.requireViewAsType(source, R.id.tv_hasUpdateToMibeTix, "field 'mTvHasUpdateToMibeTix'", TextView.class);
  }

  @Override
  public void unbind() {
    // Takes a local copy so this.target can be nulled first; a repeated call finds null and throws
    // IllegalStateException.
    YjTemporaryResidencePermitFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvBack = null;
    target.mTvTitle = null;
    target.mTvRight = null;
    target.mTvCanAddSize = null;
    target.mImageRecyclerView = null;
    target.mEtName = null;
    target.mTvGander = null;
    target.mEtNumbering = null;
    target.mEtAddress = null;
    target.mEtIdNumber = null;
    target.mEtServiceSpace = null;
    target.mEtResidentAddress = null;
    target.mEtCommunityCommittee = null;
    target.mEtIssuingAuthority = null;
    target.mTvValidityPeriod = null;
    target.mEtRemarks = null;
    target.mSbSubmit = null;
    target.mTvUpdateToAlarmCount = null;
    target.mTvHasUpdateToMibeTix = null;

    // The anonymous listeners capture the fragment, so removing them stops the views from holding
    // it after unbinding.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    genderView.setOnClickListener(null);
    genderView = null;
    validityPeriodView.setOnClickListener(null);
    validityPeriodView = null;
    submitView.setOnClickListener(null);
    submitView = null;
    updateToAlarmView.setOnClickListener(null);
    updateToAlarmView = null;
  }
}
