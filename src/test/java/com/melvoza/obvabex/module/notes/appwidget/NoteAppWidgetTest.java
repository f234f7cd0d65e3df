package com.melvoza.obvabex.module.notes.appwidget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.User;
import com.melvoza.obvabex.module.account.activity.LoginActivity;
import com.melvoza.obvabex.module.notes.activity.NoteEditV3Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

import app.prefs.PrefsHelper;

/** Note widget: a tap opens login for a guest; logging in refreshes it so that the tap open the note editor. */
@RunWith(RobolectricTestRunner.class)
public class NoteAppWidgetTest {

    @Test
    public void tapOpensLoginThenTheEditor() {
        PrefsHelper.putBoolean("show_agreement_privacy_v2", false);
        App app = App.getInstance();
        app.initSdks();
        app.setUser(null);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(NoteAppWidget.class, R.layout.note_app_widget);

        widgets.getViewFor(id).findViewById(R.id.iv_image).performClick();
        Intent next = shadowOf((Application) app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        User user = new User();
        user.setUserID(5);
        app.setUser(user);
        ShadowLooper.idleMainLooper();
        widgets.getViewFor(id).findViewById(R.id.iv_image).performClick();
        next = shadowOf((Application) app).getNextStartedActivity();
        assertEquals(NoteEditV3Activity.class.getName(), next.getComponent().getClassName());
    }
}
