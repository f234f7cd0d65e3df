package com.melvoza.obvabex.module.photo.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import androidx.startup.InitializationProvider;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.Diary;
import com.melvoza.obvabex.database.model.Diary_Image;
import com.melvoza.obvabex.database.model.Notes;
import com.melvoza.obvabex.database.model.Notes_Video;
import com.melvoza.obvabex.database.model.PhotoAlbumSection;
import com.melvoza.obvabex.module.diary.ui.version2.preview.DiaryRichPreActivity;
import com.melvoza.obvabex.module.drawer.YjDrawerActivity;
import com.melvoza.obvabex.module.solvevik.model.SolveVik;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.melvoza.obvabex.utils.resource.FileUtils;

import app.database.dao.DiaryDao;
import butterknife.internal.ClicksEnabled;
import app.database.dao.NotesDao;
import app.database.dao.NotesVideoDao;
import config.ApiConfig;
import app.database.dao.DiaryImageDao;
import app.database.dao.PhotoAlbumDao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My album (the "gallery" tool): diary photos grouped by day, opened full screen and deleted. */
@RunWith(RobolectricTestRunner.class)
public class PhotoPreviewActivityTest {

    private static final long DAY = 24L * 3600 * 1000;
    private static final long NOW = 1765800000000L; // 2025-12-15 12:00 UTC
    private int diaryId;

    @Before
    public void setUp() {
        // After the launcher's consent: WorkManager's startup provider and the SDKs have started.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.melvoza.obvabex.androidx-startup");
        App.getInstance().initSdks();
        Diary diary = new Diary();
        diary.setInsertTime(NOW);
        diary.setWebHtmlContent("<p>walk</p><cimg>a.jpg</cimg><cimg>b.jpg</cimg>");
        diary.setListImage(new ArrayList<>(Arrays.asList(image("a.jpg", NOW - 2 * DAY), image("b.jpg", NOW))));
        diaryId = new DiaryDao().insert(diary);
    }

    private static Diary_Image image(String name, long time) {
        Diary_Image image = new Diary_Image();
        image.setImagePath(name);
        image.setServerPreview("2025/12/" + name);
        image.setInsertTime(time);
        return image;
    }

    private static void idle(Activity activity) {
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            try { Thread.sleep(10); } catch (InterruptedException ignored) { }
        }
    }

    private static YjDrawerActivity openMyAlbum() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        SolveVik.openApp(home, "gallery");
        Intent intent = shadowOf(home).getNextStartedActivity();
        YjDrawerActivity album = Robolectric.buildActivity(YjDrawerActivity.class, intent).setup().visible().get();
        idle(album);
        return album;
    }

    private static List<PhotoAlbumSection> rows(Activity album) {
        RecyclerView grid = album.findViewById(R.id.rv_doc);
        return ((com.chad.library.adapter.base.BaseQuickAdapter) grid.getAdapter()).getData();
    }

    @Test
    public void myAlbumGroupsPhotosByDayNewestFirst() {
        YjDrawerActivity album = openMyAlbum();
        List<PhotoAlbumSection> rows = rows(album);

        assertEquals(4, rows.size());
        assertTrue(rows.get(0).isHeader);
        assertTrue(rows.get(0).header.startsWith("12月15日"));
        assertEquals(NOW, rows.get(1).t.getInsertTime());
        assertTrue(rows.get(2).header.startsWith("12月13日"));
        assertEquals(NOW - 2 * DAY, rows.get(3).t.getInsertTime());
        // a photo's cell carries no material backup mark
        RecyclerView grid = album.findViewById(R.id.rv_doc);
        assertFalse(grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_item_material_backup).isShown());
    }

    @Test
    public void deletingThePreviewedPhotoRemovesItFromTheDiaryAndTheAlbum() {
        YjDrawerActivity album = openMyAlbum();
        int photoId = rows(album).get(1).t.getPhotoId();
        Activity preview = openPreview(album, 1);
        preview.findViewById(R.id.action_delete_photo).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(preview);

        assertNull(new DiaryImageDao().getImage(photoId));
        assertNull(new PhotoAlbumDao().findByPhotoAndType(photoId, 2, 1));
        Diary diary = new DiaryDao().getById(diaryId);
        assertEquals(1, diary.getListImage().size());
        assertFalse(diary.getWebHtmlContent().contains("b.jpg"));
        // The album reloads: the other day's header and photo remain.
        List<PhotoAlbumSection> rows = rows(album);
        assertEquals(2, rows.size());
        assertTrue(rows.get(0).header.startsWith("12月13日"));
        assertEquals(NOW - 2 * DAY, rows.get(1).t.getInsertTime());
    }

    @Test
    public void deletingTheVideoOfANoteWithoutTextRemovesIt() {
        ClicksEnabled.reset();
        Notes_Video video = new Notes_Video();
        video.setClientFilename("v.mp4");
        video.setClientPreview("v.jpg");
        video.setInsertTime(NOW + 3600 * 1000);
        Notes note = new Notes();
        note.setNotesTitle("clip");
        note.setVideos(new ArrayList<>(Arrays.asList(video)));
        int noteId = new NotesDao().insert(note);
        YjDrawerActivity album = openMyAlbum();
        int videoId = rows(album).get(1).t.getPhotoId();
        Activity preview = openPreview(album, 1);
        preview.findViewById(R.id.action_delete_photo).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(preview);

        assertEquals(0, new NotesVideoDao().findByVideoId(videoId).getVideoID());
        assertEquals(0, new NotesDao().findById(noteId).getListVideo().size());
        // the album reloads without the video: the diary's two days remain
        assertEquals(4, rows(album).size());
    }

    @Test
    public void detailOpensTheDiaryThePhotoBelongsTo() {
        Activity preview = openPreview(openMyAlbum(), 1);
        preview.findViewById(R.id.action_detail).performClick();
        ShadowLooper.idleMainLooper();

        Intent diary = shadowOf(preview).getNextStartedActivity();
        assertEquals(DiaryRichPreActivity.class.getName(), diary.getComponent().getClassName());
        assertEquals(diaryId, diary.getIntExtra("diaryId", 0));
        assertTrue(preview.isFinishing());
    }

    /** Taps the album's cell at position and opens the preview it starts. */
    private static Activity openPreview(YjDrawerActivity album, int position) {
        RecyclerView grid = album.findViewById(R.id.rv_doc);
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent intent = shadowOf(album).getNextStartedActivity();
        assertEquals(PhotoPreviewActivity.class.getName(), intent.getComponent().getClassName());
        Activity preview = Robolectric.buildActivity(PhotoPreviewActivity.class, intent).setup().visible().get();
        idle(preview);
        return preview;
    }

    private static Intent share(Activity preview) {
        preview.findViewById(R.id.action_share_more).performClick();
        return shadowOf(preview).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void sharingSendsTheLocalPictureOrElseItsServerLink() throws Exception {
        // b.jpg is kept on this device; a.jpg only on the server.
        try (FileOutputStream out = new FileOutputStream(new File(FileUtils.getResourceDir(), "b.jpg"))) {
            out.write(new byte[]{1, 2, 3});
        }
        YjDrawerActivity album = openMyAlbum();

        Intent local = share(openPreview(album, 1));
        assertEquals("image/*", local.getType());
        assertTrue(local.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("b.jpg"));

        Intent remote = share(openPreview(album, 3));
        assertEquals("text/plain", remote.getType());
        assertEquals("【逸记】图片分享：" + ApiConfig.baseUrl + "/2025/12/a.jpg", remote.getStringExtra(Intent.EXTRA_TEXT));
    }
}
