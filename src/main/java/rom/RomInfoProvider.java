package rom;

import android.content.ComponentName;
import android.os.Build;

import com.melvoza.obvabex.App;

import java.util.Locale;

/**
 * Tells the phone maker's ROM from Build.MANUFACTURER, with the auto-start settings page it has.
 */
public class RomInfoProvider {

    /** Null when the maker is not one the whitelist guide knows. */
    public static AutoStartPermission getRomInfo() {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        int code;
        ComponentName page = null;
        switch (maker) {
            case "huawei":
            case "honor":
                code = 99;
                page = new ComponentName("com.huawei.systemmanager",
                        "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
                break;
            case "xiaomi":
            case "redmi":
                code = 101;
                page = new ComponentName("com.miui.securitycenter",
                        "com.miui.permcenter.autostart.AutoStartManagementActivity");
                break;
            case "meizu":
                code = 104;
                page = new ComponentName("com.meizu.safe", "com.meizu.safe.permission.SmartBGActivity");
                break;
            case "oppo":
            case "realme":
            case "oneplus":
                code = 106;
                page = new ComponentName("com.coloros.safecenter",
                        "com.coloros.safecenter.permission.startup.StartupAppListActivity");
                break;
            case "vivo":
                code = 108;
                page = new ComponentName("com.iqoo.secure",
                        "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity");
                break;
            case "gionee":
                code = 110;
                break;
            case "letv":
                code = 111;
                break;
            case "lenovo":
                code = 114;
                break;
            case "zte":
                code = 116;
                break;
            case "nubia":
                code = 118;
                break;
            case "hisense":
                code = 127;
                break;
            default:
                return null;
        }
        return new AutoStartPermission(code, page, App.getInstance().getPackageManager());
    }
}
