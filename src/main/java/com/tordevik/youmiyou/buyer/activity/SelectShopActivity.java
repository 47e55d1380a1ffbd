/*
 * Shows up to three shops near the coordinates passed in the starting intent and lets the user
 * pick one. onCreate reads the coordinates, clears the shop-selected flag, builds the list and
 * submits a background search. The handler receives the search's messages, drives the progress
 * dialog and appends results to shopModels, which the adapter displays. Picking a row stores that
 * shop as current and sets the flag. It then opens MainActivity with the same coordinates and
 * closes.
 */
package com.tordevik.youmiyou.buyer.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tordevik.youmiyou.buyer.R;
import com.tordevik.youmiyou.buyer.adapter.SelectShopAdapter;
import com.tordevik.youmiyou.buyer.cache.AppSharedPreference;
import com.tordevik.youmiyou.buyer.cache.ShopHistoryCache;
import com.tordevik.youmiyou.buyer.dialog.ProgressDialog;
import com.tordevik.youmiyou.buyer.model.ShopHomeModel;
import com.tordevik.youmiyou.buyer.model.ShopModel;
import com.tordevik.youmiyou.buyer.runnable.HandlerMessage;
import com.tordevik.youmiyou.buyer.runnable.SearchNearByShopRunnable;
import com.tordevik.youmiyou.buyer.util.JsonUtil;
import com.tordevik.youmiyou.buyer.util.ThreadPool;
import com.tordevik.youmiyou.buyer.view.HeaderView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectShopActivity extends BaseActivity {
	
	private HeaderView mHeaderView;
	private ListView mListView;
	private SelectShopAdapter mAdapter;
	/**
	 * The handler adds rows here and then calls notifyDataSetChanged on the adapter built from
	 * this list; item clicks index it by position.
	 */
	private List<ShopModel> shopModels = new ArrayList<ShopModel>();
	private ProgressDialog mProgressDialog;
	/**
	 * Stays 0.0 when the intent has no "latitude" extra, and the search then runs at 0.0, 0.0.
	 */
	private double latitude;
	private double longitude;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_shop);
		Bundle bundle = getIntent().getExtras();
		// Only the latitude key is checked; Bundle.getDouble gives 0.0 for a missing longitude.
		if (bundle != null && bundle.containsKey("latitude")) {
			latitude = bundle.getDouble("latitude");
			longitude = bundle.getDouble("longitude");
		}
		// Cleared on entry and set true only by a row click, so leaving with back keeps it false.
		AppSharedPreference.getInstance().setIsShopSelected(false);
		initView();
		getCurrentShopByLL(latitude, longitude);
	}
	
	
	private void initView() {
		mHeaderView = (HeaderView) findViewById(R.id.hv_select_shop);
		mHeaderView.setTitle(getResources().getString(R.string.select_your_shop));
		mHeaderView.setRightVisible(false);
		mHeaderView.setHeaderBackClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		mListView = (ListView) findViewById(R.id.lv_shop_list);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				ShopHomeModel shopHomeModel = new ShopHomeModel();
				// The position indexes shopModels directly, because the list has no header rows.
				shopHomeModel.setDealer(shopModels.get(position));
				ShopHistoryCache.updateCurrentShop(shopHomeModel);
				AppSharedPreference.getInstance().setIsShopSelected(true);
				Intent intent = new Intent(SelectShopActivity.this,MainActivity.class);
				intent.putExtra("latitude", latitude);
				intent.putExtra("longitude", longitude);
				startActivity(intent);
				finish();
			}
		});
		// initView runs after the bundle is read, so the adapter gets the real coordinates rather
		// than the 0.0 defaults.
		mAdapter = new SelectShopAdapter(shopModels,this,latitude,longitude);
		mListView.setAdapter(mAdapter);
			
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// MSG_PREPARE is sent when the request starts; MSG_SUCCESS carries the JSON response.
			case HandlerMessage.MSG_PREPARE:
				if (mProgressDialog == null) {
					mProgressDialog = new ProgressDialog(SelectShopActivity.this);
				}
				mProgressDialog.show();
				break;
			// The request failed.
			case HandlerMessage.MSG_FAILURE:
				if (mProgressDialog != null) {
					mProgressDialog.cancel();
				}
				break;
			case HandlerMessage.MSG_SUCCESS:
				if (msg.obj != null) {
					JSONObject result = (JSONObject)msg.obj;
					if (JsonUtil.isRequestSuccess(SelectShopActivity.this, result)) {
						try {
							JSONObject jResult = result.getJSONObject("data");
							List<ShopModel> models = ShopModel.formatList(jResult);
							if (models != null && models.size() > 0) {
								// Capped at three: for five shops, subList(0, 3) keeps the first
								// three, and addAll copies them into shopModels.
								if (models.size() > 3) {
									models = models.subList(0, 3);
								}
								// Rows are appended, not replaced, so a second successful response
								// would add to the rows already shown.
								shopModels.addAll(models);
								mAdapter.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				// Reached after success, a failed status check or a parse error alike, so the
				// dialog always closes.
				if (mProgressDialog != null) {
					mProgressDialog.cancel();
				}
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * 根据经纬度
	 *  定位中心附近最近的门店
	 */
	private void getCurrentShopByLL(double latitude, double longitude) {
		// Longitude is passed before latitude, both as text, e.g. 116.4 becomes "116.4"; the
		// remaining arguments are fixed.
		SearchNearByShopRunnable nearByShopRunnable = new SearchNearByShopRunnable(
				SelectShopActivity.this, Double.toString(longitude), Double.toString(latitude), 
				3, 1, "");
		nearByShopRunnable.setHandler(handler);
		// The request runs on the pool, not the main thread; its outcome arrives only through the
		// handler.
		ThreadPool.getInstance().runTask(nearByShopRunnable);
	}

}
