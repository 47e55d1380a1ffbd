// Stand-in for the AMap search SDK's RegeocodeResult; not the vendor's code: written from this
// app's calls.
package com.amap.api.services.geocoder;

/**
 * The result of a reverse geocode (point to address). The app never asks for one, so it is never
 * made; it exists because OnGeocodeSearchListener names it.
 */
public class RegeocodeResult {

	private RegeocodeResult() {
	}
}
