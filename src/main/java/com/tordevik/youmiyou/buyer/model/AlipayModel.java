package com.tordevik.youmiyou.buyer.model;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝支付结果: parses the result string of an Alipay payment,
 * resultStatus={9000};memo={...};result={...}. "9000" means paid, "8000" still being confirmed,
 * anything else failed or cancelled.
 */
public class AlipayModel {
	private static final String RESULT_STATUS = "resultStatus";
	/**
	 * A value ends at the "};" that starts the next key={...} pair, so braces or semicolons inside
	 * a value do not cut it short.
	 */
	private static final Pattern NEXT_PAIR = Pattern.compile("\\};\\w+=\\{");

	private String resultStatus;

	public AlipayModel(String rawResult) {
		if (rawResult != null) {
			resultStatus = getValue(rawResult, RESULT_STATUS);
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	/**
	 * Returns the text between the braces of key={...}, or null when the key is absent.
	 */
	private static String getValue(String content, String key) {
		String prefix = key + "={";
		// Only the first occurrence of the key is used.
		int start = content.indexOf(prefix);
		if (start < 0) {
			return null;
		}
		start += prefix.length();
		int end;
		// The search starts after the key, so the end of an earlier pair is never matched. For
		// resultStatus={9000};memo={}, start is 14, the match is at 18, and the value is 9000.
		Matcher matcher = NEXT_PAIR.matcher(content);
		if (matcher.find(start)) {
			end = matcher.start();
		} else {
			// For the last pair, the value runs to the final closing brace.
			end = content.lastIndexOf('}');
		}
		// end is below start when no closing brace follows the value, as in a cut-off string.
		if (end < start) {
			return null;
		}
		return content.substring(start, end);
	}
}
