// Stand-in for the AMap location SDK's LocationManagerProxy (pre-2016 SDK); not the vendor's
// code: written from this app's calls.
//
// The device position comes from the JVM system property "amap.location", in the form
// "latitude,longitude" or "latitude,longitude,address" (the address also serves as the street).
// Without it (or if it cannot be read) the fix carries error code 12 and position 0, 0, as the
// SDK does when it cannot locate.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.core.AMapLocException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Requests location fixes. Each request delivers one fix, later, on the main looper; removing the
 * listener or destroying the proxy cancels fixes not yet delivered.
 */
public class LocationManagerProxy {

	/** The system property holding "latitude,longitude[,address]". */
	static final String POSITION_PROPERTY = "amap.location";
	/** The error code given when no position is known. */
	static final int NO_POSITION = 12;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<AMapLocationListener, List<Runnable>> pending =
			new HashMap<AMapLocationListener, List<Runnable>>();

	private LocationManagerProxy() {
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy();
	}

	/**
	 * minTime and minDistance are ignored: each call gives one fix, where the SDK repeats fixes
	 * every minTime milliseconds.
	 */
	public void requestLocationData(final String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		if (listener == null) {
			return;
		}
		Runnable delivery = new Runnable() {
			@Override
			public void run() {
				List<Runnable> list = pending.get(listener);
				if (list != null) {
					list.remove(this);
				}
				listener.onLocationChanged(locate(provider));
			}
		};
		List<Runnable> list = pending.get(listener);
		if (list == null) {
			list = new ArrayList<Runnable>();
			pending.put(listener, list);
		}
		list.add(delivery);
		handler.post(delivery);
	}

	public void removeUpdates(AMapLocationListener listener) {
		List<Runnable> list = pending.remove(listener);
		if (list != null) {
			for (Runnable r : list) {
				handler.removeCallbacks(r);
			}
		}
	}

	public void destroy() {
		for (List<Runnable> list : pending.values()) {
			for (Runnable r : list) {
				handler.removeCallbacks(r);
			}
		}
		pending.clear();
	}

	/** Builds the fix from the system property, or the error fix when it is missing or bad. */
	private static AMapLocation locate(String provider) {
		AMapLocation location = new AMapLocation(provider);
		location.setTime(System.currentTimeMillis());
		String value = System.getProperty(POSITION_PROPERTY);
		if (value != null) {
			String[] parts = value.split(",", 3);
			if (parts.length >= 2) {
				try {
					location.setLatitude(Double.parseDouble(parts[0].trim()));
					location.setLongitude(Double.parseDouble(parts[1].trim()));
					String address = parts.length > 2 ? parts[2].trim() : "";
					location.setAddress(address);
					location.setStreet(address);
					return location;
				} catch (NumberFormatException e) {
					// falls through to the error fix
				}
			}
		}
		location.setLatitude(0);
		location.setLongitude(0);
		location.setAMapException(new AMapLocException(NO_POSITION));
		return location;
	}
}
