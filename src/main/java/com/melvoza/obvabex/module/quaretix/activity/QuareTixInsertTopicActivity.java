package com.melvoza.obvabex.module.quaretix.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.diary.ui.model.DocumentResource;
import com.melvoza.obvabex.module.quaretix.adapter.QuareTixInsertTopicDocumentAdapter;

import java.util.ArrayList;

/**
 * A new topic for the group feed: its text and the documents attached to it (none at first).
 */
public class QuareTixInsertTopicActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_small_nest_list);
        setTitle("发布话题");
        EditText text = findViewById(R.id.et_small_nest_list_input);
        text.setHint("说点什么...");
        text.setVisibility(View.VISIBLE);
        RecyclerView list = findViewById(R.id.rv_small_nest_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        QuareTixInsertTopicDocumentAdapter adapter = new QuareTixInsertTopicDocumentAdapter();
        adapter.bindToRecyclerView(list);
        adapter.setNewData(new ArrayList<DocumentResource>());
    }
}
