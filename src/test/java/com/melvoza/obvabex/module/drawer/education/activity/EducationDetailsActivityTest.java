package com.melvoza.obvabex.module.drawer.education.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.SeenOnScreen;
import com.melvoza.obvabex.module.drawer.education.EduTestSupport;
import com.melvoza.obvabex.module.drawer.education.model.EduHomework;
import com.melvoza.obvabex.module.drawer.education.model.EduHomeworkItem;
import com.melvoza.obvabex.module.drawer.education.model.EduNote;
import com.melvoza.obvabex.module.drawer.education.model.EduProblemSet;
import com.melvoza.obvabex.module.drawer.education.model.EduTranscript;
import com.melvoza.obvabex.module.drawer.education.model.EduTranscriptItem;
import com.melvoza.obvabex.module.drawer.education.model.EducationBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.education.ClassScheduleDao;
import app.education.EduHomeworkDao;
import app.education.EduNoteDao;
import app.education.EduTranscriptDao;
import app.education.EducationBookDao;
import app.education.LessonDao;
import app.education.ProblemSetDao;
import education.EducationQuery;

/**
 * Detail reader and enlarged detail: a homework opened from a list shows in the
 * reader (a task ticked there is kept done; its page scrolls to its second lesson), opens enlarged,
 * and the reader's delete removes it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn
public class EducationDetailsActivityTest {

    @Test
    public void homeworkShowsOpensEnlargedAndIsDeleted() throws Exception {
        EduTestSupport.consentAndSignIn();
        EduHomework homework = new EduHomework();
        homework.setTitle("Monday");
        homework.setTime(System.currentTimeMillis());
        EduHomeworkItem item = new EduHomeworkItem();
        item.setLessonId(1);
        item.setResources(new ArrayList<>());
        List<EduHomeworkItem.Homework> tasks = new ArrayList<>();
        tasks.add(new EduHomeworkItem.Homework("Read chapter 3", false));
        for (int i = 1; i <= 8; i++) {
            tasks.add(new EduHomeworkItem.Homework("Exercise " + i, false));
        }
        item.setHomeworks(tasks);
        EduHomeworkItem second = new EduHomeworkItem(); // a second lesson's block, below the long first one
        second.setLessonId(2);
        second.setResources(new ArrayList<>());
        second.setHomeworks(Collections.singletonList(new EduHomeworkItem.Homework("Learn the new words", false)));
        homework.setHomeworkList(Arrays.asList(item, second));
        EduHomeworkDao.insertHomework(homework);

        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        EducationDetailsActivity.start(list, new EducationQuery.Builder().setType(0)
                .setHomeworks(Collections.singletonList(EduHomeworkDao.getHomeworkById(homework.getId()))).build());
        EducationDetailsActivity reader = Robolectric.buildActivity(EducationDetailsActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().visible().get();
        ShadowLooper.idleMainLooper();
        RecyclerView pages = reader.findViewById(R.id.rv_detail);
        assertEquals(1, pages.getAdapter().getItemCount());
        ViewGroup blocks = pages.getChildAt(0).findViewById(R.id.container);
        // a task's check is a grey disc; a tap ticks it (blue), as drawn, and the task is kept done
        ViewGroup taskRow = (ViewGroup) ((ViewGroup) blocks.getChildAt(0).findViewById(R.id.ll_task)).getChildAt(0);
        View check = taskRow.getChildAt(0);
        SeenOnScreen.assertSeen(check);
        assertTrue(check.getHeight() <= taskRow.getChildAt(1).getHeight());
        Bitmap open = drawn(check);
        check.performClick();
        assertFalse(open.sameAs(drawn(check)));
        assertTrue(EduHomeworkDao.getHomeworkById(homework.getId()).getHomeworkList().get(0).getHomeworks().get(0).isComplete());
        // at 320x470 the page scrolls down to the second lesson's block
        NestedScrollView page = (NestedScrollView) blocks.getParent().getParent();
        page.fullScroll(View.FOCUS_DOWN);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        page.computeScroll(); // the page's scroll, as drawn frames take it
        TextView secondLesson = blocks.getChildAt(1).findViewById(R.id.tv_select_lesson);
        SeenOnScreen.assertSeen(secondLesson);
        assertEquals(new LessonDao().findActiveById(2).getName(), secondLesson.getText().toString());
        EduTestSupport.clickRow(pages, 0);
        Intent enlarged = shadowOf(reader).getNextStartedActivity();
        assertEquals(EducationDetails2Activity.class.getName(), enlarged.getComponent().getClassName());
        EducationDetails2Activity details = Robolectric.buildActivity(EducationDetails2Activity.class, enlarged)
                .setup().visible().get();
        ShadowLooper.idleMainLooper();
        assertNotNull(EduTestSupport.find(details.getWindow().getDecorView(), TextView.class, "Read chapter 3"));

        View delete = pages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ib_delete);
        SeenOnScreen.assertSeen(delete);
        delete.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要删除 ?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(EduHomeworkDao.getHomeworkById(homework.getId()));
        assertTrue(reader.isFinishing());
    }

    /** A note's page in the reader carries the edit button (it had none), and opens enlarged (it threw: no title line). */
    @Test
    public void noteIsEditedFromTheReaderAndOpensEnlarged() throws Exception {
        EduTestSupport.consentAndSignIn();
        EduNote note = new EduNote().setTitle("Cells").setContent("Cells divide").setLessonId(1)
                .setTime(System.currentTimeMillis()).setResources(new ArrayList<>());
        EduNoteDao.insertNote(note);
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        EducationDetailsActivity.start(list, new EducationQuery.Builder().setType(0)
                .setNotes(Collections.singletonList(note)).build());
        EducationDetailsActivity reader = Robolectric.buildActivity(EducationDetailsActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().visible().get();
        ShadowLooper.idleMainLooper();
        RecyclerView pages = reader.findViewById(R.id.rv_detail);
        View edit = pages.getChildAt(0).findViewById(R.id.ib_edit);
        SeenOnScreen.assertSeen(edit);
        edit.performClick();
        assertEquals(EduEditNoteActivity.class.getName(),
                shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
        EduTestSupport.clickRow(pages, 0);
        EducationDetails2Activity enlarged = Robolectric.buildActivity(EducationDetails2Activity.class,
                shadowOf(reader).getNextStartedActivity()).setup().visible().get();
        SeenOnScreen.assertSeen(EduTestSupport.find(enlarged.getWindow().getDecorView(), TextView.class, "Cells divide"));
        reader.finish(); // left: the reader stops taking the bus's queries
    }

    /** At 320x470 a problem set's page shows its last reason, 运算错误 (the reasons' grid shared the page's spare height and cut its third row). */
    @Test
    @Config(qualifiers = "w320dp-h470dp-xhdpi")
    public void problemSetsLastReasonShowsOnItsPage() {
        EduTestSupport.consentAndSignIn();
        EduProblemSet problem = new EduProblemSet().setTitle("Fractions").setContent("3/4 + 1/4 = 4/8").setLessonId(1)
                .setTime(System.currentTimeMillis()).setResources(new ArrayList<>())
                .setReasons(new ArrayList<>(Collections.singletonList("运算错误")));
        ProblemSetDao.insertProblemSet(problem);
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        EducationDetailsActivity.start(list, new EducationQuery.Builder().setType(0)
                .setProblemSets(Collections.singletonList(problem)).build());
        EducationDetailsActivity reader = Robolectric.buildActivity(EducationDetailsActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().visible().get();
        ShadowLooper.idleMainLooper();
        CheckBox reason = EduTestSupport.find(reader.getWindow().getDecorView(), CheckBox.class, "运算错误");
        SeenOnScreen.assertSeen(reason);
        assertTrue(reason.isChecked());
        reader.finish(); // left: the reader stops taking the bus's queries
    }

    /** In a transcript book the catalog opens with its overview row; deleting the first transcript takes that one out of the catalog (the next one went instead). */
    @Test
    public void deletedTranscriptLeavesTheCatalogOfABooksTranscripts() throws Exception {
        EduTestSupport.consentAndSignIn();
        EducationBook book = new EducationBook();
        book.setType(4);
        book.setClassScheduleId(new ClassScheduleDao().findLatestId());
        new EducationBookDao().insert(book);
        List<EduTranscript> transcripts = new ArrayList<>();
        for (String title : new String[]{"Midterm", "Final"}) {
            EduTranscript transcript = new EduTranscript().setBookId(book.getId()).setTitle(title)
                    .setTime(System.currentTimeMillis()).setEduTranscripts(new ArrayList<>()).setHonorRes(new ArrayList<>());
            EduTranscriptDao.insertTranscript(transcript);
            transcripts.add(transcript);
        }
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        EducationDetailsActivity.start(list, new EducationQuery.Builder().setType(0).setBook(book)
                .setTranscripts(transcripts).build());
        EducationDetailsActivity reader = Robolectric.buildActivity(EducationDetailsActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().visible().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        RecyclerView pages = reader.findViewById(R.id.rv_detail);
        assertEquals(4, pages.getAdapter().getItemCount()); // the book, the overview and the two transcripts

        View delete = pages.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.ib_delete);
        SeenOnScreen.assertSeen(delete);
        delete.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(3, pages.getAdapter().getItemCount());

        View catalogButton = pages.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_catalog);
        SeenOnScreen.assertSeen(catalogButton);
        catalogButton.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        reader.findViewById(R.id.drawer_layout).computeScroll(); // the drawer slides in
        ShadowLooper.idleMainLooper();
        RecyclerView catalog = reader.findViewById(R.id.rv_catalog);
        assertEquals(2, catalog.getAdapter().getItemCount());
        TextView chapter = EduTestSupport.find(catalog.findViewHolderForAdapterPosition(1).itemView, TextView.class, "Final");
        assertNotNull(chapter);
        SeenOnScreen.assertSeen(chapter);
        assertNull(EduTestSupport.find(catalog, TextView.class, "Midterm"));
        reader.finish(); // left: the reader stops taking the bus's queries
    }

    /** The overview's total counts only the lessons it has a column for: a score of a deleted lesson was summed in. */
    @Test
    public void overviewTotalLeavesOutADeletedLessonsScore() {
        EduTestSupport.consentAndSignIn();
        EducationBook book = new EducationBook();
        book.setType(4);
        book.setClassScheduleId(new ClassScheduleDao().findLatestId());
        new EducationBookDao().insert(book);
        EduTranscript transcript = new EduTranscript().setBookId(book.getId()).setTitle("Midterm")
                .setTime(System.currentTimeMillis()).setHonorRes(new ArrayList<>()).setEduTranscripts(Arrays.asList(
                        new EduTranscriptItem().setLessonId(1).setTranscript("90").setResources(new ArrayList<>()),
                        new EduTranscriptItem().setLessonId(2).setTranscript("80").setResources(new ArrayList<>())));
        EduTranscriptDao.insertTranscript(transcript);
        new LessonDao().markDeleted(2);
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        EducationDetailsActivity.start(list, new EducationQuery.Builder().setType(0).setBook(book)
                .setTranscripts(Collections.singletonList(transcript)).build());
        EducationDetailsActivity reader = Robolectric.buildActivity(EducationDetailsActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().visible().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        RecyclerView pages = reader.findViewById(R.id.rv_detail);
        RecyclerView grid = pages.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rv_ach);
        // columns: corner, the one active lesson, 总分, 平均分, 名次; the transcript's row follows
        assertEquals("总分", ((TextView) grid.findViewHolderForAdapterPosition(2).itemView).getText().toString());
        assertEquals("90", ((TextView) grid.findViewHolderForAdapterPosition(7).itemView).getText().toString());
        reader.finish(); // left: the reader stops taking the bus's queries
    }

    /** A problem set's page taken over for another one (as a list recycles it) shows no lesson or reason of the first (both stayed). */
    @Test
    public void recycledProblemSetPageKeepsNoLessonOrReasonOfTheLastOne() {
        EduTestSupport.consentAndSignIn();
        EduProblemSet first = new EduProblemSet().setTitle("Fractions").setContent("3/4 + 1/4 = 4/8").setLessonId(1)
                .setTime(System.currentTimeMillis()).setResources(new ArrayList<>())
                .setReasons(new ArrayList<>(Arrays.asList("运算错误", "忘了约分")));
        EduProblemSet second = new EduProblemSet().setTitle("Verbs").setContent("He go").setLessonId(2)
                .setTime(System.currentTimeMillis()).setResources(new ArrayList<>())
                .setReasons(new ArrayList<>(Collections.singletonList("粗心大意")));
        ProblemSetDao.insertProblemSet(first);
        ProblemSetDao.insertProblemSet(second);
        new LessonDao().markDeleted(2);
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        EducationDetailsActivity.start(list, new EducationQuery.Builder().setType(0)
                .setProblemSets(Arrays.asList(first, second)).build());
        EducationDetailsActivity reader = Robolectric.buildActivity(EducationDetailsActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().visible().get();
        ShadowLooper.idleMainLooper();
        RecyclerView pages = reader.findViewById(R.id.rv_detail);
        RecyclerView.ViewHolder page = pages.findViewHolderForAdapterPosition(0);
        assertEquals(new LessonDao().findActiveById(1).getName(), ((TextView) page.itemView.findViewById(R.id.tv_lesson)).getText().toString());
        assertEquals("忘了约分", ((TextView) page.itemView.findViewById(R.id.tv_reason)).getText().toString());

        pages.getAdapter().bindViewHolder(page, 1);
        assertEquals("", ((TextView) page.itemView.findViewById(R.id.tv_lesson)).getText().toString());
        assertEquals("", ((TextView) page.itemView.findViewById(R.id.tv_reason)).getText().toString());
        reader.finish(); // left: the reader stops taking the bus's queries
    }

    /** A new word with a slash, played in the reader, has its audio kept and is played from it the next time (its file could not be written). */
    @Test
    public void wordWithASlashIsPlayedAgainFromItsKeptAudio() throws Exception {
        EduTestSupport.consentAndSignIn();
        AtomicInteger spoken = EduTestSupport.answerSpeech();
        EduNote note = new EduNote().setTitle("Logic").setContent("Connectives").setLessonId(1)
                .setTime(System.currentTimeMillis()).setResources(new ArrayList<>())
                .setNewWords(new ArrayList<>(Collections.singletonList("and/or")));
        EduNoteDao.insertNote(note);
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        EducationDetailsActivity.start(list, new EducationQuery.Builder().setType(0)
                .setNotes(Collections.singletonList(note)).build());
        EducationDetailsActivity reader = Robolectric.buildActivity(EducationDetailsActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().visible().get();
        ShadowLooper.idleMainLooper();
        View play = ((RecyclerView) reader.findViewById(R.id.rv_detail)).getChildAt(0)
                .findViewById(R.id.ib_edu_item_new_words_play);
        SeenOnScreen.assertSeen(play);
        play.performClick();
        assertTrue(EduTestSupport.waitFor(() -> play.getVisibility() == View.VISIBLE ? true : null));
        play.performClick();
        assertEquals(View.VISIBLE, play.getVisibility()); // played at once from the kept audio
        assertEquals(1, spoken.get());
        reader.finish(); // left: the reader stops taking the bus's queries
    }

    private static Bitmap drawn(View view) {
        Bitmap picture = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(picture));
        return picture;
    }
}
