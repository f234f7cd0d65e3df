/*
 * Lists the fund-info categories of one type and returns the user's choice through EventBus. start
 * passes the type as an int extra. loadCategories reads it back, defaulting to 0, and shows the
 * matching categories from MibeTixCategoryDao on the main thread. A tap posts a
 * CategoryChooseEvent holding that category and closes the screen, so a caller gets the result
 * only if it is subscribed to that event.
 */
package com.melvoza.obvabex.module.mibetix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.MibeTixCategory;
import com.melvoza.obvabex.module.mibetix.adapter.MibeTixFundInfoCategoryChooseAdapter;
import com.baidu.mobstat.StatService;
import com.chad.library.adapter.base.BaseQuickAdapter;

import reactive.BitmapSubscriber;
import reactive.RxUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import app.database.dao.MibeTixCategoryDao;

import rx.android.schedulers.AndroidSchedulers;

import event.CategoryChooseEvent;

public class MibeTixFundInfoCategoryChooseActivity extends AppCompatActivity {
    @BindView(R.id.fast_account_fund_info_category_choose_recycle)
    RecyclerView mMibeTixFundInfoCategoryChooseRecycleView;

    private MibeTixFundInfoCategoryChooseAdapter adapter;

    private void loadCategories() {
        // With no intent the screen closes without loading anything.
        if (getIntent() != null) {
            int type = getIntent().getIntExtra("type", 0);
            RxUtils.create(() -> fetchCategories(type))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BitmapSubscriber<List<MibeTixCategory>>() {
                        @Override
                        public void onResult(List<MibeTixCategory> mibeTixCategories) {
                            adapter.setNewData(mibeTixCategories);
                        }
                    });
        } else {
            finish();
        }
    }

    private static List<MibeTixCategory> fetchCategories(int type) throws Exception {
        return MibeTixCategoryDao.getCategoriesByType(type);
    }

    public static void start(Context context, int type) {
        Intent intent = new Intent(context, MibeTixFundInfoCategoryChooseActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fast_account_fund_info_category_choose);
        ButterKnife.bind(this);
        // Shows the title and a back arrow but no logo or home icon. The arrow arrives as
        // android.R.id.home in onOptionsItemSelected.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayUseLogoEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
        }
        adapter = new MibeTixFundInfoCategoryChooseAdapter();
        adapter.bindToRecyclerView(mMibeTixFundInfoCategoryChooseRecycleView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The item at the tapped position is cast to MibeTixCategory and posted. The
                // screen then closes with no confirmation step.
                EventBus.getDefault().post(new CategoryChooseEvent((MibeTixCategory) MibeTixFundInfoCategoryChooseActivity.this.adapter.getItem(position)));
                MibeTixFundInfoCategoryChooseActivity.this.finish();
            }
        });
        loadCategories();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "快账账户选择类别界面");
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "快账账户选择类别界面");
    }
}
