package com.melvoza.obvabex.module.drawer.education.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.melvoza.obvabex.module.drawer.education.model.Lesson;

import java.util.ArrayList;
import java.util.List;

import app.education.LessonDao;

/** "More subjects": every lesson the app knows, over all learning stages. */
public class LessonMoreActivity extends BaseEduActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("更多科目");
        List<String> names = new ArrayList<>();
        for (Lesson lesson : new LessonDao().loadAllLessons()) {
            names.add(lesson.getName());
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        setContentView(listView);
    }
}
