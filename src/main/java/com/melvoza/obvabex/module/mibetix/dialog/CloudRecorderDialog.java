/*
 * Records up to 30 seconds of speech in a full-screen dialog, using a cloud SpeechRecognizer that
 * also saves the raw audio to a .pcm file, and shows the recognized text as it arrives. onCreate
 * builds the file path, recognizer and handler. onActivityCreated then configures the recognizer,
 * starts a one-second timer whose first tick begins listening, and binds the views. The timer
 * thread and recognizer callbacks post messages to RecognizerHandler, which updates the countdown
 * and volume image or stops recording on the main thread. On the last result, the PCM file is
 * converted to WAV on an IO thread, and the listener gets the WAV file, elapsed seconds and text
 * before the dialog dismisses.
 */
package com.melvoza.obvabex.module.mibetix.dialog;

import app.util.JsonResultParser;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvoza.obvabex.utils.ui.ToastHelper;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.dialog.OnRecordSavedListener;
import com.melvoza.obvabex.dialog.audio.WavConverter;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.melvoza.obvabex.utils.ui.ViewUtils;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

import reactive.RxUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

/**
 * 语音识别器
 */
public class CloudRecorderDialog extends DialogFragment implements InitListener, RecognizerListener,
        View.OnClickListener {
    /**
     * Remaining seconds: decremented by every timer tick, and subtracted from 30 in
     * finishWithResult to give the recorded length; for example, a countdown of 18 reports 12.
     */
    private int countdown = 30;//默认30秒，并在弹窗显示时自动开始计时
    private OnRecordSavedListener listener;

    private File pcmFile;
    private SpeechRecognizer recognizer;
    /**
     * Set on the timer thread the first time listening starts, so that a recognizer that later
     * stops listening is never restarted by a following tick.
     */
    private boolean listeningStarted;

    private RecognizerHandler handler;
    private Timer timer;

    private TextView countDownView;
    private LinearLayout stopRecordLayout;
    private ImageView voiceCircle;
    private TextView contentsView;

    /**
     * Appended to by onResult and read by the Runnables that onResult posts to the main thread; a
     * StringBuffer synchronizes each call.
     */
    private StringBuffer resultBuffer;

    /**
     * Runs on the main thread after the WAV conversion succeeds; it reports the WAV file, not the
     * PCM file, and then closes the dialog.
     */
    private void finishWithResult(String result, File audioFile) {
        listener.onRecordSaved(audioFile, 30 - countdown, result);
        dismiss();
    }

    private static void logError(Throwable throwable) {
        Timber.e(throwable);
    }

    /**
     * Posted by onResult once the last chunk is in, so the buffer holds the full text by then.
     */
    private void onFinalResult() {
        convertAndSubmit(resultBuffer.toString());
    }

    private void updateResultText() {
        contentsView.setText(resultBuffer.toString());
    }

    public static CloudRecorderDialog newInstance(OnRecordSavedListener listener) {
        CloudRecorderDialog fragment = new CloudRecorderDialog();
        fragment.setListener(listener);
        return fragment;
    }

    protected void initViews() {
        countDownView = (TextView) ViewUtils.findView(getView(), R.id.countDown);
        stopRecordLayout = (LinearLayout) ViewUtils.findView(getView(), R.id.ll_stop_record_voice);
        voiceCircle = (ImageView) ViewUtils.findView(getView(), R.id.voice_rcd_circle);
        ImageView voiceCirclePressed = (ImageView) ViewUtils.findView(getView(), R.id.voice_rcd_circle_pressed);
        contentsView = (TextView) ViewUtils.findView(getView(), R.id.voice_contents);

        stopRecordLayout.setOnClickListener(this);
        countDownView.setText(countdown + "'s");
    }

    /**
     * Derives the WAV path by replacing ".pcm" in the PCM path, which onCreate generated with that
     * suffix; the PCM file must already have been written by the recognizer.
     */
    private File convertToWav() throws Exception {
        File pcmFile = this.pcmFile;
        String wavPath = pcmFile.getAbsolutePath().replace(".pcm", ".wav");
        File wavFile = new File(wavPath);
        WavConverter.convertPcmToWav(pcmFile.getAbsolutePath(), wavPath);
        return wavFile;
    }

    /**
     * If the conversion throws, the error is only logged, so the listener is not called and the
     * dialog is not dismissed on this path.
     */
    protected void convertAndSubmit(String content) {
        RxUtils.runOnIo(this::convertToWav).observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        (result) -> finishWithResult(content, result),
                        CloudRecorderDialog::logError
                );
    }

    public void setListener(OnRecordSavedListener listener) {
        this.listener = listener;
    }

    /**
     * 配置语音识别器
     */
    public void configureRecognizer() {
        // 清空参数
        recognizer.setParameter(SpeechConstant.PARAMS, null);
        // Must run after onCreate, which creates recognizer and pcmFile; the PARAMS reset above
        // drops earlier settings before these are applied.
        recognizer.setParameter("nunum", "1");
        // 设置听写引擎 // 此处engineType为“cloud”
        recognizer.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
        // 设置返回结果格式
        recognizer.setParameter(SpeechConstant.RESULT_TYPE, "json");

        // Recognition is set to Mandarin Chinese.
        recognizer.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
        recognizer.setParameter(SpeechConstant.ACCENT, "mandarin");

        // 设置前端点
        recognizer.setParameter(SpeechConstant.VAD_BOS, "4000");
        // 设置后端点
        recognizer.setParameter(SpeechConstant.VAD_EOS, "4000");
        recognizer.setParameter("timeout", "6000");

        recognizer.setParameter(SpeechConstant.ASR_PTT, "1");

        // 设置音频保存路径
        recognizer.setParameter(SpeechConstant.ASR_AUDIO_PATH, pcmFile.getAbsolutePath());

        recognizer.setParameter("asr_dwa", "0");
    }

    /**
     * 提供定时计时
     */
    protected void startCountdownTimer() {

        // This task relies on handler and recognizer, both created in onCreate before
        // onActivityCreated calls this method.
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {

                // This runs on the Timer thread. At zero it stops listening and posts message 1.
                // While time remains it starts listening only once, so the first tick, at delay 0,
                // begins recognition and later ticks never restart it.
                if (recognizer.isListening() && countdown <= 0) {
                    recognizer.stopListening();
                    handler.sendEmptyMessage(1);
                } else if (!recognizer.isListening() && countdown > 0 && !listeningStarted) {
                    listeningStarted = true;
                    recognizer.startListening(CloudRecorderDialog.this);
                }

                // The decrement and the message run on every tick, including the tick that stops
                // listening at zero; ticks go on until message 1 cancels the timer on the main
                // thread.
                countdown--;
                handler.sendMessage(handler.obtainMessage(2, countdown, 0));
            }
        };

        timer = new Timer("语音识别计时器");
        // The delay of 0 makes the first tick, and so the start of listening, happen at once;
        // later ticks follow every 1000 ms.
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * Configuration comes first because the first tick starts listening with those parameters.
     * initViews runs last, which still works: the tick messages are handled on the main thread
     * only after this method returns, and by then countDownView is bound.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        configureRecognizer();
        startCountdownTimer();
        initViews();
    }

    /**
     * Tapping the stop area ends listening and the timer only while the recognizer is listening; a
     * tap before recognition starts does nothing. Dismissal is left to the final-result path in
     * onResult or to onError.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_stop_record_voice) {
            if (recognizer.isListening()) {
                recognizer.stopListening();

                if (timer != null) {
                    timer.cancel();
                    timer.purge();
                }
            }
        }
    }

    /**
     * The handler is created here on the main thread, so every message from the timer and
     * recognizer callbacks is handled on the UI thread.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        if (resultBuffer == null)
            resultBuffer = new StringBuffer();

        App.getInstance().getLoginUser();
        StringBuilder builder = new StringBuilder();
        // The recording path is the resource directory plus a generated ".pcm" file name;
        // configureRecognizer hands it to the recognizer as its audio save path.
        builder.append(FileUtils.getResourceDir())
                .append(File.separator)
                .append(FileUtils.generateFileName(".pcm"));
        String path = builder.toString();

        pcmFile = new File(path);
        // The dialog is its own InitListener; onInit ignores the init code.
        recognizer = SpeechRecognizer.createRecognizer(getActivity(), this);

        handler = new RecognizerHandler(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A touch outside the dialog does not close it, so recording ends only through the stop
        // area, the countdown, an error or a final result.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.audiorecord_lyaout_, container, false);
    }

    /**
     * Stops recording and ticking when the fragment is destroyed, so the timer thread no longer
     * touches the recognizer or posts to the handler.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (recognizer.isListening()) {
            recognizer.stopListening();
        }
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
    }

    /**
     * Any recognition still in progress is cancelled before the recognizer is destroyed on detach.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (recognizer.isListening()) {
            recognizer.cancel();
        }

        if (recognizer != null)
            recognizer.destroy();
    }

    /**
     * Shows the error text, then sends message 3, whose handling cancels the timer, clicks the
     * stop area and dismisses on the main thread.
     */
    @Override
    public void onError(SpeechError error) {

        if (handler != null) {
            ToastHelper.showShort(getContext(), error.getErrorDescription());
            handler.sendMessage(handler.obtainMessage(3, error.getPlainDescription(true)));
        }

        dismiss();
    }

    /**
     * 一旦识别到结束，发送到回调位置，触发后续逻辑
     */
    @Override
    public void onResult(RecognizerResult results, boolean isLast) {
        // Each result chunk is JSON; only the parsed text is kept and appended in arrival order.
        String text = JsonResultParser.parseResult(results.getResultString());

        resultBuffer.append(text);

        // The last chunk triggers conversion and submission; other chunks only refresh the
        // displayed text. Both are posted to the main thread.
        if (isLast) {
            handler.post(this::onFinalResult);
        } else {
            contentsView.post(this::updateResultText);
        }
    }

    /**
     * The volume travels in arg1 of message 4 and picks the circle image.
     */
    @Override
    public void onVolumeChanged(int volume, byte[] data) {

        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(4, volume, 0));
        }

    }

    @Override
    public void onBeginOfSpeech() {
    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
    }

    @Override
    public void onInit(int i) {
    }

    /**
     * Holds the dialog weakly, so a queued message does not keep a closed dialog alive; when the
     * dialog is gone, messages are ignored. Codes: 1 countdown reached zero, 2 countdown text, 3
     * error, 4 volume.
     */
    static class RecognizerHandler extends Handler {
        WeakReference<CloudRecorderDialog> dialogRef;

        public RecognizerHandler(CloudRecorderDialog dialog) {
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {

            CloudRecorderDialog reference = dialogRef.get();

            if (reference != null) {
                switch (msg.what) {
                    case 1:
                        reference.timer.cancel();
                        // After the timer thread has already stopped listening, this click finds
                        // the recognizer idle, so only the cancel above takes effect.
                        reference.stopRecordLayout.performClick();
                        break;

                    case 2:
                        reference.countDownView.setText(msg.arg1 + "'s");
                        break;

                    case 3:
                        reference.timer.cancel();
                        reference.stopRecordLayout.performClick();
                        reference.dismiss();
                        break;

                    // Because voiceLevel is an int, it never equals the first threshold, so each
                    // volume maps to exactly one image; for example, 3 shows voice1, 10 shows
                    // voice2 and 20 shows voice3.
                    case 4:
                        int voiceLevel = msg.arg1;
                        if (voiceLevel < 4.285714f) {
                            reference.voiceCircle.setImageResource(R.drawable.amp_blue_voice1);
                        } else if (voiceLevel > 4.285714f && voiceLevel <= 17.142857f) {
                            reference.voiceCircle.setImageResource(R.drawable.amp_blue_voice2);
                        } else if (voiceLevel > 17.142857f) {
                            reference.voiceCircle.setImageResource(R.drawable.amp_blue_voice3);
                        }
                        break;
                }
            }
        }
    }

}
