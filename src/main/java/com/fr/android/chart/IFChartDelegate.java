package com.fr.android.chart;

import com.fr.android.chart.plot.datapoint.IFDataPoint;

/**
 * Callback for the host of a native chart, told about taps on data points.
 */
public interface IFChartDelegate {

    void onLongPress(IFDataPoint dataPoint);

    void oneChooseDataPoint(IFDataPoint dataPoint);

    void singleTap(IFDataPoint dataPoint);
}
