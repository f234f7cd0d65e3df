package com.melvoza.obvabex.module.drawer.education.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.module.drawer.education.EduTestSupport;
import com.melvoza.obvabex.database.model.User;
import com.melvoza.obvabex.module.drawer.education.model.EducationBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.database.dao.SyncMapDao;
import app.education.EducationBookDao;
import app.prefs.PrefsHelper;

/**
 * Cover setting (reached from the detail reader): a stock cover picked for an uploaded book
 * becomes its cover and is queued for sync as an update of the book, not as its deletion.
 */
@RunWith(RobolectricTestRunner.class)
public class CoverSettingActivityTest {

    @Test
    public void pickedCoverIsStoredAndQueuedAsAnUpdate() throws Exception {
        EduTestSupport.consentAndSignIn();
        EducationBook book = new EducationBook();
        book.setType(2);
        book.setServerId(40);
        new EducationBookDao().insert(book);
        String before = new EducationBookDao().findById(book.getId()).getCover();

        Activity reader = Robolectric.buildActivity(Activity.class).setup().get();
        CoverSettingActivity.start(reader, book.getId());
        CoverSettingActivity screen = Robolectric.buildActivity(CoverSettingActivity.class,
                shadowOf(reader).getNextStartedActivity()).setup().visible().get();
        RecyclerView covers = (RecyclerView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        covers.measure(0, 0);
        covers.layout(0, 0, 1080, 1920);
        covers.findViewHolderForAdapterPosition(2).itemView.performClick();

        assertNotEquals(before, new EducationBookDao().findById(book.getId()).getCover());
        EduTestSupport.runQueuedOperations(RuntimeEnvironment.getApplication());
        EduTestSupport.waitFor(() -> new SyncMapDao().existsByCid("EducationBook", book.getId()) ? true : null);
        assertEquals(2, new SyncMapDao().findByTableAndCid("EducationBook", book.getId()).getOperateType());
    }
}
