package com.melvoza.obvabex.module.drawer.personal.activity;

import android.widget.EditText;
import android.widget.TextView;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.Alarm;
import com.melvoza.obvabex.module.alarm.adapter.AlarmAdapter;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalClassification;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

import app.database.dao.AlarmDao;
import app.database.dao.PersonalRecordDao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A fee with its payment date, cycle and renewal reminder (水费, from the 生活费用 row). */
@RunWith(RobolectricTestRunner.class)
public class YjAddEditPersonalActivityTest {

    @Before
    public void signIn() {
        PersonalTestSupport.consentAndSignIn();
    }

    @Test
    public void waterFeeIsSavedWithItsRenewalReminder() throws Exception {
        YjAddEditPersonalActivity editor = PersonalTestSupport.openEditor("生活费用", "水费");
        PersonalClassification water = PersonalRecordDao.queryClassificationByParentAndTitle("生活费用", "水费");
        PersonalTestSupport.tap(editor.findViewById(R.id.tv_payment_time));
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button2).performClick(); // today, monthly
        assertEquals("每月", ((TextView) editor.findViewById(R.id.tv_payment_cycle)).getText().toString());
        PersonalTestSupport.tap(editor.findViewById(R.id.sb_submit)); // no account name yet: refused
        assertEquals(0, PersonalRecordDao.queryMessagesByClassification(water.getId()).size());

        ((EditText) editor.findViewById(R.id.et_account_name)).setText("Home");
        PersonalTestSupport.tap(editor.findViewById(R.id.sb_submit));
        PersonalTestSupport.settle();

        List<PersonalMessage> saved = PersonalRecordDao.queryMessagesByClassification(water.getId());
        assertEquals(1, saved.size());
        PersonalMessage fee = saved.get(0);
        assertEquals(3, fee.getEarlyReminderCount());
        Alarm alarm = new AlarmDao().getAlarmByRelation((int) fee.getId(), 5);
        assertEquals("水费续费提醒", alarm.getContent());
        assertEquals(1, alarm.getRemindType());
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        assertEquals("每月" + day + "号,提前3天提醒!", AlarmAdapter.formatMessageReminder(fee, "水费", "生活费用"));
    }
}
