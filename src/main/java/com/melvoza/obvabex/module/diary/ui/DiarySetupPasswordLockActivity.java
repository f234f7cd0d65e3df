/*
 * Sets up, or removes, a diary password entered through a code-entry view. When a password already
 * exists, the screen runs in unlock mode: the code is MD5-hashed and checked, a match clears the
 * lock and posts a close event, and a mismatch counts towards a failure limit. Otherwise the first
 * code is held and a second, matching entry stores its hash.
 */
package com.melvoza.obvabex.module.diary.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.view.CustomVerificationCodeView;
import com.melvoza.obvabex.widget.FontTextView;
import com.baidu.mobstat.StatService;

import app.prefs.DiaryLockHelper;
import app.prefs.PrefsHelper;

import app.crypto.Md5Util;

import org.greenrobot.eventbus.EventBus;

import app.ui2.ToastUtils;

public class DiarySetupPasswordLockActivity extends AppCompatActivity implements CustomVerificationCodeView.OnInputCompleteListener {

    @BindView(R.id.tv_diary_setup_password_lock_title)
    FontTextView mPasswordLockTitleView;
    @BindView(R.id.custom_diary_setup_password_lock_view)
    CustomVerificationCodeView mPasswordLockView;
    @BindView(R.id.tv_error_diary_password_times)
    FontTextView mErrorDiaryPasswordTimesView;

    /**
     * Set only in onCreate, when a diary password already exists; otherwise the screen stays in
     * set-up mode.
     */
    private boolean isUnlockMode;

    /**
     * Holds the first entry in set-up mode; null or empty means the next code is treated as the
     * first entry.
     */
    private String inputPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diary_setup_password_lock);
        ButterKnife.bind(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayUseLogoEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
        }
        mPasswordLockView.setInputCompleteListener(this);
        if (DiaryLockHelper.hasDiaryPassword(this)) {
            isUnlockMode = true;
            getSupportActionBar().setTitle("关闭日记锁");
            mPasswordLockTitleView.setText("输入密码");
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the up arrow, simply closes the screen.
        finish();
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "设置日记密码锁");
    }


    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "设置日记密码锁");
    }

    @Override
    public void onInputComplete(String code) {
        if (isUnlockMode) {
            String hashPassword = Md5Util.md5(code);
            if (DiaryLockHelper.checkDiaryPassword(this,hashPassword)) {
                DiaryLockHelper.clearDiaryLock(this);
                EventBus.getDefault().post("event_diary_password_lock_close");
                finish();
            } else {// 密码错误
                mPasswordLockView.clearAll();
                onPasswordError();
            }
        } else {
            // In set-up mode the same view takes two entries: the first is kept and the view
            // cleared, and the second is compared against it.
            if (TextUtils.isEmpty(inputPassword)) {
                inputPassword = code;
                mPasswordLockTitleView.setText("确认密码");
                mPasswordLockView.clearAll();
            } else {
                if (TextUtils.equals(inputPassword, code)) {
                    String mPassword = Md5Util.md5(code);
                    DiaryLockHelper.setDiaryPassword(this, mPassword);
                    PrefsHelper.putLongLegacy(this,
                            "auto_diary_lock_time", 1L);
                    finish();
                } else {
                    // A mismatch goes back to the first step, so both codes must be entered again.
                    inputPassword = null;
                    ToastUtils.showWithGravity(this, "密码不匹配请重新设置", Toast.LENGTH_LONG, Gravity.CENTER);
                    mPasswordLockTitleView.setText("输入密码");
                    mPasswordLockView.clearAll();
                }
            }
        }
    }


    private void onPasswordError() {
        // The count is read before it is incremented, so the screen shows 4 minus the earlier
        // failures. Example: the first failure shows 4 and stores 1. The fifth failure reads 4,
        // shows 0, stores 5, clears the lock, logs out and finishes with result 1.
        int errorTimes = PrefsHelper.getIntOrLegacy(this, "error_diary_password_times",
                0);
        mErrorDiaryPasswordTimesView.setText(getString(R.string.ui_lock_pass_error_times, 4 - errorTimes));
        PrefsHelper.putIntLegacy(this, "error_diary_password_times", errorTimes + 1);
        mErrorDiaryPasswordTimesView.setVisibility(View.VISIBLE);
        if (errorTimes >= 4) {
            DiaryLockHelper.clearDiaryLock(this);
            App.getInstance().logout();
            setResult(1);
            finish();
        }
    }
}
