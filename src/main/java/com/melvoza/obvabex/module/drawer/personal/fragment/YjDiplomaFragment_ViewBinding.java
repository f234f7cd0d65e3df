/*
 * Binds the diploma fragment's sixteen annotated fields to views found by id in the inflated
 * layout, and routes clicks on six of them to onViewClicked. Each clickable view is also stored in
 * its own field, so unbind() can remove exactly those listeners after clearing the fragment's
 * fields. The fragment gets this object from ButterKnife.bind in onCreateView and calls unbind()
 * in onDestroyView.
 */
package com.melvoza.obvabex.module.drawer.personal.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingClickListener;
import butterknife.internal.Utils;

import com.allen.library.SuperButton;
import com.melvoza.obvabex.R;

public class YjDiplomaFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind(), which uses null to detect a repeated call.
   */
  private YjDiplomaFragment target;

  private View backView;

  private View ganderView;

  private View educationView;

  private View studyTimeView;

  private View graduationTimeView;

  private View submitView;

  public YjDiplomaFragment_ViewBinding(final YjDiplomaFragment target, View source) {
    this.target = target;

    // Views that are both fields and click sources are found as plain Views first and then cast,
    // so the raw reference can be kept for unbind.
    View view;
    // findRequiredView throws if the id is missing from source; the description string names the
    // field and method in the error.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onViewClicked'");
    target.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    backView = view;
    // Each clickable view gets its own DebouncingClickListener, and all of them forward to the
    // same onViewClicked, which tells them apart by view id.
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'mTvRight'", TextView.class);
    target.mEtName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'mEtName'", EditText.class);
    // Gender, education, study time and graduation time are TextViews that open pickers instead of
    // taking typed input, so they are click sources too.
    view = Utils.findRequiredView(source, R.id.tv_gander, "field 'mTvGander' and method 'onViewClicked'");
    target.mTvGander = Utils.castView(view, R.id.tv_gander, "field 'mTvGander'", TextView.class);
    ganderView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mEtGraduatedSchool = Utils.findRequiredViewAsType(source, R.id.et_graduated_school, "field 'mEtGraduatedSchool'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_education, "field 'mTvEducation' and method 'onViewClicked'");
    target.mTvEducation = Utils.castView(view, R.id.tv_education, "field 'mTvEducation'", TextView.class);
    educationView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mEtGraduationMajor = Utils.findRequiredViewAsType(source, R.id.et_graduation_major, "field 'mEtGraduationMajor'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_study_time, "field 'mTvStudyTime' and method 'onViewClicked'");
    target.mTvStudyTime = Utils.castView(view, R.id.tv_study_time, "field 'mTvStudyTime'", TextView.class);
    studyTimeView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mEtCertificateNo = Utils.findRequiredViewAsType(source, R.id.et_certificate_no, "field 'mEtCertificateNo'", EditText.class);
    target.mEtPrincipal = Utils.findRequiredViewAsType(source, R.id.et_principal, "field 'mEtPrincipal'", EditText.class);
    target.mEtRemarks = Utils.findRequiredViewAsType(source, R.id.et_remarks, "field 'mEtRemarks'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_graduation_time, "field 'mTvGraduationTime' and method 'onViewClicked'");
    target.mTvGraduationTime = Utils.castView(view, R.id.tv_graduation_time, "field 'mTvGraduationTime'", TextView.class);
    graduationTimeView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sb_submit, "field 'mSbSubmit' and method 'onViewClicked'");
    target.mSbSubmit = Utils.castView(view, R.id.sb_submit, "field 'mSbSubmit'", SuperButton.class);
    submitView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The image list and count label are bound last. Each lookup is independent, so their position
    // in the sequence does not matter.
    target.mImageRecyclerView = Utils.findRequiredViewAsType(source, R.id.image_recycler_view, "field 'mImageRecyclerView'", RecyclerView.class);
    target.mTvCanAddSize = Utils.findRequiredViewAsType(source, R.id.tv_can_add_size, "field 'mTvCanAddSize'", TextView.class);
  }

  @Override
  public void unbind() {
    YjDiplomaFragment target = this.target;
    // Throws on a second unbind().
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment's fields are null, so the fragment must not use them after
    // onDestroyView.
    target.mIvBack = null;
    target.mTvTitle = null;
    target.mTvRight = null;
    target.mEtName = null;
    target.mTvGander = null;
    target.mEtGraduatedSchool = null;
    target.mTvEducation = null;
    target.mEtGraduationMajor = null;
    target.mTvStudyTime = null;
    target.mEtCertificateNo = null;
    target.mEtPrincipal = null;
    target.mEtRemarks = null;
    target.mTvGraduationTime = null;
    target.mSbSubmit = null;
    target.mImageRecyclerView = null;
    target.mTvCanAddSize = null;

    // Detaching the listeners drops the anonymous listeners that capture the fragment; the stored
    // views are then cleared too.
    backView.setOnClickListener(null);
    backView = null;
    ganderView.setOnClickListener(null);
    ganderView = null;
    educationView.setOnClickListener(null);
    educationView = null;
    studyTimeView.setOnClickListener(null);
    studyTimeView = null;
    graduationTimeView.setOnClickListener(null);
    graduationTimeView = null;
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
