package com.melvoza.obvabex.module.quaretix.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.User;
import com.melvoza.obvabex.module.quaretix.adapter.QuareTixGroupMemberSearchInviteAdapter;

import java.util.ArrayList;

/**
 * A new group: its name, and the members to invite. The small nest has no member directory yet,
 * so the invite list starts empty.
 */
public class QuareTixGroupCreateActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_small_nest_list);
        setTitle("创建小窝");
        EditText name = findViewById(R.id.et_small_nest_list_input);
        name.setHint("小窝名称");
        name.setVisibility(View.VISIBLE);
        RecyclerView list = findViewById(R.id.rv_small_nest_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        QuareTixGroupMemberSearchInviteAdapter adapter = new QuareTixGroupMemberSearchInviteAdapter();
        adapter.bindToRecyclerView(list);
        adapter.setNewData(new ArrayList<User>());
        TextView empty = findViewById(R.id.tv_small_nest_list_empty);
        empty.setText("暂无可邀请的成员");
        empty.setVisibility(View.VISIBLE);
    }
}
