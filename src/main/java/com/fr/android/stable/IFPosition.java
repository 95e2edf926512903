package com.fr.android.stable;

/**
 * Positions and alignments. The ints follow the alignment codes in ifbase.IFConstants
 * (CENTER 0, TOP 1, BOTTOM 3, RIGHT 4, so LEFT 2); NULL is -1 and RIGHT_TOP takes the next free
 * code, and the data-label places INSIDE and OUTSIDE the two after it. Unknown codes parse to NULL.
 */
public enum IFPosition {

    NULL(-1), CENTER(0), TOP(1), LEFT(2), BOTTOM(3), RIGHT(4), RIGHT_TOP(5), INSIDE(6), OUTSIDE(7);

    private final int value;

    IFPosition(int value) {
        this.value = value;
    }

    public static IFPosition parse(int value) {
        for (IFPosition position : values()) {
            if (position.value == value) {
                return position;
            }
        }
        return NULL;
    }
}
