package com.melvoza.obvabex.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.SeenOnScreen;
import com.melvoza.obvabex.database.model.Diary;
import com.melvoza.obvabex.database.model.SearchHistory;
import com.melvoza.obvabex.database.model.User;
import com.melvoza.obvabex.module.diary.ui.activity.DiaryEditActivity;
import com.melvoza.obvabex.module.welrarex.fragment.MoveDiaryToWelraRexDialogFragment;
import com.melvoza.obvabex.module.welrarex.model.WelraRex;
import com.melvoza.obvabex.widget.CustomPopupWindow;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.database.dao.DiaryDao;
import app.database.dao.WelraRexDao;
import event.DiarySearchEvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DiaryFragmentTest {

    @Before
    public void loggedInAfterConsent() {
        App.getInstance().initSdks();
        User user = new User();
        user.setUserID(7);
        App.getInstance().setUser(user);
    }

    /** Lets the presenter's io queries finish and their results reach the list. */
    public static void waitUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    static int diary(String text, boolean starred) {
        Diary diary = new Diary();
        diary.setTextContent(text);
        diary.setWebHtmlContent("<p>" + text + "</p>");
        diary.setFavoriteFlag((byte) (starred ? 1 : 0));
        return new DiaryDao().insert(diary);
    }

    public static DiaryFragment openDiaryTab() {
        AppCompatActivity main = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DiaryFragment tab = new DiaryFragment();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return tab;
    }

    @Test
    public void listShowsDiariesAndStarFilterKeepsStarredOnes() {
        diary("plain day", false);
        diary("starred day", true);
        DiaryFragment tab = openDiaryTab();
        waitUntil(() -> tab.getDiaryList().size() == 2);
        assertEquals(2, tab.getDiaryList().size());

        tab.getToolbar().getMenu().performIdentifierAction(R.id.menu_diary_favorite, 0);
        waitUntil(() -> tab.getDiaryList().size() == 1);

        assertEquals(1, tab.getDiaryList().size());
        assertEquals("starred day", tab.getDiaryList().get(0).getTextContent());
    }

    @Test
    public void addButtonOpensANewDiary() {
        DiaryFragment tab = openDiaryTab();
        View add = tab.getView().findViewById(R.id.fab_diary_add);
        SeenOnScreen.assertSeen(add);
        add.performClick();
        assertEquals(DiaryEditActivity.class.getName(),
                shadowOf(tab.getActivity()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void monthPickedOnTheDatePickerListsTheDiariesUpToThatMonthsEnd() {
        int thisMonth = diary("this month", false);
        int later = diary("in two months", false);
        Diary ahead = new DiaryDao().getById(later);
        ahead.setInsertTime(System.currentTimeMillis() + 62L * 24 * 3600 * 1000);
        new DiaryDao().update(ahead);
        DiaryFragment tab = openDiaryTab();
        waitUntil(() -> tab.getDiaryList().size() == 2);

        // the picker opens on the current month; OK is its button2
        tab.getToolbar().getMenu().performIdentifierAction(R.id.menu_diary_date_search, 0);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button2).performClick();
        waitUntil(() -> tab.getDiaryList().size() == 1);

        assertEquals(1, tab.getDiaryList().size());
        assertEquals(thisMonth, tab.getDiaryList().get(0).getDiaryId());
    }

    @Test
    public void longPressOnABookCoverListsThatBooksDiaries() {
        WelraRex book = new WelraRex();
        book.setName("旅行");
        book.setId(new WelraRexDao().insertBook(book));
        Diary travel = new Diary();
        travel.setTextContent("at the sea");
        travel.setDiaryBooks(Collections.singletonList(book));
        new DiaryDao().insert(travel);
        diary("at home", false);
        DiaryFragment tab = openDiaryTab();
        waitUntil(() -> tab.getDiaryList().size() == 2);

        RecyclerView list = tab.getView().findViewById(R.id.rv_diary_recycle);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        RecyclerView covers = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rv_item_main_diary_book_header_list);
        covers.measure(0, 0);
        covers.layout(0, 0, 1080, 600);
        covers.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        waitUntil(() -> tab.getDiaryList().size() == 1);

        assertEquals(1, tab.getDiaryList().size());
        assertEquals("at the sea", tab.getDiaryList().get(0).getTextContent());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aLongBookNameOnItsCoverEndsInAnEllipsis() {
        WelraRex book = new WelraRex();
        book.setName("工作日记本很长的名字");
        new WelraRexDao().insertBook(book);
        diary("at home", false);
        DiaryFragment tab = openDiaryTab();
        waitUntil(() -> tab.getDiaryList().size() == 1);

        RecyclerView list = tab.getView().findViewById(R.id.rv_diary_recycle);
        RecyclerView covers = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rv_item_main_diary_book_header_list);
        TextView name = covers.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_item_diary_book_header_name);
        SeenOnScreen.assertSeen(name);
        assertEquals(1, name.getLineCount());
        assertTrue(name.getLayout().getEllipsisCount(0) > 0);
    }

    /** The 新建日记本 tile's white word was on a light grey placeholder (1.88:1). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theNewBookTilesWordReadsOnItsTile() {
        diary("at home", false);
        DiaryFragment tab = openDiaryTab();
        waitUntil(() -> tab.getDiaryList().size() == 1);

        RecyclerView list = tab.getView().findViewById(R.id.rv_diary_recycle);
        RecyclerView covers = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rv_item_main_diary_book_header_list);
        View tile = covers.findViewHolderForAdapterPosition(0).itemView; // no books: only 新建日记本
        TextView word = tile.findViewById(R.id.tv_item_diary_book_header_name);
        SeenOnScreen.assertSeen(word);
        assertEquals("新建日记本", word.getText().toString());
        ImageView cover = tile.findViewById(R.id.iv_item_diary_book_header_cover);
        int colour = ((BitmapDrawable) cover.getDrawable()).getBitmap().getPixel(0, 0);
        assertTrue(ColorUtils.calculateContrast(word.getCurrentTextColor(), colour) >= 4.5);
    }

    @Test
    public void keywordSearchFiltersAndClosingItShowsAllAgain() {
        diary("walk in the park", false);
        diary("rainy evening", false);
        DiaryFragment tab = openDiaryTab();
        waitUntil(() -> tab.getDiaryList().size() == 2);

        SearchHistory search = new SearchHistory();
        search.setName("park");
        EventBus.getDefault().post(new DiarySearchEvent(search));
        waitUntil(() -> tab.getDiaryList().size() == 1);
        assertEquals("walk in the park", tab.getDiaryList().get(0).getTextContent());

        tab.getView().findViewById(R.id.ll_diary_search_view).performClick();
        waitUntil(() -> tab.getDiaryList().size() == 2);
        assertEquals(2, tab.getDiaryList().size());
    }

    @Test
    public void longPressThenDeleteRemovesTheSelectedDiary() throws Exception {
        int kept = diary("kept", false);
        int gone = diary("gone", false);
        DiaryFragment tab = openDiaryTab();
        waitUntil(() -> tab.getDiaryList().size() == 2);
        int position = tab.getDiaryList().get(0).getDiaryId() == gone ? 0 : 1;

        RecyclerView list = tab.getView().findViewById(R.id.rv_diary_recycle);
        list.scrollToPosition(position + 1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the rows' scale-in
        View row = list.findViewHolderForAdapterPosition(position + 1).itemView;
        assertTrue(row.getScaleX() == 1f && row.getHeight() < list.getHeight());
        SeenOnScreen.assertSeen(row.findViewById(R.id.tv_text));
        row.performLongClick();
        View delete = multiChooseBar(tab).findView(R.id.ll_diary_list_multi_choose_bottom_delete);
        SeenOnScreen.assertSeen(delete);
        delete.performClick();
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        waitUntil(() -> tab.getDiaryList().size() == 1);

        assertNull(new DiaryDao().getById(gone));
        assertEquals(kept, tab.getDiaryList().get(0).getDiaryId());
    }

    @Test
    public void cancelLeavesTheMultiChooseAndBringsBackTheBarsActions() {
        diary("one", false);
        DiaryFragment tab = openDiaryTab();
        waitUntil(() -> tab.getDiaryList().size() == 1);
        android.view.Menu bar = tab.getToolbar().getMenu();
        assertFalse(bar.findItem(R.id.menu_diary_cancel).isVisible());
        RecyclerView list = tab.getView().findViewById(R.id.rv_diary_recycle);
        list.scrollToPosition(1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the rows' scale-in
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        SeenOnScreen.assertSeen(row.findViewById(R.id.tv_text));
        row.performLongClick();
        assertTrue(bar.findItem(R.id.menu_diary_cancel).isVisible());

        bar.performIdentifierAction(R.id.menu_diary_cancel, 0);

        assertFalse(bar.findItem(R.id.menu_diary_cancel).isVisible());
        assertTrue(bar.findItem(R.id.menu_diary_password_lock).isVisible());
    }

    @Test
    public void movingASelectedDiaryPutsItIntoThePickedBook() throws Exception {
        WelraRex book = new WelraRex();
        book.setName("旅行");
        int bookId = new WelraRexDao().insertBook(book);
        int diaryId = diary("at the sea", false);
        DiaryFragment tab = openDiaryTab();
        MoveDiaryToWelraRexDialogFragment sheet = openMoveSheet(tab);
        RecyclerView books = sheet.getDialog().findViewById(R.id.rv_move_diary_to_diary_book_list);
        waitUntil(() -> books.getChildCount() == 2);
        View cover = books.findViewHolderForAdapterPosition(0).itemView;
        View done = sheet.getDialog().findViewById(R.id.iv_move_diary_to_diary_book_done);
        SeenOnScreen.assertSeen(cover.findViewById(R.id.tv_item_diary_book_header_name), done);
        cover.performClick();
        done.performClick();

        List<WelraRex> diaryBooks = new DiaryDao().getById(diaryId).getDiaryBooks();
        assertEquals(1, diaryBooks.size());
        assertEquals(bookId, diaryBooks.get(0).getId());
    }

    @Test
    public void aSecondBookTappedInTheSheetReplacesTheFirst() throws Exception {
        for (String name : new String[]{"旅行", "工作"}) {
            WelraRex book = new WelraRex();
            book.setName(name);
            new WelraRexDao().insertBook(book);
        }
        int diaryId = diary("at the sea", false);
        MoveDiaryToWelraRexDialogFragment sheet = openMoveSheet(openDiaryTab());
        RecyclerView books = sheet.getDialog().findViewById(R.id.rv_move_diary_to_diary_book_list);
        waitUntil(() -> books.getChildCount() == 3);
        TextView name = null;
        for (int position = 0; position < 2; position++) {
            View cover = books.findViewHolderForAdapterPosition(position).itemView;
            name = cover.findViewById(R.id.tv_item_diary_book_header_name);
            SeenOnScreen.assertSeen(name);
            cover.performClick();
            ShadowLooper.idleMainLooper();
        }
        // the check moved to the second book: only it is shown checked
        assertEquals(View.GONE, books.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.iv_item_diary_book_header_checked).getVisibility());
        sheet.getDialog().findViewById(R.id.iv_move_diary_to_diary_book_done).performClick();

        List<WelraRex> diaryBooks = new DiaryDao().getById(diaryId).getDiaryBooks();
        assertEquals(1, diaryBooks.size());
        assertEquals(name.getText().toString(), diaryBooks.get(0).getName());
    }

    @Test
    public void afterAMoveTheAddButtonsComeBack() throws Exception {
        WelraRex book = new WelraRex();
        book.setName("旅行");
        new WelraRexDao().insertBook(book);
        diary("at the sea", false);
        DiaryFragment tab = openDiaryTab();
        MoveDiaryToWelraRexDialogFragment sheet = openMoveSheet(tab);
        RecyclerView books = sheet.getDialog().findViewById(R.id.rv_move_diary_to_diary_book_list);
        waitUntil(() -> books.getChildCount() == 2);
        books.findViewHolderForAdapterPosition(0).itemView.performClick();
        View done = sheet.getDialog().findViewById(R.id.iv_move_diary_to_diary_book_done);
        SeenOnScreen.assertSeen(done);
        done.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        View add = tab.getView().findViewById(R.id.fab_diary_add);
        SeenOnScreen.assertSeen(add);
        assertEquals(1f, ((View) add.getParent()).getScaleX(), 0f);
        assertTrue(add.isEnabled());
    }

    /** Long-presses the tab's one diary (seen) and taps the bar's 移到日记本 (seen). */
    static MoveDiaryToWelraRexDialogFragment openMoveSheet(DiaryFragment tab) throws Exception {
        waitUntil(() -> tab.getDiaryList().size() == 1);
        RecyclerView list = tab.getView().findViewById(R.id.rv_diary_recycle);
        list.scrollToPosition(1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        SeenOnScreen.assertSeen(row.findViewById(R.id.tv_text));
        row.performLongClick();
        View move = multiChooseBar(tab).findView(R.id.ll_diary_list_multi_choose_bottom_diary_book);
        SeenOnScreen.assertSeen(move);
        move.performClick();
        ShadowLooper.idleMainLooper();
        return (MoveDiaryToWelraRexDialogFragment) tab.getFragmentManager().findFragmentByTag("MoveDiaryToWelraRexDialogFragment");
    }

    /** The bottom bar a long press opens (the fragment keeps it in a private field). */
    static CustomPopupWindow multiChooseBar(DiaryFragment tab) throws Exception {
        Field field = DiaryFragment.class.getDeclaredField("multiChoosePopup");
        field.setAccessible(true);
        return (CustomPopupWindow) field.get(tab);
    }
}
