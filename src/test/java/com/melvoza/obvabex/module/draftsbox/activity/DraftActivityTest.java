package com.melvoza.obvabex.module.draftsbox.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.SeenOnScreen;
import com.melvoza.obvabex.database.model.User;
import com.melvoza.obvabex.module.notes.activity.NoteEditV3Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.database.dao.NotesDao;
import app.db.query.AuntRecordDao;
import app.prefs.PrefsHelper;

/** Drafts box: a note left unsaved becomes a draft, and the drafts box opens it again in the note editor. */
@RunWith(RobolectricTestRunner.class)
public class DraftActivityTest {

    @Before
    public void consentAndLogin() {
        PrefsHelper.putBoolean("show_agreement_privacy_v2", false);
        App.getInstance().initSdks();
        User user = new User();
        user.setUserID(5);
        App.getInstance().setUser(user);
    }

    @Test
    public void anUnsavedNoteReopensFromTheDraftsBox() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        NoteEditV3Activity.launchNote(home, 0, 0);
        ActivityController<NoteEditV3Activity> editor = Robolectric.buildActivity(NoteEditV3Activity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        ((EditText) editor.get().findViewById(R.id.et_note_edit_title)).setText("Half a thought");
        editor.pause().stop();
        assertEquals(1, AuntRecordDao.queryPage(5, 0, 10).size());

        DraftActivity.start(home);
        DraftActivity drafts = Robolectric.buildActivity(DraftActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().visible().get();
        assertEquals("草稿箱", drafts.getSupportActionBar().getTitle().toString());
        RecyclerView list = drafts.findViewById(R.id.rv_draft_list);
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
        View draft = list.findViewHolderForAdapterPosition(0).itemView;
        SeenOnScreen.assertSeen(draft.findViewById(R.id.tv_item_draft_type), draft.findViewById(R.id.tv_item_draft_title));
        draft.performClick();
        Intent reopen = shadowOf(drafts).getNextStartedActivity();
        assertEquals(NoteEditV3Activity.class.getName(), reopen.getComponent().getClassName());

        NoteEditV3Activity again = Robolectric.buildActivity(NoteEditV3Activity.class, reopen).setup().get();
        assertEquals("Half a thought", ((EditText) again.findViewById(R.id.et_note_edit_title)).getText().toString());
        again.findViewById(R.id.tv_note_edit_save).performClick();
        assertEquals("Half a thought", new NotesDao().queryPage(0, 10, "", 0).get(0).getNotesTitle());
        assertTrue(AuntRecordDao.queryPage(5, 0, 10).isEmpty());
    }
}
