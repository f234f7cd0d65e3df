/*
 * Builds and saves a reminder note from a dialog. The user types content, or a Notes object posted
 * on EventBus replaces the current note. A NoteRemindDialog sets the remind time, and a bottom
 * sheet picks how far ahead to alert. Two fields carry state between these steps: note holds the
 * content and remind, and alarmOffset holds the advance choice. alarmOffset is copied into the
 * remind when the remind dialog opens and again on save. onCreate must make note and alarmOffset
 * before any click can reach them, and onStart registers with EventBus while dismiss unregisters.
 * saveNote validates the note, attaches the notebook with id 1, inserts it, then starts sync
 * services, opens the note, posts a change event and refreshes widgets.
 */
package app.remind.dialog;

import app.util.DateUtils3;
import app.util.GsonUtil;
import app.util.ReminderParser;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import network.NetworkUtils;
import callback.AlmanacCallback;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.Almanac;
import com.melvoza.obvabex.database.model.CategoryTags;
import com.melvoza.obvabex.database.model.Notes;
import com.melvoza.obvabex.database.model.Notes_Remind;
import com.melvoza.obvabex.database.model.ReminderOption;
import com.melvoza.obvabex.module.diary.ui.WeakReferenceCache;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalAnniversary;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalClassification;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalMessage;
import com.melvoza.obvabex.module.notebook.model.NoteBook;
import com.melvoza.obvabex.module.notes.activity.NoteDisplayKt;
import com.melvoza.obvabex.services.DataOperateIntentService;
import com.melvoza.obvabex.utils.ui.DensityUtil;
import com.melvoza.obvabex.utils.ui.ToastHelper;
import com.melvoza.obvabex.widget.FontTextView;
import com.melvoza.obvabex.widget.PermissionBeforeTipDialog;
import com.melvoza.obvabex.widget.datashow.activity.AlarmDialogActivity;
import com.tbruyelle.rxpermissions2.Permission;

import app.almanac.PermissionHelper;
import app.dialog.background.NoteRemindDialog;
import app.database.dao.AlmanacDao;
import app.database.dao.NoteBookDao;
import app.database.dao.NotesDao;
import app.database.dao.NotesRemindDao;
import app.database.dao.PersonalRecordDao;
import app.net.api.AlmanacApi;
import app.widget.WidgetUpdater;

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
 * Handles clicks for the cancel, save, voice, advance-time and remind views through one listener,
 * dispatched by view id in onClick.
 */
public class AlarmAddDialog extends AlertDialog implements View.OnClickListener {
    /**
     * Kept as a FragmentActivity because requestRecordPermission hands it to PermissionHelper.
     */
    private android.support.v4.app.FragmentActivity activity;

    /**
     * Null until onCreate, unless createWithNote supplied it. onEventMainThread can swap in a
     * different instance later, so code reading note after a click sees whichever note arrived
     * last.
     */
    private Notes note;
    private SaveCallback saveCallback;

    private EditText contentEdit;
    private TextView timeText;
    private TextView repeatText;
    private ImageView repeatIcon;
    private TextView repeatWeeksText;
    private AppCompatCheckBox countDownCheck;
    private TextView dateText;
    private TextView remindText;
    private RadioButton remindRadio;


    private RelativeLayout alarmTimeLayout;
    private FontTextView alarmTimeText;
    /**
     * Assigned only in onCreate, and never null after it. The sheet handlers and
     * updateAlarmTimeText change its offset and label, and saveNote copies the offset into the
     * remind.
     */
    private ReminderOption alarmOffset;

    private RelativeLayout remindLayout;

    private NotesDao noteRepository;
    /**
     * Only createWithEditFlag can set this to false. When it is false and the device is offline,
     * initViews hides button3 and shows the no-network hint.
     */
    private boolean isEditMode = true;

    private AlarmAddDialog(FragmentActivity activity) {
        super(activity);
        this.activity = activity;
    }

    private AlarmAddDialog(FragmentActivity activity, boolean isEdit) {
        super(activity);
        this.isEditMode = isEdit;
        this.activity = activity;
    }

    private AlarmAddDialog(FragmentActivity activity, Notes note) {
        super(activity);
        this.note = note;
        this.activity = activity;
    }

    /**
     * Each factory sets only its own field: create keeps edit mode on with no note, createWithNote
     * keeps the given note, and createWithEditFlag sets the mode.
     */
    public static AlarmAddDialog create(FragmentActivity activity) {
        return new AlarmAddDialog(activity);
    }

    public static AlarmAddDialog createWithNote(FragmentActivity activity, Notes note) {
        return new AlarmAddDialog(activity, note);
    }

    public static AlarmAddDialog createWithEditFlag(FragmentActivity activity, boolean isEdit) {
        return new AlarmAddDialog(activity, isEdit);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setCanceledOnTouchOutside(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_add_layout);
        initViews();

        // Must run before loadAlmanac, which reads and writes note's almanac id without a null
        // check.
        if (note == null) {
            note = new Notes();
        }
        loadAlmanac();

        // Sheet handlers and saveNote call alarmOffset directly, so it must exist before any click
        // is handled.
        if(alarmOffset == null) {
            alarmOffset = new ReminderOption();
        }
    }

    private void initViews() {

        // Clearing these flags lets the EditText take focus and bring up the keyboard. The next
        // call still keeps the keyboard hidden when the window first opens.
        if(getWindow() != null){
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }

        getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        getWindow().setBackgroundDrawableResource(R.color.transparent);

        // Converts 15 dp to pixels so the gap around the transparent background is the same on
        // every screen density.
        final int padding = DensityUtil.dipToPx(getContext(), 15);
        getWindow().getDecorView().setPadding(padding,padding,padding,padding);

        contentEdit = findViewById(R.id.edit);
        remindRadio = findViewById(R.id.edit_remind);
        remindLayout = findViewById(R.id.rl_wrap_edit_remind);
        dateText = findViewById(R.id.monthOfDay);
        remindText = findViewById(R.id.remind_context);
        timeText = findViewById(com.worthed.R.id.time);
        repeatIcon = findViewById(R.id.repeat_view);
        repeatText = findViewById(R.id.repeat_text_view);
        repeatWeeksText = findViewById(R.id.repeat_weeks_view);
        countDownCheck = findViewById(R.id.count_down_view);

        findViewById(R.id.button1).setOnClickListener(this);
        findViewById(R.id.button2).setOnClickListener(this);
        findViewById(R.id.button3).setOnClickListener(this);

        alarmTimeLayout = findViewById(R.id.rl_alarm_time);
        alarmTimeText = findViewById(R.id.ftv_alarm_time);

        alarmTimeLayout.setOnClickListener(this);

        // Offline check runs once, at creation. button3 starts the voice input path through
        // requestRecordPermission.
        if (!isEditMode && !NetworkUtils.isNetworkAvailable(getContext())) {
            findViewById(R.id.button3).setVisibility(View.GONE);
            showNoNetworkHint();
        }

        remindRadio.setOnClickListener(this);
        remindLayout.setOnClickListener(this);
        // Created last; saveNote uses it for the insert.
        noteRepository = new NotesDao();
    }

    /**
     * Filled only by showAlarmTimePopup. updateAlarmOptionColors reads all five, so it may only
     * run after the popup has been inflated.
     */
    private FontTextView inTimeText,oneHourBeforeText,halfDayBeforeText,
                oneDayBeforeText,twoDaysBeforeText;

    /**
     * Builds a fresh bottom sheet on each call. Every option's handler stores its offset and label
     * in alarmOffset, updates alarmTimeText and closes the sheet.
     */
    private void showAlarmTimePopup() {
        final Dialog bottomDialog = new Dialog(getContext(), R.style.ActionSheet);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View contentView = inflater.inflate(R.layout.alram_time_pop_window, null);

        // A minimum width larger than any screen makes the content stretch to the full width the
        // window allows.
        contentView.setMinimumWidth(10000);

        inTimeText = contentView.findViewById(R.id.alarm_in_time);
        oneHourBeforeText = contentView.findViewById(R.id.alarm_before_one_hour);
        halfDayBeforeText = contentView.findViewById(R.id.alarm_before_half_day);
        oneDayBeforeText = contentView.findViewById(R.id.alarm_before_one_day);
        twoDaysBeforeText = contentView.findViewById(R.id.alarm_before_two_day);

        inTimeText.setOnClickListener(v -> selectInTime(bottomDialog, v));

        oneHourBeforeText.setOnClickListener(v -> selectOneHourBefore(bottomDialog, v));

        halfDayBeforeText.setOnClickListener(v -> selectHalfDayBefore(bottomDialog, v));

        oneDayBeforeText.setOnClickListener(v -> selectOneDayBefore(bottomDialog, v));

        twoDaysBeforeText.setOnClickListener(v -> selectTwoDaysBefore(bottomDialog, v));

        WindowManager.LayoutParams layoutParams = bottomDialog.getWindow().getAttributes();

        layoutParams.x = 0;
        layoutParams.y = -1000;
        // Bottom gravity anchors the sheet to the lower edge of the screen.
        layoutParams.gravity = Gravity.BOTTOM;

        bottomDialog.onWindowAttributesChanged(layoutParams);

        bottomDialog.setCanceledOnTouchOutside(false);

        bottomDialog.setContentView(contentView);

        // Colors follow alarmOffset's current label, so the existing choice is highlighted when
        // the sheet opens.
        updateAlarmOptionColors();

        bottomDialog.show();
    }

    /**
     * Does nothing unless note has a remind. It shows the parser's description in grey and maps
     * the remind's advanceTime back onto alarmOffset's offset. Any value matching none of the four
     * offset constants falls through to NO_OFFSET. For example, an advanceTime equal to
     * HALF_DAY_OFFSET sets the half-day label and offset.
     */
    private void updateAlarmTimeText() {
        if(note != null && note.getRemind() != null) {
            Notes_Remind remind = note.getRemind();

            String tip = ReminderParser.getInstance().describe(remind);

            remindText.setTextColor(Color.rgb(145, 145, 145));
            remindText.setText(tip);
            long advanceTime = remind.getAdvanceTime();

            if(advanceTime == ReminderOption.ONE_HOUR_OFFSET) {
                alarmTimeText.setText("提前一小时");
                alarmOffset.setOffset(ReminderOption.ONE_HOUR_OFFSET);
            } else if(advanceTime == ReminderOption.HALF_DAY_OFFSET) {
                alarmTimeText.setText("提前半天");
                alarmOffset.setOffset(ReminderOption.HALF_DAY_OFFSET);
            } else if(advanceTime == ReminderOption.ONE_DAY_OFFSET) {
                alarmTimeText.setText("提前一天");
                alarmOffset.setOffset(ReminderOption.ONE_DAY_OFFSET);
            } else if(advanceTime == ReminderOption.TWO_DAYS_OFFSET) {
                alarmTimeText.setText("提前两天");
                alarmOffset.setOffset(ReminderOption.TWO_DAYS_OFFSET);
            } else {
                alarmTimeText.setText("准点");
                alarmOffset.setOffset(ReminderOption.NO_OFFSET);
            }
        }
    }

    private void showToast(String text) {
        Toast toast = Toast.makeText(getContext(), text, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * TimerTask runs on the timer's background thread. It therefore posts clearHint to
     * remindText's UI thread and then cancels the timer, so the thread ends after this single run
     * 1500 ms later.
     */
    private void showNoNetworkHint() {
        remindText.setText("没有网络，请手动设置");
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {

            @Override
            public void run() {

                remindText.post(this::clearHint);
                timer.cancel();
            }

            private void clearHint() {
                remindText.setText("");
            }
        };
        timer.schedule(task, 1500);
    }

    /**
     * 提醒时间（取最后一个日期）减去提前量后须比当前时间晚一秒以上
     */
    private boolean isRemindTimeValid(String dateText, long specifyTime, long advanceTime) {
        // Worked example: with a one-hour offset, 3,600,000 ms, and a remind time 3,600,500 ms
        // from now, the difference is 500. Since 500 ≤ 1000, the method returns false.
        String[] strs = dateText.split(",");

        // Only the last comma-separated entry counts. A string with no comma splits into one
        // element, so the whole string is parsed.
        long dateNow = DateUtils3.parseMillis("yyyy-MM-dd", strs[strs.length - 1]);

        Calendar c = Calendar.getInstance();
        // Both calendars use the device zone, so the hour and minute read from specifyTime
        // land on the same wall-clock fields of the date.
        c.setTimeZone(TimeZone.getDefault());
        c.setTimeInMillis(dateNow);

        // A zero remind time borrows the current clock's hour and minute.
        if(specifyTime == 0) {
            specifyTime = DateUtils3.getCurrentMillis();
        }

        Calendar time = Calendar.getInstance();
        time.setTimeZone(TimeZone.getDefault());
        time.setTimeInMillis(specifyTime);

        c.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
        c.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
        // Seconds and milliseconds are zeroed, so only the date, hour and minute decide the remind
        // instant.
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);

        long remindTime = c.getTimeInMillis();
        long dateNow2 = new Date().getTime();

        // True only when strictly more than 1000 ms remain after subtracting the advance.
        return !((remindTime - dateNow2 - advanceTime) <= 1000);
    }

    /**
     * Invoked once a note has been inserted. The dialog dismisses itself after a save only when a
     * callback is set.
     */
    public interface SaveCallback {
        void onSaved(Notes note);
    }

    public void setSaveCallback(SaveCallback saveCallback) {
        this.saveCallback = saveCallback;
    }

    /**
     * 保存笔记
     */
    private void saveNote() {
        // Content already on the note wins over the edit box. The edit box is used only when the
        // note's content is empty.
        String content = "";
        Context context = getContext();

        if (note != null && !TextUtils.isEmpty(note.getNotesContent())) {
            content = note.getNotesContent();
        } else if (contentEdit != null && !TextUtils.isEmpty(contentEdit.getText())) {
            content = contentEdit.getText().toString();
        }

        // Checks run in order: content, then remind presence, then for remind mode 0 the date and
        // expiry. The first failing check shows a toast and returns without saving.
        if (TextUtils.isEmpty(content)) {
            ToastHelper.showWithGravity(context, "请输入提醒内容", Toast.LENGTH_LONG, Gravity.CENTER, 0, 0);
            return;
        }

        if (note == null || note.getRemind() == null) {
            ToastHelper.showWithGravity(context, "请选择提醒时间", Toast.LENGTH_LONG, Gravity.CENTER, 0, 0);
            return;
        }

        // Replaces any existing tags with a single tag built from id 30.
        List<CategoryTags> tags = new ArrayList<>();
        tags.add(new CategoryTags(30));

        note.setCategoryTags(tags);
        note.setTextContent(content);
        note.setNotesContent(content);

        // Copied before validation, so the advance time checked below is the offset the user chose
        // in the sheet, not the one the remind arrived with.
        note.getRemind().setAdvanceTime(alarmOffset.getOffset());
        note.getRemind().setCountDown(countDownCheck.isChecked() ? 1 : 0);

        String dateText = note.getRemind().getRepeatDate();
        long specifyTime = note.getRemind().getRemindTime();
        long timer = note.getRemind().getAdvanceTime();

        if (note.getRemind().getRemindMode() == 0) {
            if (TextUtils.isEmpty(dateText)) {
                showToast("还没有设置提醒时间，请设置提醒时间");
                return;
            } else if (!isRemindTimeValid(dateText, specifyTime, timer)) {
                // A remind with memorialDay 1 may be saved even when its time has passed.
                if (note.getRemind().getMemorialDay() != 1) {
                    showToast("设置的提醒时间已过期，请修改提醒时间");
                    return;
                }
            }
        }

        NoteBookDao bookRepository = new NoteBookDao();
        // If notebook 1 does not exist, newBooks stays empty and no notebook is attached.
        NoteBook defaultNoteBook = bookRepository.getNoteBook(1);

        List<NoteBook> newBooks = new ArrayList<>();
        if(defaultNoteBook != null) {
            newBooks.add(defaultNoteBook);
        }

        // 只追加笔记尚未关联的默认笔记本
        if(note.getNoteBooks() != null && note.getNoteBooks().size() > 0) {
            List<NoteBook> noteBooks = new ArrayList<>();
            for (NoteBook book : newBooks) {
                boolean isExist = false;
                for (NoteBook book1 : note.getNoteBooks()) {
                    if (book.getId() == book1.getId()) {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    noteBooks.add(book);
                }
            }
            note.getNoteBooks().addAll(noteBooks);
        } else {
            note.setNoteBooks(newBooks);
        }

        // A positive result is treated as the new row id and stored on the note.
        int row = noteRepository.insert(note);
        if (row > 0) {

            addAnniversaryMessage();
            note.setId(row);

            WeakReferenceCache.getInstance().put("note", note);

            DataOperateIntentService.startNotesAdd(getContext());
            ToastHelper.showWithGravity(context, "添加成功", Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0);

            // Reloaded from the database so the opened note and the posted event carry the stored
            // record.
            Notes notesMore = new NotesDao().findById(row);
            NoteDisplayKt.openNote(notesMore.getId(), context);

            // Without a callback the dialog stays open after saving.
            if (saveCallback != null) {
                saveCallback.onSaved(note);
                dismiss();
            }
            //发送事件
            DataChangeEvent2 dataChangeEvent = new DataChangeEvent2(0, 0);
            dataChangeEvent.setNote(notesMore);
            EventBus.getDefault().post(dataChangeEvent);

            WidgetUpdater.updateAllWidgets(context.getApplicationContext());
        } else {
            ToastHelper.showWithGravity(context, "添加失败", Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Acts only for memorialDay 1 reminders. It looks up a classification titled with the note's
     * title under the anniversary parent. If none exists, it builds a new classification object
     * under the life-information anniversary category, then stores a personal message wrapping
     * that classification and the anniversary details.
     */
    private void addAnniversaryMessage() {

        Notes_Remind remind = note.getRemind();

        if (remind.getMemorialDay() == 1) {
            String title = note.getTitle();
            PersonalClassification personalClassification = PersonalRecordDao.queryClassificationByParentAndTitle("纪念日", title);

            if (personalClassification == null) {
                PersonalClassification anniversarySpCategory = PersonalRecordDao.queryClassificationByParentAndTitle("生活信息", "纪念日");

                personalClassification = new PersonalClassification(title,
                        "jinianri.png",
                        anniversarySpCategory.getId(),
                        anniversarySpCategory.getTitle(),
                        0);
            }

            PersonalMessage personalMessage = new PersonalMessage();
            personalMessage.setPersonalClassificationServerId(personalClassification.getServerId());
            personalMessage.setPersonalClassificationId(personalClassification.getId());
            personalMessage.setPersonalClassification(personalClassification);

            PersonalAnniversary personalAnniversary = new PersonalAnniversary();
            // dateType 0 gives the solar-calendar label; any other value gives the lunar one.
            personalAnniversary.setAnniversaryType(remind.getDateType() == 0 ? "公历" : "农历");
            personalAnniversary.setTitle(title);
            // Reparses the remind's repeat date with the year-month-day format resource and
            // reformats it with the month-day resource.
            personalAnniversary.setDateTime(
                    DateUtils3.formatDateRes(R.string.month_day_en_format,
                            DateUtils3.parseDateRes(R.string.yyyy_month_day_en_format, remind.getRepeatDate())));
            personalAnniversary.setRemarks("来自纪念日提醒");

            personalMessage.setNeedsSync(true);
            // The anniversary is stored as JSON inside the message content and flagged for sync.
            // The add service starts only after a positive insert result, which is also set as the
            // message's id.
            personalMessage.setContent(GsonUtil.toJson2(personalAnniversary));

            int row = PersonalRecordDao.insertPersonalMessage(personalMessage);

            if (row > 0) {
                personalMessage.setId(row);
                DataOperateIntentService.startPersonalMessageAdd(getContext().getApplicationContext(), personalMessage);
            }
        }
    }

    /**
     * Unregisters before closing, pairing with the registration made in onStart.
     */
    @Override
    public void dismiss() {
        EventBus.getDefault().unregister(this);
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button1:
                dismiss();
                break;

            case R.id.button2:
                saveNote();
                break;

            case R.id.button3:
                requestRecordPermission();
                break;

            case R.id.rl_alarm_time:
                // The sheet is colored from alarmOffset as it stands. updateAlarmTimeText then
                // re-syncs alarmOffset and its text from the note's remind, if one exists.
                showAlarmTimePopup();
                updateAlarmTimeText();
                break;

            case R.id.edit_remind:
            case R.id.rl_wrap_edit_remind:
                // Hides the keyboard before the remind dialog opens, so it does not cover that
                // dialog.
                if(getCurrentFocus() != null) {
                    ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                }

                openRemindDialog();
                break;
        }
    }

    /**
     * Same pattern as the four methods after it: set the offset constant and its label, mirror the
     * label into alarmTimeText, close the sheet.
     */
    private void selectInTime(Dialog dialog, View v) {
        alarmOffset.setOffset(ReminderOption.NO_OFFSET);
        alarmOffset.setLabel("准点");
        alarmTimeText.setText(alarmOffset.getLabel());
        dialog.dismiss();
    }

    private void selectOneHourBefore(Dialog dialog, View v) {
        alarmOffset.setOffset(ReminderOption.ONE_HOUR_OFFSET);
        alarmOffset.setLabel("提前一小时");
        alarmTimeText.setText(alarmOffset.getLabel());
        dialog.dismiss();
    }

    private void selectHalfDayBefore(Dialog dialog, View v) {
        alarmOffset.setOffset(ReminderOption.HALF_DAY_OFFSET);
        alarmOffset.setLabel("提前半天");
        alarmTimeText.setText(alarmOffset.getLabel());
        dialog.dismiss();
    }

    private void selectOneDayBefore(Dialog dialog, View v) {
        alarmOffset.setOffset(ReminderOption.ONE_DAY_OFFSET);
        alarmOffset.setLabel("提前一天");
        alarmTimeText.setText(alarmOffset.getLabel());
        dialog.dismiss();
    }

    private void selectTwoDaysBefore(Dialog dialog, View v) {
        alarmOffset.setOffset(ReminderOption.TWO_DAYS_OFFSET);
        alarmOffset.setLabel("提前两天");
        alarmTimeText.setText(alarmOffset.getLabel());
        dialog.dismiss();
    }

    /**
     * Asks for RECORD_AUDIO through PermissionHelper, showing the audio-record name, description
     * and icon from resources as an explainer. The result arrives in onPermissionResult.
     */
    public void requestRecordPermission() {
        PermissionHelper
                .getInstance()
                .requestFromActivity(activity, true, false, true, "去授权",
                        new String[]{Manifest.permission.RECORD_AUDIO},
                        new PermissionBeforeTipDialog.PermissionBean[]{
                                new PermissionBeforeTipDialog.PermissionBean(getContext().getString(R.string.permission_audio_record_name),
                                        getContext().getString(R.string.permission_audio_record_desc), R.drawable.ic_record_audio_permission)
                        }, getContext().getString(R.string.permission_audio_record_tip), R.drawable.ic_record_audio_permission, this::onPermissionResult);

    }

    private void onPermissionResult(Permission permission) {
        // The speech dialog opens only when the permission is granted; a denial does nothing.
        if (permission.granted) {
            SpeechDialog.create(getContext()).show();
        }
    }

    private void loadAlmanac() {
        // Month and day are unpadded, so the lookup key must use the same format as the stored
        // almanac dates.
        String date = LocalDate.now().toString("yyyy-M-d");

        AlmanacDao almanacDao = new AlmanacDao();
        Almanac almanac = almanacDao.findByDate(date);
        // Local table first. Only on a miss is the API called, and its result is inserted before
        // use.
        if (almanac != null) {
            if (note.getAlmanacId() <= 0) {
                note.setAlmanacId(almanac.getId());
            }
        } else {
            AlmanacApi api = new AlmanacApi();
            api.getAlmanacByDate(date, new AlmanacCallback() {

                @Override
                public void onSuccess(Object data) {
                    if (data != null) {
                        Almanac almanac = (Almanac) data;
                        // The almanac id is applied only if the insert succeeded and the note has
                        // no almanac id yet, so an id set meanwhile is kept.
                        if (almanacDao.insert(almanac) > 0 && note.getAlmanacId() <= 0) {
                            note.setAlmanacId(almanac.getId());
                        }
                    }
                }

                @Override
                public void onError(String msg) {
                    // A failed fetch is only logged; the note simply keeps no almanac id.
                    Timber.e(msg);
                }
            });
        }

    }

    /**
     * 设置提醒
     */
    public void openRemindDialog() {
        // The radio stays unchecked until the remind dialog returns a remind, in
        // onRemindDialogClick.
        remindRadio.setChecked(false);
        Notes_Remind remind;

        if (note != null) {
            if (note.getRemind() != null) {
                // The note's own remind instance is passed on, so the dialog starts from the
                // current settings.
                remind = note.getRemind();
            } else {
                remind = new Notes_Remind();
            }
        } else {
            remind = new Notes_Remind();
        }
        // Copies the sheet's current choice so the remind dialog starts with the same advance
        // time.
        remind.setAdvanceTime(alarmOffset.getOffset());

        NoteRemindDialog noteRemindDialog = NoteRemindDialog.newInstance(remind, getContext());

        noteRemindDialog.show();

        // The listener is attached after show. Every button result is routed to
        // onRemindDialogClick together with the dialog instance.
        noteRemindDialog.setResultListener((dialog, which) -> onRemindDialogClick(noteRemindDialog, dialog, which));

    }

    /**
     * Negative only unchecks the radio. Neutral deletes stored reminders for this note's id,
     * clears the remind and blanks the date, time and repeat views. Any other button takes the
     * remind from the dialog, or toasts and unchecks when it has none.
     */
    private void onRemindDialogClick(NoteRemindDialog noteRemindDialog, DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_NEGATIVE) {   // 取消
            remindRadio.setChecked(false);

        } else if (which == DialogInterface.BUTTON_NEUTRAL) {   // 清除提醒
            if (note == null) {
                return;
            }
            if (this.note.getRemind() != null) {
                //清除该笔记之前的提醒信息
                new NotesRemindDao().deleteByNotesId(this.note.getId());

                this.note.setRemind(null);
            }
            repeatWeeksText.setText("");
            timeText.setText("");
            repeatText.setText("");
            repeatIcon.setVisibility(View.INVISIBLE);
            dateText.setText("");
            timeText.setText("");
            remindRadio.setChecked(false);

        } else {
            if (noteRemindDialog.getNotesRemind() != null) {
                if (note == null) {
                    note = new Notes();
                }
                // Storing the remind first matters because updateAlarmTimeText reads it from note.
                note.setRemind(noteRemindDialog.getNotesRemind());
                updateAlarmTimeText();
                remindRadio.setChecked(true);
            } else {
                ToastHelper.showShort(getContext(), "请设置提醒内容和时间");
                remindRadio.setChecked(false);

            }
        }
    }

    /**
     * Resets all five options to one color, then highlights the one whose text matches
     * alarmOffset's label. Any label outside the four advance labels highlights the in-time
     * option.
     */
    private void updateAlarmOptionColors() {
        inTimeText.setTextColor(0xFF333333);
        oneHourBeforeText.setTextColor(0xFF333333);
        halfDayBeforeText.setTextColor(0xFF333333);
        oneDayBeforeText.setTextColor(0xFF333333);
        twoDaysBeforeText.setTextColor(0xFF333333);
        String selected = alarmOffset.getLabel();

        switch (selected) {
            case "提前一小时":
                oneHourBeforeText.setTextColor(0xFF64B5F6);
                break;
            case "提前半天":
                halfDayBeforeText.setTextColor(0xFF64B5F6);
                break;
            case "提前一天":
                oneDayBeforeText.setTextColor(0xFF64B5F6);
                break;
            case "提前两天":
                twoDaysBeforeText.setTextColor(0xFF64B5F6);
                break;
            default:
                inTimeText.setTextColor(0xFF64B5F6);
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Guarded so a dialog shown again after onStart does not register twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // When AlarmDialogActivity's static dialogType is 1, it is reset to 0 and the activity
        // stored in its foregroundActivity field is finished along with this dialog.
        if (AlarmDialogActivity.dialogType == 1) {
            AlarmDialogActivity.dialogType = 0;
            Activity activity = AlarmDialogActivity.foregroundActivity;
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * Runs on the main thread for every Notes posted on EventBus while registered. The incoming
     * note replaces the current one, but first inherits location, almanac id and attachments the
     * incoming note lacks. It always takes the current notebooks when the current note has any.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Notes val) {
        if (val != null) {
            Notes_Remind remind = val.getRemind();

            // The edit box shows the incoming content, which saveNote will then prefer over typed
            // text.
            contentEdit.setText(val.getNotesContent());

            if (this.note != null) {
                if (val.getLocation() == null && this.note.getLocation() != null) {
                    val.setAddress(this.note.getLocation());
                }

                if (val.getAlmanacId() == 0 && this.note.getAlmanacId() > 0) {
                    val.setAlmanacId(this.note.getAlmanacId());
                }
                if (val.getAttachments() == null && this.note.getAttachments() != null) {
                    val.setAttachments(this.note.getAttachments());
                }


                if (this.note.getNoteBooks() != null) {
                    val.setNoteBooks(this.note.getNoteBooks());
                }
            }

            this.note = val;

            // An empty description means the parser found no date or time, and the red hint asks
            // the user to set one manually.
            String tip = ReminderParser.getInstance().describe(remind);

            if (TextUtils.isEmpty(tip)) {
                remindText.setTextColor(Color.RED);
                remindText.setText("未识别出日期和时间，请手动设置时间");
            } else {
                remindText.setTextColor(Color.rgb(145, 145, 145));
                remindText.setText(tip);
            }
        }
    }
}
