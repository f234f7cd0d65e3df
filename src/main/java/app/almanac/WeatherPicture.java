/*
 * Maps a Weather's remote day or night picture URL to a bundled asset icon path, choosing the day
 * or night folder by DateUtils3.isDaytime and the white or black variant by isWhite. Only the last
 * path segment of the remote URL is kept and appended to the asset folder. weatherImageUrl returns
 * that path, or null when the weather, the picture URL or fine location permission is missing.
 * loadWeatherImage builds the same path without the permission check, loads it into an ImageView
 * and hides the view when there is nothing to show.
 */
package app.almanac;

import app.util.DateUtils3;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.melvoza.obvabex.database.model.Weather;
import com.melvoza.obvabex.GlideKt;

public class WeatherPicture {


    /**
     * 天气图标的地址
     *
     * @param isWhite 是否使用白色图标
     * @return 图标地址，没有时为 null
     */
    public static String weatherImageUrl(Weather weather, boolean isWhite, Context context) {

        if (weather == null) {
            return null;
        }

        // Without the permission the result is null even when weather data exists.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }

        if (DateUtils3.isDaytime(context)) {
            // 昼间
            if (TextUtils.isEmpty(weather.getDayPictureUrl())) {
                return null;
            } else {
                // Keeps only the file name, e.g. a URL ending in /a.png yields the asset path
                // ending in day_white/a.png or day_black/a.png.
                String[] url = weather.getDayPictureUrl().split("/");
                if (isWhite) {
                    return "file:///android_asset/weather/weather_day/day_white/" + url[url.length - 1];
                } else {
                    return "file:///android_asset/weather/weather_day/day_black/" + url[url.length - 1];
                }
            }
        } else {
            // 夜晚
            if (TextUtils.isEmpty(weather.getNightPictureUrl())) {
                return null;
            } else {
                String[] url = weather.getNightPictureUrl().split("/");
                if (isWhite) {
                    return "file:///android_asset/weather/weather_night/night_white/" + url[url.length - 1];
                } else {
                    return "file:///android_asset/weather/weather_night/night_black/" + url[url.length - 1];
                }
            }
        }
    }

    /**
     * 天气的图标
     *
     * @param isWhite 是否使用白色图标
     */
    public static void loadWeatherImage(Weather weather, ImageView imageView, boolean isWhite) {
        if (weather == null) {
            imageView.setVisibility(View.GONE);
        } else {
            // The day or night choice uses the ImageView's own context; unlike weatherImageUrl,
            // location permission is not checked here.
            if (DateUtils3.isDaytime(imageView.getContext())) {
                // 昼间
                if (TextUtils.isEmpty(weather.getDayPictureUrl())) {
                    imageView.setVisibility(View.GONE);
                } else {
                    // Set visible before loading so a view hidden by an earlier call shows the new
                    // icon.
                    imageView.setVisibility(View.VISIBLE);
                    String[] url = weather.getDayPictureUrl().split("/");
                    String path;
                    if (isWhite) {
                        path = "file:///android_asset/weather/weather_day/day_white/" + url[url.length - 1];
                    } else {
                        path = "file:///android_asset/weather/weather_day/day_black/" + url[url.length - 1];
                    }
                    GlideKt.withView(imageView).load(path).into(imageView);
                }
            } else {
                // 夜晚
                if (TextUtils.isEmpty(weather.getNightPictureUrl())) {
                    imageView.setVisibility(View.GONE);
                } else {
                    imageView.setVisibility(View.VISIBLE);
                    // Same file-name extraction as the day branch, applied to the night URL.
                    String[] url = weather.getNightPictureUrl().split("/");
                    String path;
                    if (isWhite) {
                        path = "file:///android_asset/weather/weather_night/night_white/" + url[url.length - 1];
                    } else {
                        path = "file:///android_asset/weather/weather_night/night_black/" + url[url.length - 1];
                    }
                    GlideKt.withView(imageView).load(path).into(imageView);
                }
            }
        }
    }
}
