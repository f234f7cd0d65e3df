/*
 * Modal dialog that asks for the diary lock code and checks it. When the code view reports
 * complete input, its MD5 hash is checked against the stored diary password. A match notifies the
 * listener and closes the dialog. A mismatch clears the input, shows the remaining attempts and
 * counts the failure in preferences. After enough failures the lock is removed, the user is logged
 * out and sent to login. Views are bound in onCreateView and released in onDestroyView.
 */
package com.melvoza.obvabex.module.diary.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.account.activity.LoginActivity;
import com.melvoza.obvabex.view.CustomVerificationCodeView;
import com.melvoza.obvabex.widget.FontTextView;

import app.crypto.Md5Util;
import app.prefs.DiaryLockHelper;
import app.prefs.PrefsHelper;
import app.display.DisplayUtils;

/**
 * 密码锁验证弹窗
 */
public class DiaryPasswordLockVerificationDialog extends AppCompatDialogFragment {
    @BindView(R.id.custom_diary_setup_password_lock_view)
    CustomVerificationCodeView mPasswordLockView;

    @BindView(R.id.contentPanel)
    LinearLayout contentPanel;

    @BindView(R.id.tv_error_diary_password_times)
    FontTextView mErrorDiaryPasswordTimesView;
    Unbinder unbinder;

    private VerificationListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AppCompatDialog dialog = new AppCompatDialog(getContext(), getTheme()){

            @Override
            public void onBackPressed() {
                super.onBackPressed();
            }
        };

        // Outside touches do not dismiss the dialog, so it ends through verification, the back key
        // or lockout.
        dialog.setCanceledOnTouchOutside(false);
        dialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        if (dialog.getWindow()!=null){
            // Clearing these flags lets the window take focus and receive the soft keyboard. The
            // visible soft-input mode opens the keyboard when the dialog shows.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    |WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams
                    .SOFT_INPUT_STATE_VISIBLE);
        }

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_diary_password_lock_verification,container,false);
        unbinder = ButterKnife.bind(this,v);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound fields after the view is gone. A second unbind would throw.
        unbinder.unbind();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Raises the keyboard again when the fragment is shown after being hidden.
        if (!hidden){
            mPasswordLockView.showKeyboard();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mPasswordLockView.showKeyboard();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The minimum width is the screen width less 32 dp. For example, a 1080 px screen at 3x
        // density gives 1080 - 96 = 984 px.
        int width = DisplayUtils.getScreenWidth(getContext()) - DisplayUtils.dpToPx(getContext(),32.0F);
        contentPanel.setMinimumWidth(width);
        mPasswordLockView.setInputCompleteListener(input -> verifyPassword(input));
    }

    private void verifyPassword(String input) {
        // Only the MD5 hash of the entered code is passed to the stored-password check.
        if (DiaryLockHelper.checkDiaryPassword(getContext(), Md5Util.md5(input))) {
            // 验证成功
            if (listener != null) listener.onVerified();
            // The listener runs before dismiss, and only if one was set.
            dismiss();
        } else {
            handleWrongPassword();
        }
    }

    private void handleWrongPassword() {
        // 清空并提示错误次数
        mPasswordLockView.clearAll();

        // errorTimes is the count before this failure. The first failure reads 0, shows 4 and
        // stores 1. The fifth failure reads 4, shows 0 and triggers lockout.
        final int errorTimes = PrefsHelper.getIntOrLegacy(getContext(), "error_diary_password_times", 0);
        mErrorDiaryPasswordTimesView.setText(getString(R.string.ui_lock_pass_error_times, 4 - errorTimes));
        PrefsHelper.putIntLegacy(getContext(), "error_diary_password_times", errorTimes + 1);

        mErrorDiaryPasswordTimesView.setVisibility(View.VISIBLE);
        // Lockout clears the diary lock, logs out and opens login before closing the dialog.
        if (errorTimes >= 4) {
                DiaryLockHelper.clearDiaryLock(getContext());
                App.getInstance().logout();
                LoginActivity.start(getActivity());

                dismiss();
        }
    }

    /**
     * 创建密码锁验证弹窗
     */
    public static DiaryPasswordLockVerificationDialog newInstance() {
        return new DiaryPasswordLockVerificationDialog();
    }

    public void showDialog(FragmentManager fragmentManager) {
        // The tag names this fragment in the manager.
        show(fragmentManager, "验证密码");
    }

    /**
     * Returns this so the call can be chained after newInstance().
     */
    public DiaryPasswordLockVerificationDialog setListener(VerificationListener listener) {
        this.listener = listener;
        return this;
    }

    public interface VerificationListener {
        void onVerified();
    }
}
