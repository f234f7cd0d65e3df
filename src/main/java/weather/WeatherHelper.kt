/*
 * Fetches current weather for a city and coordinates on a background thread, maps the response
 * into a Weather record, saves its JSON in preferences and posts it on the default EventBus.
 * updateWeather stops overlapping fetches with the volatile isLoading flag, which is set under the
 * instance lock and cleared in the worker's finally block. loadWeather does the blocking request,
 * parsing and mapping, and iconPath turns the weather text into a day or night icon path through
 * the companion's table. When parsing yields no data or throws, nothing is stored or posted. One
 * instance is created lazily in the companion.
 */
package weather

import android.content.Context
import android.text.TextUtils
import config.ApiConfig
import event.WeatherEvent
import app.prefs.PrefsHelper
import app.util.DateUtils3
import app.util.GsonUtil
import com.melvoza.obvabex.database.model.BaseResult
import com.melvoza.obvabex.database.model.Weather
import com.melvoza.obvabex.services.weather.YJWeather
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.request.RequestCall
import kotlin.concurrent.thread
import org.greenrobot.eventbus.EventBus
import timber.log.Timber

/**
 * The constructor is private, so getInstance is the only way to obtain an instance and every
 * caller shares one isLoading flag.
 */
class WeatherHelper private constructor() {
    /**
     * It is written from the caller's thread and from the worker thread; volatile makes each write
     * visible to the other thread.
     */
    @Volatile
    private var isLoading: Boolean = false

    /**
     * This subclass captures the generic type BaseResult<YJWeather>, so the JSON helper can parse
     * into it despite type erasure.
     */
    private class WeatherResultType : TypeToken<BaseResult<YJWeather>>()

    /**
     * Returns the body text only for a successful status; a failed status, a null response or any
     * exception gives null. use closes the response on every path, including the early return.
     */
    private fun executeRequest(call: RequestCall): String? {
        try {
            call.execute()?.use { resp ->
                if (resp.isSuccessful) {
                    return resp.body()?.string()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Returns an empty string for empty text or text missing from weatherIcons; for example, an
     * entry of qing.png with isDay false gives weather/night/qing.png.
     */
    private fun iconPath(weatherStatus: String, isDay: Boolean): String {
        if (TextUtils.isEmpty(weatherStatus)) {
            return ""
        }
        val iconName = weatherIcons.takeIf { it.containsKey(weatherStatus) }?.run {
            String.format("weather/%s/%s", if (isDay) "day" else "night", get(weatherStatus))
        }
        return iconName ?: ""
    }

    private fun loadWeather(city: String?, latitude: Double, longitude: Double) {
        // location is latitude and longitude joined by a comma in default Double formatting, for
        // example 31.2,121.5; city may be null.
        val request = OkHttpUtils.get().url(ApiConfig.weatherUrl)
            .addParams("action", "weather_v2")
            .addParams("city", city)
            .addParams("location", "${latitude},${longitude}")
            .build().connTimeOut(5000L)
        try {
            // executeRequest runs synchronously, so this call blocks the current thread;
            // updateWeather runs it on a worker thread.
            val result = GsonUtil.fromJsonType(executeRequest(request), WeatherResultType())
            // Without data the method returns early, so the previously stored weather stays
            // unchanged.
            val weather = result.data ?: return
            val storedWeather = Weather().also {
                it.setDate(weather.date)
                it.currentCity = weather.city
                // When the power is exactly ≤3, the text gives the direction with no level, or a
                // fixed phrase when the direction is the no-direction value; otherwise both
                // direction and power are formatted in.
                it.wind = if ("≤3" == weather.windPower) {
                    if ("无风向" == weather.windDirection) {
                        "无持续风向微风"
                    } else String.format("%s风微风", weather.windDirection)
                } else String.format("%s风%s级", weather.windDirection, weather.windPower)
                it.weather = weather.weather
                it.temperature = weather.temperature
                // Both icon paths come from the same weather text and differ only in the day or
                // night folder.
                it.dayPictureUrl = iconPath(weather.weather, true)
                it.nightPictureUrl = iconPath(weather.weather, false)
                it.setInsertTime(DateUtils3.getCurrentMillis())
            }
            // The same JSON string is saved under STORE_WEATHER and carried by the event, so
            // listeners and later readers see identical content.
            val weatherJson = Gson().toJson(storedWeather)
            PrefsHelper.putString("STORE_WEATHER", weatherJson)
            EventBus.getDefault().post(WeatherEvent().also { it.json = weatherJson })
        } catch (throwable: Throwable) {
            // Anything thrown while parsing, mapping or storing is printed and swallowed here, so
            // updateWeather's catch sees only errors from building the request.
            throwable.printStackTrace()
        }
    }

    /**
     * A call made while isLoading is true returns at once, and its request is dropped rather than
     * queued.
     */
    fun updateWeather(city: String?, latitude: Double, longitude: Double) {
        // The check and the set happen under the instance lock, so two callers cannot both see
        // false and start two threads.
        synchronized(this) {
            if (isLoading) {
                return
            }
            isLoading = true
        }
        // Each accepted call starts a new thread immediately.
        thread {
            try {
                isLoading = true
                loadWeather(city, latitude, longitude)
            } catch (t: Throwable) {
                Timber.tag("WeatherHelper").e(t)
            } finally {
                // The flag is cleared in finally, so a thrown error cannot leave it true and block
                // later updates.
                isLoading = false
            }
        }
    }

    fun init(context: Context, floatingViewName: String?) {

    }

    /**
     * This write skips the lock: true makes updateWeather return early until the flag is cleared,
     * and false lets the next call start a fetch.
     */
    fun setLoading(loading: Boolean) {
        this.isLoading = loading
    }

    companion object {
        /**
         * Keys must equal the service's weather text exactly, including range entries joined by a
         * hyphen; any other text gets no icon.
         */
        private val weatherIcons = HashMap<String, String>().apply {
            put("晴", "qing.png")
            put("多云", "duoyun.png")
            put("阴", "yin.png")
            put("阵雨", "zhenyu.png")
            put("雷阵雨", "leizhenyu.png")
            put("雷阵雨并伴有冰雹", "leizhenyubanyoubingbao.png")
            put("雨夹雪", "yujiaxue.png")
            put("小雨", "xiaoyu.png")
            put("中雨", "zhongyu.png")
            put("大雨", "dayu.png")
            put("暴雨", "baoyu.png")
            put("大暴雨", "dabaoyu.png")
            put("特大暴雨", "tedabaoyu.png")
            put("阵雪", "zhenxue.png")
            put("小雪", "xiaoxue.png")
            put("中雪", "zhongxue.png")
            put("大雪", "daxue.png")
            put("暴雪", "baoxue.png")
            put("雾", "wu.png")
            put("冻雨", "dongyu.png")
            put("沙尘暴", "shachenbao.png")
            put("小雨-中雨", "xiaoyuzhuanzhongyu.png")
            put("中雨-大雨", "zhongyuzhuandayu.png")
            put("大雨-暴雨", "dayuzhuanbaoyu.png")
            put("暴雨-大暴雨", "baoyuzhuandabaoyu.png")
            put("大暴雨-特大暴雨", "dabaoyuzhuantedabaoyu.png")
            put("小雪-中雪", "xiaoxuezhuanzhongxue.png")
            put("中雪-大雪", "zhongxuezhuandaxue.png")
            put("大雪-暴雪", "daxuezhuanbaoxue.png")
            put("浮尘", "fuchen.png")
            put("扬沙", "yangsha.png")
            put("强沙尘暴", "qiangshachenbao.png")
            put("飑", "biao.png")
            put("龙卷风", "longjuanfeng.png")
            put("弱高吹雪", "ruogaochuixue.png")
            put("轻雾", "qingwu.png")
            put("霾", "mai.png")
        }

        @Volatile
        private var instance: WeatherHelper? = null

        /**
         * The volatile read skips the lock once the instance exists, and the second check inside
         * the lock stops two threads from both constructing one.
         */
        @JvmStatic
        fun getInstance(): WeatherHelper = instance ?: synchronized(this) {
            instance ?: WeatherHelper().also { instance = it }
        }

        /** The shared instance under the name the editors' location callbacks use. */
        @JvmStatic
        fun getCachedInstance(): WeatherHelper = getInstance()
    }
}
