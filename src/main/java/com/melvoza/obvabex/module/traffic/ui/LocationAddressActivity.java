/*
 * Lets the user pick an address on an AMap map and returns the chosen title, coordinates and city
 * to the caller. The user can drag the map under a fixed center pin, pick from a list, or type a
 * keyword. Views are set up only after fine-location permission is granted, and a one-shot
 * location fix then centers the map. When a camera move finishes and the move did not come from a
 * list pick, the map center is reverse-geocoded. That result becomes a built first row, followed
 * by a nearby POI search that fills the lower list. Typed text starts input-tip queries shown in a
 * separate list, and the shared flags poiSelected and suppressGeocode stop a camera move made by
 * code from starting another geocode.
 */
package com.melvoza.obvabex.module.traffic.ui;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.Toast;

import app.almanac.AppDataManager;
import app.prefs.PreferenceUtil;
import app.util2.ToastUtils;

import butterknife.BindView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.TranslateAnimation;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.traffic.adapter.MapSelectLocationAdapter;
import com.melvoza.obvabex.module.traffic.adapter.SelectLocationAdapter;
import com.melvoza.obvabex.module.traffic.ui.base.BaseMapActivity;
import com.melvoza.obvabex.widget.PermissionTipDialog;
import com.baidu.mobstat.StatService;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import density.DensityUtils;

import timber.log.Timber;

/**
 * 地址定位
 */
@Deprecated
public class LocationAddressActivity extends BaseMapActivity
        implements AMapLocationListener,
        GeocodeSearch.OnGeocodeSearchListener, PoiSearch.OnPoiSearchListener {

    /**
     * Bound by the generated view binding; typing here drives input-tip queries, and focusing it
     * hides the map.
     */
    @BindView(R.id.keyWord)
    AutoCompleteTextView mKeyWord;
    /**
     * Holds input-tip results, while mMap_select_poi holds nearby POI results; each arriving
     * result shows its own list and hides the other.
     */
    @BindView(R.id.list)
    RecyclerView mRecyclerView;
    @BindView(R.id.map_select_poi)
    RecyclerView mMap_select_poi;
    @BindView(R.id.iv_delete)
    ImageView mIvDelete;

    private ProgressDialog progressDialog = null;// 搜索时进度条

    /**
     * Handed in by the map's location layer through activate and cleared by deactivate;
     * onLocationChanged does nothing while it is null.
     */
    private LocationSource.OnLocationChangedListener locationListener;
    /**
     * Created lazily in activate, then stopped, destroyed and nulled in deactivate.
     */
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;

    /**
     * Only searchPoi writes this, and always resets it to 0, so just the first page is ever
     * requested.
     */
    private int pageIndex = 0;// 第几页
    private GeocodeSearch geocodeSearch;// 地址查询
    /**
     * Set by a list pick, a tip pick or the first POI result, cleared by clearKeyword, and
     * returned as the "cityName" extra.
     */
    private String cityName;// 当前选中地址的城市名
    /**
     * Returned as "address_latlng"; nulled when new tips arrive or the keyword is cleared, so a
     * nonzero positionFlag refuses to return until a location is picked again.
     */
    private LatLng selectedLatLng;
    private String address;
    /**
     * Set by selectTip so that its own camera move skips reverse geocoding; cleared at the end of
     * every camera-finish callback and on a location fix.
     */
    private boolean suppressGeocode;
    private PoiSearch poiSearch;// 地址搜索
    private PoiSearch.Query poiQuery;// poi查询条件类
    private List<PoiItem> poiResults; // poi数据

    private List<Tip> tipResults;
    /**
     * City hint for input-tip queries until a location fix replaces it with the located city.
     */
    private String city = "广州市";
    /**
     * Center for reverse geocoding and for the POI search bound; updated on each finished camera
     * move, location fix and tip selection.
     */
    private LatLonPoint searchPoint;// 当前地理位置点
    /**
     * One-shot keyword for searchPoi: selectTip sets it and searchPoi empties it, so searches that
     * follow a map drag use an empty keyword.
     */
    private String keyword = "";
    /**
     * The text watcher skips tip queries when the box text equals this, so writing a picked title
     * back into the box does not query again.
     */
    private String selectedTitle = "";// 当前选择地址

    /**
     * Built first row of the POI list, made from a picked tip or from a reverse-geocode result.
     */
    private PoiItem selectedPoi;
    /**
     * Set by list clicks before they move the camera; the next camera-finish callback skips
     * geocoding once and clears it.
     */
    private boolean poiSelected;// 地图是否因列表选点而移动
    private String selectedName;
    private List<PoiItem> poiList;// 地图列表
    private SelectLocationAdapter tipAdapter;
    private MapSelectLocationAdapter poiAdapter;
    private Marker centerMarker;// 中心定位标记
    /**
     * Read from the "position_flag" extra; 0 returns a result unconditionally, any other value
     * requires text and coordinates.
     */
    private int positionFlag = 0;// 定位标签

    @Override
    protected int getLayoutId() {
        return R.layout.activity_location_address;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map, search and lists are set up only on a grant; on denial the dialog finishes the
        // activity from either button.
        new RxPermissions(this).requestEach(Manifest.permission.ACCESS_FINE_LOCATION).subscribe(new Consumer<Permission>() {
            @Override
            public void accept(Permission permission) throws Exception {
                if (permission.granted) {
                    initViews();
                } else {
                    //权限未同意,检查是否还会弹出系统权限请求
                    if (permission.shouldShowRequestPermissionRationale) {//弹出权限提示
                        showPermissionDeniedDialog();
                    } else//未同意且不再询问
                    {
                        // On "never ask again" the same dialog is shown, and a preference flag
                        // also records the choice.
                        showPermissionDeniedDialog();
                        PreferenceUtil.put(getApplicationContext(), "is_never_show_request_location_dialog", true);
                    }
                }
            }
        }, new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                // Failures of the permission stream are only logged.
                Timber.e((Throwable) o);
            }
        });
    }

    private void initViews() {
        // The map is set up first, then the search objects, list adapters and text listeners are
        // created.
        initMap();
        initSearchAndLists();
        positionFlag = getIntent().getIntExtra("position_flag", 0);
        String defaultAddress = getIntent().getStringExtra("default_address");
        // Setting the text fires the watcher registered above, so a non-empty default address
        // starts an input-tip query.
        if (!TextUtils.isEmpty(defaultAddress)) mKeyWord.setText(defaultAddress);
        mIvDelete.setOnClickListener(this::clearKeyword);
        // Filled later by selectTip and showPoiResults, which run from listener callbacks.
        poiList = new ArrayList<>();
    }

    private void initSearchAndLists() {
        try {
            this.geocodeSearch = new GeocodeSearch(this);
        } catch (AMapException e) {
            e.printStackTrace();
        }
        this.geocodeSearch.setOnGeocodeSearchListener(this);
        this.progressDialog = new ProgressDialog(this);
        mKeyWord.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0,
                                      int arg1, int arg2, int arg3) {
                String newText = arg0.toString().trim();
                // Skips empty text and text equal to selectedTitle, so the setText calls in the
                // list click handlers start no new query.
                if (newText.length() > 0 && !newText.equals(selectedTitle)) {
                    InputtipsQuery inputquery = new InputtipsQuery(newText, city);
                    Inputtips inputTips = new Inputtips(LocationAddressActivity.this, inputquery);
                    // city is only a hint here; turning off the city limit lets tips come from any
                    // city.
                    inputquery.setCityLimit(false);
                    inputTips.setInputtipsListener(tipsListener);
                    inputTips.requestInputtipsAsyn();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });

        // The map is hidden while the box has focus and shown again when focus leaves.
        mKeyWord.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View arg0, boolean arg1) {
                if (arg1) {
                    mapView.setVisibility(View.GONE);
                } else {
                    mapView.setVisibility(View.VISIBLE);
                }
            }
        });
        mKeyWord.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Guards against a position beyond the current tip list.
                if (tipResults != null && tipResults.size() > position) {
                    Tip tip = tipResults.get(position);
                    selectTip(tip);
                }
            }

        });

        mMap_select_poi.setLayoutManager(new LinearLayoutManager(this));
        mMap_select_poi.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        poiAdapter = new MapSelectLocationAdapter();
        mMap_select_poi.setAdapter(poiAdapter);
        poiAdapter.setOnPoiClickListener(new MapSelectLocationAdapter.PoiClickListener() {
            @Override
            public void onPoiClick(View view, int position, PoiItem item) {
                LatLng latLng = new LatLng(item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude());
                mKeyWord.clearFocus();
                toggleSoftInput(mKeyWord);
                mapView.setVisibility(View.VISIBLE);
                // Set before the camera move so the camera-finish callback skips reverse geocoding
                // and POI search, keeping the current list.
                poiSelected = true;
                selectedTitle = item.getTitle();// 获取当前点选中的名称
                selectedLatLng = latLng;
                cityName = item.getCityName();// 获取当前点选中的城市名
                String adName = item.getAdName();// 获取当前点选中的区县
                String shippet = item.getSnippet();// 获取当前点选中的详细地址
                // The snippet alone is used only when city and district are both empty and the
                // snippet is non-null; otherwise the parts are joined, e.g. "A市" + "B区" + "C路1号"
                // gives "A市B区C路1号".
                if (TextUtils.isEmpty(cityName) && TextUtils.isEmpty(adName)
                        && shippet != null) {
                    address = shippet;
                } else {
                    address = cityName + adName + shippet;
                }
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16)); // 移动地图
                mKeyWord.setText(item.getTitle());
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        tipAdapter = new SelectLocationAdapter();
        mRecyclerView.setAdapter(tipAdapter);
        tipAdapter.setOnTipClickListener(new SelectLocationAdapter.TipClickListener() {
            @Override
            public void onTipClick(View view, int position, Tip tip) {
                // A tip without a point has no coordinate to move to, so it is ignored.
                if (tip == null || tip.getPoint() == null) return;
                mKeyWord.clearFocus();
                toggleSoftInput(mKeyWord);
                mapView.setVisibility(View.VISIBLE);
                LatLng latLng = new LatLng(tip.getPoint().getLatitude(), tip.getPoint().getLongitude());
                poiSelected = true;
                selectedTitle = tip.getName();// 获取当前点选中的名称
                selectedLatLng = latLng;
                String district = tip.getDistrict();
                // Extracts the city from the district text: "X省Y市Z区" gives "Y市", "Y市Z区" gives
                // "Y市", and text without 市 is kept whole.
                if (district.contains("省") && district.contains("市") && district.indexOf("省") < district.indexOf("市")) {
                    cityName = district.substring(district.indexOf("省") + 1, district.indexOf("市") + 1);
                } else if (district.contains("市")) {
                    cityName = district.substring(0, district.indexOf("市") + 1);
                } else {
                    cityName = district;
                }
                address = tip.getDistrict() + tip.getAddress();
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16)); // 移动地图
                mKeyWord.setText(tip.getName());
            }
        });
    }

    private void initMap() {
        // Runs setup only once, while aMap is still unset; setUpMap comes from the base class.
        if (aMap == null) {
            aMap = mapView.getMap();
            if (aMap != null) {
                setUpMap();
                aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
                    @Override
                    public void onCameraChangeFinish(CameraPosition cameraPosition) {
                        LatLng target = cameraPosition.target;
                        searchPoint = new LatLonPoint(target.latitude, target.longitude);
                        if (!poiSelected && !suppressGeocode) {
                            reverseGeocodeCenter();
                            bounceCenterMarker();
                        }
                        suppressGeocode = false;
                        poiSelected = false;
                    }

                    @Override
                    public void onCameraChange(CameraPosition cameraPosition) {

                    }
                });
                // The center marker is placed from the projection of the camera target once the
                // map has loaded.
                aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
                    @Override
                    public void onMapLoaded() {
                        addCenterMarker();
                    }
                });
            }
        }
    }

    private void addCenterMarker() {
        String latitude = getIntent().getStringExtra("latitude");
        String longitude = getIntent().getStringExtra("longitude");
        // Intent coordinates are used only when both strings are non-empty and parse above 0, e.g.
        // "23.1" and "113.3"; otherwise the current camera target is kept.
        if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)
                && Double.valueOf(latitude) > 0d && Double.valueOf(longitude) > 0d) {
            selectedLatLng = new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));
        } else {
            selectedLatLng = aMap.getCameraPosition().target;
        }
        Point screenPosition = aMap.getProjection().toScreenLocation(aMap.getCameraPosition().target);//获取地图中心点
        // Anchored at its middle and placed by screen pixels at the map center, so it stays at
        // that screen point while the map moves under it.
        centerMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(R.drawable.purple_pin)));//绘制中心定位
        centerMarker.setPositionByPixels(screenPosition.x, screenPosition.y);
        // This move fires the camera-finish callback, which reverse-geocodes the center unless a
        // flag suppresses it.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(selectedLatLng, 16));
    }

    /**
     * Clears the text, coordinates and city; because empty text starts no tip query, the lists
     * keep their last contents.
     */
    private void clearKeyword(View view) {
        mKeyWord.setText("");
        selectedLatLng = null;
        cityName = "";
    }

    Inputtips.InputtipsListener tipsListener = new Inputtips.InputtipsListener() {
        @Override
        public void onGetInputtips(List<Tip> tipList, int rCode) {
            if (rCode == AMapException.CODE_AMAP_SUCCESS) {// 正确返回
                tipResults = tipList;
                selectedLatLng = null;
                if (tipResults != null && tipResults.size() > 0) {
                    tipAdapter.setTips(tipResults);
                    mKeyWord.dismissDropDown();
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mMap_select_poi.setVisibility(View.GONE);
                }
            } else {
                Toast.makeText(LocationAddressActivity.this, "erroCode " + rCode, Toast.LENGTH_SHORT).show();
            }
        }
    };

    private void selectTip(Tip tip) {
        // Stops the camera move below from reverse-geocoding, because a POI search around the tip
        // is started directly.
        suppressGeocode = true;
        selectedName = tip.getName();
        keyword = selectedName;
        searchPoint = tip.getPoint();
        // The tip is wrapped as a POI with its district as city name and an empty district, so it
        // can head the POI list.
        selectedPoi = new PoiItem("tip", searchPoint, selectedName, tip.getAddress());
        selectedPoi.setCityName(tip.getDistrict());
        selectedPoi.setAdName("");
        poiList.clear();
        // searchPoint is set first, and searchPoi then searches around it using the tip name as
        // keyword.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(searchPoint.getLatitude(), searchPoint.getLongitude()), 16));
        toggleSoftInput(mKeyWord);
        searchPoi();
    }

    private void showPermissionDeniedDialog() {
        new PermissionTipDialog(this, new PermissionTipDialog.OnPermissionTipListener() {
            // Both buttons close the activity; the second one also clears the app data cache
            // first.
            @Override
            public void onSettingClick(PermissionTipDialog dialog) {
                dialog.dismiss();
                LocationAddressActivity.this.finish();
            }

            @Override
            public void onJumpClick(PermissionTipDialog dialog) {
                AppDataManager.getInstance(LocationAddressActivity.this.getApplicationContext()).clearCache();
                dialog.dismiss();
                LocationAddressActivity.this.finish();
            }
        }).setMessage("[ 地理位置 ]权限关闭后,会导致天气及交通功能无法正常使用").setIconRes(R.drawable.ic_location_permission).show();
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (locationListener != null && amapLocation != null) {
            // Error code 0 means a successful fix; any other code shows a toast with the code and
            // message.
            if (amapLocation.getErrorCode() == 0) {
                locationListener.onLocationChanged(amapLocation);// 显示系统小蓝点
                Intent intent = getIntent();
                // An "address_latlng" extra overrides the located position as the starting center.
                LatLng param = intent.getParcelableExtra("address_latlng");
                if (param == null) {
                    param = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                }
                city = amapLocation.getCity();
                // With suppressGeocode cleared, this move normally reverse-geocodes the new center
                // through the camera-finish callback.
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(param, 16));
                searchPoint = new LatLonPoint(param.latitude, param.longitude);
                suppressGeocode = false;
            } else {
                ToastUtils.showLong("定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo());
            }
        }
    }

    private void showPoiResults(List<PoiItem> result) {
        // Callers pass only non-empty lists; the first result becomes the current selection.
        PoiItem poiItem = result.get(0);
        selectedLatLng = new LatLng(poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude());
        selectedTitle = poiItem.getTitle();
        cityName = poiItem.getCityName();
        String adName = poiItem.getAdName();// 获取当前点选中的区县
        String shippet = poiItem.getSnippet();// 获取当前点选中的详细地址
        if (TextUtils.isEmpty(cityName) && TextUtils.isEmpty(adName) && shippet != null) {
            address = shippet;
        } else {
            address = cityName + adName + shippet;
        }
        // The list is rebuilt with the built selectedPoi first, then the results, e.g. 3 results
        // give 4 rows.
        poiList.clear();
        poiList.add(selectedPoi);
        poiList.addAll(result);
        poiAdapter.setItems(poiList);
        mRecyclerView.setVisibility(View.GONE);
        mMap_select_poi.setVisibility(View.VISIBLE);
        mKeyWord.dismissDropDown();
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        locationListener = listener;
        // One client is made per activation; it locates once in high-accuracy mode and reports to
        // onLocationChanged.
        if (locationClient == null) {
            try {
                locationClient = new AMapLocationClient(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            locationOption = new AMapLocationClientOption();
            locationClient.setLocationListener(this);
            locationOption.setOnceLocation(true);// 只定位一次
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        // Also called from onPause, so the next activate builds a fresh client.
        locationListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;

    }

    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    protected void searchPoi() {
        pageIndex = 0;
        // A new query each time, page 0 with up to 20 items, limited to the listed POI types.
        poiQuery = new PoiSearch.Query(keyword, "交通设施服务|科教文化服务|风景名胜|商务住宅", "");
        poiQuery.setCityLimit(true);
        poiQuery.setPageSize(20);// 设置每页最多返回多少条poiitem
        poiQuery.setPageNum(pageIndex);// 设置查第一页
        // With no searchPoint, no search is sent, but the keyword is still cleared below.
        if (searchPoint != null) {
            try {
                poiSearch = new PoiSearch(this, poiQuery);
            } catch (AMapException e) {
                e.printStackTrace();
            }
            poiSearch.setOnPoiSearchListener(this);
            // Searches a 1000 m radius around searchPoint, with results sorted by distance.
            poiSearch.setBound(new PoiSearch.SearchBound(searchPoint, 1000, true));
            poiSearch.searchPOIAsyn();
        }
        keyword = "";
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getQuery() != null) {
                // Results are used only if their query is the latest poiQuery, so an older search
                // that finishes late is dropped.
                if (result.getQuery().equals(poiQuery)) {
                    poiResults = result.getPois();
                    if (poiResults != null && poiResults.size() > 0) {
                        showPoiResults(poiResults);
                    } else {
                        Toast.makeText(LocationAddressActivity.this, "无搜索结果", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                Toast.makeText(LocationAddressActivity.this, "无搜索结果", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem arg0, int arg1) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Closes the spinner that reverseGeocodeCenter opened and hides the keyboard before
        // handling the result.
        dismissProgress();
        toggleSoftInput(mKeyWord);
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                // Builds a title from province, city, district and township, e.g. "X省Y市Z区W街道",
                // used as both title and snippet of the first row.
                String title = result.getRegeocodeAddress().getProvince()
                        + result.getRegeocodeAddress().getCity()
                        + result.getRegeocodeAddress().getDistrict()
                        + result.getRegeocodeAddress().getTownship();
                selectedPoi = new PoiItem("regeo", searchPoint, title, title);
                selectedPoi.getTitle();
                // Searches POIs around the same point with an empty keyword.
                searchPoi();
            }
        } else {
            Toast.makeText(LocationAddressActivity.this, "error code is " + rCode, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {

    }

    public void onBackClick(View view) {
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_wifi, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_share) {
            // The returned title is whatever the box shows, not selectedTitle.
            String address = mKeyWord.getText().toString();
            // Flag 0 returns at once, even with empty text or null coordinates; other flags need
            // both before returning with result code 4.
            if (positionFlag == 0) {
                Intent intent = new Intent();
                intent.putExtra("address_title", address);
                intent.putExtra("address_latlng", selectedLatLng);
                intent.putExtra("cityName", cityName);
                intent.putExtra("editImagePath", getIntent().getStringExtra("editImagePath"));
                setResult(4, intent);
                finish();
            } else {
                if (!TextUtils.isEmpty(address) && selectedLatLng != null) {
                    Intent intent = new Intent();
                    intent.putExtra("address_title", address);
                    intent.putExtra("address_latlng", selectedLatLng);
                    intent.putExtra("cityName", cityName);
                    intent.putExtra("editImagePath", getIntent().getStringExtra("editImagePath"));
                    setResult(4, intent);
                    finish();
                } else {
                    ToastUtils.showLong("请输入地址");
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases a client that deactivate has not already cleared.
        if (locationClient != null) {
            locationClient.onDestroy();
        }
    }

    /**
     * Opened by reverseGeocodeCenter and closed by dismissProgress when the reverse-geocode result
     * arrives.
     */
    public void showProgress() {
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(true);
        progressDialog.setMessage("正在加载...");
        progressDialog.show();
    }

    private void reverseGeocodeCenter() {
        showProgress();
        // Looks up an address within 200 m of searchPoint in AMap coordinates; the answer arrives
        // in onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(searchPoint, 200, GeocodeSearch.AMAP);
        geocodeSearch.getFromLocationAsyn(query);
    }

    /**
     * Animates the pin up and back toward a point 125 dp above it on screen, over 600 ms.
     */
    public void bounceCenterMarker() {
        if (centerMarker == null) return;
        final Marker marker = centerMarker;
        final LatLng markerLatlng = marker.getPosition();
        Point markerPoint = aMap.getProjection().toScreenLocation(markerLatlng);
        markerPoint.y -= DensityUtils.dp2px(this, 125);
        final LatLng targetLatlng = aMap.getProjection().fromScreenLocation(markerPoint);
        final Animation mAnimation = new TranslateAnimation(targetLatlng);
        mAnimation.setInterpolator(new Interpolator() {
            @Override
            public float getInterpolation(float input) {
                // The curve goes 0 at 0, 0.375 at 0.25, 0.5 at 0.5, about 0.067 at 0.75 and 0 at
                // 1, so the pin rises to half the target distance and returns.
                if (input <= 0.5) {
                    return (float) (0.5 - 2 * (0.5 - input) * (0.5 - input));
                } else
                    return (float) (0.5 - Math.sqrt((input - 0.5f) * (1.5f - input)));
            }
        });
        mAnimation.setDuration(600);
        centerMarker.setAnimation(mAnimation);
        centerMarker.startAnimation();
    }

    /**
     * Asks for the keyboard on the view and then hides it from the view's window; callers use it
     * to close the keyboard after a pick.
     */
    private void toggleSoftInput(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the page-view analytics record, then stops locating through deactivate.
        StatService.onPageEnd(LocationAddressActivity.this, "交通常用地址地图选点");
        deactivate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the page-view analytics record under the same page name used in onPause.
        StatService.onPageStart(LocationAddressActivity.this, "交通常用地址地图选点");
    }
}
