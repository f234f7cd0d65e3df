package com.melvoza.obvabex.module.drawer.material.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.SeenOnScreen;
import com.melvoza.obvabex.module.diary.ui.model.DocumentResource;
import com.melvoza.obvabex.module.document.DocumentPreviewActivity;
import com.melvoza.obvabex.module.drawer.education.EduTestSupport;
import com.melvoza.obvabex.database.model.User;
import com.melvoza.obvabex.module.drawer.material.model.MaterialBean;
import com.melvoza.obvabex.module.multiple_image.AlbumMultiChooseActivity;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.melvoza.obvabex.widget.FilterMarkLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import app.paging.PagedList;
import model.AlbumItem;
import org.greenrobot.eventbus.EventBus;

import app.database.dao.MaterialDao;
import event.DocumentImportEvent;
import app.prefs.PrefsHelper;

/**
 * Material library: a text added through the add menu is stored, shows in the
 * grid, and a tap on it opens the text material; a picture and a video picked in the album are
 * stored (the video with its preview frame) and the filter's picture tab shows the picture alone.
 */
@RunWith(RobolectricTestRunner.class)
public class YjMaterialActivityTest {

    @Test
    public void addedTextIsListedAndOpens() throws Exception {
        EduTestSupport.consentAndSignIn();

        Activity drawer = Robolectric.buildActivity(Activity.class).setup().get();
        YjMaterialActivity.start(drawer);
        YjMaterialActivity screen = Robolectric.buildActivity(YjMaterialActivity.class,
                shadowOf(drawer).getNextStartedActivity()).setup().visible().get();
        ShadowLooper.idleMainLooper();
        SeenOnScreen.assertSeen(screen.findViewById(R.id.fab_material_more));
        screen.findViewById(R.id.fab_material_more).performClick();
        ViewGroup content = screen.findViewById(android.R.id.content);
        // the menu fans out its five buttons over the content: blank, images, text, document, blank
        View textButton = ((ViewGroup) content.getChildAt(content.getChildCount() - 3)).getChildAt(0);
        SeenOnScreen.assertSeen(textButton);
        assertEquals("文字", ((TextView) textButton).getText().toString());
        textButton.performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        EduTestSupport.find(dialog.getWindow().getDecorView(), EditText.class, null).setText("Lecture summary");
        EduTestSupport.find(dialog.getWindow().getDecorView(), Button.class, "保存").performClick();
        for (int i = 0; i < 100 && MaterialDao.queryPage(0, 1, 21).isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("Lecture summary", MaterialDao.queryPage(0, 1, 21).get(0).getTextContent());

        RecyclerView grid = screen.findViewById(R.id.rv_material_show);
        for (int i = 0; i < 100 && grid.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // the filter's text tab (type 5, as the editors' material drawer reads text) lists it
        ((FilterMarkLayout) screen.findViewById(R.id.iv_filterMarkLayout)).getChildAt(4).performClick();
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, grid.getAdapter().getItemCount());
        EduTestSupport.clickRow(grid, grid.getAdapter().getItemCount() - 1);
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(YjMaterialDetailActivity.class.getName(), open.getComponent().getClassName());
        YjMaterialDetailActivity detail = Robolectric.buildActivity(YjMaterialDetailActivity.class, open).setup().get();
        assertEquals("Lecture summary", EduTestSupport.find(detail.getWindow().getDecorView(), TextView.class, "Lecture summary")
                .getText().toString());
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp-xhdpi")
    public void textTileWordsAreNotCoveredByItsDate() throws Exception {
        EduTestSupport.consentAndSignIn();
        MaterialBean.createText("第三章 函数与导数：复合函数求导法则，课后习题第五题到第十题，下周一交。", MaterialDao::insert);
        YjMaterialActivity screen = Robolectric.buildActivity(YjMaterialActivity.class).setup().visible().get();
        RecyclerView grid = screen.findViewById(R.id.rv_material_show);
        EduTestSupport.waitFor(() -> grid.getAdapter().getItemCount() == 1 ? true : null);
        ShadowLooper.idleMainLooper();
        View tile = grid.getLayoutManager().findViewByPosition(0);
        TextView words = tile.findViewById(R.id.tv_text);
        View date = tile.findViewById(R.id.tv_create_time);
        SeenOnScreen.assertSeen(words, date);
        int[] wordsAt = new int[2], dateAt = new int[2];
        words.getLocationInWindow(wordsAt);
        date.getLocationInWindow(dateAt);
        assertTrue(wordsAt[1] + words.getHeight() <= dateAt[1]);
    }

    @Test
    public void importedDocumentOpensFromTheResourceFolder() throws Exception {
        EduTestSupport.consentAndSignIn();
        YjMaterialActivity screen = Robolectric.buildActivity(YjMaterialActivity.class).setup().visible().get();
        // the import preview (after the file picker) hands on its copy in the app's cache
        File picked = new File(new File(screen.getExternalCacheDir(), "import"), "plan.pdf");
        picked.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write("%PDF-1.4 plan".getBytes());
        }
        DocumentResource document = new DocumentResource();
        document.setPath(picked.getName());
        document.setLocalPath(picked.getAbsolutePath());
        EventBus.getDefault().post(new DocumentImportEvent(true, Arrays.asList(document)));

        RecyclerView grid = screen.findViewById(R.id.rv_material_show);
        EduTestSupport.waitFor(() -> grid.getAdapter().getItemCount() == 1 ? true : null);
        SeenOnScreen.assertSeen(grid.getLayoutManager().findViewByPosition(0));
        EduTestSupport.clickRow(grid, 0);
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(DocumentPreviewActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(new File(FileUtils.getResourceDir(), open.getStringExtra("path")).exists()); // where the preview reads it
    }

    @Test
    public void picturesAndVideosFromTheAlbumAreAddedAndFiltered() throws Exception {
        EduTestSupport.consentAndSignIn();
        File picture = new File(App.getInstance().getCacheDir(), "board.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File video = new File(App.getInstance().getCacheDir(), "lab.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[64]);
        }

        Activity drawer = Robolectric.buildActivity(Activity.class).setup().get();
        YjMaterialActivity.start(drawer);
        YjMaterialActivity screen = Robolectric.buildActivity(YjMaterialActivity.class,
                shadowOf(drawer).getNextStartedActivity()).setup().visible().get();
        ShadowLooper.idleMainLooper();
        SeenOnScreen.assertSeen(screen.findViewById(R.id.fab_material_more));
        screen.findViewById(R.id.fab_material_more).performClick();
        ViewGroup content = screen.findViewById(android.R.id.content);
        // the menu fans out its five buttons over the content: blank, images, text, document, blank
        ((ViewGroup) content.getChildAt(content.getChildCount() - 4)).getChildAt(0).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(AlbumMultiChooseActivity.class.getName(), picker.intent.getComponent().getClassName());

        // the video's copy is named <account>_<clock millis>.mp4 when the import runs: each name of
        // the next seconds gets a frame. The picker answers on the bus with its request code (the
        // low bits of the code the fragment started it with).
        String name = FileUtils.generateFileName(".mp4");
        String prefix = FileUtils.getResourceDir() + File.separator + name.substring(0, name.lastIndexOf('_') + 1);
        long from = Long.parseLong(name.substring(name.lastIndexOf('_') + 1, name.length() - 4));
        Bitmap frame = Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888);
        for (long millis = from; millis < from + 10000; millis++) {
            ShadowMediaMetadataRetriever.addFrame(prefix + millis + ".mp4", 0, frame);
        }
        EventBus.getDefault().post(new PagedList(picker.requestCode & 0xffff, 1850, Arrays.asList(new AlbumItem(video), new AlbumItem(picture)), 1));
        List<MaterialBean> stored = EduTestSupport.waitFor(() -> {
            List<MaterialBean> rows = MaterialDao.queryPage(0, 1, 21);
            return rows.size() == 2 ? rows : null;
        });
        MaterialBean storedVideo = stored.get(0).getType() == 2 ? stored.get(0) : stored.get(1);
        assertEquals(3, stored.get(0).getType() + stored.get(1).getType());
        assertEquals(32, storedVideo.getWidth());

        RecyclerView grid = screen.findViewById(R.id.rv_material_show);
        EduTestSupport.waitFor(() -> grid.getAdapter().getItemCount() == 2 ? true : null);
        ShadowLooper.idleMainLooper();
        View second = grid.getLayoutManager().findViewByPosition(1); // its tile fits the column beside the spacing
        assertTrue(second.findViewById(R.id.iv_image).getRight() <= second.getWidth());
        FilterMarkLayout filter = screen.findViewById(R.id.iv_filterMarkLayout);
        filter.getChildAt(1).performClick();
        EduTestSupport.waitFor(() -> grid.getAdapter().getItemCount() == 1 ? true : null);
        assertEquals(1, ((com.melvoza.obvabex.module.drawer.material.adapter.MaterialFragmentAdapter) grid.getAdapter())
                .getData().get(0).t.getType());
    }
}
