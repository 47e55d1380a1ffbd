/*
 * Lets the user pick an address from a map: AMap network location fills the coordinate fields, and
 * each camera stop drops a marker pinned to a fixed screen point and starts an asynchronous POI
 * search within 2000 metres of the current latitude and longitude. Search results replace
 * poiItems, which GetAddressByMapAdapter displays. Tapping a row marks it as the only checked
 * item, puts it in the intent under MODEL and finishes with RESULTCODE 3. The search field opens
 * SearchAddressActivity, and a result carrying that activity's RESULTCODE is forwarded unchanged.
 * Location updates begin in activate and end through stopLocation, called from deactivate and
 * onPause.
 */
package com.tordevik.youmiyou.buyer.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.tordevik.youmiyou.buyer.R;
import com.tordevik.youmiyou.buyer.adapter.GetAddressByMapAdapter;
import com.tordevik.youmiyou.buyer.model.MyPoiItem;
import com.tordevik.youmiyou.buyer.util.ImageUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GetAddressByMapActivity extends BaseActivity implements LocationSource,
        AMapLocationListener, AMap.OnMapLoadedListener, PoiSearch.OnPoiSearchListener, View.OnClickListener,
        AMap.InfoWindowAdapter, AMap.OnCameraChangeListener {
    private ListView mLvAddress;

    public static final String LAT = "lat";
    public static final String LON = "lon";
    public static final String NAME = "name";
    public static final String MODEL = "model";
    public static final int RESULTCODE = 3;

    private LocationManagerProxy mAMapLocationManager;
    private AMap aMap;
    private MapView mapView;
    private Context mContext;
    private LocationSource.OnLocationChangedListener mListener;
    private TextView searchText;

    /**
     * Pixel height from the bottom_height dimension, used as the height of the marker's info
     * window.
     */
    private int markerHeight;
    private ListView list;

    private PoiResult poiResult; // poi返回的结果
    private PoiSearch poiSearch;
    private PoiSearch.Query query;
    private LatLonPoint lp;
    private LatLng latlng;
    /**
     * Both start at 0.0; location fixes set them, and after the first search, camera stops set
     * them from the marker position, before toSearch reads them.
     */
    private double longitude;
    private double latitude;
    private String name;
    Marker marker;

    private GetAddressByMapAdapter adapter;

    private List<MyPoiItem> poiItems = new ArrayList<MyPoiItem>();
    private int listHeight;
    private int page = 0;
    /**
     * Until the first matching POI result arrives, camera stops leave the coordinates from the
     * location fix in place instead of reading the marker.
     */
    private boolean isFirstSearchDone = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_address_with_map);
        mContext = this;
        // getDimension returns pixels as a float; the cast truncates it.
        markerHeight = (int) getResources().getDimension(R.dimen.bottom_height);
        Log.i("Fragment", "onCreate latitude" + latitude + "longitude" + longitude);
        initView(savedInstanceState);
        // Empty keyword with a fixed type list and city; this one object is also what
        // onPoiSearched compares results against, so each search must reuse it.
        query = new PoiSearch.Query("",
                "小区|公寓|公司|企业|住宅|办公楼|写字楼|商务住宅|地名地址", "北京市");
        query.setLimitDiscount(false);
        query.setLimitGroupbuy(false);
    }

    private void initView(Bundle savedInstanceState) {
        searchText = (TextView) findViewById(R.id.search_text);
        searchText.setOnClickListener(this);
        list = (ListView) findViewById(R.id.list);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int size = poiItems.size();
                // A position at or beyond the list size is ignored without finishing.
                if (size > position) {
                    // Exactly one item ends up checked, the tapped one, before the adapter
                    // redraws.
                    for (int i = 0; i < size; i++) {
                        if (i == position) {
                            poiItems.get(i).setChecked(true);
                        } else {
                            poiItems.get(i).setChecked(false);
                        }
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    Intent it = getIntent();
                    // The cast requires MyPoiItem to be Serializable, otherwise it throws
                    // ClassCastException here.
                    it.putExtra(MODEL, (Serializable) poiItems.get(position));
                    setResult(RESULTCODE, it);
                    finish();
                }
            }
        });
        mapView = (MapView) findViewById(R.id.mv_address);
        // Zero specs mean MeasureSpec.UNSPECIFIED with size 0, so the list reports its natural
        // height.
        list.measure(0, 0);
        listHeight = list.getMeasuredHeight();
        mapView.onCreate(savedInstanceState);
        // aMap is null on this first pass, so setUpMap configures the map once.
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }
        findViewById(R.id.back).setOnClickListener(this);
        adapter = new GetAddressByMapAdapter(mContext, poiItems);
        list.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.search_text:
                Intent intent = new Intent(mContext, SearchAddressActivity.class);
                // Request code 1; onActivityResult looks only at the result code.
                startActivityForResult(intent, 1);
                break;
            default:
                break;
        }
    }

    private void setUpMap() {
        // Opaque blue outline; the accuracy circle fill below uses alpha 50 of 255 in the same
        // blue.
        int strokeColor = Color.argb(255, 0, 152, 225);// 边线颜色
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        BitmapDescriptor descripter = BitmapDescriptorFactory.fromResource(R.drawable.icon_dot);
        myLocationStyle.myLocationIcon(descripter);
        myLocationStyle.radiusFillColor(Color.argb(50, 0, 152, 225));
        myLocationStyle.strokeColor(strokeColor);
        myLocationStyle.strokeWidth(1f);
        aMap.setMyLocationStyle(myLocationStyle);

        aMap.setOnMapLoadedListener(this);
        aMap.setOnCameraChangeListener(this);
        aMap.setLocationSource(this);
        aMap.setInfoWindowAdapter(this);
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        aMap.setMyLocationEnabled(true);
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        // Zooms in 8 levels relative to the current zoom.
        aMap.moveCamera(CameraUpdateFactory.zoomBy(8f));
    }

    private void addMarkerToMap() {
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(latlng);
        markerOption.icon(BitmapDescriptorFactory
                .fromResource(R.drawable.icon_address_marker));
        markerOption.title("拖动地图选择收货地址");
        // Anchor (0.5, 1) puts the bottom centre of the icon on the marker position.
        markerOption.anchor(0.5f, 1);
        markerOption.setFlat(true);// 设置平贴地图效果
        markerOption.perspective(true);// 设置近大远小效果
        markerOption.draggable(true);// 设置可移动标志
        // The marker of the previous camera stop goes, so one pin stays on the map.
        if (marker != null) {
            marker.remove();
        }
        marker = aMap.addMarker(markerOption);
        int[] location = new int[2];
        mapView.getLocationOnScreen(location);
        // The pin is fixed to the horizontal screen centre, e.g. 540 px on a 1080 px wide screen,
        // and 65 dp, converted by ImageUtil, below the map view's top edge.
        int x = ImageUtil.getScreenWidth(this) / 2;
        int y = location[1] + ImageUtil.dip2px(this, 65);
        marker.setPositionByPixels(x, y);
        marker.showInfoWindow();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case SearchAddressActivity.RESULTCODE:
                // SearchAddressActivity's data becomes this activity's result, so the caller
                // receives the searched address directly.
                setResult(RESULTCODE, data);
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onMapLoaded() {
    }

    private void toSearch() {
        lp = new LatLonPoint(latitude, longitude);
        if (lp != null) {
            poiSearch = new PoiSearch(this, query);
            poiSearch.setOnPoiSearchListener(this);
            // The search area is a circle of 2000 metres around the current latitude and
            // longitude.
            poiSearch.setBound(new PoiSearch.SearchBound(lp, 2000, true));// 设置搜索区域为以lp点为圆心，其周围2000米范围
            poiSearch.searchPOIAsyn();// 异步搜索
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopLocation();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
        aMap.clear();
    }

    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onLocationChanged(AMapLocation aLocation) {
        if (mListener != null && aLocation != null) {
            // Only fixes whose AMap error code is 0 update the coordinates.
            if (aLocation.getAMapException().getErrorCode() == 0) {
                latitude = aLocation.getLatitude();
                longitude = aLocation.getLongitude();
                name = aLocation.getAddress();
                latlng = new LatLng(latitude, longitude);
                // Passing the fix to the map's listener draws the my-location dot.
                mListener.onLocationChanged(aLocation);// 显示系统小蓝点
                Log.i("Fragment", "onLocationChanged latitude" + latitude + "longitude"
                        + longitude);
            }
        }
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        mListener = listener;
        // A manager is created only when none exists; stopLocation nulls it so a later activate
        // starts fresh.
        if (mAMapLocationManager == null) {
            mAMapLocationManager = LocationManagerProxy.getInstance(this);
            // Network provider, minimum interval 60 * 1000 = 60000 ms, minimum distance 10 metres.
            mAMapLocationManager.requestLocationData(
                    LocationProviderProxy.AMapNetwork, 60 * 1000, 10, this);
        }
    }

    @Override
    public void deactivate() {
        stopLocation();
    }

    private void stopLocation() {
        // With the listener cleared, onLocationChanged ignores any fix that still arrives.
        mListener = null;
        if (mAMapLocationManager != null) {
            mAMapLocationManager.removeUpdates(this);
            mAMapLocationManager.destroy();
        }
        mAMapLocationManager = null;
    }

    @Override
    public void onPoiItemDetailSearched(PoiItemDetail arg0, int arg1) {
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // Only result code 0 is treated as success; other codes leave the list untouched.
        if (rCode == 0) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                // Results from any query other than the stored one are discarded.
                if (result.getQuery().equals(query)) {// 是否是同一条
                    poiResult = result;
                    // Clearing and refilling keeps the same list object that the adapter was
                    // constructed with.
                    poiItems.clear();
                    int size = poiResult.getPois().size();
                    List<PoiItem> poiResults = poiResult.getPois();
                    List<MyPoiItem> newPoiItems = new ArrayList<MyPoiItem>();
                    boolean isAdd = false;
                    for (int i = 0; i < size; i++) {
                        MyPoiItem poiItem = new MyPoiItem();
                        PoiItem item = poiResults.get(i);
                        poiItem.setTitle(item.getTitle());
                        poiItem.setSnippet(item.getSnippet());
                        poiItem.setLatitude(item.getLatLonPoint().getLatitude());
                        poiItem.setLongitude(item.getLatLonPoint().getLongitude());
                        poiItem.setChecked(false);
                        // The first returned POI is preselected after every search.
                        if (i == 0) {
                            poiItem.setChecked(true);
                        }
                        if (isAdd) {
                            isAdd = false;
                            if (i > 0) {
                                MyPoiItem firstItem = newPoiItems.get(0);
                                newPoiItems.add(0, poiItem);
                                newPoiItems.add(firstItem);
                            } else {
                                newPoiItems.add(poiItem);
                            }
                        } else {
                            newPoiItems.add(poiItem);
                        }
                    }
                    poiItems.addAll(newPoiItems);
                    // The adapter is notified only when the search returned at least one POI.
                    if (poiResults != null && poiResults.size() > 0) {
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                    isFirstSearchDone = true;
                }
            }
        }
    }

    @Override
    public View getInfoContents(final Marker marker) {
        // Built the same way as getInfoWindow: item_marker at full width and markerHeight tall,
        // with the title filled by render.
        View infoContent = getLayoutInflater().inflate(R.layout.item_marker, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, markerHeight);
        infoContent.setLayoutParams(params);
        render(marker, infoContent);
        return infoContent;
    }

    public void render(Marker marker, View view) {
        String title = marker.getTitle();
        TextView titleUi = (TextView) view.findViewById(R.id.title);
        // The title comes from addMarkerToMap; a marker without one shows empty text.
        if (title != null) {
            SpannableString titleText = new SpannableString(title);
            titleUi.setText(titleText);

        } else {
            titleUi.setText("");
        }
    }

    @Override
    public View getInfoWindow(final Marker marker) {
        View infoContent = getLayoutInflater().inflate(R.layout.item_marker, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, markerHeight);
        infoContent.setLayoutParams(params);
        render(marker, infoContent);
        return infoContent;
    }

    @Override
    public void onCameraChange(CameraPosition arg0) {
    }

    @Override
    public void onCameraChangeFinish(CameraPosition arg0) {
        // The marker is null on the first camera stop, so the coordinates from the location fix
        // are kept then.
        if (marker != null && isFirstSearchDone) {
            latitude = marker.getPosition().latitude;
            longitude = marker.getPosition().longitude;
            Log.i("Fragment", "onCameraChangeFinish latitude" + latitude + "longitude"
                    + longitude);
        }
        // A new marker replaces the earlier one on every camera stop.
        addMarkerToMap();
        // Every camera stop searches again around the coordinates chosen above.
        toSearch();
    }
}
