// Stand-in for the AMap search SDK's PoiItemDetail; not the vendor's code: written from this
// app's calls.
package com.amap.api.services.poisearch;

/**
 * The details of one POI. The app never asks for them, so none is made; it exists because
 * OnPoiSearchListener names it.
 */
public class PoiItemDetail {

	private PoiItemDetail() {
	}
}
