/*
 * Keeps every instance of this app widget redrawn and sends clicks from the widget on to
 * activities. onEnabled sets a repeating alarm that sends the update_all broadcast every two
 * minutes, and onDisabled cancels it by rebuilding an equal PendingIntent. onReceive handles
 * update_all by resetting the rotation index, show-next by advancing it, and check-lock by
 * building an intent through YJAppWidgetProvider and starting it. The static isUpdating flag and
 * showIndex are shared by every broadcast the provider receives.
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
import com.baidu.mobstat.StatService;

import timber.log.Timber;

public class YJNoteWidgetProvider extends AppWidgetProvider {
    /**
     * Set while a redraw pass runs, and cleared in the finally blocks of updateAllWidgets and
     * onReceive.
     */
    public static boolean isUpdating;
    /**
     * Passed to refresh for each widget. It is reset to 0 on update_all and incremented on
     * show-next, with no upper bound applied here.
     */
    private static int showIndex = 0;

    private void updateAllWidgets(Context context, AppWidgetManager appWidgetManager) {
        new StringBuilder().append("updateAllAppWidgets: isUpdataing=>").append(isUpdating);
        // If a pass is already running, the call returns and is dropped, not queued.
        if (isUpdating) return;
        isUpdating = true;
        try {
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, YJNoteWidgetProvider.class));
            for (int appWidgetId : appWidgetIds) {
                YJNoteRemoteViews views = new YJNoteRemoteViews(context);
                // Logged-out users get a sign-in prompt instead of data.
                if (!App.getInstance().isLoggedIn()) {
                    views.showNoSignIn(context);
                } else {
                    views.refresh(context, appWidgetId, showIndex);
                }
                appWidgetManager.updateAppWidget(appWidgetId, views);
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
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
        Intent intent = new Intent(context, YJNoteWidgetProvider.class);
        intent.setAction("com.melvoza.obvabex.widget.update_all");
        // For cancel to remove the alarm, this PendingIntent must match the one from onEnabled:
        // same component, action and request code 0.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        super.onDisabled(context);
    }

    @Override
    public void onEnabled(Context context) {
        StatService.onEvent(context, "AndroidYiJiAppWidgetEnabled", "逸记APP小部件");
        long currentRealtime = SystemClock.elapsedRealtime();
        Intent intent = new Intent(context, YJNoteWidgetProvider.class);
        intent.setAction("com.melvoza.obvabex.widget.update_all");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME does not wake the device; the first broadcast comes at now + 120000 ms
        // (two minutes), then every 120000 ms.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, currentRealtime + 120000, 120000, pendingIntent);
        super.onEnabled(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super runs first so the standard widget broadcasts still reach onUpdate, onEnabled and
        // the other callbacks.
        super.onReceive(context, intent);
        try {
            String action = intent.getAction();
            if ("com.melvoza.obvabex.widget.update_all".equals(action)) {
                // The periodic refresh restarts the rotation at the first item.
                showIndex = 0;
                updateAllWidgets(context, AppWidgetManager.getInstance(context));

            } else if ("com.melvoza.obvabex.widget.action_show_next_alarm".equals(action)) {
                showIndex++;
                updateAllWidgets(context, AppWidgetManager.getInstance(context));

            } else if ("com.melvoza.obvabex.widget.action_check_lock".equals(action)) {
                // Source types 1 to 8 each choose a destination; 0 (the default) or any other
                // value leaves nextIntent null, so nothing starts.
                int type = intent.getIntExtra("com.melvoza.obvabex.widget.show_source_action", 0);
                Intent nextIntent = null;
                if (type == 1) {
                    nextIntent = YJAppWidgetProvider.buildMainIntent(context);
                } else if (type == 2) {
                    int noteId = intent.getIntExtra("noteId", 0);
                    int todoId = intent.getIntExtra("todoId", 0);
                    nextIntent = YJAppWidgetProvider.buildNoteIntent(context, noteId, todoId);
                } else if (type == 3) {
                    int remindId = intent.getIntExtra("mibeTixRemindId", 0);
                    nextIntent = YJAppWidgetProvider.buildRemindIntent(context, remindId);
                } else if (type == 4) {
                    nextIntent = YJAppWidgetProvider.buildMibeTixIntent(context, (MibeTix) intent.getSerializableExtra("mibeTix"));
                } else if (type == 5) {
                    nextIntent = YJAppWidgetProvider.buildAuntIntent(context);
                } else if (type == 6) {
                    nextIntent = YJAppWidgetProvider.buildPersonalCardIntent(context, (PersonalMessage) intent.getSerializableExtra("personalMessage"));
                } else if (type == 7) {
                    int insertType = intent.getIntExtra("insertType", 0);
                    int todoType = intent.getIntExtra("type1", 0);
                    nextIntent = YJAppWidgetProvider.buildRecordIntent(context, insertType, todoType);
                } else if (type == 8) {
                    nextIntent = YJAppWidgetProvider.buildStoryIntent(context);
                }
                if (nextIntent != null) {
                    // The triggering broadcast is attached so the destination can see where the
                    // launch came from.
                    nextIntent.putExtra("show_source_action_intent", intent);
                    context.startActivity(nextIntent);
                }
            }
        } catch (Exception e) {
            Timber.d(e);
        } finally {
            // Clears the update guard whichever branch ran.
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
        // Each update reports the same statistics event as onEnabled, then redraws every instance.
        StatService.onEvent(context, "AndroidYiJiAppWidgetEnabled", "逸记APP小部件");
        updateAllWidgets(context, appWidgetManager);
    }
}
