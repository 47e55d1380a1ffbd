// Stand-in for the AMap 2D/3D map SDK's CameraUpdate; not the vendor's code: written from this
// app's calls.
package com.amap.api.maps;

/**
 * A camera move for AMap.moveCamera; here a change of zoom level.
 */
public class CameraUpdate {

	final float zoomDelta;

	CameraUpdate(float zoomDelta) {
		this.zoomDelta = zoomDelta;
	}
}
