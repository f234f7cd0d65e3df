package app.remind.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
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
import org.robolectric.shadows.ShadowToast;

import feature.AudioFeatureSwitch;

/** The widget's voice button: after the consent the voice reminder dialog listens, and the recogniser stand-in ends it. */
@RunWith(RobolectricTestRunner.class)
public class SpeechRemindDialogTest {

    @Test
    public void widgetVoiceButtonOpensTheVoiceReminderUntilTheRecognisersError() {
        MainV2ActivityTest.consent();
        AudioFeatureSwitch.enable();
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Activity host = Robolectric.buildActivity(AlarmDialogActivity.class,
                YJAppWidgetProvider.buildRecordIntent(App.getInstance(), 1, 2)).setup().visible().get();
        ShadowLooper.idleMainLooper();
        View agree = ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_agreement_privacy_agree);
        SeenOnScreen.assertSeen(agree);
        agree.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof SpeechRemindDialog);
        ShadowLooper.idleMainLooper();
        assertEquals("service unavailable", ShadowToast.getTextOfLatestToast());
        assertTrue(host.isFinishing());
    }
}
