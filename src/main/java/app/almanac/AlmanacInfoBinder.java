/*
 * Fills a CustomPopupWindow with a day's almanac, weather, address, word count and elapsed-time
 * figures. bindDiary and bindNotes turn a record's timestamp into a weekday name and a
 * dash-separated date key. When fine location permission is missing they blank the address and
 * weather, then pass everything through bindInfo to bindAlmanacInfo. That method looks up the
 * almanac in AlmanacDao by the date key, falls back to an asynchronous AlmanacApi request when no
 * row exists and the network is up, and fills the remaining views synchronously. No state is kept
 * between calls; all output goes into the popup's views.
 */
package app.almanac;

import app.util.GsonUtil;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import network.NetworkUtils;
import callback.AlmanacCallback;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.Almanac;
import com.melvoza.obvabex.database.model.Diary;
import com.melvoza.obvabex.database.model.Notes;
import com.melvoza.obvabex.database.model.Weather;
import com.melvoza.obvabex.widget.CustomPopupWindow;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.joda.time.Days;
import org.joda.time.LocalDate;

import app.database.dao.AlmanacDao;

import app.net.api.AlmanacApi;

/**
 * description: 黄历信息绑定
 */
public class AlmanacInfoBinder {

    /**
     * 日记信息绑定
     *
     * @param diary 要绑定的日记
     */
    public static void bindDiary(Diary diary, int wordCount, CustomPopupWindow customPopupWindow, Context context) {
        Date date;
        String week, day;
        // The "EEEE" pattern gives the full weekday name in the default locale; it is formatted
        // from the same Date as the day key, so the two always agree.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEEE");
        // A timestamp of zero or below counts as unset, so the current moment stands in for it.
        if (diary.getTimestamp() <= 0L) {
            date = new Date();
            week = simpleDateFormat.format(date);
            day = DateFormat.getDateInstance().format(date);
        } else {
            date = new Date(diary.getTimestamp());
            week = simpleDateFormat.format(date);
            day = DateFormat.getDateInstance().format(diary.getTimestamp());
        }
        // Turns the default-locale date text into a dash-separated key, e.g. a Y年M月D日 string
        // becomes Y-M-D; this key is what AlmanacDao.findByDate and AlmanacApi receive, and in
        // locales without these characters the text passes through unchanged.
        day = day.replace("年", "-");
        day = day.replace("月", "-");
        day = day.replace("日", "");
        // Without fine location permission the address and weather become empty strings, so
        // bindAlmanacInfo hides the address view and treats the weather as absent.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            /*没有定位权限*/
            bindInfo("", date, week, day, customPopupWindow, context, "", wordCount);
        } else {
            bindInfo(diary.getAddress(), date, week, day, customPopupWindow, context, diary.getWeather(), wordCount);
        }

    }

    /**
     * 记事本
     *
     * @param notes 记事本信息
     */
    public static void bindNotes(Notes notes, int wordCount, CustomPopupWindow customPopupWindow, Context context) {
        // Same steps as bindDiary, applied to a Notes record's timestamp, address and weather.
        Date date;
        String week, day;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEEE");
        if (notes.getTimestamp() <= 0L) {
            date = new Date();
            week = simpleDateFormat.format(date);
            day = DateFormat.getDateInstance().format(date);
        } else {
            date = new Date(notes.getTimestamp());
            week = simpleDateFormat.format(date);
            day = DateFormat.getDateInstance().format(notes.getTimestamp());
        }
        day = day.replace("年", "-");
        day = day.replace("月", "-");
        day = day.replace("日", "");
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            /*没有定位权限*/
            bindInfo("", date, week, day, customPopupWindow, context, "", wordCount);
        } else {
            bindInfo(notes.getAddress(), date, week, day, customPopupWindow, context, notes.getWeather(), wordCount);
        }
    }

    /**
     * 黄历信息绑定
     *
     * @param address     地址
     * @param date        日期
     * @param week        星期
     * @param day         天
     * @param customPopupWindow   自定义弹窗
     * @param context     上下文
     * @param weatherParms  天气参数
     * @param wordCount     文本字数
     */
    public static void bindInfo(String address, Date date, String week, String day, CustomPopupWindow customPopupWindow, Context context, String weatherParms, int wordCount) {
        // Always passes true, so the elapsed-time row is shown.
        bindAlmanacInfo(address, date, week, day, customPopupWindow, context, weatherParms, wordCount, true);
    }

    /**
     * 黄历信息绑定
     *
     * @param address     地址
     * @param date        日期
     * @param week        星期
     * @param day         天
     * @param customPopupWindow   自定义弹窗
     * @param context     上下文
     * @param weatherParms  天气参数
     * @param wordCount     文本字数
     * @param isShowTimePast        是否显示已经过去的时间
     */
    public static void bindAlmanacInfo(String address, Date date, String week, String day, CustomPopupWindow customPopupWindow, Context context, String weatherParms, int wordCount, boolean isShowTimePast) {
        // 黄历数据
        Almanac almanac = new AlmanacDao().findByDate(day);
        // A local row is used directly; otherwise the network branch below fills the same almanac
        // views later.
        if (almanac != null) {
            String lunarText = almanac.getLunarCalendar().trim();
            // Keeps the lunar text from its first space onward and turns parentheses into
            // non-breaking spaces; the text needs a space, because indexOf returning -1 would make
            // substring throw.
            String lunar = "农历" + "&nbsp;" + lunarText.substring(lunarText.indexOf(' '), lunarText.length()).replace("(", "&nbsp;").replace(")", "&nbsp;");

            String timeText = almanac.getChineseEra().replace(" ", "&nbsp;");
            String time = almanac.getChineseZodiac().substring(1);
            StringBuilder sb = new StringBuilder(timeText);
            // Inserts the zodiac text minus its first character, plus 年, just before the first
            // space of the era string, e.g. era "A B" with zodiac "XY" becomes A&nbsp;Y年&nbsp;B;
            // an era with no space makes indexOf -1 and insert throws.
            sb.insert(timeText.indexOf("&nbsp;"), "&nbsp;" + time + "年");

            customPopupWindow.setSpannedText(R.id.ftv_lunar, Html.fromHtml(lunar))
                    .setSpannedText(R.id.ftv_chineseEra_view, Html.fromHtml(sb.toString()))
                    .setText(R.id.ftv_solarTerm_view, almanac.getSolarTerm())
                    .setText(R.id.ftv_text_date_view, almanac.getGregorianFestival())
                    .setText(R.id.appropriate_view, almanac.getAppropriate())
                    .setText(R.id.avoid_view, almanac.getAvoid());
            // The festival view is only hidden here when empty; nothing in this method makes it
            // visible again.
            if (TextUtils.isEmpty(almanac.getGregorianFestival())) {
                customPopupWindow.findView(R.id.ftv_text_date_view).setVisibility(View.GONE);
            }
        } else {
            /*网络已经连接,从网络获取数据*/
            if (NetworkUtils.isNetworkAvailable(context)) {
                // The request is asynchronous, so the weather, date and elapsed-time views below
                // are filled first and the almanac views only when the reply arrives.
                new AlmanacApi()
                        .getAlmanacByDate(day, new AlmanacCallback() {

                            @Override
                            public void onSuccess(Object obj) {
                                // Repeats the local formatting on the fetched Almanac; a null
                                // result leaves the almanac views as they were.
                                if (obj != null) {
                                    Almanac almanacLocal = (Almanac) obj;
                                    String lunarText = almanacLocal.getLunarCalendar().trim();
                                    String lunar = "农历" + "&nbsp;" + lunarText.substring(lunarText.indexOf(' '), lunarText.length()).replace("(", "&nbsp;").replace(")", "&nbsp;");

                                    String timeText = almanacLocal.getChineseEra().replace(" ", "&nbsp;");
                                    String time = almanacLocal.getChineseZodiac().substring(1);
                                    StringBuilder sb = new StringBuilder(timeText);
                                    sb.insert(timeText.indexOf("&nbsp;"), "&nbsp;" + time + "年");

                                    customPopupWindow.setSpannedText(R.id.ftv_lunar, Html.fromHtml(lunar))
                                            .setSpannedText(R.id.ftv_chineseEra_view, Html.fromHtml(sb.toString()))
                                            .setText(R.id.ftv_solarTerm_view, almanacLocal.getSolarTerm())
                                            .setText(R.id.ftv_text_date_view, almanacLocal.getGregorianFestival())
                                            .setText(R.id.appropriate_view, almanacLocal.getAppropriate())
                                            .setText(R.id.avoid_view, almanacLocal.getAvoid());
                                    if (TextUtils.isEmpty(almanacLocal.getGregorianFestival())) {
                                        customPopupWindow.findView(R.id.ftv_text_date_view).setVisibility(View.GONE);
                                    }
                                }

                            }

                            // A failure leaves the almanac views with their previous content.
                            @Override
                            public void onFailure(String e) {

                            }
                        });
            }


        }

        // Gson returns null for null or empty JSON, which is how the empty weather string from
        // bindDiary or bindNotes reaches the hidden-weather branch below.
        Weather weather = GsonUtil.getInstance().getGson().fromJson(weatherParms, Weather.class);
        ImageView imageView = (ImageView) customPopupWindow.findView(R.id.iv_weatherPic_view);
        // False selects the black icon set; a null weather makes loadWeatherImage hide the icon.
        WeatherPicture.loadWeatherImage(weather, imageView, false);
        /*使用获取的calendar,是为了保证获取 年，月的数字*/
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        // With no weather the three weather text views and tv_empty are hidden; with weather they
        // are filled but their visibility is left as it is.
        if (weather == null) {
            customPopupWindow.setVisible(R.id.ftv_weather_view, false);
            customPopupWindow.setVisible(R.id.ftv_wind_view, false);
            customPopupWindow.setVisible(R.id.ftv_temperature_view, false);
            customPopupWindow.setVisible(R.id.tv_empty, false);
        } else {
            customPopupWindow.setText(R.id.ftv_weather_view, weather.getWeather())
                    .setText(R.id.ftv_wind_view, weather.getWind())
                    .setText(R.id.ftv_temperature_view, weather.getTemperature());

        }
        // The address view shows only for a non-empty address.
        customPopupWindow.setVisible(R.id.ftv_address_view, !TextUtils.isEmpty(address))
                .setText(R.id.ftv_address_view, address);

        // The row is visible only for a positive count, though the red HTML text is set in every
        // case.
        customPopupWindow.setVisible(R.id.tv_word_count, wordCount > 0)
                .setSpannedText(R.id.tv_word_count, Html.fromHtml(String.format("文本字数：<font color=\"#ff0404\">%s</font>个", wordCount)));


        // Day of month padded to two digits, e.g. 5 becomes "05"; Calendar.MONTH is zero-based,
        // hence the +1 on the next line.
        String dayNumber = String.format("%02d", calendar.get(Calendar.DATE));

        customPopupWindow.setText(R.id.tv_almanac_week_date, week)
                .setText(R.id.tv_almanac_date, calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月")
                .setText(R.id.tv_almanac_day, dayNumber);


        // Whole days from the date to today plus one, so today's date counts as 1 and a future
        // date gives zero or a negative number.
        int timeOffset = Days.daysBetween(LocalDate.fromDateFields(date), LocalDate.now()).getDays() + 1;
        // Splits the offset into 365-day years and 30-day months, e.g. 400 gives 1 year, 1 month,
        // 5 days; a negative offset such as -400 gives -1, -1, -5 because integer division
        // truncates toward zero, and Math.abs below shows only the size.
        int numYear = timeOffset / 365;
        int numMonth = (timeOffset - numYear * 365) / 30;
        int numDay = (timeOffset - numYear * 365 - numMonth * 30);
        int[] timeArray = {numYear, numMonth, numDay};

        LinearLayout llAlamacTimePastNumber = (LinearLayout) customPopupWindow.findView(R.id.ll_almanac_time_past);
        // The row and its icon both follow isShowTimePast; the number views below are still added
        // when the row is hidden.
        llAlamacTimePastNumber.setVisibility(isShowTimePast ? View.VISIBLE : View.GONE);
        customPopupWindow.findView(R.id.iv_time_past).setVisibility(isShowTimePast ? View.VISIBLE : View.GONE);
        // Each non-zero part adds a red number followed by its unit image, in year, month, day
        // order; zero parts are skipped, so an offset of 365 shows only "1" and the year image.
        for (int i = 0; i < timeArray.length; i++) {
            int number = timeArray[i];
            if (number == 0) {
                continue;
            }

            if (i == 0) {
                // 今天距离过去的时间 -年
                TextView textViewNum = new TextView(context);
                textViewNum.setGravity(Gravity.CENTER);
                textViewNum.setTextSize(10);
                textViewNum.setTextColor(Color.RED);
                String numberStr = String.valueOf(Math.abs(number));
                textViewNum.setText(numberStr);
                llAlamacTimePastNumber.addView(textViewNum);

                ImageView imageViewYear = new ImageView(context);
                imageViewYear.setBackgroundResource(R.drawable.alamac_year);
                llAlamacTimePastNumber.addView(imageViewYear);
            }
            if (i == 1) {
                // 今天距离过去的时间 -月
                TextView textViewNum = new TextView(context);
                textViewNum.setGravity(Gravity.CENTER);
                textViewNum.setTextSize(10);
                textViewNum.setTextColor(Color.RED);
                String numberStr = String.valueOf(Math.abs(number));
                textViewNum.setText(numberStr);
                llAlamacTimePastNumber.addView(textViewNum);

                ImageView imageViewMonth = new ImageView(context);
                imageViewMonth.setBackgroundResource(R.drawable.alamac_month);
                llAlamacTimePastNumber.addView(imageViewMonth);
            }
            if (i == 2) {
                // -日
                TextView textViewNum = new TextView(context);
                textViewNum.setGravity(Gravity.CENTER);
                textViewNum.setTextSize(10);
                textViewNum.setTextColor(Color.RED);
                String numberStr = String.valueOf(Math.abs(number));
                textViewNum.setText(numberStr);
                llAlamacTimePastNumber.addView(textViewNum);

                ImageView imageViewDay = new ImageView(context);
                imageViewDay.setBackgroundResource(R.drawable.alamac_day);
                llAlamacTimePastNumber.addView(imageViewDay);
            }
        }

    }

}
