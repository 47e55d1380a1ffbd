// Stand-in for the AMap 2D/3D map SDK's UiSettings; not the vendor's code: written from this
// app's calls.
package com.amap.api.maps;

/**
 * The map's on-screen controls.
 */
public class UiSettings {

	private boolean myLocationButtonEnabled;

	UiSettings() {
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}
}
