package com.melvoza.obvabex.module.drawer.personal.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalClassification;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.database.dao.PersonalRecordDao;

import static com.melvoza.obvabex.module.drawer.personal.activity.PersonalTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A record card opened from the archive shows the record's fields, deletes it, or edits it in its form. */
@RunWith(RobolectricTestRunner.class)
public class YjPersonalPreviewCardActivityTest {

    /** The card screen takes its records as a sticky event: an earlier test's screen must not catch them. */
    private ActivityController<YjPersonalPreviewCardActivity> previewScreen;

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
}
