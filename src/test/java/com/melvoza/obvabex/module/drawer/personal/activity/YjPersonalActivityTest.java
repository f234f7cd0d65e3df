package com.melvoza.obvabex.module.drawer.personal.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.SeenOnScreen;
import com.melvoza.obvabex.database.model.MibeTix;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalChildDetail;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalClassification;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalInsuranceItem;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import app.database.dao.PersonalRecordDao;
import app.util.DateUtils3;
import butterknife.internal.ClicksEnabled;

import static com.melvoza.obvabex.module.drawer.personal.activity.PersonalTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Browse the archive, add a certificate (a work permit) from its 证件 row, renew a fee from its card. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the cards' text measured as on a device
public class YjPersonalActivityTest {

    @Before
    public void signIn() {
        PersonalTestSupport.consentAndSignIn();
    }

    @Test
    public void archiveShowsEachClassificationWithItsRecordCards() throws Exception {
        PersonalClassification workPermit = PersonalRecordDao.queryClassificationByParentAndTitle("证件", "工作证");
        PersonalMessage message = new PersonalMessage();
        message.setPersonalClassificationId(workPermit.getId());
        message.setMessageJson("{\"name\":\"Li Lei\",\"company\":\"Harbour Works\"}");
        PersonalRecordDao.insertPersonalMessage(message);

        YjPersonalActivity archive = PersonalTestSupport.openArchive();
        PersonalTestSupport.settle();
        for (String title : new String[]{"证件", "健康与保险", "纪念日", "生活费用", "金融账户", "登录账户", "生活零碎"}) {
            PersonalTestSupport.archiveRow(archive, title);
        }
        RecyclerView cards = PersonalTestSupport.archiveRow(archive, "证件").findViewById(R.id.rv_recyclerView);
        assertEquals(1, cards.getAdapter().getItemCount());
        PersonalTestSupport.clickRow(cards, 0);
        assertEquals(YjPersonalPreviewCardActivity.class.getName(), next(archive).getComponent().getClassName());
    }

    @Test
    public void workPermitAddedFromTheCertificateRowIsSaved() throws Exception {
        YjAddEditPersonalActivity editor = PersonalTestSupport.openEditor("证件", "工作证");
        ((EditText) editor.findViewById(R.id.et_name)).setText("Han Meimei");
        ((EditText) editor.findViewById(R.id.et_company)).setText("Harbour Works");
        editor.findViewById(R.id.sb_submit).performClick();
        PersonalTestSupport.settle();

        PersonalClassification workPermit = PersonalRecordDao.queryClassificationByParentAndTitle("证件", "工作证");
        List<PersonalMessage> saved = PersonalRecordDao.queryMessagesByClassification(workPermit.getId());
        assertEquals(1, saved.size());
        assertTrue(saved.get(0).getMessageJson().contains("\"company\":\"Harbour Works\""));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void renewRowAddsAPaymentAndCopiesItsBillToBookkeeping() throws Exception {
        PersonalClassification water = PersonalRecordDao.queryClassificationByParentAndTitle("生活费用", "水费");
        PersonalMessage fee = new PersonalMessage();
        fee.setPersonalClassificationId(water.getId());
        fee.setMessageJson("{\"accountName\":\"Home\",\"accountNumber\":\"8801\",\"paymentCycle\":\"每月\",\"paymentTime\":\"1日\"}");
        fee.setHasUpdateToMibeTix(1);
        PersonalRecordDao.insertPersonalMessage(fee);

        YjPersonalActivity archive = PersonalTestSupport.openArchive();
        PersonalTestSupport.settle();
        RecyclerView cards = PersonalTestSupport.archiveRow(archive, "生活费用").findViewById(R.id.rv_recyclerView);
        PersonalTestSupport.clickRow(cards, 0);
        next(archive); // the tap on the card itself opens its preview
        archive.getWindow().getDecorView().requestLayout(); // the window lays the row out again at its own size
        ShadowLooper.idleMainLooper();
        View card = cards.getLayoutManager().findViewByPosition(0);
        assertEquals(4, ((TextView) card.findViewById(R.id.tv_content_1)).getLineCount()); // the most detail lines a card shows
        View renew = card.findViewById(R.id.tv_renew);
        renew.requestRectangleOnScreen(new Rect(0, 0, renew.getWidth(), renew.getHeight()), true);
        SeenOnScreen.assertSeen(renew);
        assertTrue(((TextView) renew).getLayout().getHeight() <= renew.getHeight()); // both lines of 续费登记, not squeezed by the row
        renew.performClick();
        Dialog renewal = ShadowDialog.getLatestDialog();
        ((EditText) renewal.findViewById(R.id.et_amount_of_money)).setText("58.5");
        renewal.findViewById(R.id.tv_submit).performClick();

        List<PersonalChildDetail> payments = PersonalRecordDao.queryChildDetails(fee.getId());
        assertEquals(1, payments.size());
        assertTrue(payments.get(0).getMessageJson().contains("58.5"));
        Intent bills;
        do {
            bills = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!"com.melvoza.obvabex.services.action.LIST_MIBETIX_ADD".equals(bills.getAction()));
        List<MibeTix> copied = (List<MibeTix>) bills.getSerializableExtra("com.melvoza.obvabex.services.extra.PARAM1");
        assertEquals(1, copied.size());
        assertEquals(58.5, copied.get(0).getAmount().doubleValue(), 0.001);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void claimRecordedFromTheInsuranceCardIsDatedToday() throws Exception {
        ClicksEnabled.reset();
        PersonalMessage policy = new PersonalMessage();
        policy.setPersonalClassificationId(PersonalRecordDao.queryClassificationByParentAndTitle("健康与保险", "保险").getId());
        policy.setMessageJson("{\"insuranceType\":\"Car\",\"insured\":\"Li Lei\"}");
        PersonalRecordDao.insertPersonalMessage(policy);

        YjPersonalActivity archive = PersonalTestSupport.openArchive();
        PersonalTestSupport.settle();
        RecyclerView cards = PersonalTestSupport.archiveRow(archive, "健康与保险").findViewById(R.id.rv_recyclerView);
        archive.getWindow().getDecorView().requestLayout();
        ShadowLooper.idleMainLooper();
        View claim = cards.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_add_record);
        claim.requestRectangleOnScreen(new Rect(0, 0, claim.getWidth(), claim.getHeight()), true);
        SeenOnScreen.assertSeen(claim);
        claim.performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        String today = DateUtils3.formatDateRes(R.string.yyyy_month_day_en_format, System.currentTimeMillis());
        assertEquals(today, ((TextView) form.findViewById(R.id.tv_riskRecordTime)).getText().toString());
        SeenOnScreen.assertSeen(form.findViewById(R.id.tv_submit));
        form.findViewById(R.id.tv_submit).performClick(); // no description typed
        ClicksEnabled.reset(); // the debouncer's runnable goes with the closed form's window

        List<PersonalChildDetail> claims = PersonalRecordDao.queryChildDetails(policy.getId());
        assertEquals(1, claims.size());
        PersonalInsuranceItem saved = claims.get(0).parseMessage(PersonalInsuranceItem.class);
        assertEquals(today, saved.getRiskRecordTime());
        assertTrue(TextUtils.isEmpty(saved.getRiskRecord()));
    }
}
