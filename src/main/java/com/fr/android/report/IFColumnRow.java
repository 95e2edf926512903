package com.fr.android.report;

/**
 * Converts cell names such as "B3" (or "$B$3") to 0-based column and row indexes and back.
 * Column letters run A..Z, AA..AZ, BA.. as in a spreadsheet.
 */
public class IFColumnRow {

    private IFColumnRow() {
    }

    /**
     * The 0-based column of the name's letters, e.g. "B3" gives 1 and "AA1" gives 26. A name
     * without letters gives -1.
     */
    public static int colFromString(String columnRow) {
        if (columnRow == null) {
            return -1;
        }
        int col = 0;
        boolean hasLetter = false;
        for (int i = 0; i < columnRow.length(); i++) {
            char c = Character.toUpperCase(columnRow.charAt(i));
            if (c == '$') {
                continue;
            }
            if (c < 'A' || c > 'Z') {
                break;
            }
            hasLetter = true;
            col = col * 26 + (c - 'A' + 1);
        }
        return hasLetter ? col - 1 : -1;
    }

    /**
     * The 0-based row of the digits after the letters, e.g. "B3" gives 2. A name that is not
     * letters followed by digits gives -1.
     */
    public static int rowFromString(String columnRow) {
        if (columnRow == null) {
            return -1;
        }
        int i = 0;
        int length = columnRow.length();
        while (i < length && (columnRow.charAt(i) == '$' || isLetter(columnRow.charAt(i)))) {
            i++;
        }
        if (i == 0 || i >= length) {
            return -1;
        }
        int row = 0;
        for (; i < length; i++) {
            char c = columnRow.charAt(i);
            if (c < '0' || c > '9') {
                return -1;
            }
            row = row * 10 + (c - '0');
        }
        return row - 1;
    }

    private static boolean isLetter(char c) {
        return (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z');
    }

    /**
     * The cell name of a 0-based column and row, e.g. (1, 2) gives "B3".
     */
    public static String getStringWithColRow(int col, int row) {
        StringBuilder letters = new StringBuilder();
        int n = col + 1;
        while (n > 0) {
            int rest = (n - 1) % 26;
            letters.insert(0, (char) ('A' + rest));
            n = (n - 1) / 26;
        }
        return letters.toString() + (row + 1);
    }
}
