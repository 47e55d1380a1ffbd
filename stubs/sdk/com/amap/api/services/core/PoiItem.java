// Stand-in for the AMap search SDK's PoiItem; not the vendor's code: written from this
// app's calls.
package com.amap.api.services.core;

/**
 * A place found by a POI search: its name (title), address (snippet) and point.
 */
public class PoiItem {

	private final LatLonPoint point;
	private final String title;
	private final String snippet;

	public PoiItem(LatLonPoint point, String title, String snippet) {
		this.point = point;
		this.title = title;
		this.snippet = snippet;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public LatLonPoint getLatLonPoint() {
		return point;
	}
}
