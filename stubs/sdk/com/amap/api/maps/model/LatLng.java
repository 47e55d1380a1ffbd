// Stand-in for the AMap 2D/3D map SDK's LatLng (com.amap.api.maps.model); not the vendor's code: written from this
// app's calls.
package com.amap.api.maps.model;

/**
 * A geographic point in degrees.
 */
public class LatLng {

	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public String toString() {
		return "lat/lng: (" + latitude + "," + longitude + ")";
	}
}
