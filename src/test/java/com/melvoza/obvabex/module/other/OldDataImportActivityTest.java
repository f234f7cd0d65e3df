package com.melvoza.obvabex.module.other;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.melvoza.obvabex.MainV2ActivityTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import storage.StorageUtil;

import static com.melvoza.obvabex.module.account.activity.LoginActivityTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Old data import: a picked ToDayNote.zip is copied and unpacked over the app's storage folder. */
@RunWith(RobolectricTestRunner.class)
public class OldDataImportActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void pickedBackupIsUnpackedIntoStorage() throws Exception {
        MainV2ActivityTest.consent();
        File zip = new File(folder.getRoot(), "ToDayNote.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("ToDayNote/old/notes.txt"));
            out.write("old note".getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        Activity screen = Robolectric.buildActivity(OldDataImportActivity.class).setup().visible().get();
        shadowOf(screen).callOnActivityResult(28, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(zip)));

        File unpacked = new File(new File(StorageUtil.getStorageRoot()).getParentFile(), "ToDayNote/old/notes.txt");
        File copy = new File(screen.getExternalCacheDir(), "import/ToDayNote.zip");
        waitUntil(() -> unpacked.exists() && !copy.exists()); // the copy goes once the unpacking is complete
        assertEquals("old note", new String(Files.readAllBytes(unpacked.toPath()), StandardCharsets.UTF_8));
    }
}
