/*
 * Lets the user draw an unlock pattern on a LockPatternView, then saves a picture of that view as
 * a JPEG and reports the file name. The activity listens to the view's pattern events.
 * onPatternComplete turns the cells into a digit string in gesturePassword and clears it when
 * fewer than four cells were joined. Submit goes ahead only when that string is non-empty: it
 * writes the image, posts TagHolder(5, fileName) on the default EventBus and finishes.
 */
package com.melvoza.obvabex.module.drawer.personal.activity;

import app.personal.util.Keep;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import app.tag.TagHolder;
import app.ui2.BitmapBytes;
import app.util.GsonUtil;
import app.util2.ToastUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.allen.library.SuperButton;
import com.melvoza.obvabex.BaseActivity;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.dialog.TipDialog;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.melvoza.obvabex.utils.ui.BitmapFileSaver;
import com.melvoza.obvabex.view.LockPatternView;

import reactive.RxUtils;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

@Keep
public class YjPersonalGestureLockActivity extends BaseActivity implements LockPatternView.OnPatternListener {


    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.lockSettingView)
    LockPatternView mLockSettingView;
    @BindView(R.id.sb_reset)
    SuperButton mSbReset;
    @BindView(R.id.sb_submit)
    SuperButton mSbSubmit;

    /**
     * Holds the digit string of the last accepted pattern. Null or empty means there is nothing to
     * submit, which the submit branch checks with TextUtils.isEmpty.
     */
    private String gesturePassword;

    /**
     * Emits one digit per cell in drawing order, so cells (0,0), (1,1), (2,2) give "048". The
     * string length therefore equals the cell count. A null list gives "".
     */
    public static String cellsToString(List<LockPatternView.PatternCell> pattern) {
        if (pattern == null) {
            return "";
        }
        final int patternSize = pattern.size();
        StringBuilder res = new StringBuilder(patternSize);
        for (int i = 0; i < patternSize; i++) {
            LockPatternView.PatternCell cell = pattern.get(i);
            // 每个点在 3x3 网格中的序号
            res.append((cell.getRow() * 3 + cell.getColumn()));
        }
        return res.toString();
    }

    /**
     * Draws the current pattern view into a bitmap and writes it under the resource directory with
     * a newly generated .jpg name. It returns only the bare name, not the full path. Any failure
     * is thrown into the Rx chain's onError.
     */
    private String saveGestureImage() throws Exception {

        Bitmap bitmap = BitmapBytes.captureView(mLockSettingView);
        String fileName1 = FileUtils.generateFileName(".jpg");
        String fileName = FileUtils.getResourceDir() + File.separator + fileName1;
        BitmapFileSaver.save(getApplicationContext(), fileName, bitmap);
        return fileName1;
    }

    @Override
    public void onPatternCellAdded(List<LockPatternView.PatternCell> pattern) {
        Timber.tag("onPatternCellAdded").d(GsonUtil.toJson2(pattern));
    }

    @Override
    public void onPatternStart() {
        Timber.tag("onPatternStart");

    }

    @Override
    public void onPatternComplete(List<LockPatternView.PatternCell> pattern) {
        gesturePassword = cellsToString(pattern);
        // Because each cell is one digit, three cells such as "048" fail this check: the view is
        // reset and the user is told to connect at least four points.
        if (gesturePassword.length() < 4) {
            mLockSettingView.reset();
            gesturePassword = "";
            ToastUtils.showShort("至少连接4个点，请重试");
        }
    }

    @Override
    public void onPatternCleared() {
        Timber.tag("onPatternCleared");
    }

    public static void start(FragmentActivity activity) {
        Intent intent = new Intent(activity, YjPersonalGestureLockActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yj_personal_gesture_lock);
        ButterKnife.bind(this);

        // Without this registration the pattern callbacks never fire, so gesturePassword stays
        // null and submit only shows the "connect a pattern" toast.
        mLockSettingView.setOnPatternListener(this);
    }

    @OnClick({
              R.id.iv_back,
              R.id.sb_reset,
              R.id.sb_submit, })
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.sb_reset:
                mLockSettingView.reset();
                // Clears the string together with the view, so a later submit cannot save a stale
                // pattern.
                gesturePassword = "";
                break;
            case R.id.sb_submit:
                if (TextUtils.isEmpty(gesturePassword)) {
                    ToastUtils.showShort("请连接解锁图案");
                } else {
                    final TipDialog dialog = new TipDialog(this);

                    dialog.setType(1);
                    dialog.setMessage("保存中...");

                    // The dialog is shown on subscribe. The file name is then delayed 1000 ms
                    // before being delivered on the main thread, so the dialog stays up at least
                    // that long.
                    RxUtils.fromCallable(() -> saveGestureImage())
                           .doOnSubscribe(() -> showProgress(dialog))
                           .delay(1000, TimeUnit.MILLISECONDS)
                           .observeOn(AndroidSchedulers.mainThread())
                           .subscribe(new Observer<String>() {
                               @Override
                               public void onCompleted() {
                               }

                               @Override
                               public void onError(Throwable e) {
                                   // A failed capture or write only dismisses the dialog and shows
                                   // a toast; the screen and the pattern stay in place for a
                                   // retry.
                                   ToastUtils.showShort("保存失败,请重试");
                                   dialog.dismiss();
                               }

                               @Override
                               public void onNext(String s) {
                                   // Code 5 with the bare file name is what the login-account
                                   // screen's onDrawerEvent turns into its gesture image.
                                   EventBus.getDefault().post(new TagHolder(5, s));
                                   dialog.dismiss();
                                   finish();
                               }
                           });
                }
                break;
        }
    }

    private static void showProgress(TipDialog dialog) {
        dialog.show();
    }
}
