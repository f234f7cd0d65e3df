/*
 * Shows toasts with the application instance captured once at class load, so callers need no
 * Activity context.
 */
package app.util2;

import android.widget.Toast;

import com.melvoza.obvabex.App;

public class ToastUtils {

    private static App app = App.getInstance();

    public static void showLong(CharSequence msg) {
        Toast.makeText(app, msg, Toast.LENGTH_LONG).show();
    }

    public static void showShort(CharSequence msg) {
        Toast.makeText(app, msg, Toast.LENGTH_SHORT).show();
    }

    /** The speech reminder's name for showShort. */
    public static void show(CharSequence msg) {
        showShort(msg);
    }
}
