// Stand-in for the AMap 2D/3D map SDK's BitmapDescriptor; not the vendor's code: written from this
// app's calls.
package com.amap.api.maps.model;

/**
 * An image for a marker or the location dot, here only the drawable resource it came from.
 */
public class BitmapDescriptor {

	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
