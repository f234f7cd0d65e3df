/*
 * Runs a dialog for choosing a start and an end time of day, each kept as two-digit HH and MM
 * strings. A RadioGroup of two labelled buttons and a ViewPager of two picker pages stay in step:
 * checking a button turns the page, and turning the page clicks the button. Each picker page
 * reports hour and minute picks to the dialog, which writes them to the start or end pair by the
 * current page and redraws that button's label. Confirming from the end page builds both times on
 * today's date and passes them to the listener only when the end is later.
 */
package com.melvoza.obvabex.module.drawer.education.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.drawer.education.adapter.EducationPagerAdapter;
import com.melvoza.obvabex.module.notes.view.PickerView;
import com.melvoza.obvabex.utils.ui.ToastHelper;
import app.display.DisplayUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class SettingTimeDialogFm extends DialogFragment implements RadioGroup.OnCheckedChangeListener {
    private ViewPager pager;
    /**
     * Two-digit strings that feed the labels and are parsed with Integer.valueOf on confirm; all
     * four start at 09:00, matching the picker's first selection.
     */
    private String startHour = "09";
    private String startMinute = "00";
    private String endHour = "09";
    private String endMinute = "00";
    /**
     * Set in onViewCreated; the setters below write to these buttons, so they need that step to
     * have run first.
     */
    private RadioButton startTimeButton;
    private RadioButton endTimeButton;

    /**
     * Each setter stores its part and then rebuilds the whole label of its own button as a title
     * line plus HH:MM, for example 09 and 30 give 09:30 on the second line.
     */
    void setStartHour(String hh) {
        this.startHour = hh;
        startTimeButton.setText("上课时间\n");
        startTimeButton.append(startHour + ":" + startMinute);
    }

    void setStartMinute(String mm) {
        this.startMinute = mm;
        startTimeButton.setText("上课时间\n");
        startTimeButton.append(startHour + ":" + startMinute);
    }

    void setEndHour(String hh) {
        this.endHour = hh;
        endTimeButton.setText("下课时间\n");
        endTimeButton.append(endHour + ":" + endMinute);
    }

    void setEndMinute(String mm) {
        this.endMinute = mm;
        endTimeButton.setText("下课时间\n");
        endTimeButton.append(endHour + ":" + endMinute);
    }

    /**
     * Page 0 is the start picker and page 1 the end picker; the pickers use this to decide which
     * pair a pick updates.
     */
    int getCurrentPage() {
        return pager.getCurrentItem();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Maps the checked button to its position in the group, so checking the second button
        // turns the pager to page 1.
        View viewById = group.findViewById(checkedId);
        int index = group.indexOfChild(viewById);
        pager.setCurrentItem(index);
    }

    public static class PickerTimeFm extends Fragment {

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_picker_time, container, false);
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            PickerView pvHH = view.findViewById(R.id.pv_hh);
            PickerView pvMM = view.findViewById(R.id.pv_mm);
            pvHH.setColor(Color.parseColor("#333333"));
            pvMM.setColor(Color.parseColor("#333333"));

            List<String> hhList = new ArrayList<>();
            for (int i = 0; i < 24; i++) {
                // %2d pads one-digit numbers with a space, which is then replaced by zero: 7
                // becomes " 7" and then "07".
                hhList.add(String.format("%2d", i).replace(" ", "0"));
            }
            List<String> mmList = new ArrayList<>();
            for (int i = 0; i < 60; i++) {
                mmList.add(String.format("%2d", i).replace(" ", "0"));
            }

            pvHH.setItems(hhList);
            pvMM.setItems(mmList);

            // Index 9 is "09" and index 0 is "00", matching the dialog's default 09:00.
            pvHH.setSelectedIndex(9);
            pvMM.setSelectedIndex(0);

            // Picks are reported only when this page is hosted as a child of the dialog; otherwise
            // the wheels turn without effect.
            if (getParentFragment() instanceof SettingTimeDialogFm) {
                SettingTimeDialogFm parentFragment = (SettingTimeDialogFm) getParentFragment();
                pvHH.setOnSelectListener((s) -> {
                    applyHour(parentFragment, s);
                });
                pvMM.setOnSelectListener((s) -> {
                    applyMinute(parentFragment, s);
                });
            }


        }

        /**
         * Routes by the dialog's current page, not by which of the two picker instances fired, so
         * page 0 edits the start hour and any other page edits the end hour.
         */
        private static void applyHour(SettingTimeDialogFm fm, String hh) {
            if (fm.getCurrentPage() == 0) {
                fm.setStartHour(hh);
            } else {
                fm.setEndHour(hh);
            }
        }

        private static void applyMinute(SettingTimeDialogFm fm, String mm) {
            if (fm.getCurrentPage() == 0) {
                fm.setStartMinute(mm);
            } else {
                fm.setEndMinute(mm);
            }
        }


    }


    private TimeSelectListener listener;

    public SettingTimeDialogFm setTimeListener(TimeSelectListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.edu_dialog_setting_time, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sizes the window in onStart: 309 dp wide converted to pixels, with the height wrapping
        // the content.
        getDialog().getWindow().setLayout(DisplayUtils.dpToPxWithContext(getContext(), 309.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RadioGroup rgTime = view.findViewById(R.id.rg_time);
        rgTime.setOnCheckedChangeListener(this);
        pager = view.findViewById(R.id.view_pager);
        PickerTimeFm startTimeFm = new PickerTimeFm();
        PickerTimeFm endTimeFm = new PickerTimeFm();
        // Page order is start picker then end picker, which getCurrentPage callers rely on.
        EducationPagerAdapter adapter = new EducationPagerAdapter(this, startTimeFm, endTimeFm);
        pager.setAdapter(adapter);
        RadioButton rbStartTime = (RadioButton) rgTime.getChildAt(0);
        RadioButton rbEndTime = (RadioButton) rgTime.getChildAt(1);
        startTimeButton = rbStartTime;
        endTimeButton = rbEndTime;
        view.findViewById(R.id.tv_confirm).setOnClickListener(this::onConfirm);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this::onCancel);


        rbStartTime.setText("上课时间\n" + startHour + ":" + startMinute);
        rbEndTime.setText("下课时间\n" + endHour + ":" + endMinute);

        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                rgTime.getChildAt(position).performClick();
            }
        });
        // Clicking the first button at open checks it and puts the pager on the start page.
        rgTime.getChildAt(0).performClick();
    }

    private void onCancel(View view) {
        dismiss();
    }

    private void onConfirm(View view) {
        int currentPage = getCurrentPage();
        if (currentPage == 0) {
            // 仍在上课时间页时，先翻到下课时间页
            pager.setCurrentItem(2);
        } else {
            // Only hour and minute are replaced on the current date, so both stamps also keep the
            // clock read's seconds and milliseconds.
            Calendar calendar = Calendar.getInstance(Locale.CANADA);
            long now = System.currentTimeMillis();
            calendar.setTimeInMillis(now);
            calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(startHour));
            calendar.set(Calendar.MINUTE, Integer.valueOf(startMinute));
            long startTime = calendar.getTimeInMillis();
            calendar.setTimeInMillis(now);
            calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(endHour));
            calendar.set(Calendar.MINUTE, Integer.valueOf(endMinute));
            long endTime = calendar.getTimeInMillis();
            // The end must be strictly later than the start. Example: 09:00 to 09:45 is 2,700,000
            // ms apart, as both are built from the same clock read. Otherwise a
            // toast is shown and the dialog stays open.
            if (endTime > startTime) {
                // The listener is optional; the dialog closes after a valid range whether or not
                // one is set.
                if (listener != null) {
                    listener.onTimeSelected(startTime, endTime);
                }
                dismiss();
            } else {
                ToastHelper.show(getContext(),"结束时间必须大于开始时间", Toast.LENGTH_SHORT);
            }

        }


    }

    /**
     * Receives both times as epoch milliseconds on the current date.
     */
    public interface TimeSelectListener {
        void onTimeSelected(long start, long end);
    }
}
