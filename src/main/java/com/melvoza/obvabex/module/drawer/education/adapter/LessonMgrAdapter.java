/*
 * Lists lessons as rounded tiles tinted by each lesson's colour, with edit and delete buttons
 * reported as child clicks. The add, update and remove helpers change the data through
 * BaseQuickAdapter, then set the given activity's result to RESULT_OK so whoever started that
 * activity can tell the lessons changed.
 */
package com.melvoza.obvabex.module.drawer.education.adapter;

import app.display.DisplayUtils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.drawer.education.model.Lesson;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import app.sql.ImageLoader;

public class LessonMgrAdapter extends BaseQuickAdapter<Lesson, BaseViewHolder> {

    public LessonMgrAdapter() {
        super(R.layout.edu_item_lesson_mgr);
    }

    @Override
    protected void convert(BaseViewHolder helper, Lesson item) {
        Context context = helper.itemView.getContext();
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(DisplayUtils.dpToPxWithContext(context, 3));
        // getLessonColor turns the lesson's stored colour value into the fill colour; the corners
        // are 3dp.
        gradientDrawable.setColor(ImageLoader.getLessonColor(item.getColor()));
        helper.itemView.setBackground(gradientDrawable);
        // The label prefix is followed by two carriage returns, then the name.
        helper.setText(R.id.tv_lesson, "科目名称 :\r\r" + item.getName());
        helper.addOnClickListener(R.id.ib_lesson_edit);
        helper.addOnClickListener(R.id.ib_lesson_del);
    }

    public void addLesson(Activity activity, int position, Lesson lesson) {
        // The result is set only after the list change; repeated changes leave the same RESULT_OK.
        super.addData(position, lesson);
        activity.setResult(Activity.RESULT_OK);
    }

    public void updateLesson(Activity activity, int position, Lesson newLesson) {
        super.setData(position, newLesson);
        activity.setResult(Activity.RESULT_OK);
    }

    public void removeLesson(Activity activity, int position) {
        super.remove(position);
        activity.setResult(Activity.RESULT_OK);
    }
}
