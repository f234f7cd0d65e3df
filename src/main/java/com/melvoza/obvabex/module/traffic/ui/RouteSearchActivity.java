/*
 * Plans a bus, driving, walking or cycling route between two points chosen in two autocomplete
 * fields, using the AMap map, location and search services. Setup waits for the fine location
 * permission, then wires the map, the fields and the lists and selects bus mode; an intent can
 * supply both points and a mode, and a location fix puts the current position in the start. Typing
 * sends input-tip requests whose results fill a shared POI list; picking a tip, a saved address or
 * a history row sets startPoint or endPoint, and once both are set o1, p1, s1 or r1 calls v1 for
 * an asynchronous route query. Each route callback records the pair in history, clears the map and
 * shows a bus list, a drawn overlay with a summary bar, or a no-result message. The flags
 * suppressTipSearch and fromRouteSelection, with tipResponseCount, decide whether a tip response
 * caused by code filling a field may open the POI list.
 */
package com.melvoza.obvabex.module.traffic.ui;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.traffic.adapter.SelectLocationAdapter;
import com.melvoza.obvabex.module.traffic.adapter.CommonAddressAdapter;
import com.melvoza.obvabex.module.traffic.adapter.RouteHistoryAdapter;
import com.melvoza.obvabex.module.traffic.database.model.CommonAddressBean;
import com.melvoza.obvabex.module.traffic.database.model.RouteSearchHistoryBean;
import com.melvoza.obvabex.module.traffic.route.BusRouteDetailActivity;
import com.melvoza.obvabex.module.traffic.route.DriveRouteDetailActivity;
import com.melvoza.obvabex.module.traffic.route.RideRouteDetailActivity;
import com.melvoza.obvabex.module.traffic.route.WalkRouteDetailActivity;
import com.melvoza.obvabex.widget.PermissionTipDialog;
import com.baidu.mobstat.StatService;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import app.database.CommonAddressDao;
import app.database.RouteSearchHistoryDao;

import io.reactivex.functions.Consumer;

import app.map.bus.DriveRouteOverlay;
import app.map.bus.RideRouteOverlay;
import app.map.bus.WalkRouteOverlay;

import app.prefs.PreferenceUtil;
import app.util2.ToastUtils;
import app.almanac.AppDataManager;
import app.route.BusRouteFormatter;
import map.route.ui.BusResultAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the map, location, route, geocode and POI listener interfaces itself, so every
 * asynchronous result comes back through one of the callback methods below. The marker,
 * info-window, map-click, POI-item and forward-geocode callbacks do nothing.
 */
public class RouteSearchActivity extends AppCompatActivity implements AMapLocationListener,
        AMap.OnMapClickListener, AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener,
        AMap.InfoWindowAdapter, RouteSearch.OnRouteSearchListener, LocationSource, GeocodeSearch.OnGeocodeSearchListener, PoiSearch.OnPoiSearchListener {

    /**
     * Looked up with findViewById in onCreate rather than bound. It needs every activity lifecycle
     * call forwarded, and its onCreate only runs from h1 after the location permission is granted.
     */
    private MapView mapView;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.start_keyWord)
    AutoCompleteTextView start_keyWord;
    @BindView(R.id.end_keyWord)
    AutoCompleteTextView end_keyWord;
    @BindView(R.id.poiItemList)
    LinearLayout poiItemList;
    @BindView(R.id.recycler_poiItemList)
    RecyclerView recycler_poiItemList;//搜索列表
    @BindView(R.id.common_address_list)
    RelativeLayout common_address_list;//常用地址列表
    @BindView(R.id.drive_nav_lay)
    LinearLayout mDriveNavLay;
    @BindView(R.id.recycler_common_address_list)
    RecyclerView recycler_common_address_list;//常用地址列表
    @BindView(R.id.recycler_route_search_history_list)
    RecyclerView recycler_route_search_history_list;//搜索记录列表
    @BindView(R.id.route_map_lay)
    LinearLayout route_map_lay;
    @BindView(R.id.route_search_history_list)
    LinearLayout route_search_history_list;
    @BindView(R.id.route_bus_search)
    TextView mBus;//公交
    @BindView(R.id.show_bus)
    LinearLayout show_bus;
    @BindView(R.id.route_drive_search)
    TextView mDrive;//驾车
    @BindView(R.id.show_drive)
    LinearLayout show_drive;
    @BindView(R.id.route_walk_search)
    TextView mWalk;//步行
    @BindView(R.id.show_walk)
    LinearLayout show_walk;
    @BindView(R.id.route_ride_search)
    TextView mRide;//骑行
    @BindView(R.id.show_ride)
    LinearLayout show_ride;
    @BindView(R.id.start_end_switch)
    LinearLayout start_end_switch;
    @BindView(R.id.bus_result)
    LinearLayout mBusResultLayout;
    @BindView(R.id.bus_result_list)
    RecyclerView mBusResultList;
    @BindView(R.id.bottom_layout)
    RelativeLayout mBottomLayout;
    @BindView(R.id.firstline)
    TextView mRotueTimeDes;//路线时间、公交描述、驾车描述
    @BindView(R.id.secondline)
    TextView mRouteDetailDes;
    @BindView(R.id.detail_route)
    LinearLayout mDetailRoute;
    /**
     * no_result and result_content are switched as a pair: every failure path hides result_content
     * and shows no_result with a message in no_result_text.
     */
    @BindView(R.id.no_result)
    LinearLayout no_result;
    @BindView(R.id.no_result_text)
    TextView no_result_text;
    @BindView(R.id.result_content)
    ScrollView result_content;
    //第一个地址搜索栏
    private LatLonPoint startPoint;
    //第二个地址搜索栏
    private LatLonPoint endPoint;

    /**
     * Obtained once in l1, after the permission grant. Every route callback calls aMap.clear()
     * before drawing, so only the latest route overlay stays on the map.
     */
    private AMap aMap;
    /**
     * Set by activate and cleared by deactivate. onLocationChanged ignores fixes while it is null.
     */
    private LocationSource.OnLocationChangedListener locationListener;//定位监听器
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    private GeocodeSearch geocodeSearch;
    private RouteSearch routeSearch;
    private SelectLocationAdapter locationAdapter;
    private CommonAddressAdapter commonAddressAdapter;
    private RouteHistoryAdapter routeHistoryAdapter;

    /**
     * Written only by o1, p1, s1 and r1, and by f1 from the intent. It also chooses which history
     * rows t1 stores and clear-history deletes, and which mode the swap button, list clicks and f1
     * run again.
     */
    private int routeType = 1;//1 公交, 2 drive 驾车, 3 walk 步行，4.ride 骑行
    /**
     * Created in k1 and reused by y1. d1 and c1 dismiss it when a route or reverse-geocode result
     * arrives.
     */
    private ProgressDialog progressDialog = null;// 搜索时进度条
    /**
     * Replaced by the city of each successful location fix. It is passed to every tip query, which
     * is not limited to it, and to the bus query in v1.
     */
    private String city = "广州市";//默认城市广州
    /**
     * Shared by startTipsListener and endTipsListener, so the last response to arrive overwrites
     * it. Dropdown clicks index into it by position, and A1 hands it to the POI list adapter.
     */
    private List<Tip> tips;
    private List<PoiItem> poiItems;
    private PoiItem selectedPoi;
    /**
     * Application context. The bus result adapter and the bus detail launch use it, which is why
     * that launch adds FLAG_ACTIVITY_NEW_TASK.
     */
    private Context appContext;
    private String keyword;
    /**
     * Set by u1 to the picked tip's name and cleared at the end of e1, so it only carries a
     * keyword into the query that directly follows u1.
     */
    private String searchKeyword = "";
    /**
     * Centre for the POI search in e1. When it is null, e1 sends no request.
     */
    private LatLonPoint tipPoint;
    /**
     * The most recent POI query. onPoiSearched only accepts a response whose query equals this
     * object, which drops responses to earlier queries.
     */
    private PoiSearch.Query poiQuery;// Poi查询条件类
    private PoiSearch poiSearch;
    /**
     * Holds the intent's end_keyWord extra once f1 has run. endTipsListener opens the POI list
     * only while this is null.
     */
    private String initialEndKeyword = "";
    /**
     * e1 resets it to 0 before each query, so only the first page is ever requested.
     */
    private int pageNum = 0;
    //点击列表地址后 防止重复搜索提示
    private boolean suppressTipSearch = false;
    //起点和终点都已确定时自动规划路线
    private boolean fromRouteSelection = false;
    /**
     * Counts tip responses that arrive while fromRouteSelection is set. Filling both fields from
     * code fires both text watchers and so two responses. When a response with at least one tip
     * finds the count at exactly 2, the count goes back to 0 and fromRouteSelection is cleared, so
     * later typing can open the POI list again. The swap button resets it to 0 before it fills the
     * fields.
     */
    private int tipResponseCount = 0;
    /**
     * One list object for the whole activity. j1 clears and refills it in place, the adapter from
     * i1 holds it, and the click handler reads it by position.
     */
    private List<CommonAddressBean> commonAddressList = new ArrayList<>();
    private CommonAddressDao commonAddressManager;
    private CommonAddressBean primaryAddress;
    private CommonAddressBean secondaryAddress;
    private RouteSearchHistoryDao routeHistoryManager;
    /**
     * j1 replaces this reference with the list returned by the DAO. m1 must therefore build a new
     * adapter after j1 so that the adapter and its click handler read the same list.
     */
    private List<RouteSearchHistoryBean> routeHistoryList = new ArrayList<>();
    /**
     * The bus list click handler reads this field at click time, so it always uses the latest bus
     * response.
     */
    private BusRouteResult busResult;// 公交模式查询结果
    private DriveRouteResult driveResult;// 驾车模式查询结果
    private RideRouteResult rideResult;// 骑行模式查询结果
    private WalkRouteResult walkResult;// 步行模式查询结果
    /**
     * Straight-line distance in metres between the two points. It is computed only when a bus,
     * drive or ride search returns no path.
     */
    private float routeDistance;

    /**
     * Mirror the focus of the two fields through their focus listeners. They decide which field a
     * POI tip or a common address fills. w1 sets focus from code, and n1 clears it.
     */
    private boolean startFocused = false;
    private boolean endFocused = false;

    /**
     * Inflates and binds the views, then leaves all map and search setup to h1 until the fine
     * location permission is granted. requestEach emits one result per permission. A refusal shows
     * the dialog from z1, whose buttons both finish the activity. savedInstanceState is final
     * because the permission callback passes it on to h1.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_route_search);
        ButterKnife.bind(this);
        appContext = getApplicationContext();
        /**
         * 动态申请定位权限
         */
        mapView = findViewById(R.id.route_map);
        new RxPermissions(RouteSearchActivity.this)
                .requestEach(Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (permission.granted) { // 允许已经获取授权的权限
                            h1(savedInstanceState);
                        } else if (permission.shouldShowRequestPermissionRationale) {// 只是第一次拒绝权限，
                            z1();
                        } else { // 拒绝授权，并且勾选不再提示后的处理
                            z1();
                            // A refusal with "don't ask again" is also stored as a true boolean
                            // preference under this key.
                            PreferenceUtil.put(getApplicationContext(), "is_never_show_request_location_dialog", Boolean.TRUE);//设置首次已经拒绝过申请定位权限
                        }
                    }
                });
    }

    /**
     * Reads the launch intent: start and target coordinates, a text for the end field and a mode,
     * which defaults to bus (1). When both coordinates are present, fromRouteSelection is set so
     * the tip responses are counted and do not open the POI list, and the matching mode method
     * searches at once. A mode value outside 1 to 4 is stored in routeType and starts no search.
     */
    private void f1() {
        // 获取传过来的intent对象
        Intent intent = getIntent();
        if (intent != null) {
            startPoint = intent.getParcelableExtra("StartPos");
            endPoint = intent.getParcelableExtra("TargetPos");
            // getStringExtra returns null when the extra is absent. An intent that does carry an
            // end text therefore keeps the end field's POI list closed from then on. Setting the
            // text fires the end watcher's tip request.
            initialEndKeyword = intent.getStringExtra("end_keyWord");
            end_keyWord.setText(initialEndKeyword);
            routeType = intent.getIntExtra("current_route_type", 1);
        }
        if (startPoint != null && endPoint != null) {
            fromRouteSelection = true;
            if (routeType == 1) {
                o1();
            } else if (routeType == 2) {
                p1();
            } else if (routeType == 3) {
                s1();
            } else if (routeType == 4) {
                r1();
            }
        }
    }

    /**
     * Handles back, clear-history, the four mode tabs and the start/end swap. Clear-history
     * deletes stored rows only for the current routeType, empties the adapter and hides the
     * history panel.
     */
    @OnClick({R.id.show_bus, R.id.show_drive, R.id.show_walk, R.id.show_ride, R.id.start_end_switch, R.id.back, R.id.clear_route_search_history})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.clear_route_search_history:
                // 删除当前路线类型的搜索结果
                routeHistoryManager.deleteByRouteType(routeType);
                routeHistoryAdapter.clearData();
                route_search_history_list.setVisibility(View.GONE);
                break;
            case R.id.show_bus:
                o1();
                break;
            case R.id.show_drive:
                p1();
                break;
            case R.id.show_walk:
                s1();
                break;
            case R.id.show_ride:
                r1();
                break;
            case R.id.start_end_switch:
                // The texts and points are captured first because the setText calls below fire the
                // text watchers, and a watcher clears its point when its field becomes empty.
                String temp = start_keyWord.getText().toString();
                String temp_end = end_keyWord.getText().toString();
                LatLonPoint startTemp = startPoint;
                LatLonPoint endTemp = endPoint;
                tipResponseCount = 0;
                // With one point known, it moves to the other slot and the field that is now empty
                // gets focus, so the next pick fills it. Example: start set and end null gives
                // endPoint a copy of the start and a null startPoint, and the start field receives
                // the old end text and gets focus. With both points known they are exchanged, and
                // fromRouteSelection is set so the two tip responses from the two setText calls
                // are only counted.
                if (startTemp == null || endTemp == null) {
                    if (startTemp == null && endTemp != null) {
                        startPoint = new LatLonPoint(endTemp.getLatitude(), endTemp.getLongitude());
                        endPoint = null;
                        w1(end_keyWord);
                    } else if (startTemp != null) {
                        endPoint = new LatLonPoint(startTemp.getLatitude(), startTemp.getLongitude());
                        startPoint = null;
                        w1(start_keyWord);
                    }
                } else {
                    // auto search
                    fromRouteSelection = true;
                    startPoint = new LatLonPoint(endTemp.getLatitude(), endTemp.getLongitude());
                    endPoint = new LatLonPoint(startTemp.getLatitude(), startTemp.getLongitude());
                }
                // The texts are swapped after the points. If one text is empty, the field that
                // receives it has its point set to null by the watcher, and the address and
                // history lists show.
                start_keyWord.setText(temp_end);
                end_keyWord.setText(temp);
                // The current mode runs again only when both points are present. Otherwise the
                // user picks the missing one.
                if (startPoint == null || endPoint == null) {
                    // manual search
                } else {
                    if (routeType == 1) {
                        o1();
                    } else if (routeType == 2) {
                        p1();
                    } else if (routeType == 3) {
                        s1();
                    } else if (routeType == 4) {
                        r1();
                    }
                }
                break;
        }
    }

    /**
     * Dismisses the spinner shown by v1 through y1. Every route callback calls this first.
     */
    private void d1() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Hides the soft keyboard for v's window. It forces the keyboard visible and then hides it at
     * once through the window token. Callers run it on both fields before filling a field from a
     * list.
     */
    private void g1(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Runs only after the permission grant, and the order matters. mapView.onCreate must come
     * before getMap in l1. k1 creates the spinner, the field listeners and the POI adapter. m1
     * builds the history adapter. o1 selects bus mode and, with a point missing, loads the address
     * and history lists. f1 comes last because its search needs the map, routeSearch and the
     * result views set up before it.
     */
    private void h1(Bundle savedInstanceState) {
        // *****setContentView(R.layout.activity_bus_route_search)之后执行*****
        /**
         * MapView 需要随 Activity 的生命周期创建，地图才能正常工作
         */
        mapView.onCreate(savedInstanceState);
        try {
            routeSearch = new RouteSearch(this);
        } catch (AMapException e) {
            e.printStackTrace();
        }
        // Every route result from routeSearch is delivered to the four on...RouteSearched
        // callbacks of this activity.
        routeSearch.setRouteSearchListener(this);
        l1();
        k1();
        m1();
        o1();
        //需要放在bus_router_result_list初始化、地图初始化之后
        f1();
    }

    /**
     * Builds a new adapter over commonAddressList on each call, so it must follow j1, which
     * refills that list. A click fills the focused field, or else the first empty one, and then
     * searches if both points are set. With both set and neither field focused, the click only
     * centres the map and runs the current mode again.
     */
    private void i1() {
        //设置RecyclerView列表布局管理器
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_common_address_list.setLayoutManager(manager);
        commonAddressAdapter = new CommonAddressAdapter(this, commonAddressList);
        recycler_common_address_list.setAdapter(commonAddressAdapter);
        recycler_common_address_list.setNestedScrollingEnabled(false);
        commonAddressAdapter.setOnItemClickListener(new CommonAddressAdapter.CommonAddressClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Set before setText, as in the POI list, so the single suggestion response caused
                // by filling one field does not open the suggestion list.
                suppressTipSearch = startFocused || endFocused || startPoint == null || endPoint == null;
                g1(start_keyWord);
                g1(end_keyWord);
                // Example: the start came from the location fix, the end is empty and no field is
                // focused. suppressTipSearch becomes true, the address fills endPoint and the end
                // field, the one tip response from setText is swallowed, and the current mode
                // searches.
                CommonAddressBean entity = commonAddressList.get(position);
                LatLng position_temp = new LatLng(entity.getLatitude(), entity.getLongitude());
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position_temp, 16f));
                if (startFocused) {
                    startPoint = new LatLonPoint(entity.getLatitude(), entity.getLongitude());
                    start_keyWord.setText(entity.getAddressName());
                } else if (endFocused) {
                    endPoint = new LatLonPoint(entity.getLatitude(), entity.getLongitude());
                    end_keyWord.setText(entity.getAddressName());
                } else {
                    if (startPoint == null) {
                        startPoint = new LatLonPoint(entity.getLatitude(), entity.getLongitude());
                        start_keyWord.setText(entity.getAddressName());
                    } else if (endPoint == null) {
                        endPoint = new LatLonPoint(entity.getLatitude(), entity.getLongitude());
                        end_keyWord.setText(entity.getAddressName());
                    }
                }

                if (startPoint != null && endPoint != null) {
                    if (routeType == 1) {
                        o1();
                    } else if (routeType == 2) {
                        p1();
                    } else if (routeType == 3) {
                        s1();
                    } else if (routeType == 4) {
                        r1();
                    }
                }
            }
        });
    }

    /**
     * Rebuilds the address and history data for one mode. Home comes first and company second,
     * each only if one is stored, then the addresses stored for that mode. New DAO objects are
     * created on every call, and routeHistoryManager keeps the last one for t1 and clear-history.
     */
    private void j1(int routeType) {
        commonAddressManager = new CommonAddressDao();
        routeHistoryManager = new RouteSearchHistoryDao();
        // 第一个默认添加家地址
        primaryAddress = commonAddressManager.findHomeAddress();
        commonAddressList.clear();
        if (primaryAddress != null) {
            commonAddressList.add(primaryAddress);
        }
        // 第二个默认添加公司地址
        secondaryAddress = commonAddressManager.findCompanyAddress();
        if (secondaryAddress != null) {
            commonAddressList.add(secondaryAddress);
        }
        // 然后搜索其他类型的地址列表
        List<CommonAddressBean> others = commonAddressManager.findByRouteType(routeType);
        if (others != null && others.size() > 0) {
            commonAddressList.addAll(others);
        }
        routeHistoryList = routeHistoryManager.findByRouteType(routeType);
    }

    /**
     * Sets up geocoding, the spinner, both input fields and the POI list. Both fields follow the
     * same pattern. A non-empty trimmed change starts an asynchronous tip request with the field's
     * own listener. An emptied field clears its point and brings back the address and history
     * lists. Focus changes update startFocused or endFocused, and a dropdown pick hands the tip to
     * u1.
     */
    private void k1() {
        try {
            geocodeSearch = new GeocodeSearch(this);
        } catch (AMapException e) {
            e.printStackTrace();
        }
        //获取逆地址编码
        geocodeSearch.setOnGeocodeSearchListener(this);
        //加载条
        progressDialog = new ProgressDialog(this);

        //第一个搜索框
        //软键盘点击搜索后执行动作
        start_keyWord.setOnEditorActionListener(this::q1);
        //值改变执行动作
        start_keyWord.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change sends its own request, including text set by code such as swaps,
                // list picks and the location label.
                String newText = s.toString().trim();
                if (newText.length() > 0) {
                    InputtipsQuery inputquery = new InputtipsQuery(newText, city);
                    Inputtips inputTips = new Inputtips(RouteSearchActivity.this, inputquery);
                    inputquery.setCityLimit(false);//不限制在当前城市
                    inputTips.setInputtipsListener(startTipsListener);
                    inputTips.requestInputtipsAsyn();
                } else {
                    // Empty start text forgets the start point, hides the map, POI and bus result
                    // panels, and shows the address and history lists.
                    startPoint = null;
                    route_map_lay.setVisibility(View.GONE);
                    poiItemList.setVisibility(View.GONE);
                    common_address_list.setVisibility(View.VISIBLE);
                    route_search_history_list.setVisibility(View.VISIBLE);
                    mBusResultLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        start_keyWord.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    startFocused = true;
                } else {
                    startFocused = false;
                }
            }
        });

        start_keyWord.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Checks the position against the shared tips list, which a response for the other
                // field may have replaced.
                if (tips != null && tips.size() > position) {
                    Tip tip = tips.get(position);
                    u1(tip, start_keyWord);
                }
            }
        });

        //第二个搜索框
        //软键盘点击搜索后执行动作
        end_keyWord.setOnEditorActionListener(this::q1);
        end_keyWord.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String newText = s.toString().trim();
                if (newText.length() > 0) {
                    InputtipsQuery inputquery = new InputtipsQuery(newText, city);
                    Inputtips inputTips = new Inputtips(RouteSearchActivity.this, inputquery);
                    inputquery.setCityLimit(false);//不限制在当前城市
                    inputTips.setInputtipsListener(endTipsListener);
                    inputTips.requestInputtipsAsyn();
                } else {
                    // Empty end text clears endPoint in the same way as the start field.
                    endPoint = null;
                    route_map_lay.setVisibility(View.GONE);
                    poiItemList.setVisibility(View.GONE);
                    common_address_list.setVisibility(View.VISIBLE);
                    route_search_history_list.setVisibility(View.VISIBLE);
                    mBusResultLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        end_keyWord.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    endFocused = true;
                } else {
                    endFocused = false;
                }
            }
        });

        end_keyWord.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (tips != null && tips.size() > position) {
                    Tip tip = tips.get(position);
                    u1(tip, end_keyWord);
                }
            }
        });

        //POI搜索结果列表
        recycler_poiItemList.setLayoutManager(new LinearLayoutManager(this));
        recycler_poiItemList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        locationAdapter = new SelectLocationAdapter();
        recycler_poiItemList.setAdapter(locationAdapter);
        // Handles a tip picked from the POI list. The list closes, the keyboard hides, and
        // suppressTipSearch swallows the response to the setText that follows. A tip without
        // coordinates only closes the list and centres nothing. If the other point is still empty,
        // its field gets focus for the next pick. Otherwise the dropdown closes and the filled
        // field loses focus.
        locationAdapter.setOnTipClickListener(new SelectLocationAdapter.TipClickListener() {
            @Override
            public void onTipClick(View view, int viewType, Tip tip) {
                poiItemList.setVisibility(View.GONE);
                suppressTipSearch = true;
                g1(start_keyWord);
                g1(end_keyWord);
                // moveCamera 更新操作
                if (tip != null && tip.getPoint() != null) {
                    LatLng newLatLng = new LatLng(tip.getPoint().getLatitude(), tip.getPoint().getLongitude());
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(newLatLng, 16f));
                }
                if (startFocused && tip != null && tip.getPoint() != null) {
                    startPoint = new LatLonPoint(tip.getPoint().getLatitude(), tip.getPoint().getLongitude());
                    start_keyWord.setText(tip.getName());
                    start_keyWord.dismissDropDown();
                    if (endPoint == null) {
                        w1(end_keyWord);
                    } else {
                        end_keyWord.dismissDropDown();
                        n1(start_keyWord);
                    }
                } else if (endFocused && tip != null && tip.getPoint() != null) {
                    endPoint = new LatLonPoint(tip.getPoint().getLatitude(), tip.getPoint().getLongitude());
                    end_keyWord.setText(tip.getName());
                    if (startPoint == null) {
                        w1(start_keyWord);
                    } else {
                        end_keyWord.dismissDropDown();
                        n1(end_keyWord);
                    }
                }
                // Example: the start came from the location fix and the user picks a tip for the
                // end. endFocused is true, endPoint is set and the start exists, so the end field
                // loses focus and the current mode searches. With a point still missing, the
                // address list shows and the history list hides.
                if (startPoint == null || endPoint == null) {
                    // manual search
                    common_address_list.setVisibility(View.VISIBLE);
                    route_search_history_list.setVisibility(View.GONE);
                    mBusResultLayout.setVisibility(View.GONE);
                } else {
                    if (routeType == 1) {
                        o1();
                    } else if (routeType == 2) {
                        p1();
                    } else if (routeType == 3) {
                        s1();
                    } else if (routeType == 4) {
                        r1();
                    }
                }
            }
        });
    }

    /**
     * Calls getMap only while aMap is unset, and applies the map settings in x1 only when a map is
     * returned.
     */
    private void l1() {
        if (aMap == null) {
            aMap = mapView.getMap();
            if (aMap != null) {
                x1();
            }
        }
    }

    /**
     * Builds a history adapter over the current routeHistoryList reference. Because j1 replaces
     * that reference, m1 must run after j1. A click restores both names and both coordinates,
     * centres the map on the end and runs the current mode again. fromRouteSelection is set first
     * because the two setText calls trigger two tip responses that must not open the POI list.
     */
    private void m1() {
        //设置RecyclerView列表布局管理器
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_route_search_history_list.setLayoutManager(manager);
        routeHistoryAdapter = new RouteHistoryAdapter(this, routeHistoryList);
        recycler_route_search_history_list.setAdapter(routeHistoryAdapter);
        recycler_route_search_history_list.setNestedScrollingEnabled(false);
        routeHistoryAdapter.setOnItemClickListener(new RouteHistoryAdapter.RouteHistoryClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                fromRouteSelection = true;
                g1(start_keyWord);
                g1(end_keyWord);
                RouteSearchHistoryBean entity = routeHistoryList.get(position);
                LatLng position_temp = new LatLng(entity.getEndLatitude(), entity.getEndLongitude());
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position_temp, 16f));
                startPoint = new LatLonPoint(entity.getStartLatitude(), entity.getStartLongitude());
                endPoint = new LatLonPoint(entity.getEndLatitude(), entity.getEndLongitude());
                start_keyWord.setText(entity.getStartAddressName());
                end_keyWord.setText(entity.getEndAddressName());
                if (startPoint != null && endPoint != null) {
                    // auto search
                    if (routeType == 1) {
                        o1();
                    } else if (routeType == 2) {
                        p1();
                    } else if (routeType == 3) {
                        s1();
                    } else if (routeType == 4) {
                        r1();
                    }
                }
            }
        });
    }

    //软键盘搜索事件
    public boolean q1(TextView v, int actionId, KeyEvent event) {
        // Editor-action handler for both fields. On Done or Enter with either field empty, it
        // shows a toast and returns true to consume the action. In every other case it returns
        // false, which leaves the default handling in place and starts no search.
        if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            if (TextUtils.isEmpty(start_keyWord.getText()) || TextUtils.isEmpty(end_keyWord.getText())) {
                ToastUtils.showShort("查询内容不能为空");
                return true;
            }
        }
        return false;
    }

    /**
     * Clearing focus runs the focus listener, which resets startFocused or endFocused.
     */
    private void n1(AutoCompleteTextView searchView) {
        searchView.clearFocus();
    }

    /**
     * Reads the field texts and routeType at callback time; writes nothing unless both points are set.
     */
    private void t1() {
        if (startPoint == null || endPoint == null) {
            return;
        }
        // Called at the top of every route callback, before the error code is checked, so the pair
        // is stored for failed searches too. A new entity is built on each call.
        RouteSearchHistoryBean entity = new RouteSearchHistoryBean();
        entity.setRouteType(routeType);
        entity.setStartAddressName(start_keyWord.getText().toString());
        entity.setStartLatitude(startPoint.getLatitude());
        entity.setStartLongitude(startPoint.getLongitude());
        entity.setEndAddressName(end_keyWord.getText().toString());
        entity.setEndLatitude(endPoint.getLatitude());
        entity.setEndLongitude(endPoint.getLongitude());
        routeHistoryManager.insertHistory(entity);
    }

    //输入提示搜索结果回调
    Inputtips.InputtipsListener startTipsListener = new Inputtips.InputtipsListener() {
        // Handles tip responses for the start field. On success the list goes into the shared
        // tips. While fromRouteSelection is set, the response is only counted. Otherwise a
        // non-empty list opens the POI list, if the start field still has text and
        // suppressTipSearch is off. When suppressTipSearch is on, it is cleared instead, so it
        // consumes exactly one response. A failed request shows the network error panel.
        @Override
        public void onGetInputtips(List<Tip> tipList, int rCode) {
            if (rCode == AMapException.CODE_AMAP_SUCCESS) {//正确返回
                tips = tipList;
                if (fromRouteSelection) {
                    tipResponseCount++;
                } else {
                    if (tips != null && tips.size() > 0 && !suppressTipSearch) {
                        if (start_keyWord.getText().length() > 0) {
                            poiItemList.setVisibility(View.VISIBLE);
                            route_map_lay.setVisibility(View.GONE);
                            mBusResultLayout.setVisibility(View.GONE);
                            common_address_list.setVisibility(View.GONE);
                            route_search_history_list.setVisibility(View.GONE);
                            mBottomLayout.setVisibility(View.GONE);
                            locationAdapter.setTips(tips);
                        }
                    } else if (suppressTipSearch) {
                        suppressTipSearch = false;
                    }
                }
                // Example: after a swap with both points set, the start response makes the count 1
                // and the end response makes it 2, and if that response has tips it clears
                // fromRouteSelection. A counted response with no tips still increments the count
                // without resetting it.
                if (tips != null && tips.size() > 0) {
                    if (tipResponseCount == 2) {
                        // 起点和终点的输入提示都已返回
                        tipResponseCount = 0;
                        fromRouteSelection = false;
                    }
                }
            } else {
                result_content.setVisibility(View.GONE);
                no_result.setVisibility(View.VISIBLE);
                no_result_text.setText(R.string.error_network);
            }
        }
    };

    //输入提示搜索结果回调
    Inputtips.InputtipsListener endTipsListener = new Inputtips.InputtipsListener() {
        // Handles tip responses for the end field, like startTipsListener, with one extra
        // condition: the POI list opens only while initialEndKeyword is null.
        @Override
        public void onGetInputtips(List<Tip> tipList, int rCode) {
            if (rCode == AMapException.CODE_AMAP_SUCCESS) {//正确返回
                tips = tipList;
                if (fromRouteSelection) {
                    tipResponseCount++;
                } else {
                    if (tips != null && tips.size() > 0 && !suppressTipSearch) {
                        if (initialEndKeyword == null) {
                            if (end_keyWord.getText().length() > 0) {
                                poiItemList.setVisibility(View.VISIBLE);
                                route_map_lay.setVisibility(View.GONE);
                                mBusResultLayout.setVisibility(View.GONE);
                                common_address_list.setVisibility(View.GONE);
                                route_search_history_list.setVisibility(View.GONE);
                                mBottomLayout.setVisibility(View.GONE);
                                locationAdapter.setTips(tips);
                            }
                        }
                    } else if (suppressTipSearch) {
                        suppressTipSearch = false;
                    }
                }
                if (tips != null && tips.size() > 0) {
                    if (tipResponseCount == 2) {
                        tipResponseCount = 0;
                        fromRouteSelection = false;
                    }
                }
            } else {
                result_content.setVisibility(View.GONE);
                no_result.setVisibility(View.VISIBLE);
                no_result_text.setText(R.string.error_network);
            }
        }
    };

    // 点击POI数据项目
    private void u1(Tip tip, AutoCompleteTextView updateView) {
        // Handles a dropdown pick. The tip's name becomes the POI keyword and its point the search
        // centre, the map centres there at zoom 16, and e1 searches nearby. This path does not set
        // startPoint or endPoint.
        keyword = tip.getName();
        searchKeyword = keyword;
        tipPoint = tip.getPoint();
        // 创建poi详情
        selectedPoi = new PoiItem("tip", tipPoint, keyword, tip.getAddress());
        selectedPoi.setCityName(tip.getDistrict());
        selectedPoi.setAdName("");
        LatLng newLatLng = new LatLng(tipPoint.getLatitude(), tipPoint.getLongitude());
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(newLatLng, 16f));
        //根据附近poi关键字查询附近poi
        e1();
    }

    /**
     * Refreshes the POI list adapter from the shared tips list.
     */
    private void A1(List<PoiItem> pois) {
        locationAdapter.setTips(tips);
    }

    //查询POI数据
    protected void e1() {
        // Starts a POI keyword search for page 0 with at most 20 items, limited to four category
        // groups and to a 1000-metre circle around tipPoint. Results arrive in onPoiSearched.
        // poiQuery is replaced even when tipPoint is null and no request is sent.
        pageNum = 0;
        // 初始化查询对象，第一个参数表示搜索字符串，第二个表示poi搜索类型，第三个表示poi搜索区域（空字符串代表全国）
        poiQuery = new PoiSearch.Query(searchKeyword, "交通设施服务|科教文化服务|风景名胜|商务住宅", "");
        poiQuery.setCityLimit(true);//只查询指定区域的
        poiQuery.setPageSize(20);// 设置每页最多返回多少条poiitem
        poiQuery.setPageNum(pageNum);//设置查询页码
        if (tipPoint != null) {
            try {
                poiSearch = new PoiSearch(this, poiQuery);
            } catch (AMapException e) {
                e.printStackTrace();
            }
            //设置监听
            poiSearch.setOnPoiSearchListener(this);
            //设置搜索区域
            poiSearch.setBound(new PoiSearch.SearchBound(tipPoint, 1000, true));
            //异步搜索
            poiSearch.searchPOIAsyn();
        }
        // Clearing searchKeyword means a later call not preceded by u1, such as the one from
        // onRegeocodeSearched, searches without the tip name.
        searchKeyword = "";
    }

    /**
     * 开启公交
     */
    public void o1() {
        // Bus mode. The bus tab gets the bottom border and bold 14sp text, and the other tabs
        // plain 12sp text. The map area stays hidden in this mode. With a point missing, it
        // reloads the address and history lists for mode 1 and shows them. With both points, it
        // starts the bus query and shows the bus result list.
        routeType = 1;
        show_bus.setBackgroundResource(R.drawable.route_type_border_bottom);
        show_drive.setBackgroundResource(0);
        show_walk.setBackgroundResource(0);
        show_ride.setBackgroundResource(0);
        mDrive.setTextSize(12);
        mDrive.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        mBus.setTextSize(14);
        mBus.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        mWalk.setTextSize(12);
        mWalk.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        mRide.setTextSize(12);
        mRide.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        //隐藏其它View
        route_map_lay.setVisibility(View.GONE);
        poiItemList.setVisibility(View.GONE);
        if (startPoint == null || endPoint == null) {
            j1(1);
            i1();
            m1();
            common_address_list.setVisibility(View.VISIBLE);
            route_search_history_list.setVisibility(View.VISIBLE);
            mBusResultLayout.setVisibility(View.GONE);
        } else {
            // auto search
            v1(1, RouteSearch.BusDefault);
            common_address_list.setVisibility(View.GONE);
            route_search_history_list.setVisibility(View.GONE);
            mBusResultLayout.setVisibility(View.VISIBLE);
        }
    }

    //公交搜索回调
    @Override
    public void onBusRouteSearched(final BusRouteResult result, int errorCode) {
        // Handles bus results. Every call dismisses the spinner, records history, hides the bottom
        // bar and clears the overlays. The returned paths fill a list whose items open the bus
        // detail screen. With no path, a straight-line distance under 1000 m suggests walking, for
        // example two points 650 m apart. Longer distances get the standard no-result text.
        d1();
        t1();
        mBottomLayout.setVisibility(View.GONE);
        aMap.clear();
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    result_content.setVisibility(View.VISIBLE);
                    no_result.setVisibility(View.GONE);
                    busResult = result;
                    //设置RecyclerView列表布局管理器
                    LinearLayoutManager manager = new LinearLayoutManager(appContext);
                    manager.setOrientation(LinearLayoutManager.VERTICAL);
                    mBusResultList.setLayoutManager(manager);
                    BusResultAdapter busRouteAdapter = new BusResultAdapter(appContext, busResult);
                    mBusResultList.setAdapter(busRouteAdapter);
                    busRouteAdapter.setOnItemClickListener(new BusResultAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            BusPath busPath = busResult.getPaths().get(position);
                            // The detail screen is started from the application context, which
                            // needs FLAG_ACTIVITY_NEW_TASK. The taxi cost is truncated to int, and
                            // the start and target come from the response rather than from the
                            // fields.
                            Intent intent = new Intent(appContext.getApplicationContext(), BusRouteDetailActivity.class);
                            intent.putExtra("bus_path", busPath);
                            intent.putExtra("StartPos", busResult.getStartPos());
                            intent.putExtra("TargetPos", busResult.getTargetPos());
                            intent.putExtra("taxiCost",(int) busResult.getTaxiCost());
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            appContext.startActivity(intent);
                        }
                    });
                } else {
                    result_content.setVisibility(View.GONE);
                    no_result.setVisibility(View.VISIBLE);
                    // 没有公交路线时，两点之间距离小于1000米则提示步行
                    LatLng latLng = new LatLng(startPoint.getLatitude(), startPoint.getLongitude());
                    LatLng latLng2 = new LatLng(endPoint.getLatitude(), endPoint.getLongitude());
                    routeDistance = AMapUtils.calculateLineDistance(latLng, latLng2);
                    if (routeDistance < 1000f) {
                        no_result_text.setText("距离较短建议步行");
                    } else {
                        no_result_text.setText(R.string.no_result);
                    }
                }
            } else {
                mBottomLayout.setVisibility(View.GONE);
                result_content.setVisibility(View.GONE);
                no_result.setVisibility(View.VISIBLE);
                no_result_text.setText(R.string.no_result);
            }
        } else {
            result_content.setVisibility(View.GONE);
            no_result.setVisibility(View.VISIBLE);
            no_result_text.setText(R.string.no_result);
        }
    }

    /**
     * Drive mode. It follows the o1 pattern for mode 2 with DrivingDefault, but shows the map area
     * when it searches because the drive result is drawn as an overlay.
     */
    public void p1() {
        routeType = 2;
        show_bus.setBackgroundResource(0);
        show_drive.setBackgroundResource(R.drawable.route_type_border_bottom);
        show_walk.setBackgroundResource(0);
        show_ride.setBackgroundResource(0);
        mDrive.setTextSize(14);
        mDrive.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        mBus.setTextSize(12);
        mBus.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        mWalk.setTextSize(12);
        mWalk.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        mRide.setTextSize(12);
        mRide.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        //隐藏其它View
        poiItemList.setVisibility(View.GONE);
        mBusResultLayout.setVisibility(View.GONE);
        if (startPoint == null || endPoint == null) {
            j1(2);
            i1();
            m1();
            route_map_lay.setVisibility(View.GONE);
            common_address_list.setVisibility(View.VISIBLE);
            route_search_history_list.setVisibility(View.VISIBLE);
        } else {
            // auto search
            v1(2, RouteSearch.DrivingDefault);
            route_map_lay.setVisibility(View.VISIBLE);
            common_address_list.setVisibility(View.GONE);
            route_search_history_list.setVisibility(View.GONE);
        }
    }

    //驾车结果回调
    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        // Handles drive results. Only the first path is used. It is drawn as a single-colour
        // overlay with node icons, the map zooms to fit it, and the bottom bar shows
        // duration(distance) with the traffic-light count on the second line. An empty path list
        // gives the same under-1000 m walking hint as the bus callback.
        d1();
        t1();
        aMap.clear();
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    result_content.setVisibility(View.VISIBLE);
                    no_result.setVisibility(View.GONE);
                    driveResult = result;
                    final DrivePath drivePath = driveResult.getPaths().get(0);
                    if (drivePath == null) {
                        return;
                    }
                    DriveRouteOverlay drivingRouteOverlay = new DriveRouteOverlay(appContext, aMap,
                            drivePath, driveResult.getStartPos(), driveResult.getTargetPos(), null);
                    drivingRouteOverlay.setColorfulLine(false);
                    drivingRouteOverlay.setNodeIconVisible(true);
                    drivingRouteOverlay.removeFromMap();
                    drivingRouteOverlay.addToMap();
                    drivingRouteOverlay.zoomToSpan();
                    mBottomLayout.setVisibility(View.VISIBLE);
                    // 底部详情导航功能
                    mDetailRoute.setVisibility(View.GONE);
                    mDriveNavLay.setVisibility(View.VISIBLE);

                    // Distance and duration are truncated to int before formatting. For example,
                    // 5321.7 m becomes 5321.
                    int dis = (int) drivePath.getDistance();
                    int dur = (int) drivePath.getDuration();
                    String des = BusRouteFormatter.formatDuration(dur) + "(" + BusRouteFormatter.formatDistance(dis) + ")";
                    mRotueTimeDes.setText(des);
                    mRouteDetailDes.setVisibility(View.VISIBLE);
                    mRouteDetailDes.setText("红绿灯" + drivePath.getTotalTrafficlights() + "个");
                    // Both click listeners are replaced on each result and read driveResult when
                    // clicked, so they always act on the latest drive response.
                    mBottomLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(RouteSearchActivity.this.appContext, DriveRouteDetailActivity.class);
                            intent.putExtra("drive_path", drivePath);
                            intent.putExtra("taxiCost", (int)driveResult.getTaxiCost());
                            RouteSearchActivity.this.startActivity(intent);
                        }
                    });
                    mDriveNavLay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Navigation hands off to the first installed external map app,
                            // checked by package name in a fixed order, and passes it the start
                            // and target. If none is installed, it opens the store page for the
                            // first package checked. The trailing int and mode string tell each
                            // app which travel mode to use.
                            if (BusRouteFormatter.isAppInstalled("com.autonavi.minimap")) {
                                BusRouteFormatter.openAmap(RouteSearchActivity.this.appContext, "android_逸记_SDK", "", driveResult.getStartPos(), driveResult.getTargetPos(),
                                        "0", "2", start_keyWord.getText().toString(), end_keyWord.getText().toString(), 0);
                            } else if (BusRouteFormatter.isAppInstalled("com.baidu.BaiduMap")) {
                                BusRouteFormatter.openBaiduMap(RouteSearchActivity.this.appContext, driveResult.getStartPos(), driveResult.getTargetPos(), 1);
                            } else if (BusRouteFormatter.isAppInstalled("com.tencent.map")) {
                                BusRouteFormatter.openTencentMap(RouteSearchActivity.this.appContext, "android_逸记_SDK", driveResult.getStartPos(), driveResult.getTargetPos(), "drive");
                            } else {
                                Uri uri = Uri.parse("market://details?id=com.autonavi.minimap");
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                            }
                        }
                    });
                } else {
                    result_content.setVisibility(View.GONE);
                    no_result.setVisibility(View.VISIBLE);
                    LatLng latLng = new LatLng(startPoint.getLatitude(), startPoint.getLongitude());
                    LatLng latLng2 = new LatLng(endPoint.getLatitude(), endPoint.getLongitude());
                    routeDistance = AMapUtils.calculateLineDistance(latLng, latLng2);
                    if (routeDistance < 1000f) {
                        no_result_text.setText("距离较短建议步行");
                    } else {
                        no_result_text.setText(R.string.no_result);
                    }
                }
            } else {
                result_content.setVisibility(View.GONE);
                no_result.setVisibility(View.VISIBLE);
                no_result_text.setText(R.string.no_result);
            }
        } else {
            result_content.setVisibility(View.GONE);
            no_result.setVisibility(View.VISIBLE);
            no_result_text.setText(R.string.no_result);
        }
    }

    /**
     * Ride mode. It follows the p1 pattern for mode 4 with RidingDefault.
     */
    public void r1() {
        routeType = 4;
        show_bus.setBackgroundResource(0);
        show_drive.setBackgroundResource(0);
        show_walk.setBackgroundResource(0);
        show_ride.setBackgroundResource(R.drawable.route_type_border_bottom);
        mDrive.setTextSize(12);
        mDrive.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        mBus.setTextSize(12);
        mBus.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        mWalk.setTextSize(12);
        mWalk.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        mRide.setTextSize(14);
        mRide.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        //隐藏其它View
        poiItemList.setVisibility(View.GONE);
        mBusResultLayout.setVisibility(View.GONE);
        if (startPoint == null || endPoint == null) {
            j1(4);
            i1();
            m1();
            route_map_lay.setVisibility(View.GONE);
            common_address_list.setVisibility(View.VISIBLE);
            route_search_history_list.setVisibility(View.VISIBLE);
        } else {
            // auto search
            v1(4, RouteSearch.RidingDefault);
            route_map_lay.setVisibility(View.VISIBLE);
            common_address_list.setVisibility(View.GONE);
            route_search_history_list.setVisibility(View.GONE);
        }
    }

    //步行结果回调
    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
        // Handles walking results. The first path is drawn and summarised as in the drive
        // callback, without the second line. An empty path list shows the plain no-result text
        // with no distance check. On error, code 3003 gets a message that the start and end are
        // too far apart to route and that another mode should be used.
        d1();
        t1();
        aMap.clear();
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    result_content.setVisibility(View.VISIBLE);
                    no_result.setVisibility(View.GONE);
                    walkResult = result;
                    final WalkPath walkPath = walkResult.getPaths().get(0);
                    if (walkPath == null) {
                        return;
                    }
                    WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(
                            this, aMap, walkPath, walkResult.getStartPos(),
                            walkResult.getTargetPos());
                    walkRouteOverlay.removeFromMap();
                    walkRouteOverlay.addToMap();
                    walkRouteOverlay.zoomToSpan();
                    mBottomLayout.setVisibility(View.VISIBLE);
                    mDetailRoute.setVisibility(View.GONE);
                    mDriveNavLay.setVisibility(View.VISIBLE);

                    int dis = (int) walkPath.getDistance();
                    int dur = (int) walkPath.getDuration();
                    String des = BusRouteFormatter.formatDuration(dur) + "(" + BusRouteFormatter.formatDistance(dis) + ")";

                    mRotueTimeDes.setText(des);
                    mRouteDetailDes.setVisibility(View.GONE);
                    mBottomLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(RouteSearchActivity.this.appContext, WalkRouteDetailActivity.class);
                            intent.putExtra("walk_path", walkPath);
                            RouteSearchActivity.this.startActivity(intent);
                        }
                    });
                    mDriveNavLay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Checks the same three external apps as the drive callback, in a
                            // different order. The fallback store page is for the package checked
                            // last here.
                            if (BusRouteFormatter.isAppInstalled("com.baidu.BaiduMap")) {
                                BusRouteFormatter.openBaiduMap(RouteSearchActivity.this.appContext, walkResult.getStartPos(), walkResult.getTargetPos(), 3);
                            } else if (BusRouteFormatter.isAppInstalled("com.tencent.map")) {
                                BusRouteFormatter.openTencentMap(RouteSearchActivity.this.appContext, "android_逸记_SDK", walkResult.getStartPos(), walkResult.getTargetPos(), "walk");
                            } else if (BusRouteFormatter.isAppInstalled("com.autonavi.minimap")) {
                                BusRouteFormatter.openAmap(RouteSearchActivity.this.appContext, "android_逸记_SDK", "", walkResult.getStartPos(), walkResult.getTargetPos(),
                                        "0", "2", start_keyWord.getText().toString(), end_keyWord.getText().toString(), 2);
                            } else {
                                Uri uri = Uri.parse("market://details?id=com.autonavi.minimap");
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                            }
                        }
                    });
                } else {
                    result_content.setVisibility(View.GONE);
                    no_result.setVisibility(View.VISIBLE);
                    no_result_text.setText(R.string.no_result);
                }
            } else {
                result_content.setVisibility(View.GONE);
                no_result.setVisibility(View.VISIBLE);
                no_result_text.setText(R.string.no_result);
            }
        } else {
            result_content.setVisibility(View.GONE);
            no_result.setVisibility(View.VISIBLE);
            if (errorCode == 3003) {
                no_result_text.setText("起点、终点距离过长导致算路失败!请改用其他出行方式。");
            } else {
                no_result_text.setText(R.string.no_result);
            }
        }
    }

    /**
     * Walk mode. It follows the p1 pattern for mode 3 with WalkDefault.
     */
    public void s1() {
        routeType = 3;
        show_bus.setBackgroundResource(0);
        show_drive.setBackgroundResource(0);
        show_walk.setBackgroundResource(R.drawable.route_type_border_bottom);
        show_ride.setBackgroundResource(0);
        mDrive.setTextSize(12);
        mDrive.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        mBus.setTextSize(12);
        mBus.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        mWalk.setTextSize(14);
        mWalk.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        mRide.setTextSize(12);
        mRide.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        //隐藏其它View
        poiItemList.setVisibility(View.GONE);
        mBusResultLayout.setVisibility(View.GONE);
        if (startPoint == null || endPoint == null) {
            j1(3);
            i1();
            m1();
            route_map_lay.setVisibility(View.GONE);
            common_address_list.setVisibility(View.VISIBLE);
            route_search_history_list.setVisibility(View.VISIBLE);
        } else {
            // auto search
            v1(3, RouteSearch.WalkDefault);
            route_map_lay.setVisibility(View.VISIBLE);
            common_address_list.setVisibility(View.GONE);
            route_search_history_list.setVisibility(View.GONE);
        }
    }

    //骑行结果搜索
    @Override
    public void onRideRouteSearched(RideRouteResult result, int errorCode) {
        // Handles ride results, following the drive callback: the first path is drawn,
        // duration(distance) is shown without the second line, and an empty path list gives the
        // under-1000 m walking hint.
        d1();
        t1();
        aMap.clear();
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    result_content.setVisibility(View.VISIBLE);
                    no_result.setVisibility(View.GONE);
                    rideResult = result;
                    final RidePath ridePath = rideResult.getPaths().get(0);
                    if (ridePath == null) {
                        return;
                    }
                    RideRouteOverlay rideRouteOverlay = new RideRouteOverlay(this, aMap, ridePath,
                            rideResult.getStartPos(), rideResult.getTargetPos());
                    rideRouteOverlay.removeFromMap();
                    rideRouteOverlay.addToMap();
                    rideRouteOverlay.zoomToSpan();
                    mBottomLayout.setVisibility(View.VISIBLE);
                    mDetailRoute.setVisibility(View.GONE);
                    mDriveNavLay.setVisibility(View.VISIBLE);

                    int dis = (int) ridePath.getDistance();
                    int dur = (int) ridePath.getDuration();
                    String des = BusRouteFormatter.formatDuration(dur) + "(" + BusRouteFormatter.formatDistance(dis) + ")";

                    mRotueTimeDes.setText(des);
                    mRouteDetailDes.setVisibility(View.GONE);
                    mBottomLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(RouteSearchActivity.this.appContext, RideRouteDetailActivity.class);
                            intent.putExtra("ride_path", ridePath);
                            RouteSearchActivity.this.startActivity(intent);
                        }
                    });
                    mDriveNavLay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Uses the same app order as the walking callback, with the cycling
                            // mode values.
                            if (BusRouteFormatter.isAppInstalled("com.baidu.BaiduMap")) {
                                BusRouteFormatter.openBaiduMap(RouteSearchActivity.this.appContext, rideResult.getStartPos(), rideResult.getTargetPos(), 2);
                            } else if (BusRouteFormatter.isAppInstalled("com.tencent.map")) {
                                BusRouteFormatter.openTencentMap(RouteSearchActivity.this.appContext, "android_逸记_SDK", rideResult.getStartPos(), rideResult.getTargetPos(), "bike");
                            } else if (BusRouteFormatter.isAppInstalled("com.autonavi.minimap")) {
                                BusRouteFormatter.openAmap(RouteSearchActivity.this.appContext, "android_逸记_SDK", "", rideResult.getStartPos(), rideResult.getTargetPos(),
                                        "0", "2", start_keyWord.getText().toString(), end_keyWord.getText().toString(), 3);
                            } else {
                                Uri uri = Uri.parse("market://details?id=com.autonavi.minimap");
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                            }
                        }
                    });
                } else {
                    result_content.setVisibility(View.GONE);
                    no_result.setVisibility(View.VISIBLE);
                    LatLng latLng = new LatLng(startPoint.getLatitude(), startPoint.getLongitude());
                    LatLng latLng2 = new LatLng(endPoint.getLatitude(), endPoint.getLongitude());
                    routeDistance = AMapUtils.calculateLineDistance(latLng, latLng2);
                    if (routeDistance < 1000f) {
                        no_result_text.setText("距离较短建议步行");
                    } else {
                        no_result_text.setText(R.string.no_result);
                    }
                }
            } else {
                result_content.setVisibility(View.GONE);
                no_result.setVisibility(View.VISIBLE);
                no_result_text.setText(R.string.no_result);
            }
        } else {
            result_content.setVisibility(View.GONE);
            no_result.setVisibility(View.VISIBLE);
            no_result_text.setText(R.string.no_result);
        }
    }

    /**
     * Starts one asynchronous route query for the given mode, and the result arrives in the
     * matching callback. Without a start, it shows a toast and sends nothing. The spinner from y1
     * stays until that callback calls d1. The bus query passes the city field as its city and 0 so
     * night buses are not included.
     */
    public void v1(int routeType, int searchModel) {
        if (startPoint == null) {
            ToastUtils.showLong("起点未设置");
            return;
        }
        if (endPoint == null) {
            ToastUtils.showLong("终点未设置");
        }
        y1();
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
        if (routeType == 1) {//公交
            RouteSearch.BusRouteQuery query = new RouteSearch.BusRouteQuery(fromAndTo, searchModel, city, 0);// 第一个参数表示路径规划的起点和终点，第二个参数表示公交查询模式，第三个参数表示公交查询城市，第四个参数表示是否计算夜班车，0表示不计算
            routeSearch.calculateBusRouteAsyn(query);// 异步路径规划公交模式查询
        } else if (routeType == 2) {//驾车
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, searchModel, null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
            routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
        } else if (routeType == 3) {//步行
            RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, searchModel);
            routeSearch.calculateWalkRouteAsyn(query);// 异步路径规划步行模式查询
        } else if (routeType == 4) {//骑行
            RouteSearch.RideRouteQuery query = new RouteSearch.RideRouteQuery(fromAndTo, searchModel);
            routeSearch.calculateRideRouteAsyn(query);// 异步路径规划骑行模式查询
        }
    }

    //搜索进度条
    private void y1() {
        // Uses the dialog from k1, or creates one if it is missing. The dialog is cancelable, so
        // Back dismisses it, and nothing here cancels the query, so its callback still arrives.
        if (progressDialog == null) progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(true);
        progressDialog.setMessage("正在搜索");
        progressDialog.show();
    }

    /**
     * Shown after a location refusal. Both buttons close the dialog and finish the activity, and
     * the jump button first opens the permission settings.
     */
    private void z1() {
        PermissionTipDialog dialog = new PermissionTipDialog(this, new PermissionTipDialog.OnPermissionTipListener() {
            @Override
            public void onSettingClick(PermissionTipDialog dialog) {
                dialog.dismiss();
                finish();
            }

            @Override
            public void onJumpClick(PermissionTipDialog dialog) {
                AppDataManager.getInstance(getApplicationContext()).openPermissionSettings();
                dialog.dismiss();
                finish();
            }
        });
        dialog.setMessage("[ 地理位置 ]权限关闭后,会导致天气及交通功能无法正常使用")
                .setIconRes(R.drawable.ic_location_permission)
                .show();
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // The map calls this once x1 makes the activity its location source and turns on the
        // location layer. It creates a client only when none exists and asks for a single
        // high-accuracy fix, which arrives in onLocationChanged.
        locationListener = listener;
        if (locationClient == null) {
            // 初始化定位
            try {
                locationClient = new AMapLocationClient(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 初始化定位参数
            locationOption = new AMapLocationClientOption();
            // 设置定位监听
            locationClient.setLocationListener(this);
            // 单次定位，高精度定位模式
            locationOption.setOnceLocation(true);
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置定位参数
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        }
    }

    /**
     * 为amap设置一些属性
     */
    @SuppressWarnings("deprecation")
    protected void x1() {
        // Map settings: zoom buttons off, my-location button on, and the location layer on with
        // this activity as its source, which leads the map to call activate.
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位,false表示隐藏定位层并不可触发定位,默认是false
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);// 设置定位的类型为定位模式
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // Stops and destroys the client and sets it to null so the next activate creates a new
        // one. With locationListener null, any late fix is ignored.
        locationListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A successful fix, error code 0, draws the location dot, makes the current position the
        // start, labels the start field, uses the fix's city for later tip and bus queries, and
        // centres the map. Setting the label fires the start watcher's tip request. A fix that
        // arrives after f1 replaces a start passed in the intent. If the end is empty, the end
        // field gets focus.
        if (locationListener != null && aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                //显示系统小蓝点
                locationListener.onLocationChanged(aMapLocation);

                //以当前位置作为起点
                LatLng newLatLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                startPoint = new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                start_keyWord.setText("我的位置");
                city = aMapLocation.getCity();
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(newLatLng, 16f));
                if (endPoint == null) {
                    w1(end_keyWord);
                }
            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息
                ToastUtils.showLong("定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo());
            }
        }
    }

    /**
     * POI搜索
     *
     * @param result
     * @param code
     */
    @Override
    public void onPoiSearched(PoiResult result, int code) {
        // Accepts only the response to the latest poiQuery. Because e1 replaces poiQuery on every
        // call, responses to older queries are dropped. Non-success codes are ignored without a
        // message.
        if (code == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getQuery() != null) {
                if (result.getQuery().equals(poiQuery)) {
                    poiItems = result.getPois();
                    if (poiItems != null && poiItems.size() > 0) {
                        poiItemList.setVisibility(View.VISIBLE);
                        route_map_lay.setVisibility(View.GONE);
                        mBusResultLayout.setVisibility(View.GONE);
                        common_address_list.setVisibility(View.GONE);
                        route_search_history_list.setVisibility(View.GONE);
                        mBottomLayout.setVisibility(View.GONE);
                        A1(poiItems);
                    } else {
                        Toast.makeText(this, "无搜索结果", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                Toast.makeText(this, "无搜索结果", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {
    }

    /**
     * 逆地址编码
     *
     * @param result
     * @param code
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int code) {

        // Handles a reverse-geocode result. It dismisses the spinner and hides the keyboard. On
        // success with a formatted address, it joins province, city, district and township into
        // one name and runs e1 again around tipPoint. On failure it shows the network error panel.
        c1();
        g1(start_keyWord);
        g1(end_keyWord);
        // 逆地理编码成功时，根据地址重新查询附近POI
        if (code == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                String addressName = result.getRegeocodeAddress().getProvince()
                        + result.getRegeocodeAddress().getCity()
                        + result.getRegeocodeAddress().getDistrict()
                        + result.getRegeocodeAddress().getTownship();
                selectedPoi = new PoiItem("regeo", tipPoint, addressName, addressName);
                selectedPoi.getTitle();
                e1();
            }
        } else {
            result_content.setVisibility(View.GONE);
            no_result.setVisibility(View.VISIBLE);
            no_result_text.setText(R.string.error_network);
        }
    }

    /**
     * Same effect as d1: dismisses the spinner if it exists.
     */
    public void c1() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int code) {
    }

    /**
     * Returning null from both InfoWindowAdapter methods leaves the map's default info window in
     * place.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public void onMapClick(LatLng latLng) {

    }

    /**
     * Returning false keeps the map's default handling of marker clicks.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
    }

    /**
     * 保存地图状态
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The map state goes into the activity bundle, and h1 hands it back to mapView.onCreate.
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Page statistics start here and end in onPause under the same page name, so each start
        // pairs with its end. The map view is resumed and paused along with the activity.
        StatService.onPageStart(this, "交通路线查询");
        mapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "交通路线查询");
        mapView.onPause();
    }

    /* 让输入框获取焦点
     */
    private void w1(AutoCompleteTextView updateView) {
        // Makes the field focusable and requests focus. The focus listener then sets startFocused
        // or endFocused, which sends the next POI tip or common address into this field.
        updateView.setFocusable(true);
        updateView.setFocusableInTouchMode(true);
        updateView.requestFocus();
    }
}
