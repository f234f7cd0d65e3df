/*
 * Edits one saved travel address: onCreate loads a bean and a type code from the launching intent,
 * then fills the route checkboxes and decides whether the home/company or the "other address"
 * layout applies. The shared addressBean is created here if none was passed, so later handlers can
 * assume it exists; readIntentExtras must therefore run before refreshViews. Saving validates the
 * picked coordinates and route choices, and may ask for a category in a dialog. It then updates or
 * inserts through the DAO, schedules a background sync, posts an address event and closes. Delete
 * and location picking work on the same bean.
 */
package com.melvoza.obvabex.module.traffic.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.traffic.database.model.CommonAddressBean;
import com.melvoza.obvabex.module.traffic.database.model.RouteType;
import com.melvoza.obvabex.module.traffic.ui.base.BaseToolbarActivity;
import com.melvoza.obvabex.services.DataOperateIntentService;
import com.baidu.mobstat.StatService;

import app.database.CommonAddressDao;

import event.AddressListChangedEvent;
import event.AddressChangedEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommonAddressEditActivity extends BaseToolbarActivity {
	@BindView(R.id.eidt_addressName)
	TextView text_addressName;
	@BindView(R.id.checkbox_bus)
	CheckBox checkbox_bus;
	@BindView(R.id.checkbox_drive)
	CheckBox checkbox_drive;
	@BindView(R.id.checkbox_walk)
	CheckBox checkbox_walk;
	@BindView(R.id.checkbox_ride)
	CheckBox checkbox_ride;
	@BindView(R.id.address_del)
	ImageView address_del;
	@BindView(R.id.ctv_is_show_home)
	CheckedTextView ctv_is_show_home;

	// 1: home, 2: company, anything else: other address
	private int addressType = 0;
	private CommonAddressBean addressBean;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_save, menu);
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the page-start call in onResume under the same page name, so each visit is
		// measured as one span.
		StatService.onPageEnd(this, "交通常用地址编辑");
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onPageStart(this, "交通常用地址编辑");
		// onResume runs on every return to the screen, so the guard stops a second registration;
		// onDestroy removes it.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Save does not consume the event; it still falls through to the superclass handler.
			case R.id.action_save:
				saveAddress();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 刷新
	 */
	private void refreshViews() {
		// Route codes map to boxes as 1 bus, 2 drive, 3 walk, 4 ride; unknown codes are ignored
		// and no box is cleared here.
		if (addressBean != null) {
			text_addressName.setText(addressBean.getAddressName());
			text_addressName.setTextColor(getResources().getColor(R.color.color_333333));
			if (addressBean.getRouteTypeList() != null) {
				for (RouteType routeType : addressBean.getRouteTypeList()) {
					switch (routeType.getType()) {
						case 1:
							checkbox_bus.setChecked(true);
							break;
						case 2:
							checkbox_drive.setChecked(true);
							break;
						case 4:
							checkbox_ride.setChecked(true);
							break;
						case 3:
							checkbox_walk.setChecked(true);
							break;
					}
				}
			}
		} else {
			addressBean = new CommonAddressBean();
		}
		// The bean's data type is always reset from the intent type, so a passed bean with type 0
		// becomes data type 0 whatever it held. Home and company also hide the delete row.
		if (addressType == 1) {
			addressBean.setDataType(1);
			addressBean.setAddressType(1);
			((View) address_del.getParent()).setVisibility(View.GONE);
		} else if (addressType == 2) {
			addressBean.setDataType(1);
			addressBean.setAddressType(2);
			((View) address_del.getParent()).setVisibility(View.GONE);
		} else {
			addressBean.setDataType(0);
		}
		// Home/company entries are always starred on save, so the star toggle is hidden for them.
		if (addressBean.getDataType() == 1) {
			ctv_is_show_home.setVisibility(View.GONE);
		} else {
			ctv_is_show_home.setVisibility(View.VISIBLE);
			if (addressBean.getShowHomeFlag() == 1) {
				ctv_is_show_home.setChecked(true);
			} else {
				ctv_is_show_home.setChecked(false);
			}
		}
	}

	/**
	 * 保存地址
	 */
	private void saveAddress() {
		// Only positive latitude and longitude pass, so a bean whose location was never picked (0,
		// 0) is rejected with a toast.
		if (addressBean.getLatitude() <= 0 || addressBean.getLongitude() <= 0 ||
			TextUtils.isEmpty(addressBean.getAddressName())) {
			Toast.makeText(this, "请设置地址", Toast.LENGTH_LONG).show();
			return;
		}
		// Codes are added in box order; for example, bus and walk checked gives [1, 3].
		List<RouteType> routeTypeList = new ArrayList<>();
		if (checkbox_bus.isChecked()) {
			routeTypeList.add(new RouteType(1));
		}
		if (checkbox_drive.isChecked()) {
			routeTypeList.add(new RouteType(2));
		}
		if (checkbox_walk.isChecked()) {
			routeTypeList.add(new RouteType(3));
		}
		if (checkbox_ride.isChecked()) {
			routeTypeList.add(new RouteType(4));
		}
		if (routeTypeList.size() <= 0) {
			Toast.makeText(this, "请选择出行方式", Toast.LENGTH_LONG).show();
			return;
		}
		addressBean.setRouteTypeList(routeTypeList);
		// Home/company keep the address type set in refreshViews and are stored at once. Other
		// addresses first take the star flag and then wait for a category from the dialog.
		if (addressBean.getDataType() == 1) {
			//如果为常用地址那么标星标记位为1
			addressBean.setShowHomeFlag(1);
			persistAddress();
		} else {
			//如果是其他地址，设置标星标记位
			if (ctv_is_show_home.isChecked()) {
				addressBean.setShowHomeFlag(1);
			} else {
				addressBean.setShowHomeFlag(0);
			}
			//弹出地址类型选择对话框
			AlertDialog.Builder builder = new AlertDialog.Builder(CommonAddressEditActivity.this, R.style.NoBackGroundDialog);
			final View view = LayoutInflater.from(CommonAddressEditActivity.this).inflate(R.layout.address_type_dialog, null);
			LinearLayout layout_home = (LinearLayout) view.findViewById(R.id.address_home);
			LinearLayout layout_company = (LinearLayout) view.findViewById(R.id.address_company);
			LinearLayout layout_school = (LinearLayout) view.findViewById(R.id.address_school);
			LinearLayout layout_other = (LinearLayout) view.findViewById(R.id.address_other);
			final Dialog dialog = builder.create();
			dialog.show();
			// The content view is set after show(), because AlertDialog installs its own layout
			// when first shown and would replace a view set earlier.
			dialog.getWindow().setContentView(view);
			layout_home.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// Dialog choices set the address type as home 1, company 2, school 3, other 4;
					// each one dismisses and then persists.
					addressBean.setAddressType(1);
					persistAddress();
				}
			});
			layout_company.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					addressBean.setAddressType(2);
					persistAddress();
				}
			});
			layout_school.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					addressBean.setAddressType(3);
					persistAddress();
				}
			});
			layout_other.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					addressBean.setAddressType(4);
					persistAddress();
				}
			});
		}
	}

	/**
	 * 保存地址
	 */
	private void persistAddress() {
		if (addressBean != null) {
			int outcome = 0;
			// A positive id means the row exists locally. After a successful update, a positive
			// sid chooses a remote update; otherwise the entry is sent as a remote add.
			if (addressBean.getId() > 0) {//修改
				outcome = new CommonAddressDao().update(addressBean);
				if (outcome > 0) {
					if (addressBean.getSid() > 0) {
						DataOperateIntentService.startCommonAddressUpdate(this, addressBean);
					} else {
						DataOperateIntentService.startCommonAddressAdd(this, addressBean);
					}
				}
			} else {//新增
				// The insert result is used as the new local id, and zero counts as failure.
				outcome = new CommonAddressDao().insert(addressBean);
				if (outcome > 0) {
					addressBean.setId(outcome);
					DataOperateIntentService.startCommonAddressAdd(this, addressBean);
				}
			}
			// The event code is 1 or 2 only for home/company data. An other address given category
			// 1 in the dialog still posts 3. When nothing was written, the screen stays open with
			// no message.
			if (outcome > 0) {
				if (addressBean.getDataType() == 1 &&
					addressBean.getAddressType() == 1) {
					EventBus.getDefault().post(new AddressChangedEvent(1));
				} else if (addressBean.getDataType() == 1 &&
					addressBean.getAddressType() == 2) {
					EventBus.getDefault().post(new AddressChangedEvent(2));
				} else {
					EventBus.getDefault().post(new AddressChangedEvent(3));
				}
				finish();
			}
		}
	}

	/**
	 * 选择位置
	 */
	private void pickLocation() {
		// The callback writes the picked coordinates and name into the shared bean, so
		// saveAddress's location check passes afterwards.
		LocationChooseActivity.launch(this, new LocationChooseActivity.LocationChooseListener() {
			@Override
			public void onLocationChosen(double longitude, double latitude, String providerName, String addressName) {
				addressBean.setLatitude(latitude);
				addressBean.setLongitude(longitude);
				addressBean.setAddressName(addressName);
				text_addressName.setText(addressBean.getAddressName());
				text_addressName.setTextColor(getResources().getColor(R.color.color_333333));
			}
		});
	}

	/**
	 * 读取Intent传入的参数
	 */
	private void readIntentExtras() {
		// Without the "commonAddressBean" extra the bean stays null, and refreshViews then creates
		// an empty one.
		Intent intent = getIntent();
		if (intent != null) {
			addressBean = intent.getParcelableExtra("commonAddressBean");
			addressType = intent.getIntExtra("type", 0);
		}
	}

	/**
	 * Gives EventBus a subscriber method so the register call in onResume succeeds; received
	 * events are ignored.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(Object event) {

	}

	@OnClick({
		R.id.eidt_addressName,
		R.id.address_del,
		R.id.ctv_is_show_home
	})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.eidt_addressName:
				pickLocation();
				break;
			case R.id.address_del:
				// Deletes by the bean's current local id. When at least one row is removed, a
				// remote delete is scheduled, the list-changed event is posted and the screen
				// closes; otherwise nothing happens.
				int outcome = new CommonAddressDao().deleteById(addressBean.getId());
				if (outcome > 0) {
					DataOperateIntentService.startCommonAddressDelete(this, addressBean);
					EventBus.getDefault().post(new AddressListChangedEvent());
					finish();
				}
				break;
			case R.id.ctv_is_show_home:
				// CheckedTextView does not flip its own state on click, so the toggle is done here
				// and read back in saveAddress.
				ctv_is_show_home.toggle();
				break;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_common_address_edit;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The bean and type must be loaded before refreshViews reads them.
		readIntentExtras();
		refreshViews();
	}
}
