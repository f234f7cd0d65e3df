// Replacement for the unserved DBFlow library: the subset this app calls, on Android's SQLite.
package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.util.Log;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * Finds the app's databases and model adapters. init(Context) loads the app's holder,
 * com.raizlabs.android.dbflow.config.GeneratedDatabaseHolder (see DatabaseHolder).
 */
public final class FlowManager {

    private static final String HOLDER_CLASS = "com.raizlabs.android.dbflow.config.GeneratedDatabaseHolder";

    private static Context context;
    private static DatabaseHolder holder;

    private FlowManager() {
    }

    /** Loads the databases for this application; a call from another application starts afresh. */
    public static synchronized void init(Context ctx) {
        Context app = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        if (app == context && holder != null) {
            return;
        }
        if (holder != null) {
            for (DatabaseDefinition database : holder.getDatabaseDefinitions()) {
                database.close();
            }
        }
        context = app;
        holder = null;
        try {
            holder = (DatabaseHolder) Class.forName(HOLDER_CLASS).newInstance();
        } catch (ClassNotFoundException e) {
            Log.w("FlowManager", "No " + HOLDER_CLASS + ": no databases");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + HOLDER_CLASS, e);
        }
    }

    public static Context getContext() {
        if (context == null) {
            throw new IllegalStateException("FlowManager.init(Context) has not been called");
        }
        return context;
    }

    private static DatabaseHolder holder() {
        if (holder == null) {
            throw new IllegalStateException("No databases: FlowManager.init(Context) has not been called or found no "
                    + HOLDER_CLASS);
        }
        return holder;
    }

    public static DatabaseDefinition getDatabase(Class<?> databaseClass) {
        DatabaseDefinition database = holder().getDatabase(databaseClass);
        if (database == null) {
            throw new IllegalArgumentException("Database " + databaseClass.getName() + " is not registered");
        }
        return database;
    }

    /** The database that holds the given model class's table. */
    public static DatabaseDefinition getDatabaseForTable(Class<?> table) {
        DatabaseDefinition database = holder().getDatabaseForTable(table);
        if (database == null) {
            throw new IllegalArgumentException("Model " + table.getName() + " has no table in any registered database");
        }
        return database;
    }

    public static String getDatabaseName(Class<?> databaseClass) {
        return getDatabase(databaseClass).getDatabaseName();
    }

    /** The database with the given name, or null. */
    public static DatabaseDefinition getDatabase(String databaseName) {
        for (DatabaseDefinition database : holder().getDatabaseDefinitions()) {
            if (database.getDatabaseName().equals(databaseName)) {
                return database;
            }
        }
        return null;
    }

    public static Class<?> getTableClassForName(Class<?> databaseClass, String tableName) {
        Class<?> table = getDatabase(databaseClass).getModelClassForName(tableName);
        if (table == null) {
            throw new IllegalArgumentException("No table " + tableName + " in " + databaseClass.getName());
        }
        return table;
    }

    public static <T> ModelAdapter<T> getModelAdapter(Class<T> table) {
        ModelAdapter<T> adapter = getDatabaseForTable(table).getModelAdapterForTable(table);
        if (adapter == null) {
            throw new IllegalArgumentException("No adapter for " + table.getName());
        }
        return adapter;
    }

    /** The adapter that makes and fills instances of the model class. */
    public static ModelAdapter<?> getInstanceAdapter(Class<?> modelClass) {
        return getModelAdapter(modelClass);
    }
}
