package com.fr.android.chart;

/**
 * A data point as seen by conditions: its series and category position.
 */
public interface IFBaseDataPoint {

    int getSeriesIndex();

    int getCategoryIndex();
}
