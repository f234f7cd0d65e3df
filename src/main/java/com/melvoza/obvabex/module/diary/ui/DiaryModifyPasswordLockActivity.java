/*
 * Lets the user change the diary password through three entries on one input view: the current
 * password, a new one, and the new one again. onInputComplete moves through these stages using
 * firstVerified and pendingPassword, clearing the input after each entry. Passwords are checked
 * and stored as MD5 hashes through DiaryLockHelper. Wrong current passwords are counted in
 * preferences by recordPasswordFailure, which clears the diary lock and closes the screen once the
 * count runs out.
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

import app.crypto.Md5Util;
import app.prefs.DiaryLockHelper;
import app.prefs.PrefsHelper;
import app.ui2.ToastUtils;

/**
 * 修改日记密码锁
 */
public class DiaryModifyPasswordLockActivity extends AppCompatActivity implements CustomVerificationCodeView.OnInputCompleteListener {
	@BindView(R.id.tv_diary_setup_password_lock_title)
	FontTextView mPasswordLockTitleView;

	@BindView(R.id.custom_diary_modify_password_lock_view)
	CustomVerificationCodeView mPasswordLockView;

	@BindView(R.id.tv_error_diary_password_times)
	FontTextView mErrorDiaryPasswordTimesView;

	/**
	 * Set once the current password matches and stays true for the rest of this screen, so later
	 * entries are handled as new passwords.
	 */
	private boolean firstVerified;
	/**
	 * First entry of the new password, kept as typed until the confirming entry matches it; null
	 * or empty means the next entry is the first new one.
	 */
	private String pendingPassword;
	/**
	 * 密码输入错误次数
	 */
    private void recordPasswordFailure() {
		// The stored count is read before it is incremented, so the remainder shown is 4 minus
		// earlier failures: the first failure shows 4 and stores 1, and the fifth shows 0, stores
		// 5 and clears the lock.
		int errorTimes = PrefsHelper.getIntOrLegacy(this, "error_diary_password_times", 0);
        mErrorDiaryPasswordTimesView.setText(getString(R.string.ui_lock_pass_error_times, 4 - errorTimes));
        int errorTimesInt = errorTimes + 1;
		PrefsHelper.putIntLegacy(this, "error_diary_password_times", errorTimesInt);
        mErrorDiaryPasswordTimesView.setVisibility(View.VISIBLE);
        if (errorTimes >= 4) {
            DiaryLockHelper.clearDiaryLock(DiaryModifyPasswordLockActivity.this);

            App app = App.getInstance();
            app.onDiaryLockCleared();
            // Result code 1 is set only on this lock-clearing path.
            setResult(1);
            finish();
        }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diary_modify_password_lock);
		ButterKnife.bind(this);
		if(getSupportActionBar()!= null){
			getSupportActionBar().setDisplayShowTitleEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayUseLogoEnabled(false);
			getSupportActionBar().setDisplayShowHomeEnabled(false);
		}
		// The activity itself receives each completed code in onInputComplete.
		mPasswordLockView.setInputCompleteListener(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any menu item, including the up arrow, closes the screen.
		finish();
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The page name must match the one in onResume so the statistics service pairs the start
		// with the end.
		StatService.onPageEnd(this, "日记密码锁修改");
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onPageStart(this, "日记密码锁修改");
		mPasswordLockView.showKeyboard();
	}

    @Override
    public void onInputComplete(String code) {
		if (!firstVerified) {
			if (DiaryLockHelper.checkDiaryPassword(this, Md5Util.md5(code))) {
				/**
				 * 第一次输入的密码验证通过
				 */
				firstVerified = true;
				mPasswordLockTitleView.setText("输入新密码");
				mPasswordLockView.clearAll();
			} else {
				mPasswordLockView.clearAll();
				recordPasswordFailure();
			}
		} else if (TextUtils.isEmpty(pendingPassword)) {
			/**
			 * 第一次输入的新密码
			 */
			pendingPassword = code;
			mPasswordLockTitleView.setText("验证新密码");
			mPasswordLockView.clearAll();
		} else {
			/**
			 * 第二次输入的新密码，与第一次输入比对
			 */
			if (TextUtils.equals(pendingPassword, code)) {
				DiaryLockHelper.setDiaryPassword(this, Md5Util.md5(code));
				finish();
			} else {
				// Only the new-password stage restarts; firstVerified stays true, so the current
				// password is not asked for again.
				pendingPassword = null;
				ToastUtils.showWithGravity(DiaryModifyPasswordLockActivity.this, "密码不匹配请重新设置", Toast.LENGTH_LONG, Gravity.CENTER);
				mPasswordLockTitleView.setText("输入新密码");
				mPasswordLockView.clearAll();
			}
		}
    }


}
