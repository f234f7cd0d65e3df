/*
 * Connects the search activity's fields to views in its layout by id and sends taps on the back,
 * search and clear views to onViewClicked, which switches on the view id. It keeps its own
 * references to the three clickable views, so unbind can detach their listeners after the
 * activity's fields are cleared. unbind may run only once: a second call throws.
 */
package com.melvoza.obvabex.module.mibetix.activity;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.widget.FontTextView;

import binding.DebouncingClickListener;
import binding.ViewFinder;

public class MibeTixSearchActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; a null value marks the bindings as already
   * cleared.
   */
  private MibeTixSearchActivity target;

  private View viewClearSearchText;

  private View viewBack;

  private View viewMibeTixSearch;

  public MibeTixSearchActivity_ViewBinding(final MibeTixSearchActivity target,
      View source) {
    this.target = target;

    View view;
    target.mSearchView = ViewFinder.findRequiredViewAsType(source, R.id.et_search_view, "field 'mSearchView'", AppCompatEditText.class);
    target.llMibeTixSearchToolbar = ViewFinder.findRequiredViewAsType(source, R.id.ll_fast_account_search_toolbar, "field 'llMibeTixSearchToolbar'", LinearLayout.class);
    target.mSearchResultRecycleView = ViewFinder.findRequiredViewAsType(source, R.id.rv_fast_account_search_result_recycle, "field 'mSearchResultRecycleView'", RecyclerView.class);
    // The clear icon is both a bound field and a click target, so it is looked up once, cast to
    // AppCompatImageView for the field and kept in viewClearSearchText for unbind.
    view = ViewFinder.findRequiredView(source, R.id.iv_clear_search_text, "field 'mClearView' and method 'onViewClicked'");
    target.mClearView = ViewFinder.castView(view, R.id.iv_clear_search_text, "field 'mClearView'", AppCompatImageView.class);
    viewClearSearchText = view;
    // Each listener forwards the tapped view, so onViewClicked can tell the three sources apart by
    // id.
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mSearchBalanceAreaView = ViewFinder.findRequiredViewAsType(source, R.id.cl_search_balance_area, "field 'mSearchBalanceAreaView'", ConstraintLayout.class);
    target.mTextIncomeTotalView = ViewFinder.findRequiredViewAsType(source, R.id.tv_mibetix_income_total, "field 'mTextIncomeTotalView'", FontTextView.class);
    target.mTextBalanceView = ViewFinder.findRequiredViewAsType(source, R.id.tv_mibetix_balance, "field 'mTextBalanceView'", FontTextView.class);
    target.mTextExpenditureTotalView = ViewFinder.findRequiredViewAsType(source, R.id.tv_mibetix_expenditure_total, "field 'mTextExpenditureTotalView'", FontTextView.class);
    // The back and search views have no activity field, so viewBack and viewMibeTixSearch are the
    // only references kept to them.
    view = ViewFinder.findRequiredView(source, R.id.back, "method 'onViewClicked'");
    viewBack = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.fl_fast_account_search, "method 'onViewClicked'");
    viewMibeTixSearch = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    MibeTixSearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind call hit the exception above.
    this.target = null;

    target.mSearchView = null;
    target.llMibeTixSearchToolbar = null;
    target.mSearchResultRecycleView = null;
    target.mClearView = null;
    target.mSearchBalanceAreaView = null;
    target.mTextIncomeTotalView = null;
    target.mTextBalanceView = null;
    target.mTextExpenditureTotalView = null;

    // Listeners are removed through the stored views, because the activity's fields were just set
    // to null and the back and search views never had fields.
    viewClearSearchText.setOnClickListener(null);
    viewClearSearchText = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewMibeTixSearch.setOnClickListener(null);
    viewMibeTixSearch = null;
  }
}
