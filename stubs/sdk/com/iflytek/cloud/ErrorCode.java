// Stand-in for the iFlytek MSC speech SDK's ErrorCode; not the vendor's code: written from this
// app's calls.
package com.iflytek.cloud;

/**
 * Result codes of the speech SDK.
 */
public class ErrorCode {

	public static final int SUCCESS = 0;

	private ErrorCode() {
	}
}
