package com.fr.android.parameter.convert;

import org.json.JSONArray;

/**
 * Turns widget values (a String, or a JSONArray for widgets that return arrays) into text.
 */
public class IFWidgetUtils {

    private IFWidgetUtils() {
    }

    /**
     * Text shown to the user. null gives "". A flat array is joined with ",", so ["a","b"] gives
     * "a,b". An array of arrays (full tree paths) joins each path with "," and the paths with ";",
     * so [["A","B"],["C"]] gives "A,B;C". Anything else gives its toString.
     */
    public static String formatAsDisplayText(Object value) {
        if (value == null) {
            return "";
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < array.length(); i++) {
                Object item = array.opt(i);
                if (i > 0) {
                    sb.append(item instanceof JSONArray ? ";" : ",");
                }
                sb.append(formatAsDisplayText(item));
            }
            return sb.toString();
        }
        return value.toString();
    }

    /**
     * Text for checks such as validation: every value of an array, nested ones included, joined
     * with ",". An empty array gives "", null gives "".
     */
    public static String formatAsPlainString(Object value) {
        if (value == null) {
            return "";
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < array.length(); i++) {
                if (i > 0) {
                    sb.append(",");
                }
                sb.append(formatAsPlainString(array.opt(i)));
            }
            return sb.toString();
        }
        return value.toString();
    }

    /**
     * Strips the start and end symbols, but only when both enclose the value: with "[" and "]",
     * "[a,b]" gives "a,b" and "a,b]" comes back unchanged. A null value comes back null.
     */
    public static String createStringWithoutSymbol(String value, String startSymbol, String endSymbol) {
        if (value == null) {
            return null;
        }
        String start = startSymbol == null ? "" : startSymbol;
        String end = endSymbol == null ? "" : endSymbol;
        if (value.length() >= start.length() + end.length() && value.startsWith(start) && value.endsWith(end)) {
            return value.substring(start.length(), value.length() - end.length());
        }
        return value;
    }

    /**
     * Resolves Java escapes: \n, \t, \r, \b, \f, \', \", \\ and \\uXXXX. An unknown escape keeps
     * its character without the backslash. null gives null.
     */
    public static String unescapeJava(String text) {
        if (text == null || text.indexOf('\\') < 0) {
            return text;
        }
        StringBuilder sb = new StringBuilder(text.length());
        int length = text.length();
        for (int i = 0; i < length; i++) {
            char c = text.charAt(i);
            if (c != '\\' || i == length - 1) {
                sb.append(c);
                continue;
            }
            char next = text.charAt(++i);
            switch (next) {
                case 'n':
                    sb.append('\n');
                    break;
                case 't':
                    sb.append('\t');
                    break;
                case 'r':
                    sb.append('\r');
                    break;
                case 'b':
                    sb.append('\b');
                    break;
                case 'f':
                    sb.append('\f');
                    break;
                case 'u':
                    if (i + 4 < length) {
                        try {
                            sb.append((char) Integer.parseInt(text.substring(i + 1, i + 5), 16));
                            i += 4;
                            break;
                        } catch (NumberFormatException e) {
                            // not a unicode escape: keep the text as it is
                        }
                    }
                    sb.append('\\').append(next);
                    break;
                default:
                    sb.append(next);
                    break;
            }
        }
        return sb.toString();
    }
}
