package com.melvoza.obvabex.module.welrarex.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.welrarex.model.WelraRex;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import app.database.dao.WelraRexDao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelraRexListActivityTest {

    @Before
    public void consentGiven() {
        App.getInstance().initSdks();
    }

    static RecyclerView.ViewHolder row(Activity list, int position) {
        RecyclerView books = list.findViewById(R.id.rv_diary_book_list);
        books.measure(0, 0);
        books.layout(0, 0, 1080, 1920);
        return books.findViewHolderForAdapterPosition(position);
    }

    static Activity saveName(Intent intent, String name) {
        Activity editor = Robolectric.buildActivity(WelraRexCreateOrModifyActivity.class, intent).setup().get();
        EditText nameText = editor.findViewById(R.id.et_diary_book_create_or_modify_name);
        nameText.setText(name);
        editor.findViewById(R.id.tv_diary_book_create_or_modify_save).performClick();
        return editor;
    }

    @Test
    public void createItemMakesANewBookThatTheListShows() {
        ActivityController<WelraRexListActivity> controller = Robolectric.buildActivity(
                WelraRexListActivity.class, new Intent(RuntimeEnvironment.getApplication(), WelraRexListActivity.class)).setup();
        WelraRexListActivity list = controller.get();
        row(list, 0).itemView.performClick();

        Activity editor = saveName(shadowOf(list).getNextStartedActivity(), "旅行");
        assertTrue(editor.isFinishing());
        assertNotNull(new WelraRexDao().getBookByName("旅行"));
        boolean queued = false;
        for (Intent service : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            queued |= "com.melvoza.obvabex.services.action.WELRAREX_ADD".equals(service.getAction());
        }
        assertTrue(queued);

        controller.pause().resume();
        // the new book's cover, then the create item
        assertEquals(2, ((RecyclerView) list.findViewById(R.id.rv_diary_book_list)).getAdapter().getItemCount());
    }

    @Test
    public void aTakenNameIsRefusedAndALongPressRenamesTheBook() {
        WelraRex book = new WelraRex();
        book.setName("工作");
        int id = new WelraRexDao().insertBook(book);
        WelraRex other = new WelraRex();
        other.setName("生活");
        new WelraRexDao().insertBook(other);
        WelraRexListActivity list = Robolectric.buildActivity(WelraRexListActivity.class).setup().get();

        Activity duplicate = saveName(WelraRexCreateOrModifyActivity.newIntent(list, 0), "工作");
        assertFalse(duplicate.isFinishing());
        assertEquals(2, new WelraRexDao().listBooks().size());

        int position = new WelraRexDao().listBooks().get(0).getId() == id ? 0 : 1;
        row(list, position).itemView.performLongClick();
        Activity rename = saveName(shadowOf(list).getNextStartedActivity(), "工作日志");
        assertTrue(rename.isFinishing());
        assertEquals("工作日志", new WelraRexDao().getBookById(id).getName());
    }
}
