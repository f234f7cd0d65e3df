package com.melvoza.obvabex.module.recycle_bin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.melvoza.obvabex.R;

import app.diary.pager.CategoryPagerAdapter;

/**
 * The recycle bin: one tab a kind of record (diary, notes, bills, materials, favourites, personal,
 * study), each a RecycleBinFragment listing what the server keeps as deleted.
 */
public class RecycleBinActivity extends AppCompatActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, RecycleBinActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycle_bin);
        findViewById(R.id.tv_recycle_bin_back).setOnClickListener(v -> finish());
        ViewPager pager = findViewById(R.id.vp_recycle_bin);
        pager.setAdapter(new CategoryPagerAdapter(this, getSupportFragmentManager()));
        TabLayout tabs = findViewById(R.id.tl_recycle_bin);
        tabs.setupWithViewPager(pager);
    }
}
