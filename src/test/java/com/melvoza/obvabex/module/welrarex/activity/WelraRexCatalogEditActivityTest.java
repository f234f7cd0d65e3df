package com.melvoza.obvabex.module.welrarex.activity;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.Diary;
import com.melvoza.obvabex.database.model.User;
import com.melvoza.obvabex.module.diary.ui.version2.preview.DiaryRichPreActivity;
import com.melvoza.obvabex.module.welrarex.model.WelraRex;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

import app.database.dao.DiaryDao;
import app.database.dao.WelraRexDao;
import app.database.dao.WelraRexDao2;

import static com.melvoza.obvabex.fragment.DiaryFragmentTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelraRexCatalogEditActivityTest {

    @Before
    public void loggedInAfterConsent() {
        App.getInstance().initSdks();
        User user = new User();
        user.setUserID(7);
        App.getInstance().setUser(user);
    }

    static int diaryIn(WelraRex book, String text, long time) {
        Diary diary = new Diary();
        diary.setTextContent(text);
        diary.setWebHtmlContent("<p>" + text + "</p>");
        diary.setInsertTime(time);
        diary.setDiaryBooks(Collections.singletonList(book));
        return new DiaryDao().insert(diary);
    }

    @Test
    public void aChapterInsertedInTheBooksCatalogueIsSavedForItsDiaries() {
        WelraRex book = new WelraRex();
        book.setName("游记");
        book.setId(new WelraRexDao().insertBook(book));
        int first = diaryIn(book, "day one", 1000L);
        int second = diaryIn(book, "day two", 2000L);
        WelraRexListActivity books = Robolectric.buildActivity(WelraRexListActivity.class).setup().get();
        WelraRexListActivityTest.row(books, 0).itemView.performClick();
        DiaryRichPreActivity reader = Robolectric.buildActivity(DiaryRichPreActivity.class,
                shadowOf(books).getNextStartedActivity()).setup().get();
        RecyclerView catalogue = reader.findViewById(R.id.rv_web_display_diary_catalog_list);
        waitUntil(() -> catalogue.getAdapter().getItemCount() >= 2);
        reader.findViewById(R.id.tv_web_display_diary_order_edit).performClick();
        Activity editor = Robolectric.buildActivity(WelraRexCatalogEditActivity.class,
                shadowOf(reader).getNextStartedActivity()).setup().get();

        TextView insertChapter = editor.findViewById(R.id.ib_activity_diary_book_catalog_edit_insert_chapter);
        View screen = editor.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        assertTrue(insertChapter.isShown() && insertChapter.getHeight() > 0);
        assertEquals("插入章节", insertChapter.getText().toString());
        insertChapter.performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment insert = (DialogFragment) ((android.support.v7.app.AppCompatActivity) editor)
                .getSupportFragmentManager().findFragmentByTag("dialog");
        ((EditText) insert.getDialog().findViewById(R.id.et_fragment_insert_chapter)).setText("第一章");
        ((EditText) insert.getDialog().findViewById(R.id.et_fragment_insert_chapter_start)).setText("1");
        ((EditText) insert.getDialog().findViewById(R.id.et_fragment_insert_chapter_end)).setText("2");
        insert.getDialog().findViewById(R.id.tv_fragment_insert_chapter_confirm).performClick();
        ShadowLooper.idleMainLooper();
        shadowOf(editor).clickMenuItem(0);

        WelraRexDao2 links = new WelraRexDao2();
        assertEquals("第一章", links.findByDiaryIdAndWelraRexId(first, book.getId()).getDiaryChapter());
        assertEquals("第一章", links.findByDiaryIdAndWelraRexId(second, book.getId()).getDiaryChapter());
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(editor.isFinishing());
    }

    /** A chapter deleted by name (range fields emptied) while a diary has no chapter: it crashed on the empty chapter's null name. */
    @Test
    public void aChapterDeletedByNameLeavesItsDiariesWithoutAChapter() {
        WelraRex book = new WelraRex();
        book.setName("游记");
        book.setId(new WelraRexDao().insertBook(book));
        int first = diaryIn(book, "day one", 1000L);
        diaryIn(book, "day two", 2000L);
        WelraRexListActivity books = Robolectric.buildActivity(WelraRexListActivity.class).setup().get();
        WelraRexListActivityTest.row(books, 0).itemView.performClick();
        DiaryRichPreActivity reader = Robolectric.buildActivity(DiaryRichPreActivity.class,
                shadowOf(books).getNextStartedActivity()).setup().get();
        RecyclerView catalogue = reader.findViewById(R.id.rv_web_display_diary_catalog_list);
        waitUntil(() -> catalogue.getAdapter().getItemCount() >= 2);
        reader.findViewById(R.id.tv_web_display_diary_order_edit).performClick();
        AppCompatActivity editor = Robolectric.buildActivity(WelraRexCatalogEditActivity.class,
                shadowOf(reader).getNextStartedActivity()).setup().get();
        editor.findViewById(R.id.ib_activity_diary_book_catalog_edit_insert_chapter).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment insert = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("dialog");
        ((EditText) insert.getDialog().findViewById(R.id.et_fragment_insert_chapter)).setText("第一章");
        ((EditText) insert.getDialog().findViewById(R.id.et_fragment_insert_chapter_start)).setText("1");
        ((EditText) insert.getDialog().findViewById(R.id.et_fragment_insert_chapter_end)).setText("1");
        insert.getDialog().findViewById(R.id.tv_fragment_insert_chapter_confirm).performClick();
        ShadowLooper.idleMainLooper();

        RecyclerView rows = editor.findViewById(R.id.rv_activity_diary_book_catalog_edit);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick(); // the chapter's header
        ShadowLooper.idleMainLooper();
        DialogFragment update = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("dialog");
        ((EditText) update.getDialog().findViewById(R.id.et_fragment_insert_chapter_start)).setText("");
        ((EditText) update.getDialog().findViewById(R.id.et_fragment_insert_chapter_end)).setText("");
        update.getDialog().findViewById(R.id.tv_fragment_insert_chapter_delete).performClick();
        ShadowLooper.idleMainLooper();
        ViewGroup confirm = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup buttons = (ViewGroup) confirm.getChildAt(confirm.getChildCount() - 1);
        buttons.getChildAt(buttons.getChildCount() - 1).performClick(); // 确定
        ShadowLooper.idleMainLooper();
        shadowOf(editor).clickMenuItem(0);

        assertEquals("", new WelraRexDao2().findByDiaryIdAndWelraRexId(first, book.getId()).getDiaryChapter());
    }
}
