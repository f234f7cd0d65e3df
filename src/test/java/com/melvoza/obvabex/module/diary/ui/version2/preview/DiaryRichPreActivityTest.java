package com.melvoza.obvabex.module.diary.ui.version2.preview;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.SeenOnScreen;
import com.melvoza.obvabex.database.model.Diary;
import com.melvoza.obvabex.database.model.User;
import com.melvoza.obvabex.fragment.DiaryFragment;
import com.melvoza.obvabex.fragment.DiaryFragmentTest;
import com.melvoza.obvabex.module.diary.ui.activity.DiaryEditActivity;
import com.melvoza.obvabex.module.share.v2.ShareDialogFragment;
import com.melvoza.obvabex.module.welrarex.model.WelraRex;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;
import java.util.Collections;

import app.crypto.DesEncryptor;
import app.database.dao.DiaryDao;
import app.database.dao.WelraRexDao;
import config.ApiConfig;
import server.AppServer;

import static com.melvoza.obvabex.fragment.DiaryFragmentTest.waitUntil;
import static com.melvoza.obvabex.module.diary.ui.activity.DiaryEditActivityTest.pageSends;
import static com.melvoza.obvabex.module.drawer.education.EduTestSupport.find;
import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DiaryRichPreActivityTest {

    @Before
    public void consentGiven() {
        App.getInstance().initSdks();
    }

    static int diary(String text, long insertTime) {
        Diary diary = new Diary();
        diary.setTextContent(text);
        diary.setWebHtmlContent("<p>" + text + "</p>");
        diary.setInsertTime(insertTime);
        return new DiaryDao().insert(diary);
    }

    static DiaryRichPreActivity read(int diaryId) {
        Intent intent = DiaryRichPreActivity.createIntent(RuntimeEnvironment.getApplication(), diaryId, 0);
        return Robolectric.buildActivity(DiaryRichPreActivity.class, intent).setup().get();
    }

    /** A tap as the user makes it: the bar's buttons take one tap at a time (butterknife's debouncing). */
    static void tap(DiaryRichPreActivity reader, int id) {
        SeenOnScreen.assertSeen(reader.findViewById(id));
        reader.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void readerStepsToTheOlderDiaryAndLikesIt() {
        int older = diary("monday", 1000L);
        int newer = diary("tuesday", 2000L);
        DiaryRichPreActivity reader = read(newer);

        tap(reader, R.id.web_display_more);
        tap(reader, R.id.web_display_next);
        tap(reader, R.id.iv_btn_like);
        waitUntil(() -> new DiaryDao().getById(older).isFavorite());

        assertTrue(new DiaryDao().getById(older).isFavorite());
        assertFalse(new DiaryDao().getById(newer).isFavorite());
    }

    @Test
    public void deleteRemovesTheDiaryAndQueuesTheDeletion() {
        int older = diary("monday", 1000L);
        int newer = diary("tuesday", 2000L);
        DiaryRichPreActivity reader = read(newer);

        tap(reader, R.id.web_display_more);
        tap(reader, R.id.web_display_delete);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();

        assertNull(new DiaryDao().getById(newer));
        assertNotNull(new DiaryDao().getById(older));
        Application app = RuntimeEnvironment.getApplication();
        boolean queued = false;
        for (Intent service : shadowOf(app).getAllStartedServices()) {
            queued |= "com.melvoza.obvabex.services.action.DIARY_DELETE".equals(service.getAction());
        }
        assertTrue(queued);
    }

    @Test
    public void editFromTheReaderSavesTheChangedDiaryAndQueuesItsUpdate() {
        User user = new User();
        user.setUserID(7);
        App.getInstance().setUser(user);
        Diary synced = new DiaryDao().getById(diary("monday", 1000L));
        synced.setSID(5);
        new DiaryDao().update(synced);
        DiaryRichPreActivity reader = read(synced.getDiaryId());

        tap(reader, R.id.web_display_more);
        tap(reader, R.id.web_display_edit);
        DiaryEditActivity editor = Robolectric.buildActivity(DiaryEditActivity.class,
                shadowOf(reader).getNextStartedActivity()).setup().get();
        pageSends(editor.findViewById(R.id.wb_content), "callback-html-update", "<p>monday, rain</p>");
        editor.findViewById(R.id.tv_diary_edit_save).performClick();

        assertEquals("monday, rain", new DiaryDao().getById(synced.getDiaryId()).getTextContent());
        boolean queued = false;
        for (Intent service : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            queued |= "com.melvoza.obvabex.services.action.DIARY_UPDATE".equals(service.getAction());
        }
        assertTrue(queued);
    }

    @Test
    public void thePrintButtonOffersTheDiaryAsAPdf() {
        User user = new User();
        user.setUserID(7);
        App.getInstance().setUser(user);
        DiaryRichPreActivity reader = read(diary("monday", 1000L));

        tap(reader, R.id.iv_btn_comment);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView name = dialog.findViewById(R.id.tv_export_file_name);
        SeenOnScreen.assertSeen(name, dialog.findViewById(R.id.rv_export_share_recycle));
        assertEquals("逸记日记-monday-" + new DateTime(1000L).toString("yy.MM.dd") + ".pdf", name.getText().toString());
    }

    @Test
    public void aSyncedDiaryIsSharedByItsLink() throws Exception {
        AppServer server = signIn(Files.createTempDirectory("server"));
        try {
            Diary synced = new DiaryDao().getById(diary("by the sea", 1000L));
            synced.setSID(9);
            new DiaryDao().update(synced);
            DiaryRichPreActivity reader = read(synced.getDiaryId());

            tap(reader, R.id.web_display_more);
            tap(reader, 2131363234);
            waitUntil(() -> reader.getSupportFragmentManager().findFragmentByTag("shareDialog") != null);
            ShareDialogFragment dialog = (ShareDialogFragment) reader.getSupportFragmentManager().findFragmentByTag("shareDialog");
            RecyclerView items = dialog.getView().findViewById(R.id.rv_share);
            items.measure(0, 0);
            items.layout(0, 0, 1080, 600);
            items.findViewHolderForAdapterPosition(4).itemView.performClick();

            ClipboardManager clipboard = (ClipboardManager) App.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
            String uid = String.valueOf(App.getInstance().getUserId());
            assertEquals(ApiConfig.diaryShareUrl + new DesEncryptor().encrypt("9|" + uid + "|3").replace("+", "%2B").replace("\n", ""),
                    clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aBookMadeHereOpensFromTheTabOnACoverWithItsNameAndWords() {
        WelraRex book = new WelraRex();
        book.setName("旅行");
        book.setId(new WelraRexDao().insertBook(book));
        Diary diary = new Diary();
        diary.setTextContent("海边的风");
        diary.setDiaryBooks(Collections.singletonList(book));
        new DiaryDao().insert(diary);
        DiaryFragment tab = DiaryFragmentTest.openDiaryTab();
        RecyclerView list = tab.getView().findViewById(R.id.rv_diary_recycle);
        waitUntil(() -> tab.getDiaryList().size() == 1);
        RecyclerView covers = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rv_item_main_diary_book_header_list);
        SeenOnScreen.assertSeen(covers.findViewHolderForAdapterPosition(0).itemView);
        covers.findViewHolderForAdapterPosition(0).itemView.performClick();
        DiaryRichPreActivity reader = Robolectric.buildActivity(DiaryRichPreActivity.class,
                shadowOf(tab.getActivity()).getNextStartedActivity()).setup().get();

        View cover = reader.findViewById(R.id.cpv_diary_cover_page_view);
        waitUntil(() -> find(cover, TextView.class, "旅行") != null);
        SeenOnScreen.assertSeen(find(cover, TextView.class, "旅行"), find(cover, TextView.class, "共4字"));
    }
}
