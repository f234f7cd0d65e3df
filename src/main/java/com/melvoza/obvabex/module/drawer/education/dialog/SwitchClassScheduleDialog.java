/*
 * Lets the user pick which stored class schedule is current. When its view is created, it loads
 * every schedule from ClassScheduleDao into a single-choice list, sizes the list and checks the
 * row whose id matches the schedule from findLatest. If the positive button is pressed with a
 * different row checked, it stamps that schedule's update time and saves it. Only when the save
 * changes a row does it start the service update, post a ClassScheduleEvent and show a toast;
 * either button then dismisses. Views are bound in onViewCreated and unbound in onDestroyView, so
 * mListView is only usable between those two calls.
 */
package com.melvoza.obvabex.module.drawer.education.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import app.display.DisplayUtils;
import app.education.ClassScheduleDao;
import event.ClassScheduleEvent;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.drawer.education.model.ClassSchedule;
import com.melvoza.obvabex.services.DataOperateIntentService;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 课程表切换对话框
 */
public class SwitchClassScheduleDialog extends AppCompatDialogFragment {

    @BindView(R.id.lv_switch_class_schedule)
    ListView mListView;
    private Unbinder unbinder;

    /**
     * 当前选择的课程表
     * */
    private ClassSchedule selectedSchedule;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature must be requested before the fragment sets the dialog's content, and
        // the white drawable with 5dp corners replaces the default window background.
        if (dialog.getWindow() != null) {
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(DisplayUtils.dpToPxWithContext(getContext(), 5));
            drawable.setColor(Color.WHITE);
            dialog.getWindow().setBackgroundDrawable(drawable);
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_switch_class_schedule, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Fixes the width at 300dp and lets the height wrap the content; onStart runs each
            // time the dialog becomes visible.
            getDialog().getWindow().setLayout(DisplayUtils.dpToPx(300), WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @OnClick({R.id.tv_negative, R.id.tv_positive})
    public void onViewClick(View view) {
        if (view.getId() == R.id.tv_positive) {
            // This returns INVALID_POSITION when no row is checked, which leads to a null schedule
            // and no change.
            int checkedPosition = mListView.getCheckedItemPosition();
            ClassSchedule classSchedule = checkedPosition == ListView.INVALID_POSITION ? null
                    : (ClassSchedule) mListView.getAdapter().getItem(checkedPosition);
            ClassScheduleDao dao = new ClassScheduleDao();
            // Nothing is saved when no row is checked, when no current schedule was found, or when
            // the checked row has the current schedule's id; the dialog is still dismissed below.
            if (classSchedule != null && selectedSchedule != null
                    && classSchedule.getId() != selectedSchedule.getId()) {
                classSchedule.setUpdateTime(System.currentTimeMillis());
                // The result of update is treated as a count of changed rows; with zero, nothing
                // is announced and selectedSchedule stays as it was.
                if (dao.update(classSchedule) > 0) {
                    DataOperateIntentService.startClassScheduleUpdate(getContext(), classSchedule);
                    selectedSchedule = classSchedule;
                    EventBus.getDefault().post(new ClassScheduleEvent(classSchedule, 201));
                    Toast.makeText(getContext(), "课程表已切换", Toast.LENGTH_SHORT).show();
                }
            }
        }
        // Runs for the negative button, and for the positive one whatever the outcome.
        dismiss();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        ClassScheduleDao dao = new ClassScheduleDao();
        List<ClassSchedule> schedules = dao.findAll();
        // Caps the list at five rows of 45dp, so seven schedules give a height of 225dp in pixels
        // and the rest scroll; with five or fewer, the layout's own height stays.
        if (schedules.size() > 5) {
            // 当课程表数量超过五个调整对话框高度
            mListView.getLayoutParams().height = 5 * DisplayUtils.dpToPx(45);
        }
        selectedSchedule = dao.findLatest();
        // Rows must not take focus, so taps reach the list and toggle the single checked item.
        mListView.setItemsCanFocus(false);
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        ScheduleAdapter adapter = new ScheduleAdapter(schedules, selectedSchedule);
        mListView.setAdapter(adapter);
        // If findLatest returns null, or its id matches no loaded schedule, no row is checked and
        // the positive button changes nothing.
        if (selectedSchedule != null) {
            for (int i = 0; i < schedules.size(); i++) {
                ClassSchedule classSchedule = schedules.get(i);
                if (classSchedule.getId() == selectedSchedule.getId()) {
                    mListView.setItemChecked(i, true);
                    break;
                }
            }
        }
    }

    /**
     * Adapter over the loaded list; the checked state lives in the ListView, not here.
     */
    private class ScheduleAdapter extends BaseAdapter {

        List<ClassSchedule> schedules;

        ScheduleAdapter(List<ClassSchedule> schedules, ClassSchedule selectedSchedule) {
            this.schedules = schedules;
        }

        @Override
        public int getCount() {
            return schedules.size();
        }

        @Override
        public Object getItem(int position) {
            return schedules.get(position);
        }

        @Override
        public long getItemId(int i) {
            // Item ids are row positions, not schedule ids.
            return i;
        }

        @Override
        @SuppressLint("ViewHolder")
        public View getView(int i, View view, ViewGroup parent) {
            // Each call inflates a new row view, and the passed-in view is not reused.
            view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_switch_class_schedule_item, parent, false);
            TextView textView = view.findViewById(R.id.tv_dialog_switch_class_schedule);
            ClassSchedule classSchedule = schedules.get(i);
            // The full name and title are joined with no separator, so "A" and "B" show as "AB".
            textView.setText(classSchedule.getFullName() + classSchedule.getTitle());
            return view;
        }
    }
}
