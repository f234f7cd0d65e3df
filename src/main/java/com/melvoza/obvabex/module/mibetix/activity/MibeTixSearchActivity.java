/*
 * Searches saved quick-account records by a keyword typed into the search box and shows the
 * matches page by page in a list, with income, expenditure and balance totals above it. Tapping
 * the search control runs startSearch, which stores the keyword, resets paging and queries the
 * first page; the success handler replaces the list and then fetches the subtotal for the same
 * keyword. Scrolling to the end of the list calls onLoadMoreRequested, which appends the next page
 * using the stored keyword and page number. Tapping a row opens a preview of that row and every
 * row after it, and the clear icon wipes the box, the list and the totals.
 */
package com.melvoza.obvabex.module.mibetix.activity;

import app.util.CollectionUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import app.util2.TextWatcher2;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.MibeTix;
import com.melvoza.obvabex.database.model.MibeTixSubtotal;
import com.melvoza.obvabex.dialog.TipDialog;
import com.melvoza.obvabex.module.mibetix.adapter.MibeTixSearchResultAdapter;
import com.melvoza.obvabex.utils.ui.ClickUtils;
import com.melvoza.obvabex.widget.FontTextView;
import com.baidu.mobstat.StatService;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import app.database.dao.MibeTixDao;

import app.ui2.ViewFadeUtils;

import reactive.RxUtils;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 快帐查询
 */
public class MibeTixSearchActivity extends AppCompatActivity {

    @BindView(R.id.ll_fast_account_search_toolbar)
    LinearLayout llMibeTixSearchToolbar;
    @BindView(R.id.et_search_view)
    AppCompatEditText mSearchView;
    @BindView(R.id.iv_clear_search_text)
    AppCompatImageView mClearView;
    @BindView(R.id.rv_fast_account_search_result_recycle)
    RecyclerView mSearchResultRecycleView;
    @BindView(R.id.cl_search_balance_area)
    ConstraintLayout mSearchBalanceAreaView;
    @BindView(R.id.tv_mibetix_income_total)
    FontTextView mTextIncomeTotalView;
    @BindView(R.id.tv_mibetix_balance)
    FontTextView mTextBalanceView;
    @BindView(R.id.tv_mibetix_expenditure_total)
    FontTextView mTextExpenditureTotalView;
    /**
     * Zero-based page number. A new search resets it to 0, and each load-more request advances it
     * by one once its query succeeds. Each page holds pageSize (20) rows.
     */
    private int pageIndex = 0;
    /**
     * Rows requested per page for the first search and for each load-more; pageIndex counts in
     * units of this size.
     */
    private int pageSize = 20;
    /**
     * Keyword captured when a search starts; the load-more and subtotal queries reuse it, so
     * typing in the box afterwards does not change them until the next search.
     */
    private String searchKeyword;
    private MibeTixSearchResultAdapter resultAdapter;
    private TipDialog tipDialog;

    /**
     * Entry point for other screens; the intent carries no extras, so nothing is pre-filled by the
     * caller.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, MibeTixSearchActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, because binding looks up its views, and
        // everything below uses the bound views.
        setContentView(R.layout.activity_fast_account_search);
        ButterKnife.bind(this);
        // 搜索进度条
        tipDialog = TipDialog.create(this);
        // Keeps the searching tip from being dismissed by a touch outside it while a query runs.
        tipDialog.setCanceledOnTouchOutside(false);

        // 设置查询结果列表
        resultAdapter = new MibeTixSearchResultAdapter();
        resultAdapter.bindToRecyclerView(mSearchResultRecycleView);
        resultAdapter.setOnItemClickListener((adapter, view, index) -> {
            onItemClick(adapter, view, index);
        });
        // As the list is scrolled to its end, onLoadMoreRequested is called, until loadMoreEnd is
        // called after a page comes back empty.
        resultAdapter.setEnableLoadMore(true);
        resultAdapter.setOnLoadMoreListener(this::onLoadMoreRequested, mSearchResultRecycleView);
        // 设置搜索文本变化，控制清除按钮显示
        setupSearchTextWatcher();
    }

    private void setupSearchTextWatcher() {
        mSearchView.addTextChangedListener(new TextWatcher2() {
            @Override
            public void afterTextChanged(Editable s) {
                // Reads the box's current text: when it is empty the clear icon fades out,
                // otherwise it fades in.
                if (TextUtils.isEmpty(mSearchView.getText().toString())) {
                    ViewFadeUtils.hide(mClearView);
                } else {
                    ViewFadeUtils.show(mClearView);
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Uses the same page label as onPageStart in onResume, so each page start is paired with
        // its end.
        StatService.onPageEnd(this, "快帐搜索");
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "快帐搜索");
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int index) {
        // A tap that ClickUtils.isFastClick reports as too fast is dropped and opens nothing.
        if (!ClickUtils.isFastClick()) {
            List<MibeTix> mibeTixList = new ArrayList<>();
            int listSize = resultAdapter.getData().size();
            if (listSize > 0) {
                // Collects the tapped row and every row after it in list order; tapping index 3 of
                // 10 loaded rows passes rows 3 to 9, seven in all, to the preview.
                for (int i = index; i < listSize; i++) {
                    MibeTix mibeTix = resultAdapter.getItem(i);
                    mibeTixList.add(mibeTix);
                }
                MibeTixPreviewActivity.launchWithList(this, mibeTixList);
            }
        }
    }

    @OnClick({R.id.back,
            R.id.fl_fast_account_search,
            R.id.iv_clear_search_text})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.fl_fast_account_search:
                startSearch();
                break;
            case R.id.iv_clear_search_text:
                // Clearing empties the box, the list and the totals area, and puts 0.00 back into
                // the three total fields.
                mSearchView.setText("");
                resultAdapter.setNewData(null);
                mSearchBalanceAreaView.setVisibility(View.GONE);
                mTextIncomeTotalView.setText("0.00");
                mTextExpenditureTotalView.setText("0.00");
                mTextBalanceView.setText("0.00");
                break;
        }
    }

    private void startSearch() {
        // The keyword is read from the box only here; all later queries for this search read
        // searchKeyword instead of the view.
        searchKeyword = mSearchView.getText().toString();
        // doOnSubscribe shows the searching tip before the query runs, and observeOn moves the
        // success and failure handlers onto the main thread, where they update views.
        RxUtils.ofCallable(MibeTixSearchActivity.this::queryFastAccounts)
                .doOnSubscribe(MibeTixSearchActivity.this::showSearchingTip)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MibeTixSearchActivity.this::onSearchSucceeded, MibeTixSearchActivity.this::onSearchFailed);
    }

    private List queryFastAccounts() throws Exception {
        // 在开始查询重置分页索引
        pageIndex = 0;
        // Fetches page 0, with 20 rows per page, for the stored keyword.
        return new MibeTixDao().search(pageIndex, pageSize, searchKeyword);
    }

    private void showSearchingTip() {
        tipDialog.showMessage("正在查找", 1);
    }

    private void onSearchSucceeded(List fastAccounts) {
        tipDialog.showFor(500L);
        // The subtotal is fetched only when the first page has rows (without rows the last search's
        // totals are hidden). On failure the last search's totals are hidden too, and the list still shows.
        if (CollectionUtils.isNotEmpty(fastAccounts)) {
            RxUtils.ofCallable(MibeTixSearchActivity.this::querySubtotal)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(MibeTixSearchActivity.this::showSubtotal, error -> showSubtotal(null));
        } else {
            showSubtotal(null); // 无结果时不留上次的合计
        }
        // Replaces the list instead of appending to it, so a new search drops the pages loaded by
        // the previous one.
        resultAdapter.setNewData(fastAccounts);
    }

    private void onSearchFailed(Throwable error) {
        // Shows the failure's message in the tip dialog for 4000 ms; the list and totals from the
        // previous search stay as they were.
        tipDialog.showMessageFor(error.getMessage(), 3, 4000L);
    }

    /**
     * This is an intentional no-op. It ignores the error and changes nothing on screen.
     */
    private static void ignoreError(Throwable error){}

    private MibeTixSubtotal querySubtotal() throws Exception {
        return new MibeTixDao().getSubtotal(searchKeyword);
    }

    private void showSubtotal(MibeTixSubtotal subtotal) {
        if (subtotal != null) {
            mSearchBalanceAreaView.setVisibility(View.VISIBLE);
            // Always shows two decimals: 12.5 becomes 12.50 and 0 becomes 0.00.
            DecimalFormat df = new DecimalFormat("#0.00");
            mTextIncomeTotalView.setText(df.format(subtotal.getIncomeAmount().doubleValue()));
            mTextExpenditureTotalView.setText(df.format(subtotal.getExpendAmount().doubleValue()));
            // 结余
            BigDecimal balance = subtotal.getIncomeAmount().subtract(subtotal.getExpendAmount());
            // A positive balance gets an explicit plus sign, so 49.50 shows as +49.50; a negative
            // one keeps the minus sign from the format, as in -49.50, and zero shows as 0.00.
            if (balance.compareTo(BigDecimal.ZERO) > 0) {
                String s = String.format("+%s", df.format(balance));
                mTextBalanceView.setText(s);
            } else if (balance.compareTo(BigDecimal.ZERO) < 0) {
                mTextBalanceView.setText(df.format(balance));
            } else {
                mTextBalanceView.setText(df.format(balance));
            }
        } else {
            mSearchBalanceAreaView.setVisibility(View.GONE);
        }
    }

    public void onLoadMoreRequested() {
        // Runs with the current searchKeyword and pageIndex; its result reaches the adapter on the
        // main thread.
        RxUtils.ofCallable(this::queryNextPage)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onNextPageLoaded, this::onNextPageFailed);
    }

    private List queryNextPage() throws Exception {
        // The next page is queried and the page number advances only when that query succeeds, so
        // the first load-more fetches page 1 and a failed page is fetched again on retry.
        List result = new MibeTixDao().search(pageIndex + 1, pageSize, searchKeyword);
        pageIndex += 1;
        return result;
    }

    private void onNextPageLoaded(List fastAccounts) {
        // An empty page means there are no more rows: the footer is completed and then marked
        // ended with gone set to true, which hides it and stops further requests. A non-empty page
        // is appended, and load-more is armed again.
        int size = fastAccounts.size();
        if (size > 0) {
            resultAdapter.addData(fastAccounts);
        }
        resultAdapter.loadMoreComplete();
        if (size <= 0) {
            resultAdapter.loadMoreEnd(true);
        }
    }

    private void onNextPageFailed(Throwable error) {
        // Puts the footer in its failed state; pageIndex was not advanced, so a retry asks for the
        // same page.
        resultAdapter.loadMoreFail();
    }
}
