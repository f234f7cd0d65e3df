package app.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.Notes;
import com.melvoza.obvabex.database.model.Notes_Image;
import com.melvoza.obvabex.database.model.Notes_Voice;
import com.melvoza.obvabex.database.model.User;
import com.melvoza.obvabex.module.notes.activity.AtyRichWebDisplay;
import com.melvoza.obvabex.module.notes.activity.NoteDisplayKt;
import com.melvoza.obvabex.module.share.ShareModel;
import com.melvoza.obvabex.module.share.activity.ShareExtractActivity;
import com.melvoza.obvabex.module.share.activity.ShareItemPreviewActivity;
import com.melvoza.obvabex.module.share.v2.ShareDialogFragment;
import com.melvoza.obvabex.utils.resource.FileUtils;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import app.database.dao.NotesDao;
import app.prefs.PrefsHelper;
import app.util.GsonUtil;
import config.ApiConfig;
import extract.ShareExtractItem;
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

    @Test
    public void aNotesPicturesArePickedForTheShortVideoShare() throws Exception {
        Notes note = new Notes();
        note.setNotesTitle("Trip plan");
        note.setSid(8);
        ArrayList<Notes_Image> images = new ArrayList<>();
        for (String name : new String[]{"coast.png", "hill.png"}) {
            try (FileOutputStream out = new FileOutputStream(new File(FileUtils.getResourceDir(), name))) {
                Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
                picture.eraseColor(0xFF2E8B57);
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            Notes_Image image = new Notes_Image();
            image.setImagePath(name);
            images.add(image);
        }
        note.setListImage(images);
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
        dialog.getView().findViewById(R.id.share_douyin).performClick();

        Intent next = shadowOf(viewer).getNextStartedActivity();
        while (!ShareExtractActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(viewer).getNextStartedActivity();
        }
        ShareExtractActivity extract = Robolectric.buildActivity(ShareExtractActivity.class, next).setup().visible().get();
        ShadowLooper.idleMainLooper();
        RecyclerView rows = extract.findViewById(R.id.rv_share_extract_recycle);
        assertEquals(2, rows.getChildCount());
        View first = rows.getChildAt(0);
        assertTrue(first.getWidth() > 0 && first.getHeight() > 0);
        TextView share = extract.findViewById(R.id.tv_btn_share);
        assertEquals("分享", share.getText().toString());
        assertTrue(share.isShown() && share.getWidth() > 0);

        first.findViewById(R.id.iv_selected).performClick();
        assertEquals("已选1/9", ((TextView) extract.findViewById(R.id.tv_choose_count)).getText().toString());
        share.performClick();
        Intent chooser = shadowOf(extract).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        ArrayList<Uri> picked = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, picked.size());
        assertTrue(picked.get(0).toString(), picked.get(0).toString().endsWith("coast.png"));

        rows.getChildAt(1).performClick();
        ShareItemPreviewActivity preview = Robolectric.buildActivity(ShareItemPreviewActivity.class,
                shadowOf(extract).getNextStartedActivity()).setup().visible().get();
        ShadowLooper.idleMainLooper();
        View page = preview.findViewById(R.id.photo_view);
        assertTrue(page.isShown() && page.getWidth() > 0 && page.getHeight() > 0);
        assertEquals("确定", ((TextView) preview.findViewById(R.id.textViewExtra)).getText().toString());
    }

    @Test
    public void aPreviewedPictureIsShownAgainWhenTheScreenIsRecreated() throws Exception {
        File file = new File(FileUtils.getResourceDir(), "coast.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            picture.eraseColor(0xFF2E8B57);
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<ShareExtractItem> items = new ArrayList<>();
        items.add(new ShareExtractItem(file, false));
        android.app.Activity home = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        ShareItemPreviewActivity.companion.start(home, 0, items);
        ActivityController<ShareItemPreviewActivity> preview = Robolectric.buildActivity(ShareItemPreviewActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().visible();

        preview.recreate(); // the device turned: the pager's page is brought back by the system
        ShadowLooper.idleMainLooper();
        View page = preview.get().findViewById(R.id.photo_view);
        assertTrue(page.isShown() && page.getWidth() > 0 && page.getHeight() > 0);
    }

    @Test
    public void aVoiceNoteWithoutTitleIsSummedUpByItsWordsAlone() {
        Notes note = new Notes();
        Notes_Voice voice = new Notes_Voice();
        voice.setVoiceRecognition("明天买菜");
        ArrayList<Notes_Voice> voices = new ArrayList<>();
        voices.add(voice);
        note.setVoices(voices);
        assertEquals("明天买菜\n", ShareModel.fromNotes(note).getSummary());
    }
}
