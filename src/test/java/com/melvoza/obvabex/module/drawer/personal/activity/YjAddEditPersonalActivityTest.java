package com.melvoza.obvabex.module.drawer.personal.activity;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.Alarm;
import com.melvoza.obvabex.module.alarm.adapter.AlarmAdapter;
import com.melvoza.obvabex.module.draftsbox.activity.DraftActivity;
import com.melvoza.obvabex.module.multiple_image.AlbumMultiChooseActivity;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalClassification;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import app.database.dao.AlarmDao;
import app.db.query.AuntRecordDao;
import app.paging.PagedList;
import model.AlbumItem;
import app.database.dao.PersonalRecordDao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A fee with its payment date, cycle and renewal reminder (水费, from the 生活费用 row); a form left
 * unsaved is kept in the drafts box and reopens from it; an identity card whose picture the OCR
 * stand-in does not recognise is still saved by hand.
 */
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

    /** The dialog's button with the text (the confirm dialogs build their buttons in code). */
    private static View button(View root, String text) {
        if (root instanceof Button && text.contentEquals(((Button) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = button(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void leftUnsavedTheFormGoesToTheDraftsBoxAndReopensFromIt() throws Exception {
        YjAddEditPersonalActivity editor = PersonalTestSupport.openEditor("证件", "工作证");
        ((EditText) editor.findViewById(R.id.et_name)).setText("Han Meimei");
        editor.onBackPressed();
        button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消").performClick(); // keep it as a draft
        assertTrue(editor.isFinishing());
        assertEquals(1, AuntRecordDao.queryPage(7, 0, 10).size());

        YjPersonalActivity archive = PersonalTestSupport.openArchive();
        archive.findViewById(R.id.tv_draft).performClick();
        DraftActivity drafts = Robolectric.buildActivity(DraftActivity.class, PersonalTestSupport.next(archive)).setup().visible().get();
        RecyclerView list = drafts.findViewById(R.id.rv_draft_list);
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        PersonalTestSupport.clickRow(list, 0);
        YjAddEditPersonalActivity again = Robolectric.buildActivity(YjAddEditPersonalActivity.class, PersonalTestSupport.next(drafts)).setup().get();
        assertEquals("Han Meimei", ((EditText) again.findViewById(R.id.et_name)).getText().toString());
        PersonalTestSupport.tap(again.findViewById(R.id.sb_submit));

        PersonalClassification workPermit = PersonalRecordDao.queryClassificationByParentAndTitle("证件", "工作证");
        assertEquals(1, PersonalRecordDao.queryMessagesByClassification(workPermit.getId()).size());
        assertTrue(AuntRecordDao.queryPage(7, 0, 10).isEmpty());
    }

    @Test
    public void identityCardIsKeptByHandWhenItsPictureIsNotRecognised() throws Exception {
        YjAddEditPersonalActivity editor = PersonalTestSupport.openEditor("证件", "身份证");
        PersonalTestSupport.tap(editor.findViewById(R.id.iv_front_photo));
        assertEquals(AlbumMultiChooseActivity.class.getName(), PersonalTestSupport.next(editor).getComponent().getClassName());
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "front.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // the picker's answer, as AlbumMultiChooseFragment posts it for the single pick
        EventBus.getDefault().post(new PagedList(1851, 1850, Collections.singletonList(new AlbumItem(photo)), 0));
        PersonalTestSupport.settle();
        assertEquals("识别失败,请稍后重试", ShadowToast.getTextOfLatestToast());

        ((EditText) editor.findViewById(R.id.et_name)).setText("Li Lei");
        PersonalTestSupport.tap(editor.findViewById(R.id.sb_submit));
        PersonalClassification card = PersonalRecordDao.queryClassificationByParentAndTitle("证件", "身份证");
        List<PersonalMessage> saved = PersonalRecordDao.queryMessagesByClassification(card.getId());
        assertEquals(1, saved.size());
        assertEquals(1, PersonalRecordDao.queryResourcesByMessage(saved.get(0).getId()).size());
    }
}
