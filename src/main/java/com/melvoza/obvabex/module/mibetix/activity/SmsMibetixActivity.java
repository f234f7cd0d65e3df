/*
 * Shows pending records from a temporary store one at a time, lets the user edit and save each
 * one, then moves on to the next or closes. onCreate binds the views and loads the queue. Each
 * onResume waits for the first layout pass and then calls refreshAccountView, which fills the
 * screen from the head of pendingAccounts. Clicks, dialog callbacks and EventBus events all change
 * the shared currentAccount. saveAccount checks the input and inserts one record, or a record plus
 * a mirrored partner. exitPage then animates and calls saveAndNext, which deletes the temp row by
 * smsLevel and either shows the next record or finishes.
 */
package com.melvoza.obvabex.module.mibetix.activity;

import app.util.CollectionUtils;
import app.util.DateUtils3;
import app.util.GsonUtil;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDialogFragment;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import app.mibetix.MibeTixBookSelectAdapter;
import app.mibetix.MibeTixTagAdapter;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.amap.api.location.AMapLocation;
import com.melvoza.obvabex.App;
import com.melvoza.obvabex.GlideKt;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.MibeTix;
import com.melvoza.obvabex.database.model.MibeTixBook;
import com.melvoza.obvabex.database.model.MibeTixFundInfo;
import com.melvoza.obvabex.database.model.MibeTixTag;
import com.melvoza.obvabex.database.model.MibeTix_Image;
import com.melvoza.obvabex.database.model.MibeTix_Voice;
import com.melvoza.obvabex.database.model.ItemInfo;
import com.melvoza.obvabex.module.mibetix.dialog.AddOrModifyUserMibeTixTagDialog;
import com.melvoza.obvabex.module.mibetix.dialog.MibeTixBookCreateOrModifyDialog;
import com.melvoza.obvabex.module.mibetix.dialog.AmountPopup;
import com.melvoza.obvabex.module.mibetix.fragment.MibeTixCurrencyChooseDialogFragment;
import com.melvoza.obvabex.module.mibetix.fragment.MibeTixFundInfoChooseDialogFragment;
import com.melvoza.obvabex.module.mibetix.widget.NumberPadView;
import com.melvoza.obvabex.module.multiple_image.AlbumMultiChooseActivity;
import com.melvoza.obvabex.services.DataOperateIntentService;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.melvoza.obvabex.utils.ui.ClickUtils;
import app.sql.ImageLoader;
import com.melvoza.obvabex.utils.ui.ImageUtils;
import com.melvoza.obvabex.utils.ui.SoftInputUtils;
import com.melvoza.obvabex.utils.ui.ToastHelper;
import com.melvoza.obvabex.widget.CircleImageView;
import com.melvoza.obvabex.widget.FontEditText;
import com.melvoza.obvabex.widget.FontTextView;
import com.baidu.mobstat.StatService;

import app.prefs.FontCache;
import app.prefs.PrefsHelper;

import reactive.BitmapSubscriber;
import reactive.RxUtils;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import app.ui.SpaceItemDecoration;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import app.database.dao.MibeTixBookDao;
import app.database.dao.MibeTixCurrencyDao;
import app.database.dao.MibeTixDao;
import app.database.dao.MibeTixFundInfoDao;
import app.database.dao.MibeTixImageDao;
import app.database.dao.MibeTixTagDao;
import app.database.dao.MibeTixTempDao;

import app.paging.PagedList;

import config.ApiConfig;

import fileio.FileHelper;

import model.AlbumItem;

import app.widget.WidgetUpdater;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

import event.AddOrModifyTagEvent;
import event.MibeTixBookEvent;
import event.MibeTixFundInfoEvent;
import event.FocusStateEvent;

import app.ui2.ActivityUtils;
import app.display.DisplayUtils;
import app.ui2.KeyboardUtils;
import app.ui2.ToastUtils;

import org.joda.time.format.DateTimeFormat;

import compress.ImageCompressor2;

public class SmsMibetixActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, View.OnLongClickListener {
    /**
     * Needs FLAG_ACTIVITY_NEW_TASK so a non-activity context can start this screen. The vibration
     * pattern {100, 400, 200, 400} waits 100 ms, vibrates 400 ms, pauses 200 ms and vibrates 400
     * ms again. The -1 repeat index plays it once. No vibration happens when there is no vibrator
     * service.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SmsMibetixActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(new long[]{100, 400, 200, 400}, -1);
        }
    }

    private ImageView backgroundImageView;
    private LinearLayout movingLayout;
    private FrameLayout rootLayout;
    private RadioButton incomeRadio;
    private ImageView cancelImageView;
    private FontTextView moneyView;
    private EditText remarksView;
    private FontTextView currencySymbolView;
    private TextView dateView;
    private RecyclerView tagList;
    private RadioButton expenditureRadio;
    private CircleImageView diaryImageView;
    private FrameLayout fundInfoFromLayout;
    private FrameLayout fundInfoToLayout;
    private LinearLayout neverNoticeLayout;
    private CheckBox neverNoticeCheck;
    private FontTextView msgCountView;
    private ImageView levelImageView;
    private LinearLayout fundInfoArea;
    private NumberPadView numberPad;
    private AppCompatImageView fundInfoToIcon;
    private AppCompatImageView fundInfoFromIcon;
    private FontTextView fundInfoToName;
    private FontTextView fundInfoToLabel;
    private FontTextView fundInfoFromName;
    private LinearLayout transferAccountsArea;
    private AppCompatCheckedTextView consumptionView;
    private AppCompatCheckedTextView transferAccountsView;
    private GestureDetector gestureDetector;
    /**
     * Head of pendingAccounts while it is on screen. Every editor, dialog callback and event
     * handler below writes into this one object, and saveAccount persists it.
     */
    private MibeTix currentAccount;
    /**
     * Permanent store for saved records. It is created in bindViews, so it exists before any save
     * can happen.
     */
    private MibeTixDao accountSaver;
    /**
     * Temporary store that holds the queue. saveAndNext deletes from it one row at a time, and it
     * is emptied completely when the last record leaves.
     */
    private MibeTixTempDao mibeTixStore;
    /**
     * Queue of records still to process. The head is always the record on screen, and saveAndNext
     * removes it only after the temp row is gone.
     */
    private LinkedList<MibeTix> pendingAccounts;
    /**
     * Written only by refreshAccountView and read only by saveAndNext, so each deletion targets
     * the record that was displayed.
     */
    private int smsLevel;
    /**
     * Kept so scrollToSelectedTag can tell whether a retry loop is already running and can stop it
     * once the scroll succeeds.
     */
    private Subscription intervalSubscription;
    private MibeTixTagAdapter tagAdapter;
    private RecyclerView bookList;
    private MibeTixBookSelectAdapter bookAdapter;
    /**
     * Both exit animations are built lazily on the first exitPage call and reused afterwards. Each
     * use replaces their listener.
     */
    private TranslateAnimation slideOutAnimation;
    private AnimationSet scaleAnimationSet;
    /**
     * A horizontal fling of more than 100 px in either direction dismisses the current record, the
     * same way the cancel button does. For example, a drag from x=50 to x=200 gives 150, which
     * exceeds 100. A drag of only 80 px sideways does nothing. The listener returns true either
     * way, so the event counts as handled.
     */
    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            float x = e2.getX() - e1.getX();
            float y = e2.getY() - e1.getY();
            if (Math.abs(x) > 100) {
                AmountPopup.getInstance().dismiss();
                if (currentAccount != null) {
                    exitPage(false);
                } else {
                    finish();
                }
            }
            return true;
        }
    };

    /**
     * Stores the fund info on currentAccount before touching the label, so the model and the view
     * stay in step. Types 1 and 2 show the bank name, types 3, 4 and 6 show the name, and type 5
     * shows the category. Any other type leaves the previous label text. Null shows placeholder
     * text.
     */
    private void updateFundInfoTo(MibeTixFundInfo info) {
        currentAccount.setToAccountFundInfo(info);
        if (info == null) {
            fundInfoToName.setText("\t\t\t?\t\t\t\t");
        } else {
            switch (info.getType()) {
                case 1:
                case 2:
                    fundInfoToName.setText(info.getBankInfo().getBankName());
                    break;
                case 3:
                case 4:
                case 6:
                    fundInfoToName.setText(info.getName());
                    break;
                case 5:
                    fundInfoToName.setText(info.getCategory());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Lays out the fund info area from the amount type and the two toggles. In the positive case
     * the toggle row is hidden and both fund boxes show with the label "来源". In the zero case with
     * transfer checked, both boxes show at the bottom with the label "流向". With consumption
     * checked, only the "from" box shows. If the amount type is neither positive nor zero, nothing
     * changes.
     */
    private void updateTransferViews() {
        if (currentAccount.isAmountTypePositive()) {
            transferAccountsArea.setVisibility(View.GONE);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) fundInfoArea.getLayoutParams();
            lp.gravity = Gravity.NO_GRAVITY;
            fundInfoArea.setLayoutParams(lp);
            fundInfoToLayout.setVisibility(View.VISIBLE);
            fundInfoFromLayout.setVisibility(View.VISIBLE);
            fundInfoToIcon.setVisibility(View.GONE);
            fundInfoToLabel.setText("来源");
            fundInfoFromIcon.setVisibility(View.VISIBLE);
        } else if (currentAccount.isAmountTypeZero()) {
            transferAccountsArea.setVisibility(View.VISIBLE);
            if (transferAccountsView.isChecked()){
                //流向、来源均显示
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) fundInfoArea.getLayoutParams();
                lp.gravity = Gravity.BOTTOM;
                fundInfoArea.setLayoutParams(lp);
                fundInfoToLayout.setVisibility(View.VISIBLE);
                fundInfoFromLayout.setVisibility(View.VISIBLE);
                fundInfoToIcon.setVisibility(View.VISIBLE);
                fundInfoToLabel.setText("流向");
                fundInfoFromIcon.setVisibility(View.GONE);
            }else {
                //只显示来源
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) fundInfoArea.getLayoutParams();
                lp.gravity = Gravity.NO_GRAVITY;
                fundInfoArea.setLayoutParams(lp);
                fundInfoToLayout.setVisibility(View.GONE);
                fundInfoFromLayout.setVisibility(View.VISIBLE);
                fundInfoToIcon.setVisibility(View.GONE);
                fundInfoToLabel.setText("");
                fundInfoFromIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rebinds the whole screen from the head record. An empty or null queue finishes the activity.
     * The stack image depends on the queue size. For example, 4 pending records show sms_level_2,
     * 2 records show sms_level_1, and a single record hides the image but keeps its space.
     */
    private void refreshAccountView() {
        if (pendingAccounts != null && pendingAccounts.size() > 0) {
            diaryImageView.setVisibility(View.GONE);

            if (pendingAccounts.size() >= 3) {
                levelImageView.setVisibility(View.VISIBLE);
                ImageLoader.loadResource(this, R.drawable.sms_level_2, levelImageView);
            } else if (pendingAccounts.size() == 2) {
                levelImageView.setVisibility(View.VISIBLE);
                ImageLoader.loadResource(this, R.drawable.sms_level_1, levelImageView);
            } else {
                levelImageView.setVisibility(View.INVISIBLE);
            }

            currentAccount = pendingAccounts.getFirst();
            // smsLevel keeps the temp-store id of the record being shown. It has to be taken here,
            // because a successful insert later overwrites currentAccount's MibeTixID with the
            // new database id, and saveAndNext must still delete the temp row by its original id.
            smsLevel = currentAccount.getMibeTixID();
            if (currentAccount != null) {
                // The badge shows how many records remain, counting the one on screen.
                msgCountView.setText(String.format("%s", pendingAccounts.size()));
                moneyView.setText(String.format("%s", currentAccount.getAmount().toString()));
                remarksView.setText(currentAccount.getMemo());
                dateView.setText(DateUtils3.formatMillis("yyyy.MM.dd", currentAccount.getInsertTime()));

                // Only the first image is shown. It uses the local file under the resource
                // directory when that is a regular file. Otherwise it loads from BASE_URL + "/" +
                // the server filename. For example, a missing a.jpg falls back to the server path
                // of the same image.
                if (currentAccount.getListImage().size() > 0) {
                    String localPath = FileUtils.getResourceDir() + File.separator + currentAccount.getListImage().get(0).getClientFilename();
                    String clientFilename = "file://" + localPath;
                    File clientFile = new File(localPath);
                    if (!clientFile.isFile()) {
                        clientFilename = ApiConfig.BASE_URL + "/" + currentAccount.getListImage().get(0).getServerFilename();
                    }

                    ImageLoader.loadUrl(this, clientFilename, diaryImageView);
                    diaryImageView.setVisibility(View.VISIBLE);
                }

                // Anchors the amount popup to the currency box and gives it the memo. The popup's
                // callback writes the chosen amount into moneyView through setMoneyText.
                AmountPopup.getInstance().show(this, findViewById(R.id.fl_choose_currency), currentAccount.getMemo(), (callbackType, data) -> setMoneyText(callbackType, data));
            }

            // The radio is checked before the tag is selected for a reason. Checking a radio that
            // was not already checked runs onCheckedChanged, and that clears the selected tag.
            // Setting the tag afterwards keeps the stored tag selected. Tag type 1 maps to the
            // income radio, and every other type maps to expenditure.
            if (currentAccount != null && currentAccount.getFTag() != null) {
                MibeTixTag tag = currentAccount.getFTag();
                if (tag.getType() == 1) {
                    incomeRadio.setChecked(true);
                } else {
                    expenditureRadio.setChecked(true);
                }
                tagAdapter.setSelectedTag(tag);
                reloadTags(tag.getType());
            } else {
                // Without a stored tag, the screen loads type 2 tags. This is the same list that
                // onCheckedChanged loads for the expenditure radio.
                reloadTags(2);
            }

            reloadBooks();

            // Looks up the common currency and applies it to both the symbol view and the account.
            // When there is none, the account's own symbol is shown and its currency code is kept.
            RxUtils.fromCallable(MibeTixCurrencyDao::getCommon)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BitmapSubscriber<ItemInfo>() {
                        @Override
                        public void onSuccess(ItemInfo itemInfo) {
                            if (itemInfo != null) {
                                currencySymbolView.setText(itemInfo.getSummary());
                                currentAccount.setCurrencyCode(itemInfo.getRawText());
                                currentAccount.setCurrencySymbol(itemInfo.getSummary());
                            } else {
                                currencySymbolView.setText(currentAccount.getCurrencySymbol());
                            }
                        }
                    });

            // This preference is written only by the fund info pickers, and only for infos where
            // isCommonZero holds. A stored id above 0 replaces the record's "from" fund info every
            // time a record is shown. The lookup runs synchronously on this thread.
            int lastChooseMibeTixFundInfoId = PrefsHelper.getIntLegacy(this, "last_choose_fast_account_fund_info_my_account");
            if (lastChooseMibeTixFundInfoId > 0) {
                MibeTixFundInfo mibeTixFundInfo = MibeTixFundInfoDao.getById(lastChooseMibeTixFundInfoId);
                currentAccount.setFromAccountFundInfo(mibeTixFundInfo);
            }

            MibeTixFundInfo toFundInfo = currentAccount.getToAccountFundInfo();
            MibeTixFundInfo fromFundInfo = currentAccount.getFromAccountFundInfo();
            updateFundInfoTo(toFundInfo);
            updateFromFundInfo(fromFundInfo);

            // A record that already has a pairing code opens in transfer mode. The toggles are set
            // before updateTransferViews, so the layout matches them.
            if (!TextUtils.isEmpty(currentAccount.getPairingCode())) {
                consumptionView.setChecked(false);
                transferAccountsView.setChecked(true);
            }

            updateTransferViews();
        } else {
            finish();
        }
    }

    /**
     * Finds every view and wires the listeners. It runs in onCreate before initData, so
     * currentAccount is still null for the whole method.
     */
    private void bindViews() {
        accountSaver = new MibeTixDao();
        rootLayout = findViewById(R.id.rl_root);
        movingLayout = findViewById(R.id.ll_moving_view);
        backgroundImageView = findViewById(R.id.iv_bg);
        numberPad = (NumberPadView) findViewById(R.id.number_pad);
        numberPad.setOnNumberPadListener((callbackType, data) -> onNumberPadInput(callbackType, data));
        msgCountView = findViewById(R.id.msg_count);
        cancelImageView = findViewById(R.id.msg_to_cancle);
        levelImageView = findViewById(R.id.sms_level_num);
        dateView = findViewById(R.id.text_date_view);
        moneyView = findViewById(R.id.money_view);
        remarksView = findViewById(R.id.remarks_view);
        diaryImageView = findViewById(R.id.item_diary_image);
        incomeRadio = findViewById(R.id.radio_btn_income);
        expenditureRadio = findViewById(R.id.radio_btn_expenditure);
        neverNoticeLayout = findViewById(R.id.ll_sms_never_notice);
        neverNoticeCheck = findViewById(R.id.cb_never_notice);

        currencySymbolView = findViewById(R.id.tv_currency_symbol);
        //来源、流向
        fundInfoArea = findViewById(R.id.ll_fund_info_area);
        fundInfoToIcon = findViewById(R.id.iv_fund_info_to);
        fundInfoToLabel = findViewById(R.id.tv_fund_info_to_or_form_text);
        fundInfoFromIcon = findViewById(R.id.iv_fund_info_from);
        transferAccountsArea = findViewById(R.id.ll_consumption_transfer_accounts_area);
        fundInfoToLayout = findViewById(R.id.fl_fund_info_to);
        fundInfoFromLayout = findViewById(R.id.fl_fund_info_from);
        fundInfoToName = findViewById(R.id.tv_fund_info_to_name);
        fundInfoFromName = findViewById(R.id.tv_fund_info_from_name);
        consumptionView = findViewById(R.id.ctv_consumption_view);
        transferAccountsView = findViewById(R.id.ctv_transfer_accounts_view);

        // The box is checked when the "need_to_scanner_sms" preference is false, and the default
        // is also false. The listener is attached only at the line after this one. Because of that
        // order, this initial setChecked does not run onCheckedChanged, which would reach
        // updateTransferViews and read the still-null currentAccount.
        boolean copy = PrefsHelper.getBooleanOr("need_to_scanner_sms", false);

        neverNoticeCheck.setChecked(!copy);

        dateView.setOnClickListener(this);
        cancelImageView.setOnClickListener(this);
        incomeRadio.setOnCheckedChangeListener(this);
        expenditureRadio.setOnCheckedChangeListener(this);
        neverNoticeLayout.setOnClickListener(this);

        neverNoticeCheck.setOnCheckedChangeListener(this);
        moneyView.setOnFocusChangeListener((v, hasFocus) -> onFocusChange(v, hasFocus));
        // The amount is typed on the custom number pad, not the system keyboard. From API 21 the
        // field stays focusable without raising the soft keyboard. Older versions get the same
        // effect with TYPE_NULL input.
        if (Build.VERSION.SDK_INT >= 21) {
            moneyView.setShowSoftInputOnFocus(false);
        } else {
            moneyView.setInputType(InputType.TYPE_NULL);
        }
        moneyView.setLongClickable(false);

        // Both fields report focus changes through onFocusChange. That posts FocusStateEvent, and
        // onNumberPadEvent in this class receives it to show or hide the pad.
        remarksView.setOnFocusChangeListener((v, hasFocus) -> onFocusChange(v, hasFocus));

        fundInfoToLayout.setOnClickListener(this);
        fundInfoFromLayout.setOnClickListener(this);
        consumptionView.setOnClickListener(this);
        transferAccountsView.setOnClickListener(this);
        findViewById(R.id.fl_choose_currency).setOnClickListener(this);
        findViewById(R.id.btn_camera_view).setOnClickListener(this);
        findViewById(R.id.btn_done_view).setOnClickListener(this);
        findViewById(R.id.cancel_ftv).setOnClickListener(this);
        findViewById(R.id.btn_camera_view).setOnLongClickListener(this);

        incomeRadio.setTypeface(FontCache.getDefaultTypeface(this));
        expenditureRadio.setTypeface(FontCache.getDefaultTypeface(this));

        tagList = findViewById(R.id.list);
        bookList = findViewById(R.id.rv_sms_fast_account_book_recycle);
        tagAdapter = new MibeTixTagAdapter();
        bookAdapter = new MibeTixBookSelectAdapter();
        tagList.setAdapter(tagAdapter);
        bookList.setAdapter(bookAdapter);

        tagAdapter.setOnTagSelectedListener((action, tag) -> onTagSelected(action, tag));
        tagAdapter.setOnTagLongPressListener((action, tag) -> onTagLongPressed(action, tag));

        // Spacing between book chips is 10 dp, and half of that on the other axis. For example, on
        // a density-2 screen dp2px gives 20 px and 10 px.
        int margin = DisplayUtils.dp2px(getApplicationContext(), 10);
        bookList.addItemDecoration(new SpaceItemDecoration(margin, margin / 2, margin, margin / 2));
        bookAdapter.setOnItemClickListener((action, book) -> onBookAction(action, book));
    }

    /**
     * Deletes the temp row by smsLevel, not by currentAccount's id, because a successful insert
     * has already overwritten that id. With more than one record left, it drops the head and
     * rebinds. For example, 3 pending records become 2, and the next one is shown. Otherwise it
     * empties the temp store and finishes.
     */
    private void saveAndNext() {
        mibeTixStore.deleteById(smsLevel);
        EventBus.getDefault().post("event_home_fragment_bottom_sms_fast_account_count_refresh");
        if (pendingAccounts != null && pendingAccounts.size() > 1) {
            pendingAccounts.removeFirst();
            refreshAccountView();
        } else {
            mibeTixStore.deleteAll();
            finish();
        }
    }

    /**
     * Both save and cancel end in saveAndNext, so the temp row is removed in either case.
     * isConfirm only picks the animation. With only one record left, or a record count that does
     * not fit the named cases, saveAndNext runs at once with no animation.
     */
    private void exitPage(boolean isConfirm) {
        if (scaleAnimationSet == null) {
            scaleAnimationSet = new AnimationSet(true);
            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.01f, 1.0f, 0.01f,
                    Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 1.0f);
            scaleAnimation.setDuration(300);
            scaleAnimationSet.addAnimation(scaleAnimation);
        }
        if (slideOutAnimation == null) {
            slideOutAnimation = new TranslateAnimation(0.0f, 2000.0f, 0.0f,0.0f);
            slideOutAnimation.setFillAfter(false);
            slideOutAnimation.setDuration(300);
        }

        //点击完成按钮保存后滑动到下一条
        if (isConfirm && pendingAccounts.size() > 1) {

            // Slides the whole root 2000 px to the right over 300 ms and moves to the next record
            // when the slide ends. The listener is attached in the same main-thread call, so it is
            // in place before the animation finishes.
            rootLayout.startAnimation(slideOutAnimation);
            Intent intent = new Intent();
            intent.putExtra("fast_account", currentAccount);

            slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    saveAndNext();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        //已经只剩下一个快账了
        else if (isConfirm && pendingAccounts.size() == 1) {
            saveAndNext();
        }
        //点击退出按钮取消保存后滑动
        else if (!isConfirm && pendingAccounts.size() > 1) {
            if (pendingAccounts != null && pendingAccounts.size() > 0) {
                // Shrinks the background image to 1% around the bottom centre (half the parent
                // width, full parent height) over 300 ms. While it runs, the form is hidden so
                // only the shrinking card is visible. Both visibilities are restored before the
                // next record binds.
                backgroundImageView.startAnimation(scaleAnimationSet);
            }

            scaleAnimationSet.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    movingLayout.setVisibility(View.INVISIBLE);
                    backgroundImageView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    movingLayout.setVisibility(View.VISIBLE);
                    backgroundImageView.setVisibility(View.INVISIBLE);

                    saveAndNext();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else {
            saveAndNext();
        }
    }

    /**
     * Creates the queue and the temp store only when they are missing. The queue is reloaded from
     * getRecent only when it is empty, so an existing queue is not refetched.
     */
    private void initData() {
        if (pendingAccounts == null) {
            pendingAccounts = new LinkedList<>();
        }

        if (mibeTixStore == null) {
            mibeTixStore = new MibeTixTempDao();
        }
        if (pendingAccounts.size() == 0) {
            pendingAccounts = new MibeTixTempDao().getRecent();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView. The window is then stretched to
        // full width and height, and setFinishOnTouchOutside(false) stops an outside tap from
        // closing the screen. The views are filled later, in onResume, not here.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setFinishOnTouchOutside(false);
        //动态更改键盘弹出模式
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_sms_mibetix);

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        gestureDetector = new GestureDetector(this, gestureListener);
        bindViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        // AmountPopup is a shared singleton, so it is dismissed here so it does not stay on screen
        // after this activity. EventBus registration, made in onStart, is also released here.
        AmountPopup.getInstance().dismiss();
        if (scaleAnimationSet != null) {
            scaleAnimationSet = null;
        }
        if (gestureDetector != null) {
            gestureDetector = null;
        }

        mibeTixStore = null;

        if (pendingAccounts != null) {
            pendingAccounts.clear();
            pendingAccounts = null;
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * callbackType is not used. The BigDecimal's own string becomes the text, so 12.50 shows as
     * "12.50".
     */
    private void setMoneyText(int callbackType, BigDecimal bigDecimal) {
        moneyView.setText(String.format("%s", bigDecimal.toString()));
    }

    /**
     * Action -1 with a null book opens the create dialog. Any other call selects the book. A book
     * id of 0 or above is stored on the account, and a negative id clears it. This means the
     * synthetic "我的" entry (id 0) is stored as a real selection.
     */
    private void onBookAction(int action, MibeTixBook book) {
        if (action == -1 && book == null) {
            // add action.
            MibeTixBookCreateOrModifyDialog.newInstance().show(getSupportFragmentManager(), "添加账本");
        } else {
            // select action.
            bookAdapter.setSelectedBook(book);
            if (book.getId() >= 0) {
                currentAccount.setMibeTixBook(book);
            } else {
                currentAccount.setMibeTixBook(null);
            }
        }
    }

    /**
     * Puts a synthetic "我的" book with id 0 at the front, so the list is never empty. applyBookList
     * relies on this when it falls back to index 0.
     */
    private static List loadBookList() throws Exception {
        List list = new ArrayList();

        MibeTixBook mibeTixBook = new MibeTixBook();
        mibeTixBook.setId(0);
        mibeTixBook.setName("我的");
        list.add(mibeTixBook);

        list.addAll(new MibeTixBookDao().getAll());
        return list;
    }

    /**
     * Selects the account's own book when it has one, otherwise the first entry. The selection is
     * set before the list is handed to the adapter.
     */
    private void applyBookList(List list) {
        if (currentAccount.getMibeTixBook() != null) {
            bookAdapter.setSelectedBook(currentAccount.getMibeTixBook());
        } else {
            bookAdapter.setSelectedBook((MibeTixBook) list.get(0));
        }
        bookAdapter.setBooks(list);
    }

    /**
     * Error step of the image compression chain. It shows the exception message as a long toast.
     */
    private void showLoadError(Throwable e) {
        String message = e.getMessage();
        Toast.makeText(getBaseContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Turns a compression error into an empty stream. The chain then completes without emitting,
     * so attachImage is not called.
     */
    private static Observable<File> emptyOnError(Throwable e) {
        return Observable.empty();
    }

    /**
     * Does nothing if the compressed file is missing. Only the bounds are decoded, to get the
     * width and height. The server name is the images date path followed by the local file name.
     * The HD flag follows albumItem.isSelected(). Images and videos are both cleared first, so the
     * record ends up with exactly one attachment, at index 0.
     */
    private void attachImage(AlbumItem albumItem, File src) {
        if (src.exists()) {
            BitmapFactory.Options options = ImageUtils.decodeBounds(src.getAbsolutePath());

            MibeTix_Image image = new MibeTix_Image();
            image.setClientFilename(src.getName());
            image.setServerFilename(FileUtils.getImagesDatePath() + src.getName());
            image.setWidth(options.outWidth);
            image.setHeight(options.outHeight);
            image.setInsertTime(DateUtils3.getCurrentMillis());
            image.setHdFlag(albumItem.isSelected() ? 1 : 0);

            //只能传入一个文件
            currentAccount.getListImage().clear();
            currentAccount.getListVideo().clear();

            currentAccount.getListImage().add(0, image);

            GlideKt.withActivity(this).load(src).into(diaryImageView);

            diaryImageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null pick leaves the symbol, the code and the view unchanged.
     */
    private void onCurrencyPicked(ItemInfo itemInfo) {
        if (itemInfo != null) {
            currencySymbolView.setText(itemInfo.getSummary());
            currentAccount.setCurrencyCode(itemInfo.getRawText());
            currentAccount.setCurrencySymbol(itemInfo.getSummary());
        }
    }

    /**
     * Refuses a "to" account whose id matches the current "from" account. It shows a toast and
     * leaves the dialog open. An accepted pick is remembered in preferences only when isCommonZero
     * holds. refreshAccountView later applies that stored id to the "from" side.
     */
    private void onFundInfoToPicked(AppCompatDialogFragment dialogFragment, MibeTixFundInfo mibeTixFundInfo) {
        if (currentAccount.getFromAccountFundInfo() != null && currentAccount.getFromAccountFundInfo().getId() == mibeTixFundInfo.getId()) {
            ToastUtils.showText(this, "不能选择同样的账户", 0);
        } else {
            updateFundInfoTo(mibeTixFundInfo);
            if (mibeTixFundInfo != null && mibeTixFundInfo.isCommonZero()) {
                PrefsHelper.putIntLegacy(this, "last_choose_fast_account_fund_info_my_account", mibeTixFundInfo.getId());
            }
            dialogFragment.dismiss();
        }
    }

    /**
     * Mirror of onFundInfoToPicked. It checks against the "to" side, and writes the same
     * preference key.
     */
    private void onFundInfoFromPicked(AppCompatDialogFragment dialogFragment, MibeTixFundInfo mibeTixFundInfo) {
        if (currentAccount.getToAccountFundInfo() != null && currentAccount.getToAccountFundInfo().getId() == mibeTixFundInfo.getId()) {
            ToastUtils.showText(this, "不能选择同样的账户", 0);
        } else {
            updateFromFundInfo(mibeTixFundInfo);
            if (mibeTixFundInfo != null && mibeTixFundInfo.isCommonZero()) {
                PrefsHelper.putIntLegacy(this, "last_choose_fast_account_fund_info_my_account", mibeTixFundInfo.getId());
            }
            dialogFragment.dismiss();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that no child view consumed reach the gesture detector. That is how the
        // fling-to-dismiss gesture is detected.
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The done, cancel and date actions ignore rapid repeat taps through
            // ClickUtils.isFastClick.
            case R.id.btn_done_view://完成
                if (!ClickUtils.isFastClick()) {
                    AmountPopup.getInstance().dismiss();

                    saveAccount();
                }
                break;
            // Cancel goes through exitPage(false). That still deletes the displayed record's temp
            // row, so the record is discarded rather than kept.
            case R.id.cancel_ftv:
                if (!ClickUtils.isFastClick()) {
                    AmountPopup.getInstance().dismiss();
                    if (currentAccount != null) {
                        exitPage(false);
                    } else {
                        finish();
                    }
                    EventBus.getDefault().post("event_home_fragment_bottom_sms_fast_account_count_refresh");
                }
                break;
            // Closes the screen immediately without saveAndNext. The current and remaining rows
            // therefore stay in the temp store.
            case R.id.msg_to_cancle:
                AmountPopup.getInstance().dismiss();
                EventBus.getDefault().post("event_home_fragment_bottom_sms_fast_account_count_refresh");
                super.finish();
                break;
            case R.id.btn_camera_view:
                // Opens the picker for a single image or video with camera, crop, preview and
                // puzzle turned off. The result arrives as an EventBus PagedList.
                // onAlbumMultiChooseEvent matches it by checking that its total equals this same
                // 258.
                new AlbumMultiChooseActivity.Builder(this)
                        .setAllowCamera(false)
                        .setShowImages(true)
                        .setAllowCrop(false)
                        .setMaxCount(1)
                        .setAllowPreview(false)
                        .setShowVideos(true)
                        .setSingleChoice(false)
                        .setPuzzleEnabled(false)
                        .setMaterialEnabled(false)
                        .launchForResult(258);
                break;
            // Either chip flips both chips, so if they start opposite they stay mutually
            // exclusive. The fund area is then laid out again for the new mode.
            case R.id.ctv_consumption_view:
            case R.id.ctv_transfer_accounts_view:
                consumptionView.toggle();
                transferAccountsView.toggle();
                updateTransferViews();
                break;
            case R.id.fl_choose_currency://选择货币种类
                MibeTixCurrencyChooseDialogFragment.newInstance(currentAccount.getCurrencyCode())
                        .setOnCurrencySelectListener(itemInfo -> onCurrencyPicked(itemInfo))
                        .showDialog(getSupportFragmentManager());
                break;
            case R.id.fl_fund_info_to://to
                MibeTixFundInfoChooseDialogFragment.newInstance(true)
                        .setChooseListener((dialogFragment, mibeTixFundInfo) ->
                                onFundInfoToPicked(dialogFragment, mibeTixFundInfo))
                        .showDialog(getSupportFragmentManager());
                break;
            case R.id.fl_fund_info_from://from
                MibeTixFundInfoChooseDialogFragment.newInstance(false)
                        .setChooseListener((dialogFragment, mibeTixFundInfo) ->
                                onFundInfoFromPicked(dialogFragment, mibeTixFundInfo))
                        .showDialog(getSupportFragmentManager());
                break;
            case R.id.ll_sms_never_notice:
                boolean checked = neverNoticeCheck.isChecked();
                neverNoticeCheck.setChecked(!checked);
                break;
            case R.id.text_date_view:
                if (!ClickUtils.isFastClick()) {
                    // Opens the picker on the record's date, read in DateUtils3.TIME_ZONE. When
                    // there is no positive insert time, it uses the current time in the default
                    // zone. Calendar months count from 0, which is the same scheme
                    // DatePickerDialog expects.
                    Calendar calendar;
                    if (currentAccount != null && currentAccount.getInsertTime() > 0) {
                        long insertTime = currentAccount.getInsertTime();
                        calendar = Calendar.getInstance(DateUtils3.TIME_ZONE);
                        calendar.setTimeInMillis(insertTime);
                    } else {
                        calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(DateUtils3.getCurrentMillis());
                    }
                    //弹出日期选择器
                    DatePickerDialog dialog = new DatePickerDialog(this, null,
                            calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH));

                    // The dialog is built with a null listener. Only this replacement "完成" button
                    // copies the picked date into dateView. The account itself is updated later,
                    // when saveAccount parses that text.
                    dialog.setButton(DialogInterface.BUTTON_POSITIVE,
                            "完成",
                            (dialog1, which) -> onDatePicked(dialog, dialog1, which));
                    dialog.show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Converts the 0-based month to 1-based and does not pad with zeros. For example, year Y,
     * month index 0 and day 5 give "Y.1.5".
     */
    private void setDateText(int year, int monthOfYear, int dayOfMonth) {
        dateView.setText(String.format("%s.%s.%s", year, monthOfYear + 1, dayOfMonth));
    }

    /**
     * Reads the picker's current values when the positive button is pressed. It runs on the UI
     * thread, so runOnUiThread sets the text at once.
     */
    private void onDatePicked(DatePickerDialog dialog, DialogInterface dialog1, int which) {
        DatePicker datePicker = dialog.getDatePicker();
        int year = datePicker.getYear();
        int monthOfYear = datePicker.getMonth();
        int dayOfMonth = datePicker.getDayOfMonth();

        runOnUiThread(() -> setDateText(year, monthOfYear, dayOfMonth));
    }

    /**
     * Income sets amount type 1 and loads tag type 1. Expenditure sets amount type 0 and loads tag
     * type 2. Any change, including a radio being unchecked or the never-notice box toggling,
     * clears the selected tag and redoes the fund layout.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.radio_btn_income && isChecked) {
            moneyView.setTextColor(Color.parseColor("#7cb3f1"));
            moneyView.setHintTextColor(Color.parseColor("#7cb3f1"));
            currentAccount.setAmountType(1);
            reloadTags(1);
        } else if (buttonView.getId() == R.id.radio_btn_expenditure && isChecked) {
            moneyView.setTextColor(Color.parseColor("#f17c7c"));
            moneyView.setHintTextColor(Color.parseColor("#f17c7c"));
            currentAccount.setAmountType(0);
            reloadTags(2);
        }

        tagAdapter.setSelectedTag(null);
        updateTransferViews();
    }

    /**
     * The type of the view decides which event is posted. A focused FontTextView (the amount) asks
     * for the number pad. A FontEditText, or any loss of focus, posts an event with a false first
     * argument. onNumberPadEvent turns these into showing or hiding the pad.
     */
    private void onFocusChange(View view, boolean hasFocus) {
        if (view instanceof FontEditText) {
            if (((FontEditText) view).isFocused()) {
                EventBus.getDefault().post(new FocusStateEvent(false, true));
            } else {
                EventBus.getDefault().post(new FocusStateEvent(false, false));
            }
        } else if (view instanceof FontTextView) {
            if (((FontTextView) view).isFocused()) {
                EventBus.getDefault().post(new FocusStateEvent(true, false));
            } else {
                EventBus.getDefault().post(new FocusStateEvent(false, false));
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // A long press on the camera button offers deletion only when an image is attached. It
        // returns true either way, so the long press does not also count as a click.
        if (v.getId() == R.id.btn_camera_view && currentAccount.getListImage().size() > 0) {
            new MaterialDialog.Builder(this)
                    .title("删除图片")
                    .content("确定删除此图片？")
                    .negativeText("取消")
                    .onNegative(SmsMibetixActivity::dismissDialog)
                    .positiveText("确定")
                    .onPositive((dialog1, which) -> deleteImages(dialog1, which))
                    .backgroundColorRes(R.color.white)
                    .titleColorRes(R.color.content_color)
                    .contentColorRes(R.color.content_color)
                    .positiveColorRes(R.color.repetition_bg)
                    .negativeColorRes(R.color.repetition_bg)
                    .show();
        }
        return true;
    }

    private static void dismissDialog(MaterialDialog materialDialog, DialogAction which) {
        materialDialog.dismiss();
    }

    /**
     * Removes each attached image's database row by image id and its local file under the resource
     * directory, then clears the list and hides the thumbnail.
     */
    private void deleteImages(MaterialDialog materialDialog, DialogAction which) {
        MibeTixImageDao mibeTixImageDao = new MibeTixImageDao();

        for (MibeTix_Image image : currentAccount.getListImage()) {
            mibeTixImageDao.deleteByImageId(image.getImageID());
            FileHelper.delete(FileUtils.getResourceDir() + File.separator + image.getClientFilename());
        }

        currentAccount.getListImage().clear();

        diaryImageView.setVisibility(View.GONE);
    }

    /**
     * Blocking tag query. reloadTags runs it through RxUtils.fromCallable and delivers the result
     * on the main thread.
     */
    private static List<MibeTixTag> loadTagList(int type) throws Exception {
        MibeTixTagDao tagDao = new MibeTixTagDao();
        return tagDao.listByType(type);
    }

    /**
     * Action 0 with a null tag is the adapter's "add" entry. The create dialog gets type 1 when
     * income is checked, otherwise type 2. Any other call just selects the tag.
     */
    private void onTagSelected(int action, MibeTixTag tag) {
        if (action == 0 && tag == null) {
            AddOrModifyUserMibeTixTagDialog.newInstanceWithType(incomeRadio.isChecked() ? 1 : 2)
                    .show(getSupportFragmentManager(), "添加标签");
        } else {
            tagAdapter.setSelectedTag(tag);
        }
    }

    /**
     * Opens the edit dialog for the pressed tag and clears focus from both inputs. Clearing focus
     * hides the number pad and the soft keyboard, so neither stays over the dialog.
     */
    private boolean onTagLongPressed(int action, MibeTixTag tag) {
        AddOrModifyUserMibeTixTagDialog.newInstanceWithTag(tag)
                .show(getSupportFragmentManager(), "修改标签");

        if (numberPad.isShown()) {
            moneyView.clearFocus();
            numberPad.hidePad();
        }
        remarksView.clearFocus();
        KeyboardUtils.hideSoftInput(this);

        return true;
    }

    /**
     * Each key event carries the pad's whole text, not one digit, so it replaces moneyView
     * entirely. Every '-' is removed, so "-12.5" becomes "12.5". A key only counts when moneyView
     * has focus. A delete signal closes the pad instead of editing the text.
     */
    private void onNumberPadInput(String key, boolean delete) {
        // 去掉负号，收入还是支出由单选按钮决定
        if (!delete && moneyView.isFocused()) {
            if (key.startsWith("-")){
                key = key.replace("-","");
            }
            moneyView.setText(key);
        } else if (delete) {
            moneyView.clearFocus();
            numberPad.hidePad();
        }
    }

    /**
     * Replaces the adapter's tags with the given type. onCompleted runs after onSuccess, so the
     * scroll sees the new list. A failure shows a short toast, and the old list stays.
     */
    private void reloadTags(int tagType) {
        RxUtils.fromCallable(() -> loadTagList(tagType))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BitmapSubscriber<List<MibeTixTag>>() {
                    @Override
                    public void onSuccess(List<MibeTixTag> tags) {
                        tagAdapter.setTags(tags);
                    }

                    @Override
                    public void onCompleted() {
                        scrollToSelectedTag();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtils.showText(getApplicationContext(), "抱歉加载快账标签失败", Toast.LENGTH_SHORT);
                    }
                });
    }

    /**
     * Checks in this order: a tag must be selected, the memo must be at most 200 characters, and
     * the amount must parse and be greater than 0. Each failure shows a centred toast and returns
     * without saving. Parsing happens before the sign check. An empty field becomes "0" and is
     * rejected as not above 0. Text that does not parse takes the catch branch, which uses the
     * same message. An accepted value is rounded half-up to 2 places, so 8.5 is stored as 8.50.
     */
    private void saveAccount() {
        if (tagAdapter.getSelectedTag() == null) {
            ToastUtils.showWithGravity(this, "请选择标签", Toast.LENGTH_SHORT, Gravity.CENTER);
            return;
        }

        if (remarksView.getText().toString().length() > 200) {
            ToastHelper.showWithGravity(this, "备注最多输入200个字", Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0);
            return;
        }

        try {
            double moneyPrice = Double.parseDouble(TextUtils.isEmpty(moneyView.getText()) ? "0" : moneyView.getText().toString());
            BigDecimal bigDecimal = new BigDecimal(moneyPrice).setScale(2, BigDecimal.ROUND_HALF_UP);
            currentAccount.setAmount(bigDecimal);
        } catch (Exception e) {
            ToastHelper.showWithGravity(this, "金额必须大于0", Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0);
            return;
        }
        if (currentAccount.getAmount().doubleValue() <= 0) {
            ToastHelper.showWithGravity(this, "金额必须大于0", Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0);
            return;
        }

        // 选定的标签
        currentAccount.setFTag(tagAdapter.getSelectedTag());
        //录账日期
        DateTime dateTimeBuilder = DateTime.now().withMillis(DateTimeFormat.forPattern("yyyy.MM.dd").withZone(DateTimeZone.forTimeZone(DateUtils3.TIME_ZONE)).parseMillis(dateView.getText().toString()));
        // The date text is parsed as "yyyy.MM.dd" in DateUtils3.TIME_ZONE, which gives the start
        // of that day. Both insert time and update time get that value. The current time of day is
        // not kept.
        currentAccount.setInsertTime(dateTimeBuilder.getMillis());
        //更新时间
        currentAccount.setUpdateTime(dateTimeBuilder.getMillis());
        //备注
        currentAccount.setMemo(remarksView.getText().toString());

        //记录文件处理
        for (int i = 0; i < currentAccount.getListImage().size(); i++) {
            MibeTix_Image image = currentAccount.getListImage().get(i);
            //新添加的图片, 但是最终没有添加成功, 需要删除图片
            if (image.getImageID() <= 0 && image.getDeleteFlag() == 1) {
                FileHelper.delete(FileUtils.getResourceDir() + File.separator + image.getClientFilename());
            }
        }

        //记录文件处理
        for (int i = 0; i < currentAccount.getListVoice().size(); i++) {
            MibeTix_Voice voice = currentAccount.getListVoice().get(i);
            //新添加的语音, 但是最终没有添加成功, 需要删除语音
            if (voice.getVoiceID() <= 0 && voice.getDeleteFlag() == 1) {
                FileHelper.delete(voice.getVoicePath());
            }
        }

        // With a known location, the city fills the address only when the address is empty.
        // Latitude goes into mapX and longitude into mapY, each stored as text.
        AMapLocation aMapLocation = App.getLocation();
        if (aMapLocation != null) {
            if (TextUtils.isEmpty(currentAccount.getAddress())) {
                String locationCurrentAddress = aMapLocation.getCity();
                currentAccount.setAddress(locationCurrentAddress);
            }
            currentAccount.setMapX("" + aMapLocation.getLatitude());
            currentAccount.setMapY("" + aMapLocation.getLongitude());
        }

        MibeTixFundInfo toFundInfo = currentAccount.getToAccountFundInfo();
        MibeTixFundInfo fromFundInfo = currentAccount.getFromAccountFundInfo();
        // In the zero case with consumption checked, the "to" account is dropped, so only the
        // "from" side is saved. Otherwise both sides are kept as chosen.
        if (currentAccount.isAmountTypeZero() && consumptionView.isChecked()) {
            currentAccount.setToAccountFundInfo(null);
            currentAccount.setFromAccountFundInfo(fromFundInfo);
        } else {
            currentAccount.setToAccountFundInfo(toFundInfo);
            currentAccount.setFromAccountFundInfo(fromFundInfo);
        }

        if (currentAccount != null) {
            // 该快账的配对码，若不存在则生成一个
            String pairingCode = TextUtils.isEmpty(currentAccount.getPairingCode()) ? UUID.randomUUID().toString() : currentAccount.getPairingCode();

            // When both sides are set and both satisfy isCommonZero, a partner record is made. It
            // is a Gson round-trip copy, so it is a separate object. The copy has amount type 0,
            // the tag from findOtherByType(2), and the two accounts swapped. Both records share
            // the pairing code. Each insert's id is written back onto its record, and then the
            // pair is synced together.
            if (currentAccount.isAmountTypePositive()) {
                // 收入快账时，若来源账户和目标账户均为普通账，则生成一条配对支出快账
                if (currentAccount.getFromAccountFundInfo() != null && currentAccount.getFromAccountFundInfo().isCommonZero()
                        && currentAccount.getToAccountFundInfo() != null && currentAccount.getToAccountFundInfo().isCommonZero()) {
                    // 完成调整后，开始配对快账
                    currentAccount.setPairingCode(pairingCode);

                    // 克隆快账
                    MibeTix cloneMibeTix = GsonUtil.fromJsonClass(GsonUtil.toJson2(currentAccount), MibeTix.class);
                    cloneMibeTix.setAmountType(0);
                    cloneMibeTix.setFTag(new MibeTixTagDao().findOtherByType(2));
                    // 将ToAccount和FromAccount互换
                    cloneMibeTix.setToAccountFundInfo(fromFundInfo);
                    cloneMibeTix.setFromAccountFundInfo(toFundInfo);

                    ArrayList<MibeTix> mibeTixList = new ArrayList<>();
                    mibeTixList.add(currentAccount);
                    mibeTixList.add(cloneMibeTix);

                    // 批量添加
                    for (MibeTix mibeTix : mibeTixList) {
                        int mibeTixID = accountSaver.insert(mibeTix);
                        mibeTix.setMibeTixID(mibeTixID);
                    }

                    // 批量同步
                    DataOperateIntentService.startMibeTixListAdd(this, mibeTixList);

                    SoftInputUtils.hide(moneyView, this);
                    SoftInputUtils.clearFocusAndHide(remarksView, this);
                    EventBus.getDefault().post("event_fast_account_list_refresh");
                    WidgetUpdater.updateAllWidgets(getApplicationContext());

                    //完成添加, 切换到下一条
                    exitPage(true);
                } else {
                    // 否则直接添加
                    currentAccount.setPairingCode(null);
                    // The unpaired path syncs only after a positive id. A non-positive id leaves
                    // through exitPage(false), and that still deletes the temp row and moves to
                    // the next record.
                    int mibeTixID = accountSaver.insert(currentAccount);
                    if (mibeTixID > 0) {
                        currentAccount.setMibeTixID(mibeTixID);
                        DataOperateIntentService.startMibeTixAdd(this, currentAccount);

                        SoftInputUtils.hide(moneyView, this);
                        SoftInputUtils.clearFocusAndHide(remarksView, this);
                        EventBus.getDefault().post("event_fast_account_list_refresh");
                        WidgetUpdater.updateAllWidgets(getApplicationContext());

                        //完成添加, 切换到下一条
                        exitPage(true);
                    } else {
                        exitPage(false);
                    }
                }
            } else if (currentAccount.isAmountTypeZero()) {
                // 支出快账且选项为转账时，若来源账户和目标账户均为普通账，则生成一条配对收入快账
                if (transferAccountsView.isChecked() &&
                        currentAccount.getFromAccountFundInfo() != null && currentAccount.getFromAccountFundInfo().isCommonZero()
                        && currentAccount.getToAccountFundInfo() != null && currentAccount.getToAccountFundInfo().isCommonZero()) {
                    // 完成调整后，开始配对快账
                    currentAccount.setPairingCode(pairingCode);

                    // 克隆快账
                    MibeTix cloneMibeTix = GsonUtil.fromJsonClass(GsonUtil.toJson2(currentAccount), MibeTix.class);
                    cloneMibeTix.setAmountType(1);
                    cloneMibeTix.setFTag(new MibeTixTagDao().findById(3));
                    // 将ToAccount和FromAccount互换
                    cloneMibeTix.setToAccountFundInfo(fromFundInfo);
                    cloneMibeTix.setFromAccountFundInfo(toFundInfo);

                    ArrayList<MibeTix> mibeTixList = new ArrayList<>();
                    mibeTixList.add(currentAccount);
                    mibeTixList.add(cloneMibeTix);

                    // 批量添加
                    for (MibeTix mibeTix : mibeTixList) {
                        int mibeTixID = accountSaver.insert(mibeTix);
                        mibeTix.setMibeTixID(mibeTixID);
                    }

                    // 批量同步
                    DataOperateIntentService.startMibeTixListAdd(this, mibeTixList);

                    SoftInputUtils.hide(moneyView, this);
                    SoftInputUtils.clearFocusAndHide(remarksView, this);
                    EventBus.getDefault().post("event_fast_account_list_refresh");
                    WidgetUpdater.updateAllWidgets(getApplicationContext());

                    //完成添加, 切换到下一条
                    exitPage(true);
                } else {
                    // 否则直接添加
                    currentAccount.setPairingCode(null);
                    int mibeTixID = accountSaver.insert(currentAccount);
                    if (mibeTixID > 0) {
                        currentAccount.setMibeTixID(mibeTixID);
                        DataOperateIntentService.startMibeTixAdd(this, currentAccount);

                        SoftInputUtils.hide(moneyView, this);
                        SoftInputUtils.clearFocusAndHide(remarksView, this);
                        EventBus.getDefault().post("event_fast_account_list_refresh");
                        WidgetUpdater.updateAllWidgets(getApplicationContext());

                        //完成添加, 切换到下一条
                        exitPage(true);
                    } else {
                        exitPage(false);
                    }
                }
            }
        }
    }

    /**
     * With no selection, it jumps to the top. Otherwise it retries up to 3 times at 1-second
     * intervals on the main thread. A tick is skipped while the list is laying out or the activity
     * is invalid. The first tick that runs scrolls and unsubscribes, so the scroll happens at most
     * once. A second call while a loop is still live is ignored.
     */
    private void scrollToSelectedTag() {
        if (tagAdapter.getSelectedTag() == null) {
            tagList.scrollToPosition(0);
            return;
        }

        if (intervalSubscription != null && !intervalSubscription.isUnsubscribed()) {
            return;
        }

        // 以下部分代码为了滚动到选定的录账标签
        intervalSubscription = Observable.interval(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .take(3)
                .subscribe(new BitmapSubscriber<Long>() {
                    @Override
                    public void onSuccess(Long aLong) {
                        if (tagList.isComputingLayout() || ActivityUtils.isInvalid(SmsMibetixActivity.this)) {
                            return;
                        }

                        try {
                            if (!intervalSubscription.isUnsubscribed()) {
                                // Finds the selected tag by comparing adapter item ids with the
                                // tag id. It scrolls to the adapter index plus one. For example, a
                                // match at index 4 scrolls to position 5.
                                for (int i = 0, size = tagAdapter.getTags().size(); i < size; i++) {
                                    int id = (int) tagAdapter.getItemId(i);
                                    if (tagAdapter.getSelectedTag() != null && id == tagAdapter.getSelectedTag().getId()) {
                                        tagList.scrollToPosition(i + 1);
                                        break;
                                    }
                                }
                                intervalSubscription.unsubscribe();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registers on every start, but only if not already registered. The matching unregister is
        // in onDestroy, so events also arrive while the screen is stopped.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        StatService.onPageStart(this, "短信快账");

        // Rebinding waits for the first global layout, because the popup shown in
        // refreshAccountView is anchored to a view. The listener removes itself, so it runs once
        // per resume. This includes returning from the album picker, when the screen is rebound
        // from the head record.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                refreshAccountView();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "短信快账");
    }

    /**
     * Builds the book list on the IO scheduler and applies it on the main thread. Errors are only
     * logged.
     */
    public void reloadBooks() {
        RxUtils.fromCallable(() -> loadBookList())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> applyBookList(list), Timber::e);
    }

    /**
     * Same mapping as updateFundInfoTo, but a null info shows "未知". It also writes the info onto
     * the account first.
     */
    private void updateFromFundInfo(MibeTixFundInfo fundInfo) {
        currentAccount.setFromAccountFundInfo(fundInfo);
        if (fundInfo == null) {
            fundInfoFromName.setText("未知");
        } else {
            switch (fundInfo.getType()) {
                case 1:
                case 2:
                    fundInfoFromName.setText(fundInfo.getBankInfo().getBankName());
                    break;
                case 3:
                case 4:
                case 6:
                    fundInfoFromName.setText(fundInfo.getName());
                    break;
                case 5:
                    fundInfoFromName.setText(fundInfo.getCategory());
                    break;
                default:
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddOrModifyMibeTixBookEvent(MibeTixBookEvent bookEvent) {
        // Action 3 clears the account's book when the deleted book is the selected one. Action 2
        // renames the selected book in place when the ids match. Every action, including any other
        // value, ends by reloading the book list.
        int action = bookEvent.action;
        MibeTixBook currentBook = currentAccount.getMibeTixBook();
        if (action != 2) {
            // 删除
            if (action == 3 && currentBook != null && bookEvent.book.getId() == currentBook.getId()) {
                currentAccount.setMibeTixBook(null);
            }
        } else if (currentBook != null && bookEvent.book.getId() == currentBook.getId()) {
            // 修改
            currentBook.setName(bookEvent.book.getName());
        }
        reloadBooks();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddOrModifyMibeTixTagEvent(AddOrModifyTagEvent tagEvent) {
        // When a tag is selected and the event carries a tag and is not a deletion (action 3), the
        // selection is refreshed from the database. The list for the selected tag's type is
        // reloaded, the matching radio is checked, and the list scrolls to the selection. In every
        // other case the selection is cleared and the list matching the checked radio is reloaded.
        // Type 2 is the fallback.
        if (tagEvent != null) {
            MibeTixTag selectedTag = tagAdapter.getSelectedTag();
            if (selectedTag != null && tagEvent.tag != null && tagEvent.action != 3) {
                MibeTixTag latestTag = new MibeTixTagDao().findById(selectedTag.getId());
                if (latestTag != null) {
                    tagAdapter.setSelectedTag(latestTag);
                }
                MibeTixTag eventTag = tagEvent.tag;
                if (eventTag != null && eventTag.getId() == selectedTag.getId()) {
                    tagAdapter.setSelectedTag(latestTag != null ? latestTag : eventTag);
                }
                reloadTags(selectedTag.getType());
                if (selectedTag.getType() == 1) {
                    incomeRadio.setChecked(true);
                } else {
                    expenditureRadio.setChecked(true);
                }
                scrollToSelectedTag();
            } else {
                tagAdapter.setSelectedTag(null);
                if (incomeRadio.isChecked()) {
                    reloadTags(1);
                } else if (expenditureRadio.isChecked()) {
                    reloadTags(2);
                } else {
                    reloadTags(2);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMibeTixFundInfoCreateOrModifyEventThread(MibeTixFundInfoEvent fundinfoEvent) {
        if (fundinfoEvent != null) {
            // A deletion clears only the first matching side, checking "from" before "to". An edit
            // puts the event's info on the matching side and redraws its label. Other actions are
            // ignored.
            switch (fundinfoEvent.action) {
                case 3: {
                    // 删除
                    if (currentAccount.getFromAccountFundInfo() != null && currentAccount.getFromAccountFundInfo().getId() == fundinfoEvent.info.getId()) {
                        currentAccount.setFromAccountFundInfo(null);
                        updateFromFundInfo(null);
                    } else if (currentAccount.getToAccountFundInfo() != null && currentAccount.getToAccountFundInfo().getId() == fundinfoEvent.info.getId()) {
                        currentAccount.setToAccountFundInfo(null);
                        updateFundInfoTo(null);
                    }
                    break;
                }
                case 2: {
                    // 修改
                    if (currentAccount.getFromAccountFundInfo() != null && currentAccount.getFromAccountFundInfo().getId() == fundinfoEvent.info.getId()) {
                        currentAccount.setFromAccountFundInfo(fundinfoEvent.info);
                        updateFromFundInfo(currentAccount.getFromAccountFundInfo());
                    } else if (currentAccount.getToAccountFundInfo() != null && currentAccount.getToAccountFundInfo().getId() == fundinfoEvent.info.getId()) {
                        currentAccount.setToAccountFundInfo(fundinfoEvent.info);
                        updateFundInfoTo(currentAccount.getToAccountFundInfo());
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNumberPadEvent(FocusStateEvent focusState) {
        // The soft keyboard is hidden first, and the pad opens 300 ms later. The Timer callback
        // runs on its own thread, so the pad is shown through runOnUiThread. The pad gets the
        // current amount right away, before it becomes visible.
        if (focusState.showPad) {
            KeyboardUtils.hideSoftInput(this);
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(() -> showPad());
                }

                private void showPad() {
                    numberPad.showPad();
                }
            }, 300);
            numberPad.setNumber(moneyView.getText().toString());
        } else if (focusState.hidePad) {
            numberPad.hidePad();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlbumMultiChooseEvent(PagedList pagedList) {
        // Every PagedList posted on the bus reaches this method. Only a result whose total is 258
        // and whose page is 1850 is handled, and only its first item is used. The file is
        // compressed on the IO scheduler into a new .jpg resource path with inSampleSize 3. On
        // success it is attached to the current record on the main thread.
        if (258 == pagedList.getTotal() && 1850 == pagedList.getPage()) {
            if (CollectionUtils.isNotEmpty(pagedList.getItems())) {
                AlbumItem albumItem = CollectionUtils.getFirstOrNull(pagedList.getItems());
                String dstFilename = FileUtils.createResourcePath(".jpg");
                File src = albumItem.getFile();
                ImageCompressor2.with(this)
                        .load(src)
                        .into(new File(dstFilename))
                        .inSampleSize(3)
                        .setHighDefinition(albumItem.isSelected())
                        .compress()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnError(e -> showLoadError(e))
                        .onErrorResumeNext(e -> emptyOnError(e))
                        .subscribe(file -> attachImage(albumItem, file), Timber::e);
            }
        }
    }
}
