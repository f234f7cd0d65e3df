package com.melvoza.obvabex;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.startup.InitializationProvider;

import com.melvoza.obvabex.fragment.AlarmV2Fragment;
import com.melvoza.obvabex.fragment.DiaryFragment;
import com.melvoza.obvabex.fragment.HomeV2Fragment;
import com.melvoza.obvabex.fragment.MibeTixFragment;
import com.melvoza.obvabex.module.other.AboutActivity;
import com.melvoza.obvabex.module.other.HomeIndexActivity;
import com.melvoza.obvabex.utils.ui.ClickUtils;
import com.melvoza.obvabex.widget.CustomCommonTabLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

import app.prefs.PrefsHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: the bottom bar switches the four tabs, the avatar opens the drawer, a widget opens bookkeeping. */
@RunWith(RobolectricTestRunner.class)
public class MainV2ActivityTest {

    private final List<String> posted = new ArrayList<>();

    @Subscribe
    public void onEvent(String event) {
        posted.add(event);
    }

    @Before
    public void consentGiven() {
        consent();
    }

    /** The state after the launcher's consent: the SDKs and the database started, WorkManager too. */
    public static void consent() {
        // the double-tap guard keeps the last tap's time in a static field, while each test's clock starts again
        ReflectionHelpers.setStaticField(ClickUtils.class, "lastClickTime", -500L);
        // so do App's stack of open screens and the session, which would still hold earlier tests' screens and user
        App.getInstance().logout();
        ((java.util.List<?>) ReflectionHelpers.getField(ReflectionHelpers.getStaticField(App.class, "activityStack"), "activities")).clear();
        Robolectric.setupContentProvider(InitializationProvider.class, "com.melvoza.obvabex.androidx-startup");
        PrefsHelper.putBoolean("show_agreement_privacy_v2", false);
        App.getInstance().initSdks();
    }

    public static MainV2Activity openMain(Intent intent) {
        MainV2Activity main = Robolectric.buildActivity(MainV2Activity.class, intent).setup().visible().get();
        ShadowLooper.idleMainLooper();
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            if (next.getComponent().getClassName().equals(HomeIndexActivity.class.getName())) passGuide(next);
        }
        return main;
    }

    /** The first start's guide shows its picture, sized and on screen, and a touch on it passes it for good. */
    private static void passGuide(Intent intent) {
        HomeIndexActivity guide = Robolectric.buildActivity(HomeIndexActivity.class, intent).setup().visible().get();
        View picture = guide.findViewById(R.id.guide_image);
        assertTrue(picture.isShown() && picture.getWidth() > 0 && picture.getHeight() > 0);
        picture.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(guide.isFinishing());
        assertTrue(PrefsHelper.getBooleanOrLegacy(guide, "isFirstInMainFragment_V2", false));
    }

    private static void tap(MainV2Activity main, int tab) {
        CustomCommonTabLayout bar = main.findViewById(R.id.bottom_commonTabLayout);
        ((ViewGroup) bar.getChildAt(0)).getChildAt(tab).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Draws the screen frame by frame for a second, as the drawer's slide advances on each drawing. */
    static void frames(MainV2Activity main) {
        View root = main.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            root.draw(canvas);
        }
    }

    @Test
    public void bottomBarSwitchesTabsAndReselectScrollsToTop() {
        MainV2Activity main = openMain(new Intent(RuntimeEnvironment.getApplication(), MainV2Activity.class));
        assertTrue(main.getCurrentTabFragment() instanceof HomeV2Fragment);
        Class<?>[] expected = {DiaryFragment.class, AlarmV2Fragment.class, MibeTixFragment.class, HomeV2Fragment.class};
        int[] order = {1, 2, 3, 0};
        for (int i = 0; i < order.length; i++) {
            tap(main, order[i]);
            assertEquals(expected[i], main.getCurrentTabFragment().getClass());
            assertTrue(main.getCurrentTabFragment().isVisible());
        }
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("main_tab_1").isHidden());

        EventBus.getDefault().register(this);
        tap(main, 0);
        EventBus.getDefault().unregister(this);
        assertTrue(posted.contains("quick_scroll_to_top"));
    }

    @Test
    public void avatarOpensDrawerAndItsRowsOpenTheirScreens() {
        MainV2Activity main = openMain(new Intent(RuntimeEnvironment.getApplication(), MainV2Activity.class));
        DrawerLayout drawer = main.findViewById(R.id.dl_main_root_drawer_layout);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        main.findViewById(R.id.iv_user_logo).performClick();
        frames(main);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        main.findViewById(R.id.action_About).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.onBackPressed();
        frames(main);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void widgetIntentOpensBookkeepingTab() {
        Intent fromWidget = new Intent(RuntimeEnvironment.getApplication(), MainV2Activity.class)
                .putExtra("event_main_switch_to_fast_account_list", true);
        MainV2Activity main = openMain(fromWidget);
        assertTrue(main.getCurrentTabFragment() instanceof MibeTixFragment);
        CustomCommonTabLayout bar = main.findViewById(R.id.bottom_commonTabLayout);
        assertEquals(3, bar.getCurrentTab());
    }
}
