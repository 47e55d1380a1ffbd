// Stand-in for the AMap search SDK's GeocodeResult; not the vendor's code: written from this
// app's calls.
package com.amap.api.services.geocoder;

import java.util.List;

/**
 * The matches of a geocode request; the list is empty when nothing matched.
 */
public class GeocodeResult {

	private final List<GeocodeAddress> addresses;

	GeocodeResult(GeocodeQuery query, List<GeocodeAddress> addresses) {
		this.addresses = addresses;
	}

	public List<GeocodeAddress> getGeocodeAddressList() {
		return addresses;
	}
}
