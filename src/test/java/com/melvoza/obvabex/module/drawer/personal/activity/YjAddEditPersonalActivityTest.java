package com.melvoza.obvabex.module.drawer.personal.activity;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.SeenOnScreen;
import com.melvoza.obvabex.database.model.Alarm;
import com.melvoza.obvabex.module.alarm.adapter.AlarmAdapter;
import com.melvoza.obvabex.module.draftsbox.activity.DraftActivity;
import com.melvoza.obvabex.module.multiple_image.AlbumMultiChooseActivity;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalClassification;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalMessage;
import com.melvoza.obvabex.module.drawer.personal.model.MedicalRecordItem;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalChildDetail;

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
 * A fee with its payment date, cycle and renewal reminder (水费, from the 生活费用 row), its payment row shown as one row; a form left
 * unsaved is kept in the drafts box and reopens from it; an identity card whose picture the OCR
 * stand-in does not recognise is still saved by hand; health records (病历, 保险) with their rows and plain
 * records (毕业证, 其它) are saved and edited.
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
        assertEquals("+ 添加缴费记录", ((TextView) editor.findViewById(R.id.tv_add)).getText().toString()); // the form is labelled
        assertEquals("户名", ((EditText) editor.findViewById(R.id.et_account_name)).getHint().toString());
        PersonalTestSupport.tap(editor.findViewById(R.id.tv_add)); // a payment row, as the user sees it
        View screen = editor.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        screen.layout(0, 0, 1080, screen.getMeasuredHeight());
        assertEquals(1, count(screen, R.id.et_account_name)); // the row is not a second copy of the form
        View row = ((ViewGroup) editor.findViewById(R.id.ll_itemContainer)).getChildAt(0);
        assertEquals("删除", ((TextView) row.findViewById(R.id.tv_delete)).getText().toString());
        TextView date = row.findViewById(R.id.tv_payment_time);
        assertTrue(date.getText().length() > 0 && date.getWidth() > 0 && date.getHeight() > 0);
        View amount = row.findViewById(R.id.et_amount_of_money);
        assertTrue(amount.getWidth() > 0 && amount.getHeight() > 0);
        PersonalTestSupport.tap(editor.findViewById(R.id.sb_submit)); // no account name yet: refused
        assertEquals(0, PersonalRecordDao.queryMessagesByClassification(water.getId()).size());

        ((EditText) editor.findViewById(R.id.et_account_name)).setText("Home");
        screen.requestLayout(); // the window lays the form out again at its own size
        ShadowLooper.idleMainLooper();
        EditText remarks = editor.findViewById(R.id.et_remarks); // the last field, below the fold at 320x470
        remarks.requestRectangleOnScreen(new Rect(0, 0, remarks.getWidth(), remarks.getHeight()), true);
        SeenOnScreen.assertSeen(remarks, editor.findViewById(R.id.sb_submit));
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

    private static int count(View root, int id) {
        int n = root.getId() == id ? 1 : 0;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) n += count(((ViewGroup) root).getChildAt(i), id);
        return n;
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
        SeenOnScreen.assertSeen(editor.findViewById(R.id.iv_front_photo));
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

    /** The editor the record card's edit opens for a stored record. */
    private static YjAddEditPersonalActivity reopen(PersonalMessage stored) {
        android.support.v4.app.FragmentActivity card = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        YjAddEditPersonalActivity.start(card, PersonalRecordDao.queryMessageById(stored.getId()));
        return Robolectric.buildActivity(YjAddEditPersonalActivity.class, PersonalTestSupport.next(card)).setup().get();
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    @Test
    public void healthRecordsAreSavedWithTheirRowsAndEdited() throws Exception {
        YjAddEditPersonalActivity editor = PersonalTestSupport.openEditor("健康与保险", "病历");
        type(editor.getWindow().getDecorView(), R.id.et_name, "Li Lei");
        ViewGroup visits = editor.findViewById(R.id.ll_itemContainer);
        PersonalTestSupport.tap(editor.findViewById(R.id.tv_add));
        type(visits.getChildAt(0), R.id.et_pathogen, "Flu");
        PersonalTestSupport.tap(editor.findViewById(R.id.sb_submit));
        PersonalClassification medical = PersonalRecordDao.queryClassificationByParentAndTitle("健康与保险", "病历");
        PersonalMessage record = PersonalRecordDao.queryMessagesByClassification(medical.getId()).get(0);
        assertTrue(record.getMessageJson(), record.getMessageJson().contains("\"name\":\"Li Lei\""));
        List<PersonalChildDetail> rows = PersonalRecordDao.queryChildDetails(record.getId());
        assertEquals("Flu", rows.get(0).parseMessage(MedicalRecordItem.class).getPathogen());

        editor = PersonalTestSupport.openEditor("健康与保险", "保险");
        PersonalTestSupport.tap(editor.findViewById(R.id.sb_submit)); // neither applicant nor insured: refused
        PersonalClassification insurance = PersonalRecordDao.queryClassificationByParentAndTitle("健康与保险", "保险");
        assertTrue(PersonalRecordDao.queryMessagesByClassification(insurance.getId()).isEmpty());
        type(editor.getWindow().getDecorView(), R.id.et_applicant, "Li Lei");
        ViewGroup payments = editor.findViewById(R.id.ll_itemContainer);
        PersonalTestSupport.tap(editor.findViewById(R.id.tv_add_renew));
        type(payments.getChildAt(0), R.id.et_amount_of_money, "300");
        PersonalTestSupport.tap(payments.getChildAt(0).findViewById(R.id.tv_payment_time));
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button2).performClick(); // today
        String paid = ((TextView) payments.getChildAt(0).findViewById(R.id.tv_payment_time)).getText().toString();
        PersonalTestSupport.tap(editor.findViewById(R.id.sb_submit));
        PersonalMessage policy = PersonalRecordDao.queryMessagesByClassification(insurance.getId()).get(0);

        YjAddEditPersonalActivity again = reopen(policy);
        assertEquals("Li Lei", ((EditText) again.findViewById(R.id.et_applicant)).getText().toString());
        payments = again.findViewById(R.id.ll_itemContainer);
        assertEquals("300", ((EditText) payments.getChildAt(0).findViewById(R.id.et_amount_of_money)).getText().toString());
        assertEquals(paid, ((TextView) payments.getChildAt(0).findViewById(R.id.tv_payment_time)).getText().toString());
        type(again.getWindow().getDecorView(), R.id.et_insured, "Han Meimei");
        PersonalTestSupport.tap(again.findViewById(R.id.sb_submit));
        List<PersonalMessage> policies = PersonalRecordDao.queryMessagesByClassification(insurance.getId());
        assertEquals(1, policies.size());
        assertTrue(policies.get(0).getMessageJson(), policies.get(0).getMessageJson().contains("\"insured\":\"Han Meimei\""));
        assertEquals(1, PersonalRecordDao.queryChildDetails(policy.getId()).size());
    }

    @Test
    public void plainRecordsAreSavedAndEdited() throws Exception {
        YjAddEditPersonalActivity editor = PersonalTestSupport.openEditor("证件", "毕业证");
        type(editor.getWindow().getDecorView(), R.id.et_name, "Li Lei");
        type(editor.getWindow().getDecorView(), R.id.et_graduated_school, "Harbour College");
        PersonalTestSupport.tap(editor.findViewById(R.id.sb_submit));
        PersonalClassification diploma = PersonalRecordDao.queryClassificationByParentAndTitle("证件", "毕业证");
        String json = PersonalRecordDao.queryMessagesByClassification(diploma.getId()).get(0).getMessageJson();
        assertTrue(json, json.contains("\"graduatedSchool\":\"Harbour College\""));

        editor = PersonalTestSupport.openEditor("生活零碎", "其它");
        PersonalTestSupport.tap(editor.findViewById(R.id.sb_submit)); // no name and no picture: refused
        PersonalClassification other = PersonalRecordDao.queryClassificationByParentAndTitle("生活零碎", "其它");
        assertTrue(PersonalRecordDao.queryMessagesByClassification(other.getId()).isEmpty());
        type(editor.getWindow().getDecorView(), R.id.et_name, "Spare keys");
        PersonalTestSupport.tap(editor.findViewById(R.id.sb_submit));
        PersonalMessage keys = PersonalRecordDao.queryMessagesByClassification(other.getId()).get(0);

        YjAddEditPersonalActivity again = reopen(keys);
        assertEquals("Spare keys", ((EditText) again.findViewById(R.id.et_name)).getText().toString());
        type(again.getWindow().getDecorView(), R.id.et_remarks, "In the blue drawer");
        PersonalTestSupport.tap(again.findViewById(R.id.sb_submit));
        List<PersonalMessage> saved = PersonalRecordDao.queryMessagesByClassification(other.getId());
        assertEquals(1, saved.size());
        assertTrue(saved.get(0).getMessageJson(), saved.get(0).getMessageJson().contains("\"remarks\":\"In the blue drawer\""));
    }

    @Test
    public void editingADiplomaKeepsItsMajor() throws Exception {
        YjAddEditPersonalActivity editor = PersonalTestSupport.openEditor("证件", "毕业证");
        type(editor.getWindow().getDecorView(), R.id.et_name, "Li Lei");
        type(editor.getWindow().getDecorView(), R.id.et_graduation_major, "Physics");
        PersonalTestSupport.tap(editor.findViewById(R.id.sb_submit));
        PersonalClassification diploma = PersonalRecordDao.queryClassificationByParentAndTitle("证件", "毕业证");
        PersonalMessage stored = PersonalRecordDao.queryMessagesByClassification(diploma.getId()).get(0);

        YjAddEditPersonalActivity again = reopen(stored);
        assertEquals("Physics", ((EditText) again.findViewById(R.id.et_graduation_major)).getText().toString());
        type(again.getWindow().getDecorView(), R.id.et_remarks, "Framed");
        PersonalTestSupport.tap(again.findViewById(R.id.sb_submit));
        String json = PersonalRecordDao.queryMessagesByClassification(diploma.getId()).get(0).getMessageJson();
        assertTrue(json, json.contains("\"graduationMajor\":\"Physics\""));
    }

    @Test
    public void vehicleRegistrationKeepsItsAxesAndEngineNumberWhenEdited() throws Exception {
        YjAddEditPersonalActivity editor = PersonalTestSupport.openEditor("证件", "车辆登记证");
        type(editor.getWindow().getDecorView(), R.id.et_motorVehicleOwner, "Li Lei");
        type(editor.getWindow().getDecorView(), R.id.et_engineNumber, "E12345");
        type(editor.getWindow().getDecorView(), R.id.et_numberOfAxes, "2");
        PersonalTestSupport.tap(editor.findViewById(R.id.sb_submit));
        PersonalClassification vehicle = PersonalRecordDao.queryClassificationByParentAndTitle("证件", "车辆登记证");
        PersonalMessage stored = PersonalRecordDao.queryMessagesByClassification(vehicle.getId()).get(0);
        assertTrue(stored.getMessageJson(), stored.getMessageJson().contains("\"numberOfAxes\":\"2\""));

        YjAddEditPersonalActivity again = reopen(stored);
        assertEquals("E12345", ((EditText) again.findViewById(R.id.et_engineNumber)).getText().toString());
        PersonalTestSupport.tap(again.findViewById(R.id.sb_submit));
        String json = PersonalRecordDao.queryMessagesByClassification(vehicle.getId()).get(0).getMessageJson();
        assertTrue(json, json.contains("\"engineNumber\":\"E12345\""));
    }

    @Test
    public void realEstateCertificateSavesItsLandTransferFee() throws Exception {
        YjAddEditPersonalActivity editor = PersonalTestSupport.openEditor("证件", "(房)不动产证");
        type(editor.getWindow().getDecorView(), R.id.et_rightHolder, "Li Lei");
        type(editor.getWindow().getDecorView(), R.id.et_landTransferFee, "120000");
        PersonalTestSupport.tap(editor.findViewById(R.id.sb_submit));
        PersonalClassification estate = PersonalRecordDao.queryClassificationByParentAndTitle("证件", "(房)不动产证");
        String json = PersonalRecordDao.queryMessagesByClassification(estate.getId()).get(0).getMessageJson();
        assertTrue(json, json.contains("\"landTransferFee\":\"120000\""));
    }
}
