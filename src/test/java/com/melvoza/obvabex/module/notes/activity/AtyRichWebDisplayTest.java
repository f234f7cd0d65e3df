package com.melvoza.obvabex.module.notes.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.google.gson.JsonObject;
import com.melvoza.obvabex.database.model.Notes;
import com.melvoza.obvabex.database.model.User;
import com.melvoza.obvabex.module.diary.ui.WeakReferenceCache;
import com.melvoza.obvabex.net.httpclient.UserApi;
import com.melvoza.obvabex.services.DataOperateIntentService;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.util.concurrent.Callable;

import app.database.dao.NotesDao;
import app.database.dao.SyncMapDao;
import app.prefs.PrefsHelper;
import app.sync2.DataSyncHelper;
import app.util.GsonUtil;
import config.ApiConfig;
import server.AppServer;
import session.UserSession;

/** View a note and step to the next (NoteDisplayKt.openNote, as the home list opens a note). */
@RunWith(RobolectricTestRunner.class)
public class AtyRichWebDisplayTest {
    private final NotesDao dao = new NotesDao();

    @Before
    public void consent() {
        PrefsHelper.putBoolean("show_agreement_privacy_v2", false);
        App.getInstance().initSdks();
    }

    private int insert(String title, long time) {
        Notes note = new Notes();
        note.setNotesTitle(title);
        note.setNotesContent(title + " body");
        note.setInsertTime(time);
        note.setUpdateTime(time);
        return dao.insert(note);
    }

    private AtyRichWebDisplay open(int noteId) {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        NoteDisplayKt.openNote(noteId, home);
        Intent started = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(AtyRichWebDisplay.class, started).setup().get();
    }

    @Test
    public void showsTheNoteAndStepsToTheNext() {
        int first = insert("Monday", 1000L);
        insert("Tuesday", 2000L);
        AtyRichWebDisplay display = open(first);
        TextView title = display.findViewById(R.id.tv_note_display_title);
        assertEquals("Monday", title.getText().toString());

        display.findViewById(R.id.tv_note_display_next).performClick();
        assertEquals("Tuesday", title.getText().toString());
        display.findViewById(R.id.tv_note_display_next).performClick();
        assertEquals("Tuesday", title.getText().toString());
        assertEquals(display.getString(R.string.note_display_last), ShadowToast.getTextOfLatestToast());
        display.findViewById(R.id.tv_note_display_prev).performClick();
        assertEquals("Monday", title.getText().toString());
    }

    @Test
    public void deleteMovesTheNoteToTheRecycleBin() {
        int id = insert("Old", 1000L);
        AtyRichWebDisplay display = open(id);
        display.findViewById(R.id.tv_note_display_delete).performClick();
        assertTrue(display.isFinishing());
        assertTrue(dao.queryPage(0, 10, "", 0).isEmpty());
    }

    /** A synced note deleted in the viewer goes to the server's recycle bin; the next sync round doesn't bring it back. */
    @Test
    public void deletedSyncedNoteReachesTheServerBin() throws Exception {
        AppServer server = AppServer.start(0, Files.createTempDirectory("server"));
        try {
            ApiConfig.setBaseUrl(server.baseUrl());
            UserApi.sendSmsLoginCode("13700137000").blockingFirst();
            UserSession.setToken(UserApi.smsLogin("13700137000", server.lastCode("13700137000")).blockingFirst().getData());
            App.getApp().setUser(GsonUtil.fromJsonClass(UserApi.getUserInfo().blockingFirst().getData(), User.class));
            Notes note = dao.findById(insert("Synced", 1000L));
            WeakReferenceCache.getInstance().put("note", note);
            DataOperateIntentService.startNotesAdd(App.getInstance());
            runQueuedServices();
            DataSyncHelper.startSync();
            waitFor(() -> dao.findById(note.getNotesID()).getSID() > 0 && idle() ? true : null);

            open(note.getNotesID()).findViewById(R.id.tv_note_display_delete).performClick();
            runQueuedServices();
            DataSyncHelper.startSync();
            JsonObject row = waitFor(() -> server.rows("Notes").stream()
                    .filter(r -> r.has("deleteFlag") && r.get("deleteFlag").getAsInt() == 1).findFirst().orElse(null));
            assertEquals("Synced", row.get("notesTitle").getAsString());
            waitFor(() -> idle() ? true : null);
            DataSyncHelper.startSync();
            waitFor(() -> idle() ? true : null);
            assertTrue(dao.queryPage(0, 10, "", 0).isEmpty());
        } finally {
            server.stop();
        }
    }

    private static void runQueuedServices() {
        Intent intent;
        while ((intent = shadowOf(App.getInstance()).getNextStartedService()) != null) {
            Robolectric.buildService(DataOperateIntentService.class, intent).create().startCommand(0, 1);
        }
    }

    private static boolean idle() {
        okhttp3.Dispatcher calls = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        return SyncMapDao.getNeedSyncCount() == 0 && calls.runningCallsCount() + calls.queuedCallsCount() == 0;
    }

    private static <T> T waitFor(Callable<T> found) throws Exception {
        for (int i = 0; i < 600; i++) {
            ShadowLooper.idleMainLooper();
            T value = found.call();
            if (value != null) {
                return value;
            }
            Thread.sleep(25);
        }
        return found.call();
    }

    @Test
    public void aMissingNoteClosesTheViewer() {
        AtyRichWebDisplay display = open(999);
        assertNull(display.getNote());
        assertTrue(display.isFinishing());
    }
}
