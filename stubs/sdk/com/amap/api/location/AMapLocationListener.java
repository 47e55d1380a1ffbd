// Stand-in for the AMap location SDK's AMapLocationListener (pre-2016 SDK); not the vendor's
// code: written from this app's calls.
package com.amap.api.location;

import android.location.LocationListener;

/**
 * Receives the fixes requested through LocationManagerProxy.
 */
public interface AMapLocationListener extends LocationListener {

	void onLocationChanged(AMapLocation location);
}
