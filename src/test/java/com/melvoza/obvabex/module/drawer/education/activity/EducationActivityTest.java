package com.melvoza.obvabex.module.drawer.education.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.SeenOnScreen;
import com.melvoza.obvabex.module.drawer.education.EduTestSupport;
import com.melvoza.obvabex.database.model.User;
import com.melvoza.obvabex.module.drawer.education.fragment.EduListAllFragment;
import com.melvoza.obvabex.module.drawer.education.fragment.EduListHomeworkFragment;
import com.melvoza.obvabex.module.drawer.education.fragment.EduListNoteFragment;
import com.melvoza.obvabex.module.drawer.education.fragment.EduListProblemSetFragment;
import com.melvoza.obvabex.module.drawer.education.fragment.EduListTranscriptFragment;
import com.melvoza.obvabex.module.drawer.education.model.EduNote;
import com.melvoza.obvabex.module.drawer.education.model.EduProblemSet;
import com.melvoza.obvabex.module.drawer.education.model.EduTranscript;
import com.melvoza.obvabex.module.drawer.education.model.EduHomework;
import com.melvoza.obvabex.module.drawer.education.model.EduHomeworkItem;
import com.melvoza.obvabex.module.drawer.education.model.EducationBook;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.concurrent.TimeUnit;

import app.education.ClassScheduleDao;
import app.education.EduHomeworkDao;
import app.education.EduNoteDao;
import app.education.EduTranscriptDao;
import app.education.ProblemSetDao;
import app.prefs.PrefsHelper;
import education.EducationQuery;
import event.BookChangeEvent;
import event.ClassScheduleEvent;
import app.education.EducationBookDao;

/**
 * Education home: the homework tab lists the homework of the current books, a row
 * opens the detail reader, and the edit button of the tab opens that tab's editor; the other four
 * tabs list their books' entries (全部 dates them: a December day reads 十二月) and the add menu opens each of
 * the four editors.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn
public class EducationActivityTest {

    @Test
    public void homeworkTabListsBooksHomeworkAndOpensReaderAndEditor() throws Exception {
        EduTestSupport.consentAndSignIn();
        EducationBook book = new EducationBook();
        book.setType(1);
        book.setClassScheduleId(new ClassScheduleDao().findLatestId());
        new EducationBookDao().insert(book);
        EduHomework homework = new EduHomework();
        homework.setTitle("Monday");
        homework.setBookId(book.getId());
        homework.setTime(System.currentTimeMillis());
        EduHomeworkItem item = new EduHomeworkItem();
        item.setLessonId(1);
        item.setResources(new ArrayList<>());
        item.setHomeworks(Collections.singletonList(new EduHomeworkItem.Homework("Read chapter 3", false)));
        homework.setHomeworkList(Collections.singletonList(item));
        EduHomeworkDao.insertHomework(homework);

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        EducationActivity.launch(home, 1);
        Intent started = shadowOf(home).getNextStartedActivity();
        EducationActivity screen = Robolectric.buildActivity(EducationActivity.class, started).setup().visible().get();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        ViewPager pager = screen.findViewById(R.id.view_pager);
        assertEquals(1, pager.getCurrentItem());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        pager.computeScroll(); // the pager's scroll to the tab, as a drawn frame would take it

        RecyclerView list = null;
        for (Fragment page : screen.getSupportFragmentManager().getFragments()) {
            if (page instanceof EduListHomeworkFragment) list = page.getView().findViewById(R.id.rv_content);
        }
        assertEquals(1, list.getAdapter().getItemCount());
        // the book's stage tile sits above the list, where the entry is drawn as a row
        View tile = ((RecyclerView) ((View) list.getParent()).findViewById(R.id.rv_cover)).getChildAt(0);
        View row = list.getChildAt(0);
        SeenOnScreen.assertSeen(tile.findViewById(R.id.text_2), row.findViewById(R.id.tv_title_createRecord));
        assertTrue(row.getHeight() < list.getHeight());
        row.performClick();
        assertEquals(EducationDetailsActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        SeenOnScreen.assertSeen(screen.findViewById(R.id.fab_edit));
        screen.findViewById(R.id.fab_edit).performClick();
        assertEquals(EduEditHomeworkActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** The study home and the book manager its 管理 opens show their names in their bars (both read Obvabex, the app's name). */
    @Test
    public void homeAndBookManagerShowTheirNames() {
        EduTestSupport.consentAndSignIn();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        EducationActivity.launch(home, 0);
        EducationActivity screen = Robolectric.buildActivity(EducationActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().visible().get();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        SeenOnScreen.assertSeen(EduTestSupport.find(screen.findViewById(R.id.tl_education), TextView.class, "学习"));
        list(screen, screen.findViewById(R.id.view_pager), 2, EduListNoteFragment.class); // the 笔记 tab
        View manage = null;
        for (Fragment page : screen.getSupportFragmentManager().getFragments()) {
            if (page instanceof EduListNoteFragment) manage = page.getView().findViewById(R.id.tv_manager);
        }
        SeenOnScreen.assertSeen(manage);
        manage.performClick();
        EducationManagerActivity manager = Robolectric.buildActivity(EducationManagerActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().visible().get();
        SeenOnScreen.assertSeen(EduTestSupport.find(manager.findViewById(R.id.tool_bar), TextView.class, "管理"));
    }

    /** At 320x470 the 全部 list scrolls its last row clear of the round 添加 button over its foot. */
    @Test
    @Config(qualifiers = "w320dp-h470dp-xhdpi")
    public void lastRowScrollsClearOfTheAddButton() throws Exception {
        EduTestSupport.consentAndSignIn();
        int notes = book(2);
        for (int i = 0; i < 3; i++) {
            EduNoteDao.insertNote(new EduNote().setBookId(notes).setTitle("第" + (i + 1) + "课 细胞的结构与功能")
                    .setTime(System.currentTimeMillis() - i * 86400000L).setResources(new ArrayList<>()));
        }
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        EducationActivity.launch(home, 0);
        EducationActivity screen = Robolectric.buildActivity(EducationActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().visible().get();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        RecyclerView all = list(screen, screen.findViewById(R.id.view_pager), 0, EduListAllFragment.class);
        all.scrollBy(0, 10000);
        ShadowLooper.idleMainLooper();
        View date = all.getLayoutManager().findViewByPosition(2).findViewById(R.id.tv_time_createRecord);
        View add = screen.findViewById(R.id.fab_button_more);
        SeenOnScreen.assertSeen(date, add);
        int[] dateAt = new int[2], addAt = new int[2];
        date.getLocationInWindow(dateAt);
        add.getLocationInWindow(addAt);
        assertTrue(dateAt[1] + date.getHeight() <= addAt[1]);
    }

    private static int book(int type) {
        EducationBook book = new EducationBook();
        book.setType(type);
        book.setClassScheduleId(new ClassScheduleDao().findLatestId());
        new EducationBookDao().insert(book);
        return book.getId();
    }

    private static RecyclerView list(EducationActivity screen, ViewPager pager, int page, Class<?> type) {
        pager.setCurrentItem(page, false);
        ShadowLooper.idleMainLooper();
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                View view = fragment.getView();
                return view instanceof RecyclerView ? (RecyclerView) view : view.findViewById(R.id.rv_content);
            }
        }
        return null;
    }

    @Test
    public void otherTabsListTheirBooksEntriesAndAddMenuOpensEachEditor() throws Exception {
        EduTestSupport.consentAndSignIn();
        long now = new GregorianCalendar(2025, Calendar.DECEMBER, 3, 10, 0).getTimeInMillis(); // a December day
        EduNoteDao.insertNote(new EduNote().setBookId(book(2)).setTitle("Cells").setTime(now).setResources(new ArrayList<>()));
        ProblemSetDao.insertProblemSet(new EduProblemSet().setBookId(book(3)).setTitle("Fractions").setTime(now)
                .setResources(new ArrayList<>()));
        EduTranscriptDao.insertTranscript(new EduTranscript().setBookId(book(4)).setTitle("Midterm").setTime(now)
                .setEduTranscripts(new ArrayList<>()).setHonorRes(new ArrayList<>()));

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        EducationActivity.launch(home, 0);
        EducationActivity screen = Robolectric.buildActivity(EducationActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().visible().get();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        ViewPager pager = screen.findViewById(R.id.view_pager);
        RecyclerView all = list(screen, pager, 0, EduListAllFragment.class);
        assertEquals(3, all.getAdapter().getItemCount());
        TextView month = all.getChildAt(0).findViewById(R.id.tv_month); // the entries' date reads their month
        SeenOnScreen.assertSeen(month);
        assertEquals("十二月", month.getText().toString().split("\n")[0]);
        assertEquals(1, list(screen, pager, 2, EduListNoteFragment.class).getAdapter().getItemCount());
        assertEquals(1, list(screen, pager, 3, EduListProblemSetFragment.class).getAdapter().getItemCount());
        assertEquals(1, list(screen, pager, 4, EduListTranscriptFragment.class).getAdapter().getItemCount());

        SeenOnScreen.assertSeen(screen.findViewById(R.id.fab_button_more));
        screen.findViewById(R.id.fab_button_more).performClick();
        ViewGroup content = screen.findViewById(android.R.id.content);
        // the menu lays out its four buttons over the content: transcript, problem set, note, homework
        Class<?>[] editors = {EduEditTranscriptActivity.class, EduEditProblemSetActivity.class,
                EduEditNoteActivity.class, EduEditHomeworkActivity.class};
        for (int i = 0; i < 4; i++) {
            View item = ((ViewGroup) content.getChildAt(content.getChildCount() - 4 + i)).getChildAt(0);
            SeenOnScreen.assertSeen(item);
            item.performClick();
            assertEquals(editors[i].getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aNoteWithoutItsLessonKeepsItsLabelWhenTheListReloads() throws Exception {
        EduTestSupport.consentAndSignIn();
        EduNoteDao.insertNote(new EduNote().setBookId(book(2)).setTitle("Cells").setTime(System.currentTimeMillis())
                .setResources(new ArrayList<>()));
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        EducationActivity.launch(home, 0);
        EducationActivity screen = Robolectric.buildActivity(EducationActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().visible().get();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        RecyclerView notes = list(screen, screen.findViewById(R.id.view_pager), 2, EduListNoteFragment.class);
        // the schedule switched (its dialog posts this): the list is bound again
        EventBus.getDefault().post(new ClassScheduleEvent(new ClassScheduleDao().findLatest(), 201));
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals("笔记", ((TextView) notes.getChildAt(0).findViewById(R.id.tv_lab)).getText().toString());
    }

    /** After a problem-set book is deleted in the manager, a tap on a remaining set opens that set (it opened the deleted book's). */
    @Test
    public void remainingProblemSetOpensAfterABookIsDeleted() throws Exception {
        EduTestSupport.consentAndSignIn();
        long now = System.currentTimeMillis();
        ProblemSetDao.insertProblemSet(new EduProblemSet().setBookId(book(3)).setTitle("Fractions").setTime(now - 86400000L).setInsertTime(now - 86400000L)
                .setResources(new ArrayList<>()));
        int deleted = book(3);
        ProblemSetDao.insertProblemSet(new EduProblemSet().setBookId(deleted).setTitle("Decimals").setTime(now).setInsertTime(now)
                .setResources(new ArrayList<>()));
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        EducationActivity.launch(home, 0);
        EducationActivity screen = Robolectric.buildActivity(EducationActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().visible().get();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        RecyclerView list = list(screen, screen.findViewById(R.id.view_pager), 3, EduListProblemSetFragment.class);
        assertEquals(2, list.getAdapter().getItemCount());
        // the manager's delete, as EducationManagerActivity does it
        EducationBook book = new EducationBookDao().findById(deleted);
        ProblemSetDao.deleteByBookId(deleted);
        new EducationBookDao().markDeleted(deleted);
        EventBus.getDefault().post(new BookChangeEvent(202, book));
        ShadowLooper.idleMainLooper();
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        SeenOnScreen.assertSeen(row);
        row.performClick();
        EducationQuery query = EventBus.getDefault().getStickyEvent(EducationQuery.class);
        assertEquals("Fractions", query.getProblemSets().get(query.getType()).getTitle());
    }
}
