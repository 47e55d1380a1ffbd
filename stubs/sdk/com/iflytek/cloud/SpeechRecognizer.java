// Stand-in for the iFlytek MSC speech SDK's SpeechRecognizer; not the vendor's code: written from this
// app's calls.
//
// No microphone or network is used. The "recognised" text comes from the JVM system property
// "iflytek.result"; without it a session ends in error 10118 (no speech).
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Speech dictation without a UI. Every callback comes on the main looper: after
 * startListening, onBeginOfSpeech, a few onVolumeChanged, onEndOfSpeech, then one onResult
 * (isLast true) holding the text in the dictation JSON shape, or onError. cancel() and destroy()
 * drop the callbacks not yet delivered.
 */
public class SpeechRecognizer {

	private static final String TAG = "SpeechRecognizer";
	/** The system property holding the text the user "says". */
	private static final String RESULT_PROPERTY = "iflytek.result";
	private static final int ERROR_NO_SPEECH = 10118;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<String, String> params = new HashMap<String, String>();
	/** Tags the callbacks of the current session, so cancel() can drop them. */
	private final Object session = new Object();

	private SpeechRecognizer() {
	}

	public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
		SpeechRecognizer recognizer = new SpeechRecognizer();
		if (listener != null) {
			recognizer.handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onInit(ErrorCode.SUCCESS);
				}
			});
		}
		return recognizer;
	}

	/** Sets one parameter; PARAMS with a null value clears them all. */
	public boolean setParameter(String key, String value) {
		if (SpeechConstant.PARAMS.equals(key) && value == null) {
			params.clear();
		} else if (value == null) {
			params.remove(key);
		} else {
			params.put(key, value);
		}
		return true;
	}

	public int startListening(final RecognizerListener listener) {
		handler.removeCallbacksAndMessages(session);
		final String text = System.getProperty(RESULT_PROPERTY);
		// The parameters are only logged and never change the text, unlike the SDK, where settings
		// such as punctuation shape the result.
		Log.i(TAG, "startListening " + params + " -> " + (text == null ? "no speech" : text));
		post(new Runnable() {
			@Override
			public void run() {
				listener.onBeginOfSpeech();
			}
		});
		// Fixed levels, where the SDK reports the microphone's loudness.
		int[] volumes = text == null ? new int[] {0, 0} : new int[] {6, 14, 9};
		for (final int volume : volumes) {
			post(new Runnable() {
				@Override
				public void run() {
					listener.onVolumeChanged(volume);
				}
			});
		}
		post(new Runnable() {
			@Override
			public void run() {
				listener.onEndOfSpeech();
			}
		});
		post(new Runnable() {
			@Override
			public void run() {
				if (text == null) {
					listener.onError(new SpeechError(ERROR_NO_SPEECH, "no speech detected"));
				} else {
					listener.onResult(new RecognizerResult(dictation(text)), true);
				}
			}
		});
		return ErrorCode.SUCCESS;
	}

	/** Stops recording; the speech heard so far is still recognised and delivered. */
	public void stopListening() {
		Log.i(TAG, "stopListening");
	}

	/** Ends the session without delivering anything more. */
	public void cancel() {
		handler.removeCallbacksAndMessages(session);
	}

	public void destroy() {
		handler.removeCallbacksAndMessages(session);
		params.clear();
	}

	private void post(Runnable r) {
		handler.postAtTime(r, session, SystemClock.uptimeMillis());
	}

	/** The text as one dictation result: one word slot holding the whole text. */
	private static String dictation(String text) {
		try {
			JSONObject word = new JSONObject();
			word.put("sc", 0);
			word.put("w", text);
			JSONObject slot = new JSONObject();
			slot.put("bg", 0);
			slot.put("cw", new JSONArray().put(word));
			JSONObject result = new JSONObject();
			result.put("sn", 1);
			result.put("ls", true);
			result.put("bg", 0);
			result.put("ed", 0);
			result.put("ws", new JSONArray().put(slot));
			return result.toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
