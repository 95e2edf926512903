package com.fr.android.chart.plot;

import com.fr.android.chart.IFChartPaintStateType;
import com.fr.android.chart.IFPoint2D;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.stable.IFHelper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Donut plots: every category is one ring, from the hole outwards, and each series takes its
 * share of the ring. The rings are fitted into the plot bounds by initArcValues.
 */
public abstract class IFDonutPlotGlyph extends IFPlotGlyph {
    private static final double RADIUS_RATE = 0.8;
    private static final float TIP_OFFSET = 25;

    protected List<IFChartRect> labelBounds = new ArrayList<IFChartRect>();
    protected IFPoint2D centerPoint = new IFPoint2D(0, 0);
    protected double radius;
    protected double outerArcRadius;
    protected double innerRadius;
    protected double arcWidth;
    protected double innerRadiusPercent = 0.5;
    protected double categoryGap = 0.1;
    protected double seriesGap = 0.01;
    protected int outerCategory = 0;

    public IFDonutPlotGlyph() {
    }

    public IFDonutPlotGlyph(JSONObject jo) {
        super(jo);
        if (jo != null) {
            innerRadiusPercent = jo.optDouble("innerRadiusPercent", innerRadiusPercent);
            categoryGap = jo.optDouble("categoryGap", categoryGap);
            seriesGap = jo.optDouble("seriesGap", seriesGap);
        }
    }

    /**
     * Donuts have no axes; the rings only depend on the bounds.
     */
    @Override
    public void layoutAxisGlyph() {
        initArcValues();
    }

    public double getSeriesGap() {
        return seriesGap;
    }

    /**
     * Centre, radii and ring width from the current bounds.
     */
    protected void initArcValues() {
        IFChartRect bounds = getBounds();
        if (bounds == null) {
            return;
        }
        centerPoint = new IFPoint2D(bounds.getCenterX(), bounds.getCenterY());
        radius = Math.min(bounds.getWidth(), bounds.getHeight()) / 2 * RADIUS_RATE;
        outerArcRadius = radius;
        innerRadius = radius * innerRadiusPercent;
        arcWidth = (radius - innerRadius) / Math.max(1, getCategoryCount());
    }

    /**
     * Inner edge of a category's ring, half a gap outside the ring start.
     */
    protected double getArcInnerRadius(int categoryIndex) {
        return innerRadius + arcWidth * categoryIndex + arcWidth * categoryGap / 2;
    }

    /**
     * Outer edge of a category's ring, half a gap inside the ring end.
     */
    protected double getActOuterRadius(int categoryIndex) {
        return innerRadius + arcWidth * (categoryIndex + 1) - arcWidth * categoryGap / 2;
    }

    /**
     * Share of a point among the positive values of the laid-out series of its category.
     */
    protected double getPercent(int seriesIndex, int categoryIndex) {
        IFDataSeries series = getSeries(seriesIndex);
        IFDataPoint point = series == null ? null : series.getDataPoint(categoryIndex);
        if (point == null || point.isValueIsNull() || point.getValue() <= 0) {
            return 0;
        }
        double total = 0;
        for (int i = 0; i < getSeriesSize(); i++) {
            IFDataSeries s = getSeries(i);
            IFDataPoint p = s.getDataPoint(categoryIndex);
            if (p != null && !p.isValueIsNull() && p.getValue() > 0 && !IFChartPaintStateType.notCalculateLayout(s.getPaintState())) {
                total += p.getValue();
            }
        }
        return total == 0 ? 0 : point.getValue() / total;
    }

    /**
     * The tip button sits centred below the donut.
     */
    @Override
    protected void refreshDataTip() {
        super.refreshDataTip();
        if (selectDataPointTip != null) {
            double y = centerPoint.getY() + radius + IFHelper.calculateSize(TIP_OFFSET);
            selectDataPointTip.getDataTipButton().setAxis(centerPoint.getX(), y, 0);
            selectDataPointTip.getDataTipButton().setCenterX(centerPoint.getX());
            selectDataPointTip.getDataTipButton().setCenterY(y);
        }
    }
}
