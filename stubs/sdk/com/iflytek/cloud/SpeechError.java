// Stand-in for the iFlytek MSC speech SDK's SpeechError; not the vendor's code: written from this
// app's calls.
package com.iflytek.cloud;

/**
 * Why a recognition failed: a code and a description.
 */
public class SpeechError extends Exception {

	private static final long serialVersionUID = 1L;

	private final int errorCode;
	private final String description;

	public SpeechError(int errorCode, String description) {
		super(description + " (" + errorCode + ")");
		this.errorCode = errorCode;
		this.description = description;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorDescription() {
		return description;
	}
}
