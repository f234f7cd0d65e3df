package com.melvoza.obvabex.module.account.activity;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;

import com.google.gson.JsonObject;
import com.melvoza.obvabex.App;
import com.melvoza.obvabex.MainV2ActivityTest;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.SeenOnScreen;
import com.melvoza.obvabex.database.model.User;
import com.melvoza.obvabex.net.httpclient.UserApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.util.GsonUtil;
import config.ApiConfig;
import server.AppServer;
import session.UserSession;

import static com.melvoza.obvabex.module.account.activity.LoginActivityTest.PHONE;
import static com.melvoza.obvabex.module.account.activity.LoginActivityTest.waitUntil;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Messages: the server's messages for the user are listed a row each, and clearing them clears them on the server. */
@RunWith(RobolectricTestRunner.class)
public class MyMessageActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private AppServer server;

    @Before
    public void signedIn() throws Exception {
        server = AppServer.start(0, folder.newFolder().toPath());
        ApiConfig.setBaseUrl(server.baseUrl());
        MainV2ActivityTest.consent();
        UserApi.sendSmsLoginCode(PHONE).blockingFirst();
        UserSession.setToken(UserApi.smsLogin(PHONE, server.lastCode(PHONE)).blockingFirst().getData());
        App.getInstance().setUser(GsonUtil.fromJsonClass(UserApi.getUserInfo().blockingFirst().getData(), User.class));
    }

    @After
    public void logOutAndStopServer() {
        App.getInstance().logout();
        server.stop();
    }

    /** The server sends its own messages (no action of the app makes them): put one in its store. */
    private List<JsonObject> serverMessages() {
        Map<String, List<JsonObject>> stored = ReflectionHelpers.getField(server, "stored");
        return stored.computeIfAbsent("SystemMessage/" + App.getInstance().getLoginUser().getUserId(), k -> new ArrayList<>());
    }

    @Test
    public void messagesAreListedAndCleared() {
        JsonObject message = new JsonObject();
        message.addProperty("id", 1);
        message.addProperty("title", "Welcome");
        message.addProperty("content", "Thanks for joining");
        message.addProperty("pushTime", System.currentTimeMillis());
        serverMessages().add(message);
        JsonObject second = message.deepCopy();
        second.addProperty("id", 2);
        second.addProperty("title", "Tips");
        serverMessages().add(second);

        AppCompatActivity screen = Robolectric.buildActivity(MyMessageActivity.class).setup().visible().get();
        assertNull(screen.getSupportActionBar()); // the screen's own top bar only
        RecyclerView list = screen.findViewById(R.id.rv_system_message_recycle);
        waitUntil(() -> list.getAdapter().getItemCount() > 1);
        ShadowLooper.idleMainLooper();
        // each message is a row as tall as its content: both show on one screen
        SeenOnScreen.assertSeen(list.getChildAt(0).findViewById(R.id.tv_title), list.getChildAt(1).findViewById(R.id.tv_title));

        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        SeenOnScreen.assertSeen(screen.findViewById(R.id.tv_btn_clear));
        screen.findViewById(R.id.tv_btn_clear).performClick();
        Button confirm = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
        SeenOnScreen.assertSeen(confirm);
        confirm.performClick();
        waitUntil(() -> serverMessages().isEmpty());
        assertTrue(serverMessages().isEmpty());

        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        SeenOnScreen.assertSeen(screen.findViewById(R.id.imageView)); // the back arrow
        screen.findViewById(R.id.imageView).performClick();
        assertTrue(screen.isFinishing());
    }
}
