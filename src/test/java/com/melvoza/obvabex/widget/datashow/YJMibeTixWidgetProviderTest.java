package com.melvoza.obvabex.widget.datashow;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.MainV2ActivityTest;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

import android.appwidget.AppWidgetManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bookkeeping widget: signed out it offers to sign in; a refresh after signing in shows the day's totals and its keyboard works. */
@RunWith(RobolectricTestRunner.class)
public class YJMibeTixWidgetProviderTest {

    @Test
    public void refreshAfterSigningInShowsTheTotals() {
        MainV2ActivityTest.consent();
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(YJMibeTixWidgetProvider.class, R.layout.layout_widget_fast_account);
        assertEquals(View.VISIBLE, widgets.getViewFor(id).findViewById(R.id.tv_no_sign_in).getVisibility());

        User user = new User();
        user.setUserID(7);
        App.getInstance().setUser(user);
        app.sendBroadcast(new Intent("com.melvoza.obvabex.widget.update_all").setClass(app, YJMibeTixWidgetProvider.class));
        ShadowLooper.idleMainLooper();

        View widget = widgets.getViewFor(id);
        assertEquals(View.GONE, widget.findViewById(R.id.tv_no_sign_in).getVisibility());
        assertEquals(View.VISIBLE, widget.findViewById(R.id.ll_sign_in).getVisibility());
        assertTrue(((TextView) widget.findViewById(R.id.tv_shouru)).getText().toString().startsWith("收入"));
        widget.findViewById(R.id.iv_keyboard).performClick(); // the keyboard opens quick bookkeeping
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(app).getNextStartedActivity() != null);
    }
}
