package com.melvoza.obvabex.module.drawer.personal.activity;

import android.graphics.Rect;
import android.view.View;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.SeenOnScreen;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalClassification;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalMessage;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalResource;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.melvoza.obvabex.view.LockPatternView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.List;

import app.database.dao.PersonalRecordDao;

import static com.melvoza.obvabex.module.drawer.personal.activity.PersonalTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A login account with its unlock pattern drawn on the gesture screen and kept as a picture. */
@RunWith(RobolectricTestRunner.class)
public class YjPersonalLoginAccountDealActivityTest {

    @Before
    public void signIn() {
        PersonalTestSupport.consentAndSignIn();
    }

    /** Drags a finger over the dots (row * 3 + column) of the pattern view. */
    private static void draw(LockPatternView view, int... dots) {
        float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            float x = (view.getWidth() - cell * 3) / 2 + cell * (dots[i] % 3 + 0.5f);
            float y = (view.getHeight() - cell * 3) / 2 + cell * (dots[i] / 3 + 0.5f);
            view.onTouchEvent(MotionEvent.obtain(time, time, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void loginAccountIsSavedWithItsGesturePicture() throws Exception {
        YjPersonalActivity archive = PersonalTestSupport.openArchive();
        PersonalTestSupport.tapAdd(archive, "登录账户");
        YjPersonalLoginAccountDealActivity editor = Robolectric.buildActivity(YjPersonalLoginAccountDealActivity.class, next(archive)).setup().visible().get();
        ((EditText) editor.findViewById(R.id.et_name)).setText("QQ");
        ((EditText) editor.findViewById(R.id.et_account)).setText("10001");
        ((EditText) editor.findViewById(R.id.et_password)).setText("s3cret");
        View gestureSlot = editor.findViewById(R.id.iv_gesture_password);
        gestureSlot.requestRectangleOnScreen(new Rect(0, 0, gestureSlot.getWidth(), gestureSlot.getHeight())); // scrolled to
        SeenOnScreen.assertSeen(gestureSlot, editor.findViewById(R.id.sb_submit));
        PersonalTestSupport.tap(editor.findViewById(R.id.iv_gesture_password));

        YjPersonalGestureLockActivity gesture = Robolectric.buildActivity(YjPersonalGestureLockActivity.class, next(editor)).setup().visible().get();
        draw(gesture.findViewById(R.id.lockSettingView), 0, 1, 2, 5, 8);
        PersonalTestSupport.tap(gesture.findViewById(R.id.sb_submit));
        for (int i = 0; i < 100 && !gesture.isFinishing(); i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(gesture.isFinishing());
        PersonalTestSupport.tap(editor.findViewById(R.id.sb_submit));
        PersonalTestSupport.settle();

        PersonalClassification qq = PersonalRecordDao.queryClassificationByParentAndTitle("登录账户", "QQ");
        List<PersonalMessage> saved = PersonalRecordDao.queryMessagesByClassification(qq.getId());
        assertEquals(1, saved.size());
        assertTrue(saved.get(0).getMessageJson().contains("\"password\":\"s3cret\""));
        List<PersonalResource> pictures = PersonalRecordDao.queryResourcesByMessage(saved.get(0).getId());
        assertEquals(1, pictures.size());
        assertEquals(-2, pictures.get(0).getPersonalChildDetailId());
        assertTrue(new File(FileUtils.getResourceDir(), pictures.get(0).getClientFilename()).length() > 0);
    }
}
