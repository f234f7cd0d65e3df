/*
 * Records speech for up to 60 seconds while a cloud recognizer streams back text, then saves the
 * recording as WAV and reports it. onCreate builds the views, handler and recorder and starts a
 * one-second timer; the first tick starts recording, and each tick counts down and posts the
 * remaining seconds. The timer thread and recognizer callbacks reach the UI through
 * RecognizerHandler messages: 1 for countdown expired, 2 for seconds left, 3 for error and 4 for
 * volume. On the final result, an error or back, finishRecording converts the PCM file to WAV,
 * deletes the PCM, reports the WAV, elapsed seconds and text, and dismisses.
 */
package com.melvoza.obvabex.dialog;

import app.util.JsonResultParser;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.dialog.audio.CloudAudioRecorder;
import com.melvoza.obvabex.dialog.audio.WavConverter;
import app.sql.ImageLoader;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 通过讯飞接口实现语音转文字
 *
 */
public class SpeechRecognizerDialog extends AlertDialog implements RecognizerListener, InitListener, View.OnClickListener {

    private RecognizerHandler m_handler;
    /**
     * Seconds left; starts at 60, only decreases and never goes below 0.
     */
    private int countDown = 60;
    /**
     * Touched only by the timer task, to decide when to start and stop the recorder.
     */
    private boolean recording;
    private TextView contentText, countDownText;
    private LinearLayout recordLayout;
    /**
     * Accumulates partial recognition text; it is created on the first result.
     */
    private StringBuffer resultBuffer;
    private ImageView mImgViewCrilce, mImgViewCrilcePressed;
    private CloudAudioRecorder recorder;
    private File audioFile;
    private Timer timer;
    private Context context;
    /**
     * Must be set through setResultCallback before recording ends; if it is unset, the call in
     * finishRecording throws, is caught, and the dialog still dismisses.
     */
    private OnRecordSavedListener resultCallback;

    protected SpeechRecognizerDialog(Context context, String audioFileName) {
        super(context);
        this.context = context;
        setAudioPath(audioFileName);
    }

    /**
     * 构造器
     */
    public SpeechRecognizerDialog(Context context, int theme, String audioFileName) {
        super(context, theme);
        this.context = context;
        setAudioPath(audioFileName);
    }

    private void initViews() {
        if (getWindow() != null) {
            contentText = (TextView) findViewById(R.id.voice_contents);
        }

        countDownText = (TextView) findViewById(R.id.countDown);
        recordLayout = (LinearLayout) findViewById(R.id.rec_layout);
        mImgViewCrilce = (ImageView) findViewById(R.id.voice_rcd_circle);
        mImgViewCrilcePressed = (ImageView) findViewById(R.id.voice_rcd_circle_pressed);
        findViewById(R.id.xfyun_cn).setVisibility(View.VISIBLE);
        countDownText.setText(countDown + "\'s");
    }

    private void finishRecording(String result) {
        File pcmFile = audioFile;
        // Derives the WAV path by replacing .pcm in the audio path; for example, rec.pcm becomes
        // rec.wav in the same folder.
        String wavPath = pcmFile.getAbsolutePath().replace(".pcm", ".wav");
        try {
            File wavFile = new File(wavPath);
            WavConverter.convertPcmToWav(pcmFile.getAbsolutePath(), wavPath);
            pcmFile.delete();
            // Elapsed seconds come from the countdown: if it reads 45, 60 - 45 = 15 is reported.
            resultCallback.onRecordSaved(wavFile, 60 - countDown, result);
        } catch (Exception e) {
            e.getMessage();
        } finally {
            // Dismisses whether or not the conversion or callback succeeded.
            dismiss();
        }
    }

    /**
     * Ends recording from a tap on the record area: it cancels the timer and removes queued
     * handler messages, so pending countdown or volume updates are not shown.
     */
    private void stopRecording() {
        mImgViewCrilcePressed.setVisibility(View.VISIBLE);
        ImageLoader.loadInto(getContext(), R.drawable.amp_blue_voice_press, mImgViewCrilcePressed);
        timer.purge();
        timer.cancel();
        m_handler.removeCallbacksAndMessages(null);
        setRecording(false);
    }

    private void bindClickListener() {
        recordLayout.setOnClickListener(this);
    }

    private void onRecognitionDone() {
        finishRecording(resultBuffer.toString());
    }

    public static SpeechRecognizerDialog newInstance(Context context, int theme, String audioFileName) {
        SpeechRecognizerDialog dialog = new SpeechRecognizerDialog(context, theme, audioFileName);
        return dialog;
    }

    public static SpeechRecognizerDialog newInstance(Context context, String audioFileName) {
        SpeechRecognizerDialog dialog = new SpeechRecognizerDialog(context, audioFileName);
        return dialog;
    }

    /**
     * true starts the recorder with the handler, the audio file and this dialog; false stops it.
     */
    private void setRecording(boolean recording) {
        if (recording) {
            recorder.start2(m_handler, audioFile, this);
        } else {
            recorder.stopRecording();
        }
    }

    /**
     * Runs on the Timer's own thread every 1000 ms starting immediately, so it only changes fields
     * and the recorder and sends messages, and view updates happen when the handler processes
     * them. For example, tick one sees no recording with 60 left, starts recording and posts 59;
     * later ticks count down to 0; the next tick stops the recorder, sends message 1, and then 0
     * is posted each second until the timer is cancelled.
     */
    private void startCountdown() {
        TimerTask task = new TimerTask() {
            public void run() {
                // Read once into a local so the null check and the later sends use the same
                // handler even if dismiss clears the field.
                RecognizerHandler handler = m_handler;
                if (recording && countDown <= 0) {
                    recording = false;
                    setRecording(false);
                    if (handler != null) {
                        handler.sendEmptyMessage(1);
                    }
                } else if (!recording && countDown > 0) {
                    recording = true;
                    setRecording(true);
                }
                if (countDown > 0) {
                    countDown--;
                }
                if (countDown >= 0 && handler != null) {
                    handler.sendMessage(handler.obtainMessage(2, countDown, 0));
                }
            }
        };
        timer = new Timer("语音识别计时器");
        timer.schedule(task, 0, 1000);
    }

    /**
     * Releases the recorder, recognizer and timer after the window closes, and clears m_handler so
     * later recognizer callbacks stop posting.
     */
    public void dismiss() {
        super.dismiss();
        if (recorder != null) {
            recorder.stopRecording();
            recorder.destroyRecognizer();
        }
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        if (m_handler != null) {
            m_handler = null;
        }
    }

    /**
     * Back performs the same cleanup as dismiss and then finishes with empty text, so a recording
     * cut short by back is still converted and reported.
     */
    public void onBackPressed() {
        super.onBackPressed();
        if (recorder != null) {
            recorder.stopRecording();
            recorder.destroyRecognizer();
        }
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        if (m_handler != null) {
            m_handler = null;
        }
        finishRecording("");
    }

    public void onBeginOfSpeech() {

    }

    public void onEndOfSpeech() {

    }

    /**
     * Tapping the record area ends recording early.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.rec_layout) {
            stopRecording();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getWindow() != null) {
            // Clears these flags so the dialog window can take focus and work with the input
            // method, while the soft keyboard stays hidden.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.audiorecord_lyaout_);

        initViews();
        bindClickListener();
        // Created here on the main thread, so its messages are handled on that thread.
        m_handler = new RecognizerHandler(SpeechRecognizerDialog.this);
        recorder = new CloudAudioRecorder(getContext());
        // Must follow creation of the recorder and handler, since the first tick uses both.
        startCountdown();
    }

    public void onError(SpeechError arg0) {
        if (m_handler != null) {
            // Sends message 3 with the error text, and its handling converts and reports what was
            // recorded with empty text; the timer is stopped so no more countdown ticks arrive.
            m_handler.sendMessage(m_handler.obtainMessage(3, arg0.getPlainDescription(true)));
            timer.cancel();
            timer.purge();
        }
        dismiss();
    }

    public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {
    }

    public void onInit(int code) {
    }

    public void onResult(RecognizerResult results, boolean isLast) {
        // Text is shown as it arrives; when isLast is true, onRecognitionDone is posted to the
        // handler to finish with the whole accumulated text.
        if (resultBuffer == null) {
            resultBuffer = new StringBuffer();
        }
        String text = JsonResultParser.parseResult(results.getResultString());
        resultBuffer.append(text);
        contentText.setText(resultBuffer.toString());
        if (isLast && m_handler != null) {
            m_handler.post(SpeechRecognizerDialog.this::onRecognitionDone);
        }
    }

    public void onVolumeChanged(int volume, byte[] data) {
        if (m_handler != null) {
            m_handler.sendMessage(m_handler.obtainMessage(4, volume, 0));
        }
    }

    public void setAudioPath(String audioPath) {
        // Only records the path; the recorder writes the file and the conversion reads it.
        audioFile = new File(audioPath);
    }

    public void setResultCallback(OnRecordSavedListener resultCallback) {
        this.resultCallback = resultCallback;
    }

    public static class RecognizerHandler extends Handler {
        /**
         * Held weakly so pending messages do not keep a closed dialog reachable; messages arriving
         * after it is collected are ignored.
         */
        WeakReference<SpeechRecognizerDialog> activity;

        public RecognizerHandler(SpeechRecognizerDialog ad) {
            this.activity = new WeakReference<>(ad);
        }

        public void handleMessage(Message msg) {
            SpeechRecognizerDialog ad = this.activity.get();
            if (ad != null) {
                switch (msg.what) {
                    case 1:
                        if (ad.contentText.getText() != null) {
                            ad.contentText.getText().toString();
                        }
                        // Countdown expired: shows the pressed-state image over the circle.
                        ad.mImgViewCrilcePressed.setVisibility(View.VISIBLE);
                        ImageLoader.loadInto(ad.context, R.drawable.amp_blue_voice_press, ad.mImgViewCrilcePressed);
                        break;
                    case 2:
                        ad.countDownText.setText(msg.arg1 + "\'s");
                        break;
                    case 3:
                        ad.mImgViewCrilcePressed.setVisibility(View.VISIBLE);
                        ImageLoader.loadInto(ad.context, R.drawable.amp_blue_voice_press, ad.mImgViewCrilcePressed);
                        ad.finishRecording("");
                        break;
                    case 4:
                        // Chooses one of three images by volume; since arg1 is an int, 0 to 4
                        // gives the first, 5 to 17 the second and 18 and up the third, so 10 picks
                        // the second.
                        if (msg.arg1 < 4.285714f) {
                            ad.mImgViewCrilce.setImageResource(R.drawable.amp_blue_voice1);
                        } else if (msg.arg1 > 4.285714f && msg.arg1 <= 17.142857f) {
                            ad.mImgViewCrilce.setImageResource(R.drawable.amp_blue_voice2);
                        } else if (msg.arg1 > 17.142857f) {
                            ad.mImgViewCrilce.setImageResource(R.drawable.amp_blue_voice3);
                        }
                        break;
                }
            }
        }
    }

}
