/*
 * Binds the fragment's view fields to their views in the inflated layout and sends clicks on six
 * of those views to onViewClicked. The constructor does all lookups and wiring in one pass; unbind
 * reverses it. The six clickable views are kept in fields here so unbind can detach their
 * listeners after the fragment's own fields are cleared. A second unbind throws, because the
 * cleared target works as the flag.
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

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class YjMilitaryOfficerCardFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as cleared.
   */
  private YjMilitaryOfficerCardFragment target;

  /**
   * This field and the five view fields below are the clickable views, kept only so unbind can
   * remove their listeners.
   */
  private View ivBackView;

  private View genderView;

  private View birthdayView;

  private View validityPeriodView;

  private View submitView;

  private View alarmView;

  public YjMilitaryOfficerCardFragment_ViewBinding(final YjMilitaryOfficerCardFragment target,
      View source) {
    this.target = target;

    View view;
    // Fails if the layout has no such id; the description string names the field and the method
    // for the error message.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onViewClicked'");
    target.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    ivBackView = view;
    // Each anonymous listener captures target, which is why unbind must clear the listeners as
    // well.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views with no click handler are looked up and cast in one step and are not kept here.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'mTvRight'", TextView.class);
    target.mTvCanAddSize = Utils.findRequiredViewAsType(source, R.id.tv_can_add_size, "field 'mTvCanAddSize'", 
        TextView.class);
    target.mImageRecyclerView = Utils.findRequiredViewAsType(source, R.id.image_recycler_view, "field 'mImageRecyclerView'", RecyclerView.class);
    target.mEtName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'mEtName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_gander, "field 'mTvGander' and method 'onViewClicked'");
    target.mTvGander = Utils.castView(view, R.id.tv_gander, "field 'mTvGander'", TextView.class);
    genderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mEtBirthplace = Utils.findRequiredViewAsType(source, R.id.et_birthplace, "field 'mEtBirthplace'", 
        EditText.class);
    target.mEtNumbering = Utils.findRequiredViewAsType(source, R.id.et_numbering, "field 'mEtNumbering'", 
        EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_birthday, "field 'mTvBirthday' and method 'onViewClicked'");
    target.mTvBirthday = Utils.castView(view, R.id.tv_birthday, "field 'mTvBirthday'", 
        TextView.class);
    birthdayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mEtNationality = Utils.findRequiredViewAsType(source, R.id.et_nationality, "field 'mEtNationality'", 
        EditText.class);
    target.mEtPart = Utils.findRequiredViewAsType(source, R.id.et_part, "field 'mEtPart'", EditText.class);
    target.mEtPost = Utils.findRequiredViewAsType(source, R.id.et_post, "field 'mEtPost'", EditText.class);
    target.mEtRank = Utils.findRequiredViewAsType(source, R.id.et_rank, "field 'mEtRank'", EditText.class);
    target.mEtIssuingAuthority = Utils.findRequiredViewAsType(source, R.id.et_issuingAuthority, "field 'mEtIssuingAuthority'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_validityPeriod, "field 'mTvValidityPeriod' and method 'onViewClicked'");
    target.mTvValidityPeriod = Utils.castView(view, R.id.tv_validityPeriod, "field 'mTvValidityPeriod'", TextView.class);
    validityPeriodView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mEtRemarks = Utils.findRequiredViewAsType(source, R.id.et_remarks, "field 'mEtRemarks'", EditText.class);
    view = Utils.findRequiredView(source, R.id.sb_submit, "field 'mSbSubmit' and method 'onViewClicked'");
    target.mSbSubmit = Utils.castView(view, R.id.sb_submit, "field 'mSbSubmit'", SuperButton.class);
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_updateToAlarmCount, "field 'mTvUpdateToAlarmCount' and method 'onViewClicked'");
    target.mTvUpdateToAlarmCount = Utils.castView(view, R.id.tv_updateToAlarmCount, "field 'mTvUpdateToAlarmCount'", TextView.class);
    alarmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvHasUpdateToMibeTix = Utils.findRequiredViewAsType(source, R.id.tv_hasUpdateToMibeTix, "field 'mTvHasUpdateToMibeTix'", TextView.class);
  }

  @Override
  public void unbind() {
    // The target is read into a local before the field is nulled, so the nulling below can still
    // reach the fragment while any later unbind call fails fast.
    YjMilitaryOfficerCardFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Clears every bound field on the fragment so it no longer refers to the destroyed view
    // hierarchy.
    target.mIvBack = null;
    target.mTvTitle = null;
    target.mTvRight = null;
    target.mTvCanAddSize = null;
    target.mImageRecyclerView = null;
    target.mEtName = null;
    target.mTvGander = null;
    target.mEtBirthplace = null;
    target.mEtNumbering = null;
    target.mTvBirthday = null;
    target.mEtNationality = null;
    target.mEtPart = null;
    target.mEtPost = null;
    target.mEtRank = null;
    target.mEtIssuingAuthority = null;
    target.mTvValidityPeriod = null;
    target.mEtRemarks = null;
    target.mSbSubmit = null;
    target.mTvUpdateToAlarmCount = null;
    target.mTvHasUpdateToMibeTix = null;

    // Detaches each listener before dropping the reference, so the views no longer point back to
    // the fragment through the captured target.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    genderView.setOnClickListener(null);
    genderView = null;
    birthdayView.setOnClickListener(null);
    birthdayView = null;
    validityPeriodView.setOnClickListener(null);
    validityPeriodView = null;
    submitView.setOnClickListener(null);
    submitView = null;
    alarmView.setOnClickListener(null);
    alarmView = null;
  }
}
