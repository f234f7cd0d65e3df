package session;

import android.text.TextUtils;

import com.melvoza.obvabex.database.model.QuotaAndTask;
import com.melvoza.obvabex.database.model.QuotaTask;
import com.melvoza.obvabex.database.model.QuotaTaskAdapter;
import com.melvoza.obvabex.database.model.User;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import app.prefs.PrefsHelper;
import app.util.GsonUtil;

/**
 * The logged-in user and the server token, kept in the preferences so a later start restores the
 * session (App.initSdks), and the user's stored quota (the DBFlow QuotaTask table App.saveQuota writes).
 */
public final class UserSession {
    private static final String KEY_USER = "session_user";
    private static final String KEY_TOKEN = "session_token";

    private static User user;

    private UserSession() {
    }

    public static synchronized User getUser() {
        if (user == null) {
            String json = PrefsHelper.getStringOr(KEY_USER, null);
            if (!TextUtils.isEmpty(json)) {
                user = GsonUtil.fromJsonClass(json, User.class);
            }
        }
        return user;
    }

    public static User getCurrentUser() {
        return getUser();
    }

    public static boolean isLoggedIn() {
        return getUser() != null;
    }

    /** Keeps the user (null ends the session as clearUser does). */
    public static synchronized void setUser(User newUser) {
        if (newUser == null) {
            clearUser();
            return;
        }
        user = newUser;
        PrefsHelper.putString(KEY_USER, GsonUtil.toJson2(newUser));
    }

    public static synchronized void clearUser() {
        user = null;
        PrefsHelper.remove(KEY_USER);
        PrefsHelper.remove(KEY_TOKEN);
    }

    public static String getToken() {
        return PrefsHelper.getStringOr(KEY_TOKEN, null);
    }

    public static boolean hasToken() {
        return !TextUtils.isEmpty(getToken());
    }

    public static void setToken(String token) {
        PrefsHelper.putString(KEY_TOKEN, token);
    }

    public static void saveToken(String token) {
        setToken(token);
    }

    /** The Authorization header of every request: the token, or empty before login. */
    public static String getAuthorization() {
        String token = getToken();
        return token == null ? "" : token;
    }

    /** The quota last saved for the user, or an unpaid member's quota when none was saved. */
    public static QuotaTask getQuotaTask(int userId) {
        QuotaTask task = SQLite.select().from(QuotaTask.class)
                .where(QuotaTaskAdapter.idProperty.eq(userId))
                .querySingle();
        if (task == null || task.getTask() == null) {
            task = new QuotaTask(userId, new QuotaAndTask(), 0);
        }
        return task;
    }
}
