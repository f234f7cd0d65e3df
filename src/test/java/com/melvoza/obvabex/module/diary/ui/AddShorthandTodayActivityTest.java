package com.melvoza.obvabex.module.diary.ui;

import android.content.Intent;
import android.text.Html;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.SeenOnScreen;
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
import app.prefs.PrefsHelper;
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

        // two rows as a user writes them: "done" on the first opens a second, whose marker the 无 button clears
        AddShorthandTodayActivity first = Robolectric.buildActivity(AddShorthandTodayActivity.class, started).setup().get();
        LinearLayout rows = first.findViewById(R.id.ll_tag_container);
        EditText firstRow = rows.getChildAt(0).findViewById(R.id.et_content);
        firstRow.setText("buy milk");
        firstRow.setSelection(firstRow.length());
        firstRow.onEditorAction(EditorInfo.IME_ACTION_DONE);
        first.findViewById(R.id.iv_type_empty).performClick();
        ((EditText) rows.getChildAt(1).findViewById(R.id.et_content)).setText("call the plumber");
        View screen = first.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        assertEquals("•", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_type)).getText().toString());
        assertEquals("", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_type)).getText().toString());
        assertTrue(rows.getChildAt(1).getTop() >= rows.getChildAt(0).getBottom() && rows.getChildAt(1).getWidth() > 0);
        for (int id : new int[]{R.id.iv_type_disorder, R.id.iv_type_order, R.id.iv_type_clock, R.id.iv_type_empty}) {
            View marker = first.findViewById(id);
            assertTrue(marker.isShown() && marker.getHeight() > 0 && ((ImageView) marker).getDrawable() != null);
        }
        Button save = first.findViewById(R.id.btn_save);
        assertTrue(save.isShown() && save.getHeight() > 0);
        assertEquals("保存", save.getText().toString());
        save.performClick();
        ShadowLooper.idleMainLooper();
        MoveDiaryToWelraRexDialogFragment sheet = (MoveDiaryToWelraRexDialogFragment)
                first.getSupportFragmentManager().findFragmentByTag("MoveDiaryToWelraRexDialogFragment");
        RecyclerView books = sheet.getDialog().findViewById(R.id.rv_move_diary_to_diary_book_list);
        waitUntil(() -> books.getAdapter().getItemCount() == 2 && books.getChildCount() == 2);
        View cover = books.findViewHolderForAdapterPosition(0).itemView;
        View done = sheet.getDialog().findViewById(R.id.iv_move_diary_to_diary_book_done);
        SeenOnScreen.assertSeen(cover.findViewById(R.id.tv_item_diary_book_header_name), done);
        cover.performClick();
        done.performClick();
        assertTrue(first.isFinishing());

        AddShorthandTodayActivity second = write(started, "call mum");
        assertTrue(second.isFinishing());

        Diary today = new DiaryDao().getTodayShorthand();
        assertEquals(1, today.getIsShorthand());
        assertEquals("buy milk\n  call the plumber\n  call mum\n", today.getTextContent());
        assertEquals(bookId, today.getDiaryBooks().get(0).getId());
        assertEquals(1, new DiaryDao().getAllDiariesPage(0, 10).size());
    }

    @Test
    public void aLineWithALessThanSignIsStoredAsWritten() {
        WelraRex book = new WelraRex();
        book.setName("速记本");
        int bookId = new WelraRexDao().insertBook(book);
        PrefsHelper.putStringLegacy(App.getInstance(), "last_save_shorthand_book_id", "[" + bookId + "]");
        DiaryFragment tab = openDiaryTab();
        tab.getView().findViewById(R.id.iv_shorthand_today).performClick();
        Intent started = shadowOf(tab.getActivity()).getNextStartedActivity();

        AddShorthandTodayActivity shorthand = Robolectric.buildActivity(AddShorthandTodayActivity.class, started).setup().visible().get();
        LinearLayout rows = shorthand.findViewById(R.id.ll_tag_container);
        EditText row = rows.getChildAt(0).findViewById(R.id.et_content);
        Button save = shorthand.findViewById(R.id.btn_save);
        SeenOnScreen.assertSeen(row, save);
        row.setText("if a<b then swap");
        save.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shorthand.isFinishing());

        Diary today = new DiaryDao().getTodayShorthand();
        assertTrue(Html.fromHtml(today.getWebHtmlContent()).toString().contains("if a<b then swap"));
    }
}
