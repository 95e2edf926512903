/*
 * Shared machinery for every plot type. Construction reads the series, the conditions
 * (conditionCollection, else customTypeCondition), the fill, the style and the tooltip style from
 * JSON. Subclasses lay out axes and series; this class fits trend lines, places labels and removes
 * overlapping ones, and draws series, trend lines and labels under a scroll offset. Zoom state is
 * a committed scale and offset (hasScale*, hasTrans*) plus a live drag offset (translate*) that
 * onDragEnd folds in and clamps. The data tip tracks a chosen series, category and point:
 * dealDataTip moves it, refreshDataTip re-reads it after layout and resetDataTip clears it.
 */
package com.fr.android.chart.plot;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFChartHandler;
import com.fr.android.base.IFGlyph;
import com.fr.android.base.IFShape;
import com.fr.android.chart.IFAnimationType;
import com.fr.android.chart.IFAnimationValueSetter;
import com.fr.android.chart.IFChartAttrAxisPosition;
import com.fr.android.chart.IFChartAttrContents;
import com.fr.android.chart.IFChartAttrFillStyle;
import com.fr.android.chart.IFChartAttrTrendLine;
import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFChartPaintStateType;
import com.fr.android.chart.IFChartTextGlyph;
import com.fr.android.chart.IFRectangleGlyph;
import com.fr.android.chart.IFPoint2D;
import com.fr.android.chart.axis.IFAxisGlyph;
import com.fr.android.chart.base.IFBoundsManager;
import com.fr.android.chart.base.IFChartAxisPosition;
import com.fr.android.chart.base.IFTrendLine;
import com.fr.android.chart.legend.IFLegendGlyph;
import com.fr.android.chart.legend.IFLegendItem;
import com.fr.android.chart.legend.marker.IFLineMarkerIcon;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartFoldLine;
import com.fr.android.chart.shape.IFChartGeneralPath;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.chart.shape.IFTrendLineType;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.platform.utils.IFChartUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFPosition;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of every plot: holds the series, the condition collection and the fill style, lays out
 * data labels, keeps the zoom and scroll state and the data tip (the chosen point and its button).
 */
public abstract class IFPlotGlyph extends IFRectangleGlyph implements IFChartHandler {
    /**
     * This is the gap, in plot coordinates, between a point's shape and its label.
     */
    private static final double LABEL_GAP = 3;
    /**
     * This is the upper bound of the committed zoom factor on each axis.
     */
    private static final double MAX_SCALE = 10;
    /**
     * This is the height of the tip info strip before IFHelper.calculateSize scales it.
     */
    private static final int TIP_INFO_HEIGHT = 36;

    protected List<IFDataSeries> seriesList = new ArrayList<IFDataSeries>();
    protected IFConditionCollection conditionCollection = new IFConditionCollection();
    /**
     * This is null when the JSON has no plotFillStyle or the no-argument constructor was used. It
     * is passed as is to IFChartUtils.createFillColorArray.
     */
    protected IFChartAttrFillStyle plotFillStyle;
    protected IFPlotStyleType plotStyle = IFPlotStyleType.STYLE_NONE;
    /**
     * This is non-null only when the JSON carries hotTooltipStyle. It then overrides the
     * condition-based style in drawChooseDataTips and makes hasTooltipInfo true.
     */
    protected IFChartAttrContents hotTooltipStyle;
    protected boolean isNullValueBreak = true;

    /**
     * These are the plot bounds at scale 1. Zooming stretches the bounds from them, and scroll
     * clamping uses their size; while they are null, both steps do nothing.
     */
    protected IFChartRect plotZeroBounds;
    private IFAnimationValueSetter animationsShapes = new IFAnimationValueSetter();
    private List<IFChartFoldLine> trendLines = new ArrayList<IFChartFoldLine>();

    // data tip
    protected boolean showDataTip = true;
    protected boolean showDataTipInfo = true;
    protected boolean showDataClickButtonView = false;
    /**
     * This stays null until refreshDataTip runs with tips on or dealDataTip runs; resetDataTip
     * sets it back to null.
     */
    protected IFDataPointTip selectDataPointTip;
    protected IFDataPoint chooseDataPoint;
    protected IFChartRect dataTipInfoBounds;
    /**
     * These are the coordinates of the chosen point, which refreshDataTip uses to pick the point
     * again from the newly laid-out series.
     */
    protected int seriesIndex = 0;
    protected int categoryIndex = 0;

    // zoom and scroll
    protected boolean isSupportZoom = true;
    /**
     * These are the committed zoom factors, which changeHasScale keeps within [1, 10].
     */
    protected double hasScaleX = 1;
    protected double hasScaleY = 1;
    /**
     * This is the committed scroll offset. When zero bounds are set, limitTranslate keeps it
     * within [-(zero width × (scaleX − 1)), 0], and the same for y.
     */
    protected float hasTransX = 0;
    protected float hasTransY = 0;
    /**
     * This is the offset of the drag in progress. It is added on top of the committed offset while
     * drawing, and onDragEnd folds it in.
     */
    protected float translateX = 0;
    protected float translateY = 0;

    // rotation (pies and donuts)
    protected boolean isRotating = false;
    protected double rotateAngle = 0;

    /**
     * This is the long-press drag state: the series found by findLongPressOnGlyph, and the finger
     * positions whose difference shifts its outline.
     */
    private IFDataSeries dragSeries;
    private IFPoint2D dragPoint;
    private IFPoint2D dragStart;

    public IFPlotGlyph() {
    }

    public IFPlotGlyph(JSONObject jo) {
        super(jo);
        if (jo == null) {
            return;
        }
        // Series keep their JSON order, which becomes their index order for colours and for hit
        // testing.
        JSONArray list = jo.optJSONArray("seriesList");
        for (int i = 0; list != null && i < list.length(); i++) {
            seriesList.add(new IFDataSeries(list.optJSONObject(i)));
        }
        JSONObject condition = jo.optJSONObject("conditionCollection");
        // If neither key exists, IFConditionCollection(null) returns an empty collection that has
        // a fresh default attribute.
        if (condition == null) {
            condition = jo.optJSONObject("customTypeCondition");
        }
        conditionCollection = new IFConditionCollection(condition);
        JSONObject fill = jo.optJSONObject("plotFillStyle");
        plotFillStyle = fill == null ? null : new IFChartAttrFillStyle(fill);
        // A missing plotStyle is read as 0 before it is parsed.
        plotStyle = IFPlotStyleType.parse(jo.optInt("plotStyle"));
        JSONObject hot = jo.optJSONObject("hotTooltipStyle");
        hotTooltipStyle = hot == null ? null : new IFChartAttrContents(hot);
        // When the key is absent the value defaults to true, matching the field's initial value.
        isNullValueBreak = jo.optBoolean("isNullValueBreak", true);
    }

    // ---------------------------------------------------------------- layout

    public abstract void layoutAxisGlyph();

    public abstract void layoutDataSeriesGlyph();

    /**
     * Recomputes the axis ranges from the data; plots without axes have nothing to do.
     */
    public void refreshAxisGlyph() {
    }

    public double getPreGap4AxisTopUnit() {
        return 0;
    }

    public double getPreGap4AxisRightUnit() {
        return 0;
    }

    public void setPlotZeroBounds(IFChartRect plotZeroBounds) {
        this.plotZeroBounds = plotZeroBounds;
    }

    public IFChartRect getPlotZeroBounds() {
        return plotZeroBounds;
    }

    public IFAnimationValueSetter getAnimationsShapes() {
        return animationsShapes;
    }

    /**
     * Drops the shapes and trend lines of the last layout.
     */
    public void clearShapes() {
        // Only trend lines are held here. trendLineFitting appends to the list, so a layout that
        // fits again without calling this first would draw each line twice.
        trendLines.clear();
    }

    // ---------------------------------------------------------------- series

    public IFDataSeries getSeries(int index) {
        // This returns null for an index outside the list. The loops below that pass an index
        // within range rely on getting a non-null series.
        return index >= 0 && index < seriesList.size() ? seriesList.get(index) : null;
    }

    public int getSeriesSize() {
        return seriesList.size();
    }

    public void addSeries(IFDataSeries series) {
        seriesList.add(series);
    }

    public void removeSeries(IFDataSeries series) {
        // Later series keep their old indices until change4SeriesIndex runs.
        seriesList.remove(series);
    }

    /**
     * Renumbers series and their points after one was removed.
     */
    public void change4SeriesIndex() {
        // For example, removing series 1 of three moves the old series 2 to position 1. This loop
        // sets that series and all its points to index 1, which the position-indexed colour arrays
        // rely on.
        for (int i = 0; i < seriesList.size(); i++) {
            IFDataSeries series = seriesList.get(i);
            series.setSeriesIndex(i);
            for (int j = 0; j < series.getDataPointCount(); j++) {
                IFDataPoint point = series.getDataPoint(j);
                if (point != null) {
                    point.setSeriesIndex(i);
                }
            }
        }
    }

    /**
     * After series were shown or hidden: when the data tip's series is no longer laid out, the
     * tip moves to the first series that is.
     */
    public void changeCurrentSeries() {
        // Nothing changes while the chosen series is still laid out.
        IFDataSeries current = getSeries(seriesIndex);
        if (current != null && !IFChartPaintStateType.notCalculateLayout(current.getPaintState())) {
            return;
        }
        for (int i = 0; i < getSeriesSize(); i++) {
            if (!IFChartPaintStateType.notCalculateLayout(getSeries(i).getPaintState())) {
                seriesIndex = i;
                // The tip keeps the same category in the new series, so a shorter series makes
                // chooseDataPoint null. If no series is laid out, the tip keeps its old, now
                // hidden, series.
                chooseDataPoint = getSeries(i).getDataPoint(categoryIndex);
                return;
            }
        }
    }

    /**
     * Category axis of the plot; plots without axes have none.
     */
    public IFAxisGlyph getxAxisGlyph() {
        return null;
    }

    /**
     * Goes back to the previous layer of a drilled-down plot; plots without layers stay as they
     * are.
     */
    public void returnBackToLayer() {
    }

    /**
     * Number of categories: the longest series.
     */
    public int getCategoryCount() {
        // For example, series of 3, 5 and 4 points give 5; a shorter series simply has no points
        // in the later categories.
        int count = 0;
        for (int i = 0; i < seriesList.size(); i++) {
            count = Math.max(count, seriesList.get(i).getDataPointCount());
        }
        return count;
    }

    /**
     * Number of series that take part in the layout.
     */
    public int getSeriesViewCount() {
        int count = 0;
        for (int i = 0; i < seriesList.size(); i++) {
            if (!IFChartPaintStateType.notCalculateLayout(seriesList.get(i).getPaintState())) {
                count++;
            }
        }
        return count;
    }

    public IFConditionCollection getConditionCollection() {
        return conditionCollection;
    }

    public void setConditionCollection(IFConditionCollection conditionCollection) {
        this.conditionCollection = conditionCollection;
    }

    public IFChartAttrFillStyle getPlotFillStyle() {
        return plotFillStyle;
    }

    public boolean isNullValueBreak() {
        return isNullValueBreak;
    }

    public int[] createColors4Series() {
        // Colours are indexed by series position, so the array covers every series, hidden ones
        // included.
        return IFChartUtils.createFillColorArray(plotFillStyle, getSeriesSize());
    }

    public int[] createColors4Cate() {
        return IFChartUtils.createFillColorArray(plotFillStyle, getCategoryCount());
    }

    /**
     * Smallest value of the laid-out series drawn against the given value axis. A log axis
     * ignores values that are not positive. 0 when there is no such value.
     */
    public double getMinValueFromData(boolean isLog, IFChartAxisPosition position) {
        // The minimum starts at Double.MAX_VALUE so the first value always wins. If no value
        // qualifies, that value survives and 0 is returned, so the caller cannot tell "no data"
        // from a true minimum of 0.
        double min = Double.MAX_VALUE;
        for (int i = 0; i < getSeriesSize(); i++) {
            IFDataSeries series = getSeries(i);
            if (!isSeriesOnAxis(series, position)) {
                continue;
            }
            for (int j = 0; j < series.getDataPointCount(); j++) {
                IFDataPoint point = series.getDataPoint(j);
                // For example, on a log axis the values -2, 0, 5 and 8 give 5, because the first
                // two are skipped.
                if (point == null || point.isValueIsNull() || (isLog && point.getValue() <= 0)) {
                    continue;
                }
                min = Math.min(min, point.getValue());
            }
        }
        return min == Double.MAX_VALUE ? 0 : min;
    }

    public double getMaxValueFromData(IFChartAxisPosition position) {
        // The maximum starts at -Double.MAX_VALUE rather than Double.MIN_VALUE, which is the
        // smallest positive double, so all-negative data still gives its true maximum.
        double max = -Double.MAX_VALUE;
        for (int i = 0; i < getSeriesSize(); i++) {
            IFDataSeries series = getSeries(i);
            if (!isSeriesOnAxis(series, position)) {
                continue;
            }
            for (int j = 0; j < series.getDataPointCount(); j++) {
                IFDataPoint point = series.getDataPoint(j);
                if (point != null && !point.isValueIsNull()) {
                    max = Math.max(max, point.getValue());
                }
            }
        }
        return max == -Double.MAX_VALUE ? 0 : max;
    }

    /**
     * Whether a laid-out series is drawn against the axis at position (left is the default).
     */
    protected boolean isSeriesOnAxis(IFDataSeries series, IFChartAxisPosition position) {
        if (series == null || IFChartPaintStateType.notCalculateLayout(series.getPaintState())) {
            return false;
        }
        // The position is looked up through the series' matching conditions, then the default
        // condition; the colour array is passed as null.
        IFChartAttrAxisPosition attr = (IFChartAttrAxisPosition) conditionCollection.getDataSeriesCondition(new IFChartAttrAxisPosition(), series, null);
        IFChartAxisPosition seriesPosition = attr == null ? null : attr.getAxisPosition();
        // A series with no position, or with any position other than AXIS_RIGHT, counts as left.
        // Any requested position other than AXIS_RIGHT asks for those series.
        if (IFComparatorUtils.equals(position, IFChartAxisPosition.AXIS_RIGHT)) {
            return IFComparatorUtils.equals(seriesPosition, IFChartAxisPosition.AXIS_RIGHT);
        }
        return !IFComparatorUtils.equals(seriesPosition, IFChartAxisPosition.AXIS_RIGHT);
    }

    // ---------------------------------------------------------------- labels

    /**
     * Places the label of a point next to its shape, on the side the label asks for.
     */
    protected void dealDataPointLabel(IFDataPoint dataPoint) {
        IFChartTextGlyph label = dataPoint.getDataLabel();
        IFShape shape = dataPoint.getShape();
        // When there is nothing to place, the label keeps whatever bounds it had before.
        if (label == null || shape == null || label.getText() == null || label.getText().length() == 0) {
            return;
        }
        IFChartDimension dim = label.preferredDimension();
        IFChartRect rect = shape.getBounds2D();
        IFChartRect bounds;
        // Negative values take a separate hook that also receives the plot bounds. Here that hook
        // ignores the bounds and matches the positive case, so only subclasses that override it
        // place negative labels differently.
        if (dataPoint.getValue() < 0) {
            bounds = dealDataPointLabelBoundsWithNegative(dim, rect, label.getPosition(), getBounds());
        } else {
            bounds = getDataPointLabelBoundsWithPosition(dim, rect, label.getPosition());
        }
        label.setBounds(bounds);
    }

    protected IFChartRect getDataPointLabelBoundsWithPosition(IFChartDimension dim, IFChartRect rect, IFPosition position) {
        return getDataPointLabelBoundsWithPosition4Line(dim, rect, position);
    }

    protected IFChartRect dealDataPointLabelBoundsWithNegative(IFChartDimension dim, IFChartRect rect, IFPosition position, IFChartRect bounds) {
        return getDataPointLabelBoundsWithPosition(dim, rect, position);
    }

    /**
     * Label around a point: above it unless another side is asked for; centred on it for CENTER.
     */
    protected IFChartRect getDataPointLabelBoundsWithPosition4Line(IFChartDimension dim, IFChartRect rect, IFPosition position) {
        double w = dim.getWidth();
        double h = dim.getHeight();
        double cx = rect.getCenterX();
        double cy = rect.getCenterY();
        // A null position defaults to TOP, and so does any position not listed in the switch.
        if (position == null) {
            position = IFPosition.TOP;
        }
        switch (position) {
            case CENTER:
                return new IFChartRect(cx - w / 2, cy - h / 2, w, h);
            case BOTTOM:
                return new IFChartRect(cx - w / 2, rect.getY() + rect.getHeight() + LABEL_GAP, w, h);
            case LEFT:
                return new IFChartRect(rect.getX() - w - LABEL_GAP, cy - h / 2, w, h);
            case RIGHT:
                return new IFChartRect(rect.getX() + rect.getWidth() + LABEL_GAP, cy - h / 2, w, h);
            default:
                // For example, a 40 × 12 label on a shape at (100, 200, 10, 10) lands at (85, 185,
                // 40, 12): it is centred on x = 105 and its bottom sits 3 above the shape's top.
                return new IFChartRect(cx - w / 2, rect.getY() - h - LABEL_GAP, w, h);
        }
    }

    /**
     * Walks the labels series by series and hides (null bounds) every label that overlaps one
     * placed before it.
     */
    protected void dealLabelBoundsInOrder() {
        // Earlier series win: a label of series 0 is always kept, and a later label that overlaps
        // it is hidden.
        IFBoundsManager manager = new IFBoundsManager();
        for (int i = 0; i < getSeriesSize(); i++) {
            IFDataSeries series = getSeries(i);
            if (IFChartPaintStateType.notCalculateLayout(series.getPaintState())) {
                continue;
            }
            for (int j = 0; j < series.getDataPointCount(); j++) {
                IFDataPoint point = series.getDataPoint(j);
                IFChartTextGlyph label = point == null ? null : point.getDataLabel();
                if (label == null || label.getBounds() == null) {
                    continue;
                }
                if (manager.isInteract(label.getBounds())) {
                    // Hidden labels are not added to the manager, so they never block labels that
                    // come after them.
                    label.setBounds(null);
                } else {
                    manager.addBounds(label.getBounds());
                }
            }
        }
    }

    // ---------------------------------------------------------------- trend lines

    /**
     * Fits the series' trend line (if its condition has one) through the given points and keeps
     * it for drawing. x must be increasing.
     */
    protected void trendLineFitting(double[] xVal, double[] yVal, IFDataSeries series) {
        IFChartAttrTrendLine attr = (IFChartAttrTrendLine) conditionCollection.getDataSeriesCondition(new IFChartAttrTrendLine(), series, null);
        IFTrendLine trendLine = attr == null ? null : attr.getTrendLine();
        // The shorter array sets the point count, and fewer than two points cannot form a line.
        int n = Math.min(xVal.length, yVal.length);
        if (trendLine == null || n < 2) {
            return;
        }
        IFChartGeneralPath path = new IFChartGeneralPath();
        IFTrendLineType type = trendLine.getEquation();
        if (type == IFTrendLineType.MA) {
            // This is a moving average over the last period values. With period 3 and y = 2, 4, 6,
            // 8 the path is (x[2], 4), (x[3], 6). A period larger than n gives a line with no
            // points.
            int period = Math.max(1, trendLine.getMoveAverage());
            boolean first = true;
            for (int i = period - 1; i < n; i++) {
                double sum = 0;
                for (int k = i - period + 1; k <= i; k++) {
                    sum += yVal[k];
                }
                addPathPoint(path, xVal[i], sum / period, first);
                first = false;
            }
        } else {
            // The polynomial degree is clamped to [1, n − 1] so the fit is never underdetermined;
            // for example, a square of 5 with 3 points gives degree 2. Every other type fits a
            // straight line to the transformed data.
            int degree = type == IFTrendLineType.POLYNOMIAL ? Math.max(1, Math.min(trendLine.getSquare(), n - 1)) : 1;
            double[] fx = new double[n];
            double[] fy = new double[n];
            for (int i = 0; i < n; i++) {
                // LOG and POWER fit against ln x, and EXPONENT and POWER against ln y. This turns
                // y = a + b ln x, y = a e^(bx) and y = a x^b into straight lines. Values at or
                // below 0 are raised to 1e-10 before the logarithm is taken.
                fx[i] = type == IFTrendLineType.LOG || type == IFTrendLineType.POWER ? Math.log(Math.max(xVal[i], 1e-10)) : xVal[i];
                fy[i] = type == IFTrendLineType.EXPONENT || type == IFTrendLineType.POWER ? Math.log(Math.max(yVal[i], 1e-10)) : yVal[i];
            }
            double[] coef = polyFit(fx, fy, degree);
            for (int i = 0; i < n; i++) {
                double y = polyValue(coef, fx[i]);
                if (type == IFTrendLineType.EXPONENT || type == IFTrendLineType.POWER) {
                    // This undoes the log on y. The path keeps the original x values, because fx
                    // is only the fitting variable.
                    y = Math.exp(y);
                }
                addPathPoint(path, xVal[i], y, i == 0);
            }
        }
        IFChartFoldLine foldLine = new IFChartFoldLine(path);
        foldLine.setLineStyleInfo(trendLine.getLineStyleInfo());
        // The line is kept until clearShapes, and draw paints every stored line.
        trendLines.add(foldLine);
    }

    private void addPathPoint(IFChartGeneralPath path, double x, double y, boolean first) {
        if (first) {
            path.moveTo((float) x, (float) y);
        } else {
            path.lineTo((float) x, (float) y);
        }
    }

    /**
     * Least-squares polynomial through the points, coefficients from the constant term up. The
     * x values are centred first to keep the normal equations well conditioned.
     */
    private static double[] polyFit(double[] x, double[] y, int degree) {
        // Builds the normal equations as an m × (m + 1) augmented matrix, where A[r][c] sums
        // x^(r+c) and the last column sums x^r·y. For example, degree 1 through (0,1), (1,3),
        // (2,5) gives rows [3, 3 | 9] and [3, 5 | 13], which solve to coefficients {1, 2}.
        int m = degree + 1;
        double[][] a = new double[m][m + 1];
        for (int i = 0; i < x.length; i++) {
            // For the current point, pow[k] holds x^k.
            double[] pow = new double[2 * m];
            pow[0] = 1;
            for (int k = 1; k < pow.length; k++) {
                pow[k] = pow[k - 1] * x[i];
            }
            for (int r = 0; r < m; r++) {
                for (int c = 0; c < m; c++) {
                    a[r][c] += pow[r + c];
                }
                a[r][m] += pow[r] * y[i];
            }
        }
        // Gaussian elimination with partial pivoting.
        for (int col = 0; col < m; col++) {
            // Swapping in the row with the largest entry in this column means the division uses
            // the biggest pivot available.
            int pivot = col;
            for (int r = col + 1; r < m; r++) {
                if (Math.abs(a[r][col]) > Math.abs(a[pivot][col])) {
                    pivot = r;
                }
            }
            double[] tmp = a[col];
            a[col] = a[pivot];
            a[pivot] = tmp;
            // A zero pivot means the column is degenerate, for example when every x is equal. That
            // column is skipped, and its coefficient later comes out as 0.
            if (a[col][col] == 0) {
                continue;
            }
            // The column is cleared from every other row, above and below, so the matrix ends
            // diagonal and each coefficient needs only one division.
            for (int r = 0; r < m; r++) {
                if (r != col) {
                    double f = a[r][col] / a[col][col];
                    for (int c = col; c <= m; c++) {
                        a[r][c] -= f * a[col][c];
                    }
                }
            }
        }
        double[] coef = new double[m];
        for (int r = 0; r < m; r++) {
            coef[r] = a[r][r] == 0 ? 0 : a[r][m] / a[r][r];
        }
        return coef;
    }

    private static double polyValue(double[] coef, double x) {
        double y = 0;
        // This is Horner's rule from the highest coefficient down: for {1, 2} at x = 3 it gives
        // 0·3 + 2 = 2, then 2·3 + 1 = 7.
        for (int i = coef.length - 1; i >= 0; i--) {
            y = y * x + coef[i];
        }
        return y;
    }

    // ---------------------------------------------------------------- drawing

    /**
     * Draws the series, their trend lines and then all labels, shifted by the scroll offset (the
     * chart clips the plot). The background is painted by the subclasses before this.
     */
    @Override
    public void draw(Canvas canvas, Paint paint) {
        // save and restore stop the scroll translation from reaching whatever is drawn after the
        // plot.
        canvas.save();
        // The committed and live offsets are added, so a scroll in progress shows before it is
        // committed.
        canvas.translate(hasTransX + translateX, hasTransY + translateY);
        for (int i = 0; i < getSeriesSize(); i++) {
            getSeries(i).draw(canvas, paint);
        }
        for (int i = 0; i < trendLines.size(); i++) {
            trendLines.get(i).draw(canvas, paint);
        }
        // Labels are drawn in a separate pass after all series and trend lines, so no later series
        // paints over an earlier series' labels.
        for (int i = 0; i < getSeriesSize(); i++) {
            getSeries(i).drawLabel(canvas, paint);
        }
        canvas.restore();
    }

    /**
     * Outlines the series being dragged after a long press, at the finger position.
     */
    public void drawShape4SeriesWhenDrag(Canvas canvas, Paint paint) {
        // All three are set only once a long-press drag has started and moved: dragSeries by
        // findLongPressOnGlyph, dragStart and dragPoint by doOnMove.
        if (dragSeries == null || dragPoint == null || dragStart == null) {
            return;
        }
        canvas.save();
        // The shift is the finger movement since the long press: start (50, 80) and now (70, 60)
        // draw the outline 20 to the right and 20 up.
        canvas.translate((float) (dragPoint.getX() - dragStart.getX()), (float) (dragPoint.getY() - dragStart.getY()));
        IFGlyph seriesGlyph = dragSeries.getDrawImpl();
        if (seriesGlyph != null && seriesGlyph.getShape() != null) {
            seriesGlyph.getShape().drawDragBorder(canvas, paint);
        }
        for (int i = 0; i < dragSeries.getDataPointCount(); i++) {
            IFDataPoint point = dragSeries.getDataPoint(i);
            if (point != null && point.getShape() != null) {
                point.getShape().drawDragBorder(canvas, paint);
            }
        }
        canvas.restore();
    }


    // ---------------------------------------------------------------- legend

    public void initLegendItems(IFLegendGlyph legendGlyph) {
        if (legendGlyph == null) {
            return;
        }
        // There is one item per series, hidden ones included, each tied to its series index and
        // coloured by its position.
        int[] colors = createColors4Series();
        IFLegendItem[] items = new IFLegendItem[getSeriesSize()];
        for (int i = 0; i < items.length; i++) {
            items[i] = new IFLegendItem(getSeries(i).getSeriesName(), new IFLineMarkerIcon(), colors[i]);
            items[i].setSeriesIndex(i);
        }
        legendGlyph.setItems(items);
    }

    public void initLegendItemColors(IFLegendGlyph legendGlyph) {
        if (legendGlyph != null && legendGlyph.getItems() != null) {
            // Only as many items as the series list and the legend both have are recoloured.
            legendGlyph.synchronizeLegendColorWithSeries(plotFillStyle, Math.min(getSeriesSize(), legendGlyph.getItems().length));
        }
    }

    // ---------------------------------------------------------------- zoom and scroll

    public void setSupportZoom(boolean isSupportZoom) {
        this.isSupportZoom = isSupportZoom;
    }

    public boolean isSupportZoom() {
        return isSupportZoom;
    }

    /**
     * Records a finished pinch. The scale never goes below 1 (the unzoomed plot) or above 10.
     */
    public void changeHasScale(double scaleX, double scaleY) {
        // For example, a further 1.5× pinch at 8× gives 12, which is clamped to 10, and a 0.5×
        // pinch at 1.5× gives 0.75, which is clamped to 1. The scroll offset is then clamped
        // again, because its allowed range depends on the scale.
        hasScaleX = Math.max(1, Math.min(MAX_SCALE, hasScaleX * scaleX));
        hasScaleY = Math.max(1, Math.min(MAX_SCALE, hasScaleY * scaleY));
        limitTranslate();
    }

    /**
     * Stretches the plot bounds from the zero bounds by the recorded scale times the pinch in
     * progress, from the zero bounds' top-left corner: every caller lays the axes out again,
     * which takes their room out of these bounds anew.
     */
    public void changePlotBoundsWhenScale(double scaleX, double scaleY) {
        if (plotZeroBounds == null || bounds == null) {
            return;
        }
        // The live pinch factor multiplies the committed one, and only the lower bound of 1
        // applies here. For example, zero bounds 200 wide at hasScaleX 2 with a pinch of 1.5 give
        // a width of 600.
        double sx = Math.max(1, hasScaleX * scaleX);
        double sy = Math.max(1, hasScaleY * scaleY);
        double dw = plotZeroBounds.getWidth() * (sx - 1);
        double dh = plotZeroBounds.getHeight() * (sy - 1);
        // The x and y stay at the zero bounds' corner; scrolling comes from the translate offsets,
        // not from moving the bounds.
        bounds.setRect(plotZeroBounds.getX(), plotZeroBounds.getY(), plotZeroBounds.getWidth() + dw, plotZeroBounds.getHeight() + dh);
    }

    public void changePlotBoundsWithHasScale() {
        // This lays out at the committed scale, with no pinch in progress.
        changePlotBoundsWhenScale(1, 1);
    }

    private void limitTranslate() {
        if (plotZeroBounds == null) {
            return;
        }
        // The plot can scroll left by at most its extra width: a zero width of 200 at scale 3
        // gives minX = -400, so hasTransX stays within [-400, 0].
        float minX = (float) -(plotZeroBounds.getWidth() * (hasScaleX - 1));
        float minY = (float) -(plotZeroBounds.getHeight() * (hasScaleY - 1));
        hasTransX = Math.max(minX, Math.min(0, hasTransX));
        hasTransY = Math.max(minY, Math.min(0, hasTransY));
    }

    /**
     * Turns a touch point into plot coordinates by undoing the scroll offset.
     */
    public IFPoint2D getTranslatePoint(IFPoint2D point) {
        if (point != null) {
            // This changes the point that was passed in, and it undoes only the committed offset,
            // not the live drag offset.
            point.setLocation(point.getX() - hasTransX, point.getY() - hasTransY);
        }
        return point;
    }

    public void resetEvent() {
        // The live scroll and any series drag are dropped; the committed zoom and scroll are kept.
        translateX = 0;
        translateY = 0;
        dragSeries = null;
        dragPoint = null;
        dragStart = null;
    }

    public boolean isSvgMap() {
        return false;
    }

    // ---------------------------------------------------------------- data tip

    public boolean isSupportDataTip() {
        return showDataTip;
    }

    public void setShowDataTip(boolean showDataTip) {
        this.showDataTip = showDataTip;
        // This keeps the category axis in step. Plots whose getxAxisGlyph returns null skip the
        // call.
        if (getxAxisGlyph() != null) {
            getxAxisGlyph().setSupportDataTip(isSupportDataTip());
        }
    }

    public void setShowDataTipInfo(boolean showDataTipInfo) {
        this.showDataTipInfo = showDataTipInfo;
    }

    public boolean hasTooltipInfo() {
        return hotTooltipStyle != null;
    }

    public boolean isJustSingleDataTip() {
        return false;
    }

    public boolean isShowDataClickButtonView() {
        return showDataClickButtonView;
    }

    public void setShowDataClickButtonView(boolean showDataClickButtonView) {
        this.showDataClickButtonView = showDataClickButtonView;
    }

    public IFDataPointTip getDataTip() {
        return selectDataPointTip;
    }

    protected void createDataTip() {
        selectDataPointTip = new IFDataPointTip();
    }

    /**
     * Recomputes where the tip button sits after a layout; plots without one keep the tip as it is.
     */
    protected void refreshDataTip() {
        // The tip is created lazily, and only when tips are enabled. With tips off and no tip
        // created, nothing below runs.
        if (showDataTip && selectDataPointTip == null) {
            createDataTip();
        }
        if (selectDataPointTip != null) {
            IFDataSeries series = getSeries(seriesIndex);
            // The point is read again from the new layout. If the chosen series is gone, the old
            // point is kept; if the category is outside the series, the point becomes null.
            chooseDataPoint = series == null ? chooseDataPoint : series.getDataPoint(categoryIndex);
            selectDataPointTip.setSeriesNum(seriesIndex);
            selectDataPointTip.setCategoryNum(categoryIndex);
            setChooseTipRect();
        }
    }

    /**
     * Hands the tip info area to the chosen point's tip.
     */
    protected void setChooseTipRect() {
        if (selectDataPointTip != null) {
            selectDataPointTip.setTipBounds(dataTipInfoBounds);
            if (chooseDataPoint != null) {
                // The button takes the point's fill colour so that it matches the highlighted
                // shape.
                selectDataPointTip.getDataTipButton().setColor(getDataPointBackgroundColor(chooseDataPoint));
            }
        }
    }

    public void resetDataTip() {
        // The old point's animation is restored before the point is forgotten, so it does not stay
        // highlighted.
        if (chooseDataPoint != null && chooseDataPoint.getDrawImpl() != null) {
            chooseDataPoint.setAnimationType(IFAnimationType.DEFAULT);
        }
        showDataClickButtonView = false;
        chooseDataPoint = null;
        selectDataPointTip = null;
        seriesIndex = 0;
        categoryIndex = 0;
    }

    public void dealDataTip(int series, int category) {
        dealDataTip(series, category, null);
    }

    /**
     * Moves the tip to the given point: the old point returns to its plain animation and the new
     * one is highlighted.
     */
    public void dealDataTip(int series, int category, IFChartGlyph chartGlyph) {
        IFDataSeries dataSeries = getSeries(series);
        // An invalid series or category leaves the tip exactly as it was.
        if (dataSeries == null || dataSeries.getDataPoint(category) == null) {
            return;
        }
        if (selectDataPointTip == null) {
            createDataTip();
        }
        // This hook runs before the point changes; the base class does nothing in it.
        dealDataTip4Series(series, IFAnimationType.CHOSEN, IFAnimationType.DEFAULT);
        if (chooseDataPoint != null && chooseDataPoint.getDrawImpl() != null) {
            chooseDataPoint.setAnimationType(IFAnimationType.DEFAULT);
        }
        seriesIndex = series;
        categoryIndex = category;
        chooseDataPoint = dataSeries.getDataPoint(category);
        // Only points that have a draw glyph are animated; the same check guards the reset just
        // above.
        if (chooseDataPoint.getDrawImpl() != null) {
            chooseDataPoint.setAnimationType(IFAnimationType.CHOSEN);
        }
        selectDataPointTip.setSeriesNum(series);
        selectDataPointTip.setCategoryNum(category);
        setChooseTipRect();
        if (chartGlyph != null) {
            // The chart is redrawn without a new layout so the highlight shows at once. Without a
            // chart glyph, nothing is repainted here.
            chartGlyph.refreshNoLayoutNoChangeAxis();
        }
    }

    /**
     * Hook for plots whose series glyph (a line) is highlighted with the chosen point.
     */
    protected void dealDataTip4Series(int seriesIndex, IFAnimationType selectedType, IFAnimationType rawType) {
    }

    /**
     * Reserves a strip at the top of the chart for the tip info of the chosen point.
     */
    public void dataTipInfoDoLayout(IFChartRect chartBounds, IFChartGlyph chartGlyph) {
        // With tip info off, the chart keeps its full bounds and drawChooseDataTips draws nothing.
        if (!showDataTipInfo || chartBounds == null) {
            dataTipInfoBounds = null;
            return;
        }
        double height = IFHelper.calculateSize(TIP_INFO_HEIGHT);
        // For example, chart bounds (0, 0, 300, 400) with a scaled height of 36 give a strip (0,
        // 0, 300, 36) and shrink the chart to (0, 36, 300, 364). Calling this twice on the same
        // rectangle takes two strips.
        dataTipInfoBounds = new IFChartRect(chartBounds.getX(), chartBounds.getY(), chartBounds.getWidth(), height);
        chartBounds.setRect(chartBounds.getX(), chartBounds.getY() + height, chartBounds.getWidth(), chartBounds.getHeight() - height);
    }

    public void drawChooseDataTips(Canvas canvas, Paint paint) {
        if (chooseDataPoint == null || dataTipInfoBounds == null || !showDataTipInfo) {
            return;
        }
        // The style comes from the plot's hotTooltipStyle first, then from the chosen point's
        // condition, and otherwise is a blank style.
        IFChartAttrContents style = hotTooltipStyle != null ? hotTooltipStyle
                : (IFChartAttrContents) conditionCollection.getDataSeriesCondition(new IFChartAttrContents(), chooseDataPoint, null);
        if (style == null) {
            style = new IFChartAttrContents();
        }
        chooseDataPoint.drawChooseTips(canvas, paint, dataTipInfoBounds, style, isJustSingleDataTip());
    }

    /**
     * Fill colour of a point's shape, or its series colour when it has no shape.
     */
    protected int getDataPointBackgroundColor(IFDataPoint dataPoint) {
        if (dataPoint == null) {
            // A null point gives 0. For a point without a glyph, a series index outside the colour
            // array also gives 0.
            return 0;
        }
        if (dataPoint.getDrawImpl() != null) {
            return dataPoint.getDrawImpl().getBackgroundColor();
        }
        int[] colors = createColors4Series();
        int index = dataPoint.getSeriesIndex();
        return index >= 0 && index < colors.length ? colors[index] : 0;
    }

    /**
     * Line markers are drawn hollow, so the line colour of the series is used.
     */
    protected int getDataPointBackgroundColor4Line(IFDataPoint dataPoint) {
        IFDataSeries series = dataPoint == null ? null : getSeries(dataPoint.getSeriesIndex());
        // A colour of 0 counts as unset and falls back to the point's colour.
        if (series != null && series.getDrawImpl() != null && series.getDrawImpl().getBackgroundColor() != 0) {
            return series.getDrawImpl().getBackgroundColor();
        }
        return getDataPointBackgroundColor(dataPoint);
    }

    // ---------------------------------------------------------------- touch

    /**
     * Finds the point under the finger; the plot itself is the target otherwise.
     */
    public void findOnMoveGlyph(IFPoint2D mousePos, IFChartGlyph event) {
        // The restore button is repositioned on every move, before hit testing.
        initRestorePosition(event);
        // Hit testing undoes only the committed scroll, not the live drag offset.
        IFPoint2D point = new IFPoint2D(mousePos.getX() - hasTransX, mousePos.getY() - hasTransY);
        // The last series is tested first, because it is drawn on top. The search stops as soon as
        // event.isHasFound reports a hit.
        for (int i = getSeriesSize() - 1; i >= 0 && !event.isHasFound(); i--) {
            IFDataSeries series = getSeries(i);
            if (!IFChartPaintStateType.isDraw(series.getPaintState())) {
                continue;
            }
            for (int j = 0; j < series.getDataPointCount() && !event.isHasFound(); j++) {
                IFDataPoint dataPoint = series.getDataPoint(j);
                if (dataPoint != null) {
                    dataPoint.findOnMoveGlyph(point, event);
                }
            }
        }
        // The plot itself is tested with the raw touch position, because bounds are not shifted by
        // scrolling.
        if (!event.isHasFound() && bounds != null && bounds.isContains(mousePos)) {
            event.findWithGlyph(this);
        }
    }

    /**
     * The series owning the point under the finger, or null.
     */
    public IFDataSeries findLongPressOnGlyph(IFPoint2D mousePos, IFChartGlyph event) {
        IFPoint2D point = new IFPoint2D(mousePos.getX() - hasTransX, mousePos.getY() - hasTransY);
        for (int i = getSeriesSize() - 1; i >= 0; i--) {
            IFDataSeries series = getSeries(i);
            if (!IFChartPaintStateType.isDraw(series.getPaintState())) {
                continue;
            }
            IFGlyph seriesGlyph = series.getDrawImpl();
            // The series glyph is tested before its points, so a line wins over its own markers.
            if (seriesGlyph != null && seriesGlyph.getShape() != null && seriesGlyph.getShape().isContains(point)) {
                // The series is remembered for doOnMove and drawShape4SeriesWhenDrag; onDragEnd
                // and resetEvent clear it.
                dragSeries = series;
                return series;
            }
            for (int j = 0; j < series.getDataPointCount(); j++) {
                IFDataPoint dataPoint = series.getDataPoint(j);
                if (dataPoint != null && dataPoint.getShape() != null && dataPoint.getShape().isContains(point)) {
                    dragSeries = series;
                    return series;
                }
            }
        }
        return null;
    }

    /**
     * Places the restore button at the top-right corner of the plot.
     */
    protected void initRestorePosition(IFChartGlyph chartGlyph) {
        if (chartGlyph != null && bounds != null) {
            // The button sits a scaled 46 above the plot's top edge, at the plot's right edge.
            double y = bounds.getY() - IFHelper.calculateSize(46f);
            chartGlyph.initChartRestoreButton((int) (bounds.getX() + bounds.getWidth()), (int) y);
        }
    }

    public boolean isRotating() {
        return isRotating;
    }

    public void onRotate(IFPoint2D startPoint, IFPoint2D point, IFChartGlyph chartGlyph) {
    }

    @Override
    public void onRotateStart(IFPoint2D mousePos, IFChartGlyph event) {
    }

    @Override
    public void onRotateEnd(IFPoint2D mouseStart, IFPoint2D mouseNow, IFChartGlyph event) {
        // Base plots never start rotating, but the flag is still cleared when a rotation ends.
        isRotating = false;
    }

    @Override
    public boolean isSupportRotate(IFPoint2D mousePos, IFChartGlyph event) {
        return false;
    }

    @Override
    public void onClick(IFPoint2D mousePosition, IFChartGlyph event) {
    }

    /**
     * Scrolls a zoomed plot with the finger.
     */
    @Override
    public void doOnMove(IFPoint2D mouseStart, IFPoint2D mouseNow, IFChartGlyph event) {
        if (mouseStart == null || mouseNow == null) {
            return;
        }
        if (dragSeries != null) {
            // During a long-press drag the finger only moves the series outline; the plot itself
            // is not scrolled.
            dragStart = mouseStart;
            dragPoint = mouseNow;
            event.refreshNoLayoutNoChangeAxis();
            return;
        }
        // An unzoomed plot has nothing to scroll to.
        if (hasScaleX <= 1 && hasScaleY <= 1) {
            return;
        }
        // This is the total movement since the drag started, not a single step, so it replaces the
        // previous value instead of adding to it.
        translateX = (float) (mouseNow.getX() - mouseStart.getX());
        translateY = (float) (mouseNow.getY() - mouseStart.getY());
        if (plotZeroBounds != null) {
            float minX = (float) -(plotZeroBounds.getWidth() * (hasScaleX - 1));
            float minY = (float) -(plotZeroBounds.getHeight() * (hasScaleY - 1));
            // The clamp keeps the committed plus live offset within [minX, 0]. For example, with
            // hasTransX = -100 and minX = -400, translateX may range from -300 to 100.
            translateX = Math.max(minX - hasTransX, Math.min(-hasTransX, translateX));
            translateY = Math.max(minY - hasTransY, Math.min(-hasTransY, translateY));
        }
        event.setDisTouchMove(true);
        event.refreshNoLayoutNoChangeAxis();
    }

    @Override
    public void onDragEnd(IFPoint2D mouseStart, IFPoint2D mouseNow, IFChartGlyph event) {
        // The drag is committed and then clamped again, because without zero bounds doOnMove left
        // the live offset unclamped.
        hasTransX += translateX;
        hasTransY += translateY;
        translateX = 0;
        translateY = 0;
        limitTranslate();
        dragSeries = null;
        dragPoint = null;
        dragStart = null;
    }

    @Override
    public void findLongPressDragTargetGlyph(IFChartGlyph event) {
        event.setDragTarget(this);
    }

    @Override
    public void findDragTargetGlyph(IFChartGlyph event) {
        event.setDragTarget(this);
    }

    @Override
    public void onDragStart(IFPoint2D mousePos, IFChartGlyph event) {
        // A new drag starts from a live offset of zero; the committed offset is untouched.
        translateX = 0;
        translateY = 0;
    }

    @Override
    public void longDragStart(IFPoint2D mousePos, IFChartGlyph event) {
        // This records where the long press began; dragSeries comes from findLongPressOnGlyph.
        dragStart = mousePos;
    }

    @Override
    public boolean isDragEnable() {
        // Scroll drags are allowed only when zoom is on and the plot is enlarged on at least one
        // axis.
        return isSupportZoom && (hasScaleX > 1 || hasScaleY > 1);
    }
}
