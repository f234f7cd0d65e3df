/*
 * Opens a subway-map web page inside a WebView, built from a region code and a coordinate passed
 * in the launching intent. Links followed on the page load in the same WebView, and Back walks its
 * history before leaving the activity. Page start and end are reported to StatService while the
 * screen is visible.
 */
package com.melvoza.obvabex.module.traffic.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.amap.api.services.core.LatLonPoint;
import com.melvoza.obvabex.R;
import com.baidu.mobstat.StatService;

public class SubWayMapActivity extends AppCompatActivity {

    private String currentAdcode;
    private LatLonPoint latLonPoint;
    private WebView webView;
    private WebSettings webSettings;

    /**
     * Either extra may come back null, and a missing intent leaves both fields null; onCreate then
     * skips loading the page.
     */
    private void loadIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            currentAdcode = intent.getStringExtra("current_adcode");
            latLonPoint = intent.getParcelableExtra("latLonPoint");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subway_map);
        loadIntentExtras();
        webView = (WebView) findViewById(R.id.subway_webView);
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // Mode 0 gives a private app directory, created if absent, which is used as the page's
        // geolocation database location.
        final String dir = getApplicationContext().getDir("database", 0).getPath();
        webSettings.setGeolocationDatabasePath(dir);
        webSettings.setGeolocationEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Both values are needed; if either is missing, the WebView stays blank and no client is
        // installed.
        if (!TextUtils.isEmpty(currentAdcode) && latLonPoint != null) {
            // Only the first four characters of the adcode are used, so a code shorter than four
            // throws; for example 110105 becomes 1101, and the point is written longitude first,
            // then latitude.
            String url = "http://m.amap.com/subway/#city=" + currentAdcode.substring(0, 4) + "&lnglat=" + latLonPoint.getLongitude() + "," + latLonPoint.getLatitude();
            webView.loadUrl(url);
            // Returning true after loading the URL in the same view keeps navigation inside this
            // WebView instead of handing it to another app.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The WebView is blanked and its history cleared, then it is detached from its parent
            // before destroy is called.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();

            ViewGroup parent = (ViewGroup) webView.getParent();
            parent.removeView(webView);

            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through WebView history first and falls through to the default handling only
        // when there is nothing to go back to.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The same page label is used in onResume, so the start and end events pair up.
        StatService.onPageEnd(this, "交通地铁图");
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "交通地铁图");
    }

}
