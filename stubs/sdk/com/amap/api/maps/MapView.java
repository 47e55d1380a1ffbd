// Stand-in for the AMap 2D/3D map SDK's MapView; not the vendor's code: written from this
// app's calls.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

/**
 * The map view. This stand-in draws no tiles, only a plain land-coloured background; it holds the
 * AMap that keeps the markers, camera and listeners. The activity forwards its lifecycle to it.
 */
public class MapView extends View {

	private static final int LAND_COLOR = 0xFFF2EFE9;

	private AMap map;

	public MapView(Context context) {
		super(context);
		setBackgroundColor(LAND_COLOR);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(LAND_COLOR);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setBackgroundColor(LAND_COLOR);
	}

	public AMap getMap() {
		if (map == null) {
			map = new AMap();
		}
		return map;
	}

	/**
	 * These are empty here; the SDK's view starts and stops its map rendering in them.
	 */
	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	/** Switches off the "my location" layer and drops the map's markers. */
	public void onDestroy() {
		if (map != null) {
			map.setMyLocationEnabled(false);
			map.clear();
		}
	}
}
