/*
 * Shows the latest stored class schedule as a card: title, stage, school, then its courses, its
 * image or an empty state, plus a week number and date range the user can step or set.
 * onViewCreated binds views and registers for ClassScheduleEvent; showSchedule loads courses by
 * schedule id and counts weekNumber from termStartMillis. The arrow buttons shift weekStartMillis
 * and weekEndMillis by one week, parse the week back out of the mTvWeek label, and pass the new
 * start to the adapter's filter. Confirming a week in the wheel dialog moves termStartMillis so
 * today falls in that week and saves it. Creating, editing and history need a logged-in user.
 */
package com.melvoza.obvabex.module.drawer.education.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.display.DisplayUtils;
import app.education.ClassScheduleDao;
import app.education.CourseDao;
import app.share.ShareHelper;
import config.ApiConfig;
import app.sql.DateFormatter;
import event.ClassScheduleEvent;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.GlideKt;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.drawer.education.activity.ClassScheduleEditActivity;
import com.melvoza.obvabex.module.drawer.education.activity.HistoryRecordActivity;
import com.melvoza.obvabex.module.drawer.education.adapter.ScheduleAdapter;
import com.melvoza.obvabex.module.drawer.education.dialog.SwitchClassScheduleDialog;
import com.melvoza.obvabex.module.drawer.education.model.ClassSchedule;
import com.melvoza.obvabex.module.drawer.education.model.Course;
import com.melvoza.obvabex.module.drawer.education.view.wheel.WheelView;
import com.melvoza.obvabex.services.DataOperateIntentService;
import com.melvoza.obvabex.utils.resource.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import org.greenrobot.eventbus.EventBus;

public class ClassScheduleCardFragment extends BaseEducationFragment {

    private Unbinder unbinder;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_stage_desc)
    TextView mTvStageDesc;
    @BindView(R.id.tv_school)
    TextView mTvSchool;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.image)
    ImageView mImageView;
    @BindView(R.id.ib_last_week)
    View mIbLastWeek;
    @BindView(R.id.ib_next_week)
    ImageButton mIbNextWeek;
    @BindView(com.melvoza.obvabex.R.id.tv_week)
    TextView mTvWeek;
    @BindView(R.id.iv_week)
    ImageView mIvWeek;
    @BindView(R.id.tv_time_range)
    TextView mTvTimeRange;
    @BindView(R.id.ll_empty_view)
    LinearLayout mLlEmptyView;
    private ScheduleAdapter courseAdapter;
    /**
     * Id of the shown schedule, used to load its courses, open the editor and save a new start
     * time.
     */
    private int scheduleId;

    /**
     * Start of the schedule's first week in milliseconds; weekNumber is counted from it and
     * confirmWeekSelection shifts it.
     */
    private long termStartMillis;
    /**
     * Bounds of the week shown in mTvTimeRange; the arrows move both by 604800000 ms, which is 7 ×
     * 86,400,000, one week.
     */
    private long weekStartMillis;
    private long weekEndMillis;
    /**
     * Week number of the current date, set by showSchedule and confirmWeekSelection; the arrow
     * buttons change only the label, not this field.
     */
    private int weekNumber;

    @OnClick({R.id.tv_title, R.id.iv_title_arrow})
    public void onTitleViewClick(View v) {
        // Shown through the child fragment manager so it belongs to this fragment.
        SwitchClassScheduleDialog dialog = new SwitchClassScheduleDialog();
        dialog.show(getChildFragmentManager(), dialog.getTag());
    }

    /**
     * Reloads the latest schedule whenever a ClassScheduleEvent is posted, on the main thread
     * since it writes to views.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onClassScheduleChange(ClassScheduleEvent event) {
        ClassScheduleDao classScheduleDao = new ClassScheduleDao();
        ClassSchedule classSchedule = classScheduleDao.findLatest();
        // With no saved schedule, an unsaved default starting now is shown; onViewCreated uses the
        // same fallback.
        if (classSchedule == null){
            classSchedule = new ClassSchedule();
            classSchedule.setTitle("我的");
            classSchedule.setFirstWeekTime(System.currentTimeMillis());
            classSchedule.setLearningStage(1);
            classSchedule.setGrade("默认");
        }
        showSchedule(classSchedule);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the framework adds the returned view to container.
        return inflater.inflate(R.layout.edu_fragment_class_schedule_card, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration is undone in onDestroyView, so events are handled only while the view and
        // its bound fields exist.
        EventBus.getDefault().register(this);
        // Binding must come before showSchedule, which writes to the bound views.
        unbinder = ButterKnife.bind(this, view);
        ClassScheduleDao classScheduleDao = new ClassScheduleDao();
        ClassSchedule classSchedule = classScheduleDao.findLatest();
        if (classSchedule == null) {
            classSchedule = new ClassSchedule();
            classSchedule.setTitle("我的");
            classSchedule.setFirstWeekTime(System.currentTimeMillis());
            classSchedule.setLearningStage(1);
            classSchedule.setGrade("默认");
        }
        showSchedule(classSchedule);
    }
    /**
     * Fills the card from one schedule and resets the week state. Content follows a choice: found
     * courses go to the list; otherwise a stored image is shown if the schedule names one;
     * otherwise an empty adapter and the empty view appear.
     */
    private void showSchedule(ClassSchedule classSchedule) {
        scheduleId = classSchedule.getId();
        mTvTitle.setText(classSchedule.getTitle()+"课程表");
        mTvStageDesc.setText(classSchedule.getFullName());
        mTvSchool.setText(classSchedule.getSchool());
        CourseDao courseDao = new CourseDao();
        List<Course> schedules = courseDao.findByScheduleId(scheduleId);
        if (schedules != null && schedules.size() > 0) {
            mRecyclerView.setVisibility(View.VISIBLE);
            mImageView.setVisibility(View.GONE);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            courseAdapter = new ScheduleAdapter(getChildFragmentManager(), schedules, false);
            mRecyclerView.setAdapter(courseAdapter);
            mLlEmptyView.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(classSchedule.getImageClientName())) {
                mRecyclerView.setVisibility(View.GONE);
                mImageView.setVisibility(View.VISIBLE);
                String clientFile = FileUtils.resolveResourcePath(classSchedule.getImageClientName());
                String rectFile = clientFile;
                // A missing local copy falls back to the server path appended to
                // ApiConfig.baseUrl.
                if (!new File(rectFile).exists()) {
                    rectFile = ApiConfig.baseUrl + File.separator + classSchedule.getImageServerPath();
                }
                // Loaded as a Bitmap and set on mImageView by hand once ready.
                GlideKt.withFragment(this)
                        .asBitmap()
                        .load(rectFile)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                mImageView.setImageBitmap(resource);
                            }
                        });
                mLlEmptyView.setVisibility(View.GONE);
            } else {
                mRecyclerView.setVisibility(View.VISIBLE);
                mImageView.setVisibility(View.GONE);
                mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                // courseAdapter is non-null here too, so week changes still call setFilterTime on
                // it.
                courseAdapter = new ScheduleAdapter(getChildFragmentManager(), false);
                mRecyclerView.setAdapter(courseAdapter);
                mLlEmptyView.setVisibility(View.VISIBLE);
            }
        }

        termStartMillis = classSchedule.getFirstWeekTime();
        // Week 1 is the start week: if weeksBetween gives 2 between now and termStartMillis, the
        // label reads week 3.
        weekNumber = DateFormatter.weeksBetween(System.currentTimeMillis(), termStartMillis) + 1;

        // The shown range comes from DateFormatter's week bounds, not from termStartMillis.
        weekStartMillis = DateFormatter.getWeekStart().getTime();
        weekEndMillis = DateFormatter.getWeekEnd().getTime();


        mTvWeek.setText("第 "+weekNumber+" 周");
        mIvWeek.setVisibility(mTvWeek.length()>0?View.VISIBLE:View.INVISIBLE);

        mTvTimeRange.setText(DateFormatter.formatDate(weekStartMillis));
        mTvTimeRange.append("-");
        // The end date uses a two-digit month and day, e.g. 03.07.
        SimpleDateFormat format = new SimpleDateFormat("MM.dd", Locale.CHINA);
        mTvTimeRange.append(format.format(weekEndMillis));

        // There is no week before 1, so the previous-week arrow is hidden there.
        mIbLastWeek.setVisibility(weekNumber<=1 ?View.INVISIBLE:View.VISIBLE);
    }



    /**
     * Both arrows share this handler and are told apart by id. The number is parsed back from the
     * label: "第 3 周" loses 第 and 周, trims to "3", and stepping back gives 2. A label without a
     * plain number makes Integer.valueOf throw NumberFormatException.
     */
    @OnClick({R.id.ib_last_week, R.id.ib_next_week})
    public void onWeekChangeClick(View v) {
        if (v.getId()==mIbLastWeek.getId()){
            String weekStr = mTvWeek.getText().toString().replace("第","").replace("周","").trim();
            int week = Integer.valueOf(weekStr) - 1;
            mTvWeek.setText("第 "+week+" 周");
            // Hidden only on reaching week 1 exactly.
            if (week==1){
                v.setVisibility(View.INVISIBLE);
            }
            weekStartMillis -= 604800000L;
            weekEndMillis -= 604800000L;
            mTvTimeRange.setText(DateFormatter.formatDate(weekStartMillis));
            mTvTimeRange.append("-");
            SimpleDateFormat format = new SimpleDateFormat("MM.dd", Locale.CHINA);
            mTvTimeRange.append(format.format(weekEndMillis));
            if (courseAdapter!=null){
                courseAdapter.setFilterTime(weekStartMillis);
            }
        }
        if (v.getId()==mIbNextWeek.getId()){
            String weekStr = mTvWeek.getText().toString().replace("第","").replace("周","").trim();
            int week = Integer.valueOf(weekStr) + 1;
            mTvWeek.setText("第 "+week+" 周");
            // Moving forward always leaves a previous week, so the back arrow is shown again.
            if (mIbLastWeek.getVisibility()!=View.VISIBLE){
                mIbLastWeek.setVisibility(View.VISIBLE);
            }
            weekStartMillis += 604800000L;
            weekEndMillis += 604800000L;
            mTvTimeRange.setText(DateFormatter.formatDate(weekStartMillis));
            mTvTimeRange.append("-");
            SimpleDateFormat format = new SimpleDateFormat("MM.dd", Locale.CHINA);
            mTvTimeRange.append(format.format(weekEndMillis));
            if (courseAdapter!=null){
                courseAdapter.setFilterTime(weekStartMillis);
            }
        }
    }

    /**
     * Opens a wheel of weeks 1 to 52 with the label currently shown preselected.
     */
    @OnClick({R.id.tv_week,R.id.iv_week})
    public void onSetWeekClick(View v){

        final Dialog dialog = new Dialog(v.getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        List<String> dataList = new ArrayList<>();
        // i runs 1 to 52; each entry uses the same "第 n 周" format as mTvWeek so indexOf below can
        // match it.
        for (int i = 1; i < 53; i++) {
            dataList.add("第 "+i+" 周");
        }
        dialog.setContentView(com.melvoza.obvabex.R.layout.dialog_choice_week);
        WheelView wheelView = (WheelView) dialog.findViewById(com.melvoza.obvabex.R.id.wheel_view);
        wheelView.setData(dataList);
        int selectIndex=dataList.indexOf(mTvWeek.getText().toString());
        // A label outside the list, such as week 53 reached by the arrows, gives -1 and is clamped
        // to the first week.
        selectIndex=Math.max(selectIndex,0);
        wheelView.setCurrentPosition(selectIndex,true);
        selectedWeekText = dataList.get(selectIndex); // the wheel's settled week, as its scroll to it reports
        // Each wheel selection replaces selectedWeekText, which confirming writes to the label.
        wheelView.setOnItemSelectedListener(this::onWeekPicked);
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(v1 -> dismissDialog(dialog,v1));
        dialog.findViewById(R.id.tv_confirm).setOnClickListener(v1 -> confirmWeekSelection(wheelView, dialog,v1));
        Window window = dialog.getWindow();
        if (window != null) {
            // Fixed 300 × 220 dp window, applied only when the dialog has a window.
            window.setLayout(DisplayUtils.dpToPx(300f), DisplayUtils.dpToPx(220f));
        }
        dialog.show();
    }

    /**
     * Re-anchors the term so today falls in the chosen week. Example: today is week 3 and week 5
     * is picked, so diffWeek is 2 and termStartMillis moves 1,209,600,000 ms (14 days) earlier.
     * Only when updateTimes reports changed rows is the record reloaded and handed to
     * DataOperateIntentService. The range then returns to the current week, which is now the
     * chosen one.
     */
    private void confirmWeekSelection(WheelView wheelView, Dialog dialog,View v1) {
        mTvWeek.setText(selectedWeekText);
        int week = wheelView.getSelectedItemPosition()+1;
        long diffWeek = week - weekNumber;
        long diffMills = diffWeek * 604800000L;
        termStartMillis -= diffMills;
        ClassScheduleDao classScheduleDao = new ClassScheduleDao();
        if (classScheduleDao.updateTimes(scheduleId, termStartMillis, System.currentTimeMillis()) > 0) {
            ClassSchedule classSchedule = classScheduleDao.findById(scheduleId);
            DataOperateIntentService.startClassScheduleUpdate(getContext(),classSchedule);
        }
        weekStartMillis = DateFormatter.getWeekStart().getTime();
        weekEndMillis = DateFormatter.getWeekEnd().getTime();
        mTvTimeRange.setText(DateFormatter.formatDate(weekStartMillis));
        mTvTimeRange.append("-");
        SimpleDateFormat format = new SimpleDateFormat("MM.dd", Locale.CHINA);
        mTvTimeRange.append(format.format(weekEndMillis));
        // Uses the new week, not the old weekNumber, to decide the back arrow.
        mIbLastWeek.setVisibility(week<=1 ?View.INVISIBLE:View.VISIBLE);
        this.weekNumber=week;
        if (courseAdapter != null) {
            courseAdapter.setFilterTime(weekStartMillis);
        }
        dialog.dismiss();
    }






    /**
     * Latest wheel label: seeded in onSetWeekClick, updated by onWeekPicked, read by
     * confirmWeekSelection.
     */
    private String selectedWeekText;

    private static void dismissDialog(Dialog dialog, View v1) {
        dialog.dismiss();

    }

    private void onWeekPicked(WheelView wheelView,String text,int position) {
        selectedWeekText=text;
    }

    /**
     * Logged-out users get the login prompt instead of the editor.
     */
    @OnClick(R.id.tv_new)
    public void onInsertViewClick(View v) {
        if(!App.getInstance().isLoggedIn()){
            ShareHelper.showLoginPrompt(requireActivity());
        }else {
            ClassScheduleEditActivity.start(mContext);
        }
    }

    @OnClick({R.id.tv_edit, R.id.iv_empty_view_edit, R.id.tv_empty_view_edit})
    public void onUpdateViewClick(View v) {
        if(!App.getInstance().isLoggedIn()){
            ShareHelper.showLoginPrompt(requireActivity());
        }else {
            // Opens the editor for the shown schedule's id.
            ClassScheduleEditActivity.startForId(getContext(), scheduleId);
        }
    }

    @OnClick(R.id.tv_history)
    public void onHistoryViewClick(View v) {
        if(!App.getInstance().isLoggedIn()){
            ShareHelper.showLoginPrompt(requireActivity());
        }else {
            startActivity(new Intent(getContext(), HistoryRecordActivity.class));
        }
    }

    /**
     * Unbinding clears the view fields and unregistering stops events, so no handler writes to
     * views that are gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }
}
