package app.share;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.Notes;
import com.melvoza.obvabex.database.model.User;
import com.melvoza.obvabex.module.notes.activity.AtyRichWebDisplay;
import com.melvoza.obvabex.module.notes.activity.NoteDisplayKt;
import com.melvoza.obvabex.module.share.v2.ShareDialogFragment;
import com.melvoza.obvabex.net.httpclient.UserApi;
import com.melvoza.obvabex.services.DataOperateIntentService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.database.dao.NotesDao;
import app.prefs.PrefsHelper;
import app.util.GsonUtil;
import config.ApiConfig;
import server.AppServer;
import session.UserSession;

import static org.robolectric.Shadows.shadowOf;

/** Share a note: the viewer's share asks the server for a share id, the share dialog opens, and "copy link" copies the note's share URL. */
@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private AppServer server;

    @Before
    public void startServerAndLogIn() throws Exception {
        server = AppServer.start(0, folder.newFolder().toPath());
        ApiConfig.setBaseUrl(server.baseUrl());
        PrefsHelper.putBoolean("show_agreement_privacy_v2", false);
        App.getInstance().initSdks();
        String phone = "13800000002";
        UserApi.sendSmsLoginCode(phone).blockingFirst();
        UserSession.setToken(UserApi.smsLogin(phone, server.lastCode(phone)).blockingFirst().getData());
        App.getInstance().setUser(GsonUtil.fromJsonClass(UserApi.getUserInfo().blockingFirst().getData(), User.class));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aSyncedNoteIsSharedByLink() throws Exception {
        Notes note = new Notes();
        note.setNotesTitle("Trip plan");
        note.setNotesContent("Day one: the coast");
        note.setSid(7);
        int id = new NotesDao().insert(note);
        android.app.Activity home = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        NoteDisplayKt.openNote(id, home);
        AtyRichWebDisplay viewer = Robolectric.buildActivity(AtyRichWebDisplay.class,
                shadowOf(home).getNextStartedActivity()).setup().visible().get();

        viewer.findViewById(R.id.tv_note_display_share).performClick();
        ShareDialogFragment dialog = null;
        for (int i = 0; i < 250 && dialog == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            dialog = (ShareDialogFragment) viewer.getSupportFragmentManager().findFragmentByTag("shareDialog");
        }
        RecyclerView items = dialog.getView().findViewById(R.id.rv_share);
        items.measure(0, 0);
        items.layout(0, 0, 1080, 600);
        items.findViewHolderForAdapterPosition(4).itemView.performClick();
        ClipboardManager clipboard = (ClipboardManager) App.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        String link = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(link, link.startsWith(ApiConfig.noteShareUrl));
    }

    @Test
    public void aNoteNotYetSyncedIsQueuedInsteadOfShared() throws Exception {
        Notes note = new Notes();
        note.setNotesTitle("Draft plan");
        int id = new NotesDao().insert(note);
        android.app.Activity home = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        NoteDisplayKt.openNote(id, home);
        AtyRichWebDisplay viewer = Robolectric.buildActivity(AtyRichWebDisplay.class,
                shadowOf(home).getNextStartedActivity()).setup().visible().get();

        viewer.findViewById(R.id.tv_note_display_share).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(viewer.getSupportFragmentManager().findFragmentByTag("shareDialog"));
        Intent queued = shadowOf(viewer).getNextStartedService();
        while (queued != null && !DataOperateIntentService.class.getName().equals(queued.getComponent().getClassName())) {
            queued = shadowOf(viewer).getNextStartedService();
        }
        assertNotNull(queued);
    }
}
