package com.melvoza.obvabex.module.notebook.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.SeenOnScreen;
import com.melvoza.obvabex.database.model.User;
import com.melvoza.obvabex.module.notebook.model.NoteBook;
import com.melvoza.obvabex.module.notes.activity.AtyRichWebDisplay;
import com.melvoza.obvabex.module.notes.activity.NoteEditV3Activity;

import org.junit.Test;

import butterknife.internal.ClicksEnabled;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.database.dao.NoteBookDao;
import app.database.dao.NotesDao;
import app.prefs.PrefsHelper;

/** Show one notebook and write a note in it: the note is linked to the book and appears on its page. */
@RunWith(RobolectricTestRunner.class)
public class NoteBookNormalShowActivityTest {

    @Test
    public void aNoteWrittenInTheBookShowsOnItsPage() throws Exception {
        PrefsHelper.putBoolean("show_agreement_privacy_v2", false);
        App.getInstance().initSdks();
        ClicksEnabled.reset();
        User user = new User();
        user.setUserID(5);
        App.getInstance().setUser(user);
        NoteBook book = new NoteBook();
        book.setName("Recipes");
        int bookId = new NoteBookDao().insert(book);

        NoteBookNormalShowActivity page = Robolectric.buildActivity(NoteBookNormalShowActivity.class,
                NoteBookNormalShowActivity.newIntent(App.getInstance(), bookId)).setup().visible().get();
        View create = page.findViewById(R.id.note_book_normal_show_note_create_fab);
        for (int i = 0; i < 100 && !create.isEnabled(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        create.performClick();
        Intent write = shadowOf(page).getNextStartedActivity();
        NoteEditV3Activity editor = Robolectric.buildActivity(NoteEditV3Activity.class, write).setup().get();
        ((EditText) editor.findViewById(R.id.et_note_edit_title)).setText("Pancakes");
        editor.findViewById(R.id.tv_note_edit_save).performClick();
        assertEquals("Pancakes", new NotesDao().queryByNoteBook(bookId).get(0).getNotesTitle());

        RecyclerView notes = page.findViewById(R.id.rv_note_book_normal_show_note_data);
        BaseQuickAdapter adapter = (BaseQuickAdapter) notes.getAdapter();
        for (int i = 0; i < 100 && adapter.getData().size() < 2; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(2, adapter.getData().size());

        // the note, opened from the page and deleted in the viewer, leaves the page's list
        int row = 1 + adapter.getHeaderLayoutCount();
        View pancakes = null;
        for (int i = 0; i < 100 && pancakes == null; i++) { // the save's reload lays the list out again
            Thread.sleep(20);
            notes.scrollToPosition(row);
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            pancakes = notes.getLayoutManager().findViewByPosition(row);
        }
        SeenOnScreen.assertSeen(pancakes.findViewById(R.id.tv_item_note_book_normal_show_note_data_title));
        pancakes.performClick();
        AtyRichWebDisplay viewer = Robolectric.buildActivity(AtyRichWebDisplay.class, shadowOf(page).getNextStartedActivity()).setup().visible().get();
        View delete = viewer.findViewById(R.id.tv_note_display_delete);
        SeenOnScreen.assertSeen(delete);
        delete.performClick();
        for (int i = 0; i < 100 && adapter.getData().size() > 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(0, adapter.getData().size());

        // the page's settings action renames the book: the page stays, under the new name
        View settings = page.findViewById(R.id.action_note_book_settings);
        SeenOnScreen.assertSeen(settings);
        settings.performClick();
        NoteBookCreateOrModifyActivity rename = Robolectric.buildActivity(NoteBookCreateOrModifyActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        ((EditText) rename.findViewById(R.id.et_note_book_name)).setText("Soups");
        rename.findViewById(R.id.tv_note_book_create_save).performClick();
        assertFalse(page.isFinishing());
        assertEquals("Soups-合集", page.getSupportActionBar().getTitle().toString());
    }
}
