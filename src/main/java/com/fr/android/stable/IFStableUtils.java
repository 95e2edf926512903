/*
 * Static helpers that turn numbers into display text and strings back into numbers. They expand
 * scientific notation, trim floating-point noise such as runs of 9999 or 0000, parse strings into
 * Integer, BigInteger, Double or BigDecimal, and convert between spreadsheet column letters and
 * 1-based numbers. They also read an asset file into a string and join collections.
 */
package com.fr.android.stable;

import android.content.Context;
import android.content.res.AssetManager;
import com.fr.android.ifbase.IFStringUtils;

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
	
	/**
	 * Copies the whole asset into memory in 1 KB reads and decodes it with the platform default
	 * charset; returns null when ctx or file is null.
	 */
	public static String readFromAsserts(Context ctx, String file) throws IOException{
		if(ctx != null && file != null){
			AssetManager am = ctx.getAssets();
			InputStream is = am.open(file);
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len=0;
			while ((len = is.read(buffer)) != -1){
				output.write(buffer, 0, len);
			}
			output.close();
			is.close();
			return output.toString();
		}
		return null;
	}
	
	/**
	 * Instance method, unlike the rest; on malformed input it logs and returns null.
	 */
	public JSONObject createJSONObject(String jsonString) {
		JSONObject jo = null;
		try {
			jo = new JSONObject(jsonString);
		} catch (JSONException e) {
			IFLogger.error(e.getMessage(),e);
		}
		return jo;
	}

    /**
     * Returns an empty string for any finite value or non-Double, which callers treat as not
     * infinite.
     */
    public static String checkInfinity(Object number){
        return IFOperationUtils.POSITIVE_INFINITY.equals(number) ? "∞" : IFOperationUtils.NEGATIVE_INFINITY.equals(number) ? "-∞" : "";
    }

	/**
	 * 可能展示成科学计数法,根据某些格式,需要自己转成数字表示，返回一个String，则其中存在极低的可能不是数字。
	 * checkE:为true时不处理小数部分中的9999和0000
	 */
	public static String convertNumberStringToString(Number strNumber, boolean checkE) {

        // strNumber must not be null, since a finite value falls through to toString.
        String infinite = checkInfinity(strNumber);
        String rStr;
        if(IFStringUtils.isNotEmpty(infinite)){
            rStr = infinite;
        } else {
            rStr = strNumber.toString();
            // A BigDecimal such as 1E+3 prints in exponent form with no point, which
            // stringAfterCheckE cannot expand, so its plain form 1000 is used instead.
            if (strNumber instanceof BigDecimal && rStr.indexOf('E') >= 0 && rStr.indexOf('.') < 0) {
                rStr = ((BigDecimal) strNumber).toPlainString();
            }
            int indexOfPoint = rStr.indexOf('.');
            if (indexOfPoint >= 0) {
                // indexOfE comes from the unexpanded string and later tells whether the value was
                // written with an exponent.
                int indexOfE = rStr.indexOf('E');
                rStr = stringAfterCheckE(rStr, indexOfPoint, indexOfE);
                indexOfPoint = rStr.indexOf('.');
                // Noise trimming applies only to non-BigDecimal values when checkE is false;
                // otherwise the else-if below only drops a trailing .0.
                if (!checkE && indexOfPoint != -1 && !(strNumber instanceof BigDecimal)) {
                    String last = rStr.substring(indexOfPoint + 1);
                    int index1 = last.indexOf("9999");
                    boolean have9999 = index1 >= 0;
                    if (have9999) {
                        double num = Double.parseDouble(rStr);
                        // A 9999 run right after the point means the value rounds to a whole
                        // number, for example 2.99999 gives 3.
                        if (index1 == 0) {
                            rStr = Long.toString(Math.round(num));
                        } else {
                            // Past the long range, Double.toString is kept and cut to index1
                            // fractional digits instead.
                            if (Math.abs(num) > 9223372036854775807d) {
                                rStr = Double.toString(num);
                                int pointIndex1 = rStr.indexOf(DOT);
                                if (pointIndex1 > 0 && rStr.length() - pointIndex1 - 1 > index1) {
                                    rStr = rStr.substring(0, pointIndex1 + index1 + 1);
                                }
                                if (rStr.endsWith(".0")) {
                                    rStr = rStr.substring(0, rStr.length() - 2);
                                }
                            } else {
                                // Rounds to index1 decimals in fixed point. For
                                // 1.0099999999999998, index1 is 2, so A is 10 and B is 100, and
                                // round(B*num) gives 101. That yields head 1 and rightIndex 1,
                                // which the loop pads to 01, so the result is 1.01.
                                String head = num < 0 ? "-" : "";
                                long A = (long) Math.pow(10, index1 - 1);
                                long B = A * 10;
                                if (A != Long.MAX_VALUE && B != Long.MAX_VALUE) {
                                    num = Math.abs(num);
                                    long tmp = Math.round(B * num);
                                    head = head + Long.toString(tmp / B);
                                    long rightIndex;
                                    if (B == 0) {
                                        rightIndex = 0;
                                    } else {
                                        rightIndex = tmp % B;
                                    }
                                    if (rightIndex >= 0) {
                                        if (rightIndex == 0) {
                                            StringBuffer rString = new StringBuffer("");
                                            for (int i = index1; i > 0; i--) {
                                                rString.insert(0, "0");
                                            }
                                            rStr = head + DOT + rString;
                                        } else {
                                            StringBuffer rString = new StringBuffer(Long.toString(rightIndex));
                                            while (rightIndex < A) {
                                                rightIndex *= 10;
                                                rString.insert(0, "0");
                                            }
                                            rStr = head + DOT + rString;
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        index1 = last.indexOf("0000");
                        boolean have0000 = index1 >= 0;
                        // Cuts the fraction at the first 0000 run, keeping at least one digit, but
                        // only when there was no exponent: 0.30000000000000004 becomes 0.3, and
                        // 2.0000001 becomes 2.0, which the next step turns into 2.
                        if (have0000 && indexOfE == -1) {
                            rStr = rStr.substring(0, indexOfPoint + 1 + Math.max(index1, 1));
                        }
                        if (rStr.endsWith(".0")) {
                            rStr = rStr.substring(0, rStr.length() - 2);
                        }
                    }

                } else if (rStr.endsWith(DOT + ZERO)) {
                    // 处理小数点后边没有其他数据的情况，例如1.0
                    rStr = rStr.substring(0, rStr.length() - 2);
                }
            }
        }

		return rStr;
	}

	/**
	 * Expands a mantissa-exponent string whose point follows the first digit and an optional sign:
	 * the point is removed, then reinserted further right, padding with zeros, or further left
	 * after inserting zeros. For example 1.2E10 gives 12000000000, 1.2345E2 gives 123.45 and
	 * -1.5E-5 gives -0.000015.
	 */
	private static String stringAfterCheckE(String rStr, int indexOfPoint, int indexE) {
        if (needConvert(indexOfPoint, indexE, rStr)) {
            String s1 = rStr.substring(0, indexE);
            StringBuffer sb = new StringBuffer(s1.substring(indexOfPoint + 1));
            sb.insert(0, s1.substring(0, indexOfPoint));
            String s2 = rStr.substring(indexE + 1);
            if (s2.startsWith(PLUS)) {
                s2 = s2.substring(1);
            }
            int i = Integer.parseInt(s2);
            if (i <= 0) {
                // For negative exponents, trailing zeros of the digits are removed first so the
                // expanded fraction does not end in them.
                while (sb.charAt(sb.length() - 1) == '0') {
                    sb.deleteCharAt(sb.length() - 1);
                }
                int length = -i;
                for (int m = 0; m < length; m++) {
                    sb.insert(indexOfPoint - 1, ZERO);
                }
                sb.insert(indexOfPoint, DOT);
            } else {
                if (sb.length() - indexOfPoint > i) {
                    sb.insert(i + indexOfPoint, '.');
                } else {
                    while (sb.length() - indexOfPoint < i) {
                        sb.append('0');
                    }
                }
            }
            rStr = sb.toString();
        }
        return rStr;
    }

    /**
     * 判断是否为需要展开的科学计数法字符串，如1.2E10、-1.2E-5
     */
    private static boolean needConvert(int indexOfPoint, int indexE, String rStr) {
        // Since && binds tighter than ||, this accepts a point at index 1, or at index 2 after a
        // leading sign, in either case followed by an E.
        return indexOfPoint == 1 && indexE > 0
                || indexOfPoint == 2 && indexE > 0
                 && (rStr.startsWith("-") || rStr.startsWith("+"));
    }

    public static final String DOT = ".";
    private static final String ZERO = "0", PLUS = "+";

    /**
     * 将字符串尝试转成数字。可能是符合范围的任何类型的数字。
     */
    public static Number string2Number(String str) {
        // Returns null for null input, for leading-zero integers such as "01", and for anything
        // that is not plain decimal text; "123" gives an Integer and "99999999999" a BigInteger.
        Number result_num = null;
        if (str != null) {
            if (str.startsWith("+")) { // 让“+9”解析为9
                str = str.substring(1, str.length());
            }
            // 以0开头的非小数（如"01"）不转成数字
            if (!isStartWithZeroAndCannotbeDecimal(str)) {
                // Both patterns need a digit before any point, so ".5" matches neither and gives
                // null.
                if (str.matches("[\\-]?\\d+")) { // 纯数字（超出Integer范围时转化成BigInteger)
                    try {
                        result_num = Integer.valueOf(str);
                    } catch (NumberFormatException e) {
                        result_num = new BigInteger(str);
                    }
                } else if (str.matches("[\\-]?\\d+([\\.]\\d+)?([Ee][\\-\\+]?\\d+)?")) {
                    try {
                        result_num = Double.valueOf(str);
                        // Text that Double.toString does not print back exactly, such as "1.50" or
                        // "1e5", becomes a BigDecimal, which keeps the digits as written.
                        if (!result_num.toString().equals(str)) {
                            // 转完后和以前的值不一样，说明有精度损失。精度用BigDecimal解决
                            result_num = new BigDecimal(str);
                        }
                    } catch (NumberFormatException e) {
                        result_num = new BigDecimal(str);
                    }
                }
            }
        }
        return result_num;
    }

    /**
     * 判断是否以0或-0开头且不是小数或科学计数法，如"01"、"-01"
     */
    private static boolean isStartWithZeroAndCannotbeDecimal(String str) {
        // "0", "0.5", "0E3" and "-0.5" pass; "00", "012" and "-01" are rejected, and so is
        // lowercase "0e3" since only 0E is checked.
        return str.startsWith("0") && str.length() > 1 && !str.startsWith("0E") && !str.startsWith("0.")
                || (str.startsWith("-0") && str.length() > 2 && !str.startsWith("-0E") && !str.startsWith("-0."));
    }

	//join java the same function with js arrayjoin
	public static String join(Collection<?> c, String se){
		// Elements are appended with StringBuilder.append(Object), so a null element prints as
		// null. The separator goes only between elements, and an empty collection gives an empty
		// string.
		StringBuilder sb = new StringBuilder();
		Iterator<?> it = c.iterator();
		while(it.hasNext()){
			Object o = it.next();
			sb.append(o);
			if(it.hasNext()){
				sb.append(se);
			}
		 }
		return sb.toString();
	}

	//array join
	public static String join(Object[] array, String se){
		return join(Arrays.asList(array), se);
	}

	public static String join(Object[] array){
		return join(array, "");
	}

	/**
	 * Reads spreadsheet-style column letters as a 1-based number, ignoring case: getNumericValue
	 * maps A to 10, so each letter adds its value minus 9, and "AB" gives 1*26+2=28. Once the
	 * running value passes a bound near Integer.MAX_VALUE/26 it returns 0; an empty string also
	 * gives 0.
	 */
	public static int convertABCToInt(String abc) {
		int answer = 0;
		Character a = Character.valueOf('A');
		abc = abc.toUpperCase();
		int len=abc.length();
		for(int i=0;i<len;i++){
			answer *= 26;
	        answer += Character.getNumericValue(abc.charAt(i)) - Character.getNumericValue(a.charValue())+1;
	        if(answer > (Integer.MAX_VALUE-1-Character.getNumericValue(abc.charAt(i))+Character.getNumericValue(a.charValue()))/26) {
	        	answer = 0;
	            break;
	        }
	    }
	    return answer;
	}

	private static final char[] DIGITS = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', };
	/**
	 * Inverse of convertABCToInt in bijective base 26, where a remainder of 0 stands for Z: 28
	 * gives B then A, so "AB"; 26 gives "Z"; 0 gives an empty string. index must not be negative,
	 * since a negative remainder would index outside DIGITS.
	 */
	public static String convertIntToABC(int index) {
		int k = index;  
        String s;
        if (k == 0) {  
            s = "";  
        } else {  
        	StringBuffer abcBuf = new StringBuffer();
            for (int c; k != 0; k = (k - c) / 26) {  
                c = k % 26;  
                c = c == 0 ? 26 : c;  
                abcBuf.insert(0, DIGITS[c - 1]);
            }  
            s = abcBuf.toString();
        }  
        return s;  
	}
	
}
