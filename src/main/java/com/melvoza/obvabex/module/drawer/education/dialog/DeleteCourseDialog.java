/*
 * Wraps an AlertDialog asking whether to delete a lesson. When the user confirms, the DAO removes
 * the lesson's entry under the level given by type. Only if that succeeds does it start the
 * background delete service, show a success toast and notify the optional listener.
 */
package com.melvoza.obvabex.module.drawer.education.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.melvoza.obvabex.module.drawer.education.model.Lesson;
import com.melvoza.obvabex.services.DataOperateIntentService;

import app.education.LearningStageLessonDao;
import app.education.LessonDao;

public class DeleteCourseDialog implements DialogInterface.OnClickListener {
    private Context context;
    private int type;
    private Lesson lesson;
    private OnDeleteListener listener;
    private AlertDialog dialog;

    public DeleteCourseDialog(Context context, int type, Lesson lesson) {
        new LessonDao();

        this.context = context;
        this.lesson = lesson;
        this.type = type;

        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("提示");
        // With no lesson, the dialog gets only a title and no buttons, so onClick can never run
        // with a null lesson.
        if(this.lesson == null){
            dialog = builder.create();
            return;
        }
        builder.setMessage("是否要删除该课程?")
                .setNegativeButton("否", null)
                .setPositiveButton("是", this);

        dialog = builder.create();
    }

    public DeleteCourseDialog setOnDeleteListener(OnDeleteListener listener) {
        this.listener = listener;
        return this;
    }

    public AlertDialog show() {
        dialog.show();
        return dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Bound only to the positive button. If the DAO reports failure, nothing is shown and the
        // listener is not called.
        if (LearningStageLessonDao.deleteByLevelAndLesson(type, lesson.getId())) {
            DataOperateIntentService.startLessonDelete(context, lesson);
            Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
            if (listener != null) {
                listener.onDelete(lesson);
            }
        }
    }

    public interface OnDeleteListener {
        void onDelete(Lesson lesson);
    }
}
