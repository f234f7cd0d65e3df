/*
 * Replacement for the unserved haibin CalendarView library: the subset this app calls.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.melvoza.obvabex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A calendar: a row of weekday names over a month (or, in week mode, a week) of days. A tap
 * selects a day (or toggles it in multi-select mode) and tells the listeners; a horizontal swipe
 * moves to the next or previous month (week). Days can carry scheme texts that the month and week
 * views draw. The views, bar, modes, colours and sizes come from the layout's attributes or the
 * setters.
 */
public class CalendarView extends LinearLayout {

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnCalendarInterceptListener {
        boolean onCalendarIntercept(Calendar calendar);

        void onCalendarInterceptClick(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnCalendarMultiSelectListener {
        void onCalendarMultiSelectOutOfRange(Calendar calendar);

        void onMultiSelectOutOfSize(Calendar calendar, int maxSize);

        void onCalendarMultiSelect(Calendar calendar, int curSize, int maxSize);
    }

    static final int MODE_DEFAULT = 0;
    static final int MODE_SINGLE = 1;
    static final int MODE_MULTI = 2;

    /** Colours (ARGB) and text sizes (px) the day grids take. */
    static final class Style {
        // Opaque: the app's month views compose their software layer with the selected paint, whose alpha fades the grid.
        int selectedThemeColor = 0xFFCFCFCF;
        int schemeThemeColor = 0xFFEFEFEF;
        int selectedTextColor = 0xFF111111;
        int currentMonthTextColor = 0xFF111111;
        int otherMonthTextColor = 0xFFE1E1E1;
        int currentDayTextColor = Color.RED;
        int schemeTextColor = 0xFF111111;
        int lunarTextColor = 0xFF979797;
        float dayTextSize;
        float lunarTextSize;
    }

    final Style style = new Style();
    int itemHeight;
    private int selectMode = MODE_DEFAULT;
    private boolean weekMode;
    private int weekStart = 1;
    private int minYear = 1971;
    private int maxYear = 2055;
    private int maxMultiSelectSize = Integer.MAX_VALUE;

    private final WeekBar weekBar;
    private final FrameLayout content;
    private BaseView dayView;
    private Class<?> monthViewClass = MonthView.class;
    private Class<?> weekViewClass = WeekView.class;

    private final Calendar today = new Calendar();
    private int shownYear;
    private int shownMonth;
    /** First day of the week shown in week mode. */
    private Calendar shownWeekStart;
    private Calendar selected = new Calendar();
    private final List<Calendar> multiSelected = new ArrayList<>();
    private final Map<String, Calendar> schemes = new HashMap<>();

    private OnCalendarSelectListener selectListener;
    private OnCalendarInterceptListener interceptListener;
    private OnMonthChangeListener monthChangeListener;
    private OnCalendarMultiSelectListener multiSelectListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        float scaled = getResources().getDisplayMetrics().scaledDensity;
        itemHeight = (int) (56 * density);
        style.dayTextSize = 16 * scaled;
        style.lunarTextSize = 10 * scaled;
        WeekBar bar = null;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CalendarView);
            monthViewClass = classOf(a.getString(R.styleable.CalendarView_month_view), monthViewClass);
            weekViewClass = classOf(a.getString(R.styleable.CalendarView_week_view), weekViewClass);
            bar = newInstance(classOf(a.getString(R.styleable.CalendarView_week_bar_view), null));
            itemHeight = a.getDimensionPixelSize(R.styleable.CalendarView_calendar_height, itemHeight);
            selectMode = a.getInt(R.styleable.CalendarView_select_mode, selectMode);
            weekMode = a.getInt(R.styleable.CalendarView_calendar_show_mode, 0) == 1;
            weekStart = a.getInt(R.styleable.CalendarView_week_start_with, weekStart);
            minYear = a.getInt(R.styleable.CalendarView_min_year, minYear);
            maxYear = a.getInt(R.styleable.CalendarView_max_year, maxYear);
            maxMultiSelectSize = a.getInt(R.styleable.CalendarView_max_multi_select_size, maxMultiSelectSize);
            style.selectedThemeColor = a.getColor(R.styleable.CalendarView_selected_theme_color, style.selectedThemeColor);
            style.schemeThemeColor = a.getColor(R.styleable.CalendarView_scheme_theme_color, style.schemeThemeColor);
            style.selectedTextColor = a.getColor(R.styleable.CalendarView_selected_text_color, style.selectedTextColor);
            style.currentMonthTextColor = a.getColor(R.styleable.CalendarView_current_month_text_color, style.currentMonthTextColor);
            style.otherMonthTextColor = a.getColor(R.styleable.CalendarView_other_month_text_color, style.otherMonthTextColor);
            style.currentDayTextColor = a.getColor(R.styleable.CalendarView_current_day_text_color, style.currentDayTextColor);
            style.schemeTextColor = a.getColor(R.styleable.CalendarView_scheme_text_color, style.schemeTextColor);
            style.lunarTextColor = a.getColor(R.styleable.CalendarView_lunar_text_color, style.lunarTextColor);
            style.dayTextSize = a.getDimension(R.styleable.CalendarView_day_text_size, style.dayTextSize);
            style.lunarTextSize = a.getDimension(R.styleable.CalendarView_lunar_text_size, style.lunarTextSize);
            a.recycle();
        }
        if (MultiMonthView.class.isAssignableFrom(monthViewClass)) {
            selectMode = MODE_MULTI;
        }
        if (bar == null) {
            bar = new WeekBar(context);
            bar.addDefaultLabels();
        }
        weekBar = bar;
        addView(weekBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        weekBar.onWeekStartChange(weekStart);
        content = new FrameLayout(context);
        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        java.util.Calendar now = java.util.Calendar.getInstance();
        today.setYear(now.get(java.util.Calendar.YEAR));
        today.setMonth(now.get(java.util.Calendar.MONTH) + 1);
        today.setDay(now.get(java.util.Calendar.DAY_OF_MONTH));
        if (selectMode == MODE_DEFAULT) {
            selected = copyOf(today);
            weekBar.onDateSelected(selected, weekStart, false);
        }
        shownYear = today.getYear();
        shownMonth = today.getMonth();
        shownWeekStart = offsetDay(today, -columnOf(today, weekStart));
        replaceDayView();
    }

    private static Class<?> classOf(String name, Class<?> fallback) {
        if (name == null || name.isEmpty()) {
            return fallback;
        }
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("No calendar view class " + name, e);
        }
    }

    @SuppressWarnings("unchecked")
    private <V> V newInstance(Class<?> cls) {
        if (cls == null) {
            return null;
        }
        try {
            return (V) cls.getConstructor(Context.class).newInstance(getContext());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create " + cls.getName(), e);
        }
    }

    private void replaceDayView() {
        content.removeAllViews();
        dayView = newInstance(weekMode ? weekViewClass : monthViewClass);
        dayView.setup(this);
        content.addView(dayView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        refreshItems();
    }

    /** Builds the shown days (six weeks around the month, or one week) with their schemes. */
    private void refreshItems() {
        List<Calendar> items = new ArrayList<>();
        Calendar first;
        int count;
        if (weekMode) {
            first = shownWeekStart;
            count = 7;
        } else {
            Calendar monthStart = dayOf(shownYear, shownMonth, 1);
            first = offsetDay(monthStart, -columnOf(monthStart, weekStart));
            count = 42;
        }
        for (int i = 0; i < count; i++) {
            Calendar c = withScheme(offsetDay(first, i));
            c.setCurrentMonth(weekMode || (c.getYear() == shownYear && c.getMonth() == shownMonth));
            items.add(c);
        }
        dayView.setItems(items);
    }

    private Calendar withScheme(Calendar c) {
        Calendar withScheme = copyOf(c);
        Calendar scheme = schemes.get(c.toString());
        withScheme.setScheme(scheme == null ? null : scheme.getScheme());
        return withScheme;
    }

    static Calendar dayOf(int year, int month, int day) {
        Calendar c = new Calendar();
        c.setYear(year);
        c.setMonth(month);
        c.setDay(day);
        return c;
    }

    private static Calendar copyOf(Calendar c) {
        Calendar copy = dayOf(c.getYear(), c.getMonth(), c.getDay());
        copy.setScheme(c.getScheme());
        copy.setCurrentMonth(c.isCurrentMonth());
        return copy;
    }

    /** The day days after (or before) the given one. */
    static Calendar offsetDay(Calendar c, int days) {
        java.util.Calendar j = java.util.Calendar.getInstance();
        j.clear();
        j.set(c.getYear(), c.getMonth() - 1, c.getDay() + days);
        return dayOf(j.get(java.util.Calendar.YEAR), j.get(java.util.Calendar.MONTH) + 1,
                j.get(java.util.Calendar.DAY_OF_MONTH));
    }

    /** The column of a day in a week that starts on weekStart (1 Sunday, 2 Monday, 7 Saturday). */
    static int columnOf(Calendar c, int weekStart) {
        java.util.Calendar j = java.util.Calendar.getInstance();
        j.clear();
        j.set(c.getYear(), c.getMonth() - 1, c.getDay());
        return (j.get(java.util.Calendar.DAY_OF_WEEK) - weekStart + 7) % 7;
    }

    boolean isSelected(Calendar c) {
        if (selectMode == MODE_MULTI) {
            return multiSelected.contains(c);
        }
        return selected.isAvailable() && selected.equals(c);
    }

    boolean isInRange(Calendar c) {
        return c.getYear() >= minYear && c.getYear() <= maxYear;
    }

    boolean isIntercepted(Calendar c) {
        return interceptListener != null && interceptListener.onCalendarIntercept(c);
    }

    /** A tap on a day: out of range, refused, toggled (multi mode) or selected. */
    void onDayClicked(Calendar day) {
        Calendar c = withScheme(day);
        if (!isInRange(c)) {
            if (selectListener != null) {
                selectListener.onCalendarOutOfRange(c);
            }
            if (multiSelectListener != null) {
                multiSelectListener.onCalendarMultiSelectOutOfRange(c);
            }
            return;
        }
        if (isIntercepted(c)) {
            interceptListener.onCalendarInterceptClick(c, true);
            return;
        }
        if (selectMode == MODE_MULTI) {
            if (multiSelected.contains(c)) {
                multiSelected.remove(c);
            } else if (multiSelected.size() >= maxMultiSelectSize) {
                if (multiSelectListener != null) {
                    multiSelectListener.onMultiSelectOutOfSize(c, maxMultiSelectSize);
                }
                return;
            } else {
                multiSelected.add(c);
            }
            if (multiSelectListener != null) {
                multiSelectListener.onCalendarMultiSelect(c, multiSelected.size(), maxMultiSelectSize);
            }
        } else {
            select(c, true);
        }
        if (c.getYear() != shownYear || c.getMonth() != shownMonth) {
            show(c.getYear(), c.getMonth(), c);
        }
        dayView.invalidate();
    }

    private void select(Calendar c, boolean isClick) {
        selected = c;
        weekBar.onDateSelected(c, weekStart, isClick);
        if (selectListener != null) {
            selectListener.onCalendarSelect(c, isClick);
        }
    }

    /** A horizontal swipe: the next (1) or previous (-1) month, or week in week mode. */
    void onSwipe(int direction) {
        if (weekMode) {
            Calendar start = offsetDay(shownWeekStart, 7 * direction);
            Calendar target = selected.isAvailable() && selectMode != MODE_MULTI
                    ? offsetDay(start, columnOf(selected, weekStart)) : start;
            moveTo(target);
        } else {
            int month = shownMonth + direction;
            int year = shownYear + (month > 12 ? 1 : month < 1 ? -1 : 0);
            month = (month + 11) % 12 + 1;
            boolean current = year == today.getYear() && month == today.getMonth();
            moveTo(dayOf(year, month, current ? today.getDay() : 1));
        }
    }

    /** Shows the day's month (week) and, outside multi mode, selects it unless it is refused. */
    private void moveTo(Calendar target) {
        if (!isInRange(target)) {
            if (selectListener != null) {
                selectListener.onCalendarOutOfRange(target);
            }
            return;
        }
        Calendar c = withScheme(target);
        show(c.getYear(), c.getMonth(), c);
        if (selectMode != MODE_MULTI && !isIntercepted(c)) {
            select(c, false);
        }
        dayView.invalidate();
    }

    private void show(int year, int month, Calendar day) {
        boolean changed = year != shownYear || month != shownMonth;
        shownYear = year;
        shownMonth = month;
        shownWeekStart = offsetDay(day, -columnOf(day, weekStart));
        refreshItems();
        if (changed && monthChangeListener != null) {
            monthChangeListener.onMonthChange(year, month);
        }
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        this.selectListener = listener;
    }

    public void setOnCalendarInterceptListener(OnCalendarInterceptListener listener) {
        this.interceptListener = listener;
        dayView.invalidate();
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        this.monthChangeListener = listener;
    }

    public void setOnCalendarMultiSelectListener(OnCalendarMultiSelectListener listener) {
        this.multiSelectListener = listener;
    }

    /** The class of the month grid; a MultiMonthView turns multi-select mode on. */
    public void setMonthView(Class<?> cls) {
        monthViewClass = cls;
        if (MultiMonthView.class.isAssignableFrom(cls)) {
            selectMode = MODE_MULTI;
        }
        if (!weekMode) {
            replaceDayView();
        }
    }

    public void setWeekView(Class<?> cls) {
        weekViewClass = cls;
        if (weekMode) {
            replaceDayView();
        }
    }

    /** Cell height in px. */
    public void setCalendarItemHeight(int height) {
        itemHeight = height;
        dayView.requestLayout();
        dayView.invalidate();
    }

    /** Schemes by Calendar.toString() (yyyyMMdd). */
    public void setSchemeDate(Map<String, Calendar> schemeDates) {
        schemes.clear();
        if (schemeDates != null) {
            schemes.putAll(schemeDates);
        }
        if (selected.isAvailable()) {
            selected = withScheme(selected);
        }
        refreshItems();
    }

    /** Shows the day and, outside multi mode, selects it and tells the select listener. */
    public void scrollToCalendar(int year, int month, int day) {
        Calendar c = withScheme(dayOf(year, month, day));
        if (!isInRange(c)) {
            return;
        }
        show(year, month, c);
        if (selectMode != MODE_MULTI) {
            select(c, false);
        }
        dayView.invalidate();
    }

    public void scrollToCurrent() {
        scrollToCalendar(today.getYear(), today.getMonth(), today.getDay());
    }

    public void scrollToNext() {
        onSwipe(1);
    }

    public void scrollToPre() {
        onSwipe(-1);
    }

    /** The selected day; one with no date (isAvailable false) when none is. */
    public Calendar getSelectedCalendar() {
        return selected;
    }

    public int getCurYear() {
        return today.getYear();
    }

    public int getCurMonth() {
        return today.getMonth();
    }

    public int getCurDay() {
        return today.getDay();
    }

    public void clearSingleSelect() {
        selected = new Calendar();
        dayView.invalidate();
    }

    public List<Calendar> getMultiSelectCalendars() {
        List<Calendar> list = new ArrayList<>();
        for (Calendar c : multiSelected) {
            list.add(withScheme(c));
        }
        return list;
    }

    public void putMultiSelect(Calendar... calendars) {
        for (Calendar c : calendars) {
            if (c != null && c.isAvailable() && !multiSelected.contains(c)) {
                multiSelected.add(copyOf(c));
            }
        }
        dayView.invalidate();
    }

    public void removeMultiSelect(Calendar... calendars) {
        for (Calendar c : calendars) {
            multiSelected.remove(c);
        }
        dayView.invalidate();
    }

    public void clearMultiSelect() {
        multiSelected.clear();
        dayView.invalidate();
    }
}
