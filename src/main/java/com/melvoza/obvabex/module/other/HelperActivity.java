/*
 * Shows help topics as a staggered grid of cards, each with a title and summary taken from
 * TodayHelper entries that DefaultContentLoader supplies. onCreate sets up the action bar with an
 * up arrow, loads the list once and passes it to the inner HelperAdapter. The adapter builds one
 * card per entry and attaches the activity as each card's click listener. The up arrow finishes
 * the screen, and resume and pause report the page to the statistics service.
 */
package com.melvoza.obvabex.module.other;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.TodayHelper;
import com.melvoza.obvabex.utils.ui.DensityUtil;
import com.melvoza.obvabex.utils.ui.ViewUtils;
import com.melvoza.obvabex.view.StaggeredGridView;
import com.baidu.mobstat.StatService;

import app.prefs.DefaultContentLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 帮助页面
 */
public class HelperActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Loaded once in onCreate and shared by reference with the adapter, which reads it for counts
     * and cards.
     */
    private List<TodayHelper> helpers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getSupportActionBar() returns null when the theme has no action bar, so the bar setup is
        // skipped in that case.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);//显示标题
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);//显示返回键
            getSupportActionBar().setDisplayUseLogoEnabled(false);//隐藏logo图标
            getSupportActionBar().setDisplayShowHomeEnabled(false);//隐藏主图标
        }

        setContentView(R.layout.activity_helper);

        helpers = new DefaultContentLoader().loadTodayHelpers();

        StaggeredGridView helperGridView = (StaggeredGridView) ViewUtils.findView(this, R.id.helperGridView);
        // The 5 dp gap between cards is converted to pixels because setItemMargin takes a pixel
        // value.
        helperGridView.setItemMargin(DensityUtil.dpToPx(this, 5));
        helperGridView.setAdapter(new HelperAdapter(helpers, this, this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            default: break;
        }
    }

    /*
         AppBar 相关回调
      */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // The up arrow finishes the screen and is still passed to the superclass, whose result is
        // returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(this, "帮助");
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "帮助");
    }

    /*
        设置Adapter
     */
    private class HelperAdapter extends BaseAdapter {

        private List<TodayHelper> helpers = new ArrayList<>();
        private Context context;
        private LayoutInflater inflater;
        private View.OnClickListener itemClickListener;

        /**
         * The adapter keeps the caller's list itself rather than a copy, so it shows whatever that
         * list holds when the grid asks.
         */
        private HelperAdapter(List<TodayHelper> helpers, Context context, View.OnClickListener itemClickListener){
            this.helpers = helpers;
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.itemClickListener = itemClickListener;
        }

        @Override
        public int getCount() {
            return helpers.size();
        }

        @Override
        public Object getItem(int i) {
            return helpers.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the item id.
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            TodayHelper todayHelper = helpers.get(i);

            // Each card spans one column and wraps its own height, so cards with longer summaries
            // are taller and the columns stagger.
            StaggeredGridView.LayoutParams layoutParams = new StaggeredGridView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.span = 1;//占用列数

            // A new card view is inflated for every call, with the grid passed as parent only to
            // resolve layout parameters.
            View view = inflater.inflate(R.layout.helper_item, viewGroup, false);
            view.setLayoutParams(layoutParams);

            TextView title = (TextView) ViewUtils.findChildView(view, R.id.title);
            TextView info = (TextView) ViewUtils.findChildView(view, R.id.content);

            title.setText(todayHelper.getTitle());
            info.setText(todayHelper.getSummary());

            // The tag stores the list position, so a click handler can map the tapped card back to
            // its TodayHelper entry.
            view.setTag(i);
            view.setOnClickListener(itemClickListener);
            return view;
        }
    }
}
