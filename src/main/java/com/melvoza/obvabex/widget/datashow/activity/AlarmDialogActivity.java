/*
 * Hosts the add-reminder flow opened from the widget. With network available and insertType 1, it
 * asks for audio permission, checks the audio feature switch and privacy consent, then opens the
 * speech reminder dialog; in every other case it opens the manual AlarmAddDialog. Dismissing
 * either dialog finishes the activity. Saving a reminder opens the saved note, posts
 * AlarmsChangedEvent, schedules a widget refresh and finishes the activity stored in
 * foregroundActivity.
 */
package com.melvoza.obvabex.widget.datashow.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.widget.Toast;

import app.remind.dialog.AlarmAddDialog;
import app.remind.dialog.SpeechRemindDialog;

import network.NetworkUtils;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.Notes;
import com.melvoza.obvabex.dialog.PrivacyDialog;
import com.melvoza.obvabex.module.notes.activity.NoteDisplayKt;
import com.melvoza.obvabex.widget.PermissionBeforeTipDialog;
import com.baidu.mobstat.StatService;
import com.tbruyelle.rxpermissions2.Permission;

import kotlin.Unit;

import app.widget.WidgetUpdater;

import org.greenrobot.eventbus.EventBus;

import event.AlarmsChangedEvent;

import app.almanac.PermissionHelper;

import app.ui2.ToastUtils;

import feature.AudioFeatureSwitch;

public class AlarmDialogActivity extends FragmentActivity {

    public static int dialogType = 1;
    /**
     * Static reference set to the latest created instance; onNoteSelected finishes it.
     */
    public static Activity foregroundActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_alarm);
        dialogType = 1;
        foregroundActivity = this;

        int insertType = getIntent().getIntExtra("insertType", 0);

        // The speech path runs only when both conditions hold, and the return skips the manual
        // dialog.
        if (NetworkUtils.isNetworkAvailable(this) && insertType == 1) {
            PermissionHelper.getInstance().requestFromActivity(this, true, false, true, "去授权",
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    new PermissionBeforeTipDialog.PermissionBean[]{new PermissionBeforeTipDialog.PermissionBean(getString(R.string.permission_audio_record_name), getString(R.string.permission_audio_record_desc), R.drawable.ic_record_audio_permission)},
                    getString(R.string.permission_audio_record_tip), R.drawable.ic_record_audio_permission,
                    this::onRecordPermissionResult);
            return;
        }
        AlarmAddDialog dialog = AlarmAddDialog.createWithEditFlag(this,false);
        dialog.show();
        // Closing the dialog without saving ends the activity as well.
        dialog.setOnDismissListener(this::onAlarmDialogDismissed);
        dialog.setSaveCallback(new AlarmAddDialog.SaveCallback() {
            @Override
            public void onSaved(Notes notes) {
                onNoteSelected(notes.getId());
            }
        });
    }

    private void onAlarmDialogDismissed(DialogInterface dialog) {
        finish();
    }

    private void onRecordPermissionResult(Permission permission) {
        // When the audio feature is off, a long centered toast is shown and the activity finishes
        // without opening any dialog.
        if (!AudioFeatureSwitch.isEnabled()) {
            ToastUtils.showWithGravity(this, "语音转文字功能已关闭，请在首页侧滑菜单中开启后再试", Toast.LENGTH_LONG, Gravity.CENTER);
            finish();
            return;
        }
        // The speech dialog opens only after the privacy dialog allows it. Otherwise the activity
        // finishes.
        PrivacyDialog.showPrivacyDialog(this, this::showNoteDialog, () -> {
            finish();
            return Unit.INSTANCE;
        });
    }

    /**
     * Returns Unit so it can be passed as the Kotlin function that PrivacyDialog calls.
     */
    private Unit showNoteDialog() {
        AlertDialog dialog = SpeechRemindDialog.create(this, new AlarmAddDialog.SaveCallback() {
            @Override
            public void onSaved(Notes notes) {
                onNoteSelected(notes.getId());
            }
        });
        dialog.setOnDismissListener(this::onNoteDialogDismissed);
        dialog.show();
        return Unit.INSTANCE;
    }

    private void onNoteDialogDismissed(DialogInterface i) {
        finish();
    }

    private void onNoteSelected(int noteId) {
        // The refresh runs 4000 ms later on the main looper and uses the application context
        // rather than this activity's context.
        new Handler(Looper.getMainLooper()).postDelayed(this::refreshWidget, 4000);
        NoteDisplayKt.openNote(noteId, this);
        EventBus.getDefault().post(new AlarmsChangedEvent());
        // Finishes the instance in foregroundActivity, which onCreate set to this activity unless
        // a later instance replaced it.
        foregroundActivity.finish();
    }

    private void refreshWidget() {
        WidgetUpdater.updateAllWidgets(getApplicationContext());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // StatService page tracking; the onResume and onPause calls are paired.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
