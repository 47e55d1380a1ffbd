// Stand-in for the AMap search SDK's PoiSearch; not the vendor's code: written from this
// app's calls.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceList;
import com.amap.api.services.core.PoiItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Searches places by keyword in the stand-ins' place list (see PlaceList); the type and city of
 * the query are not checked, as every listed place lies in one city. With a bound, only places
 * within its radius are kept, nearest first when the bound asks for distance order. The answer
 * comes later, on the main looper: code 0 with the places, or a non-zero code with no result if
 * the list cannot be read.
 */
public class PoiSearch {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Query query;
	private SearchBound bound;
	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void setBound(SearchBound bound) {
		this.bound = bound;
	}

	/**
	 * The search runs here on the caller's thread and only the answer is posted, unlike the SDK,
	 * which also searches in the background.
	 */
	public void searchPOIAsyn() {
		PoiResult result = null;
		int code = 0;
		try {
			result = new PoiResult(query, search());
		} catch (IOException e) {
			code = PlaceList.READ_ERROR;
		}
		final PoiResult answer = result;
		final int rCode = code;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onPoiSearched(answer, rCode);
				}
			}
		});
	}

	private List<PoiItem> search() throws IOException {
		List<PoiItem> found = PlaceList.find(query.keyword);
		if (bound == null) {
			return found;
		}
		final LatLonPoint center = bound.center;
		List<PoiItem> near = new ArrayList<PoiItem>();
		for (PoiItem place : found) {
			if (PlaceList.distance(center, place.getLatLonPoint()) <= bound.radiusMeters) {
				near.add(place);
			}
		}
		if (bound.distanceSort) {
			Collections.sort(near, new Comparator<PoiItem>() {
				@Override
				public int compare(PoiItem a, PoiItem b) {
					return Double.compare(PlaceList.distance(center, a.getLatLonPoint()),
							PlaceList.distance(center, b.getLatLonPoint()));
				}
			});
		}
		return near;
	}

	/**
	 * What to search for: a keyword (may be empty), place types joined by '|', and a city. Two
	 * queries are equal when these three are.
	 */
	public static class Query {

		private final String keyword;
		private final String type;
		private final String city;
		private boolean limitDiscount;
		private boolean limitGroupbuy;

		public Query(String keyword, String type, String city) {
			this.keyword = keyword == null ? "" : keyword;
			this.type = type == null ? "" : type;
			this.city = city == null ? "" : city;
		}

		public void setLimitDiscount(boolean limitDiscount) {
			this.limitDiscount = limitDiscount;
		}

		public void setLimitGroupbuy(boolean limitGroupbuy) {
			this.limitGroupbuy = limitGroupbuy;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) {
				return true;
			}
			if (!(o instanceof Query)) {
				return false;
			}
			Query other = (Query) o;
			return keyword.equals(other.keyword) && type.equals(other.type)
					&& city.equals(other.city);
		}

		@Override
		public int hashCode() {
			return (keyword.hashCode() * 31 + type.hashCode()) * 31 + city.hashCode();
		}
	}

	/** A circle to search in: its centre, radius in metres, and whether to sort by distance. */
	public static class SearchBound {

		private final LatLonPoint center;
		private final int radiusMeters;
		private final boolean distanceSort;

		public SearchBound(LatLonPoint center, int radiusMeters, boolean distanceSort) {
			this.center = center;
			this.radiusMeters = radiusMeters;
			this.distanceSort = distanceSort;
		}
	}

	/** Hears the answers of POI searches and POI detail requests. */
	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
	}
}
