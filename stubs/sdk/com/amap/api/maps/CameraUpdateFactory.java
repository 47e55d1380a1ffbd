// Stand-in for the AMap 2D/3D map SDK's CameraUpdateFactory; not the vendor's code: written from this
// app's calls.
package com.amap.api.maps;

/**
 * Makes CameraUpdates.
 */
public class CameraUpdateFactory {

	/** Zooms in (positive amount) or out by that many levels from the current zoom. */
	public static CameraUpdate zoomBy(float amount) {
		return new CameraUpdate(amount);
	}
}
