/*
 * Null-tolerant equality: two nulls match, and null never equals a non-null string.
 */
package com.livedetect.utils;

public class StringUtils {

	public static boolean isStrEqual(String str1, String str2) {
		return str1 == null ? str2 == null : str1.equals(str2);
	}
}
