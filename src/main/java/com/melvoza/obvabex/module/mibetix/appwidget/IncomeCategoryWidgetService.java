/*
 * Follows the same pattern as the expenditure service but is backed by TypeOneTagViewsFactory. The
 * widget binds it with an intent from companion.createIntent, which carries the category type, and
 * gets back a factory for its list.
 */
package com.melvoza.obvabex.module.mibetix.appwidget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViewsService;

import app.widget.keepaccount.TypeOneTagViewsFactory;

public final class IncomeCategoryWidgetService extends RemoteViewsService {

    /**
     * This is the single shared instance, because IntentFactory's private constructor allows no
     * others.
     */
    public static final IntentFactory companion = new IntentFactory();


    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new TypeOneTagViewsFactory(this.getApplicationContext(), intent);
    }


    public static final class IntentFactory {

        private IntentFactory() {}

        public final Intent createIntent(Context context, int categoryType) {
            Intent intent = new Intent(context, IncomeCategoryWidgetService.class);
            intent.putExtra("categoryType", categoryType);
            // 让不同分类类型的 Intent 互不相同
            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
            return intent;
        }

    }
}
