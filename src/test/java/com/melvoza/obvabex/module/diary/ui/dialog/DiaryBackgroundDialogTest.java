package com.melvoza.obvabex.module.diary.ui.dialog;

import android.app.Application;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.Diary;
import com.melvoza.obvabex.database.model.Diary_Skins;
import com.melvoza.obvabex.module.diary.ui.activity.DiaryEditActivity;
import com.melvoza.obvabex.module.multiple_image.AlbumMultiChooseActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import app.database.dao.DiaryDao;
import app.database.dao.DiarySkinDao;
import app.paging.PagedList;
import model.AlbumItem;
import server.AppServer;

import static com.melvoza.obvabex.module.diary.ui.activity.DiaryEditActivityTest.pageSends;
import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.signIn;
import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DiaryBackgroundDialogTest {

    private AppServer server;

    @Before
    public void signedIn() throws Exception {
        server = signIn(Files.createTempDirectory("server"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static View cell(RecyclerView grid, int position) {
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1000);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    static void tap(RecyclerView grid, int position) {
        cell(grid, position).performClick();
    }

    /** The editor's background dialog, on its own pictures' tab. */
    static RecyclerView openOwnBackgrounds(DiaryEditActivity editor, String html) throws Exception {
        pageSends(editor.findViewById(R.id.wb_content), "callback-html-update", html);
        editor.findViewById(R.id.iv_btn_skin).performClick();
        DiaryBackgroundDialog dialog = (DiaryBackgroundDialog) ShadowDialog.getLatestDialog();
        TabLayout tabs = dialog.findViewById(R.id.tab_layout);
        waitFor(() -> tabs.getTabCount() > 0);
        RecyclerView grid = dialog.findViewById(R.id.setting_diary_background_recycle);
        assertEquals(0, tabs.getSelectedTabPosition()); // opens on a chosen tab with its grid filled
        assertTrue(grid.getAdapter().getItemCount() >= 2);
        return grid;
    }

    @Test
    public void aPictureFromTheAlbumIsUploadedAndBecomesTheDiarysBackground() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DiaryEditActivity editor = Robolectric.buildActivity(DiaryEditActivity.class, DiaryEditActivity.newIntent(app)).setup().get();
        RecyclerView grid = openOwnBackgrounds(editor, "<p>on the lake</p>");

        tap(grid, 0);
        assertEquals(AlbumMultiChooseActivity.class.getName(),
                shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        // the album screen hands back the picked picture
        File photo = File.createTempFile("lake", ".jpg");
        Files.write(photo.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
        EventBus.getDefault().post(new PagedList(12657, 1850, Collections.singletonList(new AlbumItem(photo)), 1));
        waitFor(() -> grid.getAdapter().getItemCount() == 3);
        tap(grid, 2);
        editor.findViewById(R.id.tv_diary_edit_save).performClick();

        Diary saved = new DiaryDao().getAllDiariesPage(0, 1).get(0);
        assertEquals(photo.getName(), saved.getBgSkin().getClientName());
    }

    @Test
    public void deletingTheChosenBackgroundTakesItOffTheDiary() throws Exception {
        DiarySkinDao.insert(new Diary_Skins("old.jpg", "images/old.jpg"));
        Application app = RuntimeEnvironment.getApplication();
        DiaryEditActivity editor = Robolectric.buildActivity(DiaryEditActivity.class, DiaryEditActivity.newIntent(app)).setup().get();
        RecyclerView grid = openOwnBackgrounds(editor, "<p>at home</p>");
        tap(grid, 2);

        cell(grid, 2).findViewById(R.id.iv_custom_background_del).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        editor.findViewById(R.id.tv_diary_edit_save).performClick();

        assertEquals(0, new DiaryDao().getAllDiariesPage(0, 1).get(0).getBgSkinId());
    }
}
