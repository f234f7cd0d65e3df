package com.melvoza.obvabex.module.notebook.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.SeenOnScreen;
import com.melvoza.obvabex.database.model.Notes;
import com.melvoza.obvabex.module.notebook.fragment.InsertChapterDialogFragment;
import com.melvoza.obvabex.module.notebook.model.NoteBook;

import org.junit.Test;

import butterknife.internal.ClicksEnabled;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

import app.database.dao.NoteBookDao;
import app.database.dao.NotesDao;
import app.database.dao.NotesNoteBookDao;
import app.prefs.PrefsHelper;

/** Edit a notebook's catalogue: from the catalogue, a chapter is put over the book's notes and saved to their links. */
@RunWith(RobolectricTestRunner.class)
public class NoteBookNormalCatalogEditActivityTest {

    private int insertNote(NoteBook book, String title, long time) {
        Notes note = new Notes();
        note.setNotesTitle(title);
        note.setInsertTime(time);
        note.setNoteBooks(Collections.singletonList(book));
        return new NotesDao().insert(note);
    }

    @Test
    public void aChapterIsInsertedAndSaved() {
        PrefsHelper.putBoolean("show_agreement_privacy_v2", false);
        App.getInstance().initSdks();
        ClicksEnabled.reset();
        NoteBook book = new NoteBook();
        book.setName("Recipes");
        book.setId(new NoteBookDao().insert(book));
        int first = insertNote(book, "Pancakes", 1000L);
        int second = insertNote(book, "Waffles", 2000L);

        NoteBookNormalCatalogActivity catalog = Robolectric.buildActivity(NoteBookNormalCatalogActivity.class,
                NoteBookNormalCatalogActivity.createIntent(App.getInstance(), book.getId(), false)).setup().get();
        catalog.findViewById(R.id.tv_note_book_catalog_edit).performClick();
        Intent edit = shadowOf(catalog).getNextStartedActivityForResult().intent;
        NoteBookNormalCatalogEditActivity editor = Robolectric.buildActivity(NoteBookNormalCatalogEditActivity.class, edit)
                .setup().visible().get();
        editor.findViewById(R.id.ib_note_book_normal_catalog_insert_chapter).performClick();
        ShadowLooper.idleMainLooper();
        View dialog = ((InsertChapterDialogFragment) editor.getSupportFragmentManager().findFragmentByTag("dialog")).getView();
        ((EditText) dialog.findViewById(R.id.et_fragment_insert_chapter)).setText("Breakfast");
        ((EditText) dialog.findViewById(R.id.et_fragment_insert_chapter_start)).setText("1");
        ((EditText) dialog.findViewById(R.id.et_fragment_insert_chapter_end)).setText("2");
        SeenOnScreen.assertSeen(dialog.findViewById(R.id.et_fragment_insert_chapter), dialog.findViewById(R.id.tv_fragment_insert_chapter_cancel),
                dialog.findViewById(R.id.tv_fragment_insert_chapter_confirm));
        dialog.findViewById(R.id.tv_fragment_insert_chapter_confirm).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView rows = editor.findViewById(R.id.rv_note_book_normal_catalog_list);
        TextView chapter = rows.getChildAt(0).findViewById(R.id.tv_item_note_book_catalog_edit_title);
        assertTrue(chapter.isShown() && chapter.getWidth() > 0);
        assertEquals("Breakfast", chapter.getText().toString());
        shadowOf(editor).clickMenuItem(0);

        assertEquals("Breakfast", NotesNoteBookDao.getByNoteAndNoteBook(first, book.getId()).getNoteChapter());
        assertEquals("Breakfast", NotesNoteBookDao.getByNoteAndNoteBook(second, book.getId()).getNoteChapter());
    }

    @Test
    public void savingAfterTheScreenIsTurnedClosesIt() {
        PrefsHelper.putBoolean("show_agreement_privacy_v2", false);
        App.getInstance().initSdks();
        ClicksEnabled.reset();
        NoteBook book = new NoteBook();
        book.setName("Recipes");
        book.setId(new NoteBookDao().insert(book));
        insertNote(book, "Pancakes", 1000L);

        NoteBookNormalCatalogActivity catalog = Robolectric.buildActivity(NoteBookNormalCatalogActivity.class,
                NoteBookNormalCatalogActivity.createIntent(App.getInstance(), book.getId(), false)).setup().get();
        catalog.findViewById(R.id.tv_note_book_catalog_edit).performClick();
        Intent edit = shadowOf(catalog).getNextStartedActivityForResult().intent;
        ActivityController<NoteBookNormalCatalogEditActivity> editor = Robolectric.buildActivity(
                NoteBookNormalCatalogEditActivity.class, edit).setup().visible();
        editor.recreate(); // the screen turned
        shadowOf(editor.get()).clickMenuItem(0);

        assertTrue(editor.get().isFinishing());
        editor.pause().stop().destroy();
    }
}
