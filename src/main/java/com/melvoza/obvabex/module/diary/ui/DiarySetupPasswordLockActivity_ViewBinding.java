/*
 * Binds the three views of the diary password-lock setup screen to the activity's fields, then
 * clears them on unbind. The constructor looks up each view by id under the given root and casts
 * it to the field's type. unbind may run only once: it nulls the stored target first, so a second
 * call finds null and throws.
 */
package com.melvoza.obvabex.module.diary.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.view.CustomVerificationCodeView;
import com.melvoza.obvabex.widget.FontTextView;

public class DiarySetupPasswordLockActivity_ViewBinding implements Unbinder {
    private DiarySetupPasswordLockActivity target;

    public DiarySetupPasswordLockActivity_ViewBinding(DiarySetupPasswordLockActivity target, View source) {
        this.target = target;

        // Each lookup fails with an error naming the field if the id is absent from the layout or
        // the view has another type.
        target.mPasswordLockTitleView = Utils.findRequiredViewAsType(source, R.id.tv_diary_setup_password_lock_title, "field 'mPasswordLockTitleView'", FontTextView.class);
        target.mPasswordLockView = Utils.findRequiredViewAsType(source, R.id.custom_diary_setup_password_lock_view, "field 'mPasswordLockView'", CustomVerificationCodeView.class);
        target.mErrorDiaryPasswordTimesView = Utils.findRequiredViewAsType(source, R.id.tv_error_diary_password_times, "field 'mErrorDiaryPasswordTimesView'", FontTextView.class);
    }

    @Override
    public void unbind() {
        DiarySetupPasswordLockActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPasswordLockTitleView = null;
        target.mPasswordLockView = null;
        target.mErrorDiaryPasswordTimesView = null;
    }
}
