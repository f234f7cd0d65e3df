package com.melvoza.obvabex;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.google.gson.JsonObject;
import com.melvoza.obvabex.database.model.QuotaAndTask;
import com.melvoza.obvabex.database.model.User;
import com.melvoza.obvabex.module.account.activity.LoginActivity;
import com.melvoza.obvabex.module.account.activity.LoginActivityTest;
import com.melvoza.obvabex.net.httpclient.UserApi;
import com.melvoza.obvabex.module.account.activity.UserInformationActivity;
import com.melvoza.obvabex.module.other.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.prefs.PrefsHelper;
import app.util.GsonUtil;
import config.ApiConfig;
import server.AppServer;
import session.UserSession;
import app.widget.PictureGroupHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drawer's rows: the avatar, the web pages, the list/grid switch, the quota panel with its coupons and withdrawing the consent. */
@RunWith(RobolectricTestRunner.class)
public class HomeSlidingMenuFragmentTest {

    private MainV2Activity main;

    @Before
    public void mainScreen() {
        MainV2ActivityTest.consent();
        main = MainV2ActivityTest.openMain(new Intent(RuntimeEnvironment.getApplication(), MainV2Activity.class));
    }

    private Intent tap(int row) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        main.findViewById(row).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void avatarOpensLoginOrProfile() {
        Intent login = tap(R.id.HeadImage);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(MainV2Activity.class.getName(), login.getStringExtra("className"));

        User user = new User();
        user.setUserID(7);
        App.getInstance().setUser(user);
        assertEquals(UserInformationActivity.class.getName(), tap(R.id.HeadImage).getComponent().getClassName());
    }

    @Test
    public void pageRowsOpenTheirWebPages() {
        Intent help = tap(R.id.action_Help);
        assertEquals(WebViewActivity.class.getName(), help.getComponent().getClassName());
        assertTrue(help.getStringExtra("url").contains("help/index/help.html?"));
        assertTrue(tap(R.id.action_data_safe).getStringExtra("url").endsWith("help/data_security.html"));
        // a member's line opens the member page
        User user = new User();
        user.setUserID(7);
        App.getInstance().setUser(user);
        assertEquals(config.ApiConfig.MEMBER_URL, tap(R.id.tv_member_name).getStringExtra("url"));
    }

    @Test
    public void memberLineNamesTheUnpaidMemberBeforeTheQuotaArrives() {
        User user = new User();
        user.setUserID(7);
        App.getInstance().setUser(user);
        main = MainV2ActivityTest.openMain(new Intent(RuntimeEnvironment.getApplication(), MainV2Activity.class));
        main.findViewById(R.id.iv_user_logo).performClick();
        MainV2ActivityTest.frames(main);
        TextView member = main.findViewById(R.id.tv_member_name);
        SeenOnScreen.assertSeen(member);
        assertEquals("普通会员", member.getText().toString()); // read "null"
    }

    @Test
    public void memberLineDropsTheLastUsersQuota() {
        User first = new User();
        first.setUserID(7);
        App.getInstance().setUser(first);
        App.getInstance().saveQuota(GsonUtil.fromJsonClass("{\"MemberGroupName\":\"超级会员\"}", QuotaAndTask.class));
        User next = new User();
        next.setUserID(8);
        App.getInstance().setUser(next);
        main = MainV2ActivityTest.openMain(new Intent(RuntimeEnvironment.getApplication(), MainV2Activity.class));
        main.findViewById(R.id.iv_user_logo).performClick();
        MainV2ActivityTest.frames(main);
        assertEquals("普通会员", ((TextView) main.findViewById(R.id.tv_member_name)).getText().toString());
    }

    @Test
    public void gridSwitchChangesTheHomeList() {
        RecyclerView list = main.findViewById(R.id.rv_home_grid_view);
        assertEquals(1, ((StaggeredGridLayoutManager) list.getLayoutManager()).getSpanCount());
        tap(R.id.rb_main_note_grid_ui);
        assertEquals(1, PrefsHelper.getIntOr("main_note_switch_show_cache", 2));
        assertEquals(2, ((StaggeredGridLayoutManager) list.getLayoutManager()).getSpanCount());
    }

    @Test
    public void switchRowsKeepTheirSettings() {
        tap(R.id.cb_count_down_checkable);
        assertFalse(PrefsHelper.getBooleanOr("count_down_switch", true));
        tap(R.id.alarm_resident_checkable);
        assertTrue(PrefsHelper.getBooleanOr("resident_notification_flag", false));
        boolean stories = PictureGroupHelper.isEnabled(main);
        tap(R.id.cb_TuwenGushi_checkable);
        assertEquals(!stories, PictureGroupHelper.isEnabled(main));

        tap(R.id.setting_voice_to_text);
        ListView list = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        shadowOf(list).performItemClick(1);
        assertEquals("cantonese", PrefsHelper.getStringOrLegacy(main, "iat_language_preference", "mandarin"));
        assertEquals("粤语", ((TextView) main.findViewById(R.id.iat_language)).getText().toString());
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void assertSeen(View view) {
        assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
    }

    @Test
    public void bellOpensReminderSettingsAndSignedOutAuntSwitchAsksToSignIn() {
        tap(R.id.iv_notify_state);
        Dialog settings = ShadowDialog.getLatestDialog();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View sheet = settings.getWindow().getDecorView();
        assertSeen(sheet.findViewById(R.id.mAlarm_voice));
        sheet.findViewById(R.id.mRlVoice).performClick();
        assertFalse(PrefsHelper.getBooleanOr("remind_sound", true));
        settings.dismiss();

        tap(R.id.cb_aunt_switch);
        Dialog prompt = ShadowDialog.getLatestDialog();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TextView login = prompt.findViewById(R.id.btn_login);
        assertSeen(login);
        assertSeen(prompt.findViewById(R.id.iv_cancel));
        assertEquals("立即登录", login.getText().toString());
        login.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn, in the 320x470 window
    public void quotaToggleListsTheMembersQuotaAndCoupons() throws Exception {
        AppServer server = AppServer.start(0, java.nio.file.Files.createTempDirectory("server"));
        ApiConfig.setBaseUrl(server.baseUrl());
        UserApi.sendSmsLoginCode(LoginActivityTest.PHONE).blockingFirst();
        UserSession.setToken(UserApi.smsLogin(LoginActivityTest.PHONE, server.lastCode(LoginActivityTest.PHONE)).blockingFirst().getData());
        App.getInstance().setUser(GsonUtil.fromJsonClass(UserApi.getUserInfo().blockingFirst().getData(), User.class));
        // the server hands out coupons of its own: put two coupons and two upgrade offers in its store
        Map<String, List<JsonObject>> stored = ReflectionHelpers.getField(server, "stored");
        List<JsonObject> offers = stored.computeIfAbsent("GetCoupons/" + App.getInstance().getLoginUser().getUserId(), k -> new ArrayList<>());
        offers.add(coupon(0, "¥10", 1, "会员立减券", server.baseUrl() + "member/coupon.html"));
        offers.add(coupon(0, "¥5", 1, "新人券", server.baseUrl() + "member/new.html"));
        offers.add(coupon(1, "¥30", 3, "季度会员", server.baseUrl() + "member/season.html"));
        offers.add(coupon(1, "¥98", 1, "年度会员", server.baseUrl() + "member/year.html"));

        main = MainV2ActivityTest.openMain(new Intent(RuntimeEnvironment.getApplication(), MainV2Activity.class));
        RecyclerView coupons = main.findViewById(R.id.rv_member_coupon);
        LoginActivityTest.waitUntil(() -> coupons.getAdapter().getItemCount() > 0 && App.getInstance().getQuota().getImageMaxNum() > 0);
        main.findViewById(R.id.iv_user_logo).performClick();
        MainV2ActivityTest.frames(main);
        tap(R.id.iv_use_quota_toggle);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        RecyclerView rows = main.findViewById(R.id.rv_member_quota);
        TextView first = rows.getChildAt(0).findViewById(R.id.tv_member_quota_title);
        assertEquals("图片 20张/天", first.getText().toString());
        assertEquals("20/20", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_member_quota)).getText().toString());
        // every quota row and offer can be seen, the panel scrolled to it
        assertEquals(rows.getAdapter().getItemCount(), rows.getChildCount());
        for (int i = 0; i < rows.getChildCount(); i++) {
            seeScrolledTo(rows.getChildAt(i).findViewById(R.id.tv_member_quota_title));
        }
        assertEquals(4, coupons.getChildCount());
        for (int i = 0; i < 4; i++) {
            seeScrolledTo(coupons.getChildAt(i).findViewById(i < 2 ? R.id.tv_member_coupon_limited_name : R.id.tv_upgrade_vip_money));
        }
        TextView name = coupons.getChildAt(0).findViewById(R.id.tv_member_coupon_limited_name);
        seeScrolledTo(name);
        SeenOnScreen.assertSeen(coupons.getChildAt(0).findViewById(R.id.tv_member_coupon_limited_money));
        assertEquals("会员立减券", name.getText().toString());
        coupons.getChildAt(0).performClick();
        assertEquals(server.baseUrl() + "member/coupon.html", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
        App.getInstance().logout();
        server.stop();
    }

    private static JsonObject coupon(int type, String amount, int unit, String title, String url) {
        JsonObject coupon = new JsonObject();
        coupon.addProperty("type", type);
        coupon.addProperty("amount", amount);
        coupon.addProperty("unit", unit);
        coupon.addProperty("title", title);
        coupon.addProperty("useTime", "有效期至2027-01-31");
        coupon.addProperty("tips", "限时领取");
        coupon.addProperty("url", url);
        return coupon;
    }

    /** Scrolls the panel as a user would until the view is in sight, then checks it is seen. */
    private static void seeScrolledTo(View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        SeenOnScreen.assertSeen(view);
    }

    @Test
    public void withdrawingConsentAsksAgainOnNextStart() {
        PrefsHelper.putBoolean("had_login_already", true);
        tap(R.id.action_withdrawal_privacy_policy_authorization);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper(); // the process ends a second later: the test stops before that

        assertTrue(PrefsHelper.getBooleanOr("show_agreement_privacy_v2", false));
        assertFalse(PrefsHelper.getBooleanOr("had_login_already", true));
        assertTrue(main.isFinishing());
    }
}
