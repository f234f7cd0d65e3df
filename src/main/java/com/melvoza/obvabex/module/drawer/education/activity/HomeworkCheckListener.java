/*
 * Adapts a checkbox's check-change callback to a static handler on EducationDetails2Activity. The
 * constructor captures the homework row's text view, homework, item, row position, parent homework
 * and context. Each change forwards those values together with the button and its new checked
 * state.
 */
package com.melvoza.obvabex.module.drawer.education.activity;

import android.content.Context;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.melvoza.obvabex.module.drawer.education.model.EduHomework;
import com.melvoza.obvabex.module.drawer.education.model.EduHomeworkItem;

public final class HomeworkCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final TextView textView;
    public final EduHomeworkItem.Homework homework;
    public final EduHomeworkItem item;
    public final int position;
    public final EduHomework eduHomework;
    public final Context context;

    public HomeworkCheckListener(TextView textView, EduHomeworkItem.Homework homework, EduHomeworkItem item, int position, EduHomework eduHomework, Context context) {
        this.textView = textView;
        this.homework = homework;
        this.item = item;
        this.position = position;
        this.eduHomework = eduHomework;
        this.context = context;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // The listener keeps no state beyond the captured values, so all behaviour lives in the
        // static handler.
        EducationDetails2Activity.onHomeworkCheckedWrapper(textView, homework, item, position, eduHomework, context, button, isChecked);
    }
}
