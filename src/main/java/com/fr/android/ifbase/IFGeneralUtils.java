/*
 * Converts loosely typed values to numbers and strings, handing the actual parsing and number
 * formatting to IFStableUtils, and adds ASCII letter and URL checks.
 */
package com.fr.android.ifbase;

import java.net.URL;
import java.util.Date;

public class IFGeneralUtils {
	private static final int TAIL_LENGTH = 9;
	/**
	 * ASCII code points; isLetter tests against the A–Z and a–z bounds.
	 */
	public static int ascCodeA = 65;
	public static int ascCodeZ = 90;
	public static int ascCodea = 97;
	public static int ascCodez = 122;
	public static int ascCode0 = 48;
	public static int ascCode9 = 57;
	public static int ascCodef = 102;
	public static int ascCodeW = 87;

	/**
	 * Null yields null when returnNull is set, otherwise Integer 0. Numbers are returned as they
	 * are. Anything else is rendered with objectToString, trimmed and parsed with string2Number,
	 * and text that does not parse falls back to the same null-or-zero rule.
	 */
	public static Number objectToNumber(Object obj, boolean returnNull) {
		Number ret = null;

		if (obj == null) {
			return returnNull ? null : Integer.valueOf(0);
		} else if (obj instanceof Number) {
			return (Number) obj;
		} else {
			String str = objectToString(obj);
			if (str != null) {
				str = str.trim();
			}
			ret = string2Number(str);
			if (ret == null && !returnNull) {
				ret = Integer.valueOf(0);
			}
		}

		return ret;
	}

	/**
	 * Null is treated as the empty string. Numbers go through
	 * IFStableUtils.convertNumberStringToString with checkE false, so float rounding noise is
	 * trimmed. Every other type uses its own toString.
	 */
	public static String objectToString(Object obj) {
		if (obj == null) {
			obj = "";
		}

		String s;

		if (obj instanceof String) {
			s = (String) obj;
		} else if (obj instanceof Number) {
			s = IFStableUtils.convertNumberStringToString((Number) obj, false);
		} else if (obj instanceof Date) {
			s = obj.toString();
		} else {
			s = obj.toString();
		}

		return s;
	}

	public static Number string2Number(String statement) {
		return IFStableUtils.string2Number(statement);
	}

	/**
	 * 函数功能:判断字符是否是字母
	 * @param curChar 要判断的字符
	 * @return true 如果是
	 */
	public static boolean isLetter(char curChar) {
		// Only the ASCII ranges count, so accented or non-Latin letters return false.
		return ((curChar >= ascCodeA && curChar <= ascCodeZ) || (curChar >= ascCodea && curChar <= ascCodez));
	}

	public static boolean isURL(String text) {
		boolean valid = false;
		String urlText = !IFStringUtils.contains(text, "http://") ? "http://" + text : text;
		try {
			URL url = new URL(urlText);
			if(!IFStringUtils.isEmpty(url.getHost())) {
				valid = true;
			}
		} catch (Exception e){
		}

		return valid;
	}


}
