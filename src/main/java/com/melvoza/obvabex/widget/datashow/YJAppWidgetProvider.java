/*
 * Home-screen widget provider that redraws every placed widget, keeps a two-minute refresh alarm
 * and turns widget taps into activity launches. Redraws go through updateAllWidgets, which reads
 * the static bottomStatusType and alarmIndex set by onReceive, so these values are shared by all
 * widgets and by every receiver instance in the process. When the app lock is required, each
 * build…Intent method opens VerificactionLockActivity with a numeric source code and the needed
 * extras; otherwise it opens the target directly. An action_check_lock broadcast carries that code
 * back, and onReceive maps it to the matching builder, which checks the lock again before choosing
 * a destination.
 */
package com.melvoza.obvabex.widget.datashow;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.MainV2Activity;
import com.melvoza.obvabex.database.model.MibeTix;
import com.melvoza.obvabex.module.aunt.activity.YjAuntActivity;
import com.melvoza.obvabex.module.drawer.material.activity.ImageTextStoryActivity;
import com.melvoza.obvabex.module.drawer.personal.activity.YjPersonalPreviewCardActivity;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalMessage;
import com.melvoza.obvabex.module.mibetix.activity.EditActivity;
import com.melvoza.obvabex.module.mibetix.activity.MibeTixRemindCreateOrModifyActivity;
import com.melvoza.obvabex.module.notes.activity.AtyRichWebDisplay;
import com.melvoza.obvabex.module.notes.activity.NoteEditV3Activity;
import com.melvoza.obvabex.module.other.VerificactionLockActivity;
import com.melvoza.obvabex.widget.datashow.activity.AlarmDialogActivity;
import com.baidu.mobstat.StatService;

import app.prefs.AppLockHelper;

import app.widget.PictureGroupHelper;

import timber.log.Timber;

public class YJAppWidgetProvider extends AppWidgetProvider {
    /**
     * Selected bottom status view, taken from the "type" extra of a bottom-status click and passed
     * to refreshAll for every widget.
     */
    private static int bottomStatusType = 0;
    /**
     * Which alarm the widget shows: each show-next-alarm broadcast adds one, and a full update or
     * a bottom-status click resets it to 0.
     */
    private static int alarmIndex = 0;
    /**
     * Rebuilt for each widget in updateAllWidgets, so it only holds the last one built.
     */
    private YJRemoteViews remoteViews;

    /**
     * Guard so that a call to updateAllWidgets made while another is running returns at once
     * instead of redrawing twice.
     */
    public static boolean isUpdating = false;

    public static Intent buildAuntIntent(Context context){
        Intent launchIntent;
        // Code 5 on the lock path, with no extra payload on either path.
        if (AppLockHelper.isAppLockRequired(context)) {
            launchIntent = new Intent(context, VerificactionLockActivity.class);
            launchIntent.putExtra("com.melvoza.obvabex.widget.show_source_action", 5);
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }else{
            launchIntent = new Intent(context, YjAuntActivity.class);
            // 设置Flag将这个Intent放到一个新的Task中
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        return launchIntent;
    }
    /**
     * On the lock path the account travels under "mibeTix" and is read back with
     * getSerializableExtra for code 4.
     */
    public static Intent buildMibeTixIntent(Context context, MibeTix account){
        Intent launchIntent;
        if (AppLockHelper.isAppLockRequired(context)) {
            launchIntent = new Intent(context, VerificactionLockActivity.class);
            launchIntent.putExtra("com.melvoza.obvabex.widget.show_source_action", 4);
            launchIntent.putExtra("mibeTix",account);
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }else{
            // On the direct path EditActivity builds its own intent from the account.
            launchIntent = EditActivity.buildIntent(context,account);
            // 设置Flag将这个Intent放到一个新的Task中
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        return launchIntent;
    }
    /**
     * The remind id is put on both paths, so for code 3 it can be handed back under the same key.
     */
    public static Intent buildRemindIntent(Context context, int mibeTixRemindId){
        Intent launchIntent;
        if (AppLockHelper.isAppLockRequired(context)) {
            launchIntent = new Intent(context, VerificactionLockActivity.class);
            launchIntent.putExtra("com.melvoza.obvabex.widget.show_source_action", 3);
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            launchIntent.putExtra("mibeTixRemindId", mibeTixRemindId);
        }else{
            launchIntent = new Intent(context, MibeTixRemindCreateOrModifyActivity.class);
            // 设置Flag将这个Intent放到一个新的Task中
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            launchIntent.putExtra("mibeTixRemindId", mibeTixRemindId);
        }

        return launchIntent;
    }
    /**
     * Code 1; only the direct path adds the flag that switches the main screen to the fast account
     * list.
     */
    public static Intent buildMainIntent(Context context){
        Intent launchIntent;
        if (AppLockHelper.isAppLockRequired(context)) {
            launchIntent = new Intent(context, VerificactionLockActivity.class);
            launchIntent.putExtra("com.melvoza.obvabex.widget.show_source_action", 1);
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }else{
            launchIntent = new Intent(context, MainV2Activity.class);
            launchIntent.putExtra("event_main_switch_to_fast_account_list",true);
            // 设置Flag将这个Intent放到一个新的Task中
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        return launchIntent;
    }
    /**
     * insertType and type pick the target; on the lock path they travel as "insertType" and
     * "type1" under code 7, and onReceive reads them back.
     */
    public static Intent buildRecordIntent(Context context, int insertType, int type){
        Intent launchIntent = new Intent();
        // These flags survive only on the direct path, because the lock path replaces the intent
        // and sets NEW_TASK alone.
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        if (AppLockHelper.isAppLockRequired(context)) {
            launchIntent = new Intent(context, VerificactionLockActivity.class);
            launchIntent.putExtra("com.melvoza.obvabex.widget.show_source_action", 7);
            launchIntent.putExtra("insertType",insertType);
            launchIntent.putExtra("type1",type);
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }else{
            // insertType 0 opens the editors plainly, and any other value adds a record action;
            // type 0 picks the note editor, 1 the account editor and anything else
            // AlarmDialogActivity. For example, insertType 1 with type 1 gives EditActivity with
            // the record action and byte type 2.
            if(insertType==0){
                if (type == 0) {
                    launchIntent.setClass(context, NoteEditV3Activity.class);
                    launchIntent.putExtra("from_app_widget", true);
                } else if (type == 1) {
                    launchIntent.setClass(context, EditActivity.class);
                    launchIntent.putExtra("type", (byte) 2);
                } else {
                    launchIntent.setClass(context, AlarmDialogActivity.class);
                    launchIntent.putExtra("insertType",insertType);
                }
            }else{
                //RECORD
                if (type == 0) {
                    launchIntent.setClass(context, NoteEditV3Activity.class);
                    launchIntent.setAction("today.intent.action.ACTION_RECORD");
                    launchIntent.putExtra("from_app_widget", true);
                } else if (type == 1) {
                    launchIntent.setClass(context, EditActivity.class);
                    launchIntent.setAction("com.melvoza.mibetix.RECORD_ACTION");
                    launchIntent.putExtra("type", (byte) 2);
                } else {
                    launchIntent.setClass(context, AlarmDialogActivity.class);
                    launchIntent.putExtra("insertType",insertType);
                }
            }
        }

        return launchIntent;
    }
    public static Intent buildStoryIntent(Context context){
        // Returns null when the picture group feature is off, and onReceive then starts nothing.
        if(!PictureGroupHelper.isEnabled(context)){
            return null;
        }
        Intent launchIntent;
        if (AppLockHelper.isAppLockRequired(context)) {
            launchIntent = new Intent(context, VerificactionLockActivity.class);
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }else{
            launchIntent = new Intent(context, ImageTextStoryActivity.class);
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        return launchIntent;
    }

    /**
     * Code 2; both ids are put on both paths, and when read back in onReceive a missing id becomes
     * 0.
     */
    public static Intent buildNoteIntent(Context context, int noteId, int todoId){
        Intent launchIntent;
        if (AppLockHelper.isAppLockRequired(context)) {
            launchIntent = new Intent(context, VerificactionLockActivity.class);
            launchIntent.putExtra("com.melvoza.obvabex.widget.show_source_action", 2);
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            launchIntent.putExtra("noteId", noteId);
            launchIntent.putExtra("todoId", todoId);
        }else{
            launchIntent = new Intent(context, AtyRichWebDisplay.class);
            // 设置Flag将这个Intent放到一个新的Task中
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            launchIntent.putExtra("noteId", noteId);
            launchIntent.putExtra("todoId", todoId);
        }

        return launchIntent;
    }
    /**
     * Code 6; the lock path stores the message under "personalMessage", while the direct path uses
     * the key the preview activity reads.
     */
    public static Intent buildPersonalCardIntent(Context context, PersonalMessage personalMessage){
        Intent launchIntent;
        if (AppLockHelper.isAppLockRequired(context)) {
            launchIntent = new Intent(context, VerificactionLockActivity.class);
            launchIntent.putExtra("com.melvoza.obvabex.widget.show_source_action", 6);
            launchIntent.putExtra("personalMessage", personalMessage);
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }else{
            launchIntent = new Intent(context, YjPersonalPreviewCardActivity.class);
            launchIntent.putExtra("YjPersonalPreviewCardActivity_data_key", personalMessage);
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        return launchIntent;
    }

    private void updateAllWidgets(Context context,AppWidgetManager appWidgetManager){
        if(isUpdating){
            return;
        }
        isUpdating = true;
        try {
            // Every placed instance of this provider is redrawn, not only the ids passed to
            // onUpdate.
            ComponentName componentName = new ComponentName(context, YJAppWidgetProvider.class);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
            for (int appWidgetId : appWidgetIds) {
                remoteViews = new YJRemoteViews(context);
                // Logged-out users get a login prompt instead of data.
                if (App.getInstance().isLoggedIn()) {
                    remoteViews.refreshAll(context, appWidgetId, bottomStatusType, alarmIndex);
                } else {
                    remoteViews.showLoginPrompt(context);
                }
                //指定ID更新
                appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
            }
        }catch (Exception e){
            // Any failure stops the remaining widgets and is only logged; the finally block clears
            // the guard so later updates are not blocked.
            Timber.e(e);
        }finally {
            isUpdating = false;
        }
    }
    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        // Must match the PendingIntent made in onEnabled (same component, action and request code
        // 0), or cancel would not find the alarm.
        Intent intent = new Intent(context, YJAppWidgetProvider.class);
        intent.setAction("com.melvoza.obvabex.widget.update_all");
        PendingIntent sender = PendingIntent.getBroadcast(context.getApplicationContext(), 0, intent, 0);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(sender);
        super.onDisabled(context);
    }

    @Override
    public void onEnabled(Context context) {
        StatService.onEvent(context, "AndroidYiJiAppWidgetEnabled", "逸记APP小部件");
        // The first refresh comes two minutes (120000 ms) after the first widget is placed, then
        // one every two minutes; ELAPSED_REALTIME alarms do not wake a sleeping device.
        long time = SystemClock.elapsedRealtime() + 2 * 60 * 1000;
        Intent intent = new Intent(context, YJAppWidgetProvider.class);
        intent.setAction("com.melvoza.obvabex.widget.update_all");
        PendingIntent sender = PendingIntent.getBroadcast(context.getApplicationContext(), 0, intent, 0);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.setRepeating(AlarmManager.ELAPSED_REALTIME, time, 2 * 60 * 1000, sender);
        super.onEnabled(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class first dispatches the standard widget broadcasts to onUpdate, onEnabled
        // and the other callbacks, and only then are the custom actions below checked.
        super.onReceive(context, intent);
        try {
            //刷新所有widget 广播
            String action = intent.getAction();
            if ("com.melvoza.obvabex.widget.update_all".equals(action)) {
                // A periodic refresh starts the alarm list over from the first entry.
                alarmIndex = 0;
                updateAllWidgets(context,AppWidgetManager.getInstance(context));
            } else if ("com.melvoza.obvabex.appwidget.action_click_bottom_status_view".equals(action)) {
                bottomStatusType = intent.getIntExtra("type",0);
                alarmIndex = 0;
                updateAllWidgets(context,AppWidgetManager.getInstance(context));
            } else if ("com.melvoza.obvabex.widget.action_show_next_alarm".equals(action)) {
                // For example, from 0 two taps show index 2, until the next periodic update resets
                // it.
                alarmIndex++;
                updateAllWidgets(context,AppWidgetManager.getInstance(context));
            }else if ("com.melvoza.obvabex.widget.action_jump_to_fast_account_list".equals(action)) {
                // Hands the tap to the broadcast built by
                // VerificactionLockActivity.createLoginCheckIntent.
                context.sendBroadcast(VerificactionLockActivity.createLoginCheckIntent(context, YJAppWidgetProvider.class));
            }else if ("com.melvoza.obvabex.widget.action_check_lock".equals(action)) {
                {
                    // Code 0, or any value outside 1 to 8, leaves launchIntent null, so nothing
                    // starts.
                    int showSource = intent.getIntExtra("com.melvoza.obvabex.widget.show_source_action",0);
                    Intent launchIntent = null;
                    if(showSource == 1){
                        launchIntent = buildMainIntent(context);
                    }else if(showSource == 2){
                        launchIntent = buildNoteIntent(context, intent.getIntExtra("noteId",0),
                                intent.getIntExtra("todoId",0));
                    }else if(showSource == 3){
                        launchIntent = buildRemindIntent(context, intent.getIntExtra("mibeTixRemindId",0));
                    }else if(showSource == 4){
                        launchIntent = buildMibeTixIntent(context, (MibeTix) intent.getSerializableExtra("mibeTix"));
                    }else if(showSource == 5){
                        launchIntent = buildAuntIntent(context);
                    }else if(showSource == 6){
                        launchIntent = buildPersonalCardIntent(context, (PersonalMessage) intent.getSerializableExtra("personalMessage"));
                    }else if(showSource == 7){
                        launchIntent = buildRecordIntent(context, intent.getIntExtra("insertType",0),
                                intent.getIntExtra("type1",0));
                    }else if(showSource == 8){
                        launchIntent = buildStoryIntent(context);
                    }
                    if(launchIntent != null) {
                        // The original broadcast goes along with the launch so the started
                        // activity can see how it was reached.
                        launchIntent.putExtra("show_source_action_intent", intent);
                        context.startActivity(launchIntent);
                    }
                }
            }
        }catch (Exception e){
            Timber.d(e);
        }finally {
            isUpdating = false;
        }
    }

    @Override
    public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
        super.onRestored(context, oldWidgetIds, newWidgetIds);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        StatService.onEvent(context, "AndroidYiJiAppWidgetEnabled", "逸记APP小部件");
        // Redraws all instances whatever appWidgetIds holds, and the stats event is sent on every
        // update as well as on enable.
        updateAllWidgets(context,appWidgetManager);

    }

}
