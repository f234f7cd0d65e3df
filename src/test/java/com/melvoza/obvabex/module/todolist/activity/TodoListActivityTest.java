package com.melvoza.obvabex.module.todolist.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Layout;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.SeenOnScreen;
import com.melvoza.obvabex.database.model.Notes;
import com.melvoza.obvabex.module.diary.ui.activity.DiaryEditActivityTest;
import com.melvoza.obvabex.module.notes.activity.NoteEditV3Activity;
import com.melvoza.obvabex.module.todolist.adapter.TodoListExpandableAdapter;
import com.melvoza.obvabex.module.todolist.model.Todo;
import com.melvoza.obvabex.module.todolist.model.TodoList;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.database.dao.NotesDao;
import app.database.dao.TodoDao;
import app.database.dao.TodoListDao;
import app.prefs.PrefsHelper;
import app.todo.TodoTreeItem;

/** A new todo list from the home screen's starter: items with a sub-item, one deleted, saved into a note; a dated item's priority. */
@RunWith(RobolectricTestRunner.class)
public class TodoListActivityTest {

    private final List<ActivityController<TodoListActivity>> screens = new ArrayList<>();

    /** The list editor, closed after the test (an open one would take the next test's list from the event bus). */
    private TodoListActivity open(Intent intent) {
        screens.add(Robolectric.buildActivity(TodoListActivity.class, intent).setup().visible());
        return screens.get(screens.size() - 1).get();
    }

    @After
    public void closeScreens() {
        for (ActivityController<TodoListActivity> screen : screens) {
            screen.pause().stop().destroy();
        }
    }

    @Before
    public void consent() {
        PrefsHelper.putBoolean("show_agreement_privacy_v2", false);
        App.getInstance().initSdks();
    }

    @Test
    public void newListIsSavedWithItsItemsAndSubItem() {
        // The home screen's add-todo button starts it from its activity.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        TodoListActivity.startCreate(home);
        Intent start = shadowOf(home).getNextStartedActivity();
        TodoListActivity activity = open(start);
        RecyclerView rows = activity.findViewById(R.id.rv_todo_list_recycle);

        ((EditText) activity.findViewById(R.id.et_todo_list_title)).setText("周末");
        settle(rows);
        View add = activity.findViewById(R.id.iv_todo_recycle_footer_view_item_add);
        add.performClick();
        add.performClick();
        settle(rows);
        type(rows, 0, "打扫房间");
        SeenOnScreen.assertSeen(row(rows, 1).findViewById(R.id.tv_todo_recycle_item_delete));
        row(rows, 1).findViewById(R.id.tv_todo_recycle_item_delete).performClick();
        settle(rows);
        SeenOnScreen.assertSeen(row(rows, 0).findViewById(R.id.fl_todo_recycle_item_enter_sub_item));
        row(rows, 0).findViewById(R.id.fl_todo_recycle_item_enter_sub_item).performClick();
        settle(rows);
        type(rows, 1, "擦窗户");
        View done = activity.findViewById(R.id.done);
        SeenOnScreen.assertSeen(done);
        done.performClick();
        ShadowLooper.idleMainLooper();

        TodoList saved = TodoListDao.getById(1);
        assertNotNull(saved);
        assertEquals("周末", saved.getTitle());
        List<Todo> todos = TodoDao.getAll();
        assertEquals(2, todos.size());
        Todo top = todos.get(0).getParentId() == 0 ? todos.get(0) : todos.get(1);
        Todo sub = top == todos.get(0) ? todos.get(1) : todos.get(0);
        assertEquals("打扫房间", top.getContent());
        assertEquals("擦窗户", sub.getContent());
        assertEquals(top.getId(), sub.getParentId());
        // the note's text (its summary in lists) has the title on its own line
        assertEquals("周末\n打扫房间\n擦窗户\n", new NotesDao().findById(saved.getNoteId()).getTextContent());
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }

    /** A new list's editor with its recorder opened through 语音输入, the microphone slowed down. */
    private TodoListActivity openRecorder() throws InterruptedException {
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        // The microphone gives a buffer of silence every 20 ms, as a device does.
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                SystemClock.sleep(20);
                return size;
            }
        });
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        TodoListActivity.startCreate(home);
        TodoListActivity activity = open(shadowOf(home).getNextStartedActivity());
        View voice = activity.findViewById(R.id.btn_todo_list_recorder);
        SeenOnScreen.assertSeen(voice);
        voice.performClick();
        ShadowLooper.idleMainLooper();
        Thread.sleep(300);
        return activity;
    }

    @Test
    public void aRecordingStoppedBecomesAnItemWithItsVoice() throws Exception {
        TodoListActivity activity = openRecorder();
        View stop = ShadowDialog.getLatestDialog().findViewById(R.id.rec_layout);
        SeenOnScreen.assertSeen(stop);
        stop.performClick(); // 停止录音

        List<MultiItemEntity> rows = ((TodoListExpandableAdapter) ((RecyclerView) activity.findViewById(R.id.rv_todo_list_recycle)).getAdapter()).getData();
        for (int i = 0; i < 250 && rows.isEmpty(); i++) { // the recording is converted on a background thread
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, rows.size());
        String voiceFile = ((TodoTreeItem) rows.get(0)).getTodo().getVoiceFileName();
        assertTrue(voiceFile, voiceFile.endsWith(".wav") && new File(FileUtils.getResourceDir(), voiceFile).isFile());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w320dp-h470dp-xhdpi")
    public void theRecorderShowsItsWordsHintWhole() throws Exception {
        openRecorder();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView words = dialog.findViewById(R.id.voice_contents);
        SeenOnScreen.assertSeen(words);
        float hintWidth = Layout.getDesiredWidth(words.getHint(), words.getPaint());
        int room = words.getWidth() - words.getTotalPaddingLeft() - words.getTotalPaddingRight();
        dialog.findViewById(R.id.rec_layout).performClick(); // 停止录音, before asserting, so no recorder is left running
        for (int i = 0; i < 250 && dialog.isShowing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // 说的话显示在这里 was cut to 说的话显示在 in a dialog as narrow as its ring
        assertTrue(hintWidth + " > " + room, hintWidth <= room);
    }

    @Test
    public void chosenFontAndColourGoToTheEditedItem() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        TodoListActivity.startCreate(home);
        TodoListActivity activity = open(shadowOf(home).getNextStartedActivity());
        RecyclerView rows = activity.findViewById(R.id.rv_todo_list_recycle);
        settle(rows);
        activity.findViewById(R.id.iv_todo_recycle_footer_view_item_add).performClick();
        settle(rows);
        type(rows, 0, "读书");

        shadowOf(activity).clickMenuItem(R.id.menu_todo_text_style);
        ShadowLooper.idleMainLooper();
        View sheet = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("选择字体")).getView();
        RecyclerView fonts = sheet.findViewById(R.id.rv_todo_font_choose_recycle);
        RecyclerView colours = sheet.findViewById(R.id.rv_todo_color_choose_recycle);
        settle(fonts);
        settle(colours);
        TextView jinglei = fonts.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tv_todo_font_choose_recycle_item_name);
        SeenOnScreen.assertSeen(jinglei); // each font reads its name
        assertEquals("静蕾", jinglei.getText().toString());
        fonts.findViewHolderForAdapterPosition(3).itemView.performClick();
        colours.findViewHolderForAdapterPosition(1).itemView.performClick();
        sheet.findViewById(R.id.btn_font_and_color_choose_done).performClick();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.done).performClick();
        ShadowLooper.idleMainLooper();

        Todo saved = TodoDao.getAll().get(0);
        assertEquals("读书", saved.getContent());
        assertEquals("jinglei", saved.getFontName());
        assertEquals("#E53935", saved.getTextColor());
    }

    @Test
    public void nextWeekChosenForAnItemIsSavedAsItsDate() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        TodoListActivity.startCreate(home);
        TodoListActivity activity = open(shadowOf(home).getNextStartedActivity());
        RecyclerView rows = activity.findViewById(R.id.rv_todo_list_recycle);
        settle(rows);
        activity.findViewById(R.id.iv_todo_recycle_footer_view_item_add).performClick();
        settle(rows);
        type(rows, 0, "体检");

        settle(rows);
        SeenOnScreen.assertSeen(row(rows, 0).findViewById(R.id.iv_alarm_recycle_item_setup_clock));
        row(rows, 0).findViewById(R.id.iv_alarm_recycle_item_setup_clock).performClick();
        ShadowLooper.idleMainLooper();
        View sheet = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("选择时间")).getView();
        RecyclerView kinds = sheet.findViewById(R.id.rv_todo_choose_normal_type_date_recycle);
        settle(kinds);
        kinds.findViewHolderForAdapterPosition(0).itemView.performClick();
        settle(rows);
        // With a date ahead the row offers its priorities.
        SeenOnScreen.assertSeen(row(rows, 0).findViewById(R.id.cb_todo_recycle_item_priority_level_important));
        row(rows, 0).findViewById(R.id.cb_todo_recycle_item_priority_level_important).performClick();
        activity.findViewById(R.id.done).performClick();
        ShadowLooper.idleMainLooper();

        Todo saved = TodoDao.getAll().get(0);
        assertEquals(1, saved.getNormalType());
        assertEquals(1, saved.getPriorityLevel());
        LocalDate date = new LocalDate(saved.getNormalDateTime());
        assertEquals(LocalDate.now().plusWeeks(1).withDayOfWeek(4), date);
    }

    @Test
    public void aCustomTimeConfirmedAfterTheScreenTurnedDoesNotCrash() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        TodoListActivity.startCreate(home);
        TodoListActivity activity = open(shadowOf(home).getNextStartedActivity());
        RecyclerView rows = activity.findViewById(R.id.rv_todo_list_recycle);
        settle(rows);
        activity.findViewById(R.id.iv_todo_recycle_footer_view_item_add).performClick();
        settle(rows);
        type(rows, 0, "体检");
        row(rows, 0).findViewById(R.id.iv_alarm_recycle_item_setup_clock).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView times = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("选择时间"))
                .getView().findViewById(R.id.rv_todo_choose_normal_time_recycle);
        settle(times);
        times.findViewHolderForAdapterPosition(times.getAdapter().getItemCount() - 1).itemView.performClick(); // 自定义
        ShadowLooper.idleMainLooper();

        screens.get(0).recreate(); // the screen turns with the custom time picker open
        ShadowLooper.idleMainLooper();
        DialogFragment custom = (DialogFragment) ((DialogFragment) screens.get(0).get().getSupportFragmentManager()
                .findFragmentByTag("选择时间")).getChildFragmentManager().findFragmentByTag("自定义时间");
        SeenOnScreen.assertSeen(custom.getView().findViewById(R.id.button3));
        custom.getView().findViewById(R.id.button3).performClick(); // 确定
        ShadowLooper.idleMainLooper();
        assertTrue(custom.isRemoving() || !custom.isAdded());
    }

    @Test
    public void nestedListOfANoteIsEditedFromTheNoteEditorAndSavedWithTheNote() {
        Notes note = weekendListNote();
        int noteId = new NotesDao().insert(note);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        NoteEditV3Activity.launchNote(home, noteId, 0);
        NoteEditV3Activity editor = Robolectric.buildActivity(NoteEditV3Activity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();

        // The note page's edit button of its todo list opens the list editor with the list.
        DiaryEditActivityTest.pageSends(editor.findViewById(R.id.wv_note_edit_content), "callback-todo-edit", "");
        TodoListActivity activity = open(shadowOf(editor).getNextStartedActivity());
        RecyclerView rows = activity.findViewById(R.id.rv_todo_list_recycle);
        settle(rows);
        ((EditText) activity.findViewById(R.id.et_todo_list_title)).setText("周日");
        type(rows, 1, "擦玻璃");
        SeenOnScreen.assertSeen(row(rows, 1).findViewById(R.id.iv_alarm_recycle_item_setup_clock));
        row(rows, 1).findViewById(R.id.iv_alarm_recycle_item_setup_clock).performClick();
        ShadowLooper.idleMainLooper();
        View sheet = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("选择时间")).getView();
        RecyclerView times = sheet.findViewById(R.id.rv_todo_choose_normal_time_recycle);
        settle(times);
        times.findViewHolderForAdapterPosition(2).itemView.performClick(); // 下午 15:00
        settle(times);
        // The chosen time is marked (its row could not be checked, so every time read alike).
        TextView chosen = times.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.ctv_todo_choose_normal_time_recycle_item_time);
        TextView other = times.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ctv_todo_choose_normal_time_recycle_item_time);
        SeenOnScreen.assertSeen(chosen);
        assertNotEquals(other.getCurrentTextColor(), chosen.getCurrentTextColor());
        SeenOnScreen.assertSeen(sheet.findViewById(R.id.button3));
        sheet.findViewById(R.id.button3).performClick();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.done).performClick();
        ShadowLooper.idleMainLooper();
        editor.findViewById(R.id.tv_note_edit_save).performClick();

        assertEquals("周日", TodoListDao.getByNoteId(noteId).getTitle());
        List<Todo> todos = TodoDao.getAll();
        assertEquals(2, todos.size());
        Todo savedTop = todos.get(0).getParentId() == 0 ? todos.get(0) : todos.get(1);
        Todo savedSub = savedTop == todos.get(0) ? todos.get(1) : todos.get(0);
        assertEquals("擦玻璃", savedSub.getContent());
        assertEquals(new DateTime().withTime(15, 0, 0, 0).getMillis(), savedSub.getNormalDateTime());
        assertEquals(savedTop.getId(), savedSub.getParentId());
    }

    /** The next frames: the screen lays out what changed. */
    private static void settle(RecyclerView rows) {
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    private static View row(RecyclerView rows, int position) {
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The user taps into the row's text field and types. */
    private static void type(RecyclerView rows, int position, String text) {
        EditText content = row(rows, position).findViewById(R.id.et_todo_recycle_item_enter_content);
        content.requestFocus();
        content.setText(text);
    }

    /** A note holding the list 周末: 打扫房间 with its sub-item 擦窗户, as the list editor stores a new list (the page
     *  holds only the list's place). */
    public static Notes weekendListNote() {
        Todo top = new Todo();
        top.setContent("打扫房间");
        Todo sub = new Todo();
        sub.setContent("擦窗户");
        top.setChildTodos(new ArrayList<>(Collections.singletonList(sub)));
        TodoList list = new TodoList();
        list.setTitle("周末");
        list.setTodos(new ArrayList<>(Collections.singletonList(top)));
        Notes note = new Notes();
        note.setWebHtmlContent("<p><br/></p><todo class=\"todo\" contenteditable=\"false\"></todo><p><br/></p>");
        note.setTodoList(list);
        return note;
    }
}
