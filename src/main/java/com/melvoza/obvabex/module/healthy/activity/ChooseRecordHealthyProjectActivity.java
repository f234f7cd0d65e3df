/*
 * Lets the user pick what to record for a health plan: a weight toggle, a swipeable list of diet
 * items and a swipeable list of at most three sport items. The HealthyRecordBean arrives through
 * the start intent, and its main type can preselect and lock sections. Add screens and the sport
 * edit dialog report back through HealthyEvent on EventBus, which updates the two adapters. On
 * continue the choices are written into the bean, and the bean goes on to either
 * RestoreWeightActivity or ChoosePsychologicalManagementProjectActivity.
 */
package com.melvoza.obvabex.module.healthy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.allen.library.SuperTextView;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.healthy.adapter.ChooseDietRecordAdapter;
import com.melvoza.obvabex.module.healthy.adapter.ChooseSportRecordAdapter;
import com.melvoza.obvabex.module.healthy.model.DietRecordBean;
import com.melvoza.obvabex.module.healthy.model.HealthyRecordBean;
import com.melvoza.obvabex.module.healthy.model.SportRecordBean;
import com.melvoza.obvabex.module.healthy.widget.CustomAddSportProjectDialog;
import com.melvoza.obvabex.utils.ui.DensityUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;

import app.util2.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import event.HealthyEvent;
import footer.FooterConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @description: 选择要记录的养生项目Activity
 */
public class ChooseRecordHealthyProjectActivity extends AppCompatActivity {
    /**
     * Extra key that start writes and initViews reads; both sides must use this same constant.
     */
    private static final String KEY_MAIN_HEALTHY_RECORD_BEAN = "mainHealthyRecordBeanParame";
    @BindView(R.id.iv_back) ImageView mIvBack;
    @BindView(R.id.st_weight) SuperTextView mStWeight;
    @BindView(R.id.st_ysjl) SuperTextView mStYsjl;
    @BindView(R.id.rv_ysjl) RecyclerView mRvYsjl;
    @BindView(R.id.st_ydjl) SuperTextView mStYdjl;
    @BindView(R.id.rv_ydjl) RecyclerView mRvYdjl;
    @BindView(R.id.tv_keep_on) TextView mTvKeepOn;

    private ChooseSportRecordAdapter sportAdapter;
    private ChooseDietRecordAdapter dietAdapter;
    /**
     * Comes from the intent, is changed in place on continue and is then passed to the next
     * screen.
     */
    private HealthyRecordBean healthyRecord;
    /**
     * Set when a sport row is tapped and cleared by a type 4 event once the row is found still in
     * the list.
     */
    private SportRecordBean selectedSportRecord;// 当前点击编辑的运动项目数据

    /**
     * Seeds five default diet entries with ids 1, 2, 3, 4 and 7. It adds a footer row that opens
     * the add-diet screen and enables swiping to either side on the diet list.
     */
    private void initDietRecords() {
        ArrayList<DietRecordBean> list = new ArrayList<>();
        list.add(new DietRecordBean(1, "早餐", "", 1));
        list.add(new DietRecordBean(2, "午餐", "", 1));
        list.add(new DietRecordBean(3, "晚餐", "", 1));
        list.add(new DietRecordBean(4, "喝水", "", 1));
        list.add(new DietRecordBean(7, "水果", "", 1));

        dietAdapter = new ChooseDietRecordAdapter(list);
        View view = createFooterView(new FooterConfig(3, "饮食记录项目", R.drawable.ic_healthy_add));
        view.setOnClickListener(this::onAddDietClicked);
        dietAdapter.addFooterView(view);
        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(dietAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        // The touch helper must be attached to the same RecyclerView the adapter is set on below,
        // or swipes would act on the wrong list.
        itemTouchHelper.attachToRecyclerView(mRvYsjl);

        // 设置可滑动方向
        itemDragAndSwipeCallback.setSwipeMoveFlags(ItemTouchHelper.START | ItemTouchHelper.END);
        dietAdapter.enableSwipeItem();
        mRvYsjl.setLayoutManager(new LinearLayoutManager(this.getApplicationContext()));
        mRvYsjl.setAdapter(dietAdapter);
    }

    /**
     * Seeds one default sport entry and adds an add-sport footer. Tapping a row opens a dialog to
     * edit that entry, whose result comes back as a type 4 event.
     */
    private void initSportRecords() {
        ArrayList<SportRecordBean> list = new ArrayList<>();
        list.add(new SportRecordBean(2, "跑步", 1.0F, "小时", "1, 3, 5"));
        sportAdapter = new ChooseSportRecordAdapter(list);
        View view = createFooterView(new FooterConfig(3, "制定运动计划", R.drawable.ic_healthy_add));
        view.setOnClickListener(this::onAddSportClicked);
        sportAdapter.addFooterView(view);
        sportAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Remembered so the type 4 event can check that the edited entry is still in the
                // list before redrawing it.
                selectedSportRecord = sportAdapter.getItem(position);
                new CustomAddSportProjectDialog(ChooseRecordHealthyProjectActivity.this,
                        selectedSportRecord, null, false).show();
            }
        });

        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(sportAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        itemTouchHelper.attachToRecyclerView(mRvYdjl);

        // 设置可滑动方向
        itemDragAndSwipeCallback.setSwipeMoveFlags(ItemTouchHelper.START | ItemTouchHelper.END);
        sportAdapter.enableSwipeItem();
        mRvYdjl.setLayoutManager(new LinearLayoutManager(this.getApplicationContext()));
        mRvYdjl.setAdapter(sportAdapter);
    }

    private void onAddDietClicked(View v) {
        // The current diet list is handed over; the result returns as a type 2 event that replaces
        // the adapter's data.
        AddDietProjectActivity.start(this, dietAdapter.getData());
    }

    private void onAddSportClicked(View v) {
        // Caps the sport list at three entries. With 3 entries the dialog tells the user to swipe
        // unwanted items away, and the add screen does not open; with 2 it opens.
        if (sportAdapter.getData().size() >= 3) {
            new AlertDialog.Builder(this).setTitle("提示")
                    .setMessage("小逸最多可以记录3条运动项目,不需要的项目可以滑动删除哦^_^")
                    .setPositiveButton("确定", null)
                    .create().show();
            return;
        }
        // A new sport entry returns as a type 3 event and is appended to the list.
        AddSportProjectActivity.start(this, sportAdapter.getData());
    }

    public static void start(FragmentActivity fragment, HealthyRecordBean healthyRecordBean) {
        Intent intent = new Intent(fragment, ChooseRecordHealthyProjectActivity.class);
        // initViews reads this extra back with getSerializableExtra and casts it to
        // HealthyRecordBean.
        intent.putExtra(KEY_MAIN_HEALTHY_RECORD_BEAN, healthyRecordBean);
        fragment.startActivity(intent);
    }

    /**
     * Inflates the item layout, whose root is cast to SuperTextView. It sets the icon and text
     * from the config and sizes the row to full width and 70dp high, converted to pixels for this
     * device.
     */
    private View createFooterView(FooterConfig config) {
        View view = View.inflate(this, R.layout.item_record_healthy_project, null);
        ((SuperTextView) view).setLeftIcon(getResources().getDrawable(config.getIconRes())).setLeftString(config.getText());
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dp2px(getApplicationContext(), 70.0F)));
        return view;
    }

    private void initViews(Bundle savedInstanceState) {
        // Both lists are built first, so the adapters exist before any performClick below or any
        // event arrives.
        initDietRecords();
        initSportRecords();
        // 已经设置过要改变体重 只让去编辑运动记录项目
        healthyRecord = (HealthyRecordBean) getIntent().getSerializableExtra(KEY_MAIN_HEALTHY_RECORD_BEAN);
        // Main type 1 shows weight as already chosen and locks that toggle.
        if (healthyRecord.getMainType() == 1) {
            mStWeight.getRightIconIV().setSelected(true);
            mStWeight.setClickable(false);
        }
        if (healthyRecord.getMainType() == 2) {
            // performClick goes through the listener bound in onCreate, so the same
            // toggle-and-show logic in onViewClicked runs. The section is then locked so it can't
            // be turned off again.
            mStYdjl.performClick();
            mStYdjl.setClickable(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_healthy_project);
        // Binding must follow setContentView and come before initViews, which uses the bound
        // views.
        ButterKnife.bind(this);
        initViews(savedInstanceState);
        // Registered after initViews so that any event delivered finds both adapters ready.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate, so the bus drops this activity when it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, as adapter changes must be. The cast in each case assumes the
     * sender put the matching payload type in event.data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHealthyEvent(HealthyEvent event) {
        switch (event.type) {
            case 3:
                sportAdapter.addData((SportRecordBean) event.data);
                break;
            case 2:
                List<DietRecordBean> dietRecords = (List<DietRecordBean>) event.data;
                dietAdapter.setNewData(dietRecords);
                break;
            case 4: {
                List<SportRecordBean> dataList = sportAdapter.getData();
                // The list is only redrawn, not changed, so an edit shows only if the dialog
                // changed the same bean object. If that row was swiped away first, nothing
                // happens.
                if (selectedSportRecord != null && dataList.contains(selectedSportRecord)) {
                    sportAdapter.notifyDataSetChanged();
                    selectedSportRecord = null;
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Each section's state lives in the selected flag of its right icon. Weight, diet and sport
     * taps flip that flag, and the last two also show or hide their list.
     */
    @OnClick({ R.id.iv_back, R.id.st_weight, R.id.st_ysjl, R.id.st_ydjl, R.id.tv_keep_on }) public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.st_weight:
                mStWeight.getRightIconIV().setSelected(!mStWeight.getRightIconIV().isSelected());
                break;
            case R.id.st_ysjl:
                mStYsjl.getRightIconIV().setSelected(!mStYsjl.getRightIconIV().isSelected());
                mRvYsjl.setVisibility(mStYsjl.getRightIconIV().isSelected() ? View.VISIBLE : View.GONE);
                break;
            case R.id.st_ydjl:
                mStYdjl.getRightIconIV().setSelected(!mStYdjl.getRightIconIV().isSelected());
                mRvYdjl.setVisibility(mStYdjl.getRightIconIV().isSelected() ? View.VISIBLE : View.GONE);
                break;
            case R.id.tv_keep_on:
                // Weight choice is stored as a byte: 1 when selected, 0 otherwise.
                healthyRecord.setRecordWeight((byte) (mStWeight.getRightIconIV().isSelected() ? 1 : 0));
                // Diet items are copied only when that section is selected and not empty;
                // otherwise the bean keeps whatever it held.
                if (mStYsjl.getRightIconIV().isSelected() && dietAdapter.getData().size() > 0) {
                    healthyRecord.setDietRecordBeans(dietAdapter.getData());
                }
                if (mStYdjl.getRightIconIV().isSelected()) {
                    // A selected sport section with no entries stops here with a toast, and the
                    // screen stays open.
                    if (sportAdapter.getData().size() <= 0) {
                        ToastUtils.showShort("至少选择一项运动项目");
                        return;
                    }
                    healthyRecord.setSportRecordBeans(sportAdapter.getData());
                }

                // The byte set above picks the next screen: 1 goes to RestoreWeightActivity, 0 to
                // ChoosePsychologicalManagementProjectActivity. This screen then closes.
                if (healthyRecord.getRecordWeight() == 1) {
                    RestoreWeightActivity.start(this, healthyRecord);
                } else {
                    ChoosePsychologicalManagementProjectActivity.start(this, healthyRecord);
                }
                finish();
                break;
            default:
                break;
        }
    }
}
