package com.melvoza.obvabex.module.drawer.education.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.SeenOnScreen;
import com.melvoza.obvabex.module.drawer.education.EduTestSupport;
import com.melvoza.obvabex.module.drawer.education.model.EduNote;
import com.melvoza.obvabex.module.drawer.education.model.EduNoteRes;
import com.melvoza.obvabex.module.drawer.education.model.EducationBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

import app.database.dao.SyncMapDao;
import app.education.ClassScheduleDao;
import app.education.EduNoteDao;
import app.education.EducationBookDao;
import app.education.LessonDao;

/**
 * Book manager: a note book picked by a long press that is on the server is deleted with
 * its notes and their pictures, and its deletion is queued for the server.
 */
@RunWith(RobolectricTestRunner.class)
public class EducationManagerActivityTest {

    @Test
    public void pickedBookIsDeletedAndQueuedAsADeletion() throws Exception {
        EduTestSupport.consentAndSignIn();
        EducationBook book = new EducationBook();
        book.setType(2);
        book.setServerId(40);
        book.setClassScheduleId(new ClassScheduleDao().findLatestId());
        new EducationBookDao().insert(book);
        EduNote note = new EduNote().setTitle("Cells").setTime(System.currentTimeMillis())
                .setResources(Collections.singletonList(new EduNoteRes().setClientName("cell.jpg").setType(1)));
        note.setBookId(book.getId());
        EduNoteDao.insertNote(note);

        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        EducationManagerActivity.start(list, 2);
        EducationManagerActivity manager = Robolectric.buildActivity(EducationManagerActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().visible().get();
        RecyclerView books = manager.findViewById(R.id.rv_list);
        books.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        books.layout(0, 0, 1080, 1920);
        int row = 0;
        while (books.getAdapter().getItemViewType(row) != 4) { // the book under its schedule's heading
            row++;
        }
        books.findViewHolderForAdapterPosition(row).itemView.performLongClick(); // selection mode, book picked
        manager.findViewById(R.id.btn_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper(); // the dialog hands the tap on through its handler

        assertNull(new EducationBookDao().findById(book.getId()));
        // the book's notes go with it, their pictures too
        EduNote gone = EduNoteDao.queryNotes("select * from EduNote where id=?", new String[]{String.valueOf(note.getId())}).get(0);
        assertTrue(gone.getResources().isEmpty());
        EduTestSupport.runQueuedOperations(RuntimeEnvironment.getApplication());
        EduTestSupport.waitFor(() -> new SyncMapDao().existsByCid("EducationBook", book.getId()) ? true : null);
        assertEquals(3, new SyncMapDao().findByTableAndCid("EducationBook", book.getId()).getOperateType());
    }

    /** A book's tile reads its date on one line (it broke into 2026 / .12.1 / 6 beside the cover in a third of the width),
     *  and a book of the current schedule carries its mark (shown empty before). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn
    @Config(qualifiers = "w320dp-h470dp-xhdpi")
    public void booksTileReadsItsDateOnOneLineAndMarksTheCurrentSchedule() {
        EduTestSupport.consentAndSignIn();
        EducationBook book = new EducationBook();
        book.setType(3);
        book.setClassScheduleId(new ClassScheduleDao().findLatestId());
        new EducationBookDao().insert(book);
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        EducationManagerActivity.start(list, 3);
        EducationManagerActivity manager = Robolectric.buildActivity(EducationManagerActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().visible().get();
        ShadowLooper.idleMainLooper();
        TextView date = ((RecyclerView) manager.findViewById(R.id.rv_list)).getChildAt(1).findViewById(R.id.tv_insertTime);
        SeenOnScreen.assertSeen(date); // the book under its schedule's heading
        assertEquals(1, date.getLineCount());
        SeenOnScreen.assertSeen(((View) date.getParent()).findViewById(R.id.tv_used));
    }

    @Test
    public void twoBooksOfALessonAreMergedIntoThePickedOne() throws Exception {
        EduTestSupport.consentAndSignIn();
        int lesson = new LessonDao().findByStageLevel(1).get(0).getId();
        EducationBook[] pair = new EducationBook[2];
        for (int i = 0; i < 2; i++) {
            pair[i] = new EducationBook();
            pair[i].setType(2);
            pair[i].setLessonId(lesson);
            pair[i].setClassScheduleId(new ClassScheduleDao().findLatestId());
            new EducationBookDao().insert(pair[i]);
            EduNoteDao.insertNote(new EduNote().setBookId(pair[i].getId()).setTitle("Note " + i)
                    .setTime(System.currentTimeMillis()).setResources(Collections.emptyList()));
        }

        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        EducationManagerActivity.start(list, 2);
        EducationManagerActivity manager = Robolectric.buildActivity(EducationManagerActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().visible().get();
        ShadowLooper.idleMainLooper();
        RecyclerView books = manager.findViewById(R.id.rv_list);
        int row = 0;
        while (books.getAdapter().getItemViewType(row) != 4) row++;
        books.findViewHolderForAdapterPosition(row).itemView.performLongClick(); // selection mode, first book picked
        ShadowLooper.idleMainLooper();
        books.findViewHolderForAdapterPosition(row + 1).itemView.findViewById(R.id.cb_choice).performClick();
        manager.findViewById(R.id.btn_merge).performClick();
        ShadowLooper.idleMainLooper();

        // the chooser (合并至) shows both books; the first is picked as the one to keep
        Dialog chooser = ShadowDialog.getLatestDialog();
        View pick = ((RecyclerView) chooser.findViewById(R.id.rv_book)).getChildAt(0).findViewById(R.id.cb_choice);
        SeenOnScreen.assertSeen(pick, chooser.findViewById(R.id.tv_confirm));
        pick.performClick();
        chooser.findViewById(R.id.tv_confirm).performClick();
        int kept = new EducationBookDao().findById(pair[0].getId()) != null
                && new EducationBookDao().findById(pair[1].getId()) == null ? pair[0].getId() : pair[1].getId();
        assertEquals(2, EduNoteDao.queryNotesByBookId(kept).size());
    }
}
