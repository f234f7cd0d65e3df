package com.melvoza.obvabex.module.traffic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.SeenOnScreen;
import com.melvoza.obvabex.module.traffic.database.model.RouteSearchHistoryBean;
import app.database.RouteSearchHistoryDao;
import com.melvoza.obvabex.module.drawer.education.EduTestSupport;
import com.melvoza.obvabex.module.traffic.route.BusRouteDetailActivity;
import com.melvoza.obvabex.module.traffic.route.DriveRouteDetailActivity;
import com.melvoza.obvabex.module.traffic.route.RideRouteDetailActivity;
import com.melvoza.obvabex.module.traffic.route.WalkRouteDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Route planning: a drive or a bus ride between two points, as the "where to" home hands
 * them on, is planned through the map service, described, and opens its detail; so are a walk
 * and, switched to from the same screen, a ride.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteSearchActivityTest {

    @Test
    public void driveBetweenTwoPointsIsPlannedAndOpensItsDetail() throws Exception {
        EduTestSupport.consentAndSignIn();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Intent intent = new Intent(app, RouteSearchActivity.class);
        intent.putExtra("StartPos", new LatLonPoint(23.1291, 113.2644));
        intent.putExtra("TargetPos", new LatLonPoint(23.1391, 113.2644));
        intent.putExtra("end_keyWord", "Library");
        intent.putExtra("current_route_type", 2);

        RouteSearchActivity screen = Robolectric.buildActivity(RouteSearchActivity.class, intent).setup().visible().get();
        SeenOnScreen.assertSeen(screen.findViewById(R.id.back), screen.findViewById(R.id.start_end_switch),
                screen.findViewById(R.id.show_bus), screen.findViewById(R.id.show_drive),
                screen.findViewById(R.id.show_walk), screen.findViewById(R.id.show_ride));
        View bottom = screen.findViewById(R.id.bottom_layout);
        EduTestSupport.waitFor(() -> bottom.getVisibility() == View.VISIBLE ? true : null);
        String description = ((TextView) screen.findViewById(R.id.firstline)).getText().toString();
        assertTrue(description, description.contains("公里") || description.contains("米"));

        bottom.performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(DriveRouteDetailActivity.class.getName(), detail.getComponent().getClassName());
        Robolectric.buildActivity(DriveRouteDetailActivity.class, detail).setup().visible();
    }

    @Test
    public void anEarlierBusRideIsListedUnderTheSavedAddressesAndPlannedAgain() throws Exception {
        EduTestSupport.consentAndSignIn();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        RouteSearchHistoryBean earlier = new RouteSearchHistoryBean();
        earlier.setRouteType(1);
        earlier.setStartAddressName("Home");
        earlier.setStartLatitude(23.1291);
        earlier.setStartLongitude(113.2644);
        earlier.setEndAddressName("Library");
        earlier.setEndLatitude(23.1391);
        earlier.setEndLongitude(113.2644);
        earlier.setInsertTime(System.currentTimeMillis());
        new RouteSearchHistoryDao().insertHistory(earlier);
        Intent intent = new Intent(app, RouteSearchActivity.class);

        RouteSearchActivity screen = Robolectric.buildActivity(RouteSearchActivity.class, intent).setup().visible().get();
        RecyclerView history = screen.findViewById(R.id.recycler_route_search_history_list);
        EduTestSupport.waitFor(() -> history.findViewHolderForAdapterPosition(0));
        View row = history.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.route_path_title);
        SeenOnScreen.assertSeen(row, screen.findViewById(R.id.clear_route_search_history));
        history.findViewHolderForAdapterPosition(0).itemView.performClick();
        RecyclerView plans = screen.findViewById(R.id.bus_result_list);
        assertEquals(1, (int) EduTestSupport.waitFor(() -> plans.getAdapter() != null && plans.getAdapter().getItemCount() == 1 ? 1 : null));
    }

    @Test
    public void busBetweenTwoPointsIsListedAndOpensItsDetail() throws Exception {
        EduTestSupport.consentAndSignIn();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Intent intent = new Intent(app, RouteSearchActivity.class);
        intent.putExtra("StartPos", new LatLonPoint(23.1291, 113.2644));
        intent.putExtra("TargetPos", new LatLonPoint(23.1391, 113.2644));
        intent.putExtra("end_keyWord", "Library");
        intent.putExtra("current_route_type", 1);

        RouteSearchActivity screen = Robolectric.buildActivity(RouteSearchActivity.class, intent).setup().visible().get();
        RecyclerView plans = screen.findViewById(R.id.bus_result_list);
        EduTestSupport.waitFor(() -> plans.getAdapter() != null && plans.getAdapter().getItemCount() == 1 ? true : null);
        EduTestSupport.clickRow(plans, 0);
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(BusRouteDetailActivity.class.getName(), detail.getComponent().getClassName());
        Activity shown = Robolectric.buildActivity(BusRouteDetailActivity.class, detail).setup().visible().get();
        RecyclerView segments = shown.findViewById(R.id.bus_segment_list_rec);
        TextView title = shown.findViewById(R.id.title_center); // heads the screen, above the segments
        SeenOnScreen.assertSeen(title, shown.findViewById(R.id.back));
        int[] titleAt = new int[2], segmentsAt = new int[2];
        title.getLocationInWindow(titleAt);
        segments.getLocationInWindow(segmentsAt);
        assertTrue(titleAt[1] + title.getHeight() <= segmentsAt[1]);
        EduTestSupport.clickRow(segments, 1);
        assertEquals("直线", ((TextView) segments.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.bus_line_name)).getText().toString());
        shown.findViewById(R.id.back).performClick();
        assertTrue(shown.isFinishing());
    }

    @Test
    public void walkThenRideAreTheirOwnPlansAndOpenTheirDetails() throws Exception {
        EduTestSupport.consentAndSignIn();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Intent intent = new Intent(app, RouteSearchActivity.class);
        intent.putExtra("StartPos", new LatLonPoint(23.1291, 113.2644));
        intent.putExtra("TargetPos", new LatLonPoint(23.1391, 113.2644));
        intent.putExtra("end_keyWord", "Library");
        intent.putExtra("current_route_type", 3);

        RouteSearchActivity screen = Robolectric.buildActivity(RouteSearchActivity.class, intent).setup().visible().get();
        View bottom = screen.findViewById(R.id.bottom_layout);
        EduTestSupport.waitFor(() -> bottom.getVisibility() == View.VISIBLE ? true : null);
        bottom.performClick();
        Intent walk = shadowOf(app).getNextStartedActivity();
        assertEquals(WalkRouteDetailActivity.class.getName(), walk.getComponent().getClassName());
        Robolectric.buildActivity(WalkRouteDetailActivity.class, walk).setup().visible();

        bottom.setVisibility(View.GONE);
        screen.findViewById(R.id.show_ride).performClick();
        EduTestSupport.waitFor(() -> bottom.getVisibility() == View.VISIBLE ? true : null);
        bottom.performClick();
        Intent ride = shadowOf(app).getNextStartedActivity();
        assertEquals(RideRouteDetailActivity.class.getName(), ride.getComponent().getClassName());
        Robolectric.buildActivity(RideRouteDetailActivity.class, ride).setup().visible();
    }

    @Test
    public void startClearedWhileAWalkIsSearchedKeepsTheScreen() throws Exception {
        EduTestSupport.consentAndSignIn();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Intent intent = new Intent(app, RouteSearchActivity.class);
        intent.putExtra("StartPos", new LatLonPoint(23.1291, 113.2644));
        intent.putExtra("TargetPos", new LatLonPoint(23.1391, 113.2644));
        intent.putExtra("end_keyWord", "Library");
        intent.putExtra("current_route_type", 2);

        RouteSearchActivity screen = Robolectric.buildActivity(RouteSearchActivity.class, intent).setup().visible().get();
        View bottom = screen.findViewById(R.id.bottom_layout);
        EduTestSupport.waitFor(() -> bottom.getVisibility() == View.VISIBLE ? true : null);
        bottom.setVisibility(View.GONE);
        screen.findViewById(R.id.show_walk).performClick();
        // the start is cleared before the walk is answered
        ((TextView) screen.findViewById(R.id.start_keyWord)).setText("");
        ShadowLooper.idleMainLooper();
        assertFalse(screen.isFinishing());
        assertEquals(View.VISIBLE, bottom.getVisibility());
    }
}
