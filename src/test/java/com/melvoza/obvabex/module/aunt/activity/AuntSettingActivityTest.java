package com.melvoza.obvabex.module.aunt.activity;

import android.app.Activity;
import com.melvoza.obvabex.SeenOnScreen;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.Alarm;
import com.melvoza.obvabex.database.model.AlarmTime;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.database.dao.AlarmDao;
import app.util.DateUtils3;

import static org.junit.Assert.assertEquals;

/**
 * Cycle settings and their advance reminders: switched on from the calendar's settings, they
 * remind of the next predicted period (3 days ahead) and ovulation day (1 day ahead).
 */
@RunWith(RobolectricTestRunner.class)
public class AuntSettingActivityTest {

    private static final long DAY = 86400000L;

    @Before
    public void consent() {
        AuntTestSupport.consent();
    }

    @Test
    public void advanceRemindersFollowThePredictedCycle() throws Exception {
        AuntTestSupport.openCycle(40, 5, 28); // next periods predicted 12 days ago and in 16 days
        Activity calendar = AuntTestSupport.openAunt();
        calendar.findViewById(R.id.iv_setting).performClick();
        AuntSettingActivity settings = Robolectric.buildActivity(AuntSettingActivity.class,
                AuntTestSupport.nextStarted(calendar)).setup().visible().get();
        SeenOnScreen.assertSeen(settings.findViewById(R.id.rb_alarm_set_1), settings.findViewById(R.id.rb_alarm_set_2),
                settings.findViewById(R.id.iv_back));
        settings.findViewById(R.id.rb_alarm_set_1).performClick();
        settings.findViewById(R.id.rb_alarm_set_2).performClick();
        settings.findViewById(R.id.iv_back).performClick();
        AuntTestSupport.settle();

        long start = DateUtils3.getTodayStartMillis() - 40 * DAY;
        long nextPeriod = start + 56 * DAY;
        Alarm menses = new AlarmDao().getAlarmByRelationType(3);
        assertEquals("大姨妈预计 " + DateUtils3.formatMillis("MM-dd", nextPeriod) + " 号来!", menses.getContent());
        List<AlarmTime> times = menses.getListAlarmTimes();
        assertEquals(3, times.size());
        assertEquals(nextPeriod - 3 * DAY + 8 * 3600000L, times.get(0).getRemindTime());
        assertEquals(nextPeriod - DAY + 8 * 3600000L, times.get(2).getRemindTime());

        long nextOvulation = start + (28 + 14) * DAY;
        Alarm ovulation = new AlarmDao().getAlarmByRelationType(4);
        assertEquals("排卵日预计 " + DateUtils3.formatMillis("MM-dd", nextOvulation) + " 号来!", ovulation.getContent());
        assertEquals(1, ovulation.getListAlarmTimes().size());
    }
}
