/*
 * Binds the password-verification dialog's code input, content panel and error-count text from its
 * inflated layout, then clears them on unbind. The constructor looks up each view by id and casts
 * it, failing with the field's name if the view is missing or has another type. unbind clears the
 * stored target before nulling the fields, so it works only once.
 */
package com.melvoza.obvabex.module.diary.ui.dialog;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.view.CustomVerificationCodeView;
import com.melvoza.obvabex.widget.FontTextView;

public class DiaryPasswordLockVerificationDialog_ViewBinding implements Unbinder {
  private DiaryPasswordLockVerificationDialog target;

  public DiaryPasswordLockVerificationDialog_ViewBinding(
      DiaryPasswordLockVerificationDialog target, View source) {
    this.target = target;

    target.mPasswordLockView = Utils.findRequiredViewAsType(source, R.id.custom_diary_setup_password_lock_view, "field 'mPasswordLockView'", CustomVerificationCodeView.class);
    target.contentPanel = Utils.findRequiredViewAsType(source, R.id.contentPanel, "field 'contentPanel'", LinearLayout.class);
    target.mErrorDiaryPasswordTimesView = Utils.findRequiredViewAsType(source, R.id.tv_error_diary_password_times, "field 'mErrorDiaryPasswordTimesView'", FontTextView.class);
  }

  @Override
  public void unbind() {
    DiaryPasswordLockVerificationDialog target = this.target;
    // A second unbind finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPasswordLockView = null;
    target.contentPanel = null;
    target.mErrorDiaryPasswordTimesView = null;
  }
}
