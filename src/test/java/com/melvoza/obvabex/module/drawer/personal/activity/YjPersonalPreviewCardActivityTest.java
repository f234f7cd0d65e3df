package com.melvoza.obvabex.module.drawer.personal.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalClassification;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.database.dao.PersonalRecordDao;

import static com.melvoza.obvabex.module.drawer.personal.activity.PersonalTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A record card opened from the archive shows the record's fields and deletes it. */
@RunWith(RobolectricTestRunner.class)
public class YjPersonalPreviewCardActivityTest {

    @Before
    public void signIn() {
        PersonalTestSupport.consentAndSignIn();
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
        YjPersonalPreviewCardActivity preview = Robolectric.buildActivity(YjPersonalPreviewCardActivity.class, next(archive)).setup().visible().get();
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
}
