/*
 * Receives this widget's broadcasts and redraws every instance of it. onEnabled schedules a
 * repeating update_all broadcast every two minutes, and onDisabled cancels it through a matching
 * PendingIntent. onReceive routes four actions: a full refresh, advancing the shared item index,
 * forwarding a list click as a login-check broadcast, and opening the screen named by a
 * source-action code. updateAllWidgets builds fresh YJMibeTixRemoteViews for each widget id in its
 * signed-in or signed-out form. The static isUpdating flag skips a redraw that would start while
 * another is running.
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
import com.melvoza.obvabex.database.model.MibeTix;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalMessage;
import com.melvoza.obvabex.module.other.VerificactionLockActivity;
import com.baidu.mobstat.StatService;

import timber.log.Timber;

/**
 * 快速记账
 */

public class YJMibeTixWidgetProvider extends AppWidgetProvider {

    /**
     * Shared by all instances and kept for the process lifetime. update_all resets it to 0,
     * next-alarm increments it, and YJMibeTixRemoteViews wraps it modulo the item count.
     */
    private static int alarmIndex;

    /**
     * Set while updateAllWidgets runs, and cleared by it and by every onReceive.
     */
    public static boolean isUpdating;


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
        Intent alarmIntent = new Intent(context, YJMibeTixWidgetProvider.class);
        alarmIntent.setAction("com.melvoza.obvabex.widget.update_all");
        // Request code 0, the same component and the same action as in onEnabled make this
        // PendingIntent equal to the scheduled one, so cancel can find and remove the alarm.
        PendingIntent pi = PendingIntent.getBroadcast(context.getApplicationContext(), 0, alarmIntent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pi);

        super.onDisabled(context);
    }

    @Override
    public void onEnabled(Context context) {
        StatService.onEvent(context, "AndroidYiJiAppWidgetEnabled", "逸记APP小部件");

        long firstTime = SystemClock.elapsedRealtime();

        Intent alarmIntent = new Intent(context, YJMibeTixWidgetProvider.class);
        alarmIntent.setAction("com.melvoza.obvabex.widget.update_all");
        PendingIntent pi = PendingIntent.getBroadcast(context.getApplicationContext(), 0, alarmIntent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The first broadcast comes 120000 ms after enabling and then repeats every 120000 ms.
        // ELAPSED_REALTIME does not wake a sleeping device, so updates wait until it wakes.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, firstTime + 120000, 120000, pi);
        super.onEnabled(context);
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Called first, so standard widget broadcasts still reach onUpdate and the other callbacks
        // before the custom actions below are checked.
        super.onReceive(context, intent);
        AppWidgetManager appWidgetManager;
        try
        {
            String action = intent.getAction();
            if ("com.melvoza.obvabex.widget.update_all".equals(action)) {
                alarmIndex = 0;
                appWidgetManager = AppWidgetManager.getInstance(context);
                updateAllWidgets(context, appWidgetManager);
            } else if ("com.melvoza.obvabex.widget.action_show_next_alarm".equals(action)) {
                // This value is never wrapped here; the modulo in updateAlarmTitle keeps the
                // chosen position in range.
                alarmIndex = alarmIndex + 1;
                appWidgetManager = AppWidgetManager.getInstance(context);
                updateAllWidgets(context, appWidgetManager);
            } else if ("com.melvoza.obvabex.widget.action_jump_to_fast_account_list".equals(action)) {
                Intent markIntent = VerificactionLockActivity.createLoginCheckIntent(context,YJMibeTixWidgetProvider.class);
                context.sendBroadcast(markIntent);
            } else if ("com.melvoza.obvabex.widget.action_check_lock".equals(action)) {
                // A missing extra defaults to 0, which matches no branch, so nothing is started.
                int showSourceAction = intent.getIntExtra("com.melvoza.obvabex.widget.show_source_action", 0);
                Intent sourceIntent = null;
                if (showSourceAction == 1) {
                    sourceIntent = YJAppWidgetProvider.buildMainIntent(context);
                } else if (showSourceAction == 2) {
                    int noteId = intent.getIntExtra("noteId", 0);
                    int todoId = intent.getIntExtra("todoId", 0);
                    sourceIntent = YJAppWidgetProvider.buildNoteIntent(context, noteId, todoId);
                } else if (showSourceAction == 3) {
                    int remindId = intent.getIntExtra("mibeTixRemindId", 0);
                    sourceIntent = YJAppWidgetProvider.buildRemindIntent(context, remindId);
                } else if (showSourceAction == 4) {
                    MibeTix mibeTix = (MibeTix) intent.getSerializableExtra("mibeTix");
                    sourceIntent = YJAppWidgetProvider.buildMibeTixIntent(context, mibeTix);
                } else if (showSourceAction == 5) {
                    sourceIntent = YJAppWidgetProvider.buildAuntIntent(context);
                } else if (showSourceAction == 6) {
                    PersonalMessage personalCard = (PersonalMessage) intent.getSerializableExtra("personalMessage");
                    sourceIntent = YJAppWidgetProvider.buildPersonalCardIntent(context, personalCard);
                } else if (showSourceAction == 7) {
                    int insertType = intent.getIntExtra("insertType", 0);
                    int insertType2 = intent.getIntExtra("type1", 0);
                    sourceIntent = YJAppWidgetProvider.buildRecordIntent(context, insertType, insertType2);
                } else if (showSourceAction == 8) {
                    sourceIntent = YJAppWidgetProvider.buildStoryIntent(context);
                }
                if (sourceIntent != null) {
                    // The triggering broadcast is attached to the started intent, so the opened
                    // screen can read how it was reached.
                    sourceIntent.putExtra("show_source_action_intent", intent);
                    context.startActivity(sourceIntent);
                }
            }
        }
        catch (Exception e){
            Timber.d(e);
        }
        finally {
            // Runs after every broadcast, including those that never reached updateAllWidgets, so
            // the flag cannot stay set after an exception.
            isUpdating = false;
        }

    }

    @Override
    public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
        super.onRestored(context, oldWidgetIds, newWidgetIds);
    }


    @Override
    public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        StatService.onEvent(context, "AndroidYiJiAppWidgetEnabled", "逸记APP小部件");
        updateAllWidgets(context, appWidgetManager);
    }



    private void updateAllWidgets(Context context, final AppWidgetManager appWidgetManager) {
        new StringBuilder().append("updateAllAppWidgets: isUpdataing=>").append(isUpdating);
        // A redraw that starts while another is still running is skipped, not queued.
        if (isUpdating) //小工具在更新中
            return;
        isUpdating = true;
        try {
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, YJMibeTixWidgetProvider. class));

            for (int appWidgetId : appWidgetIds) {
                // A new RemoteViews for each widget id, because each one binds list adapters and
                // click templates to its own id.
                YJMibeTixRemoteViews views = new YJMibeTixRemoteViews(context);
                if (!App.getInstance().isLoggedIn()) {             //当前未登录

                    views.showSignedOut(context);

                } else {                        //当前已登录
                    views.showSignedIn(context, appWidgetId, alarmIndex);
                }

                // Replaces the widget's whole view tree with the one built above.
                appWidgetManager.updateAppWidget(appWidgetId, views);
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            isUpdating = false;
        }
    }
}
