package com.melvoza.obvabex.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.MainV2Activity;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.Alarm;
import com.melvoza.obvabex.database.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.List;

import app.database.dao.AlarmDao;
import app.prefs.PrefsHelper;

/** The reminders tab of the main screen: quick-add a reminder, and the list of reminders. */
@RunWith(RobolectricTestRunner.class)
public class AlarmV2FragmentTest {

    private MainV2Activity main;
    private AlarmV2Fragment tab;

    @Before
    public void openRemindersTab() {
        // Past the start's consent and its first-run guide, logged in.
        PrefsHelper.putBoolean("show_agreement_privacy_v2", false);
        PrefsHelper.putBooleanLegacy(App.getInstance(), "isFirstInMainFragment_V2", true);
        App.getInstance().initSdks();
        User user = new User();
        user.setUserID(7);
        App.getInstance().setUser(user);
        main = Robolectric.buildActivity(MainV2Activity.class, new Intent()).create().start().postCreate(null).get();
        main.onTabSelect(2);
        ShadowLooper.idleMainLooper();
        tab = (AlarmV2Fragment) main.getCurrentTabFragment();
    }

    @Test
    public void quickAddSavesAWeeklyReminderWithItsNextTime() {
        tab.getView().findViewById(R.id.fab_alarm_add).performClick();
        ShadowLooper.idleMainLooper();
        Dialog times = ShadowDialog.getLatestDialog();
        times.findViewById(R.id.repeat_Remind_check_flags).performClick();
        times.findViewById(R.id.rbtn_week).performClick();
        times.findViewById(R.id.box_Monday).performClick();
        times.findViewById(R.id.confirm_ftv).performClick();
        Dialog add = ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 2);
        ((EditText) add.findViewById(R.id.edit)).setText("每周例会");
        add.findViewById(R.id.button2).performClick();
        ShadowLooper.idleMainLooper();

        List<Alarm> alarms = new AlarmDao().queryAll();
        assertEquals(1, alarms.size());
        assertTrue(alarms.get(0).getContent().contains("每周例会"));
        long next = alarms.get(0).getListAlarmTimes().get(0).getRemindTime();
        Calendar when = Calendar.getInstance();
        when.setTimeInMillis(next);
        assertEquals(Calendar.MONDAY, when.get(Calendar.DAY_OF_WEEK));
        assertTrue(next > System.currentTimeMillis());
        assertTrue(next - System.currentTimeMillis() <= 7 * 24 * 3600 * 1000L);
    }
}
