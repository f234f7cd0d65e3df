/*
 * Hosts the education home screen: a tabbed pager of five list pages, an end-edge drawer, an edit
 * button that opens the editor for the current tab, and a floating menu that opens any of four
 * editors. onCreate sets up the drawer and then inflates the main content from a view stub. Only
 * after that inflation are views bound, the pager and tabs wired, the floating menu built and the
 * initial page chosen. A drawerOpen flag set by the drawer listener is read by the inflation
 * callback, and a quick-home checkbox saves its state in preferences and broadcasts changes over
 * EventBus.
 */
package com.melvoza.obvabex.module.drawer.education.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnPageChange;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.drawer.education.fragment.ClassScheduleCardFragment;
import com.melvoza.obvabex.module.drawer.education.fragment.EduListAllFragment;
import com.melvoza.obvabex.module.drawer.education.fragment.EduListHomeworkFragment;
import com.melvoza.obvabex.module.drawer.education.fragment.EduListNoteFragment;
import com.melvoza.obvabex.module.drawer.education.fragment.EduListProblemSetFragment;
import com.melvoza.obvabex.module.drawer.education.fragment.EduListTranscriptFragment;
import com.melvoza.obvabex.utils.ui.FloatingActionMenu;
import com.melvoza.obvabex.view.SubActionButton;

import app.prefs.PrefsHelper;

import app.share.ShareHelper;

import java.util.ArrayList;
import java.util.List;

import event.EduStateEvent;

import org.greenrobot.eventbus.EventBus;

public class EducationActivity extends BaseEduActivity {

    /**
     * Page index passed in through the launch intent; it is read in onCreate and used after
     * inflation both to select the page and to set the edit button's visibility.
     */
    private int initialPage;
    private EduPagerAdapter pagerAdapter;
    private DrawerLayout drawerLayout;
    private FloatingActionMenu fabMenu;
    @BindView(R.id.fab_edit) FloatingActionButton mFabEdit;
    @BindView(R.id.tab_layout) TabLayout mTabLayout;
    @BindView(R.id.view_pager) ViewPager mViewPager;
    @BindView(R.id.ib_home_quick) CheckBox mCbHomeQuick;

    //region:Lifecycle
    public static void launch(Context context, int page) {
        // The page goes into the intent extra that onCreate reads back, where a missing extra
        // defaults to 0.
        Intent intent = new Intent(context, EducationActivity.class);
        intent.putExtra("extra_data_", page);
        // For a page above 0 the activity starts with a custom animation whose enter and exit
        // resources are both 0, so no transition plays; 0 or a negative page uses the default
        // start.
        if (page > 0) {
            ContextCompat.startActivity(context, intent, ActivityOptionsCompat
                    .makeCustomAnimation(context, 0, 0).toBundle());
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(0x0000030); //SOFT_INPUT_ADJUST_NOTHING(0x00000030)
        // Read before inflation because onContentInflated runs inside vsContent.inflate() below
        // and needs this value there.
        initialPage = getIntent().getIntExtra("extra_data_", 0);
        setContentView(R.layout.edu_activity_home);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ViewStub vsContent = (ViewStub) findViewById(R.id.vs_content);

        // The listener only records the open state in drawerOpen; onContentInflated reopens the
        // end drawer when that flag is set.
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                drawerOpen = true;
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                drawerOpen = false;
            }
        });

        // Only on a fresh start, because after recreation the fragment manager restores the
        // schedule fragment itself and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            addClassScheduleFragment();
        }
        // The listener has to be set before inflate(), since the stub calls it during inflate, and
        // the views bound by ButterKnife are only found after that.
        vsContent.setOnInflateListener(this::onContentInflated);
        vsContent.inflate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void onContentInflated(ViewStub stub, View view) {
        ButterKnife.bind(this); //ViewStub加载完成后重新绑定视图。
        setSupportActionBar((Toolbar) findViewById(R.id.tl_education));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Looked up again after inflation; onBackPressed and onOpenClassScheduleCard rely on this
        // field.
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        pagerAdapter = new EduPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        // The limit equals the page count (5), so every list fragment stays alive once created
        // instead of being destroyed when swiped off screen.
        mViewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        mTabLayout.setupWithViewPager(mViewPager);
        if (drawerOpen) {
            drawerLayout.openDrawer(Gravity.END);
        }
        setupFabMenu((FloatingActionButton) findViewById(R.id.fab_button_more));

        // Restoring the checkbox fires onCheckedChanged, but the stored value then already
        // matches, so no event is posted.
        mCbHomeQuick.setChecked(PrefsHelper.getBooleanOr("edu_home_quick", false));

        // The page switch is delayed 200 ms and animated. The edit button's visibility is set
        // right away for the initial page, because the pager does not report a selection for a
        // page that is already current, such as page 0.
        mViewPager.postDelayed(this::selectInitialPage, 200); // 切换到指定页面
        onPageSelected(initialPage); // 更新初始页面的FAB状态
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any press or drag anywhere in the window first closes an open floating menu; the event
        // is still dispatched normally, so the touched view receives it too.
        if (ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_MOVE) {
            if (fabMenu != null) {
                if (fabMenu.isOpen()) {
                    fabMenu.close(true);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Fixed five-page adapter whose fragment list and pageTitles array share indexes, so position
     * n shows fragments[n] under pageTitles[n].
     */
    private class EduPagerAdapter extends FragmentPagerAdapter {
        List<Fragment> fragments;
        CharSequence[] pageTitles;

        EduPagerAdapter(FragmentManager fm) {
            super(fm);
            // The fragments are created once per adapter, and getItem hands back these same
            // instances rather than new ones.
            fragments = new ArrayList<Fragment>();
            fragments.add(new EduListAllFragment());
            fragments.add(new EduListHomeworkFragment());
            fragments.add(new EduListNoteFragment());
            fragments.add(new EduListProblemSetFragment());
            fragments.add(new EduListTranscriptFragment());

            pageTitles = new String[]{"全部", "作业登记", "笔记", "错题集", "成绩&荣誉"};
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles[position];
        }

        /**
         * selectInitialPage uses this to turn the intent's page number into a position. An Integer
         * from 0 to 4 maps to itself, so launch(context, 3) selects position 3, while any other
         * value or a non-Integer yields POSITION_NONE.
         */
        @Override
        public int getItemPosition(Object object) {
            if (object instanceof Integer) {
                Integer key = (Integer) object;
                if (key == 0) {
                    return 0;
                } else if (key == 1) {
                    return 1;
                } else if (key == 2) {
                    return 2;
                } else if (key == 3) {
                    return 3;
                } else if (key == 4) {
                    return 4;
                }
            }
            return POSITION_NONE;
        }
    }
    //endregion

    private void addClassScheduleFragment() {
        // commitAllowingStateLoss lets the add go through even after state has been saved,
        // accepting that such a transaction may be lost on restore.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_edu_activity_home_fragment, new ClassScheduleCardFragment()).commitAllowingStateLoss();
    }

    private void setupFabMenu(FloatingActionButton button) {
        // One builder is reused for all four sub-buttons, and each build wraps the tag view set on
        // it just before.
        SubActionButton.Builder builder = new SubActionButton.Builder(this);
        TextView tag1 = (TextView) getLayoutInflater().inflate(R.layout.edu_item_fab_tag, null);
        TextView tag2 = (TextView) getLayoutInflater().inflate(R.layout.edu_item_fab_tag, null);
        TextView tag3 = (TextView) getLayoutInflater().inflate(R.layout.edu_item_fab_tag, null);
        TextView tag4 = (TextView) getLayoutInflater().inflate(R.layout.edu_item_fab_tag, null);
        tag1.setText("作业");
        tag2.setText("笔记");
        tag3.setText("错题");
        tag4.setText("成绩");
        // Sub-actions are added in reverse, tag4 first and tag1 last. The click handlers are
        // attached to the tag views themselves after the menu is built.
        fabMenu = new FloatingActionMenu.Builder(this)
                .addSubActionView(builder.setContentView2(tag4).build())
                .addSubActionView(builder.setContentView2(tag3).build())
                .addSubActionView(builder.setContentView2(tag2).build())
                .addSubActionView(builder.setContentView2(tag1).build())
                .attachTo(button)
                .build();
        tag1.setOnClickListener(v -> openEditHomework(v));
        tag2.setOnClickListener(v -> openEditNote(v));
        tag3.setOnClickListener(v -> openEditProblemSet(v));
        tag4.setOnClickListener(v -> openEditTranscript(v));

    }

    private void openEditHomework(View view) {
        // The four open methods share this shape: with no logged-in user they show the login
        // prompt and stop, otherwise they start their editor.
        if (!App.getInstance().isLoggedIn()) {
            ShareHelper.showLoginPrompt(this);
            return;
        }
        startActivity(new Intent(this, EduEditHomeworkActivity.class));
    }

    private void openEditNote(View view) {
        if (!App.getInstance().isLoggedIn()) {
            ShareHelper.showLoginPrompt(this);
            return;
        }
        startActivity(new Intent(this, EduEditNoteActivity.class));
    }

    private void openEditProblemSet(View view) {
        if (!App.getInstance().isLoggedIn()) {
            ShareHelper.showLoginPrompt(this);
            return;
        }
        startActivity(new Intent(this, EduEditProblemSetActivity.class));
    }

    private void openEditTranscript(View view) {
        if (!App.getInstance().isLoggedIn()) {
            ShareHelper.showLoginPrompt(this);
            return;
        }
        startActivity(new Intent(this, EduEditTranscriptActivity.class));
    }

    /**
     * Tabs 1 to 4 map to the homework, note, problem set and transcript editors under the same
     * login check. Tab 0 starts nothing, and on that tab onPageSelected hides the button's
     * container anyway.
     */
    @OnClick(R.id.fab_edit)
    public void onEditClick(View view) {
        if (mViewPager.getCurrentItem() == 1) {
            if (!App.getInstance().isLoggedIn()) {
                ShareHelper.showLoginPrompt(this);
                return;
            }
            startActivity(new Intent(this, EduEditHomeworkActivity.class));
        }
        if (mViewPager.getCurrentItem() == 2) {
            if (!App.getInstance().isLoggedIn()) {
                ShareHelper.showLoginPrompt(this);
                return;
            }
            startActivity(new Intent(this, EduEditNoteActivity.class));
        }
        if (mViewPager.getCurrentItem() == 3) {
            if (!App.getInstance().isLoggedIn()) {
                ShareHelper.showLoginPrompt(this);
                return;
            }
            startActivity(new Intent(this, EduEditProblemSetActivity.class));
        }
        if (mViewPager.getCurrentItem() == 4) {
            if (!App.getInstance().isLoggedIn()) {
                ShareHelper.showLoginPrompt(this);
                return;
            }
            startActivity(new Intent(this, EduEditTranscriptActivity.class));
        }
    }

    /**
     * 选择初始页面，该页面通过Intent传递过来。
     */
    private void selectInitialPage() {
        // Runs 200 ms after inflation through postDelayed, and the true flag animates the scroll
        // to the chosen page.
        mViewPager.setCurrentItem(pagerAdapter.getItemPosition(initialPage), true);
    }

    /**
     * Called by the pager binding on each page change and once directly for the initial page. It
     * hides the edit button's parent container on position 0 and shows it on every other position.
     */
    @OnPageChange(R.id.view_pager)
    @SuppressLint("RestrictedApi")
    public void onPageSelected(int position) {
        ((View) mFabEdit.getParent()).setVisibility(position == 0 ? View.GONE : View.VISIBLE);
    }

    /* 打开课表卡片抽屉 */
    @OnClick(R.id.ib_open)
    public void onOpenClassScheduleCard(View view) {
        // Opens the end-edge drawer; onBackPressed closes the same edge before leaving the screen.
        drawerLayout.openDrawer(Gravity.END);
    }


    //region:drawerLayout
    private boolean drawerOpen;

    @Override
    public void onBackPressed() {
        // Back first closes an open end drawer, and only finishes the normal way once that drawer
        // is already closed.
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes through onBackPressed, so it also closes the drawer before
        // leaving.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    //endregion


    @OnCheckedChanged(R.id.ib_home_quick)
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // Acts only on a real change against the stored value: the new value is saved, then a
        // checked box posts EduStateEvent(1) and an unchecked one posts EduStateEvent(2).
        if (PrefsHelper.getBoolean("edu_home_quick") != checked) {
            PrefsHelper.putBoolean("edu_home_quick", checked);
            int state = checked ? 1 : 2;
            EventBus.getDefault().post(new EduStateEvent(state));
        }
    }

}
