package com.melvoza.obvabex.dialog;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.MainV2ActivityTest;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.SeenOnScreen;
import com.melvoza.obvabex.widget.datashow.YJAppWidgetProvider;
import com.melvoza.obvabex.widget.datashow.activity.AlarmDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import feature.AudioFeatureSwitch;

/** The speech service's privacy terms, asked before the widget's voice reminder: the screen waits for agree or refuse. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyDialogTest {

    @Test
    public void theBackKeyLeavesTheTermsOpenUntilTheyAreRefused() {
        MainV2ActivityTest.consent();
        AudioFeatureSwitch.enable();
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Activity host = Robolectric.buildActivity(AlarmDialogActivity.class,
                YJAppWidgetProvider.buildRecordIntent(App.getInstance(), 1, 2)).setup().visible().get();
        ShadowLooper.idleMainLooper();
        Dialog terms = ShadowDialog.getLatestDialog();
        terms.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        terms.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        assertTrue(terms.isShowing());
        View refuse = terms.findViewById(R.id.btn_dialog_agreement_privacy_finish);
        SeenOnScreen.assertSeen(refuse);
        refuse.performClick();
        assertTrue(host.isFinishing());
    }
}
