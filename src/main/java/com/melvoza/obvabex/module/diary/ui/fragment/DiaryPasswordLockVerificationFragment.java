/*
 * Asks for the diary lock password and either lets the user through or, after repeated failures,
 * logs them out. ButterKnife binds the code view and the error label in onCreateView.
 * onViewCreated registers verifyPassword to run when input is complete, and the outcome reaches
 * the host through the VerificationListener passed to setListener. Failed attempts are counted in
 * a preference, so the count outlives any single fragment instance.
 */
package com.melvoza.obvabex.module.diary.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import app.crypto.Md5Util;
import app.prefs.DiaryLockHelper;
import app.prefs.PrefsHelper;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.account.activity.LoginActivity;
import com.melvoza.obvabex.view.CustomVerificationCodeView;
import com.melvoza.obvabex.widget.FontTextView;

public class DiaryPasswordLockVerificationFragment extends Fragment {
    public interface VerificationListener{
        void onSuccess();
        void onLogout();
    }

    Unbinder unbinder;
    @BindView(R.id.custom_diary_setup_password_lock_view)
    CustomVerificationCodeView mPasswordLockView;
    @BindView(R.id.tv_error_diary_password_times) FontTextView mErrorDiaryPasswordTimesView;

    private VerificationListener listener;

    public DiaryPasswordLockVerificationFragment() { }

    private void onPasswordError() {
        mPasswordLockView.clearAll();
        // The stored count is read before it is bumped, so the label shows 4 minus the earlier
        // failures. The first failure shows 4 and stores 1; the fifth failure reads 4, shows 0,
        // stores 5 and takes the logout branch below.
        int errorPasswordTimes = PrefsHelper.getIntOrLegacy(getContext(),"error_diary_password_times", 0);
        mErrorDiaryPasswordTimesView.setText(
        getString(R.string.ui_lock_pass_error_times, 4 - errorPasswordTimes));
        PrefsHelper.putIntLegacy(getContext(),"error_diary_password_times", errorPasswordTimes + 1);
        mErrorDiaryPasswordTimesView.setVisibility(View.VISIBLE);
        if (errorPasswordTimes >= 4) {
            mPasswordLockView.hideKeyboard();
            // The diary lock and the session are cleared and the login screen is started before
            // the listener hears onLogout.
            DiaryLockHelper.clearDiaryLock(App.getInstance());
            App.getInstance().logout();
            LoginActivity.start(getActivity());
            if (null != listener) {
                listener.onLogout();
            }
        }
    }

    private void verifyPassword(String inputPassword) {
        // Only the MD5 hash of the typed input reaches the password check.
        if (DiaryLockHelper.checkDiaryPassword(getContext(),
                Md5Util.md5(inputPassword))) {
            mPasswordLockView.hideKeyboard();
            if (null != listener) {
                listener.onSuccess();
            }
        } else {
            onPasswordError();
        }
    }

    public static DiaryPasswordLockVerificationFragment newInstance(){
        Bundle args = new Bundle();
        DiaryPasswordLockVerificationFragment fragment = new DiaryPasswordLockVerificationFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_diary_password_lock_verification, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the ButterKnife fields, so the view references must not be used after this.
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The keyboard opens on resume unless the fragment is hidden and not visible.
        if (isVisible() || !isHidden()) {
            mPasswordLockView.showKeyboard();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPasswordLockView.setInputCompleteListener(this::verifyPassword);
    }

    /**
     * Returns this so the call can chain after newInstance().
     */
    public DiaryPasswordLockVerificationFragment setListener(VerificationListener listener) {
        this.listener = listener;
        return this;
    }
}
