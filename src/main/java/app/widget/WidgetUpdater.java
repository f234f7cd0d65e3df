/*
 * Refreshes home-screen widgets and hands out widget request codes. updateAllWidgets sends the
 * update_all broadcast to three widget provider classes and calls the refresh helpers of three
 * more widget classes. nextRequestCode returns increasing request codes kept in preferences.
 */
package app.widget;

import android.content.Context;
import android.content.Intent;

import com.melvoza.obvabex.module.diary.appwidget.DiaryAppWidget;
import com.melvoza.obvabex.module.mibetix.appwidget.KeepAccountAppWidget;
import com.melvoza.obvabex.module.notes.appwidget.NoteAppWidget;
import com.melvoza.obvabex.widget.datashow.YJAppWidgetProvider;
import com.melvoza.obvabex.widget.datashow.YJMibeTixWidgetProvider;
import com.melvoza.obvabex.widget.datashow.YJNoteWidgetProvider;

import app.prefs.PrefsHelper;

public class WidgetUpdater {

    // Returns the stored counter and stores it incremented by one
    public static int nextRequestCode(Context context) {
        // Starts at 0 when nothing is stored. For example, a stored 4 returns 4 and leaves 5 for
        // the next caller.
        int requestCode = PrefsHelper.getIntOrLegacy(context, "widget_action_request_code", 0);
        PrefsHelper.putIntLegacy(context, "widget_action_request_code", requestCode + 1);
        return requestCode;
    }

    private static void sendUpdateBroadcast(Context context, Intent intent) {
        // Each intent already names its provider class, so the shared action goes to that one
        // receiver.
        intent.setAction("com.melvoza.obvabex.widget.update_all");
        context.sendBroadcast(intent);
    }

    public static void updateAllWidgets(Context context) {
        sendUpdateBroadcast(context, new Intent(context, YJAppWidgetProvider.class));
        sendUpdateBroadcast(context, new Intent(context, YJNoteWidgetProvider.class));
        sendUpdateBroadcast(context, new Intent(context, YJMibeTixWidgetProvider.class));
        KeepAccountAppWidget.broadcastRefresh(context);
        NoteAppWidget.refresh(context);
        DiaryAppWidget.refresh(context);
    }

}
