package com.melvoza.obvabex.module.drawer.material.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.PictureItem;
import com.melvoza.obvabex.module.drawer.education.EduTestSupport;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.database.dao.NotesDao;

/**
 * Image-text groups (jobs 23 and 24): a captured text group is listed, opens on its own, and when
 * picked and saved to a note it becomes a note and leaves the groups.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageTextStoryActivityTest {

    @Test
    public void pickedGroupIsSavedToANote() throws Exception {
        EduTestSupport.consentAndSignIn();
        PictureItem captured = new PictureItem();
        captured.setGroup(1);
        captured.setType(6);
        captured.setText("Bring the lab coat");
        captured.setFileName("");
        captured.setDateTime(System.currentTimeMillis() / 1000);
        captured.save();

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ImageTextStoryActivity.start(home);
        ImageTextStoryActivity groups = Robolectric.buildActivity(ImageTextStoryActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().visible().get();
        RecyclerView list = groups.findViewById(R.id.recycler_view);
        EduTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1 ? true : null);
        EduTestSupport.clickRow(list, 0);
        assertEquals(ImageTextDetailActivity.class.getName(),
                shadowOf(groups).getNextStartedActivity().getComponent().getClassName());

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_select_state).performClick();
        ((CheckBox) groups.findViewById(R.id.cb_save_note)).setChecked(true);
        groups.findViewById(R.id.tv_story_save).performClick();
        EduTestSupport.waitFor(() -> new NotesDao().queryPage(0, 10, "", 0).isEmpty() ? null : true);
        assertTrue(new NotesDao().queryPage(0, 10, "", 0).get(0).getTextContent().contains("Bring the lab coat"));
        assertEquals(0, SQLite.select().from(PictureItem.class).queryList().size());
    }
}
