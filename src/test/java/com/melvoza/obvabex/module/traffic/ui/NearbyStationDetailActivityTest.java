package com.melvoza.obvabex.module.traffic.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.drawer.education.EduTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Nearby stop detail: a line of a nearby stop, as the "where to" home hands it on, shows
 * that stop's lines; another stop shows its own, and the route to the stop is planned from here.
 */
@RunWith(RobolectricTestRunner.class)
public class NearbyStationDetailActivityTest {

    @Test
    public void stopShowsItsLinesAndPlansTheWayThere() throws Exception {
        EduTestSupport.consentAndSignIn();
        Application app = RuntimeEnvironment.getApplication();
        PoiItem square = new PoiItem("s1", new LatLonPoint(23.1300, 113.2650), "Square", "3路; 15路");
        PoiItem market = new PoiItem("s2", new LatLonPoint(23.1310, 113.2660), "Market", "8路");
        Intent intent = new Intent(app, NearbyStationDetailActivity.class);
        intent.putExtra("StartPos", new LatLonPoint(23.1291, 113.2644));
        intent.putParcelableArrayListExtra("nearby_station_poiItems", new ArrayList<>(Arrays.asList(square, market)));
        intent.putExtra("cur_bus_poiItem", square);
        intent.putExtra("cur_line_position", 1);

        NearbyStationDetailActivity screen = Robolectric.buildActivity(NearbyStationDetailActivity.class, intent)
                .setup().visible().get();
        TextView line = screen.findViewById(R.id.line_name);
        RecyclerView lines = screen.findViewById(R.id.nearby_station_line_list);
        assertEquals("15路", line.getText().toString());
        assertEquals(2, lines.getAdapter().getItemCount());

        EduTestSupport.clickRow(screen.findViewById(R.id.nearby_station_list), 1);
        assertEquals("8路", line.getText().toString());
        assertEquals(1, lines.getAdapter().getItemCount());

        com.melvoza.obvabex.SeenOnScreen.assertSeen(screen.findViewById(R.id.go_to_station));
        screen.findViewById(R.id.go_to_station).performClick();
        Intent route = shadowOf(screen).getNextStartedActivity();
        assertEquals(RouteSearchActivity.class.getName(), route.getComponent().getClassName());
        assertEquals("Market", route.getStringExtra("end_keyWord"));
        assertEquals(23.1310, ((LatLonPoint) route.getParcelableExtra("TargetPos")).getLatitude(), 1e-6);
    }
}
