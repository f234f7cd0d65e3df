package app.route;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;

/**
 * Texts and icons of the route screens (durations, distances, a transit plan's title and summary, the turn icon of
 * a step), and the hand-off of a route to an installed map app.
 */
public final class BusRouteFormatter {

    private BusRouteFormatter() {
    }

    /** "1小时5分钟", "12分钟" or "30秒" for a duration in seconds. */
    public static String formatDuration(int seconds) {
        if (seconds >= 3600) {
            return seconds / 3600 + "小时" + seconds % 3600 / 60 + "分钟";
        }
        if (seconds >= 60) {
            return seconds / 60 + "分钟";
        }
        return seconds + "秒";
    }

    /** "3.2公里" from a kilometre up, else "800米", for a distance in metres. */
    public static String formatDistance(int meters) {
        if (meters >= 1000) {
            return String.format(java.util.Locale.CHINA, "%.1f公里", meters / 1000f);
        }
        return meters + "米";
    }

    /** The lines of a transit plan in riding order, "3路 > 地铁1号线". */
    public static String getBusPathTitle(BusPath path) {
        StringBuilder title = new StringBuilder();
        if (path != null && path.getSteps() != null) {
            for (BusStep step : path.getSteps()) {
                if (step.getBusLine() == null || step.getBusLine().getBusLineName() == null) {
                    continue;
                }
                String name = step.getBusLine().getBusLineName();
                int bracket = name.indexOf('(');
                if (title.length() > 0) {
                    title.append(" > ");
                }
                title.append(bracket > 0 ? name.substring(0, bracket) : name);
            }
        }
        return title.toString();
    }

    /** Time and distance of a transit plan. */
    public static String getBusPathDescription(BusPath path) {
        if (path == null) {
            return "";
        }
        return formatDuration((int) path.getDuration()) + " | " + formatDistance((int) path.getDistance());
    }

    public static String getPathTitle(BusPath path) {
        return getBusPathTitle(path);
    }

    public static String getPathDescription(BusPath path) {
        return getBusPathDescription(path);
    }

    /** The turn icon of a driving step's action ("左转", "右转", "掉头" ...); straight on otherwise. */
    public static int getDriveActionIcon(String action) {
        return getWalkActionIcon(action);
    }

    public static int getWalkActionIcon(String action) {
        if (action == null) {
            return R.drawable.dir_straight;
        }
        if (action.contains("掉头")) {
            return R.drawable.dir_turn_back;
        }
        if (action.contains("左")) {
            return R.drawable.dir_turn_left;
        }
        if (action.contains("右")) {
            return R.drawable.dir_turn_right;
        }
        return R.drawable.dir_straight;
    }

    public static boolean isAppInstalled(String packageName) {
        try {
            App.getInstance().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Amap's route page from start to end; t is its travel mode, dev 0 when the points are in its own datum. */
    public static void openAmap(Context context, String sourceApplication, String sid, LatLonPoint start, LatLonPoint end,
                                String dev, String t, String startName, String endName, int mode) {
        open(context, "amapuri://route/plan/?sourceApplication=" + Uri.encode(sourceApplication) + "&sid=" + Uri.encode(sid)
                + "&slat=" + start.getLatitude() + "&slon=" + start.getLongitude() + "&sname=" + Uri.encode(startName)
                + "&dlat=" + end.getLatitude() + "&dlon=" + end.getLongitude() + "&dname=" + Uri.encode(endName)
                + "&dev=" + dev + "&t=" + t + "&m=" + mode, "com.autonavi.minimap");
    }

    /** Baidu map's direction page; mode 1 drive, 2 walk, 3 ride. */
    public static void openBaiduMap(Context context, LatLonPoint start, LatLonPoint end, int mode) {
        String[] modes = {"transit", "driving", "walking", "riding"};
        open(context, "baidumap://map/direction?origin=" + start.getLatitude() + "," + start.getLongitude()
                + "&destination=" + end.getLatitude() + "," + end.getLongitude()
                + "&coord_type=gcj02&mode=" + modes[mode >= 0 && mode < modes.length ? mode : 0], "com.baidu.BaiduMap");
    }

    /** Tencent map's route page; type is drive, walk, bike or bus. */
    public static void openTencentMap(Context context, String referer, LatLonPoint start, LatLonPoint end, String type) {
        open(context, "qqmap://map/routeplan?type=" + type + "&fromcoord=" + start.getLatitude() + "," + start.getLongitude()
                + "&tocoord=" + end.getLatitude() + "," + end.getLongitude() + "&referer=" + Uri.encode(referer), "com.tencent.map");
    }

    /** Amap's subway map of the city with this adcode. */
    public static void openSubwayMap(Context context, String sourceApplication, String adcode) {
        open(context, "amapuri://openFeature?featureName=OpenSubway&sourceApplication=" + Uri.encode(sourceApplication)
                + "&adcode=" + Uri.encode(adcode == null ? "" : adcode), "com.autonavi.minimap");
    }

    private static void open(Context context, String uri, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(packageName);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
