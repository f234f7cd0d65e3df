/*
 * Edits one bookkeeping record held in the shared field account: its amount, income or expense
 * type, tag, book, date, currency, source and destination fund accounts, one image or video, and
 * voice input. onCreate calls initViews to bind views and create DAOs, then initData, which fills
 * account from a passed record, from a reminder found by server id, or as a blank record, and
 * mirrors it into the views. User actions and EventBus events change account and the views.
 * saveRecord validates, then updates an existing row or inserts a new one. When both fund accounts
 * qualify, it creates or maintains a mirrored partner record linked by a shared pairing code.
 * finishWithResult returns the outcome.
 */
package com.melvoza.obvabex.module.mibetix.activity;

import app.util.DateUtils3;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDialogFragment;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import app.mibetix.MibeTixBookSelectAdapter;
import app.mibetix.MibeTixTagAdapter;
import app.database.dao.AlarmDao;
import app.database.dao.MibeTixBookDao;
import app.database.dao.MibeTixCurrencyDao;
import app.database.dao.MibeTixDao;
import app.database.dao.MibeTixFundInfoDao;
import app.database.dao.MibeTixImageDao;
import app.database.dao.MibeTixRemindDao;
import app.database.dao.MibeTixTagDao;
import app.database.dao.MibeTixVoiceDao;
import app.paging.PagedList;
import app.prefs.FontCache;
import app.prefs.PrefsHelper;
import app.almanac.PermissionHelper;
import app.ui.SpaceItemDecoration;
import app.ui2.ActivityUtils;
import app.display.DisplayUtils;
import app.ui2.KeyboardUtils;
import app.ui2.ToastUtils;
import app.util.CollectionUtils;
import app.util.GsonUtil;
import app.util.NumberParser;
import app.widget.WidgetUpdater;

import config.ApiConfig;
import network.NetworkUtils;
import fileio.FileHelper;
import reactive.BitmapSubscriber;
import reactive.RxUtils;
import quota.QuotaDialogs;
import feature.AudioFeatureSwitch;
import model.AlbumItem;
import org.joda.time.format.DateTimeFormat;
import event.MibeTixBookEvent;
import event.MibeTixEvent;
import event.AddOrModifyTagEvent;
import event.MibeTixFundInfoEvent;
import event.FocusStateEvent;
import compress.ImageCompressor2;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.melvoza.obvabex.GlideKt;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.Alarm;
import com.melvoza.obvabex.database.model.MibeTix;
import com.melvoza.obvabex.database.model.MibeTixBook;
import com.melvoza.obvabex.database.model.MibeTixFundInfo;
import com.melvoza.obvabex.database.model.MibeTixTag;
import com.melvoza.obvabex.database.model.MibeTix_Image;
import com.melvoza.obvabex.database.model.MibeTix_Remind;
import com.melvoza.obvabex.database.model.MibeTix_Voice;
import com.melvoza.obvabex.database.model.SpeechMibeTix;
import com.melvoza.obvabex.database.model.ItemInfo;
import com.melvoza.obvabex.dialog.DateStyleDialog;
import com.melvoza.obvabex.dialog.OnRecordSavedListener;
import com.melvoza.obvabex.dialog.PrivacyDialog;
import com.melvoza.obvabex.dialog.TipDialog;
import com.melvoza.obvabex.dialog.VoiceRecordDialog;
import com.melvoza.obvabex.module.mibetix.appwidget.KeepAccountAppWidget;
import com.melvoza.obvabex.module.mibetix.dialog.AddOrModifyUserMibeTixTagDialog;
import com.melvoza.obvabex.module.mibetix.dialog.CloudRecorderDialog;
import com.melvoza.obvabex.module.mibetix.dialog.MibeTixBookCreateOrModifyDialog;
import com.melvoza.obvabex.module.mibetix.fragment.MibeTixCurrencyChooseDialogFragment;
import com.melvoza.obvabex.module.mibetix.fragment.MibeTixFundInfoChooseDialogFragment;
import com.melvoza.obvabex.module.mibetix.widget.NumberPadView;
import com.melvoza.obvabex.module.multiple_image.AlbumMultiChooseActivity;
import com.melvoza.obvabex.services.DataOperateIntentService;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.melvoza.obvabex.utils.ui.ClickUtils;
import com.melvoza.obvabex.utils.ui.ImageUtils;
import com.melvoza.obvabex.widget.CircleImageView;
import com.melvoza.obvabex.widget.FontEditText;
import com.melvoza.obvabex.widget.FontTextView;
import com.melvoza.obvabex.widget.PermissionBeforeTipDialog;
import com.baidu.mobstat.StatService;
import com.tbruyelle.rxpermissions2.Permission;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import kotlin.Unit;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Listens for clicks on the activity's buttons, for long presses on the camera button (image or
 * video removal), and for saved recordings from the local VoiceRecordDialog through
 * OnRecordSavedListener.
 */
public class EditActivity extends AppCompatActivity implements View.OnClickListener, OnRecordSavedListener, View.OnLongClickListener{

    /** 保存一条记录 的上下文数据 */
    private MibeTix account;
    /** 快账数据库操作 */
    private MibeTixDao accountDao;
    /** 记账提醒 */
    private MibeTixRemindDao remindDao;
    /** 当前选择的日期 */
    private DateTime selectedDate;
    /** 是否是已经存在的记录（根据是否有 MibeTixID 判定） */
    private boolean isExistingAccount = false;
    /**
     * Container whose FrameLayout gravity updateFundViews switches between BOTTOM in transfer mode
     * and NO_GRAVITY otherwise. Its layout params are cast to FrameLayout.LayoutParams, so its
     * parent must be a FrameLayout.
     */
    private LinearLayout fundInfoArea;

    /** 收入 */
    private RadioButton incomeRadio;
    /** 支出 */
    private RadioButton expenditureRadio;
    /** 日期 */
    private TextView dateView;
    /** 货币金额 */
    private FontTextView moneyView;
    /** 备注 */
    private EditText remarksEdit;
    /** 账本列表 */
    private RecyclerView bookList;
    /** 图片显示 */
    private CircleImageView diaryImageView;
    /** 标签列表 */
    private RecyclerView tagList;
    /** 键盘 */
    private NumberPadView numberPad;
    /** 录音按钮 */
    private FrameLayout recordContainer;
    /** 标签列表 adapter */
    private MibeTixTagAdapter tagAdapter;
    /** 账本列表 adapter */
    private MibeTixBookSelectAdapter bookAdapter;

    /** 货币单位 */
    private FontTextView currencySymbolView;
    /** to转 arrow */
    private AppCompatImageView toArrowView;
    /** 来源/流向 */
    private FontTextView fundToOrFromText;
    /** from转 arrow */
    private AppCompatImageView fromArrowView;

    /**
     * Clickable frames that open the destination and source fund choosers. updateFundViews hides
     * the destination frame only for an expense in consumption mode.
     */
    private FrameLayout fundToLayout;
    private FrameLayout fundFromLayout;
    /**
     * Name labels written only by setFundToInfo and setFundFromInfo, which also show placeholders
     * when no account is set.
     */
    private FontTextView fundToNameView;
    private FontTextView fundFromNameView;

    /**
     * Consumption and transfer toggles. onClick toggles both together on a tap of either, which
     * keeps their states opposite as long as they start opposite. saveRecord reads transferCheck
     * to decide whether an expense forms a transfer pair.
     */
    private AppCompatCheckedTextView consumptionCheck;
    private AppCompatCheckedTextView transferCheck;

    /** 从推送进来的记账 */
    private Boolean isPushKeepAccount = false;
    /** 自定义Dialog */
    private TipDialog tipDialog;

    /**
     * Kept so scrollToSelectedTag does not start a second polling run while one is still active,
     * and so the running poll can stop itself after its first successful scroll.
     */
    private Subscription scrollSubscription;


    /** 初始化数据，默认选择的日期是当前时间 */
    private void initData() {

        // 编辑时候
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            account = (MibeTix) extras.getSerializable("fast_account");
        }

        // 从推送进来的记账提醒记账
        MibeTix_Remind accountRemind = null;
        // The reminder path runs only when no record came in the "fast_account" extra. It needs
        // the "serverId" extra set by startWithServerId to be positive; otherwise account stays
        // null and a blank record is created below.
        isPushKeepAccount = getIntent().getBooleanExtra("isPushKeepAccount", false);
        // 是否直接记账
        if (isPushKeepAccount && account == null) {

            long remindServerId = getIntent().getLongExtra("serverId", 0L);

            if (remindServerId > 0) {
                // The long server id is narrowed to int for the DAO lookup. A missing reminder
                // leaves account null, so the screen then behaves like a fresh entry.
                accountRemind = remindDao.getBySid((int) remindServerId);

                if (accountRemind != null) {
                    // The unsaved record has id 0 and is prefilled from the reminder's amount,
                    // type, remark and tag. Both timestamps are set to now, so the date view shows
                    // the current day and the record is later saved as new.
                    account = new MibeTix();
                    account.setAmount(accountRemind.getAmount());
                    account.setAmountType(accountRemind.getAmountType());
                    account.setMemo(accountRemind.getRemark());
                    account.setFTag(accountRemind.getFTag());
                    account.setInsertTime(DateUtils3.getCurrentMillis());
                    account.setUpdateTime(DateUtils3.getCurrentMillis());
                }
            }
        }

        // 重置对应的提醒
        if (isPushKeepAccount && accountRemind != null) {

            // Looks up the alarm tied to the reminder id with relation type 1, resets its status
            // and posts it on EventBus. This activity registers only in onResume, so it does not
            // receive that post itself.
            Alarm alarm = new AlarmDao().getAlarmByRelation(accountRemind.getRemindID(), 1);

            if (alarm != null) {
                new AlarmDao().resetAlarmStatus(alarm);
                EventBus.getDefault().post(alarm);
            }
        }

        if (account != null) {

            // A passed record with a positive id is reloaded from the database, so edits start
            // from the stored row rather than the serialized extra. The result is dereferenced
            // right after, so the row must exist.
            if (account.getMibeTixID() > 0) {
                account = accountDao.findById(account.getMibeTixID());
            }

            // Only a positive id counts as existing. Reminder-built and blank records have id 0,
            // so saveRecord takes the insert path for them.
            isExistingAccount = account.getMibeTixID() > 0;

            // The BigDecimal is shown with its own scale. For example, a stored 12.50 appears as
            // "12.50", and saveRecord later re-parses this text.
            moneyView.setText(String.format("%s", account.getAmount().toString()));
            remarksEdit.setText(account.getMemo());

            // 图片
            if (account.getListImage().size() > 0) {

                // Only the first image is previewed. The local file under the resource directory
                // is used if it is readable; otherwise the image loads from IMAGE_BASE_URL plus
                // the server filename.
                String localFile = FileUtils.getResourceDir() + File.separator + account.getListImage().get(0).getClientFilename();

                String resource = FileUtils.isFileReadable(localFile) ? "file://" + localFile :
                        ApiConfig.IMAGE_BASE_URL + "/" + account.getListImage().get(0).getServerFilename();

                GlideKt.withActivity(this)
                        .load(resource)
                        .into(diaryImageView);

                diaryImageView.setVisibility(View.VISIBLE);
            }
        } else {
            isExistingAccount = false;
            account = new MibeTix();
        }

        // An insert time of zero or less counts as unset and defaults to now. selectedDate keeps
        // hours and minutes even though only the date is displayed.
        if (account.getInsertTime() <= 0) {
            selectedDate = DateTime.now();
        } else {
            selectedDate = new DateTime(account.getInsertTime());
        }
        dateView.setText(selectedDate.toString("yyyy.MM.dd"));

        if (account != null && account.getFTag() != null) {

            // Tag type 1 checks the income radio and any other type checks the expense radio. If
            // the radio state changes, onCheckedChanged clears the tag selection and loads tags,
            // so the tag is selected again after the radio is set.
            MibeTixTag tag = account.getFTag();

            // 根据标签类型判断加载哪种类型标签
            if (tag.getType() == 1) {
                incomeRadio.setChecked(true);
            } else {
                expenditureRadio.setChecked(true);
            }

            tagAdapter.setSelectedTag(tag);
            loadTags(tag.getType());
        } else {
            // With no tag, the expense tag list (type 2) is loaded, matching the expense default.
            loadTags(2);
        }

        // Launching with this intent action starts the voice-entry flow at once, beginning with
        // the storage permission request.
        if ("com.melvoza.mibetix.RECORD_ACTION".equals(getIntent().getAction())){
            requestStoragePermission();
        }

        // 账本
        reloadBooks();

        // 默认货币
        if (!isExistingAccount) {

            // For new records, the common currency is fetched through RxUtils.fromCallable and
            // applied on the main thread. The symbol and code are written both to the view and to
            // account, so saving uses them.
            RxUtils.fromCallable(MibeTixCurrencyDao::getCommon)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BitmapSubscriber<ItemInfo>() {
                        @Override
                        public void onResult(ItemInfo currentCurrency) {
                            // If no common currency is found, the view falls back to whatever
                            // symbol the record already carries.
                            if (currentCurrency != null && !isExistingAccount) {
                                currencySymbolView.setText(currentCurrency.getSummary());

                                account.setCurrencyCode(currentCurrency.getRawText());
                                account.setCurrencySymbol(currentCurrency.getSummary());
                            } else {
                                currencySymbolView.setText(account.getCurrencySymbol());
                            }
                        }
                    });
        } else {
            // Existing records keep their stored currency; the common currency is never applied to
            // them.
            currencySymbolView.setText(account.getCurrencySymbol());
        }

        // 记忆上次选择的账户
        int fundInfoMyAccountUnit = PrefsHelper.getIntLegacy(this,
                "last_choose_fast_account_fund_info_my_account");

        // New records reuse the last own account chosen in onToFundChosen or onFromFundChosen as
        // their source. Only a positive stored id is used.
        if (fundInfoMyAccountUnit > 0 && !isExistingAccount) {
            MibeTixFundInfo fromAccountFundInfo = MibeTixFundInfoDao.getById(fundInfoMyAccountUnit);
            account.setFromAccountFundInfo(fromAccountFundInfo);
        }

        MibeTixFundInfo toAccountFundInfo = account.getToAccountFundInfo();
        MibeTixFundInfo fromAccountFundInfo = account.getFromAccountFundInfo();

        // Both setters write the values back into account and fill the name labels. They also run
        // for null so that the placeholders appear.
        setFundToInfo(toAccountFundInfo);
        setFundFromInfo(fromAccountFundInfo);


        // 资金流向初始化
        if (!TextUtils.isEmpty(account.getPairingCode())) {
            // A record that carries a pairing code belongs to a transfer pair, so transfer mode is
            // preselected.
            consumptionCheck.setChecked(false);
            transferCheck.setChecked(true);
        } else {
            // Without a pairing code, transfer mode is chosen only when the destination
            // isCommonOne and a source exists. Otherwise the toggles keep their layout state.
            if (toAccountFundInfo != null &&
                    toAccountFundInfo.isCommonOne()) {

                // 资金流向与账户配对时
                if (fromAccountFundInfo != null) {
                    consumptionCheck.setChecked(false);
                    transferCheck.setChecked(true);
                }
            }
        }

        // 刷新UI
        updateFundViews();
    }

    /** 初始化控件 */
    private void initViews() {

        // The DAOs are created here because initData uses accountDao and remindDao; onCreate calls
        // initViews before initData.
        accountDao = new MibeTixDao();
        remindDao = new MibeTixRemindDao();

        dateView = findViewById(R.id.text_date_view);
        moneyView = findViewById(R.id.money_view);
        remarksEdit = findViewById(R.id.remarks_view);
        diaryImageView = findViewById(R.id.item_diary_image);

        incomeRadio = findViewById(R.id.radio_btn_income);
        expenditureRadio = findViewById(R.id.radio_btn_expenditure);
        recordContainer = findViewById(R.id.btn_record_view);
        numberPad = findViewById(R.id.number_pad);

        currencySymbolView = findViewById(R.id.tv_currency_symbol);   // 货币单位
        fundInfoArea = findViewById(R.id.ll_fund_info_area);
        toArrowView = findViewById(R.id.iv_fund_info_to);
        fundToOrFromText = findViewById(R.id.tv_fund_info_to_or_form_text);
        fromArrowView = findViewById(R.id.iv_fund_info_from);

        // transferArea is declared next to updateFundViews, the method that controls its
        // visibility.
        transferArea = findViewById(R.id.ll_consumption_transfer_accounts_area);
        fundToLayout = findViewById(R.id.fl_fund_info_to);
        fundFromLayout = findViewById(R.id.fl_fund_info_from);
        fundToNameView = findViewById(R.id.tv_fund_info_to_name);
        fundFromNameView = findViewById(R.id.tv_fund_info_from_name);

        consumptionCheck = findViewById(R.id.ctv_consumption_view);
        transferCheck = findViewById(R.id.ctv_transfer_accounts_view);

        // The pad reports the whole current string plus a done flag. onNumberPadInput applies it
        // to the money view.
        numberPad.setOnNumberPadListener((number, isDone) -> onNumberPadInput(number, isDone));

        dateView.setOnClickListener(this);

        incomeRadio.setOnCheckedChangeListener(this::onCheckedChanged);
        expenditureRadio.setOnCheckedChangeListener(this::onCheckedChanged);

        // Focus changes on the money and remarks fields become FocusStateEvents, which
        // onNumberPadEvent uses to switch between the number pad and the soft keyboard.
        moneyView.setOnFocusChangeListener((v, hasFocus) -> onFocusChange(v, hasFocus));

        // Keeps the system keyboard away from the money field: API 21 and later use
        // setShowSoftInputOnFocus(false), and older versions clear the input type, so only the
        // number pad supplies digits.
        if (Build.VERSION.SDK_INT >= 21) {
            moneyView.setShowSoftInputOnFocus(false);
        } else {
            moneyView.setInputType(0);
        }

        moneyView.setLongClickable(false);

        remarksEdit.setOnFocusChangeListener((v, hasFocus) -> onFocusChange(v, hasFocus));

        // fl_fund_info
        fundToLayout.setOnClickListener(this);
        fundFromLayout.setOnClickListener(this);

        // 消费/转账 选择
        consumptionCheck.setOnClickListener(this);
        transferCheck.setOnClickListener(this);

        // fl_choose_currency
        findViewById(R.id.fl_choose_currency).setOnClickListener(this);

        findViewById(R.id.btn_camera_view).setOnClickListener(this);
        findViewById(R.id.btn_done_view).setOnClickListener(this);
        findViewById(R.id.cancel_ftv).setOnClickListener(this);
        findViewById(R.id.btn_record_view).setOnClickListener(this);

        // A long press on the camera button goes to onLongClick, which offers to delete the
        // current image or video.
        findViewById(R.id.btn_camera_view).setOnLongClickListener(this);

        incomeRadio.setTypeface(FontCache.getDefaultTypeface(this));
        expenditureRadio.setTypeface(FontCache.getDefaultTypeface(this));

        tagList = findViewById(R.id.list);
        bookList = findViewById(R.id.rv_mibetix_book_recycle);

        tagAdapter = new MibeTixTagAdapter();
        bookAdapter = new MibeTixBookSelectAdapter();

        tagList.setAdapter(tagAdapter);
        bookList.setAdapter(bookAdapter);

        // Converts 10dp to pixels for the book list spacing; two of the sides get half that value.
        // On a density-3 screen this gives 30px and 15px.
        int marginDp = DisplayUtils.dp2px(getApplicationContext(), 10.0F);
        bookList.addItemDecoration(new SpaceItemDecoration(marginDp, marginDp / 2, marginDp, marginDp / 2)); // RecyclerView添加 ItemDecoration

        // Position 0 with a null tag is the adapter's add entry, which onTagSelected turns into
        // the add-tag dialog.
        tagAdapter.setOnTagClickListener((position, tag) -> onTagSelected(position, tag));

        tagAdapter.setOnTagLongClickListener((position, tag) -> onTagLongClick(position, tag));

        // Position -1 with a null book is the adapter's add entry, which onBookSelected turns into
        // the create-book dialog.
        bookAdapter.setOnItemClickListener((position, book) -> onBookSelected(position, book));

        // 网络是否连接
        if (!NetworkUtils.isConnected(this)) {
            // When there is no connection at startup, the record button is hidden. Nothing in this
            // activity shows it again.
            recordContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Loads tags of the given type (1 for income, 2 for expense, as the callers pass) and gives
     * them to the adapter. The scroll to the selected tag waits for onCompleted, so it runs after
     * the list is set. A failure shows a toast and leaves the old list.
     */
    private void loadTags(int mibeTixType){
        RxUtils.fromCallable(() -> queryTags(mibeTixType))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BitmapSubscriber<List<MibeTixTag>>() {

                    @Override
                    public void onResult(List<MibeTixTag> tags) {
                        tagAdapter.setTags(tags);
                    }

                    @Override
                    public void onCompleted() {
                        scrollToSelectedTag();
                    }

                    @Override
                    public void onError(Throwable ex) {
                        super.onError(ex);
                        ToastUtils.showText(getApplicationContext(), "抱歉加载快账标签失败", Toast.LENGTH_SHORT);
                    }
                });
    }

    /** 弹出输入框 */
    private void onTagSelected(int position, MibeTixTag tag){
        // The add dialog gets type 1 when income is checked and type 2 otherwise. Its result comes
        // back as an AddOrModifyTagEvent handled by onAddOrModifyMibeTixTagEvent.
        if (position == 0 && tag == null) {
            AddOrModifyUserMibeTixTagDialog
                    .newInstanceWithType(incomeRadio.isChecked() ? 1 : 2)
                    .show(getSupportFragmentManager(), "添加标签");
        } else {
            tagAdapter.setSelectedTag(tag);
        }
    }

    /** TAG 长按 */
    private boolean onTagLongClick(int position, MibeTixTag tag){

        // Opens the modify dialog for the pressed tag, then drops focus from both inputs and hides
        // the number pad and soft keyboard so neither covers the dialog. Returning true consumes
        // the long press.
        AddOrModifyUserMibeTixTagDialog
                .newInstanceWithTag(tag)
                .show(getSupportFragmentManager(), "修改标签");

        if (numberPad.isShown()) {
            moneyView.clearFocus();
            numberPad.hidePad();
        }
        remarksEdit.clearFocus();
        KeyboardUtils.hideSoftInput(this);

        return true;
    }

    /**
     * Hands the action to QuotaDialogs.checkQuota together with the number of records about to be
     * created. Whether and when the action runs is decided there, so nothing is saved until it
     * calls back.
     */
    private void runWithCount(int count, Action0 action) {
        QuotaDialogs.checkQuota(this, true, 0, 0, 0,
                0, 0, count, 0, 0, 0, 0,
                action);
    }

    /**
     * Inserts account as one unpaired record, clearing any pairing code first. A positive new id
     * counts as success: the id is stored, an add job is queued, the list refresh is posted,
     * widgets are updated and the result is OK. Any other id finishes as cancelled.
     */
    private void saveAccount() {
        account.setPairingCode(null); // 取消关联
        int mibeTixId = accountDao.insert(account);
        if (mibeTixId > 0) {
            account.setMibeTixID(mibeTixId);
            DataOperateIntentService.startMibeTixAdd(this, account);

            EventBus.getDefault().post("event_fast_account_list_refresh");
            WidgetUpdater.updateAllWidgets(getApplicationContext()); // 更新 Widget
            finishWithResult(true);
        } else {
            finishWithResult(false);
        }
    }

    /**
     * The insert sequence used by the income branch for new records. It clears the pairing code,
     * inserts, and then queues sync, refreshes and finishes exactly as saveAccount does.
     */
    private void saveAccountSingle() {
        account.setPairingCode(null); // 取消关联
        int mibeTixId = accountDao.insert(account);
        if (mibeTixId > 0) {
            account.setMibeTixID(mibeTixId);
            DataOperateIntentService.startMibeTixAdd(this, account);

            EventBus.getDefault().post("event_fast_account_list_refresh");
            WidgetUpdater.updateAllWidgets(getApplicationContext()); // 更新 Widget
            finishWithResult(true);
        } else {
            finishWithResult(false);
        }
    }

    /**
     * Inserts each record of an income transfer pair and writes the returned id back into it, then
     * queues one list add job. The insert ids are not checked, and the activity always finishes
     * with success.
     */
    private void saveAccountList(ArrayList<MibeTix> accountList) {

        for (MibeTix mibeTix : accountList) {
            mibeTix.setMibeTixID(accountDao.insert(mibeTix));
        }

        DataOperateIntentService.startMibeTixListAdd(this, accountList);

        EventBus.getDefault().post("event_fast_account_list_refresh");
        WidgetUpdater.updateAllWidgets(getApplicationContext()); // 更新 Widget
        finishWithResult(true);
    }

    /**
     * The same pair insertion for the expense transfer case: each record gets its inserted id, one
     * list add job is queued, and the result is reported as success.
     */
    private void saveAccountListPair(ArrayList<MibeTix> accountList) {
        for (MibeTix mibeTix : accountList) {
            mibeTix.setMibeTixID(accountDao.insert(mibeTix));
        }
        DataOperateIntentService.startMibeTixListAdd(this, accountList);
        EventBus.getDefault().post("event_fast_account_list_refresh");
        WidgetUpdater.updateAllWidgets(getApplicationContext()); // 更新 Widget
        finishWithResult(true);
    }

    /**
     * Receives the compressed file from onAlbumMultiChooseEvent and ignores it if it does not
     * exist. It builds image metadata from the file: the local name, a server path under the dated
     * image directory, the pixel size, the byte length, the time and the HD flag.
     */
    private void onImageChosen(AlbumItem albumItem, File file) {
        if (!file.exists()) {
            return;
        }

        // The outWidth and outHeight read from these options become the stored image dimensions.
        BitmapFactory.Options options = ImageUtils.getBoundsOptions(file.getAbsolutePath());
        MibeTix_Image accountImage = new MibeTix_Image();
        accountImage.setClientFilename(file.getName()); // 本地上传路径
        accountImage.setServerFilename(FileUtils.getImagesDatePath() + file.getName()); // 服务器存储路径
        accountImage.setWidth(options.outWidth);
        accountImage.setHeight(options.outHeight);
        accountImage.setLength(file.length());
        accountImage.setInsertTime(DateUtils3.getCurrentMillis());
        accountImage.setHdFlag(albumItem.isHd() ? 1 : 0); // 是否是高清图

        account.getListImage().clear(); // 图片和视频二选一
        account.getListVideo().clear(); // 图片和视频二选一
        // Clearing both lists first keeps at most one attachment, image or video. Putting the
        // image at index 0 is what initData previews when the record is reopened.
        account.getListImage().add(0, accountImage);

        GlideKt.withActivity(this)
                .load(file)
                .into(diaryImageView);

        diaryImageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {

        // Rapid repeated taps are dropped here before any view is handled.
        if (ClickUtils.isFastClick()) {
            return;
        }

        switch (view.getId()) {
            case R.id.btn_camera_view:

                if (!ClickUtils.isFastClick()) {
                    // The picker allows one image or video and disables camera, crop, preview,
                    // puzzle and material. Request code 259 is what onAlbumMultiChooseEvent checks
                    // when the selection arrives.
                    new AlbumMultiChooseActivity.Builder(this)
                            .setSingleChoice(false)
                            .setShowVideos(true)
                            .setAllowCamera(false)
                            .setMaxCount(1)
                            .setPuzzleEnabled(false)
                            .setShowImages(true)
                            .setMaterialEnabled(false)
                            .setAllowCrop(false)
                            .setAllowPreview(false)
                            .launchForResult(259);
                }

                break;

            case R.id.text_date_view:

                // The dialog starts from selectedDate's date, hour and minute. Confirming calls
                // onDateSet, which replaces selectedDate; the title and hidden date views are set
                // after show().
                final DateStyleDialog dateDialog = new DateStyleDialog(this,
                        selectedDate.getYear(), selectedDate.getMonthOfYear(), selectedDate.getDayOfMonth(),
                        selectedDate.getHourOfDay(), selectedDate.getMinuteOfHour());

                dateDialog.setPositiveListener((dialog, which) -> onDateSet(dateDialog, dialog, which));

                dateDialog.show();
                dateDialog.setTitleText("选择日期");
                dateDialog.hideDateViews();
                break;

            case R.id.btn_record_view:
                requestStoragePermission();
                break;

            case R.id.btn_done_view:

                if (!ClickUtils.isFastClick()) {
                    saveRecord();
                }
                break;

            // With a record present, cancel reports RESULT_CANCELED and drops the reference.
            // Otherwise the activity just finishes.
            case R.id.cancel_ftv:
                if (account != null) {
                    finishWithResult(false);
                    account = null;
                } else {
                    finish();
                }
                break;

            // 货币单位
            case R.id.fl_choose_currency:

                // The chooser opens with the current currency code preselected. A pick is applied
                // by onCurrencyChosen.
                MibeTixCurrencyChooseDialogFragment
                        .newInstance(account.getCurrencyCode())
                        .setOnCurrencySelectListener(itemInfo -> onCurrencyChosen(itemInfo))
                        .showDialog(getSupportFragmentManager());
                break;

            // toArrow
            case R.id.fl_fund_info_to:
                // Passes true for the destination chooser and false for the source chooser. Each
                // result handler refuses an account already used on the other side.
                MibeTixFundInfoChooseDialogFragment.newInstance(true)
                        .setChooseListener(((dialog, info) -> onToFundChosen(dialog, info)))
                        .showDialog(getSupportFragmentManager());
                break;

            // fromArrow
            case R.id.fl_fund_info_from:
                MibeTixFundInfoChooseDialogFragment.newInstance(false)
                        .setChooseListener(((dialog, info) -> onFromFundChosen(dialog, info)))
                        .showDialog(getSupportFragmentManager());
                break;

            // 消费/转账 选择
            case R.id.ctv_consumption_view:
            case R.id.ctv_transfer_accounts_view:
                // Either view flips both toggles, so one tap switches between consumption and
                // transfer. The fund views are then re-laid out for the new mode.
                consumptionCheck.toggle();
                transferCheck.toggle();
                updateFundViews();
                break;
        }
    }


    /**
     * Runs for both the radio being checked and the one being unchecked; only a checked radio
     * changes colour, amount type and tag list. Income sets amount type 1 and loads type 1 tags;
     * expense sets amount type 0 and loads type 2 tags.
     */
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

        if (compoundButton.getId() == R.id.radio_btn_income && isChecked)  {
            moneyView.setTextColor(Color.parseColor("#7cb3f1"));
            moneyView.setHintTextColor(Color.parseColor("#7cb3f1"));
            account.setAmountType(1);
            loadTags(1);

        } else if (compoundButton.getId() == R.id.radio_btn_expenditure && isChecked) {
            moneyView.setTextColor(Color.parseColor("#f17c7c"));
            moneyView.setHintTextColor(Color.parseColor("#f17c7c"));
            account.setAmountType(0);
            loadTags(2);
        }

        // The tag selection is cleared and the fund views refreshed on every call, including the
        // call for the radio being unchecked.
        tagAdapter.setSelectedTag(null);

        updateFundViews();
    }

    /** 重新加载账本 */
    public void reloadBooks() {

        // Books are loaded on the io scheduler and shown on the main thread. A failure is only
        // logged, so the list keeps its previous content.
        RxUtils.fromCallable(EditActivity::loadBooks)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showBooks, Timber::e);
    }

    /**
     * Runs inside loadTags' callable; an exception thrown here reaches that subscriber's onError
     * toast.
     */
    private static List<MibeTixTag> queryTags(int mibeTixType) throws Exception {
        return new MibeTixTagDao().listByType(mibeTixType);
    }



    // 长按删除图片

    @Override
    public boolean onLongClick(View v) {

        // Always returns true, so a long press never also triggers the click handler's picker.
        switch (v.getId()) {

            // 图片
            case R.id.btn_camera_view:

                // If both lists had entries the image would win, but onImageChosen clears the
                // video list whenever an image is added. Cancel only dismisses; confirm deletes.
                if (account.getListImage().size() > 0) {

                    new MaterialDialog.Builder(this)
                            .title("删除图片")
                            .content("确定删除此图片？")
                            .negativeText("取消")
                            .onNegative((dialog, which) -> dismissPhotoDialog(dialog, which))
                            .positiveText("确定")
                            .onPositive((dialog, which) -> deleteImages(dialog, which))
                            .backgroundColorRes(R.color.white)
                            .titleColorRes(R.color.content_color)
                            .contentColorRes(R.color.content_color)
                            .positiveColorRes(R.color.repetition_bg)
                            .negativeColorRes(R.color.repetition_bg)
                            .show();

                } else if (account.getListVideo().size() > 0) {

                    new MaterialDialog.Builder(this)
                            .title("删除视频")
                            .content("确定删除此视频？")
                            .negativeText("取消")
                            .onNegative((dialog, which) -> dismissDialog(dialog, which))
                            .positiveText("确定")
                            .onPositive((dialog, which) -> clearVideos(dialog, which))
                            .backgroundColorRes(R.color.white)
                            .titleColorRes(R.color.content_color)
                            .contentColorRes(R.color.content_color)
                            .positiveColorRes(R.color.repetition_bg)
                            .negativeColorRes(R.color.repetition_bg)
                            .show();

                }
                break;
        }
        return true;
    }

    /**
     * 取消删除图片
     */
    private void dismissPhotoDialog(MaterialDialog materialDialog, DialogAction which) {

        materialDialog.dismiss();
    }

    /**
     * 删除图片
     */
    private void deleteImages(MaterialDialog materialDialog, DialogAction which) {
        // For each attached image, the row is removed by image id and its local file is deleted;
        // then the list is cleared and the preview hidden. The record itself is not saved here.
        MibeTixImageDao accountImageTable = new MibeTixImageDao();

        for (MibeTix_Image image : account.getListImage()) {
            accountImageTable.deleteByImageId(image.getImageID());
            FileHelper.deleteFile(FileUtils.getResourceDir() + File.separator + image.getClientFilename());
        }

        account.getListImage().clear();
        diaryImageView.setVisibility(View.GONE);
    }

    /**
     * 取消删除视频(图片与视频只能存在其中的一个)
     */
    private void dismissDialog(MaterialDialog materialDialog, DialogAction which) {

        materialDialog.dismiss();
    }

    /**
     * 删除视频(图片与视频只能存在其中的一个)
     */
    private void clearVideos(MaterialDialog materialDialog, DialogAction which) {
        // Only the in-memory video list is cleared and the preview hidden; no file or row is
        // touched.
        account.getListVideo().clear();
        diaryImageView.setVisibility(View.GONE);
    }

    /**
     * 请求外部存储的权限，之后请求录音权限
     */
    @SuppressLint("CheckResult")
    private void requestStoragePermission() {

        // First step of a chain: the storage grant result goes to requestRecordAudioPermission,
        // which asks for the microphone and passes its result to onRecordAudioPermission.
        PermissionHelper
                .getInstance()
                .requestFromActivity(this, true, false, true, "去授权",
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        },
                        new PermissionBeforeTipDialog.PermissionBean[]{
                                new PermissionBeforeTipDialog.PermissionBean(
                                        getString(R.string.permission_external_storage_name),
                                        getString(R.string.permission_external_storage_desc),
                                        R.drawable.ic_storage_permission)
                        },
                        getString(R.string.permission_external_storage_refuse_tip),
                        R.drawable.ic_storage_permission,
                        permission -> requestRecordAudioPermission(permission));
    }

    private void requestRecordAudioPermission(Permission permission) {

        // The microphone is requested only after storage is granted. A storage denial ends the
        // flow without a message here.
        if (permission.granted) {
            PermissionHelper
                    .getInstance()
                    .requestFromActivity(this, true, false, true, "去授权",
                            new String[]{Manifest.permission.RECORD_AUDIO,
                            },
                            new PermissionBeforeTipDialog.PermissionBean[]{
                                    new PermissionBeforeTipDialog.PermissionBean(
                                            getString(R.string.permission_audio_record_name),
                                            getString(R.string.permission_audio_record_desc),
                                            R.drawable.ic_record_audio_permission)
                            },
                            getString(R.string.permission_audio_record_tip),
                            R.drawable.ic_record_audio_permission,
                            audioPermission -> onRecordAudioPermission(audioPermission));
        }
    }

    /**
     * 录音权限结果：在线录音或本地录音
     */
    private void onRecordAudioPermission(Permission permission) {

        if (permission.granted) {

            // The local recorder is used when the audio feature switch is off or there is no
            // network. The toast about switching appears only when the feature is on but offline.
            // A local recording returns through onRecordSaved.
            boolean enabled = AudioFeatureSwitch.isEnabled();

            if (!enabled || !NetworkUtils.isConnected(this)) {

                if (enabled) {
                    ToastUtils.showText(this, "没有网络为您切换到本地录音", Toast.LENGTH_SHORT);
                }

                VoiceRecordDialog dialog = VoiceRecordDialog.create(EditActivity.this,
                        FileUtils.getRecordDir());
                dialog.setOnRecordListener(EditActivity.this);
                dialog.show();

            } else {

                // With the feature on and a connection, the privacy dialog decides: its first
                // callback opens the cloud recorder and its second does nothing.
                PrivacyDialog.showPrivacyDialog(this,
                        this::showCloudRecorder,
                        EditActivity::emptyAction);
            }
        }
    }

    /**
     * 显示在线录音识别对话框
     *
     */
    private Unit showCloudRecorder() {
        // Returns Unit so the method can serve as a Kotlin function callback for PrivacyDialog.
        CloudRecorderDialog.newInstance(this).show(getSupportFragmentManager(), "");
        return Unit.INSTANCE;
    }

    /**
     * A callback that does nothing, passed as PrivacyDialog's second callback.
     */
    private static Unit emptyAction() {
        return Unit.INSTANCE;
    }

    /**
     * 保存快账
     */
    private void saveRecord() {

        // Checks run in a fixed order: tag, remark length, then amount. Each failure shows a
        // centred toast and returns before account is changed further or anything is written.
        if (tagAdapter.getSelectedTag() == null) {
            ToastUtils.showWithGravity(this, "请选择标签", Toast.LENGTH_SHORT, Gravity.CENTER);
            return;
        }

        // String length counts UTF-16 units, so 100 characters pass and 101 are rejected.
        int length = remarksEdit.getText().toString().length();

        if (length > 100) {
            ToastUtils.showWithGravity(this, "备注最多输入100个字", Toast.LENGTH_SHORT, Gravity.CENTER);
            return;
        }

        // Empty text becomes "0" and unparseable text parses to 0. The value is rounded half-up to
        // two decimals, so "0.004" becomes 0.00 and is rejected by the check below, while "12.5"
        // is stored as 12.50.
        double money = NumberParser.parseDoubleOrZero(TextUtils.isEmpty(moneyView.getText()) ? "0" : moneyView.getText().toString());
        BigDecimal finalMoney = new BigDecimal(money).setScale(2, BigDecimal.ROUND_HALF_UP);

        account.setAmount(finalMoney);

        if (account.getAmount().doubleValue() <= 0) {
            ToastUtils.showWithGravity(this, "金额必须大于0", Toast.LENGTH_SHORT, Gravity.CENTER);
            return;
        }

        // Only after validation passes are the tag, memo and selectedDate copied in. The selected
        // date's millis serve as both insert and update time.
        account.setFTag(tagAdapter.getSelectedTag());
        account.setInsertTime(selectedDate.getMillis());
        account.setUpdateTime(selectedDate.getMillis());
        account.setMemo(remarksEdit.getText().toString());

        for (int i = 0; i < account.getListImage().size(); i++) {
            MibeTix_Image image = account.getListImage().get(i);

            // Deletes the local file of any image that was never saved (id zero or less) and is
            // flagged deleted. The entry itself stays in the list.
            if (image.getImageID() <= 0 && image.getDeleteFlag() == 1) {
                FileHelper.deleteFile(FileUtils.getResourceDir() + File.separator + image.getClientFilename());
            }
        }

        for (int i = 0; i < account.getListVoice().size(); i++) {
            MibeTix_Voice voice = account.getListVoice().get(i);

            // Removes the file of a voice entry that was never saved and is flagged deleted, using
            // its stored path as-is.
            if (voice.getVoiceID() <= 0 && voice.getDeleteFlag() == 1) {
                // 删除文件
                FileHelper.deleteFile(voice.getVoicePath());
            }
        }

        // 设置资金信息
        MibeTixFundInfo toAccountFundInfo = account.getToAccountFundInfo();
        MibeTixFundInfo fromAccountFundInfo = account.getFromAccountFundInfo();

        // 消费时不记录流向
        if (account.isAmountTypeZero() && consumptionCheck.isChecked()) {
            // An expense in consumption mode keeps only its source, so no destination is stored.
            // Every other case writes back the same two values it read.
            account.setToAccountFundInfo(null);
            account.setFromAccountFundInfo(fromAccountFundInfo);
        } else {
            account.setToAccountFundInfo(toAccountFundInfo);
            account.setFromAccountFundInfo(fromAccountFundInfo);
        }

        // 修改已有记录
        if (isExistingAccount) {

            // From here until the common tail, the code decides whether an existing record keeps,
            // creates or breaks a transfer pair, depending on its type and both fund accounts.
            if (account != null) {

                String pairingCode;

                // An existing pairing code is reused so the partner can be found. Otherwise a
                // fresh random UUID is prepared, which is kept only if a pair is formed and
                // cleared again if not.
                if (TextUtils.isEmpty(account.getPairingCode())) {
                    pairingCode = UUID.randomUUID().toString();
                } else {
                    pairingCode = account.getPairingCode();
                }

                // Income branch: any partner found by the code is kept only while both fund
                // accounts are set and isCommonZero.
                if (account.isAmountTypePositive()) {

                    // 查询关联的转账记录
                    MibeTix accountPairing = MibeTixDao.findByPairingCode(pairingCode, account.getMibeTixID());

                    // 存在 转账配对
                    if (accountPairing != null) {

                        // 更新转账配对
                        if (accountPairing.isAmountTypePositive()) {
                            // The found record has the same income type, so account takes over its
                            // id and server id and the lookup repeats with that id. The search
                            // then returns the other record of the pair.
                            account.setMibeTixID(accountPairing.getMibeTixID());
                            account.setSID(accountPairing.getSID());

                            accountPairing = MibeTixDao.findByPairingCode(pairingCode, account.getMibeTixID());
                        }

                        // 修改转账金额
                        if (account.getFromAccountFundInfo() != null &&
                                account.getFromAccountFundInfo().isCommonZero() &&
                                account.getToAccountFundInfo() != null &&
                                account.getToAccountFundInfo().isCommonZero()) {
                            // The pair is kept: the partner copies amount, location, currency,
                            // memo, book, attachment lists and times, with source and destination
                            // swapped so each side mirrors the other. Both rows are updated and
                            // one list update job is queued. The partner's tag and type are not
                            // changed.
                            account.setPairingCode(pairingCode);

                            accountPairing.setPairingCode(account.getPairingCode());
                            accountPairing.setAmount(account.getAmount());
                            accountPairing.setMapX(account.getMapX());
                            accountPairing.setMapY(account.getMapY());
                            accountPairing.setAddress(account.getAddress());
                            accountPairing.setCurrencyCode(account.getCurrencyCode());
                            accountPairing.setCurrencySymbol(account.getCurrencySymbol());
                            accountPairing.setMemo(account.getMemo());
                            accountPairing.setMibeTixBook(account.getMibeTixBook());
                            accountPairing.setListImage(account.getListImage());
                            accountPairing.setListVideo(account.getListVideo());
                            accountPairing.setListVoice(account.getListVoice());
                            accountPairing.setToAccountFundInfo(fromAccountFundInfo);
                            accountPairing.setFromAccountFundInfo(toAccountFundInfo);
                            accountPairing.setInsertTime(account.getInsertTime());
                            accountPairing.setUpdateTime(account.getUpdateTime());

                            ArrayList<MibeTix> accountList = new ArrayList<>();
                            accountList.add(account);
                            accountList.add(accountPairing);

                            for (MibeTix mibeTix : accountList) {
                                accountDao.update(mibeTix);
                            }

                            DataOperateIntentService.updateMibeTixList(this, accountList);
                        } else {
                            // The pair is broken: the code is cleared and account updated. It
                            // syncs as an update when it already has a server id, otherwise as an
                            // add. Only if that update succeeds is the partner marked deleted and
                            // its deletion queued.
                            account.setPairingCode(null); // 取消关联

                            if (accountDao.update(account)) {

                                // 已上传服务器的记录走更新
                                if (account.getSID() > 0) {
                                    DataOperateIntentService.updateMibeTix(this, account);
                                } else {
                                    DataOperateIntentService.startMibeTixAdd(this, account);
                                }

                                // 破坏转账配对，删除关联记录
                                if (accountDao.markDeleted(accountPairing.getMibeTixID())) {
                                    DataOperateIntentService.deleteMibeTix(this, accountPairing);
                                }
                            }
                        }

                    } else { // 不存在 转账配对

                        // 有2个资金流向时，自动生成 resultAccount 相关联记录
                        if (account.getFromAccountFundInfo() != null &&
                                account.getFromAccountFundInfo().isCommonZero() &&
                                account.getToAccountFundInfo() != null &&
                                account.getToAccountFundInfo().isCommonZero()) {

                            // No partner yet, but both accounts qualify, so a new expense partner
                            // (amount type 0) is built with the "other" tag of type 2, swapped
                            // accounts and the shared code.
                            account.setPairingCode(pairingCode);

                            MibeTix resultAccount = new MibeTix();
                            resultAccount.setMibeTixID(0);
                            resultAccount.setSID(0);
                            resultAccount.setAmountType(0);
                            resultAccount.setAmount(account.getAmount());
                            resultAccount.setMapX(account.getMapX());
                            resultAccount.setMapY(account.getMapY());
                            resultAccount.setAddress(account.getAddress());
                            resultAccount.setPairingCode(account.getPairingCode());
                            resultAccount.setCurrencyCode(account.getCurrencyCode());
                            resultAccount.setCurrencySymbol(account.getCurrencySymbol());
                            resultAccount.setMemo(account.getMemo());
                            resultAccount.setMibeTixBook(account.getMibeTixBook());
                            resultAccount.setListImage(account.getListImage());
                            resultAccount.setListVideo(account.getListVideo());
                            resultAccount.setListVoice(account.getListVoice());
                            resultAccount.setToAccountFundInfo(fromAccountFundInfo);
                            resultAccount.setFromAccountFundInfo(toAccountFundInfo);
                            resultAccount.setFTag(new MibeTixTagDao().findOtherByType(2));
                            resultAccount.setInsertTime(account.getInsertTime());
                            resultAccount.setUpdateTime(account.getUpdateTime());

                            // The partner is inserted and queued only after account's update
                            // succeeds. If the update fails, nothing new is created and no list
                            // refresh is posted from this branch.
                            if (accountDao.update(account)) {

                                // 已上传服务器的记录走更新
                                if (account.getSID() > 0) {
                                    DataOperateIntentService.updateMibeTix(this, account);
                                } else {
                                    DataOperateIntentService.startMibeTixAdd(this, account);
                                }

                                resultAccount.setMibeTixID(accountDao.insert(resultAccount));

                                DataOperateIntentService.startMibeTixAdd(this, resultAccount);

                                KeyboardUtils.preventSoftInput(moneyView, this);
                                KeyboardUtils.restoreSoftInput(remarksEdit, this);

                                EventBus.getDefault().post("event_fast_account_list_refresh");
                                WidgetUpdater.updateAllWidgets(getApplicationContext()); // 更新 Widget
                                finishWithResult(true);
                            }
                        } else { // 其他类型

                            // No partner and the accounts do not qualify: the record is saved
                            // unpaired, with sync chosen by whether it has a server id.
                            account.setPairingCode(null); // 取消关联

                            if (accountDao.update(account)) {

                                // 已上传服务器的记录走更新
                                if (account.getSID() > 0) {
                                    DataOperateIntentService.updateMibeTix(this, account);
                                } else {
                                    DataOperateIntentService.startMibeTixAdd(this, account);
                                }
                            }
                        }
                    }
                } else if (account.isAmountTypeZero()) {

                    // 查询关联的转账记录
                    MibeTix accountPairing = MibeTixDao.findByPairingCode(pairingCode, account.getMibeTixID());

                    // 存在 转账配对
                    if (accountPairing != null) {
                        // 更新转账配对
                        if (accountPairing.isAmountTypeZero()) {
                            // Expense branch with the same identity swap: if the found partner is
                            // also an expense, account takes its ids and the lookup repeats.
                            account.setMibeTixID(accountPairing.getMibeTixID());
                            account.setSID(accountPairing.getSID());

                            accountPairing = MibeTixDao.findByPairingCode(pairingCode, account.getMibeTixID());
                        }

                        // 修改转账金额
                        if (transferCheck.isChecked() && account.getFromAccountFundInfo() != null &&
                                account.getFromAccountFundInfo().isCommonZero() &&
                                (account.getToAccountFundInfo() == null ||
                                        account.getToAccountFundInfo().isCommonZero())) {
                            // An expense keeps its pair only in transfer mode, with a source that
                            // isCommonZero and a destination that is either null or isCommonZero.
                            // With a null destination, the partner ends up with a null source.
                            account.setPairingCode(pairingCode);

                            accountPairing.setPairingCode(account.getPairingCode());
                            accountPairing.setAmount(account.getAmount());
                            accountPairing.setMapX(account.getMapX());
                            accountPairing.setMapY(account.getMapY());
                            accountPairing.setAddress(account.getAddress());
                            accountPairing.setCurrencyCode(account.getCurrencyCode());
                            accountPairing.setCurrencySymbol(account.getCurrencySymbol());
                            accountPairing.setMemo(account.getMemo());
                            accountPairing.setMibeTixBook(account.getMibeTixBook());
                            accountPairing.setListImage(account.getListImage());
                            accountPairing.setListVideo(account.getListVideo());
                            accountPairing.setListVoice(account.getListVoice());
                            accountPairing.setToAccountFundInfo(fromAccountFundInfo);
                            accountPairing.setFromAccountFundInfo(toAccountFundInfo);
                            accountPairing.setInsertTime(account.getInsertTime());
                            accountPairing.setUpdateTime(account.getUpdateTime());

                            ArrayList<MibeTix> accountList = new ArrayList<>();
                            accountList.add(account);
                            accountList.add(accountPairing);

                            for (MibeTix mibeTix : accountList) {
                                accountDao.update(mibeTix);
                            }

                            DataOperateIntentService.updateMibeTixList(this, accountList);
                        } else {

                            // The expense pair is broken: the code is cleared, account is updated
                            // and synced, and on success the partner is marked deleted and its
                            // deletion queued.
                            account.setPairingCode(null); // 取消关联

                            if (accountDao.update(account)) {

                                // 已上传服务器的记录走更新
                                if (account.getSID() > 0) {
                                    DataOperateIntentService.updateMibeTix(this, account);
                                } else {
                                    DataOperateIntentService.startMibeTixAdd(this, account);
                                }

                                // 破坏转账配对，删除关联记录
                                if (accountDao.markDeleted(accountPairing.getMibeTixID())) {
                                    DataOperateIntentService.deleteMibeTix(this, accountPairing);
                                }
                            }
                        }
                    } else {
                        // 有2个资金流向时，自动生成 resultAccount 相关联记录
                        if (transferCheck.isChecked() && account.getFromAccountFundInfo() != null &&
                                account.getFromAccountFundInfo().isCommonZero() &&
                                (account.getToAccountFundInfo() == null ||
                                        account.getToAccountFundInfo().isCommonZero())) {

                            // A new income partner (amount type 1) is created for an unpaired
                            // expense transfer. It gets the tag with id 3, the swapped accounts
                            // and the shared code, and is inserted only if account's update
                            // succeeds.
                            account.setPairingCode(pairingCode);

                            MibeTix resultAccount = new MibeTix();
                            resultAccount.setMibeTixID(0);
                            resultAccount.setSID(0);
                            resultAccount.setAmountType(1);
                            resultAccount.setAmount(account.getAmount());
                            resultAccount.setMapX(account.getMapX());
                            resultAccount.setMapY(account.getMapY());
                            resultAccount.setAddress(account.getAddress());
                            resultAccount.setPairingCode(account.getPairingCode());
                            resultAccount.setCurrencyCode(account.getCurrencyCode());
                            resultAccount.setCurrencySymbol(account.getCurrencySymbol());
                            resultAccount.setMemo(account.getMemo());
                            resultAccount.setMibeTixBook(account.getMibeTixBook());
                            resultAccount.setListImage(account.getListImage());
                            resultAccount.setListVideo(account.getListVideo());
                            resultAccount.setListVoice(account.getListVoice());
                            resultAccount.setToAccountFundInfo(fromAccountFundInfo);
                            resultAccount.setFromAccountFundInfo(toAccountFundInfo);
                            resultAccount.setFTag(new MibeTixTagDao().findById(3));
                            resultAccount.setInsertTime(account.getInsertTime());
                            resultAccount.setUpdateTime(account.getUpdateTime());

                            // As in the income branch, account is synced as an update when it has
                            // a server id and as an add otherwise, before the partner is inserted.
                            if (accountDao.update(account)) {

                                // 已上传服务器的记录走更新
                                if (account.getSID() > 0) {
                                    DataOperateIntentService.updateMibeTix(this, account);
                                } else {
                                    DataOperateIntentService.startMibeTixAdd(this, account);
                                }

                                resultAccount.setMibeTixID(accountDao.insert(resultAccount));

                                DataOperateIntentService.startMibeTixAdd(this, resultAccount);

                                KeyboardUtils.preventSoftInput(moneyView, this);
                                KeyboardUtils.restoreSoftInput(remarksEdit, this);

                                EventBus.getDefault().post("event_fast_account_list_refresh");
                                WidgetUpdater.updateAllWidgets(getApplicationContext()); // 更新 Widget
                                finishWithResult(true);
                            }
                        } else {

                            // Not a qualifying transfer: the expense is saved unpaired.
                            account.setPairingCode(null); // 取消关联

                            if (accountDao.update(account)) {

                                // 已上传服务器的记录走更新
                                if (account.getSID() > 0) {
                                    DataOperateIntentService.updateMibeTix(this, account);
                                } else {
                                    DataOperateIntentService.startMibeTixAdd(this, account);
                                }
                            }
                        }
                    }
                }

                // Common tail for every existing-record branch, reached whatever the updates above
                // returned. It restores keyboard state, posts a MibeTixEvent with 2 for this
                // record, updates widgets, refreshes the list and finishes OK.
                KeyboardUtils.preventSoftInput(moneyView, this);
                KeyboardUtils.restoreSoftInput(remarksEdit, this);
                EventBus.getDefault().post(new MibeTixEvent(account, 2));
                WidgetUpdater.updateAllWidgets(getApplicationContext()); // 更新 Widget
                EventBus.getDefault().post("event_fast_account_list_refresh"); // 通知快账列表刷新
                finishWithResult(true);
            }
        } else {
            // 新增操作记录

            if (account != null) {

                String pairingCode;
                // New records prepare a pairing code the same way. A record that had one, such as
                // one built from a reminder, keeps it.
                if (TextUtils.isEmpty(account.getPairingCode())) {
                    pairingCode = UUID.randomUUID().toString();
                } else {
                    pairingCode = account.getPairingCode();
                }

                // New income records pair only when both fund accounts are set and isCommonZero.
                // The partner is an expense with the type 2 "other" tag and swapped accounts.
                if (account.isAmountTypePositive()) {

                    // 有2个资金流向时，自动生成 resultAccount 相关联记录
                    if (account.getFromAccountFundInfo() != null &&
                            account.getFromAccountFundInfo().isCommonZero() &&
                            account.getToAccountFundInfo() != null &&
                            account.getToAccountFundInfo().isCommonZero()) {

                        account.setPairingCode(pairingCode);

                        MibeTix resultAccount = new MibeTix();
                        resultAccount.setMibeTixID(0);
                        resultAccount.setSID(0);
                        resultAccount.setAmountType(0);
                        resultAccount.setAmount(account.getAmount());
                        resultAccount.setMapX(account.getMapX());
                        resultAccount.setMapY(account.getMapY());
                        resultAccount.setAddress(account.getAddress());
                        resultAccount.setPairingCode(account.getPairingCode());
                        resultAccount.setCurrencyCode(account.getCurrencyCode());
                        resultAccount.setCurrencySymbol(account.getCurrencySymbol());
                        resultAccount.setMemo(account.getMemo());
                        resultAccount.setMibeTixBook(account.getMibeTixBook());
                        resultAccount.setListImage(account.getListImage());
                        resultAccount.setListVideo(account.getListVideo());
                        resultAccount.setListVoice(account.getListVoice());
                        resultAccount.setToAccountFundInfo(fromAccountFundInfo);
                        resultAccount.setFromAccountFundInfo(toAccountFundInfo);
                        resultAccount.setFTag(new MibeTixTagDao().findOtherByType(2));
                        resultAccount.setInsertTime(account.getInsertTime());
                        resultAccount.setUpdateTime(account.getUpdateTime());

                        ArrayList<MibeTix> accountList = new ArrayList<>();
                        accountList.add(account);
                        accountList.add(resultAccount);


                        // Keyboard handling happens before the quota check. The actual insert runs
                        // later inside runWithCount's action.
                        KeyboardUtils.preventSoftInput(moneyView, this);
                        KeyboardUtils.restoreSoftInput(remarksEdit, this);

                        // The quota check is asked for two records here, the list's size, against
                        // one for an unpaired save.
                        runWithCount(accountList.size(), () -> saveAccountList(accountList));

                    } else {

                        KeyboardUtils.preventSoftInput(moneyView, this);
                        KeyboardUtils.restoreSoftInput(remarksEdit, this);

                        // Unpaired income is inserted through saveAccountSingle once the quota
                        // check passes.
                        runWithCount(1, () -> saveAccountSingle());
                    }
                } else if (account.isAmountTypeZero()) {

                    // 有2个资金流向时，自动生成 resultAccount 相关联记录
                    if (transferCheck.isChecked() && account.getFromAccountFundInfo() != null &&
                            account.getFromAccountFundInfo().isCommonZero() &&
                            account.getToAccountFundInfo() != null &&
                            account.getToAccountFundInfo().isCommonZero()) {

                        // New expense records pair only in transfer mode with both accounts
                        // non-null and isCommonZero. This is stricter than the existing-record
                        // branch, which accepts a null destination.
                        account.setPairingCode(pairingCode);

                        MibeTix resultAccount = new MibeTix();
                        resultAccount.setMibeTixID(0);
                        resultAccount.setSID(0);
                        resultAccount.setAmountType(1);
                        resultAccount.setAmount(account.getAmount());
                        resultAccount.setMapX(account.getMapX());
                        resultAccount.setMapY(account.getMapY());
                        resultAccount.setAddress(account.getAddress());
                        resultAccount.setPairingCode(account.getPairingCode());
                        resultAccount.setCurrencyCode(account.getCurrencyCode());
                        resultAccount.setCurrencySymbol(account.getCurrencySymbol());
                        resultAccount.setMemo(account.getMemo());
                        resultAccount.setMibeTixBook(account.getMibeTixBook());
                        resultAccount.setListImage(account.getListImage());
                        resultAccount.setListVideo(account.getListVideo());
                        resultAccount.setListVoice(account.getListVoice());
                        resultAccount.setToAccountFundInfo(fromAccountFundInfo);
                        resultAccount.setFromAccountFundInfo(toAccountFundInfo);
                        resultAccount.setFTag(new MibeTixTagDao().findById(3));
                        resultAccount.setInsertTime(account.getInsertTime());
                        resultAccount.setUpdateTime(account.getUpdateTime());

                        ArrayList<MibeTix> accountList = new ArrayList<>();
                        accountList.add(account);
                        accountList.add(resultAccount);


                        KeyboardUtils.preventSoftInput(moneyView, this);
                        KeyboardUtils.restoreSoftInput(remarksEdit, this);

                        // The expense pair is inserted by saveAccountListPair, which stores each
                        // returned id and queues one list add.
                        runWithCount(accountList.size(), () -> saveAccountListPair(accountList));
                    } else {
                        // 保存
                        KeyboardUtils.preventSoftInput(moneyView, this);
                        KeyboardUtils.restoreSoftInput(remarksEdit, this);

                        // Unpaired expenses go through saveAccount, which reports success only if
                        // the insert returns a positive id.
                        runWithCount(1, () -> saveAccount());
                    }
                }
            }
        }
    }

    /**
     * 完成数据返回
     */
    private void finishWithResult(boolean isSuccess) {
        // On success, the saved record goes back under "fast_account", the same key buildIntent
        // uses. On failure, RESULT_CANCELED is returned with no data.
        if (isSuccess) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("fast_account", account);
            setResult(RESULT_OK, resultIntent);
        } else {
            setResult(RESULT_CANCELED);
        }

        finish();
    }


    /**
     * 账本点击：添加账本或选择账本
     */
    private void onBookSelected(int position, MibeTixBook book) {
        // Position -1 with a null book is the add entry. The new book comes back as a
        // MibeTixBookEvent, which reloads the list.
        if (position == -1 && book == null) {

            MibeTixBookCreateOrModifyDialog.newInstance().show(getSupportFragmentManager(), "添加账本");

        } else {

            bookAdapter.setSelectedBook(book);

            // Id 0 is the built-in book that loadBooks prepends, so choosing it still sets a book
            // object on account. Only negative ids clear the book.
            if (book.getId() >= 0) {
                account.setMibeTixBook(book);
            } else {
                account.setMibeTixBook(null);
            }
        }

    }

    /**
     * 监听输入框焦点
     */
    private void onFocusChange(View view, boolean hasFocus) {
        // A FontEditText is tested first and posts (false, true) when focused; a FontTextView, the
        // type of the money field, posts (true, false). Losing focus posts (false, false), which
        // onNumberPadEvent ignores.
        if (view instanceof FontEditText) {
            FontEditText editText = (FontEditText) view;
            if (editText.isFocused()) {
                EventBus.getDefault().post(new FocusStateEvent(false, true));
            } else {
                EventBus.getDefault().post(new FocusStateEvent(false, false));
            }
        } else if (view instanceof FontTextView) {
            FontTextView textView = (FontTextView) view;
            if (textView.isFocused()) {
                EventBus.getDefault().post(new FocusStateEvent(true, false));
            } else {
                EventBus.getDefault().post(new FocusStateEvent(false, false));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back always reports RESULT_CANCELED, even when the record was changed on screen.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    /**
     * Builds the book list with a synthetic entry of id 0 in front of the stored books. showBooks
     * relies on that first element existing.
     */
    private static List loadBooks() throws Exception {

        List<MibeTixBook> books = new ArrayList<>();
        MibeTixBook myBook = new MibeTixBook();
        myBook.setId(0);
        myBook.setName("我的");

        books.add(myBook);

        List<MibeTixBook> customBooks = new MibeTixBookDao().getAll();

        books.addAll(customBooks);
        return books;
    }

    /**
     * Selects the record's book if it has one, otherwise the first entry (the synthetic id 0
     * book), before handing the list to the adapter.
     */
    private void showBooks(List list){

        if (account.getMibeTixBook() != null) {
            bookAdapter.setSelectedBook(account.getMibeTixBook());
        }else{
            // The raw list's element is cast to MibeTixBook because loadBooks returns a raw List.
            bookAdapter.setSelectedBook((MibeTixBook) list.get(0));
        }

        bookAdapter.setBooks(list);
    }

    /**
     * Shows a compression failure's message as a long toast; it runs in doOnError before the
     * stream is replaced.
     */
    private void showError(Throwable error) {
        String errorMsg = (error.getMessage());
        Toast.makeText(getBaseContext(), errorMsg, Toast.LENGTH_LONG).show();
    }

    /**
     * Used with onErrorResumeNext, so after showError the compression stream completes without an
     * item and onImageChosen is not called.
     */
    private static Observable<File> emptyOnError(Throwable error) {
        return Observable.empty();
    }

    /**
     * 键盘点击效果
     */
    private void onNumberPadInput(String s, boolean isDone) {

        // The pad sends the full current string rather than single keystrokes. It is applied only
        // while the money field has focus, so input typed while remarks is focused is discarded.
        if (!isDone) {
            if (moneyView.isFocused()) {

                String money = s;

                // Removes every minus sign, so "-12.5" is shown as "12.5". Negative amounts cannot
                // be entered.
                if (money.startsWith("-")) {
                    money = money.replace("-", "");
                }

                moneyView.setText(money);
            }
        } else if (isDone) {
            // The Done key ends money input by clearing focus before hiding the pad.
            moneyView.clearFocus();
            numberPad.hidePad();
        }
    }

    /**
     * 键盘弹出事件监听
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNumberPadEvent(FocusStateEvent event) {
        // Focus on the money field hides the soft keyboard first and shows the pad only after 300
        // ms. Timer fires on its own thread, so showPad is posted back to the UI thread.
        if (event.textViewFocused) {
            // 隐藏软键盘
            KeyboardUtils.hideSoftInput(this);

            // 300毫秒后再切换数字键盘
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(() -> numberPad.showPad());
                }
            }, 300L);

            // The pad is seeded with the current amount at once, before it appears, so further
            // input continues from the shown value.
            numberPad.setNumber(moneyView.getText().toString());

        } else if (event.editTextFocused) {
            numberPad.hidePad();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the layout must be set before initViews finds views, and initViews
        // must create the DAOs and adapters before initData uses them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fast_account_edit);
        tipDialog = new TipDialog(this);
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Paired with the guarded registration in onResume. Events arriving after destruction are
        // no longer delivered here.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Statistics page end; it pairs with onPageStart in onResume under the same page name.
        StatService.onPageEnd(this, "快账编辑");
    }

    @Override
    protected void onResume() {
        super.onResume();

        StatService.onPageStart(this, "快账编辑");

        // onResume runs on every return to the screen, so registration is guarded to avoid
        // registering twice.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    private void scrollToSelectedTag() {

        // With no selected tag, the list goes to the top and no polling starts.
        if (tagAdapter.getSelectedTag() == null) {
            // 未选中标签时滚动到开头
            tagList.scrollToPosition(0);
            return;
        }

        // A poll that is still running is left alone rather than restarted, so several loadTags
        // completions cause only one scroll.
        if (scrollSubscription != null && !scrollSubscription.isUnsubscribed()) {
            return;
        }

        // Polls once per second on the main thread, at most three times. A tick is skipped while
        // the RecyclerView is computing layout or the activity is invalid, so the scroll waits up
        // to three seconds for a usable state.
        scrollSubscription = Observable.interval(1L, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .take(3)
                .subscribe(new BitmapSubscriber<Long>() {

                    @Override
                    public void onResult(Long aLong) {

                        // A skipped tick returns before unsubscribing, so a later tick can still
                        // try.
                        if (tagList.isComputingLayout() || ActivityUtils.isInvalid(EditActivity.this)) {
                            return;
                        }

                        try {
                            if (!scrollSubscription.isUnsubscribed()) {
                                for (int idx = 0; idx < tagAdapter.getTags().size(); idx++) {
                                    // Compares each adapter item id, cast to int, with the
                                    // selected tag's id. For example, a match at tag index 4
                                    // scrolls to adapter position 5, because the add icon sits
                                    // first. The poll unsubscribes after the first attempt,
                                    // whether or not a match was found.
                                    int id = (int) tagAdapter.getItemId(idx);
                                    if (tagAdapter.getSelectedTag() != null &&
                                            id == tagAdapter.getSelectedTag().getId()) {
                                        // +1表示添加图标
                                        tagList.scrollToPosition(idx + 1);
                                        break;
                                    }
                                }

                                // 防止连续滚2次
                                scrollSubscription.unsubscribe();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddOrModifyMibeTixTagEvent(AddOrModifyTagEvent event) {

        // Handles results of the add and modify tag dialogs.
        if (event == null) {
            return;
        }

        MibeTixTag originTag = tagAdapter.getSelectedTag();

        // 删除标签或没有选中标签时，清除选中并重新加载
        if (originTag == null || event.tag == null || event.type == 3) {
            // Deletion (type 3), an event with no tag, or having no current selection all lead
            // here. The widget is told about the deletion, the selection is cleared, and the tags
            // for the checked radio are reloaded, falling back to expense.
            KeepAccountAppWidget.broadcastTagDelete(this, event.tag);

            tagAdapter.setSelectedTag(null);

            if (incomeRadio.isChecked()) {
                loadTags(1);
            } else if (expenditureRadio.isChecked()) {
                loadTags(2);
            } else {
                loadTags(2);
            }

            return;
        }

        // 重新读取已选中的标签
        MibeTixTag deleteTag = new MibeTixTagDao().findById(originTag.getId());

        // 修改标签
        if (deleteTag != null) {
            // The selected tag is re-read from the database so edits such as a rename show. If it
            // no longer exists, the old selection stays.
            tagAdapter.setSelectedTag(deleteTag);
        }

        if (event.tag != null) {
            // When the event is about the selected tag itself, the object held before the event is
            // selected again.
            if (event.tag.getId() == originTag.getId()) {
                tagAdapter.setSelectedTag(originTag);
            }
        }

        // Tags reload for the selected tag's type and the radio is synced. If the radio state
        // actually changes, onCheckedChanged clears the selection and loads tags a second time.
        loadTags(originTag.getType());


        // Type 1 checks income; any other type checks expense, matching initData's rule.
        if (originTag.getType() == 1){
            incomeRadio.setChecked(true);
        }else{
            expenditureRadio.setChecked(true);
        }

        scrollToSelectedTag();

        KeepAccountAppWidget.broadcastRefresh(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddOrModifyMibeTixBookEvent(MibeTixBookEvent event){

        // Actions 1, 2 and 3 add, edit and delete. Edit renames the selected book in place when
        // the ids match; delete drops it from account. Every action ends with reloadBooks, and
        // showBooks then reselects.
        switch (event.action) {

            case 1: // 添加账本
                KeepAccountAppWidget.broadcastRefresh(this);
                break;

            case 2: // 编辑账本
                // 更新已选中
                if (account.getMibeTixBook() != null &&
                        event.book.getId() == account.getMibeTixBook().getId()) {
                    account.getMibeTixBook().setName(event.book.getName());
                }

                KeepAccountAppWidget.broadcastRefresh(this);
                break;

            case 3: // 删除账本

                // 清除已选中
                if (account.getMibeTixBook() != null &&
                        event.book.getId() == account.getMibeTixBook().getId()) {
                    account.setMibeTixBook(null);
                }

                KeepAccountAppWidget.broadcastBookDelete(this, event.book);
                break;

            default:
                break;

        }

        // 重新加载账本
        reloadBooks();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlbumMultiChooseEvent(PagedList chooseEvent) {

        // Only events whose total is 259, the request code given to the picker in onClick, and
        // whose page is 1850 are handled. Other PagedList posts are ignored.
        if (259 != chooseEvent.getTotal() || 1850 != chooseEvent.getPage()) {
            return;
        }

        if (!CollectionUtils.isNotEmpty(chooseEvent.getItems())) {
            return;
        }

        AlbumItem albumItem = CollectionUtils.getFirstOrNull(chooseEvent.getItems());

        // Compresses the first chosen item into a new .jpg path in the resource directory on the
        // io scheduler, passing quality 3 and the item's HD flag. The result reaches onImageChosen
        // on the main thread.
        final String targetFile = FileUtils.createResourcePath(".jpg");
        final File file = albumItem.getFile();

        // Errors are shown by showError and then swallowed by emptyOnError, so the subscriber's
        // error handler is not reached for compression failures.
        ImageCompressor2.with(this)
                .load(file)
                .setTarget(new File(targetFile))
                .setQuality(3)
                .setHd(albumItem.isHd())
                .compress()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError((Throwable error) -> showError(error))
                .onErrorResumeNext(EditActivity::emptyOnError)
                .subscribe(compressedFile -> onImageChosen(albumItem, compressedFile), Timber::e);
    }

    @Override
    public void onRecordSaved(File amrOutputFile, int recordSeconds, String text) {

        // 删除以前的音频
        if (CollectionUtils.isNotEmpty(account.getListVoice())) {
            // Any earlier voice entries are marked deleted in the database and their files
            // removed, with paths resolved under the resource directory, before a new result is
            // applied.
            MibeTixVoiceDao accountVoiceTable = new MibeTixVoiceDao();

            for (MibeTix_Voice voice : account.getListVoice()) {
                accountVoiceTable.markDeletedById(voice.getVoiceID());
                String localPath = FileUtils.getResourceDir() + File.separator + voice.getVoicePath();
                FileHelper.deleteFile(localPath);
            }

            account.getListVoice().clear();
        }

        // Non-empty recognized text replaces the remark and goes to recognizeSpeech for parsing
        // into amount, type, tag and date.
        if (!TextUtils.isEmpty(text)) {
            remarksEdit.setText(text);

            recognizeSpeech(text);
        }

    }

    /**
     * 语音识别
     *
     */
    public void recognizeSpeech(String text) {

        // 判断是否有语音输入
        if (TextUtils.isEmpty(text)) {
            // Empty input shows tip type 4 for one second and sends no request.
            tipDialog.setMessage("没有要识别的内容");
            tipDialog.setType(4);
            tipDialog.show();
            tipDialog.dismissDelayed(1000L);

            return;
        }

        tipDialog.setMessage("识别中...");
        tipDialog.setType(1);
        tipDialog.show();

        // 请求服务器
        String url = ApiConfig.SPEECH_URL;

        // Posts the text as form fields with a 5-second connect timeout. The callbacks update the
        // same tip dialog that shows "识别中...".
        OkHttpUtils
                .post()
                .url(url)
                .addParams("action", "getSFAData")
                .addParams("data", text)
                .build()
                .connTimeOut(5000L)
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        tipDialog.setMessage("识别失败").setType(3);
                        tipDialog.dismissDelayed(1000L);
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        // An empty body counts as a failure and its tip stays for 1.5 seconds; a
                        // network error dismisses after 1 second.
                        if (TextUtils.isEmpty(response)) {
                            tipDialog.setMessage("识别失败").setType(3);
                            tipDialog.dismissDelayed(1500L);
                        } else {
                            tipDialog.setMessage("识别成功");
                            tipDialog.setType(2);
                            tipDialog.dismissDelayed(1000L);

                            // The response is parsed as JSON into SpeechMibeTix. A null result
                            // stops after the success tip, leaving the form unchanged.
                            SpeechMibeTix speechFA = GsonUtil
                                    .getInstance()
                                    .getGson()
                                    .fromJson(response, SpeechMibeTix.class);

                            if (speechFA == null) {
                                return;
                            }

                            double money = speechFA.getMoney();
                            // A missing or unparseable type becomes 2, and type 0 is also turned
                            // into 2. Afterwards 1 means income and 2 means expense.
                            int type = NumberParser.parseIntOrDefault(speechFA.getType(), 2);
                            String tag = speechFA.getTag();

                            DateTime tempDateTime = DateTime.now();

                            if (type == 0){
                                type = 2;
                            }

                            // A date in yyyy-MM-dd form becomes midnight of that day in
                            // DateUtils3.TIME_ZONE. Without one, the current time is used.
                            if (!TextUtils.isEmpty(speechFA.getDate())){
                                tempDateTime = DateTime.now().withMillis(DateTimeFormat
                                        .forPattern("yyyy-MM-dd")
                                        .withZone(DateTimeZone.forTimeZone(DateUtils3.TIME_ZONE))
                                        .parseMillis(speechFA.getDate()));
                            }

                            MibeTixTagDao tagDao = new MibeTixTagDao();
                            MibeTixTag selectedTag = null;

                            // Looks up a tag by name unless the name is empty or the literal "其它".
                            // A missing match falls back to the type's "other" tag. For a type
                            // other than 1 or 2, no tag is selected.
                            if (!TextUtils.isEmpty(tag) && !tag.equals("其它")){
                                // 查找到相应的标签
                                selectedTag = tagDao.findByName(tag);

                                if (selectedTag == null) {
                                    // 找到其他的标签
                                    if (type == 1){
                                        selectedTag = tagDao.findOtherByType(1);
                                    }else if (type == 2){
                                        selectedTag = tagDao.findOtherByType(2);
                                    }
                                }
                            } else {
                                // 找到其他的标签
                                if (type == 1){
                                    selectedTag = tagDao.findOtherByType(1);
                                }else if (type == 2){
                                    selectedTag = tagDao.findOtherByType(2);
                                }
                            }


                            // The radio is set before the tag is selected, because
                            // onCheckedChanged clears the selection when the radio changes.
                            if (type == 1){
                                incomeRadio.setChecked(true);
                            }else if (type == 2){
                                expenditureRadio.setChecked(true);
                            }

                            tagAdapter.setSelectedTag(selectedTag);
                            // Type 2 maps to amount type 0 and any other type to 1, matching the
                            // radios. The amount is stored unrounded, but saveRecord re-parses the
                            // displayed text and rounds it.
                            account.setAmount(new BigDecimal(money));
                            account.setAmountType(type == 2 ? 0 : 1);
                            selectedDate = tempDateTime;
                            account.setInsertTime(selectedDate.getMillis());
                            account.setUpdateTime(selectedDate.getMillis());

                            // Locale.ROOT keeps a dot as the decimal separator, so 8.5 is shown as
                            // "8.50" and parses back correctly in saveRecord.
                            DecimalFormat df = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
                            moneyView.setText(df.format(money));

                            dateView.setText(selectedDate.toString("yyyy.MM.dd"));
                        }
                    }
                });

    }


    /** 流向和来源 layout */
    private LinearLayout transferArea;

    /**
     * Lays out the fund area from the amount type and the transfer toggle. When neither
     * isAmountTypePositive nor isAmountTypeZero holds, the views are left as they are.
     */
    private void updateFundViews() {

        // For income the transfer toggles are hidden, both frames show with the "来源" label, and
        // only the source arrow is visible.
        if (account.isAmountTypePositive()) {
            // 隐藏流向和来源Layout
            transferArea.setVisibility(View.GONE);

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) fundInfoArea.getLayoutParams();
            layoutParams.gravity = Gravity.NO_GRAVITY;
            fundInfoArea.setLayoutParams(layoutParams);

            fundToLayout.setVisibility(View.VISIBLE);
            fundFromLayout.setVisibility(View.VISIBLE);
            toArrowView.setVisibility(View.GONE);
            fundToOrFromText.setText("来源");
            fromArrowView.setVisibility(View.VISIBLE);

        } else if (account.isAmountTypeZero()) {
            transferArea.setVisibility(View.VISIBLE);

            // Expense in transfer mode: the area moves to the bottom and both frames show with the
            // "流向" label and the destination arrow.
            if (transferCheck.isChecked()) {

                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) fundInfoArea.getLayoutParams();
                layoutParams.gravity = Gravity.BOTTOM;
                fundInfoArea.setLayoutParams(layoutParams);

                fundToLayout.setVisibility(View.VISIBLE);
                fundFromLayout.setVisibility(View.VISIBLE);
                toArrowView.setVisibility(View.VISIBLE);
                fundToOrFromText.setText("流向");
                fromArrowView.setVisibility(View.GONE);
            } else {

                // Expense in consumption mode: only the source frame shows, with no label or
                // arrows. This matches saveRecord dropping the destination in this mode.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) fundInfoArea.getLayoutParams();
                layoutParams.gravity = Gravity.NO_GRAVITY;
                fundInfoArea.setLayoutParams(layoutParams);


                fundToLayout.setVisibility(View.GONE);
                fundFromLayout.setVisibility(View.VISIBLE);
                toArrowView.setVisibility(View.GONE);
                fundToOrFromText.setText("");
                fromArrowView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Stores the destination on account first, then labels it. Types 1 and 2 show the bank name,
     * 3, 4 and 6 the category, and 5 the account name. Other types leave the previous text in
     * place.
     */
    private void setFundToInfo(MibeTixFundInfo fromAccountFundInfo) {
        // 设置当前的“流向”值
        account.setToAccountFundInfo(fromAccountFundInfo);

        if (fromAccountFundInfo == null) {
            fundToNameView.setText("\t\t\t?\t\t\t\t");
            return;
        }

        // Null returns early with a tab-padded "?" placeholder, so the switch only sees non-null
        // values.
        switch (fromAccountFundInfo.getType()) {

            case 1:
            case 2:

                // 银行卡
                fundToNameView.setText(fromAccountFundInfo.getBankInfo().getName());

                break;

            case 3:
            case 4:
            case 6:

                fundToNameView.setText(fromAccountFundInfo.getCategory());

                break;

            case 5:
                fundToNameView.setText(fromAccountFundInfo.getName());
                break;

            default:
                break;
        }

    }

    /**
     * Stores the source on account and labels it by the same type rules as setFundToInfo. The
     * placeholder is "未知".
     */
    private void setFundFromInfo(MibeTixFundInfo fromAccountFundInfo) {
        // 设置当前的“来源”值
        account.setFromAccountFundInfo(fromAccountFundInfo);

        if (fromAccountFundInfo == null) {
            fundFromNameView.setText("未知");
            return;
        }

        switch (fromAccountFundInfo.getType()) {

            case 1:
            case 2:
                // 银行卡
                fundFromNameView.setText(fromAccountFundInfo.getBankInfo().getName());

                break;

            case 5:
                fundFromNameView.setText(fromAccountFundInfo.getName());
                break;

            case 3:
            case 4:
            case 6:

                fundFromNameView.setText(fromAccountFundInfo.getCategory());

                break;

            default:
                break;
        }

    }


    // 货币单位
    private void onCurrencyChosen(ItemInfo itemInfo) {
        // A null pick is ignored. The summary becomes the shown symbol and the raw text becomes
        // the stored code.
        if (itemInfo != null) {
            currencySymbolView.setText(itemInfo.getSummary());

            account.setCurrencyCode(itemInfo.getRawText());
            account.setCurrencySymbol(itemInfo.getSummary());
        }
    }

    private void onDateSet(DateStyleDialog dialog, DialogInterface dialogInterface, int i) {

        // Combines the dialog's date, hour and minute into a DateTime in the default zone, with
        // seconds at zero. saveRecord later uses its millis for both timestamps.
        LocalDate date = new LocalDate(dialog.getYear(), dialog.getMonth(), dialog.getDay());
        LocalTime time = new LocalTime(dialog.getHour(), dialog.getMinute());
        DateTime resultTime = date.toDateTime(time);

        selectedDate = resultTime;

        dateView.setText(resultTime.toString("yyyy.MM.dd"));
    }

    private void onToFundChosen(AppCompatDialogFragment dialog, MibeTixFundInfo info) {

        // Picking the account already set as source is refused with a toast, and the dialog stays
        // open. An own account (isCommonZero) is remembered as the default source for the next new
        // record.
        if (account.getFromAccountFundInfo() != null &&
                account.getFromAccountFundInfo().getId() == info.getId()) {

            ToastUtils.showText(this, "不能选择同样的账户", Toast.LENGTH_SHORT);
            return;
        }

        setFundToInfo(info);

        // Only isCommonZero accounts are saved under the preference key that initData reads back.
        if (info != null && info.isCommonZero()) {
            PrefsHelper.putIntLegacy(this, "last_choose_fast_account_fund_info_my_account", info.getId());
        }

        dialog.dismiss();
    }

    private void onFromFundChosen(AppCompatDialogFragment dialog, MibeTixFundInfo info) {
        // Mirror of onToFundChosen for the source side: the destination's account is refused, and
        // the choice is stored and possibly remembered.
        if (account.getToAccountFundInfo() != null &&
                account.getToAccountFundInfo().getId() == info.getId()) {

            ToastUtils.showText(this, "不能选择同样的账户", Toast.LENGTH_SHORT);
            return;
        }

        setFundFromInfo(info);

        if (info != null && info.isCommonZero()) {
            PrefsHelper.putIntLegacy(this, "last_choose_fast_account_fund_info_my_account", info.getId());
        }

        dialog.dismiss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMibeTixFundInfoCreateOrModifyEventThread(MibeTixFundInfoEvent mibeTixFundInfoEvent) {

        if (mibeTixFundInfoEvent != null) {

            // Actions 1, 2 and 3 add, edit and delete fund info, and each refreshes the widget.
            // The source side is checked before the destination, so only one side is updated per
            // event.
            switch (mibeTixFundInfoEvent.action) {

                case 1: // 添加资金信息

                    KeepAccountAppWidget.broadcastRefresh(this);
                    break;

                case 2: // 编辑资金信息

                    KeepAccountAppWidget.broadcastRefresh(this);

                    // 更新已选中
                    if (account.getFromAccountFundInfo() != null &&
                            account.getFromAccountFundInfo().getId() == mibeTixFundInfoEvent.info.getId()) {
                        // The edited info replaces the matching source and is relabelled through
                        // setFundFromInfo.
                        account.setFromAccountFundInfo(mibeTixFundInfoEvent.info);
                        setFundFromInfo(account.getFromAccountFundInfo());
                    } else if (account.getToAccountFundInfo() != null &&
                            account.getToAccountFundInfo().getId() == mibeTixFundInfoEvent.info.getId()) {
                        account.setToAccountFundInfo(mibeTixFundInfoEvent.info);
                        setFundToInfo(account.getToAccountFundInfo());
                    }

                    break;

                case 3: // 删除资金信息

                    KeepAccountAppWidget.broadcastFundInfoDelete(this, mibeTixFundInfoEvent.info);

                    // 删除已选中
                    if (account.getFromAccountFundInfo() != null &&
                            account.getFromAccountFundInfo().getId() == mibeTixFundInfoEvent.info.getId()) {
                        // A deleted account is removed from whichever side holds it, and the
                        // placeholder label is restored.
                        account.setFromAccountFundInfo(null);
                        setFundFromInfo(null);
                    } else if (account.getToAccountFundInfo() != null &&
                            account.getToAccountFundInfo().getId() == mibeTixFundInfoEvent.info.getId()) {
                        account.setToAccountFundInfo(null);
                        setFundToInfo(null);
                    }

                    break;


                default:
                    break;

            }

        }
    }

    /**
     * Opens the editor with the given record. Whether it edits or creates is decided in initData
     * by the record's id.
     */
    public static void startForEdit(Context context, MibeTix mibeTix) {
        context.startActivity(buildIntent(context, mibeTix));
    }

    /**
     * Builds the same intent as startForEdit. A record without a positive id is saved as new.
     */
    public static void startWithAccount(Context context, MibeTix mibeTix) {
        context.startActivity(buildIntent(context, mibeTix));
    }

    /**
     * 从记账提醒推送进入记账
     *
     */
    public static void startWithServerId(Context context, Long serverId) {

        // No "fast_account" extra is set, so initData takes the reminder path and reads this
        // server id back with getLongExtra.
        Intent intent = new Intent(context, EditActivity.class);
        intent.putExtra("isPushKeepAccount", true);
        intent.putExtra("serverId", serverId);

        context.startActivity(intent);
    }

    /**
     * The record is put under "fast_account", which initData reads back with getSerializable and
     * casts to MibeTix.
     */
    public static Intent buildIntent(Context context, MibeTix mibeTix) {
        Intent intent = new Intent(context, EditActivity.class);
        intent.putExtra("fast_account", mibeTix);
        return intent;
    }
}
