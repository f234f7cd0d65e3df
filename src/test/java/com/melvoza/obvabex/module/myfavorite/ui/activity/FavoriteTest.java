package com.melvoza.obvabex.module.myfavorite.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v4.graphics.ColorUtils;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.startup.InitializationProvider;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.SeenOnScreen;
import com.melvoza.obvabex.database.model.User;
import com.melvoza.obvabex.module.drawer.material.activity.YjMaterialActivity;
import com.melvoza.obvabex.module.myfavorite.model.Favorite;
import com.melvoza.obvabex.module.myfavorite.model.FavoriteContent;
import com.melvoza.obvabex.module.solvevik.model.SolveVik;
import com.chad.library.adapter.base.BaseQuickAdapter;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.melvoza.obvabex.module.mibetix.BillsTestSupport;
import com.melvoza.obvabex.module.myfavorite.ui.widget.FavoriteContainerTrayLayout;
import com.melvoza.obvabex.module.myfavorite.ui.widget.FavoriteItemImage;
import com.melvoza.obvabex.module.myfavorite.ui.widget.FavoriteItemText;
import com.melvoza.obvabex.module.photo.activity.ImagePreviewActivity;
import com.melvoza.obvabex.utils.resource.FileUtils;

import app.share.ui.SharePopup;
import server.AppServer;

import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;

import com.iflytek.cloud.RecognizerResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.util.GsonUtil;
import config.ApiConfig;
import font.FontDownloader;
import favorite.FavoriteStoreFactory;
import section.FavoriteSection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Favourites: a web page shared to the app is captured, saved from the editor, listed and opened; one is deleted. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        // After the launcher's consent: WorkManager's startup provider and the SDKs have started.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.melvoza.obvabex.androidx-startup");
        App.getInstance().initSdks();
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static void idleUntil(Activity activity, java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try { Thread.sleep(10); } catch (InterruptedException ignored) { }
        }
    }

    /** An https page being clipped still shows its plain-http pictures, but runs no plain-http script beside the bridge. */
    @Test
    public void theClippedPageTakesPlainHttpPicturesButNoPlainHttpScripts() {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .setClass(App.getInstance(), WebScreenshotActivity.class)
                .putExtra(Intent.EXTRA_TEXT, "https://example.org/news?id=9");
        WebScreenshotActivity clip = Robolectric.buildActivity(WebScreenshotActivity.class, share).setup().get();

        WebSettings page = ((WebView) clip.findViewById(R.id.webView)).getSettings();
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, page.getMixedContentMode());
    }

    @Test
    public void sharedPageIsCapturedSavedAndListed() {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .setClass(App.getInstance(), WebScreenshotActivity.class)
                .putExtra(Intent.EXTRA_TEXT, "worth reading https://example.org/news?id=7 (shared)");
        WebScreenshotActivity clip = Robolectric.buildActivity(WebScreenshotActivity.class, share).setup().visible().get();
        // The loaded page reports its title through the JS bridge; it has no keywords or description.
        clip.getWebPageTitle("Town news");
        clip.findViewById(R.id.action_save).performClick();
        idleUntil(clip, clip::isFinishing);

        Intent edit = shadowOf(clip).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, edit).setup().visible().get();
        shadowOf(editor).clickMenuItem(R.id.action_save);

        List<Favorite> saved = FavoriteStoreFactory.create().getAll();
        assertEquals(1, saved.size());
        FavoriteContent content = GsonUtil.fromJsonClass(saved.get(0).getContentJson(), FavoriteContent.class);
        assertEquals("https://example.org/news?id=7", content.getUrl());
        assertEquals("Town news", content.getTitle());
        assertEquals("", content.getKeywords() + content.getDescription());
        assertTrue(content.getFileName().endsWith(".jpg"));

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        SolveVik.openApp(home, "material_and_collection");
        Intent open = shadowOf(home).getNextStartedActivity();
        YjMaterialActivity library = Robolectric.buildActivity(YjMaterialActivity.class, open).setup().visible().get();
        idleUntil(library, () -> false);
        FavoriteFragment favorites = null;
        for (Fragment f : library.getSupportFragmentManager().getFragments()) {
            if (f instanceof FavoriteFragment) {
                favorites = (FavoriteFragment) f;
            }
        }
        RecyclerView list = favorites.getView().findViewById(R.id.data_list);
        List<FavoriteSection> rows = ((BaseQuickAdapter) list.getAdapter()).getData();
        assertEquals(2, rows.size());
        assertEquals("全部收藏", rows.get(0).header);
        assertEquals(saved.get(0).getId(), rows.get(1).t.getId());
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        View cell = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Town news", ((TextView) cell.findViewById(R.id.tv_title)).getText().toString());
        // Not yet uploaded: the cell shows its backup mark.
        assertEquals(View.VISIBLE, cell.findViewById(R.id.iv_item_favorite_backup).getVisibility());

        // Tapping it opens the favourite's page.
        cell.performClick();
        Intent show = shadowOf(library).getNextStartedActivity();
        assertEquals(ShowActivity.class.getName(), show.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(ShowActivity.class, show).setup().visible().get();
        assertEquals("Town news", ((TextView) page.findViewById(R.id.title)).getText().toString());
    }

    /** A page with only a lowercase keywords tag and no description: its keywords are kept, and no "null" is saved. */
    @Test
    public void aPagesLowercaseKeywordsAreClipped() {
        FavoriteContent content = clipPageAnswering(Map.of("document.title", "\"Bread\"",
                "document.getElementsByName('Keywords')[0].content", "null",
                "document.getElementsByName('keywords')[0].content", "\"bread, baking\"",
                "document.getElementsByName('description')[0].content", "null"));
        assertEquals("bread, baking", content.getKeywords());
        assertEquals("", content.getDescription());
    }

    /** A clipped page's title is saved without the quotes its script answer comes in. */
    @Test
    public void aClippedPagesTitleHasNoQuotes() {
        assertEquals("Bread", clipPageAnswering(Map.of("document.title", "\"Bread\"")).getTitle());
    }

    /** A link followed before saving: the favourite holds the page it led to, its address and words (the first address and keywords stayed). */
    @Test
    public void thePageALinkLedToIsClipped() {
        FavoriteContent content = clipPageAnswering(Map.of("document.title", "\"Bread\"",
                "document.getElementsByName('Keywords')[0].content", "\"bread\""), Map.of("document.title", "\"Cake\""));
        assertEquals("https://example.org/cake Cake ", content.getUrl() + " " + content.getTitle() + " " + content.getKeywords());
    }

    /** A page clipped in a WebView that answers its scripts as JSON, as a device's does; a second page is the one a link led to. */
    @SafeVarargs
    private static FavoriteContent clipPageAnswering(Map<String, String>... pages) {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .setClass(App.getInstance(), WebScreenshotActivity.class)
                .putExtra(Intent.EXTRA_TEXT, "https://example.org/bread");
        WebScreenshotActivity clip = Robolectric.buildActivity(WebScreenshotActivity.class, share).setup().visible().get();
        WebView shown = clip.findViewById(R.id.webView);
        String address = "https://example.org/bread";
        for (Map<String, String> answers : pages) {
            WebView page = new WebView(clip) {
                @Override
                public void evaluateJavascript(String script, ValueCallback<String> callback) {
                    callback.onReceiveValue(answers.get(script));
                }
            };
            if (answers != pages[0]) { // a link on the page before led here
                shadowOf(shown).getWebViewClient().shouldOverrideUrlLoading(shown, address = "https://example.org/cake");
            }
            shadowOf(shown).getWebViewClient().onPageFinished(page, address);
        }
        SeenOnScreen.assertSeen(clip.findViewById(R.id.action_save));
        clip.findViewById(R.id.action_save).performClick();
        idleUntil(clip, clip::isFinishing);
        Favorite favorite = (Favorite) shadowOf(clip).getNextStartedActivity().getSerializableExtra("data");
        return GsonUtil.fromJsonClass(favorite.getContentJson(), FavoriteContent.class);
    }

    @Test
    public void favouriteIsDeletedFromItsLongPressMenu() {
        User user = new User();
        user.setUserID(7);
        App.getInstance().setUser(user);
        Favorite favorite = new Favorite();
        favorite.setContentJson("{\"title\":\"Bread\",\"url\":\"https://example.org/bread\"}");
        FavoriteStoreFactory.create().insert(favorite);

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        SolveVik.openApp(home, "material_and_collection");
        YjMaterialActivity library = Robolectric.buildActivity(YjMaterialActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().visible().get();
        idleUntil(library, () -> false);
        RecyclerView list = null;
        for (Fragment f : library.getSupportFragmentManager().getFragments()) {
            if (f instanceof FavoriteFragment) {
                list = f.getView().findViewById(R.id.data_list);
            }
        }
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(3));
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(library, () -> false);

        assertTrue(FavoriteStoreFactory.create().getAll().isEmpty());
        assertEquals(1, ((BaseQuickAdapter) list.getAdapter()).getData().size());
    }

    @Test
    public void openedFavouriteIsEditedAndShared() throws Exception {
        AppServer server = BillsTestSupport.signIn(folder.getRoot().toPath());
        try {
            // Already uploaded: it carries its server id.
            Favorite favorite = GsonUtil.fromJsonClass("{\"sid\":5}", Favorite.class);
            favorite.setContentJson("{\"title\":\"Bread\",\"url\":\"https://example.org/bread\",\"fileName\":\"bread.jpg\"}");
            favorite.setId(FavoriteStoreFactory.create().insert(favorite));
            ShowActivity page = Robolectric.buildActivity(ShowActivity.class,
                    new Intent(App.getInstance(), ShowActivity.class).putExtra("data", favorite)).setup().visible().get();

            SeenOnScreen.assertSeen(page.findViewById(R.id.share));
            page.findViewById(R.id.share).performClick();
            idleUntil(page, () -> shadowOf(App.getInstance()).getLatestPopupWindow() != null);
            assertTrue(shadowOf(App.getInstance()).getLatestPopupWindow() instanceof SharePopup);

            shadowOf(page).clickMenuItem(R.id.action_edit);
            Intent edit = shadowOf(page).getNextStartedActivity();
            assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
            EditActivity editor = Robolectric.buildActivity(EditActivity.class, edit).setup().visible().get();
            ((TextView) editor.findViewById(R.id.title)).setText("Sourdough");
            shadowOf(editor).clickMenuItem(R.id.action_save);

            List<Favorite> saved = FavoriteStoreFactory.create().getAll();
            assertEquals(1, saved.size());
            assertEquals("Sourdough", GsonUtil.fromJsonClass(saved.get(0).getContentJson(), FavoriteContent.class).getTitle());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aPhotoOfAFavouriteOpensInTheImagePager() throws Exception {
        new File(FileUtils.getResourceDir(), "p.jpg").createNewFile();
        Favorite favorite = new Favorite();
        favorite.setContentJson("{\"title\":\"Trip\",\"fileName\":\"page.jpg\",\"contentItems\":"
                + "[{\"type\":\"photo\",\"fileName\":\"p.jpg\",\"width\":0.4,\"height\":0.3,\"xRate\":0.5,\"yRate\":0.5}]}");
        favorite.setId(FavoriteStoreFactory.create().insert(favorite));
        ShowActivity page = Robolectric.buildActivity(ShowActivity.class,
                new Intent(App.getInstance(), ShowActivity.class).putExtra("data", favorite)).setup().visible().get();

        View photo = null;
        ViewGroup container = ((FavoriteContainerTrayLayout) page.findViewById(R.id.favorite_container_tray)).getFavoriteContainer();
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof FavoriteItemImage) {
                photo = container.getChildAt(i);
            }
        }
        photo.performClick();

        Intent pager = shadowOf(page).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), pager.getComponent().getClassName());
        Activity preview = Robolectric.buildActivity(ImagePreviewActivity.class, pager).setup().visible().get();
        ViewPager images = preview.findViewById(R.id.image_preview_container);
        assertEquals(1, images.getAdapter().getCount());
        assertTrue(images.getAdapter().getPageTitle(0).toString().endsWith("p.jpg"));
    }

    /** A text item given a longer text shows all its lines when opened again (the first text's count was kept). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTextItemCountsTheLinesOfItsNewText() {
        Favorite favorite = new Favorite();
        favorite.setContentJson("{\"title\":\"Trip\",\"fileName\":\"page.jpg\",\"contentItems\":"
                + "[{\"type\":\"text\",\"text\":\"Bread\",\"width\":0.4,\"height\":0.1,\"xRate\":0.1,\"yRate\":0.1}]}");
        favorite.setId(FavoriteStoreFactory.create().insert(favorite));
        ShowActivity page = Robolectric.buildActivity(ShowActivity.class,
                new Intent(App.getInstance(), ShowActivity.class).putExtra("data", favorite)).setup().visible().get();
        ViewGroup container = ((FavoriteContainerTrayLayout) page.findViewById(R.id.favorite_container_tray)).getFavoriteContainer();
        idleUntil(page, () -> textIn(container, "Bread") != null && textIn(container, "Bread").getLayout() != null);
        FavoriteItemText item = null;
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof FavoriteItemText) {
                item = (FavoriteItemText) container.getChildAt(i);
            }
        }
        item.release();
        String longer = "Bread, butter, cheese and two litres of water for the walk on Sunday morning";
        item.setText(longer);
        idleUntil(page, () -> textIn(container, longer).getLayout() != null);
        item.release();

        assertTrue(textIn(container, longer).getMaxLines() > 1);
    }

    /** A favourite whose row is gone (deleted by a sync meanwhile) closes its page, picture or web (they dereferenced the missing row). */
    @Test
    public void aFavouriteWhoseRowIsGoneClosesItsPage() {
        Favorite favorite = new Favorite();
        favorite.setId(42);
        favorite.setContentJson("{\"title\":\"Trip\",\"url\":\"https://example.org/trip\",\"fileName\":\"page.jpg\"}");

        Activity page = Robolectric.buildActivity(ShowActivity.class,
                new Intent(App.getInstance(), ShowActivity.class).putExtra("data", favorite)).setup().get();
        assertTrue(page.isFinishing());
        Activity web = Robolectric.buildActivity(WebScreenshotActivity.class,
                new Intent(App.getInstance(), WebScreenshotActivity.class).putExtra("data", favorite)).setup().get();
        assertTrue(web.isFinishing());
    }

    /** A favourite's page is left (Glide was asked for the page while it was being destroyed, and threw). */
    @Test
    public void aFavouritesPageIsLeft() {
        Favorite favorite = new Favorite();
        favorite.setContentJson("{\"title\":\"Trip\",\"fileName\":\"page.jpg\"}");
        favorite.setId(FavoriteStoreFactory.create().insert(favorite));
        Robolectric.buildActivity(ShowActivity.class, new Intent(App.getInstance(), ShowActivity.class)
                .putExtra("data", favorite)).setup().visible().pause().stop().destroy();
    }

    /** A voice paused on a favourite's page plays on from where it was paused (it started again from the beginning). */
    @Test
    public void aPausedVoicePlaysOnFromWhereItStopped() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Favorite favorite = GsonUtil.fromJsonClass("{\"sid\":5}", Favorite.class);
        favorite.setContentJson("{\"title\":\"Trip\",\"fileName\":\"page.jpg\"}");
        favorite.setId(FavoriteStoreFactory.create().insert(favorite));
        ShowActivity page = Robolectric.buildActivity(ShowActivity.class,
                new Intent(App.getInstance(), ShowActivity.class).putExtra("data", favorite)).setup().visible().get();

        page.onPlay("talk.amr");
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        View playPause = page.findViewById(R.id.media_state);
        playPause.performClick();
        playPause.performClick();

        MediaPlayer player = players.stream().filter(MediaPlayer::isPlaying).findFirst().get();
        assertEquals(2000, player.getCurrentPosition());
    }

    @Test
    public void aLinkOnTheClipboardIsOfferedForClipping() {
        User user = new User();
        user.setUserID(7);
        App.getInstance().setUser(user);
        ((ClipboardManager) App.getInstance().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("", "look: https://example.org/cake now"));
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        SolveVik.openApp(home, "material_and_collection");
        YjMaterialActivity library = Robolectric.buildActivity(YjMaterialActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().visible().get();
        idleUntil(library, () -> false);
        FavoriteFragment favorites = null;
        for (Fragment f : library.getSupportFragmentManager().getFragments()) {
            if (f instanceof FavoriteFragment) {
                favorites = (FavoriteFragment) f;
            }
        }
        ((ViewPager) library.findViewById(R.id.vp_material)).setCurrentItem(1, false); // the 收藏 tab
        SeenOnScreen.assertSeen(favorites.getView().findViewById(R.id.fab_add));
        favorites.getView().findViewById(R.id.fab_add).performClick();
        ShadowLooper.idleMainLooper();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("https://example.org/cake", ((TextView) dialog.findViewById(R.id.et_favorite_url)).getText().toString());
        SeenOnScreen.assertSeen(dialog.findViewById(R.id.button3));
        assertEquals("确定", ((TextView) dialog.findViewById(R.id.button3)).getText().toString());
        dialog.findViewById(R.id.button3).performClick();
        Intent clip = shadowOf(library).getNextStartedActivity();
        assertEquals(WebScreenshotActivity.class.getName(), clip.getComponent().getClassName());
        assertEquals("https://example.org/cake", clip.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** 素材收藏's 编辑 and 分组 and the group list's 管理 read on their pages (the pale #7CB3F1 was 2.1:1). */
    @Test
    public void theLibrarysGroupAndEditWordsAreReadable() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        SolveVik.openApp(home, "material_and_collection");
        YjMaterialActivity library = Robolectric.buildActivity(YjMaterialActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().visible().get();
        idleUntil(library, () -> false);
        TextView edit = library.findViewById(R.id.tv_edit_material);
        SeenOnScreen.assertSeen(edit);
        assertTrue(ColorUtils.calculateContrast(edit.getCurrentTextColor(), 0xFFFAFAFA) >= 4.5); // the page's ground
        ((ViewPager) library.findViewById(R.id.vp_material)).setCurrentItem(1, false); // the 收藏 tab
        TextView group = library.findViewById(R.id.tv_group);
        SeenOnScreen.assertSeen(group);
        assertTrue(ColorUtils.calculateContrast(group.getCurrentTextColor(), 0xFFFAFAFA) >= 4.5);
        group.performClick();
        TextView manage = shadowOf(App.getInstance()).getLatestPopupWindow().getContentView().findViewById(R.id.group_manage);
        SeenOnScreen.assertSeen(manage);
        assertTrue(ColorUtils.calculateContrast(manage.getCurrentTextColor(), Color.WHITE) >= 4.5);
    }

    /** Words dictated in the editor are saved as a voice item and read on the favourite's page (its saved size was read as dp: it had none). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void dictatedWordsReadOnTheFavouritesPage() throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(FileUtils.getResourceDir(), "trip.jpg"))) {
            Bitmap shot = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888);
            shot.eraseColor(Color.WHITE);
            shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Favorite favorite = new Favorite();
        favorite.setContentJson("{\"title\":\"Trip\",\"fileName\":\"trip.jpg\"}");
        favorite.setId(FavoriteStoreFactory.create().insert(favorite));
        EditActivity editor = Robolectric.buildActivity(EditActivity.class,
                new Intent(App.getInstance(), EditActivity.class).putExtra("data", favorite)).setup().visible().get();
        editor.onResult(new RecognizerResult("{\"sn\":1,\"ws\":[{\"cw\":[{\"w\":\"带两升水\"}]}]}"), false);
        editor.onResult(new RecognizerResult("{\"sn\":2,\"ls\":true,\"ws\":[]}"), true);
        ViewGroup items = ((FavoriteContainerTrayLayout) editor.findViewById(R.id.favorite_container_tray)).getFavoriteContainer();
        SeenOnScreen.assertSeen(textIn(items, "带两升水"));
        shadowOf(editor).clickMenuItem(R.id.action_save);

        ShowActivity page = Robolectric.buildActivity(ShowActivity.class, new Intent(App.getInstance(), ShowActivity.class)
                .putExtra("data", FavoriteStoreFactory.create().getAll().get(0))).setup().visible().get();
        ViewGroup container = ((FavoriteContainerTrayLayout) page.findViewById(R.id.favorite_container_tray)).getFavoriteContainer();
        idleUntil(page, () -> container.getHeight() > 0);
        SeenOnScreen.assertSeen(textIn(container, "带两升水"));
    }

    /** The dictation's final callback carries its last words: they end the voice item's text (they were dropped). */
    @Test
    public void theLastDictatedWordsAreKept() {
        Favorite favorite = new Favorite();
        favorite.setContentJson("{\"title\":\"Trip\",\"fileName\":\"trip.jpg\"}");
        favorite.setId(FavoriteStoreFactory.create().insert(favorite));
        EditActivity editor = Robolectric.buildActivity(EditActivity.class,
                new Intent(App.getInstance(), EditActivity.class).putExtra("data", favorite)).setup().visible().get();
        editor.onResult(new RecognizerResult("{\"sn\":1,\"ls\":false,\"ws\":[{\"cw\":[{\"w\":\"带两升水\"}]}]}"), false);
        editor.onResult(new RecognizerResult("{\"sn\":2,\"ls\":true,\"ws\":[{\"cw\":[{\"w\":\"和面包\"}]}]}"), true);
        shadowOf(editor).clickMenuItem(R.id.action_save);

        FavoriteContent saved = GsonUtil.fromJsonClass(FavoriteStoreFactory.create().getAll().get(0).getContentJson(), FavoriteContent.class);
        assertEquals("带两升水和面包", saved.getContentItems().get(0).text);
    }

    /** The editor or page left while its picture downloads: the picture is kept and nothing loads into the gone screen (it crashed). */
    @Test
    public void aFavouriteLeftWhileItsPictureDownloads() throws Exception {
        AppServer server = AppServer.start(0, folder.getRoot().toPath());
        try {
            ApiConfig.setBaseUrl(server.baseUrl());
            java.nio.file.Files.write(new File(folder.newFolder("pages"), "far.jpg").toPath(), new byte[]{1, 2, 3});
            Favorite favorite = new Favorite();
            favorite.setContentJson("{\"title\":\"Trip\",\"fileName\":\"far.jpg\",\"serverPath\":\"pages/far.jpg\"}");
            favorite.setId(FavoriteStoreFactory.create().insert(favorite));
            for (Class<? extends Activity> screen : List.of(EditActivity.class, ShowActivity.class)) {
                File picture = new File(FileUtils.getResourceDir(), "far.jpg");
                picture.delete();
                // Left before the download's answer is handled (nothing idles the main looper in between).
                Activity left = Robolectric.buildActivity(screen, new Intent(App.getInstance(), screen).putExtra("data", favorite))
                        .create().start().resume().pause().stop().destroy().get();
                idleUntil(left, () -> !FontDownloader.isPending("far.jpg"));
                assertTrue(picture.exists());
            }
        } finally {
            server.stop();
        }
    }

    private static TextView textIn(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = textIn(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aClippedPageShowsItsScreenshot() throws Exception {
        clipAndLook();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp")
    public void aClippedPageShowsItsScreenshotAt360() throws Exception {
        clipAndLook();
    }

    /** A clipped page's screenshot sizes the editor's page, pressing it opens the add menu, and the list cell shows it. */
    private void clipAndLook() throws Exception {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").setClass(App.getInstance(), WebScreenshotActivity.class)
                .putExtra(Intent.EXTRA_TEXT, "https://example.org/news?id=8");
        WebScreenshotActivity clip = Robolectric.buildActivity(WebScreenshotActivity.class, share).setup().visible().get();
        SeenOnScreen.assertSeen(clip.findViewById(R.id.action_save));
        clip.findViewById(R.id.action_save).performClick();
        idleUntil(clip, clip::isFinishing);

        EditActivity editor = Robolectric.buildActivity(EditActivity.class, shadowOf(clip).getNextStartedActivity()).setup().visible().get();
        View tray = editor.findViewById(R.id.favorite_container_tray);
        idleUntil(editor, () -> tray.getHeight() > 0);
        assertEquals(App.screenWidth, tray.getWidth());
        Rect edge = new Rect(); // the whole tray is inside the window, from its left edge to its right
        assertTrue(tray.getGlobalVisibleRect(edge) && edge.left == 0 && edge.width() == tray.getWidth());
        // The page scrolled up under the bar, pressed near the window's foot: the menu has room for all four rows.
        ((View) tray.getParent().getParent().getParent()).scrollBy(0, tray.getHeight());
        View window = editor.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, window.getHeight() - 40, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ListView rows = ShadowPopupMenu.getLatestPopupMenu().getMenuListView();
        assertEquals(4, rows.getChildCount());
        for (int i = 0; i < 4; i++) {
            Rect seen = new Rect();
            assertTrue(rows.getChildAt(i).getGlobalVisibleRect(seen) && seen.height() == rows.getChildAt(i).getHeight());
            assertEquals("语音文字标记图片".substring(2 * i, 2 * i + 2), ((TextView) rows.getChildAt(i).findViewById(android.R.id.title)).getText().toString());
        }
        ShadowPopupMenu.getLatestPopupMenu().dismiss();
        SeenOnScreen.assertSeen(editor.findViewById(R.id.action_save));
        editor.findViewById(R.id.action_save).performClick();

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        SolveVik.openApp(home, "material_and_collection");
        YjMaterialActivity library = Robolectric.buildActivity(YjMaterialActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().visible().get();
        ((ViewPager) library.findViewById(R.id.vp_material)).setCurrentItem(1, false); // the 收藏 tab
        RecyclerView list = library.findViewById(R.id.data_list);
        idleUntil(library, () -> list.findViewHolderForAdapterPosition(1) != null
                && ((ImageView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_preview)).getDrawable() != null);
        View picture = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_preview);
        SeenOnScreen.assertSeen(picture);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();

        Activity page = Robolectric.buildActivity(ShowActivity.class, shadowOf(library).getNextStartedActivity()).setup().visible().get();
        View shown = page.findViewById(R.id.favorite_container_tray);
        idleUntil(page, () -> shown.getHeight() > 0);
        assertEquals(tray.getWidth() + "x" + tray.getHeight(), shown.getWidth() + "x" + shown.getHeight());
        assertTrue(shown.getGlobalVisibleRect(edge) && edge.left == 0 && edge.width() == shown.getWidth());
    }
}
