package com.melvoza.obvabex.module.drawer.education.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.melvoza.obvabex.module.drawer.education.model.ClassSchedule;
import com.melvoza.obvabex.module.drawer.education.model.EducationBook;
import com.melvoza.obvabex.module.drawer.education.model.Lesson;
import com.melvoza.obvabex.services.DataOperateIntentService;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import app.education.ClassScheduleDao;
import app.education.EducationBookDao;
import app.education.LessonDao;
import event.BookChangeEvent;

/**
 * Adds education books of one type (2 class notes, 3 problem sets): the lessons of the latest
 * schedule's learning stage, ticked where the lesson already has a book of that type. Ticking one
 * creates its book under the latest schedule, queues it for sync and posts BookChangeEvent 200.
 */
public class LessonBookMgrActivity extends BaseEduActivity {

    private static final String EXTRA_TYPE = "extra_data_";

    private int type;
    private final List<Lesson> lessons = new ArrayList<>();

    public static void launch(Context context, int type) {
        context.startActivity(new Intent(context, LessonBookMgrActivity.class).putExtra(EXTRA_TYPE, type));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getIntExtra(EXTRA_TYPE, 2);
        setTitle("添加教育笔记本");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        ClassSchedule schedule = new ClassScheduleDao().findLatest();
        if (schedule != null) {
            lessons.addAll(new LessonDao().findByStageLevel(schedule.getLearningStage()));
        }
        List<String> names = new ArrayList<>();
        for (Lesson lesson : lessons) {
            names.add(lesson.getName());
        }
        ListView listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        EducationBookDao bookDao = new EducationBookDao();
        for (int i = 0; i < lessons.size(); i++) {
            listView.setItemChecked(i, !bookDao.listByTypeAndLesson(type, lessons.get(i).getId()).isEmpty());
        }
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (!listView.isItemChecked(position)) {
                // A book that exists stays: books are removed in the book manager.
                listView.setItemChecked(position, true);
                return;
            }
            addBook(lessons.get(position));
        });
        setContentView(listView);
    }

    private void addBook(Lesson lesson) {
        int[] ids = new ClassScheduleDao().findLatestIds();
        EducationBook book = new EducationBook();
        book.setLessonId(lesson.getId());
        book.setLessonServerId(lesson.getServerId());
        book.setType(type);
        book.setClassScheduleId(ids[0]);
        book.setClassScheduleServerId(ids[1]);
        book.setInsertTime(System.currentTimeMillis());
        book.setUpdateTime(System.currentTimeMillis());
        if (new EducationBookDao().insert(book) > 0) {
            DataOperateIntentService.startEducationBookAdd(this, book);
            EventBus.getDefault().post(new BookChangeEvent(200, book));
            Toast.makeText(this, "已添加" + lesson.getName(), Toast.LENGTH_SHORT).show();
        }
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
