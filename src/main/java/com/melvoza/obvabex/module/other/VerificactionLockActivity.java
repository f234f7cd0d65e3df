/*
 * Runs a full-screen pattern lock check. onCreate loads the user's avatar and registers the
 * activity as the LockPatternView listener; each finished pattern is turned into a digit string,
 * MD5-hashed and checked by AppLockHelper. A match resets the stored error count, clears the
 * need-verification flag, broadcasts any intent handed in and closes the screen. A miss raises the
 * count kept in preferences, shows the tries left and flashes the pattern as wrong, and reaching
 * the stored limit clears the lock, logs out and opens login. Static factories build launch
 * intents that share one action and differ by a numeric source code.
 */
package com.melvoza.obvabex.module.other;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.GlideKt;
import com.bumptech.glide.RequestBuilder;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.MibeTix;
import com.melvoza.obvabex.database.model.User;
import com.melvoza.obvabex.module.account.activity.LoginActivity;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalMessage;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.melvoza.obvabex.view.LockPatternView;
import com.baidu.mobstat.StatService;

import config.ApiConfig;

import app.prefs.AppLockHelper;
import app.prefs.PrefsHelper;

import java.io.File;
import java.util.List;

import app.crypto.Md5Util;

public class VerificactionLockActivity extends AppCompatActivity implements LockPatternView.OnPatternListener {
    private LockPatternView patternView;
    private TextView tipsView;

    /**
     * Source code 8 with no other extras; the factories all use the same action with their own
     * codes: createLoginCheckIntent 1, createNoteTodoIntent 2, createMibeTixRemindIntent 3,
     * createMibeTixIntent 4, createSimpleIntent 5, createPersonalMessageIntent 6,
     * createInsertIntent 7.
     */
    public static Intent createPlainIntent(Context source, Class cls) {
        Intent checkIntent = new Intent(source,cls);
        checkIntent.setAction("com.melvoza.obvabex.widget.action_check_lock");
        checkIntent.putExtra("com.melvoza.obvabex.widget.show_source_action",8);
        return checkIntent;
    }

    /**
     * Both ids travel as int extras next to source code 2, and whatever activity cls names must
     * read them under these exact keys.
     */
    public static Intent createNoteTodoIntent(Context source, Class cls,int noteId,int todoId) {
        Intent checkIntent = new Intent(source,cls);
        checkIntent.setAction("com.melvoza.obvabex.widget.action_check_lock");
        checkIntent.putExtra("com.melvoza.obvabex.widget.show_source_action",2);
        checkIntent.putExtra("noteId",noteId);
        checkIntent.putExtra("todoId",todoId);
        return checkIntent;
    }

    /**
     * The message is put as an extra next to source code 6, so PersonalMessage has to be a type
     * putExtra accepts, such as Parcelable or Serializable.
     */
    public static Intent createPersonalMessageIntent(Context source, PersonalMessage personalMessage, Class cls) {
        Intent checkIntent = new Intent(source,cls);
        checkIntent.setAction("com.melvoza.obvabex.widget.action_check_lock");
        checkIntent.putExtra("com.melvoza.obvabex.widget.show_source_action",6);
        checkIntent.putExtra("personalMessage",personalMessage);
        return checkIntent;
    }

    /**
     * Each cell becomes row * 3 + column, appended in draw order; with rows and columns 0 to 2
     * every cell yields one digit, so cells (0,0), (1,1), (2,2) give "048". A null pattern gives
     * an empty string.
     */
    public static String patternToString(List<LockPatternView.PatternCell> pattern) {
        if (pattern == null) {
            return "";
        }
        final int patternSize = pattern.size();

        StringBuilder res = new StringBuilder(patternSize);
        for (int i = 0; i < patternSize; i++) {
            LockPatternView.PatternCell cell = pattern.get(i);
            res.append(cell.getRow() * 3 + cell.getColumn());
        }
        return res.toString();
    }

    private void clearPattern() {
        patternView.resetPattern();
    }

    public static Intent createSimpleIntent(Context source, Class cls) {
        Intent checkIntent = new Intent(source,cls);
        checkIntent.setAction("com.melvoza.obvabex.widget.action_check_lock");
        checkIntent.putExtra("com.melvoza.obvabex.widget.show_source_action",5);
        return checkIntent;
    }
    public static Intent createMibeTixIntent(Context source, MibeTix account, Class cls) {
        Intent checkIntent = new Intent(source,cls);
        checkIntent.setAction("com.melvoza.obvabex.widget.action_check_lock");
        checkIntent.putExtra("com.melvoza.obvabex.widget.show_source_action",4);
        checkIntent.putExtra("mibeTix",account);
        return checkIntent;
    }

    public static Intent createMibeTixRemindIntent(Context source,int id, Class cls) {
        Intent checkIntent = new Intent(source,cls);
        checkIntent.setAction("com.melvoza.obvabex.widget.action_check_lock");
        checkIntent.putExtra("com.melvoza.obvabex.widget.show_source_action",3);
        checkIntent.putExtra("mibeTixRemindId",id);
        return checkIntent;
    }

    public static Intent createLoginCheckIntent(Context source, Class cls) {
        Intent checkIntent = new Intent(source,cls);
        checkIntent.setAction("com.melvoza.obvabex.widget.action_check_lock");
        checkIntent.putExtra("com.melvoza.obvabex.widget.show_source_action",1);
        return checkIntent;
    }

    /**
     * insertType and type are stored under "insertType" and "type1", next to source code 7.
     */
    public static Intent createInsertIntent(Context source,int insertType,int type, Class cls) {
        Intent checkIntent = new Intent(source,cls);
        checkIntent.setAction("com.melvoza.obvabex.widget.action_check_lock");
        checkIntent.putExtra("com.melvoza.obvabex.widget.show_source_action",7);
        checkIntent.putExtra("insertType",insertType);
        checkIntent.putExtra("type1",type);
        return checkIntent;
    }

    private ImageView headImage;
    private void loadHeadImage(){
        headImage = (ImageView) findViewById(R.id.HeadImage_verify_lock);
        Integer headdefault = R.drawable.default_head_icon;
        // Shared request: circular crop, no fade-in and the default avatar while loading; the
        // branches below only choose what to load into it.
        RequestBuilder<Drawable> drawableBuilder = GlideKt.withContext(App.getInstance())
                .asDrawable()
                .circleCrop()
                .dontAnimate()
                .placeholder(R.drawable.default_head_icon);
        if (App.getInstance().isLoggedIn()) {
            User user = App.getInstance().getLoginUser();
            // Remote branch: the user has a photo name, but no readable copy exists under the
            // user-info directory.
            if (!TextUtils.isEmpty(user.getPhoto()) && !FileUtils.isFileReadable(FileUtils.getUserInfoDir() + File.separator + user.getPhoto())) {

                String photoPath = ApiConfig.IMAGE_HOST + "/" + user.getPhoto();
                // A name containing "http" is loaded as a full address; any other name is joined
                // to IMAGE_HOST, so "a.jpg" becomes IMAGE_HOST + "/a.jpg".
                if (user.getPhoto().contains("http")) {
                    drawableBuilder.load(user.getPhoto()).into(headImage);
                }else{
                    drawableBuilder.load(photoPath).into(headImage);
                }
            } else {
                String path = FileUtils.getUserInfoDir() + File.separator + user.getPhoto();
                if (!TextUtils.isEmpty(user.getPhoto()) && FileUtils.isFileReadable(path)) {
                    drawableBuilder.load("file://"+path).into(headImage);

                } else {
                    drawableBuilder.load(headdefault).into(headImage);
                }
            }
        } else {
            drawableBuilder.load(headdefault).into(headImage);
        }
    }

    @Override
    public void onPatternDetected(List<LockPatternView.PatternCell> pattern) {
        if (App.getInstance().getLoginUser() == null) {
            return;//已经退出了，那不管了。
        }
        // The pattern is compared only as the MD5 of its digit string, so the stored lock password
        // must have been saved in that same form.
        String signPassword = Md5Util.md5(patternToString(pattern));
        boolean matched = AppLockHelper.checkAppLockPassword(this,signPassword);
            if(matched) {
                PrefsHelper.putIntLegacy(this,"maxErorLockNum",0);//最大错误次数也总0开始
                PrefsHelper.putBooleanLegacy(this,"need_verification_password_lock",false);

                // If the launching intent carries a parcelable Intent under this key, it is
                // broadcast before the screen closes.
                Intent showSourceIntent = getIntent().getParcelableExtra(
                        "show_source_action_intent");
                if(showSourceIntent != null) {
                    sendBroadcast(showSourceIntent);
                }
                finish();//finish掉
            } else {
                int maxErorLockNum = PrefsHelper.getIntLegacy(this,"maxErorLockNum");
                int maxLockNum = PrefsHelper.getIntLegacy(this,"maxLockNum");
                // With a limit of 5 and two earlier misses, this miss makes the count 3 and the
                // tip shows 5 - 3 = 2 tries left; the miss that brings it to 5 takes the branch
                // below.
                maxErorLockNum =  maxErorLockNum + 1;
                // Only exact equality triggers the lockout, and the count is written back as 0
                // first, so the next lock session starts from zero.
                if(maxErorLockNum == maxLockNum){

                    PrefsHelper.putIntLegacy(this,"maxErorLockNum",0);
                    AppLockHelper.clearAppLock(this);
                    App.getInstance().logout();
                    Intent intent = new Intent(this,LoginActivity.class);
                    startActivity(intent);
                    finish();
                    return;
                }

                // Tell the user
                String tipString = String.format("密码错误，还可以再试%s次",maxLockNum - maxErorLockNum);
                tipsView.setText(tipString);
                tipsView.setTextColor(Color.RED);
                PrefsHelper.putIntLegacy(this,"maxErorLockNum",maxErorLockNum);
                String patternString = LockPatternView.encodePattern(pattern);
                // Redraws the entered pattern in Wrong mode, and the post below resets it one
                // second later.
                patternView.setPattern(LockPatternView.DisplayMode.Wrong,
                        LockPatternView.decodePattern(patternString));
                // tipsView is used only to post on the UI thread with a delay; the red tip text
                // stays after the pattern clears.
                tipsView.postDelayed(() -> clearPattern(), 1000);
            }
    }

    @Override
    public void onPatternCellAdded(List<LockPatternView.PatternCell> pattern) {

    }

    @Override
    public void onPatternStart() {

    }

    @Override
    public void onPatternCleared() {

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before loadHeadImage and the findViewById calls, which look up
        // views inside it.
        setContentView(R.layout.activity_verification_lock);
        loadHeadImage();
        this.patternView = (LockPatternView)findViewById(R.id.lockSettingView);
        this.tipsView = (TextView)findViewById(R.id.lockTipsView);
        // Without this registration onPatternDetected never runs, so no pattern can ever be
        // checked.
        patternView.setOnPatternListener(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Do not action back buttons
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes Back, so the lock cannot be dismissed with it.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page end for StatService, paired by the same name with the start sent in onResume.
        StatService.onPageEnd(this,"密码锁验证界面");
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(this,"密码锁验证界面");
    }
}
