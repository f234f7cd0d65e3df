/*
 * Lets the user clip a web page as a favorite: it shows a page in a WebView, takes a screenshot of
 * it and hands the resulting Favorite to EditActivity. The address comes either from a Favorite
 * passed in the "data" extra or from text shared by another app. Each finished page load records
 * its address and asks the page for its title, keywords and description, and callbacks store these
 * in fields. Pressing save starts the capture, and the capture callback combines those fields with
 * the image's name, size and dimensions into a FavoriteContent, serialized as JSON into the
 * Favorite. A Favorite that already has a local id is updated in the store and passed to
 * DataOperateIntentService before the editor opens.
 */
package com.melvoza.obvabex.module.myfavorite.ui.activity;

import app.util.GsonUtil;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.dialog.TipDialog;
import com.melvoza.obvabex.module.myfavorite.model.Favorite;
import com.melvoza.obvabex.module.myfavorite.model.FavoriteContent;
import com.melvoza.obvabex.services.DataOperateIntentService;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.melvoza.obvabex.utils.ui.ImageUtils;
import com.baidu.mobstat.StatService;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import app.almanac.ScreenCapture;
import app.favorite.FavoriteEntry;
import app.prefs.PrefsHelper;
import favorite.FavoriteStoreFactory;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebScreenshotActivity extends RxAppCompatActivity {
    private WebView webView;
    private Button saveButton;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Page data shared by PageLoadClient, the JavaScript interface methods and
     * onScreenshotCaptured; onSaveClicked also checks url, and a null or empty url means nothing
     * can be saved.
     */
    private String url, pageTitle, pageKeywords, imagePath, pageDescription;
    /**
     * Only filled in onCreate from the passed Favorite; onScreenshotCaptured builds its own local
     * FavoriteContent instead.
     */
    private FavoriteContent favoriteContent;
    /**
     * Null until onCreate reads one from the intent or onScreenshotCaptured creates one; its id
     * and sid decide whether the store is updated and which service call follows.
     */
    private Favorite favorite;
    private TipDialog tipDialog;

    @SuppressLint("CheckResult")
    private void captureScreenshot(WebView mWebView) {
        // The saved image path goes to onScreenshotCaptured and any error to onScreenshotFailed;
        // the returned subscription is not kept, hence the suppressed lint check.
        ScreenCapture.captureWebView(this, mWebView, 5)
            .subscribe(path -> onScreenshotCaptured(path),
                error -> onScreenshotFailed(error));
    }

    private static String unescapeUnicode(String input) {
        StringBuffer sb = new StringBuffer(input.length());
        char aChar;
        int off = 0;
        int limit = input.length();

        while (off < limit) {
            aChar = input.charAt(off++);
            if (aChar == '\\') {
                aChar = input.charAt(off++);
                if (aChar == 'u') {
                    int value = 0;
                    for (int i = 0; i < 4; i++) {
                        aChar = input.charAt(off++);
                        switch (aChar) {
                            case '0':
                            case '1':
                            case '2':
                            case '3':
                            case '4':
                            case '5':
                            case '6':
                            case '7':
                            case '8':
                            case '9':
                                value = (value << 4) + aChar - '0';
                                break;
                            case 'a':
                            case 'b':
                            case 'c':
                            case 'd':
                            case 'e':
                            case 'f':
                                value = (value << 4) + 10 + aChar - 'a';
                                break;
                            case 'A':
                            case 'B':
                            case 'C':
                            case 'D':
                            case 'E':
                            case 'F':
                                value = (value << 4) + 10 + aChar - 'A';
                                break;
                            default:
                                throw new IllegalArgumentException("Malformed   \\uxxxx   encoding.");
                        }
                    }
                    sb.append((char) value);
                } else {
                    if (aChar == 't')
                        aChar = '\t';
                    else if (aChar == 'r')
                        aChar = '\r';
                    else if (aChar == 'n')
                        aChar = '\n';
                    else if (aChar == 'f')
                        aChar = '\f';
                    sb.append(aChar);
                }
            } else
                sb.append(aChar);
        }
        return sb.toString();
    }

    //处理其他App的分享
    private void handleSharedIntent() {
        //获取隐式Intent对象
        Intent intent = getIntent();
        String action = intent.getAction();
        // Any other action, or a share without text, loads nothing, so url stays unset and saving
        // shows the no-address dialog.
        if (Intent.ACTION_SEND.equals(action) || Intent.ACTION_SEND_MULTIPLE.equals(action)) {
            if (intent.getExtras() != null) {
                String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
                if (!TextUtils.isEmpty(sharedText)) { // link
                    loadUrlFromText(sharedText);
                }
            }
        }
    }

    private void onScreenshotCaptured(String path) throws Exception {
        // Decoding runs before the empty check, so a field left null by onPageFinished becomes ""
        // here, and a missing title gets a fixed placeholder.
        if (TextUtils.isEmpty(pageDescription = decodeUnicodeEscapes(pageDescription))) {
            pageDescription = "";
        } else {
            pageDescription = pageDescription.replace("\"", "");
        }
        if (TextUtils.isEmpty(pageTitle = decodeUnicodeEscapes(pageTitle))) {
            pageTitle = "无标题";
        }
        if (TextUtils.isEmpty(pageKeywords = decodeUnicodeEscapes(pageKeywords))) {
            pageKeywords = "";
        } else {
            pageKeywords = pageKeywords.replace("\"", "");
        }

        // The metadata is tidied first, but on an empty path nothing is saved and the activity
        // stays open so the user can try again.
        if (TextUtils.isEmpty(path)) {
            tipDialog.setMessage("截图失败");
            tipDialog.setType(3);
            tipDialog.dismissDelayed(1000L);
            return;
        }
        imagePath = path;

        // A shared link arrives without a Favorite, so a fresh one is made here; whether it
        // reaches the store depends on its id below.
        if (favorite == null) {
            favorite = new Favorite();
        }
        BitmapFactory.Options options = ImageUtils.getImageOptions(imagePath);
        // Local variable, not the field of the same name.
        FavoriteContent favoriteContent = new FavoriteContent();
        favoriteContent.setUrl(url);
        favoriteContent.setDescription(pageDescription);
        favoriteContent.setTitle(pageTitle);
        favoriteContent.setKeywords(pageKeywords);
        // File name is the text after the last separator, e.g. /x/y/shot.png gives shot.png; the
        // server path is the dated images folder from FileUtils plus that name.
        favoriteContent.setFileName(imagePath.substring(imagePath.lastIndexOf(File.separator) + 1));
        favoriteContent.setServerPath(FileUtils.getImagesDatePath() + imagePath.substring(imagePath.lastIndexOf(File.separator) + 1));
        // Width and height come from the options ImageUtils returns for the saved file.
        favoriteContent.setHeight(options.outHeight);
        favoriteContent.setWidth(options.outWidth);
        favoriteContent.setFrom("来自浏览器");
        favoriteContent.setLength(FileUtils.getFileSize(imagePath));

        String contentJson = GsonUtil.toJson2(favoriteContent);
        favorite.setContentJson(contentJson);
        favorite.setCreateTime(System.currentTimeMillis());

        // The progress dialog is closed before the store work and the switch to the editor.
        tipDialog.dismissDelayed(0L);
        // Only a Favorite with a positive id is updated here; after a successful update a positive
        // sid sends an update to the service, otherwise an add. The FavoriteEntry event is posted
        // whether or not the update succeeded.
        if (favorite.getId() > 0) {
            boolean success = FavoriteStoreFactory.create().update(favorite);
            if (success) {
                if (favorite.getSid() > 0) {
                    DataOperateIntentService.startFavoriteUpdate(this, favorite);
                } else {
                    DataOperateIntentService.startFavoriteAdd(this, favorite);
                }
            }
            EventBus.getDefault().post(new FavoriteEntry(
                3,
                null
            ));
        }

        // The editor opens with the Favorite whether or not it was stored, and this screen closes
        // so back does not return to it.
        Intent intent = new Intent(this, EditActivity.class);
        intent.putExtra("data", favorite);
        startActivity(intent);
        finish();
    }

    /**
     * Shows the same message as an empty path; the error itself is not shown or logged.
     */
    private void onScreenshotFailed(Throwable e) throws Exception {
        tipDialog.setType(3);
        tipDialog.setMessage("截图失败");
        tipDialog.dismissDelayed(1000L);
    }

    private void onErrorDialogClosed(DialogInterface dialog, int which) {
        finish();
    }

    private void onSaveClicked(View v) {
        // url is set by loadUrlFromText and by each finished page load; empty means no page was
        // found, and closing the dialog ends the activity.
        if (TextUtils.isEmpty(url)) {
            new AlertDialog.Builder(this)
                .setMessage("抱歉没有找到能收藏的网址，你可以")
                .setPositiveButton("关闭", (dialog, which) -> onErrorDialogClosed(dialog, which))
                .show();
            return;
        }
        tipDialog.setMessage("处理中...");
        tipDialog.setType(1);
        tipDialog.show();
        // The progress dialog stays up until onScreenshotCaptured or onScreenshotFailed closes it.
        captureScreenshot(webView);
    }

    private void onRefreshRequested() {
        webView.reload();
    }

    private class ProgressChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Returning false leaves alerts and confirms to the WebView's default handling.
            return false;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return false;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Stops the pull-to-refresh spinner that onPageStarted turned on.
            if (newProgress == 100) {
                refreshLayout.setRefreshing(false);//加载完毕
            }
        }

    }

    private class PageLoadClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The page shown is the one clipped: after a link it gives the address, and the words
            // read from the page before are not kept.
            WebScreenshotActivity.this.url = url;
            pageKeywords = null;
            pageDescription = null;
            // From KitKat on, evaluateJavascript hands each value back as a JSON value, so text
            // arrives wrapped in quotes, or as "null" when the element is absent; older versions
            // call back into the WebScreenshot interface registered in onCreate instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                view.evaluateJavascript("document.title", s -> setPageTitle(s));
                view.evaluateJavascript("document.getElementsByName('Keywords')[0].content", s -> handleKeywords(view, s));
                view.evaluateJavascript("document.getElementsByName('description')[0].content", s -> setPageDescription(s));
            } else {
                // These calls reach getWebPageTitle, getKeyWords and getDescription on this
                // activity; both spellings of the keywords name are tried, and whichever non-empty
                // value arrives last is kept.
                view.loadUrl("javascript:window.WebScreenshot.getWebPageTitle(document.title);");
                view.loadUrl("javascript:window.WebScreenshot.getKeyWords(document.getElementsByName('Keywords')[0].content);");
                view.loadUrl("javascript:window.WebScreenshot.getKeyWords(document.getElementsByName('keywords')[0].content);");
                view.loadUrl("javascript:window.WebScreenshot.getDescription(document.getElementsByName('description')[0].content);");
            }
        }

        private void setPageTitle(String s) {
            // Strips the JSON quotes, so a result of "News" in quotes becomes News.
            pageTitle = s.replace("\"", "");
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling refuses any page with a certificate error, so it stays unloaded.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Any address starting with http, https included, loads in this WebView and true stops
            // other handling; other schemes return false and get the WebView's default treatment.
            if (url.startsWith("http") || url.startsWith("https")) {
                view.loadUrl(url);
                return true;
            }
            return false;
        }

        private void handleKeywords(WebView view, String s) {
            // An absent 'Keywords' meta tag gives "null", so the lowercase name is tried next.
            if (TextUtils.isEmpty(s) || "null".equals(s)) {
                view.evaluateJavascript("document.getElementsByName('keywords')[0].content", s2 -> setPageKeywords(s2));
            } else {
                pageKeywords = s.replace("\"", "");
            }
        }

        private void setPageKeywords(String s) {
            // Empty and "null" results leave the field as onPageFinished reset it.
            if (!TextUtils.isEmpty(s) && !"null".equals(s)) {
                pageKeywords = s.replace("\"", "");
            }
        }

        private void setPageDescription(String s) {
            // Same rule as setPageKeywords: only a real value replaces the null left by
            // onPageFinished.
            if (!TextUtils.isEmpty(s) && !"null".equals(s)) {
                pageDescription = s.replace("\"", "");
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Checked first so a refresh already shown by the pull gesture is not set again.
            if (!refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(true);
            }
        }
    }

    public String decodeUnicodeEscapes(String input) {
        if (input == null) { // a page that reported no keywords or description
            return null;
        }
        Pattern p = Pattern.compile("\\\\u[0-9a-zA-Z]+");
        Matcher m = p.matcher(input);
        while (m.find()) {
            String unicode = m.group();
            input = input.replace(unicode, unescapeUnicode(unicode));
        }
        return input;
    }

    private void onInvalidUrlDialogClosed(DialogInterface dialog, int which) {
        finish();
    }

    private void loadUrlFromText(String sharedText) {
        // The first alternative takes a full http or https address, the second a bare name with a
        // dot such as example.com/a; only the first match in the text is used.
        String regex = "((http|https)://[A-Za-z0-9_\\-\\+~.:?&@=/%#,;\\{\\}\\\\(\\)\\[\\]\\|\\*\\!\\\\]+)|([A-za-z0-9]+\\.[A-Za-z0-9_\\-\\+~.:?&@=/%#,;\\{\\}\\\\(\\)\\[\\]\\|\\*\\!\\\\]+)";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(sharedText);
        if (matcher.find()) {
            url = matcher.group();
            if (!url.startsWith("http")) {
                url = "http://" + url;
            }
            webView.loadUrl(url);
        } else {
            new AlertDialog.Builder(this)
                .setMessage("抱歉没有找到能收藏的网址，你可以")
                .setPositiveButton("关闭", (dialog, which) -> onInvalidUrlDialogClosed(dialog, which))
                .show();
        }
    }

    /**
     * Called from page JavaScript on older versions; JavaScript interface methods run on the
     * WebView's own background thread, not the main one, and the values come without JSON quoting
     * but are stripped the same way.
     */
    @JavascriptInterface
    public void getDescription(String description) {
        if (!TextUtils.isEmpty(description)) {
            pageDescription = description.replace("\"", "");
        }
    }

    /**
     * Called twice on older versions, once per spelling of the keywords name; an empty value
     * leaves the earlier one in place.
     */
    @JavascriptInterface
    public void getKeyWords(String keywords) {
        if (!TextUtils.isEmpty(keywords)) {
            pageKeywords = keywords.replace("\"", "");
        }
    }

    @JavascriptInterface
    public void getWebPageTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            pageTitle = title.replace("\"", "");
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs ahead of super.onCreate and setContentView, so it runs before the layout builds the
        // WebView.
        ScreenCapture.enableSlowDraw();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_screenshot);

        tipDialog = new TipDialog(this);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        refreshLayout.setColorSchemeColors(
            getResources().getColor(R.color._1),
            getResources().getColor(R.color._2),
            getResources().getColor(R.color._3),
            getResources().getColor(R.color._4));

        ScreenCapture.requestStoragePermission(this, 200);

        webView = (WebView) findViewById(R.id.webView);
        // The name WebScreenshot must match the window.WebScreenshot calls in onPageFinished.
        webView.addJavascriptInterface(this, "WebScreenshot");
        webView.setWebChromeClient(new ProgressChromeClient());
        webView.setWebViewClient(new PageLoadClient());

        WebSettings webSettings = webView.getSettings();

        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // JavaScript must be on for the metadata reads and the interface calls; the cache, DOM
        // storage and database settings serve pages that use them.
        webSettings.setJavaScriptEnabled(true);

        String userAgent = webSettings.getUserAgentString();
        try {
            // Inserts " U;" after "Linux;" and another browser's token before "Mobile"; an empty
            // agent is passed back unchanged, and an exception keeps whatever was replaced so far.
            if (!TextUtils.isEmpty(userAgent)) {
                userAgent = userAgent.replace("Linux;", "Linux; U;");
                userAgent = userAgent.replace("Mobile", "UCBrowser/12.2.5.1005 Mobile");
            }
        } catch (Exception e) {
        }
        webSettings.setUserAgentString(userAgent);

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setDrawingCacheEnabled(true);
        //The following are for full page capture
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Whole-document drawing lets a capture include the parts of the page off screen;
            // compatibility mode lets some http content load inside https pages.
            WebView.enableSlowWholeDocumentDraw();
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // A passed Favorite without a sid is re-read from the local store by id, and the activity
        // ends if that finds nothing. A content JSON that fails to parse is ignored, and the
        // WebView then stays empty.
        if (getIntent().getExtras() != null && getIntent().getSerializableExtra("data") != null) {
            favorite = (Favorite) getIntent().getSerializableExtra("data");
            if (favorite.getSid() == 0) {
                favorite = FavoriteStoreFactory.create().getById(favorite.getId());
            }
            if (favorite == null) {
                finish();
                return;
            }
            favorite.getContentJson();
            try {
                favoriteContent = GsonUtil.fromJsonClass(favorite.getContentJson(), FavoriteContent.class);
                loadUrlFromText(favoriteContent.getUrl());
            } catch (Exception e) {
                e.getMessage();
            }
        } else {
            handleSharedIntent();
        }

        saveButton = (Button) findViewById(R.id.action_save);
        saveButton.setOnClickListener((v) -> onSaveClicked(v));

        refreshLayout.setOnRefreshListener(() -> onRefreshRequested());

        // Shown once: the flag is written right after the first show, so later launches skip it.
        if (!PrefsHelper.getBooleanLegacy(this, "web_screenshot_dialog_tip")) {
            new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("如果加载失败可以试试下拉重新加载网页")
                .setPositiveButton("确定", null)
                .show();
            PrefsHelper.putBooleanLegacy(this, "web_screenshot_dialog_tip", true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After super, the drawing cache and then the WebView itself are released.
        webView.destroyDrawingCache();
        webView.destroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The same page name is used in onResume so each start pairs with this end.
        StatService.onPageEnd(this, "收藏网页截图");
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(this, "收藏网页截图");
    }
}
