/*
 * Keeps this provider's home-screen widgets pointing at the right screen. Tapping the widget image
 * opens the login screen when App reports no logged-in user, and the note editor otherwise. Every
 * broadcast the provider receives, including the one sent by refresh, makes onReceive rerun
 * onUpdate for all placed widgets, and onUpdate reads the login state again for each one.
 */
package com.melvoza.obvabex.module.notes.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.account.activity.LoginActivity;
import com.melvoza.obvabex.module.notes.activity.NoteEditV3Activity;

import java.util.UUID;

public final class NoteAppWidget extends AppWidgetProvider {

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public final void sendRefreshBroadcast(Context context) {
            Intent intent = new Intent(context, NoteAppWidget.class);
            intent.setAction("com.melvoza.obvabex.appwidget.APPWIDGET_REFRESH");
            // The data is the intent's own URI form (flag 1 is Intent.URI_INTENT_SCHEME), built
            // before data is set, so it encodes the component and the refresh action.
            intent.setData(Uri.parse(intent.toUri(1)));
            context.sendBroadcast(intent);
        }
    }

    private final void updateWidget(Context context, AppWidgetManager appWidgetManager, int i) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.note_app_widget);
        // 134217728 is PendingIntent.FLAG_UPDATE_CURRENT
        if (!App.getInstance().isLoggedIn()) {
            // A random request code keeps this PendingIntent distinct from the ones created on
            // earlier updates instead of matching one of them.
            remoteViews.setOnClickPendingIntent(R.id.iv_image, PendingIntent.getActivity(context, UUID.randomUUID().hashCode(), LoginActivity.newIntent(context), 134217728));
        } else {
            remoteViews.setOnClickPendingIntent(R.id.iv_image, PendingIntent.getActivity(context, UUID.randomUUID().hashCode(), NoteEditV3Activity.Companion.newIntent(context), 134217728));
        }
        appWidgetManager.updateAppWidget(i, remoteViews);
    }

    @Override // android.appwidget.AppWidgetProvider, android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        // super dispatches the standard widget actions, so a system update broadcast reaches
        // onUpdate once there and once more just below.
        super.onReceive(context, intent);
        ComponentName componentName = new ComponentName(context, NoteAppWidget.class);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // The array is empty when no widget is placed, and then onUpdate does nothing.
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
        onUpdate(context, appWidgetManager, appWidgetIds);
    }

    @Override // android.appwidget.AppWidgetProvider
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int i : appWidgetIds) {
            updateWidget(context, appWidgetManager, i);
        }
    }

    public static final void refresh(Context context) {
        Companion.sendRefreshBroadcast(context);
    }
}
