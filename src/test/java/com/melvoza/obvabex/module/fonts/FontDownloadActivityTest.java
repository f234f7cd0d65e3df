package com.melvoza.obvabex.module.fonts;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.beiing.flikerprogressbar.FlikerProgressBar;
import com.melvoza.obvabex.MainV2Activity;
import com.melvoza.obvabex.MainV2ActivityTest;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.SeenOnScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.font.FontDownloadLauncher;
import config.ApiConfig;
import server.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.melvoza.obvabex.module.account.activity.LoginActivityTest.waitUntil;
import static org.robolectric.Shadows.shadowOf;

/** The font download screen (字体下载), as a font picker opens it for a font not yet on the device. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h470dp-xhdpi")
public class FontDownloadActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private AppServer server;

    @Before
    public void startServer() throws Exception {
        server = AppServer.start(0, folder.newFolder("server").toPath());
        ApiConfig.setBaseUrl(server.baseUrl());
        MainV2ActivityTest.consent();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Opened from the app as the font pickers open it (an unregistered screen is refused, as on a device). */
    private static FontDownloadActivity openFonts() {
        MainV2Activity main = MainV2ActivityTest.openMain(new Intent(RuntimeEnvironment.getApplication(), MainV2Activity.class));
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        FontDownloadLauncher.launch(main);
        return Robolectric.buildActivity(FontDownloadActivity.class, shadowOf(main).getNextStartedActivity()).setup().visible().get();
    }

    /** A font's download bar, in its row as seen (the bar draws its own words, which SeenOnScreen can't read). */
    private static FlikerProgressBar bar(FontDownloadActivity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.font_download_recycler_view);
        ShadowLooper.idleMainLooper();
        android.view.View row = list.findViewHolderForAdapterPosition(position).itemView;
        SeenOnScreen.assertSeen(row);
        FlikerProgressBar bar = row.findViewById(R.id.font_download_progress);
        assertTrue(bar.isShown() && bar.getWidth() > 0 && bar.getHeight() > 0);
        return bar;
    }

    @Test
    public void theScreenListsTheFontsToDownload() {
        FontDownloadActivity screen = openFonts();
        SeenOnScreen.assertSeen(screen.findViewById(R.id.font_download_title_bar));
        bar(screen, 0);
        assertEquals(17, ((RecyclerView) screen.findViewById(R.id.font_download_recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void aDownloadedFontsBarSaysItIsDone() throws Exception {
        java.nio.file.Path file = folder.getRoot().toPath().resolve("server/fonts/lishu.ttf");
        java.nio.file.Files.createDirectories(file.getParent());
        java.nio.file.Files.write(file, new byte[4096]);
        FontDownloadActivity screen = openFonts();
        bar(screen, 0).performClick(); // 隶书
        waitUntil(() -> font.FontDownloader.fontExists("lishu"));
        waitUntil(() -> bar(screen, 0).isFinish());
        assertTrue(bar(screen, 0).isFinish());
    }
}
