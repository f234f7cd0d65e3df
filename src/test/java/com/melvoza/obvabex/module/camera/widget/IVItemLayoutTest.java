package com.melvoza.obvabex.module.camera.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.LinearLayout;

import com.melvoza.obvabex.module.camera.model.LayoutFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** A picture's frame layer in the edit tray: each layout style puts the frame at its own side of the screen. */
@RunWith(RobolectricTestRunner.class)
public class IVItemLayoutTest {

    @Test
    public void aFrameMovedToAnotherStyleTakesThatStylesSide() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
        int screen = activity.getResources().getDisplayMetrics().widthPixels;
        IVContainerTrayLayout tray = new IVContainerTrayLayout(activity);
        activity.setContentView(tray, new LinearLayout.LayoutParams(screen, 1200));
        IVItemLayout frame = new IVItemLayout(activity, false);
        frame.setLeftOrRightRectangleHeight(1200);
        frame.setLayoutFormat(new LayoutFormat());
        tray.getIVContainer().addView(frame, 0);

        frame.setLayoutStyle(6); // right column
        ShadowLooper.idleMainLooper();
        assertEquals(screen, (int) (frame.getX() + frame.getWidth()));
        frame.setLayoutStyle(5); // left column
        ShadowLooper.idleMainLooper();
        assertEquals(0, (int) frame.getX());
        frame.setLayoutStyle(2); // top, centred
        ShadowLooper.idleMainLooper();
        assertEquals((screen - frame.getWidth()) / 2, (int) frame.getX());
        frame.setLayoutStyle(8); // square on the right
        ShadowLooper.idleMainLooper();
        assertEquals(screen, (int) (frame.getX() + frame.getWidth()));
    }
}
