/*
 * Searches places by keyword and returns the one the user taps to the launching activity as a
 * MyPoiItem extra under MODEL, with result code RESULTCODE. toSearch is run by the search button
 * or the Enter key; it builds a PoiSearch query and starts it asynchronously. onPoiSearched copies
 * each returned PoiItem's title, snippet and coordinates into MyPoiItem objects and replaces the
 * contents of poiItems, the list the adapter was built on. Tapping a row hands that list entry
 * back and finishes.
 */
package com.tordevik.youmiyou.buyer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.tordevik.youmiyou.buyer.R;
import com.tordevik.youmiyou.buyer.adapter.GetAddressByMapAdapter;
import com.tordevik.youmiyou.buyer.cache.AppSharedPreference;
import com.tordevik.youmiyou.buyer.model.MyPoiItem;
import com.tordevik.youmiyou.buyer.util.CheckUtil;
import com.tordevik.youmiyou.buyer.util.UtlsTools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchAddressActivity extends BaseActivity implements PoiSearch.OnPoiSearchListener,
        View.OnClickListener {
    public static final String MODEL = "model";
    public static final int RESULTCODE = 3;
    private ImageView back, clearIcon;
    private EditText searchText;
    private ListView list;
    private TextView search;
    private Context mContext;
    private String keyWord;
    private PoiSearch.Query query;
    private PoiSearch poiSearch;
    private PoiResult poiResult;
    private GetAddressByMapAdapter mAdapter;
    /**
     * mAdapter was constructed with this same instance, so the list must be refilled in place
     * rather than reassigned, or the list view will not show new results.
     */
    private List<MyPoiItem> poiItems = new ArrayList<MyPoiItem>();
    private LatLonPoint lp;
    private int page = 0;// 当前的页码数
    /**
     * These are read once in onCreate from AppSharedPreference, so a location saved later is not
     * picked up while this screen is open.
     */
    private double latitude, longitude;//当前定位点经纬度
    //配置文件
    private AppSharedPreference preference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_address);
        mContext = this;
        back = (ImageView) findViewById(R.id.back);
        searchText = (EditText) findViewById(R.id.search_text);
        clearIcon = (ImageView) findViewById(R.id.clear_icon);
        search = (TextView) findViewById(R.id.search);
        list = (ListView) findViewById(R.id.list);
        preference = AppSharedPreference.getInstance();
        latitude = preference.getCurrentLatitude();
        longitude = preference.getCurrentLongitude();

        mAdapter = new GetAddressByMapAdapter(mContext, poiItems);
        list.setAdapter(mAdapter);
        // 设置输入框关键字监听，当按enter键的时候就直接搜索地址
        searchText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 如果enter(回车键)按下
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() < 1) {
                    toSearch();
                }
                return false;
            }
        });
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps keyWord in step with the trimmed text and shows the clear icon only while
                // it is non-empty.
                keyWord = UtlsTools.editTrim(searchText);
                if (CheckUtil.checkNotNull(keyWord)) {
                    clearIcon.setVisibility(View.VISIBLE);
                } else {
                    clearIcon.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        back.setOnClickListener(this);
        search.setOnClickListener(this);
        clearIcon.setOnClickListener(this);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent mIntent = getIntent();
                // position indexes poiItems directly, which matches the rows on screen because the
                // adapter shares that list.
                mIntent.putExtra(MODEL, (Serializable) poiItems.get(position));
                setResult(RESULTCODE, mIntent);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.clear_icon:
                searchText.setText("");
                break;
            case R.id.search:
                toSearch();
                break;
            default:
                break;
        }
    }

    private void toSearch() {
        keyWord = UtlsTools.editTrim(searchText);
        if (CheckUtil.checkNotNull(keyWord)) {
            lp = new LatLonPoint(latitude, longitude);
            if (lp != null) {
                // The category types are joined with '|' and the search is given a fixed city. The
                // discount and group-buy limits are turned off so results are not restricted to
                // such entries.
                query = new PoiSearch.Query(keyWord, "小区|公寓|公司|企业|住宅|办公楼|写字楼|商务住宅|地名地址", "北京市");
                query.setLimitDiscount(false);
                query.setLimitGroupbuy(false);
                poiSearch = new PoiSearch(this, query);
                poiSearch.setOnPoiSearchListener(this);
                poiSearch.searchPOIAsyn();
                // The keyboard is hidden as soon as the request is sent, before any results
                // arrive.
                hideInput();
            }
        } else {
            UtlsTools.showShortToast(mContext, "请输入要搜索的关键字!");
        }
    }
    @Override
    public void onPoiItemDetailSearched(PoiItemDetail detail, int rCode) {

    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // Failed or empty callbacks are dropped, and the previous list stays on screen.
        if (rCode != 0 || result == null || result.getQuery() == null)
            return;
        // Each toSearch replaces the query field, so a late result from an earlier search fails
        // this equals check and is ignored.
        if (result.getQuery().equals(query)) {
            poiResult = result;
            int size = poiResult.getPois().size();
            List<PoiItem> poiResults = poiResult.getPois();
            List<MyPoiItem> thisPoiItem = new ArrayList<MyPoiItem>();
            thisPoiItem.clear();
            for (int i = 0; i < size; i++) {
                MyPoiItem myPoiItem = new MyPoiItem();
                PoiItem poiItem = poiResults.get(i);
                myPoiItem.setTitle(poiItem.getTitle());
                myPoiItem.setSnippet(poiItem.getSnippet());
                myPoiItem.setLatitude(poiItem.getLatLonPoint().getLatitude());
                myPoiItem.setLongitude(poiItem.getLatLonPoint().getLongitude());
                thisPoiItem.add(myPoiItem);
            }
            // Results are built in a separate list first, then poiItems is cleared, refilled and
            // the adapter notified. A search with zero hits therefore empties the list.
            poiItems.clear();
            poiItems.addAll(thisPoiItem);
            mAdapter.notifyDataSetChanged();
        }
    }


}
