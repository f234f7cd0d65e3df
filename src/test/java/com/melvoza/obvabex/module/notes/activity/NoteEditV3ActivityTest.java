package com.melvoza.obvabex.module.notes.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.startup.InitializationProvider;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.MainV2Activity;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.SeenOnScreen;
import com.melvoza.obvabex.database.model.CategoryTags;
import com.melvoza.obvabex.database.model.Notes;
import com.melvoza.obvabex.database.model.User;
import com.melvoza.obvabex.database.model.Weather;
import com.melvoza.obvabex.module.diary.ui.activity.DiaryEditActivityTest;
import com.melvoza.obvabex.module.drawer.education.EduTestSupport;
import com.melvoza.obvabex.module.multiple_image.AlbumMultiChooseActivity;
import com.melvoza.obvabex.module.traffic.ui.LocationChooseActivity;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.database.dao.NotesDao;
import app.prefs.PrefsHelper;

/** Write a note (job: write a note and save it): the home tab's starter opens the editor, the user types and saves. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn: the top bar fits the 320 dp window
public class NoteEditV3ActivityTest {

    @Before
    public void consent() {
        PrefsHelper.putBoolean("show_agreement_privacy_v2", false);
        App.getInstance().initSdks();
    }

    private NoteEditV3Activity openEditor(int noteId) {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        NoteEditV3Activity.launchNote(home, noteId, 0);
        Intent started = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(NoteEditV3Activity.class, started).setup().get();
    }

    @Test
    public void typedNoteIsSavedThenEditedInPlace() {
        NoteEditV3Activity editor = openEditor(0);
        ((EditText) editor.findViewById(R.id.et_note_edit_title)).setText("Shopping list");
        View save = editor.findViewById(R.id.tv_note_edit_save);
        SeenOnScreen.assertSeen(editor.findViewById(R.id.tv_note_edit_back), editor.findViewById(R.id.tv_note_edit_image),
                editor.findViewById(R.id.tv_note_edit_voice), editor.findViewById(R.id.tv_note_edit_tag),
                editor.findViewById(R.id.tv_note_edit_location), editor.findViewById(R.id.tv_note_edit_remind), save);
        save.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(editor.isFinishing());
        List<Notes> notes = new NotesDao().queryPage(0, 10, "", 0);
        assertEquals(1, notes.size());
        assertEquals("Shopping list", notes.get(0).getNotesTitle());

        NoteEditV3Activity again = openEditor(notes.get(0).getNotesID());
        EditText title = again.findViewById(R.id.et_note_edit_title);
        assertEquals("Shopping list", title.getText().toString());
        title.setText("Shopping list (done)");
        again.onBackPressed();
        List<Notes> after = new NotesDao().queryPage(0, 10, "", 0);
        assertEquals(1, after.size());
        assertEquals("Shopping list (done)", after.get(0).getNotesTitle());
    }

    @Test
    public void aFontNameReadsWholeOnOneLineAndThePickedFontStaysWithTheSavedNote() {
        NoteEditV3Activity editor = openEditor(0);
        TextView fonts = (TextView) ((ViewGroup) editor.findViewById(R.id.ll_note_edit_style_bar)).getChildAt(0);
        assertEquals("字体", fonts.getText().toString());
        SeenOnScreen.assertSeen(fonts);
        fonts.performClick();
        TextView name = (TextView) ((ViewGroup) editor.findViewById(R.id.ll_note_edit_panel)).getChildAt(1);
        SeenOnScreen.assertSeen(name);
        assertEquals("中雅宋", name.getText().toString());
        assertEquals(1, name.getLineCount());
        name.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("YJEditor.setTextFont('中雅宋');", shadowOf((WebView) editor.findViewById(R.id.wv_note_edit_content)).getLastEvaluatedJavascript());
        // the page reports the words in that font, red and bold; saved, the note reopens with them
        String page = "<font face=\"中雅宋\" color=\"#e60000\"><b>明天开会</b></font>";
        DiaryEditActivityTest.pageSends(editor.findViewById(R.id.wv_note_edit_content), "callback-html-update", page);
        View save = editor.findViewById(R.id.tv_note_edit_save);
        SeenOnScreen.assertSeen(save);
        save.performClick();
        WebView again = openEditor(new NotesDao().queryPage(0, 10, "", 0).get(0).getNotesID()).findViewById(R.id.wv_note_edit_content);
        DiaryEditActivityTest.pageSends(again, "callback-dom-loaded", "");
        ShadowLooper.idleMainLooper();
        assertEquals("YJEditor.setHtml(" + JSONObject.quote(page) + ");", shadowOf(again).getLastEvaluatedJavascript());
    }

    /** The editor page (notes-edit.js, run by node on a stand-in page whose caret sits in words of the given colour, "" for none) running script: the last thing it sent of each kind. */
    public static Map<String, String> pageRuns(String colour, String script) throws Exception {
        String page = "const sent={},font={nodeType:1,style:{},color:" + JSONObject.quote(colour) + ",getAttribute:a=>a=='color'&&font.color||null};"
                + "const editor={focus(){},addEventListener(){},get innerHTML(){return font.color?'<font color=\"'+font.color+'\">words</font>':'words'}};"
                + "font.parentNode=editor;global.getComputedStyle=()=>({color:'rgb(51, 51, 51)'});"
                + "global.window=global;global.location={set href(u){sent[u.split(':')[0]]=decodeURIComponent(u.slice(u.indexOf(':')+1))}};"
                + "global.document={addEventListener:(e,f)=>e=='DOMContentLoaded'?f():document['on'+e]=f,getElementById:()=>editor,queryCommandState:()=>false,"
                + "getSelection:()=>({anchorNode:{nodeType:3,parentNode:font}}),"
                // as the WebView does: the words' own colour goes when they are given the colour they show without it
                + "execCommand:(c,ui,v)=>{if(c=='foreColor')font.color=v=='rgb(51, 51, 51)'?'':v}};"
                + "eval(require('fs').readFileSync('src/main/assets/quill/notes-edit.js','utf8'));" + script + "console.log(JSON.stringify(sent));";
        Process node = new ProcessBuilder("node", "-e", page).redirectErrorStream(true).start();
        return new Gson().fromJson(new String(node.getInputStream().readAllBytes(), StandardCharsets.UTF_8), Map.class);
    }

    @Test
    public void colourTappedOnColouredWordsClearsTheirColourAndTheSavedNoteNoLongerHoldsIt() throws Exception {
        NoteEditV3Activity editor = openEditor(0);
        WebView page = editor.findViewById(R.id.wv_note_edit_content);
        TextView colour = (TextView) ((ViewGroup) editor.findViewById(R.id.ll_note_edit_style_bar)).getChildAt(1);
        assertEquals("颜色", colour.getText().toString());
        SeenOnScreen.assertSeen(colour);
        colour.performClick();
        View red = ((ViewGroup) editor.findViewById(R.id.ll_note_edit_panel)).getChildAt(1);
        SeenOnScreen.assertSeen(red);
        red.performClick();
        ShadowLooper.idleMainLooper();
        DiaryEditActivityTest.pageSends(page, "callback-selection-style",
                pageRuns("", shadowOf(page).getLastEvaluatedJavascript()).get("callback-selection-style"));

        SeenOnScreen.assertSeen(colour);
        colour.performClick(); // the same words still marked
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, editor.findViewById(R.id.ll_note_edit_panel).getVisibility());
        DiaryEditActivityTest.pageSends(page, "callback-html-update",
                pageRuns("#e60000", shadowOf(page).getLastEvaluatedJavascript()).get("callback-html-update"));
        View save = editor.findViewById(R.id.tv_note_edit_save);
        SeenOnScreen.assertSeen(save);
        save.performClick();
        assertEquals("words", new NotesDao().queryPage(0, 10, "", 0).get(0).getWebHtmlContent());
    }

    @Test
    public void colourClearedAtACaretInColouredWordsIsReportedSoTheNextTapOpensThePanel() throws Exception {
        NoteEditV3Activity editor = openEditor(0);
        WebView page = editor.findViewById(R.id.wv_note_edit_content);
        TextView colour = (TextView) ((ViewGroup) editor.findViewById(R.id.ll_note_edit_style_bar)).getChildAt(1);
        DiaryEditActivityTest.pageSends(page, "callback-selection-style", "{\"color\":\"#e60000\"}"); // the caret inside red words
        SeenOnScreen.assertSeen(colour);
        colour.performClick();
        ShadowLooper.idleMainLooper();
        // at a caret the WebView changes no words: the colour is kept for what is typed next
        DiaryEditActivityTest.pageSends(page, "callback-selection-style", pageRuns("#e60000", "const at={isCollapsed:true,anchorNode:{nodeType:3,parentNode:font},anchorOffset:2};"
                + "document.getSelection=()=>at;document.execCommand=()=>{};" + shadowOf(page).getLastEvaluatedJavascript()).get("callback-selection-style"));
        SeenOnScreen.assertSeen(colour);
        colour.performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_note_edit_panel).getVisibility());
    }

    @Test
    public void backgroundClearedAtACaretInColouredWordsLeavesWhatIsTypedBareSoTheNextTapOpensThePanel() throws Exception {
        NoteEditV3Activity editor = openEditor(0);
        WebView page = editor.findViewById(R.id.wv_note_edit_content);
        TextView background = (TextView) ((ViewGroup) editor.findViewById(R.id.ll_note_edit_style_bar)).getChildAt(2);
        assertEquals("底色", background.getText().toString());
        DiaryEditActivityTest.pageSends(page, "callback-selection-style", "{\"background\":\"rgb(255, 255, 0)\"}"); // the caret inside yellow words
        SeenOnScreen.assertSeen(background);
        background.performClick();
        ShadowLooper.idleMainLooper();
        // as the WebView does at a caret: 牛奶 typed next goes into the yellow span after 'transparent', out of it after 'initial'
        DiaryEditActivityTest.pageSends(page, "callback-selection-style", pageRuns("", "const span={nodeType:1,style:{backgroundColor:'rgb(255, 255, 0)'},getAttribute:()=>null,parentNode:editor};"
                + "let at={isCollapsed:true,anchorNode:{nodeType:3,parentNode:span},anchorOffset:2},typed;document.getSelection=()=>at;document.execCommand=(c,ui,v)=>typed=v;"
                + shadowOf(page).getLastEvaluatedJavascript() + "at={isCollapsed:true,anchorNode:{nodeType:3,parentNode:typed=='initial'?editor:span},anchorOffset:4};"
                + "document.onselectionchange();").get("callback-selection-style"));
        SeenOnScreen.assertSeen(background);
        background.performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_note_edit_panel).getVisibility());
    }

    @Test
    public void emptyNoteIsNotSaved() {
        NoteEditV3Activity editor = openEditor(0);
        editor.findViewById(R.id.tv_note_edit_save).performClick();
        assertTrue(editor.isFinishing());
        assertTrue(new NotesDao().queryPage(0, 10, "", 0).isEmpty());
    }

    @Test
    public void aPickedPictureIsCopiedAndSavedWithTheNote() throws Exception {
        File picked = new File(App.getInstance().getCacheDir(), "beach.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(new byte[]{1, 2, 3});
        }
        NoteEditV3Activity editor = openEditor(0);
        editor.findViewById(R.id.tv_note_edit_image).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(AlbumMultiChooseActivity.class.getName(), pick.intent.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picked.getAbsolutePath());
        shadowOf(editor).receiveResult(pick.intent, 1850, new Intent().putStringArrayListExtra("mSelectedImage", paths));
        editor.findViewById(R.id.tv_note_edit_save).performClick();

        Notes saved = new NotesDao().findById(new NotesDao().queryPage(0, 10, "", 0).get(0).getNotesID());
        assertEquals(1, saved.getListImage().size());
        assertTrue(new File(FileUtils.getResourceDir(), saved.getListImage().get(0).getImagePath()).exists());
    }

    @Test
    public void aTagAndAWeeklyReminderAreSavedWithTheNote() {
        NoteEditV3Activity editor = openEditor(0);
        ((EditText) editor.findViewById(R.id.et_note_edit_title)).setText("Team meeting");
        editor.findViewById(R.id.tv_note_edit_tag).performClick();
        ShadowLooper.idleMainLooper();
        View picker = shadowOf((android.app.Application) App.getInstance()).getLatestPopupWindow().getContentView();
        ViewPager pages = picker.findViewById(R.id.view_epv);
        pages.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        pages.layout(0, 0, 1080, 800);
        GridView tags = (GridView) pages.getChildAt(0);
        CategoryTags picked = (CategoryTags) tags.getAdapter().getItem(0);
        tags.performItemClick(null, 0, 0);
        picker.findViewById(R.id.tag_ok).performClick();

        editor.findViewById(R.id.tv_note_edit_remind).performClick();
        ShadowLooper.idleMainLooper();
        Dialog times = ShadowDialog.getLatestDialog();
        times.findViewById(R.id.repeat_Remind_check_flags).performClick();
        times.findViewById(R.id.rbtn_week).performClick();
        times.findViewById(R.id.box_Monday).performClick();
        times.findViewById(R.id.confirm_ftv).performClick();
        editor.findViewById(R.id.tv_note_edit_save).performClick();

        Notes saved = new NotesDao().findById(new NotesDao().queryPage(0, 10, "", 0).get(0).getNotesID());
        assertEquals(picked.getTagID(), saved.getListTag().get(0).getTagID());
        assertEquals(1, saved.getNotesRemind().getRemindMode());
    }

    @Test
    public void aPlacePickedInTheEditorIsSavedWithItsWeather() throws Exception {
        HttpServer weatherService = DiaryEditActivityTest.startWeatherService();
        NoteEditV3Activity editor = openEditor(0);
        Robolectric.setupContentProvider(InitializationProvider.class, "com.melvoza.obvabex.androidx-startup");
        shadowOf(editor.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        editor.findViewById(R.id.tv_note_edit_location).performClick();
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
        for (long end = System.currentTimeMillis() + 10000; editor.getNote().getWeather() == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        weatherService.stop(0);
        editor.findViewById(R.id.tv_note_edit_save).performClick();

        Notes saved = new NotesDao().findById(new NotesDao().queryPage(0, 10, "", 0).get(0).getNotesID());
        Weather weather = new Gson().fromJson(saved.getWeather(), Weather.class);
        assertEquals("小雨", weather.getWeather());
        assertEquals("18℃", weather.getTemperature());
        assertEquals("City Library", saved.getAddress());
    }

    @Test
    public void aTypedTitleIsKeptWhenAPlaceIsPicked() {
        NoteEditV3Activity editor = openEditor(0);
        ((EditText) editor.findViewById(R.id.et_note_edit_title)).setText("Team meeting");
        new NoteEditV3Activity.LocationPickCallback(editor).onLocationChosen(113.2644, 23.1291, null, "City Library");
        editor.findViewById(R.id.tv_note_edit_save).performClick();

        Notes saved = new NotesDao().findById(new NotesDao().queryPage(0, 10, "", 0).get(0).getNotesID());
        assertEquals("Team meeting", saved.getNotesTitle());
        assertEquals("City Library", saved.getAddress());
    }

    /** A picture of printed words, as a camera or a gallery holds it: each line large and black on white, a PNG. */
    public static File printedWords(String... lines) throws Exception {
        Bitmap page = Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888);
        page.eraseColor(Color.WHITE);
        Paint ink = new Paint(Paint.ANTI_ALIAS_FLAG);
        ink.setColor(Color.BLACK);
        ink.setTextSize(72);
        ink.setTypeface(Typeface.DEFAULT_BOLD);
        for (int i = 0; i < lines.length; i++) {
            new Canvas(page).drawText(lines[i], 160, 170 + 110 * i, ink);
        }
        File file = File.createTempFile("words", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            page.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void wordsReadFromAPictureByTheHomeStripsTextRecognitionGoIntoTheNote() throws Exception {
        User user = new User();
        user.setUserID(7);
        App.getInstance().setUser(user);
        Robolectric.setupContentProvider(InitializationProvider.class, "com.melvoza.obvabex.androidx-startup");
        MainV2Activity main = Robolectric.buildActivity(MainV2Activity.class,
                new Intent(App.getInstance(), MainV2Activity.class)).setup().visible().get();
        ShadowLooper.idleMainLooper();
        RecyclerView strip = main.findViewById(R.id.rv_home_little_program_recycle);
        View recognition = null;
        for (int i = 0; i < strip.getChildCount(); i++) {
            if ("文字识别".equals(((TextView) strip.getChildAt(i).findViewById(R.id.tv_name)).getText().toString())) {
                recognition = strip.getChildAt(i);
            }
        }
        SeenOnScreen.assertSeen(recognition);
        recognition.performClick();
        NoteEditV3Activity editor = Robolectric.buildActivity(NoteEditV3Activity.class,
                shadowOf(main).getNextStartedActivity()).setup().visible().get();
        // the picker opens at once; a picture of printed words is picked
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(AlbumMultiChooseActivity.class.getName(), pick.intent.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>();
        paths.add(printedWords("Meadow river", "2026").getAbsolutePath());
        shadowOf(editor).receiveResult(pick.intent, 1850, new Intent().putStringArrayListExtra("mSelectedImage", paths));

        WebView page = editor.findViewById(R.id.wv_note_edit_content);
        for (long end = System.currentTimeMillis() + 30000; !String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).startsWith("YJEditor.insertText")
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("YJEditor.insertText(\"Meadow river\\n2026\");", shadowOf(page).getLastEvaluatedJavascript());
    }
}
