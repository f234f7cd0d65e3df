package com.melvoza.obvabex.module.drawer.education.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.drawer.education.adapter.LessonMgrAdapter;
import com.melvoza.obvabex.module.drawer.education.dialog.DeleteCourseDialog;
import com.melvoza.obvabex.module.drawer.education.dialog.LessonEditDialog;
import com.melvoza.obvabex.module.drawer.education.model.Lesson;

import app.education.LessonDao;

/**
 * Subject management for one learning stage: the stage's lessons, each with edit and delete; an
 * add button (opened at once when started with createAutoInsertIntent). Any change sets
 * RESULT_OK, so the caller reloads its lessons.
 */
public class LessonManagerActivity extends BaseEduActivity {

    private static final String EXTRA_STAGE = "extra_data_";
    private static final String EXTRA_AUTO_INSERT = "extra_data_1";

    private LessonMgrAdapter adapter;
    private int stage;

    public static Intent createIntent(Context context, int stage) {
        return new Intent(context, LessonManagerActivity.class).putExtra(EXTRA_STAGE, stage);
    }

    /** Opens the manager with the add-lesson dialog already showing. */
    public static Intent createAutoInsertIntent(Context context, int stage) {
        return createIntent(context, stage).putExtra(EXTRA_AUTO_INSERT, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stage = getIntent().getIntExtra(EXTRA_STAGE, 0);
        setTitle("科目管理");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setId(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        root.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        Button add = new Button(this);
        add.setId(R.id.tv_add);
        add.setText("添加科目");
        add.setOnClickListener(v -> showAddDialog());
        root.addView(add, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        adapter = new LessonMgrAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setNewData(new LessonDao().findByStageLevel(stage));
        adapter.setOnItemChildClickListener((a, view, position) -> {
            Lesson lesson = adapter.getItem(position);
            if (lesson == null) {
                return;
            }
            if (view.getId() == R.id.ib_lesson_edit) {
                LessonEditDialog dialog = LessonEditDialog.newInstance(stage, lesson);
                dialog.setOnLessonSavedListener(saved -> adapter.updateLesson(this, position, saved));
                dialog.show(getSupportFragmentManager(), "lesson_edit");
            } else if (view.getId() == R.id.ib_lesson_del) {
                new DeleteCourseDialog(this, stage, lesson)
                        .setOnDeleteListener(deleted -> adapter.removeLesson(this, adapter.getData().indexOf(deleted)))
                        .show();
            }
        });
        if (savedInstanceState == null && getIntent().getBooleanExtra(EXTRA_AUTO_INSERT, false)) {
            showAddDialog();
        }
    }

    private void showAddDialog() {
        LessonEditDialog dialog = LessonEditDialog.newInstance(stage, null);
        dialog.setOnLessonSavedListener(saved -> adapter.addLesson(this, adapter.getData().size(), saved));
        dialog.show(getSupportFragmentManager(), "lesson_add");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
