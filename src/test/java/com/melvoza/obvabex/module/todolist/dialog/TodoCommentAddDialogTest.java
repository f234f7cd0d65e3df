package com.melvoza.obvabex.module.todolist.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.SeenOnScreen;
import com.melvoza.obvabex.database.model.Notes;
import com.melvoza.obvabex.module.diary.ui.activity.DiaryEditActivityTest;
import com.melvoza.obvabex.module.notes.activity.NoteEditV3Activity;
import com.melvoza.obvabex.module.todolist.model.Todo;
import com.melvoza.obvabex.module.todolist.model.TodoComment;
import com.melvoza.obvabex.module.todolist.model.TodoList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;

import app.database.dao.NotesDao;
import app.database.dao.TodoCommentDao;
import app.database.dao.TodoDao;
import app.prefs.PrefsHelper;

/** Todo comments: the note page's comment button of a todo opens the comment dialog, and what is written there is kept with the todo. */
@RunWith(RobolectricTestRunner.class)
public class TodoCommentAddDialogTest {

    @Test
    public void aCommentWrittenOnATodoInTheNoteEditorIsStoredWithIt() {
        PrefsHelper.putBoolean("show_agreement_privacy_v2", false);
        App.getInstance().initSdks();
        Notes note = new Notes();
        TodoList list = new TodoList();
        Todo todo = new Todo();
        todo.setContent("买牛奶");
        list.setTodos(new ArrayList<>(Collections.singletonList(todo)));
        note.setTodoList(list);
        int noteId = new NotesDao().insert(note);
        int todoId = TodoDao.getAll().get(0).getId();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        NoteEditV3Activity.launchNote(home, noteId, 0);
        NoteEditV3Activity editor = Robolectric.buildActivity(NoteEditV3Activity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();

        DiaryEditActivityTest.pageSends(editor.findViewById(R.id.wv_note_edit_content), "callback-todo-comment", String.valueOf(todoId));
        ShadowLooper.idleMainLooper();
        View dialog = ((DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("添加待办清单备注")).getView();
        ((EditText) dialog.findViewById(R.id.et_todo_comment)).setText("要低脂的");
        SeenOnScreen.assertSeen(dialog.findViewById(R.id.iv_todo_comment_add));
        dialog.findViewById(R.id.iv_todo_comment_add).performClick();

        assertEquals("要低脂的", TodoCommentDao.getCommentsByTodoId(todoId).get(0).getContent());
    }

    /** Removing a todo's sub-items in an edited note keeps the comment written on the todo itself. */
    @Test
    public void aTodosCommentStaysWhenItsSubItemsAreRemoved() {
        PrefsHelper.putBoolean("show_agreement_privacy_v2", false);
        App.getInstance().initSdks();
        Notes note = new Notes();
        TodoList list = new TodoList();
        Todo todo = new Todo();
        todo.setContent("买牛奶");
        Todo child = new Todo();
        child.setContent("两盒");
        todo.setChildTodos(new ArrayList<>(Collections.singletonList(child)));
        list.setTodos(new ArrayList<>(Collections.singletonList(todo)));
        note.setTodoList(list);
        int noteId = new NotesDao().insert(note);
        Notes edited = new NotesDao().findById(noteId);
        Todo stored = edited.getTodoList().getTodos().get(0);
        TodoComment comment = new TodoComment();
        comment.setTodoId(stored.getId());
        comment.setContent("要低脂的");
        TodoCommentDao.insertComment(comment);
        stored.setTodoComments(TodoCommentDao.getCommentsByTodoId(stored.getId()));

        stored.setChildTodos(new ArrayList<>());
        new NotesDao().update(edited);

        assertEquals("要低脂的", TodoCommentDao.getCommentsByTodoId(stored.getId()).get(0).getContent());
    }
}
