/*
 * Base activity for the education screens that reports each visible period to Baidu mobile
 * statistics. onResume starts a page and onPause ends it, both under the name from getPageName. It
 * also gives subclasses the activity as a Context and a color lookup that works across platform
 * versions.
 */
package com.melvoza.obvabex.module.drawer.education.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.baidu.mobstat.StatService;

public class BaseEduActivity extends AppCompatActivity {
    protected Context getContext() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void onStart() {
        super.onStart();
    }


    /**
     * Resolves a color resource id to its ARGB value through ContextCompat, using this activity's
     * theme and resources.
     */
    protected int getColorRes(int colorId) {
        return ContextCompat.getColor(this, colorId);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page started in onResume, so each resume and pause pair brackets one visible
        // period under the same name.
        StatService.onPageEnd(this, getPageName());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The name is computed again on each call; because getPageName depends only on the runtime
        // class, start and end always match.
        StatService.onPageStart(this, getPageName());
    }

    // Page name reported to the statistics service
    protected String getPageName() {
        // getClass() gives the runtime subclass, so each subclass reports its own simple name, not
        // BaseEduActivity.
        String pageName = getClass().getSimpleName();
        // The checks are separate ifs, not else-ifs, but the class names differ and no label
        // equals a class name, so at most one check matches.
        if (pageName.equals(ClassScheduleEditActivity.class.getSimpleName())) {
            pageName = "课程表编辑";
        }
        if (pageName.equals(ClassSchedulePreviewActivity.class.getSimpleName())) {
            pageName = "首页侧滑课表";
        }
        if (pageName.equals(CoverSettingActivity.class.getSimpleName())) {
            pageName = "教育笔记本封面设置";
        }
        if (pageName.equals(EducationActivity.class.getSimpleName())) {
            pageName = "教育主页";
        }
        if (pageName.equals(EducationDetails2Activity.class.getSimpleName())) {
            pageName = "教育笔记详情(放大)";
        }
        if (pageName.equals(EducationDetailsActivity.class.getSimpleName())) {
            pageName = "教育笔记详情";
        }
        if (pageName.equals(EducationManagerActivity.class.getSimpleName())) {
            pageName = "教育笔记本管理";
        }
        if (pageName.equals(EduEditHomeworkActivity.class.getSimpleName())) {
            pageName = "作业登记";
        }
        if (pageName.equals(EduEditNoteActivity.class.getSimpleName())) {
            pageName = "教育笔记编辑";
        }
        if (pageName.equals(EduEditProblemSetActivity.class.getSimpleName())) {
            pageName = "错题集编辑";
        }
        if (pageName.equals(EduEditTranscriptActivity.class.getSimpleName())) {
            pageName = "成绩编辑";
        }
        if (pageName.equals(HistoryRecordActivity.class.getSimpleName())) {
            pageName = "课程表历史记录";
        }
        if (pageName.equals(LearningStageActivity.class.getSimpleName())) {
            pageName = "学习阶段设置";
        }
        if (pageName.equals(LessonBookMgrActivity.class.getSimpleName())) {
            pageName = "添加教育笔记本";
        }
        if (pageName.equals(LessonManagerActivity.class.getSimpleName())) {
            pageName = "科目管理";
        }
        if (pageName.equals(LessonMoreActivity.class.getSimpleName())) {
            pageName = "更多科目";
        }
        if (pageName.equals(NoteTaskDialogActivity.class.getSimpleName())) {
            pageName = "作业登记弹窗";
        }
        // A subclass not in the table reports its plain simple class name; a subclass that
        // overrides this method reports whatever it returns.
        return pageName;
    }
}
