package com.melvoza.obvabex.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.MainV2Activity;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.SeenOnScreen;
import com.melvoza.obvabex.database.model.Alarm;
import com.melvoza.obvabex.database.model.AlarmTime;
import com.melvoza.obvabex.database.model.MibeTix_Remind;
import com.melvoza.obvabex.database.model.Notes;
import com.melvoza.obvabex.database.model.Notes_Remind;
import com.melvoza.obvabex.module.alarm.v2.AlarmPopWinActivity;
import com.melvoza.obvabex.module.alarm.v2.AlarmPopWinStandardActivity;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalMessage;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.database.dao.AlarmDao;
import app.database.dao.AlarmTimeDao;
import app.database.dao.MibeTixRemindDao;
import app.database.dao.NotesDao;
import app.database.dao.PersonalRecordDao;
import app.prefs.PrefsHelper;
import app.util.CalendarUtils;
import app.util.DateCursor;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/**
 * The reminder engine: the daemon service the main screen starts keeps a time-tick receiver, whose
 * tick has AlarmIntentService fire the reminders due that minute and open the popup with them.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmEngineTest {

    private final java.util.TimeZone zone = java.util.TimeZone.getDefault();

    @Before
    public void consent() {
        // What the start's consent does: the pref is cleared and the app's services start.
        PrefsHelper.putBoolean("show_agreement_privacy_v2", false);
        App.getInstance().initSdks();
        AlarmPopWinActivity.isShowing = false;
    }

    @After
    public void resetClock() {
        DateTimeUtils.setCurrentMillisSystem();
        java.util.TimeZone.setDefault(zone);
        org.joda.time.DateTimeZone.setDefault(org.joda.time.DateTimeZone.forTimeZone(zone));
        RxJavaHooks.reset();
    }

    @Test
    public void dueReminderFiresOnTheTimeTickAndOpensThePopup() {
        Application app = RuntimeEnvironment.getApplication();
        long due = DateTime.now().plusDays(2).withTime(10, 30, 0, 0).getMillis();
        Notes note = new Notes();
        note.setNotesContent("交水费");
        Notes_Remind remind = new Notes_Remind();
        remind.setRemindSwitch((byte) 1);
        remind.setRepeatDate(new DateTime(due).toString("yyyy-MM-dd"));
        remind.setReminderDate(due);
        note.setRemind(remind);
        assertTrue(new NotesDao().insert(note) > 0);

        shadowOf(app).clearStartedServices();
        AlarmService.ensureDaemonRunning(app);
        Intent daemon = shadowOf(app).getNextStartedService();
        ResolveInfo resolved = app.getPackageManager().resolveService(daemon, 0);
        assertEquals(AlarmService.class.getName(), resolved.serviceInfo.name);
        Robolectric.buildService(AlarmService.class, daemon).create().startCommand(0, 1);

        DateTimeUtils.setCurrentMillisFixed(due + 5000);
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        ShadowLooper.idleMainLooper();
        Intent check = shadowOf(app).getNextStartedService();
        assertEquals(AlarmIntentService.class.getName(), check.getComponent().getClassName());
        Robolectric.buildService(AlarmIntentService.class, check).create().get().onHandleIntent(check);

        Intent popup = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmPopWinActivity.class.getName(), popup.getComponent().getClassName());
        Bundle extra = popup.getBundleExtra("alarm");
        List<Alarm> shown = (ArrayList<Alarm>) extra.getSerializable("alarms");
        assertEquals("交水费", shown.get(0).getContent());
        // A one-off reminder is done once it went off: switched off, waiting for the user, out of date.
        Alarm stored = new AlarmDao().getAlarmById(shown.get(0).getId());
        assertEquals(0, stored.getRemindSwitch());
        assertEquals(1, stored.getIsexecuter());
        assertEquals(1, stored.getOutdate());
        // The reminder tone plays for a second (Robolectric's media player knows no media by itself).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        AlarmPopWinActivity shownPopup = Robolectric.buildActivity(AlarmPopWinActivity.class, popup).setup().get();

        // OK on the card swipes it away: the alarm no longer waits, and the empty popup closes.
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
        RecyclerView cards = shownPopup.findViewById(R.id.recycler);
        cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_alarm_pop_ok).performClick();
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertEquals(0, new AlarmDao().getAlarmById(stored.getId()).getIsexecuter());
        assertTrue(shownPopup.isFinishing());
    }

    @Test
    public void twoDueRemindersStackTheirCardsTheFrontOneHidingTheOneBehind() {
        RecyclerView cards = popupOf(false, "交水费", "取快递");
        View front = cards.findViewHolderForAdapterPosition(0).itemView;
        View behind = cards.findViewHolderForAdapterPosition(1).itemView;
        SeenOnScreen.assertSeen(front.findViewById(R.id.btn_alarm_pop_ok));
        assertTrue(front.getTop() < behind.getBottom() && behind.getTop() < front.getBottom());
        // the words of the card behind no longer show through the front card's
        assertEquals(PixelFormat.OPAQUE, front.getBackground() == null ? PixelFormat.TRANSPARENT : front.getBackground().getOpacity());
    }

    @Test
    public void popupOverTheLockScreenReadsItsCardsWords() {
        View card = popupOf(true, "吃药").findViewHolderForAdapterPosition(0).itemView; // the device is locked
        TextView content = card.findViewById(R.id.tv_alarm_pop_content);
        SeenOnScreen.assertSeen(content);
        assertEquals("吃药", content.getText().toString());
        // the lock screen's theme writes light words; the white card keeps them dark
        int paper = ((ColorDrawable) card.getBackground()).getColor();
        assertTrue(ColorUtils.calculateContrast(content.getCurrentTextColor(), paper) >= 4.5);
    }

    /** The reminder popup shown for notes due tomorrow with these words (over the lock screen or not): its cards. */
    private static RecyclerView popupOf(boolean locked, String... contents) {
        for (String content : contents) {
            Notes note = new Notes();
            note.setNotesContent(content);
            Notes_Remind remind = new Notes_Remind();
            remind.setRemindSwitch((byte) 1);
            long due = DateTime.now().plusDays(1).withTime(9, 0, 0, 0).getMillis();
            remind.setRepeatDate(new DateTime(due).toString("yyyy-MM-dd"));
            remind.setReminderDate(due);
            note.setRemind(remind);
            new NotesDao().insert(note);
        }
        Application app = RuntimeEnvironment.getApplication();
        AlarmPopWinActivity.start(app, new ArrayList<>(new AlarmDao().queryAll()), locked);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        AlarmPopWinActivity popup = Robolectric.buildActivity(AlarmPopWinActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().visible().get();
        ShadowLooper.idleMainLooper();
        return popup.findViewById(R.id.recycler);
    }

    @Test
    public void repeatingReminderStaysOnAfterFiringAndEachMinuteFiresOnce() {
        Application app = RuntimeEnvironment.getApplication();
        // A device far east of +08:00: the next date's time is read in its own zone.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("GMT+12:00"));
        org.joda.time.DateTimeZone.setDefault(org.joda.time.DateTimeZone.forID("+12:00"));
        DateTime first = DateTime.now().plusDays(2).withTime(10, 30, 0, 0);
        Notes note = new Notes();
        note.setNotesContent("吃药");
        Notes_Remind remind = new Notes_Remind();
        remind.setRemindSwitch((byte) 1);
        remind.setRepeatDate(first.toString("yyyy-MM-dd") + "," + first.plusDays(1).toString("yyyy-MM-dd"));
        remind.setReminderDate(first.getMillis());
        note.setRemind(remind);
        new NotesDao().insert(note);
        Alarm alarm = new AlarmDao().queryAll().get(0);
        DateTimeUtils.setCurrentMillisFixed(alarm.getListAlarmTimes().get(0).getRemindTime());

        checkDueAlarms(app);
        checkDueAlarms(app);

        assertEquals(AlarmPopWinActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
        Alarm stored = new AlarmDao().getAlarmById(alarm.getId());
        assertEquals(1, stored.getRemindSwitch());
        assertEquals(1, stored.getIsexecuter());
        assertEquals(0, stored.getOutdate());

        // Not yet handled, so the main screen's start-up duties pop it up again.
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
        PrefsHelper.putBooleanLegacy(app, "isFirstInMainFragment_V2", true);
        Robolectric.buildActivity(MainV2Activity.class).create();
        ShadowLooper.idleMainLooper();
        List<String> started = new ArrayList<>();
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            started.add(next.getComponent().getClassName());
        }
        assertTrue(started.contains(AlarmPopWinStandardActivity.class.getName()));
    }

    @Test
    public void repeatingNoteAndBillRemindersFireAndTheirNextTimesAreScheduled() {
        long today = DateTime.now().withSecondOfMinute(0).withMillisOfSecond(0).minusMinutes(1).getMillis();
        MibeTix_Remind weekly = new MibeTix_Remind();
        weekly.setAmount(new BigDecimal("2500"));
        weekly.setRemark("房租");
        weekly.setRemindSwitch(1);
        weekly.setIntervalMode(1);
        weekly.setWeekInterval(1);
        weekly.setDayOfWeek(2);
        new MibeTixRemindDao().insert(weekly);
        Alarm bill = new AlarmDao().queryAll().get(0);
        long nextWeek = nextTime(bill);
        fireAt(bill, nextWeek - 7 * 24 * 3600 * 1000L);
        assertEquals(nextWeek, nextTime(bill));

        Notes note = new Notes();
        note.setNotesContent("喝水");
        Notes_Remind daily = new Notes_Remind();
        daily.setRemindSwitch((byte) 1);
        daily.setRemindMode((byte) 1);
        daily.setRepeatWeek("0,1,2,3,4,5,6");
        daily.setReminderDate(today);
        note.setRemind(daily);
        new NotesDao().insert(note);
        Alarm alarm = new AlarmDao().queryAll().get(1);
        // As scheduled the day before: the alarm's time is today's, which has just come.
        fireAt(alarm, today);
        assertEquals(1, new AlarmDao().getAlarmById(alarm.getId()).getRemindSwitch());
        assertEquals(today + 24 * 3600 * 1000L, nextTime(alarm));
    }

    /** The alarm's time row holds the given time, which comes: the time tick fires it and its popup (none open) opens. */
    private static void fireAt(Alarm alarm, long time) {
        new AlarmTimeDao().deleteByAlarmId(alarm.getId());
        AlarmTime row = new AlarmTime();
        row.setAlarmId(alarm.getId());
        row.setRemindTime(time);
        new AlarmTimeDao().insertTime(row);
        DateTimeUtils.setCurrentMillisFixed(time);
        Application app = RuntimeEnvironment.getApplication();
        AlarmPopWinActivity.isShowing = false;
        checkDueAlarms(app);
        assertEquals(AlarmPopWinActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private static long nextTime(Alarm alarm) {
        return new AlarmDao().getAlarmById(alarm.getId()).getListAlarmTimes().get(0).getRemindTime();
    }

    @Test
    public void personalRemindersRingTheirEarlyDaysBeforeTheirDates() {
        Application app = RuntimeEnvironment.getApplication();
        DateTime payment = DateTime.now().plusDays(10);
        PersonalMessage fee = new PersonalMessage();
        fee.setPersonalClassification(PersonalRecordDao.queryClassificationByParentAndTitle("生活费用", "水费"));
        fee.setMessageJson("{\"paymentTime\":\"" + payment.toString("yyyy-MM-dd") + "\",\"paymentCycle\":\"每月\"}");
        fee.setEarlyReminderCount(3);
        PersonalRecordDao.insertPersonalMessage(fee);
        long ring = payment.minusDays(3).withTime(8, 0, 0, 0).getMillis();
        Alarm alarm = new AlarmDao().getAlarmByRelation((int) fee.getId(), 5);
        assertEquals(ring, alarm.getListAlarmTimes().get(0).getRemindTime());

        DateTimeUtils.setCurrentMillisFixed(ring);
        checkDueAlarms(app);

        Intent popup = shadowOf(app).getNextStartedActivity();
        List<Alarm> shown = (ArrayList<Alarm>) popup.getBundleExtra("alarm").getSerializable("alarms");
        assertEquals("水费续费提醒", shown.get(0).getContent());

        // A birthday kept by the lunar calendar rings before this year's lunar date.
        DateTime day = DateTime.now().plusDays(CalendarUtils.solarToLunar(DateTime.now().plusDays(10).getMillis()).isLeap ? 40 : 10);
        DateCursor lunar = CalendarUtils.solarToLunar(day.getMillis());
        PersonalMessage birthday = new PersonalMessage();
        birthday.setPersonalClassification(PersonalRecordDao.queryClassificationByParentAndTitle("纪念日", "生日"));
        birthday.setMessageJson("{\"dateTime\":\"" + (lunar.lunarYear - 30) + "-" + lunar.lunarMonth + "-" + lunar.lunarDay
                + "\",\"anniversaryType\":\"农历\"}");
        birthday.setEarlyReminderCount(3);
        PersonalRecordDao.insertPersonalMessage(birthday);
        assertEquals(day.minusDays(3).withTime(8, 0, 0, 0).getMillis(),
                new AlarmDao().getAlarmByRelation((int) birthday.getId(), 5).getListAlarmTimes().get(0).getRemindTime());
    }

    @Test
    public void handledAlarmWithNoTimeAheadIsNotTakenUpAgainAtStart() {
        Alarm alarm = new Alarm();
        alarm.setRemindSwitch(1);
        alarm.setIsexecuter(1);
        alarm.setRelationType(3);
        alarm.setId(new AlarmDao().insertAlarm(alarm));
        AlarmTime time = new AlarmTime();
        time.setRemindTime(DateTime.now().minusHours(1).getMillis());
        alarm.setListAlarmTimes(Collections.singletonList(time));
        new AlarmDao().updateAlarmSchedule(alarm);
        // Dealt with in the popup: out of date, as no time of it lies ahead.
        new AlarmDao().resetAlarmStatus(alarm);

        assertTrue(new AlarmDao().getPendingAlarms().isEmpty());
    }

    /** What the time tick's receiver does: AlarmIntentService checks the reminders due now. */
    private static void checkDueAlarms(Application app) {
        shadowOf(app).clearStartedServices();
        AlarmIntentService.triggerAlarmCheck(app);
        Intent check = shadowOf(app).getNextStartedService();
        Robolectric.buildService(AlarmIntentService.class, check).create().get().onHandleIntent(check);
    }
}
