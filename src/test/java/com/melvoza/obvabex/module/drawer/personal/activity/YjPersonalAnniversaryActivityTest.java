package com.melvoza.obvabex.module.drawer.personal.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.EditText;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.SeenOnScreen;
import com.melvoza.obvabex.database.model.Alarm;
import com.melvoza.obvabex.module.alarm.adapter.AlarmAdapter;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalClassification;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

import app.database.dao.AlarmDao;
import app.database.dao.PersonalRecordDao;

import static com.melvoza.obvabex.module.drawer.personal.activity.PersonalTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** An anniversary with a name of its own, a solar date picked a year back and its yearly reminder. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn
public class YjPersonalAnniversaryActivityTest {

    @Before
    public void signIn() {
        PersonalTestSupport.consentAndSignIn();
    }

    @Test
    public void anniversaryUnderANewNameIsSavedWithItsReminder() throws Exception {
        YjPersonalActivity archive = PersonalTestSupport.openArchive();
        PersonalTestSupport.tapAdd(archive, "纪念日");
        YjPersonalAnniversaryActivity editor = Robolectric.buildActivity(YjPersonalAnniversaryActivity.class, next(archive)).setup().visible().get();
        ((EditText) editor.findViewById(R.id.et_title)).setText("Wedding");
        ((EditText) editor.findViewById(R.id.et_name)).setText("Li Lei & Han Meimei");
        SeenOnScreen.assertSeen(editor.findViewById(R.id.tv_date_time), editor.findViewById(R.id.sb_submit));
        PersonalTestSupport.tap(editor.findViewById(R.id.tv_date_time));
        Dialog calendar = ShadowDialog.getLatestDialog();
        // the year arrows over the month, 取消 and 确定 at the dialog's foot
        SeenOnScreen.assertSeen(calendar.findViewById(R.id.tv_prev_year), calendar.findViewById(R.id.tv_next_year),
                calendar.findViewById(R.id.cancel_ftv), calendar.findViewById(R.id.confirm_ftv));
        // the month's day numbers are drawn dark enough to read (the grid was drawn at a third of its strength)
        assertTrue(darkestDayPixel(calendar.findViewById(R.id.calendar_view)) < 0x60);
        PersonalTestSupport.tap(calendar.findViewById(R.id.tv_prev_year)); // the 1st of this month, a year back
        PersonalTestSupport.tap(calendar.findViewById(R.id.confirm_ftv));
        PersonalTestSupport.tap(editor.findViewById(R.id.sb_submit));
        PersonalTestSupport.settle();

        PersonalClassification wedding = PersonalRecordDao.queryClassificationByParentAndTitle("纪念日", "Wedding");
        List<PersonalMessage> saved = PersonalRecordDao.queryMessagesByClassification(wedding.getId());
        assertEquals(1, saved.size());
        PersonalMessage anniversary = saved.get(0);
        Calendar picked = Calendar.getInstance();
        String date = (picked.get(Calendar.YEAR) - 1) + "-" + (picked.get(Calendar.MONTH) + 1) + "-1";
        assertTrue(anniversary.getMessageJson(), anniversary.getMessageJson().contains("\"dateTime\":\"" + date + "\""));
        Alarm alarm = new AlarmDao().getAlarmByRelation((int) anniversary.getId(), 5);
        assertEquals("Wedding到期提醒", alarm.getContent());
        assertEquals("每年公历 " + (picked.get(Calendar.MONTH) + 1) + "-1,提前3天提醒!",
                AlarmAdapter.formatMessageReminder(anniversary, "Wedding", "纪念日"));
    }

    /** The darkest red channel drawn in the calendar's day grid, under its weekday bar. */
    private static int darkestDayPixel(ViewGroup calendar) {
        Bitmap picture = Bitmap.createBitmap(calendar.getWidth(), calendar.getHeight(), Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        calendar.draw(new Canvas(picture));
        int darkest = 255;
        for (int y = calendar.getChildAt(0).getHeight(); y < picture.getHeight(); y++) {
            for (int x = 0; x < picture.getWidth(); x++) {
                darkest = Math.min(darkest, Color.red(picture.getPixel(x, y)));
            }
        }
        return darkest;
    }
}
