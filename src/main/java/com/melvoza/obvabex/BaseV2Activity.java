/*
 * Base screen for the app's activities. When it is created, it opens the lock verification screen
 * if the app lock check asks for it. On each resume, it opens login when the stored flag says a
 * login happened but the app holds no login user, and then clears a cache.
 */
package com.melvoza.obvabex;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

import app.prefs.AppLockHelper;
import app.prefs.PrefsHelper;
import app.storage.CacheClearer;

import com.melvoza.obvabex.module.account.activity.LoginActivity;
import com.melvoza.obvabex.module.other.VerificactionLockActivity;

/**
 * Activity 的基类
 */

public abstract class BaseV2Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(AppLockHelper.isAppLockRequired(this))
        {
            startActivity(new Intent(this, VerificactionLockActivity.class));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }
    @Override
    protected void onResume() {
        super.onResume();

        boolean had_login_already = PrefsHelper.getBooleanOr("had_login_already", false);//是否登陆已经

        // Both conditions must hold. A missing flag reads as false, so a fresh install is never
        // sent to login from here.
        if(had_login_already && App.getInstance().getLoginUser() == null)
        {
            LoginActivity.start(this);
        }

        CacheClearer.clear();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
