/*
 * Binds the diary safety settings screen: four views are looked up by id, stored in the activity's
 * fields and given click listeners. Every listener calls the activity's single onViewClicked
 * method with the clicked view, so that method must tell the views apart by the view it receives.
 * The binder keeps its own reference to each clickable view so unbind can detach the listeners and
 * drop every reference. Binding runs in the constructor, and unbind can run only once.
 */
package com.melvoza.obvabex.module.diary.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingClickListener;
import butterknife.internal.Utils;

import com.melvoza.obvabex.R;

public class DiarySafeSettingsActivity_ViewBinding implements Unbinder {
	private DiarySafeSettingsActivity target;

	/**
	 * Binder-side references to the clickable views, used only by unbind; the other three are
	 * declared after the constructor, which Java allows.
	 */
	private View checkBoxStartUpView;
	public DiarySafeSettingsActivity_ViewBinding(final DiarySafeSettingsActivity target, View source) {
		this.target = target;
		View cb = Utils.findRequiredView(source, R.id.cb_diary_safe_settings_password_lock_start_up, "field 'mPasswordLockStartUpCheckBoxView' and method 'onViewClicked'");
		// The view must exist, and castView fails if it is not a CheckBox.
		target.mPasswordLockStartUpCheckBoxView = Utils.castView(cb, R.id.cb_diary_safe_settings_password_lock_start_up, "field 'mPasswordLockStartUpCheckBoxView'", CheckBox.class);
		checkBoxStartUpView = cb;
		// DebouncingClickListener drops a click that arrives right after another, so a rapid
		// double tap calls onViewClicked once.
		cb.setOnClickListener(new DebouncingClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);

			}
		});
		View view2 = Utils.findRequiredView(source, R.id.fl_diary_safe_settings_password_lock_start_up, "field 'mPasswordLockStartUpView' and method 'onViewClicked'");
		target.mPasswordLockStartUpView = Utils.castView(view2, R.id.fl_diary_safe_settings_password_lock_start_up, "field 'mPasswordLockStartUpView'", FrameLayout.class);
		startUpView = view2;
		view2.setOnClickListener(new DebouncingClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);

			}
		});
		View view3 = Utils.findRequiredView(source, R.id.fl_diary_safe_settings_modify_password_lock, "field 'mModifyPasswordLockView' and method 'onViewClicked'");
		target.mModifyPasswordLockView = Utils.castView(view3, R.id.fl_diary_safe_settings_modify_password_lock, "field 'mModifyPasswordLockView'", FrameLayout.class);
		modifyPasswordLockView = view3;
		view3.setOnClickListener(new DebouncingClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);

			}
		});
		View view4 = Utils.findRequiredView(source, R.id.fl_diary_safe_settings_password_auto_lock, "field 'mPasswordAutoLockView' and method 'onViewClicked'");
		target.mPasswordAutoLockView = Utils.castView(view4, R.id.fl_diary_safe_settings_password_auto_lock, "field 'mPasswordAutoLockView'", FrameLayout.class);
		passwordAutoLockView = view4;
		view4.setOnClickListener(new DebouncingClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
	}

	private View startUpView;
	private View modifyPasswordLockView;
	private View passwordAutoLockView;
	@Override
	public void unbind() {
		DiarySafeSettingsActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mPasswordLockStartUpCheckBoxView = null;
		target.mPasswordLockStartUpView = null;
		target.mModifyPasswordLockView = null;
		target.mPasswordAutoLockView = null;

		// Listeners are removed before the references are dropped so the views no longer hold
		// inner listeners that reference the activity.
		checkBoxStartUpView.setOnClickListener(null);
		checkBoxStartUpView = null;
		startUpView.setOnClickListener(null);
		startUpView = null;
		modifyPasswordLockView.setOnClickListener(null);
		modifyPasswordLockView = null;
		passwordAutoLockView.setOnClickListener(null);
		passwordAutoLockView  = null;
	}
}
