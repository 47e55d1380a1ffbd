// Stand-in for the iFlytek MSC speech SDK's RecognizerResult; not the vendor's code: written from this
// app's calls.
package com.iflytek.cloud;

/**
 * One piece of recognised speech, as the JSON text asked for with RESULT_TYPE "json".
 */
public class RecognizerResult {

	private final String resultString;

	public RecognizerResult(String resultString) {
		this.resultString = resultString;
	}

	public String getResultString() {
		return resultString;
	}
}
