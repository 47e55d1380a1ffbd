// Stand-in for the AMap 2D/3D map SDK's MyLocationStyle; not the vendor's code: written from this
// app's calls.
package com.amap.api.maps.model;

/**
 * How the "my location" dot and its accuracy circle look. Each setter returns this style.
 */
public class MyLocationStyle {

	/**
	 * Kept but unused: no location dot is drawn.
	 */
	private BitmapDescriptor myLocationIcon;
	private int radiusFillColor;
	private int strokeColor;
	private float strokeWidth;

	public MyLocationStyle() {
	}

	public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
		this.myLocationIcon = icon;
		return this;
	}

	public MyLocationStyle radiusFillColor(int color) {
		this.radiusFillColor = color;
		return this;
	}

	public MyLocationStyle strokeColor(int color) {
		this.strokeColor = color;
		return this;
	}

	public MyLocationStyle strokeWidth(float width) {
		this.strokeWidth = width;
		return this;
	}
}
