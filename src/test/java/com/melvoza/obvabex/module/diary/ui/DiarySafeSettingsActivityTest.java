package com.melvoza.obvabex.module.diary.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.User;
import com.melvoza.obvabex.fragment.DiaryFragment;
import com.melvoza.obvabex.module.account.activity.LoginActivity;
import com.melvoza.obvabex.view.CustomVerificationCodeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.prefs.DiaryLockHelper;

import java.util.ArrayList;

import static com.melvoza.obvabex.fragment.DiaryFragmentTest.openDiaryTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DiarySafeSettingsActivityTest {

    @Before
    public void loggedInAfterConsent() {
        App.getInstance().initSdks();
        User user = new User();
        user.setUserID(7);
        user.setAccount("reader@example.org");
        App.getInstance().setUser(user);
        DiaryLockHelper.unlockGraceActive = false;
    }

    static void type(Activity screen, int codeViewId, String code) {
        ((CustomVerificationCodeView) screen.findViewById(codeViewId)).getEditText().setText(code);
    }

    static Activity setLock(Activity from, String code) {
        from.findViewById(R.id.fl_diary_safe_settings_password_lock_start_up).performClick();
        ShadowLooper.idleMainLooper();
        Activity setup = Robolectric.buildActivity(DiarySetupPasswordLockActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        assertEquals("输入密码", ((TextView) setup.findViewById(R.id.tv_diary_setup_password_lock_title)).getText().toString());
        type(setup, R.id.custom_diary_setup_password_lock_view, code);
        type(setup, R.id.custom_diary_setup_password_lock_view, code);
        return setup;
    }

    static Fragment lockOverlay(DiaryFragment tab) {
        return tab.getChildFragmentManager().findFragmentById(R.id.fl_diary_password_lock_verification);
    }

    @Test
    public void lockSetFromTheDiaryTabThenTheTabAsksForItAndOpens() {
        DiaryFragment tab = openDiaryTab();
        tab.getToolbar().getMenu().performIdentifierAction(R.id.menu_diary_password_lock, 0);
        Intent settingsIntent = shadowOf(tab.getActivity()).getNextStartedActivity();
        assertEquals(DiarySafeSettingsActivity.class.getName(), settingsIntent.getComponent().getClassName());
        Activity settings = Robolectric.buildActivity(DiarySafeSettingsActivity.class, settingsIntent).setup().get();

        assertTrue(setLock(settings, "2580").isFinishing());
        assertTrue(DiaryLockHelper.hasDiaryPassword(settings));
        // a tab switch back shows the tab again; its lock action now tells of the lock
        tab.getFragmentManager().beginTransaction().hide(tab).commitNow();
        tab.getFragmentManager().beginTransaction().show(tab).commitNow();
        assertEquals("已加锁", tab.getToolbar().getMenu().findItem(R.id.menu_diary_password_lock).getTitle());

        DiaryFragment locked = openDiaryTab();
        Fragment overlay = lockOverlay(locked);
        assertNotNull(overlay);
        // the overlay is an opaque page over the whole tab that takes the touches, with its prompt
        View page = locked.getView(), cover = page.findViewById(R.id.fl_diary_password_lock_verification);
        page.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 1080, 1800);
        assertTrue(cover.isShown() && cover.isClickable() && cover.getHeight() == 1800);
        assertEquals(0xFFFFFFFF, ((ColorDrawable) cover.getBackground()).getColor());
        ArrayList<View> prompt = new ArrayList<>();
        overlay.getView().findViewsWithText(prompt, "输入密码解锁日记", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(prompt.get(0).isShown());
        type(overlay.getActivity(), R.id.custom_diary_setup_password_lock_view, "2580");
        assertNull(lockOverlay(locked));
    }

    @Test
    public void changingTheLockNeedsTheOldCodeAndTheNewOneTwice() {
        Activity settings = Robolectric.buildActivity(DiarySafeSettingsActivity.class).setup().get();
        setLock(settings, "1111");
        settings.findViewById(R.id.fl_diary_safe_settings_modify_password_lock).performClick();
        Activity modify = Robolectric.buildActivity(DiaryModifyPasswordLockActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();

        type(modify, R.id.custom_diary_modify_password_lock_view, "2222");
        assertFalse(modify.isFinishing());
        type(modify, R.id.custom_diary_modify_password_lock_view, "1111");
        type(modify, R.id.custom_diary_modify_password_lock_view, "3333");
        type(modify, R.id.custom_diary_modify_password_lock_view, "3333");

        assertTrue(modify.isFinishing());
        DiaryFragment locked = openDiaryTab();
        type(lockOverlay(locked).getActivity(), R.id.custom_diary_setup_password_lock_view, "3333");
        assertNull(lockOverlay(locked));
    }

    @Test
    public void fiveWrongCodesOnTheTabClearTheLockAndLogOut() {
        Activity settings = Robolectric.buildActivity(DiarySafeSettingsActivity.class).setup().get();
        setLock(settings, "1234");
        DiaryFragment locked = openDiaryTab();
        Activity host = locked.getActivity();

        for (int i = 0; i < 4; i++) {
            type(host, R.id.custom_diary_setup_password_lock_view, "0000");
            assertTrue(App.getInstance().isLoggedIn());
        }
        type(host, R.id.custom_diary_setup_password_lock_view, "0000");

        assertFalse(App.getInstance().isLoggedIn());
        assertNull(lockOverlay(locked));
        assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void lockCodeDigitsShowOnlyAsDots() {
        Activity settings = Robolectric.buildActivity(DiarySafeSettingsActivity.class).setup().get();
        settings.findViewById(R.id.fl_diary_safe_settings_password_lock_start_up).performClick();
        ShadowLooper.idleMainLooper();
        Activity setup = Robolectric.buildActivity(DiarySetupPasswordLockActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        type(setup, R.id.custom_diary_setup_password_lock_view, "25");

        ViewGroup boxes = (ViewGroup) ((ViewGroup) setup.findViewById(R.id.custom_diary_setup_password_lock_view)).getChildAt(0);
        TextView first = (TextView) boxes.getChildAt(0);
        assertEquals("2", first.getText().toString());
        assertEquals(Color.TRANSPARENT, first.getCurrentTextColor()); // the digit is not drawn under its dot
    }
}
