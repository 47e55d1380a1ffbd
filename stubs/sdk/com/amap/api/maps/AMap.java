// Stand-in for the AMap 2D/3D map SDK's AMap; not the vendor's code: written from this
// app's calls.
package com.amap.api.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * The map behind a MapView: it keeps the markers, the camera and the listeners it is given.
 * With the "my location" layer on, it activates the LocationSource; in LOCATION_TYPE_LOCATE mode
 * each fix reported to it moves the camera there, which reports the camera change (on the main
 * looper) as a user's pan would.
 */
public class AMap {

	/** The "my location" mode that centres the map on each fix. */
	public static final int LOCATION_TYPE_LOCATE = 1;

	private static final float MIN_ZOOM = 3f;
	private static final float MAX_ZOOM = 20f;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Marker> markers = new ArrayList<Marker>();
	private final UiSettings uiSettings = new UiSettings();
	private LatLng cameraTarget;
	private float zoom = 10f;
	private MyLocationStyle myLocationStyle;
	private int myLocationType = LOCATION_TYPE_LOCATE;
	private boolean myLocationEnabled;
	private boolean sourceActive;
	private Location myLocation;
	private LocationSource locationSource;
	private InfoWindowAdapter infoWindowAdapter;
	private OnCameraChangeListener cameraChangeListener;
	private OnMapLoadedListener mapLoadedListener;

	/** Takes the fixes of the LocationSource for the "my location" layer. */
	private final LocationSource.OnLocationChangedListener myLocationListener =
			new LocationSource.OnLocationChangedListener() {
				@Override
				public void onLocationChanged(Location location) {
					if (!sourceActive || location == null) {
						return;
					}
					myLocation = location;
					if (myLocationType == LOCATION_TYPE_LOCATE) {
						cameraTarget = new LatLng(location.getLatitude(), location.getLongitude());
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (cameraChangeListener != null) {
									CameraPosition position = new CameraPosition(cameraTarget, zoom);
									cameraChangeListener.onCameraChange(position);
									cameraChangeListener.onCameraChangeFinish(position);
								}
							}
						});
					}
				}
			};

	AMap() {
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options, markers);
		markers.add(marker);
		return marker;
	}

	public void clear() {
		markers.clear();
	}

	public void moveCamera(CameraUpdate update) {
		zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom + update.zoomDelta));
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setMyLocationStyle(MyLocationStyle style) {
		myLocationStyle = style;
	}

	public void setMyLocationType(int type) {
		myLocationType = type;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		updateLocationSource();
	}

	public void setLocationSource(LocationSource source) {
		if (sourceActive && locationSource != null) {
			sourceActive = false;
			locationSource.deactivate();
		}
		locationSource = source;
		updateLocationSource();
	}

	/**
	 * The adapter is only kept and nothing here calls it, while the SDK asks it for the view when
	 * an info window opens.
	 */
	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	/** The listener hears onMapLoaded() once, on the main looper. */
	public void setOnMapLoadedListener(final OnMapLoadedListener listener) {
		mapLoadedListener = listener;
		if (listener != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (mapLoadedListener == listener) {
						listener.onMapLoaded();
					}
				}
			});
		}
	}

	/** Activates the source when the layer is on, and deactivates it when switched off. */
	private void updateLocationSource() {
		if (locationSource == null) {
			return;
		}
		if (myLocationEnabled && !sourceActive) {
			sourceActive = true;
			locationSource.activate(myLocationListener);
		} else if (!myLocationEnabled && sourceActive) {
			sourceActive = false;
			locationSource.deactivate();
		}
	}

	/** Hears that the map has finished loading. */
	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	/** Hears camera moves, and the end of each move. */
	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	/** Builds the views shown above a marker whose info window is open. */
	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}
}
