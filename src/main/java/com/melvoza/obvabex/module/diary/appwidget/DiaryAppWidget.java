/*
 * Keeps every placed instance of this home-screen widget pointed at the right screen. On any
 * broadcast it re-renders all instances, and tapping the image opens the login screen when the app
 * reports no logged-in user, or the diary editor otherwise. Other code calls refresh, which sends
 * an explicit broadcast to this provider. Because onReceive re-renders whatever the intent's
 * action is, that broadcast is enough to trigger a full redraw.
 */
package com.melvoza.obvabex.module.diary.appwidget;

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
import com.melvoza.obvabex.module.diary.ui.activity.DiaryEditActivity;

import java.util.UUID;

/**
 * Implementation of App Widget functionality.
 */
public final class DiaryAppWidget extends AppWidgetProvider {

    public static final Companion companion = new Companion();

    /**
     * Works whatever the intent's action is. After the base class handles the intent, it looks up
     * every widget id bound to this provider and re-renders each one, so a custom refresh action
     * needs no extra handling here.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        ComponentName cn = new ComponentName(context, DiaryAppWidget.class);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(cn);
        onUpdate(context, appWidgetManager, appWidgetIds);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        int length = appWidgetIds.length;
        for (int i = 0; i < length; i++) {
            refreshWidget(context, appWidgetManager, appWidgetIds[i]);
        }
    }

    /**
     * The login state is read when the widget is drawn, so the tap target only changes on the next
     * refresh. A random request code is used for each render, so each PendingIntent gets its own
     * request code rather than being matched to an earlier one.
     */
    private void refreshWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.diary_app_widget);
        PendingIntent intent = null;
        if (!App.getInstance().isLoggedIn()) {
            intent = PendingIntent.getActivity(context, UUID.randomUUID().hashCode(), LoginActivity.newIntent(context), PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            intent = PendingIntent.getActivity(context, UUID.randomUUID().hashCode(), DiaryEditActivity.Companion.newIntent(context), PendingIntent.FLAG_UPDATE_CURRENT);
        }
        remoteViews.setOnClickPendingIntent(R.id.iv_image, intent);
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

    /**
     * Static entry point so callers can trigger a redraw of all instances without building the
     * intent themselves.
     */
    public static final void refresh(Context context) {
        companion.sendRefreshBroadcast(context);
    }


    public static final class Companion {

        private Companion() {
        }

        public final void sendRefreshBroadcast(Context context) {
            Intent intent = new Intent(context, DiaryAppWidget.class);
            intent.setAction("com.melvoza.obvabex.appwidget.APPWIDGET_REFRESH");
            // Sets the intent's data to the intent's own URI form, so the data carries the
            // component and action.
            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
            context.sendBroadcast(intent);
        }

    }



}
