/*
 * Lays out the bars of a 2D bar plot. Each series whose paint state allows layout gets one
 * rectangle per non-null data point, and each rectangle is attached to its point through a new
 * shape glyph and registered with the animation shapes. Each rectangle is then coloured by the
 * condition collection, and its value end is recorded for a trend line fit, which runs only for
 * unstacked vertical bars. Series that skip layout have the draw implementation of every point
 * cleared, and label bounds and the data tip are settled only after all series are done. Label
 * placement puts a label inside, outside or centred on a bar. It keeps a fixed gap from the bar
 * edge and mirrors the result when the value axis is reversed or the value is negative.
 */
package com.fr.android.chart.plot;

import com.fr.android.base.IFColorBackground;
import com.fr.android.base.IFShape;
import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFChartPaintStateType;
import com.fr.android.chart.core.IFBarHighLightStyle;
import com.fr.android.chart.core.IFBarHorizontal3DStyle;
import com.fr.android.chart.core.IFBarHorizontalHighLightStyle;
import com.fr.android.chart.core.IFBarTopDownShadeStyle;
import com.fr.android.chart.core.IFBarTransparentChartStyle;
import com.fr.android.chart.core.IFBarVertical3DStyle;
import com.fr.android.chart.core.IFChartStyle;
import com.fr.android.chart.core.IFStackedBar3DStyle;
import com.fr.android.chart.core.IFStackedBarHighLightStyle;
import com.fr.android.chart.core.IFStackedBarTopDownShadeStyle;
import com.fr.android.chart.core.IFStackedBarTransparentChartStyle;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.stable.IFPosition;

import org.json.JSONObject;

public class IFBar2DPlotGlyph extends IFBarPlotGlyph {
    /**
     * Distance kept between a label and the bar edge it sits against, for both inside and outside
     * placement.
     */
    private static final double LABEL_BAR_GAP = 3;

    public IFBar2DPlotGlyph() {
    }

    public IFBar2DPlotGlyph(JSONObject info, IFChartGlyph parent) {
        super(info);
    }

    @Override
    public void layoutDataSeriesGlyph() {
        // Starts at -1 so the first series that is laid out gets view index 0. Skipped series do
        // not advance it, so series 0 laid out, series 1 skipped and series 2 laid out gives view
        // indexes 0 and 1.
        int seriesViewCount = getSeriesViewCount();
        int seriesViewIndex = -1;
        int len = getSeriesSize();
        for (int seriesIndex = 0; seriesIndex < len; seriesIndex++) {
            IFDataSeries dataSeries = getSeries(seriesIndex);
            if (null != dataSeries && !IFChartPaintStateType.notCalculateLayout(dataSeries.getPaintState())) {
                seriesViewIndex++;
                dealShape4Bar(dataSeries, this, new IFBarDataWithAxisGlyph(getxAxisGlyph(),getSeriesAxisGlyph(seriesIndex),
                        seriesViewCount, seriesViewIndex));
            }else if (null != dataSeries) {
                // A series excluded by its paint state keeps no shape glyph on any of its points,
                // so nothing is drawn for it.
                int cateLength = dataSeries.getDataPointCount();
                for (int categoryIndex = 0; categoryIndex < cateLength; categoryIndex++) {
                    dataSeries.getDataPoint(categoryIndex).setDrawImpl(null);
                }
            }
        }
        // Runs after the loop so label handling sees the bars of every laid-out series.
        dealLabelBoundsInOrder();
        refreshDataTip();
        if (plotStyle == IFPlotStyleType.STYLE_OUTER) {
        }

    }

    /**
     * Counts the points with a non-null value to size the trend fitting arrays. With five points
     * of which two are null, the arrays get length 3.
     */
    public void dealShape4Bar(IFDataSeries dataSeries, IFCategoryPlotGlyph categoryPlotGlyph, IFBarDataWithAxisGlyph data) {
        int lineDataCount = 0;
        int count = dataSeries.getDataPointCount();
        for (int i = 0; i < count; i++) {
            if (!dataSeries.getDataPoint(i).isValueIsNull())
                lineDataCount++;
        }

        dealShape4DataSeries(dataSeries, categoryPlotGlyph, data, lineDataCount);

    }

    /**
     * Truncates the bar's left, right, top and bottom edges to int and reports true if any of them
     * falls outside the plot bounds. Right and bottom get 1 unit of tolerance. For a plot with x 0
     * and width 100, a bar with x 50.7 and width 50.6 gives px 50 and a right edge of 100, which
     * is within 101, so it is inside.
     */
    private boolean _isOutPlotBounds(IFChartRect pointBounds) {
        IFChartRect plotBounds = getBounds();
        int px = (int) pointBounds.getX();
        int pxwidth = (int) (px + pointBounds.getWidth());
        int py = (int) pointBounds.getY();
        int pyheight = (int) (py + pointBounds.getHeight());
        return px < plotBounds.getX() || pxwidth > plotBounds.getX() + plotBounds.getWidth() + 1 || py < plotBounds.getY() || pyheight > plotBounds.getY() + plotBounds.getHeight() + 1;
    }

    /**
     * The fitting arrays have dataCount slots, and lineDataCount advances only for points that get
     * a shape. dataCount must therefore equal the number of non-null points, or the fit sees
     * trailing zero slots or overruns the arrays.
     */
    private void dealShape4DataSeries(IFDataSeries dataSeries, IFCategoryPlotGlyph categoryPlotGlyph, IFBarDataWithAxisGlyph data, int dataCount) {
        double[] xVal = new double[dataCount];
        double[] yVal = new double[dataCount];
        int lineDataCount = 0;
        int cateLength = dataSeries.getDataPointCount();
        for (int categoryIndex = 0; categoryIndex < cateLength; categoryIndex++) {
            IFDataPoint dataPoint = dataSeries.getDataPoint(categoryIndex);
            if (!dataPoint.isValueIsNull()&& !IFChartPaintStateType.notCalculateLayout(dataSeries.getPaintState())) {
                // Read before the new glyph is attached, so the previous shape can be linked to
                // the new rectangle.
                IFShape lastShape = dataPoint.getShape();
                IFShapeGlyph shapeGlyph = new IFShapeGlyph();
                dataPoint.setDrawImpl(shapeGlyph);
                IFChartRect shape = getBarShape(dataSeries, categoryPlotGlyph, categoryIndex, data);
                shape.setLastShape(lastShape);
                shapeGlyph.setShape(shape);
                getAnimationsShapes().addShapes(shape);

                // With one series, colours vary by category; with several, each series keeps one
                // colour.
                if (getSeriesSize() == 1) {
                    shapeGlyph.getGeneralInfo().dealConditionWithSeriesColor(getConditionCollection(), dataPoint, createColors4Cate());
                } else {
                    shapeGlyph.getGeneralInfo().dealCondition(getConditionCollection(), dataPoint, createColors4Series());
                }
                // Only the sign of this percentage value matters to the fitting step below.
                double value = getDataPointPercentValue(dataSeries.getSeriesIndex(), categoryIndex);
                calculateFittingData(value, xVal, yVal, lineDataCount, shape);
                lineDataCount++;
                dealDataPointLabel(dataPoint);
            }else{
                dataPoint.setDrawImpl(null);
            }
        }
        // Stacked and horizontal bars get no trend line; the tip coordinates collected above are
        // only fitted for unstacked vertical bars.
        if(!isStacked() && !isHorizontal) {
            trendLineFitting(xVal, yVal, dataSeries);
        }
    }

    /**
     * Records the bar centre x and the y of the bar end that shows the value. The top edge is used
     * when the value is positive on a normal axis, or non-positive on a reversed one; otherwise it
     * is the bottom edge. Value 5 on a normal axis gives (centerX, y), while value -3 or 0 gives
     * (centerX, y + height).
     */
    private void calculateFittingData(double value, double[] xVal, double[] yVal, int lineDataCount, IFShape shape) {
        IFChartRect bar = (IFChartRect) shape;
        boolean flag = (value > 0) != getyAxisGlyph().isAxisReversed();

        if (flag) {
            xVal[lineDataCount] = bar.getCenterX();
            yVal[lineDataCount] = bar.getY();
        } else {
            xVal[lineDataCount] = bar.getCenterX();
            yVal[lineDataCount] = bar.getY() + bar.getHeight();
        }
    }

    /**
     * Styles a data point only when its glyph has a plain colour background, choosing the style
     * class by plot style, then stacked, then orientation. Other plot styles leave the point's
     * style unchanged.
     */
    private void addChartStyle4DataPoint(IFPlotStyleType plotStyle, IFDataPoint dataPoint, IFShapeGlyph shapeGlyph, IFChartRect shape) {
        if (shapeGlyph.getBackground() instanceof IFColorBackground) {
            int seriesColor = ((IFColorBackground) shapeGlyph.getBackground()).getColor();
            IFChartStyle dataPointStyle = null;
            boolean axisReversed = getyAxisGlyph().isAxisReversed();

            if (plotStyle == IFPlotStyleType.STYLE_3D) {
                if (isStacked()) {
                    dataPointStyle = new IFStackedBar3DStyle(seriesColor, shape, isHorizontal, true, axisReversed);
                } else if (isHorizontal) {
                    dataPointStyle = new IFBarHorizontal3DStyle(seriesColor, shape, true, axisReversed);
                } else {
                    dataPointStyle = new IFBarVertical3DStyle(seriesColor, shape, true, axisReversed);
                }
            } else if (plotStyle == IFPlotStyleType.STYLE_OUTER) {

                if (isStacked()) {
                    dataPointStyle = new IFStackedBarHighLightStyle(seriesColor, shape, isHorizontal, true, axisReversed);
                    // With a single series, index 0 is also the last index, so the top flag wins
                    // and first draw is never set.
                    if (dataPoint.getSeriesIndex() == getSeriesSize() - 1) {
                        ((IFStackedBarHighLightStyle) dataPointStyle).setIsTop(true);
                    } else if (dataPoint.getSeriesIndex() == 0) {
                        ((IFStackedBarHighLightStyle) dataPointStyle).setFirstDraw(true);
                    }
                } else if (isHorizontal) {
                    dataPointStyle = new IFBarHorizontalHighLightStyle(seriesColor, shape, true, axisReversed);
                } else {
                    dataPointStyle = new IFBarHighLightStyle(seriesColor, shape, true, axisReversed);
                }

            } else if (plotStyle == IFPlotStyleType.STYLE_SHADE) {
                if (isStacked()) {
                    dataPointStyle = new IFStackedBarTopDownShadeStyle(seriesColor, shape, isHorizontal, false, axisReversed);
                    if (dataPoint.getSeriesIndex() == getSeriesSize() - 1) {
                        // Only the last series carries the rectangle covering the whole stack for
                        // its category.
                        dataPointStyle.setTotalRect(getTotalRectWhenStacked(dataPoint.getCategoryIndex()));
                    }
                } else {
                    dataPointStyle = new IFBarTopDownShadeStyle(seriesColor, shape, isHorizontal, true, axisReversed);
                }
            } else if (plotStyle == IFPlotStyleType.STYLE_TRANSPARENT) {
                if (isStacked()) {
                    dataPointStyle = new IFStackedBarTransparentChartStyle(seriesColor, shape, isHorizontal, true, axisReversed);
                    if (dataPoint.getSeriesIndex() == getSeriesSize() - 1) {
                        dataPointStyle.setTotalRect(getTotalRectWhenStacked(dataPoint.getCategoryIndex()));
                    }
                } else {
                    dataPointStyle = new IFBarTransparentChartStyle(seriesColor, shape, isHorizontal, true, axisReversed);
                }
            }
            if (null != dataPointStyle) {
                dataPoint.setDataPointStyle(dataPointStyle);
            }
        }
    }

    /**
     * Builds one rectangle over all stacked segments of a category. It takes the smallest x and y,
     * sums lengths along the value direction and takes the thickness from the segments. Vertical
     * segments (10,50,20,30) and (10,20,20,30) give (10,20,20,60). Returns null when no segment
     * has a shape or the total has zero width or height.
     */
    private IFChartRect getTotalRectWhenStacked(int categoryIndex) {
        double x = Double.MAX_VALUE, y = Double.MAX_VALUE, width = 0, height = 0;
        int seriesCount = getSeriesSize();
        for (int seriesIndex = 0; seriesIndex < seriesCount; seriesIndex++) {
            IFDataPoint dataPoint = getSeries(seriesIndex).getDataPoint(categoryIndex);
            IFChartRect shape = (IFChartRect) dataPoint.getShape();
            if (null != shape) {
                x = Math.min(x, shape.getX());
                y = Math.min(y, shape.getY());
                if (isHorizontal) {
                    width += shape.getWidth();
                    height = shape.getHeight();
                } else {
                    width = shape.getWidth();
                    height += shape.getHeight();
                }
            }
        }
        if (width == 0 || height == 0) {
            return null;
        }
        return new IFChartRect(x, y, width, height);
    }

    /**
     * Normal axis: bars grow rightward from x, so INSIDE sets the label's right edge a gap short
     * of the bar end and OUTSIDE starts it a gap past the end. With bar x 10, width 100 and label
     * width 30, INSIDE gives 77, OUTSIDE gives 113 and centred gives 45.
     */
    @Override
    protected IFChartRect getLabelBoundsInHorizontal(IFChartDimension dim, IFChartRect rect, IFPosition position) {
        double labelX;
        if (!getyAxisGlyph().isAxisReversed()) {
            switch (position) {
                case INSIDE:
                    labelX = rect.getX() + rect.getWidth() - dim.getWidth() - LABEL_BAR_GAP;
                    break;
                case OUTSIDE:
                    labelX = rect.getX() + rect.getWidth() + LABEL_BAR_GAP;
                    break;
                default:
                    labelX = rect.getX() + (rect.getWidth() - dim.getWidth()) / 2;
            }
        } else {
            // Reversed axis: the bar's value end is at its left edge, so the placements mirror to
            // that side.
            switch (position) {
                case INSIDE:
                    labelX = rect.getX() + LABEL_BAR_GAP;
                    break;
                case OUTSIDE:
                    labelX = rect.getX() - dim.getWidth() - LABEL_BAR_GAP;
                    break;
                default:
                    labelX = rect.getX() + (rect.getWidth() - dim.getWidth()) / 2;
            }
        }
        // Every position centres the label across the bar's thickness.
        return new IFChartRect(labelX, rect.getY() + (rect.getHeight() - dim.getHeight()) / 2, dim.getWidth(), dim.getHeight());
    }

    /**
     * Normal axis: the value end is the bar top. With bar y 100, height 50 and label height 12,
     * INSIDE gives 103, OUTSIDE gives 85 and centred gives 119.
     */
    @Override
    protected IFChartRect getLabelBoundsInVertical(IFChartDimension dim, IFChartRect rect, IFPosition position) {
        double labelY;
        if (!getyAxisGlyph().isAxisReversed()) {
            switch (position) {
                case INSIDE:
                    labelY = rect.getY() + LABEL_BAR_GAP;
                    break;
                case OUTSIDE:
                    labelY = rect.getY() - dim.getHeight() - LABEL_BAR_GAP;
                    break;
                default:
                    labelY = rect.getY() + (rect.getHeight() - dim.getHeight()) / 2;
            }
        } else {
            // Reversed axis: the value end is the bar bottom, so INSIDE rises a gap above it and
            // OUTSIDE drops a gap below it.
            switch (position) {
                case INSIDE:
                    labelY = rect.getY() + rect.getHeight() - LABEL_BAR_GAP - dim.getHeight();
                    break;
                case OUTSIDE:
                    labelY = rect.getY() + rect.getHeight() + LABEL_BAR_GAP;
                    break;
                default:
                    labelY = rect.getY() + (rect.getHeight() - dim.getHeight()) / 2;
            }
        }
        // Every position centres the label across the bar's width.
        return new IFChartRect(rect.getX() + (rect.getWidth() - dim.getWidth()) / 2, labelY, dim.getWidth(), dim.getHeight());
    }

    @Override
    protected IFChartRect dealDataPointLabelBoundsWithNegative(IFChartDimension dim, IFChartRect rect,
                                                               IFPosition position, IFChartRect bounds) {
        // The bounds argument is not used in choosing the placement; only orientation picks the
        // helper.
        return isHorizontal ? getLabelBoundsInHorizontalWithNegative(dim, rect, position) :
                getLabelBoundsInVerticalWithNegative(dim, rect, position);
    }

    /**
     * Same formulas as the positive case with the reversed test inverted: a negative bar on a
     * normal axis ends at its left edge, just as a positive bar does on a reversed axis.
     */
    protected IFChartRect getLabelBoundsInHorizontalWithNegative(IFChartDimension dim, IFChartRect rect, IFPosition position) {
        double labelX;
        if (getyAxisGlyph().isAxisReversed()) {
            switch (position) {
                case INSIDE:
                    labelX = rect.getX() + rect.getWidth() - dim.getWidth() - LABEL_BAR_GAP;
                    break;
                case OUTSIDE:
                    labelX = rect.getX() + rect.getWidth() + LABEL_BAR_GAP;
                    break;
                default:
                    labelX = rect.getX() + (rect.getWidth() - dim.getWidth()) / 2;
            }
        } else {
            switch (position) {
                case INSIDE:
                    labelX = rect.getX() + LABEL_BAR_GAP;
                    break;
                case OUTSIDE:
                    labelX = rect.getX() - dim.getWidth() - LABEL_BAR_GAP;
                    break;
                default:
                    labelX = rect.getX() + (rect.getWidth() - dim.getWidth()) / 2;
            }
        }
        return new IFChartRect(labelX, rect.getY() + (rect.getHeight() - dim.getHeight()) / 2, dim.getWidth(), dim.getHeight());
    }

    /**
     * Inverts the reversed test of the positive vertical case: a negative bar on a normal axis
     * ends at its bottom, so labels go against that edge.
     */
    protected IFChartRect getLabelBoundsInVerticalWithNegative(IFChartDimension dim, IFChartRect rect, IFPosition position) {
        double labelY;
        if (getyAxisGlyph().isAxisReversed()) {
            switch (position) {
                case INSIDE:
                    labelY = rect.getY() + LABEL_BAR_GAP;
                    break;
                case OUTSIDE:
                    labelY = rect.getY() - dim.getHeight() - LABEL_BAR_GAP;
                    break;
                default:
                    labelY = rect.getY() + (rect.getHeight() - dim.getHeight()) / 2;
            }
        } else {
            switch (position) {
                case INSIDE:
                    labelY = rect.getY() + rect.getHeight() - LABEL_BAR_GAP - dim.getHeight();
                    break;
                case OUTSIDE:
                    labelY = rect.getY() + rect.getHeight() + LABEL_BAR_GAP;
                    break;
                default:
                    labelY = rect.getY() + (rect.getHeight() - dim.getHeight()) / 2;
            }
        }
        return new IFChartRect(rect.getX() + (rect.getWidth() - dim.getWidth()) / 2, labelY, dim.getWidth(), dim.getHeight());
    }

}
