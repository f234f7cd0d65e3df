package com.melvoza.obvabex.module.camera.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.startup.InitializationProvider;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.SeenOnScreen;
import com.melvoza.obvabex.module.camera.model.IVContentItem;
import com.melvoza.obvabex.module.camera.model.Resource;
import com.melvoza.obvabex.module.camera.widget.MEditText;
import com.melvoza.obvabex.module.notes.activity.EditorNoteActivity;
import com.melvoza.obvabex.utils.ui.UiStateHelper;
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

import app.prefs.PrefsHelper;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import event.ResourceListEvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Annotating a picture (a tap on it in the note editor opens it): text typed over it is kept in its edit layer and handed back on leaving. */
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
        PrefsHelper.putBoolean("show_agreement_privacy_v2", false);
        App.getInstance().initSdks();
        UiStateHelper.reset();
        File file = File.createTempFile("IMG_1", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        EventBus.getDefault().register(this);
        // a picture shared into the app opens the note editor with it; a tap on the picture opens it to annotate
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file))
                .setPackage(App.getInstance().getPackageName());
        send.setComponent(App.getInstance().getPackageManager().resolveActivity(send, 0).activityInfo.getComponentName());
        EditorNoteActivity note = Robolectric.buildActivity(EditorNoteActivity.class, send).setup().visible().get();
        ViewGroup tiles = note.findViewById(R.id.imageLayout);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        idleUntil(() -> tiles.getChildCount() == 1 && ((ImageView) tiles.getChildAt(0)).getDrawable() != null);
        SeenOnScreen.assertSeen(tiles);
        tiles.getChildAt(0).performClick();

        EditCameraViewPagerActivity editor = Robolectric.buildActivity(EditCameraViewPagerActivity.class,
                shadowOf(note).getNextStartedActivity()).setup().visible().get();
        SeenOnScreen.assertSeen(editor.findViewById(R.id.guide_ok));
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
        assertEquals("Preview_" + saved.getFileName(), saved.getPreviewName());
        assertTrue(new File(FileUtils.getResourceDir(), saved.getPreviewName()).length() > 0);
    }
}
