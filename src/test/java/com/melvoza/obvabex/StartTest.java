package com.melvoza.obvabex;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import androidx.startup.InitializationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melvoza.obvabex.database.model.HomeInfo;
import com.melvoza.obvabex.database.model.Index_DefaultInfo;
import com.melvoza.obvabex.fragment.HomeV2Fragment;
import com.melvoza.obvabex.module.other.IndexDefaultDetailActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import app.database.dao.IndexDefaultInfoDao;
import app.prefs.PrefsHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the launcher asks for consent, consent opens the main screen. Saves a picture of the
 * main screen to target/screen.png (README: the start command). The first start stores the home feed's help cards
 * once: a card opens its help page, and one the user deletes stays deleted.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    /** Starts from the launcher, gives the consent and returns what it starts. */
    private static Intent startWithConsent() {
        // Android creates the manifest's providers at process start (WorkManager's initializer);
        // Robolectric leaves that to the test.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.melvoza.obvabex.androidx-startup");
        Activity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());

        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void consentOpensMainScreen() throws Exception {
        Intent next = startWithConsent();
        assertFalse(PrefsHelper.getBooleanOr("show_agreement_privacy_v2", true));
        assertEquals(MainV2Activity.class.getName(), next.getComponent().getClassName());
        Activity main = MainV2ActivityTest.openMain(next); // the first start passes the guide
        assertTrue(PrefsHelper.getBooleanOrLegacy(main, "isFirstInMainFragment_V2", false));

        View root = main.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        File out = new File(System.getProperty("screen.dir", "target"), "screen.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }

    @Test
    public void theFirstStartStoresTheHelpCardsOnce() throws Exception {
        MainV2Activity main = MainV2ActivityTest.openMain(startWithConsent());
        RecyclerView feed = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeV2Fragment) feed = f.getView().findViewById(R.id.rv_home_grid_view);
        }
        BaseQuickAdapter adapter = (BaseQuickAdapter) feed.getAdapter();
        for (int i = 0; i < 250 && adapter.getData().isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        int position = 0;
        while (!"收藏".equals(((Index_DefaultInfo) ((HomeInfo) adapter.getData().get(position)).getMessage()).getTitle())) position++;
        feed.scrollToPosition(position + adapter.getHeaderLayoutCount());
        ShadowLooper.idleMainLooper();
        View card = feed.findViewHolderForAdapterPosition(position + adapter.getHeaderLayoutCount()).itemView;
        SeenOnScreen.assertSeen(card.findViewById(R.id.tv_item_index_default_ui_linear_title));
        card.performClick();

        Intent open = shadowOf(main).getNextStartedActivity();
        Activity detail = Robolectric.buildActivity(IndexDefaultDetailActivity.class, open).setup().visible().get();
        String page = shadowOf((WebView) detail.findViewById(R.id.index_Default_Detail)).getLastLoadedUrl();
        assertTrue(page, page.endsWith("help/index/index_favorite.html"));
        SeenOnScreen.assertSeen(detail.findViewById(R.id.iv_delete));
        detail.findViewById(R.id.iv_delete).performClick();
        assertTrue(detail.isFinishing());

        PrefsHelper.putBoolean("show_agreement_privacy_v2", true); // the drawer's withdrawal, then consent again
        startWithConsent();
        List<Index_DefaultInfo> cards = new IndexDefaultInfoDao().queryAll();
        assertEquals(5, cards.size());
        for (Index_DefaultInfo info : cards) assertFalse("收藏".equals(info.getTitle()));
    }
}
