package com.fr.android.stable;

/**
 * Line styles, numbered like spreadsheet border styles (0 none, 1 thin, 2 medium, 5 thick,
 * 6 double, 8 medium dashed, 10 medium dash-dot, 12 medium dash-dot-dot, 13 slanted dash-dot);
 * the two chart arrow styles follow. Unknown codes parse to NONE.
 */
public enum IFLine {

    NONE(0), THIN(1), MEDIUM(2), THICK(5), DOUBLE(6), MEDIUM_DASH(8), MEDIUM_DASH_DOT(10),
    MEDIUM_DASH_DOT_DOT(12), SLANTED_DASH_DOT(13), LINE_CHART_MED_ARROW(14), LINE_CHART_THICK_ARROW(15);

    private final int value;

    IFLine(int value) {
        this.value = value;
    }

    public static IFLine parse(int value) {
        for (IFLine line : values()) {
            if (line.value == value) {
                return line;
            }
        }
        return NONE;
    }
}
