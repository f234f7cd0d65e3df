package com.melvoza.obvabex.module.multiple_image;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Cropping a picked image: single choice with cropping on sends the pick through the crop screen. */
@RunWith(RobolectricTestRunner.class)
public class CropPictureActivityTest {

    private File photo;

    @Before
    public void setUp() throws Exception {
        App.getInstance().initSdks();
        photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        AlbumMultiChooseActivityTest.MediaStoreProvider.IMAGES.clear();
        AlbumMultiChooseActivityTest.MediaStoreProvider.VIDEOS.clear();
        AlbumMultiChooseActivityTest.MediaStoreProvider.IMAGES.add(new Object[]{1, photo.getPath(), 100L, 10L, 0L});
        Robolectric.setupContentProvider(AlbumMultiChooseActivityTest.MediaStoreProvider.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void croppedPickIsHandedBackInsteadOfTheOriginal() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Activity picker = AlbumMultiChooseActivityTest.openPicker(new AlbumMultiChooseActivity.Builder(caller)
                .setSingleChoice(true).setAllowCamera(true), caller);
        AlbumMultiChooseActivityTest.clickCell(picker, 0);
        ShadowActivity.IntentForResult started = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(CropPictureActivity.class.getName(), started.intent.getComponent().getClassName());

        Activity crop = Robolectric.buildActivity(CropPictureActivity.class, started.intent).setup().visible().get();
        crop.findViewById(R.id.tv_positive).performClick();   // preview the crop
        crop.findViewById(R.id.tv_positive).performClick();   // use it
        ShadowLooper.idleMainLooper();

        assertTrue(crop.isFinishing());
        String cropped = shadowOf(crop).getResultIntent().getStringExtra("path");
        assertTrue(new File(cropped).length() > 0);
        shadowOf(picker).receiveResult(started.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        ArrayList<String> picked = shadowOf(picker).getResultIntent().getStringArrayListExtra("mSelectedImage");
        assertEquals(1, picked.size());
        assertEquals(cropped, picked.get(0));
        assertNotEquals(photo.getPath(), picked.get(0));
        assertTrue(picker.isFinishing());
    }
}
