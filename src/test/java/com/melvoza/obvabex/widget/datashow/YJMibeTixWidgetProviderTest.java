package com.melvoza.obvabex.widget.datashow;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.MainV2ActivityTest;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.SeenOnScreen;
import com.melvoza.obvabex.database.model.Notes;
import com.melvoza.obvabex.database.model.Notes_Remind;
import com.melvoza.obvabex.database.model.User;
import com.melvoza.obvabex.module.mibetix.BillsTestSupport;
import com.melvoza.obvabex.module.todolist.model.Todo;

import org.joda.time.DateTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

import android.appwidget.AppWidgetManager;

import app.database.dao.MibeTixDao;
import app.database.dao.NotesDao;
import app.database.dao.TodoDao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The bookkeeping widget: signed out it offers to sign in; a refresh after signing in shows the day's totals and its
 * keyboard works; a reminder waiting reads its words beside its time left, a short one whole, a long one marked where cut.
 */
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

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text measures: the widget's row is laid out as on a device
    public void aReminderWaitingReadsItsWordsWholeOrCutAfterMostOfTheLine() {
        MainV2ActivityTest.consent();
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(YJMibeTixWidgetProvider.class, R.layout.layout_widget_fast_account);
        User user = new User();
        user.setUserID(7);
        App.getInstance().setUser(user);
        remind("交电费", DateTime.now().plusDays(1).minusMinutes(30).getMillis()); // 还有23小时29分钟
        remind("明天上午九点给王医生打电话确认复查时间", DateTime.now().plusDays(1).minusMinutes(1).getMillis());
        app.sendBroadcast(new Intent("com.melvoza.obvabex.widget.update_all").setClass(app, YJMibeTixWidgetProvider.class));
        ShadowLooper.idleMainLooper();

        View widget = widgets.getViewFor(id);
        FrameLayout cell = YJNoteWidgetProviderTest.homeScreenCell(widget); // on the home screen at 250 x 180 dp
        float dp = cell.getResources().getDisplayMetrics().density;
        cell.addView(widget, new FrameLayout.LayoutParams(Math.round(250 * dp), Math.round(180 * dp)));
        TextView words = widget.findViewById(R.id.tv_msg), when = widget.findViewById(R.id.tv_title), left = widget.findViewById(R.id.tv_backtime);
        View next = widget.findViewById(R.id.fl_next_alarm);
        SeenOnScreen.assertSeen(words);
        assertEquals("交电费", words.getText().toString());
        assertEquals("交电费 not cut", 0, words.getLayout().getEllipsisCount(0));
        SeenOnScreen.assertSeen(when, left, next);
        assertEquals("day over time", 2, when.getLineCount());
        assertTrue("time left whole", left.getLayout().getHeight() <= left.getHeight());
        next.performClick();
        ShadowLooper.idleMainLooper();
        words = widget.findViewById(R.id.tv_msg); // the flipper's next row
        SeenOnScreen.assertSeen(words);
        assertTrue(words.getText().toString().startsWith("明天上午"));
        assertTrue("cut, and marked", words.getLayout().getEllipsisCount(0) > 0);
        View icon = widget.findViewById(R.id.iv_widget_alarm);
        assertTrue("the words have most of the line", 2 * words.getWidth() > widget.findViewById(R.id.ll_title).getWidth() - icon.getRight());
    }

    @Test
    public void aLargeBalanceReadsInPlainFigures() {
        MainV2ActivityTest.consent();
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(YJMibeTixWidgetProvider.class, R.layout.layout_widget_fast_account);
        User user = new User();
        user.setUserID(7);
        App.getInstance().setUser(user);
        new MibeTixDao().insert(BillsTestSupport.bill(1, "12000000", 2)); // an income of 12 million today
        app.sendBroadcast(new Intent("com.melvoza.obvabex.widget.update_all").setClass(app, YJMibeTixWidgetProvider.class));
        ShadowLooper.idleMainLooper();

        assertEquals("结余: +12000000.00", ((TextView) widgets.getViewFor(id).findViewById(R.id.tv_jieyu)).getText().toString());
    }

    @Test
    public void aSomedayTodoFollowsTheWaitingReminder() {
        MainV2ActivityTest.consent();
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(YJMibeTixWidgetProvider.class, R.layout.layout_widget_fast_account);
        User user = new User();
        user.setUserID(7);
        App.getInstance().setUser(user);
        remind("交电费", DateTime.now().plusDays(1).getMillis());
        Todo someday = new Todo(); // 某天 chosen in the list editor: no date
        someday.setContent("整理书架");
        someday.setNormalType(3);
        TodoDao.insert(someday);
        app.sendBroadcast(new Intent("com.melvoza.obvabex.widget.update_all").setClass(app, YJMibeTixWidgetProvider.class));
        ShadowLooper.idleMainLooper();

        View widget = widgets.getViewFor(id);
        assertEquals("交电费", ((TextView) widget.findViewById(R.id.tv_msg)).getText().toString());
        widget.findViewById(R.id.fl_next_alarm).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("整理书架", ((TextView) widget.findViewById(R.id.tv_msg)).getText().toString());
        assertEquals("某天", ((TextView) widget.findViewById(R.id.tv_title)).getText().toString());
    }

    /** A note reminder as the 提醒 tab's + saves it. */
    private static void remind(String words, long due) {
        Notes note = new Notes();
        note.setNotesContent(words);
        Notes_Remind remind = new Notes_Remind();
        remind.setRemindSwitch((byte) 1);
        remind.setRepeatDate(new DateTime(due).toString("yyyy-MM-dd"));
        remind.setReminderDate(due);
        note.setRemind(remind);
        new NotesDao().insert(note);
    }
}
