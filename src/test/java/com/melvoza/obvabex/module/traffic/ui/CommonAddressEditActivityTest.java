package com.melvoza.obvabex.module.traffic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.SeenOnScreen;
import com.melvoza.obvabex.module.drawer.education.EduTestSupport;
import com.melvoza.obvabex.module.traffic.database.model.CommonAddressBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.List;

import app.database.CommonAddressDao;

/**
 * Common addresses with the place picker: a place found on the web map is
 * picked for a new address, which is saved with its travel mode as an "other" address; its new row
 * opens its editor.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonAddressEditActivityTest {

    @Test
    public void pickedPlaceIsSavedAsAnAddress() throws Exception {
        EduTestSupport.consentAndSignIn();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        CommonAddressActivity list = Robolectric.buildActivity(CommonAddressActivity.class).setup().visible().get();
        SeenOnScreen.assertSeen(list.findViewById(R.id.set_home_address), list.findViewById(R.id.set_company_address),
                list.findViewById(R.id.address_add_fab));
        list.findViewById(R.id.address_add_fab).performClick();
        Intent add = shadowOf(app).getNextStartedActivity();
        CommonAddressEditActivity editor = Robolectric.buildActivity(CommonAddressEditActivity.class, add)
                .setup().visible().get();

        editor.findViewById(R.id.eidt_addressName).performClick();
        LocationChooseActivity picker = Robolectric.buildActivity(LocationChooseActivity.class,
                shadowOf(editor).getNextStartedActivity()).setup().visible().get();
        // the web map page reports its search results through the "searchCall" bridge
        Object bridge = shadowOf((WebView) picker.findViewById(R.id.map_view)).getJavascriptInterface("searchCall");
        Method onSearchResult = bridge.getClass().getDeclaredMethod("onSearchResult", String.class);
        onSearchResult.setAccessible(true);
        onSearchResult.invoke(bridge, "[{\"name\":\"City Library\",\"address\":\"1 Main St\",\"lonlat\":\"113.2644,23.1291\"}]");
        ShadowLooper.idleMainLooper();
        RecyclerView places = picker.findViewById(R.id.recycler_view);
        EduTestSupport.clickRow(places, 1);
        TextView title = picker.findViewById(R.id.tv_title);
        SeenOnScreen.assertSeen(title, picker.findViewById(R.id.tv_second_lady));
        assertEquals("选择位置", title.getText().toString());
        picker.findViewById(R.id.tv_second_lady).performClick(); // the OK button (pinned id 2131364886)

        ((CheckBox) editor.findViewById(R.id.checkbox_walk)).setChecked(true);
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        Dialog type = ShadowDialog.getLatestDialog();
        type.getWindow().getDecorView().findViewById(R.id.address_other).performClick();

        List<CommonAddressBean> saved = new CommonAddressDao().findAllFavorites();
        assertEquals("City Library", saved.get(saved.size() - 1).getAddressName());
        assertEquals(4, saved.get(saved.size() - 1).getAddressType());
        ShadowLooper.idleMainLooper(); // its row, on the list still open, opens its editor
        RecyclerView rows = list.findViewById(R.id.custom_common_address);
        View row = rows.getLayoutManager().findViewByPosition(saved.size() - 1);
        SeenOnScreen.assertSeen(row);
        row.performClick();
        CommonAddressBean opened = shadowOf(app).getNextStartedActivity().getParcelableExtra("commonAddressBean");
        assertEquals("City Library", opened.getAddressName());
    }

    @Test
    public void aPlaceAbroadIsPickedByItsName() throws Exception {
        EduTestSupport.consentAndSignIn();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        CommonAddressEditActivity editor = Robolectric.buildActivity(CommonAddressEditActivity.class,
                new Intent(app, CommonAddressEditActivity.class)).setup().visible().get();
        editor.findViewById(R.id.eidt_addressName).performClick();
        LocationChooseActivity picker = Robolectric.buildActivity(LocationChooseActivity.class,
                shadowOf(editor).getNextStartedActivity()).setup().visible().get();
        Object bridge = shadowOf((WebView) picker.findViewById(R.id.map_view)).getJavascriptInterface("searchCall");
        Method onSearchResult = bridge.getClass().getDeclaredMethod("onSearchResult", String.class);
        onSearchResult.setAccessible(true);
        onSearchResult.invoke(bridge, "[{\"name\":\"Louvre\",\"address\":\"Rue de Rivoli\",\"lonlat\":\"2.3376,48.8606\"}]");
        ShadowLooper.idleMainLooper();
        EduTestSupport.clickRow(picker.findViewById(R.id.recycler_view), 1);
        picker.findViewById(R.id.tv_second_lady).performClick(); // OK

        assertTrue(picker.isFinishing());
        assertEquals("Louvre", ((TextView) editor.findViewById(R.id.eidt_addressName)).getText().toString());
    }
}
