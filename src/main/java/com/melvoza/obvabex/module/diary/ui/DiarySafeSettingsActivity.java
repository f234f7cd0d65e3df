package com.melvoza.obvabex.module.diary.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.melvoza.obvabex.R;

import app.prefs.DiaryLockHelper;
import app.prefs.PrefsHelper;
import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * 日记安全设置: the diary password lock. The start-up row sets the lock, or clears it when one is
 * set (DiarySetupPasswordLockActivity asks for it then); the modify row changes it; the auto-lock
 * row picks when the lock comes back (pref auto_diary_lock_time).
 */
public class DiarySafeSettingsActivity extends AppCompatActivity {

    private static final long[] AUTO_LOCK_TIMES = {1L, 60000L, 300000L};

    CheckBox mPasswordLockStartUpCheckBoxView;
    FrameLayout mPasswordLockStartUpView;
    FrameLayout mModifyPasswordLockView;
    FrameLayout mPasswordAutoLockView;

    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diary_safe_settings);
        unbinder = ButterKnife.bind(this);
        setTitle(R.string.diary_safe_settings);
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean hasPassword = DiaryLockHelper.hasDiaryPassword(this);
        mPasswordLockStartUpCheckBoxView.setChecked(hasPassword);
        mModifyPasswordLockView.setVisibility(hasPassword ? View.VISIBLE : View.GONE);
        mPasswordAutoLockView.setVisibility(hasPassword ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cb_diary_safe_settings_password_lock_start_up:
            case R.id.fl_diary_safe_settings_password_lock_start_up:
                // The box shows the saved state only; the setup screen changes it
                mPasswordLockStartUpCheckBoxView.setChecked(DiaryLockHelper.hasDiaryPassword(this));
                startActivity(new Intent(this, DiarySetupPasswordLockActivity.class));
                break;
            case R.id.fl_diary_safe_settings_modify_password_lock:
                startActivity(new Intent(this, DiaryModifyPasswordLockActivity.class));
                break;
            case R.id.fl_diary_safe_settings_password_auto_lock:
                new AlertDialog.Builder(this)
                        .setTitle(R.string.diary_safe_settings_auto_lock)
                        .setItems(R.array.diary_auto_lock_times, (dialog, which) ->
                                PrefsHelper.putLongLegacy(this, "auto_diary_lock_time", AUTO_LOCK_TIMES[which]))
                        .show();
                break;
        }
    }
}
