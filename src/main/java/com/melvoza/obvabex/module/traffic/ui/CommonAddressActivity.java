/*
 * Lists saved addresses: a home entry, a company entry and a scrollable list of other favorites,
 * all loaded from the address store in onCreate. Tapping home or company opens the editor with a
 * type code (1 or 2) and the current entry. The add button opens the editor empty, and tapping a
 * list row opens it with that row's address. Changes come back as bus events. The activity
 * registers for them on resume and unregisters on destroy, and refreshes the home label, the
 * company label or the list depending on the event.
 */
package com.melvoza.obvabex.module.traffic.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.traffic.adapter.CustomCommonAddressRecyclerAdapter;
import com.melvoza.obvabex.module.traffic.database.model.CommonAddressBean;
import com.baidu.mobstat.StatService;

import app.database.CommonAddressDao;

import event.AddressChangedEvent;
import event.AddressListChangedEvent;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CommonAddressActivity extends AppCompatActivity {

    @BindView(R.id.set_home_address)
    LinearLayout set_home_address;

    @BindView(R.id.set_company_address)
    LinearLayout set_company_address;

    @BindView(R.id.custom_common_address)
    RecyclerView custom_common_address;

    @BindView(R.id.home_address_name)
    TextView home_address_name;

    @BindView(R.id.company_address_name)
    TextView company_address_name;

    @BindView(R.id.btn_address_back)
    ImageView btn_address_back;

    /**
     * Store used for the first load and for the home and company reloads in the event handler.
     */
    private CommonAddressDao repository;
    /**
     * Snapshot handed to the adapter during setup. Later refreshes replace the adapter's data, not
     * this field.
     */
    private List<CommonAddressBean> addresses;
    private CommonAddressBean homeAddress;
    private CommonAddressBean companyAddress;
    private CustomCommonAddressRecyclerAdapter addressAdapter;
    private Context appContext;

    // 加载地址
    private void loadAddresses() {
        // Any of these may come back null. setupViews then skips a null home or company entry and
        // leaves its label untouched.
        addresses = repository.findAllFavorites();
        homeAddress = repository.findHomeAddress();
        companyAddress = repository.findCompanyAddress();
    }

    // 初始化视图
    private void setupViews() {
        if (homeAddress != null) {
            home_address_name.setText(homeAddress.getAddressName());
        }

        if (companyAddress != null) {
            company_address_name.setText(companyAddress.getAddressName());
        }

        // The divider is added each time setupViews runs, and it runs only once, from onCreate.
        custom_common_address.setLayoutManager(new LinearLayoutManager(this));
        custom_common_address.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        addressAdapter = new CustomCommonAddressRecyclerAdapter(addresses);
        custom_common_address.setAdapter(addressAdapter);
        // 设置列表点击事件
        addressAdapter.setOnItemClickListener((adapter, itemView, position) -> {
            // Position indexes the adapter's rows, which the reloads keep current.
            CommonAddressBean addressBean = addressAdapter.getItem(position);
            Intent intent = new Intent(appContext.getApplicationContext(), CommonAddressEditActivity.class);
            Bundle bundle = new Bundle();
            // Sends the tapped row's bean with no type extra, unlike openEditor.
            bundle.putParcelable("commonAddressBean", addressBean);
            intent.putExtras(bundle);
            // Needed because the start goes through the application context rather than through
            // this activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);
        });
    }

    @OnClick({R.id.set_home_address, R.id.set_company_address, R.id.address_add_fab, R.id.btn_address_back})
    public void onClick(View v) {
        // One handler serves all four bound views and tells them apart by id.
        switch (v.getId()) {
            case R.id.set_home_address:
                openEditor(1);
                break;
            case R.id.set_company_address:
                openEditor(2);
                break;
            case R.id.btn_address_back:
                finish();
                break;
            case R.id.address_add_fab:
                // No extras are added, so the editor receives neither a type nor an address.
                Intent intent = new Intent(appContext.getApplicationContext(), CommonAddressEditActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Type 1 means home and type 2 means company. The matching bean, which may be null, goes under
     * "commonAddressBean", and any other type sends an empty bundle.
     */
    private void openEditor(int type) {
        Intent intent = new Intent(this, CommonAddressEditActivity.class);
        intent.putExtra("type", type);
        Bundle bundle = new Bundle();
        if (type == 1) {
            bundle.putParcelable("commonAddressBean", homeAddress);
        } else if (type == 2) {
            bundle.putParcelable("commonAddressBean", companyAddress);
        }
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_address);
        ButterKnife.bind(this);
        appContext = this.getApplicationContext();
        repository = new CommonAddressDao();
        loadAddresses();
        setupViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onResume. Registration stays active while the screen is
        // paused, so events posted while the editor is on top still update this screen.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Object event) {
        if (event instanceof AddressChangedEvent) {
            AddressChangedEvent changedEvent = (AddressChangedEvent) event;
            if (changedEvent.getType() == 1) {
                homeAddress = repository.findHomeAddress();
                // A null result keeps the previous label text.
                if (homeAddress != null) {
                    home_address_name.setText(homeAddress.getAddressName());
                }
            } else if (changedEvent.getType() == 2) {
                companyAddress = repository.findCompanyAddress();
                if (companyAddress != null) {
                    company_address_name.setText(companyAddress.getAddressName());
                }
            } else {
                CommonAddressDao dao = new CommonAddressDao();
                List<CommonAddressBean> list = dao.findAllFavorites();
                // A null list leaves the adapter's rows unchanged.
                if (list != null) {
                    addressAdapter.setNewData(list);
                }
            }
        } else if (event instanceof AddressListChangedEvent) {
            CommonAddressDao dao = new CommonAddressDao();
            List<CommonAddressBean> list = dao.findAllFavorites();
            if (list != null) {
                addressAdapter.setNewData(list);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "交通常用地址列表");
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "交通常用地址列表");
        // The check prevents a second registration, which EventBus rejects, because onResume runs
        // each time the screen returns to the front.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
}
