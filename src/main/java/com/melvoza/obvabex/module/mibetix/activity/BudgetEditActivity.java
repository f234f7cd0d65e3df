/*
 * Lets the user edit one month's budget record on either its income or its expenditure side: a
 * total, fixed tag budgets that count against that total, and non-fixed tags shown beside it.
 * loadBudgetRecord loads or creates the record for a year and month. applyBudgetType then fills
 * the total field and both tag adapters from the chosen side. The total field's text watcher
 * writes every change back into the record and redraws the summary. Tags are dragged from a
 * chooser panel onto two drop areas, and amounts are typed on one shared number pad whose listener
 * is set again for each target. Done sends the record through HttpMibeTixBudget.saveBudget, stores
 * it with BudgetDao, closes the screen and posts a refresh event.
 */
package com.melvoza.obvabex.module.mibetix.activity;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.util.DateUtils3;
import app.mibetix.TagAdapter;
import app.database.dao.BudgetDao;
import app.database.dao.MibeTixTagDao;
import app.binding.BudgetEditBinding;
import app.ui2.SpanUtils;
import app.util2.TextWatcher2;

import com.melvoza.obvabex.AppUtilsKt;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.BudgetRecord;
import com.melvoza.obvabex.database.model.MibeTixTag;
import com.melvoza.obvabex.dialog.MonthPickerDialog;
import com.melvoza.obvabex.dialog.TipDialog;
import com.melvoza.obvabex.module.mibetix.adapter.InputTagBudgetAdapter;
import com.melvoza.obvabex.module.mibetix.dialog.AddOrModifyUserMibeTixTagDialog;
import com.melvoza.obvabex.net.httpclient.HttpMibeTixBudget;
import com.baidu.mobstat.StatService;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

import views.ViewBackgroundUtils;
import density.DensityUtils;
import org.jetbrains.anko.internals.AnkoInternals;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;

import reactive.BitmapSubscriber;
import reactive.RxUtils;
import callback.ResultCallback;
import event.AddOrModifyTagEvent;

import rx.android.schedulers.AndroidSchedulers;

public final class BudgetEditActivity extends AppCompatActivity {

    public static final Companion Companion = new Companion(null);

    /**
     * Assigned once in onCreate and read by nearly every method. Each null check before a use
     * throws UninitializedPropertyAccessException, so nothing here may run before onCreate has set
     * it.
     */
    private BudgetEditBinding binding;
    /**
     * The record for the shown month. loadBudgetRecord replaces it, and the text watcher, the
     * checkbox and saveRecord change it in place. loadTags and refreshSummary read it, so it must
     * be assigned before the total text first changes.
     */
    private BudgetRecord budgetRecord;
    /**
     * 1 selects income and 2 expenditure. The same value is also the tag type used when tags are
     * listed in loadTags and when the add-tag dialog is opened.
     */
    private int budgetType = 2; // 默认为支出 2

    /**
     * The three adapters and the tip dialog are built on first access through the getters near the
     * end. initViews is the first caller for the adapters.
     */
    private final Lazy tagAdapter$delegate = LazyKt.lazy(TagAdapterFactory.INSTANCE);
    private final Lazy fixedTagAdapter$delegate = LazyKt.lazy(FixedTagAdapterFactory.INSTANCE);
    private final Lazy nonFixedTagAdapter$delegate = LazyKt.lazy(NonFixedTagAdapterFactory.INSTANCE);
    private final Lazy tipDialog$delegate = LazyKt.lazy(new TipDialogProvider());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. Views and listeners must exist before loadFromIntent loads the
        // record, because its applyBudgetType sets the total text and so fires the watcher that
        // initListeners installs.
        super.onCreate(savedInstanceState);
        BudgetEditBinding inflate = BudgetEditBinding.inflate(getLayoutInflater());
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(layoutInflater)");
        binding = inflate;
        if (inflate == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        setContentView(inflate.getRoot());
        initViews();
        initListeners();
        loadFromIntent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "预算编辑");
        // onResume runs on every return to the screen, so this check keeps the activity from being
        // registered twice. onDestroy unregisters it once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "预算编辑");
    }

    @Override
    public void onBackPressed() {
        BudgetEditBinding budgetEditBinding = binding;
        if (budgetEditBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // A visibility of 0 is View.VISIBLE.
        boolean isVisible = budgetEditBinding.clChooseTagArea.getVisibility() == 0;
        if (isVisible) {
            setPanelVisible(false);
            return;
        }
        BudgetEditBinding budgetEditBinding2 = binding;
        if (budgetEditBinding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        boolean isVisible2 = budgetEditBinding2.numberPad.getVisibility() == 0;
        if (isVisible2) {
            BudgetEditBinding budgetEditBinding3 = binding;
            if (budgetEditBinding3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            // With the pad visible, back calls show() and resetInput() on it and returns, so the
            // press is consumed here.
            budgetEditBinding3.numberPad.show();
            BudgetEditBinding budgetEditBinding4 = binding;
            if (budgetEditBinding4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            budgetEditBinding4.numberPad.resetInput();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onAddOrModifyMibeTixTagEvent(AddOrModifyTagEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        loadTags();
    }

    /**
     * Without extras, the year and month from DateTime.O() are used. The keys match those written by
     * Companion.start.
     */
    private final void loadFromIntent() {
        int intExtra = getIntent().getIntExtra("year", DateTime.now().getYear());
        int intExtra2 = getIntent().getIntExtra("month", DateTime.now().getMonthOfYear());
        loadBudgetRecord(intExtra, intExtra2);
    }

    /**
     * Attaches the lazily built adapters to the fixed list, the non-fixed list and the chooser,
     * and TagItemDecoration spaces the chooser's cells. The two labels are SpanUtils spans that
     * mix colours and font sizes inside one TextView.
     */
    private final void initViews() {
        BudgetEditBinding budgetEditBinding = binding;
        if (budgetEditBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        budgetEditBinding.rvFixedTagBudgetRecycle.setAdapter(getFixedTagAdapter());
        BudgetEditBinding budgetEditBinding2 = binding;
        if (budgetEditBinding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        budgetEditBinding2.rvNonFixedTagBudgetRecycle.setAdapter(getNonFixedTagAdapter());
        BudgetEditBinding budgetEditBinding3 = binding;
        if (budgetEditBinding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        budgetEditBinding3.rvChooseBudgetTagRecycle.setAdapter(getTagAdapter());
        BudgetEditBinding budgetEditBinding4 = binding;
        if (budgetEditBinding4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        budgetEditBinding4.rvChooseBudgetTagRecycle.addItemDecoration(new TagItemDecoration());
        BudgetEditBinding budgetEditBinding5 = binding;
        if (budgetEditBinding5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        budgetEditBinding5.tvTotalBudget.setText(SpanUtils.newBuilder("*", this)
                .setFontSize(16).setForegroundColor(-65536).append("月度总预算").setFontSize(16)
                .setForegroundColor(Color.parseColor("#808080"))
                .append("(请先输入)：").setFontSize(12).setForegroundColor(-16777216).create());
        BudgetEditBinding budgetEditBinding6 = binding;
        if (budgetEditBinding6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        budgetEditBinding6.tvNonFixedBudget.setText(SpanUtils.newBuilder("非固定预算", this)
                .setForegroundColor(Color.parseColor("#808080")).append("(日常预算)").setFontSize(12)
                .setForegroundColor(Color.parseColor("#a7a7a7"))
                .append("：").setForegroundColor(Color.parseColor("#808080")).create());
    }

    /**
     * Wires every control. None of these listeners reads budgetRecord until it fires, which is why
     * this can run before loadFromIntent assigns the record.
     */
    private final void initListeners() {
        BudgetEditBinding budgetEditBinding = binding;
        if (budgetEditBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        AppUtilsKt.setOnSingleClickListener(findViewById(R.id.iv_back), new BackClickListener());
        BudgetEditBinding budgetEditBinding2 = binding;
        if (budgetEditBinding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        AppUtilsKt.setOnSingleClickListener(budgetEditBinding2.tvChooseYearMonth, new YearMonthClickListener());
        BudgetEditBinding budgetEditBinding3 = binding;
        if (budgetEditBinding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // Both radio buttons share onCheckedChanged, which ignores a button that is being
        // unchecked.
        budgetEditBinding3.radioBtnIncome.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            onCheckedChanged(compoundButton, isChecked);
        });
        BudgetEditBinding budgetEditBinding4 = binding;
        if (budgetEditBinding4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        budgetEditBinding4.radioBtnExpenditure.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            onCheckedChanged(compoundButton, isChecked);
        });
        BudgetEditBinding budgetEditBinding5 = binding;
        if (budgetEditBinding5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // ivBudgetTagAdd1 only clicks ivBudgetTagAdd2, so both add buttons open the same chooser
        // panel.
        AppUtilsKt.setOnSingleClickListener(budgetEditBinding5.ivBudgetTagAdd1, new AddFixedTagClickListener());
        BudgetEditBinding budgetEditBinding6 = binding;
        if (budgetEditBinding6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        AppUtilsKt.setOnSingleClickListener(budgetEditBinding6.ivBudgetTagAdd2, new OpenPanelClickListener());
        BudgetEditBinding budgetEditBinding7 = binding;
        if (budgetEditBinding7 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        AppUtilsKt.setOnSingleClickListener(budgetEditBinding7.btnClose, new ClosePanelClickListener());
        BudgetEditBinding budgetEditBinding8 = binding;
        if (budgetEditBinding8 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        AppUtilsKt.setOnSingleClickListener(budgetEditBinding8.clChooseTagArea, new CloseTagAreaClickListener());

        BudgetEditBinding budgetEditBinding9 = binding;
        if (budgetEditBinding9 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        budgetEditBinding9.totalBudgetMoney.addTextChangedListener(new TextWatcher2() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // The text must parse as a plain decimal such as "1500.00". The BigDecimal
                // constructor throws NumberFormatException on empty or non-numeric text.
                BigDecimal money = new BigDecimal(String.valueOf(s));
                
                // The amount goes to the side that budgetType selects, so applyBudgetType must set
                // budgetType before it sets the text. Example: switching to income with a stored
                // income total of 800 sets "800.00", and this branch writes 800.00 back into the
                // income total, not the expenditure total.
                if (BudgetEditActivity.this.budgetType == 1) {
                    BudgetRecord budgetRecord = BudgetEditActivity.this.budgetRecord;
                    if (budgetRecord != null) budgetRecord.setIncomeTotalBudgetMoney(money);
                    else { Intrinsics.throwUninitializedPropertyAccessException("budgetRecord"); throw null; }
                } else {
                    BudgetRecord budgetRecord2 = BudgetEditActivity.this.budgetRecord;
                    if (budgetRecord2 != null) budgetRecord2.setExpenditureTotalBudgetMoney(money);
                    else { Intrinsics.throwUninitializedPropertyAccessException("budgetRecord"); throw null; }
                }
                
                BudgetEditBinding budgetEditBinding10 = BudgetEditActivity.this.binding;
                if (budgetEditBinding10 == null) { Intrinsics.throwUninitializedPropertyAccessException("binding"); throw null; }
                // A total of zero, such as "0.00", disables Done and hides both add buttons. Tags
                // can therefore only be added once a positive total exists.
                budgetEditBinding10.btnDone.setEnabled(money.doubleValue() > 0.0);
                
                BudgetEditBinding budgetEditBinding11 = BudgetEditActivity.this.binding;
                if (budgetEditBinding11 == null) { Intrinsics.throwUninitializedPropertyAccessException("binding"); throw null; }
                budgetEditBinding11.ivBudgetTagAdd1.setVisibility(money.doubleValue() > 0.0 ? View.VISIBLE : View.GONE);
                
                BudgetEditBinding budgetEditBinding12 = BudgetEditActivity.this.binding;
                if (budgetEditBinding12 == null) { Intrinsics.throwUninitializedPropertyAccessException("binding"); throw null; }
                budgetEditBinding12.ivBudgetTagAdd2.setVisibility(money.doubleValue() > 0.0 ? View.VISIBLE : View.GONE);
                
                // Runs on every edit, including those made by clampTotalBudget and
                // applyBudgetType, so the summary always follows the field.
                BudgetEditActivity.this.refreshSummary();
            }
        });
        
        // Position 0 with no item is the chooser's add cell, and it opens the add-tag dialog for
        // the current budgetType. A tap on any other cell does nothing here.
        getTagAdapter().setOnTagClickListener((view, i, item) -> {
            if (i == 0 && item == null) {
                AddOrModifyUserMibeTixTagDialog.newInstanceWithType(budgetType).show(getSupportFragmentManager(), "添加标签");
            }
        });
        // long press starts dragging the tag onto one of the drop areas
        getTagAdapter().setOnTagLongClickListener((view, i, item) -> {
            // The intent carries the tag's index in the chooser's tags (its position less the add
            // cell) so the drop handler can remove the tag from the chooser. The clip label
            // "tagData" must match the check in the drop listeners' drag-started case.
            Intent intent = new Intent();
            intent.putExtra("position", i - 1);
            intent.putExtra("tag", item);
            view.startDrag(ClipData.newIntent("tagData", intent), new View.DragShadowBuilder(view), null, 0);
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            // The short 50 ms vibration is skipped when the service is unavailable. Returning true
            // reports the long press as handled.
            if (vibrator != null) vibrator.vibrate(50L);
            return true;
        });

        // Tapping a fixed tag points the number pad at that tag. hide() and setTagBudget come
        // before the listener, so the pad shows this tag when the listener takes effect.
        getFixedTagAdapter().setOnItemClickListener((adapter, view, i) -> {
            MibeTixTag tag = getFixedTagAdapter().getItem(i);
            if (tag == null) return;
            BudgetEditBinding budgetEditBinding10 = binding;
            if (budgetEditBinding10 == null) { Intrinsics.throwUninitializedPropertyAccessException("binding"); throw null; }
            budgetEditBinding10.numberPad.hide();
            BudgetEditBinding budgetEditBinding11 = binding;
            if (budgetEditBinding11 == null) { Intrinsics.throwUninitializedPropertyAccessException("binding"); throw null; }
            budgetEditBinding11.numberPad.setTagBudget(tag);
            BudgetEditBinding budgetEditBinding12 = binding;
            if (budgetEditBinding12 == null) { Intrinsics.throwUninitializedPropertyAccessException("binding"); throw null; }
            // The pad listener is set again on every tap, so a confirm goes to the tag tapped
            // last. On confirm the tag's amount is replaced and its row redrawn. clampTotalBudget
            // then raises the total if the fixed tags now add up to more. Example: a total of 1000
            // with fixed tags of 600 and 300; changing the 300 tag to 500 gives a fixed sum of
            // 1100, so the total field becomes that sum.
            budgetEditBinding12.numberPad.setOnNumberPadListener((number, confirm) -> {
                if (confirm) {
                    BudgetEditBinding budgetEditBinding13 = binding;
                    if (budgetEditBinding13 == null) { Intrinsics.throwUninitializedPropertyAccessException("binding"); throw null; }
                    budgetEditBinding13.numberPad.show();
                    tag.setBudgetMoney(new BigDecimal(number));
                    adapter.notifyItemChanged(i);
                    clampTotalBudget();
                }
            });
        });
        // Deleting a fixed tag lowers the fixed sum. clampTotalBudget never lowers the total, so
        // here it only redraws the summary's fixed and non-fixed amounts.
        getFixedTagAdapter().setOnItemChildClickListener((adapter, view, i) -> {
            if (view.getId() == R.id.iv_delete) {
                adapter.remove(i);
                BudgetEditBinding budgetEditBinding10 = binding;
                if (budgetEditBinding10 == null) { Intrinsics.throwUninitializedPropertyAccessException("binding"); throw null; }
                budgetEditBinding10.numberPad.show();
                BudgetEditBinding budgetEditBinding11 = binding;
                if (budgetEditBinding11 == null) { Intrinsics.throwUninitializedPropertyAccessException("binding"); throw null; }
                budgetEditBinding11.numberPad.resetInput();
                clampTotalBudget();
            }
        });

        // Works like the fixed-tag flow but never calls clampTotalBudget, because non-fixed
        // amounts are not part of the fixed sum that the total is checked against.
        getNonFixedTagAdapter().setOnItemClickListener((adapter, view, i) -> {
            MibeTixTag tag = getNonFixedTagAdapter().getItem(i);
            if (tag == null) return;
            BudgetEditBinding budgetEditBinding10 = binding;
            if (budgetEditBinding10 == null) { Intrinsics.throwUninitializedPropertyAccessException("binding"); throw null; }
            budgetEditBinding10.numberPad.hide();
            BudgetEditBinding budgetEditBinding11 = binding;
            if (budgetEditBinding11 == null) { Intrinsics.throwUninitializedPropertyAccessException("binding"); throw null; }
            budgetEditBinding11.numberPad.setTagBudget(tag);
            BudgetEditBinding budgetEditBinding12 = binding;
            if (budgetEditBinding12 == null) { Intrinsics.throwUninitializedPropertyAccessException("binding"); throw null; }
            budgetEditBinding12.numberPad.setOnNumberPadListener((number, confirm) -> {
                if (confirm) {
                    BudgetEditBinding budgetEditBinding13 = binding;
                    if (budgetEditBinding13 == null) { Intrinsics.throwUninitializedPropertyAccessException("binding"); throw null; }
                    budgetEditBinding13.numberPad.show();
                    tag.setBudgetMoney(new BigDecimal(number));
                    adapter.notifyItemChanged(i);
                }
            });
        });
        // No summary refresh follows, because refreshSummary reads only the fixed adapter.
        getNonFixedTagAdapter().setOnItemChildClickListener((adapter, view, i) -> {
            if (view.getId() == R.id.iv_delete) {
                adapter.remove(i);
                BudgetEditBinding budgetEditBinding10 = binding;
                if (budgetEditBinding10 == null) { Intrinsics.throwUninitializedPropertyAccessException("binding"); throw null; }
                budgetEditBinding10.numberPad.show();
                BudgetEditBinding budgetEditBinding11 = binding;
                if (budgetEditBinding11 == null) { Intrinsics.throwUninitializedPropertyAccessException("binding"); throw null; }
                budgetEditBinding11.numberPad.resetInput();
            }
        });

        BudgetEditBinding budgetEditBinding10 = binding;
        if (budgetEditBinding10 == null) { Intrinsics.throwUninitializedPropertyAccessException("binding"); throw null; }
        AppUtilsKt.setOnSingleClickListener(budgetEditBinding10.totalBudgetMoney, new TotalBudgetClickListener());

        BudgetEditBinding budgetEditBinding11 = binding;
        if (budgetEditBinding11 == null) { Intrinsics.throwUninitializedPropertyAccessException("binding"); throw null; }
        // The checkbox writes straight into the record. The setChecked call in loadBudgetRecord
        // fires this listener only when the state changes, and it then writes back the record's
        // own value.
        budgetEditBinding11.cbNextUseThatBudget.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            BudgetRecord budgetRecord3 = budgetRecord;
            if (budgetRecord3 != null) budgetRecord3.setNextUseThatBudget(isChecked);
            else { Intrinsics.throwUninitializedPropertyAccessException("budgetRecord"); throw null; }
        });

        BudgetEditBinding budgetEditBinding12 = binding;
        if (budgetEditBinding12 == null) { Intrinsics.throwUninitializedPropertyAccessException("binding"); throw null; }
        AppUtilsKt.setOnSingleClickListener(budgetEditBinding12.btnDone, new DoneClickListener());
    }

    /**
     * Any toggle first resets the pad. A button being unchecked arrives with isChecked false and
     * is ignored. Only the checked one reaches applyBudgetType: income with 1, expenditure with 2.
     */
    private final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        BudgetEditBinding budgetEditBinding = binding;
        if (budgetEditBinding == null) { Intrinsics.throwUninitializedPropertyAccessException("binding"); throw null; }
        budgetEditBinding.numberPad.show();
        BudgetEditBinding budgetEditBinding2 = binding;
        if (budgetEditBinding2 == null) { Intrinsics.throwUninitializedPropertyAccessException("binding"); throw null; }
        budgetEditBinding2.numberPad.resetInput();
        if (button.getId() == R.id.radio_btn_income && isChecked) {
            applyBudgetType(1);
        } else if (button.getId() == R.id.radio_btn_expenditure && isChecked) {
            applyBudgetType(2);
        }
    }

    /**
     * The back icon goes through onBackPressed, so like the system back key it closes the panel or
     * the pad before leaving.
     */
    private final class BackClickListener extends Lambda implements Function1 {
        BackClickListener() { super(1); }
        public final void onClick(View it) {
            Intrinsics.checkNotNullParameter(it, "it");
            BudgetEditActivity.this.onBackPressed();
        }
        @Override
        public Object invoke(Object obj) {
            onClick((View) obj);
            return Unit.INSTANCE;
        }
    }

    private final class YearMonthClickListener extends Lambda implements Function1 {
        YearMonthClickListener() { super(1); }
        /**
         * Opens MonthPickerDialog at the record's year and month. A selection calls
         * loadBudgetRecord, which replaces budgetRecord with the record found or created for that
         * month and refills the screen.
         */
        public final void onClick(View it) {
            Intrinsics.checkNotNullParameter(it, "it");
            BudgetEditActivity activity = BudgetEditActivity.this;
            BudgetRecord budgetRecord3 = activity.budgetRecord;
            if (budgetRecord3 == null) { Intrinsics.throwUninitializedPropertyAccessException("budgetRecord"); throw null; }
            int year = budgetRecord3.getYear();
            BudgetRecord budgetRecord4 = BudgetEditActivity.this.budgetRecord;
            if (budgetRecord4 != null) {
                int month = budgetRecord4.getMonth();
                MonthPickerDialog dialog = new MonthPickerDialog(activity, year, month);
                dialog.setOnMonthSelectListener((selYear, selMonth) -> {
                    loadBudgetRecord(selYear, selMonth);
                });
                dialog.show();
            } else { Intrinsics.throwUninitializedPropertyAccessException("budgetRecord"); throw null; }
        }
        @Override
        public Object invoke(Object obj) {
            onClick((View) obj);
            return Unit.INSTANCE;
        }
    }

    private final class AddFixedTagClickListener extends Lambda implements Function1 {
        AddFixedTagClickListener() { super(1); }
        public final void onClick(View it) {
            Intrinsics.checkNotNullParameter(it, "it");
            BudgetEditBinding b = binding;
            // The same panel opens whether the user taps the first or the second add button.
            if (b != null) b.ivBudgetTagAdd2.performClick();
            else { Intrinsics.throwUninitializedPropertyAccessException("binding"); throw null; }
        }
        @Override
        public Object invoke(Object obj) {
            onClick((View) obj);
            return Unit.INSTANCE;
        }
    }

    private final class OpenPanelClickListener extends Lambda implements Function1 {
        OpenPanelClickListener() { super(1); }
        public final void onClick(View it) {
            Intrinsics.checkNotNullParameter(it, "it");
            // Opening the panel also resets the pad, reloads the chooser and arms the drop areas,
            // all inside setPanelVisible.
            setPanelVisible(true);
        }
        @Override
        public Object invoke(Object obj) {
            onClick((View) obj);
            return Unit.INSTANCE;
        }
    }

    private final class ClosePanelClickListener extends Lambda implements Function1 {
        ClosePanelClickListener() { super(1); }
        public final void onClick(View it) {
            Intrinsics.checkNotNullParameter(it, "it");
            setPanelVisible(false);
        }
        @Override
        public Object invoke(Object obj) {
            onClick((View) obj);
            return Unit.INSTANCE;
        }
    }

    private final class CloseTagAreaClickListener extends Lambda implements Function1 {
        CloseTagAreaClickListener() { super(1); }
        public final void onClick(View it) {
            Intrinsics.checkNotNullParameter(it, "it");
            // A tap on the dimmed chooser area closes the panel the same way btnClose does.
            setPanelVisible(false);
        }
        @Override
        public Object invoke(Object obj) {
            onClick((View) obj);
            return Unit.INSTANCE;
        }
    }

    private final class TotalBudgetClickListener extends Lambda implements Function1 {
        TotalBudgetClickListener() { super(1); }
        /**
         * Loads the current total into the pad, using the same parse rule as the watcher, and
         * takes over the pad's listener so a confirm targets the total and not a tag.
         */
        public final void onClick(View it) {
            Intrinsics.checkNotNullParameter(it, "it");
            BudgetEditBinding b = binding;
            if (b == null) { Intrinsics.throwUninitializedPropertyAccessException("binding"); throw null; }
            b.numberPad.hide();
            BudgetEditBinding b2 = binding;
            if (b2 == null) { Intrinsics.throwUninitializedPropertyAccessException("binding"); throw null; }
            b2.numberPad.setNumber(new BigDecimal(binding.totalBudgetMoney.getText().toString()));
            BudgetEditBinding b3 = binding;
            if (b3 == null) { Intrinsics.throwUninitializedPropertyAccessException("binding"); throw null; }
            b3.numberPad.setOnNumberPadListener((number, confirm) -> {
                if (confirm) {
                    BudgetEditBinding b4 = binding;
                    if (b4 == null) { Intrinsics.throwUninitializedPropertyAccessException("binding"); throw null; }
                    // Setting the text fires the watcher, which stores the new total in the record
                    // and redraws the summary.
                    b4.totalBudgetMoney.setText(number);
                    BudgetEditBinding bCheck = binding;
                    if (bCheck == null) { Intrinsics.throwUninitializedPropertyAccessException("binding"); throw null; }
                    bCheck.numberPad.show();
                }
            });
        }
        @Override
        public Object invoke(Object obj) {
            onClick((View) obj);
            return Unit.INSTANCE;
        }
    }

    private final class DoneClickListener extends Lambda implements Function1 {
        DoneClickListener() { super(1); }
        /**
         * Compares the total with the fixed tags' sum. With a total of 1000 and a fixed sum of
         * 1200, a dialog offers to go back and edit or to save anyway. Otherwise the record is
         * saved at once.
         */
        public final void onClick(View view) {
            Intrinsics.checkNotNullParameter(view, "it");
            BudgetEditBinding b = binding;
            if (b == null) { Intrinsics.throwUninitializedPropertyAccessException("binding"); throw null; }
            BigDecimal total = new BigDecimal(b.totalBudgetMoney.getText().toString());
            BigDecimal fixed = getFixedTagAdapter().getTotalBudget();
            // Compares the values as doubles, so 1000.00 and 1000 count as equal and need no
            // confirmation.
            if (total.doubleValue() < fixed.doubleValue()) {
                new AlertDialog.Builder(BudgetEditActivity.this).setTitle("提示")
                        .setMessage("你设置的相关标签预算总额已超过总预算，是否需重新安排设定")
                        .setNegativeButton("返回修改", null)
                        .setPositiveButton("继续保存", (dialog, which) -> saveRecord()).create().show();
            } else {
                saveRecord();
            }
        }
        @Override
        public Object invoke(Object obj) {
            onClick((View) obj);
            return Unit.INSTANCE;
        }
    }

    /**
     * Switches the screen to one side of the record. budgetType is set first, because the setText
     * calls below fire the watcher, which writes into the side that budgetType selects.
     */
    private final void applyBudgetType(int type) {
        budgetType = type;
        // Locale.ROOT keeps '.' as the decimal separator, so the text parses back with new
        // BigDecimal. For example, 1500 formats as "1500.00" and 0 as "0.00".
        DecimalFormat df = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
        if (type == 1) { // 收入
            // Needs budgetRecord to be assigned; loadBudgetRecord does that before it calls here.
            double total = budgetRecord.getIncomeTotalBudgetMoney().doubleValue();
            binding.totalBudgetMoney.setText(df.format(total));
            getFixedTagAdapter().setNewData(budgetRecord.getIncomeFixedBudgetTags());
            getNonFixedTagAdapter().setNewData(budgetRecord.getIncomeNonFixedBudgetTags());
            // Raises the total if the stored fixed tags already add up to more than the stored
            // total, then redraws the summary.
            clampTotalBudget();
            // With a non-positive total the add buttons are hidden, so the chooser is also closed
            // through btnClose.
            if (total <= 0.0) binding.btnClose.performClick();
            binding.tvFixedBudgetLabelDesc.setText("每月一次性固定收入, 如 工资...等");
            binding.tvNonFixedBudgetLabelDesc.setText("除固定预算外的收入均为非固定预算\n非固定标签只作单独参考，不参与累加");
        } else { // 支出
            double total = budgetRecord.getExpenditureTotalBudgetMoney().doubleValue();
            binding.totalBudgetMoney.setText(df.format(total));
            getFixedTagAdapter().setNewData(budgetRecord.getExpenditureFixedBudgetTags());
            getNonFixedTagAdapter().setNewData(budgetRecord.getExpenditureNonFixedBudgetTags());
            clampTotalBudget();
            if (total <= 0.0) binding.btnClose.performClick();
            binding.tvFixedBudgetLabelDesc.setText("每月一次性固定支出, 如 房租 房贷...等");
            binding.tvNonFixedBudgetLabelDesc.setText("除固定预算外的支出均为非固定预算\n非固定标签只作单独参考，不参与累加");
        }
        // The chooser is reloaded because listByType depends on the budgetType just set.
        loadTags();
    }

    /**
     * Only ever raises the total to the fixed sum, never lowers it. Example: a total of "1000.00"
     * with a fixed sum of 1200 sets the text to String.valueOf of that sum, and the watcher stores
     * it. A fixed sum of 800 leaves the text alone. In both cases the summary is redrawn.
     */
    private final void clampTotalBudget() {
        BigDecimal total = new BigDecimal(binding.totalBudgetMoney.getText().toString());
        BigDecimal fixed = getFixedTagAdapter().getTotalBudget();
        if (fixed.doubleValue() > total.doubleValue()) {
            binding.totalBudgetMoney.setText(String.valueOf(fixed));
        }
        refreshSummary();
    }

    /**
     * The non-fixed amount is the total minus the fixed sum, floored at zero. It is spread evenly
     * over the days of the record's month. Example: total 3000.00, fixed 1500.00, 30 days gives
     * 1500.00 and about 50.00 a day.
     */
    private final void refreshSummary() {
        BigDecimal totalBudget = new BigDecimal(binding.totalBudgetMoney.getText().toString());
        BigDecimal fixed = getFixedTagAdapter().getTotalBudget();
        BigDecimal nonFixed = totalBudget.subtract(fixed);
        if (nonFixed.doubleValue() < 0.0) nonFixed = BigDecimal.ZERO;
        
        int daysInMonth = DateUtils3.getDaysInMonth(budgetRecord.getYear(), budgetRecord.getMonth());
        BigDecimal average;
        // divide with a RoundingMode keeps the dividend's scale: 1500.00 over 31 days is 48.387…,
        // rounded half-even to 48.39. A zero nonFixed keeps scale 0 and gives 0. Any exception,
        // such as a zero day count, also yields zero.
        try { average = nonFixed.divide(new BigDecimal(daysInMonth), RoundingMode.HALF_EVEN); }
        catch (Exception e) { average = BigDecimal.ZERO; }
        
        CharSequence averageText = SpanUtils.newBuilder("约" + average + "元/天", this)
                .setForegroundColor(Color.parseColor("#828282")).append("(" + nonFixed + "/" + daysInMonth + "天)")
                .setForegroundColor(Color.parseColor("#c5c5c5")).create();
        // The shown fixed amount uses whatever scale getTotalBudget returns, while the non-fixed
        // amount has the scale of the subtraction.
        binding.tvFixedBudgetMoney.setText("￥" + fixed);
        binding.tvNonFixedBudgetMoney.setText("￥" + nonFixed);
        binding.tvNonFixedEverydayMoney.setText(averageText);
    }

    /**
     * Looks up the stored record for y and m. When the DAO finds none, a fresh BudgetRecord is
     * built for them with zero BigDecimal values and the current time. The record must be assigned
     * before applyBudgetType, which reads it and, through the watcher, writes the total back. The
     * current radio state chooses the side, so a month change keeps the user on the side they were
     * viewing.
     */
    private final void loadBudgetRecord(int y, int m) {
        BudgetRecord record = BudgetDao.findBudgetRecord(y, m);
        if (record == null) record = new BudgetRecord(0L, y, m, BigDecimal.ZERO, BigDecimal.ZERO, true, System.currentTimeMillis(), System.currentTimeMillis());
        budgetRecord = record;
        applyBudgetType(binding.radioBtnIncome.isChecked() ? 1 : 2);
        updateMonthTitle();
        binding.cbNextUseThatBudget.setChecked(budgetRecord.isNextUseThatBudget());
    }

    /**
     * Shows "本月" for the month matching DateTime.O(). Otherwise it shows the record's year and month,
     * formatted from the first day of that month.
     */
    private final void updateMonthTitle() {
        DateTime now = DateTime.now();
        TextView title = binding.tvChooseYearMonth;
        if (budgetRecord.getYear() == now.getYear() && budgetRecord.getMonth() == now.getMonthOfYear()) {
            title.setText("本月");
        } else {
            LocalDate dateTime = new LocalDate(budgetRecord.getYear(), budgetRecord.getMonth(), 1);
            title.setText(dateTime.toString("yyyy年MM月"));
        }
    }

    private final void setPanelVisible(boolean visible) {
        // While hidden, the chooser list is shifted 60 dp to the side. It moves back to 0 when the
        // panel is shown.
        binding.rvChooseBudgetTagRecycle.setTranslationX(visible ? 0.0F : DensityUtils.dpToPx(60));
        BudgetEditBinding b2 = binding;
        b2.clChooseTagArea.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            binding.numberPad.show();
            binding.numberPad.resetInput();
            loadTags();
            // Drop listeners exist only while the panel is open. clearDragListeners removes them
            // on close, so the drop areas ignore drags at other times.
            setDragListeners();
        } else {
            clearDragListeners();
        }
    }

    /**
     * Both drop areas follow the same protocol. They accept only drags labelled "tagData", darken
     * while a drag is over them, and go back to transparent on exit, drop and end.
     */
    private final void setDragListeners() {
        binding.tvFixedBudgetDrop.setOnDragListener((view, event) -> {
            switch (event.getAction()) {
                case 1: // STARTED
                    // Returning false for any other label means this view receives no further
                    // events for that drag.
                    if (Intrinsics.areEqual("tagData", event.getClipDescription().getLabel())) {
                        Intrinsics.checkNotNullExpressionValue(view, "v");
                        ViewBackgroundUtils.setBackgroundResource(view, R.color.transparent);
                        return true;
                    }
                    return false;
                case 2: return true; // LOCATION
                case 3: { // DROP
                    ClipData.Item item = event.getClipData().getItemAt(0);
                    // When the extra is absent, the default of -1 skips removal from the chooser.
                    int x = item.getIntent().getIntExtra("position", -1);
                    MibeTixTag tag = (MibeTixTag) item.getIntent().getSerializableExtra("tag");
                    if (tag != null) {
                        if (x > -1) {
                            // Removes the tag by the index taken when the drag started, so the
                            // chooser's list must not change while a drag is in progress.
                            getTagAdapter().getTags().remove(x);
                            getTagAdapter().notifyDataSetChanged();
                        }
                        getFixedTagAdapter().addData(tag);
                        // post delays the scroll until the newly added row has been laid out.
                        binding.rvFixedTagBudgetRecycle.post(() -> {
                            binding.rvFixedTagBudgetRecycle.smoothScrollToPosition(getFixedTagAdapter().getItemCount());
                        });
                        // Only a drop on the fixed area can push the fixed sum above the total, so
                        // only this path calls clampTotalBudget.
                        clampTotalBudget();
                    }
                    Intrinsics.checkNotNullExpressionValue(view, "v");
                    ViewBackgroundUtils.setBackgroundResource(view, R.color.transparent);
                    return true;
                }
                case 5: // ENTERED
                    Intrinsics.checkNotNullExpressionValue(view, "v");
                    ViewBackgroundUtils.setBackgroundResource(view, R.color.black_alpha_50);
                    return true;
                case 6: // EXITED
                    Intrinsics.checkNotNullExpressionValue(view, "v");
                    ViewBackgroundUtils.setBackgroundResource(view, R.color.transparent);
                    return true;
                case 4: { // ENDED
                    Intrinsics.checkNotNullExpressionValue(view, "v");
                    ViewBackgroundUtils.setBackgroundResource(view, R.color.transparent);
                    return true;
                }
                default: return false;
            }
        });
        // Same as the fixed drop area, except that the tag joins the non-fixed list and no clamp
        // follows.
        binding.tvNonFixedBudgetDrop.setOnDragListener((view, event) -> {
            switch (event.getAction()) {
                case 1: // STARTED
                    if (Intrinsics.areEqual("tagData", event.getClipDescription().getLabel())) {
                        Intrinsics.checkNotNullExpressionValue(view, "v");
                        ViewBackgroundUtils.setBackgroundResource(view, R.color.transparent);
                        return true;
                    }
                    return false;
                case 2: return true; // LOCATION
                case 3: { // DROP
                    ClipData.Item item = event.getClipData().getItemAt(0);
                    int x = item.getIntent().getIntExtra("position", -1);
                    MibeTixTag tag = (MibeTixTag) item.getIntent().getSerializableExtra("tag");
                    if (tag != null) {
                        if (x > -1) {
                            getTagAdapter().getTags().remove(x);
                            getTagAdapter().notifyDataSetChanged();
                        }
                        getNonFixedTagAdapter().addData(tag);
                        binding.rvNonFixedTagBudgetRecycle.post(() -> {
                            binding.rvNonFixedTagBudgetRecycle.smoothScrollToPosition(getNonFixedTagAdapter().getItemCount());
                        });
                    }
                    Intrinsics.checkNotNullExpressionValue(view, "v");
                    ViewBackgroundUtils.setBackgroundResource(view, R.color.transparent);
                    return true;
                }
                case 5: // ENTERED
                    Intrinsics.checkNotNullExpressionValue(view, "v");
                    ViewBackgroundUtils.setBackgroundResource(view, R.color.black_alpha_50);
                    return true;
                case 6: // EXITED
                    Intrinsics.checkNotNullExpressionValue(view, "v");
                    ViewBackgroundUtils.setBackgroundResource(view, R.color.transparent);
                    return true;
                case 4: { // ENDED
                    Intrinsics.checkNotNullExpressionValue(view, "v");
                    ViewBackgroundUtils.setBackgroundResource(view, R.color.transparent);
                    return true;
                }
                default: return false;
            }
        });
    }

    private final void clearDragListeners() {
        binding.tvFixedBudgetDrop.setOnDragListener(null);
        binding.tvNonFixedBudgetDrop.setOnDragListener(null);
    }

    /**
     * Lists the tags of the current budgetType and drops any whose id is in any of the record's
     * four tag lists. Because both sides are checked, a tag used for income is also hidden while
     * editing expenditure. The work runs through RxUtils.fromCallable and reads budgetRecord when
     * it runs. Results arrive on the main thread, where setTags replaces the chooser's content. A
     * failure shows a tip for 1500 ms.
     */
    private final void loadTags() {
        RxUtils.fromCallable(() -> {
            List<MibeTixTag> source = new MibeTixTagDao().listByType(budgetType);
            // leave out tags that already belong to one of the budgets
            List<MibeTixTag> incomeFixed = budgetRecord.getIncomeFixedBudgetTags();
            if (incomeFixed != null) {
                for (MibeTixTag t : incomeFixed) {
                    Intrinsics.checkNotNullExpressionValue(source, "tags");
                    CollectionsKt.removeAll(source, new IncomeFixedTagMatcher(t));
                }
            }
            List<MibeTixTag> incomeNonFixed = budgetRecord.getIncomeNonFixedBudgetTags();
            if (incomeNonFixed != null) {
                for (MibeTixTag t : incomeNonFixed) {
                    Intrinsics.checkNotNullExpressionValue(source, "tags");
                    CollectionsKt.removeAll(source, new IncomeNonFixedTagMatcher(t));
                }
            }
            List<MibeTixTag> expenditureFixed = budgetRecord.getExpenditureFixedBudgetTags();
            if (expenditureFixed != null) {
                for (MibeTixTag t : expenditureFixed) {
                    Intrinsics.checkNotNullExpressionValue(source, "tags");
                    CollectionsKt.removeAll(source, new ExpenseFixedTagMatcher(t));
                }
            }
            List<MibeTixTag> expenditureNonFixed = budgetRecord.getExpenditureNonFixedBudgetTags();
            if (expenditureNonFixed != null) {
                for (MibeTixTag t : expenditureNonFixed) {
                    Intrinsics.checkNotNullExpressionValue(source, "tags");
                    CollectionsKt.removeAll(source, new ExpenseNonFixedTagMatcher(t));
                }
            }
            return source;
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new BitmapSubscriber<List<? extends MibeTixTag>>() {
            @Override
            public void onResult(List<? extends MibeTixTag> tags) {
                getTagAdapter().setTags((List) tags);
            }
            @Override
            public void onCompleted() {}
            @Override
            public void onError(Throwable e) {
                Intrinsics.checkNotNullParameter(e, "e");
                super.onError(e);
                getTipDialog().showMessageFor("抱歉加载快账标签失败", 4, 1500L);
            }
        });
    }

    /**
     * The four matchers are identical. Each compares a candidate's id with the captured tag's id
     * and serves as the removeAll predicate.
     */
    private final class IncomeFixedTagMatcher extends Lambda implements Function1 {
        private final MibeTixTag t;
        IncomeFixedTagMatcher(MibeTixTag t) { super(1); this.t = t; }
        public final boolean matches(MibeTixTag tag) {
            return tag.getId() == t.getId();
        }
        @Override
        public Object invoke(Object obj) {
            return matches((MibeTixTag) obj);
        }
    }
    private final class IncomeNonFixedTagMatcher extends Lambda implements Function1 {
        private final MibeTixTag t;
        IncomeNonFixedTagMatcher(MibeTixTag t) { super(1); this.t = t; }
        public final boolean matches(MibeTixTag tag) {
            return tag.getId() == t.getId();
        }
        @Override
        public Object invoke(Object obj) {
            return matches((MibeTixTag) obj);
        }
    }
    private final class ExpenseFixedTagMatcher extends Lambda implements Function1 {
        private final MibeTixTag t;
        ExpenseFixedTagMatcher(MibeTixTag t) { super(1); this.t = t; }
        public final boolean matches(MibeTixTag tag) {
            return tag.getId() == t.getId();
        }
        @Override
        public Object invoke(Object obj) {
            return matches((MibeTixTag) obj);
        }
    }
    private final class ExpenseNonFixedTagMatcher extends Lambda implements Function1 {
        private final MibeTixTag t;
        ExpenseNonFixedTagMatcher(MibeTixTag t) { super(1); this.t = t; }
        public final boolean matches(MibeTixTag tag) {
            return tag.getId() == t.getId();
        }
        @Override
        public Object invoke(Object obj) {
            return matches((MibeTixTag) obj);
        }
    }

    /**
     * Shows a saving tip and sends budgetRecord. A failure shows a tip for 2000 ms and leaves the
     * screen open, so Done can be pressed again.
     */
    private final void saveRecord() {
        getTipDialog().showMessage("保存中", 1);
        HttpMibeTixBudget.saveBudget(budgetRecord, new ResultCallback() {
            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                getTipDialog().showMessageFor("保存失败", 4, 2000L);
            }
            @Override
            public void onSuccess(Object result) {
                // The result must be a Number, and its long value becomes the record's id.
                onSaved(((Number) result).longValue());
            }
            // Stores the id and a new modify time, saves the record locally through BudgetDao, and
            // finishes the activity. It then posts the string "event_refresh_budget" on EventBus
            // for other subscribers.
            public void onSaved(long resId) {
                budgetRecord.setId(resId);
                budgetRecord.setModifyTime(DateUtils3.getCurrentMillis());
                BudgetDao.saveBudgetRecord(budgetRecord);
                finish();
                EventBus.getDefault().post("event_refresh_budget");
            }
        });
    }

    /**
     * Lazy.getValue builds the value on the first call and returns that same instance afterwards.
     */
    private final TipDialog getTipDialog() {
        Lazy lazy = tipDialog$delegate;
        return (TipDialog) lazy.getValue();
    }
    private final TagAdapter getTagAdapter() { return (TagAdapter) tagAdapter$delegate.getValue(); }
    private final InputTagBudgetAdapter getFixedTagAdapter() { return (InputTagBudgetAdapter) fixedTagAdapter$delegate.getValue(); }
    private final InputTagBudgetAdapter getNonFixedTagAdapter() { return (InputTagBudgetAdapter) nonFixedTagAdapter$delegate.getValue(); }

    /**
     * Supplies the lazy tip dialog, bound to this activity, for the loading, saving and error
     * messages.
     */
    private final class TipDialogProvider extends Lambda implements Function0 {
        TipDialogProvider() { super(0); }
        @Override
        public TipDialog invoke() {
            return TipDialog.create(BudgetEditActivity.this);
        }
    }

    public static final class Companion {
        private Companion() { }
        public Companion(DefaultConstructorMarker defaultConstructorMarker) { this(); }
        /**
         * Puts y and m into the "year" and "month" extras that loadFromIntent reads. m is a month
         * of the year from 1 to 12, as Joda's getMonthOfYear and the LocalDate in updateMonthTitle
         * use.
         */
        public static void start(Context context, int y, int m) {
            Intrinsics.checkNotNullParameter(context, "context");
            AnkoInternals.internalStartActivity(context, BudgetEditActivity.class, new Pair[] { TuplesKt.to("year", y), TuplesKt.to("month", m) });
        }
    }
}
