// Stand-in for the AMap location SDK's LocationProviderProxy (pre-2016 SDK); not the vendor's
// code: written from this app's calls.
package com.amap.api.location;

/**
 * Names of the location providers.
 */
public class LocationProviderProxy {

	/** Network (cell and Wi-Fi) positioning. */
	public static final String AMapNetwork = "lbs";
}
