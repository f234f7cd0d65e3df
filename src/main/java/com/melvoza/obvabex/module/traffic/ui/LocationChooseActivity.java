/*
 * Lets the user choose a nearby place or a searched place on a map shown in a WebView, and hands
 * the choice back to a static callback or as an activity result. The map page is loaded only once
 * fine location is granted. It reaches back through the "searchCall" bridge: when the map is
 * ready, one device fix is pushed into it, and search results arrive as JSON that fills both
 * lists. The two lists share the same result items, but the nearby list has an extra null row at
 * index 0, so its indexes are shifted by one. The OK button reads that list's selected row to
 * build the result.
 */
package com.melvoza.obvabex.module.traffic.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;

import com.melvoza.obvabex.AppUtilsKt;
import com.melvoza.obvabex.BaseActivity;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.widget.PermissionBeforeTipDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import app.personal.util.Keep;
import app.binding.LocationChooseBinding;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import app.util.GsonUtil;
import kotlin.jvm.functions.Function0;
import app.ui2.KeyboardUtils;
import app.almanac.LocationHelper;
import app.almanac.PermissionHelper;
import kotlin.jvm.internal.Lambda;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Objects;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

@Keep
public final class LocationChooseActivity extends BaseActivity {

    public static final Companion Companion = new Companion(null);

    /**
     * Static, so it is shared by every instance: Companion.start sets it before launching, the OK
     * handler reads it, and onDestroy clears it.
     */
    private static LocationChooseListener listener;

    /**
     * Assigned in onCreate before any setup runs, since every later method dereferences it.
     */
    private LocationChooseBinding binding;

    /**
     * Built on first use by the factory singleton, so each activity instance gets its own adapter.
     */
    private final Lazy poiAdapterLazy = LazyKt.lazy(PoiAdapterFactory.INSTANCE);

    private final Lazy searchAdapterLazy = LazyKt.lazy(SearchAdapterFactory.INSTANCE);

    /**
     * Starts false, and onResume only acts on it while it is true.
     */
    private boolean waitingForPermission = false;

    /**
     * Checks ACCESS_FINE_LOCATION only; coarse location alone counts as not granted.
     */
    private final boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private final PoiAdapter getPoiAdapter() {
        return (PoiAdapter) poiAdapterLazy.getValue();
    }

    private final SearchAdapter getSearchAdapter() {
        return (SearchAdapter) searchAdapterLazy.getValue();
    }

    /**
     * Wires the cancel, OK, search-field, clear and list-click handlers. The search list being
     * visible marks "search mode", and several handlers switch between that mode and the nearby
     * list.
     */
    private final void setupListeners() {
        AppCompatTextView tvBtnCancel = binding.tvBtnCancel;
        AppUtilsKt.setOnSingleClickListener(tvBtnCancel, view -> {
            // In search mode, cancel only leaves search mode and restores the OK button; otherwise
            // it closes the screen with RESULT_CANCELED.
            if (binding.searchList.getVisibility() == View.VISIBLE) {
                AppCompatEditText etSearchText = binding.etSearchText;
                AppUtilsKt.hideKeyboard(etSearchText);
                binding.tvBtnOk.setVisibility(View.VISIBLE);
                binding.searchList.setVisibility(View.GONE);
                getSearchAdapter().setNewData(null);
            } else {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
            return Unit.INSTANCE;
        });

        AppCompatTextView tvBtnOk = binding.tvBtnOk;
        AppUtilsKt.setOnSingleClickListener(tvBtnOk, (view -> {
            // Row 0 of the nearby list holds null, so choosing "no location" yields a null item
            // here.
            PoiItem item = getPoiAdapter().getItem(getPoiAdapter().getSelectedPosition());

            // With no callback registered, the choice goes back as result extras instead: city,
            // province and district are always empty. Address is the place name, and coordinates
            // come from wgs84ToGcj02OrNull, defaulting to 0.0. For example, selected row 0 gives a
            // null address, 0.0/0.0 and not_show_location true.
            if (listener == null) {
                LocationHelper.LatLng2 latLng = item == null ? null : LocationHelper.wgs84ToGcj02OrNull(item.getLatitude(), item.getLongitude());
                Intent intent = new Intent();
                intent.putExtra("city", "");
                intent.putExtra("province", "");
                intent.putExtra("district", "");
                intent.putExtra("address", item == null ? null : item.getName());
                intent.putExtra("latitude", latLng == null ? 0.0 : latLng.getLatitude());
                intent.putExtra("longitude", latLng == null ? 0.0 : latLng.getLongitude());
                intent.putExtra("not_show_location", getPoiAdapter().getSelectedPosition() == 0);
                setResult(Activity.RESULT_OK, intent);
                finish();
                return Unit.INSTANCE;
            }

            // The callback fires only for a real place (row 1 or later). It receives longitude
            // first, then latitude, a null third argument and the place name as the fourth.
            // Choosing row 0 just finishes without calling back.
            if (getPoiAdapter().getSelectedPosition() > 0 && item != null) {
                LocationHelper.LatLng2 latLng = LocationHelper.wgs84ToGcj02OrNull(item.getLatitude(), item.getLongitude());
                LocationChooseListener callback = listener;
                if (callback != null) {
                    callback.onLocationChosen(latLng == null ? 0.0 : latLng.getLongitude(), latLng == null ? 0.0 : latLng.getLatitude(), null, item.getName());
                }
            }
            finish();
            return Unit.INSTANCE;
        }));


        binding.etSearchText.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                binding.searchList.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE hides the OK button during search while keeping its
                // layout space.
                binding.tvBtnOk.setVisibility(View.INVISIBLE);
            }
        });

        binding.etSearchText.setOnKeyListener((view, keyCode, event) -> {
            // Enter runs the search and consumes the key, so the field gets no newline or other
            // default handling.
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                AppCompatEditText etSearchText = binding.etSearchText;
                AppUtilsKt.hideKeyboard(etSearchText);
                String keyword = binding.etSearchText.getText() == null ? null : binding.etSearchText.getText().toString();
                search(keyword);
                return true;
            }
            return false;
        });

        AppCompatImageView ivBtnClear = binding.ivBtnClear;
        AppUtilsKt.setOnSingleClickListener(ivBtnClear, (view -> {
            binding.etSearchText.setText("");
            getSearchAdapter().setNewData(null);
            return Unit.INSTANCE;
        }));

        // Selecting a nearby row redraws the check marks and moves the map with
        // updateLocation(longitude, latitude). The null row at 0 is selected but does not move the
        // map.
        getPoiAdapter().setOnItemClickListener((BaseQuickAdapter.OnItemClickListener) (adapter, view, position) -> {
            getPoiAdapter().setSelectedPosition(position);
            PoiItem item = getPoiAdapter().getItem(position);
            if (item == null) return;

            binding.webView.evaluateJavascript("updateLocation(" + item.getLongitude() + "," + item.getLatitude() + ")", null);
        });

        getSearchAdapter().setOnItemClickListener((BaseQuickAdapter.OnItemClickListener) (adapter, view, position) -> {
            PoiItem item = getSearchAdapter().getItem(position);

            if (item != null) {
                binding.webView.evaluateJavascript("updateLocation(" + item.getLongitude() + "," + item.getLatitude() + ")", null);
            }
            binding.etSearchText.setText("");
            AppCompatEditText etSearchText = binding.etSearchText;
            AppUtilsKt.hideKeyboard(etSearchText);
            // Search row i is the same item as nearby row i + 1, because both lists are filled
            // from the same JSON and the nearby list has a null row at 0. For example, search row
            // 2 selects nearby row 3.
            getPoiAdapter().setSelectedPosition(position + 1);

            binding.tvBtnOk.setVisibility(View.VISIBLE);
            binding.searchList.setVisibility(View.GONE);
            // Clearing the search results after the choice keeps stale suggestions from showing
            // the next time search mode opens.
            getSearchAdapter().setNewData(null);
        });
    }

    private final void setupRecyclerViews() {
        binding.poiList.setAdapter(getPoiAdapter());
        binding.searchList.setAdapter(getSearchAdapter());
    }

    private final void search(String str) {
        // An empty or null keyword only clears the suggestions; no query reaches the page.
        if (str == null || str.length() == 0) {
            getSearchAdapter().setNewData(null);
            return;
        }

        // Single quotes are removed because the keyword is placed inside a quoted JS string
        // literal. For example, Joe's Cafe becomes search('Joes Cafe').
        binding.webView.evaluateJavascript("search('" + StringsKt.replace(str, "'", "", false) + "')", null);
    }

    /**
     * Asks for fine location through PermissionHelper, with a tip dialog built from the location
     * string and drawable resources. The map is loaded only when the callback reports the
     * permission granted; if it is denied, the page stays empty.
     */
    private final void requestLocationPermission() {
        PermissionHelper.getInstance().requestFromActivity(
                this,
                true,
                false,
                true,
                "去授权",
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new PermissionBeforeTipDialog.PermissionBean[]{
                        new PermissionBeforeTipDialog.PermissionBean(
                                getString(R.string.permission_location_name),
                                getString(R.string.permission_location_desc),
                                R.drawable.ic_location_permission)
                },
                getString(R.string.permission_location_refuse_tip),
                R.drawable.ic_location_permission,
                (permission -> {
                    if (permission.granted) {
                        loadMap();
                    }
                })
        );
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private final void loadMap() {
        WebSettings settings = binding.webView.getSettings();
        settings.setBlockNetworkImage(false);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowContentAccess(true);
        settings.setDatabaseEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        JsBridge jsBridge = new JsBridge(this);
        binding.webView.addJavascriptInterface(jsBridge, "searchCall");
        binding.webView.loadUrl("file:///android_asset/map/keyword-search.html");
    }

    /**
     * Called once the page reports it is loaded. The first non-null fix centres the map, and
     * updates are then stopped, so only one fix is ever used. These coordinates go to the page as
     * reported, without the conversion used for results.
     */
    private final void startLocationUpdates() {
        LocationHelper.startLocationUpdates(this, 3000L, 0L, new LocationHelper.LocationCallback() {
            @Override
            public void onLocationChanged(Location location) {
                if (location == null) return;
                binding.webView.evaluateJavascript("updateLocation(" + location.getLongitude() + "," + location.getLatitude() + ")", null);
                LocationHelper.stopLocationUpdates();
            }

            @Override
            public void onLastKnownLocation(Location location) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // In search mode, back hides the keyboard and drops focus from the search field instead of
        // leaving the screen.
        if (binding.searchList.getVisibility() == View.VISIBLE) {
            KeyboardUtils.hideSoftInput(this);
            binding.etSearchText.clearFocus();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: the binding must exist before the lists and listeners are set up, and
        // the permission request comes last because granting it starts loadMap, which needs the
        // WebView.
        LocationChooseBinding binding = LocationChooseBinding.inflate(getLayoutInflater());
        this.binding = binding;
        setContentView(this.binding.getRootFrame());
        setupRecyclerViews();
        setupListeners();
        requestLocationPermission();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tears down the WebView and any running location updates, and clears the static callback
        // so a later launch does not reuse it.
        binding.webView.destroy();
        LocationHelper.stopLocationUpdates();
        listener = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing and resuming the WebView with the activity pauses and restarts the page's timers
        // and work.
        binding.webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        binding.webView.onResume();
        // The flag is cleared first so the map loads at most once per time the flag is set, and
        // only if fine location is now held.
        if (waitingForPermission) {
            waitingForPermission = false;
            if (hasLocationPermission()) {
                loadMap();
            }
        }
    }

    /**
     * Static entry point for callers; it forwards to Companion.start.
     */
    public static final void launch(Context context, LocationChooseListener callback) {
        Companion.start(context, callback);
    }

    /**
     * One place as parsed from the page's JSON: the field names follow the JSON keys, and "lonlat"
     * holds "longitude,latitude" in one string.
     */
    private static final class PoiItem implements Serializable {

        @SerializedName(value = "gbCode")
        private String gbCode;

        @SerializedName(value = "address")
        private String address;

        @SerializedName(value = "name")
        private String name;

        @SerializedName(value = "lonlat")
        private String lonlat;


        public PoiItem(String str, String str2, String str3, String str4) {
            this.gbCode = str;
            this.address = str2;
            this.name = str3;
            this.lonlat = str4;
        }

        public PoiItem() {
            // Mask 15 sets all four low bits, so every field starts as an empty string rather than
            // null.
            this(null, null, null, null, 15, null);
        }

        public final String getAddress() {
            return address;
        }

        public final String getName() {
            return name;
        }

        /**
         * Takes the first comma-separated part of the trimmed lonlat. For example, "116.39,39.90"
         * gives 116.39; a null, blank or unparsable value gives 0.0.
         */
        public final double getLongitude() {
            String str = lonlat;
            if (str == null) return 0.0;
            String trim = StringsKt.trim(str).toString();
            if (trim == null) return 0.0;
            List parts = StringsKt.split(trim, new String[]{","}, false, 0);
            if (parts == null) return 0.0;
            String value = (String) CollectionsKt.firstOrNull(parts);
            if (value == null) return 0.0;
            Double parsed = StringsKt.toDoubleOrNull(value);
            return parsed == null ? 0.0 : parsed;
        }

        /**
         * Takes the last part, so "116.39,39.90" gives 39.90. A value without a comma, such as
         * "116.39", yields the same number for both getters.
         */
        public final double getLatitude() {
            String str = lonlat;
            if (str == null) return 0.0;
            String trim = StringsKt.trim(str).toString();
            if (trim == null) return 0.0;
            List parts = StringsKt.split(trim, new String[]{","}, false, 0);
            if (parts == null) return 0.0;
            String value = (String) CollectionsKt.lastOrNull(parts);
            if (value == null) return 0.0;
            Double parsed = StringsKt.toDoubleOrNull(value);
            return parsed == null ? 0.0 : parsed;
        }

        public /* synthetic */ PoiItem(String str, String str2, String str3, String str4, int i, DefaultConstructorMarker defaultConstructorMarker) {
            // Each mask bit replaces one argument with "": bit 1 is the first argument, bit 2 the
            // second, bit 4 the third and bit 8 the fourth.
            this((i & 1) != 0 ? "" : str, (i & 2) != 0 ? "" : str2, (i & 4) != 0 ? "" : str3, (i & 8) != 0 ? "" : str4);
        }

        /**
         * Two items are equal when all four fields match, with null equal to null.
         */
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof PoiItem)) {
                return false;
            }
            PoiItem poiItem = (PoiItem) other;
            if (!Objects.equals(this.gbCode, poiItem.gbCode)) {
                return false;
            }
            if (!Objects.equals(this.address, poiItem.address)) {
                return false;
            }
            if (!Objects.equals(this.name, poiItem.name)) {
                return false;
            }
            if (!Objects.equals(this.lonlat, poiItem.lonlat)) {
                return false;
            }
            return true;
        }

        /**
         * Combines the four field hashes with factor 31 in declaration order; a null field adds 0.
         */
        public int hashCode() {
            String str = this.gbCode;
            int i = 0;
            int hashCode = (str == null ? 0 : str.hashCode()) * 31;
            String str2 = this.address;
            int hashCode2 = (hashCode + (str2 == null ? 0 : str2.hashCode())) * 31;
            String str3 = this.name;
            int hashCode3 = (hashCode2 + (str3 == null ? 0 : str3.hashCode())) * 31;
            String str4 = this.lonlat;
            if (str4 != null) {
                i = str4.hashCode();
            }
            return hashCode3 + i;
        }

        public String toString() {
            return "PoiItem(gbCode=" + this.gbCode + ", address=" + this.address + ", name=" + this.name + ", lonlat=" + this.lonlat + ')';
        }
    }

    /**
     * Models a suggestion payload with a list of places plus its metadata; every field defaults to
     * null.
     */
    private static final class Search implements Serializable {

        @SerializedName(value = "suggests")
        private List<PoiItem> suggests;

        @SerializedName(value = "count")
        private String count;

        @SerializedName(value = "suggestsKey")
        private String suggestsKey;

        @SerializedName(value = "resultType")
        private String resultType;

        @SerializedName(value = "keyWord")
        private String keyWord;


        public Search(List<PoiItem> list, String str, String str2, String str3, String str4) {
            this.suggests = list;
            this.count = str;
            this.suggestsKey = str2;
            this.resultType = str3;
            this.keyWord = str4;
        }

        public Search() {
            // Mask 31 covers all five bits, so every field is null.
            this(null, null, null, null, null, 31, null);
        }

        public /* synthetic */ Search(List list, String str, String str2, String str3, String str4, int i, DefaultConstructorMarker defaultConstructorMarker) {
            this((i & 1) != 0 ? null : list, (i & 2) != 0 ? null : str, (i & 4) != 0 ? null : str2, (i & 8) != 0 ? null : str3, (i & 16) != 0 ? null : str4);
        }

        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof Search)) {
                return false;
            }
            Search search = (Search) other;
            if (!Objects.equals(this.suggests, search.suggests)) {
                return false;
            }
            if (!Objects.equals(this.count, search.count)) {
                return false;
            }
            if (!Objects.equals(this.suggestsKey, search.suggestsKey)) {
                return false;
            }
            if (!Objects.equals(this.resultType, search.resultType)) {
                return false;
            }
            if (!Objects.equals(this.keyWord, search.keyWord)) {
                return false;
            }
            return true;
        }

        public int hashCode() {
            List<PoiItem> list = this.suggests;
            int i = 0;
            int hashCode = (list == null ? 0 : list.hashCode()) * 31;
            String str = this.count;
            int hashCode2 = (hashCode + (str == null ? 0 : str.hashCode())) * 31;
            String str2 = this.suggestsKey;
            int hashCode3 = (hashCode2 + (str2 == null ? 0 : str2.hashCode())) * 31;
            String str3 = this.resultType;
            int hashCode4 = (hashCode3 + (str3 == null ? 0 : str3.hashCode())) * 31;
            String str4 = this.keyWord;
            if (str4 != null) {
                i = str4.hashCode();
            }
            return hashCode4 + i;
        }

        public String toString() {
            return "Search(suggests=" + this.suggests + ", count=" + this.count + ", suggestsKey=" + this.suggestsKey + ", resultType=" + this.resultType + ", keyWord=" + this.keyWord + ')';
        }
    }

    private final class JsBridge {

        private WeakReference<LocationChooseActivity> activityRef;

        public JsBridge(LocationChooseActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @JavascriptInterface
        public final void onMapLoaded() {
            LocationChooseActivity activity = activityRef.get();
            if (activity == null) return;
            // Location updates are started on the main thread, where the callback later touches
            // the WebView.
            new Handler(Looper.getMainLooper()).post(activity::startLocationUpdates);
        }

        @JavascriptInterface
        public final void onSearchResult(String str) {
            LocationChooseActivity loc = activityRef.get();
            if (loc == null) return;
            // An empty result clears both lists, which also drops the "no location" row.
            if (TextUtils.isEmpty(str)) {
                // JavaScript callbacks arrive off the main thread
                new Handler(Looper.getMainLooper()).post(() -> {
                    loc.getSearchAdapter().setNewData(null);
                    loc.getPoiAdapter().setNewData(null);
                });
                return;
            }
            new Handler(Looper.getMainLooper()).post(() -> {
                // The same JSON is parsed twice, once per adapter, so the two lists get separate
                // list instances.
                loc.getSearchAdapter().setNewData((List<PoiItem>) GsonUtil.fromJsonType(str, new TypeToken<List<? extends PoiItem>>() {
                }));
                List<PoiItem> list = (List<PoiItem>) GsonUtil.fromJsonType(str, new TypeToken<List<? extends PoiItem>>() {
                });
                List<PoiItem> items = list == null ? null : CollectionsKt.toMutableList(list);
                // If parsing yields null, the nearby list is cleared without adding the extra row.
                if (items != null) {
                    // the first row stands for "do not show location"
                    items.add(0, null);
                }
                loc.getPoiAdapter().setNewData(items == null ? null : CollectionsKt.toMutableList(items));
            });
        }
    }

    /**
     * Shows the nearby list; a null item is the "no location" row. selectedPosition starts at 0,
     * so that row is checked until the user picks another.
     */
    static final class PoiAdapter extends BaseQuickAdapter<PoiItem, BaseViewHolder> {

        private int selectedPosition;

        public PoiAdapter() {
            super(R.layout.location_choose_recycle_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, PoiItem item) {
            if (item == null) {
                helper.setText(R.id.tv_title, "不显示位置");
                helper.setGone(R.id.tv_sub_title, false);
            } else {
                helper.setText(R.id.tv_title, item.getName());
                helper.setText(R.id.tv_sub_title, item.getAddress());
                helper.setGone(R.id.tv_sub_title, true);
            }

            // The check mark is shown only on the row whose adapter position equals
            // selectedPosition.
            helper.setVisible(R.id.iv_selected, helper.getAdapterPosition() == selectedPosition);
        }

        public final int getSelectedPosition() {
            return this.selectedPosition;
        }

        /**
         * The whole list is refreshed so that both the old and the new check mark redraw.
         */
        @SuppressLint("NotifyDataSetChanged")
        public final void setSelectedPosition(int i) {
            this.selectedPosition = i;
            notifyDataSetChanged();
        }
    }

    static final class PoiAdapterFactory extends Lambda<PoiAdapter> implements Function0<PoiAdapter> {
        public static final PoiAdapterFactory INSTANCE = new PoiAdapterFactory();

        PoiAdapterFactory() {
            super(0);
        }

        @Override
        public final PoiAdapter invoke() {
            return new PoiAdapter();
        }
    }

    /**
     * Shows search suggestions using the same row layout, title and subtitle only. Unlike
     * PoiAdapter it expects no null items, since its list never gets the extra row.
     */
    static final class SearchAdapter extends BaseQuickAdapter<PoiItem, BaseViewHolder> {

        public SearchAdapter() {
            super(R.layout.location_choose_recycle_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, PoiItem item) {
            helper.setText(R.id.tv_title, item.getName());
            helper.setText(R.id.tv_sub_title, item.getAddress());
        }
    }

    static final class SearchAdapterFactory extends Lambda<SearchAdapter> implements Function0<SearchAdapter> {
        public static final SearchAdapterFactory INSTANCE = new SearchAdapterFactory();

        SearchAdapterFactory() {
            super(0);
        }

        @Override
        public final SearchAdapter invoke() {
            return new SearchAdapter();
        }
    }

    /**
     * longitude comes before latitude, and callers in this class pass a null province and the
     * place name as city.
     */
    public interface LocationChooseListener {
        void onLocationChosen(double longitude, double latitude, String province, String city);
    }

    public static final class Companion {


        private Companion() {
        }

        /**
         * The callback is stored before the activity starts, so the OK handler finds it; it stays
         * in place until onDestroy clears it.
         */
        public final void start(Context context, LocationChooseListener callback) {
            LocationChooseActivity.listener = callback;
            context.startActivity(new Intent(context, LocationChooseActivity.class));
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

}
