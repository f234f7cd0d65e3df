package com.melvoza.obvabex.module.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.PhotoAlbum;
import com.melvoza.obvabex.module.drawer.education.EduTestSupport;
import com.melvoza.obvabex.module.drawer.education.activity.EducationActivity;
import com.melvoza.obvabex.module.photo.activity.PhotoPreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.database.dao.PhotoAlbumDao;

/**
 * The drawer gallery: a note's picture shows under its day's header and opens the
 * preview; the study shortcut opens the education home.
 */
@RunWith(RobolectricTestRunner.class)
public class YjDrawerActivityTest {

    @Test
    public void albumShowsUnderItsDayAndOpensPreview() throws Exception {
        EduTestSupport.consentAndSignIn();
        PhotoAlbum album = new PhotoAlbum();
        album.setPhotoId(7);
        album.setPhotoPath("note_7.jpg");
        album.setPhotoType((byte) 1);
        album.setResourceType(1);
        album.setInsertTime(System.currentTimeMillis());
        PhotoAlbumDao.insert(album);

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        YjDrawerActivity.start(home);
        YjDrawerActivity gallery = Robolectric.buildActivity(YjDrawerActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().visible().get();
        RecyclerView grid = gallery.findViewById(R.id.rv_doc);
        EduTestSupport.waitFor(() -> grid.getAdapter().getItemCount() >= 2 ? true : null);
        EduTestSupport.clickRow(grid, 1);
        assertEquals(PhotoPreviewActivity.class.getName(),
                shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());

        TextView study = gallery.findViewById(R.id.tv_drawer_education);
        assertTrue("学习".contentEquals(study.getText()) && study.isShown() && study.getWidth() > 0);
        study.performClick();
        assertEquals(EducationActivity.class.getName(),
                shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
    }
}
