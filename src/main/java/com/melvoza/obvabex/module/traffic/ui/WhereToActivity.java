/*
 * Shows a trip-planning screen: a row of address shortcuts, a fixed, zoomed-in map of the user's
 * position, and cards listing the lines of the nearest bus and subway stations. onCreate binds
 * views, creates the three adapters, loads the shortcuts, configures the map and asks for the
 * location permission. A grant starts the location client, whose fixes arrive in
 * onLocationChanged. The first usable fix, or a later fix that moved far enough, sets currentPoint
 * and starts a POI search, and onPoiSearched hands the results to updateNearbyStations, which
 * fills the station lists and cards. Click handlers read currentPoint and those lists to launch
 * route, detail or subway-map screens. onPause tears the location client down and onResume
 * rebuilds it, while EventBus registration spans onStart to onDestroy.
 */
package com.melvoza.obvabex.module.traffic.ui;

import app.util.CollectionUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.traffic.adapter.NearbyBusLineRecyclerAdapter;
import com.melvoza.obvabex.module.traffic.adapter.NearbySubwayLinesRecyclerAdapter;
import com.melvoza.obvabex.module.traffic.adapter.WhereToCommonAddressRecyclerAdapter;
import com.melvoza.obvabex.module.traffic.database.model.CommonAddressBean;
import com.melvoza.obvabex.utils.net.LocationUtil;
import com.melvoza.obvabex.utils.ui.ClickUtils;
import com.melvoza.obvabex.widget.PermissionBeforeTipDialog;
import com.baidu.mobstat.StatService;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tbruyelle.rxpermissions2.Permission;

import app.database.CommonAddressDao;

import event.AddressChangedEvent;
import event.AddressListChangedEvent;

import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.almanac.PermissionHelper;

import app.display.DisplayUtils;
import app.ui2.ToastUtils;
import app.ui2.ViewFadeUtils;

import app.route.BusRouteFormatter;

import weather.WeatherHelper;

/**
 * 路线搜索页面，默认显示 常用地址、附近的公交、地铁、公交/地铁站（首个）的站点
 */
public class WhereToActivity extends AppCompatActivity implements AMapLocationListener, PoiSearch.OnPoiSearchListener, LocationSource {

    // region view and recycle adapter
    @BindView(R.id.cv_common_address_view)
    CardView mCommonAddressCardView;
    @BindView(R.id.tv_common_address_more)
    AppCompatTextView mCommonAddressMoreView;
    @BindView(R.id.rv_common_address_recycle)
    RecyclerView mCommonAddressRecycleView;
    /**
     * Holds the home-show addresses from CommonAddressDao, preceded by the two fixed entries that
     * loadCommonAddresses inserts at the front.
     */
    private WhereToCommonAddressRecyclerAdapter commonAddressAdapter;
    //endregion

    // region 地图相关变量
    @BindView(R.id.map_view)
    MapView mMapView;
    private AMap aMap;
    private AMapLocationClient locationClient;
    /**
     * Empty until a successful fix supplies a city, and cleared again when a fix fails with error
     * code 12.
     */
    private String currentCity = "";
    /**
     * Passed to the subway-map launchers in openNavigation; an empty value makes the in-app subway
     * map branch fall through to the market link.
     */
    private String currentAdCode = "";
    /**
     * Null until the first fix with non-zero coordinates. It is replaced only when
     * hasMovedSignificantly reports a move, so it can lag the marker by up to about 0.0001 degrees
     * per axis.
     */
    private LatLonPoint currentPoint; // 当前位置

    /**
     * Created once by addLocationMarker on the first fix, then only repositioned on later fixes.
     */
    private Marker locationMarker;
    //endregion

    // region 附近公交地铁查询变量
    private int searchRadius = 5000; // 搜索公交/地铁站的半径范围(默认5000)
    /**
     * Replaced by each successful search; updateNearbyStations derives the four station lists from
     * it.
     */
    private List<PoiItem> nearbyPoiItems = new ArrayList<>(); // 附近POI 搜索结果
    private PoiSearch poiSearch; // 附近POI搜索工具
    private PoiSearch.Query poiQuery;

    /**
     * Stays non-null once the dialog has been built, because nothing resets it, so
     * onLocationChanged shows the dialog at most once per activity instance.
     */
    private AlertDialog settingsDialog = null;
    //endregion

    // region 公交/地铁查询相关
    @BindView(R.id.cv_nearby_bus_view)
    CardView mNearbyBusCardView;
    @BindView(R.id.iv_nearby_bus_more)
    AppCompatTextView mNearbyBusMoreView;
    @BindView(R.id.tv_nearby_bus_station_title)
    AppCompatTextView mNearbyBusStationTitleView;
    @BindView(R.id.rv_nearby_bus_recycle)
    RecyclerView mNearbyBusRecycleView;
    /**
     * Shows the lines of the first entry in nearbyBusStations, one snippet segment per item.
     */
    private NearbyBusLineRecyclerAdapter nearbyBusLineAdapter;

    @BindView(R.id.cv_nearby_subway_view)
    CardView mNearbySubwayCardView;
    @BindView(R.id.iv_nearby_subway_more)
    AppCompatTextView mNearbySubwayMoreView;
    @BindView(R.id.tv_nearby_subway_station_title)
    AppCompatTextView mNearbySubwayStationTitleView;
    @BindView(R.id.rv_nearby_subway_recycle)
    RecyclerView mNearbySubwayRecycleView;
    /**
     * Shows the lines of the first entry in nearbySubwayStations, one snippet segment per item.
     */
    private NearbySubwayLinesRecyclerAdapter nearbySubwayLinesAdapter;

    /* 根据附近POI查询的结果筛选出仍有线路运营的 公交/地铁 站点 */
    private List<PoiItem> nearbyBusStations = new ArrayList<>(); // 附近的公交站点列表
    private List<PoiItem> nearbySubwayStations = new ArrayList<>(); // 附近的地铁站点列表
    /**
     * Filled with exactly the same items as nearbyBusStations; these are the lists copied into the
     * detail-screen intents.
     */
    private List<PoiItem> nearbyBusStationsForDetail = new ArrayList<>();
    private List<PoiItem> nearbySubwayStationsForDetail = new ArrayList<>();
    //endregion

    // region 地图定位封装、activity生命周期
    private boolean locationInitialized = false;

    /**
     * Adds the marker only when none exists yet. Any exception while reading or decoding the asset
     * is swallowed and leaves locationMarker null, so a later call tries again.
     */
    private void addLocationMarker(LatLng latLng) {
        if (locationMarker != null) {
            return;
        }
        MarkerOptions markerOptions = new MarkerOptions();
        try {
            InputStream open = getAssets().open("location_map_gps_3d.png");
            Bitmap bitmap = BitmapFactory.decodeStream(open);
            open.close();
            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
            // An anchor of (0.5, 0.5) puts the centre of the icon, not its bottom edge, on the
            // located point.
            markerOptions.icon(bitmapDescriptor) // 设置Marker覆盖物的图标
                    .anchor(0.5f, 0.5f)                        // 设置Marker覆盖物的锚点比例
                    .position(latLng)                          // 设置Marker覆盖物的位置坐标
            ;
            locationMarker = aMap.addMarker(markerOptions);    // 往地图上添加Marker图层
            locationMarker.setTitle("mylocation");
        } catch (Exception ignore) {
        }
    }

    /**
     * Must run after onCreate has created the adapters, because it attaches listeners to all three
     * of them.
     */
    private void setupListeners() {
        // when activity user click at more text view, open CommonAddressActivity
        mCommonAddressMoreView.setOnClickListener(this::onCommonAddressMoreClick);

        // when activity user click at more view, open NearbyStationDetailActivity
        mNearbyBusMoreView.setOnClickListener(this::onNearbyBusMoreClick);
        mNearbySubwayMoreView.setOnClickListener(this::onNearbySubwayMoreClick);

        commonAddressAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Drops repeated taps that ClickUtils counts as too fast, so one tap cannot start
                // the same screen twice.
                if (ClickUtils.isFastClick()) return;
                CommonAddressBean selectItem = commonAddressAdapter.getItem(position);

                // Types 5 and 6 are the synthetic "搜索" and "地铁图" entries built in
                // loadCommonAddresses. They open screens directly and need no coordinates.
                switch (selectItem.getAddressType()) {
                    case 5:
                        openRouteSearch();
                        return;
                    case 6:
                        openNavigation();
                        return;
                    default: // do-nothing
                }

                // 如果该项地址为空，点击后打开常用地址设置页面（快捷跳转）
                if (selectItem.getAddressType() < 5) {
                    if (selectItem.getLatitude() <= 0 || selectItem.getLongitude() <= 0) {
                        // performClick runs onCommonAddressMoreClick, the listener set at the top
                        // of this method.
                        mCommonAddressMoreView.performClick();
                        return;
                    }
                }

                // check current position is success ?
                if (currentPoint == null) {
                    ToastUtils.showText(view.getContext(), "请检查定位是否成功", Toast.LENGTH_SHORT);
                    return;
                }

                LatLonPoint startPoint = currentPoint;
                LatLonPoint targetPoint = new LatLonPoint(selectItem.getLatitude(), selectItem.getLongitude());
                // Falls back to route type 1 unless the address carries route types, in which case
                // the type of the first listed one is sent.
                int defRouteType = 1; // default route type
                if (CollectionUtils.isNotEmpty(selectItem.getRouteTypeList())) {
                    defRouteType = CollectionUtils.getFirstOrNull(selectItem.getRouteTypeList()).getType();
                }

                // The two LatLonPoint values go in as parcelables. end_keyWord gives
                // RouteSearchActivity the destination's display name.
                Intent intent = new Intent(getApplicationContext(), RouteSearchActivity.class);
                intent.putExtra("StartPos", startPoint);
                intent.putExtra("TargetPos", targetPoint);
                intent.putExtra("end_keyWord", selectItem.getAddressName());
                intent.putExtra("current_route_type", defRouteType);
                startActivity(intent);
            }
        });

        // Tapping a line opens the detail screen with every filtered bus station and the tapped
        // line position inside the first station's line list.
        nearbyBusLineAdapter.setOnItemClickListener(new NearbyBusLineRecyclerAdapter.BusLineClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The card always shows the lines of the first filtered station, so that station
                // is the one sent as cur_bus_poiItem.
                PoiItem extraCurBusPoi = nearbyBusStations.get(0);
                if (extraCurBusPoi != null && CollectionUtils.isNotEmpty(nearbyBusStationsForDetail)) {
                    int extraCurPosition;
                    // The clicked position is clamped into 0..size-1 of the card's line list before
                    // it is sent as cur_line_position.
                    if (position < 0) {
                        extraCurPosition = 0;
                    } else if (position >= nearbyBusLineAdapter.getItemCount()) {
                        // For example, with 4 lines in the card a position of 6 is sent as 3.
                        extraCurPosition = nearbyBusLineAdapter.getItemCount() - 1;
                    } else {
                        extraCurPosition = position;
                    }

                    Intent intent = new Intent(getApplicationContext(), NearbyStationDetailActivity.class);
                    // putParcelableArrayListExtra needs an ArrayList, so the field's contents are
                    // copied into a new one for the intent.
                    ArrayList<PoiItem> extraPoiItemList = new ArrayList<>(nearbyBusStationsForDetail);

                    intent.putExtra("StartPos", currentPoint); // 起始坐标点
                    intent.putParcelableArrayListExtra("nearby_station_poiItems", extraPoiItemList);
                    intent.putExtra("cur_bus_poiItem", extraCurBusPoi);
                    intent.putExtra("cur_line_position", extraCurPosition);

                    startActivity(intent);
                }
            }
        });

        // Mirrors the bus handler for the subway card. It reuses the same extra keys, including
        // cur_bus_poiItem, so the detail screen reads both kinds of station the same way.
        nearbySubwayLinesAdapter.setOnItemClickListener(new NearbySubwayLinesRecyclerAdapter.SubwayLineClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                PoiItem extraCurSubwayStationPoi = nearbySubwayStations.get(0);
                if (extraCurSubwayStationPoi != null && CollectionUtils.isNotEmpty(nearbySubwayStationsForDetail)) {
                    int extraCurPosition;
                    if (position < 0) {
                        extraCurPosition = 0;
                    } else if (position >= nearbySubwayLinesAdapter.getItemCount()) {
                        extraCurPosition = nearbySubwayLinesAdapter.getItemCount() - 1;
                    } else {
                        extraCurPosition = position;
                    }

                    Intent intent = new Intent(getApplicationContext(), NearbyStationDetailActivity.class);
                    ArrayList<PoiItem> extraPoiItemList = new ArrayList<>(nearbySubwayStationsForDetail);

                    intent.putExtra("StartPos", currentPoint); // 起始坐标点
                    intent.putParcelableArrayListExtra("nearby_station_poiItems", extraPoiItemList);
                    intent.putExtra("cur_bus_poiItem", extraCurSubwayStationPoi);
                    intent.putExtra("cur_line_position", extraCurPosition);

                    startActivity(intent);
                }
            }
        });
    }
    //endregion

    // region 开始定位
    private void startLocation() {
        // Only builds a client when none exists, so repeated calls from activate, the permission
        // result and onResume start a single client. deactivate nulls the field so the next call
        // builds a fresh one.
        if (null == locationClient) {
            try {
                locationClient = new AMapLocationClient(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            //设置定位参数
            AMapLocationClientOption locationOption = new AMapLocationClientOption();
            // Registers this activity so every fix from this client goes to onLocationChanged.
            locationClient.setLocationListener(this);
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        }
    }
    //endregion

    // region helper method
    private void setupItemDecorations() {
        // set item decoration
        mCommonAddressRecycleView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every item except the last gets a 10dp right gap. With 3 addresses, positions 0
                // and 1 get the gap and position 2 ends flush with the list edge.
                if (parent.getChildAdapterPosition(view) < parent.getAdapter().getItemCount() - 1) {
                    outRect.right = DisplayUtils.dp2px(parent.getContext(), 10); // 10dp
                }
            }
        });

        mNearbyBusRecycleView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Applies 4.5dp to all four sides, so two neighbouring line items end up 9dp
                // apart.
                int dp5 = DisplayUtils.dp2px(parent.getContext(), 4.5f);
                outRect.top = dp5;
                outRect.bottom = dp5;
                outRect.left = dp5;
                outRect.right = dp5;
            }
        });

        mNearbySubwayRecycleView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int dp5 = DisplayUtils.dp2px(parent.getContext(), 4.5f);
                outRect.top = dp5;
                outRect.bottom = dp5;
                outRect.left = dp5;
                outRect.right = dp5;
            }
        });
    }

    /*
     * 只比较经纬度小数点后 4 位：任一方向差值超过 0.0001 度即视为位置已变化
     */
    private Boolean hasMovedSignificantly(LatLonPoint fromPoint, Double toLatitude, Double toLongitude) {
        // BigDecimal.valueOf goes through the double's decimal string, so the subtraction happens
        // in decimal before the result is turned back into a double.
        Double lat = BigDecimal.valueOf(fromPoint.getLatitude())
                .subtract(BigDecimal.valueOf(toLatitude))
                .abs() // get it absolute value
                .doubleValue();

        Double lon = BigDecimal.valueOf(fromPoint.getLongitude())
                .subtract(BigDecimal.valueOf(toLongitude))
                .abs()
                .doubleValue();

        // Scaling by 10000 turns the threshold into 1. For example, 30.12345 to 30.12360 gives
        // 0.00015, which scales to 1.5 and counts as a move, while 30.12345 to 30.12350 scales to
        // 0.5 and does not.
        lat *= 10000;
        lon *= 10000;

        // Reports no move only when both axes are within the threshold; a large change on either
        // axis alone is enough.
        return !(lat <= 1 && lon <= 1);
    }

    // when activity user click at more text view, open CommonAddressActivity
    private void onCommonAddressMoreClick(View v) {
        startActivity(new Intent(this, CommonAddressActivity.class));
    }

    // when activity user click at more view, open NearbyStationDetailActivity
    private void onNearbyBusMoreClick(View v) {
        // Same launch as tapping a bus line, but always opens at line position 0.
        PoiItem extraCurBusPoi = nearbyBusStations.get(0);
        if (extraCurBusPoi != null && CollectionUtils.isNotEmpty(nearbyBusStationsForDetail)) {
            Intent intent = new Intent(getApplicationContext(), NearbyStationDetailActivity.class);
            ArrayList<PoiItem> extraPoiItemList = new ArrayList<>(nearbyBusStationsForDetail);

            intent.putExtra("StartPos", currentPoint); // 起始坐标点
            intent.putParcelableArrayListExtra("nearby_station_poiItems", extraPoiItemList);
            intent.putExtra("cur_bus_poiItem", extraCurBusPoi);
            intent.putExtra("cur_line_position", 0);

            startActivity(intent);
        }
    }

    private void onNearbySubwayMoreClick(View v) {
        // Subway counterpart of onNearbyBusMoreClick, also opening at line position 0.
        PoiItem extraCurSubwayPoi = nearbySubwayStations.get(0);
        if (extraCurSubwayPoi != null && CollectionUtils.isNotEmpty(nearbySubwayStationsForDetail)) {
            Intent intent = new Intent(getApplicationContext(), NearbyStationDetailActivity.class);
            ArrayList<PoiItem> extraPoiItemList = new ArrayList<>(nearbySubwayStationsForDetail);

            intent.putExtra("StartPos", currentPoint); // 起始坐标点
            intent.putParcelableArrayListExtra("nearby_station_poiItems", extraPoiItemList);
            intent.putExtra("cur_bus_poiItem", extraCurSubwayPoi);
            intent.putExtra("cur_line_position", 0);

            startActivity(intent);
        }
    }

    // location result callback
    private void onLocationResult(AMapLocation location) {
        // Sits on the LocationUtil path, which runs alongside this activity's own client. It
        // stores the fix globally, then calls destroy on the shared LocationUtil instance.
        App.setLocation(location);
        LocationUtil.getInstance(getApplicationContext()).destroy();
    }

    // location permission result
    private void onLocationPermissionResult(Permission permission) {
        // A denial starts neither location path here; onResume re-checks the permission every time
        // the screen returns.
        if (permission.granted) {
            // 权限已经被授予，设置定位回调
            LocationUtil.getInstance(getApplicationContext()).setLocationListener(this::onLocationResult);
            // Starts the shared LocationUtil fix first, then the activity's own client, which
            // drives the map and the nearby search.
            LocationUtil.getInstance(getApplicationContext()).startLocation();

            startLocation();
        }
    }

    // load common addresses
    private void loadCommonAddresses() {
        // load common addresses
        List<CommonAddressBean> addressBeans = new CommonAddressDao().findHomeShowAddresses();

        CommonAddressBean more = new CommonAddressBean();
        more.setAddressType(6);
        more.setAddressName("地铁图");
        addressBeans.add(0, more);

        CommonAddressBean more2 = new CommonAddressBean();
        more2.setAddressType(5);
        more2.setAddressName("搜索");
        addressBeans.add(0, more2);

        commonAddressAdapter.setNewData(addressBeans);
    }

    @SuppressLint("CheckResult")
    private void requestLocationPermission() {
        // Starts the permission flow with the tip-dialog content for location. The resulting
        // Permission is delivered to onLocationPermissionResult.
        PermissionHelper.getInstance().requestFromActivity(this, true, false, true,
                "去授权", new String[]{"android.permission.ACCESS_FINE_LOCATION"},
                new PermissionBeforeTipDialog.PermissionBean[]{
                        new PermissionBeforeTipDialog.PermissionBean(getString(R.string.permission_location_name),
                                getString(R.string.permission_location_desc), R.drawable.ic_location_permission)},
                getString(R.string.permission_location_refuse_tip), R.drawable.ic_location_permission,
                this::onLocationPermissionResult);
    }

    private void searchNearbyPoi(String extraSearchKey, int extraSearchRadius) {
        // Searches by category with an empty keyword and city; callers pass "公交车站|地铁站", which asks
        // for both station kinds in one query.
        poiQuery = new PoiSearch.Query("", extraSearchKey, "");   // keyword, category, city
        poiQuery.setCityLimit(true);    // 限制在当前城市
        // 设置每页数量
        poiQuery.setPageSize(30);
        // 设置查询页码
        poiQuery.setPageNum(0);

        // 搜索实例化
        if (currentPoint != null) {
            try {
                poiSearch = new PoiSearch(this, poiQuery);
            } catch (AMapException e) {
                e.printStackTrace();
            }
            // 设置查询回调
            poiSearch.setOnPoiSearchListener(this);
            // 设置搜索圆形范围
            poiSearch.setBound(new PoiSearch.SearchBound(currentPoint, extraSearchRadius, true));
            poiSearch.searchPOIAsyn(); // 开始搜索
        }
    }

    /**
     * Min zoom 18 together with disabled zoom, scroll, rotate and tilt gestures turns the map into
     * a fixed close-up that only onLocationChanged moves. setLocationSource registers this
     * activity's activate and deactivate with the map.
     */
    private void setupMap() {
        // init map
        if (aMap == null) {
            // Must come after mMapView.onCreate in onCreate, which is why setupMap runs after it.
            aMap = mMapView.getMap();
        }

        // 设置最小缩放级别
        aMap.setMinZoomLevel(18);
        // 设置自定义定位资源
        aMap.setLocationSource(this);
        UiSettings uiSettings = mMapView.getMap().getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setZoomGesturesEnabled(false);
        uiSettings.setScrollGesturesEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setTiltGesturesEnabled(false);
    }

    /**
     * The positive button opens the system details page for this app's package, where location can
     * be enabled; both buttons dismiss the dialog through the stored field.
     */
    private void showLocationSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("打开定位，获取交通路线");
        builder.setMessage("打开定位，将为你提供附近公交、地铁信息，并提供一站式导航，出行更方便");

        builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
                settingsDialog.dismiss();
            }
        });

        builder.setNegativeButton("不了，谢谢", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                settingsDialog.dismiss();
            }
        });
        settingsDialog = builder.create();
        settingsDialog.show();
    }
    //endregion

    // region 活动跳转快捷方法
    // start up this activity entry-method
    public static void start(Context context) {
        // Entry point for callers; needs no extras, since everything here comes from location and
        // the address database.
        context.startActivity(new Intent(context, WhereToActivity.class));
    }

    // when exist in ui nearby station list, update real data and change UI view data.
    private void updateNearbyStations(List<PoiItem> extraPoiItemList) {
        if (extraPoiItemList.size() > 0) {

            nearbyBusStations.clear();
            nearbySubwayStations.clear();
            nearbyBusStationsForDetail.clear();
            nearbySubwayStationsForDetail.clear();

            // 遍历所有站点筛选转换
            for (PoiItem item : extraPoiItemList) {
                // Stations are classified only by the title text; items whose title contains
                // neither "公交站" nor "地铁站" are dropped.
                if (item.getTitle().contains("公交站")) {  // 公交车
                    int available = 0;
                    // The snippet is read as a ";"-separated list of lines after spaces are
                    // removed. For example, "1路; 2路(在建)" becomes ["1路", "2路(在建)"], which gives
                    // available = 1, so the station is kept.
                    String[] itemArray = item.getSnippet().replace(" ", "").split(";");
                    for (String onceItem : itemArray) {
                        if (!onceItem.contains("(在建)")) {
                            ++available;
                        }
                    }

                    // There is at least one line still in operation.
                    if (available > 0) {
                        // A station whose every line carries "(在建)", such as "3路(在建)", ends with
                        // available = 0 and is never added.
                        nearbyBusStations.add(item);
                        nearbyBusStationsForDetail.add(item);
                    }
                } else if (item.getTitle().contains("地铁站")) {  // 地铁站
                    int available = 0;
                    String[] itemArray = item.getSnippet().replace(" ", "").split(";");
                    for (String onceItem : itemArray) {
                        if (!onceItem.contains("(在建)")) {
                            ++available;
                        }
                    }

                    // There is at least one line still in operation.
                    if (available > 0) {
                        nearbySubwayStations.add(item);
                        nearbySubwayStationsForDetail.add(item);
                    }
                }
            }

            // update UI
            // 根据数据量区分是否显示
            if (nearbyBusStations.size() > 0) {

                ViewFadeUtils.show(mNearbyBusCardView);

                // 显示第一站点
                PoiItem item = nearbyBusStations.get(0);
                // The card lists every segment of the first station's snippet, including any
                // marked "(在建)", because this array is split again and not filtered.
                String[] itemArray = item.getSnippet().replace(" ", "").split(";");
                mNearbyBusStationTitleView.setText("附近公交-" + item.getTitle());

                nearbyBusLineAdapter.setItems(Arrays.asList(itemArray));
            } else {
                ViewFadeUtils.hide(mNearbyBusCardView);
            }

            // 根据数据量区分是否显示
            if (nearbySubwayStations.size() > 0) {

                ViewFadeUtils.show(mNearbySubwayCardView);

                // 显示第一站点
                PoiItem item = nearbySubwayStations.get(0);
                String[] itemArray = item.getSnippet().replace(" ", "").split(";");
                mNearbySubwayStationTitleView.setText("附近地铁-" + item.getTitle());

                nearbySubwayLinesAdapter.setItems(Arrays.asList(itemArray));
            } else {
                ViewFadeUtils.hide(mNearbySubwayCardView);
            }
        }
    }

    // open route search activity
    void openRouteSearch() {
        // Opens route search with no extras, unlike the saved-address click, which passes start,
        // target and route type.
        startActivity(new Intent(this, RouteSearchActivity.class));
    }

    // open navigation
    void openNavigation() {
        // When the external app with this package name is installed, its subway map opens for
        // currentAdCode. Otherwise the in-app subway map opens if a city code and point are known,
        // and failing that the market listing for that package is opened.
        if (BusRouteFormatter.isAppInstalled("com.autonavi.minimap")) {
            BusRouteFormatter.openSubwayMap(this, "android_逸记_SDK", currentAdCode);
        } else {
            if (!TextUtils.isEmpty(currentAdCode) && currentPoint != null) {
                Intent intent = new Intent(this, SubWayMapActivity.class);
                intent.putExtra("current_adcode", currentAdCode);
                intent.putExtra("latLonPoint", currentPoint);
                startActivity(intent);
            } else {
                Uri uri = Uri.parse("market://details?id=com.autonavi.minimap");
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        }
    }
    //endregion

    // region 地图定位实现方法
    @Override
    public void activate(OnLocationChangedListener listener) {
        // Ignores the listener argument; fixes reach onLocationChanged through the client's own
        // listener set in startLocation.
        startLocation();
    }

    @Override
    public void deactivate() {
        // Called from onPause as well as by the map. Nulling the field lets startLocation build a
        // new client on resume.
        if (null != locationClient) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        this.locationClient = null;
    }
    //endregion

    // region Activity life-cycle
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommonAddressAddOrUpdateEvent(AddressChangedEvent event) {
        // Both address events reload the whole shortcut list, so the two synthetic entries are
        // rebuilt each time.
        loadCommonAddresses();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommonAddressDeleteEvent(AddressListChangedEvent event) {
        loadCommonAddresses();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_where_to);
        // Binding must happen before any @BindView field is used by the setup calls below.
        ButterKnife.bind(this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The MapView lifecycle calls here and in onResume, onPause, onSaveInstanceState and
        // onDestroy forward the activity lifecycle to the map.
        mMapView.onCreate(savedInstanceState);

        // init adapter
        commonAddressAdapter = new WhereToCommonAddressRecyclerAdapter();
        nearbyBusLineAdapter = new NearbyBusLineRecyclerAdapter(this);
        nearbySubwayLinesAdapter = new NearbySubwayLinesRecyclerAdapter(this);

        // setting adapter
        mCommonAddressRecycleView.setAdapter(commonAddressAdapter);
        mNearbyBusRecycleView.setAdapter(nearbyBusLineAdapter);
        mNearbySubwayRecycleView.setAdapter(nearbySubwayLinesAdapter);

        // Order matters: adapters are created before setupListeners attaches their click handlers,
        // and the permission request comes last so the map and lists are ready when fixes arrive.
        setupItemDecorations();
        setupListeners();
        loadCommonAddresses();
        setupMap();
        requestLocationPermission();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_where_to_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();

        // Pairs with the guarded registration in onStart.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        if (location == null) {
            return;
        }

        // Only code 0 and code 12 are handled; any other error code leaves the marker, camera and
        // stored position untouched.
        int errorCode = location.getErrorCode();
        if (errorCode == 0) { // success
            LatLng point = new LatLng(location.getLatitude(), location.getLongitude());
            // The first fix after create or resume adds the marker and zooms to 18; later fixes
            // only move the marker and pan the camera.
            if (!locationInitialized) {
                locationInitialized = true;
                addLocationMarker(point);
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(point, 18));
            } else {
                locationMarker.setPosition(point);
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(point));
            }

            // A fix with a zero latitude or longitude still moves the marker and camera, but it is
            // not stored and triggers no search.
            if (location.getLatitude() == 0 || location.getLongitude() == 0) {
                return;
            }

            // 保存当前定位
            App.setLocation(location);

            currentCity = location.getCity();
            if (!TextUtils.isEmpty(currentCity)) {
                // 初始化天气信息
                WeatherHelper.getInstance().init(getApplicationContext(), currentCity);
            }

            currentAdCode = location.getAdCode();

            //如果位置发生变化，则重新查询附近的公交/地铁站点
            if (currentPoint == null) {
                currentPoint = new LatLonPoint(location.getLatitude(), location.getLongitude());
                searchNearbyPoi("公交车站|地铁站", searchRadius);
            } else if (hasMovedSignificantly(currentPoint, location.getLatitude(), location.getLongitude())){
                currentPoint = new LatLonPoint(location.getLatitude(), location.getLongitude());
                searchNearbyPoi("公交车站|地铁站", searchRadius);
            }
        } else if (errorCode == 12) { // 缺少定位权限

            // Clearing the point makes saved-address clicks show the toast, and makes the next
            // successful fix run a fresh search.
            currentPoint = null; // update
            currentCity = "";
            currentAdCode = "";
            if (location.getErrorCode() == 12) {
                // 提示打开定位
                if (settingsDialog == null) {
                    showLocationSettingsDialog();
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow closes the screen; the search action opens route search without extras.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.action_address_search) {
            // open route search activity
            openRouteSearch();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // StatService is paused here and resumed in onResume.
        super.onPause();

        StatService.onPause(this);

        mMapView.onPause();

        //停止定位
        deactivate();

        // Forces the next fix after resume to recentre and re-zoom, since the camera may be stale.
        locationInitialized = false;
    }
    //endregion

    //region 附近公交\地铁POI搜索回调
    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int rCode) {
        // Only rCode 1000 with a non-null result and query reaches the update; every other case
        // hides both station cards.
        if (rCode == 1000) {
            if (poiResult != null && poiResult.getQuery() != null) {// 搜索poi的结果

                // getPois returns only the page that was requested, at most 30 items.
                nearbyPoiItems = poiResult.getPois(); // 取得第一页的PoiItem数据

                if (nearbyPoiItems != null && nearbyPoiItems.size() > 0) {

                    // 更新附近站点数据
                    updateNearbyStations(nearbyPoiItems);

                } else {
                    // An empty result also shows a toast before hiding both cards.
                    Toast.makeText(WhereToActivity.this, "无搜索结果", Toast.LENGTH_SHORT).show();

                    ViewFadeUtils.hide(mNearbyBusCardView);
                    ViewFadeUtils.hide(mNearbySubwayCardView);
                }

            } else {
                ViewFadeUtils.hide(mNearbyBusCardView);
                ViewFadeUtils.hide(mNearbySubwayCardView);
            }

        } else {
            ViewFadeUtils.hide(mNearbyBusCardView);
            ViewFadeUtils.hide(mNearbySubwayCardView);
        }
    }
    //endregion

    // region 地图生命周期方法
    @Override
    protected void onResume() {
        super.onResume();

        // Pairs with StatService.onPause in onPause.
        StatService.onResume(this);

        mMapView.onResume();

        // onPause destroyed the location client, so location starts again here once permission
        // is granted.
        if (PermissionHelper.companion.checkPermissions(this, "android.permission.ACCESS_FINE_LOCATION")) {
            startLocation();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the MapView save its own state into the same bundle it later receives in onCreate.
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // onStart runs on every return to the foreground but unregistering happens only in
        // onDestroy, so the check keeps EventBus from registering this activity twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
    //endregion
}
