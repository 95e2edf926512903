package com.fr.android.chart;

/**
 * A data series as seen by conditions.
 */
public interface IFBaseDataSeries {

    int getSeriesIndex();
}
