package com.melvoza.obvabex.widget.datashow;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.MainV2Activity;
import com.melvoza.obvabex.MainV2ActivityTest;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.SeenOnScreen;
import com.melvoza.obvabex.database.model.User;
import com.melvoza.obvabex.module.notes.activity.NoteEditV3Activity;
import com.melvoza.obvabex.module.other.AppLockTest;
import com.melvoza.obvabex.module.todolist.model.Todo;
import com.melvoza.obvabex.module.other.VerificactionLockActivity;
import com.melvoza.obvabex.view.LockPatternView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

import app.crypto.Md5Util;
import app.database.dao.TodoDao;
import app.prefs.AppLockHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home-screen widget at its minimum size shows the day and its keyboard opens the note editor; its bookkeeping
 * button opens the bookkeeping tab, through the app lock when one is set.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text measures: the widget's lines are laid out as on a device
public class YJAppWidgetProviderTest {

    private Application app;

    @Before
    public void signedIn() {
        MainV2ActivityTest.consent();
        User user = new User();
        user.setUserID(7);
        user.setAccount("widget-user");
        App.getInstance().setUser(user);
        app = RuntimeEnvironment.getApplication();
    }

    private Intent pressBookkeeping() {
        app.sendBroadcast(new Intent("com.melvoza.obvabex.widget.action_jump_to_fast_account_list").setClass(app, YJAppWidgetProvider.class));
        ShadowLooper.idleMainLooper();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void signedInWidgetShowsTheDayAndItsKeyboardOpensQuickInput() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(YJAppWidgetProvider.class, R.layout.new_layout_widget_data_list);
        Todo todo = new Todo();
        todo.setContent("买牛奶");
        todo.setCustomDateTime(System.currentTimeMillis() + 3600000L);
        TodoDao.insert(todo);
        app.sendBroadcast(new Intent("com.melvoza.obvabex.widget.update_all").setClass(app, YJAppWidgetProvider.class));
        ShadowLooper.idleMainLooper();

        // the launcher shows the widget at its declared minimum size (yj_app_widget_info: 250 x 180 dp)
        View widget = widgets.getViewFor(id);
        if (widget.getParent() != null) ((ViewGroup) widget.getParent()).removeView(widget);
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().visible().get();
        FrameLayout cell = new FrameLayout(launcher);
        float dp = launcher.getResources().getDisplayMetrics().density;
        cell.addView(widget, new FrameLayout.LayoutParams(Math.round(250 * dp), Math.round(180 * dp)));
        launcher.setContentView(cell);
        assertEquals(View.VISIBLE, widget.findViewById(R.id.ll_sign_in).getVisibility());
        TextView income = widget.findViewById(R.id.tv_shouru);
        TextView keyboard = widget.findViewById(R.id.iv_keyboard);
        SeenOnScreen.assertSeen(income, widget.findViewById(R.id.tv_msg), keyboard);
        assertTrue(income.getText().toString().startsWith("收入") && income.getHeight() >= income.getLineHeight());
        assertEquals("买牛奶", ((TextView) widget.findViewById(R.id.tv_msg)).getText().toString()); // the waiting todo's row
        keyboard.performClick();
        ShadowLooper.idleMainLooper();
        Intent input = shadowOf(app).getNextStartedActivity();
        assertEquals(NoteEditV3Activity.class.getName(), input.getComponent().getClassName());
        assertTrue(input.getBooleanExtra("from_app_widget", false));
    }

    @Test
    public void bookkeepingButtonOpensTheTab() {
        Intent main = pressBookkeeping();
        assertEquals(MainV2Activity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("event_main_switch_to_fast_account_list", false));
    }

    @Test
    public void withALockTheButtonAsksForThePatternFirst() {
        AppLockHelper.setAppLockPassword(app, Md5Util.md5("0125"));
        Intent lock = pressBookkeeping();
        assertEquals(VerificactionLockActivity.class.getName(), lock.getComponent().getClassName());

        Activity verify = Robolectric.buildActivity(VerificactionLockActivity.class, lock).setup().visible().get();
        AppLockTest.draw((LockPatternView) verify.findViewById(R.id.lockSettingView), 0, 1, 2, 5);
        assertTrue(verify.isFinishing());
        ShadowLooper.idleMainLooper();
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainV2Activity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("event_main_switch_to_fast_account_list", false));
    }
}
