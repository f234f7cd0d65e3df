package feature;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.melvoza.obvabex.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import app.prefs.PrefsHelper;
import recognize.RecognizeListener;

/**
 * The speech-to-text feature: the drawer's switch (pref {@code audio_feature_enabled}, off until
 * the user turns it on) and the user's consent to the speech service's privacy terms (pref
 * {@code iat_privacy_agreed}, asked by PrivacyDialog). The service is set up only after consent.
 */
public final class AudioFeatureSwitch {
    private static final String KEY_ENABLED = "audio_feature_enabled";
    private static final String KEY_AGREED = "iat_privacy_agreed";
    private static final String APP_ID = "appid=YOUR_IFLYTEK_APP_ID";

    private static SpeechUtility utility;

    private AudioFeatureSwitch() {
    }

    /** Sets up the speech service at start when the user has already consented. */
    public static void init() {
        if (isAgreed()) {
            applyAgreement();
        }
    }

    public static boolean isEnabled() {
        return PrefsHelper.getBooleanOr(KEY_ENABLED, false);
    }

    public static void enable() {
        PrefsHelper.putBoolean(KEY_ENABLED, true);
    }

    public static void disable() {
        PrefsHelper.putBoolean(KEY_ENABLED, false);
    }

    public static boolean needShowPrivacy() {
        return !isAgreed();
    }

    public static void setAgreed(boolean agreed) {
        PrefsHelper.putBoolean(KEY_AGREED, agreed);
    }

    /** Withdrawn consent (the drawer's "withdraw consent") clears the stored agreement. */
    public static void setAuthorized(boolean authorized) {
        setAgreed(authorized);
    }

    private static boolean isAgreed() {
        return PrefsHelper.getBooleanOr(KEY_AGREED, false);
    }

    /** Sets up the speech service once the user agreed. */
    public static void applyAgreement() {
        if (isAgreed() && utility == null) {
            utility = SpeechUtility.createUtility(App.getInstance(), APP_ID);
        }
    }

    public static void stop() {
        utility = null;
    }

    /**
     * Recognises the speech in an audio file: the file's bytes are written to a recognizer and its
     * results or its error go to the listener. The views are the caller's, which it updates itself.
     */
    public static void recognize(String audioPath, TextView resultView, ImageView stateView,
                                 final RecognizeListener listener) {
        final SpeechRecognizer recognizer = SpeechRecognizer.createRecognizer(App.getInstance(), null);
        recognizer.setParameter("audio_source", "-1");
        recognizer.startListening(new RecognizerListener() {
            @Override
            public void onVolumeChanged(int volume, byte[] data) {
            }

            @Override
            public void onBeginOfSpeech() {
            }

            @Override
            public void onEndOfSpeech() {
            }

            @Override
            public void onResult(RecognizerResult results, boolean isLast) {
                listener.onResult(results, isLast);
            }

            @Override
            public void onError(SpeechError error) {
                listener.onError(error);
            }

            @Override
            public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            }
        });
        byte[] buffer = new byte[4096];
        try (InputStream in = new FileInputStream(new File(audioPath))) {
            int read;
            while ((read = in.read(buffer)) > 0) {
                recognizer.writeAudio(buffer, 0, read);
            }
        } catch (IOException ignored) {
            // An unreadable file ends as the recognizer's own error.
        }
        recognizer.stopListening();
    }
}
