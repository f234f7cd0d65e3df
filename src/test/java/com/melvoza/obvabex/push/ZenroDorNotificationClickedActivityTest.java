package com.melvoza.obvabex.push;

import android.app.Activity;
import android.content.Intent;

import com.melvoza.obvabex.MainV2Activity;
import com.melvoza.obvabex.MainV2ActivityTest;
import com.melvoza.obvabex.SplashActivity;
import com.melvoza.obvabex.module.account.activity.MyMessageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A tapped push notification: a message opens the messages over a new main screen; an unknown type brings the app forward. */
@RunWith(RobolectricTestRunner.class)
public class ZenroDorNotificationClickedActivityTest {

    @Before
    public void consentGiven() {
        MainV2ActivityTest.consent();
    }

    private static Activity tapped(String type) {
        Intent push = new Intent(RuntimeEnvironment.getApplication(), ZenroDorNotificationClickedActivity.class)
                .putExtra("type", type).putExtra("sid", "0");
        return Robolectric.buildActivity(ZenroDorNotificationClickedActivity.class, push).setup().get();
    }

    private static String next(Activity router) {
        return shadowOf(router).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void messagePushOpensMessagesOverTheMainScreen() {
        Activity router = tapped("7");
        // the latest start comes first: the messages, then the main screen under them
        assertEquals(MyMessageActivity.class.getName(), next(router));
        assertEquals(MainV2Activity.class.getName(), next(router));
    }

    @Test
    public void otherPushesBringTheAppForward() {
        assertEquals(SplashActivity.class.getName(), next(tapped("0")));
    }
}
