package com.melvoza.obvabex.module.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.Notes;
import com.melvoza.obvabex.database.model.User;
import com.melvoza.obvabex.dialog.PromptQuotaDialog;
import com.melvoza.obvabex.net.httpclient.UserApi;
import com.melvoza.obvabex.module.notes.activity.AtyRichWebDisplay;
import com.melvoza.obvabex.utils.resource.FileUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

import butterknife.internal.ClicksEnabled;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import app.database.dao.NotesDao;
import app.prefs.PrefsHelper;
import app.util.GsonUtil;
import config.ApiConfig;
import event.DocumentImportEvent;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import server.AppServer;
import session.UserSession;

/** Preview a stored document (fetched from the server when it is not on the phone) and import a file after its preview. */
@RunWith(RobolectricTestRunner.class)
public class DocumentPreviewActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private AppServer server;
    private DocumentImportEvent imported;

    @Subscribe
    public void onImport(DocumentImportEvent event) {
        imported = event;
    }

    @Before
    public void consent() throws Exception {
        server = AppServer.start(0, folder.newFolder().toPath());
        ApiConfig.setBaseUrl(server.baseUrl());
        PrefsHelper.putBoolean("show_agreement_privacy_v2", false);
        App.getInstance().initSdks();
        ClicksEnabled.reset();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void aDocumentMissingHereIsFetchedAndOffered() throws Exception {
        new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + "docs/report.pdf")
                .put(RequestBody.create(MediaType.parse("application/pdf"), "%PDF-1.4 report")).build()).execute().close();
        Notes note = new Notes();
        note.setNotesTitle("Quarterly report");
        int noteId = new NotesDao().insert(note);
        FragmentActivity material = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DocumentPreviewActivity.startWithOptions(material, "report.pdf", "docs/report.pdf", true, noteId, 1);
        DocumentPreviewActivity preview = Robolectric.buildActivity(DocumentPreviewActivity.class,
                shadowOf(material).getNextStartedActivity()).setup().visible().get();
        View otherOpen = preview.findViewById(R.id.ll_other_open);
        for (int i = 0; i < 250 && otherOpen.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(new File(FileUtils.getResourceDir(), "report.pdf").exists());

        View open = preview.findViewById(R.id.tv_other_open);
        assertTrue(open.isShown() && open.getWidth() > 0);
        open.performClick();
        Intent chooser = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        ShadowLooper.idleMainLooper();
        preview.findViewById(R.id.rl_detail).performClick();
        Intent detail = shadowOf(preview).getNextStartedActivity();
        assertEquals(AtyRichWebDisplay.class.getName(), detail.getComponent().getClassName());
        assertEquals(noteId, detail.getIntExtra("noteId", 0));
    }

    private DocumentImportPreviewActivity previewForImport() throws Exception {
        File file = new File(folder.newFolder(), "minutes.docx");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("minutes".getBytes());
        }
        Activity material = Robolectric.buildActivity(Activity.class).setup().get();
        DocumentImportPreviewActivity.start(material, file);
        return Robolectric.buildActivity(DocumentImportPreviewActivity.class,
                shadowOf(material).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aMemberImportsThePreviewedFile() throws Exception {
        String phone = "13800000003";
        UserApi.sendSmsLoginCode(phone).blockingFirst();
        UserSession.setToken(UserApi.smsLogin(phone, server.lastCode(phone)).blockingFirst().getData());
        App.getInstance().setUser(GsonUtil.fromJsonClass(UserApi.getUserInfo().blockingFirst().getData(), User.class));
        App.getInstance().fetchQuota();
        for (int i = 0; i < 250 && App.getInstance().getQuota().getMemberUrl() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        EventBus.getDefault().register(this);
        DocumentImportPreviewActivity preview = previewForImport();
        preview.findViewById(R.id.done).performClick();
        EventBus.getDefault().unregister(this);
        assertEquals("minutes.docx", imported.getResources().get(0).getPath());
        assertTrue(preview.isFinishing());
    }

    @Test
    public void aGuestsImportIsStoppedByTheQuota() throws Exception {
        App.getInstance().setUser(null);
        EventBus.getDefault().register(this);
        DocumentImportPreviewActivity preview = previewForImport();
        preview.findViewById(R.id.done).performClick();
        EventBus.getDefault().unregister(this);
        assertNull(imported);
        assertTrue(ShadowDialog.getLatestDialog() instanceof PromptQuotaDialog);
    }
}
