package com.melvoza.obvabex.push.meizu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.JsonObject;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.melvoza.obvabex.App;
import com.melvoza.obvabex.database.model.User;
import com.melvoza.obvabex.module.drawer.education.EduTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import app.prefs.PrefsHelper;
import config.ApiConfig;
import server.AppServer;

/**
 * Push registration: the token a push service hands its receiver is registered with the
 * server for the signed-in user and kept for the logout's removal, which sign-out sends as the signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class MZPushReceiverTest {

    private AppServer server;

    @Before
    public void startServer() throws Exception {
        server = AppServer.start(0, Files.createTempDirectory("server"));
        ApiConfig.setBaseUrl(server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void deliveredTokenIsRegisteredForTheUser() throws Exception {
        EduTestSupport.consent();
        User user = EduTestSupport.signIn(server, "13800138002");

        new MZPushReceiver().onRegisterStatus(RuntimeEnvironment.getApplication(), new RegisterStatus("mz-token-1"));

        String key = "registration_push_id_" + user.getUserID();
        assertEquals("mz-token-1", EduTestSupport.waitFor(() -> PrefsHelper.getStringOr(key, null)));
        assertEquals("Meizu", PrefsHelper.getStringOr("registration_push_type_" + user.getUserID(), null));

        App.getInstance().logout(); // sign-out deletes the registration on the server, signed in as the user
        EduTestSupport.waitFor(() -> PrefsHelper.getStringOr(key, null) == null ? true : null);
        assertNull(PrefsHelper.getStringOr(key, null));
        Map<String, List<JsonObject>> stored = ReflectionHelpers.getField(server, "stored");
        assertEquals("mz-token-1", stored.get("LogoutDeletePush/" + user.getUserID()).get(0).get("RegistrationID").getAsString());
    }
}
