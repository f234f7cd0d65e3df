package com.melvoza.obvabex.module.notes.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.SeenOnScreen;
import com.melvoza.obvabex.database.model.Notes;
import com.melvoza.obvabex.module.notebook.model.NoteBook;
import com.melvoza.obvabex.module.notebook.model.Notes_NoteBook;
import com.melvoza.obvabex.module.diary.ui.activity.DiaryEditActivityTest;
import com.melvoza.obvabex.module.todolist.activity.TodoListActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;

import app.database.dao.NoteBookDao;
import app.database.dao.NotesDao;
import app.database.dao.NotesNoteBookDao;
import app.prefs.PrefsHelper;

/** View a note and step to the next (NoteDisplayKt.openNote, as the home list opens a note). */
@RunWith(RobolectricTestRunner.class)
public class AtyRichWebDisplayTest {
    private final NotesDao dao = new NotesDao();

    @Before
    public void consent() {
        PrefsHelper.putBoolean("show_agreement_privacy_v2", false);
        App.getInstance().initSdks();
    }

    private int insert(String title, long time) {
        Notes note = new Notes();
        note.setNotesTitle(title);
        note.setNotesContent(title + " body");
        note.setInsertTime(time);
        note.setUpdateTime(time);
        return dao.insert(note);
    }

    private AtyRichWebDisplay open(int noteId) {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        NoteDisplayKt.openNote(noteId, home);
        Intent started = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(AtyRichWebDisplay.class, started).setup().get();
    }

    @Test
    public void showsTheNoteAndStepsToTheNext() {
        int first = insert("Monday", 1000L);
        insert("Tuesday", 2000L);
        AtyRichWebDisplay display = open(first);
        TextView title = display.findViewById(R.id.tv_note_display_title);
        assertEquals("Monday", title.getText().toString());

        display.findViewById(R.id.tv_note_display_next).performClick();
        assertEquals("Tuesday", title.getText().toString());
        display.findViewById(R.id.tv_note_display_next).performClick();
        assertEquals("Tuesday", title.getText().toString());
        assertEquals(display.getString(R.string.note_display_last), ShadowToast.getTextOfLatestToast());
        display.findViewById(R.id.tv_note_display_prev).performClick();
        assertEquals("Monday", title.getText().toString());
    }

    @Test
    public void stepsInTheNotebooksOrderOnceTheCatalogIsReordered() {
        NoteBook book = new NoteBook();
        book.setName("Week");
        int bookId = new NoteBookDao().insert(book);
        book.setId(bookId);
        int[] ids = new int[2];
        for (int i = 0; i < 2; i++) {
            Notes note = new Notes();
            note.setNotesTitle(i == 0 ? "Monday" : "Tuesday");
            note.setInsertTime(1000L * (i + 1));
            note.setNoteBooks(new ArrayList<>(Collections.singletonList(book)));
            ids[i] = dao.insert(note);
        }
        Notes_NoteBook link = NotesNoteBookDao.getByNoteAndNoteBook(ids[0], bookId);
        link.setSortTime(3000L); // the catalog editor moved Monday after Tuesday
        NotesNoteBookDao.update(link);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        NoteDisplayKt.openFirstNoteInBook(home, ids[0], bookId, false);
        AtyRichWebDisplay display = Robolectric.buildActivity(AtyRichWebDisplay.class, shadowOf(home).getNextStartedActivity()).setup().visible().get();
        View prev = display.findViewById(R.id.tv_note_display_prev);
        SeenOnScreen.assertSeen(prev);
        prev.performClick();
        assertEquals("Tuesday", ((TextView) display.findViewById(R.id.tv_note_display_title)).getText().toString());
    }

    /** A note written into a notebook without a time of its own comes next after the notebook's earlier note. */
    @Test
    public void aNoteWrittenWithoutATimeComesNextInItsNotebook() {
        NoteBook book = new NoteBook();
        book.setName("Week");
        book.setId(new NoteBookDao().insert(book));
        Notes earlier = new Notes();
        earlier.setNotesTitle("Monday");
        earlier.setInsertTime(1000L);
        earlier.setNoteBooks(new ArrayList<>(Collections.singletonList(book)));
        dao.insert(earlier);
        Notes today = new Notes();
        today.setNotesTitle("Tuesday");
        today.setNoteBooks(new ArrayList<>(Collections.singletonList(book)));
        int todayId = dao.insert(today);

        assertEquals(todayId, dao.findNextInNoteBook(1000L, book.getId()).getNotesId());
    }

    @Test
    public void aTodoListsNoteShowsItsItems() throws Exception {
        AtyRichWebDisplay display = open(dao.insert(TodoListActivityTest.weekendListNote()));
        WebView page = display.findViewById(R.id.wv_note_display_content);
        DiaryEditActivityTest.pageSends(page, "callback-dom-loaded", "");

        // The page's script, run as the WebView runs it, with the call the viewer made.
        String script = "const el={};global.document={addEventListener(){},getElementById:id=>el[id]=el[id]||{}};"
                + "eval(require('fs').readFileSync('src/main/assets/quill/notes-show.html','utf8').split(/<\\/?script>/)[1]);"
                + shadowOf(page).getLastEvaluatedJavascript() + ";console.log(el.todo.innerHTML)";
        Process node = new ProcessBuilder("node", "-e", script).redirectErrorStream(true).start();
        String todo = new String(node.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals("<b>周末</b><div style=\"padding-left:0em\">☐ 打扫房间</div><div style=\"padding-left:1.5em\">☐ 擦窗户</div>", todo.trim());
    }

    @Test
    public void deleteMovesTheNoteToTheRecycleBin() {
        int id = insert("Old", 1000L);
        AtyRichWebDisplay display = open(id);
        display.findViewById(R.id.tv_note_display_delete).performClick();
        assertTrue(display.isFinishing());
        assertTrue(dao.queryPage(0, 10, "", 0).isEmpty());
    }

    @Test
    public void aMissingNoteClosesTheViewer() {
        AtyRichWebDisplay display = open(999);
        assertNull(display.getNote());
        assertTrue(display.isFinishing());
    }
}
