package com.melvoza.obvabex.module.account.activity;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.graphics.ColorUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.MainV2ActivityTest;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.SeenOnScreen;
import com.melvoza.obvabex.net.httpclient.UserApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import app.crypto.Md5Util;
import app.prefs.PrefsHelper;
import config.ApiConfig;
import server.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Logging in against the server replacement: by SMS code (a new phone gets an account) and by password. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    public static final String PHONE = "13800000007";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    AppServer server;

    @Before
    public void startServer() throws Exception {
        server = AppServer.start(0, folder.newFolder().toPath());
        ApiConfig.setBaseUrl(server.baseUrl());
        MainV2ActivityTest.consent();
    }

    @After
    public void logOutAndStopServer() {
        App.getInstance().logout(); // the session is kept in a static field, which outlives the test
        server.stop();
    }

    /** Lets the requests run and their answers reach the main thread. */
    public static void waitUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    public static Activity loginScreen() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().visible().get();
        tap(login, R.id.checkbox);
        return login;
    }

    /** A tap; the next one comes a moment later, as the screen's click debouncing expects. */
    static void tap(Activity screen, int view) {
        screen.findViewById(view).performClick();
        ShadowLooper.idleMainLooper();
    }

    public static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    @Test
    public void smsCodeLogsInAndMakesTheAccount() {
        Activity login = loginScreen();
        tap(login, R.id.registr_button);
        type(login, R.id.account, PHONE);
        tap(login, R.id.btn_get_verification_code);
        waitUntil(() -> ShadowToast.getLatestToast() != null);

        type(login, R.id.et_verification_code, server.lastCode(PHONE));
        tap(login, R.id.sign_in_button);
        waitUntil(login::isFinishing);

        assertTrue(App.getInstance().isLoggedIn());
        assertEquals(PHONE, App.getInstance().getLoginUser().getMobile());
        assertTrue(PrefsHelper.getBooleanOr("had_login_already", false));
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(login).getResultCode());
    }

    /** 忘记密码 and the tip under a sent code read on the white sign-in page (the grey #999999 was 2.8:1). */
    @Test
    public void forgottenPasswordLinkAndCodeTipAreReadable() {
        Activity login = loginScreen();
        TextView forgot = login.findViewById(R.id.forgot_password);
        SeenOnScreen.assertSeen(forgot);
        assertTrue(ColorUtils.calculateContrast(forgot.getCurrentTextColor(), Color.WHITE) >= 4.5);
        tap(login, R.id.registr_button);
        type(login, R.id.account, PHONE);
        tap(login, R.id.btn_get_verification_code);
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        TextView tip = login.findViewById(R.id.tv_activity_login_tip);
        SeenOnScreen.assertSeen(tip);
        assertTrue(ColorUtils.calculateContrast(tip.getCurrentTextColor(), Color.WHITE) >= 4.5);
    }

    @Test
    public void passwordLogsInAndAWrongOneIsRefused() throws Exception {
        UserApi.sendSmsLoginCode(PHONE).blockingFirst();
        UserApi.smsLogin(PHONE, server.lastCode(PHONE)).blockingFirst();
        UserApi.sendForgotPasswordCode(PHONE).blockingFirst();
        UserApi.resetPassword(PHONE, server.lastCode(PHONE), Md5Util.md5("secret1")).blockingFirst();

        Activity login = loginScreen();
        type(login, R.id.account, PHONE);
        type(login, R.id.password, "wrong-one");
        tap(login, R.id.sign_in_button);
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertFalse(login.isFinishing());
        assertFalse(App.getInstance().isLoggedIn());

        Thread.sleep(1100); // a second sign-in within a second is ignored
        type(login, R.id.password, "secret1");
        tap(login, R.id.sign_in_button);
        waitUntil(login::isFinishing);
        assertTrue(App.getInstance().isLoggedIn());
        assertEquals(PHONE, App.getInstance().getLoginUser().getMobile());
    }

    @Test
    public void thirdPartySignInEndsAsUnavailable() {
        // the sign-in SDK's stand-in reports the app as missing: the screen says so and stays
        Activity login = loginScreen();
        tap(login, R.id.wechat_login);
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertFalse(App.getInstance().isLoggedIn());
        assertFalse(login.isFinishing());
    }
}
