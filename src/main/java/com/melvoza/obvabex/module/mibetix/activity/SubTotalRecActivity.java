/*
 * Runs a batch-entry screen where the user builds a list of money records, either typed through a
 * custom number pad or spoken, and saves them all at once. Spoken input flows through permission
 * requests, a privacy dialog and the speech recognizer; the recognized text is posted to a parsing
 * endpoint, and the reply fills the last blank row or appends a new one. The adapter holds the
 * rows, and the activity reacts to its callbacks and to EventBus events for tag choices, tag edits
 * and number-pad focus. selectedPosition is shared state: each dialog opener sets it, and the
 * matching result handler reads it and then resets it to 0. On save, rows are filtered, given
 * default tags and the chosen date, and transfer-like rows gain a mirrored paired record before
 * insertion.
 */
package com.melvoza.obvabex.module.mibetix.activity;

import app.almanac.PermissionHelper;
import kotlin.Unit;
import config.ApiConfig;
import app.database.dao.MibeTixCurrencyDao;
import app.database.dao.MibeTixDao;
import app.database.dao.MibeTixFundInfoDao;
import app.database.dao.MibeTixTagDao;
import event.AddOrModifyTagEvent;
import event.MibeTixSelectionEvent;
import app.mibetix.MibeTixSubtotalAdapter;
import feature.AudioFeatureSwitch;
import app.prefs.PrefsHelper;
import quota.QuotaDialogs;
import org.joda.time.format.DateTimeFormat;
import app.ui2.KeyboardUtils;
import app.ui2.KeyboardVisibilityWatcher;
import network.NetworkUtils;
import app.ui2.ToastUtils;
import app.ui2.ViewFadeUtils;
import app.util.CollectionUtils;
import app.util.DateUtils3;
import app.util.GsonUtil;
import app.util.JsonResultParser;
import app.util.NumberParser;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDialogFragment;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.MibeTix;
import com.melvoza.obvabex.database.model.MibeTixFundInfo;
import com.melvoza.obvabex.database.model.MibeTixTag;
import com.melvoza.obvabex.database.model.SpeechMibeTix;
import com.melvoza.obvabex.database.model.ItemInfo;
import com.melvoza.obvabex.dialog.TipDialog;
import com.melvoza.obvabex.dialog.PrivacyDialog;
import com.melvoza.obvabex.module.mibetix.dialog.ChooseTagsDialog;
import com.melvoza.obvabex.module.mibetix.fragment.MibeTixFundInfoChooseDialogFragment;
import com.melvoza.obvabex.module.mibetix.widget.NumberPadView;
import com.melvoza.obvabex.services.DataOperateIntentService;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.melvoza.obvabex.widget.PermissionBeforeTipDialog;
import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action0;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import com.tbruyelle.rxpermissions2.Permission;

/**
 * Acts as the speech recognizer's listener and the adapter's fund-account click listener, so
 * recognition callbacks and row account taps both land here.
 */
public class SubTotalRecActivity extends AppCompatActivity implements RecognizerListener, MibeTixSubtotalAdapter.OnFundInfoClickListener {
    /**
     * Class name used as a log tag.
     */
    private static final String TAG = SubTotalRecActivity.class.getName();

    @BindView(R.id.btn_recorder)
    Button btnRecorder;
    @BindView(R.id.btn_recorder_paused)
    ImageView btnRecorderPaused;
    @BindView(R.id.btn_recorder_tips)
    TextView tips;
    @BindView(R.id.date)
    TextView date;
    @BindView(R.id.subtotal_total_money)
    TextView subtotalTotalMoney;
    @BindView(R.id.done)
    AppCompatButton done;
    @BindView(R.id.subtotal_recycler_view)
    RecyclerView mSubtotalRecyclerView;
    @BindView(R.id.number_pad)
    NumberPadView numberPad;
    @BindView(R.id.recorder_area)
    ConstraintLayout recorderArea;
    @BindView(R.id.subtotal_item_tips)
    TextView itemTips;

    /**
     * WAV path for the current recording; set before configureRecognizer, which passes its
     * absolute path to the recognizer.
     */
    private File audioFile;
    /**
     * Index of the row that an open tag or account dialog applies to; the result handlers read it
     * and then reset it to 0.
     */
    private int selectedPosition;
    private KeyboardVisibilityWatcher keyboardHelper;
    private MibeTixTagDao tagManager;
    private MibeTixDao accountHelper;
    private SpeechRecognizer speechRecognizer;
    /**
     * Recognition fragments keyed by their "sn" value; the LinkedHashMap keeps arrival order, and
     * a repeated key replaces its text but keeps its first position.
     */
    private HashMap<String, String> resultSegments = new LinkedHashMap<>();
    private Unbinder unbinder;
    private MibeTixSubtotalAdapter subTotalAdapter;
    /**
     * Currency stamped on new rows: the common currency from the DAO, or a CNY fallback built in
     * onCreate.
     */
    private ItemInfo currency;
    private TipDialog tipDialog;

    /**
     * Convenience launcher that starts the screen from any Context with a plain Intent.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SubTotalRecActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subtotal_recorder);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("批量入账");
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayUseLogoEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
        }

        // The watcher is created before binding but only starts reporting in onResume; its
        // listener is attached a few lines below.
        keyboardHelper = new KeyboardVisibilityWatcher(this);
        unbinder = ButterKnife.bind(this);
        tagManager = new MibeTixTagDao();
        accountHelper = new MibeTixDao();
        tipDialog = new TipDialog(this);

        // The adapter reports tag-area taps to onChooseTags, every data change to refreshTotal,
        // and account taps to this activity, so those hooks must exist before rows are added.
        subTotalAdapter = new MibeTixSubtotalAdapter();
        subTotalAdapter.setFooterView(createFooterView(this));
        subTotalAdapter.setBookClickListener(this::onChooseTags);
        subTotalAdapter.setDataChangedListener(this::refreshTotal);
        subTotalAdapter.setFundInfoListener(this);
        mSubtotalRecyclerView.setAdapter(subTotalAdapter);

        // A one-column vertical grid lays the rows out like a simple list.
        GridLayoutManager subtotalLayoutManager = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
        mSubtotalRecyclerView.setLayoutManager(subtotalLayoutManager);

        keyboardHelper.setListener((open, height) -> onKeyboardVisibilityChanged(open, height));
        numberPad.setOnNumberPadListener((number, closePad) -> onNumberPadInput(number, closePad));
        mSubtotalRecyclerView.addOnScrollListener(createScrollListener());

        // The date label is "yyyy.MM.dd" in the default zone; onChooseDateClicked and
        // buildAccountsToSave both parse this exact pattern back from the label.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
        dateFormat.setTimeZone(TimeZone.getDefault());
        date.setText(dateFormat.format(new Date()));

        ItemTouchHelper.Callback callback = createSwipeCallback();
        new ItemTouchHelper(callback).attachToRecyclerView(mSubtotalRecyclerView);

        // Falls back to a hand-built CNY entry when no common currency is stored, so
        // addEmptyAccount and recognizeText can always read its code and symbol.
        currency = MibeTixCurrencyDao.getCommon();
        if (currency == null) {
            currency = new ItemInfo();
            currency.setRawText("CNY");
            currency.setSummary("￥");
            currency.setTitle("人民币");
        }
        // The screen opens with one blank row, which recognizeText will fill instead of appending
        // when it is still blank.
        addEmptyAccount("");

        // The hint is shown on the first three launches only: the stored counter is read,
        // incremented and saved, e.g. 0 becomes 1 and the hint fades out over 5.5 s, while a
        // stored 3 hides it at once.
        int tip = PrefsHelper.getIntOrLegacy(this, "item_tips", 0);
        if (tip < 3) {
            PrefsHelper.putIntLegacy(this, "item_tips", ++tip);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
            alphaAnimation.setDuration(5500);
            itemTips.clearAnimation();
            itemTips.startAnimation(alphaAnimation);
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    itemTips.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        } else {
            ViewFadeUtils.hideForDuration(itemTips, 0);
        }
    }

    /**
     * Appends a zero-amount row in the current currency and scrolls to the end. The from-account
     * is preset from the last account id saved by either chooser; ids of 0 or below leave it
     * unset.
     */
    private void addEmptyAccount(String content) {
        MibeTix account = new MibeTix(new BigDecimal(0), content);
        account.setCurrencyCode(currency.getRawText());
        account.setCurrencySymbol(currency.getSummary());
        int fundId = PrefsHelper.getIntLegacy(this, "last_choose_fast_account_fund_info_my_account");
        if (fundId > 0) {
            account.setFromAccountFundInfo(MibeTixFundInfoDao.getById(fundId));
        }
        subTotalAdapter.addAccount(account);
        mSubtotalRecyclerView.scrollToPosition(subTotalAdapter.getItemCount() - 1);
    }

    /**
     * Builds the list footer whose add button calls onAddClicked.
     */
    private View createFooterView(Context context) {
        View footer = LayoutInflater.from(context).inflate(R.layout.layout_mibetix_subtotal_footer, null, false);
        footer.findViewById(R.id.subtotal_add).setOnClickListener(v -> onAddClicked(v));
        return footer;
    }

    /**
     * When the user starts dragging the list while a field is focused, the soft keyboard is hidden
     * if it is open; otherwise the number pad is closed, reset and the recorder area is shown
     * again. Either way the focused field is cleared.
     */
    private RecyclerView.OnScrollListener createScrollListener() {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    if (subTotalAdapter.hasFocusedView()) {
                        if (keyboardHelper.isKeyboardOpen()) {
                            final InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (manager != null && manager.isActive() && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                        } else {
                            if (numberPad.isShown()) {
                                numberPad.hidePad();
                                numberPad.reset();
                                ViewFadeUtils.showForDuration(recorderArea, 0);
                            }
                        }
                        subTotalAdapter.clearFocusedView();
                    }
                }
            }
        };
    }

    /**
     * Rows can only be swiped left, and swiping removes that row from the adapter. Rows of view
     * type 1 get no movement flags, so they cannot be swiped.
     */
    private ItemTouchHelper.Callback createSwipeCallback() {
        ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                if (viewHolder.getItemViewType() == 1) {
                    return 0;
                }
                int swipeFlags = ItemTouchHelper.LEFT;
                return makeMovementFlags(0, swipeFlags);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            // Swiping is blocked while the number pad or the soft keyboard is open, so a row
            // cannot vanish under an edit in progress.
            @Override
            public boolean isItemViewSwipeEnabled() {
                return !numberPad.isShown() && !keyboardHelper.isKeyboardOpen();
            }

            @Override
            public boolean isLongPressDragEnabled() {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                subTotalAdapter.removeAccount(viewHolder.getAdapterPosition());
            }
        };
        return callback;
    }

    /**
     * Adds a blank row and opens the tag chooser for it; after the add, getAccountCount() - 1 is
     * the new row's index.
     */
    private void onAddClicked(View view) {
        addEmptyAccount("");
        onChooseTags(subTotalAdapter.getAccountCount() - 1);
    }

    /**
     * Callback for recognizer creation; any non-zero init code is shown to the user in a toast.
     */
    private void showInitError(int code) {
        if (code != 0) {
            Toast.makeText(SubTotalRecActivity.this, "语音组件初始化失败，错误码：" + code, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Positive-button handler of the confirm dialog in onDoneClicked.
     */
    private void onConfirmExit(DialogInterface dialog, int which) {
        trySaveAll();
    }

    /**
     * Sets the row's from-account unless it has the same id as its to-account. The choice is saved
     * as the default for new rows only when isCommonZero holds, and the dialog closes only on
     * success.
     */
    private void chooseFundInfo(MibeTix account, AppCompatDialogFragment dialogFragment, MibeTixFundInfo item) {
        if (account.getToAccountFundInfo() != null && account.getToAccountFundInfo().getId() == item.getId()) {
            ToastUtils.showText(this, "不能选择同样的账户", Toast.LENGTH_SHORT);
        } else {
            account.setFromAccountFundInfo(item);
            if (item != null && item.isCommonZero()) {
                PrefsHelper.putIntLegacy(this, "last_choose_fast_account_fund_info_my_account", item.getId());
            }
            subTotalAdapter.notifyItemChanged(selectedPosition);
            selectedPosition = 0;
            dialogFragment.dismiss();
        }
    }

    /**
     * Mirror of chooseFundInfo for the to-account; it rejects an id equal to the from-account and
     * writes the same preference key, so new rows start from whichever account was saved last.
     */
    private void chooseTargetFundInfo(MibeTix account, AppCompatDialogFragment dialogFragment, MibeTixFundInfo item) {
        if (account.getFromAccountFundInfo() != null && account.getFromAccountFundInfo().getId() == item.getId()) {
            ToastUtils.showText(this, "不能选择同样的账户", Toast.LENGTH_SHORT);
        } else {
            account.setToAccountFundInfo(item);
            if (item != null && item.isCommonZero()) {
                PrefsHelper.putIntLegacy(SubTotalRecActivity.this, "last_choose_fast_account_fund_info_my_account", item.getId());
            }
            subTotalAdapter.notifyItemChanged(selectedPosition);
            selectedPosition = 0;
            dialogFragment.dismiss();
        }
    }

    /**
     * Shared Unit value for the privacy dialog callbacks, which return Unit.
     */
    private static Unit unit() {
        return Unit.INSTANCE;
    }

    /**
     * Shows the loading dialog with the number of records being saved and passes it the action
     * that does the save.
     */
    private void runWithLoading(int count, Action0 action) {
        QuotaDialogs.showLoadingDialog(this, true, 0, 0, 0, 0, 0, count, 0, 0, 0, 0, action);
    }

    /**
     * Privacy-dialog callback that begins recording once consent is given.
     */
    private Unit startRecordingAfterPermission() {
        toggleRecording();
        return unit();
    }

    /**
     * Last step of the permission chain: once microphone access is granted, the privacy dialog
     * must be accepted before recording starts. The hint text is set here whether or not the
     * dialog is accepted.
     */
    private void onRecordAudioPermission(Permission permission) {
        if (permission.granted) {
            PrivacyDialog.showPrivacyDialog(this, () -> {
                return startRecordingAfterPermission();
            }, () -> {
                return unit();
            });
            tips.setText("请输入下一条");
        }
    }

    /**
     * Second step of the chain started in onViewClicked: once storage is granted, microphone
     * permission is requested the same way.
     */
    private void onStoragePermission(Permission permission) {
        if (permission.granted) {
            PermissionHelper.getInstance().requestFromActivity(this, true, false, true,
                    "去授权",
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    new PermissionBeforeTipDialog.PermissionBean[]{
                            new PermissionBeforeTipDialog.PermissionBean(
                                    getString(R.string.permission_audio_record_name),
                                    getString(R.string.permission_audio_record_desc),
                                    R.drawable.ic_record_audio_permission)
                    },
                    getString(R.string.permission_audio_record_tip),
                    R.drawable.ic_record_audio_permission,
                    (perm) -> onRecordAudioPermission(perm));
        }
    }

    /**
     * Inserts each record and keeps only those that got a positive id, stamping that id on them.
     * The kept ones go to the background service, a list-refresh event is posted, and the screen
     * closes even if some inserts failed.
     */
    private void saveAccounts(List dataList) {
        ArrayList<MibeTix> list = new ArrayList<>();
        for (Object item : dataList) {
            MibeTix account = (MibeTix) item;
            int id = accountHelper.insert(account);
            if (id > 0) {
                account.setMibeTixID(id);
                list.add(account);
            }
        }
        if (CollectionUtils.isNotEmpty(list)) {
            DataOperateIntentService.startMibeTixListAdd(this, list);
        }

        EventBus.getDefault().post("event_fast_account_list_refresh");
        finish();
    }

    /**
     * Updates the hint and the done-button look, then shows income minus expense. A single row
     * counts as empty only with no tag, a null or non-positive amount and an empty memo.
     */
    private void refreshTotal() {
        if (subTotalAdapter.getAccountCount() == 1) {
            final MibeTix account = subTotalAdapter.getAccount(0);
            if (account.getFTag() == null
                    && (account.getAmount() == null || account.getAmount().doubleValue() <= 0)
                    && TextUtils.isEmpty(account.getMemo())) {
                tips.setText("请输入第一条");
                done.setBackgroundResource(R.drawable.selector_subtotal_done);
            } else {
                tips.setText("请输入下一条");
                done.setBackgroundResource(R.drawable.selector_subtotal_done_2);
            }
        } else if (subTotalAdapter.getAccountCount() <= 0) {
            tips.setText("请输入第一条");
            done.setBackgroundResource(R.drawable.selector_subtotal_done);
        } else if (subTotalAdapter.getAccountCount() > 1) {
            tips.setText("请输入下一条");
            done.setBackgroundResource(R.drawable.selector_subtotal_done_2);
        }
        // Rows with amount type 0 count as expense and all others as income; null amounts are
        // skipped. Example: expense 12.5 and income 20 give 7.5, shown as "+7.50"; reversed
        // amounts show "-7.50", and a balance shows "0.00".
        try {
            BigDecimal income = new BigDecimal(0);
            BigDecimal expense = new BigDecimal(0);
            for (MibeTix account : subTotalAdapter.getAccounts()) {
                if (account.getAmount() == null) {
                    continue;
                }
                if (account.getAmountType() == 0) {
                    expense = expense.add(account.getAmount());
                } else {
                    income = income.add(account.getAmount());
                }
            }
            DecimalFormat decimalFormat = new DecimalFormat("#0.00");
            BigDecimal total = income.subtract(expense);
            if (total.compareTo(BigDecimal.ZERO) == 1) {
                subtotalTotalMoney.setText(String.format("+%s", decimalFormat.format(total.doubleValue())));
            } else if (total.compareTo(BigDecimal.ZERO) == -1) {
                subtotalTotalMoney.setText(decimalFormat.format(total.doubleValue()));
            } else if (total.compareTo(BigDecimal.ZERO) == 0) {
                subtotalTotalMoney.setText(decimalFormat.format(total.doubleValue()));
            }
        } catch (Throwable e) {
            Toast.makeText(this, "计算小计出错", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * When the keyboard closes without the pad showing, the recorder area returns. Focus is
     * cleared 300 ms later only if the pad is still hidden, so a field that moved from keyboard to
     * pad in that window keeps its focus.
     */
    private void onKeyboardVisibilityChanged(boolean open, int height) {
        if (!open && !numberPad.isShown()) {
            ViewFadeUtils.showForDuration(recorderArea, 200);
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on a background thread, so the view work is posted to the UI
                    // thread.
                    SubTotalRecActivity.this.runOnUiThread(() -> {
                        if (!numberPad.isShown()) {
                            subTotalAdapter.clearFocusedView();
                        }
                    });
                }
            }, 300);
        }
    }

    /**
     * Pad input goes into the focused field only if it is an AppCompatTextView, with every minus
     * sign removed, e.g. "-12.5" becomes "12.5". A close request hides the pad and clears focus
     * instead.
     */
    private void onNumberPadInput(String number, boolean closePad) {
        if (!closePad && subTotalAdapter.hasFocusedView() && subTotalAdapter.getFocusedView() instanceof AppCompatTextView) {
            if (number.startsWith("-")) {
                number = number.replace("-", "");
            }
            ((AppCompatTextView) subTotalAdapter.getFocusedView()).setText(number);
        } else if (closePad) {
            numberPad.hidePad();
            subTotalAdapter.clearFocusedView();
            ViewFadeUtils.showForDuration(recorderArea, 0);
        }
    }

    /**
     * Nothing happens when the adapter has no rows. If every row is filtered out, the screen
     * closes without saving; otherwise the save runs inside the loading dialog.
     */
    private void trySaveAll() {
        if (subTotalAdapter.getAccounts().size() > 0) {
            List accountList = buildAccountsToSave();
            if (CollectionUtils.isEmpty(accountList)) {
                finish();
            } else {
                runWithLoading(accountList.size(), () -> {
                    saveAccounts(accountList);
                });
            }
        }
    }

    /**
     * Changes the adapter's row objects in place and returns the records to insert, paired copies
     * included. Rows with null or non-positive amounts are dropped, untagged rows get the "other"
     * tag for their type, and insert and update times are set to midnight of the shown date,
     * parsed in DateUtils3.TIME_ZONE.
     */
    private List<MibeTix> buildAccountsToSave() {
        List<MibeTix> list = new ArrayList<>();
        DateTime time = DateTime.now().withMillis(DateTimeFormat.forPattern("yyyy.MM.dd")
                .withZone(DateTimeZone.forTimeZone(DateUtils3.TIME_ZONE)).parseMillis(date.getText().toString()));
        for (MibeTix account : subTotalAdapter.getAccounts()) {
            if (account.getAmount() == null || account.getAmount().doubleValue() <= 0) {
                continue;
            }
            if (account.getFTag() == null) {
                if (account.isAmountTypeZero()) {
                    account.setFTag(tagManager.findOtherByType(2));
                } else {
                    account.setFTag(tagManager.findOtherByType(1));
                }
            }
            account.setInsertTime(time.getMillis());
            account.setUpdateTime(time.getMillis());
            list.add(account);
        }
        // Second pass: update time becomes the current time, and a type-zero row with no pairing
        // code loses its to-account, so it cannot be paired below.
        ArrayList<MibeTix> result = new ArrayList<>();
        for (MibeTix account : list) {
            account.setUpdateTime(DateUtils3.getCurrentMillis());
            MibeTixFundInfo fundInfo = account.getToAccountFundInfo();
            MibeTixFundInfo fundInfo1 = account.getFromAccountFundInfo();
            if (account.isAmountTypeZero() && TextUtils.isEmpty(account.getPairingCode())) {
                // 无配对码时清除转入账户
                account.setToAccountFundInfo(null);
                account.setFromAccountFundInfo(fundInfo1);
            } else {
                account.setToAccountFundInfo(fundInfo);
                account.setFromAccountFundInfo(fundInfo1);
            }

            // An existing pairing code is kept; otherwise a random UUID is prepared, used only if
            // a paired record is actually made.
            final String code;
            if (TextUtils.isEmpty(account.getPairingCode())) {
                code = UUID.randomUUID().toString();
            } else {
                code = account.getPairingCode();
            }
            // A positive-type row is paired only when both accounts are set and both pass
            // isCommonZero; otherwise its pairing code is cleared and it is saved alone. The copy
            // has amount type 0, the same amount, memo, media and code, and swapped accounts.
            if (account.isAmountTypePositive()) {
                // 两端账户不完整时不生成配对记录
                if (account.getFromAccountFundInfo() == null
                        || !account.getFromAccountFundInfo().isCommonZero()
                        || account.getToAccountFundInfo() == null
                        || !account.getToAccountFundInfo().isCommonZero()) {
                    account.setPairingCode(null);
                    result.add(account);
                    continue;
                }

                account.setPairingCode(code);
                MibeTix autoAmount = new MibeTix();
                autoAmount.setMibeTixID(0);
                autoAmount.setSID(0);
                autoAmount.setAmountType(0);
                autoAmount.setAmount(account.getAmount());
                autoAmount.setMapX(account.getMapX());
                autoAmount.setMapY(account.getMapY());
                autoAmount.setAddress(account.getAddress());
                autoAmount.setPairingCode(account.getPairingCode());
                autoAmount.setCurrencyCode(account.getCurrencyCode());
                autoAmount.setCurrencySymbol(account.getCurrencySymbol());
                autoAmount.setMemo(account.getMemo());
                autoAmount.setMibeTixBook(account.getMibeTixBook());
                autoAmount.setListImage(account.getListImage());
                autoAmount.setListVideo(account.getListVideo());
                autoAmount.setListVoice(account.getListVoice());
                autoAmount.setToAccountFundInfo(fundInfo1);
                // 复制的账户信息，账户信息反向处理
                autoAmount.setFromAccountFundInfo(fundInfo);
                // A fresh DAO supplies the copy's "other" tag of type 2.
                autoAmount.setFTag(new MibeTixTagDao().findOtherByType(2));
                autoAmount.setInsertTime(account.getInsertTime());
                autoAmount.setUpdateTime(account.getUpdateTime());
                result.add(account);
                result.add(autoAmount);
            } else if (account.isAmountTypeZero()) {
                if (TextUtils.isEmpty(account.getPairingCode())
                        || account.getFromAccountFundInfo() == null || !account.getFromAccountFundInfo().isCommonZero()
                        || account.getToAccountFundInfo() == null || !account.getToAccountFundInfo().isCommonZero()) {
                    account.setPairingCode(null);
                    result.add(account);
                    continue;
                }
                account.setPairingCode(code);
                MibeTix autoAmount = new MibeTix();
                autoAmount.setMibeTixID(0);
                autoAmount.setSID(0);
                autoAmount.setAmountType(1);
                autoAmount.setAmount(account.getAmount());
                autoAmount.setMapX(account.getMapX());
                autoAmount.setMapY(account.getMapY());
                autoAmount.setAddress(account.getAddress());
                autoAmount.setPairingCode(account.getPairingCode());
                autoAmount.setCurrencyCode(account.getCurrencyCode());
                autoAmount.setCurrencySymbol(account.getCurrencySymbol());
                autoAmount.setMemo(account.getMemo());
                autoAmount.setMibeTixBook(account.getMibeTixBook());
                autoAmount.setListImage(account.getListImage());
                autoAmount.setListVideo(account.getListVideo());
                autoAmount.setListVoice(account.getListVoice());
                autoAmount.setToAccountFundInfo(fundInfo1);
                // 反向设定账户信息
                autoAmount.setFromAccountFundInfo(fundInfo);
                autoAmount.setFTag(new MibeTixTagDao().findById(3));
                autoAmount.setInsertTime(account.getInsertTime());
                autoAmount.setUpdateTime(account.getUpdateTime());
                result.add(account);
                result.add(autoAmount);
            }
        }
        return result;
    }

    /**
     * Remembers the row for the tag result, which arrives later through MibeTixSelectionEvent,
     * opens the tag dialog with the row's current tag and book, and closes any number pad input.
     */
    public void onChooseTags(int position) {
        selectedPosition = position;
        MibeTix account = subTotalAdapter.getAccount(position);
        ChooseTagsDialog.newInstance(account.getFTag(), account.getMibeTixBook())
                .show(getSupportFragmentManager(), "选择标签");
        subTotalAdapter.clearFocusedView();
        numberPad.hidePad();
        numberPad.reset();
        ViewFadeUtils.showForDuration(recorderArea, 0);
    }

    /**
     * Back first closes an open number pad and clears focus; only when the pad is hidden does it
     * leave the screen, without saving.
     */
    @Override
    public void onBackPressed() {
        if (numberPad.isShown()) {
            numberPad.hidePad();
            subTotalAdapter.clearFocusedView();
            ViewFadeUtils.showForDuration(recorderArea, 0);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Opens a date picker on the label's date, or on today if the label cannot be parsed. Both
     * Calendar and the picker count months from 0, so the chosen month goes straight back into the
     * calendar.
     */
    @OnClick(R.id.date)
    public void onChooseDateClicked(View view) {
        final Calendar calendar = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
        try {
            Date date = format.parse(this.date.getText().toString());
            calendar.setTime(date);
        } catch (ParseException ignored) {
        }
        new DatePickerDialog(this, (DatePickerDialog.OnDateSetListener) (view1, year, month, dayOfMonth) -> {
            final Calendar calendar1 = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
            calendar1.set(year, month, dayOfMonth);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
            dateFormat.setTimeZone(TimeZone.getDefault());
            this.date.setText(dateFormat.format(calendar1.getTime()));
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Undoes what onResume and onCreate set up: EventBus registration, the recognizer if one was
     * created, the keyboard listener and the view bindings.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (speechRecognizer != null) {
            speechRecognizer.cancel();
            speechRecognizer.destroy();
        }
        if (keyboardHelper != null) {
            keyboardHelper.detachListener();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * Any row with a null or non-positive amount triggers a confirm dialog saying such rows are
     * not stored; confirming runs the same save as the no-problem path.
     */
    @OnClick(R.id.done)
    public void onDoneClicked(View view) {
        boolean hasEmp = false;
        for (int i = 0; i < subTotalAdapter.getAccountCount(); i++) {
            MibeTix account = subTotalAdapter.getAccount(i);
            if (account.getAmount() == null || account.getAmount().doubleValue() <= 0) {
                hasEmp = true;
                break;
            }
        }
        if (hasEmp) {
            new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("金额小于0的数据将不会存储")
                    .setNegativeButton("返回", null)
                    .setPositiveButton("确定", (dialog, which) -> {
                        onConfirmExit(dialog, which);
                    })
                    .create()
                    .show();
        } else {
            trySaveAll();
        }
    }

    @Override
    public void onEndOfSpeech() {
    }

    /**
     * A recognition error is shown centered and the recorder buttons return to their idle state.
     */
    @Override
    public void onError(SpeechError error) {
        if (error == null) {
            return;
        }
        ToastUtils.showWithGravity(this, error.getPlainDescription(true), Toast.LENGTH_SHORT, Gravity.CENTER);
        btnRecorderPaused.setVisibility(View.GONE);
        btnRecorder.setVisibility(View.VISIBLE);
        tips.setVisibility(View.VISIBLE);
    }

    @Override
    public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
    }

    /**
     * Remembers the row, closes pad input and opens the account chooser for the from side; the
     * pick is checked in chooseFundInfo.
     */
    @Override
    public void onFundFromClicked(int position) {
        selectedPosition = position;
        MibeTix account = subTotalAdapter.getAccount(position);
        subTotalAdapter.clearFocusedView();
        numberPad.hidePad();
        numberPad.reset();
        ViewFadeUtils.showForDuration(recorderArea, 0);
        MibeTixFundInfoChooseDialogFragment dialog = MibeTixFundInfoChooseDialogFragment.newInstance(false);
        dialog
                .setChooseListener((dialogFragment, item) -> {
                    chooseFundInfo(account, dialogFragment, item);
                })
                .showDialog(getSupportFragmentManager());
    }

    /**
     * Same as onFundFromClicked but for the to side, with the chooser created for the target and
     * checked in chooseTargetFundInfo.
     */
    @Override
    public void onFundToClicked(int position) {
        selectedPosition = position;
        MibeTix account = subTotalAdapter.getAccount(position);
        subTotalAdapter.clearFocusedView();
        numberPad.hidePad();
        numberPad.reset();
        ViewFadeUtils.showForDuration(recorderArea, 0);
        MibeTixFundInfoChooseDialogFragment dialog = MibeTixFundInfoChooseDialogFragment.newInstance(true);
        dialog
                .setChooseListener((dialogFragment, item) -> {
                    chooseTargetFundInfo(account, dialogFragment, item);
                })
                .showDialog(getSupportFragmentManager());
    }

    /**
     * MibeTixSelectionEvent applies a tag and book to the remembered row: tag type 2 makes it
     * expense (0), any other type income (1), and the book is set even without a tag.
     * AddOrModifyTagEvent refreshes matching tags by id and clears them when the action is 3.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Object obj) {
        if (obj instanceof MibeTixSelectionEvent) {
            MibeTixSelectionEvent event = (MibeTixSelectionEvent) obj;
            MibeTix account = subTotalAdapter.getAccount(selectedPosition);
            MibeTixTag tag = event.tag;
            if (tag != null) {
                account.setFTag(tag);
                //0为支出，1为收入
                account.setAmountType(event.tag.getType() == 2 ? 0 : 1);
            }
            account.setMibeTixBook(event.book);

            subTotalAdapter.notifyItemChanged(selectedPosition);
            selectedPosition = 0;
            refreshTotal();
        } else if (obj instanceof AddOrModifyTagEvent) {
            AddOrModifyTagEvent event = (AddOrModifyTagEvent) obj;
            List<MibeTix> accountList = new ArrayList<>();
            Boolean changed = false;
            if (event.tag != null && subTotalAdapter.getAccounts().size() > 0) {
                for (MibeTix account : subTotalAdapter.getAccounts()) {
                    if (account.getFTag() != null && account.getFTag().getId() == event.tag.getId()) {
                        if (event.action != 3) {
                            account.setFTag(event.tag);
                        } else {
                            account.setFTag(null);
                        }
                        changed = true;
                    }
                    accountList.add(account);
                }
            }
            // The row list is handed back to the adapter only when at least one row's tag was
            // changed.
            if (changed && accountList.size() > 0) {
                subTotalAdapter.setAccounts(accountList);
            }
        }
    }

    /**
     * A focus event with showPad hides the soft keyboard, then after 300 ms swaps the recorder
     * area for the pad on the UI thread. The row's amount is loaded into the pad at once. hidePad
     * closes and resets the pad.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNumberPadEvent(event.FocusStateEvent event) {
        if (event.showPad) {
            KeyboardUtils.hideSoftInput(this);
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    SubTotalRecActivity.this.runOnUiThread(() -> {
                        ViewFadeUtils.hideForDuration(recorderArea, 0);
                        numberPad.showPad();
                    });
                }
            }, 300);
            BigDecimal amount = subTotalAdapter.getAccount(event.position).getAmount();
            numberPad.setNumber(amount);
        } else if (event.hidePad) {
            numberPad.hidePad();
            numberPad.reset();
            ViewFadeUtils.showForDuration(recorderArea, 0);
        }
    }

    /**
     * The up arrow closes the screen without saving.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Paired with onResume: page statistics end and the keyboard watcher stops.
     */
    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "批量入账");
        keyboardHelper.stop();
    }

    /**
     * Stops an active recognition session and restores the idle controls; does nothing when not
     * listening.
     */
    @OnClick(R.id.btn_recorder_paused)
    public void onRecorderPaused(View view) {
        if (speechRecognizer.isListening()) {
            speechRecognizer.stopListening();
            tips.setVisibility(View.VISIBLE);
            btnRecorder.setVisibility(View.VISIBLE);
            btnRecorderPaused.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResult(RecognizerResult results, boolean isLast) {
        // Each segment is stored first; on the last result, the stored segments are joined in
        // arrival order and parsed into the last row or a new one.
        String segment = JsonResultParser.parse(results.getResultString());
        // Fragments whose JSON cannot be parsed are stored under a null key.
        String sn = null;
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        resultSegments.put(sn, segment);
        // The last fragment closes the session: the joined text, e.g. segments "午饭" and "二十元"
        // giving "午饭二十元", is sent to recognizeText.
        if (isLast) {
            StringBuilder builder = new StringBuilder();
            for (String str : resultSegments.values()) {
                builder.append(str);
            }
            String line = builder.toString();
            btnRecorderPaused.setVisibility(View.GONE);
            btnRecorder.setVisibility(View.VISIBLE);
            tips.setVisibility(View.VISIBLE);
            recognizeText(line, subTotalAdapter.getAccountCount() - 1);
        }
    }

    /**
     * Registration is checked first because onResume runs on every return to the screen, while
     * onDestroy unregisters only once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "批量入账");
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        keyboardHelper.start();
    }

    /**
     * Entry point for voice input: it stops with a message if the voice feature is off or there is
     * no network, then starts the storage-then-microphone permission chain.
     */
    @SuppressLint("CheckResult")
    @OnClick(R.id.btn_recorder)
    public void onViewClicked(View view) {
        if (!AudioFeatureSwitch.isEnabled()) {
            ToastUtils.showWithGravity(this, "语音转文字功能已关闭，请在首页侧滑菜单中开启后再试", Toast.LENGTH_LONG, Gravity.CENTER);
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showWithGravity(this, "语音识别需要网络\n请打开网络再试", Toast.LENGTH_LONG, Gravity.CENTER);
            return;
        }
        PermissionHelper.getInstance().requestFromActivity(this, true, false, true,
                "去授权",
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new PermissionBeforeTipDialog.PermissionBean[]{
                        new PermissionBeforeTipDialog.PermissionBean(
                                getString(R.string.permission_external_storage_name),
                                getString(R.string.permission_external_storage_desc),
                                R.drawable.ic_storage_permission)
                },
                getString(R.string.permission_external_storage_refuse_tip),
                R.drawable.ic_storage_permission,
                (perm) -> onStoragePermission(perm));
    }

    /**
     * Maps the recognizer's volume level to one of three pulse images, e.g. 3 shows the first, 6
     * the second and 13 the third. The null check guards callbacks that arrive after the views are
     * unbound.
     */
    @Override
    public void onVolumeChanged(int volume, byte[] data) {
        if (btnRecorderPaused == null) {
            return;
        }
        if (volume < 30f / 7) {
            btnRecorderPaused.setImageResource(R.drawable.amp_blue_voice1);
        } else if (volume > 30f / 7 && volume <= 60f / 7) {
            btnRecorderPaused.setImageResource(R.drawable.amp_blue_voice2);
        } else if (volume > 90f / 7) {
            btnRecorderPaused.setImageResource(R.drawable.amp_blue_voice3);
        }
    }

    @Override
    public void onBeginOfSpeech() {
    }

    /**
     * Creates the recognizer on first use. When idle, it picks a new WAV path before
     * configureRecognizer, which reads that path, clears old fragments and starts listening; when
     * already listening, it stops.
     */
    private void toggleRecording() {
        if (speechRecognizer == null) {
            initSpeechRecognizer();
        }
        if (!speechRecognizer.isListening()) {
            String path = FileUtils.getResourceDir() + File.separator + FileUtils.generateFileName(".wav");
            audioFile = new File(path);
            configureRecognizer();
            btnRecorder.setVisibility(View.GONE);
            tips.setVisibility(View.GONE);
            btnRecorderPaused.setVisibility(View.VISIBLE);
            resultSegments.clear();
            speechRecognizer.startListening(this);
        } else {
            speechRecognizer.stopListening();
        }
    }

    /**
     * Creation reports its init code asynchronously to showInitError.
     */
    private void initSpeechRecognizer() {
        speechRecognizer = SpeechRecognizer.createRecognizer(this, (initcode) -> {
            showInitError(initcode);
        });
    }

    /**
     * Blank text shows a short notice and sends nothing. Otherwise the text is posted to the parse
     * endpoint with a 5 s connect timeout while a progress dialog is shown.
     */
    public void recognizeText(String line, final int index) {
        if (TextUtils.isEmpty(line)) {
            tipDialog.setMessage("没有要识别的内容");
            tipDialog.setType(4);
            tipDialog.show();
            tipDialog.dismissDelayed(1000);
            return;
        }
        tipDialog.setMessage("识别中...");
        tipDialog.setType(1);
        tipDialog.show();
        String url = ApiConfig.SPEECH_PARSE_URL;
        OkHttpUtils
                .post()
                .url(url)
                .addParams("action", "getSFAData")
                .addParams("data", line)
                .build()
                .connTimeOut(5000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        tipDialog.setMessage("识别失败").setType(3);
                        tipDialog.dismissDelayed(1000);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (!TextUtils.isEmpty(response)) {
                            tipDialog.setMessage("识别成功");
                            tipDialog.setType(2);
                            tipDialog.dismissDelayed(1000);
                            final Gson gson = GsonUtil.getInstance().getGson();
                            SpeechMibeTix speechMibeTix = gson.fromJson(response, SpeechMibeTix.class);
                            if (speechMibeTix != null) {
                                double Amount = speechMibeTix.getMoney();
                                // A type that fails to parse defaults to 2, and 0 is also treated
                                // as 2, so only 1 leads to income. Example: type "1" with an
                                // unknown tag name gets the type-1 "other" tag and amount type 1.
                                int amountType = NumberParser.parseIntOrDefault(speechMibeTix.getType(), 2);
                                String tagName = speechMibeTix.getTag();
                                if (amountType == 0) amountType = 2;
                                MibeTixTag tag = null;
                                // An empty tag or the literal "其它" goes straight to the "other"
                                // tag of the type; any other name is looked up, falling back to
                                // "other" if it is not found.
                                if (TextUtils.isEmpty(tagName) || tagName.equals("其它")) {
                                    if (amountType == 1) {
                                        tag = tagManager.findOtherByType(1);
                                    } else if (amountType == 2) {
                                        tag = tagManager.findOtherByType(2);
                                    }
                                } else {
                                    tag = tagManager.findByName(tagName);
                                    if (tag == null) {
                                        if (amountType == 1) {
                                            tag = tagManager.findOtherByType(1);
                                        } else if (amountType == 2) {
                                            tag = tagManager.findOtherByType(2);
                                        }
                                    }
                                }
                                // The result fills the last row if it is blank by the same test
                                // refreshTotal uses (no tag, no positive amount, empty memo);
                                // otherwise a new row in the current currency is appended.
                                MibeTix lastAccount = subTotalAdapter.getAccountCount() > 0 ? subTotalAdapter.getAccount(subTotalAdapter.getAccountCount() - 1) : null;
                                if (lastAccount != null
                                        && lastAccount.getFTag() == null
                                        && (lastAccount.getAmount() == null || lastAccount.getAmount().doubleValue() <= 0)
                                        && TextUtils.isEmpty(lastAccount.getMemo())) {
                                    lastAccount.setAmount(BigDecimal.valueOf(Amount));
                                    lastAccount.setMemo(line);
                                    lastAccount.setAmountType(amountType == 2 ? 0 : 1);
                                    lastAccount.setFTag(tag);
                                    lastAccount.setMemo(line);
                                    subTotalAdapter.notifyItemChanged(subTotalAdapter.getAccountCount() - 1);
                                } else {
                                    MibeTix account = new MibeTix();
                                    account.setAmount(BigDecimal.valueOf(Amount));
                                    account.setMemo(line);
                                    account.setAmountType(amountType == 2 ? 0 : 1);
                                    account.setFTag(tag);
                                    account.setMemo(line);
                                    account.setCurrencyCode(currency.getRawText());
                                    account.setCurrencySymbol(currency.getSummary());

                                    subTotalAdapter.addAccount(account);
                                    mSubtotalRecyclerView.scrollToPosition(subTotalAdapter.getItemCount() - 1);
                                }
                                // Runs explicitly because these direct row changes may not go
                                // through the adapter's data-change listener.
                                refreshTotal();
                            }
                        } else {
                            tipDialog.setMessage("识别失败").setType(3);
                            tipDialog.dismissDelayed(1500);
                        }
                    }
                });
    }

    /**
     * Must run after audioFile is set; it rebuilds every recognizer parameter before each session.
     */
    public void configureRecognizer() {
        // 清空参数
        speechRecognizer.setParameter("params", null);
        // 设置听写引擎 cloud
        speechRecognizer.setParameter("engine_type", "cloud");
        speechRecognizer.setParameter("nunum", "1");
        // 设置返回结果格式
        speechRecognizer.setParameter("result_type", "json");
        // 设置中文
        speechRecognizer.setParameter("language", "zh_cn");
        // 设置口音普通话
        speechRecognizer.setParameter("accent", "mandarin");
        // 设置语音前端点 4s
        speechRecognizer.setParameter("vad_bos", "4000");
        // 设置语音后端点 1s
        speechRecognizer.setParameter("vad_eos", "1000");
        // 网络等待超时时间
        speechRecognizer.setParameter("timeout", "6000");
        // 句尾标点符号
        speechRecognizer.setParameter("asr_ptt", "1");
        // 音频格式
        speechRecognizer.setParameter("audio_format", "wav");
        // The recording is saved to the per-session file chosen in toggleRecording.
        speechRecognizer.setParameter("asr_audio_path", audioFile.getAbsolutePath());
        speechRecognizer.setParameter("asr_dwa", "0");
    }
}
