package com.melvoza.obvabex.module.account.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.SeenOnScreen;
import com.melvoza.obvabex.database.model.BaseResult;
import com.melvoza.obvabex.database.model.User;
import com.melvoza.obvabex.module.drawer.education.EduTestSupport;
import com.zhy.http.okhttp.OkHttpUtils;
import com.melvoza.obvabex.net.httpclient.UserApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.crypto.Md5Util;
import config.ApiConfig;
import server.AppServer;
import com.melvoza.obvabex.MainV2Activity;
import com.melvoza.obvabex.MainV2ActivityTest;
import app.prefs.PrefsHelper;
import app.util.GsonUtil;
import session.UserSession;

import static com.melvoza.obvabex.module.account.activity.LoginActivityTest.PHONE;
import static com.melvoza.obvabex.module.account.activity.LoginActivityTest.type;
import static com.melvoza.obvabex.module.account.activity.LoginActivityTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The account screens against the server replacement: profile, log out, passwords, phone. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private AppServer server;

    @Before
    public void signedIn() throws Exception {
        server = AppServer.start(0, folder.newFolder().toPath());
        ApiConfig.setBaseUrl(server.baseUrl());
        MainV2ActivityTest.consent();
        UserApi.sendSmsLoginCode(PHONE).blockingFirst();
        UserSession.setToken(UserApi.smsLogin(PHONE, server.lastCode(PHONE)).blockingFirst().getData());
        App.getInstance().setUser(serverUser());
    }

    @After
    public void logOutAndStopServer() {
        App.getInstance().logout(); // the session is kept in a static field, which outlives the test
        server.stop();
    }

    private static User serverUser() {
        return GsonUtil.fromJsonClass(UserApi.getUserInfo().blockingFirst().getData(), User.class);
    }

    private static boolean passwordLogsIn(String phone, String password) {
        return UserApi.loginUser(new User(phone, Md5Util.md5(password))).blockingFirst().getCode() == 200;
    }

    /** A tap, on what is scrolled to and seen, a moment after the last one (the screens drop a second tap within half a second). */
    private static void tapLater(Activity screen, int view) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View control = screen.findViewById(view);
        control.requestRectangleOnScreen(new Rect(0, 0, control.getWidth(), control.getHeight()), true); // scrolled to, as a user would
        SeenOnScreen.assertSeen(control);
        screen.findViewById(view).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void waitForCode(String phone) {
        String before = server.lastCode(phone);
        waitUntil(() -> server.lastCode(phone) != null && !server.lastCode(phone).equals(before));
    }

    @Test
    public void profileIsSentWhenLeavingAndLogoutEndsTheSession() {
        UserInformationActivity.start(RuntimeEnvironment.getApplication());
        Activity profile = Robolectric.buildActivity(UserInformationActivity.class).setup().visible().get();
        type(profile, R.id.nickName, "Ming");
        profile.onBackPressed();
        waitUntil(profile::isFinishing);
        assertEquals("Ming", serverUser().getNickname());
        assertEquals("Ming", App.getInstance().getLoginUser().getNickname());

        PrefsHelper.putBoolean("had_login_already", true); // as the sign-in left it
        Activity again = Robolectric.buildActivity(UserInformationActivity.class).setup().visible().get();
        tapLater(again, R.id.btn_logout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(App.getInstance().isLoggedIn());
        assertTrue(again.isFinishing());
        // back on the main screen: no sign-in screen is forced, and the drawer offers to sign in
        MainV2Activity main = MainV2ActivityTest.openMain(new Intent(RuntimeEnvironment.getApplication(), MainV2Activity.class));
        assertEquals(android.view.View.VISIBLE, main.findViewById(R.id.loginTips).getVisibility());
        assertEquals(android.view.View.GONE, main.findViewById(R.id.txtNickName).getVisibility());
    }

    /** A nickname typed after a failed save is sent when leaving, not dropped with the screen. */
    @Test
    public void profileEditedAfterAFailedSaveIsSentWhenLeaving() {
        Activity profile = Robolectric.buildActivity(UserInformationActivity.class).setup().visible().get();
        String failed = profile.getString(R.string.user_info_save_failed);
        ApiConfig.setBaseUrl("http://127.0.0.1:1/"); // the server can't be reached
        type(profile, R.id.nickName, "Ming");
        profile.onBackPressed();
        waitUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(profile.isFinishing());

        ApiConfig.setBaseUrl(server.baseUrl());
        type(profile, R.id.nickName, "Hong");
        profile.onBackPressed();
        waitUntil(profile::isFinishing);
        assertEquals("Hong", serverUser().getNickname());
    }

    @Test
    public void passwordIsChangedWithACodeSentToThePhone() {
        Activity screen = Robolectric.buildActivity(UpdatePasswordActivity.class).setup().visible().get();
        tapLater(screen, R.id.btn_get_verification_code);
        waitForCode(PHONE);
        type(screen, R.id.et_code, server.lastCode(PHONE));
        type(screen, R.id.et_new_password, "newpass1");
        type(screen, R.id.et_confirm_new_password, "newpass1");
        tapLater(screen, R.id.btn_confirm_modify);
        waitUntil(() -> passwordLogsIn(PHONE, "newpass1"));
        assertTrue(passwordLogsIn(PHONE, "newpass1"));
    }

    @Test
    public void forgottenPasswordIsResetFromTheLoginScreen() {
        App.getInstance().logout();
        Activity login = LoginActivityTest.loginScreen();
        tapLater(login, R.id.forgot_password);
        Intent forgot = org.robolectric.Shadows.shadowOf(login).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(ForgotPasswordActivity.class, forgot).setup().visible().get();
        type(screen, R.id.refind_regNickName, PHONE);
        tapLater(screen, R.id.refind_regBtnVCode);
        waitForCode(PHONE);
        type(screen, R.id.refind_regVCode, server.lastCode(PHONE));
        type(screen, R.id.refind_regPassword, "found-it");
        type(screen, R.id.refind_regConfirmPassword, "found-it");
        tapLater(screen, R.id.complete_reset);
        waitUntil(screen::isFinishing);
        assertTrue(passwordLogsIn(PHONE, "found-it"));
    }

    @Test
    public void phoneIsChangedAfterTheOldOneIsVerified() {
        String newPhone = "13900000009";
        Activity profile = Robolectric.buildActivity(UserInformationActivity.class).setup().visible().get();
        tapLater(profile, R.id.phone_view);
        Intent change = org.robolectric.Shadows.shadowOf(profile).getNextStartedActivity();
        assertEquals(PHONE, change.getStringExtra("mobile"));
        Activity screen = Robolectric.buildActivity(ChangeMobilePhoneActivity.class, change).setup().visible().get();

        tapLater(screen, R.id.tv_switch_verify_type);
        tapLater(screen, R.id.tv_change_mobile_phone_sms_verify_send_code_view);
        waitForCode(PHONE);
        type(screen, R.id.et_change_mobile_phone_sms_verify_code_view, server.lastCode(PHONE));
        tapLater(screen, R.id.tv_change_mobile_phone_sms_verify_submit_view);
        waitUntil(() -> screen.findViewById(R.id.ll_change_mobile_phone_new_phone_area_view).isShown());

        type(screen, R.id.et_change_mobile_phone_new_phone_view, newPhone);
        tapLater(screen, R.id.tv_change_mobile_phone_new_phone_sms_send_code_view);
        waitForCode(newPhone);
        type(screen, R.id.et_change_mobile_phone_new_phone_sms_code_view, server.lastCode(newPhone));
        tapLater(screen, R.id.tv_change_mobile_phone_confirm_submit_new_phone_view);
        waitUntil(() -> newPhone.equals(serverUser().getMobile()));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(screen.isFinishing());
        waitUntil(() -> newPhone.equals(App.getInstance().getLoginUser().getMobile()));
        assertEquals(newPhone, App.getInstance().getLoginUser().getMobile());
    }

    @Test
    public void phoneIsBoundFromTheProfileWithACode() throws Exception {
        String newPhone = "13900000011";
        String thirdParty = OkHttpUtils.post().url(ApiConfig.USER_URL).addParams("action", "ThirdPartyLogin")
                .addParams("data", "{\"openId\":\"wx-7\"}").build().execute().body().string();
        UserSession.setToken(GsonUtil.fromJsonClass(thirdParty, BaseResult.class).getData().toString());
        App.getInstance().setUser(serverUser()); // an account without a phone
        Activity profile = Robolectric.buildActivity(UserInformationActivity.class).setup().visible().get();
        tapLater(profile, R.id.phone_view);
        Intent bind = org.robolectric.Shadows.shadowOf(profile).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(BindingPhoneActivity.class, bind).setup().visible().get();

        type(screen, R.id.person_reg_phone, newPhone);
        tapLater(screen, R.id.person_reg_btn_verify_code);
        waitForCode(newPhone);
        ((android.widget.TextView) screen.findViewById(R.id.person_reg_verify_code)).setText(server.lastCode(newPhone));
        type(screen, R.id.new_pwd, "bound-pw");
        type(screen, R.id.new_pwd2, "bound-pw");
        tapLater(screen, R.id.person_finish);
        waitUntil(() -> newPhone.equals(serverUser().getMobile()));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(screen.isFinishing());
        assertTrue(passwordLogsIn(newPhone, "bound-pw"));
        assertEquals(newPhone, App.getInstance().getLoginUser().getMobile());
    }

    @Test
    public void accountIsCancelledStepByStep() {
        Activity screen = Robolectric.buildActivity(CancellationAccountActivity.class).setup().visible().get();
        tapLater(screen, R.id.btn_cancellation_account);
        assertFalse(screen.findViewById(R.id.ll_step2).isShown());
        tapLater(screen, R.id.checkbox);
        tapLater(screen, R.id.btn_cancellation_account);
        tapLater(screen, R.id.radio_btn_2);
        tapLater(screen, R.id.btn_cancellation_account_step_3);
        tapLater(screen, R.id.btn_request_cancellation);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        waitUntil(() -> screen.findViewById(R.id.ll_cancellation_account_success).isShown());
        assertEquals(11200, UserApi.getUserInfo().blockingFirst().getCode());

        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertFalse(App.getInstance().isLoggedIn());
        assertTrue(screen.isFinishing());
    }

    /** Back on the success panel, before its countdown ends, still ends the cancelled account's session. */
    @Test
    public void backAfterCancellingLogsOut() {
        Activity screen = Robolectric.buildActivity(CancellationAccountActivity.class).setup().visible().get();
        tapLater(screen, R.id.checkbox);
        tapLater(screen, R.id.btn_cancellation_account);
        tapLater(screen, R.id.radio_btn_2);
        tapLater(screen, R.id.btn_cancellation_account_step_3);
        tapLater(screen, R.id.btn_request_cancellation);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        waitUntil(() -> screen.findViewById(R.id.ll_cancellation_account_success).isShown());
        screen.onBackPressed();
        assertFalse(App.getInstance().isLoggedIn());
        assertTrue(screen.isFinishing());
    }

    /** The profile's field names and the signature's count read on its white page (the grey #999999 was 2.8:1). */
    @Test
    public void profileFieldNamesAreReadable() {
        Activity profile = Robolectric.buildActivity(UserInformationActivity.class).setup().visible().get();
        int[] names = {R.string.user_info_nickname, R.string.user_info_sex, R.string.user_info_birthday,
                R.string.user_info_profile, R.string.user_info_phone, R.string.user_info_mail};
        List<TextView> words = new ArrayList<>();
        for (int name : names) {
            words.add(EduTestSupport.find(profile.getWindow().getDecorView(), TextView.class, profile.getString(name)));
        }
        words.add(profile.findViewById(R.id.tv_profile_text_length_view));
        for (TextView word : words) {
            assertTrue(word.getText().toString(), ColorUtils.calculateContrast(word.getCurrentTextColor(), Color.WHITE) >= 4.5);
        }
    }
}
