package com.callalio.xueyianswerquestions.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The request signature sent as "accept": the MD5 digest of the given text (UTF-8) as 32
 * lower-case hex digits, like the app's password digests.
 */
public class SignUtil {

	public static String sign(String s) {
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("MD5");
			// A null s throws NullPointerException. Every Java platform must provide MD5 and
			// UTF-8, so the catches are not expected to run.
			digest.update(s.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		byte[] bytes = digest.digest();
		StringBuffer hex = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			// The 0xFF mask turns byte -1 into 255, giving "ff" instead of "ffffffff". Bytes below
			// 0x10 get a leading zero (0x0a gives "0a"), so the output is always 32 characters.
			if (Integer.toHexString(0xFF & bytes[i]).length() == 1)
				hex.append("0");
			hex.append(Integer.toHexString(0xFF & bytes[i]));
		}
		return hex.toString();
	}
}
