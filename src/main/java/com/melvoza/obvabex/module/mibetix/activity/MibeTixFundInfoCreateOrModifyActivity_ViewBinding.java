/*
 * Connects the create-or-modify activity's fields to views in its layout and routes five clickable
 * views to the activity's click handlers. The constructor looks up each view in `source` by
 * resource id and assigns it to a field on `target`. If a required view is missing or has the
 * wrong class, the lookup throws, and the quoted description names the field or method involved.
 * The views that received a click listener are also kept in this object's own fields, so that
 * `unbind` can detach those listeners after clearing every field on the target.
 */
package com.melvoza.obvabex.module.mibetix.activity;

import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.widget.FontEditText;
import com.melvoza.obvabex.widget.FontTextView;

public class MibeTixFundInfoCreateOrModifyActivity_ViewBinding implements Unbinder {

  /**
   * Holds the bound activity until `unbind`; null afterwards marks the bindings as already
   * cleared.
   */
  private MibeTixFundInfoCreateOrModifyActivity target;

  /**
   * These five views are stored only so `unbind` can remove the listeners set on them; the
   * activity never reads them.
   */
  private View btnDoneView;
  private View bankCardInfoView;
  private View walletCategoryChooseView;
  private View investmentCategoryChooseView;
  private View bankCardInfoChooseView;

  /**
   * Every lookup searches `source`, which is normally the activity's content view. Each lookup is
   * independent of the others, so their order only affects which failure is reported first when
   * several views are missing.
   */
  public MibeTixFundInfoCreateOrModifyActivity_ViewBinding(
      final MibeTixFundInfoCreateOrModifyActivity target, View source) {
    this.target = target;

    target.mMibeTixFundInfoTypeChooseRecycleView = Utils.findRequiredViewAsType(source, R.id.rv_fast_account_fund_info_type_no_image_choose_recycle, "field 'mMibeTixFundInfoTypeChooseRecycleView'", RecyclerView.class);
    target.llMibeTixFundInfoCreateOrModifyBankCardCreditCardArea = Utils.findRequiredViewAsType(source, R.id.ll_fast_account_fund_info_create_or_modify_bank_card_credit_card_area, "field 'llMibeTixFundInfoCreateOrModifyBankCardCreditCardArea'", LinearLayout.class);
    target.llMibeTixFundInfoCreateOrModifyWalletArea = Utils.findRequiredViewAsType(source, R.id.ll_fast_account_fund_info_create_or_modify_wallet_area, "field 'llMibeTixFundInfoCreateOrModifyWalletArea'", LinearLayout.class);
    target.llMibeTixFundInfoCreateOrModifyInvestmentArea = Utils.findRequiredViewAsType(source, R.id.ll_fast_account_fund_info_create_or_modify_investment_area, "field 'llMibeTixFundInfoCreateOrModifyInvestmentArea'", LinearLayout.class);
    target.llMibeTixFundInfoCreateOrModifyCashArea = Utils.findRequiredViewAsType(source, R.id.ll_fast_account_fund_info_create_or_modify_cash_area, "field 'llMibeTixFundInfoCreateOrModifyCashArea'", LinearLayout.class);
    target.llMibeTixFundInfoCreateOrModifyOtherArea = Utils.findRequiredViewAsType(source, R.id.ll_fast_account_fund_info_create_or_modify_other_area, "field 'llMibeTixFundInfoCreateOrModifyOtherArea'", LinearLayout.class);
    // The description names both the field and the handler, because this one view serves as the
    // `btnDone` field and also triggers `onSaveViewClicked`.
    View view = Utils.findRequiredView(source, R.id.btn_done, "field 'btnDone' and method 'onSaveViewClicked'");
    target.btnDone = Utils.castView(view, R.id.btn_done, "field 'btnDone'", AppCompatButton.class);
    btnDoneView = view;
    // `DebouncingOnClickListener` filters rapid repeated clicks before calling `doClick`, so a
    // double tap on Done does not save twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveViewClicked();
      }
    });
    target.mBankCardName = Utils.findRequiredViewAsType(source, R.id.et_bank_card_name, "field 'mBankCardName'", FontEditText.class);
    target.mBankCardNumber = Utils.findRequiredViewAsType(source, R.id.et_bank_card_number, "field 'mBankCardNumber'", FontEditText.class);
    view = Utils.findRequiredView(source, R.id.tv_bank_card_info, "field 'mBankCardInfo' and method 'onViewClicked'");
    target.mBankCardInfo = Utils.castView(view, R.id.tv_bank_card_info, "field 'mBankCardInfo'", FontTextView.class);
    bankCardInfoView = view;
    // This view and the three `FrameLayout` choosers below all call the same `onViewClicked(p0)`.
    // The activity must tell them apart by the id of the view passed in, while only Done goes to
    // `onSaveViewClicked`.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mBankCardMoney = Utils.findRequiredViewAsType(source, R.id.et_bank_card_money, "field 'mBankCardMoney'", FontEditText.class);
    target.mWalletName = Utils.findRequiredViewAsType(source, R.id.et_wallet_name, "field 'mWalletName'", FontEditText.class);
    target.mWalletCategory = Utils.findRequiredViewAsType(source, R.id.et_wallet_category, "field 'mWalletCategory'", FontEditText.class);
    target.mWalletMoney = Utils.findRequiredViewAsType(source, R.id.et_wallet_money, "field 'mWalletMoney'", FontEditText.class);
    target.mInvestmentName = Utils.findRequiredViewAsType(source, R.id.et_investment_name, "field 'mInvestmentName'", FontEditText.class);
    target.mInvestmentCategory = Utils.findRequiredViewAsType(source, R.id.et_investment_category, "field 'mInvestmentCategory'", FontEditText.class);
    target.mInvestmentAccountOpeningAgency = Utils.findRequiredViewAsType(source, R.id.et_investment_account_opening_agency, "field 'mInvestmentAccountOpeningAgency'", FontEditText.class);
    target.mInvestmentMoney = Utils.findRequiredViewAsType(source, R.id.et_investment_money, "field 'mInvestmentMoney'", FontEditText.class);
    target.mCashName = Utils.findRequiredViewAsType(source, R.id.et_cash_name, "field 'mCashName'", FontEditText.class);
    target.mCashMoney = Utils.findRequiredViewAsType(source, R.id.et_cash_money, "field 'mCashMoney'", FontEditText.class);
    target.mOtherName = Utils.findRequiredViewAsType(source, R.id.et_other_name, "field 'mOtherName'", FontEditText.class);
    target.mOtherCategory = Utils.findRequiredViewAsType(source, R.id.et_other_category, "field 'mOtherCategory'", FontEditText.class);
    target.mOtherCardNumber = Utils.findRequiredViewAsType(source, R.id.et_other_card_number, "field 'mOtherCardNumber'", FontEditText.class);
    target.mOtherMoney = Utils.findRequiredViewAsType(source, R.id.et_other_money, "field 'mOtherMoney'", FontEditText.class);
    target.mBankCardInfoImage = Utils.findRequiredViewAsType(source, R.id.iv_bank_card_info_image, "field 'mBankCardInfoImage'", AppCompatImageView.class);
    view = Utils.findRequiredView(source, R.id.fl_wallet_category_choose, "field 'flWalletCategoryChoose' and method 'onViewClicked'");
    target.flWalletCategoryChoose = Utils.castView(view, R.id.fl_wallet_category_choose, "field 'flWalletCategoryChoose'", FrameLayout.class);
    walletCategoryChooseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_investment_category_choose, "field 'flInvestmentCategoryChoose' and method 'onViewClicked'");
    target.flInvestmentCategoryChoose = Utils.castView(view, R.id.fl_investment_category_choose, "field 'flInvestmentCategoryChoose'", FrameLayout.class);
    investmentCategoryChooseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // This chooser has no field on the activity, only a click handler. That is why the description
    // mentions just the method, and why `bankCardInfoChooseView` is its only reference.
    view = Utils.findRequiredView(source, R.id.fl_bank_card_info_choose, "method 'onViewClicked'");
    bankCardInfoChooseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field is cleared before any other work. A second
    // `unbind` call therefore fails at the check instead of clearing fields twice.
    MibeTixFundInfoCreateOrModifyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments every bound field on the activity is null, so any code that touches
    // a view after unbinding gets a `NullPointerException`.
    target.mMibeTixFundInfoTypeChooseRecycleView = null;
    target.llMibeTixFundInfoCreateOrModifyBankCardCreditCardArea = null;
    target.llMibeTixFundInfoCreateOrModifyWalletArea = null;
    target.llMibeTixFundInfoCreateOrModifyInvestmentArea = null;
    target.llMibeTixFundInfoCreateOrModifyCashArea = null;
    target.llMibeTixFundInfoCreateOrModifyOtherArea = null;
    target.btnDone = null;
    target.mBankCardName = null;
    target.mBankCardNumber = null;
    target.mBankCardInfo = null;
    target.mBankCardMoney = null;
    target.mWalletName = null;
    target.mWalletCategory = null;
    target.mWalletMoney = null;
    target.mInvestmentName = null;
    target.mInvestmentCategory = null;
    target.mInvestmentAccountOpeningAgency = null;
    target.mInvestmentMoney = null;
    target.mCashName = null;
    target.mCashMoney = null;
    target.mOtherName = null;
    target.mOtherCategory = null;
    target.mOtherCardNumber = null;
    target.mOtherMoney = null;
    target.mBankCardInfoImage = null;
    target.flWalletCategoryChoose = null;
    target.flInvestmentCategoryChoose = null;

    // Each anonymous listener captures `target`. Removing the listeners drops the views'
    // references to the activity, not just the activity's references to the views.
    btnDoneView.setOnClickListener(null);
    btnDoneView = null;
    bankCardInfoView.setOnClickListener(null);
    bankCardInfoView = null;
    walletCategoryChooseView.setOnClickListener(null);
    walletCategoryChooseView = null;
    investmentCategoryChooseView.setOnClickListener(null);
    investmentCategoryChooseView = null;
    bankCardInfoChooseView.setOnClickListener(null);
    bankCardInfoChooseView = null;
  }
}
