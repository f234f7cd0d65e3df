package com.melvoza.obvabex.module.notes.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.SeenOnScreen;
import com.melvoza.obvabex.database.model.CategoryTags;
import com.melvoza.obvabex.database.model.User;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import butterknife.internal.ClicksEnabled;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.database.dao.CategoryTagDao;
import app.database.dao.SearchHistoryDao;
import app.prefs.PrefsHelper;
import event.SearchEvent;

/** Tag search (the home tab's search opens it) and add / edit / delete of a user's own tag. */
@RunWith(RobolectricTestRunner.class)
public class ChooseMyTagsActivityTest {
    private SearchEvent received;

    @Subscribe
    public void onSearch(SearchEvent event) {
        received = event;
    }

    @Before
    public void consent() {
        PrefsHelper.putBoolean("show_agreement_privacy_v2", false);
        App.getInstance().initSdks();
        ClicksEnabled.reset();
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    private ChooseMyTagsActivity open() {
        return Robolectric.buildActivity(ChooseMyTagsActivity.class,
                new Intent(App.getInstance(), ChooseMyTagsActivity.class)).setup().visible().get();
    }

    @Test
    public void aKeywordSearchIsKeptInTheHistoryAndSentToTheHomeList() {
        ChooseMyTagsActivity search = open();
        ((SearchView) search.findViewById(R.id.searchView)).setQuery("milk", true);
        assertTrue(search.isFinishing());
        assertEquals("milk", received.history.getName());
        assertNull(received.tag);
        assertEquals("milk", new SearchHistoryDao().getHistoryByType(0).get(0).getName());
    }

    private Intent edit;

    /** The user scrolls the tag lists until the view is on screen. */
    private static void scrollTo(View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
    }

    /** Long-presses the last row of the user's own tags, once seen with its name, and returns the editor it opens. */
    private AddNewTagActivity longPressOwnTag(ChooseMyTagsActivity search, String name) {
        RecyclerView others = search.findViewById(R.id.other_recyclerview);
        ShadowLooper.idleMainLooper();
        View ownRow = others.findViewHolderForAdapterPosition(others.getAdapter().getItemCount() - 1).itemView;
        TextView title = ownRow.findViewById(R.id.title);
        scrollTo(title);
        SeenOnScreen.assertSeen(title);
        assertEquals(name, title.getText().toString());
        ownRow.performLongClick();
        edit = shadowOf(search).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(AddNewTagActivity.class, edit).setup().visible().get();
    }

    @Test
    public void aUserTagIsAddedRenamedAndDeleted() {
        User user = new User();
        user.setUserID(5);
        App.getInstance().setUser(user);
        ChooseMyTagsActivity search = open();
        RecyclerView others = search.findViewById(R.id.other_recyclerview);
        int before = others.getAdapter().getItemCount();

        scrollTo(search.findViewById(R.id.add_tag));
        SeenOnScreen.assertSeen(search.findViewById(R.id.add_tag));
        search.findViewById(R.id.add_tag).performClick();
        Intent add = shadowOf(search).getNextStartedActivityForResult().intent;
        AddNewTagActivity adder = Robolectric.buildActivity(AddNewTagActivity.class, add).setup().visible().get();
        ((EditText) adder.findViewById(R.id.editText)).setText("Gym");
        SeenOnScreen.assertSeen(adder.findViewById(R.id.confirm_ftvs_button2));
        adder.findViewById(R.id.confirm_ftvs_button2).performClick();
        CategoryTags tag = new CategoryTagDao().getTagByName("Gym");
        assertEquals(4, tag.getParentId());
        shadowOf(search).receiveResult(add, Activity.RESULT_OK, null);
        assertEquals(before + 1, others.getAdapter().getItemCount());

        AddNewTagActivity editor = longPressOwnTag(search, "Gym");
        ((EditText) editor.findViewById(R.id.editText)).setText("Run");
        SeenOnScreen.assertSeen(editor.findViewById(R.id.update_ftvs_button2));
        editor.findViewById(R.id.update_ftvs_button2).performClick();
        assertEquals("Run", new CategoryTagDao().getTagById(tag.getTagID()).getTagName());
        shadowOf(search).receiveResult(edit, Activity.RESULT_OK, null);

        AddNewTagActivity deleter = longPressOwnTag(search, "Run");
        SeenOnScreen.assertSeen(deleter.findViewById(R.id.delete_ftvs_button1));
        deleter.findViewById(R.id.delete_ftvs_button1).performClick();
        assertNull(new CategoryTagDao().getTagById(tag.getTagID()));
    }

    @Test
    public void aSyncedTagRenamedIsSentAsAnUpdate() {
        User user = new User();
        user.setUserID(5);
        App.getInstance().setUser(user);
        new CategoryTagDao().insertTag(new CategoryTags(0, 40, "Gym", 4, 0L, 0L)); // SID 40: already on the server
        AddNewTagActivity editor = longPressOwnTag(open(), "Gym");
        ((EditText) editor.findViewById(R.id.editText)).setText("Run");
        editor.findViewById(R.id.update_ftvs_button2).performClick();

        Intent queued = shadowOf(editor).getNextStartedService();
        while (queued != null && !String.valueOf(queued.getAction()).contains("CATEGORYTAGS")) {
            queued = shadowOf(editor).getNextStartedService();
        }
        assertEquals("com.melvoza.obvabex.services.action.CATEGORYTAGS_UPDATE", queued.getAction());
        assertEquals(40, ((CategoryTags) queued.getSerializableExtra("com.melvoza.obvabex.services.extra.PARAM1")).getSID());
    }

    @Test
    public void aTagNameLongerThanFourIsRefused() {
        AddNewTagActivity adder = Robolectric.buildActivity(AddNewTagActivity.class).setup().get();
        ((EditText) adder.findViewById(R.id.editText)).setText("Swimming");
        adder.findViewById(R.id.confirm_ftvs_button2).performClick();
        assertNull(new CategoryTagDao().getTagByName("Swimming"));
        assertTrue(!adder.isFinishing());
    }
}
