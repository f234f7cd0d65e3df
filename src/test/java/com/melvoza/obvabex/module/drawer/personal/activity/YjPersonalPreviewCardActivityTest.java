package com.melvoza.obvabex.module.drawer.personal.activity;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.User;
import com.melvoza.obvabex.module.drawer.personal.view.CopyTextSpan;
import com.melvoza.obvabex.module.drawer.personal.view.StringEventSpan;
import com.melvoza.obvabex.net.httpclient.UserApi;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalChildDetail;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalClassification;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import app.database.dao.PersonalRecordDao;
import app.util.GsonUtil;
import config.ApiConfig;
import server.AppServer;
import session.UserSession;

import static com.melvoza.obvabex.module.drawer.personal.activity.PersonalTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A record card opened from the archive shows the record's fields, deletes it, edits it in its form, dials a phone
 * field, copies a field, lists body measurements newest first, and shares the record (the share ends as the platform stand-in answers: unavailable).
 */
@RunWith(RobolectricTestRunner.class)
public class YjPersonalPreviewCardActivityTest {

    /** The card screen takes its records as a sticky event: an earlier test's screen must not catch them. */
    private ActivityController<YjPersonalPreviewCardActivity> previewScreen;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void signIn() {
        PersonalTestSupport.consentAndSignIn();
    }

    @After
    public void closePreview() {
        if (previewScreen != null) previewScreen.pause().stop().destroy();
    }

    private YjPersonalPreviewCardActivity openPreview(YjPersonalActivity archive) {
        previewScreen = Robolectric.buildActivity(YjPersonalPreviewCardActivity.class, next(archive)).setup().visible();
        return previewScreen.get();
    }

    @Test
    public void recordCardShowsItsFieldsAndDeletesTheRecord() throws Exception {
        PersonalClassification passport = PersonalRecordDao.queryClassificationByParentAndTitle("证件", "护照");
        PersonalMessage message = new PersonalMessage();
        message.setPersonalClassificationId(passport.getId());
        message.setMessageJson("{\"names\":\"Li Lei\",\"dateOfExpiry\":\"2030-06-01\"}");
        PersonalRecordDao.insertPersonalMessage(message);

        YjPersonalActivity archive = PersonalTestSupport.openArchive();
        PersonalTestSupport.settle();
        PersonalTestSupport.clickRow(PersonalTestSupport.archiveRow(archive, "证件").findViewById(R.id.rv_recyclerView), 0);
        YjPersonalPreviewCardActivity preview = openPreview(archive);
        RecyclerView cards = preview.findViewById(R.id.recycler_view);
        assertEquals(1, cards.getAdapter().getItemCount());
        View card = cards.getLayoutManager().findViewByPosition(0);
        String detail = ((TextView) card.findViewById(R.id.tv_detail)).getText().toString();
        assertTrue(detail, detail.contains("Li Lei") && detail.contains("2030-06-01"));

        card.findViewById(R.id.iv_delete).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(0, PersonalRecordDao.queryMessagesByClassification(passport.getId()).size());
        assertEquals(0, cards.getAdapter().getItemCount());
    }

    @Test
    public void recordCardEditsTheRecordInItsForm() throws Exception {
        PersonalClassification workPermit = PersonalRecordDao.queryClassificationByParentAndTitle("证件", "工作证");
        PersonalMessage message = new PersonalMessage();
        message.setPersonalClassificationId(workPermit.getId());
        message.setMessageJson("{\"name\":\"Li Lei\",\"company\":\"Harbour Works\"}");
        PersonalRecordDao.insertPersonalMessage(message);

        YjPersonalActivity archive = PersonalTestSupport.openArchive();
        PersonalTestSupport.settle();
        PersonalTestSupport.clickRow(PersonalTestSupport.archiveRow(archive, "证件").findViewById(R.id.rv_recyclerView), 0);
        YjPersonalPreviewCardActivity preview = openPreview(archive);
        RecyclerView cards = preview.findViewById(R.id.recycler_view);
        cards.getLayoutManager().findViewByPosition(0).findViewById(R.id.iv_edit).performClick();
        assertTrue(preview.isFinishing());

        YjAddEditPersonalActivity editor = Robolectric.buildActivity(YjAddEditPersonalActivity.class, next(preview)).setup().get();
        EditText company = editor.findViewById(R.id.et_company);
        assertEquals("Harbour Works", company.getText().toString());
        company.setText("Dockyard Ltd");
        PersonalTestSupport.tap(editor.findViewById(R.id.sb_submit));

        List<PersonalMessage> saved = PersonalRecordDao.queryMessagesByClassification(workPermit.getId());
        assertEquals(1, saved.size());
        assertTrue(saved.get(0).getMessageJson(), saved.get(0).getMessageJson().contains("\"company\":\"Dockyard Ltd\""));
    }

    /** A stored 工作证 record, and its card opened from the archive's 证件 row. */
    private View openWorkPermitCard(String json, long serverId) throws Exception {
        PersonalMessage message = GsonUtil.fromJsonClass("{\"serverId\":" + serverId + "}", PersonalMessage.class); // as synced
        message.setPersonalClassificationId(PersonalRecordDao.queryClassificationByParentAndTitle("证件", "工作证").getId());
        message.setMessageJson(json);
        PersonalRecordDao.insertPersonalMessage(message);
        YjPersonalActivity archive = PersonalTestSupport.openArchive();
        PersonalTestSupport.settle();
        PersonalTestSupport.clickRow(PersonalTestSupport.archiveRow(archive, "证件").findViewById(R.id.rv_recyclerView), 0);
        RecyclerView cards = openPreview(archive).findViewById(R.id.recycler_view);
        return cards.getLayoutManager().findViewByPosition(0);
    }

    /** The tappable span of the card's details that starts at the text. */
    private static <T extends ClickableSpan> T span(TextView detail, String at, Class<T> type) {
        int start = detail.getText().toString().indexOf(at);
        return ((Spanned) detail.getText()).getSpans(start, start + 1, type)[0];
    }

    @Test
    public void recordCardDialsAPhoneFieldAndCopiesAField() throws Exception {
        View card = openWorkPermitCard("{\"name\":\"Li Lei\",\"company\":\"Harbour Works\",\"companyPhone\":\"02088886666\"}", 0);
        TextView detail = card.findViewById(R.id.tv_detail);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        span(detail, "拨打电话", StringEventSpan.class).onClick(detail);
        ShadowLooper.idleMainLooper();
        Intent dial = next(previewScreen.get());
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:02088886666", dial.getDataString());

        String text = detail.getText().toString();
        int copyCompany = text.lastIndexOf("复制", text.indexOf("单位:"));
        ((Spanned) detail.getText()).getSpans(copyCompany, copyCompany + 1, CopyTextSpan.class)[0].onClick(detail);
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Harbour Works", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void recordCardIsSharedThroughTheShareStandIn() throws Exception {
        AppServer server = AppServer.start(0, folder.newFolder().toPath());
        try {
            ApiConfig.setBaseUrl(server.baseUrl());
            String phone = "13800000003";
            UserApi.sendSmsLoginCode(phone).blockingFirst();
            UserSession.setToken(UserApi.smsLogin(phone, server.lastCode(phone)).blockingFirst().getData());
            App.getInstance().setUser(GsonUtil.fromJsonClass(UserApi.getUserInfo().blockingFirst().getData(), User.class));
            View card = openWorkPermitCard("{\"name\":\"Li Lei\"}", 5);
            card.findViewById(R.id.iv_share).performClick();
            PopupWindow popup = null;
            for (int i = 0; i < 250 && popup == null; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
                popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            }
            GridView platforms = popup.getContentView().findViewById(R.id.share_gridview);
            platforms.performItemClick(null, 0, 0); // WeChat, which this device does not have
            ShadowLooper.idleMainLooper();
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.wechat_client_inavailable), ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop();
        }
    }

    @Test
    public void recordCardListsBodyMeasurementsNewestFirst() throws Exception {
        PersonalMessage message = new PersonalMessage();
        message.setPersonalClassificationId(PersonalRecordDao.queryClassificationByParentAndTitle("健康与保险", "身体指标").getId());
        message.setMessageJson("{}");
        message.setPersonalChildDetails(Arrays.asList(new PersonalChildDetail("{\"recordDate\":\"2024-03-10\"}"),
                new PersonalChildDetail("{\"recordDate\":\"2024-01-05\"}"))); // the older measurement entered last
        PersonalRecordDao.insertPersonalMessage(message);
        YjPersonalActivity archive = PersonalTestSupport.openArchive();
        PersonalTestSupport.settle();
        PersonalTestSupport.clickRow(PersonalTestSupport.archiveRow(archive, "健康与保险").findViewById(R.id.rv_recyclerView), 0);
        RecyclerView cards = openPreview(archive).findViewById(R.id.recycler_view);
        ViewGroup rows = cards.getLayoutManager().findViewByPosition(0).findViewById(R.id.ll_itemContainer);
        assertEquals("2024-03-10", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("2024-01-05", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void recordCardListsInsuranceClaimsNewestFirst() throws Exception {
        PersonalMessage message = new PersonalMessage();
        message.setPersonalClassificationId(PersonalRecordDao.queryClassificationByParentAndTitle("健康与保险", "保险").getId());
        message.setMessageJson("{}");
        message.setPersonalChildDetails(Arrays.asList(
                new PersonalChildDetail("{\"itemType\":2,\"riskRecord\":\"Rear bumper\",\"riskRecordTime\":\"2024-03-10\"}"),
                new PersonalChildDetail("{\"itemType\":2,\"riskRecord\":\"Windscreen\",\"riskRecordTime\":\"2024-01-05\"}"))); // the older claim entered last
        PersonalRecordDao.insertPersonalMessage(message);
        YjPersonalActivity archive = PersonalTestSupport.openArchive();
        PersonalTestSupport.settle();
        PersonalTestSupport.clickRow(PersonalTestSupport.archiveRow(archive, "健康与保险").findViewById(R.id.rv_recyclerView), 0);
        RecyclerView cards = openPreview(archive).findViewById(R.id.recycler_view);
        ViewGroup rows = cards.getLayoutManager().findViewByPosition(0).findViewById(R.id.ll_itemContainer);
        assertTrue(((TextView) rows.getChildAt(0).findViewById(R.id.tv_detail)).getText().toString().contains("2024-03-10"));
        assertTrue(((TextView) rows.getChildAt(1).findViewById(R.id.tv_detail)).getText().toString().contains("2024-01-05"));
    }
}
