package com.melvoza.obvabex.module.other;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.utils.resource.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static com.melvoza.obvabex.SeenOnScreen.assertSeen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The doodle screen: what it hands back when 保存 is tapped. */
@RunWith(RobolectricTestRunner.class)
public class GraffitiActivityTest {

    @Test
    public void aDoodleThatCannotBeWrittenIsNotHandedBack() throws Exception {
        File folder = new File(FileUtils.getResourceDir());
        File[] inside = folder.listFiles();
        for (int i = 0; inside != null && i < inside.length; i++) inside[i].delete();
        assertTrue(folder.delete() && folder.createNewFile()); // storage where the picture folder can't be made
        GraffitiActivity graffiti = Robolectric.buildActivity(GraffitiActivity.class).setup().get();
        View canvas = graffiti.findViewById(R.id.tuyaView);
        View save = graffiti.findViewById(R.id.btnSave);
        assertTrue(canvas.isShown() && canvas.getHeight() > 0); // a blank drawing surface
        assertSeen(save);
        long t = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, 220, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 200, 220, 0));
        save.performClick();
        assertTrue(graffiti.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(graffiti).getResultCode());
    }
}
