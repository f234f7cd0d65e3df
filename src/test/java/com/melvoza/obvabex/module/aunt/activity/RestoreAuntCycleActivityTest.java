package com.melvoza.obvabex.module.aunt.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.SeenOnScreen;
import com.melvoza.obvabex.module.aunt.model.AuntCycleParameterSetting;
import com.melvoza.obvabex.module.aunt.model.AuntNote;
import com.melvoza.obvabex.module.aunt.model.AuntTimeSpeed;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.database.dao.AuntDao;
import app.util.DateUtils3;
import cycle.AuntCycleHelper;

import static com.melvoza.obvabex.module.aunt.activity.AuntTestSupport.confirmLatestPicker;
import static com.melvoza.obvabex.module.aunt.activity.AuntTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Set up a cycle: with no open cycle the calendar hands over to the setup screen, whose pickers save
 * one; an earlier start asks to confirm where the period ended, one before last month is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class RestoreAuntCycleActivityTest {

    @Before
    public void consent() {
        AuntTestSupport.consent();
    }

    @Test
    public void settingUpACycleSavesItsTimelineAndOpensTheCalendar() throws Exception {
        Activity calendar = AuntTestSupport.openAunt();
        assertTrue(calendar.isFinishing());
        Intent setup = nextStarted(calendar);
        RestoreAuntCycleActivity activity = Robolectric.buildActivity(RestoreAuntCycleActivity.class, setup).setup().get();
        confirmLatestPicker(); // period days: 7
        confirmLatestPicker(); // cycle days: 30
        confirmLatestPicker(); // last start: today
        SeenOnScreen.assertSeen(activity.findViewById(R.id.rl_jqts), activity.findViewById(R.id.rl_zqts),
                activity.findViewById(R.id.rl_start_day), activity.findViewById(R.id.tv_start_use));
        activity.findViewById(R.id.tv_start_use).performClick();

        assertEquals(YjAuntActivity.class.getName(), AuntTestSupport.awaitStarted(activity).getComponent().getClassName());
        AuntCycleParameterSetting setting = AuntDao.queryOpenCycleSetting();
        assertEquals(7, setting.getPeriodLength());
        assertEquals(30, setting.getPeriodCycle());
        assertEquals(30, setting.getTimeSpeedList().size());
        assertEquals(DateUtils3.getTodayStartMillis(), setting.getTimeSpeedList().get(0).getTimeStamp());
        List<AuntNote> notes = AuntDao.queryNotesByCycleId(setting.getId());
        assertEquals(1, notes.size());
        assertEquals("大姨妈来了", notes.get(0).getContent());
    }

    private static final long DAY = 86400000L;

    /** Turns the latest date picker's wheels to the day (year, then month, then day, as a user would). */
    private static void pickDate(long millis) {
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.setTimeInMillis(millis);
        Dialog picker = ShadowDialog.getLatestDialog();
        turn(picker.findViewById(R.id.year), day.get(java.util.Calendar.YEAR));
        turn(picker.findViewById(R.id.monthOfYear), day.get(java.util.Calendar.MONTH) + 1);
        turn(picker.findViewById(R.id.dayOfMonth), day.get(java.util.Calendar.DAY_OF_MONTH));
        confirmLatestPicker();
    }

    private static String latestMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static void turn(NumberPicker wheel, int value) {
        int old = wheel.getValue();
        wheel.setValue(value);
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, value);
    }

    @Test
    public void anEarlierStartAsksToConfirmTheEndAndOneBeforeLastMonthIsRefused() throws Exception {
        RestoreAuntCycleActivity activity = Robolectric.buildActivity(RestoreAuntCycleActivity.class,
                nextStarted(AuntTestSupport.openAunt())).setup().get();
        confirmLatestPicker(); // period days: 7
        confirmLatestPicker(); // cycle days: 30
        pickDate(DateUtils3.getTodayStartMillis() - 70 * DAY);
        assertEquals("只能选择最近一个月的日期", latestMessage());
        AuntTestSupport.tap(activity.findViewById(R.id.tv_start_use));
        assertEquals("请选择经期开始时间", latestMessage());

        AuntTestSupport.tap(activity.findViewById(R.id.rl_start_day));
        pickDate(DateUtils3.getTodayStartMillis() - 10 * DAY); // its 7 days ended 4 days ago
        AuntTestSupport.tap(activity.findViewById(R.id.tv_start_use));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        AuntTestSupport.awaitStarted(activity);

        AuntCycleParameterSetting setting = AuntDao.queryOpenCycleSetting();
        List<AuntNote> notes = AuntDao.queryNotesByCycleId(setting.getId());
        assertEquals(2, notes.size());
        AuntTimeSpeed end = AuntCycleHelper.findByTime(setting.getTimeSpeedList(), DateUtils3.getTodayStartMillis() - 4 * DAY);
        assertEquals(2, end.getItemType());
        assertEquals(1, end.getRecentIsEdited());
    }

    @Test
    public void aRefusedEndDateIsNotSavedWithALaterStart() throws Exception {
        RestoreAuntCycleActivity activity = Robolectric.buildActivity(RestoreAuntCycleActivity.class,
                nextStarted(AuntTestSupport.openAunt())).setup().visible().get();
        confirmLatestPicker(); // period days: 7
        confirmLatestPicker(); // cycle days: 30
        pickDate(DateUtils3.getTodayStartMillis() - 10 * DAY);
        SeenOnScreen.assertSeen(activity.findViewById(R.id.rl_start_day), activity.findViewById(R.id.tv_start_use));
        AuntTestSupport.tap(activity.findViewById(R.id.tv_start_use));
        android.view.View change = ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE);
        SeenOnScreen.assertSeen(change);
        change.performClick(); // 修改时间
        pickDate(DateUtils3.getTodayStartMillis() - 12 * DAY); // before the start
        assertEquals("只能选择经期开始后的日期", latestMessage());

        AuntTestSupport.tap(activity.findViewById(R.id.rl_start_day));
        pickDate(DateUtils3.getTodayStartMillis() - 3 * DAY); // its 7 days have not ended yet
        AuntTestSupport.tap(activity.findViewById(R.id.tv_start_use));
        AuntTestSupport.awaitStarted(activity);

        AuntCycleParameterSetting setting = AuntDao.queryOpenCycleSetting();
        assertEquals(1, AuntDao.queryNotesByCycleId(setting.getId()).size()); // no end was set
        AuntTimeSpeed last = AuntCycleHelper.findByTime(setting.getTimeSpeedList(), DateUtils3.getTodayStartMillis() + 3 * DAY);
        assertEquals(2, last.getItemType()); // the 7th day ends the period
    }
}
