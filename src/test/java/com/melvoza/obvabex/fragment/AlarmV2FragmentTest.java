package com.melvoza.obvabex.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.graphics.ColorUtils;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.melvoza.obvabex.database.model.Notes;
import com.melvoza.obvabex.database.model.Notes_Remind;
import com.melvoza.obvabex.module.alarm.adapter.AlarmAdapter;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalMessage;
import com.melvoza.obvabex.module.todolist.model.Todo;
import com.melvoza.obvabex.module.todolist.model.TodoList;
import com.melvoza.obvabex.widget.FilterMarkLayout;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;
import java.util.ArrayList;
import java.util.Collections;

import app.database.dao.NotesDao;
import app.database.dao.PersonalRecordDao;
import app.database.dao.TodoDao;
import event.AlarmsChangedEvent;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.melvoza.obvabex.module.notes.activity.AtyRichWebDisplay;
import android.provider.Settings;
import android.webkit.WebView;

import com.melvoza.obvabex.module.alarm.activity.WhiteListActivity;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.MainV2Activity;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.SeenOnScreen;
import com.melvoza.obvabex.database.model.Alarm;
import com.melvoza.obvabex.database.model.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import app.database.dao.AlarmDao;
import app.prefs.PrefsHelper;

/** The reminders tab of the main screen: quick-add a reminder, and the list of reminders. */
@RunWith(RobolectricTestRunner.class)
public class AlarmV2FragmentTest {

    private MainV2Activity main;
    private AlarmV2Fragment tab;
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void openRemindersTab() {
        // Background work runs at once, its results wait for the main looper.
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
        // the double-tap guard keeps the last tap's time in a static field, while each test's clock starts again
        org.robolectric.util.ReflectionHelpers.setStaticField(com.melvoza.obvabex.utils.ui.ClickUtils.class, "lastClickTime", -500L);
        // Past the start's consent and its first-run guide, logged in.
        PrefsHelper.putBoolean("show_agreement_privacy_v2", false);
        PrefsHelper.putBooleanLegacy(App.getInstance(), "isFirstInMainFragment_V2", true);
        App.getInstance().initSdks();
        User user = new User();
        user.setUserID(7);
        App.getInstance().setUser(user);
        main = Robolectric.buildActivity(MainV2Activity.class, new Intent()).create().start().postCreate(null).visible().get();
        main.onTabSelect(2);
        ShadowLooper.idleMainLooper();
        tab = (AlarmV2Fragment) main.getCurrentTabFragment();
    }

    @After
    public void resetSchedulers() {
        RxJavaHooks.reset();
        TimeZone.setDefault(zone);
        App.getInstance().setUser(null);
    }

    @Test
    public void quickAddSavesAWeeklyReminderWithItsNextTime() {
        // A device outside +08:00: the reminder rings at the hour and minute picked on it.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-05:00"));
        SeenOnScreen.assertSeen(tab.getView().findViewById(R.id.fab_alarm_add));
        tab.getView().findViewById(R.id.fab_alarm_add).performClick();
        ShadowLooper.idleMainLooper();
        Dialog times = ShadowDialog.getLatestDialog();
        tap(times.findViewById(R.id.repeat_Remind_check_flags));
        tap(times.findViewById(R.id.rbtn_week));
        tap(times.findViewById(R.id.box_Monday));
        String shown = ((TextView) times.findViewById(R.id.tv_contents_btm)).getText().toString();
        tap(times.findViewById(R.id.confirm_ftv));
        Dialog add = ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 2);
        ((EditText) add.findViewById(R.id.edit)).setText("每周例会");
        // its window is see-through: the card itself is white under its words
        assertEquals(Color.WHITE, ((ColorDrawable) ((View) add.findViewById(R.id.edit).getParent()).getBackground()).getColor());
        SeenOnScreen.assertSeen(add.findViewById(R.id.rl_wrap_edit_remind), add.findViewById(R.id.button2));
        add.findViewById(R.id.button2).performClick();
        ShadowLooper.idleMainLooper();

        List<Alarm> alarms = new AlarmDao().queryAll();
        assertEquals(1, alarms.size());
        // The text is stored once, so the list and the popup show it once.
        assertEquals("每周例会", alarms.get(0).getContent());
        long next = alarms.get(0).getListAlarmTimes().get(0).getRemindTime();
        Calendar when = Calendar.getInstance();
        when.setTimeInMillis(next);
        assertEquals(Calendar.MONDAY, when.get(Calendar.DAY_OF_WEEK));
        assertTrue(shown, shown.endsWith(String.format("%02d:%02d提醒", when.get(Calendar.HOUR_OF_DAY), when.get(Calendar.MINUTE))));
        assertTrue(next > System.currentTimeMillis());
        assertTrue(next - System.currentTimeMillis() <= 7 * 24 * 3600 * 1000L);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn, in the 320x470 window
    public void timeDialogsCalendarSwitchReadsAndTurnsLunarAndBack() {
        SeenOnScreen.assertSeen(tab.getView().findViewById(R.id.fab_alarm_add));
        tab.getView().findViewById(R.id.fab_alarm_add).performClick();
        Dialog times = ShadowDialog.getLatestDialog();
        TextView style = times.findViewById(R.id.tv_time_style_switch);
        for (String next : new String[]{"农历.公历", "公历.农历"}) {
            // the mark between the two words is no taller than they are, the month beside it stays clear of it
            ImageSpan mark = ((Spanned) style.getText()).getSpans(0, style.length(), ImageSpan.class)[0];
            assertTrue(mark.getDrawable().getBounds().height() <= style.getLineHeight());
            tap(style);
            assertEquals(next, style.getText().toString());
            assertTrue(times.findViewById(R.id.tv_current_year_month).getRight() <= style.getLeft());
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn, in the 320x470 window
    public void timeDialogsWeekdayBoxesReadTheirDaysWhole() {
        SeenOnScreen.assertSeen(tab.getView().findViewById(R.id.fab_alarm_add));
        tab.getView().findViewById(R.id.fab_alarm_add).performClick();
        Dialog times = ShadowDialog.getLatestDialog();
        tap(times.findViewById(R.id.repeat_Remind_check_flags));
        tap(times.findViewById(R.id.rbtn_week));
        tap(times.findViewById(R.id.box_Monday));
        ShadowLooper.idleMainLooper();
        ViewGroup week = times.findViewById(R.id.ll_week_layout);
        for (int i = 0; i < 7; i++) {
            CheckBox day = (CheckBox) week.getChildAt(i);
            SeenOnScreen.assertSeen(day);
            // the day's name (一 … 日) fits beside what the box draws for its check
            assertTrue(day.getText().toString(), day.getPaint().measureText(day.getText().toString())
                    <= day.getWidth() - day.getTotalPaddingLeft() - day.getTotalPaddingRight());
        }
        assertTrue(((CheckBox) times.findViewById(R.id.box_Monday)).isChecked());
    }

    @Test
    public void timeDialogsWeekdayNamesReadOnTheirTilesChosenOrNot() {
        tap(tab.getView().findViewById(R.id.fab_alarm_add));
        Dialog times = ShadowDialog.getLatestDialog();
        tap(times.findViewById(R.id.repeat_Remind_check_flags));
        tap(times.findViewById(R.id.rbtn_week));
        tap(times.findViewById(R.id.box_Monday)); // chosen
        tap(times.findViewById(R.id.box_Tuesday));
        tap(times.findViewById(R.id.box_Tuesday)); // chosen, then unchosen
        ViewGroup week = times.findViewById(R.id.ll_week_layout);
        for (int i = 0; i < 7; i++) {
            CheckBox day = (CheckBox) week.getChildAt(i);
            SeenOnScreen.assertSeen(day);
            int tile = ((GradientDrawable) day.getBackground().getCurrent()).getColor().getDefaultColor();
            assertTrue(day.getText().toString(), ColorUtils.calculateContrast(day.getCurrentTextColor(), tile) >= 4.5);
        }
    }

    @Test
    public void voiceAddEndsWithTheRecognisersErrorAndTheTypedReminderStillSaves() {
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        SeenOnScreen.assertSeen(tab.getView().findViewById(R.id.iv_alarm_speech_add));
        tab.getView().findViewById(R.id.iv_alarm_speech_add).performClick();
        ShadowLooper.idleMainLooper();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_agreement_privacy_agree));
        ShadowLooper.idleMainLooper();
        // The recogniser stand-in ends the speech dialog with its error.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("service unavailable", ShadowToast.getTextOfLatestToast());

        Dialog add = ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 2);
        tap(add.findViewById(R.id.rl_wrap_edit_remind));
        Dialog times = ShadowDialog.getLatestDialog();
        tap(times.findViewById(R.id.repeat_Remind_check_flags));
        tap(times.findViewById(R.id.rbtn_week));
        tap(times.findViewById(R.id.box_Wednesday));
        tap(times.findViewById(R.id.confirm_ftv));
        ((EditText) add.findViewById(R.id.edit)).setText("周三健身");
        tap(add.findViewById(R.id.button2));
        ShadowLooper.idleMainLooper();
        assertTrue(new AlarmDao().queryAll().get(0).getContent().contains("周三健身"));
    }

    @Test
    public void listFiltersCompletesTodosAndDeletesReminders() {
        Notes note = new Notes();
        note.setNotesContent("交房租");
        Notes_Remind remind = new Notes_Remind();
        remind.setRemindSwitch((byte) 1);
        long due = DateTime.now().plusDays(3).withTime(9, 0, 0, 0).getMillis();
        remind.setRepeatDate(new DateTime(due).toString("yyyy-MM-dd"));
        remind.setReminderDate(due);
        note.setRemind(remind);
        int noteId = new NotesDao().insert(note);
        addTodo("买牛奶", due + 3600000L);
        EventBus.getDefault().post(new AlarmsChangedEvent());
        ShadowLooper.idleMainLooper();

        RecyclerView list = tab.getView().findViewById(R.id.rv_alarm_recycle);
        AlarmAdapter adapter = (AlarmAdapter) list.getAdapter();
        assertEquals(2, adapter.getData().size());
        frame();
        // Both saved reminders show in the tab.
        SeenOnScreen.assertSeen(row(list, 0, R.id.tv_alarm_recycle_item_content), row(list, 1, R.id.tv_alarm_recycle_item_content));
        FilterMarkLayout filter = tab.getView().findViewById(R.id.fml_alarm_filter_menu);
        SeenOnScreen.assertSeen(filter);
        filter.getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, adapter.getData().size());
        assertEquals("买牛奶", adapter.getData().get(0).getTodo().getContent());

        frame();
        SeenOnScreen.assertSeen(row(list, 0, R.id.fl_alarm_recycle_item_todo_checkbox_area));
        row(list, 0, R.id.fl_alarm_recycle_item_todo_checkbox_area).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, TodoDao.getAll().get(0).getStatus());

        tap(filter.getChildAt(1));
        // another tab and back: the list still shows what the column marks, 提醒 alone
        ViewGroup bar = (ViewGroup) ((ViewGroup) main.findViewById(R.id.bottom_commonTabLayout)).getChildAt(0);
        tap(bar.getChildAt(0));
        tap(bar.getChildAt(2));
        ShadowLooper.idleMainLooper();
        assertEquals(1, adapter.getData().size());
        assertNull(adapter.getData().get(0).getTodo());
        frame();
        // Swiped left, the row shows its delete.
        ((com.melvoza.obvabex.widget.EasySwipeMenuLayout) row(list, 0, R.id.swipe_menu_item_alarm_recycle_layout)).openRightMenu();
        SeenOnScreen.assertSeen(row(list, 0, R.id.fl_alarm_recycle_item_delete));
        row(list, 0, R.id.fl_alarm_recycle_item_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(new AlarmDao().queryAll().isEmpty());
        assertNull(new NotesDao().findById(noteId).getNotesRemind());
    }

    @Test
    public void deletingATodoDeletesItsSubItemsWithIt() {
        Todo top = new Todo();
        top.setContent("打扫房间");
        top.setCustomDateTime(DateTime.now().plusDays(3).withTime(9, 0, 0, 0).getMillis());
        Todo sub = new Todo();
        sub.setContent("擦窗户");
        top.setChildTodos(new ArrayList<>(Collections.singletonList(sub)));
        TodoList todos = new TodoList();
        todos.setTodos(new ArrayList<>(Collections.singletonList(top)));
        Notes note = new Notes();
        note.setTodoList(todos);
        new NotesDao().insert(note);
        EventBus.getDefault().post(new AlarmsChangedEvent());
        ShadowLooper.idleMainLooper();
        RecyclerView list = tab.getView().findViewById(R.id.rv_alarm_recycle);
        AlarmAdapter adapter = (AlarmAdapter) list.getAdapter();
        assertEquals(2, adapter.getData().size()); // the item and its sub-item, each a row
        int item = "打扫房间".equals(adapter.getData().get(0).getTodo().getContent()) ? 0 : 1;

        frame();
        ((com.melvoza.obvabex.widget.EasySwipeMenuLayout) row(list, item, R.id.swipe_menu_item_alarm_recycle_layout)).openRightMenu();
        SeenOnScreen.assertSeen(row(list, item, R.id.fl_alarm_recycle_item_delete));
        row(list, item, R.id.fl_alarm_recycle_item_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(TodoDao.getAll().isEmpty());
        assertTrue(adapter.getData().isEmpty());
    }

    @Test
    public void editingAReminderFromTheListMovesItsNextTime() {
        Notes note = new Notes();
        note.setNotesContent("倒垃圾");
        Notes_Remind remind = new Notes_Remind();
        remind.setRemindSwitch((byte) 1);
        long due = DateTime.now().plusDays(1).withTime(20, 0, 0, 0).getMillis();
        remind.setRepeatDate(new DateTime(due).toString("yyyy-MM-dd"));
        remind.setReminderDate(due);
        note.setRemind(remind);
        new NotesDao().insert(note);
        EventBus.getDefault().post(new AlarmsChangedEvent());
        ShadowLooper.idleMainLooper();
        RecyclerView list = tab.getView().findViewById(R.id.rv_alarm_recycle);
        frame();
        SeenOnScreen.assertSeen(row(list, 0, R.id.tv_alarm_recycle_item_time));
        row(list, 0, R.id.tv_alarm_recycle_item_time).performClick();
        Dialog times = ShadowDialog.getLatestDialog();
        tap(times.findViewById(R.id.repeat_Remind_check_flags));
        tap(times.findViewById(R.id.rbtn_week));
        tap(times.findViewById(R.id.box_Thursday));
        tap(times.findViewById(R.id.confirm_ftv));
        ShadowLooper.idleMainLooper();

        Alarm alarm = new AlarmDao().queryAll().get(0);
        Calendar when = Calendar.getInstance();
        when.setTimeInMillis(alarm.getListAlarmTimes().get(0).getRemindTime());
        assertEquals(Calendar.THURSDAY, when.get(Calendar.DAY_OF_WEEK));
        assertEquals(1, alarm.getRemindType());
    }

    @Test
    public void countDownBoxInTheFilteredListSwitchesTheRemindersCountDownOffAndOn() {
        Notes note = new Notes();
        note.setNotesContent("面试");
        Notes_Remind remind = new Notes_Remind();
        remind.setRemindSwitch((byte) 1);
        remind.setCountDown(1);
        long due = DateTime.now().plusDays(2).withTime(9, 30, 0, 0).getMillis();
        remind.setRepeatDate(new DateTime(due).toString("yyyy-MM-dd"));
        remind.setReminderDate(due);
        note.setRemind(remind);
        int noteId = new NotesDao().insert(note);
        addTodo("买牛奶", due - 3600000L); // listed before it, hidden by the 提醒 filter
        EventBus.getDefault().post(new AlarmsChangedEvent());
        ShadowLooper.idleMainLooper();
        RecyclerView list = tab.getView().findViewById(R.id.rv_alarm_recycle);
        tap(((ViewGroup) tab.getView().findViewById(R.id.fml_alarm_filter_menu)).getChildAt(1)); // 提醒

        for (int countDown : new int[]{0, 1}) {
            frame();
            CheckBox box = (CheckBox) row(list, 0, R.id.cb_alarm_recycle_item_count_down);
            SeenOnScreen.assertSeen(box);
            assertEquals(countDown == 0, box.isChecked());
            box.performClick();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals(countDown, new NotesDao().findById(noteId).getNotesRemind().getCountDown());
            assertEquals(1, new NotesDao().findById(noteId).getNotesRemind().getRemindSwitch());
        }
    }

    @Test
    public void propertyFeeReminderIsListedWithItsPaymentDayAndCycle() {
        PersonalMessage fee = new PersonalMessage();
        fee.setPersonalClassification(PersonalRecordDao.queryClassificationByParentAndTitle("生活费用", "物业费"));
        fee.setMessageJson("{\"paymentTime\":\"2026-01-15\",\"paymentCycle\":\"每月\"}");
        fee.setEarlyReminderCount(3);
        PersonalRecordDao.insertPersonalMessage(fee);
        EventBus.getDefault().post(new AlarmsChangedEvent());
        ShadowLooper.idleMainLooper();
        RecyclerView list = tab.getView().findViewById(R.id.rv_alarm_recycle);
        frame();

        TextView description = (TextView) row(list, 0, R.id.tv_alarm_recycle_item_date_description);
        SeenOnScreen.assertSeen(description);
        assertEquals("每月15号,提前3天提醒!", description.getText().toString());
    }

    @Test
    public void tipBarOpensTheAutostartGuideForThePhoneAndItsSettingsButton() {
        SeenOnScreen.assertSeen(tab.getView().findViewById(R.id.tv_alarm_tip_desc));
        tab.getView().findViewById(R.id.tv_alarm_tip_desc).performClick();
        Intent guide = shadowOf(main).getNextStartedActivity();
        assertEquals(WhiteListActivity.class.getName(), guide.getComponent().getClassName());
        WhiteListActivity screen = Robolectric.buildActivity(WhiteListActivity.class, guide).setup().get();

        assertTrue(shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl().endsWith("whitelist/other.htm"));
        screen.findViewById(R.id.go2set).performClick();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
    }

    @Test
    public void countDownReminderShowsOnTheHomeWithItsDaysLeftAndOpensItsNote() {
        Notes note = new Notes();
        note.setNotesContent("考试");
        Notes_Remind remind = new Notes_Remind();
        remind.setRemindSwitch((byte) 1);
        remind.setCountDown(1);
        long due = DateTime.now().plusDays(3).plusHours(1).getMillis();
        remind.setRepeatDate(new DateTime(due).toString("yyyy-MM-dd"));
        remind.setReminderDate(due);
        note.setRemind(remind);
        int noteId = new NotesDao().insert(note);
        main.onTabSelect(0);
        EventBus.getDefault().post(new AlarmsChangedEvent());
        ShadowLooper.idleMainLooper();

        ViewPager pager = main.getCurrentTabFragment().getView().findViewById(R.id.vp_item_main_count_down_header_view_pager);
        frame();
        ViewGroup card = (ViewGroup) ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("考试", ((TextView) card.getChildAt(0)).getText().toString());
        assertEquals("还有3天", ((TextView) card.getChildAt(1)).getText().toString());
        card.performClick();
        Intent opened;
        do {
            opened = shadowOf(main).getNextStartedActivity();
        } while (!AtyRichWebDisplay.class.getName().equals(opened.getComponent().getClassName()));
        assertEquals(noteId, opened.getIntExtra("noteId", 0));
    }

    private static void addTodo(String content, long time) {
        Todo todo = new Todo();
        todo.setContent(content);
        todo.setCustomDateTime(time);
        TodoList todos = new TodoList();
        todos.setTodos(new ArrayList<>(Collections.singletonList(todo)));
        Notes todoNote = new Notes();
        todoNote.setTodoList(todos);
        new NotesDao().insert(todoNote);
    }

    /** Scrolled to where it shows (the time dialog is taller than a small window), seen, then tapped. */
    private static void tap(View control) {
        ShadowLooper.idleMainLooper(); // laid out
        control.requestRectangleOnScreen(new Rect(0, 0, control.getWidth(), control.getHeight()), true);
        SeenOnScreen.assertSeen(control);
        control.performClick();
    }

    /** The next frames: the screen lays out what changed. */
    private static void frame() {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    private static View row(RecyclerView list, int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }
}
