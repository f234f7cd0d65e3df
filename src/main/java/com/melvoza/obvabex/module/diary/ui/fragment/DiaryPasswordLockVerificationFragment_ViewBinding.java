/*
 * Finds the two views the password fragment needs by id and stores them in its fields, passing a
 * field description with each lookup. unbind nulls the fields again.
 */
package com.melvoza.obvabex.module.diary.ui.fragment;

import android.view.View;

import butterknife.Unbinder;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.view.CustomVerificationCodeView;
import com.melvoza.obvabex.widget.FontTextView;

import binding.ViewFinder;

public class DiaryPasswordLockVerificationFragment_ViewBinding implements Unbinder {
  private DiaryPasswordLockVerificationFragment target;

  public DiaryPasswordLockVerificationFragment_ViewBinding(
      DiaryPasswordLockVerificationFragment target, View source) {
    this.target = target;

    target.mPasswordLockView = ViewFinder.findRequiredViewAsType(source,
        R.id.custom_diary_setup_password_lock_view, "field 'mPasswordLockView'", CustomVerificationCodeView.class
    );
    target.mErrorDiaryPasswordTimesView = ViewFinder.findRequiredViewAsType(source,
        R.id.tv_error_diary_password_times, "field 'mErrorDiaryPasswordTimesView'", FontTextView.class
    );
  }

  @Override
  public void unbind() {
    DiaryPasswordLockVerificationFragment target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) {
    	throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mPasswordLockView = null;
    target.mErrorDiaryPasswordTimesView = null;
  }
}
