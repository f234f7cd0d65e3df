package com.melvoza.obvabex.widget.datashow;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.MainV2ActivityTest;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.SeenOnScreen;
import com.melvoza.obvabex.database.model.Notes;
import com.melvoza.obvabex.database.model.Notes_Remind;
import com.melvoza.obvabex.database.model.PictureItem;
import com.melvoza.obvabex.module.todolist.model.Todo;
import com.melvoza.obvabex.database.model.User;
import com.melvoza.obvabex.module.notes.activity.AtyRichWebDisplay;
import com.melvoza.obvabex.module.drawer.education.EduTestSupport;
import com.melvoza.obvabex.module.drawer.material.activity.ImageTextStoryActivity;
import com.melvoza.obvabex.module.notes.activity.NoteEditV3Activity;
import com.melvoza.obvabex.utils.resource.FileUtils;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import app.database.dao.NotesDao;
import app.database.dao.TodoDao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The note widget: a refresh after signing in lists the latest note, and tapping its picture opens that note; at its
 * sizes its 键盘/语音 row shows whole and opens the note editor, typed or recorded, and an untitled note's body reads
 * in one line marked where cut; a photo waiting in its picture strip shows whole under the reminder and the notes, and
 * opens 图文故事; a reminder waiting reads its words and its day and time whole beside 下一个 and 刷新.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text measures: the widget's rows are laid out as on a device
public class YJNoteWidgetProviderTest {

    @Test
    public void refreshShowsTheLatestNoteAndTheTapOpensIt() {
        MainV2ActivityTest.consent();
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(YJNoteWidgetProvider.class, R.layout.layout_widget_note);
        assertEquals(View.VISIBLE, widgets.getViewFor(id).findViewById(R.id.tv_no_sign_in).getVisibility());

        signIn();
        Notes note = new Notes();
        note.setNotesTitle("Groceries");
        int noteId = new NotesDao().insert(note);
        Todo todo = new Todo();
        todo.setContent("Buy milk");
        todo.setCustomDateTime(System.currentTimeMillis() + 3600000L);
        TodoDao.insert(todo);
        app.sendBroadcast(new Intent("com.melvoza.obvabex.widget.update_all").setClass(app, YJNoteWidgetProvider.class));
        ShadowLooper.idleMainLooper();

        View widget = widgets.getViewFor(id);
        assertEquals(View.GONE, widget.findViewById(R.id.tv_no_sign_in).getVisibility());
        assertEquals("Groceries", ((TextView) widget.findViewById(R.id.tv_contents)).getText().toString());
        // the waiting todo's row in the title flipper (its icon slot takes an image)
        assertEquals("Buy milk", ((TextView) widget.findViewById(R.id.tv_msg)).getText().toString());
        widget.findViewById(R.id.iv_note_preview).performClick();
        ShadowLooper.idleMainLooper();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(AtyRichWebDisplay.class.getName(), open.getComponent().getClassName());
        assertEquals(noteId, open.getIntExtra("noteId", 0));

        // on the home screen at 250 x 180 dp (yj_note_widget_info's minimum) and at 110 dp
        FrameLayout cell = homeScreenCell(widget);
        float dp = cell.getResources().getDisplayMetrics().density;
        View keyboard = widget.findViewById(R.id.iv_keyboard), voice = widget.findViewById(R.id.ll_voice);
        for (int height : new int[]{180, 110}) {
            cell.removeAllViews();
            cell.addView(widget, new FrameLayout.LayoutParams(Math.round(250 * dp), Math.round(height * dp)));
            SeenOnScreen.assertSeen(keyboard, voice);
            Rect shown = new Rect();
            ((View) keyboard.getParent()).getGlobalVisibleRect(shown);
            assertEquals("the row shows whole at " + height + " dp", keyboard.getHeight(), shown.height());
        }
        keyboard.performClick();
        ShadowLooper.idleMainLooper();
        Intent typed = shadowOf(app).getNextStartedActivity();
        assertEquals(NoteEditV3Activity.class.getName(), typed.getComponent().getClassName());
        assertNull(typed.getAction());
        voice.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("today.intent.action.ACTION_RECORD", shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void anUntitledNoteOfTwoParagraphsReadsInOneLineMarkedWhereCut() {
        MainV2ActivityTest.consent();
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(YJNoteWidgetProvider.class, R.layout.layout_widget_note);
        signIn();
        Notes note = new Notes();
        note.setNotesContent("今天下午三点和老师见面\n\n记得带上作业本和成绩单"); // two paragraphs as the editor saves them
        new NotesDao().insert(note);
        app.sendBroadcast(new Intent("com.melvoza.obvabex.widget.update_all").setClass(app, YJNoteWidgetProvider.class));
        ShadowLooper.idleMainLooper();

        View widget = widgets.getViewFor(id);
        FrameLayout cell = homeScreenCell(widget);
        float dp = cell.getResources().getDisplayMetrics().density;
        TextView title = widget.findViewById(R.id.tv_contents);
        for (int height : new int[]{180, 110}) {
            cell.removeAllViews();
            cell.addView(widget, new FrameLayout.LayoutParams(Math.round(250 * dp), Math.round(height * dp)));
            SeenOnScreen.assertSeen(title);
            Rect shown = new Rect();
            title.getGlobalVisibleRect(shown);
            assertEquals("one line, shown whole, at " + height + " dp", title.getHeight(), shown.height());
            assertEquals(1, title.getLineCount());
            assertTrue("ends marked where cut", title.getLayout().getEllipsisCount(0) > 0);
        }
    }

    @Test
    public void aReminderWaitingReadsItsWordsAndItsDayAndTimeWholeBesideNextAndRefresh() {
        MainV2ActivityTest.consent();
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(YJNoteWidgetProvider.class, R.layout.layout_widget_note);
        signIn();
        long due = DateTime.now().plusDays(1).minusMinutes(1).getMillis(); // 还有23小时59分钟
        Notes reminded = new Notes(); // a reminder as the 提醒 tab's + saves it: 记事提醒
        reminded.setNotesContent("交房租");
        Notes_Remind remind = new Notes_Remind();
        remind.setRemindSwitch((byte) 1);
        remind.setRepeatDate(new DateTime(due).toString("yyyy-MM-dd"));
        remind.setReminderDate(due);
        reminded.setRemind(remind);
        new NotesDao().insert(reminded);
        app.sendBroadcast(new Intent("com.melvoza.obvabex.widget.update_all").setClass(app, YJNoteWidgetProvider.class));
        ShadowLooper.idleMainLooper();

        View widget = widgets.getViewFor(id);
        FrameLayout cell = homeScreenCell(widget);
        float dp = cell.getResources().getDisplayMetrics().density;
        TextView words = widget.findViewById(R.id.tv_msg), when = widget.findViewById(R.id.tv_title);
        for (int height : new int[]{180, 250}) {
            cell.removeAllViews();
            cell.addView(widget, new FrameLayout.LayoutParams(Math.round(250 * dp), Math.round(height * dp)));
            SeenOnScreen.assertSeen(words, when);
            assertEquals("记事提醒 in one line at " + height + " dp", 1, words.getLineCount());
            assertEquals("not cut", 0, words.getLayout().getEllipsisCount(0));
            assertEquals("day over time at " + height + " dp", 2, when.getLineCount());
        }
    }

    @Test
    public void aPhotoWaitingShowsWholeInTheStripAtTheMinimumSizeAndOpensTheStories() throws Exception {
        MainV2ActivityTest.consent();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(YJNoteWidgetProvider.class, R.layout.layout_widget_note);
        signIn();
        Notes note = new Notes();
        note.setNotesTitle("周末去超市买菜");
        new NotesDao().insert(note);
        Todo todo = new Todo(); // the waiting reminder heads the widget
        todo.setContent("给妈妈打电话");
        todo.setCustomDateTime(System.currentTimeMillis() + 3600000L);
        TodoDao.insert(todo);
        new File(FileUtils.getResourceDir()).mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(FileUtils.getResourceDir(), "shot.jpg"))) {
            Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        PictureItem shot = new PictureItem(); // a camera photo collected for the stories
        shot.setGroup(1);
        shot.setType(1);
        shot.setFileName("shot.jpg");
        shot.setDateTime(System.currentTimeMillis() / 1000);
        shot.save();
        app.sendBroadcast(new Intent("com.melvoza.obvabex.widget.update_all").setClass(app, YJNoteWidgetProvider.class));
        EduTestSupport.waitFor(() -> widgets.getViewFor(id).findViewById(R.id.iv_wait_save_0).getVisibility() == View.VISIBLE ? true : null);

        View widget = widgets.getViewFor(id);
        FrameLayout cell = homeScreenCell(widget);
        float dp = cell.getResources().getDisplayMetrics().density;
        cell.addView(widget, new FrameLayout.LayoutParams(Math.round(250 * dp), Math.round(180 * dp)));
        View strip = widget.findViewById(R.id.rl_widget_image_story);
        SeenOnScreen.assertSeen(strip);
        for (int shown : new int[]{R.id.iv_wait_save_0, R.id.tv_widget_image_story_tip}) {
            View view = widget.findViewById(shown);
            Rect seen = new Rect();
            view.getGlobalVisibleRect(seen);
            assertEquals(view.getResources().getResourceEntryName(shown) + " shows whole", view.getHeight(), seen.height());
        }
        strip.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(ImageTextStoryActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNextWeekTodoReadsItsOwnDayOverItsKind() {
        MainV2ActivityTest.consent();
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(YJNoteWidgetProvider.class, R.layout.layout_widget_note);
        signIn();
        DateTime due = DateTime.now().plusDays(7); // 下周 chosen in the list editor: the date goes to its normal time
        Todo todo = new Todo();
        todo.setContent("体检");
        todo.setNormalType(1);
        todo.setNormalDateTime(due.getMillis());
        TodoDao.insert(todo);
        app.sendBroadcast(new Intent("com.melvoza.obvabex.widget.update_all").setClass(app, YJNoteWidgetProvider.class));
        ShadowLooper.idleMainLooper();

        View widget = widgets.getViewFor(id);
        assertEquals("体检", ((TextView) widget.findViewById(R.id.tv_msg)).getText().toString());
        assertEquals(due.toString(due.getYear() == DateTime.now().getYear() ? "MM-dd" : "yyyy-MM-dd") + "\n下周",
                ((TextView) widget.findViewById(R.id.tv_title)).getText().toString());
    }

    private static void signIn() {
        User user = new User();
        user.setUserID(7);
        App.getInstance().setUser(user);
    }

    /** A home-screen cell for the widget, which is taken out of the host's view first. */
    static FrameLayout homeScreenCell(View widget) {
        if (widget.getParent() != null) ((ViewGroup) widget.getParent()).removeView(widget);
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().visible().get();
        FrameLayout cell = new FrameLayout(launcher);
        launcher.setContentView(cell);
        return cell;
    }
}
