package com.melvoza.obvabex.module.drawer.education.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.drawer.education.EduTestSupport;
import com.melvoza.obvabex.module.drawer.education.model.EduHomeworkRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import categories.ScheduleMeta;

/**
 * Resource preview: a homework's picture and video open at the tapped one, a photo page
 * for the picture and a video page for the video, with the position in the title.
 */
@RunWith(RobolectricTestRunner.class)
public class PreviewResActivityTest {

    @Test
    public void resourcesOpenAtTheTappedOne() throws Exception {
        EduTestSupport.consentAndSignIn();
        Activity reader = Robolectric.buildActivity(Activity.class).setup().get();
        PreviewResActivity.start(reader, Arrays.<ScheduleMeta>asList(
                new EduHomeworkRes().setClientName("board.jpg").setServerPath("images/board.jpg"),
                new EduHomeworkRes().setClientName("experiment.mp4").setServerPath("videos/experiment.mp4")), 1);
        PreviewResActivity preview = Robolectric.buildActivity(PreviewResActivity.class,
                shadowOf(reader).getNextStartedActivity()).setup().visible().get();
        ShadowLooper.idleMainLooper();

        ViewPager pages = preview.findViewById(R.id.vp_activity_preview_res);
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals(1, pages.getCurrentItem());
        assertEquals("2/2", preview.getSupportActionBar().getTitle().toString());
        assertTrue(preview.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof PreviewResActivity.PreviewVideoFragment));
        assertTrue(preview.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof PreviewResActivity.PreviewPhotoFragment));
    }
}
