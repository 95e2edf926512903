package com.fr.android.chart.plot;

import com.fr.android.chart.IFChartPaintStateType;
import com.fr.android.chart.IFPoint2D;
import com.fr.android.chart.axis.IFAxisGlyph;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.chart.shape.IFChartRect;

import org.json.JSONObject;

/**
 * Bar plots. Each category band leaves categoryIntervalPercent of its width free; the rest is
 * shared by the series' bars, which overlap by seriesOverlapPercent of a bar (negative values
 * leave gaps). Stacked bars share one slot.
 */
public abstract class IFBarPlotGlyph extends IFCategoryPlotGlyph {
    protected double seriesOverlapPercent = 0;
    protected double categoryIntervalPercent = 1;
    private boolean isStacked = false;

    public IFBarPlotGlyph() {
    }

    public IFBarPlotGlyph(JSONObject jo) {
        super(jo);
        if (jo != null) {
            seriesOverlapPercent = jo.optDouble("seriesOverlapPercent", 0);
            categoryIntervalPercent = jo.optDouble("categoryIntervalPercent", 1);
            isStacked = jo.optBoolean("isStacked");
            if (jo.has("isHorizontal")) {
                isHorizontal = jo.optBoolean("isHorizontal");
            }
            if (isStacked && getyAxisGlyph() != null) {
                refreshAxisGlyph();
            }
        }
    }

    @Override
    public boolean isStacked() {
        return isStacked;
    }

    /**
     * The rectangle of one bar. categoryIntervalPercent is the free part of the band in units of
     * a bar width, as in the chart designer (1 leaves one bar width free).
     */
    protected IFChartRect getBarShape(IFDataSeries dataSeries, IFCategoryPlotGlyph categoryPlotGlyph, int categoryIndex, IFBarDataWithAxisGlyph data) {
        IFAxisGlyph categoryAxis = data.getCategoryAxisGlyph();
        IFAxisGlyph valueAxis = data.getValueAxisGlyph();
        int count = isStacked ? 1 : Math.max(1, data.getSeriesViewCount());
        int index = isStacked ? 0 : data.getSeriesViewIndex();

        double band = Math.abs(categoryAxis.getUnitLen() * categoryAxis.getMainUnit());
        // bars take count - (count - 1) * overlap widths, the interval takes categoryIntervalPercent
        double units = count - (count - 1) * seriesOverlapPercent + Math.max(0, categoryIntervalPercent);
        double barWidth = units <= 0 ? band : band / units;
        double offset = (band - barWidth * (count - (count - 1) * seriesOverlapPercent)) / 2
                + index * barWidth * (1 - seriesOverlapPercent);

        double[] range = getBarValueRange(dataSeries.getSeriesIndex(), categoryIndex, valueAxis);
        IFPoint2D p0 = valueAxis.getPointInBounds(range[0]);
        IFPoint2D p1 = valueAxis.getPointInBounds(range[1]);
        IFPoint2D start = categoryAxis.getPoint2D(categoryAxis.getTickIndex4Value(categoryIndex));
        IFPoint2D end = categoryAxis.getPoint2D(categoryAxis.getTickIndex4Value(categoryIndex) + 1);

        IFChartRect rect;
        if (isHorizontal) {
            double top = Math.min(start.getY(), end.getY());
            rect = new IFChartRect(Math.min(p0.getX(), p1.getX()), top + offset,
                    Math.abs(p1.getX() - p0.getX()), barWidth);
        } else {
            double left = Math.min(start.getX(), end.getX());
            rect = new IFChartRect(left + offset, Math.min(p0.getY(), p1.getY()),
                    barWidth, Math.abs(p1.getY() - p0.getY()));
        }
        rect.setNegativeValue(range[1] < range[0]);
        rect.setHorizontal4Bounds(isHorizontal);
        rect.setAxisReversed(valueAxis.isAxisReversed());
        return rect;
    }

    /**
     * Start and end value of a bar on the value axis: from the axis cross value to the point
     * value, or for stacked bars from the sum of the same-signed points below it.
     */
    private double[] getBarValueRange(int seriesIndex, int categoryIndex, IFAxisGlyph valueAxis) {
        double value = getSeries(seriesIndex).getDataPoint(categoryIndex).getValue();
        if (!isStacked) {
            double base = valueAxis.getCrossValue();
            return new double[]{base, getDataPointPercentValue(seriesIndex, categoryIndex)};
        }
        double base = 0;
        double total = 0;
        for (int i = 0; i < getSeriesSize(); i++) {
            IFDataSeries series = getSeries(i);
            IFDataPoint point = series.getDataPoint(categoryIndex);
            if (point == null || point.isValueIsNull() || IFChartPaintStateType.notCalculateLayout(series.getPaintState())) {
                continue;
            }
            total += Math.abs(point.getValue());
            if (i < seriesIndex && (point.getValue() >= 0) == (value >= 0)) {
                base += point.getValue();
            }
        }
        double top = base + value;
        if (valueAxis.isPercentage() && total != 0) {
            base /= total;
            top /= total;
        }
        return new double[]{base, top};
    }
}
