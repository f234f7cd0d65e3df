package com.melvoza.obvabex.module.drawer.education.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.SeenOnScreen;
import com.melvoza.obvabex.module.drawer.education.EduTestSupport;
import com.melvoza.obvabex.module.drawer.education.dialog.LessonChoiceDialog;
import com.melvoza.obvabex.module.drawer.education.fragment.EduEditHomeworkFragment;
import com.melvoza.obvabex.module.drawer.education.model.EduHomework;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import app.database.dao.SyncMapDao;
import app.paging.PagedList;
import app.education.EduHomeworkDao;
import app.education.EducationBookDao;
import app.sync2.DataSyncHelper;
import config.ApiConfig;
import model.AlbumItem;
import server.AppServer;

/**
 * Homework: a homework written on the editor, with a lesson picked from the lesson popup,
 * is saved in its homework book and uploaded, with its book, by a sync round.
 */
@RunWith(RobolectricTestRunner.class)
public class EduEditHomeworkActivityTest {

    private static final String PHONE = "13800138001";
    private AppServer server;

    @Before
    public void startServer() throws Exception {
        EduTestSupport.consent();
        server = AppServer.start(0, Files.createTempDirectory("server"));
        ApiConfig.setBaseUrl(server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void homeworkIsSavedAndUploadedWithItsBook() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EduTestSupport.signIn(server, PHONE);

        EduEditHomeworkActivity editor = Robolectric.buildActivity(EduEditHomeworkActivity.class,
                new Intent(app, EduEditHomeworkActivity.class)).setup().visible().get();
        ShadowLooper.idleMainLooper();
        editor.findViewById(R.id.rl_select_lesson_parent).performClick();
        ShadowLooper.idleMainLooper();
        EduEditHomeworkFragment item = (EduEditHomeworkFragment) editor.getSupportFragmentManager()
                .findFragmentById(R.id.fm_task_container);
        LessonChoiceDialog popup = (LessonChoiceDialog) item.getChildFragmentManager().getFragments().get(0);
        RecyclerView lessons = popup.getView().findViewById(R.id.rv_dialog_lesson_choice);
        lessons.measure(0, 0);
        lessons.layout(0, 0, 800, 800);
        lessons.findViewHolderForAdapterPosition(0).itemView.performClick();
        ((EditText) ((LinearLayout) editor.findViewById(R.id.ll_task)).getChildAt(0)).setText("Read chapter 3");
        ((EditText) editor.findViewById(R.id.et_title)).setText("Monday");
        editor.findViewById(R.id.tv_edu_activity_base_edu_edit_confirm).performClick();

        List<EduHomework> saved = EduHomeworkDao.getHomeworksByBooks(new EducationBookDao().listByClassSchedule(1));
        assertEquals(1, saved.size());
        assertEquals("Read chapter 3", saved.get(0).getHomeworkList().get(0).getHomeworks().get(0).getContent());
        EduTestSupport.runQueuedOperations(app);
        EduTestSupport.waitFor(() -> SyncMapDao.getNeedSyncCount() > 0 ? true : null);

        DataSyncHelper.startSync();
        JsonObject uploaded = EduTestSupport.waitFor(() -> server.rows("EduHomework").stream()
                .filter(row -> row.toString().contains("Monday")).findFirst().orElse(null));
        assertNotNull(uploaded);
        assertTrue(uploaded.get("homeworkList").toString().contains("Read chapter 3"));
        assertTrue(uploaded.get("bookServerId").getAsInt() > 0);
    }

    @Test
    public void deleteAtTheStartOfTheFirstTaskRowKeepsTheRowsAsTheyAre() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EduEditHomeworkActivity editor = Robolectric.buildActivity(EduEditHomeworkActivity.class,
                new Intent(app, EduEditHomeworkActivity.class)).setup().visible().get();
        LinearLayout tasks = editor.findViewById(R.id.ll_task);
        EditText first = (EditText) tasks.getChildAt(0);
        first.setText("Read chapter 3");
        first.setSelection(first.length());
        Thread.sleep(600); // a row ignores Enter in its first 500 ms
        first.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        ((EditText) tasks.getChildAt(1)).setText("Write an essay");

        first.setSelection(0);
        first.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));

        assertEquals(2, tasks.getChildCount());
        assertEquals("Read chapter 3", ((EditText) tasks.getChildAt(0)).getText().toString());
        assertEquals("Write an essay", ((EditText) tasks.getChildAt(1)).getText().toString());
    }

    /** The item's view made again (as when it comes back from the back stack) still takes the photo picked for it. */
    @Test
    public void photoPickedAfterTheItemViewIsMadeAgainIsAdded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EduEditHomeworkActivity editor = Robolectric.buildActivity(EduEditHomeworkActivity.class,
                new Intent(app, EduEditHomeworkActivity.class)).setup().visible().get();
        ShadowLooper.idleMainLooper();
        FragmentManager fragments = editor.getSupportFragmentManager();
        EduEditHomeworkFragment item = (EduEditHomeworkFragment) fragments.findFragmentById(R.id.fm_task_container);
        fragments.beginTransaction().detach(item).commitNow();
        fragments.beginTransaction().attach(item).commitNow();
        ShadowLooper.idleMainLooper();

        RecyclerView photos = item.getView().findViewById(R.id.recycler_view);
        View add = photos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image);
        SeenOnScreen.assertSeen(add);
        add.performClick();
        int request = shadowOf(editor).getNextStartedActivityForResult().requestCode & 0xffff;
        File photo = new File(app.getCacheDir(), "leaf.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // the picker's answer, as it posts it for this item's request
        EventBus.getDefault().post(new PagedList(request, 1850, Collections.singletonList(new AlbumItem(photo)), 1));

        assertNotNull(EduTestSupport.waitFor(() -> photos.getAdapter().getItemCount() == 2 ? true : null));
    }
}
