// Replacement for the unserved DBFlow library: the subset this app calls, on Android's SQLite.
package com.raizlabs.android.dbflow.runtime;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.net.Uri;

import com.raizlabs.android.dbflow.config.FlowManager;

/** A ContentProvider over one of the app's databases (named by getDatabaseName()). */
public abstract class BaseContentProvider extends ContentProvider {

    protected abstract String getDatabaseName();

    /** Inserts one row of a bulk insert; returns the number of rows written. */
    protected abstract int bulkInsert(Uri uri, ContentValues values);

    @Override
    public boolean onCreate() {
        FlowManager.init(getContext());
        return true;
    }

    /** All rows in one transaction; observers of the uri are told once. */
    @Override
    public int bulkInsert(final Uri uri, final ContentValues[] values) {
        final int[] count = {0};
        FlowManager.getDatabase(getDatabaseName()).executeTransaction(wrapper -> {
            for (ContentValues row : values) {
                count[0] += bulkInsert(uri, row);
            }
        });
        getContext().getContentResolver().notifyChange(uri, null);
        return count[0];
    }
}
