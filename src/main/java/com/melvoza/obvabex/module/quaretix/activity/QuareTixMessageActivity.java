package com.melvoza.obvabex.module.quaretix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.melvoza.obvabex.R;

/**
 * The small nest's messages, opened from the feed's home button. No messages reach the small nest
 * yet, so it says so.
 */
public class QuareTixMessageActivity extends AppCompatActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, QuareTixMessageActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_small_nest_list);
        setTitle("消息");
        TextView empty = findViewById(R.id.tv_small_nest_list_empty);
        empty.setText("暂无消息");
        empty.setVisibility(View.VISIBLE);
    }
}
