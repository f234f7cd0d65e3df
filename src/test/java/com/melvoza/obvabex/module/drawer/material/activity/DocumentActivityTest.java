package com.melvoza.obvabex.module.drawer.material.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.SeenOnScreen;
import com.melvoza.obvabex.database.model.Notes_Attachment;
import com.melvoza.obvabex.database.model.PhotoAlbum;
import com.melvoza.obvabex.module.document.DocumentPreviewActivity;
import com.melvoza.obvabex.module.diary.ui.adapter.DiaryIncudeDocumentAdapter;
import com.melvoza.obvabex.module.drawer.education.EduTestSupport;
import com.melvoza.obvabex.utils.resource.ResourceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import app.database.dao.NotesAttachmentDao;
import app.database.dao.PhotoAlbumDao;

/**
 * Documents: a note's attached pdf is listed, kept under the pdf filter and out of the
 * word filter, and opens in the document preview.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentActivityTest {

    @Test
    public void attachedPdfIsListedFilteredAndPreviewed() throws Exception {
        EduTestSupport.consentAndSignIn();
        Notes_Attachment attachment = new Notes_Attachment();
        attachment.setAttachmentName("report.pdf");
        attachment.setAttachmentPath("report.pdf");
        attachment.setServerPath("files/report.pdf");
        attachment.setNotesID(3);
        int attachmentId = NotesAttachmentDao.insert(attachment);
        PhotoAlbum album = new PhotoAlbum();
        album.setPhotoId(attachmentId);
        album.setPhotoPath("report.pdf");
        album.setPhotoType((byte) 1);
        album.setResourceType(3);
        album.setInsertTime(System.currentTimeMillis());
        PhotoAlbumDao.insert(album);

        Activity drawer = Robolectric.buildActivity(Activity.class).setup().get();
        DocumentActivity.launch(drawer);
        DocumentActivity documents = Robolectric.buildActivity(DocumentActivity.class,
                shadowOf(drawer).getNextStartedActivity()).setup().visible().get();
        RecyclerView list = documents.findViewById(R.id.recycler_view);
        EduTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1 ? true : null);

        SeenOnScreen.assertSeen(documents.findViewById(R.id.cdl_word), documents.findViewById(R.id.cdl_pdf));
        documents.findViewById(R.id.cdl_word).performClick();
        EduTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 0 ? true : null);
        assertEquals(0, list.getAdapter().getItemCount());
        documents.findViewById(R.id.cdl_pdf).performClick();
        EduTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1 ? true : null);
        EduTestSupport.clickRow(list, 0);
        assertEquals(DocumentPreviewActivity.class.getName(),
                shadowOf(documents).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void archiveFilterListsTheArchivesAlone() throws Exception {
        EduTestSupport.consentAndSignIn();
        for (String name : new String[]{"notes.txt", "photos.zip"}) {
            new File(ResourceUtils.getResourceDir(), name).createNewFile();
            PhotoAlbum album = new PhotoAlbum();
            album.setPhotoId(1);
            album.setPhotoPath(name);
            album.setName(name);
            album.setResourceType(3);
            PhotoAlbumDao.insert(album);
        }
        DocumentActivity documents = Robolectric.buildActivity(DocumentActivity.class).setup().visible().get();
        RecyclerView list = documents.findViewById(R.id.recycler_view);
        EduTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2 ? true : null);

        SeenOnScreen.assertSeen(documents.findViewById(R.id.cdl_yswj));
        documents.findViewById(R.id.cdl_yswj).performClick();
        EduTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1 ? true : null);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("photos.zip", ((DiaryIncudeDocumentAdapter) list.getAdapter()).getItem(0).getPath());
    }
}
