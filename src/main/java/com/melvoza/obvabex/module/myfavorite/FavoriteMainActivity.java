/*
 * Hosts a FavoriteFragment and sends toolbar and label actions to it. The add action opens the
 * fragment's clipboard dialog only for a logged-in user and shows a login prompt otherwise.
 * Tapping the group label flips its selected state and opens the fragment's group popup. Page
 * start and end are reported to Baidu statistics under one page name. The fragment reference is
 * set in onCreate, so the menu and click handlers depend on onCreate having run first.
 */
package com.melvoza.obvabex.module.myfavorite;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.BaseActivity;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.myfavorite.ui.activity.FavoriteFragment;
import com.melvoza.obvabex.widget.FontTextView;
import com.baidu.mobstat.StatService;

import app.share.ShareHelper;

import stats.ActivityStats;

public class FavoriteMainActivity extends BaseActivity {
    @BindView(R.id.tv_group)
    FontTextView mTvGroup;
    private FavoriteFragment favoriteFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite_main);
        ButterKnife.bind(this);
        // The field keeps the reference the later handlers call into, and replace drops any
        // fragment already in the container.
        favoriteFragment = FavoriteFragment.newInstance(false);
        getSupportFragmentManager().beginTransaction().replace(R.id.favoriteFragment, favoriteFragment).commit();
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (null != toolbar) {
            // The title is blanked before the toolbar becomes the action bar.
            toolbar.setTitle("");
        }
        setSupportActionBar(toolbar);
        // The action bar can be null, for example when no toolbar was found, so every setting is
        // guarded.
        if (null != getSupportActionBar()) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayUseLogoEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_favorite_main, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the stats helper for this activity once teardown has run.
        ActivityStats.from(this).release();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_add:
                // When the user is not logged in, the prompt is shown, the dialog is skipped and
                // the result falls to the superclass.
                if (!App.getInstance().isLoggedIn()) {
                    ShareHelper.showLoginPrompt(this);
                    return super.onOptionsItemSelected(item);
                }
                favoriteFragment.showClipboardDialog();
                return true;
            case android.R.id.home:
                // The up arrow closes the activity, and the break still passes the item to the
                // superclass.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.tv_group)
    public void onViewClicked() {
        // Each tap flips the selected state, so the label alternates between its two looks while
        // the popup opens centred.
        mTvGroup.setSelected(!mTvGroup.isSelected());
        favoriteFragment.showGroupPopup(mTvGroup, Gravity.CENTER);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The same page name is used in onResume, so every start is paired with an end.
        StatService.onPageEnd(this, "收藏");
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(this, "收藏");
    }
}
