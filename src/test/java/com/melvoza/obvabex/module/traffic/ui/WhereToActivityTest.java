package com.melvoza.obvabex.module.traffic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.SeenOnScreen;
import com.melvoza.obvabex.module.drawer.education.EduTestSupport;
import com.melvoza.obvabex.module.traffic.database.model.CommonAddressBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.database.CommonAddressDao;

/**
 * "Where to" home: a common address kept on the home strip plans a route from where the
 * phone is to that address; a line of the stop nearby opens that line.
 */
@RunWith(RobolectricTestRunner.class)
public class WhereToActivityTest {

    @After
    public void forgetLocation() {
        System.clearProperty("amap.location");
        System.clearProperty("amap.places");
    }

    @Test
    public void withoutAFixNoEmptyStopCardOffersMore() throws Exception {
        EduTestSupport.consentAndSignIn(); // no position comes (amap.location unset): no stop is known
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        WhereToActivity home = Robolectric.buildActivity(WhereToActivity.class).setup().visible().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        SeenOnScreen.assertSeen(home.findViewById(R.id.tv_common_address_more));
        // the empty stop cards' 更多 opened the first stop of an empty list, and the app stopped
        assertFalse(home.findViewById(R.id.iv_nearby_bus_more).isShown());
        assertFalse(home.findViewById(R.id.iv_nearby_subway_more).isShown());
    }

    @Test
    public void homeAddressPlansARouteFromHere() throws Exception {
        System.setProperty("amap.location", "23.1291,113.2644");
        System.setProperty("amap.places", "Square公交站,23.1300,113.2650,3路;15路");
        EduTestSupport.consentAndSignIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        CommonAddressBean school = new CommonAddressBean();
        school.setAddressName("School");
        school.setAddressType(3);
        school.setShowHomeFlag(1);
        school.setLatitude(23.1391);
        school.setLongitude(113.2744);
        new CommonAddressDao().insert(school);

        Activity tools = Robolectric.buildActivity(Activity.class).setup().get();
        WhereToActivity.start(tools);
        WhereToActivity home = Robolectric.buildActivity(WhereToActivity.class,
                shadowOf(tools).getNextStartedActivity()).setup().visible().get();
        SeenOnScreen.assertSeen(home.findViewById(R.id.tv_common_address_more));
        RecyclerView strip = home.findViewById(R.id.rv_common_address_recycle);
        EduTestSupport.waitFor(() -> strip.getAdapter().getItemCount() == 3 ? true : null); // search, subway map, school
        EduTestSupport.clickRow(strip, 2);

        Intent route = shadowOf(home).getNextStartedActivity();
        assertEquals(RouteSearchActivity.class.getName(), route.getComponent().getClassName());
        assertEquals(23.1291, ((LatLonPoint) route.getParcelableExtra("StartPos")).getLatitude(), 1e-6);
        assertEquals(23.1391, ((LatLonPoint) route.getParcelableExtra("TargetPos")).getLatitude(), 1e-6);
        assertEquals("School", route.getStringExtra("end_keyWord"));

        // the one stop nearby: its card lists both its lines, and the second opens that line of the stop
        RecyclerView lines = home.findViewById(R.id.rv_nearby_bus_recycle);
        EduTestSupport.waitFor(() -> lines.getAdapter().getItemCount() == 2 ? true : null);
        ((View) lines.getParent().getParent().getParent().getParent()).scrollBy(0, 500); // scrolled down to the stop's card
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        SeenOnScreen.assertSeen(lines.getChildAt(1));
        lines.getChildAt(1).performClick();
        assertEquals(1, shadowOf(home).getNextStartedActivity().getIntExtra("cur_line_position", -1));
        SeenOnScreen.assertSeen(home.findViewById(R.id.iv_nearby_bus_more)); // the card's more (it opens the stop) says so
        assertEquals("更多", ((TextView) home.findViewById(R.id.iv_nearby_bus_more)).getText().toString());
    }

    @Test
    public void backOnTheScreenARouteStartsWhereThePhoneIsNow() throws Exception {
        System.setProperty("amap.location", "23.1291,113.2644");
        EduTestSupport.consentAndSignIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        CommonAddressBean school = new CommonAddressBean();
        school.setAddressName("School");
        school.setAddressType(3);
        school.setShowHomeFlag(1);
        school.setLatitude(23.1391);
        school.setLongitude(113.2744);
        new CommonAddressDao().insert(school);

        ActivityController<WhereToActivity> screen = Robolectric.buildActivity(WhereToActivity.class).setup().visible();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        screen.pause();
        System.setProperty("amap.location", "23.1191,113.2544"); // the phone has moved meanwhile
        screen.resume();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        RecyclerView strip = screen.get().findViewById(R.id.rv_common_address_recycle);
        EduTestSupport.clickRow(strip, 2);

        Intent route = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(23.1191, ((LatLonPoint) route.getParcelableExtra("StartPos")).getLatitude(), 1e-6);
    }
}
