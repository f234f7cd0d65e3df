/*
 * Screen for creating or editing one fund account entry, whose numeric type selects which input
 * area is shown and which fields are saved. A launcher method fills the intent, and initFromIntent
 * turns it into the shared fundInfo object, shows the matching area and fills the fields when
 * editing. Bank and category choices come back as EventBus events from separate chooser screens
 * and are written into fundInfo and the visible fields. Saving reads the type selected in the type
 * list, validates that area's fields, and writes fundInfo to the local DAO. It then starts the
 * background data service and posts a MibeTixFundInfoEvent. Deleting goes through the server first
 * when the entry has a server id and the user is logged in, otherwise it only removes the local
 * row.
 */
package com.melvoza.obvabex.module.mibetix.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.math.BigDecimal;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import network.NetworkUtils;
import callback.ResultCallback;

import com.melvoza.obvabex.App;
import com.bumptech.glide.Glide;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.BankInfo;
import com.melvoza.obvabex.database.model.MibeTixFundInfo;
import com.melvoza.obvabex.database.model.MibeTixFundInfoTypeInfo;
import com.melvoza.obvabex.dialog.TipDialog;
import com.melvoza.obvabex.module.mibetix.adapter.MibeTixFundInfoTypeInfoNoImageChooseAdapter;
import com.melvoza.obvabex.module.other.BankChooseActivity;
import com.melvoza.obvabex.services.DataOperateIntentService;
import com.melvoza.obvabex.utils.ui.ClickUtils;
import com.melvoza.obvabex.widget.FontEditText;
import com.melvoza.obvabex.widget.FontTextView;
import com.baidu.mobstat.StatService;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.database.dao.MibeTixFundInfoDao;
import app.net.api.MibeTixFundInfoApi;
import app.ui2.ToastUtils;
import density.DensityUtils;

import event.BankChooseEvent;
import event.CategoryChooseEvent;
import event.MibeTixFundInfoEvent;

public class MibeTixFundInfoCreateOrModifyActivity extends AppCompatActivity {

    /**
     * The entry being created or edited, shared by every handler. It is built in initFromIntent,
     * changed by the bank and category events, and overwritten field by field on save, so it must
     * exist before any of those run.
     */
    private MibeTixFundInfo fundInfo;

    @BindView(R.id.rv_fast_account_fund_info_type_no_image_choose_recycle)
    RecyclerView mMibeTixFundInfoTypeChooseRecycleView;
    @BindView(R.id.tv_bank_card_info)
    FontTextView mBankCardInfo;
    @BindView(R.id.iv_bank_card_info_image)
    AppCompatImageView mBankCardInfoImage;
    @BindView(R.id.et_bank_card_name)
    FontEditText mBankCardName;
    @BindView(R.id.et_bank_card_number)
    FontEditText mBankCardNumber;
    @BindView(R.id.et_bank_card_money)
    FontEditText mBankCardMoney;
    @BindView(R.id.fl_wallet_category_choose)
    FrameLayout flWalletCategoryChoose;
    @BindView(R.id.et_wallet_category)
    FontEditText mWalletCategory;
    @BindView(R.id.et_wallet_name)
    FontEditText mWalletName;
    @BindView(R.id.et_wallet_money)
    FontEditText mWalletMoney;
    @BindView(R.id.fl_investment_category_choose)
    FrameLayout flInvestmentCategoryChoose;
    @BindView(R.id.et_investment_category)
    FontEditText mInvestmentCategory;
    @BindView(R.id.et_investment_name)
    FontEditText mInvestmentName;
    @BindView(R.id.et_investment_money)
    FontEditText mInvestmentMoney;
    @BindView(R.id.et_investment_account_opening_agency)
    FontEditText mInvestmentAccountOpeningAgency;
    @BindView(R.id.et_other_category)
    FontEditText mOtherCategory;
    @BindView(R.id.et_other_name)
    FontEditText mOtherName;
    @BindView(R.id.et_other_money)
    FontEditText mOtherMoney;
    @BindView(R.id.et_other_card_number)
    FontEditText mOtherCardNumber;
    @BindView(R.id.et_cash_name)
    FontEditText mCashName;
    @BindView(R.id.et_cash_money)
    FontEditText mCashMoney;
    @BindView(R.id.btn_done)
    AppCompatButton btnDone;
    @BindView(R.id.ll_fast_account_fund_info_create_or_modify_bank_card_credit_card_area)
    LinearLayout llMibeTixFundInfoCreateOrModifyBankCardCreditCardArea;
    @BindView(R.id.ll_fast_account_fund_info_create_or_modify_wallet_area)
    LinearLayout llMibeTixFundInfoCreateOrModifyWalletArea;
    @BindView(R.id.ll_fast_account_fund_info_create_or_modify_investment_area)
    LinearLayout llMibeTixFundInfoCreateOrModifyInvestmentArea;
    @BindView(R.id.ll_fast_account_fund_info_create_or_modify_other_area)
    LinearLayout llMibeTixFundInfoCreateOrModifyOtherArea;
    @BindView(R.id.ll_fast_account_fund_info_create_or_modify_cash_area)
    LinearLayout llMibeTixFundInfoCreateOrModifyCashArea;

    /**
     * Owns the currently selected type. Saving reads the type from here, not from fundInfo, so a
     * type switched in the list is what gets stored.
     */
    private MibeTixFundInfoTypeInfoNoImageChooseAdapter typeChooseAdapter;

    /**
     * Plain create mode. "data" holds an int type here, while startModify puts a serialized entry
     * under the same key; initFromIntent tells them apart only by the "modify" flag.
     */
    public static void startCreate(Context context, int type) {
        Intent starter = new Intent(context, MibeTixFundInfoCreateOrModifyActivity.class);
        starter.putExtra("data", type);
        starter.putExtra("common", 0);
        starter.putExtra("modify", false);
        context.startActivity(starter);
    }

    /**
     * Same as startCreate but sets "common" to 1, which makes the new entry a common one whose
     * money rows are hidden by showAreaByType.
     */
    public static void startCommonCreate(Context context, int type) {
        Intent starter = new Intent(context, MibeTixFundInfoCreateOrModifyActivity.class);
        starter.putExtra("data", type);
        starter.putExtra("common", 1);
        starter.putExtra("modify", false);
        context.startActivity(starter);
    }

    /**
     * Edit mode sends no "common" extra; the flag comes from the serialized entry itself.
     */
    public static void startModify(Context context, MibeTixFundInfo mibeTixFundInfo) {
        Intent starter = new Intent(context, MibeTixFundInfoCreateOrModifyActivity.class);
        starter.putExtra("data", mibeTixFundInfo);
        starter.putExtra("modify", true);
        context.startActivity(starter);
    }

    /**
     * Marks the type as selected in the list, then shows exactly one input area. Types 1 and 2
     * share the bank-card area. Any other value leaves the areas as they already are.
     */
    private void showAreaByType(int type) {
        typeChooseAdapter.setSelectedType(type);
        // 常用项
        if (fundInfo.isCommonOne()) {
            ((ViewGroup) mBankCardMoney.getParent()).setVisibility(View.GONE);
            ((ViewGroup) mInvestmentMoney.getParent()).setVisibility(View.GONE);
            ((ViewGroup) mWalletMoney.getParent()).setVisibility(View.GONE);
            ((ViewGroup) mCashMoney.getParent()).setVisibility(View.GONE);
        }

        switch (type) {
            case 1: // 银行卡、信用卡
            case 2: {
                llMibeTixFundInfoCreateOrModifyBankCardCreditCardArea.setVisibility(View.VISIBLE);
                llMibeTixFundInfoCreateOrModifyCashArea.setVisibility(View.GONE);
                llMibeTixFundInfoCreateOrModifyInvestmentArea.setVisibility(View.GONE);
                llMibeTixFundInfoCreateOrModifyWalletArea.setVisibility(View.GONE);
                llMibeTixFundInfoCreateOrModifyOtherArea.setVisibility(View.GONE);
                break;
            }
            case 3: { // 钱包
                llMibeTixFundInfoCreateOrModifyBankCardCreditCardArea.setVisibility(View.GONE);
                llMibeTixFundInfoCreateOrModifyCashArea.setVisibility(View.GONE);
                llMibeTixFundInfoCreateOrModifyInvestmentArea.setVisibility(View.GONE);
                llMibeTixFundInfoCreateOrModifyWalletArea.setVisibility(View.VISIBLE);
                llMibeTixFundInfoCreateOrModifyOtherArea.setVisibility(View.GONE);
                break;
            }
            case 4: { // 投资账户
                llMibeTixFundInfoCreateOrModifyBankCardCreditCardArea.setVisibility(View.GONE);
                llMibeTixFundInfoCreateOrModifyCashArea.setVisibility(View.GONE);
                llMibeTixFundInfoCreateOrModifyInvestmentArea.setVisibility(View.VISIBLE);
                llMibeTixFundInfoCreateOrModifyWalletArea.setVisibility(View.GONE);
                llMibeTixFundInfoCreateOrModifyOtherArea.setVisibility(View.GONE);
                break;
            }
            case 5: { // 现金
                llMibeTixFundInfoCreateOrModifyBankCardCreditCardArea.setVisibility(View.GONE);
                llMibeTixFundInfoCreateOrModifyCashArea.setVisibility(View.VISIBLE);
                llMibeTixFundInfoCreateOrModifyInvestmentArea.setVisibility(View.GONE);
                llMibeTixFundInfoCreateOrModifyWalletArea.setVisibility(View.GONE);
                llMibeTixFundInfoCreateOrModifyOtherArea.setVisibility(View.GONE);
                break;
            }
            case 6: { // 其他
                llMibeTixFundInfoCreateOrModifyBankCardCreditCardArea.setVisibility(View.GONE);
                llMibeTixFundInfoCreateOrModifyCashArea.setVisibility(View.GONE);
                llMibeTixFundInfoCreateOrModifyInvestmentArea.setVisibility(View.GONE);
                llMibeTixFundInfoCreateOrModifyWalletArea.setVisibility(View.GONE);
                llMibeTixFundInfoCreateOrModifyOtherArea.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    /**
     * Copies a stored entry into the fields of its own type's area, using the same type grouping
     * as showAreaByType. initFromIntent calls it only for entries with an id above zero.
     */
    private void fillFields() {

        switch (fundInfo.getType()) {
            case 1:
            case 2: {
                mBankCardName.setText(fundInfo.getName());
                mBankCardNumber.setText(fundInfo.getBankCard());
                BankInfo bankInfo = fundInfo.getBankInfo();
                // With no bank info stored, the bank label and image keep their layout defaults,
                // and saving types 1 or 2 then asks the user to choose a bank.
                if (bankInfo != null) {
                    mBankCardInfo.setText(bankInfo.getName());
                    mBankCardInfoImage.setVisibility(View.VISIBLE);
                    Glide.with(App.getInstance())
                            .load(bankInfo.getResolvedSmallImage())
                            .into(mBankCardInfoImage);
                }
                // The balance is shown as BigDecimal's string form, for example "120.50", which
                // readMoney can parse back unchanged.
                mBankCardMoney.setText(String.format("%s", fundInfo.getMoney().toString()));
                break;
            }
            case 3: {
                mWalletName.setText(fundInfo.getName());
                mWalletCategory.setText(fundInfo.getCategory());
                mWalletMoney.setText(String.format("%s", fundInfo.getMoney().toString()));
                break;
            }
            case 4: {
                mInvestmentName.setText(fundInfo.getName());
                mInvestmentCategory.setText(fundInfo.getCategory());
                mInvestmentAccountOpeningAgency.setText(fundInfo.getAccountOpeningAgency());
                mInvestmentMoney.setText(String.format("%s", fundInfo.getMoney().toString()));
                break;
            }
            case 5: {
                mCashName.setText(fundInfo.getName());
                mCashMoney.setText(String.format("%s", fundInfo.getMoney().toString()));
                break;
            }
            case 6: {
                mOtherName.setText(fundInfo.getName());
                mOtherCategory.setText(fundInfo.getCategory());
                mOtherCardNumber.setText(fundInfo.getBankCard());
                mOtherMoney.setText(String.format("%s", fundInfo.getMoney().toString()));
                break;
            }
        }
    }

    /**
     * Builds fundInfo from the launch intent and sets the title. In create mode a missing "data"
     * falls back to type 3. The cast in edit mode requires "data" to hold a MibeTixFundInfo.
     */
    private void initFromIntent() {
        // Must run after ButterKnife binding and after the adapter exists, because showAreaByType
        // and fillFields touch both.
        Intent intent = getIntent();
        if (intent != null) {
            boolean isModify = intent.getBooleanExtra("modify", false);

            if (isModify) {
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setTitle("编辑账户");
                }
                fundInfo = (MibeTixFundInfo) intent.getSerializableExtra("data");
            } else { // 添加模式
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setTitle("添加账户");
                }

                // A missing type extra falls back to 3, so startCreate with type 5 yields a type 5
                // entry, but an intent without "data" opens the wallet area.
                int accountType = intent.getIntExtra("data", 3);
                int commonOne = intent.getIntExtra("common", 0);
                fundInfo = new MibeTixFundInfo();
                fundInfo.setType(accountType);
                fundInfo.setCommon(commonOne);
            }
            // Both branches show the area; only an entry with a positive id, meaning it is already
            // stored, has its values copied into the fields.
            if (fundInfo.getId() > 0) {
                showAreaByType(fundInfo.getType());
                fillFields();
            } else {
                showAreaByType(fundInfo.getType());
            }
        } else {
            ToastUtils.show(this, "非法启动", 0);
            finish();
        }
    }

    /**
     * 对于服务端账户数据，需要进行网络请求删除，等待回调
     */
    private void deleteAccount(DialogInterface dialog, int which) {
        // Local-only path: when logged out or when the entry has no server id, there is nothing to
        // delete remotely. The local row is removed only if it exists, and the screen closes
        // either way.
        if (!App.getInstance().isLoggedIn() || fundInfo.getServerId() <= 0) {
            if (fundInfo.getId() > 0) {
                // The sync service is started and the event (code 3 for delete) is posted only
                // when the DAO reports the row removed.
                if (MibeTixFundInfoDao.deleteById(fundInfo.getId())) {
                    DataOperateIntentService.startMibeTixFundInfoDelete(MibeTixFundInfoCreateOrModifyActivity.this, fundInfo);
                    EventBus.getDefault().post(new MibeTixFundInfoEvent(fundInfo, 3));
                }
            }
            finish();
            return;
        }
        // A server-backed entry cannot be deleted offline. The message is shown and the screen
        // stays open, so the user can retry.
        if (!NetworkUtils.isNetworkAvailable(MibeTixFundInfoCreateOrModifyActivity.this)) {
            TipDialog.create(MibeTixFundInfoCreateOrModifyActivity.this).showMessageFor("请联网后再试", 4, 4000);
            return;
        }
        // One dialog instance is reused across the callbacks: a progress message on start, then an
        // error or failure message, or a dismissal on success. Touching outside does not cancel it
        // while the request runs.
        TipDialog dialogView = TipDialog.create(MibeTixFundInfoCreateOrModifyActivity.this);
        dialogView.setCanceledOnTouchOutside(false);
        MibeTixFundInfoApi.delete(fundInfo.getServerId(), new ResultCallback<Boolean>() {
            @Override
            public void onStart() {
                dialogView.showMessage("正在删除", 1);
            }

            @Override
            public void onError(String errorMessage) {
                dialogView.showMessageFor(errorMessage, 3, 4000);
            }

            @Override
            public void onSuccess(Boolean resultData) {
                // A false result means the server refused the delete. The local row is kept and
                // the screen stays open.
                if (resultData) {
                    // The local row is deleted after the server confirms; then the same code-3
                    // event as the local path is posted before closing.
                    MibeTixFundInfoDao.deleteById(fundInfo.getId());
                    EventBus.getDefault().post(new MibeTixFundInfoEvent(fundInfo, 3));
                    dialogView.dismiss();
                    finish();
                } else {
                    dialogView.showMessageFor("删除失败", 4, 1500);
                }
            }
        });

    }

    /**
     * 显示删除提示
     */
    private void showDeleteConfirm() {
        // The negative button has no listener, so cancelling only closes the dialog. The positive
        // button forwards to deleteAccount.
        new AlertDialog.Builder(this).setTitle("提示")
                .setMessage("确定要删除此账户吗?")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> deleteAccount(dialog, which))
                .create().show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBankChooseEventThread(BankChooseEvent event) {
        // Storing the bank in fundInfo is what lets the save check for types 1 and 2 pass. The
        // label and image are updated at once so the user sees the choice.
        if (event != null && event.bankInfo != null) {
            BankInfo bankInfo = event.bankInfo;
            fundInfo.setBankInfo(bankInfo);
            mBankCardInfo.setText(bankInfo.getName());
            mBankCardInfoImage.setVisibility(View.VISIBLE);
            // Loading uses the application context rather than the activity, so the request is not
            // tied to this screen's lifecycle.
            Glide.with(App.getInstance())
                    .load(bankInfo.getResolvedSmallImage())
                    .into(mBankCardInfoImage);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fast_account_fund_info_create_or_modify);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayUseLogoEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
        }
        // Must come before the adapter is bound and before initFromIntent, since both use the
        // bound views.
        ButterKnife.bind(this);
        // 类型选择列表
        typeChooseAdapter = new MibeTixFundInfoTypeInfoNoImageChooseAdapter();
        // Drops the entry at index 1 of the adapter's type list before binding, so the list shows
        // one fewer type. Click positions refer to this shortened list.
        typeChooseAdapter.getData().remove(1);
        typeChooseAdapter.bindToRecyclerView(mMibeTixFundInfoTypeChooseRecycleView);
        // Tapping a type only switches the visible area and scrolls to it. fundInfo's type changes
        // only when the user saves.
        typeChooseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                mMibeTixFundInfoTypeChooseRecycleView.smoothScrollToPosition(position);
                MibeTixFundInfoTypeInfo mibeTixFundInfoTypeInfo = typeChooseAdapter.getItem(position);
                if (mibeTixFundInfoTypeInfo != null) {
                    showAreaByType(mibeTixFundInfoTypeInfo.getType());
                }
            }
        });
        // Every item gets 20dp above and below and 10dp on its left; only the last item also gets
        // 10dp on its right. With three items that gives 10dp at both ends and 10dp between
        // neighbours.
        mMibeTixFundInfoTypeChooseRecycleView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = DensityUtils.dpToPx(view.getContext(), 20);
                outRect.bottom = DensityUtils.dpToPx(view.getContext(), 20);
                outRect.left = DensityUtils.dpToPx(view.getContext(), 10);
                // The position check uses the adapter's count at layout time, so the right margin
                // follows the shortened list from the removal above.
                if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
                    outRect.right = DensityUtils.dpToPx(view.getContext(), 10);
                }
            }
        });
        // Runs last because it needs the bound views and the adapter.
        initFromIntent();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering only here, not in onPause, keeps the screen subscribed while a chooser
        // activity is in front. That is how the bank and category events posted there reach this
        // screen.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMibeTixFundInfoCategoryChooseEventThread(CategoryChooseEvent event) {
        // The category name is always stored in fundInfo. Only category types 4 and 3 update a
        // visible field, matching the type numbers passed to the chooser in onViewClicked. On
        // save, the category is read back from the text field, so the field is what counts.
        if (event != null && event.category != null) { // 分组选择
            fundInfo.setCategory(event.category.getName());
            switch (event.category.getType()) {
                case 4: {
                    mInvestmentCategory.setText(event.category.getName());
                    break;
                }
                case 3: {
                    mWalletCategory.setText(event.category.getName());
                    break;
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
                break;
            }
            case R.id.action_delete: { // 删除操作
                showDeleteConfirm();
                break;
            }
        }
        // The result of the superclass method is always returned, even after handling home or
        // delete here.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the page-timing record that onResume starts under the same page name.
        StatService.onPageEnd(this, "快账账户添加&编辑界面");
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "快账账户添加&编辑界面");
        // Registration happens on every resume, and the check keeps a second call from registering
        // twice, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @OnClick({R.id.fl_bank_card_info_choose,
            R.id.tv_bank_card_info,
            R.id.fl_wallet_category_choose,
            R.id.fl_investment_category_choose})
    public void onViewClicked(View view) {
        // Each chooser reports back by event rather than by activity result. The bank frame and
        // its label both open the same bank list.
        switch (view.getId()) {
            case R.id.fl_bank_card_info_choose: // 银行信息选择
            case R.id.tv_bank_card_info: {
                BankChooseActivity.start(this);
                break;
            }
            case R.id.fl_wallet_category_choose: { // 钱包类别选择
                // The type passed here comes back as the category's type, which
                // onMibeTixFundInfoCategoryChooseEventThread uses to pick the wallet field (3) or
                // the investment field (4).
                MibeTixFundInfoCategoryChooseActivity.start(this, 3);
                break;
            }
            case R.id.fl_investment_category_choose: { // 投资类别选择
                MibeTixFundInfoCategoryChooseActivity.start(this, 4);
                break;
            }
        }
    }

    /**
     * The balance typed in the type's money field; an empty or unreadable field (a common entry
     * hides it) keeps the entry's balance.
     */
    private BigDecimal readMoney(FontEditText field) {
        try {
            // Surrounding spaces are trimmed first, so " 12.5 " gives 12.5. Any text BigDecimal
            // rejects, including an empty field, falls to the catch.
            return new BigDecimal(field.getText().toString().trim());
        } catch (NumberFormatException e) {
            return fundInfo.getMoney();
        }
    }

    @OnClick(R.id.btn_done)
    public void onSaveViewClicked() {
        // When ClickUtils reports a fast repeat click, the save is ignored, so one tap cannot
        // insert the same entry twice.
        if (ClickUtils.isFastClick()) {
            return;
        }
        // Each case checks that its required fields are non-empty and returns with a message on
        // the first one missing, leaving fundInfo unchanged. Unset types skip validation.
        switch (typeChooseAdapter.getSelectedType()) {
            case 1:
            case 2: {
                if (TextUtils.isEmpty(mBankCardName.getText())) {
                    ToastUtils.show(this, "请输入账户名", 0);
                    return;
                }
                if (fundInfo.getBankInfo() == null) {
                    ToastUtils.show(this, "请选择银行", 0);
                    return;
                }
                fundInfo.setName(mBankCardName.getText().toString());
                fundInfo.setBankCard(mBankCardNumber.getText().toString());
                fundInfo.setMoney(readMoney(mBankCardMoney));
                // Fields that belong to other types are cleared, so an entry switched from, for
                // example, investment to bank card keeps no stale category or opening agency.
                fundInfo.setCategory(null);
                fundInfo.setAccountOpeningAgency(null);
                break;
            }
            case 3: {
                if (TextUtils.isEmpty(mWalletCategory.getText())) {
                    ToastUtils.show(this, "请输入类别", 0);
                    return;
                }
                if (TextUtils.isEmpty(mWalletName.getText())) {
                    ToastUtils.show(this, "请输入账户名", 0);
                    return;
                }
                fundInfo.setName(mWalletName.getText().toString());
                fundInfo.setCategory(mWalletCategory.getText().toString());
                fundInfo.setMoney(readMoney(mWalletMoney));
                fundInfo.setBankCard(null);
                fundInfo.setBankInfo(null); // 银行信息
                fundInfo.setAccountOpeningAgency(null); // 开户机构
                break;
            }
            case 4: {
                if (TextUtils.isEmpty(mInvestmentCategory.getText())) {
                    ToastUtils.show(this, "请输入类别", 0);
                    return;
                }
                if (TextUtils.isEmpty(mInvestmentName.getText())) {
                    ToastUtils.show(this, "请输入账户名", 0);
                    return;
                }
                fundInfo.setName(mInvestmentName.getText().toString());
                fundInfo.setCategory(mInvestmentCategory.getText().toString());
                fundInfo.setAccountOpeningAgency(mInvestmentAccountOpeningAgency.getText().toString()); // 开户机构
                fundInfo.setMoney(readMoney(mInvestmentMoney));
                fundInfo.setBankCard(null);
                fundInfo.setBankInfo(null); // 银行信息

                break;
            }
            case 5: {
                if (TextUtils.isEmpty(mCashName.getText())) {
                    ToastUtils.show(this, "请输入账户名", 0);
                    return;
                }
                fundInfo.setName(mCashName.getText().toString());
                fundInfo.setMoney(readMoney(mCashMoney));
                fundInfo.setBankCard(null);
                fundInfo.setBankInfo(null);
                fundInfo.setCategory(null);
                fundInfo.setAccountOpeningAgency(null);
                break;
            }
            case 6: {
                if (TextUtils.isEmpty(mOtherCategory.getText())) {
                    ToastUtils.show(this, "请输入类别", 0);
                    return;
                }
                if (TextUtils.isEmpty(mOtherName.getText())) {
                    ToastUtils.show(this, "请输入账户名", 0);
                    return;
                }
                if (TextUtils.isEmpty(mOtherCardNumber.getText())) {
                    ToastUtils.show(this, "请输入卡号", 0);
                    return;
                }
                fundInfo.setName(mOtherName.getText().toString());
                fundInfo.setCategory(mOtherCategory.getText().toString());
                fundInfo.setBankCard(mOtherCardNumber.getText().toString());
                fundInfo.setMoney(readMoney(mOtherMoney));
                fundInfo.setBankInfo(null);
                fundInfo.setAccountOpeningAgency(null);
                break;
            }
        }
        // The list selection becomes the stored type only after its fields passed validation.
        fundInfo.setType(typeChooseAdapter.getSelectedType());
        // A positive id means an existing row, which is updated and announced with event code 2.
        // If the DAO reports failure, nothing is shown and the screen stays open.
        if (fundInfo.getId() > 0) {
            if (MibeTixFundInfoDao.update(fundInfo)) {
                DataOperateIntentService.startMibeTixFundInfoUpdate(MibeTixFundInfoCreateOrModifyActivity.this, fundInfo);
                EventBus.getDefault().post(new MibeTixFundInfoEvent(fundInfo, 2));
                ToastUtils.show(this, "修改完成", 0);
                finish();
            }
        } else {
            int addId;
            // insert returns the new row id, and a positive value means success. The id is set on
            // fundInfo before the service and the code-1 event receive it, so both carry the
            // stored id.
            if ((addId = MibeTixFundInfoDao.insert(fundInfo)) > 0) {
                fundInfo.setId(addId);
                DataOperateIntentService.startMibeTixFundInfoAdd(MibeTixFundInfoCreateOrModifyActivity.this, fundInfo);
                EventBus.getDefault().post(new MibeTixFundInfoEvent(fundInfo, 1));
                ToastUtils.show(this, "添加完成", 0);
                finish();
            }
        }
    }
}
