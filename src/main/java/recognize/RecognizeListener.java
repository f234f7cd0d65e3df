package recognize;

import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

/**
 * Results of AudioFeatureSwitch.recognize: partial results until isLast, or the error.
 */
public interface RecognizeListener {

    void onResult(RecognizerResult results, boolean isLast);

    void onError(SpeechError error);
}
