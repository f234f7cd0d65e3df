package com.melvoza.obvabex.module.traffic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.melvoza.obvabex.module.drawer.education.EduTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/**
 * Show one location: a diary's place opens on the bundled map page, centred on its
 * coordinates (turned from the app's map datum into the page's).
 */
@RunWith(RobolectricTestRunner.class)
public class LocationPreviewActivityTest {

    @Test
    public void placeOpensOnTheMapPageAtItsCoordinates() throws Exception {
        EduTestSupport.consentAndSignIn();
        Activity diary = Robolectric.buildActivity(Activity.class).setup().get();
        LocationPreviewActivity.launch(diary, "City Library", "23.1291", "113.2644", null);
        LocationPreviewActivity preview = Robolectric.buildActivity(LocationPreviewActivity.class,
                shadowOf(diary).getNextStartedActivity()).setup().visible().get();

        WebView map = EduTestSupport.find(preview.getWindow().getDecorView(), WebView.class, null);
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(map).getLastLoadDataWithBaseURL();
        assertEquals("file:///android_asset/map/location-preview.html", page.baseUrl);
        assertFalse(page.data.contains("{{latitude}}"));
        assertTrue(page.data, page.data.contains("23.13") && page.data.contains("113.25"));
    }
}
