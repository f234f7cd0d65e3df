package com.melvoza.obvabex.widget.datashow;

import android.content.Intent;
import android.widget.RemoteViewsService;

/**
 * Feeds the bookkeeping rows of the home-screen widgets (YJRemoteViews, YJMibeTixRemoteViews):
 * each list gets a MibeTixListFactory reading the intent's amount and time extras.
 */
public class YJMibeTixListWidgetService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new MibeTixListFactory(getApplicationContext(), intent);
    }
}
