/*
 * Exposes one SQLite table, "User", of the DBFlow database registered for AppDatabase, as an
 * Android content provider under a single URI: authority com.melvoza.obvabex.database.provider
 * with path User. onCreate registers that URI with match code 0. insert, bulkInsert, update,
 * delete and getType reject any other URI with IllegalArgumentException, while query returns null
 * for it. Each accepted call runs the matching SQLiteDatabase operation on the writable database
 * and notifies observers of the URI, which refreshes cursors returned by query.
 */
package com.melvoza.obvabex.database.provider;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.raizlabs.android.dbflow.annotation.ConflictAction;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import app.db.AppDatabase;

public final class AccountContentProvider_Provider extends BaseContentProvider {
  /**
   * Starts at NO_MATCH, so any URI not added in onCreate matches -1 and fails every == 0 check.
   */
  private final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

  @Override
  protected final int bulkInsert(Uri uri, ContentValues values) {
    if (!(uriMatcher.match(uri) == 0)) {
      throw new IllegalArgumentException("Unknown URI" + uri);
    }
    // The conflict action is read from the model adapter of the table class DBFlow maps to "User",
    // then converted to the SQLiteDatabase CONFLICT_* int that insertWithOnConflict expects.
    ModelAdapter adapter = FlowManager.getModelAdapter(FlowManager.getTableClassForName(AppDatabase.class, "User"));
    long id = FlowManager.getDatabase(AppDatabase.class).getWritableDatabase().insertWithOnConflict("User", null, values, ConflictAction.getSQLiteDatabaseAlgorithmInt(((ConflictAction)adapter.getInsertOnConflictAction())) );
    getContext().getContentResolver().notifyChange(uri, null);
    // Inserts the single row passed in; insertWithOnConflict returns -1 on failure, so this yields
    // 1 for a new row id and 0 otherwise.
    return id > 0 ? 1 : 0;
  }

  @Override
  public final int delete(Uri uri, String str, String[] strArr) {
    if (!(uriMatcher.match(uri) == 0)) {
      throw new IllegalArgumentException("Unknown URI" + uri);
    }
    // Returns the number of rows removed; observers are notified only when at least one row went,
    // so a selection that matches nothing stays silent.
    long id = FlowManager.getDatabase(AppDatabase.class).getWritableDatabase().delete("User", str, strArr);
    if (id > 0) {
      getContext().getContentResolver().notifyChange(uri, null);
    }
    return (int)id;
  }

  @Override
  public final String getDatabaseName() {
    return FlowManager.getDatabaseName(AppDatabase.class);
  }

  @Override
  public final String getType(android.net.Uri uri) {
    if (!(uriMatcher.match(uri) == 0)) {
      throw new IllegalArgumentException("Unknown URI" + uri);
    }
    // Always the directory MIME type, because the only URI names the whole table rather than one
    // row.
    return "vnd.android.cursor.dir/" + "User";
  }

  @Override
  public final android.net.Uri insert(android.net.Uri uri, android.content.ContentValues contentValues) {
    if (!(uriMatcher.match(uri) == 0)) {
      throw new IllegalArgumentException("Unknown URI" + uri);
    }
    ModelAdapter adapter = FlowManager.getModelAdapter(FlowManager.getTableClassForName(AppDatabase.class, "User"));
    long id = FlowManager.getDatabase(AppDatabase.class).getWritableDatabase().insertWithOnConflict("User", null, contentValues, ConflictAction.getSQLiteDatabaseAlgorithmInt(((ConflictAction)adapter.getInsertOnConflictAction())) );
    getContext().getContentResolver().notifyChange(uri, null);
    // Appends the row id to the request URI, e.g. .../User becomes .../User/42; the notification
    // above is sent whatever the id, and a failed insert appends -1.
    return ContentUris.withAppendedId(uri, id);
  }

  @Override
  public final boolean onCreate() {
    // Every match depends on this single registration, so no other URI is ever accepted.
    uriMatcher.addURI("com.melvoza.obvabex.database.provider", "User", 0);
    return super.onCreate();
  }

  @Override
  public final Cursor query(android.net.Uri uri, String[] strArr, String str, String[] strArr2, String str2) {
    Cursor cursor = null;
    if (uriMatcher.match(uri) == 0){
      // Group-by and having are passed as null; only projection, selection, its arguments and sort
      // order reach the query.
      cursor = FlowManager.getDatabase(AppDatabase.class).getWritableDatabase().query("User", strArr, str, strArr2, null, null, str2);
    }
    if(cursor != null){
      // Ties the cursor to this URI so notifyChange from insert, update or delete makes observers
      // reload.
      cursor.setNotificationUri(getContext().getContentResolver(), uri);
    }
    return cursor;
  }

  @Override
  public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
    if (!(uriMatcher.match(uri) == 0)) {
      throw new IllegalArgumentException("Unknown URI" + uri);
    }
    ModelAdapter adapter = FlowManager.getModelAdapter(FlowManager.getTableClassForName(AppDatabase.class,"User"));
    // Uses the adapter's update conflict action, not the insert one; the result is the count of
    // changed rows.
    long id = FlowManager.getDatabase(AppDatabase.class).getWritableDatabase().updateWithOnConflict("User", values, where, whereArgs, ConflictAction.getSQLiteDatabaseAlgorithmInt(((ConflictAction)adapter.getUpdateOnConflictAction())));
    if (id > 0) {
      getContext().getContentResolver().notifyChange(uri, null);
    }
    return (int)id;
  }
}
