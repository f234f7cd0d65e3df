package com.melvoza.obvabex.module.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melvoza.obvabex.MainV2Activity;
import com.melvoza.obvabex.MainV2ActivityTest;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.PictureInfo;
import com.melvoza.obvabex.module.drawer.education.EduTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.database.dao.NoteDao;

/** The main screen's upload counter shows the files waiting and opens the list of the files waiting to be uploaded. */
@RunWith(RobolectricTestRunner.class)
public class UploadFileActivityTest {

    @Test
    public void uploadCounterListsTheFilesWaiting() throws Exception {
        MainV2ActivityTest.consent();
        PictureInfo waiting = new PictureInfo();
        waiting.setPath("/pictures/2026/photo-1.jpg");
        waiting.setName("photo-1.jpg");
        NoteDao.saveOrInsert(waiting, null);

        MainV2Activity main = MainV2ActivityTest.openMain(new Intent(RuntimeEnvironment.getApplication(), MainV2Activity.class));
        View counter = main.findViewById(R.id.ll_file_upload_floating);
        assertTrue(counter.isShown() && counter.getWidth() > 0);
        assertEquals("1", ((TextView) main.findViewById(R.id.tv_file_upload_wait_count)).getText().toString());
        counter.performClick();
        Intent list = shadowOf(main).getNextStartedActivity();
        UploadFileActivity screen = Robolectric.buildActivity(UploadFileActivity.class, list).setup().visible().get();
        RecyclerView files = screen.findViewById(R.id.rv_upload_file_recycle);
        EduTestSupport.waitFor(() -> files.getAdapter().getItemCount() == 1 ? true : null);
        EduTestSupport.clickRow(files, 0);
        assertEquals("photo-1.jpg", ((TextView) files.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_name)).getText().toString());
    }
}
