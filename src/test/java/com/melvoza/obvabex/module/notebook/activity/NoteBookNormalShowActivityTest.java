package com.melvoza.obvabex.module.notebook.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.SeenOnScreen;
import com.melvoza.obvabex.database.model.Notes;
import com.melvoza.obvabex.database.model.User;
import com.melvoza.obvabex.module.notebook.model.NoteBook;
import com.melvoza.obvabex.module.notes.activity.AtyRichWebDisplay;
import com.melvoza.obvabex.module.notes.activity.NoteEditV3Activity;

import org.junit.Test;

import butterknife.internal.ClicksEnabled;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

import app.database.dao.NoteBookDao;
import app.database.dao.NotesDao;
import app.prefs.PrefsHelper;
import entity.NoteSectionItem;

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

    /** Long-presses the note titled so, taps 删除 and, when option is 0 or more, that option of the dialog; then 确定. */
    private static void deleteNote(NoteBookNormalShowActivity page, String title, int option) throws Exception {
        RecyclerView notes = page.findViewById(R.id.rv_note_book_normal_show_note_data);
        BaseQuickAdapter adapter = (BaseQuickAdapter) notes.getAdapter();
        View row = null;
        for (int i = 0; i < 100 && row == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            for (int p = 0; p < adapter.getData().size() && row == null; p++) {
                Notes note = ((NoteSectionItem) adapter.getData().get(p)).t;
                if (note != null && title.equals(note.getNotesTitle())) {
                    notes.scrollToPosition(p + adapter.getHeaderLayoutCount());
                    ShadowLooper.idleMainLooper();
                    row = notes.getLayoutManager().findViewByPosition(p + adapter.getHeaderLayoutCount());
                }
            }
        }
        row.performLongClick();
        ClicksEnabled.reset();
        page.findViewById(R.id.ll_note_book_normal_show_delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (option >= 0) {
            ListView options = findList(dialog.getWindow().getDecorView());
            options.performItemClick(options.getChildAt(option), option, option);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    @Test
    public void aDeleteConfirmedWithNoOptionChosenKeepsTheNote() throws Exception {
        PrefsHelper.putBoolean("show_agreement_privacy_v2", false);
        App.getInstance().initSdks();
        ClicksEnabled.reset();
        NoteBook book = new NoteBook();
        book.setName("Recipes");
        book.setId(new NoteBookDao().insert(book));
        int waffles = 0;
        for (String title : new String[]{"Pancakes", "Waffles"}) {
            Notes note = new Notes();
            note.setNotesTitle(title);
            note.setInsertTime(System.currentTimeMillis());
            note.setNoteBooks(Collections.singletonList(book));
            waffles = new NotesDao().insert(note);
        }
        NoteBookNormalShowActivity page = Robolectric.buildActivity(NoteBookNormalShowActivity.class,
                NoteBookNormalShowActivity.newIntent(App.getInstance(), book.getId())).setup().visible().get();

        deleteNote(page, "Pancakes", 1); // 元数据从系统彻底删除
        BaseQuickAdapter adapter = (BaseQuickAdapter) ((RecyclerView) page.findViewById(R.id.rv_note_book_normal_show_note_data)).getAdapter();
        for (int i = 0; i < 100 && adapter.getData().size() > 2; i++) { // the month header and Waffles
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        deleteNote(page, "Waffles", -1); // 确定 with no option tapped

        assertNotNull(new NotesDao().findById(waffles)); // not deleted
    }
}
