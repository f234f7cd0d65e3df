package app.database.dao;

import androidx.startup.InitializationProvider;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.database.model.CategoryTags;
import com.melvoza.obvabex.database.model.Notes;
import com.melvoza.obvabex.database.model.Notes_Remind;
import com.melvoza.obvabex.module.notebook.model.NoteBook;
import com.melvoza.obvabex.module.todolist.model.TodoList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import app.prefs.PrefsHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** Notes moved into a notebook together (syncDeleteState writes their links); a note saved or synced after it was deleted; a note whose tag is not stored here. */
@RunWith(RobolectricTestRunner.class)
public class NotesDaoTest {

    @Before
    public void consent() {
        Robolectric.setupContentProvider(InitializationProvider.class, "com.melvoza.obvabex.androidx-startup");
        PrefsHelper.putBoolean("show_agreement_privacy_v2", false);
        App.getInstance().initSdks();
    }

    private static Notes note(String title) {
        Notes note = new Notes();
        note.setNotesTitle(title);
        note.setNotesID(new NotesDao().insert(note));
        return note;
    }

    /** A note deleted meanwhile among those moved: the others still get the notebook. */
    @Test
    public void notesAfterADeletedOneAreStillMoved() {
        NoteBook book = new NoteBook();
        book.setName("Recipes");
        book.setId(new NoteBookDao().insert(book));
        Notes deleted = note("Waffles");
        Notes kept = note("Pancakes");
        new NotesDao().softDelete(deleted.getNotesID());
        deleted.setNoteBooks(Collections.singletonList(book));
        kept.setNoteBooks(Collections.singletonList(book));

        new NotesDao().syncDeleteState(Arrays.asList(deleted, kept));
        assertEquals(1, NotesNoteBookDao.queryByNotesId(kept.getNotesID()).size());
    }

    /** An editor still holding a note that was deleted meanwhile saves it: the note stays deleted. */
    @Test
    public void aDeletedNoteSavedFromAStaleCopyStaysDeleted() {
        Notes stale = note("Waffles");
        new NotesDao().softDelete(stale.getNotesID());
        stale.setNotesContent("with syrup");

        assertFalse(new NotesDao().updateById(stale));
        assertNull(new NotesDao().findById(stale.getNotesID()));
    }

    /** The server sends its copy of a note deleted here: the note stays deleted. */
    @Test
    public void aServerCopyOfANoteDeletedHereLeavesItDeleted() {
        Notes server = new Notes();
        server.setSID(40);
        server.setNotesTitle("Waffles");
        new NotesDao().softDelete(new NotesDao().insert(server));

        assertFalse(new NotesDao().updateBySid(server));
        assertNull(new NotesDao().findBySid(40));
    }

    /** A note whose tag, from the server, is not stored here: it is listed in its notebook and the server's remind reaches it. */
    @Test
    public void aNoteWhoseTagIsNotStoredHereIsListedAndSynced() {
        NoteBook book = new NoteBook();
        book.setId(new NoteBookDao().insert(book));
        Notes note = new Notes();
        note.setSID(41);
        note.setCategoryTags(Collections.singletonList(new CategoryTags(0, 77)));
        note.setNoteBooks(Collections.singletonList(book));
        int id = new NotesDao().insert(note);
        assertEquals(1, new NotesDao().queryByNoteBook(book.getId()).size());

        note.setNotesRemind(new Notes_Remind());
        note.getNotesRemind().setReminderDate(1_900_000_000_000L);
        new NotesDao().updateBySid(note);
        assertNotNull(new NotesRemindDao().queryByNotesId(id));
    }

    /** A note saved with a tag deleted here before a stored one: the stored tag is still linked. */
    @Test
    public void aTagAfterOneDeletedHereIsStillLinked() {
        CategoryTags tag = new CategoryTags();
        tag.setTagName("Breakfast");
        tag.setTagId(new CategoryTagDao().insertTag(tag));
        Notes note = note("Waffles");
        note.setCategoryTags(Arrays.asList(new CategoryTags(9999), tag));

        new NotesDao().updateById(note);
        assertEquals(1, new NotesTagDao().queryByNotesId(note.getNotesID()).size());
    }

    /** The server's copy of a note lists a notebook unknown here before one stored here: the note is still put in the stored one. */
    @Test
    public void aNotebookAfterOneUnknownHereIsStillLinked() {
        NoteBook book = new NoteBook();
        book.setName("Recipes");
        book.setId(new NoteBookDao().insert(book));
        NoteBook unknown = new NoteBook();
        unknown.setId(9999);
        unknown.setServerId(9998);
        Notes server = new Notes();
        server.setSID(42);
        int id = new NotesDao().insert(server);
        server.setNoteBooks(Arrays.asList(unknown, book));

        new NotesDao().updateBySid(server);
        assertEquals(1, NotesNoteBookDao.queryByNotesId(id).size());
    }

    /** The server's copy of a note, carrying another device's note id, brings a todo list: the note here has it. */
    @Test
    public void aTodoListFromTheServerIsKeptWithTheNoteHere() {
        Notes server = new Notes();
        server.setSID(43);
        int id = new NotesDao().insert(server);
        server.setNotesID(id + 100);
        server.setTodoList(new TodoList());
        server.getTodoList().setTodos(new ArrayList<>());

        new NotesDao().updateBySid(server);
        assertNotNull(new NotesDao().findBySid(43).getTodoList());
    }
}
