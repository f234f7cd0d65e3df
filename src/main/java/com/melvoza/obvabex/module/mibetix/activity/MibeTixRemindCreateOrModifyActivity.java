/*
 * Lets the user create a new recurring reminder or edit a stored one: amount, remark, tag,
 * currency, reminder time, monthly or weekly schedule, and the source and destination fund
 * accounts. onCreate binds the views, initViews wires the listeners, and initData loads the record
 * by its id extra, or starts a fresh MibeTix_Remind. initData then fills the spinners and views
 * and starts background loads of tags and the common currency. After that, spinner, radio, dialog
 * and EventBus callbacks write each choice straight into the shared remind field, so the model
 * follows the screen. Done validates, fixes up pairing and interval fields, inserts or updates
 * through MibeTixRemindDao, notifies the service, widgets and listeners, then finishes.
 */
package com.melvoza.obvabex.module.mibetix.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDialogFragment;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import app.mibetix.MibeTixTagAdapter;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.MibeTixFundInfo;
import com.melvoza.obvabex.database.model.MibeTixTag;
import com.melvoza.obvabex.database.model.MibeTix_Remind;
import com.melvoza.obvabex.database.model.ItemInfo;
import com.melvoza.obvabex.dialog.HourMinutePickerDialog;
import com.melvoza.obvabex.module.mibetix.fragment.MibeTixCurrencyChooseDialogFragment;
import com.melvoza.obvabex.module.mibetix.fragment.MibeTixFundInfoChooseDialogFragment;
import com.melvoza.obvabex.services.DataOperateIntentService;
import com.melvoza.obvabex.widget.FontEditText;
import com.melvoza.obvabex.widget.FontTextView;
import com.baidu.mobstat.StatService;

import app.database.dao.MibeTixCurrencyDao;
import app.database.dao.MibeTixFundInfoDao;
import app.database.dao.MibeTixRemindDao;
import app.database.dao.MibeTixTagDao;
import event.AlarmsChangedEvent;
import event.MibeTixFundInfoEvent;
import app.prefs.PrefsHelper;
import reactive.BitmapSubscriber;
import reactive.RxUtils;
import org.joda.time.DateTime;
import app.ui.FontArrayAdapter;
import app.ui2.ActivityUtils;
import app.display.DisplayUtils;
import app.ui2.ToastUtils;
import app.util.DateUtils3;
import app.widget.WidgetUpdater;

import java.math.BigDecimal;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

// 新增或修改快账提醒
public class MibeTixRemindCreateOrModifyActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    @BindView(R.id.selectedMonth)
    Spinner mSpinnerMonthView;
    @BindView(R.id.selectedMonthDay)
    Spinner mSpinnerMonthDayView;
    @BindView(R.id.selectedWeek)
    Spinner mSpinnerWeekView;
    @BindView(R.id.selectedAdvanceRemind)
    Spinner mSpinnerAdvanceRemindView;
    @BindView(R.id.selectedWeekDay)
    Spinner mSpinnerWeekDayView;
    @BindView(R.id.tv_time_view)
    FontTextView mRemindTimeView;
    @BindView(R.id.rb_radioMonths)
    RadioButton mRadioMonthView;
    @BindView(R.id.rb_radioWeeks)
    RadioButton mRadioWeekView;
    @BindView(R.id.radio_btn_expenditure)
    RadioButton mRadioExpenditure;
    @BindView(R.id.radio_btn_income)
    RadioButton mRadioInCome;
    @BindView(R.id.remarks_view)
    EditText mRemarksView;

    @BindView(R.id.money_view)
    FontEditText mMoneyView;
    @BindView(R.id.tv_currency_symbol)
    FontTextView mCurrencySymbolView;

    /* ********** 快账标签 ********** */
    @BindView(R.id.list)
    RecyclerView mTagRecycleView;
    /**
     * Holds the tag list and the current tag selection. onBtnDoneViewClicked reads the selection
     * from here, not from remind, when it saves.
     */
    private MibeTixTagAdapter tagAdapter;

    /* ********** 快账转账相关 ********** */
    @BindView(R.id.ctv_consumption_view)
    AppCompatCheckedTextView mConsumptionCheckedTextView; // 消费
    @BindView(R.id.ctv_transfer_accounts_view)
    AppCompatCheckedTextView mTransferAccountsCheckedTextView; // 转账
    @BindView(R.id.ll_consumption_transfer_accounts_area)
    LinearLayout mConsumptionTransferAccountsAreaView; // 消费/转账切换区域
    @BindView(R.id.ll_fund_info_area)
    LinearLayout mFundInfoAreaView; // 资金账户切换区域
    @BindView(R.id.fl_fund_info_from)
    FrameLayout flFundInfoFromView;
    @BindView(R.id.tv_fund_info_from_name)
    FontTextView tvFundInfoFromView;
    @BindView(R.id.iv_fund_info_from)
    AppCompatImageView mFundInfoFromImageView; // 从哪来的下拉图标
    @BindView(R.id.fl_fund_info_to)
    FrameLayout flFundInfoToView;
    @BindView(R.id.tv_fund_info_to_name)
    FontTextView tvFundInfoToView;
    @BindView(R.id.tv_fund_info_to_or_form_text)
    FontTextView mFundInfoToOrFormTextView; // 从哪来。转到哪去的 文字描述
    @BindView(R.id.iv_fund_info_to)
    AppCompatImageView mFundInfoToImageView; // 转到哪去的下拉图标

    /**
     * True only when the loaded record has a positive id. It chooses update over insert on save
     * and skips the new-record defaults in initData.
     */
    private boolean isEditMode = false;

    /**
     * Tracks the delayed scroll started by scrollToSelectedTag. While it is still running, later
     * calls return early, so only one scroll loop runs at a time.
     */
    private Subscription scrollSubscription;

    /**
     * The record being edited, shared by every callback. It is set in initData before EventBus
     * registration in onResume, so the event handler never sees it null.
     */
    private MibeTix_Remind remind;
    /**
     * Created in initViews, which must run before initData because initData loads the record
     * through it.
     */
    private MibeTixRemindDao remindRepository;

    /**
     * Sends no extras, so initData finds no bundle and builds an empty record in create mode.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, MibeTixRemindCreateOrModifyActivity.class);
        context.startActivity(starter);
    }

    /**
     * initData reads "mibeTixRemindId"; an id of 0 or less opens an empty new reminder, as
     * start() does.
     */
    public static void startForEdit(Context context, int remindId) {
        Intent starter = new Intent(context, MibeTixRemindCreateOrModifyActivity.class);
        starter.putExtra("mibeTixRemindId", remindId);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before ButterKnife.bind, or the bound fields would not be found.
        setContentView(R.layout.activity_fast_account_remind_create_or_modify);

        //大小设置
        Window window = this.getWindow();
        // Sets full width and the screen height less the status bar height on the window's
        // attribute object.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = DisplayUtils.getScreenHeight(this) - DisplayUtils.getStatusBarHeight(this);

        // Binding must come before initViews and initData, which both touch the bound views.
        ButterKnife.bind(this);

        // Touches outside the window do not close the screen, so unsaved input is only dropped
        // through the cancel button.
        setFinishOnTouchOutside(false);

        // initViews creates remindRepository and tagAdapter, which initData uses, so this order is
        // required.
        initViews();

        initData();
    }

    @Override
    protected void onDestroy() {
        // Registration happens in onResume and lasts through pauses; it is dropped only here.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread. Type 2 replaces whichever side holds an account with the event's id
     * and redraws it. Type 3 clears that side to null. The else-if means only the from side
     * changes when both sides match; other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMibeTixFundInfoCreateOrModifyEventThread(MibeTixFundInfoEvent ev) {
        if (ev == null) return;
        switch (ev.type) {
            case 2:
                if (null != remind.getFromAccountFundInfo() && remind.getFromAccountFundInfo().getId() == ev.info.getId()) {
                    remind.setFromAccountFundInfo(ev.info);
                    showFundInfoFrom(remind.getFromAccountFundInfo());
                } else if (null != remind.getToAccountFundInfo() && remind.getToAccountFundInfo().getId() == ev.info.getId()) {
                    remind.setToAccountFundInfo(ev.info);
                    showFundInfoTo(remind.getToAccountFundInfo());
                }
                break;
            case 3:
                if (null != remind.getFromAccountFundInfo() && remind.getFromAccountFundInfo().getId() == ev.info.getId()) {
                    remind.setFromAccountFundInfo(null);
                    showFundInfoFrom(null);
                } else if (null != remind.getToAccountFundInfo() && remind.getToAccountFundInfo().getId() == ev.info.getId()) {
                    remind.setToAccountFundInfo(null);
                    showFundInfoTo(null);
                }
                break;
        }
    }

    private void initViews() {
        // Every tag query builds its own MibeTixTagDao in loadTags; only the reminder DAO is kept
        // in a field.
        remindRepository = new MibeTixRemindDao();

        /* ********** 初始化 快账标签 ********** */
        tagAdapter = new MibeTixTagAdapter();
        tagAdapter.setSelectable(false);
        mTagRecycleView.setAdapter(tagAdapter);
        // Taps go to onTagSelected, which selects the tag and scrolls it into view.
        tagAdapter.setOnTagSelectedListener(this::onTagSelected);

        /* ********** 初始化 月数 周数 ********** */
        mSpinnerMonthView.setOnItemSelectedListener(this);
        mSpinnerMonthDayView.setOnItemSelectedListener(this);
        mSpinnerWeekView.setOnItemSelectedListener(this);
        mSpinnerWeekDayView.setOnItemSelectedListener(this);
        mSpinnerAdvanceRemindView.setOnItemSelectedListener(this);
        // Every edit to the amount passes through filterMoneyInput before it reaches the field.
        mMoneyView.setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> filterMoneyInput(source, start, end, dest, dstart, dend)});
    }

    /**
     * InputFilter contract: null keeps the typed text, "" drops it, any other value replaces it.
     * Typing "." into an empty field becomes "0.". Otherwise the current text is split at the dot.
     * Example: with "123456789" and the cursor at 9, the integer part is full and input is
     * dropped. With "12.34" and the cursor at 5, two decimals already exist and input is dropped.
     * With "12.3", a further digit is accepted.
     */
    private static CharSequence filterMoneyInput(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (TextUtils.isEmpty(dest) && ".".contentEquals(source)) {
            return "0.";
        }
        String[] strings = dest.toString().split("\\.");
        // A text made only of dots splits to an empty array; input is then accepted without the
        // length checks.
        if (strings.length == 0) {
            return null;
        } else {
            String strInt = strings[0];
            int oneLength = strInt.length();
            // 整数部分已满9位或小数部分已满2位时禁止继续录入
            boolean inPut2 = strings.length > 1 && strings[1].length() >= 2;
            // Blocks input when the integer part already has nine or more characters and the
            // cursor is inside or right after it.
            boolean intGate = oneLength >= 9 && dstart <= oneLength;
            // Blocks input after the integer part once the decimal part has two or more
            // characters.
            boolean flowGate = strings.length > 1 && inPut2 && dstart > oneLength;
            boolean isLimit = intGate || flowGate;
            if (isLimit) {
                return "";
            }
            return null;
        }
    }

    private void initData() {
        Intent intent = getIntent();
        if (null != intent) {
            Bundle bundle = intent.getExtras();
            if (null != bundle) {
                // An id of 0 or less, or a lookup that returns null, leaves remind null, and the
                // next block creates a fresh record.
                int mibeTixRemindId = intent.getIntExtra("mibeTixRemindId", 0);
                if (mibeTixRemindId > 0) {
                    remind = remindRepository.getById(mibeTixRemindId);
                }
            }
        }

        if (null == remind) {
            remind = new MibeTix_Remind();
        }

        // A record loaded by id can still count as new if its stored id is not positive.
        isEditMode = remind.getRemindID() > 0;

        // Adapters must be set before the edit-mode loops below, which search the adapter entries
        // to restore selections.
        ArrayAdapter<String> arrayAdapterMonths = FontArrayAdapter.createFromResource(this, R.array.months, android.R.layout.simple_spinner_dropdown_item);
        mSpinnerMonthView.setAdapter(arrayAdapterMonths);

        ArrayAdapter<String> arrayAdapterDaysOfMonth = FontArrayAdapter.createFromResource(this, R.array.dayofmonth, android.R.layout.simple_spinner_dropdown_item);
        mSpinnerMonthDayView.setAdapter(arrayAdapterDaysOfMonth);

        ArrayAdapter<String> arrayAdapterWeeks = FontArrayAdapter.createFromResource(this, R.array.weeks, android.R.layout.simple_spinner_dropdown_item);
        mSpinnerWeekView.setAdapter(arrayAdapterWeeks);

        ArrayAdapter<String> arrayAdapterDaysOfWeek = FontArrayAdapter.createFromResource(this, R.array.dayofweek, android.R.layout.simple_spinner_dropdown_item);
        mSpinnerWeekDayView.setAdapter(arrayAdapterDaysOfWeek);

        ArrayAdapter<String> arrayAdapterAdvance = FontArrayAdapter.createFromResource(this, R.array.advancedays, android.R.layout.simple_spinner_dropdown_item);
        mSpinnerAdvanceRemindView.setAdapter(arrayAdapterAdvance);

        if (isEditMode) {
            // 初始化金额
            mMoneyView.setText(String.format("%s", remind.getAmount().setScale(2, BigDecimal.ROUND_HALF_UP).toString()));

            // 初始化备注
            mRemarksView.setText(remind.getRemark());

            // 初始化月-周/日 选中
            if (remind.getIntervalMode() == 0) {
                mRadioMonthView.setChecked(true);
                int monthCount = mSpinnerMonthView.getAdapter().getCount();
                for (int i = 0; i < monthCount; i++) {
                    // Selects the first entry whose text begins with the stored interval's digits.
                    // Entries are compared as text and never parsed.
                    if (((String) mSpinnerMonthView.getAdapter().getItem(i)).startsWith("" + remind.getMonthInterval())) {
                        mSpinnerMonthView.setSelection(i);
                        break;
                    }
                }
                int dayOfMonthCount = mSpinnerMonthDayView.getAdapter().getCount();
                for (int i = 0; i < dayOfMonthCount; i++) {
                    // Same text-prefix match for the day of month; the first matching entry wins.
                    if (((String) mSpinnerMonthDayView.getAdapter().getItem(i)).startsWith("" + remind.getDayOfMonth())) {
                        mSpinnerMonthDayView.setSelection(i);
                        break;
                    }
                }
            } else if (remind.getIntervalMode() == 1) {
                mRadioWeekView.setChecked(true);
                int weekCount = mSpinnerWeekView.getAdapter().getCount();
                for (int i = 0; i < weekCount; i++) {
                    if (((String) mSpinnerWeekView.getAdapter().getItem(i)).startsWith("" + remind.getWeekInterval())) {
                        mSpinnerWeekView.setSelection(i);
                        break;
                    }
                }
                int dayOfWeekCount = mSpinnerWeekDayView.getAdapter().getCount();
                for (int i = 0; i < dayOfWeekCount; i++) {
                    // Maps the Monday-to-Sunday labels to 1 through 7. Any other label maps to 0.
                    // The entry whose number equals the stored day of week is selected.
                    String dayOfWeekText = (String) mSpinnerWeekDayView.getAdapter().getItem(i);
                    int dayOfWeek;
                    switch (dayOfWeekText) {
                        case "周一":
                            dayOfWeek = 1;
                            break;
                        case "周二":
                            dayOfWeek = 2;
                            break;
                        case "周三":
                            dayOfWeek = 3;
                            break;
                        case "周四":
                            dayOfWeek = 4;
                            break;
                        case "周五":
                            dayOfWeek = 5;
                            break;
                        case "周六":
                            dayOfWeek = 6;
                            break;
                        case "周日":
                            dayOfWeek = 7;
                            break;
                        default:
                            dayOfWeek = 0;
                            break;
                    }
                    if (dayOfWeek == remind.getDayOfWeek()) {
                        mSpinnerWeekDayView.setSelection(i);
                        break;
                    }
                }
            }

            // 初始化提前几天提醒
            int advanceDaysCount = mSpinnerAdvanceRemindView.getAdapter().getCount();
            for (int i = 0; i < advanceDaysCount; i++) {
                // The stored advance-days value is an index into the advancedays array, as
                // onItemSelected stores it. The entry equal to that array item is selected; a
                // stored 2 selects the third string.
                if (((String) mSpinnerAdvanceRemindView.getAdapter().getItem(i)).equals(getResources().getStringArray(R.array.advancedays)[remind.getAdvanceDays()])) {
                    mSpinnerAdvanceRemindView.setSelection(i);
                    break;
                }
            }
        } else {
            // In create mode these defaults run onCheckedChanged if they change a radio, setting
            // amount type 0 and interval mode 0 and loading the expenditure tags.
            mRadioExpenditure.setChecked(true);
            mRadioMonthView.setChecked(true);
        }

        // 初始化提醒时间
        DateTime currentDateTime = new DateTime(remind.getReminderTime()).withZone(DateTimeZone.forTimeZone(DateUtils3.TIME_ZONE));
        mRemindTimeView.setText(currentDateTime.toString("HH:mm"));

        // 加载标签
        if (null != remind.getFTag()) {
            MibeTixTag tag = remind.getFTag();
            // Tag type 1 checks income; any other type checks expenditure.
            if (tag.getType() == 1) {
                mRadioInCome.setChecked(true);
            } else {
                mRadioExpenditure.setChecked(true);
            }
            // Must come after setChecked, because a radio change clears the adapter selection and
            // reloads tags. Selecting here restores the saved tag so scrollToSelectedTag can find
            // it when the load completes.
            tagAdapter.selectTag(tag);
            loadTagsByType(tag.getType());
        } else {
            // Type 2 is the list the expenditure radio loads, which is the default for new
            // records.
            loadTagsByType(2);
        }

        // 初始化 货币
        if (!isEditMode) {
            // New records only: the common currency is fetched through the callable, and the
            // result is applied on the main thread. A null result leaves the record's own symbol
            // showing.
            RxUtils.fromCallable(MibeTixCurrencyDao::getCommon)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BitmapSubscriber<ItemInfo>() {
                        @Override
                        public void onNext(ItemInfo selectedCurrency) {
                            if (null == selectedCurrency || isEditMode) {
                                mCurrencySymbolView.setText(remind.getCurrencySymbol());
                            } else {
                                mCurrencySymbolView.setText(selectedCurrency.getSummary());
                                remind.setCurrencyCode(selectedCurrency.getRawText());
                                remind.setCurrencySymbol(selectedCurrency.getSummary());
                            }
                        }
                    });
        } else {
            mCurrencySymbolView.setText(remind.getCurrencySymbol());
        }

        // 初始化转账相关
        int lastChooseMyAccountId = PrefsHelper.getIntLegacy(this, "last_choose_fast_account_fund_info_my_account");
        if (lastChooseMyAccountId > 0 && !isEditMode) {
            MibeTixFundInfo myAccount = MibeTixFundInfoDao.getById(lastChooseMyAccountId);
            remind.setFromAccountFundInfo(myAccount);
        }

        MibeTixFundInfo toAccountFundInfo = remind.getToAccountFundInfo();
        MibeTixFundInfo fromAccountFundInfo = remind.getFromAccountFundInfo();
        // Both show methods also write the account back into remind, so these calls reassign the
        // same values and draw the names.
        showFundInfoTo(toAccountFundInfo);
        showFundInfoFrom(fromAccountFundInfo);

        // Transfer mode is chosen when a pairing code exists, or when the destination is
        // isCommonOne and a source is set. Otherwise the checked-text views keep their layout
        // state.
        if (!TextUtils.isEmpty(remind.getPairingCode())) { // 有转账配对标识 直接走 转账 逻辑
            mConsumptionCheckedTextView.setChecked(false);
            mTransferAccountsCheckedTextView.setChecked(true);
        } else if (null != toAccountFundInfo
                && toAccountFundInfo.isCommonOne()) {
            if (null != fromAccountFundInfo) {
                mConsumptionCheckedTextView.setChecked(false);
                mTransferAccountsCheckedTextView.setChecked(true);
            }
        }

        // Runs last because it reads the checked state set just above.
        updateTransferLayout();
    }

    /**
     * A null choice is ignored. The summary is shown and stored as the symbol; the raw text
     * becomes the currency code.
     */
    private void applyCurrency(ItemInfo selectedCurrency) {
        if (null != selectedCurrency) {
            mCurrencySymbolView.setText(selectedCurrency.getSummary());
            remind.setCurrencyCode(selectedCurrency.getRawText());
            remind.setCurrencySymbol(selectedCurrency.getSummary());
        }
    }

    private void onFromFundInfoChosen(AppCompatDialogFragment from, MibeTixFundInfo selectedFundInfo) {
        // Picking the account already on the "to" side shows a toast and returns before dismiss,
        // so the dialog stays open.
        if (remind.getToAccountFundInfo() != null && remind.getToAccountFundInfo().getId() == selectedFundInfo.getId()) {
            ToastUtils.showText(this, "不能选择同样的账户", Toast.LENGTH_SHORT);
            return;
        }

        // Also stores the account in remind through showFundInfoFrom.
        showFundInfoFrom(selectedFundInfo);

        if (null != selectedFundInfo) {
            // Only isCommonZero accounts are remembered, under the key that initData reads for new
            // records.
            if (selectedFundInfo.isCommonZero()) {
                PrefsHelper.putIntLegacy(this, "last_choose_fast_account_fund_info_my_account", selectedFundInfo.getId());
            }
        }

        from.dismiss();
    }

    private void onToFundInfoChosen(AppCompatDialogFragment from, MibeTixFundInfo selectedFundInfo) {
        // Mirrors onFromFundInfoChosen: the same account as the source is refused and the dialog
        // stays open.
        if (remind.getFromAccountFundInfo() != null && remind.getFromAccountFundInfo().getId() == selectedFundInfo.getId()) {
            ToastUtils.showText(this, "不能选择同样的账户", Toast.LENGTH_SHORT);
            return;
        }

        showFundInfoTo(selectedFundInfo);

        if (null != selectedFundInfo) {
            if (selectedFundInfo.isCommonZero()) {
                // Writes the same key as the source chooser, so the last isCommonZero pick from
                // either side is remembered.
                PrefsHelper.putIntLegacy(this, "last_choose_fast_account_fund_info_my_account", selectedFundInfo.getId());
            }
        }

        from.dismiss();
    }

    private void onRemindTimeSet(HourMinutePickerDialog reference, DialogInterface dialog, int whichButton) {
        // Only the positive button applies the time; other buttons leave remind unchanged.
        if (whichButton == DialogInterface.BUTTON_POSITIVE) {
            // Builds today's date in DateUtils3.TIME_ZONE with the picked hour and minute and zero
            // seconds. Picking 8 and 5 shows "08:05", and the millis of that moment today are
            // stored.
            DateTime newReminderDateTime = DateTime.now(DateTimeZone.forTimeZone(DateUtils3.TIME_ZONE)).withTime(reference.getHour(), reference.getMinute(), 0, 0);
            mRemindTimeView.setText(newReminderDateTime.toString("HH:mm"));
            remind.setReminderTime(newReminderDateTime.getMillis());
        }
    }

    private void onTagSelected(int position, MibeTixTag tag) {
        // A null tag is ignored and the current selection stays.
        if (null == tag) {
            return;
        }
        tagAdapter.selectTag(tag);
        mTagRecycleView.smoothScrollToPosition(position);
    }

    /**
     * Blocking DAO query; loadTagsByType runs it through RxUtils.fromCallable and delivers the
     * result on the main thread.
     */
    private static List<MibeTixTag> loadTags(int type) throws Exception {
        MibeTixTagDao repository = new MibeTixTagDao();
        return repository.listByType(type);
    }

    private void loadTagsByType(int type) {
        RxUtils.fromCallable(() -> loadTags(type))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BitmapSubscriber<List<MibeTixTag>>() {
                    @Override
                    public void onNext(List<MibeTixTag> s) {
                        // Replaces the whole list, so tags of the previously shown type disappear.
                        tagAdapter.setTags(s);
                    }

                    @Override
                    public void onCompleted() {
                        // Runs after the list is set, so the scroll search sees the new tags.
                        scrollToSelectedTag();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // After the base handling, shows a short toast saying the tags failed to
                        // load; the previous list stays.
                        super.onError(e);
                        ToastUtils.showText(getApplicationContext(), "抱歉加载快账标签失败", Toast.LENGTH_SHORT);
                    }
                });
    }

    private void scrollToSelectedTag() {
        // With nothing selected, the list simply returns to the top; this is the path after a type
        // switch clears the selection.
        if (null == tagAdapter.getSelectedTag()) {
            mTagRecycleView.scrollToPosition(0);
            return;
        }

        if (null != scrollSubscription && !scrollSubscription.isUnsubscribed()) {
            return;
        }

        // Ticks once a second on the main thread, at most three times. A tick is skipped while the
        // RecyclerView is computing layout or the activity is invalid. The first usable tick
        // scrolls and unsubscribes, which stops the rest. If all three ticks are skipped, no
        // scroll happens.
        scrollSubscription = Observable.interval(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .take(3)
                .subscribe(new BitmapSubscriber<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        if (mTagRecycleView.isComputingLayout() || ActivityUtils.isInvalid(MibeTixRemindCreateOrModifyActivity.this)) {
                            return;
                        }
                        try {
                            if (scrollSubscription.isUnsubscribed()) {
                                return;
                            }
                            for (int i = 0; i < tagAdapter.getTags().size(); i++) {
                                // Finds the selected tag by comparing adapter item ids with the
                                // tag id, not by object identity.
                                int mibeTixTagId = (int) tagAdapter.getItemId(i);
                                if (null != tagAdapter.getSelectedTag() && mibeTixTagId == tagAdapter.getSelectedTag().getId()) {
                                    mTagRecycleView.scrollToPosition(i);
                                    break;
                                }
                            }
                            scrollSubscription.unsubscribe();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void showFundInfoFrom(MibeTixFundInfo fundInfo) {
        // Stored before the null check, so passing null also clears the account in remind.
        remind.setFromAccountFundInfo(fundInfo);

        if (null == fundInfo) {
            // A null account shows "未知" (unknown).
            tvFundInfoFromView.setText("未知");
            return;
        }
        // Type 5 shows the account name, types 1 and 2 the bank name, and types 3, 4 and 6 the
        // category. Any other type leaves the previous text.
        switch (fundInfo.getType()) {
            case 5:
                tvFundInfoFromView.setText(fundInfo.getName());
                break;
            case 1:
            case 2:
                tvFundInfoFromView.setText(fundInfo.getBankInfo().getBankName());
                break;
            case 3:
            case 4:
            case 6:
                tvFundInfoFromView.setText(fundInfo.getCategory());
                break;
        }
    }

    private void showFundInfoTo(MibeTixFundInfo fundInfo) {
        // Like showFundInfoFrom, the account is written into remind even when it is null.
        remind.setToAccountFundInfo(fundInfo);

        if (null == fundInfo) {
            // A null destination shows a tab-padded "?" placeholder.
            tvFundInfoToView.setText("\t\t\t?\t\t\t\t");
            return;
        }
        switch (fundInfo.getType()) {
            case 5:
                tvFundInfoToView.setText(fundInfo.getName());
                break;
            case 1:
            case 2:
                tvFundInfoToView.setText(fundInfo.getBankInfo().getBankName());
                break;
            case 3:
            case 4:
            case 6:
                tvFundInfoToView.setText(fundInfo.getCategory());
                break;
        }
    }

    /**
     * Only one spinner pair is enabled at a time; onCheckedChanged switches the pairs together.
     */
    private void setMonthSpinnersEnabled(boolean enabled) {
        mSpinnerMonthView.setEnabled(enabled);
        mSpinnerMonthDayView.setEnabled(enabled);
    }

    private void setWeekSpinnersEnabled(boolean enabled) {
        mSpinnerWeekView.setEnabled(enabled);
        mSpinnerWeekDayView.setEnabled(enabled);
    }

    //下拉菜单选择处理事件
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Each branch writes straight into remind, so the record always holds the last selection.
        switch (parent.getId()) {
            case R.id.selectedMonth:
                String monthStr = (String) mSpinnerMonthView.getSelectedItem();
                // Only the first character is parsed as the interval; an entry beginning with 3
                // gives 3.
                String subMonthStr = monthStr.substring(0, 1);
                int monthInterval = Integer.parseInt(subMonthStr);
                remind.setMonthInterval(monthInterval);
                break;
            case R.id.selectedWeek:
                String weekStr = (String) mSpinnerWeekView.getSelectedItem();
                int weekInterval = Integer.parseInt(weekStr.substring(0, 1));
                remind.setWeekInterval(weekInterval);
                break;
            case R.id.selectedMonthDay:
                // 日数据的数据源是固定的所以直接取值即可
                remind.setDayOfMonth(position + 1);
                break;
            case R.id.selectedWeekDay:
                // Position 0 gives 1. initData maps the labels Monday to Sunday to 1 through 7
                // when it restores.
                int subWeekInterval = mSpinnerWeekDayView.getSelectedItemPosition() + 1;
                remind.setDayOfWeek(subWeekInterval);
                break;
            case R.id.selectedAdvanceRemind:
                // 日数据的数据源是固定的所以直接取值即可
                int advanceDays = mSpinnerAdvanceRemindView.getSelectedItemPosition();
                remind.setAdvanceDays(advanceDays);
                break;
        }
    }

    /**
     * Nothing is written, so remind keeps its last value.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Paired with onPageEnd in onPause under the same page label.
        StatService.onPageStart(this, "快账提醒编辑");

        // onResume runs again after every pause. EventBus rejects registering the same subscriber
        // twice, so the check is required.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        StatService.onPageEnd(this, "快账提醒编辑");
    }

    /**
     * Three layouts. A variable amount hides the consumption/transfer toggle and shows both
     * accounts, labelled "来源" (source). A fixed amount in transfer mode pins the account area to
     * the bottom and shows both accounts, labelled "流向" (flow). A fixed amount in consumption mode
     * shows only the source, with no label or icons. If neither amount check holds, nothing
     * changes.
     */
    private void updateTransferLayout() {
        if (remind.isVariableAmount()) {
            mConsumptionTransferAccountsAreaView.setVisibility(View.GONE);

            FrameLayout.LayoutParams layoutParams = ((FrameLayout.LayoutParams) mFundInfoAreaView.getLayoutParams());
            layoutParams.gravity = Gravity.NO_GRAVITY;
            mFundInfoAreaView.setLayoutParams(layoutParams);

            flFundInfoToView.setVisibility(View.VISIBLE);
            flFundInfoFromView.setVisibility(View.VISIBLE);

            mFundInfoToImageView.setVisibility(View.GONE);
            mFundInfoToOrFormTextView.setText("来源");
            mFundInfoFromImageView.setVisibility(View.VISIBLE);
        } else if (remind.isFixedAmount()) {
            mConsumptionTransferAccountsAreaView.setVisibility(View.VISIBLE);

            if (mTransferAccountsCheckedTextView.isChecked()) { // 转账模式
                FrameLayout.LayoutParams layoutParams = ((FrameLayout.LayoutParams) mFundInfoAreaView.getLayoutParams());
                layoutParams.gravity = Gravity.BOTTOM;
                mFundInfoAreaView.setLayoutParams(layoutParams);

                flFundInfoToView.setVisibility(View.VISIBLE);
                flFundInfoFromView.setVisibility(View.VISIBLE);

                mFundInfoToImageView.setVisibility(View.VISIBLE);
                mFundInfoToOrFormTextView.setText("流向");
                mFundInfoFromImageView.setVisibility(View.GONE);
            } else { // 消费模式
                FrameLayout.LayoutParams layoutParams = ((FrameLayout.LayoutParams) mFundInfoAreaView.getLayoutParams());
                layoutParams.gravity = Gravity.NO_GRAVITY;
                mFundInfoAreaView.setLayoutParams(layoutParams);

                flFundInfoToView.setVisibility(View.GONE);
                flFundInfoFromView.setVisibility(View.VISIBLE);

                mFundInfoToImageView.setVisibility(View.GONE);
                mFundInfoToOrFormTextView.setText("");
                mFundInfoFromImageView.setVisibility(View.GONE);
            }
        }
    }

    @OnClick({R.id.ctv_consumption_view, R.id.ctv_transfer_accounts_view})
    public void onToggleFundInfoViewClicked() {
        // Both views toggle together, so starting with one checked they swap. Transfer mode is
        // never just the absence of consumption here.
        mConsumptionCheckedTextView.toggle();
        mTransferAccountsCheckedTextView.toggle();

        updateTransferLayout();
    }

    @OnClick({R.id.fragment_fast_account_dialog_cancel})
    public void onBtnCancelViewClicked() {
        // Closes without saving. Changes already written into remind are not persisted.
        finish();
    }

    @OnClick({R.id.fragment_fast_account_dialog_done})
    public void onBtnDoneViewClicked() {
        // Checks run in order: amount parse, remark length, tag present, amount positive. Any
        // failure shows a centred toast and returns, leaving the screen open.
        String amount = mMoneyView.getText().toString();
        String remarks = mRemarksView.getText().toString();
        double price;
        try {
            // An empty field becomes 0, which parses but is then refused by the positivity check.
            if ("".equals(amount)) {
                amount = "0";
            }
            // Parsed as a double, then rounded half-up to two places; "7" is stored as 7.00.
            price = Double.parseDouble(amount);
            BigDecimal bigDecimal = new BigDecimal(price);
            BigDecimal df = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);

            remind.setAmount(df);
        } catch (Exception e) {
            ToastUtils.showWithGravity(MibeTixRemindCreateOrModifyActivity.this, "您输入的金额出现异常，请重新输入！", Toast.LENGTH_SHORT, Gravity.CENTER);
            return;
        }

        if (remarks.length() > 100) {
            ToastUtils.showWithGravity(MibeTixRemindCreateOrModifyActivity.this, "备注最多输入100个字！", Toast.LENGTH_SHORT, Gravity.CENTER);
            return;
        }

        if (null == tagAdapter.getSelectedTag()) {
            ToastUtils.showWithGravity(MibeTixRemindCreateOrModifyActivity.this, "请选择标签", Toast.LENGTH_SHORT, Gravity.CENTER);
            return;
        }

        // An amount of zero is rejected too, since the test is less than or equal to 0.
        if (remind.getAmount().doubleValue() <= 0) {
            ToastUtils.showWithGravity(MibeTixRemindCreateOrModifyActivity.this, "金额不能小于0", Toast.LENGTH_SHORT, Gravity.CENTER);
            return;
        }

        // 处理转账逻辑
        MibeTixFundInfo to = remind.getToAccountFundInfo();
        MibeTixFundInfo from = remind.getFromAccountFundInfo();

        // A fixed amount in consumption mode drops the destination account. In every other case
        // both picked accounts are kept.
        if (remind.isFixedAmount() && mConsumptionCheckedTextView.isChecked()) {
            remind.setToAccountFundInfo(null);
            remind.setFromAccountFundInfo(from);
        } else {
            remind.setToAccountFundInfo(to);
            remind.setFromAccountFundInfo(from);
        }

        // Only when both accounts are isCommonZero is the reminder treated as a transfer. An
        // existing pairing code is reused, so editing keeps the pair; otherwise a random UUID is
        // made. All other cases clear the code.
        if (null != from && from.isCommonZero() && null != to && to.isCommonZero()) { // 转账
            String code = TextUtils.isEmpty(remind.getPairingCode()) ? UUID.randomUUID().toString() : remind.getPairingCode();
            remind.setPairingCode(code);
        } else { // 清除配对信息
            remind.setPairingCode(null);
        }

        // Overrides whatever value onItemSelected stored from the advance spinner.
        if (remind.getIntervalMode() == 1) { // 周提醒没有提前提醒
            remind.setAdvanceDays(0);
        }

        remind.setRemark(remarks);
        // Every save turns the reminder on, even if it was off before.
        remind.setRemindSwitch(1);
        // The tag comes from the adapter, which holds the user's current selection.
        remind.setFTag(tagAdapter.getSelectedTag());

        if (isEditMode) {
            // A failed update shows a toast and keeps the screen open, so the user can try again.
            if (!remindRepository.update(remind)) {
                ToastUtils.showWithGravity(MibeTixRemindCreateOrModifyActivity.this, "修改失败", Toast.LENGTH_SHORT, Gravity.CENTER);
            } else {
                // A positive SID sends an update request to the service; otherwise an add request
                // is sent.
                if (remind.getSID() > 0) {
                    DataOperateIntentService.startMibeTixRemindUpdate(App.getInstance(), remind);
                } else {
                    DataOperateIntentService.startMibeTixRemindAdd(App.getInstance(), remind);
                }

                WidgetUpdater.updateAllWidgets(App.getInstance());
                // Listeners receive a plain string event and an AlarmsChangedEvent after the save.
                EventBus.getDefault().post("event_refresh_fast_account_remind_list");
                EventBus.getDefault().post(new AlarmsChangedEvent());

                finish();
            }
        } else {
            // insert returns the new row id, and a value of 0 or less means it failed.
            int id = remindRepository.insert(remind);
            if (id <= 0) {
                ToastUtils.showWithGravity(MibeTixRemindCreateOrModifyActivity.this, "添加失败", Toast.LENGTH_SHORT, Gravity.CENTER);
            } else {
                // The id is set before the add request so that the service receives the stored
                // row's id.
                remind.setRemindID(id);
                DataOperateIntentService.startMibeTixRemindAdd(App.getInstance(), remind);

                WidgetUpdater.updateAllWidgets(App.getInstance());
                EventBus.getDefault().post("event_refresh_fast_account_remind_list");
                EventBus.getDefault().post(new AlarmsChangedEvent());

                finish();
            }
        }
    }

    @OnClick({R.id.tv_time_view})
    public void onRemindTimeViewClicked() {
        // The picker opens at the stored time, read in the same zone used for display.
        DateTime currentDateTime = new DateTime(remind.getReminderTime()).withZone(DateTimeZone.forTimeZone(DateUtils3.TIME_ZONE));
        HourMinutePickerDialog dlg = new HourMinutePickerDialog(this, currentDateTime.getHourOfDay(), currentDateTime.getMinuteOfHour());
        // The lambda captures dlg so onRemindTimeSet can read the picked hour and minute from it.
        dlg.setOnConfirmListener((dialog, which) -> onRemindTimeSet(dlg, dialog, which));
        dlg.show();
    }

    @OnClick({R.id.tv_currency_symbol})
    public void onChooseCurrencyViewClicked() {
        // The chooser opens with the current currency code, and the choice goes through
        // applyCurrency.
        MibeTixCurrencyChooseDialogFragment
                .newInstance(remind.getCurrencyCode())
                .setOnCurrencySelectListener((ItemInfo selectedCurrency) -> applyCurrency(selectedCurrency))
                .showDialog(getSupportFragmentManager());
    }

    @OnClick({R.id.fragment_fast_account_remind_choose_fund_info_from_area})
    public void onChooseFundInfoFromViewClicked() {
        // The source chooser is created with false. onFromFundInfoChosen dismisses the dialog
        // itself on a valid pick.
        MibeTixFundInfoChooseDialogFragment
                .newInstance(false)
                .setChooseListener((AppCompatDialogFragment from, MibeTixFundInfo selectedFundInfo) -> onFromFundInfoChosen(from, selectedFundInfo))
                .showDialog(getSupportFragmentManager());
    }

    @OnClick({R.id.fragment_fast_account_remind_choose_fund_info_to_area})
    public void onChooseFundInfoToViewClicked() {
        // The destination chooser is created with true. onToFundInfoChosen does the dismissing.
        MibeTixFundInfoChooseDialogFragment
                .newInstance(true)
                .setChooseListener((AppCompatDialogFragment from, MibeTixFundInfo selectedFundInfo) -> onToFundInfoChosen(from, selectedFundInfo))
                .showDialog(getSupportFragmentManager());
    }

    @OnCheckedChanged({R.id.radio_btn_expenditure, R.id.radio_btn_income, R.id.rb_radioMonths, R.id.rb_radioWeeks})
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() != R.id.radio_btn_income || !isChecked) {
            buttonView.getId();
        }
        // Only checked events act; unchecking is ignored because each branch tests isChecked.
        switch (buttonView.getId()) {
            case R.id.rb_radioMonths:
                if (isChecked) {
                    // Monthly mode enables the advance spinner, unchecks the week radio explicitly
                    // and stores interval mode 0.
                    mSpinnerAdvanceRemindView.setEnabled(true);
                    mRadioWeekView.setChecked(false);

                    setMonthSpinnersEnabled(true);
                    setWeekSpinnersEnabled(false);
                    remind.setIntervalMode(0);
                }
                break;
            case R.id.rb_radioWeeks:
                if (isChecked) {
                    // Weekly mode disables the advance spinner and resets it to position 0, which
                    // onItemSelected stores as 0 advance days. It then stores interval mode 1.
                    mSpinnerAdvanceRemindView.setEnabled(false);
                    mSpinnerAdvanceRemindView.setSelection(0);
                    mRadioMonthView.setChecked(false);

                    setMonthSpinnersEnabled(false);
                    setWeekSpinnersEnabled(true);
                    remind.setIntervalMode(1);
                }
                break;
            case R.id.radio_btn_expenditure:
                if (isChecked) {
                    // Sets the expenditure colour for the amount and its hint, then stores amount
                    // type 0.
                    mMoneyView.setTextColor(Color.parseColor("#f17c7c"));
                    mMoneyView.setHintTextColor(Color.parseColor("#f17c7c"));

                    remind.setAmountType(0);

                    // The reload is asynchronous and the selection is cleared at once. When the
                    // load completes, scrollToSelectedTag finds no tag and scrolls to the top.
                    loadTagsByType(2);
                    tagAdapter.selectTag(null);
                    updateTransferLayout();
                }
                break;
            case R.id.radio_btn_income:
                if (isChecked) {
                    // Income mirrors expenditure with its own colour, amount type 1 and the type 1
                    // tag list.
                    mMoneyView.setTextColor(Color.parseColor("#7cb3f1"));
                    mMoneyView.setHintTextColor(Color.parseColor("#7cb3f1"));

                    remind.setAmountType(1);

                    loadTagsByType(1);
                    tagAdapter.selectTag(null);
                    updateTransferLayout();
                }
                break;
        }
    }
}
