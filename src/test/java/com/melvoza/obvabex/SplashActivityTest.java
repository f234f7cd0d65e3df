package com.melvoza.obvabex;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.melvoza.obvabex.module.other.PrivacyPolicyActivity;
import com.melvoza.obvabex.module.other.UserAgreementActivity;

import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.prefs.PrefsHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher: refusing the consent ends the app; once consent is given, later starts go straight to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private static Activity launch() {
        return Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
    }

    @Test
    public void refusalEndsTheApp() {
        Activity splash = launch();
        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        consent.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(PrefsHelper.getBooleanOr("show_agreement_privacy_v2", true));
    }

    @Test
    public void laterStartsGoStraightToMain() {
        PrefsHelper.putBoolean("show_agreement_privacy_v2", false);
        Activity splash = launch();

        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(splash.isFinishing());
        assertEquals(MainV2Activity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void consentTextLinksTheAgreementAndPolicyPages() throws Exception {
        Activity splash = launch();
        TextView message = findText(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        ClickableSpan[] links = ((Spanned) message.getText()).getSpans(0, message.length(), ClickableSpan.class);
        assertEquals(2, links.length);

        links[0].onClick(message);
        Intent agreement = shadowOf(splash).getNextStartedActivity();
        assertEquals(UserAgreementActivity.class.getName(), agreement.getComponent().getClassName());
        links[1].onClick(message);
        Intent policy = shadowOf(splash).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), policy.getComponent().getClassName());

        Activity page = Robolectric.buildActivity(PrivacyPolicyActivity.class, policy).setup().get();
        String url = shadowOf((WebView) page.findViewById(R.id.wb_privacy_policy_view)).getLastLoadedUrl();
        assertTrue(url.startsWith("file:///android_asset/"));
        try (InputStream html = page.getAssets().open(url.substring("file:///android_asset/".length()))) {
            assertTrue(html.read() > 0);
        }
    }

    private static TextView findText(View view) {
        if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned
                && ((Spanned) ((TextView) view).getText()).getSpans(0, ((TextView) view).length(), ClickableSpan.class).length > 0) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
