/*
 * Displays the lines serving a nearby station as three horizontal lists (nearby stations, lines at
 * the current station, stops of the selected line), plus an AMap map that can swap places with the
 * stop list. onCreate reads the station list and current station from the Intent and builds the
 * lists. It then takes the selected line name from the station's semicolon-separated snippet and
 * starts an asynchronous line search by name. onBusLineSearched accepts only the result of the
 * latest query and hands it to handleLineResult, which draws the first line, fills the stop list
 * and collects matchedLines; switchStartTarget then toggles between the first two matches. Station
 * and line taps update curPoiItem and lineName and search again, so these fields and busLineId are
 * shared state across callbacks.
 */
package com.melvoza.obvabex.module.traffic.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusLineQuery;
import com.amap.api.services.busline.BusLineResult;
import com.amap.api.services.busline.BusLineSearch;
import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.busline.BusStationResult;
import com.amap.api.services.busline.BusStationSearch;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.traffic.adapter.LineDetailAdapter;
import com.melvoza.obvabex.module.traffic.adapter.LineRouteAdapter;
import com.melvoza.obvabex.module.traffic.adapter.NearbyStationAdapter;
import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.map.bus.BusLineOverlay;

import density.DensityUtils;

public class NearbyStationDetailActivity extends Activity implements AMap.OnMarkerClickListener, AMap.InfoWindowAdapter, BusLineSearch.OnBusLineSearchListener, BusStationSearch.OnBusStationSearchListener {
    /**
     * Stations shown in the top strip; when the Intent lacks this extra it stays null and the
     * strip is left unconfigured.
     */
    private List<PoiItem> nearbyPoiItems;
    /**
     * Station whose lines are listed, replaced when another station is tapped. Its snippet holds
     * the line names, and its title marks the current stop in the stop list.
     */
    private PoiItem curPoiItem;
    private NearbyStationAdapter nearbyStationAdapter;
    private LineRouteAdapter routeAdapter;
    private LineDetailAdapter lineDetailAdapter;
    private LatLonPoint startPos;
    private LatLng startLatLng;
    @BindView(R.id.nearby_station_list)
    RecyclerView nearby_station_list;
    @BindView(R.id.switch_start_target)
    ImageView switch_start_target;

    @BindView(R.id.start_target_content)
    LinearLayout start_target_content;

    @BindView(R.id.start_target_name)
    TextView start_target_name;

    @BindView(R.id.line_name)
    TextView line_name;

    @BindView(R.id.nearby_station_line_list)
    RecyclerView nearby_station_line_list;

    @BindView(R.id.route_detail_title)
    RelativeLayout route_detail_title;

    @BindView(R.id.line_stataion_lay)
    LinearLayout line_stataion_lay;

    @BindView(R.id.line_detail)
    RecyclerView line_detail;

    @BindView(R.id.map_list_switch)
    TextView map_list_switch;

    private BusLineResult busLineResult;
    /**
     * The latest query issued; results whose query differs from it are ignored as stale.
     */
    private BusLineQuery busLineQuery;
    private BusLineSearch busLineSearch;
    private BusStationItem busStationItem;
    private MapView mapView;
    private AMap aMap;
    /**
     * Index of curPoiItem in nearbyPoiItems; it stays at its previous value, 0 at first, when no
     * entry matches.
     */
    private int stationPosition = 0;
    /**
     * Index into the line names split from curPoiItem's snippet; reset to 0 on a station tap.
     */
    private int linePosition = 0;
    private String cityCode = "";
    /**
     * Always 0 in practice, since searchBusLine resets it before each query.
     */
    private int pageNumber = 0;
    private String lineName = "";
    /**
     * ID of the line currently drawn; switchStartTarget compares it with the first two matches to
     * decide which one to show next.
     */
    private String busLineId = "";
    private String stationName = "";
    private ProgressDialog progressDialog = null;
    private List<BusLineItem> busLineItems = null;
    private List<BusLineItem> searchedLines = null;
    /**
     * Lines whose names contain lineName, rebuilt on every line or station result; more than one
     * match enables the direction switch.
     */
    private List<BusLineItem> matchedLines = null;

    /**
     * True while the map is showing instead of the stop list.
     */
    private Boolean mapShown = false;

    /**
     * Does nothing when no dialog has been created yet; showProgressDialog reuses the same dialog.
     */
    private void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }


    /**
     * Extras are optional. A missing Intent leaves all these fields null, and without StartPos
     * startLatLng stays null and is handed to the station adapter as null.
     */
    private void parseIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        nearbyPoiItems = intent.getParcelableArrayListExtra("nearby_station_poiItems");
        curPoiItem = intent.getParcelableExtra("cur_bus_poiItem");
        linePosition = intent.getIntExtra("cur_line_position", 0);

        startPos = intent.getParcelableExtra("StartPos");
        if (startPos != null) {
            startLatLng = new LatLng(startPos.getLatitude(), startPos.getLongitude());
        }
    }

    /**
     * Must run after parseIntent, since the station and stop lists read curPoiItem and
     * nearbyPoiItems.
     */
    private void setupLists() {
        setupStationList();
        setupLineList();
        setupLineDetail();
    }

    private void setupLineDetail() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        line_detail.setLayoutManager(layoutManager);

        // Needs curPoiItem to be set; its title is passed to the adapter as the current stop.
        lineDetailAdapter = new LineDetailAdapter(this, curPoiItem.getTitle());

        line_detail.setAdapter(lineDetailAdapter);

        line_detail.setNestedScrollingEnabled(false);
    }

    private void setupMap() {
        if (aMap == null) {
            aMap = mapView.getMap();
            bindMapListeners();
        }
    }


    private void setupStationList() {
        if (nearbyPoiItems == null) {
            return;
        }

        int index = 0;
        // A match needs an equal title and exactly equal latitude and longitude; for a list A, B,
        // C where curPoiItem equals B, stationPosition becomes 1.
        for (PoiItem item : nearbyPoiItems) {
            if (curPoiItem.getTitle().equals(item.getTitle()) &&
                    curPoiItem.getLatLonPoint().getLatitude() == item.getLatLonPoint().getLatitude() &&
                    curPoiItem.getLatLonPoint().getLongitude() == item.getLatLonPoint().getLongitude()) {
                stationPosition = index;
                break;
            }
            index++;
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        nearby_station_list.setLayoutManager(layoutManager);

        nearbyStationAdapter = new NearbyStationAdapter(this, nearbyPoiItems, stationPosition, startLatLng);
        nearby_station_list.setAdapter(nearbyStationAdapter);


        nearby_station_list.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each station cell gets 14 dp of horizontal spacing on both sides, converted to
                // pixels for the current screen.
                outRect.left = DensityUtils.dpToPx(NearbyStationDetailActivity.this, 14);
                outRect.right = DensityUtils.dpToPx(NearbyStationDetailActivity.this, 14);
            }
        });
        nearby_station_list.scrollToPosition(stationPosition);

        nearbyStationAdapter.setOnStationClickListener(new NearbyStationAdapter.OnStationClickListener() {
            @Override
            public void onStationClick(View view, int position) {
                // A station tap resets the selection to that station's first line, rebuilds the
                // line strip from the new snippet and searches that line by name.
                stationPosition = position;
                linePosition = 0;
                curPoiItem = nearbyPoiItems.get(stationPosition);
                nearby_station_list.scrollToPosition(stationPosition);

                // Spaces are removed before splitting on ';', so a snippet "12; 15" yields ["12",
                // "15"] and lineName becomes "12".
                List<String> lineList = Arrays.asList(curPoiItem.getSnippet().replaceAll(" ", "").split(";"));
                lineName = lineList.get(linePosition);
                line_name.setText(lineName);
                routeAdapter.setRoutes(lineList, linePosition);
                stationName = curPoiItem.getTitle();
                lineName = lineList.get(linePosition);
                searchBusLine(1);
            }
        });
    }

    private void setupLineList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        nearby_station_line_list.setLayoutManager(layoutManager);
        routeAdapter = new LineRouteAdapter(this, linePosition);
        nearby_station_line_list.setAdapter(routeAdapter);
        nearby_station_line_list.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = DensityUtils.dpToPx(NearbyStationDetailActivity.this, 14);
                outRect.right = DensityUtils.dpToPx(NearbyStationDetailActivity.this, 14);
                outRect.top = DensityUtils.dpToPx(NearbyStationDetailActivity.this, 14);
                outRect.bottom = DensityUtils.dpToPx(NearbyStationDetailActivity.this, 14);
            }
        });
        nearby_station_line_list.scrollToPosition(linePosition);
        routeAdapter.setOnLineClickListener(new LineRouteAdapter.OnLineClickListener() {
            @Override
            public void onLineClick(View view, int position) {
                // A line tap keeps the current station and stationName; only lineName changes
                // before the name search.
                linePosition = position;
                List<String> lineList = Arrays.asList(curPoiItem.getSnippet().replaceAll(" ", "").split(";"));
                lineName = lineList.get(linePosition);
                line_name.setText(lineName);
                nearby_station_line_list.scrollToPosition(position);
                searchBusLine(1);
            }
        });
    }

    /**
     * Type 0 searches by busLineId and any other value searches by lineName; both use cityCode and
     * start at page 0 with 10 lines per page.
     */
    private void searchBusLine(int type) {
        pageNumber = 0;
        showProgressDialog();
        if (type == 0) {
            busLineQuery = new BusLineQuery(busLineId, BusLineQuery.SearchType.BY_LINE_ID, cityCode);
        } else {
            // At stations containing 地铁站, a line marked 在建 is searched as 地铁 plus the name with
            // its parenthesised marker removed, so "2号线(在建)" becomes "地铁2号线". The regex escapes
            // the parentheses, so the marker without parentheses is not removed.
            if (stationName.contains("地铁站") && lineName.contains("在建")) {
                String subwayName = "地铁" + lineName.replaceAll("\\(在建\\)", "");
                busLineQuery = new BusLineQuery(subwayName, BusLineQuery.SearchType.BY_LINE_NAME, cityCode);
            } else {
                busLineQuery = new BusLineQuery(lineName, BusLineQuery.SearchType.BY_LINE_NAME, cityCode);
            }
        }

        busLineQuery.setPageSize(10);
        busLineQuery.setPageNumber(pageNumber);

        try {
            busLineSearch = new BusLineSearch(this, busLineQuery);
        } catch (AMapException e) {
            e.printStackTrace();
        }
        // The search runs asynchronously, and its result arrives in onBusLineSearched.
        busLineSearch.setOnBusLineSearchListener(this);
        busLineSearch.searchBusLineAsyn();
    }


    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        // The spinner is cancelable; dismissing it does not stop the search already started.
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(true);
        progressDialog.setMessage("正在搜索:\n");
        progressDialog.show();
    }


    /**
     * Keeps the station's lines whose names contain lineName, except that an item named with both
     * 地铁 and 在建 must contain the 地铁-prefixed name with "(在建)" removed. The first match's ID then
     * starts an ID search, whose result replaces matchedLines in handleLineResult.
     */
    private void handleStationResult(BusStationItem item) {
        busLineItems = item.getBusLineItems();
        if (matchedLines == null) {
            matchedLines = new ArrayList<BusLineItem>();
        } else {
            matchedLines.clear();
        }
        for (BusLineItem busLineItem : busLineItems) {
            if (busLineItem.getBusLineName().contains("地铁") && busLineItem.getBusLineName().contains("在建")) {
                String subwayName = "地铁" + lineName.replaceAll("\\(在建\\)", "");
                if (busLineItem.getBusLineName().contains(subwayName)) {
                    matchedLines.add(busLineItem);
                }
            } else {
                if (busLineItem.getBusLineName().contains(lineName)) {
                    matchedLines.add(busLineItem);
                }
            }
        }
        if (matchedLines != null && matchedLines.size() > 0) {
            busLineId = matchedLines.get(0).getBusLineId();
            searchBusLine(0);
        }
    }

    /**
     * Toggles only between the first two matches. Nothing happens with fewer than two matches, or
     * when busLineId equals neither of them. For matches [X, Y] with X drawn, a tap draws Y and
     * the next tap returns to X.
     */
    private void switchStartTarget() {
        if (matchedLines == null || matchedLines.size() <= 0) {
            return;
        }
        if (matchedLines.size() == 1) {
            return;
        }

        if (busLineId.equals(matchedLines.get(0).getBusLineId())) {
            busLineId = matchedLines.get(1).getBusLineId();

            // The direction label is hidden only when both end stations are empty; otherwise it
            // shows origin→terminal, even with one side empty.
            if (!TextUtils.isEmpty(matchedLines.get(1).getOriginatingStation()) || !TextUtils.isEmpty(matchedLines.get(1).getTerminalStation())) {
                start_target_content.setVisibility(View.VISIBLE);

                start_target_name.setText(matchedLines.get(1).getOriginatingStation() + "→" + matchedLines.get(1).getTerminalStation());
            } else {
                start_target_content.setVisibility(View.GONE);
            }


            // The map is cleared before drawing, so only the newly chosen line remains.
            aMap.clear();

            BusLineOverlay busLineOverlay = new BusLineOverlay(this, aMap, matchedLines.get(1));
            busLineOverlay.removeFromMap();
            busLineOverlay.addToMap();
            busLineOverlay.zoomToLine();


            // The stop list is refilled and scrolled to the index that findCurrentPosition returns
            // for the current station's title.
            lineDetailAdapter.setStations(matchedLines.get(1).getBusStations(), curPoiItem.getTitle());

            int currentPosition = lineDetailAdapter.findCurrentPosition();
            line_detail.scrollToPosition(currentPosition);
        } else if (busLineId.equals(matchedLines.get(1).getBusLineId())) {
            busLineId = matchedLines.get(0).getBusLineId();
            if (!TextUtils.isEmpty(matchedLines.get(0).getOriginatingStation()) || !TextUtils.isEmpty(matchedLines.get(0).getTerminalStation())) {
                start_target_content.setVisibility(View.VISIBLE);
                start_target_name.setText(matchedLines.get(0).getOriginatingStation() + "→" + matchedLines.get(0).getTerminalStation());
            } else {
                start_target_content.setVisibility(View.GONE);
            }
            aMap.clear();

            BusLineOverlay busLineOverlay = new BusLineOverlay(this, aMap, matchedLines.get(0));
            busLineOverlay.removeFromMap();
            busLineOverlay.addToMap();
            busLineOverlay.zoomToLine();

            lineDetailAdapter.setStations(matchedLines.get(0).getBusStations(), curPoiItem.getTitle());

            int currentPosition = lineDetailAdapter.findCurrentPosition();
            line_detail.scrollToPosition(currentPosition);
        }
    }

    public void onBackClick(View view) {
        this.finish();
    }


    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onBusLineSearched(BusLineResult result, int resultCode) {
        hideProgressDialog();
        if (resultCode == AMapException.CODE_AMAP_SUCCESS) {
            // Results count only when the call succeeded and its query equals busLineQuery. A
            // reply to an earlier query that arrives after a newer search has started is dropped
            // with a no-result toast.
            if (result != null && result.getQuery() != null && result.getQuery().equals(busLineQuery)) {
                if (result.getQuery().getCategory() == BusLineQuery.SearchType.BY_LINE_NAME) {
                    // A name search needs at least one page and a non-empty line list; otherwise
                    // it ends silently with no toast.
                    if (result.getPageCount() > 0 &&
                            result.getBusLines() != null &&
                            result.getBusLines().size() > 0) {

                        busLineResult = result;
                        searchedLines = busLineResult.getBusLines();

                        if (searchedLines != null) {
                            handleLineResult(searchedLines);
                        }
                    }
                } else if (result.getQuery().getCategory() == BusLineQuery.SearchType.BY_LINE_ID) {
                    // An ID search needs only a non-empty line list.
                    busLineResult = result;
                    searchedLines = busLineResult.getBusLines();
                    if (searchedLines != null && searchedLines.size() > 0) {
                        handleLineResult(searchedLines);
                    }
                }
            }else {
                Toast.makeText(this, R.string.no_result, Toast.LENGTH_SHORT).show();
            }
        }else{
            // Failures show the raw numeric result code.
            Toast.makeText(this, String.valueOf(resultCode), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBusStationSearched(BusStationResult result, int resultCode) {
        hideProgressDialog();
        if (resultCode == AMapException.CODE_AMAP_SUCCESS) {
            // Only the first station found is used; a null or empty result gives a no-result
            // toast.
            if (result != null && result.getPageCount() > 0 &&
                    result.getBusStations() != null &&
                    result.getBusStations().size() > 0) {
                busStationItem = result.getBusStations().get(0);
                handleStationResult(busStationItem);
            } else {
                Toast.makeText(this, R.string.no_result, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, String.valueOf(resultCode), Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick({R.id.switch_start_target, R.id.map_list_switch, R.id.go_to_station})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.switch_start_target:
                switchStartTarget();
                break;

            case R.id.map_list_switch:
                // Switches between the map and the stop list; the button text names the view that
                // the next tap will show.
                if (mapShown) {
                    mapShown = false;
                    map_list_switch.setText("线路地图");
                    mapView.setVisibility(View.GONE);
                    line_stataion_lay.setVisibility(View.VISIBLE);
                } else {
                    mapShown = true;
                    mapView.setVisibility(View.VISIBLE);
                    line_stataion_lay.setVisibility(View.GONE);
                    map_list_switch.setText("线路列表");
                }
                break;

            case R.id.go_to_station:
                // Opens route planning from the start position to the current station, passing its
                // coordinates and title as the destination and route type 3 unchanged.
                Intent intent = new Intent(getApplicationContext(), RouteSearchActivity.class);
                intent.putExtra("StartPos", startPos);
                intent.putExtra("TargetPos", curPoiItem.getLatLonPoint());
                intent.putExtra("end_keyWord", curPoiItem.getTitle());
                intent.putExtra("current_route_type", 3);
                startActivity(intent);
                break;
        }

    }


    /**
     * 初始化地图
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 19 the status bar is translucent, and the title bar below is padded by the
        // status bar height to stay clear of it.
        if (Build.VERSION.SDK_INT >= 19){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_bus_station_detail);

        ButterKnife.bind(this);
        mapView = findViewById(R.id.line_detail_map);
        // The map view must receive onCreate with the saved state before setupMap calls getMap.
        mapView.onCreate(savedInstanceState);
        int stateHeight = DensityUtils.getStatusBarHeight();
        route_detail_title.setPadding(0, stateHeight, 0, 0);

        // parseIntent must run first, because setupLists reads the parsed station fields.
        parseIntent();
        setupMap();
        //填充列表
        setupLists();

        if (curPoiItem != null) {
            // The initial line list and name come from the current station's snippet; with
            // linePosition 1 and snippet "12;15", "15" is selected. A cur_line_position beyond the
            // split list throws IndexOutOfBoundsException.
            List<String> lineList = Arrays.asList(curPoiItem.getSnippet().replaceAll(" ", "").split(";"));
            routeAdapter.setRoutes(lineList, linePosition);
            // cityCode must be set here, before searchBusLine builds its query.
            cityCode = curPoiItem.getCityCode();
            lineName = lineList.get(linePosition);
            line_name.setText(lineName);

            stationName = curPoiItem.getTitle();
        }
        // The search starts even when curPoiItem is null, using the empty default lineName.
        searchBusLine(1);


    }

    @Override
    protected void onDestroy() {
        // The listener is detached first, so a reply that arrives later does not call back into
        // this activity.
        if (busLineSearch != null) {
            busLineSearch.setOnBusLineSearchListener(null);
        }
        // Dismissing the dialog here keeps it from outliving the window.
        hideProgressDialog();
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page statistics end on pause and restart on resume under the same page name.
        StatService.onPageEnd(this,"交通附近公交站点线路详情");
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this,"交通附近公交站点线路详情");
        mapView.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map view saves its own state into the same bundle that onCreate later passes back to
        // it.
        mapView.onSaveInstanceState(outState);
    }


    /**
     * Called once from setupMap, when aMap is first obtained.
     */
    protected void bindMapListeners() {
        aMap.setOnMarkerClickListener(this);
        aMap.setInfoWindowAdapter(this);
    }


    /**
     * Requires a non-empty list, which both callers check. The first item is drawn and its stops
     * listed, while every item is checked against lineName to rebuild matchedLines.
     */
    public void handleLineResult(List<BusLineItem> lineItems) {
        aMap.clear();
        BusLineOverlay busLineOverlay = new BusLineOverlay(this, aMap, lineItems.get(0));
        busLineOverlay.removeFromMap();
        busLineOverlay.addToMap();
        busLineOverlay.zoomToLine();


        if (matchedLines == null) {
            matchedLines = new ArrayList<BusLineItem>();
        } else {
            matchedLines.clear();
        }
        for (BusLineItem busLineItem : lineItems) {
            // Here 在建 is checked in lineName rather than in the item's name, so a subway item
            // matches only the prefixed, marker-free name when the selected line carries the
            // marker.
            if (busLineItem.getBusLineName().contains("地铁") && lineName.contains("在建")) {
                String subwayName = "地铁" + lineName.replaceAll("\\(在建\\)", "");
                if (busLineItem.getBusLineName().contains(subwayName)) {
                    matchedLines.add(busLineItem);
                }
            } else {
                if (busLineItem.getBusLineName().contains(lineName)) {
                    matchedLines.add(busLineItem);
                }
            }
        }

        // The switch icon's parent container is shown only when more than one line matches.
        if (matchedLines.size() > 1) {
            ((View) switch_start_target.getParent()).setVisibility(View.VISIBLE);
        } else {
            ((View) switch_start_target.getParent()).setVisibility(View.GONE);
        }

        // busLineId tracks the drawn line, so switchStartTarget knows which of the first two
        // matches is showing.
        busLineId = lineItems.get(0).getBusLineId();


        if (!TextUtils.isEmpty(lineItems.get(0).getOriginatingStation()) || !TextUtils.isEmpty(lineItems.get(0).getTerminalStation())) {
            start_target_content.setVisibility(View.VISIBLE);
            start_target_name.setText(lineItems.get(0).getOriginatingStation() + "→" + lineItems.get(0).getTerminalStation());
        } else {
            start_target_content.setVisibility(View.GONE);
        }

        lineDetailAdapter.setStations(lineItems.get(0).getBusStations(), curPoiItem.getTitle());

        int currentPosition = lineDetailAdapter.findCurrentPosition();
        line_detail.scrollToPosition(currentPosition);
    }


    /**
     * Both info-window callbacks return null and supply no custom view.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    /**
     * Returning false leaves marker taps to the map's default handling.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }
}
