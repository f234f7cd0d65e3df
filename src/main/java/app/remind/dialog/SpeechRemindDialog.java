/*
 * Shows a dialog that records speech with the iFlytek recognizer, turns the recognized text into a
 * reminder note, and lets the user edit and save it. onCreate registers with EventBus, binds the
 * views, creates the recognizer, the handler and an empty Notes, and starts listening at once.
 * Volume callbacks go through RemindHandler, which switches the level image. The final result is
 * parsed by ReminderParser into the shared note, and then the recording area is swapped for an
 * edit panel. The note, the offset chosen in remindSettings and the tag list are shared state that
 * saveRemind reads before it inserts the note, calls the callback and dismisses; dismiss also
 * cancels recognition and unregisters from EventBus.
 */
package app.remind.dialog;

import app.util.DateUtils3;
import app.util.JsonResultParser;
import app.util.ReminderParser;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.util2.ToastUtils;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.Almanac;
import com.melvoza.obvabex.database.model.AlbumData;
import com.melvoza.obvabex.database.model.CategoryTags;
import com.melvoza.obvabex.database.model.Notes;
import com.melvoza.obvabex.database.model.Notes_Remind;
import com.melvoza.obvabex.database.model.ReminderOption;
import com.melvoza.obvabex.module.diary.ui.WeakReferenceCache;
import com.melvoza.obvabex.module.notebook.model.NoteBook;
import com.melvoza.obvabex.services.DataOperateIntentService;
import com.melvoza.obvabex.utils.net.LocationUtil;
import app.sql.ImageLoader;
import com.melvoza.obvabex.utils.ui.ToastHelper;
import com.melvoza.obvabex.widget.FontEditText;
import com.melvoza.obvabex.widget.FontTextView;
import com.melvoza.obvabex.widget.datashow.activity.AlarmDialogActivity;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;

import app.dialog.background.NoteRemindDialog;

import callback.AlmanacCallback;

import app.database.dao.AlmanacDao;
import app.database.dao.NoteBookDao;
import app.database.dao.NotesDao;
import app.database.dao.NotesRemindDao;

import app.net.api.AlmanacApi;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;
import org.joda.time.LocalDate;

/** 语音快捷键 */
public class SpeechRemindDialog extends AlertDialog implements View.OnClickListener{

    /**
     * Host activity; dismiss uses its application context to tear down LocationUtil.
     */
    private FragmentActivity activity;
    /**
     * Shows the countdown; initViews fills it from a format string, and COUNT_DOWN messages
     * rewrite it as the number followed by "'s".
     */
    private FontTextView countDownText;
    /**
     * Recording area; tapping it toggles listening, and it is hidden once a final result or a
     * Notes event arrives.
     */
    private LinearLayout recordLayout;
    /**
     * Level indicator whose image RemindHandler switches among three drawables by volume.
     */
    private ImageView voiceCircle;
    private ImageView voiceCirclePressed;
    /**
     * Edit panel shown in place of recordLayout after recognition.
     */
    private LinearLayout remindPanel;
    private RelativeLayout remindWrap;
    /**
     * Checked when the reminder editor returns a reminder, unchecked when it returns none.
     */
    private RadioButton editRemindCheck;
    private FontTextView remindContextText;
    /**
     * Holds the reminder text; saveRemind copies it into the note, so the user's edits replace the
     * recognized text.
     */
    private FontEditText editText;
    private FontTextView cancelButton;
    private FontTextView confirmSaveButton;
    /**
     * Cancelled in onError when non-null.
     */
    private Timer timer;
    /** 语音识别对象 */
    private SpeechRecognizer speechRecognizer;
    /** 处理器 */
    private RemindHandler handler;

    private RelativeLayout alarmTimeLayout;//闹钟提醒时间
    private FontTextView alarmTimeText;//闹钟提醒时间
    private FontTextView alarmInTimeText;//准时
    private FontTextView alarmBeforeOneHourText;//提前一小时
    private FontTextView alarmBeforeHalfDayText;//提前半天
    private FontTextView alarmBeforeOneDayText;//提前一天
    private FontTextView alarmBeforeTwoDayText;//提前两天

    /**
     * Created in onCreate if null; its offset becomes the note's advance time in saveRemind, and
     * its label decides which popup option is highlighted.
     */
    private ReminderOption remindSettings;//闹钟设置 通过语音提醒

    /**
     * Turns recognizer callbacks into view updates; it is built in initViews during onCreate, so
     * it binds to the Looper of the dialog's thread.
     */
    private static final class RemindHandler extends Handler {

        private WeakReference<SpeechRemindDialog> activityRef;
        /**
         * The dialog is read from the weak reference once, at construction, and kept here; only
         * the AMP_VALUE branch checks it for null.
         */
        private SpeechRemindDialog activity;

        private RemindHandler(SpeechRemindDialog speechDialog) {
            this.activityRef=new WeakReference<>(speechDialog);
            this.activity=activityRef.get();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case AMP_VALUE: {
                    if (activity != null) {
                        // The thresholds are 30/7 ≈ 4.29 and 120/7 ≈ 17.14, so integer volumes 0–4
                        // show the first image, 5–17 the second and 18 and up the third; e.g. a
                        // volume of 10 fails the first test, passes the second and picks
                        // amp_blue_voice2.
                        if (msg.arg1 < 30 / 7f) {
                            activity.voiceCircle.setImageResource(R.drawable.amp_blue_voice1);

                        } else if (msg.arg1 > 30 / 7f && msg.arg1 <= 120 / 7f) {
                            activity.voiceCircle.setImageResource(R.drawable.amp_blue_voice2);

                        } else if (msg.arg1 > 120 / 7f) {
                            activity.voiceCircle.setImageResource(R.drawable.amp_blue_voice3);
                        }
                    }
                    break;
                }
                case STOP_SPEECH:
                    // Stops only while a session is active, so a message that arrives after
                    // listening has ended does nothing.
                    if (activity.speechRecognizer.isListening()) {
                        activity.speechRecognizer.stopListening();
                    }
                    break;
                case COUNT_DOWN:
                    // E.g. an arg1 of 42 gives "42's"; the text is posted to the view, so setText
                    // runs on its UI thread.
                    final String text=msg.arg1+"'s";
                    activity.countDownText.post(() -> setCountDownText(text));
                    break;
            }
        }

        private void setCountDownText(String text){
            activity.countDownText.setText(text);
        }
    }
    /**
     * Message codes for RemindHandler: volume level, stop request and countdown tick.
     */
    private static final int AMP_VALUE=4;
    private static final int STOP_SPEECH=1;
    private static final int COUNT_DOWN=2;
    /**
     * Appended after "appid=" when the speech utility is created in initViews.
     */
    private static final String SPEECH_APPID="YOUR_IFLYTEK_APPID";
    /** 倒计时（默认是60s） */
    private int countDown=60;

    /**
     * Private, so instances come only from create, which also attaches the save callback.
     */
    private SpeechRemindDialog(FragmentActivity activity) {
        super(activity);
        this.activity=activity;
    }

    /**
     * Gathers the text of every partial result, so the whole utterance is at hand when the last
     * result arrives.
     */
    private StringBuffer resultBuffer=new StringBuffer();
    /**
     * 初始化监听。
     */
    private InitListener initListener=new InitListener() {
        @Override
        public void onInit(int code) {
            Timber.d(String.valueOf("Speech configurationView code:" + code));
        }
    };
    private RecognizerListener recognizerListener=new RecognizerListener() {
        @Override
        public void onVolumeChanged(int i, byte[] bytes){
            // The volume goes out as arg1 of an AMP_VALUE message instead of touching views here,
            // because the handler does the view work.
            handler.sendMessage(handler.obtainMessage(AMP_VALUE,i,0));
        }

        @Override
        public void onBeginOfSpeech(){

        }

        @Override
        public void onEndOfSpeech(){

        }

        @Override
        public void onResult(RecognizerResult recognizerResult, boolean isLast) {
            // Each result is JSON; JsonResultParser pulls out its text, and empty pieces are
            // skipped.
            String text= JsonResultParser.parse(recognizerResult.getResultString());
            if (!TextUtils.isEmpty(text)){
                resultBuffer.append(text);
            }

            if (isLast){
                String result=resultBuffer.toString();
                // A result of one character or less counts as nothing recognized and is replaced
                // with an empty string before parsing.
                if (TextUtils.isEmpty(result) || result.length()<=1){
                    result="";
                }
                // Parsing comes first, so the note already holds the new reminder when the view is
                // refreshed from it.
                applyRecognizedText(result);
                refreshRemindView();

            }
        }

        @Override
        public void onError(SpeechError speechError)
        {
            // Any recognition error shows the engine's description as a toast and then closes the
            // whole dialog.
            String s=speechError.getErrorDescription();
            Toast.makeText(getContext(),s,Toast.LENGTH_SHORT).show();

            if(speechRecognizer.isListening()){
                speechRecognizer.stopListening();
            }

            if(timer!=null){
                timer.cancel();
            }

            // dismiss also cancels the recognizer and unregisters from EventBus.
            dismiss();
        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {

        }

    };

    /** 启动提醒设置对话框 */
    private void showRemindDialog(){
        // Opens NoteRemindDialog preloaded with the note's current reminder, which may be null,
        // and passes its button result, together with both dialogs, to onRemindDialogClick.
        if(note!=null){
            final NoteRemindDialog dialog=NoteRemindDialog.newInstance(note.getRemind(),getContext());
            dialog.show();
            dialog.setResultListener((dialog1, which) -> onRemindDialogClick(dialog,dialog1,which));
        }
    }

    /**
     * 处理语义。
     * @param text 识别的语义文本。
     */
    private void applyRecognizedText(String text){
        // ReminderParser maps the text to an AlbumData: its type picks the reminder kind, its
        // dates and title give the time, and its summary gives the repeat rule; a null result
        // leaves the note unchanged.
        AlbumData albumData=ReminderParser.getInstance().parse(text);
        if (albumData!=null){
            Notes_Remind remind=new Notes_Remind();
            int parseType=albumData.getType();
            // Types 17, 18 and 19 set remind mode 1 with no memorial day, type 20 sets a memorial
            // day with mode 0, and every other type clears both.
            switch (parseType){
                case 17:
                case 18:
                case 19:{
                    remind.setRemindMode((byte)1);
                    remind.setMemorialDay((byte)0);
                    break;
                }
                case 20:{
                    remind.setRemindMode((byte)0);
                    remind.setMemorialDay((byte)1);
                    break;
                }
                default:{
                    remind.setRemindMode((byte)0);
                    remind.setMemorialDay((byte)0);
                    break;
                }

            }
            String title=albumData.getTitle();
            List<String> dateList=albumData.getDates();
            // A reminder date is set only when the date list is non-empty and the title is
            // non-empty; otherwise no date is stored.
            if (dateList!=null && dateList.size()>0){
                // The title string serves as the clock time: e.g. a first date in yyyy-MM-dd form
                // and a title of 08:30 are joined with a space and parsed with the pattern
                // yyyy-MM-dd HH:mm.
                String time=albumData.getTitle();
                if (!TextUtils.isEmpty(time)){//非全天
                    //该日期任务提醒时间
                    remind.setReminderDate(DateUtils3.parseMillis("yyyy-MM-dd HH:mm",String.format("%s %s",albumData.getDates().get(0),albumData.getTitle())));
                }
            }
            // The switch is turned on whether or not a time was found.
            remind.setRemindSwitch((byte)1);//提醒开启
            remind.setRepeatDate(albumData.getSummary());

            // The whole recognized sentence becomes the note content, not just the title.
            note.setRemind(remind);
            note.setNotesContent(text);
        }
    }

    /** 语音识别出的提醒（SpeechDialog 发出的 Notes）填入编辑区 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Notes val) {
        // A Notes object posted on EventBus replaces the dialog's note entirely, and the panel is
        // refreshed; null events are ignored.
        if (val != null) {
            note = val;
            refreshRemindView();
        }
    }

    private void refreshRemindView(){
        // Posting keeps updateRemindView on the view's UI thread, since the recognizer's result
        // callback can reach this method.
        remindContextText.post(() -> updateRemindView());
    }


    private void updateRemindView(){
        // The recording area is swapped for the edit panel even when note is null.
        recordLayout.setVisibility(View.GONE);
        remindPanel.setVisibility(View.VISIBLE);

        if (note!=null){
            editText.setText(note.getNotesContent());

            // An empty description from ReminderParser means no usable date or time, so the text
            // turns red and asks for the time to be set by hand; otherwise it is shown in gray
            // (145,145,145).
            String desc=ReminderParser.getInstance().describe(note.getRemind());
            if (TextUtils.isEmpty(desc)){
                remindContextText.setTextColor(Color.RED);
                desc="未识别出日期和时间，请手动设置时间";
                remindContextText.setText(desc);
            }else{
                remindContextText.setTextColor(Color.rgb(145,145,145));
                remindContextText.setText(desc);
            }

        }
    }

    private Notes note;
    /**
     * Receives the saved note in saveRemind.
     */
    private AlarmAddDialog.SaveCallback callback;
    /**
     * Tags attached to the note on save; created in initViews.
     */
    private List<CategoryTags> categoryTags;

    /**
     * The only way to build the dialog; saveRemind calls the callback without a null check, so a
     * callback must be supplied.
     */
    public static SpeechRemindDialog create(FragmentActivity activity, AlarmAddDialog.SaveCallback callback){
        SpeechRemindDialog dialog=new SpeechRemindDialog(activity);
        dialog.setCallback(callback);
        return dialog;
    }

    private void setCallback(AlarmAddDialog.SaveCallback callback){
        this.callback = callback;
    }

    /**
     * Created in initViews; insert returns the new row id, which becomes the note's id when it is
     * positive.
     */
    private NotesDao noteSaver;

    private void saveRemind(View view){
        // The editor text overwrites the note's content before validation, so the empty-content
        // check below tests what the user sees.
        String content=editText.getText().toString();
        note.setNotesContent(content);
        // A reminder is accepted only if getRemindTime() is positive; within that, empty content
        // or a non-positive getReminderTime() shows a toast and leaves the dialog open.
        if (note!= null && note.getRemind()!= null && note.getRemind().getRemindTime()>0){
            if (TextUtils.isEmpty(note.getNotesContent())){
                ToastUtils.show("请设置提醒内容");
                return;
            }
            if (note.getRemind().getReminderTime() <= 0) {
                ToastUtils.show("请手动设置提醒时间");
                return;
            }
            // The offset chosen in the alarm time popup, in milliseconds, becomes the reminder's
            // advance time; if no option was picked, it is whatever a new ReminderOption holds.
            note.getRemind().setAdvanceTime(remindSettings.getOffset());
            // Tag 30 is appended to the shared list on each call that gets this far, and the list
            // is then set on the note.
            categoryTags.add(new CategoryTags(30));
            note.setCategoryTags(categoryTags);//添加分类

            // Notebook id 1 is looked up and, when found, is the only candidate to attach.
            NoteBook book =new NoteBookDao().findById(1);
            List<NoteBook> noteBooks=new ArrayList<>();
            if(book!=null) noteBooks.add(book);

            // When the note already has notebooks, a candidate is added only if no existing
            // notebook has its id, so notebook 1 is not listed twice; otherwise the candidate
            // list, possibly empty, replaces the note's notebooks.
            if(note.getNoteBooks() !=null && note.getNoteBooks().size()>0){
                List<NoteBook> newBooks=new ArrayList<>();
                for (NoteBook notebook:noteBooks) {
                    boolean exist=false;
                    for (NoteBook existNote:note.getNoteBooks()) {
                        if(notebook.getId()==existNote.getId()){
                            exist=true;
                            break;
                        }
                    }
                    if(!exist){
                        newBooks.add(notebook);
                    }
                }

                note.getNoteBooks().addAll(newBooks);
            }else {
                note.setNoteBooks(noteBooks);
            }

            // A positive id means the row was stored: the note takes that id, is put in
            // WeakReferenceCache under "note", and DataOperateIntentService is started for a note
            // add.
            int result=noteSaver.insert(note);
            if(result>0){
                note.setId(result);
                WeakReferenceCache.getInstance().put("note",note);
                DataOperateIntentService.startNotesAdd(getContext());
            }
            // The callback, the home refresh event and dismiss all run whatever insert returned.
            callback.onSaved(note);
            EventBus.getDefault().post("event_home_fragment_refresh");
            dismiss();
        }else {
            ToastUtils.show("请设置提醒内容和时间");
        }

    }

    /**
     * Each option sets the advance offset in milliseconds and its label, shows the label on the
     * alarm time row and closes the popup.
     */
    private void setRemindOnTime(Dialog dialog,View v) {
        remindSettings.setOffset(0L);
        remindSettings.setLabel("准时");
        alarmTimeText.setText(remindSettings.getLabel());
        dialog.dismiss();
    }

    private void setRemindOneHourBefore(Dialog dialog,View v) {
        // 3600000 ms is 60 × 60 × 1000, one hour.
        remindSettings.setOffset(3600000L);
        remindSettings.setLabel("提前一小时");
        alarmTimeText.setText(remindSettings.getLabel());
        dialog.dismiss();
    }

    private void setRemindHalfDayBefore(Dialog dialog,View v) {
        // 21600000 ms is 6 × 3600000, six hours.
        remindSettings.setOffset(21600000L);
        remindSettings.setLabel("提前半天");
        alarmTimeText.setText(remindSettings.getLabel());
        dialog.dismiss();
    }

    private void setRemindOneDayBefore(Dialog dialog,View v) {
        // 86400000 ms is 24 hours.
        remindSettings.setOffset(86400000L);
        remindSettings.setLabel("提前一天");
        alarmTimeText.setText(remindSettings.getLabel());
        dialog.dismiss();
    }

    private void setRemindTwoDaysBefore(Dialog dialog,View v) {
        // 172800000 ms is 48 hours.
        remindSettings.setOffset(172800000L);
        remindSettings.setLabel("提前两天");
        alarmTimeText.setText(remindSettings.getLabel());
        dialog.dismiss();
    }

    /**
     * Resets all five options to dark gray, then highlights the one whose label matches
     * remindSettings.
     */
    private void updateAlarmTimeColors(){
        alarmInTimeText.setTextColor(0xFF333333);
        alarmBeforeOneHourText.setTextColor(0xFF333333);
        alarmBeforeHalfDayText.setTextColor(0xFF333333);
        alarmBeforeOneDayText.setTextColor(0xFF333333);
        alarmBeforeTwoDayText.setTextColor(0xFF333333);
        // The default branch covers "准时" and any label not matched below, so the on-time option is
        // highlighted when nothing else fits; getLabel() must not be null, because a switch on a
        // null String throws NullPointerException.
        switch (remindSettings.getLabel()){
            default:
                alarmInTimeText.setTextColor(0xFF64B5F6);
                break;
            case "提前一小时":
                alarmBeforeOneHourText.setTextColor(0xFF64B5F6);
                break;
            case "提前半天":
                alarmBeforeHalfDayText.setTextColor(0xFF64B5F6);
                break;
            case "提前一天":
                alarmBeforeOneDayText.setTextColor(0xFF64B5F6);
                break;
            case "提前两天":
                alarmBeforeTwoDayText.setTextColor(0xFF64B5F6);
                break;
        }
    }

    /**
     * The option views are inflated again and reassigned each time the popup opens, so the alarm
     * option fields point at the latest popup.
     */
    private void showAlarmTimePopup(){
        final Dialog dialog = new Dialog(getContext(), R.style.ActionSheet);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.alram_time_pop_window, null);
        // A minimum width much larger than the screen stretches the layout to the full width the
        // window allows.
        layout.setMinimumWidth(10000);
        alarmInTimeText = (FontTextView)layout.findViewById(R.id.alarm_in_time);
        alarmBeforeOneHourText = (FontTextView)layout.findViewById(R.id.alarm_before_one_hour);
        alarmBeforeHalfDayText = (FontTextView)layout.findViewById(R.id.alarm_before_half_day);
        alarmBeforeOneDayText = (FontTextView)layout.findViewById(R.id.alarm_before_one_day);
        alarmBeforeTwoDayText = (FontTextView)layout.findViewById(R.id.alarm_before_two_day);

        alarmInTimeText.setOnClickListener(v -> setRemindOnTime(dialog,v));
        alarmBeforeOneHourText.setOnClickListener(v -> setRemindOneHourBefore(dialog,v));
        alarmBeforeHalfDayText.setOnClickListener(v -> setRemindHalfDayBefore(dialog,v));
        alarmBeforeOneDayText.setOnClickListener(v -> setRemindOneDayBefore(dialog,v));
        alarmBeforeTwoDayText.setOnClickListener(v -> setRemindTwoDaysBefore(dialog,v));

        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.x = 0;
            // The sheet is anchored at the bottom by gravity BOTTOM, and onWindowAttributesChanged
            // applies the changed params.
            lp.y = -1000;
            lp.gravity = android.view.Gravity.BOTTOM;
            dialog.onWindowAttributesChanged(lp);
        }
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(layout);
        // Colors are set after the views are bound, so the current choice is highlighted as the
        // popup opens.
        updateAlarmTimeColors();
        dialog.show();
    }

    /**
     * Negative closes the reminder editor; neutral deletes the stored reminder rows for the note's
     * id and clears the reminder, but only when its remind time is positive; any other button
     * takes the editor's reminder.
     */
    private void onRemindDialogClick(NoteRemindDialog remindDialog,DialogInterface dialog,int button){
        if (AlertDialog.BUTTON_NEGATIVE == button) {
            remindDialog.dismiss();
        }else if (AlertDialog.BUTTON_NEUTRAL==button){//删除
            if(note==null){
                return;
            }
            if (note.getRemind() != null && note.getRemind().getRemindTime() > 0) {
                NotesRemindDao reminderDao=new NotesRemindDao();
                reminderDao.deleteByNotesId(note.getId());
                note.setRemind(null);
            }
        }else {//保存
            Notes_Remind remind = remindDialog.getNotesRemind();
            if (remind != null) {
                // The reminder is set, the radio is checked and the panel text is described again;
                // a null reminder instead shows a toast and unchecks the radio.
                note.setRemind(remindDialog.getNotesRemind());
                editRemindCheck.setChecked(true);
                refreshRemindView();

            }else{
                ToastHelper.showShort(getContext(),"remind time null.");
                editRemindCheck.setChecked(false);
            }
        }
    }

    /**
     * 取消
     */
    private void onCancel(View v){
        dismiss();
    }

    /**
     * Cancelling and unregistering follow super.dismiss, so onError, onCancel and saveRemind all
     * release the recognizer and EventBus through this one method.
     */
    @Override
    public void dismiss(){
        super.dismiss();
        //界面消失的时候停止语音识别
        if (speechRecognizer != null) {
            speechRecognizer.cancel();
        }
        //界面消失的时候解绑eventbus
        EventBus.getDefault().unregister(this);
        LocationUtil.getInstance(activity.getApplicationContext()).destroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // dialogType 1 marks AlarmDialogActivity as the host; Back resets the flag and finishes
        // that activity.
        if (AlarmDialogActivity.dialogType == 1) {
            AlarmDialogActivity.dialogType = 0;
            if (AlarmDialogActivity.foregroundActivity != null) {
                AlarmDialogActivity.foregroundActivity.finish();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rec_layout:{
                // The pressed ring is shown before toggling and is not hidden in this method.
                voiceCirclePressed.setVisibility(View.VISIBLE);
                ImageLoader.load(getContext(),R.drawable.amp_blue_voice_press,voiceCirclePressed);
                toggleListening();
                break;
            }
            case R.id.rl_wrap_edit_remind:
            case R.id.remind_context:{
                showRemindDialog();
                break;
            }
            case R.id.rl_alarm_time: {
                showAlarmTimePopup();
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        // Outside touches are turned off both before and after super.onCreate.
        super.setCanceledOnTouchOutside(false);
        super.onCreate(savedInstanceState);
        if(getWindow()!=null){
            // Clearing these window flags lets editText take focus and receive soft keyboard
            // input, while the keyboard stays hidden when the dialog opens.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        // Guarded because EventBus throws if the same subscriber registers twice.
        if(!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.speech_remind_shortcut);
        if (remindSettings == null) {
            remindSettings = new ReminderOption();
        }
        // initViews must run after setContentView so findViewById finds the views; it also creates
        // note, so the loadAlmanac check below passes.
        initViews();
        if(note !=null){
            loadAlmanac();
        }
        bindListeners();
    }

    /** 关联当天的黄历 */
    private void loadAlmanac(){
        // Today's date without zero padding is the lookup key for both the local table and the
        // API.
        String date=LocalDate.now().toString("yyyy-M-d");
        final AlmanacDao almanacDao=new AlmanacDao();
        Almanac almanac=almanacDao.findByDate(date);
        if(almanac !=null){
            // An existing almanac id is kept; only an unset id (≤0) is filled.
            if(note.getAlmanacId()<=0){
                note.setAlmanacId(almanac.getId());
            }

        }else {
            new AlmanacApi().getAlmanacByDate(date, new AlmanacCallback() {
                @Override
                public void onSuccess(Object results) {
                    if(results!=null)
                    {
                        Almanac almanac= (Almanac) results;
                        // The fetched almanac is stored locally first and linked to the note only
                        // if the insert returned a positive id; the link uses almanac.getId(), not
                        // the returned id.
                        long id=almanacDao.insert(almanac);
                        if(id>0){
                            if (note.getAlmanacId()<=0){
                                note.setAlmanacId(almanac.getId());
                            }
                        }

                    }
                }

                @Override
                public void onFailure(String error) {
                    Timber.e(error);
                }
            });
        }
    }

    /**
     * Called from onCreate after setContentView.
     */
    public void initViews(){
        countDownText = (FontTextView) findViewById(R.id.countDown);
        recordLayout= (LinearLayout) findViewById(R.id.rec_layout);
        voiceCircle= (ImageView) findViewById(R.id.voice_rcd_circle);
        voiceCirclePressed= (ImageView) findViewById(R.id.voice_rcd_circle_pressed);

        remindPanel= (LinearLayout) findViewById(R.id.remind_panel);
        editText= (FontEditText) findViewById(R.id.edit);
        remindWrap= (RelativeLayout) findViewById(R.id.rl_wrap_edit_remind);
        remindContextText= (FontTextView) findViewById(R.id.remind_context);
        cancelButton= (FontTextView) findViewById(R.id.cancel_save);
        confirmSaveButton = (FontTextView) findViewById(R.id.confirm_save);
        editRemindCheck= (RadioButton) findViewById(R.id.edit_remind);
        alarmTimeLayout = (RelativeLayout) findViewById(R.id.rl_alarm_time);
        alarmTimeText = (FontTextView) findViewById(R.id.ftv_alarm_time);

        // The speech utility is set up before the recognizer is created, and the handler, note and
        // DAO are created before toggleListening, so callbacks that arrive early find them.
        SpeechUtility.createUtility(getContext(),"appid="+SPEECH_APPID);
        speechRecognizer=SpeechRecognizer.createRecognizer(getContext(), initListener);
        handler=new RemindHandler(this);
        note=new Notes();
        noteSaver =new NotesDao();
        //初始化开始录音的方法
        toggleListening();
        // E.g. a countDown of 60 passes "60" into the format string, and Html.fromHtml renders the
        // result.
        String txt = String.format(getContext().getString(R.string.recorder_count_down_format_string), String.valueOf(countDown));
        countDownText.setText(Html.fromHtml(txt));
        categoryTags=new ArrayList<>();
    }

    /**
     * Listeners are bound after initViews, so the dialog is already listening before a tap can
     * toggle it.
     */
    private void bindListeners() {
        recordLayout.setOnClickListener(this);
        remindContextText.setOnClickListener(this);
        remindWrap.setOnClickListener(this);
        alarmTimeLayout.setOnClickListener(this);

        cancelButton.setOnClickListener(v -> onCancel(v));
        confirmSaveButton.setOnClickListener(v -> saveRemind(v));
    }

    /** 设置识别参数 */
    @SuppressLint("SdCardPath")
    private void setRecognizerParams() {
        //清空参数
        speechRecognizer.setParameter("params", null);
        //设置识别的引擎
        speechRecognizer.setParameter("engine_type", "cloud");
        //获取结果的类型
        speechRecognizer.setParameter("result_type", "json");
        //设置语言
        speechRecognizer.setParameter("language", "zh_cn");
        //设置普通话
        speechRecognizer.setParameter("accent", "mandarin");
        //设置说话的前端点
        speechRecognizer.setParameter("vad_bos", "5000");
        //设置说话后端点
        speechRecognizer.setParameter("vad_eos", "2500");
        //设置是否有标点
        speechRecognizer.setParameter("asr_ptt", "1");
        //设置监听的时间
        speechRecognizer.setParameter("timeout","5000");
        //设置是否进行数据过滤
        speechRecognizer.setParameter("asr_dwa", "0");
        speechRecognizer.setParameter("nunum","1");

    }

    /** 开始或停止语音识别 */
    private void toggleListening(){
        // The parameters are applied again on every start, beginning with the "params" reset, so
        // each new session gets the same configuration.
        if (!speechRecognizer.isListening()) {
            setRecognizerParams();
            speechRecognizer.startListening(recognizerListener);
        } else {
            // A tap while listening stops capture instead of restarting it.
            speechRecognizer.stopListening();
        }
    }
}
