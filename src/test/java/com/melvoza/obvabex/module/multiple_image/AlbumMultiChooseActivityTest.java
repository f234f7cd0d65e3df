package com.melvoza.obvabex.module.multiple_image;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.widget.ListView;

import app.database.dao.MaterialDao;
import app.paging.PagedList;
import com.melvoza.obvabex.module.drawer.material.model.MaterialBean;
import com.melvoza.obvabex.SeenOnScreen;
import com.melvoza.obvabex.utils.resource.FileUtils;
import org.robolectric.shadows.ShadowDialog;
import com.melvoza.obvabex.module.mibetix.BillsTestSupport;
import server.AppServer;
import model.AlbumItem;
import com.melvoza.obvabex.module.camera.model.Resource;
import model.MediaFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The album picker: device images from the media store, picked and handed back to the caller. */
@RunWith(RobolectricTestRunner.class)
public class AlbumMultiChooseActivityTest {

    /** The device's media store: two images and one mp4 video, newest last. */
    public static class MediaStoreProvider extends ContentProvider {
        public static final List<Object[]> IMAGES = new ArrayList<>();
        public static final List<Object[]> VIDEOS = new ArrayList<>();

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            boolean video = uri.toString().contains("video");
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID,
                    MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_MODIFIED,
                    MediaStore.MediaColumns.SIZE, MediaStore.Video.Media.DURATION});
            for (Object[] row : video ? VIDEOS : IMAGES) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<PagedList> results = new ArrayList<>();
    private File dir, older, newer;

    @Subscribe
    public void onPicked(PagedList event) {
        results.add(event);
    }

    @Before
    public void setUp() throws Exception {
        dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM/Camera");
        dir.mkdirs();
        older = image(dir, "a.jpg");
        newer = image(dir, "b.png");
        MediaStoreProvider.IMAGES.clear();
        MediaStoreProvider.VIDEOS.clear();
        MediaStoreProvider.IMAGES.add(new Object[]{1, older.getPath(), 100L, 10L, 0L});
        MediaStoreProvider.IMAGES.add(new Object[]{2, newer.getPath(), 200L, 10L, 0L});
        MediaStoreProvider.VIDEOS.add(new Object[]{3, new File(dir, "v.mp4").getPath(), 150L, 1024L, 5000L});
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        com.melvoza.obvabex.App.getInstance().initSdks();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    private static File image(File dir, String name) throws Exception {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        return file;
    }

    /** Starts the picker with the Intent the caller's Builder builds, and waits for its grid. */
    /** The album tab's grid (the material tab holds a grid of the same id). */
    public static RecyclerView grid(Activity picker) {
        for (Fragment f : ((FragmentActivity) picker).getSupportFragmentManager().getFragments()) {
            if (f instanceof AlbumMultiChooseFragment) {
                return f.getView().findViewById(com.melvoza.obvabex.R.id.rv_fragment_album_multi_choose_list);
            }
        }
        throw new AssertionError("no album tab");
    }

    public static Activity openPicker(AlbumMultiChooseActivity.Builder builder, Activity caller) {
        builder.launchForResult(77);
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(AlbumMultiChooseActivity.class, intent).setup().visible().get();
        RecyclerView grid = grid(picker);
        for (int i = 0; i < 200 && (grid.getAdapter() == null || grid.getAdapter().getItemCount() == 0); i++) {
            ShadowLooper.idleMainLooper();
            try { Thread.sleep(10); } catch (InterruptedException ignored) { }
        }
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        return picker;
    }

    public static void clickCell(Activity picker, int position) {
        RecyclerView grid = grid(picker);
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        View cell = grid.findViewHolderForAdapterPosition(position).itemView;
        SeenOnScreen.assertSeen(cell);
        cell.performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void pickingAnImageHandsItBackToTheCaller() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Activity picker = openPicker(new AlbumMultiChooseActivity.Builder(caller)
                .setSingleChoice(true).setShowVideos(false).setAllowCrop(false), caller);

        clickCell(picker, 0);

        assertTrue(picker.isFinishing());
        assertEquals(1850, shadowOf(picker).getResultCode());
        assertEquals(Arrays.asList(newer.getPath()),
                shadowOf(picker).getResultIntent().getStringArrayListExtra("mSelectedImage"));
        assertEquals(1, results.size());
        assertEquals(77, results.get(0).getTotal());
        assertEquals(1850, results.get(0).getPage());
        assertEquals(newer, ((AlbumItem) results.get(0).getItems().get(0)).getFile());
    }

    @Test
    public void multiPickReturnsPicksInOrderAndRefusesMoreThanTheCap() throws Exception {
        File newest = image(dir, "c.jpg");
        MediaStoreProvider.IMAGES.add(new Object[]{4, newest.getPath(), 300L, 10L, 0L});
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AlbumMultiChooseActivity.Builder builder = new AlbumMultiChooseActivity.Builder(caller)
                .setSingleChoice(false).setMaxCount(2);

        // A guest's quota allows no picture.
        Activity guestPicker = openPicker(builder, caller);
        clickCell(guestPicker, 0);
        assertEquals(0, albumTab(guestPicker).getSelectedCount());

        // An unpaid member may pick up to the cap.
        AppServer server = BillsTestSupport.signIn(folder.getRoot().toPath());
        try {
            AlbumMultiChooseActivity picker = (AlbumMultiChooseActivity) openPicker(builder, caller);
            clickCell(picker, 1);
            clickCell(picker, 0);
            clickCell(picker, 2);

            assertEquals("确定(2/2)", picker.getDoneMultiSelectView().getText().toString());
            ShadowLooper.idleMainLooper();
            assertTrue(picker.getDoneMultiSelectView().isShown() && picker.getDoneMultiSelectView().getWidth() > 0);
            picker.getDoneMultiSelectView().performClick();
            assertEquals(Arrays.asList(newer.getPath(), newest.getPath()),
                    shadowOf(picker).getResultIntent().getStringArrayListExtra("mSelectedImage"));
            assertEquals(2, results.get(0).getItems().size());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aPhotoTakenAfterAPickKeepsThePickedImage() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AppServer server = BillsTestSupport.signIn(folder.getRoot().toPath());
        try {
            AlbumMultiChooseActivity picker = (AlbumMultiChooseActivity) openPicker(new AlbumMultiChooseActivity.Builder(caller)
                    .setSingleChoice(false).setMaxCount(9).setShowVideos(true), caller);
            // Cell 0 is the camera; b.png is the newest image.
            clickCell(picker, 1);
            clickCell(picker, 0);
            Intent camera = shadowOf(picker).getNextStartedActivityForResult().intent;
            Resource shot = new Resource();
            shot.setResourceType(1);
            shot.setFileName("shot.jpg");
            shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", shot));
            ShadowLooper.idleMainLooper();

            // The done button hands back these paths.
            assertEquals(Arrays.asList(newer.getPath()), albumTab(picker).getSelectedPaths());
        } finally {
            server.stop();
        }
    }

    @Test
    public void videosUnderTheSizeLimitJoinTheGridInTheirOwnFolder() {
        MediaStoreProvider.VIDEOS.add(new Object[]{5, new File(dir, "big.mp4").getPath(), 250L, 3L << 20, 9000L});
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Activity picker = openPicker(new AlbumMultiChooseActivity.Builder(caller)
                .setSingleChoice(false).setMaxCount(9).setAllowCrop(true).setVideoSizeLimit(2), caller);

        // Newest first across images and videos: b.png (200), v.mp4 (150), a.jpg (100).
        assertEquals(3, grid(picker).getAdapter().getItemCount());
        List<String> folders = new ArrayList<>();
        for (MediaFolder folder : albumTab(picker).getFolders()) {
            folders.add(folder.name + ":" + folder.children.size());
        }
        assertEquals(Arrays.asList("本机图片和视频:3", "所有视频:1", "Camera:2"), folders);
    }

    @Test
    public void aStoredMaterialPickedOnItsTabIsHandedBack() {
        MaterialBean stored = new MaterialBean();
        stored.setType(1);
        stored.setClientPath("m.jpg");
        MaterialDao.insert(stored);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Activity picker = openPicker(new AlbumMultiChooseActivity.Builder(caller)
                .setSingleChoice(true).setMaterialEnabled(true), caller);

        // The materials tab opens its folder sheet; the first folder holds every stored material.
        picker.findViewById(com.melvoza.obvabex.R.id.id_material_dir).performClick();
        ShadowLooper.idleMainLooper();
        ListView folders = ShadowDialog.getLatestDialog().findViewById(com.melvoza.obvabex.R.id.lv_dialog_material_multi_choose_dirs_list);
        folders.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        RecyclerView grid = null;
        for (Fragment f : ((FragmentActivity) picker).getSupportFragmentManager().getFragments()) {
            if (f instanceof MaterialFragment) {
                grid = f.getView().findViewById(com.melvoza.obvabex.R.id.rv_fragment_album_multi_choose_list);
            }
        }
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();

        assertTrue(picker.isFinishing());
        assertEquals(77, results.get(0).getTotal());
        assertEquals(new File(FileUtils.getResourceDir(), "m.jpg"), ((AlbumItem) results.get(0).getItems().get(0)).getFile());
    }

    @Test
    public void aMaterialPickedAgainAfterItsFolderIsReopenedIsHandedBack() {
        MaterialBean stored = new MaterialBean();
        stored.setType(1);
        stored.setClientPath("m.jpg");
        MaterialDao.insert(stored);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AlbumMultiChooseActivity picker = (AlbumMultiChooseActivity) openPicker(new AlbumMultiChooseActivity.Builder(caller)
                .setSingleChoice(false).setMaxCount(9).setMaterialEnabled(true), caller);

        // The material is picked, then its folder is chosen again, which starts a fresh selection.
        openMaterialFolder(picker);
        materialCell(picker).performClick();
        openMaterialFolder(picker);
        materialCell(picker).performClick();

        assertEquals("确定(1/9)", picker.getDoneMultiSelectView().getText().toString());
        picker.getDoneMultiSelectView().performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(new File(FileUtils.getResourceDir(), "m.jpg"), ((AlbumItem) results.get(0).getItems().get(0)).getFile());
    }

    private static void openMaterialFolder(Activity picker) {
        picker.findViewById(com.melvoza.obvabex.R.id.id_material_dir).performClick();
        ShadowLooper.idleMainLooper();
        ListView folders = ShadowDialog.getLatestDialog().findViewById(com.melvoza.obvabex.R.id.lv_dialog_material_multi_choose_dirs_list);
        folders.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
    }

    private static View materialCell(Activity picker) {
        for (Fragment f : ((FragmentActivity) picker).getSupportFragmentManager().getFragments()) {
            if (f instanceof MaterialFragment) {
                RecyclerView grid = f.getView().findViewById(com.melvoza.obvabex.R.id.rv_fragment_album_multi_choose_list);
                grid.measure(1080, 1920);
                grid.layout(0, 0, 1080, 1920);
                return grid.findViewHolderForAdapterPosition(0).itemView;
            }
        }
        throw new AssertionError("no material tab");
    }

    static AlbumMultiChooseFragment albumTab(Activity picker) {
        for (Fragment f : ((FragmentActivity) picker).getSupportFragmentManager().getFragments()) {
            if (f instanceof AlbumMultiChooseFragment) {
                return (AlbumMultiChooseFragment) f;
            }
        }
        throw new AssertionError("no album tab");
    }
}
