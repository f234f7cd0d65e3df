/*
 * Feeds a recorded audio file to an iFlytek SpeechRecognizer for dictation. run sets language and
 * engine parameters, starts listening with the caller's listener, writes the file in, then stops;
 * results reach the caller only through that listener.
 */
package speech;

import com.melvoza.obvabex.App;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.SpeechRecognizer;

import app.prefs.PrefsHelper;

import java.io.File;
import java.io.FileInputStream;

import timber.log.Timber;

public class SpeechRecognitionTask implements Runnable {

    private SpeechRecognizer recognizer;

    private RecognizerListener listener;

    private String audioPath = null;

    public SpeechRecognitionTask(SpeechRecognizer mIat, RecognizerListener listener, String audioPath) {
        this.recognizer = mIat;
        this.audioPath = audioPath;
        this.listener = listener;
    }

    @Override
    public void run() {
        String languageName = PrefsHelper.getStringOrLegacy(App.getContext(),
                "iat_language_preference", "mandarin");
        // Only the exact value en_us selects English; any other, including the default mandarin,
        // selects Chinese and becomes the accent.
        if (languageName.equals("en_us")) {
            // 设置语言
            recognizer.setParameter("language", "en_us");
        } else {
            // 设置语言
            recognizer.setParameter("language", "zh_cn");
            recognizer.setParameter("accent", languageName);
        }
        // 设置听写引擎
        recognizer.setParameter("domain", "iat");
        // 设置音频来源为外部文件
        recognizer.setParameter("audio_source", "-1");
        recognizer.setParameter("sample_rate", "16000");
        recognizer.setParameter("vad_eos", "30000");
        recognizer.setParameter("timeout", "6000");
        // 设置听写监听器，执行回调，传入初始化定义的RecognizerListener
        // 开始识别
        recognizer.startListening(listener);
        // Chunks of up to 1280 bytes; each write passes only the bytes actually read.
        byte[] audioBuffer = new byte[1280];
        int len;
        try {
            FileInputStream inputStream = new FileInputStream(new File(audioPath));
            while ((len = inputStream.read(audioBuffer, 0, 1280)) != -1) {
                recognizer.writeAudio(audioBuffer, 0, len);
            }
            inputStream.close();
        } catch (Exception e) {
            Timber.e(e);
        }
        // Runs even when opening or reading the file throws, so the recognizer still learns the
        // audio ended.
        recognizer.stopListening();
    }
}
