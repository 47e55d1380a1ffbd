// Stand-in for the AMap 2D/3D map SDK's MarkerOptions; not the vendor's code: written from this
// app's calls.
package com.amap.api.maps.model;

/**
 * Describes a marker to add to the map. Each setter returns this options object.
 */
public class MarkerOptions {

	private LatLng position;
	/**
	 * Only position and title reach the Marker; the rest go unused.
	 */
	private BitmapDescriptor icon;
	private String title;
	private float anchorU = 0.5f;
	private float anchorV = 1f;
	private boolean flat;
	private boolean perspective;
	private boolean draggable;

	public MarkerOptions() {
	}

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions anchor(float u, float v) {
		this.anchorU = u;
		this.anchorV = v;
		return this;
	}

	public MarkerOptions setFlat(boolean flat) {
		this.flat = flat;
		return this;
	}

	public MarkerOptions perspective(boolean perspective) {
		this.perspective = perspective;
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		this.draggable = draggable;
		return this;
	}

	LatLng getPosition() {
		return position;
	}

	String getTitle() {
		return title;
	}
}
