/*
 * Shared helpers for reading app assets, parsing and formatting numbers, joining collections, and
 * converting between spreadsheet-style column letters and integers. Formatting and parsing are
 * built to work together. string2Number chooses Integer, BigInteger, Double or BigDecimal so that
 * the text is kept exactly. convertNumberStringToString turns numbers back into plain positional
 * text, expanding scientific notation through stringAfterCheckE and trimming runs of 9s or 0s
 * caused by binary float rounding. The column letters use bijective base 26, where A is 1 and Z is
 * 26.
 */
package com.fr.android.ifbase;

import android.content.Context;
import android.content.res.AssetManager;

import com.fr.android.stable.IFLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class IFStableUtils {
	public static final String DOT = ".";
	/**
	 * Indexed by a column digit minus one, so 1 maps to A and 26 to Z.
	 */
	private static final char[] DIGITS = {'A', 'B', 'C', 'D', 'E', 'F',
			'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q',
			'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'};

	/**
	 * Reads the whole asset into memory in 1 KB chunks and decodes it with the platform default
	 * charset. A null context, an empty path or any IOException gives the empty string.
	 */
	public static String readFromAsserts(Context context, String path) {
		String html = "";
		if (context != null && !IFStringUtils.isEmpty(path)) {
			AssetManager am = context.getAssets();

			try {
				InputStream is = am.open(path);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] readBuffer = new byte[1024];
				int len = 0;
				while ((len = is.read(readBuffer)) != -1) {
					out.write(readBuffer, 0, len);
				}
				out.close();
				is.close();
				html = out.toString();
			} catch (IOException e) {
			}
		}

		return html;
	}

	/**
	 * Returns null, after logging, when the text is not valid JSON.
	 */
	public JSONObject createJSONObject(String jsonString) {
		JSONObject jo = null;
		try {
			jo = new JSONObject(jsonString);
		} catch (JSONException e) {
			IFLogger.error(e.getMessage(), e);
		}
		return jo;
	}

	public static String checkInfinity(Object number) {
		// Double.equals only matches Double instances, so a Float infinity gives the empty string
		// here.
		return IFOperationUtils.POSITIVE_INFINITY.equals(number) ? "∞" : (IFOperationUtils.NEGATIVE_INFINITY.equals(number) ? "-∞" : "");
	}

	/**
	 * Infinities become the ∞ symbols. Decimal text is first rewritten from scientific to
	 * positional form. Unless checkE is set or the number is a BigDecimal, a run of "9999" or
	 * "0000" in the fraction is then treated as rounding noise. For example, 0.30000000000000004
	 * finds "0000" at fraction index 1 and is cut to substring(0, 3), which is "0.3". Likewise,
	 * 1.99999 finds "9999" at index 0 and becomes Math.round, which is "2". A trailing ".0" is
	 * always dropped.
	 */
	public static String convertNumberStringToString(Number number, boolean checkE) {
		String stringValue = checkInfinity(number);
		if (IFStringUtils.isNotEmpty(stringValue)) {
			return stringValue;
		} else {
			stringValue = number.toString();
			// BigDecimal.toString can use E notation without a dot, which the dot-based code below
			// would skip, so plain digits are forced here.
			if (number instanceof BigDecimal && stringValue.indexOf('E') >= 0 && stringValue.indexOf('.') < 0) {
				stringValue = ((BigDecimal) number).toPlainString();
			}
			int dotIndex = stringValue.indexOf('.');
			if (dotIndex >= 0) {
				int eIndex = stringValue.indexOf('E');
				stringValue = stringAfterCheckE(stringValue, dotIndex, eIndex);
				dotIndex = stringValue.indexOf('.');
				if (!checkE && dotIndex != -1 && !(number instanceof BigDecimal)) {
					String decimalString = stringValue.substring(dotIndex + 1);
					int cIndex = decimalString.indexOf("9999");
					if (cIndex >= 0) {
						double value = IFStringUtils.string2Double(stringValue);
						String longString;
						if (cIndex == 0) {
							stringValue = Long.toString(Math.round(value));
						} else if (Math.abs(value) > 9.223372036854776E18D) {
							longString = IFStringUtils.initValueToBigDecimalUse(value);
							int r = longString.indexOf(".");
							if (r > 0 && longString.length() - r - 1 > cIndex) {
								longString = longString.substring(0, r + cIndex + 1);
							}

							if (longString.endsWith(".0")) {
								stringValue = longString.substring(0, longString.length() - 2);
							} else {
								stringValue = longString;
							}
						} else {
							longString = "";
							if (value < 0.0D) {
								longString = "-";
							}

							// Scales the value by 10^cIndex, rounds it, and splits it into an
							// integer part and a cIndex-digit fraction. Trace for 0.0599999:
							// cIndex 2, tenUnit 100, round(5.99999) gives 6, the integer part is 0
							// and the remainder is 6, which is padded below to "06", giving
							// "0.06".
							long unit = (long) Math.pow(10.0D, cIndex - 1);
							long tenUnit = unit * 10L;
							if (unit != Long.MAX_VALUE && tenUnit != Long.MAX_VALUE) {
								value = Math.abs(value);
								long longValue = Math.round(tenUnit * value);
								longString = longString + Long.toString(longValue / tenUnit);
								long rLong = tenUnit == 0L ? 0L : longValue % tenUnit;
								if (rLong >= 0L) {
									StringBuffer stringBuffer;
									if (rLong == 0L) {
										stringBuffer = new StringBuffer("");

										for (int j = cIndex; j > 0; --j) {
											stringBuffer.insert(0, "0");
										}

										stringValue = longString + "." + stringBuffer;
									} else {
										stringBuffer = new StringBuffer(Long.toString(rLong));

										// Left-pads the fraction with zeros until it has cIndex
										// digits.
										while (rLong < unit) {
											rLong *= 10L;
											stringBuffer.insert(0, "0");
										}

										stringValue = longString + "." + stringBuffer;
									}
								}
							}
						}
					} else {
						cIndex = decimalString.indexOf("0000");
						if (cIndex >= 0 && eIndex == -1) {
							// Keeps the fraction digits before the zero run, but at least one of
							// them. This is skipped when an exponent is still present.
							stringValue = stringValue.substring(0, Math.max(cIndex, 1) + dotIndex + 1);
						}

						if (stringValue.endsWith(".0")) {
							stringValue = stringValue.substring(0, stringValue.length() - 2);
						}
					}
				} else if (stringValue.endsWith(".0")) {
					stringValue = stringValue.substring(0, stringValue.length() - 2);
				}
			}

			return stringValue;
		}
	}

	/**
	 * Moves the dot by the exponent. For "1.5E3", the digits "15" are padded to "1500". For
	 * "1.2345E2", a dot is inserted to give "123.45". For "1.5E-3", trailing zeros are stripped,
	 * three zeros are inserted before the leading digit and the dot is put back, giving "0.0015".
	 * A sign stays in front, so "-1.5E-3" becomes "-0.0015".
	 */
	private static String stringAfterCheckE(String numberString, int dotIndex, int eIndex) {
		if (needConvert(dotIndex, eIndex, numberString)) {
			String ePreString = numberString.substring(0, eIndex);
			StringBuffer dotStringBuf = new StringBuffer(ePreString.substring(dotIndex + 1));
			dotStringBuf.insert(0, ePreString.substring(0, dotIndex));
			String eString = numberString.substring(eIndex + 1);
			if (eString.startsWith("+")) {
				eString = eString.substring(1);
			}

			int eInteger = Integer.parseInt(eString);
			int i;
			if (eInteger <= 0) {
				// 48 is the char code of '0'. Trailing mantissa zeros are dropped before shifting.
				while (dotStringBuf.charAt(dotStringBuf.length() - 1) == 48) {
					dotStringBuf.deleteCharAt(dotStringBuf.length() - 1);
				}

				for (i = 0; i < -eInteger; ++i) {
					dotStringBuf.insert(dotIndex - 1, "0");
				}

				dotStringBuf.insert(dotIndex, '.');
			} else if (dotStringBuf.length() - dotIndex > eInteger) {
				dotStringBuf.insert(eInteger + dotIndex, '.');
			} else {
				while (dotStringBuf.length() - dotIndex < eInteger) {
					dotStringBuf.append('0');
				}
			}

			numberString = dotStringBuf.toString();
		}

		return numberString;
	}

	private static boolean needConvert(int dotIndex, int eIndex, String numberString) {
		// Applies only when exactly one digit comes before the dot, either unsigned (dot at 1) or
		// signed (dot at 2), and an E follows.
		return dotIndex == 1 && eIndex > 0 || dotIndex == 2 && eIndex > 0 && (numberString.startsWith("-") || numberString.startsWith("+"));
	}

	/**
	 * A leading plus is dropped. Integers parse to Integer, or to BigInteger when they overflow.
	 * Decimal or exponent text becomes a Double only if Double.toString reproduces the exact text,
	 * otherwise a BigDecimal. For example, "1.5" gives a Double, while "1.50" and "1e3" (1000.0)
	 * give BigDecimals. Text that matches neither pattern, such as "", "1." or "abc", and integers
	 * with a leading zero such as "007" give null.
	 */
	public static Number string2Number(String statement) {
		Number number = null;
		if (statement != null) {
			if (statement.startsWith("+")) {
				statement = statement.substring(1, statement.length());
			}

			if (!isStartWithZeroAndCannotbeDecimal(statement)) {
				if (statement.matches("[\\-]?\\d+")) {
					try {
						number = Integer.valueOf(statement);
					} catch (NumberFormatException e) {
						number = new BigInteger(statement);
					}
				} else if (statement.matches("[\\-]?\\d+([\\.]\\d+)?([Ee][\\-\\+]?\\d+)?")) {
					try {
						Double d = Double.valueOf(statement);
						number = d;
						if (d.toString().equals(statement)) {
							return number;
						}
					} catch (NumberFormatException e) {
					}

					number = new BigDecimal(statement);
				}
			}
		}

		return number;
	}

	private static boolean isStartWithZeroAndCannotbeDecimal(String statement) {
		// Flags leading-zero forms such as "05" or "-05", but not "0", "0.5", "0E2" or their
		// negative forms.
		return statement.startsWith("0") && statement.length() > 1 && !statement.startsWith("0E") && !statement.startsWith("0.") ? true : (statement.startsWith("-0") && statement.length() > 2 ? !statement.startsWith("-0E") && !statement.startsWith("-0.") : false);
	}

	/**
	 * The separator goes only between elements. An empty collection gives "", and null elements
	 * appear as "null".
	 */
	public static String join(Collection<?> c, String se) {
		StringBuilder sb = new StringBuilder();
		Iterator it = c.iterator();

		while (it.hasNext()) {
			Object o = it.next();
			sb.append(o);
			if (it.hasNext()) {
				sb.append(se);
			}
		}

		return sb.toString();
	}

	public static String join(Object[] array, String se) {
		return join(Arrays.asList(array), se);
	}

	public static String join(Object[] array) {
		return join(array, "");
	}

	/**
	 * Character.getNumericValue maps letters to 10–35, so each letter contributes its offset from
	 * A plus one, in base 26. For "AB", A gives 1, then B gives 1 + 1*26 + 1, which is 28. A value
	 * that would pass the overflow bound resets the answer to 0.
	 */
	public static int convertABCToInt(String abc) {
		int answer = 0;
		Character aCharacter = new Character('A');
		String s = abc.toUpperCase();
		int len = s.length();

		for (int i = 0; i < len; ++i) {
			answer = Character.getNumericValue(s.charAt(i)) - Character.getNumericValue(aCharacter.charValue()) + answer * 26 + 1;
			if (answer > (2147483646 - Character.getNumericValue(s.charAt(i)) + Character.getNumericValue(aCharacter.charValue())) / 26) {
				answer = 0;
				break;
			}
		}

		return answer;
	}

	/**
	 * The inverse of convertABCToInt. A remainder of 0 stands for Z, and it is taken away before
	 * dividing. For 28, the remainder 2 gives B and k becomes 1, which gives A, so the result is
	 * "AB". For 26, the result is "Z", and 0 gives "".
	 */
	public static String convertIntToABC(int index) {
		int k = index;
		StringBuffer abcBuf = new StringBuffer();

		String result;
		int c;
		for (result = ""; k != 0; k = (k - c) / 26) {
			c = k % 26;
			if (c == 0) {
				c = 26;
			}

			abcBuf.insert(0, DIGITS[c - 1]);
		}

		result = abcBuf.toString();
		return result;
	}
}
