/*
 * Lets the user type a reminder's text, pick its date and time in NoteRemindDialog, choose how far
 * ahead to alert, and save it all as a Notes record. onCreate creates alarmOffset, and initViews
 * opens the reminder dialog at once. Confirming that dialog stores its Notes_Remind on note and
 * refreshes the labels. Notes events arriving over EventBus (registered in onResume) replace note,
 * keeping the address, almanac id, weather and notebooks the old one had. The field note is shared
 * by every step and written by the save button. saveNote checks the text, the reminder and its
 * expiry, then inserts the note, caches it, posts refresh events, updates widgets and closes.
 */
package com.melvoza.obvabex.module.alarm.activity;

import app.util.DateUtils3;
import app.util.ReminderParser;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.remind.dialog.SpeechDialog;

import network.NetworkUtils;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.Almanac;
import com.melvoza.obvabex.database.model.CategoryTags;
import com.melvoza.obvabex.database.model.Notes;
import com.melvoza.obvabex.database.model.Notes_Remind;
import com.melvoza.obvabex.database.model.ReminderOption;
import com.melvoza.obvabex.dialog.PrivacyDialog;
import com.melvoza.obvabex.module.diary.ui.WeakReferenceCache;
import com.melvoza.obvabex.module.notebook.model.NoteBook;
import com.melvoza.obvabex.services.DataOperateIntentService;
import com.melvoza.obvabex.widget.FontTextView;
import com.melvoza.obvabex.widget.PermissionBeforeTipDialog;

import app.almanac.PermissionHelper;
import app.dialog.background.NoteRemindDialog;
import app.database.dao.AlmanacDao;
import app.database.dao.NoteBookDao;
import app.database.dao.NotesDao;
import app.database.dao.NotesRemindDao;
import app.net.api.AlmanacApi;
import app.ui2.ToastUtils;
import app.widget.WidgetUpdater;

import callback.AlmanacCallback;

import com.tbruyelle.rxpermissions2.Permission;

import feature.AudioFeatureSwitch;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.LocalDate;

import timber.log.Timber;

import event.DataChangeEvent2;

/**
 * 快捷键设置提醒
 */
public class ShortCutSettingRemindActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Unchecked whenever the reminder dialog opens, cancels or deletes, and checked only after a
     * confirmed reminder.
     */
    private RadioButton remindRadio; //提醒按钮

    private TextView timeView;  //时间对应的TextView

    private EditText editContent;    //待办事项输入框

    private RelativeLayout remindWrapLayout;    //提醒总包layout
    private TextView monthOfDayView;    //提醒日期

    private TextView remindContextView;//提醒时间&人描述


    private ImageView repeatView;//重复状态图标

    private TextView repeatTextView;//重复

    private TextView repeatWeeksView;//周一到周日重复

    private FontTextView inTimeOption;//准点
    private FontTextView oneHourBeforeOption;// 提前一小时
    private FontTextView halfDayBeforeOption;// 提前半天
    private FontTextView oneDayBeforeOption;// 提前一天
    private FontTextView twoDayBeforeOption;// 提前两天

    private RelativeLayout alarmTimeLayout;//提醒时间布局
    private FontTextView alarmTimeView;//提醒时间

    /**
     * The note being built, saved only by saveNote; an incoming EventBus Notes event replaces it
     * entirely.
     */
    private Notes note;
    private NotesDao noteDao;

    /**
     * Saved into the reminder's countDown as 1 when checked and 0 otherwise.
     */
    private AppCompatCheckBox countDownCheckBox;//倒数日复选框

    /**
     * Gates the offline check in initViews.
     */
    private boolean needCheckNetwork = true;

    //提醒选项
    private ReminderOption alarmOffset;


    /**
     * Checks whether the reminder still lies ahead. The day comes from the last entry of the
     * comma-separated repeatDate list ("yyyy-MM-dd"), and the hour and minute come from
     * remindTime, both read in the device zone. Seconds and milliseconds are dropped.
     */
    private boolean isRemindTimeValid(String repeatDate, long remindTime, long offset) {
        // Only the last listed day counts, so for a list of two days the second is used.
        String[] arr = repeatDate.split(",");
        String toDateString = arr[arr.length - 1];
        long datetime = DateUtils3.parseMillis("yyyy-MM-dd", toDateString);
        Calendar c1 = Calendar.getInstance();
        c1.setTimeZone(TimeZone.getDefault());
        c1.setTimeInMillis(datetime);

        // A zero remindTime takes its hour and minute from the current time.
        if (remindTime == 0) {
            remindTime = DateUtils3.getCurrentMillis();
        }
        Calendar c2 = Calendar.getInstance();
        c2.setTimeZone(TimeZone.getDefault());
        c2.setTimeInMillis(remindTime);

        int hourOfDay = c2.get(Calendar.HOUR_OF_DAY);
        int minute = c2.get(Calendar.MINUTE);
        c1.set(Calendar.HOUR_OF_DAY, hourOfDay);
        c1.set(Calendar.MINUTE, minute);
        c1.set(Calendar.SECOND, 0);
        c1.set(Calendar.MILLISECOND, 0);

        // The advance offset moves the alert earlier. A reminder at 10:00 with a one-hour offset,
        // checked at 8:30, gives 1,800,000 ms and is valid; checked at 9:00 it gives 0 and is not.
        long diff = c1.getTimeInMillis() - new Date().getTime() - offset;

        // The alert must lie more than one second ahead; exactly one second counts as expired.
        return diff > 1000;
    }

    private void initViews() {
        editContent = findViewById(R.id.edit);
        remindRadio = findViewById(R.id.edit_remind);
        remindWrapLayout = findViewById(R.id.rl_wrap_edit_remind);
        monthOfDayView = findViewById(R.id.monthOfDay);
        remindContextView = findViewById(R.id.remind_context);
        timeView = findViewById(R.id.time);
        repeatView =  findViewById(R.id.repeat_view);
        repeatTextView =  findViewById(R.id.repeat_text_view);
        repeatWeeksView =  findViewById(R.id.repeat_weeks_view);
        countDownCheckBox = findViewById(R.id.count_down_view);
        // button1 closes, button2 saves and button3 starts voice input (see onClick).
        findViewById(R.id.button1).setOnClickListener(this);
        findViewById(R.id.button2).setOnClickListener(this);
        findViewById(R.id.button3).setOnClickListener(this);
        alarmTimeLayout = findViewById(R.id.rl_alarm_time);
        alarmTimeView = findViewById(R.id.ftv_alarm_time);
        alarmTimeLayout.setOnClickListener(this);
        // Hides the voice button and shows the offline hint. This runs only when needCheckNetwork
        // is true and there is no network.
        if (needCheckNetwork && !NetworkUtils.isNetworkAvailable(this)) {
            findViewById(R.id.button3).setVisibility(View.GONE);
            showNoNetworkMessage();
        }
        remindRadio.setOnClickListener(this);
        remindWrapLayout.setOnClickListener(this);
        noteDao = new NotesDao();
        // Runs from onCreate after alarmOffset exists, which showRemindDialog needs, but before
        // note is created there, so this first dialog gets a fresh Notes_Remind.
        showRemindDialog();
    }

    private void saveNote() {
        // Text already on note, for example from an EventBus event, wins over what is typed in the
        // box.
        String content = "";
        if (note != null && !TextUtils.isEmpty(note.getNotesContent())) {
            content = note.getNotesContent();
        } else {
            if (editContent != null && !TextUtils.isEmpty(editContent.getText())) {
                content = editContent.getText().toString();
            }
        }
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showWithGravity(ShortCutSettingRemindActivity.this, "请输入提醒内容", 0, Gravity.CENTER);
            return;
        }

        // A reminder must be confirmed in the dialog first; typed text alone is not enough.
        if (note == null || note.getNotesRemind() == null) {
            ToastUtils.showWithGravity(ShortCutSettingRemindActivity.this, "请选择提醒时间", 0, Gravity.CENTER);
            return;
        }
        //保存提醒的标签
        List<CategoryTags> categoryTags = new ArrayList<>();
        // Replaces any tags on the note with a single tag built from 30.
        categoryTags.add(new CategoryTags(30));
        note.setListTag(categoryTags);
        note.setTextContent(content);
        note.setNotesContent(content);

        // Written before the expiry check, so that check uses the currently chosen advance offset.
        note.getNotesRemind().setAdvanceTime(alarmOffset.getOffset());
        note.getNotesRemind().setCountDown(countDownCheckBox.isChecked() ? 1 : 0);

        String repeatDate = note.getNotesRemind().getRepeatDate();
        long remindTime = note.getNotesRemind().getReminderTime();
        long offset = note.getNotesRemind().getAdvanceTime();
        // Only remindMode 0 is checked for a date and for expiry; other modes go straight to
        // saving.
        if (note.getNotesRemind().getRemindMode() == 0) {
            //如果没有设置日期和时间,则提示用户设置日期和时间
            if (TextUtils.isEmpty(repeatDate)) {
                showToast("还没有设置提醒时间，请设置提醒时间");
                return;
            }

            //判断提醒时间是否过期
            if (!isRemindTimeValid(repeatDate, remindTime, offset)
                    && note.getNotesRemind().getMemorialDay() != 1) {//非纪念日
                showToast("设置的提醒时间已过期，请修改提醒时间");
                return;
            }
        }

        //默认提醒的笔记本
        NoteBookDao noteBookDao = new NoteBookDao();
        // The default notebook of type 1 is added to the note's notebooks unless one with the same
        // id is already there; with no default, the existing list stays unchanged.
        NoteBook defaultNoteBook = noteBookDao.getDefaultByType(1);
        List<NoteBook> noteBooks = new ArrayList<>();
        if (defaultNoteBook != null) {
            noteBooks.add(defaultNoteBook);
        }
        if (note.getNoteBooks() != null && note.getNoteBooks().size() > 0) {
            List<NoteBook> tempNoteBooks = new ArrayList<>();
            for (NoteBook noteBook1 : noteBooks) {
                boolean noteBook1InList = false;
                for (NoteBook noteBook2 : note.getNoteBooks()) {
                    if (noteBook1.getId() == noteBook2.getId()) { //本地已存在
                        noteBook1InList = true;
                        break;
                    }
                }
                if (!noteBook1InList) {
                    tempNoteBooks.add(noteBook1);
                }
            }
            note.getNoteBooks().addAll(tempNoteBooks);
        } else {
            note.setNoteBooks(noteBooks);
        }

        //保存提醒
        int id = noteDao.insert(note);
        if (id > 0) {
            note.setNotesID(id);
            //保存到内存,其他页面可以使用
            WeakReferenceCache.getInstance().put("note", note);
            DataOperateIntentService.startNotesAdd(ShortCutSettingRemindActivity.this);
            ToastUtils.showWithGravity(ShortCutSettingRemindActivity.this, "添加成功", 0, Gravity.CENTER);
            //通知其它页面更新数据
            Notes notes = new NotesDao().findById(id);
            DataChangeEvent2 event = new DataChangeEvent2(0, 0);
            event.setNotes(notes);

            EventBus.getDefault().post(event);
            //更新倒计日数据
            EventBus.getDefault().post("event_refresh_count_down");
            //更新小组件数据
            WidgetUpdater.updateAllWidgets(getApplicationContext());
            // The screen closes only on success; a failed insert leaves it open with its input.
            finish();
        } else {
            ToastUtils.showWithGravity(ShortCutSettingRemindActivity.this, "添加失败", 0, Gravity.CENTER);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button1:
                finish();
                break;
            case R.id.button2:
                saveNote();
                break;
            case R.id.button3:
                requestRecordAudioPermission();
                break;

            case R.id.edit_remind:
            case R.id.rl_wrap_edit_remind:
                // Hides the keyboard only when some view has focus, because the call needs that
                // view's window token.
                if (getCurrentFocus() != null) {
                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus()
                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                showRemindDialog();
                break;

            // The popup does not block. This refresh therefore runs while the popup is still open.
            // The stored reminder's advance time is first set to the current alarmOffset, so the
            // refresh keeps the current choice. A later choice in the popup overwrites it.
            case R.id.rl_alarm_time:
                showAlarmTimePopup();
                if (note != null && note.getNotesRemind() != null) {
                    note.getNotesRemind().setAdvanceTime(alarmOffset.getOffset());
                }
                refreshRemindDisplay();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_short_cut_setting_remind);
        // alarmOffset must exist before initViews, which opens the reminder dialog and reads its
        // offset.
        if (alarmOffset == null) {
            alarmOffset = new ReminderOption();
        }
        initViews();
        // Created after initViews, so confirming the first dialog finds a note already present.
        if (note == null) {
            note = new Notes();
        }
        loadAlmanac();
    }

    private void loadAlmanac() {
        // Month and day are not zero-padded, so single-digit values appear as one digit, matching
        // the key used by findByDate.
        String dateText = LocalDate.now().toString("yyyy-M-d");
        AlmanacDao almanacDao = new AlmanacDao();
        Almanac almanac = almanacDao.findByDate(dateText);
        if (almanac != null) {
            // An almanac id already on the note is kept and never overwritten.
            if (note.getAlmanacId() <= 0) {
                note.setAlmanacId(almanac.getId());
            }
        } else {
            // On a local miss the almanac is fetched, and its id is set on note only if inserting
            // it locally succeeds; on error it is only logged.
            new AlmanacApi().getAlmanacByDate(dateText, new AlmanacCallback() {
                @Override
                public void onSuccess(Object data) {
                    if (data != null) {
                        Almanac almanac = (Almanac) data;
                        if (almanacDao.insert(almanac) > 0) {
                            if (note.getAlmanacId() <= 0) {
                                note.setAlmanacId(almanac.getId());
                            }
                        }
                    }
                }

                @Override
                public void onError(String message) {
                    Timber.e(message);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onResume, which checks isRegistered because onResume can run
        // many times.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 事件响应方法
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Notes event) {
        if (event == null) {
            return;
        }
        // Read from the event before note is replaced; this remind is what the description text
        // shows.
        Notes_Remind notesRemind = event.getNotesRemind();
        editContent.setText(event.getNotesContent());

        // Address, almanac id and weather are copied only where the event lacks them, but the
        // current notebooks always replace the event's when present.
        if (note != null) {
            if (event.getAddress() == null && note.getAddress() != null) {
                event.setAddress(note.getAddress());
            }
            if (event.getAlmanacId() == 0
                    && note.getAlmanacId() > 0) {
                event.setAlmanacId(note.getAlmanacId());
            }

            if (event.getWeather() == null && note.getWeather() != null) {
                event.setWeather(note.getWeather());
            }
            //笔记本
            if (note.getNoteBooks() != null) {
                event.setNoteBooks(note.getNoteBooks());
            }
        }

        note = event;

        String content = ReminderParser.getInstance().describe(notesRemind);
        // An empty description means no date or time was recognised, shown as a red prompt asking
        // for manual setting.
        if (TextUtils.isEmpty(content)) {
            remindContextView.setTextColor(Color.RED);
            remindContextView.setText("未识别出日期和时间，请手动设置时间");
        } else {
            remindContextView.setTextColor(Color.rgb(145, 145, 145));
            remindContextView.setText(content);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void setAlarmOnTime(Dialog dialog, View view) {
        // Offset and label are set together; highlightSelectedOffset finds the selected row by
        // this label text, not by the offset.
        alarmOffset.setOffset(ReminderOption.NO_OFFSET);
        alarmOffset.setLabel("准点");
        alarmTimeView.setText(alarmOffset.getLabel());
        dialog.dismiss();
    }


    private void setAlarmOneHourBefore(Dialog dialog, View view) {
        alarmOffset.setOffset(ReminderOption.ONE_HOUR_OFFSET);
        alarmOffset.setLabel("提前一小时");
        alarmTimeView.setText(alarmOffset.getLabel());
        dialog.dismiss();

    }

    private void setAlarmHalfDayBefore(Dialog dialog, View view) {
        alarmOffset.setOffset(ReminderOption.HALF_DAY_OFFSET);
        alarmOffset.setLabel("提前半天");
        alarmTimeView.setText(alarmOffset.getLabel());
        dialog.dismiss();
    }

    private void setAlarmOneDayBefore(Dialog dialog, View view) {
        alarmOffset.setOffset(ReminderOption.ONE_DAY_OFFSET);
        alarmOffset.setLabel("提前一天");
        alarmTimeView.setText(alarmOffset.getLabel());
        dialog.dismiss();
    }

    private void setAlarmTwoDaysBefore(Dialog dialog, View view) {
        alarmOffset.setOffset(ReminderOption.TWO_DAYS_OFFSET);
        alarmOffset.setLabel("提前两天");
        alarmTimeView.setText(alarmOffset.getLabel());
        dialog.dismiss();
    }

    /**
     * Returns Unit because PrivacyDialog takes Kotlin function callbacks; this one opens the
     * speech dialog.
     */
    private Unit showVoiceDialog() {
        SpeechDialog.create(ShortCutSettingRemindActivity.this).show();
        return Unit.INSTANCE;
    }

    /**
     * The other callback passed to PrivacyDialog; it does nothing.
     */
    private static Unit unitResult() {
        return Unit.INSTANCE;
    }

    private void onPermissionResult(Permission permission) {
        // A denied permission does nothing; a granted one still needs AudioFeatureSwitch enabled
        // before the privacy dialog appears.
        if (permission.granted) {
            if (!AudioFeatureSwitch.isEnabled()) {
                ToastUtils.showWithGravity(
                        ShortCutSettingRemindActivity.this,
                        "语音转文字功能已关闭，请在首页侧滑菜单中开启后再试",
                        Toast.LENGTH_LONG, Gravity.CENTER);
                return;
            }
            PrivacyDialog.showPrivacyDialog(ShortCutSettingRemindActivity.this,
                    ShortCutSettingRemindActivity.this::showVoiceDialog,
                    ShortCutSettingRemindActivity::unitResult);
        }
    }

    /**
     * Sets all five rows to grey, then the one matching alarmOffset's label to blue; a label
     * matching none of the four texts highlights the on-time row.
     */
    private void highlightSelectedOffset() {
        // init
        inTimeOption.setTextColor(0xFF333333);
        oneHourBeforeOption.setTextColor(0xFF333333);
        halfDayBeforeOption.setTextColor(0xFF333333);
        oneDayBeforeOption.setTextColor(0xFF333333);
        twoDayBeforeOption.setTextColor(0xFF333333);
        //高亮显示
        View targetView;
        String label = alarmOffset.getLabel();
        switch (label) {
            case "提前两天":
                targetView = twoDayBeforeOption;
                break;
            case "提前一天":
                targetView = oneDayBeforeOption;
                break;
            case "提前半天":
                targetView = halfDayBeforeOption;
                break;
            case "提前一小时":
                targetView = oneHourBeforeOption;
                break;
            default:
                targetView = inTimeOption;
                break;
        }
        ((TextView) targetView).setTextColor(0xFF64B5F6);
    }

    private void showAlarmTimePopup() {
        // Builds a new dialog each time and rebinds the five option fields to its rows, so those
        // fields are null until the popup has been opened once.
        final Dialog dlg = new Dialog(ShortCutSettingRemindActivity.this, R.style.ActionSheet);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.alram_time_pop_window, null);
        // A minimum width of 10000 px exceeds any screen, so the sheet stretches across the full
        // width.
        final int cFullFillWidth = 10000;
        layout.setMinimumWidth(cFullFillWidth);

        inTimeOption = layout.findViewById(R.id.alarm_in_time);
        oneHourBeforeOption = layout.findViewById(R.id.alarm_before_one_hour);
        halfDayBeforeOption = layout.findViewById(R.id.alarm_before_half_day);
        oneDayBeforeOption = layout.findViewById(R.id.alarm_before_one_day);
        twoDayBeforeOption = layout.findViewById(R.id.alarm_before_two_day);

        inTimeOption.setOnClickListener((view) -> setAlarmOnTime(dlg, view));
        oneHourBeforeOption.setOnClickListener((view) -> setAlarmOneHourBefore(dlg, view));
        halfDayBeforeOption.setOnClickListener((view) -> setAlarmHalfDayBefore(dlg, view));
        oneDayBeforeOption.setOnClickListener((view) -> setAlarmOneDayBefore(dlg, view));
        twoDayBeforeOption.setOnClickListener((view) -> setAlarmTwoDaysBefore(dlg, view));


        Window w = dlg.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.x = 0;
        final int cMakeBottom = -1000;
        // Together with BOTTOM gravity, the large negative y keeps the sheet pinned at the
        // screen's bottom edge.
        lp.y = cMakeBottom;
        lp.gravity = Gravity.BOTTOM;
        dlg.onWindowAttributesChanged(lp);
        // Touching outside does not close it; choosing an option dismisses it.
        dlg.setCanceledOnTouchOutside(false);
        dlg.setContentView(layout);
        // Called after the rows are bound and before showing, so the current choice is highlighted
        // when the popup appears.
        highlightSelectedOffset();
        dlg.show();
    }

    private void refreshRemindDisplay() {
        // Does nothing until a reminder has been confirmed.
        if (note == null || note.getNotesRemind() == null) {
            return;
        }
        Notes_Remind notesRemind = note.getNotesRemind();

        String content = ReminderParser.getInstance().describe(notesRemind);
        remindContextView.setTextColor(Color.rgb(145, 145, 145));
        remindContextView.setText(content);

        // Maps the stored advance time back to a label and offset; any value matching none of the
        // four offsets shows 准点 and resets alarmOffset to NO_OFFSET. Only the offset changes here,
        // not alarmOffset's label.
        long timeOffset = notesRemind.getAdvanceTime();
        if (timeOffset == ReminderOption.ONE_HOUR_OFFSET) {
            alarmTimeView.setText("提前一小时");
            alarmOffset.setOffset(ReminderOption.ONE_HOUR_OFFSET);
        } else if (timeOffset == ReminderOption.HALF_DAY_OFFSET) {
            alarmTimeView.setText("提前半天");
            alarmOffset.setOffset(ReminderOption.HALF_DAY_OFFSET);
        } else if (timeOffset == ReminderOption.ONE_DAY_OFFSET) {
            alarmTimeView.setText("提前一天");
            alarmOffset.setOffset(ReminderOption.ONE_DAY_OFFSET);
        } else if (timeOffset == ReminderOption.TWO_DAYS_OFFSET) {
            alarmTimeView.setText("提前两天");
            alarmOffset.setOffset(ReminderOption.TWO_DAYS_OFFSET);
        } else {
            alarmTimeView.setText("准点");
            alarmOffset.setOffset(ReminderOption.NO_OFFSET);
        }
    }

    /**
     * 提示没有网络，1.5秒后清除提示
     */
    private void showNoNetworkMessage() {
        remindContextView.setText("没有网络，请手动设置");
        // The timer fires on a background thread, so the clear is posted back to the view's UI
        // thread.
        TimerTask showRemindTask = new TimerTask() {
            @Override
            public void run() {
                remindContextView.post(this::clearText);
            }

            private void clearText() {
                remindContextView.setText("");
            }
        };

        // A new Timer is created on each call; the message clears 1500 ms later.
        Timer timer = new Timer();
        long delay = 1500;
        timer.schedule(showRemindTask, delay);
    }

    private void showToast(String message) {
        // Long-duration toast centred on screen, used for validation messages in saveNote.
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public void showRemindDialog() {
        // Unchecked while the dialog is open; only a confirmed reminder checks it again.
        remindRadio.setChecked(false);
        Notes_Remind notesRemind;
        if (note != null) {
            if (note.getNotesRemind() != null) {
                notesRemind = note.getNotesRemind();
            } else {
                //new一个提醒,避免提醒为空导致NullPointerException
                notesRemind = new Notes_Remind();
            }
        } else {
            notesRemind = new Notes_Remind();
        }
        // When note already has a reminder, this sets the advance time on that same object, not a
        // copy.
        notesRemind.setAdvanceTime(alarmOffset.getOffset());
        NoteRemindDialog dialog = NoteRemindDialog.newInstance(notesRemind, this);
        dialog.show();
        // Set after show; the dialog's result arrives through this listener, keyed by which button
        // closed it.
        dialog.setResultListener((dialog1, which) -> {
            if (which == DialogInterface.BUTTON_NEGATIVE) {// 取消提醒
                remindRadio.setChecked(false);

            } else if (which == DialogInterface.BUTTON_NEUTRAL) {// 删除提醒
                if (note == null) {
                    return;
                }
                if (note.getNotesRemind() != null) {
                    NotesRemindDao remindDao = new NotesRemindDao();
                    remindDao.deleteByNotesId(note.getNotesID());
                    note.setNotesRemind(null);
                }
                //清空提醒显示
                repeatWeeksView.setText("");
                timeView.setText("");
                repeatTextView.setText("");
                repeatView.setVisibility(View.INVISIBLE);
                monthOfDayView.setText(("")); //提醒日期
                timeView.setText("");

                remindRadio.setChecked(false);
            } else {// 确定提醒
                // A null reminder from the dialog means the content or time was incomplete, so
                // nothing is stored.
                if (dialog.getNotesRemind() != null) {
                    if (note == null) {
                        note = new Notes();
                    }
                    note.setNotesRemind(dialog.getNotesRemind());

                    refreshRemindDisplay();
                    remindRadio.setChecked(true);
                } else {//提醒内容或者时间为空
                    ToastUtils.showWithGravity(ShortCutSettingRemindActivity.this, "请设置提醒内容和时间", 0, Gravity.CENTER);
                    remindRadio.setChecked(false);
                }
            }
        });
    }

    public void requestRecordAudioPermission() {
        // Asks for RECORD_AUDIO with an explanatory tip dialog; the result goes to
        // onPermissionResult, which opens voice input only when granted.
        PermissionHelper.getInstance().requestFromActivity(
                ShortCutSettingRemindActivity.this,
                true, false, true, "去授权",
                new String[]{Manifest.permission.RECORD_AUDIO},
                new PermissionBeforeTipDialog.PermissionBean[]{
                        new PermissionBeforeTipDialog.PermissionBean(
                                getString(R.string.permission_audio_record_name),
                                getString(R.string.permission_audio_record_desc),
                                R.drawable.ic_record_audio_permission)
                },
                getString(R.string.permission_audio_record_tip),
                R.drawable.ic_record_audio_permission,
                ShortCutSettingRemindActivity.this::onPermissionResult);
    }
}
