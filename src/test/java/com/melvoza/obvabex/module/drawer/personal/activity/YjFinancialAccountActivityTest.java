package com.melvoza.obvabex.module.drawer.personal.activity;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.BankInfo;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalClassification;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.database.dao.PersonalRecordDao;

import static com.melvoza.obvabex.module.drawer.personal.activity.PersonalTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A bank card account: the kind and the bank picked in the chooser, then the card number. */
@RunWith(RobolectricTestRunner.class)
public class YjFinancialAccountActivityTest {

    @Before
    public void signIn() {
        PersonalTestSupport.consentAndSignIn();
    }

    @Test
    public void bankCardAccountIsSavedUnderThePickedBank() throws Exception {
        BankInfo bank = new BankInfo(); // as the start-up's hot-bank fetch stores them
        bank.setName("招商银行");
        bank.setIndexKey("Z");
        bank.setHot(1);
        bank.save();

        YjPersonalActivity archive = PersonalTestSupport.openArchive();
        PersonalTestSupport.archiveRow(archive, "金融账户").findViewById(R.id.iv_add).performClick();
        YjFinancialAccountActivity editor = Robolectric.buildActivity(YjFinancialAccountActivity.class, next(archive)).setup().get();
        PersonalTestSupport.tap(editor.findViewById(R.id.tv_name));
        Dialog chooser = ShadowDialog.getLatestDialog();
        RecyclerView kinds = chooser.findViewById(R.id.recycler_view1);
        List<PersonalClassification> data = ((BaseQuickAdapter<PersonalClassification, ?>) kinds.getAdapter()).getData();
        int position = 0;
        while (!"银行卡".equals(data.get(position).getTitle())) position++;
        PersonalTestSupport.clickRow(kinds, position);
        PersonalTestSupport.clickRow(chooser.findViewById(R.id.recycler_view2), 0);
        assertEquals("招商银行", ((TextView) editor.findViewById(R.id.tv_name)).getText().toString());
        ((EditText) editor.findViewById(R.id.et_account)).setText("6225 8812 3456 7890");
        PersonalTestSupport.tap(editor.findViewById(R.id.sb_submit));
        PersonalTestSupport.settle();

        PersonalClassification card = PersonalRecordDao.queryClassificationByParentAndTitle("金融账户", "银行卡");
        List<PersonalMessage> saved = PersonalRecordDao.queryMessagesByClassification(card.getId());
        assertEquals(1, saved.size());
        String json = saved.get(0).getMessageJson();
        assertTrue(json, json.contains("\"bank_name\":\"招商银行\"") && json.contains("\"account\":\"6225 8812 3456 7890\""));
    }
}
