package com.melvoza.obvabex.module.alarm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.widget.EditText;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.SeenOnScreen;
import com.melvoza.obvabex.database.model.Alarm;
import com.melvoza.obvabex.database.model.ReminderOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.xmlpull.v1.XmlPullParser;

import java.util.List;

import app.database.dao.AlarmDao;
import app.database.dao.NotesDao;
import app.database.dao.NotesRemindDao;
import app.prefs.PrefsHelper;

/** The launcher shortcut "set a reminder": its screen opens the time dialog, and the typed reminder is saved. */
@RunWith(RobolectricTestRunner.class)
public class ShortCutSettingRemindActivityTest {

    @Test
    public void shortcutScreenSavesTheTypedReminder() throws Exception {
        PrefsHelper.putBoolean("show_agreement_privacy_v2", false);
        App.getInstance().initSdks();
        ShortCutSettingRemindActivity screen = Robolectric.buildActivity(ShortCutSettingRemindActivity.class,
                shortcutIntent()).setup().visible().get();
        SeenOnScreen.assertSeen(screen.findViewById(R.id.rl_wrap_edit_remind), screen.findViewById(R.id.rl_alarm_time),
                screen.findViewById(R.id.button1), screen.findViewById(R.id.button2), screen.findViewById(R.id.button3));

        Dialog times = ShadowDialog.getLatestDialog();
        times.findViewById(R.id.repeat_Remind_check_flags).performClick();
        times.findViewById(R.id.rbtn_week).performClick();
        times.findViewById(R.id.box_Friday).performClick();
        times.findViewById(R.id.confirm_ftv).performClick();
        // The advance sheet: a day ahead.
        screen.findViewById(R.id.rl_alarm_time).performClick();
        android.view.View dayBefore = ShadowDialog.getLatestDialog().findViewById(R.id.alarm_before_one_day);
        SeenOnScreen.assertSeen(dayBefore);
        dayBefore.performClick();
        assertEquals("提前一天", ((android.widget.TextView) screen.findViewById(R.id.ftv_alarm_time)).getText().toString());
        ((EditText) screen.findViewById(R.id.edit)).setText("周五交周报");
        screen.findViewById(R.id.button2).performClick();
        ShadowLooper.idleMainLooper();

        List<Alarm> alarms = new AlarmDao().queryAll();
        assertEquals(1, alarms.size());
        assertTrue(alarms.get(0).getContent().contains("周五交周报"));
        assertTrue(screen.isFinishing());
    }

    /** Reopening the advance sheet and leaving it with back keeps the advance chosen before. */
    @Test
    public void reopenedAdvanceSheetKeepsTheChosenAdvance() throws Exception {
        PrefsHelper.putBoolean("show_agreement_privacy_v2", false);
        App.getInstance().initSdks();
        ShortCutSettingRemindActivity screen = Robolectric.buildActivity(ShortCutSettingRemindActivity.class,
                shortcutIntent()).setup().visible().get();
        Dialog times = ShadowDialog.getLatestDialog();
        times.findViewById(R.id.repeat_Remind_check_flags).performClick();
        times.findViewById(R.id.rbtn_week).performClick();
        times.findViewById(R.id.box_Friday).performClick();
        times.findViewById(R.id.confirm_ftv).performClick();
        screen.findViewById(R.id.rl_alarm_time).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alarm_before_one_day).performClick();

        screen.findViewById(R.id.rl_alarm_time).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        SeenOnScreen.assertSeen(sheet.findViewById(R.id.alarm_before_one_day));
        sheet.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals("提前一天", ((android.widget.TextView) screen.findViewById(R.id.ftv_alarm_time)).getText().toString());
        ((EditText) screen.findViewById(R.id.edit)).setText("周五交周报");
        screen.findViewById(R.id.button2).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(ReminderOption.ONE_DAY_OFFSET.longValue(),
                new NotesRemindDao().queryByNotesId(new NotesDao().queryPage(0, 10, null, 0).get(0).getNotesID()).getAdvanceTime());
    }

    /** The intent of the static shortcut the launcher activity declares (res/xml/shortcuts.xml). */
    private static Intent shortcutIntent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        XmlResourceParser xml = app.getResources().getXml(R.xml.shortcuts);
        String android = "http://schemas.android.com/apk/res/android";
        while (xml.next() != XmlPullParser.END_DOCUMENT) {
            if (xml.getEventType() == XmlPullParser.START_TAG && "intent".equals(xml.getName())) {
                return new Intent(xml.getAttributeValue(android, "action")).setClassName(
                        xml.getAttributeValue(android, "targetPackage"), xml.getAttributeValue(android, "targetClass"));
            }
        }
        throw new AssertionError("no shortcut intent");
    }
}
