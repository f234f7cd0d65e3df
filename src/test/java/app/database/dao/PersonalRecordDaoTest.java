package app.database.dao;

import androidx.startup.InitializationProvider;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.database.model.Alarm;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalClassification;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.prefs.PrefsHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The archive's reminder rules: which records get an alarm (the dates the forms fill: a fee's
 * payment date and cycle, a passport's expiry, a certificate's validity unless it runs 长期), and
 * that switching the reminder off on an edit removes it.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalRecordDaoTest {

    @Before
    public void consent() {
        Robolectric.setupContentProvider(InitializationProvider.class, "com.melvoza.obvabex.androidx-startup");
        PrefsHelper.putBoolean("show_agreement_privacy_v2", false);
        App.getInstance().initSdks();
    }

    private static PersonalMessage save(String parent, String kind, String json, int earlyDays) {
        PersonalMessage message = new PersonalMessage();
        message.setPersonalClassification(PersonalRecordDao.queryClassificationByParentAndTitle(parent, kind));
        message.setMessageJson(json);
        message.setEarlyReminderCount(earlyDays);
        PersonalRecordDao.insertPersonalMessage(message);
        return message;
    }

    private static Alarm alarmOf(PersonalMessage message) {
        return new AlarmDao().getAlarmByRelation((int) message.getId(), 5);
    }

    @Test
    public void recordsGetAReminderOnlyWithTheDatesItNeeds() {
        Alarm passport = alarmOf(save("证件", "护照", "{\"dateOfExpiry\":\"2030-06-01\"}", 180));
        assertEquals("护照到期提醒", passport.getContent());
        assertEquals(0, passport.getRemindType());
        assertEquals("驾照到期提醒", alarmOf(save("证件", "驾照", "{\"validityPeriod\":\"2020-06-01至2026-06-01\"}", 60)).getContent());
        assertNull(alarmOf(save("证件", "护照", "{}", 180)));
        assertNull(alarmOf(save("证件", "身份证", "{\"validityPeriod\":\"2010-01-01至长期\"}", 30)));
        assertNull(alarmOf(save("生活费用", "电费", "{\"paymentTime\":\"2026-01-05\"}", 3)));
        assertNull(alarmOf(save("生活费用", "电费", "{\"paymentTime\":\"2026-01-05\",\"paymentCycle\":\"每月\"}", 0)));

        PersonalMessage power = save("生活费用", "电费", "{\"paymentTime\":\"2026-01-05\",\"paymentCycle\":\"每月\"}", 3);
        assertEquals("电费续费提醒", alarmOf(power).getContent());
        power.setEarlyReminderCount(0);
        PersonalRecordDao.updatePersonalMessage(power);
        assertNull(alarmOf(power));
    }

    /** A record saved again with a copy of its classification, as the server sends it, stays in that classification. */
    @Test
    public void aRecordSavedWithACopyOfItsClassificationStaysInIt() {
        PersonalMessage power = save("生活费用", "电费", "{\"paymentTime\":\"2026-01-05\"}", 0);
        PersonalClassification stored = power.getPersonalClassification();
        power.setPersonalClassification(new PersonalClassification(stored.getTitle(), stored.getTitleIconName(),
                stored.getParentId(), stored.getParentTitle(), stored.getHasDefault()));
        PersonalRecordDao.updatePersonalMessage(power);
        assertEquals(stored.getId(), PersonalRecordDao.queryMessageById(power.getId()).getPersonalClassificationId());
    }
}
