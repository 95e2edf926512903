package com.fr.android.ifbase;

/**
 * Null-safe comparisons.
 */
public class IFComparatorUtils {

    private IFComparatorUtils() {
    }

    /**
     * Two nulls are equal; a null and a non-null are not. Otherwise obj1.equals(obj2) decides.
     */
    public static boolean equals(Object obj1, Object obj2) {
        if (obj1 == obj2) {
            return true;
        }
        if (obj1 == null || obj2 == null) {
            return false;
        }
        return obj1.equals(obj2);
    }

    /**
     * Same as equals, but ignoring case.
     */
    public static boolean equalsNoCap(String str1, String str2) {
        if (str1 == null || str2 == null) {
            return str1 == str2;
        }
        return str1.equalsIgnoreCase(str2);
    }

    /**
     * Compares two dotted version strings part by part as numbers, e.g. "7.1.10" > "7.1.9" and
     * "8" > "7.1.1". A missing part counts as 0, so "7.1" equals "7.1.0". Only the leading digits of
     * a part count ("1beta" reads as 1), and a part without digits reads as 0.
     *
     * @return -1, 0 or 1
     */
    public static int compare(String version1, String version2) {
        String[] parts1 = version1 == null ? new String[0] : version1.trim().split("\\.");
        String[] parts2 = version2 == null ? new String[0] : version2.trim().split("\\.");
        int length = Math.max(parts1.length, parts2.length);
        for (int i = 0; i < length; i++) {
            long part1 = i < parts1.length ? leadingNumber(parts1[i]) : 0;
            long part2 = i < parts2.length ? leadingNumber(parts2[i]) : 0;
            if (part1 != part2) {
                return part1 < part2 ? -1 : 1;
            }
        }
        return 0;
    }

    private static long leadingNumber(String part) {
        long number = 0;
        String text = part.trim();
        for (int i = 0; i < text.length() && Character.isDigit(text.charAt(i)); i++) {
            number = number * 10 + (text.charAt(i) - '0');
        }
        return number;
    }
}
