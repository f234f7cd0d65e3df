/*
 * Shows a dialog with three lists. The first list is built from three fixed strings. The other two
 * hold fund-info and account-book entries, each loaded on an io thread and handed to its adapter
 * on the main thread. A click on a book or fund-info row clears every row's enabled flag and sets
 * it on the clicked row only, so one row per list is enabled at a time. ButterKnife binds the view
 * fields in onCreateView and releases them in onDestroyView.
 */
package com.melvoza.obvabex.module.quaretix.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.MibeTixBook;
import com.melvoza.obvabex.database.model.MibeTixFundInfo;
import com.melvoza.obvabex.module.quaretix.adapter.ChooseQuareTixAdapter;
import com.melvoza.obvabex.module.quaretix.adapter.MibeTixBookListAdapter;
import com.melvoza.obvabex.module.quaretix.adapter.MibeTixFundInfoListAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;

import app.ui.SpaceItemDecoration;
import app.display.DisplayUtils;
import app.database.dao.MibeTixBookDao;
import app.database.dao.MibeTixFundInfoDao;

import reactive.RxUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class YjShareMibeTixToQuareTixFragmentDialog extends DialogFragment {
    @BindView(R.id.rv_choose_small_nest)
    RecyclerView mRvChooseQuareTix;
    @BindView(R.id.rv_account_book)
    RecyclerView mRvAccountBook;
    @BindView(R.id.tv_cancel)
    TextView mTvCancel;
    @BindView(R.id.tv_commit)
    TextView mTvCommit;
    @BindView(R.id.rv_fast_account_fund_info)
    RecyclerView mRvMibeTixFundInfo;
    Unbinder unbinder;

    private ChooseQuareTixAdapter quareTixAdapter;
    private MibeTixBookListAdapter bookAdapter;
    private MibeTixFundInfoListAdapter fundInfoAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestWindowFeature has to run before the dialog's content is set, which DialogFragment
        // does after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the inflated layout's own shape show instead of the
        // default dialog frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.yj_share_mibetix_to_small_nest_fragment_dialog, container);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields. A second unbind on the same Unbinder throws
        // IllegalStateException.
        unbinder.unbind();
    }

    /**
     * Both ids are routed here, but only cancel has a case; it closes the dialog.
     */
    @OnClick({R.id.tv_cancel, R.id.tv_commit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Requires arguments to be set; without them getArguments() returns null and this line
        // throws.
        getArguments().getSerializable("data_key");

        // Gap in pixels. For example, 45 px gives 45 / 2 = 22 for the half-size sides, because of
        // integer division.
        int space = DisplayUtils.dpToPxWithContext(getContext(), 15.0F);
        // The same decoration instance is added to all three lists, so they share one spacing.
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(space, space / 2, space, space / 2);

        List<String> smallNests = Arrays.asList("s", "s", "s");
        quareTixAdapter = new ChooseQuareTixAdapter(smallNests);
        mRvChooseQuareTix.addItemDecoration(spaceItemDecoration);
        mRvChooseQuareTix.setAdapter(quareTixAdapter);

        fundInfoAdapter = new MibeTixFundInfoListAdapter(new ArrayList<>());
        mRvMibeTixFundInfo.addItemDecoration(spaceItemDecoration);
        mRvMibeTixFundInfo.setAdapter(fundInfoAdapter);
        bookAdapter = new MibeTixBookListAdapter(new ArrayList<>());
        mRvAccountBook.addItemDecoration(spaceItemDecoration);
        mRvAccountBook.setAdapter(bookAdapter);

        // Both adapters must exist before this point. The method references in the subscribe calls
        // are bound to the adapter field's value when they are created, so a null field would
        // throw at once.
        loadAccountBooks();
        loadFundInfos();


        // Each listener forwards to a private handler, which reads the data from the matching
        // adapter field.
        quareTixAdapter.setOnItemClickListener((adapter, view1, position) -> onQuareTixItemClick(adapter, view1, position));
        fundInfoAdapter.setOnItemClickListener((adapter, view1, position) -> onFundInfoItemClick(adapter, view1, position));
        bookAdapter.setOnItemClickListener((adapter, view1, position) -> onAccountBookItemClick(adapter, view1, position));
    }

    private void onQuareTixItemClick(BaseQuickAdapter adapter, View view, int position) {
        quareTixAdapter.getData();
    }

    /**
     * createFundInfoList runs on the io scheduler. The result replaces the adapter's data on the
     * main thread, and any exception is logged instead of being delivered to the UI.
     */
    public void loadFundInfos() {
        RxUtils.fromCallable(() -> createFundInfoList())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(fundInfoAdapter::setNewData, Timber::e);
    }

    public void loadAccountBooks() {
        RxUtils.fromCallable(() -> createAccountBookList())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bookAdapter::setNewData, Timber::e);
    }

    /**
     * The two fixed entries come first, with ids -1 and 0, followed by the rows from
     * MibeTixBookDao. Database rows therefore start at position 2.
     */
    private static ArrayList createAccountBookList() throws Exception {
        ArrayList<MibeTixBook> dataList = new ArrayList<>();
        MibeTixBook bookAll = new MibeTixBook();
        bookAll.setId(-1);
        bookAll.setName("总账");
        dataList.add(bookAll);

        MibeTixBook bookMy = new MibeTixBook();
        bookMy.setId(0);
        bookMy.setName("我的");
        dataList.add(bookMy);

        dataList.addAll(new MibeTixBookDao().getAll());
        return dataList;
    }

    /**
     * Single selection: every entry is disabled, then the clicked one is enabled. Position 0
     * selects the fixed entry with id -1.
     */
    private void onAccountBookItemClick(BaseQuickAdapter adapter, View view, int position) {
        List<MibeTixBook> data = bookAdapter.getData();

        for (MibeTixBook mibeTixBook : data) {
            mibeTixBook.setEnabled(false);
        }

        MibeTixBook mibeTixBook = data.get(position);
        mibeTixBook.setEnabled(true);

        // Redraws every row so the previously enabled row also loses its enabled look.
        bookAdapter.notifyDataSetChanged();
    }

    /**
     * Same single-selection rule as the account-book list, applied to fund-info rows.
     */
    private void onFundInfoItemClick(BaseQuickAdapter adapter, View view, int position) {
        List<MibeTixFundInfo> infoList = fundInfoAdapter.getData();

        for (MibeTixFundInfo accountFundInfo : infoList) {
            accountFundInfo.setEnabled(false);
        }
        MibeTixFundInfo fundInfo = infoList.get(position);
        fundInfo.setEnabled(true);

        fundInfoAdapter.notifyDataSetChanged();
    }

    /**
     * Two fixed entries come first: id -1 with type -1, then id 0 with type 0, both with common 0.
     * The DAO rows follow, starting at position 2.
     */
    private static ArrayList createFundInfoList() throws Exception {
        ArrayList<MibeTixFundInfo> dataList = new ArrayList<>();
        MibeTixFundInfo all = new MibeTixFundInfo();
        all.setId(-1);
        all.setName("所有");
        all.setType(-1);
        all.setCommon(0);
        dataList.add(all);

        MibeTixFundInfo unknown = new MibeTixFundInfo();
        unknown.setId(0);
        unknown.setName("未知");
        unknown.setType(0);
        unknown.setCommon(0);
        dataList.add(unknown);


        // Only rows whose common value is 0 are appended, in the order the DAO returns them.
        List<MibeTixFundInfo> defaultFund = MibeTixFundInfoDao.getByCommon(0);
        dataList.addAll(defaultFund);

        return dataList;
    }
}
