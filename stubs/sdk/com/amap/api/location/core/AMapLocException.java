// Stand-in for the AMap location SDK's AMapLocException (pre-2016 SDK); not the vendor's code:
// written from this app's calls.
package com.amap.api.location.core;

/**
 * The outcome of a location request: error code 0 means a good fix.
 */
public class AMapLocException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int errorCode;

	public AMapLocException(int errorCode) {
		super("AMap location error " + errorCode);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
