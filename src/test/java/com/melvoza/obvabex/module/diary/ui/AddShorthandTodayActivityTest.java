package com.melvoza.obvabex.module.diary.ui;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.Diary;
import com.melvoza.obvabex.database.model.User;
import com.melvoza.obvabex.fragment.DiaryFragment;
import com.melvoza.obvabex.module.welrarex.fragment.MoveDiaryToWelraRexDialogFragment;
import com.melvoza.obvabex.module.welrarex.model.WelraRex;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.database.dao.DiaryDao;
import app.database.dao.WelraRexDao;

import static com.melvoza.obvabex.fragment.DiaryFragmentTest.openDiaryTab;
import static com.melvoza.obvabex.fragment.DiaryFragmentTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddShorthandTodayActivityTest {

    @Before
    public void loggedInAfterConsent() {
        App.getInstance().initSdks();
        User user = new User();
        user.setUserID(7);
        App.getInstance().setUser(user);
    }

    static AddShorthandTodayActivity write(Intent intent, String line) {
        AddShorthandTodayActivity shorthand = Robolectric.buildActivity(AddShorthandTodayActivity.class, intent).setup().get();
        LinearLayout rows = shorthand.findViewById(R.id.ll_tag_container);
        ((EditText) rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.et_content)).setText(line);
        shorthand.findViewById(R.id.btn_save).performClick();
        ShadowLooper.idleMainLooper();
        return shorthand;
    }

    @Test
    public void firstShorthandAsksForItsBookAndTheNextOneOfTheDayIsAppended() {
        WelraRex book = new WelraRex();
        book.setName("速记本");
        int bookId = new WelraRexDao().insertBook(book);
        DiaryFragment tab = openDiaryTab();
        tab.getView().findViewById(R.id.iv_shorthand_today).performClick();
        Intent started = shadowOf(tab.getActivity()).getNextStartedActivity();

        AddShorthandTodayActivity first = write(started, "buy milk");
        MoveDiaryToWelraRexDialogFragment sheet = (MoveDiaryToWelraRexDialogFragment)
                first.getSupportFragmentManager().findFragmentByTag("MoveDiaryToWelraRexDialogFragment");
        RecyclerView books = sheet.getDialog().findViewById(R.id.rv_move_diary_to_diary_book_list);
        waitUntil(() -> books.getAdapter().getItemCount() == 2);
        books.measure(0, 0);
        books.layout(0, 0, 1080, 400);
        books.findViewHolderForAdapterPosition(0).itemView.performClick();
        sheet.getDialog().findViewById(R.id.iv_move_diary_to_diary_book_done).performClick();
        assertTrue(first.isFinishing());

        AddShorthandTodayActivity second = write(started, "call mum");
        assertTrue(second.isFinishing());

        Diary today = new DiaryDao().getTodayShorthand();
        assertEquals(1, today.getIsShorthand());
        assertEquals("buy milkcall mum", today.getTextContent());
        assertEquals(bookId, today.getDiaryBooks().get(0).getId());
        assertEquals(1, new DiaryDao().getAllDiariesPage(0, 10).size());
    }
}
