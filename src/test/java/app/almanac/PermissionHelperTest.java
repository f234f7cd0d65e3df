package app.almanac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.widget.PermissionBeforeTipDialog;
import com.melvoza.obvabex.widget.PermissionTipDialog;
import com.tbruyelle.rxpermissions2.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * A permission refused for good is remembered: the next request goes straight to the settings
 * dialog, and once the user has granted it in the settings the request reports it granted.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {

    private final List<Permission> results = new ArrayList<>();

    @Test
    public void refusalIsRememberedUntilGrantedInSettings() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        request(activity);
        assertTrue(ShadowDialog.getLatestDialog() instanceof PermissionBeforeTipDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_next).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();
        assertFalse(results.get(0).granted);
        Dialog settings = ShadowDialog.getLatestDialog();
        assertTrue(settings instanceof PermissionTipDialog);

        request(activity);
        assertEquals(1, results.size());
        assertNotSame(settings, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog() instanceof PermissionTipDialog);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        request(activity);
        assertTrue(results.get(1).granted);
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());
    }

    private void request(FragmentActivity activity) {
        PermissionHelper.getInstance().requestFromActivity(activity, true, true, false, "next",
                new String[]{Manifest.permission.CAMERA},
                new PermissionBeforeTipDialog.PermissionBean[]{
                        new PermissionBeforeTipDialog.PermissionBean("camera", "to take photos", R.drawable.ic_location_permission)},
                "allow the camera in settings", 0, results::add);
        ShadowLooper.idleMainLooper();
    }
}
