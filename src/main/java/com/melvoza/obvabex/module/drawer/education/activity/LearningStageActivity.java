/*
 * Edits the learning stage, school and title of a ClassSchedule and returns it to the caller as an
 * activity result. The schedule arrives under "extra", and a new one is created when it is absent.
 * The stage row opens LearningStageDialog, whose choice is copied into that same object.
 * Confirming reads the two text fields, stores the schedule under "extra_data_1" and finishes.
 * Tapping the row around a text field focuses it and opens the keyboard, and losing focus closes
 * the keyboard.
 */
package com.melvoza.obvabex.module.drawer.education.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.drawer.education.dialog.LearningStageDialog;
import com.melvoza.obvabex.module.drawer.education.model.ClassSchedule;

import app.sql.ImageLoader;
import app.sql.EditTextUtils;

import app.ui2.ToastUtils;

public class LearningStageActivity extends BaseEduActivity {

    private EditText      schoolEdit;
    private EditText      titleEdit;
    private ClassSchedule schedule;
    /**
     * Set in onCreate to -1, the value of Activity.RESULT_OK, and returned when the user confirms.
     */
    private int           resultCode;

    /**
     * Returns the text without surrounding spaces, so input made only of spaces is stored as "".
     */
    private String getTrimmedText(TextView textView) {
        String text = textView.getText().toString().trim();
        return TextUtils.isEmpty(text) ? "" : text;
    }

    /**
     * Lets a tap anywhere in the stage row act like a tap on the stage text, which opens the
     * dialog.
     */
    private static void clickView(TextView textView, View v) {
        textView.performClick();
    }

    private void showSchoolKeyboard(View v) {
        // Focusability is forced on before requestFocus so the request can succeed. Flag 1 passed
        // to showSoftInput is InputMethodManager.SHOW_IMPLICIT.
        schoolEdit.setFocusable(true);
        schoolEdit.setFocusableInTouchMode(true);
        schoolEdit.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(schoolEdit, 1);
    }

    private void onSchoolFocusChange(View v, boolean hasFocus) {
        // The keyboard is hidden only when the field loses focus. Gaining focus is left to
        // showSchoolKeyboard.
        if (hasFocus) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    private void showTitleKeyboard(View v) {
        titleEdit.setFocusable(true);
        titleEdit.setFocusableInTouchMode(true);
        titleEdit.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(titleEdit, 1);
    }

    private void onTitleFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Copies only stage, grade, semester and class into the held schedule instead of replacing it,
     * so the school and title it already holds survive. The row text is then refreshed from the
     * full name.
     */
    private void applySchedule(TextView textView, ClassSchedule schedule) {
        this.schedule.setLearningStage(schedule.getLearningStage());
        this.schedule.setGrade(schedule.getGrade());
        this.schedule.setSemester(schedule.getSemester());
        this.schedule.setClassBan(schedule.getClassBan());
        textView.setText(this.schedule.getFullName());
    }

    private void onConfirmClick(View v) {
        // A stage outside 1 to 6 blocks confirmation with a toast and keeps the screen open.
        if (schedule.getLearningStage() < 1 || schedule.getLearningStage() > 6) {
            ToastUtils.showText(LearningStageActivity.this, "请选择阶段!", Toast.LENGTH_SHORT);
            return;
        }
        // The text fields are read only at this point, so typing changes the schedule only once
        // the user confirms.
        schedule.setTitle(getTrimmedText(titleEdit));
        schedule.setSchool(getTrimmedText(schoolEdit));
        Intent data = new Intent();
        data.putExtra("extra_data_1", schedule);

        setResult(resultCode, data);
        finish();
    }

    private void showStageDialog(View view) {
        final TextView textView = (TextView) view;
        final LearningStageDialog dialog = LearningStageDialog.newInstance(schedule);
        // The dialog starts from the current schedule, and its saved choice is merged back through
        // applySchedule.
        dialog.setOnSaveListener(schedule1 -> applySchedule(textView, schedule1));
        dialog.show(getSupportFragmentManager(), dialog.getTag());
    }

    /**
     * Returns the Intent instead of starting it, so the caller can launch for a result and read
     * the schedule from "extra_data_1".
     */
    public static Intent newIntent(Context context, ClassSchedule schedule) {
        Intent starter = new Intent(context, LearningStageActivity.class);
        starter.putExtra("extra", schedule);
        return starter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Panning keeps the focused field visible above the keyboard without resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.edu_activity_learn_stage);
        resultCode = -1;

        Button button = ImageLoader.findDebouncedButton(this, R.id.btn_confirm, getColorRes(R.color.colorAccent), 1000);
        Intent intent = getIntent();
        // A missing extra is replaced by an empty schedule, so later steps always have an object
        // to read and write.
        schedule = (ClassSchedule) intent.getSerializableExtra("extra");
        String content = "";
        if (schedule != null) {
            content = schedule.getFullName();
            content.length();
        }
        if (schedule == null) {
            schedule = new ClassSchedule();
        }
        final TextView textView = findViewById(R.id.tv_learning_stage);

        schoolEdit = findViewById(R.id.et_school);
        titleEdit = findViewById(R.id.et_title);
        // Title input is capped at 6 characters and school input at 20.
        EditTextUtils.setMaxLength(titleEdit, 6);
        EditTextUtils.setMaxLength(schoolEdit, 20);
        if (schedule != null) {
            textView.setText(schedule.getFullName());
            schoolEdit.setText(schedule.getSchool());
            schoolEdit.setSelection(schoolEdit.length());
            titleEdit.setText(schedule.getTitle());
            titleEdit.setSelection(titleEdit.length());
        }
        button.setOnClickListener(v -> onConfirmClick(v));
        textView.setOnClickListener(view -> showStageDialog(view));
        // Each field's parent row gets its own click handler, so the whole row is the tap target.
        ViewGroup viewGroup = (ViewGroup) textView.getParent();
        viewGroup.setOnClickListener(v -> clickView(textView, v));
        viewGroup = (ViewGroup) schoolEdit.getParent();
        viewGroup.setOnClickListener(v -> showSchoolKeyboard(v));
        schoolEdit.setOnFocusChangeListener((v, hasFocus) -> onSchoolFocusChange(v, hasFocus));
        viewGroup = (ViewGroup) titleEdit.getParent();
        viewGroup.setOnClickListener(v -> showTitleKeyboard(v));
        titleEdit.setOnFocusChangeListener((v, hasFocus) -> onTitleFocusChange(v, hasFocus));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
