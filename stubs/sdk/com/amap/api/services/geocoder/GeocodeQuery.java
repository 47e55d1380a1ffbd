// Stand-in for the AMap search SDK's GeocodeQuery; not the vendor's code: written from this
// app's calls.
package com.amap.api.services.geocoder;

/**
 * A geocode request: the address or place name, and the city (name or code) to look in.
 */
public class GeocodeQuery {

	private final String locationName;
	private final String city;

	public GeocodeQuery(String locationName, String city) {
		this.locationName = locationName;
		this.city = city;
	}

	String getLocationName() {
		return locationName;
	}
}
