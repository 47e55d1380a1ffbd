/*
 * Asks the location helper for a fix and shows nothing until its listener fires. The listener then
 * opens the next screen and finishes this one, so the start page drops out of the back stack.
 */
package com.tordevik.youmiyou.buyer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.tordevik.youmiyou.buyer.R;
import com.tordevik.youmiyou.buyer.cache.AppSharedPreference;
import com.tordevik.youmiyou.buyer.cache.ShopHistoryCache;
import com.tordevik.youmiyou.buyer.util.LocationUtil;
import com.tordevik.youmiyou.buyer.util.UtlsTools;

/**
 * 启动页：定位后，没有选过店铺时进入选择店铺，否则进入主界面
 */
public class StartActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final LocationUtil locationUtil = LocationUtil.getInstance(this);
		locationUtil.setLocationDoneListener(new LocationUtil.LocationDoneListener() {

			@Override
			public void done(AMapLocation aMapLocation) {
				Intent intent = new Intent(StartActivity.this,
						ShopHistoryCache.getCurrentShop() == null ? SelectShopActivity.class : MainActivity.class);
				// Error code 0 means the fix succeeded, and only then are the coordinates put in
				// the extras and saved. On failure a toast is shown and the next screen still
				// opens, but without latitude and longitude extras.
				if (aMapLocation.getAMapException().getErrorCode() == 0) {
					intent.putExtra("latitude", aMapLocation.getLatitude());
					intent.putExtra("longitude", aMapLocation.getLongitude());
					// Kept as the current position, from which the shop lists measure distances.
					AppSharedPreference.getInstance().setCurrentLatitude(aMapLocation.getLatitude());
					AppSharedPreference.getInstance().setCurrentLongitude(aMapLocation.getLongitude());
					AppSharedPreference.getInstance().setCurrentAddress(aMapLocation.getStreet());
				} else {
					UtlsTools.showShortToast(StartActivity.this, getResources().getString(
							R.string.get_location_failed_to_setting));
				}
				startActivity(intent);
				finish();
			}
		});
	}
}
