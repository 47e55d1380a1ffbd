// Stand-in for the AMap 2D/3D map SDK's LocationSource; not the vendor's code: written from this
// app's calls.
package com.amap.api.maps;

import android.location.Location;

/**
 * Feeds the map's "my location" layer: the map calls activate() when that layer is switched on,
 * and the source reports fixes to the listener it was given.
 */
public interface LocationSource {

	void activate(OnLocationChangedListener listener);

	void deactivate();

	/** Takes the fixes for the "my location" layer. */
	public interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}
}
