/*
 * Connects the password-change activity's three annotated view fields to views found by id in the
 * given root, and undoes that on unbind. Each lookup is required, so a missing or wrongly typed
 * view fails at bind time with the quoted field name in the message.
 */
package com.melvoza.obvabex.module.diary.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.view.CustomVerificationCodeView;
import com.melvoza.obvabex.widget.FontTextView;

public class DiaryModifyPasswordLockActivity_ViewBinding implements Unbinder {
	private DiaryModifyPasswordLockActivity target;

	public DiaryModifyPasswordLockActivity_ViewBinding(DiaryModifyPasswordLockActivity target, View source) {
		this.target = target;

		target.mPasswordLockTitleView = Utils.findRequiredViewAsType(source, R.id.tv_diary_setup_password_lock_title, "field 'mPasswordLockTitleView'", FontTextView.class);
		target.mPasswordLockView = Utils.findRequiredViewAsType(source, R.id.custom_diary_modify_password_lock_view, "field 'mPasswordLockView'", CustomVerificationCodeView.class);
		target.mErrorDiaryPasswordTimesView = Utils.findRequiredViewAsType(source, R.id.tv_error_diary_password_times, "field 'mErrorDiaryPasswordTimesView'", FontTextView.class);
	}

	@Override
	public void unbind() {
		DiaryModifyPasswordLockActivity target = this.target;
		// A second unbind throws, because the first one clears the target reference.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mPasswordLockTitleView = null;
		target.mPasswordLockView = null;
		target.mErrorDiaryPasswordTimesView = null;
	}
}
