package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.melvoza.obvabex.database.DataBaseHelper;
import com.melvoza.obvabex.database.model.User;

import session.UserSession;

/**
 * One open database for the whole app: the DataBaseHelper's file of the signed-in user
 * ("today.db" for a guest). App.setUser and App.logout call reopen, which switches the file.
 * Every open / get method hands out the same SQLiteDatabase; the DAOs nest their open and close
 * calls, so close / closeDatabase / release leave it open for the other holders, and only
 * reopen closes it.
 */
public class DatabaseManager {

    private static final DatabaseManager INSTANCE = new DatabaseManager();

    private DataBaseHelper helper;

    public static DatabaseManager getInstance() {
        return INSTANCE;
    }

    /**
     * Closes the current file and opens the one of the user now in UserSession.
     */
    public synchronized void reopen(Context context) {
        if (helper != null) {
            helper.close();
        }
        User user = UserSession.isLoggedIn() ? UserSession.getUser() : null;
        Context app = context.getApplicationContext();
        helper = user == null ? new DataBaseHelper(app) : new DataBaseHelper(app, user.getUserID() + ".db");
    }

    public synchronized SQLiteDatabase openDatabase() {
        if (helper == null) {
            throw new IllegalStateException("DatabaseManager.reopen(Context) has not been called");
        }
        return helper.getWritableDatabase();
    }

    public SQLiteDatabase getDatabase() {
        return openDatabase();
    }

    public SQLiteDatabase getReadableDatabase() {
        return openDatabase();
    }

    public SQLiteDatabase getWritableDatabase() {
        return openDatabase();
    }

    public SQLiteDatabase openReadableDatabase() {
        return openDatabase();
    }

    public SQLiteDatabase openWritableDatabase() {
        return openDatabase();
    }

    public SQLiteDatabase getSyncWritableDatabase() {
        return openDatabase();
    }

    public void closeDatabase() {
        // The database stays open for the callers that still hold it; see the class comment.
    }

    public void close() {
        closeDatabase();
    }

    public void release() {
        closeDatabase();
    }
}
