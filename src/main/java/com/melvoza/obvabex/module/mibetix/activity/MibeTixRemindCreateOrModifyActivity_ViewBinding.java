/*
 * Attaches the views of a reminder create-or-modify screen to fields of
 * MibeTixRemindCreateOrModifyActivity and sends their check and click events to the activity's
 * handler methods. The constructor finds each view by resource id under the given source view,
 * casts it to the field's type and stores it on the target. For every view that takes input, it
 * also keeps a private reference here and sets a listener that calls the target. unbind reverses
 * this: it clears the target's fields, then detaches and drops each listener. It works once only,
 * because a second call finds target null and throws IllegalStateException.
 */
package com.melvoza.obvabex.module.mibetix.activity;

import android.support.v7.widget.AppCompatCheckedTextView;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;

import butterknife.Unbinder;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.widget.FontEditText;
import com.melvoza.obvabex.widget.FontTextView;

import binding.DebouncingClickListener;
import binding.ViewFinder;

public class MibeTixRemindCreateOrModifyActivity_ViewBinding implements Unbinder {
  /**
   * The activity that receives the views and events. The listeners reach it through this
   * reference, and unbind sets it to null to mark the binding as cleared.
   */
  private MibeTixRemindCreateOrModifyActivity target;

  /**
   * Each view that got a listener is kept here so unbind can remove that listener. For the cancel,
   * done and currency views these fields are the only reference, since the target has no field for
   * them.
   */
  private View radioIncomeView;
  private View radioExpenditureView;
  private View remindTimeView;
  private View fundInfoToView;
  private View fundInfoFromView;
  private View consumptionCheckedView;
  private View transferAccountsCheckedView;
  private View radioMonthView;
  private View radioWeekView;
  private View cancelButtonView;
  private View doneButtonView;
  private View currencyChooseView;

  /**
   * Every lookup runs against source, so all the ids below must exist under that view. The
   * listeners hold the constructor's target parameter, not the field, so they can still reach the
   * activity until unbind detaches them.
   */
  public MibeTixRemindCreateOrModifyActivity_ViewBinding(
      MibeTixRemindCreateOrModifyActivity target, View source) {
    this.target = target;

    View view;
    // Views that need both a field and a listener are bound in two steps: find the view, then cast
    // it. The raw View is kept for the listener and for unbind. The description string names the
    // field and method being bound and is handed to ViewFinder with the id.
    view = ViewFinder.findRequiredView(source, R.id.radio_btn_income, "field 'mRadioInCome' and method 'onCheckedChanged'");
    target.mRadioInCome = ViewFinder.castView(view, R.id.radio_btn_income, "field 'mRadioInCome'", RadioButton.class);
    radioIncomeView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // All four radio buttons, income, expenditure, month and week, forward to this one target
        // method. The handler has to tell them apart by buttonView. It is called with isChecked
        // both true and false, so it also runs for the button that loses its check.
        target.onCheckedChanged(buttonView, isChecked);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.radio_btn_expenditure, "field 'mRadioExpenditure' and method 'onCheckedChanged'");
    target.mRadioExpenditure = ViewFinder.castView(view, R.id.radio_btn_expenditure, "field 'mRadioExpenditure'", RadioButton.class);
    radioExpenditureView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCheckedChanged(buttonView, isChecked);
      }
    });
    // Views with no handler are fetched and typed in one call and need no entry in unbind beyond
    // clearing the target field.
    target.mTagRecycleView = ViewFinder.findRequiredViewAsType(source, R.id.list, "field 'mTagRecycleView'", RecyclerView.class);
    target.mRemarksView = ViewFinder.findRequiredViewAsType(source, R.id.remarks_view, "field 'mRemarksView'", EditText.class);
    target.mMoneyView = ViewFinder.findRequiredViewAsType(source, R.id.money_view, "field 'mMoneyView'", FontEditText.class);
    view = ViewFinder.findRequiredView(source, R.id.tv_time_view, "field 'mRemindTimeView' and method 'onRemindTimeViewClicked'");
    target.mRemindTimeView = ViewFinder.castView(view, R.id.tv_time_view, "field 'mRemindTimeView'", FontTextView.class);
    remindTimeView = view;
    // The anonymous DebouncingClickListener overrides doClick, not onClick, and only calls the
    // target. The handler gets no view argument.
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onRemindTimeViewClicked();
      }
    });
    target.mCurrencySymbolView = ViewFinder.findRequiredViewAsType(source, R.id.tv_currency_symbol, "field 'mCurrencySymbolView'", FontTextView.class);
    target.mFundInfoAreaView = ViewFinder.findRequiredViewAsType(source, R.id.ll_fund_info_area, "field 'mFundInfoAreaView'", LinearLayout.class);
    target.mFundInfoToImageView = ViewFinder.findRequiredViewAsType(source, R.id.iv_fund_info_to, "field 'mFundInfoToImageView'", AppCompatImageView.class);
    target.mFundInfoToOrFormTextView = ViewFinder.findRequiredViewAsType(source, R.id.tv_fund_info_to_or_form_text, "field 'mFundInfoToOrFormTextView'", FontTextView.class);
    target.mFundInfoFromImageView = ViewFinder.findRequiredViewAsType(source, R.id.iv_fund_info_from, "field 'mFundInfoFromImageView'", AppCompatImageView.class);
    target.mConsumptionTransferAccountsAreaView = ViewFinder.findRequiredViewAsType(source, R.id.ll_consumption_transfer_accounts_area, "field 'mConsumptionTransferAccountsAreaView'", LinearLayout.class);
    // The to and from frames each have their own handler, unlike the radio buttons, so each
    // handler knows which side was tapped without checking the view.
    view = ViewFinder.findRequiredView(source, R.id.fl_fund_info_to, "field 'flFundInfoToView' and method 'onChooseFundInfoToViewClicked'");
    target.flFundInfoToView = ViewFinder.castView(view, R.id.fl_fund_info_to, "field 'flFundInfoToView'", FrameLayout.class);
    fundInfoToView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onChooseFundInfoToViewClicked();
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.fl_fund_info_from, "field 'flFundInfoFromView' and method 'onChooseFundInfoFromViewClicked'");
    target.flFundInfoFromView = ViewFinder.castView(view, R.id.fl_fund_info_from, "field 'flFundInfoFromView'", FrameLayout.class);
    fundInfoFromView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onChooseFundInfoFromViewClicked();
      }
    });
    target.tvFundInfoToView = ViewFinder.findRequiredViewAsType(source, R.id.tv_fund_info_to_name, "field 'tvFundInfoToView'", FontTextView.class);
    target.tvFundInfoFromView = ViewFinder.findRequiredViewAsType(source, R.id.tv_fund_info_from_name, "field 'tvFundInfoFromView'", FontTextView.class);
    // Both checked text views call the same no-argument onToggleFundInfoViewClicked. The call does
    // not say which one was tapped, so the handler has to decide from the views' own state.
    view = ViewFinder.findRequiredView(source, R.id.ctv_consumption_view, "field 'mConsumptionCheckedTextView' and method 'onToggleFundInfoViewClicked'");
    target.mConsumptionCheckedTextView = ViewFinder.castView(view, R.id.ctv_consumption_view, "field 'mConsumptionCheckedTextView'", AppCompatCheckedTextView.class);
    consumptionCheckedView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onToggleFundInfoViewClicked();
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.ctv_transfer_accounts_view, "field 'mTransferAccountsCheckedTextView' and method 'onToggleFundInfoViewClicked'");
    target.mTransferAccountsCheckedTextView = ViewFinder.castView(view, R.id.ctv_transfer_accounts_view, "field 'mTransferAccountsCheckedTextView'", AppCompatCheckedTextView.class);
    transferAccountsCheckedView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onToggleFundInfoViewClicked();
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.rb_radioMonths, "field 'mRadioMonthView' and method 'onCheckedChanged'");
    target.mRadioMonthView = ViewFinder.castView(view, R.id.rb_radioMonths, "field 'mRadioMonthView'", RadioButton.class);
    radioMonthView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCheckedChanged(buttonView, isChecked);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.rb_radioWeeks, "field 'mRadioWeekView' and method 'onCheckedChanged'");
    target.mRadioWeekView = ViewFinder.castView(view, R.id.rb_radioWeeks, "field 'mRadioWeekView'", RadioButton.class);
    radioWeekView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCheckedChanged(buttonView, isChecked);
      }
    });
    // The five spinners are only looked up. Selection handling, if any, is not set up here.
    target.mSpinnerMonthView = ViewFinder.findRequiredViewAsType(source, R.id.selectedMonth, "field 'mSpinnerMonthView'", Spinner.class);
    target.mSpinnerMonthDayView = ViewFinder.findRequiredViewAsType(source, R.id.selectedMonthDay, "field 'mSpinnerMonthDayView'", Spinner.class);
    target.mSpinnerWeekView = ViewFinder.findRequiredViewAsType(source, R.id.selectedWeek, "field 'mSpinnerWeekView'", Spinner.class);
    target.mSpinnerWeekDayView = ViewFinder.findRequiredViewAsType(source, R.id.selectedWeekDay, "field 'mSpinnerWeekDayView'", Spinner.class);
    target.mSpinnerAdvanceRemindView = ViewFinder.findRequiredViewAsType(source, R.id.selectedAdvanceRemind, "field 'mSpinnerAdvanceRemindView'", Spinner.class);
    // Cancel, done and currency are bound to a method only. No target field is set, so unbind
    // clears just the private reference and its listener.
    view = ViewFinder.findRequiredView(source, R.id.btn_cancel_view, "method 'onBtnCancelViewClicked'");
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnCancelViewClicked();
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.btn_done_view, "method 'onBtnDoneViewClicked'");
    doneButtonView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnDoneViewClicked();
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.fl_choose_currency, "method 'onChooseCurrencyViewClicked'");
    currencyChooseView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onChooseCurrencyViewClicked();
      }
    });
  }

  /**
   * Must run after the constructor has completed, since it dereferences every stored view without
   * null checks. Calling it twice throws instead of silently doing nothing.
   */
  @Override
  public void unbind() {
    // A local copy is taken so the field can be set to null at once while the fields of the same
    // activity are still cleared below.
    MibeTixRemindCreateOrModifyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Setting target to null before any clearing means a repeated call always reaches the guard
    // above, whether or not the rest of this method finished.
    this.target = null;

    // Every view field set on the target in the constructor is set to null here, so the activity
    // no longer holds those views after unbind.
    target.mRadioInCome = null;
    target.mRadioExpenditure = null;
    target.mTagRecycleView = null;
    target.mRemarksView = null;
    target.mMoneyView = null;
    target.mRemindTimeView = null;
    target.mCurrencySymbolView = null;
    target.mFundInfoAreaView = null;
    target.mFundInfoToImageView = null;
    target.mFundInfoToOrFormTextView = null;
    target.mFundInfoFromImageView = null;
    target.mConsumptionTransferAccountsAreaView = null;
    target.flFundInfoToView = null;
    target.flFundInfoFromView = null;
    target.tvFundInfoToView = null;
    target.tvFundInfoFromView = null;
    target.mConsumptionCheckedTextView = null;
    target.mTransferAccountsCheckedTextView = null;
    target.mRadioMonthView = null;
    target.mRadioWeekView = null;
    target.mSpinnerMonthView = null;
    target.mSpinnerMonthDayView = null;
    target.mSpinnerWeekView = null;
    target.mSpinnerWeekDayView = null;
    target.mSpinnerAdvanceRemindView = null;

    ((CompoundButton) radioIncomeView).setOnCheckedChangeListener(null);
    // The listener is removed first and the reference dropped after, because this field is the
    // only handle left to the view. The cast is needed because the view is stored as a plain View.
    radioIncomeView = null;
    ((CompoundButton) radioExpenditureView).setOnCheckedChangeListener(null);
    radioExpenditureView = null;
    // Click-bound views are detached with setOnClickListener(null) and need no cast. Afterwards
    // the lambda-style listener no longer holds the activity through the view.
    remindTimeView.setOnClickListener(null);
    remindTimeView = null;
    fundInfoToView.setOnClickListener(null);
    fundInfoToView = null;
    fundInfoFromView.setOnClickListener(null);
    fundInfoFromView = null;
    consumptionCheckedView.setOnClickListener(null);
    consumptionCheckedView = null;
    transferAccountsCheckedView.setOnClickListener(null);
    transferAccountsCheckedView = null;
    ((CompoundButton) radioMonthView).setOnCheckedChangeListener(null);
    radioMonthView = null;
    ((CompoundButton) radioWeekView).setOnCheckedChangeListener(null);
    radioWeekView = null;
    // These last three exist only here, so skipping them would leave their listeners set and
    // holding the activity.
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
    doneButtonView.setOnClickListener(null);
    doneButtonView = null;
    currencyChooseView.setOnClickListener(null);
    currencyChooseView = null;
  }
}
