package com.raizlabs.android.dbflow.config;

import app.db.AppDatabase_Database;

/**
 * The app's database holder, which FlowManager.init loads by this name: it holds AppDatabase.
 */
public final class GeneratedDatabaseHolder extends DatabaseHolder {

    public GeneratedDatabaseHolder() {
        new AppDatabase_Database(this);
    }
}
