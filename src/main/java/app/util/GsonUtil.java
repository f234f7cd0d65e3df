/*
 * Holds Gson setup for JSON conversion with a custom Date adapter. A shared instance, built once,
 * exposes a configured Gson, and toJson2 rebuilds the same configuration on each call. The two
 * fromJson methods build a simpler Gson per call after rewriting T separators in timestamps to
 * spaces. The static methods log failures through Timber and return null instead of throwing.
 */
package app.util;

import android.text.TextUtils;

import com.melvoza.obvabex.utils.java.DateAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.Date;

import timber.log.Timber;

public class GsonUtil {

    /**
     * Matches only a T with dddd-dd-dd digits before it and dd:dd:dd after it. The lookarounds
     * consume nothing, so dddd-dd-ddTdd:dd:dd becomes dddd-dd-dd dd:dd:dd.
     */
    private static String timeSeparatorPattern = "(?<=\\d{4}-\\d{2}-\\d{2})T(?=\\d{2}:\\d{2}:\\d{2})";

    /**
     * 获取Gson实例对象
     */
    private Gson gson;
    /**
     * Created eagerly when the class loads; the public constructor still allows separate
     * instances.
     */
    private static GsonUtil instance = new GsonUtil();

    public GsonUtil() {
        // setVersion(10.0) makes Gson honour @Since and @Until against version 10.0. Listing the
        // modifiers replaces Gson's default exclusion of static and transient fields, and here
        // volatile fields are skipped as well.
        gson = new GsonBuilder()
                .registerTypeAdapter(Date.class, new DateAdapter())// json <-> Date 格式
                .setVersion(10.0)// 数据结构版本号
                .excludeFieldsWithModifiers(Modifier.STATIC, Modifier.TRANSIENT,
                        Modifier.VOLATILE)// 排除static、transient、volatile修饰的字段
                .setDateFormat("yyyy-MM-dd HH:mm:ss").create();
    }

    public static GsonUtil getInstance() {
        return instance;
    }

    public Gson getGson() {
        return gson;
    }

    public static String toJson2(Object object) {
        try {
            Gson gson = new GsonBuilder()
                    .registerTypeAdapter(Date.class, new DateAdapter())// json <-> Date 格式
                    .setVersion(10.0)// 数据结构版本号
                    .excludeFieldsWithModifiers(Modifier.STATIC, Modifier.TRANSIENT,
                            Modifier.VOLATILE)// 排除static、transient、volatile修饰的字段
                    .setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            // Any exception, including one thrown while building the Gson, is logged and turned
            // into a null result.
            return gson.toJson(object);
        }catch (Exception e) {
            Timber.tag("GsonUtil").e(e);
            return null;
        }

    }

    public static <T> T fromJsonType(String json, TypeToken<T> type) {
        try {
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.registerTypeAdapter(Date.class, new DateAdapter());
            gsonBuilder.setDateFormat("yyyy-MM-dd HH:mm:ss");
            // Unlike the shared instance, this Gson has no version or modifier settings, so Gson's
            // defaults apply to field exclusion.
            Gson gson = gsonBuilder.create();
            Type t = type.getType();
            if(!TextUtils.isEmpty(json)) {
                // The replacement runs over the whole JSON text, so any string value matching the
                // pattern is rewritten too, not just date fields.
                json = json.replaceAll(timeSeparatorPattern, " ");
            }
            return gson.fromJson(json, t);
        } catch (Exception e) {
            Timber.tag("GsonUtil").e(e, json);
            return null;
        }

    }

    public static <T> T fromJsonClass(String json, Class<T> cls) {
        try {
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.registerTypeAdapter(Date.class, new DateAdapter());
            gsonBuilder.setDateFormat("yyyy-MM-dd HH:mm:ss");
            Gson gson = gsonBuilder.create();
            Type t = TypeToken.get(cls).getType();
            if(!TextUtils.isEmpty(json)) {
                json = json.replaceAll(timeSeparatorPattern, " ");
            }
            return gson.fromJson(json, t);
        } catch (Exception e) {
            Timber.tag("GsonUtil").e(e, json);
            return null;
        }

    }
}
