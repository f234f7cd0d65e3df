/*
 * Supplies the list views of a home-screen widget through TypeTwoTagViewsFactory. The factory is
 * built with the application context and the intent that bound the service. Callers build that
 * intent with companion.createIntent, which carries the category type.
 */
package com.melvoza.obvabex.module.mibetix.appwidget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViewsService;

import app.widget.keepaccount.TypeTwoTagViewsFactory;

public final class ExpenditureCategoryWidgetService extends RemoteViewsService {
    public static final ExpenditureCategoryWidgetService.IntentFactory companion = new ExpenditureCategoryWidgetService.IntentFactory();

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new TypeTwoTagViewsFactory(this.getApplicationContext(), intent);
    }

    public static final class IntentFactory {

        private IntentFactory() {}

        public final Intent createIntent(Context context, int categoryType) {
            Intent intent = new Intent(context, ExpenditureCategoryWidgetService.class);
            intent.putExtra("categoryType", categoryType);
            // 让不同分类类型的 Intent 互不相同
            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
            return intent;
        }

    }
}
