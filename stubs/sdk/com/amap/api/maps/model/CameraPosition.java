// Stand-in for the AMap 2D/3D map SDK's CameraPosition; not the vendor's code: written from this
// app's calls.
package com.amap.api.maps.model;

/**
 * Where the camera looks: its target point (null before the first fix) and zoom level.
 */
public class CameraPosition {

	public final LatLng target;
	public final float zoom;

	public CameraPosition(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
