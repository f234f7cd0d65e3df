package com.melvoza.obvabex.module.recycle_bin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.startup.InitializationProvider;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melvoza.obvabex.App;
import com.melvoza.obvabex.MainV2Activity;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.SeenOnScreen;
import com.melvoza.obvabex.database.model.HomeInfo;
import com.melvoza.obvabex.database.model.MibeTix;
import com.melvoza.obvabex.database.model.Notes;
import com.melvoza.obvabex.database.model.User;
import com.melvoza.obvabex.module.recycle_bin.activity.ui.main.RecycleBinFragment;
import com.melvoza.obvabex.net.httpclient.UserApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.Callable;

import app.database.dao.NotesDao;
import app.net.api.MibeTixApi;
import app.net.api.NotesApi;
import app.prefs.PrefsHelper;
import app.util.GsonUtil;
import callback.ResultCallback;
import config.ApiConfig;
import server.AppServer;
import session.UserSession;

/** Recycle bin: a note deleted on the server is listed on the notes tab and restored into the local notes and the home feed; a deleted bill reads on the 快账 tab. */
@RunWith(RobolectricTestRunner.class)
public class RecycleBinActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private AppServer server;

    @Before
    public void startServerAndLogIn() throws Exception {
        server = AppServer.start(0, folder.newFolder().toPath());
        ApiConfig.setBaseUrl(server.baseUrl());
        PrefsHelper.putBoolean("show_agreement_privacy_v2", false);
        App.getInstance().initSdks();
        String phone = "13800000001";
        UserApi.sendSmsLoginCode(phone).blockingFirst();
        UserSession.setToken(UserApi.smsLogin(phone, server.lastCode(phone)).blockingFirst().getData());
        App.getInstance().setUser(GsonUtil.fromJsonClass(UserApi.getUserInfo().blockingFirst().getData(), User.class));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.call());
    }

    /** A note added on the server and deleted there, as the recycle bin lists it. */
    private static void deleteOnServer(String title) throws Exception {
        Notes note = new Notes();
        note.setNotesTitle(title);
        note.setNotesContent("keys");
        final Notes[] stored = new Notes[1];
        final Boolean[] deleted = new Boolean[1];
        NotesApi.addNotes(note, new ResultCallback<Notes>() {
            @Override
            public void onSuccess(Notes result) {
                stored[0] = result;
            }
        });
        waitFor(() -> stored[0] != null);
        NotesApi.deleteNotes(stored[0].getSid(), new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                deleted[0] = result;
            }
        });
        waitFor(() -> deleted[0] != null);
    }

    /** Opens the recycle bin from the home screen and a tab (1 记事, section 2; 2 快账, section 3); the tab's list. */
    public static RecyclerView openTab(Activity home, int tab, int section) {
        RecycleBinActivity.start(home);
        RecycleBinActivity bin = Robolectric.buildActivity(RecycleBinActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().visible().get();
        TabLayout tabs = bin.findViewById(R.id.tl_recycle_bin);
        SeenOnScreen.assertSeen(tabs);
        ((View) tabs.getTabAt(tab).view).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ((View) bin.findViewById(R.id.vp_recycle_bin)).computeScroll(); // the pager's slide to the tab, as a drawn frame takes it
        RecyclerView list = null;
        for (Fragment f : bin.getSupportFragmentManager().getFragments()) {
            if (f instanceof RecycleBinFragment && f.getArguments().getInt("section_number") == section) {
                list = f.getView().findViewById(R.id.rv_recycle_bin_recycle);
            }
        }
        return list;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn, in the 320 dp window
    public void aDeletedNotesDateReadsWholeBesideItsKindAndTickBox() throws Exception {
        for (String title : new String[] {"Lost", "and", "found"}) {
            deleteOnServer(title);
        }
        Robolectric.setupContentProvider(InitializationProvider.class, "com.melvoza.obvabex.androidx-startup");
        RecyclerView list = openTab(Robolectric.buildActivity(MainV2Activity.class).setup().visible().get(), 1, 2);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < 3; i++) { // each of the three columns
            TextView date = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_item_recycle_bin_date);
            SeenOnScreen.assertSeen(date);
            assertEquals(date.getText().length(), date.getLayout().getLineEnd(0)); // 2026.12.16, not 2026.12.1
        }
    }

    @Test
    public void aDeletedNoteIsListedAndRestored() throws Exception {
        deleteOnServer("Lost and found");
        Robolectric.setupContentProvider(InitializationProvider.class, "com.melvoza.obvabex.androidx-startup");
        Activity home = Robolectric.buildActivity(MainV2Activity.class).setup().visible().get();
        BaseQuickAdapter feed = (BaseQuickAdapter) ((RecyclerView) home.findViewById(R.id.rv_home_grid_view)).getAdapter();
        RecyclerView list = openTab(home, 1, 2);
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        waitFor(() -> adapter.getData().size() == 1);
        RecyclerView rows = list;
        ShadowLooper.idleMainLooper();
        View tick = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cb_item_recycle_bin_check);
        View restore = ((View) rows.getParent().getParent()).findViewById(R.id.fab_restore_from_trash);
        SeenOnScreen.assertSeen(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_item_recycle_bin_type), tick, restore);
        tick.performClick();
        restore.performClick();
        waitFor(() -> !new NotesDao().queryPage(0, 10, "", 0).isEmpty());
        List<Notes> restored = new NotesDao().queryPage(0, 10, "", 0);
        assertEquals("Lost and found", restored.get(0).getNotesTitle());
        waitFor(() -> feed.getData().stream().anyMatch(i -> ((HomeInfo) i).getMessage() instanceof Notes
                && "Lost and found".equals(((Notes) ((HomeInfo) i).getMessage()).getNotesTitle()))); // back on the home feed
    }

    /** A bill of 12.5 with the remark 3杯奶茶 added on the server and deleted there; the 快账 tab once it lists it. */
    private static RecyclerView deletedBillsTab() throws Exception {
        MibeTix bill = new MibeTix();
        bill.setAmount(new java.math.BigDecimal("12.5"));
        bill.setRemark("3杯奶茶");
        final Integer[] id = new Integer[1];
        MibeTixApi.addMibeTix(bill, new ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer result) {
                id[0] = result;
            }
        });
        waitFor(() -> id[0] != null);
        MibeTixApi.deleteMibeTix(id[0], new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                id[0] = -1;
            }
        });
        waitFor(() -> id[0] == -1);
        Robolectric.setupContentProvider(InitializationProvider.class, "com.melvoza.obvabex.androidx-startup");
        RecyclerView list = openTab(Robolectric.buildActivity(MainV2Activity.class).setup().visible().get(), 2, 3);
        waitFor(() -> ((BaseQuickAdapter) list.getAdapter()).getData().size() == 1);
        ShadowLooper.idleMainLooper();
        return list;
    }

    @Test
    public void aDeletedBillsRemarkIsNotRunIntoItsAmount() throws Exception {
        RecyclerView list = deletedBillsTab();
        TextView content = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_item_recycle_bin_content);
        SeenOnScreen.assertSeen(content);
        assertTrue(content.getText().toString(), content.getText().toString().endsWith("12.5\n3杯奶茶")); // not 12.53杯奶茶
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn
    @Config(qualifiers = "w320dp-h470dp-xhdpi")
    public void aDeletedBillsDateReadsOverItsTitleAndText() throws Exception {
        View cell = deletedBillsTab().findViewHolderForAdapterPosition(0).itemView;
        TextView date = cell.findViewById(R.id.tv_item_recycle_bin_date);
        SeenOnScreen.assertSeen(date);
        Bitmap drawn = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
        cell.draw(new Canvas(drawn));
        int darkest = 255;
        Rect at = new Rect();
        date.getDrawingRect(at);
        ((ViewGroup) cell).offsetDescendantRectToMyCoords(date, at);
        for (int x = at.left; x < at.right; x++) {
            for (int y = at.top; y < at.bottom; y++) darkest = Math.min(darkest, Color.red(drawn.getPixel(x, y)));
        }
        assertTrue("the date's words are veiled: darkest " + darkest, darkest < 0x80); // #333333 as drawn, not under the foot's white
    }
}
