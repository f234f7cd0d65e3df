package com.melvoza.obvabex.module.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melvoza.obvabex.MainV2Activity;
import com.melvoza.obvabex.MainV2ActivityTest;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.SeenOnScreen;
import com.melvoza.obvabex.database.model.Notes;
import com.melvoza.obvabex.module.drawer.education.EduTestSupport;
import com.melvoza.obvabex.module.notes.activity.NoteEditV3Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

import app.database.dao.NoteDao;
import app.database.dao.NotesDao;
import app.sync2.DataSyncHelper;
import config.ApiConfig;
import server.AppServer;

/**
 * A note with a picture written while signed in is uploaded by the sync round, which leaves the picture's files
 * waiting: the main screen's upload counter shows them and opens their list.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadFileActivityTest {

    private AppServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    /** A note with a picture written in the editor and synced: its picture waits; the name it waits under. */
    private String aNoteWithAWaitingPicture() throws Exception {
        server = AppServer.start(0, Files.createTempDirectory("server"));
        ApiConfig.setBaseUrl(server.baseUrl());
        MainV2ActivityTest.consent();
        EduTestSupport.signIn(server, "13800138021");
        Application app = RuntimeEnvironment.getApplication();
        File picked = new File(app.getCacheDir(), "beach.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(new byte[]{1, 2, 3});
        }
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        NoteEditV3Activity.launchNote(home, 0, 0);
        NoteEditV3Activity editor = Robolectric.buildActivity(NoteEditV3Activity.class, shadowOf(home).getNextStartedActivity()).setup().visible().get();
        SeenOnScreen.assertSeen(editor.findViewById(R.id.tv_note_edit_image));
        editor.findViewById(R.id.tv_note_edit_image).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picked.getAbsolutePath());
        shadowOf(editor).receiveResult(pick.intent, 1850, new Intent().putStringArrayListExtra("mSelectedImage", paths));
        SeenOnScreen.assertSeen(editor.findViewById(R.id.tv_note_edit_save));
        editor.findViewById(R.id.tv_note_edit_save).performClick();
        EduTestSupport.runQueuedOperations(app);
        DataSyncHelper.startSync();
        EduTestSupport.waitFor(() -> NoteDao.queryPending().isEmpty() ? null : true);
        Notes saved = new NotesDao().findById(new NotesDao().queryPage(0, 10, "", 0).get(0).getNotesID());
        return new File(saved.getListImage().get(0).getServerPath()).getName();
    }

    @Test
    public void aNotesPictureWaitsInTheUploadList() throws Exception {
        String waiting = aNoteWithAWaitingPicture();
        Application app = RuntimeEnvironment.getApplication();
        MainV2Activity main = MainV2ActivityTest.openMain(new Intent(app, MainV2Activity.class));
        View counter = main.findViewById(R.id.ll_file_upload_floating);
        SeenOnScreen.assertSeen(counter);
        assertEquals("1", ((TextView) main.findViewById(R.id.tv_file_upload_wait_count)).getText().toString());
        counter.performClick();
        UploadFileActivity screen = Robolectric.buildActivity(UploadFileActivity.class, shadowOf(main).getNextStartedActivity()).setup().visible().get();
        RecyclerView files = screen.findViewById(R.id.rv_upload_file_recycle);
        EduTestSupport.waitFor(() -> files.getAdapter().getItemCount() > 0 ? true : null);
        TextView name = files.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_name);
        SeenOnScreen.assertSeen(name);
        assertEquals(waiting, name.getText().toString());
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp-xhdpi")
    public void theCounterLeavesTheHomesWriteButtonUncovered() throws Exception {
        aNoteWithAWaitingPicture();
        MainV2Activity main = MainV2ActivityTest.openMain(new Intent(RuntimeEnvironment.getApplication(), MainV2Activity.class));
        View counter = main.findViewById(R.id.ll_file_upload_floating);
        View write = main.findViewById(R.id.fab_home_more);
        SeenOnScreen.assertSeen(counter, write);
        Rect counterAt = new Rect();
        Rect writeAt = new Rect();
        counter.getGlobalVisibleRect(counterAt);
        write.getGlobalVisibleRect(writeAt);
        assertFalse(Rect.intersects(counterAt, writeAt)); // a tap on 写记事 writes a note, not opens the upload list
    }
}
