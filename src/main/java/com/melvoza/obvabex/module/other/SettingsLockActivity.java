package com.melvoza.obvabex.module.other;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.view.LockPatternView;

import java.util.List;

import app.crypto.Md5Util;
import app.prefs.AppLockHelper;
import app.prefs.PrefsHelper;

/**
 * Sets the app lock (drawer, request 20): the pattern is drawn twice, at least 4 dots, then kept
 * as VerificactionLockActivity checks it (md5 of its digits) and the screen ends with RESULT_OK.
 */
public class SettingsLockActivity extends AppCompatActivity implements LockPatternView.OnPatternListener {

    /** Wrong patterns VerificactionLockActivity allows before it logs out. */
    static final int MAX_LOCK_TRIES = 5;

    private LockPatternView patternView;
    private TextView tipsView;
    private String firstPattern;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_lock);
        patternView = (LockPatternView) findViewById(R.id.lpv_settings_lock);
        tipsView = (TextView) findViewById(R.id.tv_settings_lock_tip);
        patternView.setOnPatternListener(this);
        findViewById(R.id.tv_settings_lock_cancel).setOnClickListener(v -> finish());
    }

    @Override
    public void onPatternDetected(List<LockPatternView.PatternCell> pattern) {
        String digits = VerificactionLockActivity.patternToString(pattern);
        if (digits.length() < 4) {
            showTip(getString(R.string.lock_too_short), true);
            patternView.setPattern(LockPatternView.DisplayMode.Wrong, pattern);
            tipsView.postDelayed(patternView::resetPattern, 1000);
        } else if (firstPattern == null) {
            firstPattern = digits;
            showTip(getString(R.string.lock_draw_again), false);
            patternView.resetPattern();
        } else if (firstPattern.equals(digits)) {
            AppLockHelper.setAppLockPassword(this, Md5Util.md5(digits));
            PrefsHelper.putIntLegacy(this, "maxLockNum", MAX_LOCK_TRIES);
            PrefsHelper.putIntLegacy(this, "maxErorLockNum", 0);
            setResult(RESULT_OK);
            finish();
        } else {
            firstPattern = null;
            showTip(getString(R.string.lock_not_same), true);
            patternView.setPattern(LockPatternView.DisplayMode.Wrong, pattern);
            tipsView.postDelayed(patternView::resetPattern, 1000);
        }
    }

    private void showTip(String tip, boolean error) {
        tipsView.setText(tip);
        tipsView.setTextColor(error ? Color.RED : Color.DKGRAY);
    }

    @Override
    public void onPatternStart() {
    }

    @Override
    public void onPatternCleared() {
    }

    @Override
    public void onPatternCellAdded(List<LockPatternView.PatternCell> pattern) {
    }
}
