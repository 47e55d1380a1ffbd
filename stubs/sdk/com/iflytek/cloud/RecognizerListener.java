// Stand-in for the iFlytek MSC speech SDK's RecognizerListener; not the vendor's code: written from this
// app's calls.
package com.iflytek.cloud;

import android.os.Bundle;

/**
 * Hears one recognition session: the start and end of speech, the volume, the results (the last
 * one with isLast true) or an error.
 */
public interface RecognizerListener {

	void onVolumeChanged(int volume);

	void onBeginOfSpeech();

	void onEndOfSpeech();

	void onResult(RecognizerResult results, boolean isLast);

	void onError(SpeechError error);

	void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
