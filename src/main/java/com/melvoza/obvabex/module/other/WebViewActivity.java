package com.melvoza.obvabex.module.other;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.melvoza.obvabex.R;

import config.ApiConfig;
import network.NetworkUtils;

import session.UserSession;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import timber.log.Timber;

import app.ui2.AppUtils;
import app.ui2.ToastUtils;

public class WebViewActivity extends AppCompatActivity {
    private WebView webView = null;
    private String url;
    private String title;
    private ProgressBar progressBar;
    private ConstraintLayout noNetworkLayout;
    /**
     * Set by showNoNetwork and cleared by a reload while connected; while it is true, reaching
     * full progress does not hide the no-network layout.
     */
    private boolean loadFailed = false;


    private void initUrl() {
        final Intent intent = getIntent();
        if (intent != null) {
            title = intent.getStringExtra("title");
            url = intent.getStringExtra("url");

            if (!TextUtils.isEmpty(title)) {
                setTitle(title);
            }

            // The first alternative takes an http or https address and the second a bare word, a
            // dot and the URL characters after it; spaces are in neither class, so a word and
            // space before the address stay out of the match.
            Pattern pattern = Pattern.compile("((http|https)://[A-Za-z0-9_\\-\\+~.:?&@=/%#,;\\{\\}\\\\(\\)\\[\\]\\|\\*\\!\\\\]+)|([A-za-z0-9]+\\.[A-Za-z0-9_\\-\\+~.:?&@=/%#,;\\{\\}\\\\(\\)\\[\\]\\|\\*\\!\\\\]+)");
            Matcher matcher = pattern.matcher(url);
            if (matcher.find()) {
                // The extracted match replaces url, so the field holds the address that was
                // loaded, not the raw extra.
                url = matcher.group();
                loadUrl(url);
            } else {
                ToastUtils.showText(this, "拒绝处理", Toast.LENGTH_SHORT);
                // finish() does not stop onCreate, so bindReloadButton and setupWebView still run
                // after initUrl returns.
                finish();
            }
        }
    }

    private void bindReloadButton() {
        findViewById(R.id.btn_reload).setOnClickListener(v -> onReloadClick(v));
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        final WebSettings settings = webView.getSettings();
        // Images load with the page, DOM storage and databases are enabled for scripts, and on
        // Lollipop and later compatibility mode lets a secure page load some insecure content.
        settings.setBlockNetworkImage(false);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowContentAccess(true);
        settings.setDatabaseEnabled(true);
        settings.setJavaScriptEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }


        final String defaultUserAgent = settings.getUserAgentString();
        int versionCode = AppUtils.getVersionCode(this);
        // The user agent becomes the platform default + ";yjclient=yiji,yjcid=" + the
        // IFLYTEK_CHANNEL meta-data + ";yjvc=" + the app's version code.
        final String appUserAgent = String.format("%s;yjclient=yiji,yjcid=%s;yjvc=%s", defaultUserAgent,
                AppUtils.getMetaData(this, "IFLYTEK_CHANNEL"),
                versionCode);
        settings.setUserAgentString(appUserAgent);

        // Both clients hold only a weak reference to this activity and check isDestroyed before
        // touching it.
        webView.setWebChromeClient(new ChromeClient(this));
        webView.setWebViewClient(new WebClient(this));
    }

    private void hideNoNetwork() {
        noNetworkLayout.setVisibility(View.GONE);
    }

    private void onReloadClick(View v) {
        // With no connection the click does nothing, and the no-network layout stays visible.
        if (NetworkUtils.isConnected(this)) {
            loadFailed = false;
            progressBar.setVisibility(View.VISIBLE);
            reloadPage();
        }
    }


    private void loadUrl(String url) {
        webView.loadUrl(url, buildHeaders(url));
    }


    public static void start(Context context, String url) {
        start(context, "", url);
    }

    /**
     * Title and url travel as plain extras; start(context, url) passes an empty title, which
     * initUrl does not apply.
     */
    public static void start(Context context, String title, String url) {
        final Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * 处理由web access引起的加载url
     *
     * @param url 加载地址
     * @return 是否已经处理该url
     */
    private boolean handleExternalUrl(String url) {
        if (url.startsWith("weixin://")) {
            try {
                final Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            } catch (Exception e) {
                Timber.tag("WebViewActivity").e(e);
            }
            return true;
        }

        if (isPayUrl(url)) {
            try {
                // Parsed as an intent: URI; the browsable category is added and the explicit
                // component cleared, so the intent resolves by its action, data and categories
                // rather than by a class named in the link.
                final Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                startActivity(intent);
            } catch (Exception e) {
                Timber.tag("WebViewActivity").e(e);
            }
            // Returns true even when the launch failed, so the WebView never tries to load these
            // links itself.
            return true;
        }

        return false;
    }

    /**
     * 构建请求header
     *
     * @param url 请求地址
     * @return header
     */
    private Map<String, String> buildHeaders(String url) {
        final Map<String, String> headers = new HashMap<>();

        // The token is attached only to addresses that start with BASE_URL, so other hosts never
        // receive it.
        if (UserSession.hasToken() && url.startsWith(ApiConfig.BASE_URL)) {
            headers.put("Authorization", UserSession.getToken());
        }

        final Uri uri = Uri.parse(ApiConfig.BASE_URL);
        // Referer is always the origin of BASE_URL: scheme plus authority, with any path dropped.
        headers.put("Referer", String.format("%s://%s", uri.getScheme(), uri.getAuthority()));
        return headers;
    }

    /**
     * 隐藏无网络界面
     */
    public void scheduleHideNoNetwork() {
        noNetworkLayout.postDelayed(this::hideNoNetwork, 1000);
    }

    public boolean canGoBack() {
        // A blank page does not count as history, so Back leaves the activity from there.
        return webView != null && webView.canGoBack() && !TextUtils.equals(webView.getUrl(), "about:blank");
    }

    public void reloadPage() {
        webView.reload();
    }

    public boolean isPayUrl(String url) {
        // Matches either spelling of platformapi/startApp anywhere in the URL; above API 23 it
        // also accepts platformapi together with startApp or startpp anywhere, even when they are
        // not joined.
        return url.contains("platformapi/startApp") ||
                url.contains("platformapi/startapp") ||
                (Build.VERSION.SDK_INT > 23 && url.contains("platformapi") && (url.contains("startApp") || url.contains("startpp")));
    }

    /**
     * 显示无网络界面
     */
    public void showNoNetwork() {
        loadFailed = true;
        noNetworkLayout.setVisibility(View.VISIBLE);
        noNetworkLayout.setClickable(true);
    }

    public void goBackInWebView() {
        if (webView == null) {
            return;
        }
        webView.goBack();
    }


    @Override
    public void onBackPressed() {
        // Back walks the WebView history first and leaves the activity only when no earlier page
        // remains.
        if (canGoBack()) {
            goBackInWebView();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }

        webView = (WebView) findViewById(R.id.web_view);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        noNetworkLayout = (ConstraintLayout) findViewById(R.id.cl_no_network);
        // The views must be found before initUrl, which uses webView for the first load.
        initUrl();
        bindReloadButton();
        setupWebView();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_webview_menu, menu);
        // The close item shows only when there is history to go back through; onPageFinished
        // invalidates the menu, so this runs again for each page.
        menu.findItem(R.id.action_close).setVisible(canGoBack());
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // WebView.destroy expects the view to be removed from the view tree first, so it is
            // detached before destroy is called.
            if (webView.getParent() != null) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.action_close) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    private static class WebClient extends WebViewClient {
        WeakReference<WebViewActivity> activityRef;

        public WebClient(WebViewActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The WebView can still call back after the activity is gone, and then default
            // handling applies.
            WebViewActivity acitvity = activityRef.get();
            if (acitvity == null || acitvity.isDestroyed()) {
                return super.shouldOverrideUrlLoading(view, url);
            }
            if (acitvity.handleExternalUrl(url)) {
                return true;
            }

            // Returning true after loading here replaces the WebView's own navigation, so each
            // followed link gets the headers from buildHeaders.
            acitvity.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            WebViewActivity acitvity = activityRef.get();
            if (acitvity != null && !acitvity.isDestroyed()) {
                acitvity.invalidateOptionsMenu();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            WebViewActivity acitvity = activityRef.get();
            if (acitvity != null && !acitvity.isDestroyed()) {
                // Shows the bar at each page start, and ChromeClient hides it again once progress
                // reaches 100.
                if (!acitvity.progressBar.isShown()) {
                    acitvity.progressBar.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            new StringBuilder().append("onReceivedError() called with: view = [").append(view).append("], errorCode = [").append(errorCode).append("], description = [").append(description).append("], failingUrl = [").append(failingUrl).append("]");

            // Both branches show the no-network layout, so any reported error sets loadFailed.
            if (errorCode == WebViewClient.ERROR_HOST_LOOKUP || ("net::ERR_INTERNET_DISCONNECTED").equals(description)) {
                WebViewActivity acitvity = activityRef.get();
                if (acitvity != null && !acitvity.isDestroyed()) {
                    acitvity.showNoNetwork();
                }
            } else {
                WebViewActivity acitvity = activityRef.get();
                if (acitvity != null && !acitvity.isDestroyed()) {
                    acitvity.showNoNetwork();
                }
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Do not load pages whose certificate fails validation
            handler.cancel();
        }
    }

    private static class ChromeClient extends WebChromeClient {
        WeakReference<WebViewActivity> activityRef;

        public ChromeClient(WebViewActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Returning false leaves alert and confirm dialogs to the WebView's default handling.
            return false;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return false;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            WebViewActivity acitvity = activityRef.get();
            if (acitvity != null && !acitvity.isDestroyed()) {
                acitvity.progressBar.setProgress(newProgress);
                // At 100 the bar hides, and if no error was reported the no-network layout is
                // hidden one second later.
                if (newProgress >= 100) {
                    acitvity.progressBar.setVisibility(View.GONE);
                    if (!acitvity.loadFailed) {
                        acitvity.scheduleHideNoNetwork();
                    }
                }
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            WebViewActivity acitvity = activityRef.get();
            if (acitvity != null && !acitvity.isDestroyed()) {
                // The page title replaces any title passed in the intent.
                acitvity.setTitle(title);
            }
        }
    }
}
