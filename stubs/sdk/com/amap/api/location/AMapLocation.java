// Stand-in for the AMap location SDK's AMapLocation (pre-2016 SDK); not the vendor's code:
// written from this app's calls.
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

/**
 * A location fix with the address text the AMap service adds; getAMapException() tells whether
 * the fix is good (error code 0).
 */
public class AMapLocation extends Location {

	private String address = "";
	private String street = "";
	private AMapLocException exception = new AMapLocException(0);

	public AMapLocation(String provider) {
		super(provider);
	}

	public String getAddress() {
		return address;
	}

	public String getStreet() {
		return street;
	}

	public AMapLocException getAMapException() {
		return exception;
	}

	void setAddress(String address) {
		this.address = address;
	}

	void setStreet(String street) {
		this.street = street;
	}

	void setAMapException(AMapLocException exception) {
		this.exception = exception;
	}
}
