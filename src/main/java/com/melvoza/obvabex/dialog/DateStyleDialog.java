/*
 * Lets the user pick a date, hour and minute, choose whether to show the time, and pick a font and
 * colour for the date text, all in one AlertDialog. The layout is inflated again on every show()
 * from the stored fields. The picker listeners write back into year, month, day, hour and minute
 * as values change, so the getters report the live selection, not only a confirmed one. Two panels
 * share the window: the date panel and a style panel with font and colour grids; tapping the date
 * text opens the style panel and the OK text returns to the date panel. The two buttons pass the
 * result to whichever listeners are set, then dismiss.
 */
package com.melvoza.obvabex.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.notes.view.PickerView;
import com.melvoza.obvabex.widget.CustomNumberPicker;

import app.richedit.ColorAdapter;
import app.richedit.FontAdapter;
import widget.SpacingItemDecoration;
import app.display.DisplayUtils;
import app.prefs.FontCache;
import app.adapter.listener.ItemChildClickListener;
import app.adapter.listener.ItemLongClickListener;
import app.ui.GridSpacingItemDecoration2;

import java.util.ArrayList;
import java.util.List;
import org.joda.time.DateTime;

public class DateStyleDialog extends AlertDialog implements View.OnClickListener,
        ItemChildClickListener, ItemLongClickListener {

    /**
     * Current selection. Month and day are 1-based as in Joda-Time. Hour runs 0-23 and minute
     * 0-59, because each also serves as an index into the time pickers. A negative year means no
     * date was supplied, until initPickers fills the date from now.
     */
    private int year;
    private int month, day;
    private int hour;
    private int minute;
    private CheckedTextView showTimeCheck;
    /**
     * Only seeds the show-time check on each show; later toggles live in showTimeCheck, not here.
     */
    private boolean showTime;
    private OnClickListener onClickListener;
    /**
     * Receives the show-time check state on each button press and on each confirm of the style
     * panel.
     */
    private DialogInterface.OnMultiChoiceClickListener multiChoiceListener;
    /**
     * Joda date from which the day bounds are computed; built in initPickers and replaced on each
     * date picker change.
     */
    private DateTime dateTime;
    /**
     * Selected font, matched by exact text against fontNames; defaults to the first entry.
     */
    private String fontName;
    private String colorValue;
    private FontAdapter fontAdapter;
    private ColorAdapter colorAdapter;
    private View titleStyleLayout;
    private View dateLayout;
    private ImageView subscriptIcon;
    private TextView dateText;
    private TextView titleView;

    /**
     * Font preview icons given to FontAdapter; position i lines up with fontNames[i] when the
     * saved font is preselected.
     */
    private int fontIcons[] = {
            R.drawable.func_font_default,
            R.drawable.func_font_zhongyasong,
            R.drawable.func_font_lishu,
            R.drawable.func_font_songjianti,
            R.drawable.func_font_hangkai,
            R.drawable.func_font_jinglei,
            R.drawable.func_font_shuiyun,
            R.drawable.func_font_luxun,
            R.drawable.func_font_yingbi,
            R.drawable.func_font_miaowu,
            R.drawable.func_font_dakai,
            R.drawable.func_font_aizhaozitedi,
            R.drawable.func_font_zhensuti,
            R.drawable.func_font_jinbuti,
            R.drawable.func_font_meihaoti,
            R.drawable.func_font_fangyuanti,
            R.drawable.func_font_longzhuti,
            R.drawable.func_font_pfpingfanhututi,
            R.drawable.func_font_kuaileti,
            R.drawable.func_font_wenyiti
    };

    private String fontNames[] = new String[]{
            "默认", "中雅宋", "隶书", "宋体", "行楷", "静蕾", "水云", "鲁迅体", "硬笔", "喵呜", "大楷", "特隶",
            "真素体", "进步体", "美好体", "方圆体", "龙珠体", "糊涂体", "快乐体", "文艺体"
    };

    /**
     * Fourteen colours; the colour grid uses half that count, 7, as its column number, which gives
     * two rows.
     */
    private String colorValues[] = new String[]{
            "#000000", "#e60000", "#ff9900", "#008a00", "#0066cc", "#9933ff", "#ffffff", "#888888"
            , "#f06666", "#ffc266", "#66b966", "#66a3e0", "#c285ff", "#cccccc"
    };

    /**
     * Inflates the layout and wires every picker. It runs on each show() and seeds the pickers
     * from the current fields. A negative year means no date was supplied, and dateTime then
     * starts from DateTime.O() instead.
     */
    private void initPickers(int year, int month, int day, int hour, int minute) {
        // Inflated again on each show, so the listeners and view fields set below always refer to
        // the newest layout.
        View root = getLayoutInflater().inflate(R.layout.year_month_day_picker, null);
        setContentView(root);
        if (year >= 0) {
            // Joda rejects invalid field values here, so the stored day must exist in that month;
            // for example 2023-02-30 would throw.
            dateTime = new DateTime(year, month, day, hour, minute);
        } else {
            dateTime = DateTime.now();
            // Only the date fields come from now; hour and minute keep the values passed in.
            year = this.year = dateTime.getYear();
            month = this.month = dateTime.getMonthOfYear();
            day = this.day = dateTime.getDayOfMonth();
        }

        final CustomNumberPicker pickerYear = (CustomNumberPicker) root.findViewById(R.id.year);

        final CustomNumberPicker pickerMonth = (CustomNumberPicker) root.findViewById(R.id.monthOfYear);
        final CustomNumberPicker pickerDay = (CustomNumberPicker) root.findViewById(R.id.dayOfMonth);

        final PickerView hour_pv = (PickerView) root.findViewById(R.id.hour_pv);
        PickerView minute_pv = (PickerView) root.findViewById(R.id.minute_pv);

        List<String> hourList = new ArrayList<>();
        List<String> minuteList = new ArrayList<>();

        // Zero-padded labels, so position i shows hour i (7 becomes "07"); that lets the stored
        // hour be used directly as the selected index below.
        for (int i = 0; i < 24; i++) {//时
            if (i < 10) {
                String tempStr = "0" + i;
                hourList.add(tempStr);

            } else {
                hourList.add("" + i);
            }
        }
        for (int i = 0; i < 60; i++) {//分
            if (i < 10) {
                String tempStr = "0" + i;
                minuteList.add(tempStr);
            } else {
                minuteList.add("" + i);
            }
        }

        hour_pv.setItems(hourList);
        minute_pv.setItems(minuteList);
        // Index equals value because list position i holds the label for i.
        hour_pv.setSelectedIndex(hour);
        minute_pv.setSelectedIndex(minute);

        // Each selection parses the label back into the field, for example "07" becomes 7.
        hour_pv.setOnSelectListener(this::setHour);
        minute_pv.setOnSelectListener(this::setMinute);

        // Years start at 1970. The upper bound comes from DateTime.O().v().
        pickerYear.setMinValue(1970);
        // The upper bound is recomputed as the current year on each show.
        pickerYear.setMaxValue(DateTime.now().getYear());
        pickerYear.setValue(year);

        pickerMonth.setMinValue(1);
        pickerMonth.setMaxValue(12);
        pickerMonth.setValue(month);

        // The day range follows dateTime's month, for example 1..28 for February 2023.
        pickerDay.setMinValue(dateTime.dayOfMonth().getMinimumValue());
        pickerDay.setMaxValue(dateTime.dayOfMonth().getMaximumValue());
        pickerDay.setValue(day);

        // The lambdas capture the sibling pickers, so a year or month change can reset the day
        // column.
        pickerYear.setOnValueChangedListener((picker, oldVal, newVal) ->
                DateStyleDialog.this.onYearChanged(pickerMonth, pickerDay, picker, oldVal, newVal));

        pickerMonth.setOnValueChangedListener((picker, oldVal, newVal) ->
                DateStyleDialog.this.onMonthChanged(pickerDay, picker, oldVal, newVal));

        pickerDay.setOnValueChangedListener((picker, oldVal, newVal) ->
                DateStyleDialog.this.onDayChanged(picker, oldVal, newVal));

        View button1 = root.findViewById(android.R.id.button1);
        button1.setOnClickListener(this);
        View button2 = root.findViewById(android.R.id.button2);
        button2.setOnClickListener(this);

        pickerYear.setNumberPickerDividerColor(pickerYear);
        pickerMonth.setNumberPickerDividerColor(pickerMonth);
        pickerDay.setNumberPickerDividerColor(pickerDay);

        showTimeCheck  = (CheckedTextView) root.findViewById(R.id.ctv_is_show_time);
        Typeface typefaceDefault = FontCache.getDefaultTypeface(getContext());
        showTimeCheck.setTypeface(typefaceDefault);

        // Tapping flips only the view's checked state; the listeners later read it with
        // isChecked().
        showTimeCheck.setOnClickListener(view -> this.onShowTimeToggled(view));
        showTimeCheck.setChecked(showTime);
        titleStyleLayout = root.findViewById(R.id.layout_title_style);
        dateLayout = root.findViewById(R.id.ll_date);
        titleView = (TextView) root.findViewById(R.id.title);
        dateText = (TextView) root.findViewById(R.id.tv_date_text);
        subscriptIcon = (ImageView) root.findViewById(R.id.subscriptIcon);
        // Tapping the date text opens the style panel; tv_ok in setupViews switches back.
        root.findViewById(R.id.tv_date_text).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        titleStyleLayout.setVisibility(View.VISIBLE);
                        dateLayout.setVisibility(View.GONE);
                    }
                }
        );
        // Must come after setContentView, since setupViews looks up its views on the dialog
        // itself.
        setupViews();

    }

    private void initColorList() {
        RecyclerView rvColor = (RecyclerView) findViewById(R.id.rv_title_color);
        // Uses 14 / 2 = 7 columns; the spacing decoration gets the same column count so the gaps
        // line up.
        rvColor.setLayoutManager(new GridLayoutManager(getContext(),
                colorValues.length / 2));

        int spacing = DisplayUtils.dp2px(getContext(), 22.0F);
        rvColor.addItemDecoration(new SpacingItemDecoration(spacing, colorValues.length / 2));

        // The dialog registers itself as the listener, so colour picks arrive in its callbacks
        // below.
        colorAdapter = new ColorAdapter(colorValues, 4);
        colorAdapter.setColorSelectListener(this);
        rvColor.setAdapter(colorAdapter);
    }

    private void initFontList() {
        RecyclerView rvFont = (RecyclerView) findViewById(R.id.rv_title_font);
        rvFont.setLayoutManager(new GridLayoutManager(getContext(),
                5));

        // Uses the owner Activity set in the constructor as the adapter's context.
        fontAdapter = new FontAdapter(getOwnerActivity(), fontIcons, 3);
        fontAdapter.setFontClickListener(this);
        rvFont.setAdapter(fontAdapter);

        int spacing = DisplayUtils.dp2px(getContext(), 15.0F);
        // Five columns, matching the GridLayoutManager span above.
        rvFont.addItemDecoration(new GridSpacingItemDecoration2(5, spacing, true));
    }

    private void setupViews() {
        TextView titleOkView = (TextView) findViewById(R.id.tv_ok);
        ((TextView) findViewById(R.id.tv_text_color)).setText("日期字体颜色");
        ((TextView) findViewById(R.id.tv_text_font)).setText("日期字体");
        // Closes the style panel and reports the show-time state with which = -1. That is the same
        // value as DialogInterface.BUTTON_POSITIVE, so the listener sees it as a confirm, but the
        // dialog stays open.
        titleOkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                titleStyleLayout.setVisibility(View.GONE);
                dateLayout.setVisibility(View.VISIBLE);
                if (multiChoiceListener != null) {
                    multiChoiceListener.onClick(DateStyleDialog.this, -1, showTimeCheck.isChecked());
                }

            }
        });

        // Both adapters must exist before the preselection loops below use them.
        initFontList();
        initColorList();

        {
            // Preselects the grid entry equal to the saved font and colour; if nothing matches, no
            // entry is selected. The match is exact text, so "#E60000" would not select "#e60000".
            for (int i = 0; i < fontNames.length; i++) {
                String font = fontNames[i];
                if (font.equals(fontName)) {
                    fontAdapter.setSelectedPosition(i);
                    break;
                }
            }
            for (int i = 0; i < colorValues.length; i++) {
                String color = colorValues[i];
                if (color.equals(colorValue)) {
                    colorAdapter.setSelectedPosition(i);
                    break;
                }
            }
        }
    }

    private void setHour(String text) {
        // Expects a numeric label, as built by the lists in initPickers.
        hour = Integer.parseInt(text);
    }

    private void setMinute(String text) {
        minute = Integer.parseInt(text);
    }

    private void onYearChanged(CustomNumberPicker pickerMonth, CustomNumberPicker pickerDay,
                         NumberPicker picker, int oldVal, int newVal) {
        year = newVal;
        int month = pickerMonth.getValue();
        // Sets day 1 together with the new year so withDate never gets an invalid day, as Feb 29
        // 2024 moved to 2023 would be. The day column then takes the new month's length and is
        // reset to 1.
        dateTime = dateTime.withDate(newVal, month, 1);
        pickerDay.setMaxValue(dateTime.dayOfMonth().getMaximumValue());
        pickerDay.setValue(1);
        day = 1;

    }

    private void onMonthChanged(CustomNumberPicker pickerDay,
                          final NumberPicker picker, int oldVal, int newVal) {
        month = newVal;
        // The day column is reset to 1 and its maximum is taken from the new month, for example
        // 1..30 after switching to April.
        dateTime = dateTime.withMonthOfYear(newVal);//set month field
        int minDay = dateTime.dayOfMonth().getMinimumValue();
        pickerDay.setMinValue(minDay);
        int maxDay = dateTime.dayOfMonth().getMaximumValue();
        pickerDay.setMaxValue(maxDay);
        pickerDay.setValue(1);
        day = 1;

    }

    private void onDayChanged(NumberPicker picker, int oldVal, int newVal) {
        day = newVal;
        dateTime = dateTime.withDayOfMonth(newVal);
    }

    /**
     * Called with a DialogInterface BUTTON_ constant by the buttons; the dialog dismisses
     * afterwards.
     */
    public void setPositiveListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setMultiChoiceListener(DialogInterface.OnMultiChoiceClickListener multiChoiceListener) {
        this.multiChoiceListener = multiChoiceListener;
    }

    /**
     * Needs titleView, which is set only while show() runs, so call this after showing.
     */
    public void setTitleText(String text) {
        titleView.setText(text);
    }

    public DateStyleDialog(Activity context, int year, int month,
                           int day, int hour, int minute) {
        // Passes showTime off and empty style values, which the main constructor turns into the
        // first font and colour entries.
        this(context, year, month, day, hour, minute, false, "", "");
    }

    public DateStyleDialog(Activity context, int year, int month,
                           int day, int hour, int minute, boolean showTime, String colorValue,
                           String fontName) {
        super(context);
        // Stored so initFontList can get the Activity from getOwnerActivity().
        setOwnerActivity(context);
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.showTime = showTime;
        // Null or empty falls back to the first fontNames entry; the colour below falls back to
        // the first colorValues entry the same way.
        if (TextUtils.isEmpty(fontName)) {
            this.fontName = "默认";
        } else {
            this.fontName = fontName;
        }

        if (TextUtils.isEmpty(colorValue)) {
            this.colorValue = "#000000";
        } else {
            this.colorValue = colorValue;
        }

    }

    public String getColorValue() {
        return colorValue;
    }

    public String getFontName() {
        return fontName;
    }

    public int getDay() {
        return day;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    @Override
    public void onClick(View v) {
        // button2 reports BUTTON_POSITIVE and button1 reports BUTTON_NEGATIVE. When both listeners
        // are set, both are called, each followed by dismiss(). When neither is set, the dialog
        // stays open.
        switch (v.getId()) {
            case android.R.id.button2:
                if (onClickListener != null) {
                    onClickListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
                    dismiss();
                }
                if (multiChoiceListener != null) {
                    multiChoiceListener.onClick(this, DialogInterface.BUTTON_POSITIVE,
                            showTimeCheck.isChecked());
                    dismiss();
                }

                break;
            case android.R.id.button1:
                if (onClickListener != null) {
                    onClickListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
                    dismiss();
                }
                if (multiChoiceListener != null) {
                    multiChoiceListener.onClick(this, DialogInterface.BUTTON_NEGATIVE,
                            showTimeCheck.isChecked());
                    dismiss();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show(), so this layout replaces the one AlertDialog installs when it is
        // created, and each show rebuilds the pickers from the latest fields.
        initPickers(year, month, day, hour, minute);
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    /**
     * Uses views found in initPickers, so it only works after show().
     */
    public void hideDateViews() {
        dateText.setVisibility(View.GONE);
        subscriptIcon.setVisibility(View.GONE);
    }

    private void onShowTimeToggled(View view) {
        // showTime is not updated here; the button and style listeners read the view's state
        // instead.
        showTimeCheck.toggle();
    }

    @Override
    public void onItemLongClick(View itemView, int position, String value) {
        // Stores the picked colour and passes its position straight to the adapter's selection.
        this.colorValue = value;
        colorAdapter.setSelectedPosition(position);
    }

    @Override
    public void onItemChildClick(View childView, int position,
                                 String clickedChild, int subPosition) {
        // The font name is the clicked child's text; the highlight uses subPosition, not position.
        this.fontName = clickedChild;
        fontAdapter.setSelectedPosition(subPosition);

    }
}
