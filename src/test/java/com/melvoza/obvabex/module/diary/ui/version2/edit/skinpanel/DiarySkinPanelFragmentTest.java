package com.melvoza.obvabex.module.diary.ui.version2.edit.skinpanel;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.diary.ui.activity.DiaryEditActivity;
import com.melvoza.obvabex.module.diary.ui.version2.preview.DiaryRichPreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.nio.file.Files;

import app.database.dao.DiaryDao;
import config.ApiConfig;
import server.AppServer;

import static com.melvoza.obvabex.fragment.DiaryFragmentTest.waitUntil;
import static com.melvoza.obvabex.module.diary.ui.activity.DiaryEditActivityTest.pageSends;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DiarySkinPanelFragmentTest {

    @Test
    public void aLetterPaperChosenOnThePanelIsSavedAsTheDiarysSkinAndIsTheReadersBackground() throws Exception {
        AppServer server = AppServer.start(0, Files.createTempDirectory("server"));
        ApiConfig.setBaseUrl(server.baseUrl());
        App.getInstance().initSdks();
        Application app = RuntimeEnvironment.getApplication();
        DiaryEditActivity editor = Robolectric.buildActivity(DiaryEditActivity.class, DiaryEditActivity.newIntent(app)).setup().get();
        pageSends(editor.findViewById(R.id.wb_content), "callback-html-update", "<p>a letter home</p>");

        editor.findViewById(R.id.tv_diary_edit_letter).performClick();
        ViewGroup panel = (ViewGroup) ((ViewGroup) editor.findViewById(R.id.fl_diary_skin_panel)).getChildAt(0);
        // rows: alpha, the user's skins, then one row per letter group; the second group holds letters 3 and 4
        RecyclerView letters = (RecyclerView) panel.getChildAt(3);
        letters.measure(0, 0);
        letters.layout(0, 0, 1080, 200);
        letters.findViewHolderForAdapterPosition(1).itemView.performClick();
        editor.findViewById(R.id.tv_diary_edit_save).performClick();

        assertEquals(4, new DiaryDao().getAllDiariesPage(0, 1).get(0).getBgSkinId());

        // the reader's page shows letter_4.png, the pale blue paper, served by the server as skins/skin_4.png
        DiaryRichPreActivity reader = Robolectric.buildActivity(DiaryRichPreActivity.class, DiaryRichPreActivity.createIntent(
                app, new DiaryDao().getAllDiariesPage(0, 1).get(0).getDiaryId(), 0)).setup().get();
        ImageView page = reader.findViewById(R.id.iv_background_image);
        waitUntil(() -> centre(page.getDrawable()) == 0xFFC8E6FF);
        server.stop();
        assertEquals(0xFFC8E6FF, centre(page.getDrawable()));
    }

    static int centre(Drawable drawable) {
        if (drawable == null) {
            return 0;
        }
        Bitmap pixel = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        drawable.setBounds(-20, -30, 20, 30);
        drawable.draw(new Canvas(pixel));
        return pixel.getPixel(0, 0);
    }
}
