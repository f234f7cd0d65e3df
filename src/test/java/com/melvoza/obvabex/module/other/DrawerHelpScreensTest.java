package com.melvoza.obvabex.module.other;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.melvoza.obvabex.MainV2Activity;
import com.melvoza.obvabex.MainV2ActivityTest;
import com.melvoza.obvabex.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import config.ApiConfig;
import server.AppServer;

import static com.melvoza.obvabex.module.account.activity.LoginActivityTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drawer's feedback and official-account rows and the screens they open. */
@RunWith(RobolectricTestRunner.class)
public class DrawerHelpScreensTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private AppServer server;
    private MainV2Activity main;

    @Before
    public void mainScreen() throws Exception {
        server = AppServer.start(0, folder.newFolder().toPath());
        ApiConfig.setBaseUrl(server.baseUrl());
        MainV2ActivityTest.consent();
        main = MainV2ActivityTest.openMain(new Intent(RuntimeEnvironment.getApplication(), MainV2Activity.class));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private Intent row(int id) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        main.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void feedbackIsSentToTheServer() {
        Activity feedback = Robolectric.buildActivity(SuggestionFeedbackActivity.class, row(R.id.action_feedback)).setup().get();
        feedback.findViewById(R.id.tv_feedback_submit).performClick();
        assertEquals(feedback.getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast());

        ((EditText) feedback.findViewById(R.id.et_feedback_content)).setText("More colours, please");
        feedback.findViewById(R.id.tv_feedback_submit).performClick();
        waitUntil(feedback::isFinishing);
        assertEquals(feedback.getString(R.string.feedback_sent), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void officialAccountNameIsCopied() {
        Activity wechat = Robolectric.buildActivity(HelperWechatActivity.class, row(R.id.action_wechat)).setup().get();
        wechat.findViewById(R.id.tv_helper_wechat_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) wechat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(wechat.getString(R.string.helper_wechat_account), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(ShadowToast.showedToast(wechat.getString(R.string.helper_wechat_copied)));
    }
}
