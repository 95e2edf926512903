package com.fr.android.stable;

/**
 * Image layouts: TILED 0, CENTER 1, EXTEND 2 (stretched), ADJUST 3 (scaled to fit) and
 * DEFAULT 4 (placed by the cell alignment). Unknown codes parse to DEFAULT.
 */
public enum IFImagePosition {

    TILED(0), CENTER(1), EXTEND(2), ADJUST(3), DEFAULT(4);

    private final int value;

    IFImagePosition(int value) {
        this.value = value;
    }

    public static IFImagePosition parse(int value) {
        for (IFImagePosition position : values()) {
            if (position.value == value) {
                return position;
            }
        }
        return DEFAULT;
    }
}
