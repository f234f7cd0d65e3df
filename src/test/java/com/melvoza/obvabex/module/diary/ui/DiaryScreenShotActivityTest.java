package com.melvoza.obvabex.module.diary.ui;

import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.Diary;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import app.database.dao.DiaryDao;
import event.DiaryImageEvent;

import static com.melvoza.obvabex.fragment.DiaryFragmentTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DiaryScreenShotActivityTest {

    /** The share dialog's side: it takes the picture's path from the screenshot page. */
    public static class ShareSheet {
        String picture;

        @Subscribe
        public void loadScreenShot(DiaryImageEvent event) {
            picture = event.getPath();
        }
    }

    @Before
    public void consentGiven() {
        App.getInstance().initSdks();
    }

    @Test
    public void confirmSavesThePictureOfTheDiaryAndHandsItToTheShareSheet() {
        Diary diary = new Diary();
        diary.setWebHtmlContent("<p>sunny</p>");
        diary.setTextContent("sunny");
        diary.setDiaryId(new DiaryDao().insert(diary));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiaryScreenShotActivity.class)
                .putExtra("IMAGE_PATH", "")
                .putExtra("EXTRA_DIARY", new DiaryDao().getById(diary.getDiaryId()));
        ShareSheet sheet = new ShareSheet();
        EventBus.getDefault().register(sheet);
        ActivityController<DiaryScreenShotActivity> controller =
                Robolectric.buildActivity(DiaryScreenShotActivity.class, intent).setup().visible();
        DiaryScreenShotActivity screenShot = controller.get();

        screenShot.findViewById(R.id.action_save).performClick();
        waitUntil(screenShot::isFinishing);
        controller.pause().stop();
        EventBus.getDefault().unregister(sheet);

        assertTrue(screenShot.isFinishing());
        assertTrue(sheet.picture, new File(sheet.picture).length() > 0);
    }

    @Test
    public void thePicturePageLoadsTheDiarysFilesButItsScriptsReadNoFileNorTakePlainHttpScripts() {
        Diary diary = new Diary();
        diary.setWebHtmlContent("<p>sunny</p>");
        diary.setDiaryId(new DiaryDao().insert(diary));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiaryScreenShotActivity.class)
                .putExtra("EXTRA_DIARY", new DiaryDao().getById(diary.getDiaryId()));
        DiaryScreenShotActivity screenShot = Robolectric.buildActivity(DiaryScreenShotActivity.class, intent).setup().get();

        WebSettings page = ((WebView) screenShot.findViewById(R.id.webView)).getSettings();
        assertTrue(page.getAllowFileAccess()); // the diary's pictures and font sheet are files
        assertFalse(page.getAllowFileAccessFromFileURLs());
        assertFalse(page.getAllowUniversalAccessFromFileURLs());
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, page.getMixedContentMode());
    }
}
