package com.melvoza.obvabex.module.aunt.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.SeenOnScreen;
import com.melvoza.obvabex.module.aunt.model.AuntCycleParameterSetting;
import com.melvoza.obvabex.module.aunt.model.AuntNote;
import com.melvoza.obvabex.module.aunt.model.AuntNoteImage;
import com.melvoza.obvabex.module.drawer.education.EduTestSupport;
import com.melvoza.obvabex.module.photo.activity.PhotoPreviewActivity;
import com.melvoza.obvabex.utils.resource.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;

import app.database.dao.AuntDao;
import app.util.DateUtils3;
import app.util.GsonUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * Cycle history: an earlier cycle is listed with its notes (a note opens its card, read only), then
 * deleted with them.
 */
@RunWith(RobolectricTestRunner.class)
public class AuntHistoryRecodeActivityTest {

    @Before
    public void consent() {
        AuntTestSupport.consent();
    }

    @Test
    public void earlierCycleIsListedAndDeletedWithItsNotes() throws Exception {
        AuntCycleParameterSetting earlier = AuntTestSupport.openCycle(60, 5, 28);
        AuntDao.insertNotes(Collections.singletonList(new AuntNote(1, "大姨妈来了",
                DateUtils3.getTodayStartMillis() - 60 * 86400000L, null, null, (byte) 1, earlier.getId(), 0)));
        AuntTestSupport.openCycle(4, 5, 28); // set up again: the earlier cycle is closed

        Activity calendar = AuntTestSupport.openAunt();
        calendar.findViewById(R.id.iv_history).performClick();
        AuntHistoryRecodeActivity history = Robolectric.buildActivity(AuntHistoryRecodeActivity.class,
                AuntTestSupport.nextStarted(calendar)).setup().visible().get();
        SeenOnScreen.assertSeen(history.findViewById(R.id.mIvBack));
        RecyclerView cycles = history.findViewById(R.id.mRecyclerView);
        assertEquals(1, cycles.getAdapter().getItemCount());
        View row = cycles.getLayoutManager().findViewByPosition(0);
        RecyclerView notes = row.findViewById(R.id.content_recycler_view);
        notes.getLayoutManager().findViewByPosition(1).performClick(); // the note after its cycle's header
        AuntPreviewActivity preview = Robolectric.buildActivity(AuntPreviewActivity.class,
                AuntTestSupport.nextStarted(history)).setup().visible().get();
        RecyclerView cards = preview.findViewById(R.id.mRecyclerView);
        assertEquals(1, cards.getAdapter().getItemCount());
        assertEquals(View.INVISIBLE, cards.getLayoutManager().findViewByPosition(0).findViewById(R.id.iv_delete).getVisibility());
        SeenOnScreen.assertSeen(cards.getLayoutManager().findViewByPosition(0).findViewById(R.id.iv_back));

        SeenOnScreen.assertSeen(row.findViewById(R.id.iv_delete));
        row.findViewById(R.id.iv_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AuntTestSupport.settle();
        assertEquals(0, AuntDao.queryAllCycleSettings().size());
        assertEquals(0, AuntDao.queryNotesByCycleId(earlier.getId()).size());
        assertEquals(0, ((BaseQuickAdapter<?, ?>) cycles.getAdapter()).getData().size());
    }

    /** A cycle whose notes all come after its start day still lists them, under a header of their own. */
    @Test
    public void notesWithoutAStartNoteAreListed() {
        AuntCycleParameterSetting earlier = AuntTestSupport.openCycle(60, 5, 28);
        AuntDao.insertNotes(Collections.singletonList(new AuntNote(0, "腰酸",
                DateUtils3.getTodayStartMillis() - 50 * 86400000L, null, null, (byte) 0, earlier.getId(), 0)));
        AuntTestSupport.openCycle(4, 5, 28);

        Activity calendar = AuntTestSupport.openAunt();
        calendar.findViewById(R.id.iv_history).performClick();
        Activity history = Robolectric.buildActivity(AuntHistoryRecodeActivity.class,
                AuntTestSupport.nextStarted(calendar)).setup().visible().get();
        RecyclerView cycles = history.findViewById(R.id.mRecyclerView);
        RecyclerView notes = cycles.getLayoutManager().findViewByPosition(0).findViewById(R.id.content_recycler_view);
        assertEquals(2, notes.getAdapter().getItemCount()); // the header and the note
        SeenOnScreen.assertSeen(notes.getLayoutManager().findViewByPosition(1));
    }

    /** A cycle deleted on another device that comes down with the server's data is not listed. */
    @Test
    public void aCycleDeletedElsewhereIsNotListedAfterADownload() {
        AuntDao.insertCycleSettingFromServer(GsonUtil.fromJsonClass(
                "{\"serverId\":41,\"auntTimeSpeedJson\":\"[]\",\"hasOpen\":0,\"deleteFlag\":1}",
                AuntCycleParameterSetting.class));
        assertEquals(0, AuntDao.queryAllCycleSettings().size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void notesPictureOpensInTheViewerAndIsDeletedFromThatNoteOnly() throws Exception {
        AuntCycleParameterSetting earlier = AuntTestSupport.openCycle(60, 5, 28);
        long start = DateUtils3.getTodayStartMillis() - 60 * 86400000L;
        AuntNote b = new AuntNote(0, "腰酸", start + 10 * 86400000L, null, picture("b.jpg"), (byte) 1, earlier.getId(), 0);
        AuntNote c = new AuntNote(0, "头疼", start + 15 * 86400000L, null, picture("c.jpg"), (byte) 1, earlier.getId(), 0);
        AuntDao.insertNotes(Arrays.asList(new AuntNote(1, "大姨妈来了", start, null, null, (byte) 1, earlier.getId(), 0), b, c));
        AuntTestSupport.openCycle(4, 5, 28);

        Activity calendar = AuntTestSupport.openAunt();
        SeenOnScreen.assertSeen(calendar.findViewById(R.id.iv_history));
        calendar.findViewById(R.id.iv_history).performClick();
        Activity history = Robolectric.buildActivity(AuntHistoryRecodeActivity.class,
                AuntTestSupport.nextStarted(calendar)).setup().visible().get();
        RecyclerView cycles = history.findViewById(R.id.mRecyclerView);
        View note = ((RecyclerView) cycles.getLayoutManager().findViewByPosition(0).findViewById(R.id.content_recycler_view))
                .getLayoutManager().findViewByPosition(2); // B: after the header and C
        SeenOnScreen.assertSeen(note);
        note.performClick();
        Activity card = Robolectric.buildActivity(AuntPreviewActivity.class, AuntTestSupport.nextStarted(history)).setup().visible().get();
        View picture = ((RecyclerView) card.findViewById(R.id.mRecyclerView)).getLayoutManager().findViewByPosition(0)
                .findViewById(R.id.iv_preview);
        SeenOnScreen.assertSeen(picture);
        picture.performClick();

        Activity viewer = Robolectric.buildActivity(PhotoPreviewActivity.class, AuntTestSupport.nextStarted(card)).setup().visible().get();
        EduTestSupport.waitFor(() -> ((ImageView) viewer.findViewById(R.id.photo_view)).getDrawable());
        SeenOnScreen.assertSeen(viewer.findViewById(R.id.photo_view)); // the note's picture, not a black page
        SeenOnScreen.assertSeen(viewer.findViewById(R.id.action_delete_photo));
        AuntTestSupport.tap(viewer.findViewById(R.id.action_delete_photo));
        View confirm = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
        SeenOnScreen.assertSeen(confirm);
        AuntTestSupport.tap(confirm);
        assertNull(AuntDao.queryNoteById(b.getId()).getAuntNoteImage());
        View shown = ((RecyclerView) cycles.getLayoutManager().findViewByPosition(0).findViewById(R.id.content_recycler_view))
                .getLayoutManager().findViewByPosition(2);
        assertEquals(View.INVISIBLE, shown.findViewById(R.id.iv_preview).getVisibility()); // 历史 shows B without it
        assertNotNull(AuntDao.queryNoteById(c.getId()).getAuntNoteImage());
    }

    private static AuntNoteImage picture(String name) throws Exception {
        new File(FileUtils.getResourceDir()).mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(FileUtils.getResourceDir(), name))) {
            Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        AuntNoteImage image = new AuntNoteImage();
        image.setClientFilename(name);
        return image;
    }
}
