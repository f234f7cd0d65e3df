package com.melvoza.obvabex.module.mibetix;

import androidx.startup.InitializationProvider;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.database.model.User;
import com.melvoza.obvabex.net.httpclient.UserApi;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Path;
import java.util.concurrent.Callable;

import app.prefs.PrefsHelper;
import app.util.GsonUtil;
import config.ApiConfig;
import server.AppServer;
import session.UserSession;

import static org.junit.Assert.assertTrue;

/** What the bookkeeping tests share: consent, a signed-in unpaid member, waiting for background loads. */
public final class BillsTestSupport {

    private BillsTestSupport() {
    }

    /** As SplashActivity does on consent: the pref goes false and the app starts its parts (the database). */
    public static void consent() {
        // Android creates the manifest's providers at process start (WorkManager's initializer);
        // Robolectric leaves that to the test.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.melvoza.obvabex.androidx-startup");
        PrefsHelper.putBoolean("show_agreement_privacy_v2", false);
        App.getInstance().initSdks();
    }

    /**
     * Starts the server replacement, signs a member in by SMS code and loads the member's quota (a
     * guest's quota allows no bill). The caller stops the server.
     */
    public static AppServer signIn(Path folder) throws Exception {
        AppServer server = AppServer.start(0, folder);
        ApiConfig.setBaseUrl(server.baseUrl());
        consent();
        String phone = "13800000013";
        UserApi.sendSmsLoginCode(phone).blockingFirst();
        UserSession.setToken(UserApi.smsLogin(phone, server.lastCode(phone)).blockingFirst().getData());
        App.getInstance().setUser(GsonUtil.fromJsonClass(UserApi.getUserInfo().blockingFirst().getData(), User.class));
        App.getInstance().fetchQuota();
        waitFor(() -> !App.getInstance().getQuota().isQuotaExceeded(0, 0, 0, 0, 0, 1, 0, 0, 0, 0));
        return server;
    }

    /** Lets the screens' background loads (rx io threads) hand their results to the main thread. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper();
        }
    }

    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.call());
    }
}
