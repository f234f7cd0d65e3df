package com.melvoza.obvabex.module.diary.appwidget;

import android.app.Application;
import android.appwidget.AppWidgetManager;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.User;
import com.melvoza.obvabex.module.account.activity.LoginActivity;
import com.melvoza.obvabex.module.diary.ui.activity.DiaryEditActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DiaryAppWidgetTest {

    @Before
    public void signedOutAfterConsent() {
        App.getInstance().initSdks();
        // the session outlives a test: begin signed out
        App.getInstance().logout();
    }

    static String tapTarget(Application app, ShadowAppWidgetManager widgets, int id) {
        widgets.getViewFor(id).findViewById(R.id.iv_image).performClick();
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void widgetOpensTheLoginAndAfterLoginTheDiaryEditor() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(DiaryAppWidget.class, R.layout.diary_app_widget);
        assertEquals(LoginActivity.class.getName(), tapTarget(app, widgets, id));

        User user = new User();
        user.setUserID(7);
        App.getInstance().setUser(user);
        DiaryAppWidget.refresh(app);
        ShadowLooper.idleMainLooper();

        assertEquals(DiaryEditActivity.class.getName(), tapTarget(app, widgets, id));
    }
}
