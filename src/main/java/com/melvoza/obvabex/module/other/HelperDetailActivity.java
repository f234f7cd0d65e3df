/*
 * Shows help in a WebView: one topic's page when a TodayHelper arrives in the "todayHelper" extra,
 * otherwise the general help index. Both URLs are built on ApiConfig.BASE_URL, and the action bar
 * title comes from the topic or falls back to a fixed help title. Network availability is checked
 * once in onCreate; without it the WebView is hidden and a no-network notice is shown instead. The
 * up arrow finishes the screen.
 */
package com.melvoza.obvabex.module.other;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import config.ApiConfig;
import network.NetworkUtils;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.TodayHelper;
import com.melvoza.obvabex.widget.FontTextView;
import com.baidu.mobstat.StatService;

import app.ui2.AppUtils;

/**
 * 帮助 - 详情页面
 */
public class HelperDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_helper_detail);

        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setDisplayShowTitleEnabled(true);//显示标题
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);//显示返回键
            this.getSupportActionBar().setDisplayUseLogoEnabled(false);//隐藏logo图标
            this.getSupportActionBar().setDisplayShowHomeEnabled(false);//隐藏主图标
        }

        WebView webView = findViewById(R.id.helperDetail);
        FontTextView noNetworkView = findViewById(R.id.no_network);
        // JavaScript is switched on before any URL is loaded, so the help pages' scripts run from
        // the first load.
        webView.getSettings().setJavaScriptEnabled(true);

        // Null when the screen is opened without the extra, which selects the general help branch
        // below.
        TodayHelper todayHelper = getIntent().getParcelableExtra("todayHelper");
        if (todayHelper != null) {
            String url;
            boolean hasNetwork = NetworkUtils.isNetworkAvailable(this);
            if (hasNetwork){
                // The topic's detail string is appended to the help path, so a value of "a.html"
                // loads BASE_URL + "help/index/a.html".
                url = ApiConfig.BASE_URL + "help/index/" + todayHelper.getSrcDetail();
                webView.loadUrl(url);
                noNetworkView.setVisibility(View.GONE);
            }else {
                // Only visibility is swapped here; nothing reloads the page if the network returns
                // while the screen is open.
                webView.setVisibility(View.GONE);
                noNetworkView.setVisibility(View.VISIBLE);
            }

            if (this.getSupportActionBar() != null) {
                this.getSupportActionBar().setTitle(todayHelper.getTitle());
            }
        } else {
            String url;
            boolean hasNetwork = NetworkUtils.isNetworkAvailable(this);
            if (hasNetwork){
                int versionCode = AppUtils.getVersionCode(this);
                // The version code is added as a query, so code 42 requests
                // "help/index/help.html?42" and each app version asks for a distinct URL.
                url = ApiConfig.BASE_URL + "help/index/help.html?" + versionCode;
                webView.loadUrl(url);
                noNetworkView.setVisibility(View.GONE);
            }else {
                webView.setVisibility(View.GONE);
                noNetworkView.setVisibility(View.VISIBLE);
            }

            if (this.getSupportActionBar() != null) {
                this.getSupportActionBar().setTitle("帮助");
            }
        }
    }

    /*
            AppBar 相关回调
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(this, "帮助展示");
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "帮助展示");
    }
}
