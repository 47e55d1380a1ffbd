// Stand-in for the iFlytek MSC speech SDK's SpeechConstant; not the vendor's code: written from this
// app's calls.
package com.iflytek.cloud;

/**
 * Names of the recognizer's parameters.
 */
public class SpeechConstant {

	/** Setting it to null clears every parameter. */
	public static final String PARAMS = "params";
	public static final String ENGINE_TYPE = "engine_type";
	public static final String RESULT_TYPE = "result_type";
	public static final String LANGUAGE = "language";
	public static final String ACCENT = "accent";
	/** Silence (ms) before speech after which the session ends. */
	public static final String VAD_BOS = "vad_bos";
	/** Silence (ms) after speech after which recording stops. */
	public static final String VAD_EOS = "vad_eos";
	/** "1" adds punctuation to the results, "0" leaves it out. */
	public static final String ASR_PTT = "asr_ptt";

	private SpeechConstant() {
	}
}
