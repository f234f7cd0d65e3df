package com.melvoza.obvabex.module.mibetix.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.SeenOnScreen;
import com.melvoza.obvabex.database.model.MibeTix;
import com.melvoza.obvabex.database.model.MibeTixBook;
import com.melvoza.obvabex.database.model.MibeTix_Voice;
import com.melvoza.obvabex.module.drawer.education.EduTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.database.dao.MibeTixBookDao;
import app.database.dao.MibeTixDao;
import server.AppServer;

import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.bill;
import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.settle;
import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.tap;
import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.tapSeen;
import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.signIn;
import static com.melvoza.obvabex.module.mibetix.BillsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Bill card: share from the card, once the sync gave the bill its server id, opens the share sheet; sharing as a picture renders the card on the screenshot screen and hands the saved image back to the sheet, whose 更多 sends that picture; the card's book moves it to another book. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn
public class MibeTixPreviewActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private AppServer server;

    @Before
    public void signInMember() throws Exception {
        server = signIn(folder.newFolder().toPath());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void cardIsSharedAsASavedPictureOnceSynced() throws Exception {
        // A member without a picture has photo "" (the card reads it as text); the server replacement leaves it out
        App.getInstance().getLoginUser().setPhoto("");
        MibeTix written = bill(0, "30", 2);
        written.setMemo("午饭");
        MibeTixDao dao = new MibeTixDao();
        int id = dao.insert(written);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        MibeTixPreviewActivity.launchWithAccount(home, dao.findById(id));
        ActivityController<MibeTixPreviewActivity> screen = Robolectric.buildActivity(MibeTixPreviewActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().visible();
        FragmentActivity cards = screen.get();
        settle();
        View card = ((RecyclerView) cards.findViewById(R.id.rv_fast_account_preview_recycle)).findViewHolderForAdapterPosition(0).itemView;
        View share = card.findViewById(R.id.iv_fast_account_preview_recycle_item_share);
        SeenOnScreen.assertSeen(share);
        tap(share); // not yet on the server: "数据正在同步，请稍后再分享", and the bill is sent
        EduTestSupport.runQueuedOperations(RuntimeEnvironment.getApplication());
        waitFor(() -> dao.findById(id).getSID() > 0);
        SeenOnScreen.assertSeen(share);
        tap(share);
        waitFor(() -> cards.getSupportFragmentManager().findFragmentByTag("shareDialog") != null);
        settle();
        View sheet = cards.getSupportFragmentManager().findFragmentByTag("shareDialog").getView();
        SeenOnScreen.assertSeen(sheet.findViewById(R.id.rb_share_by_pic));
        tap(sheet.findViewById(R.id.rb_share_by_pic));

        Activity shot = Robolectric.buildActivity(MibeTixScreenShotActivity.class,
                shadowOf(cards).getNextStartedActivity()).setup().visible().get();
        settle();
        assertEquals("备注：午饭", ((TextView) shot.findViewById(R.id.tv_fast_account_content)).getText().toString());
        SeenOnScreen.assertSeen(shot.findViewById(R.id.action_save));
        tap(shot.findViewById(R.id.action_save));
        waitFor(shot::isFinishing);
        settle();

        assertEquals(View.VISIBLE, sheet.findViewById(R.id.iv_share_shortcut).getVisibility());
        // 更多 hands the saved picture to the system's share sheet
        View more = ((RecyclerView) sheet.findViewById(R.id.rv_share)).findViewHolderForAdapterPosition(5).itemView;
        SeenOnScreen.assertSeen(more.findViewById(R.id.tv_share_name));
        assertEquals("更多", ((TextView) more.findViewById(R.id.tv_share_name)).getText().toString());
        tapSeen(more);
        Intent chooser = shadowOf(cards).getNextStartedActivity();
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        Uri picture = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(picture.toString(), picture.getLastPathSegment().endsWith(".jpg")); // the card's saved picture
        screen.pause().stop().destroy(); // off the event bus, so the next card screen gets its cards
    }


    @Test
    public void cardIsMovedToAnotherBook() throws Exception {
        MibeTixBook travel = new MibeTixBook();
        travel.setName("旅行");
        int book = new MibeTixBookDao().insert(travel);
        MibeTixDao dao = new MibeTixDao();
        int id = dao.insert(bill(0, "30", 2));
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        MibeTixPreviewActivity.launchWithAccount(home, dao.findById(id));
        ActivityController<MibeTixPreviewActivity> screen = Robolectric.buildActivity(MibeTixPreviewActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().visible();
        FragmentActivity cards = screen.get();
        settle();
        RecyclerView list = cards.findViewById(R.id.rv_fast_account_preview_recycle);
        View bookArea = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.fl_fast_account_preview_recycle_item_book_area);
        SeenOnScreen.assertSeen(bookArea);
        tap(bookArea);
        settle();
        View dialog = ((DialogFragment) cards.getSupportFragmentManager().findFragmentByTag("加入账本")).getView();
        RecyclerView books = dialog.findViewById(R.id.rv_move_fast_account_to_fast_account_book_recycle);
        tapSeen(books.findViewHolderForAdapterPosition(1).itemView); // after the default book
        tapSeen(dialog.findViewById(R.id.iv_move_fast_account_to_fast_account_book_done));
        settle();

        assertEquals(book, dao.findById(id).getMibeTixBook().getId());
        screen.pause().stop().destroy(); // off the event bus, so the next card screen gets its cards
    }

    @Test
    public void voiceToTextOnTheCardPictureTellsOfAMissingRecording() throws Exception {
        MibeTix written = bill(0, "30", 2);
        MibeTix_Voice voice = new MibeTix_Voice();
        voice.setVoicePath("voice_not_downloaded.amr");
        voice.setInsertTime(System.currentTimeMillis());
        written.getListVoice().add(voice);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Activity shot = Robolectric.buildActivity(MibeTixScreenShotActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MibeTixScreenShotActivity.class).putExtra("EXTRA_DATA", written))
                .setup().visible().get();
        settle();
        shot.findViewById(R.id.sv_fast_account).scrollBy(0, 10000); // down to the recording under the card
        View toText = shot.findViewById(R.id.ic_voice_to_text);
        tapSeen(toText); // the view inflated from the layout asks for the microphone through its activity
        assertEquals("文件不存在", ShadowToast.getTextOfLatestToast());
        assertNull(toText.getAnimation()); // the button stops turning
    }
}
