package com.fr.android.chart;

/**
 * A chart painter as seen by the charts it holds: it knows which chart is shown and can
 * switch to another one.
 */
public interface IFBaseChartPainter {

    int getDefaultShowIndex();

    boolean canChangeChart(int index);

    void showChartGlyphByIndex(int index);

    void reloadWidgetTitle(String para);
}
