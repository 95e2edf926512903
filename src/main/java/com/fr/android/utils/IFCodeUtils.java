package com.fr.android.utils;

/**
 * The CJK encoding used in requests: every character outside 7-bit ASCII, and the brackets
 * themselves, become "[hex]" with the character code in lower-case hex. For example "报表[1]" is
 * encoded as "[62a5][8868][5b]1[5d]".
 */
public class IFCodeUtils {

    private static final int ASCII_128 = 128;
    private static final int HEX = 16;

    private IFCodeUtils() {
    }

    /**
     * Null gives "".
     */
    public static String cjkEncode(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder newTextBuf = new StringBuilder();
        int len = text.length();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            if (ch < ASCII_128 && ch != '[' && ch != ']') {
                newTextBuf.append(ch);
            } else {
                newTextBuf.append('[');
                newTextBuf.append(Integer.toString(ch, HEX));
                newTextBuf.append(']');
            }
        }
        return newTextBuf.toString();
    }

    /**
     * The inverse of cjkEncode. Null gives "". A "[" without a closing "]" and the rest after it
     * are kept as they are; text between brackets that is not hex throws NumberFormatException.
     */
    public static String cjkDecode(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder newTextBuf = new StringBuilder();
        int len = text.length();
        int i = 0;
        while (i < len) {
            char ch = text.charAt(i);
            int end = ch == '[' ? text.indexOf(']', i + 1) : -1;
            if (end < 0) {
                newTextBuf.append(ch);
                i++;
            } else {
                newTextBuf.append((char) Integer.parseInt(text.substring(i + 1, end), HEX));
                i = end + 1;
            }
        }
        return newTextBuf.toString();
    }
}
