package com.melvoza.obvabex.module.diary.ui.version2.preview;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.SeenOnScreen;
import com.melvoza.obvabex.database.model.Diary;
import com.melvoza.obvabex.database.model.Diary_Image;
import com.melvoza.obvabex.database.model.User;
import com.melvoza.obvabex.fragment.DiaryFragment;
import com.melvoza.obvabex.fragment.DiaryFragmentTest;
import com.melvoza.obvabex.module.diary.ui.activity.DiaryEditActivity;
import com.melvoza.obvabex.module.photo.activity.PhotoPreviewActivity;
import com.melvoza.obvabex.module.photo.fragment.PhotoPreviewFragment;
import com.melvoza.obvabex.module.share.v2.ShareDialogFragment;
import com.melvoza.obvabex.module.welrarex.model.WelraRex;
import com.melvoza.obvabex.utils.resource.FileUtils;

import com.google.gson.Gson;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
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
    public void theReaderPageLoadsTheDiarysFilesButItsScriptsReadNoFileNorTakePlainHttpScripts() {
        DiaryRichPreActivity reader = read(diary("monday", 1000L));

        WebSettings page = ((WebView) reader.findViewById(R.id.wb_content)).getSettings();
        assertTrue(page.getAllowFileAccess()); // the diary's pictures and font sheet are files
        assertFalse(page.getAllowFileAccessFromFileURLs());
        assertFalse(page.getAllowUniversalAccessFromFileURLs());
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, page.getMixedContentMode());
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
    public void shareOfADiaryNotYetSyncedSaysSoInADarkBoxUnderItsMark() {
        User user = new User();
        user.setUserID(7);
        App.getInstance().setUser(user);
        DiaryRichPreActivity reader = read(diary("by the sea", 1000L));

        tap(reader, R.id.web_display_more);
        tap(reader, 2131363234);
        View tip = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        TextView message = com.melvoza.obvabex.module.drawer.education.EduTestSupport.find(tip, TextView.class, "数据正在同步，请稍后再分享");
        ImageView mark = com.melvoza.obvabex.module.drawer.education.EduTestSupport.find(tip, ImageView.class, null);

        // the white words stand on the box's dark ground, below the mark (they lay over it, on the page)
        assertTrue(message.isShown() && message.getWidth() > 0 && mark.getHeight() > 0);
        assertTrue(message.getTop() >= mark.getBottom());
        assertNotNull(((View) message.getParent()).getBackground());
    }

    @Test
    public void theCatalogKeepsMarkingTheDiaryReadAfterItsOrderIsTurned() {
        WelraRex book = new WelraRex();
        book.setName("旅行");
        book.setId(new WelraRexDao().insertBook(book));
        int read = 0;
        for (String text : new String[]{"海边", "山里"}) {
            Diary diary = new Diary();
            diary.setTextContent(text);
            diary.setInsertTime(read + 1000L);
            diary.setDiaryBooks(Collections.singletonList(book));
            read = new DiaryDao().insert(diary);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiaryRichPreActivity.class);
        intent.putExtra("diaryId", read);
        intent.putExtra("diary_book_id", book.getId());
        DiaryRichPreActivity reader = Robolectric.buildActivity(DiaryRichPreActivity.class, intent).setup().visible().get();

        tap(reader, R.id.web_display_more);
        tap(reader, R.id.web_display_diary_book_catalog);
        View screen = reader.getWindow().getDecorView(); // the drawer slides in as it is drawn
        android.graphics.Canvas canvas = new android.graphics.Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 60; frame++) {
            ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
            screen.draw(canvas);
        }
        tap(reader, R.id.tv_web_display_diary_order_by);
        RecyclerView catalog = reader.findViewById(R.id.rv_web_display_diary_catalog_list);
        waitUntil(() -> catalog.getAdapter().getItemCount() == 2);
        catalog.measure(0, 0);
        catalog.layout(0, 0, 800, 1200);

        TextView title = catalog.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_item_diary_book_catalog_list_title);
        assertEquals("山里", title.getText().toString()); // oldest first now
        assertEquals(0xff7cb3f1, title.getCurrentTextColor());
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

    @Test
    public void nextOnABooksCoverTurnsTheCoverToTheFirstDiary() {
        DiaryRichPreActivity reader = bookOpenedFromItsTile("山里", "海边");
        assertTrue(reader.findViewById(R.id.cpv_diary_cover_page_view).isShown());

        tap(reader, R.id.web_display_more);
        tap(reader, R.id.web_display_next);

        assertFalse(reader.findViewById(R.id.cpv_diary_cover_page_view).isShown());
        assertEquals(reader.getIntent().getIntExtra("diaryId", -1), reader.diaryPresenter.getDiary().getDiaryId());
    }

    @Test
    public void theShareTipReadsOverABooksCover() {
        DiaryRichPreActivity reader = bookOpenedFromItsTile("海边");
        TextView tip = reader.findViewById(R.id.tv_show_diary_tip);
        SeenOnScreen.assertSeen(tip, reader.findViewById(R.id.cpv_diary_cover_page_view));
        int cover = 0xff8d6e63; // the cover's plain colour (DiaryCoverPageView)
        int ground = tip.getBackground() == null ? cover : ColorUtils.compositeColors(0xe6ffffff, cover);
        assertTrue(ColorUtils.calculateContrast(tip.getCurrentTextColor(), ground) >= 4.5);
    }

    /** The book 旅行 holding diaries with these words (written in this order), opened from its tile on the 日记 tab. */
    private static DiaryRichPreActivity bookOpenedFromItsTile(String... texts) {
        WelraRex book = new WelraRex();
        book.setName("旅行");
        book.setId(new WelraRexDao().insertBook(book));
        for (int i = 0; i < texts.length; i++) {
            Diary diary = new Diary();
            diary.setTextContent(texts[i]);
            diary.setInsertTime(1000L * (i + 1));
            diary.setDiaryBooks(Collections.singletonList(book));
            new DiaryDao().insert(diary);
        }
        DiaryFragment tab = DiaryFragmentTest.openDiaryTab();
        RecyclerView list = tab.getView().findViewById(R.id.rv_diary_recycle);
        waitUntil(() -> tab.getDiaryList().size() == texts.length);
        View tile = ((RecyclerView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.rv_item_main_diary_book_header_list)).findViewHolderForAdapterPosition(0).itemView;
        SeenOnScreen.assertSeen(tile);
        tile.performClick();
        return Robolectric.buildActivity(DiaryRichPreActivity.class,
                shadowOf(tab.getActivity()).getNextStartedActivity()).setup().visible().get();
    }

    /** The reader page (diary.js, run by node on a stand-in page showing these pictures) tapped on picture i: what it hands the app. */
    static Object[] tapPictureInPage(String[] srcs, int i) throws Exception {
        String page = "const imgs=" + new Gson().toJson(srcs) + ".map(s=>({getAttribute:()=>s,width:300,height:200}));"
                + "global.window={webDisplayObj:{imgClick:(...a)=>console.log(JSON.stringify(a))}};"
                + "global.document={getElementById:()=>({}),querySelectorAll:q=>q.endsWith('img')?imgs:[]};"
                + "eval(require('fs').readFileSync('src/main/assets/quill/diary.js','utf8'));"
                + "addDiaryHTMLToDisplay('');imgs[" + i + "].onclick.call(imgs[" + i + "]);";
        Process node = new ProcessBuilder("node", "-e", page).redirectErrorStream(true).start();
        return new Gson().fromJson(new String(node.getInputStream().readAllBytes(), StandardCharsets.UTF_8), String[].class);
    }

    @Test
    public void aPictureTappedInTheReaderOpensTheViewerOnItAndALikeKeepsThePictures() throws Exception {
        Diary diary = new Diary();
        diary.setTextContent("港口");
        diary.setWebHtmlContent("<p>港口</p><p><img src=\"file:///r/a.jpg\"></p><p><img src=\"file:///r/b.jpg\"></p>");
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            Diary_Image image = new Diary_Image();
            image.setImagePath(name);
            image.setInsertTime(name.charAt(0));
            diary.getListImage().add(image);
        }
        int id = new DiaryDao().insert(diary);
        DiaryRichPreActivity reader = read(id);

        Object bridge = shadowOf((WebView) reader.findViewById(R.id.wb_content)).getJavascriptInterface("webDisplayObj");
        Method imgClick = bridge.getClass().getMethod("imgClick", String.class, String.class, String.class);
        imgClick.setAccessible(true);
        imgClick.invoke(bridge, tapPictureInPage(new String[]{"file:///r/a.jpg", "file:///r/b.jpg"}, 1));
        Intent viewer = shadowOf(reader).getNextStartedActivity();
        assertEquals(PhotoPreviewActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra("display_position", -1));

        tap(reader, R.id.iv_btn_like);
        waitUntil(() -> new DiaryDao().getById(id).isFavorite());
        assertEquals(2, new DiaryDao().getById(id).getListImage().size());
    }

    @Test
    public void eachPictureOfADiaryShowsInTheViewerAndPagingShowsTheOther() throws Exception {
        Diary diary = new Diary();
        diary.setTextContent("港口");
        String[] srcs = new String[2];
        for (int i = 0; i < 2; i++) {
            File file = new File(FileUtils.getResourceDir(), "album" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            srcs[i] = "file://" + file.getAbsolutePath();
            Diary_Image image = new Diary_Image();
            image.setImagePath(file.getName());
            image.setInsertTime(i + 1);
            diary.getListImage().add(image);
        }
        diary.setWebHtmlContent("<p><img src=\"" + srcs[0] + "\"></p><p><img src=\"" + srcs[1] + "\"></p>");
        DiaryRichPreActivity reader = read(new DiaryDao().insert(diary));
        Object bridge = shadowOf((WebView) reader.findViewById(R.id.wb_content)).getJavascriptInterface("webDisplayObj");
        Method imgClick = bridge.getClass().getMethod("imgClick", String.class, String.class, String.class);
        imgClick.setAccessible(true);
        imgClick.invoke(bridge, tapPictureInPage(srcs, 1));
        PhotoPreviewActivity viewer = Robolectric.buildActivity(PhotoPreviewActivity.class,
                shadowOf(reader).getNextStartedActivity()).setup().visible().get();

        ViewPager pager = viewer.findViewById(R.id.vp_photo_preview);
        for (int page : new int[]{1, 0}) {
            pager.setCurrentItem(page, false);
            String name = "album" + page + ".jpg";
            PhotoPreviewFragment shown = null;
            for (Fragment f : viewer.getSupportFragmentManager().getFragments()) {
                if (f instanceof PhotoPreviewFragment && name.equals(((PhotoPreviewFragment) f).getResource().getClientPath())) shown = (PhotoPreviewFragment) f;
            }
            ImageView picture = shown.getView().findViewById(R.id.photo_view);
            waitUntil(() -> picture.getDrawable() != null);
            SeenOnScreen.assertSeen(picture);
        }
    }
}
