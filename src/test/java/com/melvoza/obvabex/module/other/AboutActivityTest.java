package com.melvoza.obvabex.module.other;

import android.app.Activity;
import android.view.View;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.MainV2ActivityTest;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.User;
import com.melvoza.obvabex.module.account.activity.CancellationAccountActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import config.ApiConfig;
import server.AppServer;

import static com.melvoza.obvabex.module.account.activity.LoginActivityTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** About: the update check asks the server replacement; a signed-in user can go on to cancel the account. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private AppServer server;

    @Before
    public void startServer() throws Exception {
        server = AppServer.start(0, folder.newFolder().toPath());
        ApiConfig.setBaseUrl(server.baseUrl());
        MainV2ActivityTest.consent();
    }

    @After
    public void logOutAndStopServer() {
        App.getInstance().logout();
        server.stop();
    }

    @Test
    public void updateCheckSaysTheVersionIsTheLatest() {
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().visible().get();
        assertEquals(View.GONE, about.findViewById(R.id.cancellation_account).getVisibility());
        about.findViewById(R.id.button_versionCheck).performClick();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("已是最新版本！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signedInUserReachesCancellation() {
        User user = new User();
        user.setUserID(7);
        App.getInstance().setUser(user);
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().visible().get();
        about.findViewById(R.id.cancellation_account).performClick();
        assertEquals(CancellationAccountActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
        assertTrue(about.isFinishing());
    }
}
