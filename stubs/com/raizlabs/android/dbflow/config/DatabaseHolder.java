// Replacement for the unserved DBFlow library: the subset this app calls, on Android's SQLite.
package com.raizlabs.android.dbflow.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Knows the app's databases and which one holds each model table. FlowManager.init(Context)
 * creates the app's holder, com.raizlabs.android.dbflow.config.GeneratedDatabaseHolder (a
 * subclass with a no-argument constructor that creates each DatabaseDefinition with this holder).
 */
public abstract class DatabaseHolder {

    private final Map<Class<?>, DatabaseDefinition> databaseForTable = new HashMap<>();
    private final Map<Class<?>, DatabaseDefinition> databaseForClass = new HashMap<>();

    /** Called by DatabaseDefinition.addModelAdapter for each of its tables. */
    public void putDatabaseForTable(Class<?> table, DatabaseDefinition database) {
        databaseForTable.put(table, database);
        databaseForClass.put(database.getAssociatedDatabaseClassFile(), database);
    }

    public DatabaseDefinition getDatabaseForTable(Class<?> table) {
        return databaseForTable.get(table);
    }

    public DatabaseDefinition getDatabase(Class<?> databaseClass) {
        return databaseForClass.get(databaseClass);
    }

    public List<DatabaseDefinition> getDatabaseDefinitions() {
        return new ArrayList<>(databaseForClass.values());
    }
}
