// Part of the stand-in for the AMap search SDK (the SDK has no such class; its searches ask
// AMap's servers): the place list that the geocode and POI search stand-ins read. Not the
// vendor's code.
package com.amap.api.services.core;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The places the geocode and POI search stand-ins look names up in: a tab-separated file (name,
 * address, latitude, longitude per line; '#' starts a comment line) at the path in the system
 * property "amap.places", else "stubs/places.tsv" from the working directory.
 */
public class PlaceList {

	/** The result code searches give, in place of the service's network error, when the list cannot be read. */
	public static final int READ_ERROR = 1;

	private static final double EARTH_RADIUS_METERS = 6371000d;

	private PlaceList() {
	}

	/**
	 * The places whose name or address contains the text, or is contained in it; an empty text
	 * matches every place. Kept in file order.
	 */
	public static List<PoiItem> find(String text) throws IOException {
		String key = text == null ? "" : text.trim();
		List<PoiItem> found = new ArrayList<PoiItem>();
		for (PoiItem place : read()) {
			if (matches(place.getTitle(), key) || matches(place.getSnippet(), key)) {
				found.add(place);
			}
		}
		return found;
	}

	/** The great-circle (haversine) distance in metres. */
	public static double distance(LatLonPoint a, LatLonPoint b) {
		double lat1 = Math.toRadians(a.getLatitude());
		double lat2 = Math.toRadians(b.getLatitude());
		double dLat = lat2 - lat1;
		double dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * EARTH_RADIUS_METERS * Math.asin(Math.min(1d, Math.sqrt(h)));
	}

	private static boolean matches(String field, String key) {
		return field.length() > 0 && (field.contains(key) || (key.length() > 0 && key.contains(field)));
	}

	private static List<PoiItem> read() throws IOException {
		String path = System.getProperty("amap.places", "stubs/places.tsv");
		List<PoiItem> places = new ArrayList<PoiItem>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				new FileInputStream(path), "UTF-8"));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.trim().length() == 0 || line.startsWith("#")) {
					continue;
				}
				String[] cols = line.split("\t");
				if (cols.length < 4) {
					throw new IOException("bad place line: " + line);
				}
				try {
					LatLonPoint point = new LatLonPoint(Double.parseDouble(cols[2].trim()),
							Double.parseDouble(cols[3].trim()));
					places.add(new PoiItem(point, cols[0].trim(), cols[1].trim()));
				} catch (NumberFormatException e) {
					throw new IOException("bad place line: " + line);
				}
			}
		} finally {
			reader.close();
		}
		return places;
	}
}
