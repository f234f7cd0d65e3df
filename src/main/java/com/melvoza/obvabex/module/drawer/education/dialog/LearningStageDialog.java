/*
 * Lets the user set a ClassSchedule's learning stage, grade, semester and class through three
 * linked wheels, or type a free grade when the first stage is chosen. newInstance stores the
 * schedule in the arguments, and onViewCreated reads it back, fills the wheels and text fields
 * from it and attaches the wheel callbacks. Those callbacks write each choice into the same
 * schedule object. Saving, from the positive button or the keyboard's Enter, copies the current
 * wheel and text values into that schedule and passes it to OnSaveListener. Stages are 1-based:
 * wheel position p is stage p+1, and stage 1 shows the custom text layout instead of the grade and
 * class fields.
 */
package com.melvoza.obvabex.module.drawer.education.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialogFragment;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.drawer.education.model.ClassSchedule;
import com.melvoza.obvabex.module.drawer.education.view.wheel.WheelView;

import app.display.DisplayUtils;

import java.util.Arrays;
import java.util.List;

import app.sql.EditTextUtils;

public class LearningStageDialog extends AppCompatDialogFragment {
    /**
     * Index i is stage i+1. The order must match gradeNames, whose row i lists the grades for the
     * same stage.
     */
    private static final String[] stageNames = {"自定义", "小学", "初中", "高中", "职高", "大学"};
    private static final String[][] gradeNames = {
            {"无"},
            {"一年级", "二年级", "三年级", "四年级", "五年级", "六年级"},
            {"初一", "初二", "初三"},
            {"高一", "高二", "高三"},
            {"职高一", "职高二", "职高三"},
            {"大一", "大二", "大三", "大四", "大五", "大六"}
    };
    /**
     * Row 0 serves the custom stage, row 1 every other stage.
     */
    private static final String[][] semesterNames = {
            {"无"}, {"上学期", "下学期"}
    };
    Unbinder unbinder;
    @BindView(R.id.tv_grade)
    TextView mTvGrade;
    @BindView(R.id.wv_1)
    WheelView<String> mWv1;
    @BindView(R.id.wv_2)
    WheelView<String> mWv2;
    @BindView(R.id.wv_3)
    WheelView<String> mWv3;

    @BindView(R.id.et_custom)
    EditText mEtCustom;

    @BindView(R.id.ll_custom)
    LinearLayout mLlCustom;

    @BindView(R.id.ll_stage)
    LinearLayout mLlStage;
    @BindView(R.id.et_class_ban)
    EditText mEtClassBan;
    /**
     * Shared by onViewCreated, the wheel callbacks, the class text handler and saveSchedule, each
     * of which writes into this one object.
     */
    private ClassSchedule schedule;
    /**
     * A plain field rather than an argument, so it must be set on every instance that should
     * report saves.
     */
    private OnSaveListener listener;

    public interface OnSaveListener {
        void onSave(ClassSchedule schedule);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog.getWindow() != null) {
            // Feature requests must come before the window's content is set, which is why this
            // happens in onCreateDialog.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(DisplayUtils.dpToPxWithContext(getContext(), 5));
            shape.setColor(Color.WHITE);
            dialog.getWindow().setBackgroundDrawable(shape);
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.edu_dialog_learning_stage, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        mWv1.setData(Arrays.asList(stageNames));

        //获取学习信息
        if (getArguments() != null) schedule = (ClassSchedule) getArguments().getSerializable("extra_data_");
        //如果没有学习信息, 默认启用自定义
        if (schedule == null || schedule.isEmpty()) {
            // A null or empty schedule becomes a fresh one in stage 1, so the custom layout opens.
            schedule = new ClassSchedule().setLearningStage(1);
        }
        //如果选中的是自定义, 显示自定义布局
        boolean custom = schedule.getLearningStage() == 1;

        //初始化学段
        mTvGrade.setText(schedule.getGrade());
        // The stage must lie in 1..6; any other value makes gradeNames[index1] throw.
        int index1 = schedule.getLearningStage() - 1;
        mWv1.setCurrentItem(index1, true);
        mWv1.setSelectedItemPosition(index1);

        //加载年级数据
        List<String> grades = Arrays.asList(gradeNames[index1]);
        mWv2.setData(grades);
        // Only the one-entry row of the custom stage is non-cyclic; every other grade row has 3 or
        // 6 entries.
        mWv2.setCyclic(mWv2.getItemCount() > 2);
        mWv2.setVisibleItems(3);
        // indexOf gives -1 when the stored grade is not in this stage's list, for example a grade
        // typed in custom mode.
        int index2 = grades.indexOf(schedule.getGrade());
        mWv2.setCurrentItem(index2, true);

        //加载学期数据
        int semesterIndex = custom ? 0 : 1;
        List<String> semesters = Arrays.asList(semesterNames[semesterIndex]);
        mWv3.setData(semesters);
        mWv3.setVisibleItems(semesters.size());
        mWv3.setCyclic(false);
        int index3 = semesters.indexOf(schedule.getSemester());
        mWv3.setCurrentItem(index3, true);

        //设置显示布局
        mLlCustom.setVisibility(custom ? View.VISIBLE : View.GONE);
        mLlStage.setVisibility(custom ? View.GONE : View.VISIBLE);

        //初始化班级
        mEtCustom.setText(custom ? schedule.getGrade() : null);
        mEtClassBan.setText(custom ? null : schedule.getClassBan());

        //设置监听
        mWv1.setOnItemSelectedListener((view1, item, position1) -> onStageSelected(view1, item, position1));
        mWv2.setOnItemSelectedListener((view1, item, position1) -> onGradeSelected(view1, item, position1));
        mWv3.setOnItemSelectedListener((view1, item, position1) -> onSemesterSelected(view1, item, position1));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnEditorAction({R.id.et_class_ban, R.id.et_custom})
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // IME_NULL is what the listener receives when Enter triggers it rather than an IME action.
        // The event is consumed either way, and unlike the positive button this saves without
        // dismissing.
        if (actionId == EditorInfo.IME_NULL) {
            if (mLlCustom.getVisibility() == View.VISIBLE && mEtCustom.length() == 0) {
                Toast.makeText(getContext(), "请输入内容!", Toast.LENGTH_SHORT).show();
                return true;
            }
            saveSchedule();
            return true;
        }
        return false;
    }

    @OnTextChanged(R.id.et_class_ban)
    public void afterClassBanTextChanged(Editable s) {
        // Writes every change of the class field straight into schedule, so the schedule tracks
        // the field's text.
        schedule.setClassBan(s.toString());
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() == null || getDialog().getWindow() == null) return;
        // Runs after super.onStart so the fixed 300dp width with wrapped height replaces the
        // window's default size.
        getDialog().getWindow().setLayout(DisplayUtils.dpToPx(300), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @OnClick({R.id.tv_positive, R.id.tv_negative})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.tv_positive) {
            // In custom mode an empty grade text is refused and the dialog stays open. The
            // negative button goes straight to dismiss.
            if (mLlCustom.getVisibility() == View.VISIBLE && mEtCustom.length() == 0) {
                Toast.makeText(getContext(), "请输入内容!", Toast.LENGTH_SHORT).show();
                return;
            }
            saveSchedule();
        }
        dismiss();
    }

    private void saveSchedule() {
        // The wheel position is read again here, so the saved stage is whatever the wheel shows,
        // even if no selection callback ran.
        schedule.setLearningStage(mWv1.getSelectedItemPosition() + 1);
        boolean custom = mLlCustom.getVisibility() == View.VISIBLE;
        // Custom mode stores the typed grade and clears semester and class to null. Otherwise
        // grade and semester come from the wheels and the class from its text field.
        schedule.setGrade(custom ? EditTextUtils.getText(mEtCustom) : mWv2.getSelectedItemData());
        schedule.setSemester(custom ? null : mWv3.getSelectedItemData());
        schedule.setClassBan(custom ? null : EditTextUtils.getText(mEtClassBan));
        if (listener != null) listener.onSave(schedule);
    }

    private void onStageSelected(WheelView wheelView, String item, int position) {
        int stage = position + 1;
        schedule.setLearningStage(stage);
        // Example: position 2 gives stage 3, that stage's three-entry grade row and the two-entry
        // semester row, and the grade is reset to that row's first entry.
        mWv2.setData(Arrays.asList(gradeNames[position]));
        // Semester row 0 is used only when the stage wheel sits on the custom entry.
        mWv3.setData(Arrays.asList(semesterNames[wheelView.getSelectedItemPosition() == 0 ? 0 : 1]));
        mWv2.setCyclic(mWv2.getItemCount() > 2);
        mWv3.setCyclic(false);
        mWv2.setVisibleItems(3);
        mWv3.setVisibleItems(mWv3.getItemCount());
        mWv2.setCurrentItem(0, true);
        mWv3.setCurrentItem(0, true);
        //设置显示布局
        boolean custom = stage == 1;
        mLlCustom.setVisibility(custom ? View.VISIBLE : View.GONE);
        mLlStage.setVisibility(custom ? View.GONE : View.VISIBLE);
        //重置年级、学期和班级
        schedule.setGrade(gradeNames[position][0]);
        // Custom mode empties grade, semester and class and moves focus to the free text. Other
        // stages take the first grade and the first semester and focus the class field.
        if (schedule.getLearningStage() == 1) {
            schedule.setGrade("");
            schedule.setSemester("");
            schedule.setClassBan("");
            mEtCustom.setText(schedule.getGrade());
            mEtCustom.setSelection(mEtCustom.length());
            mEtCustom.requestFocus();
        } else {
            schedule.setGrade(gradeNames[position][0]);
            schedule.setSemester(semesterNames[1][0]);
            mTvGrade.setText(schedule.getGrade());
            mEtClassBan.setText(schedule.getClassBan());
            mEtClassBan.setSelection(mEtClassBan.length());
            mEtClassBan.requestFocus();
        }
    }

    private void onGradeSelected(WheelView wheelView, String item, int position) {
        // In custom mode the grade comes from the text field, so wheel moves are ignored.
        if (schedule.getLearningStage() != 1) {
            schedule.setGrade(item);
            mTvGrade.setText(item);
        }
    }

    private void onSemesterSelected(WheelView wheelView, String item, int position) {
        if (schedule.getLearningStage() != 1) {
            schedule.setSemester(item);
        }
    }

    public LearningStageDialog setOnSaveListener(OnSaveListener listener) {
        this.listener = listener;
        return this;
    }

    public static LearningStageDialog newInstance(ClassSchedule schedule) {
        Bundle args = new Bundle();
        // The key must match the one read in onViewCreated; the schedule goes in as a
        // Serializable.
        args.putSerializable("extra_data_", schedule);
        LearningStageDialog fragment = new LearningStageDialog();
        fragment.setArguments(args);
        return fragment;
    }
}
