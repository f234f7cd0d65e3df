package com.melvoza.obvabex.module.solvevik.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.drawer.education.EduTestSupport;
import com.melvoza.obvabex.module.solvevik.model.SolveVik;
import com.melvoza.obvabex.module.traffic.ui.WhereToActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Shortcut tools (job 21): a tool added from the other tools is kept on the home strip, and its
 * tile opens its screen ("where to" for traffic).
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
        manager.findViewById(R.id.tv_little_program_edit).performClick();
        click(others, traffic);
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

    private static void unused(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }
}
