package com.melvoza.obvabex.module.drawer.personal.activity;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.BankInfo;
import com.melvoza.obvabex.database.model.BaseResult;
import com.melvoza.obvabex.module.drawer.education.EduTestSupport;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalClassification;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalMessage;
import com.melvoza.obvabex.module.other.BankChooseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.util.List;

import app.database.dao.PersonalRecordDao;
import app.util.GsonUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import config.ApiConfig;
import server.AppServer;

import static com.melvoza.obvabex.module.drawer.personal.activity.PersonalTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A bank card account: the kind, the bank found in the bank chooser (the server's list), then the card number. */
@RunWith(RobolectricTestRunner.class)
public class YjFinancialAccountActivityTest {

    private AppServer server;

    @Before
    public void signIn() throws Exception {
        PersonalTestSupport.consentAndSignIn();
        server = AppServer.start(0, Files.createTempDirectory("server"));
        ApiConfig.setBaseUrl(server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void bankCardAccountIsSavedUnderTheBankFoundInTheServersList() throws Exception {
        YjPersonalActivity archive = PersonalTestSupport.openArchive();
        PersonalTestSupport.tapAdd(archive, "金融账户");
        YjFinancialAccountActivity editor = Robolectric.buildActivity(YjFinancialAccountActivity.class, next(archive)).setup().visible().get();
        TextView name = editor.findViewById(R.id.tv_name);
        assertTrue(name.isShown() && name.getWidth() > 0 && "请选择名称 ▾".contentEquals(name.getHint()));
        PersonalTestSupport.tap(name);
        Dialog chooser = ShadowDialog.getLatestDialog();
        RecyclerView kinds = chooser.findViewById(R.id.recycler_view1);
        List<PersonalClassification> data = ((BaseQuickAdapter<PersonalClassification, ?>) kinds.getAdapter()).getData();
        int position = 0;
        while (!"银行卡".equals(data.get(position).getTitle())) position++;
        PersonalTestSupport.clickRow(kinds, position);
        PersonalTestSupport.clickRow(chooser.findViewById(R.id.recycler_view2), 0);
        EduTestSupport.find(chooser.findViewById(R.id.recycler_view2), TextView.class, "更多").performClick();

        // the start-up has stored the server's hot banks; the chooser then loads the whole list, then finds a bank by name
        String hot = OkHttpUtils.get().url(ApiConfig.API_URL).addParams("action", "GetBankHot").addParams("hot", "1").build().execute().body().string();
        for (BankInfo bank : GsonUtil.fromJsonType(hot, new TypeToken<BaseResult<List<BankInfo>>>() {}).getData()) bank.save();
        BankChooseActivity banks = Robolectric.buildActivity(BankChooseActivity.class, next(editor)).setup().visible().get();
        RecyclerView list = banks.findViewById(R.id.rv_bank_recycle);
        EduTestSupport.waitFor(() -> list.getAdapter().getItemCount() > 30 ? true : null);
        TextView search = banks.findViewById(R.id.btn_bank_search);
        assertTrue("搜索".contentEquals(search.getText()) && search.isShown() && search.getWidth() > 0);
        ((EditText) banks.findViewById(R.id.et_bank_search)).setText("招商");
        PersonalTestSupport.tap(search);
        EduTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2 ? true : null); // its heading and the bank
        PersonalTestSupport.clickRow(list, 1);
        PersonalTestSupport.settle();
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

    @Test
    public void storedBanksAreListedWhenTheServerCannotBeReached() throws Exception {
        BankInfo stored = new BankInfo();
        stored.setName("招商银行");
        stored.setIndexKey("Z");
        stored.save();
        ApiConfig.setBaseUrl("http://127.0.0.1:1/"); // nothing answers there
        BankChooseActivity banks = Robolectric.buildActivity(BankChooseActivity.class).setup().visible().get();
        RecyclerView list = banks.findViewById(R.id.rv_bank_recycle);
        EduTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2 ? true : null); // its heading and the bank
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
