package app.db;

/**
 * The DBFlow database of the app's small side tables (user cache, quota cache, banks, picture
 * groups, upload queue, drafts, covers). AppDatabase_Database defines it and registers the
 * hand-written adapters.
 */
public final class AppDatabase {

    public static final String NAME = "AppDatabase";

    public static final int VERSION = 1;

    private AppDatabase() {
    }
}
