/*
 * Bottom-sheet dialog that lets the user pick a financial-account classification and, for the
 * bank-card classification, also a bank, then reports the pair through the callback given at
 * construction. onCreate loads the classifications under the parent title "金融账户" and the hot
 * banks, and wires them into two recycler lists. The bank list stays hidden until the "银行卡" item
 * is chosen. A bank can be picked from that list or, through the footer, from BankChooseActivity,
 * whose choice comes back as a BankChooseEvent. show registers the dialog on the default EventBus
 * and dismiss unregisters it, so that event is received only while the dialog is open, and every
 * path that calls the callback then dismisses.
 */
package com.melvoza.obvabex.module.drawer.personal.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.BankInfo;
import com.melvoza.obvabex.database.model.BankInfoAdapter;
import com.melvoza.obvabex.module.drawer.personal.adapter.PersonalClassificationAdapter;
import com.melvoza.obvabex.module.drawer.personal.adapter.YjPersonalChooseBankInfoAdapter;
import com.melvoza.obvabex.module.drawer.personal.model.PersonalClassification;
import com.melvoza.obvabex.module.other.BankChooseActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raizlabs.android.dbflow.sql.language.OrderBy;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import app.database.dao.PersonalRecordDao;

import event.BankChooseEvent;

import density.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action2;

public class ClassificationChooseDialog extends Dialog {
    /**
     * Activity used to launch the full bank chooser; it is kept separately because the Dialog
     * itself only exposes a Context.
     */
    private FragmentActivity activity;
    /**
     * Receives the chosen classification and bank; the bank is null for any classification other
     * than "银行卡".
     */
    private Action2<PersonalClassification, BankInfo> callback;
    RecyclerView classificationRecycler;
    RecyclerView bankRecycler;

    /**
     * Last classification tapped; its selected flag drives the adapter's highlight, and it is
     * paired with whatever bank is chosen afterwards.
     */
    private PersonalClassification selectedClassification;

    public ClassificationChooseDialog(FragmentActivity context, Action2<PersonalClassification, BankInfo> callback) {
        super(context);
        this.activity = context;
        this.callback = callback;
    }

    private void openBankChooser(View view) {
        // The choice made in that activity comes back in onBankChooseEvent, not as a return value
        // here.
        BankChooseActivity.start(activity);
    }

    private void onClassificationClicked(PersonalClassificationAdapter adapter, BaseQuickAdapter quickAdapter, View view, int position) {
        PersonalClassification item = adapter.getItem(position);
        // Clears the previous highlight so at most one item has selected set before the whole list
        // is redrawn.
        if(selectedClassification != null) {
            selectedClassification.selected = false;
        }
        selectedClassification = item;
        selectedClassification.selected = true;
        adapter.notifyDataSetChanged();

        // A title of "银行卡" keeps the dialog open and reveals the bank list; any other title
        // finishes the choice at once with no bank.
        if (!item.getTitle().equals("银行卡")) {
            bankRecycler.setVisibility(View.INVISIBLE);
            callback.call(item, null);
            dismiss();
        } else {
            bankRecycler.setVisibility(View.VISIBLE);
        }
    }

    private void onBankInfoClicked(YjPersonalChooseBankInfoAdapter adapter, BaseQuickAdapter quickAdapter, View view, int position) {
        BankInfo item = adapter.getItem(position);
        callback.call(selectedClassification, item);
        dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Pairs with the register call in show; without it the dialog would keep receiving
        // BankChooseEvent after it is closed.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBankChooseEvent(BankChooseEvent event) {
        callback.call(selectedClassification, event.bankInfo);
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.public_ios_bottom_dialog_anim); //添加动画

        // The transparent window background lets the layout's own shape show at the bottom of the
        // screen.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.choose_financial_account_pop);
        ArrayList<PersonalClassification> parentsOfFinancial = PersonalRecordDao.queryClassificationsByParentTitle("金融账户");

        List<OrderBy> orderList = new ArrayList<>();
        // Only hot banks (1) are listed, ordered by index key ascending.
        orderList.add(OrderBy.fromNameAlias(BankInfoAdapter.hotProperty.getNameAlias()).descending());
        orderList.add(OrderBy.fromNameAlias(BankInfoAdapter.indexKeyProperty.getNameAlias()).ascending());
        List<BankInfo> bankInfoList =
                SQLite.select().from(BankInfo.class).where(BankInfoAdapter.hotProperty.eq(1)).orderByAll(orderList).queryList();
        PersonalClassificationAdapter classificationAdapter = new PersonalClassificationAdapter(parentsOfFinancial, true);

        YjPersonalChooseBankInfoAdapter bankInfoAdapter = new YjPersonalChooseBankInfoAdapter(bankInfoList);
        // Footer row "更多" below the hot banks opens the full bank chooser for banks that are not
        // in this list.
        TextView footerView = new TextView(getContext());
        footerView.setText("更多");
        footerView.setGravity(Gravity.CENTER);
        footerView.setHeight(DensityUtils.dpToPx(40.0F));
        bankInfoAdapter.setFooterView(footerView);
        final ClassificationChooseDialog that = this;
        footerView.setOnClickListener(view -> that.openBankChooser(view));


        classificationRecycler = (RecyclerView) findViewById(R.id.recycler_view1);
        bankRecycler = (RecyclerView) findViewById(R.id.recycler_view2);
        // Hidden until the bank-card classification is chosen; INVISIBLE keeps its space in the
        // layout, so the sheet does not change height when it appears.
        bankRecycler.setVisibility(View.INVISIBLE);
        classificationRecycler.setLayoutManager(new LinearLayoutManager(that.getContext()));
        bankRecycler.setLayoutManager(new LinearLayoutManager(that.getContext()));
        classificationRecycler.setAdapter(classificationAdapter);
        bankRecycler.setAdapter(bankInfoAdapter);

        // The lambdas pass the concrete adapters so the handlers can call getItem and get typed
        // results.
        classificationAdapter.setOnItemClickListener((adapter, view, position) -> that.onClassificationClicked(classificationAdapter, adapter, view, position));
        bankInfoAdapter.setOnItemClickListener((adapter, view, position) -> that.onBankInfoClicked(bankInfoAdapter, adapter, view, position));
    }

    @Override
    public void show() {
        // Layout parameters are set after super.show, once the window exists, so the full-width
        // bottom placement is applied to it.
        super.show();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Removing the decor view's default padding lets MATCH_PARENT reach the screen edges.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(layoutParams);
        // Registered on every show and unregistered in dismiss, so each show/dismiss pair stays
        // balanced.
        EventBus.getDefault().register(this);
    }
}
