package com.melvoza.obvabex.module.camera.activity;

import android.graphics.Bitmap;

import androidx.startup.InitializationProvider;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.camera.model.IVContentItem;
import com.melvoza.obvabex.module.camera.model.Resource;
import com.melvoza.obvabex.module.camera.widget.MEditText;
import com.melvoza.obvabex.utils.resource.FileUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import event.ResourceListEvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Annotating a picture: text typed over it is kept in its edit layer and handed back on leaving. */
@RunWith(RobolectricTestRunner.class)
public class EditCameraViewPagerActivityTest {

    private final List<ResourceListEvent> handedBack = new ArrayList<>();

    @Subscribe
    public void onResources(ResourceListEvent event) {
        handedBack.add(event);
    }

    private static void idleUntil(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try { Thread.sleep(10); } catch (InterruptedException ignored) { }
        }
    }

    @Test
    public void typedTextIsSavedOnThePictureAndHandedBack() throws Exception {
        Robolectric.setupContentProvider(InitializationProvider.class, "com.melvoza.obvabex.androidx-startup");
        App.getInstance().initSdks();
        Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(new File(FileUtils.getResourceDir(), "IMG_1.jpg"))) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Resource resource = new Resource();
        resource.setMediaType(1);
        resource.setFileName("IMG_1.jpg");
        ArrayList<Resource> resources = new ArrayList<>();
        resources.add(resource);
        EventBus.getDefault().register(this);

        EditCameraViewPagerActivity editor = Robolectric.buildActivity(EditCameraViewPagerActivity.class,
                EditCameraViewPagerActivity.newIntent(App.getInstance(), 0, resources)).setup().visible().get();
        editor.findViewById(R.id.guide_ok).performClick();
        // The page shows the picture once it is decoded.
        idleUntil(() -> editor.findViewById(R.id.iv_container_tray) != null
                && editor.findViewById(R.id.iv_container_tray).getHeight() > 0);

        ((MEditText) editor.findViewById(R.id.editText_content)).setText("Sunset at sea");
        editor.onBackPressed();
        idleUntil(editor::isFinishing);

        assertEquals(1, handedBack.size());
        Resource saved = (Resource) handedBack.get(0).resources.get(0);
        IVContentItem text = saved.getContent().getContentItems().get(0);
        assertEquals("text", text.getType());
        assertEquals("Sunset at sea", text.getText());
        assertEquals("Preview_IMG_1.jpg", saved.getPreviewName());
        assertTrue(new File(FileUtils.getResourceDir(), "Preview_IMG_1.jpg").length() > 0);
    }
}
