/*
 * Shows a modal dialog that records speech with the iFlytek recognizer for up to about sixty
 * seconds and turns the recognized text into a reminder note. onCreate builds the views, creates
 * the recognizer and starts both recognition and a one-second countdown timer. Timer ticks and
 * volume callbacks reach the views only through MessageHandler messages. Partial results pile up
 * in resultText; the last one is parsed into a Notes_Remind on the shared notes object, which is
 * posted on the default EventBus before the dialog dismisses itself and releases the recognizer
 * and timer.
 */
package app.remind.dialog;

import app.util.JsonResultParser;
import app.util.ReminderParser;
import app.util.DateUtils3;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.Notes;
import com.melvoza.obvabex.database.model.Notes_Remind;
import com.melvoza.obvabex.database.model.AlbumData;
import app.sql.ImageLoader;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class SpeechDialog extends AlertDialog implements View.OnClickListener {

    private SpeechRecognizer recognizer;
    private MessageHandler handler;
    /**
     * Collects the text of every onResult call in arrival order; it is read once, when the last
     * result arrives.
     */
    private StringBuffer resultText = new StringBuffer();
    /**
     * Set and cleared only by the countdown task, not by recognizer callbacks, so reaching zero
     * sends exactly one stop message.
     */
    private boolean listening;
    private ImageView recordCircle;
    private ImageView recordCirclePressed;
    private TextView countDownView;
    private LinearLayout recordLayout;
    /**
     * Seconds left, decremented once per tick on the timer thread from 60 down to 0.
     */
    private int countDownSeconds = 60;
    private Timer timer;
    /**
     * Posted on EventBus even when parsing yields nothing, in which case it is still the empty
     * Notes created in initViews.
     */
    private Notes notes;

    private SpeechDialog(Context ctx) {
        super(ctx);
    }

    private InitListener initListener = new InitListener() {
        @Override
        public void onInit(final int code) {
            Timber.d(String.valueOf("Speech configurationView code:" + code));
        }
    };

    private RecognizerListener recognizerListener = new RecognizerListener() {
        @Override
        public void onVolumeChanged(final int volume, byte[] data) {
            // The volume travels in arg1 so MessageHandler swaps the level image on the handler's
            // thread rather than the callback's.
            handler.sendMessage(handler.obtainMessage(MessageHandler.MSG_RECORD_CHANGE, volume, 0));
        }

        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onEndOfSpeech() {}

        @Override
        public void onResult(RecognizerResult results, boolean islast) {
            // Each call carries one JSON segment; only its parsed text is kept.
            final String text = JsonResultParser.parseResult(results.getResultString());
            if (!TextUtils.isEmpty(text)) {
                resultText.append(text);
            }
            // Only the last segment triggers saving, posting and dismissal; earlier segments just
            // accumulate.
            if (islast) {
                String result = resultText.toString();
                if (TextUtils.isEmpty(result)) {
                    result = "";
                }
                saveNote(result);
                // Posted after saveNote so receivers see the filled-in reminder.
                EventBus.getDefault().post(notes);
                dismiss();
            }
        }

        @Override
        public void onError(SpeechError speechError) {
            Toast.makeText(
                    getContext(),
                    speechError.getErrorDescription(),
                    Toast.LENGTH_SHORT)
                    .show();
            recognizer.stopListening();
            timer.cancel();
            dismiss();
        }

        @Override
        public void onEvent(final int eventType, final int arg1, final int arg2, final Bundle obj) {}
    };

    private void saveNote(String speech) {
        // A null parse result leaves notes untouched, so an empty note is still posted.
        AlbumData album = ReminderParser.getInstance().parse(speech);
        if (album != null) {
            Notes_Remind remind = new Notes_Remind();
            int count = album.getCount();
            // Counts 17, 18 and 19 turn remind mode on with memorial day off, 20 turns memorial
            // day on with remind mode off, and any other count clears both.
            switch (count) {
                case 17: {
                    remind.setRemindMode((byte) 1);
                    remind.setMemorialDay((byte) 0);
                    break;
                }
                case 18: {
                    remind.setRemindMode((byte) 1);
                    remind.setMemorialDay((byte) 0);
                    break;
                }
                case 19: {
                    remind.setRemindMode((byte) 1);
                    remind.setMemorialDay((byte) 0);
                    break;
                }
                case 20: {
                    remind.setRemindMode((byte) 0);
                    remind.setMemorialDay((byte) 1);
                    break;
                }
                default: {
                    remind.setRemindMode((byte) 0);
                    remind.setMemorialDay((byte) 0);
                    break;
                }
            }
            String cover = album.getSummary();
            List<String> photos = album.getPhotos();
            // The first photos entry and the title are joined with a space and parsed as
            // yyyy-MM-dd HH:mm, so the entry must hold the date and the title the time; if either
            // is missing no reminder date is set.
            if (photos != null && photos.size() > 0) {
                if (!TextUtils.isEmpty(album.getTitle())) {
                    String reminderDate = String.format("%s %s", album.getPhotos().get(0), album.getTitle());
                    long date = DateUtils3.parseMillis("yyyy-MM-dd HH:mm", reminderDate);
                    remind.setReminderDate(date);
                }
            }
            remind.setRemindSwitch((byte) 1);
            // Count 18 stores the summary as a weekly repeat; every other count stores it as a
            // repeat date.
            if (count == 18) {
                remind.setRepeatWeek(cover);
            } else {
                remind.setRepeatDate(cover);
            }
            notes.setNotesRemind(remind);
            // The full recognized speech is kept as both the text and the notes content.
            notes.setTextContent(speech);
            notes.setNotesContent(speech);
        }
    }

    private void bindClickListener() {
        recordLayout.setOnClickListener(this);
    }

    /**
     * The constructor is private, so dialogs are obtained only through this factory.
     */
    public static SpeechDialog create(Context context) {
        return new SpeechDialog(context);
    }

    @SuppressLint("SdCardPath")
    private void configureRecognizer() {
        // Clears any earlier parameters before the ones below are applied.
        recognizer.setParameter("params", null);
        recognizer.setParameter("engine_type", "cloud");
        recognizer.setParameter("result_type", "json");
        recognizer.setParameter("language", "zh_cn");
        recognizer.setParameter("accent", "mandarin");
        // Both speech-endpoint limits are given in milliseconds.
        recognizer.setParameter("vad_bos", "5000");
        recognizer.setParameter("vad_eos", "2500");
        recognizer.setParameter("asr_ptt", "1");
        recognizer.setParameter("timeout", "5000");
        recognizer.setParameter("nunum", "1");
    }

    private void startCountDown() {
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // With 60 seconds, the first tick, run at once, only sets listening and sends 59;
                // later ticks send 58 down to 0, and the tick after the one that sent 0 sends
                // MSG_STOP_LISTEN and cancels itself, about 60 seconds after start.
                if (listening && countDownSeconds <= 0) {
                    listening = false;
                    handler.sendEmptyMessage(MessageHandler.MSG_STOP_LISTEN);
                    cancel();
                    return;
                } else if (!listening && countDownSeconds > 0) {
                    listening = true;
                }
                countDownSeconds--;
                handler.sendMessage(handler.obtainMessage(MessageHandler.MSG_COUNT_DOWN, countDownSeconds, 0));
            }
        };
        // The task runs on this Timer's own thread, which is why it only talks to the views
        // through handler messages.
        timer = new Timer("语音识别计时器");
        timer.schedule(timerTask, 0l, 1000);
    }

    private void startRecognition() {
        configureRecognizer();
        // Any session still listening is stopped before a new one starts.
        if (recognizer.isListening()) {
            recognizer.stopListening();
        }
        recognizer.startListening(recognizerListener);
    }

    @Override
    public void dismiss() {
        // The recognizer is stopped if it is still listening and is always released. Calling
        // Timer.cancel again after onError has no further effect.
        if (recognizer != null) {
            if (recognizer.isListening()) {
                recognizer.stopListening();
            }
            recognizer.cancel();
            recognizer.destroy();
        }
        // stop the count-down thread once the dialog goes away
        if (timer != null) {
            timer.cancel();
        }
        // Unregisters this dialog from the default EventBus before the window closes.
        EventBus.getDefault().unregister(this);
        super.dismiss();
    }

    public void initViews() {
        // These lookups need the layout set by setContentView in onCreate.
        countDownView = (TextView) findViewById(R.id.countDown);
        recordLayout = (LinearLayout) findViewById(R.id.rec_layout);
        recordCircle = (ImageView) findViewById(R.id.voice_rcd_circle);
        recordCirclePressed = (ImageView) findViewById(R.id.voice_rcd_circle_pressed);
        findViewById(R.id.xfyun_cn).setVisibility(View.VISIBLE);
        // The utility is created before the recognizer, which depends on it.
        SpeechUtility.createUtility(getContext(), "appid" + "=" + "YOUR_IFLYTEK_APP_ID");
        recognizer = SpeechRecognizer.createRecognizer(getContext(), initListener);
        // The handler and notes exist before startRecognition because recognizer callbacks use
        // both.
        handler = new MessageHandler(this);
        notes = new Notes();
        startRecognition();
        String text = getContext().getString(R.string.recorder_count_down_format_string);
        // Only this first text is formatted from the string resource and rendered as HTML; later
        // ticks replace it with plain text.
        text = String.format(text, String.valueOf(countDownSeconds));
        countDownView.setText(Html.fromHtml(text));
        startCountDown();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rec_layout) {
            recordCirclePressed.setVisibility(View.VISIBLE);
            ImageLoader.display(getContext(), R.drawable.amp_blue_voice_press, recordCirclePressed);
            // Stops listening early, before the countdown reaches zero.
            if (recognizer != null && recognizer.isListening()) {
                recognizer.stopListening();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setCanceledOnTouchOutside(false);
        super.onCreate(savedInstanceState);
        if (getWindow() != null) {
            // Clearing these flags lets the dialog window take focus, while the soft keyboard
            // stays hidden.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.speech_remind);
        // initViews needs the layout just set, and bindClickListener needs recordLayout assigned
        // by initViews.
        initViews();
        bindClickListener();
    }

    private static final class MessageHandler extends Handler {

        /**
         * Each code is distinct and is matched against message.what below.
         */
        private static final int MSG_STOP_LISTEN = 0x01;
        private static final int MSG_COUNT_DOWN = 0x02;
        private static final int MSG_RECORD_CHANGE = 0x04;

        private WeakReference<SpeechDialog> dialogRef;
        private SpeechDialog dialog;

        private MessageHandler(SpeechDialog dialog) {
            this.dialogRef = new WeakReference<>(dialog);
            this.dialog = this.dialogRef.get();
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case MSG_STOP_LISTEN: {
                    if (dialog.recognizer.isListening()) {
                        dialog.recognizer.stopListening();
                    }
                    break;
                }
                case MSG_COUNT_DOWN: {
                    // For example, arg1 59 shows "59's".
                    String text = message.arg1 + "'s";
                    dialog.countDownView.setText(text);
                    break;
                }
                case MSG_RECORD_CHANGE: {
                    if (dialog != null) {
                        // pick the volume image for the current input level
                        float changeNumber = message.arg1;
                        // Volume is an int, so it never equals 30/7f (about 4.29) or 120/7f (about
                        // 17.14) exactly; 4 picks voice1, 10 picks voice2 and 20 picks voice3.
                        if (changeNumber < 30 / 7f) {
                            dialog.recordCircle.setImageResource(R.drawable.amp_blue_voice1);
                        } else if (changeNumber > 30 / 7f && changeNumber <= 120 / 7f) {
                            dialog.recordCircle.setImageResource(R.drawable.amp_blue_voice2);
                        } else if (changeNumber > 120 / 7f) {
                            dialog.recordCircle.setImageResource(R.drawable.amp_blue_voice3);
                        }
                    }
                    break;
                }
            }
        }
    }
}
