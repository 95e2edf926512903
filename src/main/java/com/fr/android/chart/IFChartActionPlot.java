package com.fr.android.chart;

/**
 * The kind of plot a path belongs to; it decides how the path animates.
 * LINE paths are revealed along the x axis, AREA paths grow up from their bottom edge.
 */
public enum IFChartActionPlot {
    LINE, AREA
}
