/*
 * Shows a five-wheel date and time picker (year, month, day, hour, minute) and hands the chosen
 * moment to the account widget. onCreate binds the wheels, attaches their listeners, then
 * refreshWheels fills every wheel from the current time held in dateTime. Each wheel selection
 * goes through applyWheelSelection. It rebuilds that wheel's zero-padded item list to turn the
 * position back into a number, then updates dateTime and the title. For a year or month change it
 * also reloads the year, month and day lists, because the day count may change. OK sends dateTime
 * to KeepAccountAppWidget as epoch milliseconds, and Cancel only closes.
 */
package com.melvoza.obvabex.module.mibetix.appwidget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.drawer.education.view.wheel.WheelView;

import kotlin.Pair;
import kotlin.TuplesKt;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class KeepAccountDateSettingActivity extends AppCompatActivity {

    /**
     * Companion instance whose createIntent builds the launch intent for this screen.
     */
    public static final Companion Companion = new Companion(null);

    /**
     * The wheels are assigned in initWheelViews, so every method that touches them relies on
     * onCreate having run that first.
     */
    private WheelView<String> wvYear;
    private WheelView<String> wvMonth;
    private WheelView<String> wvDay;
    private WheelView<String> wvHour;
    private WheelView<String> wvMinute;

    /**
     * Inclusive bounds of the year wheel: 1970 to 2100 gives 131 entries, with "1970" at position
     * 0.
     */
    private int minYear = 1970;
    private int maxYear = 2100;

    /**
     * Holds the picked value. Each wheel change replaces it, and every refreshWheels call resets
     * it to DateTime.O().
     */
    private DateTime dateTime = DateTime.now();

    /**
     * Formats dateTime as, for example, "2024-03-05 09:07". It is called after every change so the
     * title tracks the wheels.
     */
    private final void updateTitle() {
        ((AppCompatTextView) findViewById(R.id.tv_title)).setText(dateTime.toString("yyyy-MM-dd HH:mm"));
    }

    private final int getDayOfMonth() {
        return dateTime.getDayOfMonth();
    }

    /**
     * Builds "01" up to the last day of dateTime's month, so the entry at position p is day p+1.
     * March 2024 yields 31 entries, February 2024 yields 29 and February 2023 yields 28. A month
     * never has fewer than 28 days, so the loop always runs.
     */
    private final List<String> getDayItems() {
        int maxDays = countInRange(getMonth(), getYear());
        List<String> items = new ArrayList<>();
        int i = 1;
        if (1 <= maxDays) {
            while (true) {
                int i2 = i + 1;
                if (i < 10) {
                    items.add(Intrinsics.stringPlus("0", Integer.valueOf(i)));
                } else {
                    items.add(String.valueOf(i));
                }
                if (i == maxDays) {
                    break;
                }
                i = i2;
            }
        }
        return items;
    }

    /**
     * Pads the day the same way getDayItems does so indexOf can find it; day 7 becomes "07", found
     * at position 6.
     */
    private final int getDayIndex() {
        int d = getDayOfMonth();
        String key;
        if (d < 10) {
            key = Intrinsics.stringPlus("0", Integer.valueOf(d));
        } else {
            key = String.valueOf(d);
        }
        return getDayItems().indexOf(key);
    }

    /**
     * Arguments come month first, year second, while LocalDate receives year, month, 1.
     */
    private final int countInRange(int month,int year) {
        // Builds the first of the month and asks Joda for its largest day value. For example,
        // countInRange(2, 2024) gives 29 and countInRange(4, 2023) gives 30.
        return new LocalDate(year, month, 1).dayOfMonth().getMaximumValue();
    }

    private final int getHour() {
        return dateTime.getHourOfDay();
    }

    /**
     * Returns the 24 strings "00" to "23"; the loop stops once the next value would pass 23.
     */
    private final List<String> getHourItems() {
        List<String> items = new ArrayList<>();
        int i = 0;
        while (true) {
            int i2 = i + 1;
            if (i < 10) {
                items.add(Intrinsics.stringPlus("0", Integer.valueOf(i)));
            } else {
                items.add(String.valueOf(i));
            }
            if (i2 > 23) {
                return items;
            }
            i = i2;
        }
    }

    /**
     * Hour 9 becomes "09" at position 9, so the index equals the hour.
     */
    private final int getHourIndex() {
        int hour = getHour();
        String hoursStr;
        if (hour < 10) {
            hoursStr = Intrinsics.stringPlus("0", Integer.valueOf(hour));
        } else {
            hoursStr = String.valueOf(hour);
        }
        return getHourItems().indexOf(hoursStr);
    }

    private final int getMinute() {
        return dateTime.getMinuteOfHour();
    }

    /**
     * Returns "00" to "59", 60 entries, so position m holds minute m. refreshWheels relies on this
     * when it selects the minute by its raw value.
     */
    private final List<String> getMinuteItems() {
        List<String> items = new ArrayList<>();
        int i = 0;
        while (true) {
            int i2 = i + 1;
            if (i < 10) {
                items.add(Intrinsics.stringPlus("0", Integer.valueOf(i)));
            } else {
                items.add(String.valueOf(i));
            }
            if (i2 > 59) {
                return items;
            }
            i = i2;
        }
    }

    private final int getMonth() {
        return dateTime.getMonthOfYear();
    }

    /**
     * Returns "01" to "12"; position p holds month p+1.
     */
    private final List<String> getMonthItems() {
        List<String> items = new ArrayList<>();
        int i = 1;
        while (true) {
            int i2 = i + 1;
            if (i < 10) {
                items.add(Intrinsics.stringPlus("0", Integer.valueOf(i)));
            } else {
                items.add(String.valueOf(i));
            }
            if (i2 > 12) {
                return items;
            }
            i = i2;
        }
    }

    /**
     * Month 3 pads to "03" and is found at position 2.
     */
    private final int getMonthIndex() {
        int month = getMonth();
        String monthStr;
        if (month < 10) {
            monthStr = Intrinsics.stringPlus("0", Integer.valueOf(month));
        } else {
            monthStr = String.valueOf(month);
        }

        return getMonthItems().indexOf(monthStr);
    }

    private final int getYear() {
        return dateTime.getYear();
    }

    /**
     * The pair copies the fields into locals of the same names. The loop then counts minYear up to
     * maxYear inclusive, adding unpadded year strings. If minYear were above maxYear, the list
     * would be empty.
     */
    private final List<String> getYearItems() {
        Pair range = TuplesKt.to(maxYear, minYear);
        int maxYear = ((Number) range.getFirst()).intValue();
        int minYear = ((Number) range.getSecond()).intValue();

        List<String> items = new ArrayList<>();
        if (minYear <= maxYear) {
            while (true) {
                int i = minYear + 1;
                items.add(String.valueOf(minYear));
                if (minYear == maxYear) {
                    break;
                }
                minYear = i;
            }
        }
        return items;
    }

    /**
     * Returns the offset from 1970, so 2024 is at position 54. A year outside 1970–2100 is not in
     * the list, and indexOf then returns -1.
     */
    private final int getYearIndex() {
        return getYearItems().indexOf(String.valueOf(dateTime.getYear()));
    }


    /**
     * Discards any earlier pick and starts from the current time. Each wheel's data is set before
     * its selection so that the position refers to the new list. The day list depends on
     * dateTime's year and month, so it must be built after the reset.
     */
    private final void refreshWheels() {
        dateTime = DateTime.now();
        updateTitle();
        wvYear.setData(getYearItems());
        wvYear.setSelectedItemPosition(getYearIndex());

        wvMonth.setData(getMonthItems());
        wvMonth.setSelectedItemPosition(getMonthIndex());

        wvDay.setData(getDayItems());
        wvDay.setSelectedItemPosition(getDayIndex());

        wvHour.setData(getHourItems());
        wvHour.setSelectedItemPosition(getHourIndex());

        wvMinute.setData(getMinuteItems());
        wvMinute.setSelectedItemPosition(getMinute());
    }

    /**
     * Captures the activity for the static handlers. Each wheel handler passes a fixed type code
     * into applyWheelSelection: 0 year, 1 month, 2 day, 3 hour, 4 minute.
     */
    private final void setListeners() {
        KeepAccountDateSettingActivity activity = KeepAccountDateSettingActivity.this;

        ((AppCompatTextView) findViewById(R.id.tv_btn_cancel)).setOnClickListener(view -> {
            onCancelClick(activity,view);
        });

        ((AppCompatTextView) findViewById(R.id.tv_btn_ok)).setOnClickListener(view-> {
            onOkClick(activity,view);
        });

        wvYear.setOnItemSelectedListener((view, data, position) -> {
            onYearSelected(activity,view,data,position);
        });

        wvMonth.setOnItemSelectedListener((view, data, position) -> {
            onMonthSelected(activity,view,data,position);
        });

        wvDay.setOnItemSelectedListener((view, data, position) -> {
            onDaySelected(activity,view,data,position);
        });

        wvHour.setOnItemSelectedListener((view, data, position) -> {
            onHourSelected(activity,view,data,position);
        });

        wvMinute.setOnItemSelectedListener((view, data, position) -> {
            onMinuteSelected(activity,view,data,position);
        });
    }


    private static final void onCancelClick(KeepAccountDateSettingActivity activity,View it) { activity.finish();}

    /**
     * Delivers the selected moment as milliseconds since the epoch through the widget companion,
     * then closes with the fade-out set in finish.
     */
    private static final void onOkClick(KeepAccountDateSettingActivity activity, View it) {
        KeepAccountAppWidget.Companion aw = KeepAccountAppWidget.Companion;
        Context applicationContext = activity.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext,"applicationContext");
        aw.sendDateUpdate(applicationContext,activity.dateTime.getMillis());
        activity.finish();
    }

    private static final void onYearSelected(KeepAccountDateSettingActivity activity,WheelView view, String item,int position) { activity.applyWheelSelection(0,position); }

    private static final void onMonthSelected(KeepAccountDateSettingActivity activity,WheelView view, String item,int position) { activity.applyWheelSelection(1,position); }

    private static final void onDaySelected(KeepAccountDateSettingActivity activity,WheelView view, String item,int position) { activity.applyWheelSelection(2,position); }

    private static final void onHourSelected(KeepAccountDateSettingActivity activity,WheelView view, String item,int position) { activity.applyWheelSelection(3,position); }

    private static final void onMinuteSelected(KeepAccountDateSettingActivity activity,WheelView view, String item,int position) { activity.applyWheelSelection(4,position); }

    /**
     * Casts each looked-up view to a String wheel. The not-null check throws if the layout lacks
     * one of these ids.
     */
    private final void initWheelViews() {
        View wv_year = findViewById(R.id.wv_year);
        Intrinsics.checkNotNullExpressionValue(wv_year,"findViewById(R.id.wv_year)");
        wvYear = (WheelView<String>) wv_year;
        View wv_month = findViewById(R.id.wv_month);
        Intrinsics.checkNotNullExpressionValue(wv_month,"findViewById(R.id.wv_month)");
        wvMonth = (WheelView<String>)wv_month;
        View wv_day = findViewById(R.id.wv_day);
        Intrinsics.checkNotNullExpressionValue(wv_day,"findViewById(R.id.wv_day)");
        wvDay = (WheelView<String>)wv_day;
        View wv_hour = findViewById(R.id.wv_hour);
        Intrinsics.checkNotNullExpressionValue(wv_hour,"findViewById(R.id.wv_hour)");
        wvHour = (WheelView<String>)wv_hour;
        View wv_minute = findViewById(R.id.wv_minute);
        Intrinsics.checkNotNullExpressionValue(wv_minute,"findViewById(R.id.wv_minute)");
        wvMinute = (WheelView<String>)wv_minute;
    }

    /**
     * Replaces only the item list of the year (0), month (1) or day (2) wheel; any other code does
     * nothing.
     */
    private final void refreshWheelData(int action) {
        switch (action) {
            case 2: {
                wvDay.setData(getDayItems());
                break;
            }
            case 1: {
                wvMonth.setData(getMonthItems());
                break;
            }

            case 0: {
                wvYear.setData(getYearItems());
                break;
            }
        }
    }

    /**
     * The position is mapped back through a freshly built item list, so for the day wheel the list
     * reflects dateTime's current year and month. Day, hour and minute changes only update the
     * title and return.
     */
    private final void applyWheelSelection(int type,int position) {
        switch (type) {
            case 0: {
                int year = Integer.parseInt(getYearItems().get(position));
                dateTime = dateTime.withYear(year);
                break;
            }
            case 1: {
                int month = Integer.parseInt(getMonthItems().get(position));
                // Joda clamps a day that no longer exists to the month's last day; for example,
                // 2023-01-31 with month 2 becomes 2023-02-28, and withYear treats 29 February in a
                // non-leap year the same way.
                dateTime = dateTime.withMonthOfYear(month);
                break;
            }
            case 2: {
                int day = Integer.parseInt(getDayItems().get(position));
                dateTime = dateTime.withDayOfMonth(day);
                updateTitle();
                return;
            }
            case 3: {
                int hour = Integer.parseInt(getHourItems().get(position));
                dateTime = dateTime.withHourOfDay(hour);
                updateTitle();
                return;
            }
            case 4: {
                int minute = Integer.parseInt(getMinuteItems().get(position));
                dateTime= dateTime.withMinuteOfHour(minute);
                updateTitle();
                return;
            }
            default: {
                break;
            }
        }

        updateTitle();
        // A year or month change can alter the number of days, so reload the year, month and day wheels
        int i = 0;
        // Calls refreshWheelData with 0, 1 and 2 in turn, then returns after the day wheel.
        while (true) {
            int i2 = i + 1;
            refreshWheelData(i);
            if (i2 > 2) {
                return;
            }
            i = i2;
        }

    }

    /**
     * Plays no enter animation (0) and fades this screen out. This covers Cancel, OK and any other
     * path that calls finish.
     */
    @Override
    public void finish() {
        super.finish();
        this.overridePendingTransition(0,R.anim.anim_fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Calls App's finishActivitiesUntil with this class before the normal create steps run.
        App.getInstance().finishActivitiesUntil((Class<Activity>) (Class) KeepAccountDateSettingActivity.class);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_keep_account_date_setting);
        // initWheelViews must come before setListeners and refreshWheels, because both dereference
        // the wheel fields.
        initWheelViews();
        setListeners();
        refreshWheels();
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * SINGLE_TOP with CLEAR_TOP reuses an instance already at the top of its task instead of
         * stacking a new one. NEW_TASK is required when the context is not an Activity, such as an
         * application or widget context.
         */
        public static Intent createIntent(Context context) {
            Intrinsics.checkNotNullParameter(context,"context");
            Intent intent = new Intent(context,KeepAccountDateSettingActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Intrinsics.checkNotNullExpressionValue(intent,"Intent(context, KeepAccountDateSettingActivity::class.java)\n                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)\n                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)");
            return intent;
        }

        /**
         * Used by the static Companion field, which passes null.
         */
        public  Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
