/*
 * Shows the schedule card fragment in an end-side drawer that slides in over a fade transition and
 * closes the screen when it is dismissed. The drawer starts locked closed, is opened after the
 * first layout pass, and is unlocked once it is fully open. Closing the drawer, including through
 * back, finishes the activity. The activity is recreated on each ClassScheduleEvent while it is
 * registered, between onCreate and onDestroy.
 */
package com.melvoza.obvabex.module.drawer.education.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.drawer.education.fragment.ClassScheduleCardFragment;

import event.ClassScheduleEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClassSchedulePreviewActivity extends BaseEduActivity {

    private DrawerLayout drawerLayout;

    public static void start(Context context) {
        ContextCompat.startActivity(context,
                new Intent(context, ClassSchedulePreviewActivity.class),
                ActivityOptionsCompat.makeCustomAnimation(context, 0, R.anim.fade_out).toBundle());
    }

    @Override
    public void finish() {
        super.finish();
        // Matches the fade-out used when the activity was started.
        overridePendingTransition(0, R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edu_activity_home);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_edu_activity_home_fragment, new ClassScheduleCardFragment())
                .commitAllowingStateLoss();

        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        // Posting delays the opening until the drawer has been laid out, so the opening animation
        // can run.
        drawerLayout.post(this::openDrawerDelayed);

        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                finish();
            }
        });

        EventBus.getDefault().register(this);
    }

    private void openDrawerDelayed() {
        drawerLayout.openDrawer(Gravity.END, true);
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END, true);
        } else {
            super.onBackPressed();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClassScheduleChange(ClassScheduleEvent event) {
        // Rebuilds the screen so the card fragment shows the changed schedule.
        recreate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
