package com.melvoza.obvabex.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.startup.InitializationProvider;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melvoza.obvabex.App;
import com.melvoza.obvabex.MainV2Activity;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.SeenOnScreen;
import com.melvoza.obvabex.database.model.CategoryTags;
import com.melvoza.obvabex.database.model.HomeInfo;
import com.melvoza.obvabex.database.model.Notes;
import com.melvoza.obvabex.database.model.Notes_Image;
import com.melvoza.obvabex.database.model.Notes_Remind;
import com.melvoza.obvabex.module.notebook.fragment.MoveNoteToNoteBookDialogFragment;
import com.melvoza.obvabex.module.notebook.model.NoteBook;
import com.melvoza.obvabex.module.notes.activity.ChooseMyTagsActivity;
import com.melvoza.obvabex.module.solvevik.activity.SolveVikManagerActivity;
import com.melvoza.obvabex.module.todolist.model.Todo;
import com.melvoza.obvabex.module.todolist.model.TodoList;
import com.melvoza.obvabex.utils.resource.FileUtils;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;

import butterknife.internal.ClicksEnabled;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import static org.robolectric.Shadows.shadowOf;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import app.database.dao.AuntDao;
import app.database.dao.CategoryTagDao;
import app.database.dao.NoteBookDao;
import app.database.dao.NotesDao;
import app.prefs.PrefsHelper;
import app.util.DateUtils3;
import app.util.GsonUtil;
import com.melvoza.obvabex.module.aunt.model.AuntCycleParameterSetting;
import com.melvoza.obvabex.module.aunt.model.AuntNote;
import com.melvoza.obvabex.module.aunt.model.AuntTimeSpeed;
import cycle.AuntCycleHelper;
import event.UpdateUserEvent;

/** The home feed: it lists the notes with their pictures, a keyword from the search screen filters them, a long press selects one and moves it into a notebook; the todo block's count opens the todos and reminders. */
@RunWith(RobolectricTestRunner.class)
public class HomeV2FragmentTest {
    private BaseQuickAdapter adapter;

    @Before
    public void consent() {
        Robolectric.setupContentProvider(InitializationProvider.class, "com.melvoza.obvabex.androidx-startup");
        PrefsHelper.putBoolean("show_agreement_privacy_v2", false);
        App.getInstance().initSdks();
        ClicksEnabled.reset();
    }

    private static MainV2Activity openMain() {
        MainV2Activity main = Robolectric.buildActivity(MainV2Activity.class,
                new Intent(App.getInstance(), MainV2Activity.class)).setup().visible().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) { // up to 10 s: the loads run on a background thread
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.call());
    }

    private List<String> noteTitles() {
        List<String> titles = new ArrayList<>();
        for (Object item : adapter.getData()) {
            if (((HomeInfo) item).getInfoType() == 3) {
                titles.add(((Notes) ((HomeInfo) item).getMessage()).getNotesTitle());
            }
        }
        return titles;
    }

    private void insert(String title, long time) {
        Notes note = new Notes();
        note.setNotesTitle(title);
        note.setNotesContent(title);
        note.setInsertTime(time);
        note.setUpdateTime(time);
        new NotesDao().insert(note);
    }

    private RecyclerView openHome(MainV2Activity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeV2Fragment) {
                RecyclerView grid = f.getView().findViewById(R.id.rv_home_grid_view);
                adapter = (BaseQuickAdapter) grid.getAdapter();
                return grid;
            }
        }
        throw new AssertionError("no home tab");
    }

    /** Scrolls the feed up as a user would (the header folds away) and returns the first note's row, seen. */
    private View seeTheFirstNote(RecyclerView grid) {
        int position = 0;
        while (((HomeInfo) adapter.getData().get(position)).getInfoType() != 3) {
            position++;
        }
        ((android.support.design.widget.AppBarLayout) grid.getRootView().findViewById(R.id.abl_home_v3_header_bar)).setExpanded(false, false);
        grid.scrollToPosition(position + adapter.getHeaderLayoutCount());
        ShadowLooper.idleMainLooper();
        View row = grid.findViewHolderForAdapterPosition(position + adapter.getHeaderLayoutCount()).itemView;
        SeenOnScreen.assertSeen(row.findViewById(R.id.tv_note_linear_v2_content));
        return row;
    }

    /** Long-presses the (only) note of the feed and returns the selection bar it opens. */
    private PopupWindow longPressTheNote(RecyclerView grid) {
        seeTheFirstNote(grid).performLongClick();
        return shadowOf((android.app.Application) App.getInstance()).getLatestPopupWindow();
    }

    @Test
    public void listsNotesAndFiltersByKeyword() throws Exception {
        insert("Milk run", 1000L);
        Notes taxForms = new Notes();
        taxForms.setNotesTitle("Tax forms");
        taxForms.setInsertTime(2000L);
        try (FileOutputStream out = new FileOutputStream(new File(FileUtils.getResourceDir(), "receipt.png"))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Notes_Image receipt = new Notes_Image();
        receipt.setImagePath("receipt.png");
        taxForms.setListImage(new ArrayList<>(Collections.singletonList(receipt)));
        new NotesDao().insert(taxForms);
        RecyclerView grid = openHome(openMain());
        waitFor(() -> noteTitles().size() == 2);
        ImageView picture = seeTheFirstNote(grid).findViewById(R.id.iv_v2_preview6);
        waitFor(() -> picture.getDrawable() instanceof BitmapDrawable);
        SeenOnScreen.assertSeen(picture);

        ChooseMyTagsActivity search = Robolectric.buildActivity(ChooseMyTagsActivity.class,
                new Intent(App.getInstance(), ChooseMyTagsActivity.class)).setup().visible().get();
        ((SearchView) search.findViewById(R.id.searchView)).setQuery("Milk", true);
        waitFor(() -> noteTitles().size() == 1);
        assertEquals("Milk run", noteTitles().get(0));
        // the filter bar (its close icon, the keyword) closes on a tap
        View filterBar = grid.getRootView().findViewById(R.id.ll_home_search_view);
        SeenOnScreen.assertSeen(filterBar.findViewById(R.id.fab_home_search_close), filterBar);
        filterBar.performClick();
        waitFor(() -> noteTitles().size() == 2);
    }

    @Test
    public void theFilterBarStaysBelowTheToolbarOnceTheHeaderFolds() throws Exception {
        insert("Milk run", 1000L);
        insert("Tax forms", 2000L);
        MainV2Activity main = openMain();
        openHome(main);
        waitFor(() -> noteTitles().size() == 2);
        ChooseMyTagsActivity search = Robolectric.buildActivity(ChooseMyTagsActivity.class,
                new Intent(App.getInstance(), ChooseMyTagsActivity.class)).setup().visible().get();
        ((SearchView) search.findViewById(R.id.searchView)).setQuery("Milk", true);
        waitFor(() -> noteTitles().size() == 1);
        ((android.support.design.widget.AppBarLayout) main.findViewById(R.id.abl_home_v3_header_bar)).setExpanded(false, false);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        View toolbar = main.findViewById(R.id.app_bar);
        ((View) toolbar.getParent()).requestLayout(); // as in the toolbar test: the bar shown inside a layout pass
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        View close = main.findViewById(R.id.fab_home_search_close);
        SeenOnScreen.assertSeen(close, toolbar);
        int[] closeAt = new int[2];
        int[] toolbarAt = new int[2];
        close.getLocationInWindow(closeAt);
        toolbar.getLocationInWindow(toolbarAt);
        assertTrue(closeAt[1] >= toolbarAt[1] + toolbar.getHeight());
        // a tap on 关闭 where it is drawn (the click is the bar's, which takes the touch 关闭 leaves)
        float x = closeAt[0] + close.getWidth() / 2f;
        float y = closeAt[1] + close.getHeight() / 2f;
        View window = main.getWindow().getDecorView();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        waitFor(() -> noteTitles().size() == 2);
    }

    @Test
    public void aTagTappedInTheTagListFiltersTheFeed() throws Exception {
        CategoryTags shopping = new CategoryTagDao().getChildTags(1).get(0);
        insert("Tax forms", 1000L);
        Notes tagged = new Notes();
        tagged.setNotesTitle("Milk run");
        tagged.setCategoryTags(new ArrayList<>(Collections.singletonList(shopping)));
        new NotesDao().insert(tagged);
        openHome(openMain());
        waitFor(() -> noteTitles().size() == 2);

        ChooseMyTagsActivity search = Robolectric.buildActivity(ChooseMyTagsActivity.class,
                new Intent(App.getInstance(), ChooseMyTagsActivity.class)).setup().visible().get();
        View shoppingTag = ((RecyclerView) search.findViewById(R.id.life_recyclerview)).getChildAt(1);
        SeenOnScreen.assertSeen(shoppingTag.findViewById(R.id.title));
        shoppingTag.performClick();
        waitFor(() -> noteTitles().size() == 1);
        assertEquals("Milk run", noteTitles().get(0));
    }

    @Test
    public void aLongPressedNoteIsMovedIntoANotebook() throws Exception {
        insert("Packing list", 1000L);
        NoteBook book = new NoteBook();
        book.setName("Travel");
        int bookId = new NoteBookDao().insert(book);
        MainV2Activity main = openMain();
        RecyclerView grid = openHome(main);
        waitFor(() -> noteTitles().size() == 1);
        PopupWindow actions = longPressTheNote(grid);
        View move = actions.getContentView().findViewById(R.id.mTo_note_book);
        SeenOnScreen.assertSeen(move);
        move.performClick();
        ShadowLooper.idleMainLooper();
        MoveNoteToNoteBookDialogFragment sheet = (MoveNoteToNoteBookDialogFragment)
                main.getSupportFragmentManager().findFragmentByTag("MoveNoteToNoteBookDialogFragment");
        RecyclerView books = sheet.getView().findViewById(R.id.rv_move_note_to_note_book_list);
        waitFor(() -> books.getAdapter().getItemCount() == 1);
        ShadowLooper.idleMainLooper();
        View travel = books.findViewHolderForAdapterPosition(0).itemView;
        View done = sheet.getView().findViewById(R.id.iv_move_note_to_note_book_done);
        SeenOnScreen.assertSeen(travel.findViewById(R.id.tv_item_note_book_text), done);
        // a tap on the tile's top corner, where a 设置 word that did nothing in the sheet kept the tap from the tile
        int[] at = new int[2];
        travel.getLocationInWindow(at);
        float density = travel.getResources().getDisplayMetrics().density;
        float x = at[0] + 20 * density;
        float y = at[1] + 16 * density;
        View window = sheet.getDialog().getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(); // the tap's click is posted
        done.performClick();
        assertEquals("Packing list", new NotesDao().queryByNoteBook(bookId).get(0).getNotesTitle());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn
    public void aLongPressedNoteIsDeletedOnceConfirmed() throws Exception {
        insert("Old receipt", 1000L);
        RecyclerView grid = openHome(openMain());
        waitFor(() -> noteTitles().size() == 1);
        View delete = longPressTheNote(grid).getContentView().findViewById(R.id.mTo_delete);
        SeenOnScreen.assertSeen(delete);
        delete.performClick();
        View ok = ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE);
        SeenOnScreen.assertSeen(ok);
        ok.performClick();
        waitFor(() -> noteTitles().isEmpty());
        assertTrue(new NotesDao().queryPage(0, 10, "", 0).isEmpty());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn
    public void theTodoBlocksCountOpensItsTodosAndReminders() throws Exception {
        long tomorrow = DateTime.now().plusDays(1).withTime(20, 0, 0, 0).getMillis();
        Notes reminded = new Notes();
        reminded.setNotesContent("交房租");
        Notes_Remind remind = new Notes_Remind();
        remind.setRemindSwitch((byte) 1);
        remind.setRepeatDate(new DateTime(tomorrow).toString("yyyy-MM-dd"));
        remind.setReminderDate(tomorrow);
        reminded.setRemind(remind);
        new NotesDao().insert(reminded);
        Todo milk = new Todo();
        milk.setContent("买牛奶");
        milk.setCustomDateTime(tomorrow + 3600000L);
        milk.setPriorityLevel(3);
        Todo call = new Todo();
        call.setContent("给妈妈打电话");
        call.setCustomDateTime(tomorrow + 7200000L);
        TodoList todos = new TodoList();
        todos.setTodos(new ArrayList<>(Arrays.asList(milk, call)));
        Notes todoNote = new Notes();
        todoNote.setTodoList(todos);
        new NotesDao().insert(todoNote);
        MainV2Activity main = openMain();
        openHome(main);
        TextView count = main.findViewById(R.id.tv_todo_size);
        waitFor(() -> "3".equals(count.getText().toString()));
        SeenOnScreen.assertSeen(count);
        count.performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView rows = findRecycler(shadowOf((android.app.Application) App.getInstance()).getLatestPopupWindow().getContentView());
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            TextView text = rows.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_content_text);
            SeenOnScreen.assertSeen(text);
            texts.add(text.getText().toString());
        }
        assertEquals(Arrays.asList("交房租", "买牛奶", "给妈妈打电话"), texts);
        SeenOnScreen.assertSeen(rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ctv_todo_priority_level_urgent));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn
    public void theToolbarsMoreFunctionsActionReadsWhatItOpens() throws Exception {
        insert("Milk run", 1000L);
        MainV2Activity main = openMain();
        RecyclerView grid = openHome(main);
        waitFor(() -> noteTitles().size() == 1);
        // back on the home tab from the diary tab, the toolbar takes the action's new-items variant
        android.view.ViewGroup tabs = (android.view.ViewGroup) ((android.view.ViewGroup) main.findViewById(R.id.bottom_commonTabLayout)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        tabs.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        ((android.support.design.widget.AppBarLayout) main.findViewById(R.id.abl_home_v3_header_bar)).setExpanded(false, false);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // setExpanded moves the header, and its listener shows the bar, inside a layout pass, where the bar's own
        // request for a layout is lost (a user's scroll moves it between passes): the next pass lays the bar out
        ((View) main.findViewById(R.id.app_bar).getParent()).requestLayout();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // either variant of the action (initToolbar shows the new-items one while the tab is visible) reads the same
        TextView more = main.findViewById(R.id.menu_more_function_remind);
        if (!laidOut(more)) more = main.findViewById(R.id.menu_more_function);
        SeenOnScreen.assertSeen(more, main.findViewById(R.id.menu_note_search));
        assertEquals("更多功能", more.getText().toString());
        more.performClick();
        assertEquals(SolveVikManagerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    private static boolean laidOut(View view) {
        return view != null && view.isShown() && view.getWidth() > 0;
    }

    private static RecyclerView findRecycler(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = findRecycler(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void aProfileUpdateWhileTheHomeViewIsGoneLeavesItsToolbarAlone() throws Exception {
        MainV2Activity main = openMain();
        HomeV2Fragment home = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeV2Fragment) home = (HomeV2Fragment) f;
        }
        // taken off the screen but kept on the back stack: its view is destroyed, the fragment still listens
        main.getSupportFragmentManager().beginTransaction().remove(home).addToBackStack(null).commit();
        main.getSupportFragmentManager().executePendingTransactions();
        home.onUpdateUserEvent(new UpdateUserEvent()); // the avatar, cached since the start, comes at once
        ShadowLooper.idleMainLooper();
        main.getSupportFragmentManager().popBackStackImmediate();
        android.support.v7.widget.Toolbar toolbar = home.getView().findViewById(R.id.tl_home_toolbar);
        waitFor(() -> toolbar.getNavigationIcon() != null);
    }

    @Test
    public void aLongPressedNoteIsTaggedFromThePicker() throws Exception {
        insert("Gift ideas", 1000L);
        RecyclerView grid = openHome(openMain());
        waitFor(() -> noteTitles().size() == 1);
        View addTag = longPressTheNote(grid).getContentView().findViewById(R.id.mAdd_tag);
        SeenOnScreen.assertSeen(addTag);
        addTag.performClick();
        ShadowLooper.idleMainLooper();
        View picker = shadowOf((android.app.Application) App.getInstance()).getLatestPopupWindow().getContentView();
        ViewPager pages = picker.findViewById(R.id.view_epv);
        ShadowLooper.idleMainLooper();
        GridView tags = null;
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i).getLeft() == pages.getScrollX()) tags = (GridView) pages.getChildAt(i);
        }
        CategoryTags first = (CategoryTags) tags.getAdapter().getItem(0);
        SeenOnScreen.assertSeen(pages);
        assertEquals(first.getName(), ((android.widget.TextView) tags.getChildAt(0)).getText().toString());
        tags.performItemClick(tags.getChildAt(0), 0, 0);
        View ok = picker.findViewById(R.id.tag_ok);
        SeenOnScreen.assertSeen(ok);
        ok.performClick();

        Notes tagged = new NotesDao().findById(new NotesDao().queryPage(0, 10, "", 0).get(0).getNotesID());
        boolean found = false;
        for (CategoryTags tag : tagged.getListTag()) {
            found |= tag.getTagID() == first.getTagID();
        }
        assertTrue(found);
    }

    @Test
    public void theCycleWidgetReadsTheSymptomRecordedForToday() throws Exception {
        // A period that started yesterday, the widget always on; today only cramps (row 2) are recorded.
        List<AuntTimeSpeed> timeline = AuntCycleHelper.buildTimeSpeeds(
                DateUtils3.formatIsoDate(DateUtils3.getTodayStart() - 86400000L), 5, 28);
        timeline.get(0).setRecentIsEdited(1);
        AuntCycleParameterSetting cycle = new AuntCycleParameterSetting();
        cycle.setPeriodLength(5);
        cycle.setPeriodCycle(28);
        cycle.setHasOpen(1);
        cycle.setHomeShowAuntTipTimeTypeJson("[3]");
        cycle.setAuntTimeSpeedJson(GsonUtil.toJson2(timeline));
        AuntNote today = new AuntNote();
        today.setAuntCycleParameterSettingId(AuntDao.insertCycleSetting(cycle));
        today.setTimeStamp(DateUtils3.getTodayStart());
        today.setTagsJson("{\"2\":\"轻\"}");
        AuntDao.insertNotes(new ArrayList<>(Collections.singletonList(today)));

        MainV2Activity main = openMain();
        TextView label = main.findViewById(R.id.aunt_widget_view).findViewById(R.id.tv_widget_text);
        waitFor(() -> label.getText().toString().startsWith("痛经"));
        assertEquals("痛经轻", label.getText().toString());
    }
}
