// Replacement for the unserved DBFlow library: the subset this app calls, on Android's SQLite.
package com.raizlabs.android.dbflow.config;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One SQLite database file of the app and its model tables. A subclass names the app's database
 * class and version, and registers its adapters in its constructor:
 * addModelAdapter(new UserAdapter(this), holder). The file ("name.db" in the app's database
 * folder) is opened on first use; its tables are created from the adapters' creation queries.
 */
public abstract class DatabaseDefinition {

    private final Map<Class<?>, ModelAdapter<?>> modelAdapters = new LinkedHashMap<>();
    private final Map<String, Class<?>> tableClasses = new LinkedHashMap<>();
    private SQLiteOpenHelper helper;
    private DatabaseWrapper wrapper;
    private ExecutorService transactionQueue;

    /** The app's class that stands for this database (passed to FlowManager.getDatabase). */
    public abstract Class<?> getAssociatedDatabaseClassFile();

    public abstract int getDatabaseVersion();

    public String getDatabaseName() {
        return getAssociatedDatabaseClassFile().getSimpleName();
    }

    public String getDatabaseFileName() {
        return getDatabaseName() + ".db";
    }

    public boolean isForeignKeysSupported() {
        return false;
    }

    protected <T> void addModelAdapter(ModelAdapter<T> adapter, DatabaseHolder holder) {
        holder.putDatabaseForTable(adapter.getModelClass(), this);
        modelAdapters.put(adapter.getModelClass(), adapter);
        tableClasses.put(QueryBuilder.stripQuotes(adapter.getTableName()), adapter.getModelClass());
    }

    @SuppressWarnings("unchecked")
    public <T> ModelAdapter<T> getModelAdapterForTable(Class<T> table) {
        return (ModelAdapter<T>) modelAdapters.get(table);
    }

    public List<ModelAdapter<?>> getModelAdapters() {
        return new ArrayList<>(modelAdapters.values());
    }

    /** The model class of the table with this name (with or without backticks), or null. */
    public Class<?> getModelClassForName(String tableName) {
        return tableClasses.get(QueryBuilder.stripQuotes(tableName));
    }

    public synchronized DatabaseWrapper getWritableDatabase() {
        if (wrapper == null) {
            helper = new SQLiteOpenHelper(FlowManager.getContext(), getDatabaseFileName(), null, getDatabaseVersion()) {
                @Override
                public void onConfigure(SQLiteDatabase db) {
                    db.setForeignKeyConstraintsEnabled(isForeignKeysSupported());
                }

                @Override
                public void onCreate(SQLiteDatabase db) {
                    createTables(db);
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    // The creation queries are CREATE TABLE IF NOT EXISTS: tables added since the
                    // old version are made, existing ones stay as they are.
                    createTables(db);
                }
            };
            wrapper = new DatabaseWrapper(helper.getWritableDatabase());
        }
        return wrapper;
    }

    private void createTables(SQLiteDatabase db) {
        for (ModelAdapter<?> adapter : modelAdapters.values()) {
            db.execSQL(adapter.getCreationQuery());
        }
    }

    /** Runs the work in one transaction on this thread; it is rolled back if the work throws. */
    public void executeTransaction(ITransaction transaction) {
        DatabaseWrapper database = getWritableDatabase();
        database.beginTransaction();
        try {
            transaction.execute(database);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /** A transaction to be run on this database's transaction thread by Transaction.execute(). */
    public Transaction.Builder beginTransactionAsync(ITransaction transaction) {
        return new Transaction.Builder(transaction, this);
    }

    /** The single thread that runs this database's queued transactions in order. */
    public synchronized ExecutorService getTransactionQueue() {
        if (transactionQueue == null) {
            transactionQueue = Executors.newSingleThreadExecutor(r -> {
                Thread thread = new Thread(r, "DBFlow " + getDatabaseName());
                thread.setDaemon(true);
                return thread;
            });
        }
        return transactionQueue;
    }

    /** Closes the file; a later use opens it again. */
    synchronized void close() {
        if (helper != null) {
            helper.close();
        }
        helper = null;
        wrapper = null;
        if (transactionQueue != null) {
            transactionQueue.shutdown();
            transactionQueue = null;
        }
    }
}
