package com.melvoza.obvabex.module.notebook.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.SeenOnScreen;
import com.melvoza.obvabex.module.notebook.model.NoteBook;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import app.database.dao.NoteBookDao;
import app.prefs.PrefsHelper;

/** Notebooks: the list's "add" row opens the create screen, the new book is stored, listed, then renamed. */
@RunWith(RobolectricTestRunner.class)
public class NoteBookListActivityTest {

    @Before
    public void consent() {
        PrefsHelper.putBoolean("show_agreement_privacy_v2", false);
        App.getInstance().initSdks();
    }

    @Test
    public void createsListsAndRenamesABook() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        NoteBookListActivity.startNoteBookList(home);
        NoteBookListActivity list = Robolectric.buildActivity(NoteBookListActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().visible().get();
        RecyclerView rows = list.findViewById(R.id.rv_note_book_list);
        assertEquals(1, rows.getAdapter().getItemCount());

        android.view.View add = rows.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(add.isShown() && add.getHeight() > 0);
        add.performClick();
        Intent create = shadowOf(list).getNextStartedActivity();
        NoteBookCreateOrModifyActivity creator = Robolectric.buildActivity(NoteBookCreateOrModifyActivity.class, create).setup().get();
        ((EditText) creator.findViewById(R.id.et_note_book_name)).setText("Travel");
        creator.findViewById(R.id.tv_note_book_create_save).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(creator.isFinishing());
        List<NoteBook> books = new NoteBookDao().getAllNoteBooks();
        assertEquals(1, books.size());
        assertEquals("Travel", books.get(0).getName());
        assertEquals(2, rows.getAdapter().getItemCount());

        android.view.View setting = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_item_note_book_setting);
        SeenOnScreen.assertSeen(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_item_note_book_image), setting);
        setting.performClick();
        NoteBookCreateOrModifyActivity rename = Robolectric.buildActivity(NoteBookCreateOrModifyActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        EditText name = rename.findViewById(R.id.et_note_book_name);
        assertEquals("Travel", name.getText().toString());
        name.setText("Trips");
        rename.findViewById(R.id.tv_note_book_create_save).performClick();
        assertEquals("Trips", new NoteBookDao().findById(books.get(0).getId()).getName());
    }
}
