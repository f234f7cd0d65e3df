/*
 * Shows a device-brand-specific web page about keeping reminders working, plus a button that opens
 * that brand's auto-start settings. buildWhiteListUrl reads the ROM info, maps its code to a brand
 * name and builds the page address. setupWebView configures caching and storage, then loads the
 * page; SelfLoadWebViewClient keeps followed links inside the WebView. The ROM info read while
 * building the address is reused by the settings button, so onCreate sets up the WebView before
 * binding clicks. onResume and onPause mark the page's start and end for statistics.
 */
package com.melvoza.obvabex.module.alarm.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.melvoza.obvabex.R;
import com.baidu.mobstat.StatService;

import config.ApiConfig;
import network.NetworkUtils;

import rom.AutoStartPermission;
import rom.RomInfoProvider;

/**
 * 提醒白名单
 */
public class WhiteListActivity extends AppCompatActivity {

    private WebView webView;
    private Button goToSettingsButton;
    private AutoStartPermission autoStartPermission;
    /**
     * Stays 0 when no ROM info is available, which maps to "other".
     */
    private int brandCode = 0;

    private String buildWhiteListUrl() {
        // Stored on the field because onGoToSettingsClick uses the same object later.
        autoStartPermission = RomInfoProvider.getRomInfo();
        if (autoStartPermission != null && autoStartPermission.isAvailable()) {
            brandCode = autoStartPermission.romCode;
        }
        String brandName = "";
        // Several codes can map to one brand; for example 106, 107 and 124 all give "oppo", and
        // any unlisted code gives "other".
        switch (brandCode) {
            case 99:
            case 100:
                brandName = "huawei";
                break;
            case 101:
            case 102:
                brandName = "hongmi";
                break;
            case 104:
            case 105:
                brandName = "meizu";
                break;
            case 106:
            case 107:
            case 124:
                brandName = "oppo";
                break;
            case 108:
            case 109:
                brandName = "vivo";
                break;
            case 110:
            case 121:
                brandName = "jinli";
                break;
            case 111:
            case 112:
                brandName = "leshi";
                break;
            case 114:
            case 115:
                brandName = "lianxiang";
                break;
            case 116:
            case 117:
                brandName = "zhongxing";
                break;
            case 118:
            case 119:
                brandName = "nubiya";
                break;
            case 127:
                brandName = "haixin";
                break;
            default:
                break;
        }
        if (TextUtils.isEmpty(brandName)) {
            brandName = "other";
        }

        // For code 108 this ends in "whitelist/vivo.htm" under the configured base address.
        return ApiConfig.baseUrl + "whitelist/" + brandName + ".htm";

    }

    private void bindClickListeners() {
        goToSettingsButton.setOnClickListener(WhiteListActivity.this::onGoToSettingsClick);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // 提高渲染的优先级
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // 使用缓存
        if (NetworkUtils.isNetworkAvailable(this)) {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        String cacheDirPath = getFilesDir().getAbsolutePath() + "/webcache";
        webSettings.setDatabasePath(cacheDirPath);
        webSettings.setAppCachePath(cacheDirPath);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        webView.loadUrl(buildWhiteListUrl());
        webView.setWebViewClient(new SelfLoadWebViewClient());
    }
    private void initViews() {
        webView = this.findViewById(R.id.webView);
        goToSettingsButton = this.findViewById(R.id.go2set);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_white_list);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayUseLogoEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
        }
        initViews();
        setupWebView();
        // Runs after setupWebView so autoStartPermission is already set when the button is tapped.
        bindClickListeners();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }



    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "提醒白名单");
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(this, "提醒白名单");
    }
    private void onGoToSettingsClick(View v) {
        // Without usable ROM info, the general system Settings screen opens instead.
        if (autoStartPermission != null && autoStartPermission.isAvailable()) {
            autoStartPermission.openSettings(WhiteListActivity.this);
        } else {
            Intent i = new Intent(Settings.ACTION_SETTINGS);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }
    }
    private class SelfLoadWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String networkAddress) {
            // Returning true after loading here keeps every followed link inside this WebView
            // instead of an external browser.
            webView.loadUrl(networkAddress);
            return true;
        }
    }

}
