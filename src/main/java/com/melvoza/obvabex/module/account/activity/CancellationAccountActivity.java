/*
 * Walks the user through deleting their account in one screen: an agreement panel, a reason panel,
 * a confirmation panel and a success panel, shown in turn by toggling their visibility. Each step
 * button checks its input before revealing the next panel, and a final dialog triggers the server
 * call with the chosen reason. On a confirmed server result the success panel starts a
 * three-second countdown. The countdown ends by wiping the local backup directory and cached
 * tables, logging out and closing. After success, the backupOnExit flag makes back and up
 * navigation run the same wipe.
 */
package com.melvoza.obvabex.module.account.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.Editable;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.BaseResult;
import com.melvoza.obvabex.database.model.PictureItem;
import com.melvoza.obvabex.dialog.CancelAccountDialog;
import com.melvoza.obvabex.dialog.TipDialog;
import com.melvoza.obvabex.module.other.WebViewActivity;
import com.melvoza.obvabex.net.httpclient.UserApi;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import config.ApiConfig;

import app.draftbox.DraftBox;

import fileio.FileHelper;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;

import java.net.SocketTimeoutException;

import reactive.HttpSubscriber;
import schedulers.Schedulers2;

import timber.log.Timber;

import app.ui2.ToastUtils;

import kotlin.jvm.functions.Function0;

import app.util2.TextWatcher2;

public final class CancellationAccountActivity extends AppCompatActivity {
    public static final Companion Companion = new Companion();
    private CountDownTimer countDownTimer;
    /**
     * Built on first use by getTipDialog. It cannot be cancelled by back or an outside touch, so
     * the user cannot close it while a request is pending.
     */
    private final Lazy tipDialog;
    /**
     * Starts empty. The radio listener sets it on each selection, and requestCancellation re-reads
     * it from the edit text for the free-text option before sending it to the server.
     */
    private String selectedReason;
    /**
     * Becomes true only once the server confirms the deletion. After that, leaving the screen
     * through back, up or the countdown also wipes local data.
     */
    private boolean backupOnExit;

    public static final void launch(Context context) {
        Companion.start(context);
    }

    public CancellationAccountActivity() {
        this.selectedReason = "";
        tipDialog = LazyKt.lazy(new Function0<TipDialog>() {
            @Override
            public TipDialog invoke() {
                TipDialog it = TipDialog.create(CancellationAccountActivity.this);
                it.setCancelable(false);
                it.setCanceledOnTouchOutside(false);
                return it;
            }
        });
    }

    private final TipDialog getTipDialog() {
        return (TipDialog) this.tipDialog.getValue();
    }

    /**
     * Runs only after a confirmed server result. It swaps the confirmation panel for the success
     * panel and arms backupOnExit.
     */
    private final void showSuccessAndCountdown() {
        ((LinearLayoutCompat) this.findViewById(R.id.ll_step3)).setVisibility(View.GONE);
        ((LinearLayoutCompat) this.findViewById(R.id.ll_cancellation_account_success)).setVisibility(View.VISIBLE);
        this.backupOnExit = true;
        // The null check stops a second timer from being created if this runs again while one
        // already exists.
        if (this.countDownTimer == null) {
            // Ticks every second for three seconds. Integer division of the remaining time
            // truncates, so 2999 ms shows as 2 and 1999 ms as 1.
            this.countDownTimer = new CountDownTimer(3000L, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    ((AppCompatTextView) CancellationAccountActivity.this.findViewById(R.id.tv_count_down_time)).setText((millisUntilFinished / 1000L) + "秒后将自动退出，感谢您的支持");
                }

                @Override
                public void onFinish() {
                    // On expiry the wipe and logout run without user input.
                    CancellationAccountActivity.this.deleteAccountAndExit();
                }
            };

            this.countDownTimer.start();
        }

    }

    private final void confirmAgreementStep() {
        // The user must tick the agreement checkbox before the reason panel appears. Otherwise a
        // toast is shown and the panel stays put.
        if (!((AppCompatCheckBox) this.findViewById(R.id.checkbox)).isChecked()) {
            ToastUtils.showLong(this, "请阅读并勾选用户隐私协议");
        } else {
            ((LinearLayoutCompat) this.findViewById(R.id.ll_step1)).setVisibility(View.GONE);
            ((LinearLayoutCompat) this.findViewById(R.id.ll_step2)).setVisibility(View.VISIBLE);
        }

    }

    private final void confirmReasonStep() {
        // RadioGroup reports -1 when nothing is checked, so this comparison catches a missing
        // selection and keeps the user on the reason panel.
        if (((RadioGroup) this.findViewById(R.id.radio_group)).getCheckedRadioButtonId() <= 0) {
            ToastUtils.showLong(this, "请选择注销原因");
        } else {
            ((LinearLayoutCompat) this.findViewById(R.id.ll_step2)).setVisibility(View.GONE);
            ((LinearLayoutCompat) this.findViewById(R.id.ll_step3)).setVisibility(View.VISIBLE);
        }

    }

    // Clears the local backup folder and cached tables, then logs out; failures are ignored.
    private final void deleteAccountAndExit() {
        try {
            // The backup directory is removed and then recreated, leaving an empty folder at the
            // same path. An exception at any step skips the remaining deletes, but logout and
            // finish still run.
            FileHelper.deleteDirectory(FileUtils.getBackupDir());
            String backupDir = FileUtils.getBackupDir();
            FileHelper.createDirectory(backupDir);
            SQLite.delete(PictureItem.class).execute();
            SQLite.delete(DraftBox.class).execute();
        } catch (Throwable ignored) {
        }

        App.getInstance().logout();
        this.finish();
    }

    private final void requestCancellation() {
        // The text watcher does not update selectedReason, so for the free-text option the typed
        // text is read here at send time. Otherwise it would still hold whatever was present when
        // the radio button was checked.
        if (((RadioGroup) this.findViewById(R.id.radio_group)).getCheckedRadioButtonId() == R.id.radio_btn_4) {
            Editable text = ((AppCompatEditText) this.findViewById(R.id.edit_text)).getText();
            this.selectedReason = text != null ? text.toString() : "";
        }

        // Shown before the request and replaced or dismissed by each callback below.
        this.getTipDialog().showMessage("处理中", 1);
        UserApi.cancelUser(this.selectedReason).compose(Schedulers2.applySchedulers()).subscribe(new HttpSubscriber<BaseResult<Boolean>>() {
            @Override
            public void onSuccess(BaseResult<Boolean> t) {
                // A null result and a non-success result each keep the dialog up with a timed
                // message. Only code 200 with a true data flag moves on to the success panel.
                if (t == null) {
                    CancellationAccountActivity.this.getTipDialog().showMessageFor("抱歉与服务器通讯异常", 3, 2000L);
                } else if (t.getCode() == 200 && t.getData().booleanValue()) {
                    CancellationAccountActivity.this.getTipDialog().dismiss();
                    CancellationAccountActivity.this.showSuccessAndCountdown();
                } else {
                    // Shows the server's own message for a rejected request.
                    CancellationAccountActivity.this.getTipDialog().showMessageFor(t.getMessage(), 4, 2000L);
                }
            }

            @Override
            public void onError(Throwable e) {
                // A timeout gets its own message, and every other failure gets a generic one. Both
                // are logged under the same tag.
                Timber.tag("注销账号").e(e);
                if (e instanceof SocketTimeoutException) {
                    CancellationAccountActivity.this.getTipDialog().showMessageFor("抱歉请求超时", 3, 3000L);
                } else {
                    CancellationAccountActivity.this.getTipDialog().showMessageFor("抱歉请求出现异常", 3, 3000L);
                }

            }
        });
    }

    private final void showFinalConfirmDialog() {
        // requestCancellation is passed as the dialog's confirm callback, so the network call
        // happens only after this second confirmation.
        CancelAccountDialog.companion.show2(this, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                CancellationAccountActivity.this.requestCancellation();
                return Unit.INSTANCE;
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Once the deletion is confirmed, leaving by back still wipes local data and logs out
        // instead of just closing.
        if (this.backupOnExit) {
            this.deleteAccountAndExit();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_cancellation_account);
        // The action bar may be absent depending on the theme, so it is configured only when
        // present. Home-as-up enables the up item handled in onOptionsItemSelected.
        if (this.getSupportActionBar() != null) {
            ActionBar it = this.getSupportActionBar();
            it.setDisplayShowTitleEnabled(true);
            ActionBar it2 = this.getSupportActionBar();
            it2.setDisplayHomeAsUpEnabled(true);
            ActionBar it3 = this.getSupportActionBar();
            it3.setDisplayUseLogoEnabled(false);
            ActionBar it4 = this.getSupportActionBar();
            it4.setDisplayShowHomeEnabled(false);
        }

        ((AppCompatTextView) this.findViewById(R.id.btn_cancellation_account)).setOnClickListener((view) -> {
            this.confirmAgreementStep();
        });
        ((AppCompatEditText) this.findViewById(R.id.edit_text)).addTextChangedListener(new TextWatcher2() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ((AppCompatTextView) CancellationAccountActivity.this.findViewById(R.id.tv_text_count)).setText(((AppCompatEditText) CancellationAccountActivity.this.findViewById(R.id.edit_text)).length() + "/30");
            }
        });
        ((RadioGroup) this.findViewById(R.id.radio_group)).setOnCheckedChangeListener((group, checkedId) -> {
            // The edit text is usable only for the free-text option. Picking any other option
            // disables it and discards its text.
            if (checkedId != R.id.radio_btn_4) {
                ((AppCompatEditText) this.findViewById(R.id.edit_text)).setEnabled(false);
                ((AppCompatEditText) this.findViewById(R.id.edit_text)).setText("");
            } else {
                ((AppCompatEditText) this.findViewById(R.id.edit_text)).setEnabled(true);
            }

            String reason;
            // Fixed options take the radio button's label as the reason, while the free-text
            // option takes the current edit text. An unknown id leaves the reason empty.
            switch (checkedId) {
                case R.id.radio_btn_1:
                    reason = ((RadioButton) this.findViewById(R.id.radio_btn_1)).getText().toString();
                    break;
                case R.id.radio_btn_2:
                    reason = ((RadioButton) this.findViewById(R.id.radio_btn_2)).getText().toString();
                    break;
                case R.id.radio_btn_3:
                    reason = ((RadioButton) this.findViewById(R.id.radio_btn_3)).getText().toString();
                    break;
                case R.id.radio_btn_4:
                    Editable it = ((AppCompatEditText) this.findViewById(R.id.edit_text)).getText();
                    reason = it != null ? it.toString() : "";
                    break;
                default:
                    reason = "";
            }

            this.selectedReason = reason;
        });
        ((AppCompatTextView) this.findViewById(R.id.btn_cancellation_account_step_3)).setOnClickListener((view) -> {
            this.confirmReasonStep();
        });
        ((AppCompatTextView) this.findViewById(R.id.btn_cancellation_cancel)).setOnClickListener((view) -> {
            this.finish();
        });
        ((AppCompatTextView) this.findViewById(R.id.btn_request_cancellation)).setOnClickListener((view) -> {
            this.showFinalConfirmDialog();
        });
        ((AppCompatTextView) this.findViewById(R.id.btn_ok)).setOnClickListener((view) -> {
            // Lets the user leave the success panel immediately instead of waiting for the
            // countdown.
            this.deleteAccountAndExit();
        });
        ((AppCompatTextView) this.findViewById(R.id.tv_user_agreement)).setOnClickListener((view) -> {
            this.onViewClicked(view);
        });
        ((AppCompatTextView) this.findViewById(R.id.tv_privacy_policy)).setOnClickListener((view) -> {
            this.onViewClicked(view);
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops onFinish from firing after the activity is destroyed, which would
        // otherwise log out and finish a dead screen.
        CountDownTimer timer = this.countDownTimer;
        if (timer != null) {
            timer.cancel();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // For this item id, navigation follows the same rule as back: it wipes and logs out after
        // a confirmed deletion and simply finishes before one.
        if (item.getItemId() == 16908332) {
            if (this.backupOnExit) {
                this.deleteAccountAndExit();
            } else {
                this.finish();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    public final void onViewClicked(View view) {
        // Opens the matching policy page in a web view. Ids other than the two links do nothing.
        switch(view.getId()) {
            case R.id.tv_privacy_policy:
                WebViewActivity.start(this, "隐私政策", ApiConfig.PRIVACY_POLICY_URL);
                break;
            case R.id.tv_user_agreement:
                WebViewActivity.start(this, "用户协议", ApiConfig.USER_AGREEMENT_URL);
        }

    }

    /**
     * The private constructor leaves the static Companion field as the only instance, and launch
     * delegates to its start method.
     */
    public static final class Companion {
        public final void start(Context context) {
            // Uses an explicit intent with no extras, since the screen needs no input to begin.
            context.startActivity(new Intent(context, CancellationAccountActivity.class));
        }

        private Companion() {
        }
    }
}
