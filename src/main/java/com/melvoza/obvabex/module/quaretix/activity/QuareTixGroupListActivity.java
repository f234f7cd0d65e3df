package com.melvoza.obvabex.module.quaretix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.quaretix.adapter.QuareTixGroupListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's groups, opened from the feed's toolbar title. Like the feed, the small nest has no
 * data of its own yet: the rows show the adapter's sample group.
 */
public class QuareTixGroupListActivity extends AppCompatActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, QuareTixGroupListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_small_nest_list);
        setTitle("我的小窝");
        RecyclerView list = findViewById(R.id.rv_small_nest_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        QuareTixGroupListAdapter adapter = new QuareTixGroupListAdapter();
        adapter.bindToRecyclerView(list);
        List<Object> groups = new ArrayList<>();
        groups.add(new Object());
        adapter.setNewData(groups);
    }
}
