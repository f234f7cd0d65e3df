/*
 * Connects the fragment's view fields to the views of its inflated layout by id, and routes clicks
 * on six of them to the fragment's onViewClicked through DebouncingClickListener. The constructor
 * does every lookup at once; unbind later nulls each field and detaches the listeners, and can
 * succeed only once per instance.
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

public class YjTaiWanPassFragment_ViewBinding implements Unbinder {
  /**
   * Held only until unbind, which clears it and then treats the null as its already-unbound
   * marker.
   */
  private YjTaiWanPassFragment target;

  /**
   * The clickable views are kept here, apart from the fragment's fields, so unbind can still
   * remove their listeners after those fields are nulled.
   */
  private View viewIvBack;

  private View viewValidityPeriod;

  private View viewBirthday;

  private View viewGander;

  private View viewSubmit;

  private View viewUpdateToAlarmCount;

  public YjTaiWanPassFragment_ViewBinding(final YjTaiWanPassFragment target, View source) {
    this.target = target;

    View view;
    // Clickable views are found as plain Views first, so the listener is set on the same reference
    // that is cast into the typed field.
    view = ViewFinder.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onViewClicked'");
    target.mIvBack = ViewFinder.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    viewIvBack = view;
    // Each click passes through DebouncingClickListener before reaching onViewClicked, which
    // dispatches on the clicked view's id.
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Views without a click handler are found and typed in one call.
    target.mTvTitle = ViewFinder.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvRight = ViewFinder.findRequiredViewAsType(source, R.id.tv_right, "field 'mTvRight'", TextView.class);
    target.mTvCanAddSize = ViewFinder.findRequiredViewAsType(source, R.id.tv_can_add_size, "field 'mTvCanAddSize'", TextView.class);
    target.mImageRecyclerView = ViewFinder.findRequiredViewAsType(source, R.id.image_recycler_view, "field 'mImageRecyclerView'", RecyclerView.class);
    target.mEtName = ViewFinder.findRequiredViewAsType(source, R.id.et_name, "field 'mEtName'", EditText.class);
    target.mEtNumber = ViewFinder.findRequiredViewAsType(source, R.id.et_number, "field 'mEtNumber'", EditText.class);
    view = ViewFinder.findRequiredView(source, R.id.tv_validityPeriod, "field 'mTvValidityPeriod' and method 'onViewClicked'");
    target.mTvValidityPeriod = ViewFinder.castView(view, R.id.tv_validityPeriod, "field 'mTvValidityPeriod'", TextView.class);
    viewValidityPeriod = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.tv_birthday, "field 'mTvBirthday' and method 'onViewClicked'");
    target.mTvBirthday = ViewFinder.castView(view, R.id.tv_birthday, "field 'mTvBirthday'", TextView.class);
    viewBirthday = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.tv_gander, "field 'mTvGander' and method 'onViewClicked'");
    target.mTvGander = ViewFinder.castView(view, R.id.tv_gander, "field 'mTvGander'", TextView.class);
    viewGander = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mEtIssuingAddress = ViewFinder.findRequiredViewAsType(source, R.id.et_issuingAddress, "field 'mEtIssuingAddress'", EditText.class);
    target.mEtRemarks = ViewFinder.findRequiredViewAsType(source, R.id.et_remarks, "field 'mEtRemarks'", EditText.class);
    view = ViewFinder.findRequiredView(source, R.id.sb_submit, "field 'mSbSubmit' and method 'onViewClicked'");
    target.mSbSubmit = ViewFinder.castView(view, R.id.sb_submit, "field 'mSbSubmit'", SuperButton.class);
    viewSubmit = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.tv_updateToAlarmCount, "field 'mTvUpdateToAlarmCount' and method 'onViewClicked'");
    target.mTvUpdateToAlarmCount = ViewFinder.castView(view, R.id.tv_updateToAlarmCount, "field 'mTvUpdateToAlarmCount'", TextView.class);
    viewUpdateToAlarmCount = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mTvHasUpdateToMibeTix = ViewFinder.findRequiredViewAsType(source, R.id.tv_hasUpdateToMibeTix, "field 'mTvHasUpdateToMibeTix'", TextView.class);
  }

  @Override
  public void unbind() {
    YjTaiWanPassFragment target = this.target;
    // A second call fails here rather than working on fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so any later call hits the check above.
    this.target = null;

    target.mIvBack = null;
    target.mTvTitle = null;
    target.mTvRight = null;
    target.mTvCanAddSize = null;
    target.mImageRecyclerView = null;
    target.mEtName = null;
    target.mEtNumber = null;
    target.mTvValidityPeriod = null;
    target.mTvBirthday = null;
    target.mTvGander = null;
    target.mEtIssuingAddress = null;
    target.mEtRemarks = null;
    target.mSbSubmit = null;
    target.mTvUpdateToAlarmCount = null;
    target.mTvHasUpdateToMibeTix = null;

    // Listeners are removed from the saved views so they no longer reach the fragment.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewValidityPeriod.setOnClickListener(null);
    viewValidityPeriod = null;
    viewBirthday.setOnClickListener(null);
    viewBirthday = null;
    viewGander.setOnClickListener(null);
    viewGander = null;
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
    viewUpdateToAlarmCount.setOnClickListener(null);
    viewUpdateToAlarmCount = null;
  }
}
