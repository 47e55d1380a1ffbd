/*
 * Derives a per-request Authorization value from the stored uid and the request URL: it takes the
 * token after the uid's first colon, hashes token, newline and URL with SHA-256, and returns 64
 * lowercase hex digits.
 */
package com.tordevik.youmiyou.buyer.util;

import com.tordevik.youmiyou.buyer.cache.AppSharedPreference;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Builds the Authorization header: SHA-256 of the user's token and the requested URL.
 */
public class Encryption {

	/**
	 * token为uid中第一个':'之后的部分（未登录为空），结果为 SHA-256(token + "\n" + url) 的小写十六进制
	 */
	public static String getAuthorization(String url) {
		String uid = AppSharedPreference.getInstance().getUid();
		String token = "";
		if (uid != null) {
			int index = uid.indexOf(':');
			if (index >= 0) {
				// For uid "7:ab:c" the token is "ab:c"; a uid with no colon keeps the empty token.
				token = uid.substring(index + 1);
			}
		}
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			byte[] hash = digest.digest((token + "\n" + url).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : hash) {
				// Masking with 0xff makes the byte unsigned, so -1 prints as "ff" and each byte
				// gives exactly two digits.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
