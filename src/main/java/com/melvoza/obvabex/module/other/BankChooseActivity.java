/*
 * Lets the user pick a bank from a sectioned list and hands the choice back by posting a
 * BankChooseEvent and finishing. On start, syncBanks asks the bank API for data newer than the
 * version stored in a local row. It saves any returned banks in one database transaction, then
 * rebuilds the list from the local table. Offline, it uses the local table directly when the table
 * has rows. The list opens with a 热门银行 header, followed by one header per index key, and the
 * header positions are kept in positionIndex so the side letter bar can jump to them. Search
 * filters local rows by name when offline and queries the API by name when online, rebuilding the
 * same header layout and index.
 */
package com.melvoza.obvabex.module.other;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import app.util.CallerInfo;
import app.util.CollectionUtils;
import app.util.GsonUtil;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import config.ApiConfig;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.GlideKt;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.BankInfo;
import com.melvoza.obvabex.database.model.BankInfoAdapter;
import com.melvoza.obvabex.database.model.BaseResult;
import com.melvoza.obvabex.dialog.TipDialog;
import com.melvoza.obvabex.view.VerticalSlideBar;
import com.melvoza.obvabex.widget.FontEditText;
import com.baidu.mobstat.StatService;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.SectionEntity;
import com.google.gson.reflect.TypeToken;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.OrderBy;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.zhy.http.okhttp.OkHttpUtils;

import app.db.AppDatabase;

import event.BankChooseEvent;

import app.prefs.FontCache;

import reactive.BitmapSubscriber;
import reactive.RxUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

import network.NetworkUtils;
import app.ui2.ToastUtils;

public class BankChooseActivity extends AppCompatActivity {

    private BankAdapter adapter;
    /**
     * One dialog is shared by the sync and both search paths, and it is made non-cancelable in
     * onCreate.
     */
    private TipDialog loadingDialog;
    /**
     * Only the sync subscription is kept, so it is the only one unsubscribed in onDestroy.
     */
    private Subscription syncSubscription;
    @BindView(R.id.rv_bank_recycle)
    RecyclerView mBankRecycleView;
    @BindView(R.id.et_bank_search)
    FontEditText mBankSearchView;
    @BindView(R.id.vsb_slide_bar)
    VerticalSlideBar mVerticalSlideBar;


    /**
     * "热" is the key under which the hot header's position is stored; the other entries must equal
     * the banks' index keys for the bar to find a position.
     */
    private String[] letters = new String[]{"热", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
            "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    // section header key -> adapter position, used by the side letter bar
    private HashMap<String, Integer> positionIndex = new HashMap<>();


    /**
     * Rebuilds the whole list from the local table and replaces the adapter data on the main
     * thread; any error is only logged.
     */
    private void loadLocalBanks() {
        RxUtils.fromCallable(this::buildLocalBankItems)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showBankItems, Timber::e);
    }

    private void showBankItems(List mDatas) {
        adapter.setNewData(mDatas);
    }

    /**
     * Synchronous HTTP GET that returns the raw response body, so it is called inside
     * RxUtils.fromCallable and the caller parses the result.
     */
    private static String fetchBankVersion(int version) throws Exception {
        String resultStr = OkHttpUtils.get()
                .url(ApiConfig.BANK_API_URL)
                .addParams("action", "GetBankVersion")
                .addParams("version", String.valueOf(version))
                .build().execute().body().string();
        return resultStr;
    }

    /**
     * Same request shape as fetchBankVersion, with the GetBankByName action and the search text as
     * the name parameter.
     */
    private static String fetchBankByName(String bankName) throws Exception {
        String resultStr = OkHttpUtils.get()
                .url(ApiConfig.BANK_API_URL)
                .addParams("action", "GetBankByName")
                .addParams("name", bankName)
                .build().execute().body().string();
        return resultStr;
    }


    /**
     * Sorts hot banks first and then by index key, and inserts a header each time the section
     * label changes. The label is 热门银行 for the first row and for any hot row, and the index key
     * otherwise. Example: hot A, hot B, then non-hot C with key "C" give header 热门银行 at 0, A at 1,
     * B at 2, header "C" at 3 and C at 4, with positionIndex {热=0, C=3}.
     */
    private List buildLocalBankItems() throws Exception {
        List items = new ArrayList();
        positionIndex.clear();
        String letter = "";
        String local = "热门银行";
        List mDatas;
        List<OrderBy> orderByList = new ArrayList<>();
        orderByList.add(OrderBy.fromNameAlias(BankInfoAdapter.hotProperty.getNameAlias()).descending());
        orderByList.add(OrderBy.fromNameAlias(BankInfoAdapter.indexKeyProperty.getNameAlias()).ascending());
        mDatas = SQLite.select().from(BankInfo.class).orderByAll(orderByList).queryList();
        if (CollectionUtils.isNotEmpty(mDatas)) {
            for (int i = 0; i < mDatas.size(); i++) {
                BankInfo bank = (BankInfo) mDatas.get(i);
                // The ordering above keeps rows with the same label next to each other, which is
                // what lets one header serve a whole run.
                if (!TextUtils.equals(letter, (i != 0 && !bank.isHot()) ? bank.getIndexKey() : local)) {
                    letter = (i != 0 && !bank.isHot()) ? bank.getIndexKey() : local;
                    items.add(new BankSectionItem(true, letter));
                    // Keys from an earlier list are gone, because the map is cleared before
                    // the list is built.
                    positionIndex.put(local.equals(letter) ? "热" : letter, items.size() - 1);
                }
                items.add(new BankSectionItem(bank));
            }
        }
        return items;
    }

    /**
     * Builds the same grouping as buildLocalBankItems, limited to banks whose name contains the
     * search text; no match yields an empty list and an emptied index.
     */
    private List<BankSectionItem> searchLocalBanks(String name) throws Exception {
        List items = new ArrayList();
        positionIndex.clear();
        String letter = "";
        String local = "热门银行";
        List mDatas;
        List<OrderBy> orderByList = new ArrayList<>();
        orderByList.add(OrderBy.fromNameAlias(BankInfoAdapter.hotProperty.getNameAlias()).descending());
        orderByList.add(OrderBy.fromNameAlias(BankInfoAdapter.indexKeyProperty.getNameAlias()).ascending());
        // The search text is placed into the LIKE pattern as typed, so a % or _ in it acts as a
        // wildcard.
        mDatas = SQLite.select().from(BankInfo.class)
                .where(BankInfoAdapter.nameProperty.like("%" + name + "%"))
                .orderByAll(orderByList).queryList();
        if (CollectionUtils.isNotEmpty(mDatas)) {
            for (int i = 0; i < mDatas.size(); i++) {
                BankInfo bank = (BankInfo) mDatas.get(i);
                if (!TextUtils.equals(letter, (i != 0 && !bank.isHot()) ? bank.getIndexKey() : local)) {
                    letter = (i != 0 && !bank.isHot()) ? bank.getIndexKey() : local;
                    items.add(new BankSectionItem(true, letter));
                    positionIndex.put(local.equals(letter) ? "热" : letter, items.size() - 1);
                }
                items.add(new BankSectionItem(bank));
            }
            return items;
        } else {
            return items;
        }
    }


    /**
     * Offline with cached banks, the cache is shown; offline with an empty table, a toast appears
     * and the list stays empty.
     */
    private void syncBanks() {
        boolean hasNetwork = NetworkUtils.isNetworkAvailable(getApplicationContext());
        if (!hasNetwork) {
            boolean hasBanks = SQLite.select()
                    .from(BankInfo.class)
                    .hasData();
            if (hasBanks) {
                loadLocalBanks();
            } else {
                ToastUtils.showWithGravity(this, "请打开网络再试", Toast.LENGTH_SHORT, Gravity.CENTER);
            }
            return;
        }
        // The version of the single row returned by querySingle is sent to the server; with no
        // rows the version sent is 0.
        BankInfo bankInfo = SQLite.select().from(BankInfo.class).querySingle();
        int version = bankInfo != null ? bankInfo.getVersion() : 0;
        syncSubscription = RxUtils.fromCallable(() -> fetchBankVersion(version))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BitmapSubscriber<String>() {
                    @Override
                    public void onStart() {
                        loadingDialog.setMessage("加载中...");
                        loadingDialog.setType(1);
                        loadingDialog.show();
                    }

                    @Override
                    public void onResult(String s) {
                        // The body is parsed as a BaseResult holding a list of BankInfo; a null
                        // result means parsing failed, and only a log line is written.
                        BaseResult<List<BankInfo>> baseResult = GsonUtil.fromJsonType(s, new TypeToken<BaseResult<List<BankInfo>>>() {
                        });
                        if (null != baseResult) {

                            if (200 == baseResult.getCode()) {
                                if (CollectionUtils.isNotEmpty(baseResult.getData())) {
                                    // All returned rows are saved in one transaction; the new list
                                    // is shown later in onCompleted, not here.
                                    FlowManager.getDatabase(AppDatabase.class).executeTransaction(wrapper -> {
                                        for (BankInfo bank : baseResult.getData()) {
                                            bank.save(wrapper);
                                        }
                                    });
                                }
                            } else {
                                // A non-200 code is only logged, and the local list is still
                                // loaded in onCompleted.
                                Timber.tag(getClass().getName()).e(baseResult.getMessage());
                            }
                        } else {
                            Timber.tag(getClass().getName()).e("解析数据失败\n%s", CallerInfo.getCallerLocation());
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // After an error the dialog reports failure and closes after 1000 ms.
                        // The cached local list is still loaded here.
                        loadingDialog.setMessage("加载失败");
                        loadingDialog.setType(3);
                        loadingDialog.dismissDelayed(1000L);
                        loadLocalBanks();
                    }

                    @Override
                    public void onCompleted() {
                        // On success the dialog closes at once, and the list is rebuilt from the
                        // table that onResult may just have updated.
                        loadingDialog.dismiss();
                        loadLocalBanks();
                    }
                });
    }


    /**
     * Opens the picker; the chosen bank comes back through EventBus, not as an activity result.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, BankChooseActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_choose);

        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayUseLogoEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
        }
        ButterKnife.bind(this);
        loadingDialog = new TipDialog(this);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);

        //银行卡选项
        adapter = new BankAdapter();
        adapter.bindToRecyclerView(mBankRecycleView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter ada, View view, int position) {
                // Header rows carry no bank, so item.t is null for them and the click is ignored.
                BankSectionItem item = adapter.getItem(position);
                if (item == null || item.t == null) {
                    return;
                }
                BankInfo bank = item.t;
                bank.setIntroduction("");
                //选择银行卡
                EventBus.getDefault().post(new BankChooseEvent(bank));
                finish();
            }
        });

        // syncBanks fills the list and positionIndex, and the letter bar reads the index only when
        // a letter is selected.
        syncBanks();
        //侧面可滑动字母条
        mVerticalSlideBar.setCHARACTERS(letters);
        mVerticalSlideBar.setFontTypeface(FontCache.getDefaultTypeface(this));
        mVerticalSlideBar.setTextColor(getResources().getColor(R.color.color_7cb3f1));
        mVerticalSlideBar.setOnSelectedListener(new VerticalSlideBar.OnSelectedListener() {
            @Override
            public void onSelected(String character) {
                // A letter with no header returns null from positionIndex, and nothing scrolls.
                if (adapter.getItemCount() > 0) {
                    try {
                        Integer index = positionIndex.get(character);
                        if (index != null && index >= 0) {
                            mBankRecycleView.scrollToPosition(index);
                            LinearLayoutManager mLayoutManager = (LinearLayoutManager) mBankRecycleView.getLayoutManager();
                            if (mLayoutManager != null) {
                                // An offset of 0 places the header at the top of the visible list,
                                // which plain scrollToPosition does not guarantee.
                                mLayoutManager.scrollToPositionWithOffset(index, 0);
                            }
                        }
                    } catch (Throwable e) {
                        Timber.d(e);
                    }
                }
            }
        });

    }

    @OnClick(R.id.btn_bank_search)
    public void onViewSearchClicked() {
        // An empty query sets an error on the field and starts no search.
        String searchStr = mBankSearchView.getText().toString();
        if (TextUtils.isEmpty(searchStr)) {
            mBankSearchView.setError("请输入搜索内容");
            mBankSearchView.requestFocus();
            return;
        }

        boolean hasNetwork = NetworkUtils.isNetworkAvailable(getApplicationContext());
        if (!hasNetwork) {
            // Offline search reads only the local table.
            RxUtils.fromCallable(() -> searchLocalBanks(searchStr))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BitmapSubscriber<List<BankSectionItem>>() {
                        @Override
                        public void onStart() {
                            loadingDialog.setMessage("加载中...");
                            loadingDialog.setType(1);
                            loadingDialog.show();
                        }

                        @Override
                        public void onResult(List<BankSectionItem> datas) {
                            // Replaces the list with the matches; searchLocalBanks rebuilt
                            // positionIndex before this callback runs.
                            adapter.setNewData(datas);
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            loadingDialog.setMessage("加载失败");
                            loadingDialog.setType(3);
                            loadingDialog.dismissDelayed(1000L);
                        }

                        @Override
                        public void onCompleted() {
                            loadingDialog.dismiss();
                        }
                    });
        } else {
            // Online search asks the API by name and builds the sections from the reply, without
            // saving anything to the database.
            RxUtils.fromCallable(() -> fetchBankByName(searchStr))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BitmapSubscriber<String>() {
                        @Override
                        public void onStart() {
                            loadingDialog.setMessage("加载中...");
                            loadingDialog.setType(1);
                            loadingDialog.show();
                        }

                        @Override
                        public void onResult(String s) {
                            BaseResult<List<BankInfo>> baseResult = GsonUtil.fromJsonType(s, new TypeToken<BaseResult<List<BankInfo>>>() {
                            });
                            if (null != baseResult) {
                                // A non-200 code or an empty list keeps the current list and only
                                // logs the message.
                                if (200 == baseResult.getCode() && CollectionUtils.isNotEmpty(baseResult.getData())) {
                                    List datas = new ArrayList();
                                    positionIndex.clear();
                                    String letter = "";
                                    String local = "热门银行";

                                    if (CollectionUtils.isNotEmpty(baseResult.getData())) {
                                        for (int i = 0; i < baseResult.getData().size(); i++) {
                                            BankInfo bank = baseResult.getData().get(i);
                                            // The labelling is the same as in buildLocalBankItems,
                                            // but the rows keep the server's order, so headers
                                            // follow whatever order the reply uses.
                                            if (!TextUtils.equals(letter, (i != 0 && !bank.isHot()) ? bank.getIndexKey() : local)) {
                                                letter = (i != 0 && !bank.isHot()) ? bank.getIndexKey() : local;
                                                datas.add(new BankSectionItem(true, letter));
                                                positionIndex.put(local.equals(letter) ? "热" : letter, datas.size() - 1);
                                            }
                                            datas.add(new BankSectionItem(bank));
                                        }
                                    }
                                    adapter.setNewData(datas);

                                } else {
                                    Timber.tag(getClass().getName()).e(baseResult.getMessage());
                                }
                            } else {
                                Timber.tag(getClass().getName()).e("解析数据失败\n%s", CallerInfo.getCallerLocation());
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            // A failed search leaves the current list and index in place.
                            loadingDialog.setMessage("加载失败");
                            loadingDialog.setType(3);
                            loadingDialog.dismissDelayed(1000L);
                        }

                        @Override
                        public void onCompleted() {
                            loadingDialog.dismiss();
                        }
                    });
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "银行选择界面");
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "银行选择界面");
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing before super.onDestroy stops the sync callbacks from using the dialog and
        // adapter of a destroyed activity.
        if (syncSubscription != null) {
            syncSubscription.unsubscribe();
        }
        super.onDestroy();
    }


    /**
     * A row is either a header, built with isHeader true and a label, or a bank row whose bank is
     * held in t.
     */
    private class BankSectionItem extends SectionEntity<BankInfo> {
        public BankSectionItem(boolean isHeader, String header) {
            super(isHeader, header);
        }

        public BankSectionItem(BankInfo bank) {
            super(bank);
        }
    }

    /**
     * Binds header rows to one layout and bank rows to another, and starts with null as its data.
     */
    private class BankAdapter extends BaseSectionQuickAdapter<BankSectionItem, BaseViewHolder> {

        public BankAdapter() {
            super(R.layout.bank_recycle_item, R.layout.bank_header_recycle_item, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, BankSectionItem item) {
            // convert handles bank rows only, so item.t is set here; the small image is loaded
            // with the application context from App.getInstance().
            helper.setText(R.id.tv_bank_recycle_item_name, item.t.getName());
            GlideKt.withContext(App.getInstance())
                    .load(item.t.getResolvedSmallImage())
                    .into((AppCompatImageView) helper.getView(R.id.iv_bank_recycle_item_image));
        }

        @Override
        protected void convertHead(BaseViewHolder helper, BankSectionItem item) {
            helper.setText(R.id.tv_bank_header_recycle_item_name, item.header);
        }
    }
}
