/*
 * Lets the user pick or type a diary motto. Three tabbed DiaryPoetryFragment pages come from
 * DiaryPoetryPagerAdapter, with this activity as their selection listener. A tapped motto replaces
 * the editor text, which starts from the "diary_motto" extra. The save menu returns the editor
 * text with result code 12648.
 */
package com.melvoza.obvabex.module.diary.ui.poetry;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.Motto;
import com.baidu.mobstat.StatService;

import app.prefs.FontCache;

import java.util.ArrayList;
import java.util.List;

import loveq.rc.baselib.ui.BaseActivity;

public final class DiaryPoetryActivity extends BaseActivity implements DiaryPoetryFragment.OnMottoSelectedListener {
    private List<String> mTitleList;
    private TabLayout tlTitle;
    private EditText mEtPoetry;
    private ImageView mPoetryDel;

    /**
     * Tab order matters. Each title's index becomes its fragment's position, which the fragment
     * sends to MottoApi as the sort to load. The fragment also compares its title with "外文" to
     * choose the row layout.
     */
    private void initTitles() {
        mTitleList = new ArrayList<>();
        mTitleList.add("古代");
        mTitleList.add("近现代");
        mTitleList.add("外文");
    }

    private void initTabs() {
        tlTitle = findViewById(R.id.tl_diary_poetry);
        ViewPager viewPager = findViewById(R.id.vp_diary_poetry);
        // With three tabs, an offscreen limit of 2 keeps every page alive once it has been
        // created, so switching tabs never discards a loaded list.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new DiaryPoetryPagerAdapter(getSupportFragmentManager(), mTitleList, this));
        tlTitle.setupWithViewPager(viewPager);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_diary_poetry;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        hideActionBarTitle();
        initToolbar();
        // initTitles must run before initTabs, because the adapter reads mTitleList and a null
        // list would fail in getCount.
        initTitles();
        initTabs();
        mEtPoetry = findViewById(R.id.et_diary_poetry);
        mPoetryDel = findViewById(R.id.diary_poetry_del);
        mPoetryDel.setOnClickListener(v -> mEtPoetry.setText(""));

        Bundle bundle = getIntent().getExtras();
        // A missing extras bundle or key gives null, which leaves the editor empty.
        String content = bundle == null ? null : bundle.getString("diary_motto");
        mEtPoetry.setText(content);
        mEtPoetry.setTypeface(FontCache.getAssetTypeface(this, "default"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_save_poetry) {
            // Either branch returns code 12648 with the editor text under
            // "diary_motto_selected_data". An empty editor gives the empty string, so the caller
            // always receives the key.
            if (mEtPoetry.getText().toString().length() > 0) {
                Intent intent = new Intent();
                intent.putExtra("diary_motto_selected_data", mEtPoetry.getText().toString());
                setResult(12648, intent);
            } else {
                Intent intent = new Intent();
                intent.putExtra("diary_motto_selected_data", "");
                setResult(12648, intent);
            }
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the statistics page span that onResume opens under the same name. The two labels
        // must match for the span to pair.
        StatService.onPageEnd(this, "日记感悟选择");
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "日记感悟选择");
    }

    @Override
    protected int getMenuId() {
        return R.menu.menu_diary_poetry;
    }

    @Override
    public void onMottoSelected(Motto motto) {
        // English text wins when it is non-empty. Otherwise the Chinese text is used, so a motto
        // with empty English content puts its Chinese content in the editor.
        if (motto.getEnglishContent().isEmpty()) {
            mEtPoetry.setText(motto.getChineseContent());
        } else {
            mEtPoetry.setText(motto.getEnglishContent());
        }
    }
}
