/*
 * Runs one network position request at a time through a single shared instance.
 * setLocationDoneListener tears down any previous request, stores the listener and starts a new
 * one; the first AMap callback tears the request down again and passes the result on. Teardown
 * clears the listener and removes the updates, so a request cancelled with destoryManager delivers
 * nothing.
 */
package com.tordevik.youmiyou.buyer.util;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;

/**
 * Asks AMap for one network position fix and hands it to a LocationDoneListener.
 */
public class LocationUtil {

	private static LocationUtil mInstance;

	private Context mContext;
	private LocationManagerProxy mAMapLocationManager;
	private LocationDoneListener mListener;

	private final AMapLocationListener locationListener = new AMapLocationListener() {

		@Override
		public void onLocationChanged(AMapLocation aMapLocation) {
			// The listener is read before destoryManager clears the field; without this copy done
			// would never be called.
			LocationDoneListener listener = mListener;
			// One fix per request, good or failed (callers read getAMapException()).
			destoryManager();
			if (listener != null && aMapLocation != null) {
				listener.done(aMapLocation);
			}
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
	};

	private LocationUtil(Context context) {
		// Only the application context is kept, so the singleton does not hold on to the calling
		// activity.
		mContext = context.getApplicationContext();
	}

	public static synchronized LocationUtil getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new LocationUtil(context);
		}
		return mInstance;
	}

	/**
	 * 开始一次定位，结果（成功或失败）回调一次done
	 */
	public void setLocationDoneListener(LocationDoneListener listener) {
		// Must run before mListener is set, because teardown clears mListener.
		destoryManager();
		mListener = listener;
		mAMapLocationManager = LocationManagerProxy.getInstance(mContext);
		// -1: a single fix, no periodic updates.
		mAMapLocationManager.requestLocationData(LocationProviderProxy.AMapNetwork, -1, 15, locationListener);
	}

	/**
	 * 停止定位并释放
	 */
	public void destoryManager() {
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(locationListener);
			mAMapLocationManager.destroy();
			mAMapLocationManager = null;
		}
	}

	public interface LocationDoneListener {
		void done(AMapLocation aMapLocation);
	}
}
