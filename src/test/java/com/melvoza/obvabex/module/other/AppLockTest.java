package com.melvoza.obvabex.module.other;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.MainV2Activity;
import com.melvoza.obvabex.MainV2ActivityTest;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.User;
import com.melvoza.obvabex.module.account.activity.LoginActivity;
import com.melvoza.obvabex.view.LockPatternView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.prefs.AppLockHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app lock: set from the drawer by drawing a pattern twice, asked for on the next start, cleared from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class AppLockTest {

    private static final int[] PATTERN = {0, 1, 2, 5}, WRONG = {0, 3, 6, 7};

    @Before
    public void loggedIn() {
        MainV2ActivityTest.consent();
        User user = new User();
        user.setUserID(7);
        user.setAccount("lock-user");
        App.getInstance().setUser(user);
    }

    /** Drags a finger over the dots (row * 3 + column) of the pattern view. */
    public static void draw(LockPatternView view, int... dots) {
        float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            float x = (view.getWidth() - cell * 3) / 2 + cell * (dots[i] % 3 + 0.5f);
            float y = (view.getHeight() - cell * 3) / 2 + cell * (dots[i] / 3 + 0.5f);
            view.onTouchEvent(MotionEvent.obtain(time, time, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == dots.length - 1) {
                view.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    /** The lock screen a start of the main screen opens, or null. */
    private static Intent lockAskedOnStart() {
        Activity main = Robolectric.buildActivity(MainV2Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainV2Activity.class)).create().get();
        for (Intent started; (started = shadowOf(main).getNextStartedActivity()) != null; ) {
            if (VerificactionLockActivity.class.getName().equals(started.getComponent().getClassName())) return started;
        }
        return null;
    }

    @Test
    public void setVerifyAndClearTheLock() {
        MainV2Activity main = MainV2ActivityTest.openMain(new Intent(RuntimeEnvironment.getApplication(), MainV2Activity.class));
        main.findViewById(R.id.lock_checkable).performClick();
        Intent setIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(SettingsLockActivity.class.getName(), setIntent.getComponent().getClassName());

        Activity settings = Robolectric.buildActivity(SettingsLockActivity.class, setIntent).setup().visible().get();
        LockPatternView setView = settings.findViewById(R.id.lpv_settings_lock);
        draw(setView, PATTERN);
        draw(setView, PATTERN);
        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertTrue(AppLockHelper.hasAppLockPassword(settings));

        Intent verifyIntent = lockAskedOnStart();
        assertEquals(VerificactionLockActivity.class.getName(), verifyIntent.getComponent().getClassName());
        Activity verify = Robolectric.buildActivity(VerificactionLockActivity.class, verifyIntent).setup().visible().get();
        LockPatternView verifyView = verify.findViewById(R.id.lockSettingView);
        draw(verifyView, WRONG);
        assertFalse(verify.isFinishing());
        assertTrue(((TextView) verify.findViewById(R.id.lockTipsView)).getText().toString().contains("4"));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        draw(verifyView, PATTERN);
        assertTrue(verify.isFinishing());
        assertFalse(AppLockHelper.isAppLockRequired(verify));

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        main.findViewById(R.id.lock_checkable).performClick();
        assertFalse(AppLockHelper.hasAppLockPassword(main));
        assertNull(lockAskedOnStart());
    }

    @Test
    public void tooManyWrongPatternsLogOut() {
        Activity settings = Robolectric.buildActivity(SettingsLockActivity.class).setup().visible().get();
        draw(settings.findViewById(R.id.lpv_settings_lock), 0, 1);
        assertTrue(((TextView) settings.findViewById(R.id.tv_settings_lock_tip)).getText().toString()
                .equals(settings.getString(R.string.lock_too_short)));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        draw(settings.findViewById(R.id.lpv_settings_lock), PATTERN);
        draw(settings.findViewById(R.id.lpv_settings_lock), PATTERN);

        Activity verify = Robolectric.buildActivity(VerificactionLockActivity.class, lockAskedOnStart()).setup().visible().get();
        for (int i = 0; i < SettingsLockActivity.MAX_LOCK_TRIES; i++) {
            draw(verify.findViewById(R.id.lockSettingView), WRONG);
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        }
        assertFalse(App.getInstance().isLoggedIn());
        assertEquals(LoginActivity.class.getName(), shadowOf(verify).getNextStartedActivity().getComponent().getClassName());
        assertTrue(verify.isFinishing());
    }
}
