package com.melvoza.obvabex.module.aunt.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import androidx.startup.InitializationProvider;

import com.melvoza.obvabex.App;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.database.dao.AuntDao;
import app.prefs.PrefsHelper;
import app.util.DateUtils3;
import app.util.GsonUtil;
import cycle.AuntCycleHelper;

import com.melvoza.obvabex.module.aunt.model.AuntCycleParameterSetting;
import com.melvoza.obvabex.module.aunt.model.AuntTimeSpeed;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** What the period tracker tests share: consent at the start, the calendar's real starter, waiting for saves. */
final class AuntTestSupport {

    private AuntTestSupport() {
    }

    /** As SplashActivity does on consent: the pref goes false and the app starts its parts (the database). */
    static void consent() {
        // Android creates the manifest's providers at process start (WorkManager's initializer);
        // Robolectric leaves that to the test.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.melvoza.obvabex.androidx-startup");
        PrefsHelper.putBoolean("show_agreement_privacy_v2", false);
        App.getInstance().initSdks();
    }

    /** The home screen's aunt entry: YjAuntActivity.start, then the screen that opens. */
    static Activity openAunt() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        YjAuntActivity.start(home);
        return Robolectric.buildActivity(YjAuntActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /**
     * An open cycle as the setup screen saves it: its period started daysAgo days ago, the start
     * marked by the user; no advance reminders yet.
     */
    static AuntCycleParameterSetting openCycle(int daysAgo, int periodDays, int cycleDays) {
        String start = DateUtils3.formatIsoDate(DateUtils3.getTodayStartMillis() - daysAgo * 86400000L);
        List<AuntTimeSpeed> timeline = AuntCycleHelper.buildTimeSpeeds(start, periodDays, cycleDays);
        timeline.get(0).setRecentIsEdited(1);
        timeline.get(0).setMsg("来了");
        AuntCycleParameterSetting setting = new AuntCycleParameterSetting();
        setting.setPeriodLength(periodDays);
        setting.setPeriodCycle(cycleDays);
        setting.setHasOpen(1);
        setting.setHomeShowAuntTipTimeTypeJson("[1,2]");
        setting.setAuntTimeSpeedJson(GsonUtil.toJson2(timeline));
        setting.setId(AuntDao.insertCycleSetting(setting));
        return setting;
    }

    /** Confirms the latest picker dialog with its values as they stand. */
    static void confirmLatestPicker() {
        android.view.View confirm = ((Dialog) ShadowDialog.getLatestDialog()).findViewById(android.R.id.button2);
        com.melvoza.obvabex.SeenOnScreen.assertSeen(confirm);
        confirm.performClick();
    }

    /** Lets the background saves (rx io threads) finish and hand their results to the main thread. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper();
        }
    }

    /** A tap, then the frame after it (the bound click listeners take one tap a frame). */
    static void tap(android.view.View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Waits for the screen to start its next one (after a background save), or null. */
    static Intent awaitStarted(Activity activity) throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper();
            next = nextStarted(activity);
        }
        return next;
    }

    static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
