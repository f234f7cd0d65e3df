package com.melvoza.obvabex.module.mibetix;

import androidx.startup.InitializationProvider;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.support.design.widget.TabLayout;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.MainV2Activity;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.MibeTix;
import com.melvoza.obvabex.database.model.User;
import com.melvoza.obvabex.net.httpclient.UserApi;
import com.melvoza.obvabex.utils.ui.ClickUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.math.BigDecimal;
import java.nio.file.Path;
import java.time.Duration;
import java.util.concurrent.Callable;

import app.database.dao.MibeTixDao;
import app.database.dao.MibeTixTagDao;
import app.prefs.PrefsHelper;
import app.util.GsonUtil;
import config.ApiConfig;
import server.AppServer;
import session.UserSession;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the bookkeeping tests share: consent, a signed-in unpaid member, waiting for background loads. */
public final class BillsTestSupport {

    private BillsTestSupport() {
    }

    /** As SplashActivity does on consent: the pref goes false and the app starts its parts (the database). */
    public static void consent() {
        // the double-tap guard keeps the last tap's time in a static field, while each test's clock starts again
        ReflectionHelpers.setStaticField(ClickUtils.class, "lastClickTime", -500L);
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

    /** A bill of today in CNY under the first tag of tagType (1 income, 2 expenditure), as the editor stores it. */
    public static MibeTix bill(int amountType, String amount, int tagType) {
        MibeTix bill = new MibeTix();
        bill.setAmountType(amountType);
        bill.setAmount(new BigDecimal(amount));
        bill.setFTag(new MibeTixTagDao().listByType(tagType).get(0));
        bill.setCurrencyCode("CNY");
        bill.setCurrencySymbol("¥");
        bill.setInsertTime(System.currentTimeMillis());
        bill.setUpdateTime(System.currentTimeMillis());
        return bill;
    }

    /**
     * The main screen, then the bills stored (after the start's sync), then the bills tab chosen
     * on the bottom bar.
     */
    public static MainV2Activity openBillsTab(MibeTix... bills) throws Exception {
        MainV2Activity main = Robolectric.buildActivity(MainV2Activity.class,
                new Intent(Intent.ACTION_MAIN)).setup().visible().get();
        settle();
        for (MibeTix bill : bills) {
            new MibeTixDao().insert(bill);
        }
        TabLayout tabs = main.findViewById(R.id.bottom_commonTabLayout);
        tabs.getTabAt(3).select();
        settle();
        return main;
    }

    /** Lets the screens' background loads (rx io threads) hand their results to the main thread. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper();
        }
    }

    /** A user's pause before the next tap: the screens drop taps that come within their fast-click window. */
    public static void pause() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * As a user sees a control: shown, laid out with a size, wholly inside the window, and a text
     * control shows a word (its text or hint).
     */
    public static void assertSeen(View view) {
        ShadowLooper.idleMainLooper(); // the pending layout pass
        String name = view.getId() == View.NO_ID ? view.toString() : view.getResources().getResourceEntryName(view.getId());
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View window = view.getRootView();
        assertTrue(name + " not shown", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        assertTrue(name + " off the window", at[0] >= 0 && at[1] >= 0
                && at[0] + view.getWidth() <= window.getWidth() && at[1] + view.getHeight() <= window.getHeight());
        assertTrue(name + " unlabelled", !(view instanceof TextView) || ((TextView) view).getText().length() > 0
                || ((TextView) view).getHint() != null && ((TextView) view).getHint().length() > 0);
    }

    /** Taps a control the user sees, after a user's pause. */
    public static void tapSeen(View view) {
        assertSeen(view);
        tap(view);
    }

    /** Taps a view after a user's pause. */
    public static void tap(View view) {
        pause();
        view.performClick();
    }

    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.call());
    }
}
