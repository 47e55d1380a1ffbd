// Stand-in for the iFlytek MSC speech SDK's InitListener; not the vendor's code: written from this
// app's calls.
package com.iflytek.cloud;

/**
 * Hears that a recognizer has been set up; code is ErrorCode.SUCCESS when it is ready.
 */
public interface InitListener {

	void onInit(int code);
}
