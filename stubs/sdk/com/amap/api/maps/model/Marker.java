// Stand-in for the AMap 2D/3D map SDK's Marker; not the vendor's code: written from this
// app's calls.
package com.amap.api.maps.model;

import java.util.List;

/**
 * A marker on the map, made by AMap.addMarker from its options' position and title.
 */
public class Marker {

	/** The markers of the map it is on. */
	private final List<Marker> map;
	private final LatLng position;
	private final String title;
	private int pixelX = -1;
	private int pixelY = -1;
	private boolean infoWindowShown;

	public Marker(MarkerOptions options, List<Marker> map) {
		this.map = map;
		this.position = options.getPosition();
		this.title = options.getTitle();
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	/** Pins the marker to a screen point, so it stays there while the map moves. */
	public void setPositionByPixels(int x, int y) {
		// Only stored here; nothing reads these fields.
		pixelX = x;
		pixelY = y;
	}

	/** Takes the marker, and its info window, off the map. */
	public void remove() {
		map.remove(this);
	}

	/** Marks the marker's info window (its title) as shown. */
	public void showInfoWindow() {
		infoWindowShown = true;
	}
}
