package com.melvoza.obvabex.module.solvevik.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.SeenOnScreen;
import com.melvoza.obvabex.module.drawer.education.EduTestSupport;
import com.melvoza.obvabex.module.solvevik.model.SolveVik;
import com.melvoza.obvabex.module.traffic.ui.WhereToActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Shortcut tools: a tool added from the other tools is kept on the home strip, and its
 * tile opens its screen ("where to" for traffic); a tool removed in edit mode leaves the strip,
 * and a tile dragged over another takes its place.
 */
@RunWith(RobolectricTestRunner.class)
public class SolveVikManagerActivityTest {

    @Test
    public void addedToolIsKeptAndOpensItsScreen() throws Exception {
        EduTestSupport.consentAndSignIn();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        SolveVikManagerActivity.launch(home);
        SolveVikManagerActivity manager = Robolectric.buildActivity(SolveVikManagerActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().visible().get();
        RecyclerView others = manager.findViewById(R.id.rv_other_little_program_recycle);
        EduTestSupport.waitFor(() -> others.getAdapter().getItemCount() > 0 ? true : null);
        int traffic = 0; // the other tools keep the full list's order, without the default strip's
        for (SolveVik.AppListBean app : SolveVik.buildFullAppList()) {
            if ("traffic".equals(app.getCode())) {
                break;
            }
            if (indexOf(SolveVik.loadAppList(), app.getCode()) < 0) {
                traffic++;
            }
        }
        SeenOnScreen.assertSeen(manager.findViewById(R.id.tv_little_program_edit));
        manager.findViewById(R.id.tv_little_program_edit).performClick();
        click(others, traffic);
        SeenOnScreen.assertSeen(manager.findViewById(R.id.tv_little_program_done));
        manager.findViewById(R.id.tv_little_program_done).performClick();
        List<SolveVik.AppListBean> strip = SolveVik.loadAppList();
        assertEquals("traffic", strip.get(strip.size() - 1).getCode());

        SolveVikManagerActivity again = Robolectric.buildActivity(SolveVikManagerActivity.class,
                new Intent(home, SolveVikManagerActivity.class)).setup().visible().get();
        RecyclerView opened = again.findViewById(R.id.rv_open_little_program_recycle);
        EduTestSupport.waitFor(() -> opened.getAdapter().getItemCount() == strip.size() ? true : null);
        click(opened, strip.size() - 1);
        assertEquals(WhereToActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    private static int indexOf(List<SolveVik.AppListBean> apps, String code) {
        for (int i = 0; i < apps.size(); i++) {
            if (code.equals(apps.get(i).getCode())) {
                return i;
            }
        }
        return -1;
    }

    private static void click(RecyclerView list, int position) {
        EduTestSupport.clickRow(list, position);
    }

    @Test
    public void removedToolLeavesTheStripAndADragReordersIt() throws Exception {
        EduTestSupport.consentAndSignIn();
        List<SolveVik.AppListBean> before = SolveVik.loadAppList();
        SolveVikManagerActivity manager = Robolectric.buildActivity(SolveVikManagerActivity.class).setup().visible().get();
        RecyclerView opened = manager.findViewById(R.id.rv_open_little_program_recycle);
        EduTestSupport.waitFor(() -> opened.getAdapter().getItemCount() == before.size() ? true : null);
        manager.findViewById(R.id.tv_little_program_edit).performClick();
        click(opened, 0);
        EduTestSupport.waitFor(() -> opened.getAdapter().getItemCount() == before.size() - 1 ? true : null);
        drag(opened, 0, 1);
        manager.findViewById(R.id.tv_little_program_done).performClick();

        List<SolveVik.AppListBean> strip = SolveVik.loadAppList();
        assertEquals(before.size() - 1, strip.size());
        assertEquals(before.get(2).getCode(), strip.get(0).getCode());
        assertEquals(before.get(1).getCode(), strip.get(1).getCode());
        assertEquals(-1, indexOf(strip, before.get(0).getCode()));
    }

    @Test
    public void aRemovalNotYetSavedOutlivesALeaveAndReturn() throws Exception {
        EduTestSupport.consentAndSignIn();
        List<SolveVik.AppListBean> before = SolveVik.loadAppList();
        ActivityController<SolveVikManagerActivity> screen = Robolectric.buildActivity(SolveVikManagerActivity.class).setup().visible();
        SolveVikManagerActivity manager = screen.get();
        RecyclerView opened = manager.findViewById(R.id.rv_open_little_program_recycle);
        EduTestSupport.waitFor(() -> opened.getAdapter().getItemCount() == before.size() ? true : null);
        manager.findViewById(R.id.tv_little_program_edit).performClick();
        click(opened, 0);

        screen.pause().resume(); // another app looked at, then back
        for (int i = 0; i < 40; i++) { // a reload from storage would have landed by now
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        manager.findViewById(R.id.tv_little_program_done).performClick();
        List<SolveVik.AppListBean> strip = SolveVik.loadAppList();
        assertEquals(before.size() - 1, strip.size());
        assertEquals(-1, indexOf(strip, before.get(0).getCode()));
    }

    /** A long press on one tile, moved over another, and let go: the helper's own gesture. */
    private static void drag(RecyclerView list, int from, int to) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View a = list.findViewHolderForAdapterPosition(from).itemView;
        View b = list.findViewHolderForAdapterPosition(to).itemView;
        float x = a.getLeft() + a.getWidth() / 2f;
        float y = a.getTop() + a.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 200, TimeUnit.MILLISECONDS);
        long now = SystemClock.uptimeMillis();
        // a quarter tile beyond the other one, as a finger goes: the helper drops only past its edge
        float dx = b.getLeft() - a.getLeft() + Math.signum(b.getLeft() - a.getLeft()) * a.getWidth() / 4f;
        float dy = b.getTop() - a.getTop() + Math.signum(b.getTop() - a.getTop()) * a.getHeight() / 4f;
        list.dispatchTouchEvent(MotionEvent.obtain(down, now, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, now, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, now, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
