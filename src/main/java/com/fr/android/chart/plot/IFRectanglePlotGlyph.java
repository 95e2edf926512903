/*
 * Abstract plot for rectangular x/y charts that holds an x axis, a y axis and an optional second
 * value axis, builds them and two interval background colors from JSON, and uses the axes both to
 * size the plot area and to draw it. Layout runs in a fixed order: every axis starts from the full
 * bounds, each axis then trims one shared remaining rectangle for its labels, axis attributes are
 * computed from what is left, and that remainder becomes the plot bounds. Drawing paints the
 * interval bands and grid, then the series via the superclass, then the axes and the data tip. The
 * data tip methods share the inherited selectDataPointTip and chooseDataPoint. They pick a point
 * near the x-axis origin, near the button, under the finger, or nearest a touch, and place the
 * button relative to the x-axis origin.
 */
package com.fr.android.chart.plot;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFIntervalColorBackground;
import com.fr.android.chart.IFAnimationType;
import com.fr.android.chart.IFChartActionPlot;
import com.fr.android.chart.IFChartAttrAxisPosition;
import com.fr.android.chart.IFChartAxisFactory;
import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFChartPaintStateType;
import com.fr.android.chart.IFLineStyleInfo;
import com.fr.android.chart.IFPoint2D;
import com.fr.android.chart.axis.IFAxisGlyph;
import com.fr.android.chart.axis.IFDateAxisGlyph;
import com.fr.android.chart.axis.IFValueAxisGlyph;
import com.fr.android.chart.base.IFBaseChartUtils;
import com.fr.android.chart.base.IFChartAxisPosition;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartFoldLine;
import com.fr.android.chart.shape.IFChartGeneralPath;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.chart.shape.IFDataTipButton;
import com.fr.android.chart.shape.IFDataTipButton4Bar;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.stable.IFColorUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFPosition;

import org.json.JSONObject;

public abstract class IFRectanglePlotGlyph extends IFPlotGlyph {
    protected static final int THREE_HUNDRED = 300;
    protected static final int FIVE_HUNDRED = 500;

    /**
     * When true, this is read from JSON and can be set, but no method shown here reads it.
     */
    private boolean interactiveAxisTooltip;
    /**
     * Zero turns the horizontal bands off, because paintYBackground only paints when this is
     * non-zero; verticalIntervalBackgroundColor works the same way for paintXBackground.
     */
    private int horizontalIntervalBackgroundColor;
    private int verticalIntervalBackgroundColor;
    /**
     * layoutAxisGlyph treats this as the category axis and yAxisGlyph and secondAxisGlyph as value
     * axes; the layout and draw helpers skip the second axis when it is null.
     */
    private IFAxisGlyph xAxisGlyph;
    private IFAxisGlyph yAxisGlyph;
    private IFAxisGlyph secondAxisGlyph;

    /**
     * Fractions of the first value axis length. If its zero point lies strictly between 20% and
     * 80% of that length, the second axis is aligned to it; otherwise both axes move to the
     * midpoint of the two zero points.
     */
    private static final double MAX_SECOND = 0.8;
    private static final double MIN_SECOND = 0.2;

    public IFRectanglePlotGlyph() {
    }

    /**
     * A null object leaves every field at its default, so both colors are 0 and all axes null.
     * Only the x axis receives the data-tip support flag, because the data tip button is placed
     * along the x axis.
     */
    public IFRectanglePlotGlyph(JSONObject jo) {
        super(jo);
        if (jo != null) {
            interactiveAxisTooltip = jo.optBoolean("interactiveAxisTooltip");
            horizontalIntervalBackgroundColor = IFColorUtils.rgb2Color(jo.optString("horizontalIntervalBackgroundColor"));
            verticalIntervalBackgroundColor = IFColorUtils.rgb2Color(jo.optString("verticalIntervalBackgroundColor"));
            xAxisGlyph = IFChartAxisFactory.createAxisGlyph(jo.optJSONObject("xAxisGlyph"), jo.optString("xAxisGlyphType"));
            xAxisGlyph.setSupportDataTip(isSupportDataTip());
            yAxisGlyph = IFChartAxisFactory.createAxisGlyph(jo.optJSONObject("yAxisGlyph"), jo.optString("yAxisGlyphType"));
            secondAxisGlyph = IFChartAxisFactory.createAxisGlyph(jo.optJSONObject("secondAxisGlyph"), jo.optString("secondAxisGlyphType"));
        }
    }

    public void setyAxisGlyph(IFAxisGlyph yAxisGlyph) {
        this.yAxisGlyph = yAxisGlyph;
    }

    public IFAxisGlyph getyAxisGlyph() {
        return yAxisGlyph;
    }

    public void setSecondAxisGlyph(IFAxisGlyph secondAxisGlyph) {
        this.secondAxisGlyph = secondAxisGlyph;
    }

    public IFAxisGlyph getSecondAxisGlyph() {
        return secondAxisGlyph;
    }

    public void setHorizontalIntervalBackgroundColor(int bgColor) {
        horizontalIntervalBackgroundColor = bgColor;
    }

    public void setVerticalIntervalBackgroundColor(int color) {
        verticalIntervalBackgroundColor = color;
    }

    public void setInteractiveAxisTooltip(boolean interactiveAxisTooltip) {
        this.interactiveAxisTooltip = interactiveAxisTooltip;
    }

    public void layoutAxisGlyph() {
        layoutDoubleAxisGlyph(getxAxisGlyph(), getyAxisGlyph(), getSecondAxisGlyph());
    }

    /**
     * Recomputes the data range of the left axis (yAxisGlyph) and, if present, the right axis from
     * the series bound to each side. Percentage axes are skipped and keep their range. yAxisGlyph
     * must be non-null here, as it is dereferenced without a check.
     */
    public void refreshAxisGlyph() {
        if (!yAxisGlyph.isPercentage()) {
            // The previous range is cleared first, so initMinMaxValue starts from the current
            // data; the log flag is passed so the minimum can suit a log scale.
            yAxisGlyph.resetOldMinMax();
            yAxisGlyph.initMinMaxValue(getMinValueFromData(yAxisGlyph.isLog(), IFChartAxisPosition.AXIS_LEFT),
                    getMaxValueFromData(IFChartAxisPosition.AXIS_LEFT));
        }

        if (secondAxisGlyph != null && !secondAxisGlyph.isPercentage()) {
            secondAxisGlyph.resetOldMinMax();
            secondAxisGlyph.initMinMaxValue(getMinValueFromData(secondAxisGlyph.isLog(), IFChartAxisPosition.AXIS_RIGHT),
                    getMaxValueFromData(IFChartAxisPosition.AXIS_RIGHT));
        }
    }

    protected double getMarkerSize() {
        return 0;
    }

    /**
     * The order of these passes matters. Each axis trims the same plotBoundsLeftWithoutAxis in
     * turn, so every later axis sees the space the earlier ones left.
     */
    protected void layoutDoubleAxisGlyph(IFAxisGlyph categoryAxisGlyph, IFAxisGlyph valueAxisGlyph, IFAxisGlyph secondValueAxisGlyph) {
        IFChartRect plotZeroBounds = getBounds();
        IFChartRect plotBoundsLeftWithoutAxis = getBounds();

        // Each axis gets its own clones of the full bounds as its bounds and zero bounds, so no
        // axis shares a rectangle with another.
        initAxisGlyphBoundsAndZeroBounds(categoryAxisGlyph, plotZeroBounds);
        initAxisGlyphBoundsAndZeroBounds(valueAxisGlyph, plotZeroBounds);
        initAxisGlyphBoundsAndZeroBounds(secondValueAxisGlyph, plotZeroBounds);

        dealPlotBoundsWithAxisGlyph(categoryAxisGlyph, plotBoundsLeftWithoutAxis);
        dealPlotBoundsWithAxisGlyph(valueAxisGlyph, plotBoundsLeftWithoutAxis);
        dealPlotBoundsWithAxisGlyph(secondValueAxisGlyph, plotBoundsLeftWithoutAxis);

        // Non-wrapping category labels get the usual horizontal pass. Wrapping labels are adjusted
        // here only for area plots; other plot types leave the bounds as they are.
        if (!categoryAxisGlyph.isLabelWrap()){
            dealPlotBoundsWidthAxisInHorizontal(categoryAxisGlyph, plotBoundsLeftWithoutAxis);
        }else{
            dealWithAreaAxisWrap(categoryAxisGlyph, plotBoundsLeftWithoutAxis);
        }

        dealPlotBoundsWidthAxisInHorizontal(valueAxisGlyph, plotBoundsLeftWithoutAxis);
        dealPlotBoundsWidthAxisInHorizontal(secondValueAxisGlyph, plotBoundsLeftWithoutAxis);

        // The category axis is calculated before the value axes, so its wrapped labels can be
        // measured and the bounds corrected before the value axes take the final rectangle.
        calculateAxisGlyphAttr(categoryAxisGlyph, plotBoundsLeftWithoutAxis);

        // 再次处理categoryAxisGlyph的文字换行
        if (categoryAxisGlyph.isLabelWrap() && !(categoryAxisGlyph instanceof IFDateAxisGlyph)) {
            // dealWithPlotBounds returns a size difference that is fed back into the bounds
            // calculation, after which the axis attributes are recomputed. Date axes are excluded
            // from this pass.
            double diff = categoryAxisGlyph.dealWithPlotBounds();
            categoryAxisGlyph.calculateBoundsWidthOrientationAndTitle(plotBoundsLeftWithoutAxis, diff, new IFChartDimension(0, 0));
            calculateAxisGlyphAttr(categoryAxisGlyph, plotBoundsLeftWithoutAxis);
        }

        calculateAxisGlyphAttr(valueAxisGlyph, plotBoundsLeftWithoutAxis);
        calculateAxisGlyphAttr(secondValueAxisGlyph, plotBoundsLeftWithoutAxis);

        // This must run after all axes are calculated, because it reads each axis's pixel position
        // for the value 0.
        dealSecondAxisGlyphWithZero(valueAxisGlyph, secondValueAxisGlyph);


        // Whatever the axes did not take becomes the plot's own bounds.
        setBounds(plotBoundsLeftWithoutAxis);
    }

    private void dealWithAreaAxisWrap(IFAxisGlyph categoryAxisGlyph, IFChartRect leftBounds) {
        if (this instanceof IFAreaPlotGlyph || this instanceof IFArea3DPlotGlyph) {
            categoryAxisGlyph.dealPlotBounds4AreaWrapInHorizontal(leftBounds);
        }
    }

    /**
     * A null axis is ignored, so callers may pass an absent second axis.
     */
    protected void initAxisGlyphBoundsAndZeroBounds(IFAxisGlyph axisGlyph, IFChartRect zeroBounds) {
        if (axisGlyph != null) {

            axisGlyph.setBounds(zeroBounds.clone());
            axisGlyph.setPlotZeroBounds(zeroBounds.clone());
        }
    }

    protected void dealPlotBoundsWithAxisGlyph(IFAxisGlyph axisGlyph, IFChartRect plotLeftBounds) {
        if (axisGlyph != null) {

            axisGlyph.dealPlotBoundsWithAxisLabel(plotLeftBounds);
        }
    }

    protected void dealPlotBoundsWidthAxisInHorizontal(IFAxisGlyph axisGlyph, IFChartRect lastPlotBounds) {
        if (axisGlyph != null)
            axisGlyph.dealPlotBoundsWithLabelInHorizontal(lastPlotBounds);
    }

    protected void calculateAxisGlyphAttr(IFAxisGlyph axisGlyph, IFChartRect endPlotBounds) {
        if (axisGlyph != null) {
            axisGlyph.calculateAxisGlyph(endPlotBounds);
        }
    }

    /**
     * Only acts when a second axis exists and has zero alignment enabled; the cast requires that
     * axis to be an IFValueAxisGlyph. Zero positions are compared along the axis direction: y for
     * left or right axes, x otherwise.
     */
    private void dealSecondAxisGlyphWithZero(IFAxisGlyph valueAxisGlyph, IFAxisGlyph secondValueAxisGlyph) {
        if (secondValueAxisGlyph == null || !((IFValueAxisGlyph) secondValueAxisGlyph).isAlignZeroValue()) {
            return;
        }

        IFPoint2D valueZeroPoint = valueAxisGlyph.getPointInBounds(0);
        IFPoint2D secondValueZeroPoint = secondValueAxisGlyph.getPointInBounds(0);

        boolean isVertical = valueAxisGlyph.getPosition() == IFPosition.LEFT || valueAxisGlyph.getPosition() == IFPosition.RIGHT;

        double valueY = isVertical ? valueZeroPoint.getY() : valueZeroPoint.getX();
        double secondValueY = isVertical ? secondValueZeroPoint.getY() : secondValueZeroPoint.getX();

        if (valueY != secondValueY) {
            IFChartRect bounds = valueAxisGlyph.getBounds();
            double allLength;

            if (isVertical) {
                allLength = bounds.getHeight();

            } else {
                allLength = bounds.getWidth();
            }

            // Example with length 100: first zero at 50 lies in (20, 80), so the second axis is
            // moved to 50. First zero at 90 and second zero at 30 give (90+30)/2 = 60, and both
            // axes are moved to 60.
            if (valueY > MIN_SECOND * allLength && valueY < MAX_SECOND * allLength) {
                dealAxisGlyphZeroPoint(secondValueAxisGlyph, isVertical, valueY);
            } else {
                dealAxisGlyphZeroPoint(valueAxisGlyph, isVertical, (valueY + secondValueY) / 2);
                dealAxisGlyphZeroPoint(secondValueAxisGlyph, isVertical, (valueY + secondValueY) / 2);
            }
        }


    }

    /**
     * Moves this axis's zero to suitableValue by scaling its length and unit length; the scale
     * stays 1 when zero is already there. Example with bounds y 0 and length 100: old zero 60,
     * target 40 gives scale 40/60 ≈ 0.667, and the origin moves to 66.7. Old zero 40, target 60
     * gives scale (100-60)/(100-40) ≈ 0.667, and the origin stays. A horizontal axis, whose origin
     * is its left end, keeps it in the first case and moves it to 33.3 in the second.
     */
    private void dealAxisGlyphZeroPoint(IFAxisGlyph axisGlyph, boolean isVertical, double suitableValue) {
        if (axisGlyph == null) {
            return;
        }

        IFChartRect bounds = axisGlyph.getBounds();
        double allLength;
        if (isVertical) {
            allLength = bounds.getHeight();
        } else {
            allLength = bounds.getWidth();
        }

        IFPoint2D oldZeroPoint = axisGlyph.getPointInBounds(0);
        double oldY;
        if (isVertical) {
            oldY = oldZeroPoint.getY();
        } else {
            oldY = oldZeroPoint.getX();
        }

        double start = isVertical ? bounds.getY() : bounds.getX();
        double scale = 1;
        if (oldY > suitableValue) {
            scale = (suitableValue - start) / (oldY - start);

            IFPoint2D oPoint = axisGlyph.getOrigin();
            if (isVertical) {
                oPoint.setY(start + allLength * scale);
            }

        } else if (oldY < suitableValue) {
            scale = (allLength - (suitableValue - start)) / (allLength - (oldY - start));
            if (!isVertical) {
                axisGlyph.getOrigin().setX(start + allLength * (1 - scale));
            }
        }

        // Axis length and unit length are scaled by the same factor, so values keep their relative
        // spacing along the shortened axis.
        axisGlyph.setAxisLength(allLength * scale);
        axisGlyph.setUnitLen(axisGlyph.getUnitLen() * scale);
    }

    /**
     * Reads the series' axis-position condition. A series bound to AXIS_RIGHT is drawn against the
     * second axis, which may be null; any other position maps to the y axis.
     */
    public IFAxisGlyph getSeriesAxisGlyph(int seriesIndex) {
        IFChartAxisPosition axisPosition = ((IFChartAttrAxisPosition) getConditionCollection().getDataSeriesCondition(new IFChartAttrAxisPosition(),  getSeries(seriesIndex), null)).getAxisPosition();

        return IFComparatorUtils.equals(axisPosition, IFChartAxisPosition.AXIS_RIGHT) ? getSecondAxisGlyph() : getyAxisGlyph();
    }


    /**
     * Sums the data-sheet left widths reported by all three axes, and a null axis contributes 0.
     */
    public double getPreLeft4DataSheet() {
        double left = xAxisGlyph == null ? 0 : xAxisGlyph.getPreLeftWidth4DataSheet();

        double right = yAxisGlyph == null ? 0 : yAxisGlyph.getPreLeftWidth4DataSheet();

        double right2 = secondAxisGlyph == null ? 0 : secondAxisGlyph.getPreLeftWidth4DataSheet();

        return left + right + right2;

    }


    /**
     * curveTo builds the curve from linePaths into curvePaths. After that, linePaths, not
     * curvePaths, is the path handed on to become the series' drawn shape.
     */
    protected void dealCurveLinePath(IFChartGeneralPath linePaths, IFChartGeneralPath curvePaths, IFDataSeries dataSeries) {
        IFBaseChartUtils.curveTo(linePaths, curvePaths);
        dealLinePath(linePaths, dataSeries);
    }

    protected void dealCommonLinePath(IFChartGeneralPath linePaths, IFDataSeries dataSeries) {
        dealLinePath(linePaths, dataSeries);
    }

    /**
     * Wraps the path in a fold line, makes that fold line the series' draw implementation,
     * registers the path for animation, tags it as a LINE action and applies the line-style
     * condition with the series colors.
     */
    private void dealLinePath(IFChartGeneralPath linePaths, IFDataSeries dataSeries) {

        IFChartFoldLine foldLine = new IFChartFoldLine(linePaths);

        dataSeries.setDrawImpl(foldLine);

        getAnimationsShapes().addShapes(linePaths);
        if (linePaths != null) {
            linePaths.setActionPlot(IFChartActionPlot.LINE);
        }
        //设置condition
        initCondition(foldLine.getLineStyleInfo(), dataSeries);
    }

    private void initCondition(IFLineStyleInfo info, IFDataSeries dataSeries) {
        getConditionCollection().dealLineStyleInfo(info, dataSeries, createColors4Series());
    }


    public void setxAxisGlyph(IFAxisGlyph xAxisGlyph) {
        this.xAxisGlyph = xAxisGlyph;
    }

    public IFAxisGlyph getxAxisGlyph() {
        return xAxisGlyph;
    }


    /**
     * Reserves 18 at the top when either value axis shows a unit, and 0 when neither does.
     */
    public double getPreGap4AxisTopUnit() {
        boolean showTopUnit = isAxisShowUnit(yAxisGlyph) || isAxisShowUnit(secondAxisGlyph);
        return showTopUnit ? 18.0 : 0;
    }

    private boolean isAxisShowUnit(IFAxisGlyph axisGlyph) {
        return axisGlyph != null && axisGlyph.getShowUnit() != null;
    }


    public double getPreGap4AxisRightUnit() {
        return 0;
    }

    /**
     * Painting order is bands and grid, then series via super.draw, then axes, then the data tip
     * last, so each layer is drawn over the one before it.
     */
    public void draw(Canvas canvas, Paint paint) {
        drawInfo(canvas, paint);

        super.draw(canvas, paint);
        drawAxisGlyph(xAxisGlyph, canvas, paint);
        drawAxisGlyph(yAxisGlyph, canvas, paint);
        drawAxisGlyph(secondAxisGlyph, canvas, paint);

        drawDataTip(canvas, paint);
    }

    /**
     * Counts the series that take part in layout. The tip is drawn only if at least one does and
     * the selected series is among them.
     */
    protected void drawDataTip(Canvas canvas, Paint paint) {
        if (isSupportDataTip() && selectDataPointTip != null && isShowDataClickButtonView()) {
            int size = getSeriesSize();
            for (int i = 0; i < getSeriesSize(); i++) {
                if (IFChartPaintStateType.notCalculateLayout(getSeries(i).getPaintState())) {
                    size--;
                }
            }
            if (size > 0 && !IFChartPaintStateType.notCalculateLayout(getSeries(selectDataPointTip.getSeriesNum()).getPaintState())) {
                IFDataPoint dataPoint = getSeries(selectDataPointTip.getSeriesNum()).getDataPoint(selectDataPointTip.getCategoryNum());
                IFDataTipButton dataTipButton = selectDataPointTip.getDataTipButton();
                if(dataPoint != null && dataPoint.getShape() != null) {
                    // The button follows the selected point's shape center, offset by the
                    // accumulated translation, so it stays on the point while the plot is
                    // scrolled.
                    dataTipButton.setCenterX(dataPoint.getShape().getBounds2D().getCenterX() + hasTransX);
                    dataTipButton.setCenterY(dataPoint.getShape().getBounds2D().getCenterY() + hasTransY);
                    selectDataPointTip.draw(canvas, paint);
                }
            }
        }
    }

    /**
     * Horizontal axes are shifted only in x and vertical axes only in y. For example, hasTransX 10
     * and translateX 5 draw a bottom axis 15 to the right while a left axis stays put. The canvas
     * is translated back afterwards so later layers are unaffected.
     */
    private void drawAxisGlyph(IFAxisGlyph glyph, Canvas canvas, Paint paint) {
        if (glyph != null) {
            float transX = hasTransX + translateX;
            float transY = 0;
            if (glyph.getPosition() == IFPosition.LEFT || glyph.getPosition() == IFPosition.RIGHT) {
                transX = 0;
                transY = hasTransY + translateY;
            }
            canvas.translate(transX, transY);
            glyph.draw(canvas, paint);
            canvas.translate(-transX, -transY);
        }
    }

    public void drawInfo(Canvas canvas, Paint paint) {
        paint(canvas, paint);
        paintXBackground(canvas, paint);
        paintYBackground(canvas, paint);
        drawBackgroundGrid(canvas, paint);

    }

    /**
     * Paints alternating vertical bands anchored at the bottom, spaced by one main unit of the
     * horizontal axis, inside the plot's fill outline.
     */
    private void paintXBackground(Canvas canvas, Paint paint) {
        if (verticalIntervalBackgroundColor != 0) {
            IFIntervalColorBackground xBackground = new IFIntervalColorBackground(verticalIntervalBackgroundColor, IFPosition.BOTTOM);
            xBackground.setIntervalLength(getVerticalIntervalLength());
            xBackground.paint(canvas, paint, getOutline4Fill());
        }
    }

    private void paintYBackground(Canvas canvas, Paint paint) {
        if (horizontalIntervalBackgroundColor != 0) {
            IFIntervalColorBackground yBackground = new IFIntervalColorBackground(horizontalIntervalBackgroundColor, IFPosition.LEFT);
            yBackground.setIntervalLength(getHorizontalIntervalLength());
            yBackground.paint(canvas, paint, getOutline4Fill());
        }
    }

    /**
     * Band spacing is unit length times main unit of the axis that runs vertically. That is the x
     * axis when it sits left or right, as in a bar chart, and the y axis otherwise. For example,
     * unitLen 20 and mainUnit 5 give bands 100 apart.
     */
    private double getHorizontalIntervalLength() {
        return (xAxisGlyph.getPosition() != IFPosition.BOTTOM && xAxisGlyph.getPosition() != IFPosition.TOP) ? xAxisGlyph.getUnitLen() * xAxisGlyph.getMainUnit() : yAxisGlyph.getUnitLen() * yAxisGlyph.getMainUnit();
    }

    /**
     * The counterpart of getHorizontalIntervalLength: it uses the step of whichever axis runs
     * horizontally.
     */
    private double getVerticalIntervalLength() {
        return (xAxisGlyph.getPosition() != IFPosition.BOTTOM && xAxisGlyph.getPosition() != IFPosition.TOP) ? yAxisGlyph.getUnitLen() * yAxisGlyph.getMainUnit() : xAxisGlyph.getUnitLen() * xAxisGlyph.getMainUnit();
    }

    public void drawBackgroundGrid(Canvas canvas, Paint paint) {
        drawAxisGrid(yAxisGlyph, canvas, paint);
        drawAxisGrid(xAxisGlyph, canvas, paint);
        drawAxisGrid(secondAxisGlyph, canvas, paint);
    }

    /**
     * Axes without bounds, such as those not yet laid out, get no grid.
     */
    private void drawAxisGrid(IFAxisGlyph axisGlyph, Canvas canvas, Paint paint) {
        if (axisGlyph != null) {
            IFChartRect bounds = axisGlyph.getBounds();
            if (bounds != null) {
                axisGlyph.drawAxisGrid(canvas, paint);
            }
        }
    }

    /**
     * Hook for subclasses. initDataTip uses selectDataPointTip right after calling this, so an
     * override must assign it.
     */
    public void createDataTip() {
        //注覆写
    }

    /**
     * Picks the point whose shape center is horizontally closest to the x-axis origin, with ties
     * broken by vertical distance. Hidden series and points without shapes are skipped. If nothing
     * qualifies, series 0, point 0 is chosen.
     */
    public void initDataTip() {
        if (selectDataPointTip == null) {
            createDataTip();
        }
        int m = 0;
        int n = 0;
        double minX = Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;

        for (int i = 0; i < getSeriesSize(); i++) {
            if (IFChartPaintStateType.notCalculateLayout(getSeries(i).getPaintState())) {
                continue;
            }
            // Without an origin no distances can be measured, so the whole scan stops and the
            // default selection is kept.
            if (getxAxisGlyph().getOrigin() == null) {
                break;
            }
            for (int j = 0; j < getSeries(i).getDataPointCount(); j++) {
                if (getSeries(i).getDataPoint(j) == null || getSeries(i).getDataPoint(j).getShape() == null) {
                    continue;
                }
                IFChartRect rect = getSeries(i).getDataPoint(j).getShape().getBounds2D();
                if (rect == null) {
                    continue;
                }
                double x = rect.getCenterX();
                double y = rect.getCenterY();
                x = Math.abs(x - getxAxisGlyph().getOrigin().getX());
                y = Math.abs(y - getxAxisGlyph().getOrigin().getY());
                if (isCloseToOrigin(x, y, minX, minY)) {
                    minX = x;
                    minY = y;
                    m = i;
                    n = j;
                }
                // For category types only the first drawable point of each series is considered.
                if (isCategoryType()) {
                    break;
                }
            }
        }
        chooseDataPoint = getSeries(m).getDataPoint(n);
        selectDataPointTip.setSeriesNum(m);
        selectDataPointTip.setCategoryNum(n);

    }

    /**
     * Example: a candidate at (3, 9) against a current best of (3, 10) wins on the tie-break. A
     * candidate at (4, 0) loses to it, because x is compared first.
     */
    protected boolean isCloseToOrigin(double x, double y, double minX, double minY) {
        return x < minX || (x == minX && y < minY);
    }

    protected boolean isCategoryType() {
        return false;
    }

    /**
     * Within the given series, finds the point whose center x is nearest the button's center x and
     * hands that index to dealDataTip. The category argument is not used in this search.
     */
    public void alignDataTip(int series, int category) {
        int n = 0;
        double minLength = Double.MAX_VALUE;
        double len;
        for (int j = 0; j < getSeries(series).getDataPointCount(); j++) {
            IFDataPoint dataPoint = getSeries(series).getDataPoint(j);
            if (dataPoint != null && dataPoint.getShape() != null) {
                double x = dataPoint.getShape().getBounds2D().getCenterX();
                len = Math.abs(selectDataPointTip.getDataTipButton().getCenterX() - x);
                if (len < minLength) {
                    minLength = len;
                    n = j;
                }
            }
        }
        dealDataTip(series, n);
    }

    /**
     * Runs only when showDataTip is set, creating the tip on first use. The button's track starts
     * at the x-axis origin and is pushed outward by the calculateSize value of 25 on the button's
     * side. A reversed axis gives a negative length, so the track runs the other way.
     */
    public void refreshDataTip() {
        if (showDataTip) {
            if (selectDataPointTip == null) {
                initDataTip();
            }
            IFDataTipButton dataTipButton = selectDataPointTip.getDataTipButton();

            if (getxAxisGlyph() != null) {
                IFPoint2D origin = getxAxisGlyph().getOrigin();
                float length = (float) getxAxisGlyph().getAxisLength();
                if (getxAxisGlyph().isAxisReversed()) {
                    length = 0 - length;
                }
                setChosenAnimation();
                float dataTipButtonOffset = IFHelper.calculateSize(25);
                if(origin != null) {
                    switch (dataTipButton.getPosition()) {
                        case BOTTOM:
                            dataTipButton.setAxis(origin.getX(), origin.getY() + dataTipButtonOffset, length);
                            break;
                        case TOP:
                            dataTipButton.setAxis(origin.getX(), origin.getY() - dataTipButtonOffset, length);
                            break;
                        case LEFT:
                            dataTipButton.setAxis(origin.getX() - dataTipButtonOffset, origin.getY(), length);
                            break;
                        case RIGHT:
                            dataTipButton.setAxis(origin.getX() + dataTipButtonOffset, origin.getY(), length);
                            break;
                        default:

                    }

                    if (dataTipButton.isHasLine()) {
                        // The button's line spans the full y-axis length, so it crosses the whole
                        // plot.
                        dataTipButton.setLineLength(getyAxisGlyph().getAxisLength());
                    }

                    setChooseTipRect();
                }
            }
        }

    }

    /**
     * Only a point with a draw implementation is switched to the CHOSEN animation.
     */
    protected void setChosenAnimation() {
        if (chooseDataPoint.getDrawImpl() != null) {
            chooseDataPoint.setAnimationType(IFAnimationType.CHOSEN);
        }
    }

    /**
     * Any point whose shape rectangle horizontally contains the finger's current x becomes the
     * chosen point, and the previous one is reset to DEFAULT. If several contain it, the last in
     * index order wins. The button then moves by the horizontal drag distance only.
     */
    public void onDataTipButtonDrag(IFPoint2D mouseStart, IFPoint2D mouseNow, IFDataTipButton4Bar draggingTipButton, int seriesNum, IFChartGlyph event) {
        double stepX = mouseNow.getX() - mouseStart.getX();

        IFDataSeries dataSeries = getSeries(seriesNum);

        for (int j = 0; j < dataSeries.getDataPointCount(); j++) {
            IFDataPoint dataPoint = dataSeries.getDataPoint(j);
            if (dataPoint != null && dataPoint.getShape() != null) {
                IFChartRect rect = dataPoint.getShape().getBounds2D();
                if (rect.getX() < mouseNow.getX() && mouseNow.getX() < rect.getX() + rect.getWidth()) {
                    chooseDataPoint.setAnimationType(IFAnimationType.DEFAULT);
                    chooseDataPoint = dataPoint;
                    chooseDataPoint.setAnimationType(IFAnimationType.CHOSEN);
                }
            }
        }
        draggingTipButton.makeSure4Drag(stepX, 0);
    }


    /**
     * Compares squared distances from the touch to each visible point's shape center; no square
     * root is needed to rank them. For example, from (0, 0) the centers (3, 4) and (5, 0) both
     * score 25, and the first one found is kept because the comparison is strict. If nothing
     * qualifies, the event is not notified.
     */
    protected void findNearestDataPoint(IFPoint2D mousePos, IFChartGlyph event) {
        double minLength = Double.MAX_VALUE;
        int m = -1;
        int n = -1;
        int seriesSize = getSeriesSize();
        for (int i = 0; i < seriesSize; i++) {
            IFDataSeries series = getSeries(i);
            if (series != null && !IFChartPaintStateType.notCalculateLayout(series.getPaintState())) {
                int cateCount = series.getDataPointCount();
                for (int j = 0; j < cateCount; j++) {
                    IFDataPoint dataPoint = series.getDataPoint(j);
                    if (dataPoint == null || dataPoint.getShape() == null) {
                        continue;
                    }

                    double x = dataPoint.getShape().getBounds2D().getCenterX();
                    double y = dataPoint.getShape().getBounds2D().getCenterY();
                    double len = Math.abs(Math.pow(mousePos.getX() - x, 2) + Math.pow(mousePos.getY() - y, 2));
                    if (len < minLength) {
                        minLength = len;
                        m = i;
                        n = j;
                    }
                }
            }
        }
        if (m >= 0 && n >= 0) {
            event.findWithGlyph(getSeries(m).getDataPoint(n));
            if (event.getChartDelegate() != null) {
                event.getChartDelegate().oneChooseDataPoint(getSeries(m).getDataPoint(n));
            }
        }
    }


}
