/*
 * Maps each marker shape to the type name the chart JSON uses; parse looks a name up by exact,
 * case-sensitive comparison over values() and returns null when nothing matches, including a null
 * argument.
 */
package com.fr.android.chart.legend.marker;

/**
 * The marker shapes, each with the type name used in the chart JSON ("markerType").
 */
public enum IFMarkerType {
    ROUND("RoundMarker"),
    ROUNDFILL("RoundFilledMarker"),
    SQUAREFILL("SquareFilledMarker"),
    TRIANGLEFILL("TriangleFilledMarker"),
    DIAMONDFILL("DiamondFilledMarker"),
    CROSS("CrossMarker"),
    PLUSSIGN("PlusSignMarker"),
    CIRCLEFILL("CircleFilledMarker"),
    MINUSSIGN("MinusSignMarker"),
    DIAMOND("DiamondMarker"),
    SQUARE("SquareMarker"),
    TRIANGLE("TriangleMarker"),
    CIRCLE("CircleMarker"),
    ALLEQUAL("AllEqualMarker"),
    CLOCKLINE("ClockLineMarker"),
    ANTICLOCKLINE("AntiClockLineMarker"),
    /**
     * START carries the name "StarMarker"; parse and toName go by that string, not by the
     * constant's own name.
     */
    START("StarMarker"),
    X("XMarker"),
    NULL("NullMarker"),
    POINT("PointMarker"),
    DOWJONES("DowJonesMarker");

    private final String name;

    IFMarkerType(String name) {
        this.name = name;
    }

    public String toName() {
        return name;
    }

    /**
     * The type with this JSON name, or null.
     */
    public static IFMarkerType parse(String name) {
        for (IFMarkerType type : values()) {
            // This is the name field, not Enum.name(), so "ROUND" matches nothing while
            // "RoundMarker" gives ROUND.
            if (type.name.equals(name)) {
                return type;
            }
        }
        return null;
    }
}
