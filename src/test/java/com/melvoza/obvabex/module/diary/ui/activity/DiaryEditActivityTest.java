package com.melvoza.obvabex.module.diary.ui.activity;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.startup.InitializationProvider;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.SeenOnScreen;
import com.melvoza.obvabex.database.model.Diary;
import com.melvoza.obvabex.database.model.Weather;
import com.melvoza.obvabex.module.diary.ui.poetry.DiaryPoetryActivity;
import com.melvoza.obvabex.module.drawer.education.EduTestSupport;
import com.melvoza.obvabex.module.multiple_image.AlbumMultiChooseActivity;
import com.melvoza.obvabex.module.notes.activity.NoteEditV3ActivityTest;
import com.melvoza.obvabex.module.traffic.ui.LocationChooseActivity;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.database.dao.DiaryDao;
import config.ApiConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DiaryEditActivityTest {

    /** What the editor page sends (notes-edit.js): a callback URL the WebView client hands to the activity. */
    public static void pageSends(WebView web, String scheme, String payload) {
        Uri url = Uri.parse(scheme + ":" + Uri.encode(payload));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, new WebResourceRequest() {
            public Uri getUrl() { return url; }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        });
    }

    @Before
    public void consentGiven() {
        App.getInstance().initSdks();
    }

    static DiaryEditActivity open(Intent intent) {
        return Robolectric.buildActivity(DiaryEditActivity.class, intent).setup().get();
    }

    static List<String> startedServices(Application app) {
        List<String> actions = new ArrayList<>();
        for (Intent service : shadowOf(app).getAllStartedServices()) {
            actions.add(service.getAction());
        }
        return actions;
    }

    @Test
    public void writtenDiaryIsSavedAndQueuedForUpload() {
        Application app = RuntimeEnvironment.getApplication();
        DiaryEditActivity.launchWithIndex(app, 0, 0);
        DiaryEditActivity editor = open(shadowOf(app).getNextStartedActivity());

        View place = editor.findViewById(R.id.tv_address_first); // over the writing page, which takes what is left
        assertTrue(place.getBottom() < place.getRootView().getHeight() / 2 && place.getHeight() > 0);
        pageSends(editor.findViewById(R.id.wb_content), "callback-html-update", "<p>今天晴</p>");
        SeenOnScreen.assertSeen(editor.findViewById(R.id.tv_diary_edit_save));
        editor.findViewById(R.id.tv_diary_edit_save).performClick();

        assertTrue(editor.isFinishing());
        List<Diary> diaries = new DiaryDao().getAllDiariesPage(0, 10);
        assertEquals(1, diaries.size());
        assertEquals("今天晴", diaries.get(0).getTextContent());
        assertTrue(startedServices(app).contains("com.melvoza.obvabex.services.action.DIARY_ADD"));
    }

    @Test
    public void colourTappedOnColouredWordsClearsTheirColourAndTheSavedDiaryNoLongerHoldsIt() throws Exception {
        DiaryEditActivity editor = open(DiaryEditActivity.newIntent(RuntimeEnvironment.getApplication()));
        WebView page = editor.findViewById(R.id.wb_content);
        TextView colour = (TextView) ((ViewGroup) editor.findViewById(R.id.ll_diary_edit_style_bar)).getChildAt(1);
        assertEquals("颜色", colour.getText().toString());
        SeenOnScreen.assertSeen(colour);
        colour.performClick(); // plain words: the colour panel
        View red = ((ViewGroup) editor.findViewById(R.id.ll_diary_edit_panel)).getChildAt(1);
        SeenOnScreen.assertSeen(red);
        red.performClick();
        ShadowLooper.idleMainLooper();
        pageSends(page, "callback-selection-style",
                NoteEditV3ActivityTest.pageRuns("", shadowOf(page).getLastEvaluatedJavascript()).get("callback-selection-style"));

        SeenOnScreen.assertSeen(colour);
        colour.performClick(); // the same words, now red
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, editor.findViewById(R.id.ll_diary_edit_panel).getVisibility());
        pageSends(page, "callback-html-update",
                NoteEditV3ActivityTest.pageRuns("#e60000", shadowOf(page).getLastEvaluatedJavascript()).get("callback-html-update"));
        SeenOnScreen.assertSeen(editor.findViewById(R.id.tv_diary_edit_save));
        editor.findViewById(R.id.tv_diary_edit_save).performClick();
        assertEquals("words", new DiaryDao().getAllDiariesPage(0, 1).get(0).getWebHtmlContent());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn
    public void aFontNameReadsWholeOnOneLineAndATapPicksItsFont() {
        DiaryEditActivity editor = open(DiaryEditActivity.newIntent(RuntimeEnvironment.getApplication()));
        TextView fonts = (TextView) ((ViewGroup) editor.findViewById(R.id.ll_diary_edit_style_bar)).getChildAt(0);
        assertEquals("字体", fonts.getText().toString());
        SeenOnScreen.assertSeen(fonts);
        fonts.performClick();
        TextView name = (TextView) ((ViewGroup) editor.findViewById(R.id.ll_diary_edit_panel)).getChildAt(1);
        SeenOnScreen.assertSeen(name);
        assertEquals("中雅宋", name.getText().toString());
        assertEquals(1, name.getLineCount());
        name.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("YJEditor.setTextFont('中雅宋');", shadowOf((WebView) editor.findViewById(R.id.wb_content)).getLastEvaluatedJavascript());
    }

    @Test
    public void picturesPickedFromTheAlbumAreSavedWithTheDiary() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DiaryEditActivity editor = open(DiaryEditActivity.newIntent(app));
        editor.findViewById(R.id.tv_diary_edit_image).performClick();
        Intent picker = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(AlbumMultiChooseActivity.class.getName(), picker.getComponent().getClassName());

        File photo = File.createTempFile("harbour", ".jpg");
        Files.write(photo.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
        ArrayList<String> picked = new ArrayList<>(Collections.singletonList(photo.getPath()));
        shadowOf(editor).receiveResult(picker, 1850, new Intent().putStringArrayListExtra("mSelectedImage", picked));
        // the page with the picture inserted (notes-edit.js insertImage): the stored text holds the words only
        pageSends(editor.findViewById(R.id.wb_content), "callback-html-update",
                "<p>港口</p><p><img src=\"file://" + photo.getPath() + "\" style=\"max-width:100%\"></p>");
        editor.findViewById(R.id.tv_diary_edit_save).performClick();

        Diary saved = new DiaryDao().getById(new DiaryDao().getAllDiariesPage(0, 1).get(0).getDiaryId());
        assertEquals("港口", saved.getTextContent());
        assertEquals(1, saved.getListImage().size());
        assertTrue(new File(FileUtils.getResourceDir(), saved.getListImage().get(0).getImagePath()).isFile());
    }

    @Test
    public void placePickedOnTheMapIsSavedAsTheDiarysLocationWithItsWeather() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HttpServer weatherService = startWeatherService();
        Robolectric.setupContentProvider(InitializationProvider.class, "com.melvoza.obvabex.androidx-startup");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        DiaryEditActivity editor = open(DiaryEditActivity.newIntent(app));
        pageSends(editor.findViewById(R.id.wb_content), "callback-html-update", "<p>the library</p>");
        editor.findViewById(R.id.tv_diary_edit_location).performClick();
        LocationChooseActivity picker = Robolectric.buildActivity(LocationChooseActivity.class,
                shadowOf(editor).getNextStartedActivity()).setup().visible().get();
        // the web map page reports its search results through the "searchCall" bridge
        Object bridge = shadowOf((WebView) picker.findViewById(R.id.map_view)).getJavascriptInterface("searchCall");
        Method onSearchResult = bridge.getClass().getDeclaredMethod("onSearchResult", String.class);
        onSearchResult.setAccessible(true);
        onSearchResult.invoke(bridge, "[{\"name\":\"City Library\",\"address\":\"1 Main St\",\"lonlat\":\"113.2644,23.1291\"}]");
        ShadowLooper.idleMainLooper();
        EduTestSupport.clickRow(picker.findViewById(R.id.recycler_view), 1);
        picker.findViewById(R.id.tv_second_lady).performClick(); // OK
        for (long end = System.currentTimeMillis() + 10000; editor.getDiary().getWeather() == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        weatherService.stop(0);
        SeenOnScreen.assertSeen(editor.findViewById(R.id.tv_address_first)); // the picked place shows
        editor.findViewById(R.id.tv_diary_edit_save).performClick();

        Diary saved = new DiaryDao().getAllDiariesPage(0, 1).get(0);
        Weather weather = new Gson().fromJson(saved.getWeather(), Weather.class);
        assertEquals("小雨", weather.getWeather());
        assertEquals("18℃", weather.getTemperature());
        assertEquals("City Library", saved.getAddress());
        assertEquals(113.27, Double.parseDouble(saved.getMapX()), 0.01);
        assertEquals(23.13, Double.parseDouble(saved.getMapY()), 0.01);
    }

    @Test
    public void mottoTypedOnTheMottoScreenIsSavedWithTheDiary() {
        Application app = RuntimeEnvironment.getApplication();
        DiaryEditActivity editor = open(DiaryEditActivity.newIntent(app));
        pageSends(editor.findViewById(R.id.wb_content), "callback-html-update", "<p>rain</p>");

        editor.findViewById(R.id.tv_diary_edit_motto).performClick();
        Intent mottoIntent = shadowOf(editor).getNextStartedActivityForResult().intent;
        DiaryPoetryActivity mottos = Robolectric.buildActivity(DiaryPoetryActivity.class, mottoIntent).setup().get();
        EditText motto = mottos.findViewById(R.id.et_diary_poetry);
        motto.setText("春眠不觉晓");
        ImageView clear = mottos.findViewById(R.id.diary_poetry_del);
        View screen = mottos.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        assertTrue(clear.isShown() && clear.getWidth() > 0 && clear.getDrawable() != null && motto.getWidth() > 540);
        clear.performClick();
        assertEquals("", motto.getText().toString());
        motto.setText("雨打芭蕉");
        shadowOf(mottos).clickMenuItem(R.id.menu_save_poetry);
        shadowOf(editor).receiveResult(mottoIntent, shadowOf(mottos).getResultCode(), shadowOf(mottos).getResultIntent());
        editor.findViewById(R.id.tv_diary_edit_save).performClick();

        assertEquals("雨打芭蕉", new DiaryDao().getAllDiariesPage(0, 1).get(0).getMotto());
    }

    /** A weather service on this machine answering 小雨 18℃ for any place; ApiConfig points at it. */
    public static HttpServer startWeatherService() throws java.io.IOException {
        HttpServer weatherService = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        weatherService.createContext("/", exchange -> {
            byte[] body = ("{\"code\":200,\"data\":{\"city\":\"广州\",\"weather\":\"小雨\",\"temperature\":\"18℃\","
                    + "\"windDirection\":\"东\",\"windPower\":\"4\"}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        weatherService.start();
        ApiConfig.weatherUrl = "http://127.0.0.1:" + weatherService.getAddress().getPort() + "/";
        return weatherService;
    }
}
