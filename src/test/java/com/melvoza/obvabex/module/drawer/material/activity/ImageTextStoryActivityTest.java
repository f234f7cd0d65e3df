package com.melvoza.obvabex.module.drawer.material.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.graphics.Bitmap;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.SeenOnScreen;
import com.melvoza.obvabex.database.model.Diary;
import com.melvoza.obvabex.database.model.PictureItem;
import com.melvoza.obvabex.module.drawer.education.EduTestSupport;
import com.melvoza.obvabex.module.multiple_image.AlbumMultiChooseActivityTest.MediaStoreProvider;
import com.melvoza.obvabex.module.photo.activity.PhotoPreviewActivity;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import app.database.dao.DiaryDao;
import app.database.dao.MaterialDao;
import app.database.dao.NotesDao;
import app.widget.PictureGroupHelper;
import favorite.FavoriteStoreFactory;

/**
 * Image-text groups: a captured text group is listed, opens on its own, and when
 * picked and saved to a note it becomes a note and leaves the groups; picked groups saved to a
 * diary and to the material library make a diary, a text material and a favourite of the link.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageTextStoryActivityTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickedGroupIsSavedToANote() throws Exception {
        EduTestSupport.consentAndSignIn();
        PictureItem captured = new PictureItem();
        captured.setGroup(1);
        captured.setType(6);
        captured.setText("Bring the lab coat");
        captured.setFileName("");
        captured.setDateTime(System.currentTimeMillis() / 1000);
        captured.save();

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ImageTextStoryActivity.start(home);
        ImageTextStoryActivity groups = Robolectric.buildActivity(ImageTextStoryActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().visible().get();
        RecyclerView list = groups.findViewById(R.id.recycler_view);
        EduTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1 ? true : null);
        EduTestSupport.clickRow(list, 0);
        assertEquals(ImageTextDetailActivity.class.getName(),
                shadowOf(groups).getNextStartedActivity().getComponent().getClassName());

        list.requestLayout(); // laid out in its window again (clickRow laid it out at 1080x1920 px)
        SeenOnScreen.assertSeen(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_select_state));
        View mark = (View) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_select_state).getParent();
        assertTrue(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_create_time).getRight() <= mark.getLeft()); // the date ends before the 选择 mark
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_select_state).performClick();
        ((CheckBox) groups.findViewById(R.id.cb_save_note)).setChecked(true);
        ShadowLooper.idleMainLooper();
        TextView save = groups.findViewById(R.id.tv_story_save); // the save bar shows once a group is picked
        assertTrue("保存".contentEquals(save.getText()) && save.isShown() && save.getWidth() > 0 && save.getHeight() > 0);
        save.performClick();
        EduTestSupport.waitFor(() -> new NotesDao().queryPage(0, 10, "", 0).isEmpty() ? null : true);
        assertTrue(new NotesDao().queryPage(0, 10, "", 0).get(0).getTextContent().contains("Bring the lab coat"));
        assertEquals(0, SQLite.select().from(PictureItem.class).queryList().size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void capturedPhotoOpensInTheViewer() throws Exception {
        PhotoPreviewActivity viewer = openCapturedPhoto();
        EduTestSupport.waitFor(() -> ((ImageView) viewer.findViewById(R.id.photo_view)).getDrawable());
        SeenOnScreen.assertSeen(viewer.findViewById(R.id.photo_view)); // the picture, not a black page
    }

    /** 删除 in that viewer deletes the photo from its group (it deleted no row: the viewer got id 0). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoDeletedInTheViewerLeavesItsGroup() throws Exception {
        PhotoPreviewActivity viewer = openCapturedPhoto();
        SeenOnScreen.assertSeen(viewer.findViewById(R.id.action_delete_photo));
        viewer.findViewById(R.id.action_delete_photo).performClick();
        Button confirm = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
        SeenOnScreen.assertSeen(confirm);
        confirm.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(viewer.isFinishing());
        assertEquals(0, SQLite.select().from(PictureItem.class).queryList().size());
        assertEquals(0, ((RecyclerView) detail.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    /** The collected camera photo is drawn in its 图文详情 row (it was a blank white box). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void collectedCameraPhotoIsDrawnInItsGroup() throws Exception {
        openCapturedPhoto();
        View row = ((RecyclerView) detail.findViewById(R.id.recycler_view)).getLayoutManager().findViewByPosition(0);
        EduTestSupport.waitFor(() -> ((ImageView) row.findViewById(R.id.iv_preview)).getDrawable());
        SeenOnScreen.assertSeen(row.findViewById(R.id.iv_preview));
    }

    private ImageTextDetailActivity detail;

    /** A camera photo (DCIM/Camera) the helper collected, tapped on 图文 › its group (图文详情): the viewer it opens. */
    private PhotoPreviewActivity openCapturedPhoto() throws Exception {
        EduTestSupport.consentAndSignIn();
        File shot = new File(App.getInstance().getCacheDir(), "DCIM/Camera/shot.jpg");
        shot.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        MediaStoreProvider.IMAGES.clear();
        MediaStoreProvider.VIDEOS.clear();
        MediaStoreProvider.IMAGES.add(new Object[]{1, shot.getPath(), System.currentTimeMillis() / 1000, shot.length(), 0L});
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PictureGroupHelper.enable(App.getInstance());
        boolean[] collected = {false};
        PictureGroupHelper.runInBackground(App.getInstance(), () -> collected[0] = true);
        EduTestSupport.waitFor(() -> collected[0] ? true : null);

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ImageTextStoryActivity.start(home);
        ImageTextStoryActivity groups = Robolectric.buildActivity(ImageTextStoryActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().visible().get();
        RecyclerView list = groups.findViewById(R.id.recycler_view);
        View group = EduTestSupport.waitFor(() -> list.getLayoutManager().findViewByPosition(0));
        SeenOnScreen.assertSeen(group);
        group.performClick();
        detail = Robolectric.buildActivity(ImageTextDetailActivity.class,
                shadowOf(groups).getNextStartedActivity()).setup().visible().get();
        RecyclerView rows = detail.findViewById(R.id.recycler_view);
        View photo = EduTestSupport.waitFor(() -> rows.getLayoutManager().findViewByPosition(0));
        SeenOnScreen.assertSeen(photo);
        photo.performClick();
        return Robolectric.buildActivity(PhotoPreviewActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().visible().get();
    }

    private static void capture(int group, int type, String text) {
        PictureItem captured = new PictureItem();
        captured.setGroup(group);
        captured.setType(type);
        captured.setText(text);
        captured.setFileName("");
        captured.setDateTime(System.currentTimeMillis() / 1000);
        captured.save();
    }

    @Test
    public void pickedGroupsAreSavedToDiaryMaterialAndFavourite() throws Exception {
        EduTestSupport.consentAndSignIn();
        capture(1, 6, "Bring the lab coat");
        capture(2, 7, "www.example.org/lab");

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ImageTextStoryActivity.start(home);
        ImageTextStoryActivity groups = Robolectric.buildActivity(ImageTextStoryActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().visible().get();
        RecyclerView list = groups.findViewById(R.id.recycler_view);
        EduTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2 ? true : null);
        EduTestSupport.clickRow(list, 0);
        list.requestLayout(); // laid out in its window again (clickRow laid it out at 1080x1920 px)
        SeenOnScreen.assertSeen(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_select_state),
                list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_select_state));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_select_state).performClick();
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_select_state).performClick();
        groups.findViewById(R.id.tv_save_status).performClick();
        ((CheckBox) groups.findViewById(R.id.cb_save_note)).setChecked(true);
        ((CheckBox) groups.findViewById(R.id.cb_save_material)).setChecked(true);
        SystemClock.sleep(1000);
        ShadowLooper.idleMainLooper();
        groups.findViewById(R.id.tv_story_save).performClick();

        EduTestSupport.waitFor(() -> new DiaryDao().getAllDiariesPage(0, 10).isEmpty() ? null : true);
        String saved = "";
        for (Diary diary : new DiaryDao().getAllDiariesPage(0, 10)) {
            saved += diary.getWebHtmlContent();
        }
        assertTrue(saved.contains("Bring the lab coat"));
        assertTrue(new NotesDao().queryPage(0, 10, "", 0).isEmpty());
        assertEquals("Bring the lab coat", MaterialDao.queryPage(5, 1, 10).get(0).getTextContent());
        assertTrue(FavoriteStoreFactory.create().getAllFavorites().get(0).getContentJson()
                .contains("http://www.example.org/lab"));
    }
}
