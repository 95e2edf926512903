/*
 * Lays out a category line chart: each series' data points become screen coordinates, a path
 * through them, a marker and a label per point, and a set of points for trend fitting.
 * layoutDataSeriesGlyph calls dealLine4PlotGlyph for each series, which fills a main path and a
 * curve path through dealLine4AllSeries and then finishes them as a curved or a straight line. The
 * isStartPoint field is state shared between the point loop and dealLinePoint4EveryDataPoint, and
 * it decides whether a point opens a new segment. Per-series curve and null-break settings come
 * from the condition collection, falling back to the plot-wide flags.
 */
package com.fr.android.chart.plot;

import com.fr.android.base.IFGlyph;
import com.fr.android.chart.IFAnimationType;
import com.fr.android.chart.IFChartActionPlot;
import com.fr.android.chart.IFChartAttrCurveLine;
import com.fr.android.chart.IFChartAttrNullValueBreak;
import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFChartPaintStateType;
import com.fr.android.chart.IFDataSeriesCondition;
import com.fr.android.chart.IFMarkerGlyph;
import com.fr.android.chart.axis.IFAxisGlyph;
import com.fr.android.chart.base.IFBaseChartUtils;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartGeneralPath;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.stable.IFPosition;

import org.json.JSONObject;

import java.util.Arrays;

/**
 * 折线图
 */
public class IFLinePlotGlyph extends IFCategoryPlotGlyph {


    /**
     * Plot-wide default for smoothed lines; a series condition can override it in isCurve(ser).
     */
    private boolean isCurve = false;


    /**
     * True when the next placed point must open a new segment with moveTo; set at the start of
     * each series and after a null value when breaking is on, and cleared once a point is placed.
     */
    private boolean isStartPoint = true;

    /**
     * 标记半径
     */
    private final static double MARKERRAD = 5;

    public IFLinePlotGlyph() {

    }

    // 设置属性
    public IFLinePlotGlyph(JSONObject tplOptions, IFChartGlyph chartGlyph) {
        super(tplOptions);
        if (tplOptions != null) {
            // optBoolean yields false when the "isCurve" key is missing, so straight lines stay
            // the default.
            isCurve = tplOptions.optBoolean("isCurve");
        }
    }

    public void setCurve(boolean curve) {
        isCurve = curve;
    }

    public boolean isCurve(IFDataSeries ser) {
        // A condition carrying the plot default is passed as the lookup template; if the
        // collection returns a matching condition for this series its flag wins, otherwise the
        // plot-wide value is used.
        IFDataSeriesCondition attr = getConditionCollection().getDataSeriesCondition(
                new IFChartAttrCurveLine(isCurve), ser, null);
        return attr != null ? ((IFChartAttrCurveLine) attr).isCurve() : isCurve;
    }

    public boolean isNullValueBreak(IFDataSeries ser) {
        IFDataSeriesCondition attr = getConditionCollection().getDataSeriesCondition(
                new IFChartAttrNullValueBreak(isNullValueBreak), ser, null);
        // Same lookup as isCurve, but for whether a null value breaks the line.
        return attr != null ? ((IFChartAttrNullValueBreak) attr).isNullValueBreak() : isNullValueBreak();
    }

    /**
     * 绘制系列
     */
    @Override
    public void layoutDataSeriesGlyph() {
        // Each series uses its own value axis against the shared category axis; labels are
        // arranged and the data tip refreshed only after every series is laid out.
        for (int i = 0; i < getSeriesSize(); i++) {
            dealLine4PlotGlyph(getSeries(i), this, getxAxisGlyph(), getSeriesAxisGlyph(i));
        }
        dealLabelBoundsInOrder();
        refreshDataTip();
    }

    public void dealLine4PlotGlyph(IFDataSeries ser, IFCategoryPlotGlyph plotGlyph,
                                   IFAxisGlyph xAxisGlyph, IFAxisGlyph yAxisGlyph) {
        // Null series, or series whose paint state skips layout, get no path, markers or labels.
        if (ser == null || IFChartPaintStateType.notCalculateLayout(ser.getPaintState())) {
            return;
        }
        IFChartGeneralPath mainPath = new IFChartGeneralPath();
        IFChartGeneralPath curvePath = new IFChartGeneralPath();

        mainPath.setActionPlot(IFChartActionPlot.LINE);
        curvePath.setActionPlot(IFChartActionPlot.LINE);
        mainPath.setAxisReversed(getxAxisGlyph().isAxisReversed());

        dealLine4AllSeries(ser, plotGlyph, xAxisGlyph, yAxisGlyph, mainPath, curvePath);
        // The paths are finished only after every point has been walked, so the last pending
        // segment in curvePath is handed over together with mainPath.
        if (isCurve(ser)) {
            dealCurveLinePath(mainPath, curvePath, ser);
        } else {
            dealCommonLinePath(mainPath, ser);
        }
    }

    /*
	 * 折线图算点
	 */
    private void dealLine4AllSeries(IFDataSeries ser, IFCategoryPlotGlyph plotGlyph,
                                    IFAxisGlyph xAxisGlyph, IFAxisGlyph yAxisGlyph,
                                    IFChartGeneralPath mainPath, IFChartGeneralPath curvePath) {
        // The arrays are sized by the non-null count, an upper bound because points outside the
        // plot's x bounds are also skipped; lineDataCount is then reused as the fill index.
        int lineDataCount = calculateLineDataCount(ser);
        double[] areaLine_x = new double[lineDataCount];
        double[] areaLine_y = new double[lineDataCount];
        lineDataCount = 0;
        // Reset so the first point of every series starts with moveTo, even if the previous series
        // ended mid-segment.
        isStartPoint = true;
        for (int j = 0; j < ser.getDataPointCount(); j++) {
            IFDataPoint dataPoint = ser.getDataPoint(j);

            if (dataPoint.isValueIsNull()) {
                // With breaking on, the next valid point opens a new segment; with it off the null
                // is skipped and the line joins its neighbours directly.
                if (isNullValueBreak(ser)) {
                    // 断开
                    isStartPoint = true;
                }
            } else {
                double percentVal = plotGlyph.getDataPointPercentValue(ser.getSeriesIndex(), j);
                // Adding 0.5 to the tick index centres the point in its category slot, e.g. tick
                // index 2 is placed at axis position 2.5.
                float point_x = (float) xAxisGlyph.getPoint2D(xAxisGlyph.getTickIndex4Value(j) + 0.5).getX();

                // Points whose x lies outside the plot bounds get no coordinates, path segment,
                // marker or label.
                if (!isDataPointXNotInPlotBounds(point_x)) {
                    float point_y = calculatePoint_y(ser, plotGlyph, yAxisGlyph, percentVal, j);

                    areaLine_x[lineDataCount] = point_x;
                    areaLine_y[lineDataCount] = point_y;
                    lineDataCount++;

                    dealLinePoint4EveryDataPoint(mainPath, curvePath, point_x, point_y, ser);

                    initMarkerGlyph(dataPoint, point_x, point_y);
                    dealDataPointLabel(dataPoint);
                }
            }
        }
        // 趋势线拟合
        areaLine_x = Arrays.copyOf(areaLine_x, lineDataCount);
        areaLine_y = Arrays.copyOf(areaLine_y, lineDataCount);
        trendLineFitting(areaLine_x, areaLine_y, ser);
    }

    private void dealLinePoint4EveryDataPoint(IFChartGeneralPath mainPath, IFChartGeneralPath curvePath, float point_x, float point_y, IFDataSeries ser) {
        if (isCurve(ser)) {
            if (isStartPoint) {
                //对于曲线来说,拟合完成之后,重置用于,确保平常绘制正常
                IFBaseChartUtils.curveTo(mainPath, curvePath);
                curvePath.reset();
                curvePath.moveTo(point_x, point_y);
                mainPath.moveTo(point_x, point_y);
                isStartPoint = false;
            } else {
                curvePath.lineTo(point_x, point_y);
            }
        } else {
            // Straight mode draws directly into mainPath: moveTo opens a segment and lineTo
            // extends it.
            if (isStartPoint) {
                mainPath.moveTo(point_x, point_y);
                isStartPoint = false;
            } else {
                mainPath.lineTo(point_x, point_y);
            }
        }
    }

    /**
     * 计算系列中的线数据个数
     *
     * @param serie          系列
     */
    private int calculateLineDataCount(IFDataSeries serie) {
        // Counts every non-null value, whether or not its x falls inside the plot.
        int dataCount = 0;
        for (int j = 0; j < serie.getDataPointCount(); j++) {
            IFDataPoint dataPoint = serie.getDataPoint(j);
            if (!dataPoint.isValueIsNull()) {
                dataCount++;
            }
        }
        return dataCount;
    }

    private float calculatePoint_y(IFDataSeries serie, IFCategoryPlotGlyph plotGlyph,
                                   IFAxisGlyph yAxisGlyph, double percentVal, int j) {
        // Without a value axis every point gets y 0; otherwise the percent value is mapped to the
        // axis's pixel y.
        return yAxisGlyph == null ? 0 : (float) yAxisGlyph.getPoint2D(percentVal).getY();
    }

    @Override
    protected IFChartRect getDataPointLabelBoundsWithPosition(IFChartDimension labelPreferDim, IFChartRect seriesBounds, IFPosition position) {
        return getDataPointLabelBoundsWithPosition4Line(labelPreferDim, seriesBounds, position);
    }

    private void initMarkerGlyph(IFDataPoint dataPoint, float point_x, float point_y) {
        IFMarkerGlyph markerGlyph = new IFMarkerGlyph();
        markerGlyph.dealCondition4Line(getConditionCollection(), dataPoint, createColors4Series());
        // The marker is a square of side 2 * MARKERRAD centred on the point, e.g. point (100, 50)
        // gives rect (95, 45, 10, 10).
        markerGlyph.setShape(new IFChartRect(point_x - MARKERRAD, point_y - MARKERRAD,
                2 * MARKERRAD, 2 * MARKERRAD));

        // Registering the animation object and setting the marker as the point's draw
        // implementation lets it be both animated and drawn.
        getAnimationsShapes().addShapes(markerGlyph.getAnimationObject());
        dataPoint.setDrawImpl(markerGlyph);
    }

    /**
     * 获得数据点 背景色
     *
     * @param dataPoint 数据点
     */
    @Override
    protected int getDataPointBackgroundColor(IFDataPoint dataPoint) {
        return getDataPointBackgroundColor4Line(dataPoint);
    }

    @Override
    public void createDataTip() {
        super.createDataTip();
        // The tip button draws a guide line as long as the y axis.
        selectDataPointTip.getDataTipButton().setHasLine(true);
        selectDataPointTip.getDataTipButton().setLineLength(getyAxisGlyph().getAxisLength());
    }

    @Override
    protected void dealDataTip4Series(int seriesIndex, IFAnimationType selectedType, IFAnimationType rawType) {
        IFDataSeries ser = getSeries(seriesIndex);
        if (ser == null || IFChartPaintStateType.notCalculateLayout(ser.getPaintState())) {
            return;
        }
        // The series holding the previously chosen point has its glyph returned from the selected
        // animation to the raw one before the new series is highlighted.
        if (chooseDataPoint != null) {
            IFGlyph imageGlyph = getSeries(chooseDataPoint.getSeriesIndex()).getDrawImpl();
            if (imageGlyph != null && imageGlyph.getAnimationType() == selectedType) {
                imageGlyph.setAnimationType(rawType);
            }
        }
        IFGlyph seriesShapeGlyph = getSeries(seriesIndex).getDrawImpl();
        // Only switched when not already in the selected animation.
        if (seriesShapeGlyph != null && seriesShapeGlyph.getAnimationType() != selectedType) {
            // 主动设置系列图形动画
            seriesShapeGlyph.setAnimationType(selectedType);
        }
    }
}
