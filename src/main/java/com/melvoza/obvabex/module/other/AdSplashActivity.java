/*
 * Shows a full-screen splash page that hosts an ad inside the adsRl layout and closes itself when
 * the ad helper reports it is done. The helper built by the factory receives closeSplash as its
 * callback, is told of each pause and resume, and is destroyed with the activity. If the factory
 * returns null, the page finishes at once. Back and Home key events that reach onKeyDown are
 * consumed while the page is shown.
 */
package com.melvoza.obvabex.module.other;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.melvoza.obvabex.R;

import ad.AdManager;

/**
 * app启动
 */
public class AdSplashActivity extends AppCompatActivity {

    private AdManager adHelper;
    private void loadAd(){
        if(adHelper!=null){
            RelativeLayout layout = (RelativeLayout) findViewById(R.id.adsRl);
            adHelper.show(this, layout);
        }else{
            closeSplash();
        }
    }
    private void closeSplash(){
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_middle);
        // closeSplash is handed over as the finishing callback, so the ad helper decides when the
        // page ends.
        adHelper = AdManager.AdManagerFactory.create(this, () -> closeSplash());
        loadAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(adHelper!=null) {
            adHelper.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK|| keyCode == KeyEvent.KEYCODE_HOME) {
            // Returning true consumes the key, so the user cannot leave this page with Back; it
            // ends through the helper's callback or a null helper.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(adHelper!=null) {
            adHelper.onLifecycleChange();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        if(adHelper!=null) {
            adHelper.onLifecycleChange();
        }
    }
}
