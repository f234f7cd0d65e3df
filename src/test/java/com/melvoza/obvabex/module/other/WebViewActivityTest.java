package com.melvoza.obvabex.module.other;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melvoza.obvabex.MainV2ActivityTest;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.SeenOnScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;


import config.ApiConfig;
import session.UserSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Web pages: the app's own pages carry the session, others don't; links to other apps leave the page; a non-URL is
 * refused; a page that fails to load says so and reloads on the user's tap.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Before
    public void signedIn() {
        MainV2ActivityTest.consent();
        ApiConfig.setBaseUrl("http://127.0.0.1:8940/");
        UserSession.setToken("token-7");
    }

    private static Activity open(String url) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewActivity.start(host, "帮助", url);
        Intent started = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
    }

    @Test
    public void ownPagesCarryTheSessionOthersDoNot() {
        Activity own = open(ApiConfig.SERVER_URL + "help/index/help.html?1");
        ShadowWebView page = shadowOf((WebView) own.findViewById(R.id.web_view));
        assertEquals(ApiConfig.SERVER_URL + "help/index/help.html?1", page.getLastLoadedUrl());
        assertEquals("token-7", page.getLastAdditionalHttpHeaders().get("Authorization"));
        assertEquals("帮助", own.getTitle().toString());

        Activity other = open("https://example.org/page.html");
        ShadowWebView otherPage = shadowOf((WebView) other.findViewById(R.id.web_view));
        assertEquals("https://example.org/page.html", otherPage.getLastLoadedUrl());
        assertFalse(otherPage.getLastAdditionalHttpHeaders().containsKey("Authorization"));
    }

    @Test
    public void appLinksLeaveThePageAndNonUrlsAreRefused() {
        Activity web = open(ApiConfig.SERVER_URL + "member.html");
        WebView view = web.findViewById(R.id.web_view);
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "weixin://dl/business"));
        assertEquals("weixin://dl/business", shadowOf(web).getNextStartedActivity().getDataString());

        assertTrue(open("not a link").isFinishing());
    }

    @Test
    public void aFailedPageSaysSoAndReloads() {
        Activity web = open(ApiConfig.SERVER_URL + "help/index/help.html?1");
        WebView view = web.findViewById(R.id.web_view);
        ShadowWebView page = shadowOf(view);
        page.getWebViewClient().onReceivedError(view, WebViewClient.ERROR_CONNECT, "net::ERR_CONNECTION_REFUSED", page.getLastLoadedUrl());

        View reload = web.findViewById(R.id.btn_reload);
        SeenOnScreen.assertSeen(reload);
        reload.performClick();
        assertEquals(1, page.getReloadInvocations());
        page.getWebChromeClient().onProgressChanged(view, 100);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(web.findViewById(R.id.cl_no_network).isShown());
    }
}
