// Stand-in for the AMap 2D/3D map SDK's BitmapDescriptorFactory; not the vendor's code: written from this
// app's calls.
package com.amap.api.maps.model;

/**
 * Makes BitmapDescriptors.
 */
public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
