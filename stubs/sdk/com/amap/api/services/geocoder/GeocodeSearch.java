// Stand-in for the AMap search SDK's GeocodeSearch; not the vendor's code: written from this
// app's calls.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PlaceList;
import com.amap.api.services.core.PoiItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns an address or place name into points, looking it up in the stand-ins' place list (see
 * PlaceList). The answer comes later, on the main looper: code 0 with the matches (an empty list
 * when nothing matched), or a non-zero code with no result if the list cannot be read.
 */
public class GeocodeSearch {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationNameAsyn(final GeocodeQuery query) {
		GeocodeResult result = null;
		int code = 0;
		try {
			List<GeocodeAddress> addresses = new ArrayList<GeocodeAddress>();
			// This ignores the query's city, which the SDK searches within, and reads the file on
			// the caller's thread.
			for (PoiItem place : PlaceList.find(query.getLocationName())) {
				addresses.add(new GeocodeAddress(place.getSnippet(), place.getLatLonPoint()));
			}
			result = new GeocodeResult(query, addresses);
		} catch (IOException e) {
			code = PlaceList.READ_ERROR;
		}
		final GeocodeResult answer = result;
		final int rCode = code;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGeocodeSearched(answer, rCode);
				}
			}
		});
	}

	/** Hears the answers of geocode (address to point) and reverse geocode requests. */
	public interface OnGeocodeSearchListener {
		void onGeocodeSearched(GeocodeResult result, int rCode);

		void onRegeocodeSearched(RegeocodeResult result, int rCode);
	}
}
