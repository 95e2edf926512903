/*
 * Lays out and paints one chart axis. Layout runs in stages on shared fields: dealWithPlotBounds
 * and dealPlotBoundsWithAxisLabel measure the first and last labels and cut that room plus the
 * title from the plot rectangle, dealPlotBoundsWithLabelInHorizontal pulls the plot in so end
 * labels stay inside the zero bounds, and calculateAxisGlyph then fixes originPoint, bounds,
 * axisLength and unitLength from the final plot. Tick, label and grid positions all come from
 * getPoint2D, which depends on originPoint and unitLength, so they are only right after
 * calculateAxisGlyph. draw paints the line, ticks, labels and title; drawAxisGrid is a separate
 * call.
 */
package com.fr.android.chart.axis;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFGraphHelper;
import com.fr.android.chart.IFChartAxisTitleGlyph;
import com.fr.android.chart.IFChartTextAttr;
import com.fr.android.chart.IFPoint2D;
import com.fr.android.chart.IFRectangleGlyph;
import com.fr.android.chart.base.IFBoundsManager;
import com.fr.android.chart.base.IFGlyphUtils;
import com.fr.android.chart.core.IFTickMark;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartLine2D;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.ifbase.IFFormatFactory;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFColorUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLine;
import com.fr.android.stable.IFPosition;

import org.json.JSONObject;

import java.text.Format;

/**
 * Base of all axes. An axis maps values between minValue and maxValue onto a line of axisLength
 * pixels that starts at originPoint: rightwards for BOTTOM/TOP axes, upwards for LEFT/RIGHT axes
 * (the other way when reversed). It also lays itself out: it takes room for its labels and title
 * out of the plot bounds, and draws its line, ticks, labels, title and grid.
 */
public abstract class IFAxisGlyph extends IFRectangleGlyph {
    /**
     * LABEL_GAP separates tick from label and label from title, TICK_SHOW_LENGTH is the drawn tick
     * length, and ARROW_SIZE is the arrow side before IFHelper.calculateSize scales it.
     */
    private static final double LABEL_GAP = 5;
    private static final double TICK_SHOW_LENGTH = 5;
    private static final double ARROW_SIZE = 6;

    protected IFPosition position = IFPosition.BOTTOM;
    /**
     * Value range of the axis: 0 to 1 until initMinMaxValue sets it, and again after
     * resetOldMinMax.
     */
    protected double minValue = 0;
    protected double maxValue = 1;
    /**
     * tickLength is the value step between main ticks, labels and grid lines; 0 or less turns off
     * ticks, tick labels and the grid.
     */
    protected double tickLength = 1;
    protected double smallTickLength = 0;
    protected double secUnit = 0;

    /**
     * Both are set in calculateAxisGlyph: axisLength is the plot width or height, unitLength the
     * pixels per value unit.
     */
    protected double axisLength;
    protected double unitLength = 1;
    /**
     * Room across the axis taken by ticks and labels, written by dealWithPlotBounds.
     */
    protected double axisLabelWidth;
    protected IFPoint2D originPoint;
    /**
     * plotZeroBounds is the outer limit the end labels must stay within; plotLastBounds is the
     * plot rectangle from calculateAxisGlyph, which grid lines span.
     */
    protected IFChartRect plotZeroBounds;
    protected IFChartRect plotLastBounds;

    protected IFChartTextAttr textAttr = new IFChartTextAttr();
    /**
     * showLabel gates label room in layout, isShowAxisLabel gates the drawing; layout also
     * reserves label room for a data tip when isShowAxisLabel is false.
     */
    protected boolean isShowAxisLabel = true;
    protected boolean showLabel = true;
    protected boolean isLabelWrap = false;
    protected Format format;
    /**
     * Sizes of the min and max labels and of the title, cached by layout for the later end-label
     * and title placement.
     */
    protected IFChartDimension startLabelDim = new IFChartDimension(0, 0);
    protected IFChartDimension endLabelDim = new IFChartDimension(0, 0);
    protected IFChartDimension titleDim = new IFChartDimension(0, 0);
    /**
     * Extra room below BOTTOM/TOP axes for a data tip, set by setSupportDataTip.
     */
    protected double dataTipGap = 0;

    /**
     * 0 means no axis line, arrow or ticks are drawn.
     */
    protected int lineColor;
    private IFLine lineStyle = IFLine.THIN;
    private int mainGridColor;
    private IFLine mainGridStyle = IFLine.NONE;
    private IFTickMark tickMarkType = IFTickMark.OUTSIDE;
    private IFTickMark secTickMarkType = IFTickMark.NONE;
    private boolean drawBetweenTick = false;
    private boolean axisReversed = false;
    private boolean arrowShow = false;
    private boolean isPercentage = false;
    private boolean isLog = false;
    private double logBase = 10;
    private int labelNumber = 0;
    private String showUnit;
    private boolean supportDataTip = false;
    private IFChartAxisTitleGlyph titleGlyph;
    private IFCubic cubic = new IFCubic();

    public IFAxisGlyph() {
        visible = true;
    }

    public IFAxisGlyph(JSONObject jo) {
        super(jo);
        visible = true;
        if (jo == null) {
            return;
        }
        position = IFPosition.parse(jo.optInt("position", 3));
        JSONObject text = jo.optJSONObject("textAttr");
        if (text != null) {
            textAttr = new IFChartTextAttr(text);
        }
        isShowAxisLabel = jo.optBoolean("isShowAxisLabel", true);
        showLabel = jo.optBoolean("showLabel", true);
        isLabelWrap = jo.optBoolean("isLabelWrap");
        String formatString = jo.optString("format");
        if (IFStringUtils.isNotEmpty(formatString)) {
            format = IFFormatFactory.string2Format(formatString);
        }
        lineColor = IFColorUtils.rgb2Color(jo.optString("lineColor"));
        lineStyle = IFLine.parse(jo.optInt("lineStyle", 1));
        mainGridColor = IFColorUtils.rgb2Color(jo.optString("mainGridColor"));
        mainGridStyle = IFLine.parse(jo.optInt("mainGridStyle"));
        tickMarkType = IFTickMark.parse(jo.optInt("tickMarkType", 2));
        secTickMarkType = IFTickMark.parse(jo.optInt("secTickMarkType"));
        // category bands hold their bars and points between two ticks unless told otherwise
        drawBetweenTick = jo.optBoolean("isDrawBetweenTick", this instanceof IFCategoryAxisGlyph);
        axisReversed = jo.optBoolean("axisReversed");
        arrowShow = jo.optBoolean("isArrowShow");
        isPercentage = jo.optBoolean("isPercentage");
        isLog = jo.optBoolean("isLog");
        logBase = jo.optDouble("logBase", 10);
        labelNumber = jo.optInt("labelNumber");
        // showUnit is null only when the key is absent; a present but empty value stays empty.
        showUnit = jo.has("showUnit") ? jo.optString("showUnit") : null;
        tickLength = jo.optDouble("tickLength", 1);
        smallTickLength = jo.optDouble("smallTickLength", 0);
        JSONObject title = jo.optJSONObject("titleGlyph");
        // Without a titleGlyph object the axis has no title, and calculateTitleDimension gives it
        // zero size.
        titleGlyph = title == null ? null : new IFChartAxisTitleGlyph(title);
    }

    // ---------------------------------------------------------------- attributes

    public IFPosition getPosition() {
        return position;
    }

    public void setPosition(IFPosition position) {
        this.position = position;
    }

    public IFChartTextAttr getTextAttr() {
        return textAttr;
    }

    public double getMinValue() {
        return minValue;
    }

    public double getMaxValue() {
        return maxValue;
    }

    /**
     * An empty or reversed range is accepted; calculateAxisLengthUnit then uses 1 pixel per unit.
     */
    public void initMinMaxValue(double autoMin, double autoMax) {
        this.minValue = autoMin;
        this.maxValue = autoMax;
    }

    /**
     * Forgets a range computed for earlier data, so the next initMinMaxValue starts afresh.
     */
    public void resetOldMinMax() {
        minValue = 0;
        maxValue = 1;
    }

    public void setSecUnit(double secUnit) {
        this.secUnit = secUnit;
    }

    public double getSecUnit() {
        return secUnit;
    }

    /**
     * Distance in values between two main ticks.
     */
    public double getMainUnit() {
        return tickLength;
    }

    public boolean isDrawBetweenTick() {
        return drawBetweenTick;
    }

    public void setDrawBetweenTick(boolean drawBetweenTick) {
        this.drawBetweenTick = drawBetweenTick;
    }

    public boolean isAxisReversed() {
        return axisReversed;
    }

    public boolean isArrowShow() {
        return arrowShow;
    }

    public boolean isPercentage() {
        return isPercentage;
    }

    public boolean isLog() {
        return isLog;
    }

    public double getLogBase() {
        return logBase;
    }

    public boolean isLabelWrap() {
        return isLabelWrap;
    }

    public int getLabelNumber() {
        return labelNumber;
    }

    public String getShowUnit() {
        return showUnit;
    }

    public boolean isShowAxisLabel() {
        return isShowAxisLabel;
    }

    public void setShowLabel(boolean showLabel) {
        this.showLabel = showLabel;
    }

    public void setSupportDataTip(boolean supportDataTip) {
        this.supportDataTip = supportDataTip;
        // IFHelper.calculateSize scales 40 to screen units; the gap is added below BOTTOM/TOP axes
        // in layout and in bottom title placement.
        dataTipGap = supportDataTip ? IFHelper.calculateSize(40) : 0;
    }

    public boolean isSupportDataTip() {
        return supportDataTip;
    }

    public int getLineColor() {
        return lineColor;
    }

    public IFLine getLineStyle() {
        return lineStyle;
    }

    public int getMainGridColor() {
        return mainGridColor;
    }

    public IFLine getMainGridStyle() {
        return mainGridStyle;
    }

    public IFTickMark getTickMarkType() {
        return tickMarkType;
    }

    public IFTickMark getSecTickMarkType() {
        return secTickMarkType;
    }

    public double getAxisLength() {
        return axisLength;
    }

    public void setAxisLength(double axisLength) {
        this.axisLength = axisLength;
    }

    public double getUnitLen() {
        return unitLength;
    }

    public void setUnitLen(double unitLength) {
        this.unitLength = unitLength;
    }

    public double getAxisLabelWidth() {
        return axisLabelWidth;
    }

    public IFPoint2D getOrigin() {
        return originPoint;
    }

    public void setPlotZeroBounds(IFChartRect plotZeroBounds) {
        this.plotZeroBounds = plotZeroBounds;
    }

    public IFCubic getCubic() {
        return cubic;
    }

    public void setCubic(IFCubic cubic) {
        this.cubic = cubic;
    }

    /**
     * The value at which the other axis crosses this one.
     */
    public abstract double getCrossValue();

    /**
     * The value at the arrow end of the axis.
     */
    public abstract double getArrowValue();

    // ---------------------------------------------------------------- geometry

    /**
     * Labels of a BOTTOM/TOP axis stack vertically, so their height is what takes room.
     */
    protected boolean shouldBeHeight() {
        return position == IFPosition.BOTTOM || position == IFPosition.TOP;
    }

    protected boolean isVertical() {
        return position == IFPosition.LEFT || position == IFPosition.RIGHT;
    }

    /**
     * Tick value of a category index; value axes use the index itself.
     */
    public double getTickIndex4Value(int index) {
        return index;
    }

    /**
     * Pixel distance of a value from the start of the axis.
     */
    protected double getValueLength(double value) {
        // Example: min 0, unitLength 2 and axisLength 200: value 30 lies 60 px from the start, or
        // 140 px when reversed.
        double length = (value - getMinValue()) * unitLength;
        return axisReversed ? axisLength - length : length;
    }

    public IFPoint2D getPoint2D(double value) {
        // Before calculateAxisGlyph there is no origin, so points are measured from (0, 0).
        IFPoint2D origin = originPoint == null ? new IFPoint2D(0, 0) : originPoint;
        double length = getValueLength(value);
        // Screen y grows downward, so a vertical axis subtracts the length to go up from the
        // origin.
        if (isVertical()) {
            return new IFPoint2D(origin.getX(), origin.getY() - length);
        }
        return new IFPoint2D(origin.getX() + length, origin.getY());
    }

    /**
     * Like getPoint2D, but a value outside the axis range is pulled onto the axis end.
     */
    public IFPoint2D getPointInBounds(double value) {
        // The ends are ordered first so a range stored high-to-low still clamps; e.g. range 0 to
        // 100 puts value 130 at the point of 100.
        double min = Math.min(getMinValue(), getMaxValue());
        double max = Math.max(getMinValue(), getMaxValue());
        return getPoint2D(Math.max(min, Math.min(max, value)));
    }

    public double getTickLengthShow() {
        return tickMarkType == IFTickMark.NONE ? 0 : TICK_SHOW_LENGTH;
    }

    public IFChartDimension getAxisLabelDim(String label) {
        return IFGlyphUtils.calculateTextDimensionWithRotation(label, textAttr);
    }

    public String getLabelString(int value, boolean isToNumber) {
        // isToNumber is not used here; the int value is formatted, or printed plainly without a
        // format.
        return format == null ? String.valueOf(value) : format.format(value);
    }

    /**
     * Bounds of the label of value, beside the axis line on its outer side.
     */
    protected IFChartRect getLabelBounds(double value, double offset, String labelString) {
        IFPoint2D p = getPoint2D(value + offset);
        IFChartDimension dim = getAxisLabelDim(labelString);
        // Labels sit beyond the tick: a 5 px gap plus the 5 px tick, or just the gap when ticks
        // are NONE.
        double gap = LABEL_GAP + getTickLengthShow();
        double w = dim.getWidth();
        double h = dim.getHeight();
        // Each label is centred on its point along the axis and placed on the outer side: above
        // for TOP, left for LEFT, right for RIGHT, below otherwise.
        switch (position) {
            case TOP:
                return new IFChartRect(p.getX() - w / 2, p.getY() - gap - h, w, h);
            case LEFT:
                return new IFChartRect(p.getX() - gap - w, p.getY() - h / 2, w, h);
            case RIGHT:
                return new IFChartRect(p.getX() + gap, p.getY() - h / 2, w, h);
            default:
                return new IFChartRect(p.getX() - w / 2, p.getY() + gap, w, h);
        }
    }

    /**
     * Cuts the label with an ellipsis when it is wider than the room the axis has for it.
     */
    protected String changeAxisLabelStringWithLabelBounds(String labelString, IFChartRect labelBounds) {
        if (labelString == null || labelBounds == null) {
            return labelString;
        }
        // Room is the pixels of one value unit along a BOTTOM/TOP axis, or the label room less gap
        // and tick across a LEFT/RIGHT axis.
        double room = shouldBeHeight() ? unitLength : axisLabelWidth - LABEL_GAP - getTickLengthShow();
        // Nothing is cut when there is no room, the label fits, or the text is rotated; this check
        // and the next together cover rotation on either kind of axis.
        if (room <= 0 || labelBounds.getWidth() <= room || !shouldBeHeight() && textAttr.getRotation() != 0) {
            return labelString;
        }
        if (shouldBeHeight() && textAttr.getRotation() != 0) {
            return labelString;
        }
        String ellipsis = "…";
        // Drops one character at a time from the end until text plus ellipsis fits, e.g. "Revenue"
        // in a narrow slot may become "Rev…"; if even one character with the ellipsis is too wide,
        // only the ellipsis is returned.
        for (int i = labelString.length() - 1; i > 0; i--) {
            String tmp = labelString.substring(0, i) + ellipsis;
            if (getAxisLabelDim(tmp).getWidth() <= room) {
                return tmp;
            }
        }
        return ellipsis;
    }

    /**
     * Grid line through value across the whole plot.
     */
    protected IFChartLine2D[] getGridLine(double value) {
        IFPoint2D p = getPoint2D(value);
        // Until calculateAxisGlyph has stored the plot rectangle, the axis's own bounds are used.
        IFChartRect plot = plotLastBounds == null ? getBounds() : plotLastBounds;
        // A vertical axis gets horizontal grid lines across the plot width, a horizontal axis
        // vertical lines across its height.
        if (isVertical()) {
            return new IFChartLine2D[]{new IFChartLine2D(plot.getX(), p.getY(), plot.getX() + plot.getWidth(), p.getY())};
        }
        return new IFChartLine2D[]{new IFChartLine2D(p.getX(), plot.getY(), p.getX(), plot.getY() + plot.getHeight())};
    }

    /**
     * Tick of the given length at value: outward from the plot, inward, or across the line.
     */
    protected IFChartLine2D getTickLine(double value, int length, IFTickMark type) {
        IFPoint2D p = getPoint2D(value);
        // OUTSIDE reaches out from the plot only, INSIDE in only, CROSS both ways; e.g. CROSS with
        // length 5 on a LEFT axis spans x-5 to x+5.
        double out = type == IFTickMark.INSIDE ? 0 : length;
        double in = type == IFTickMark.INSIDE || type == IFTickMark.CROSS ? length : 0;
        if (type == IFTickMark.NONE) {
            out = 0;
            in = 0;
        }
        // out points away from the plot (up for TOP, left for LEFT, right for RIGHT, down
        // otherwise) and in points the opposite way.
        switch (position) {
            case TOP:
                return new IFChartLine2D(p.getX(), p.getY() - out, p.getX(), p.getY() + in);
            case LEFT:
                return new IFChartLine2D(p.getX() - out, p.getY(), p.getX() + in, p.getY());
            case RIGHT:
                return new IFChartLine2D(p.getX() + out, p.getY(), p.getX() - in, p.getY());
            default:
                return new IFChartLine2D(p.getX(), p.getY() + out, p.getX(), p.getY() - in);
        }
    }

    protected void drawTickLine(Canvas canvas, Paint pen, IFChartLine2D line) {
        // A line colour of 0 means no axis line, so ticks are skipped too.
        if (line == null || getLineColor() == 0) {
            return;
        }
        pen.setColor(getLineColor());
        pen.setStrokeWidth(IFGraphHelper.getLineStyleSize(getLineStyle()));
        line.draw(canvas, pen);
    }

    /**
     * A small filled triangle at the arrow end of the axis line.
     */
    protected void drawArrow(Canvas canvas, Paint pen, IFPoint2D start, IFPoint2D end) {
        if (!arrowShow || start == null || end == null) {
            return;
        }
        // The tip is the end point; the two base corners lie ARROW_SIZE back along the line, 30
        // degrees to either side of it.
        double angle = Math.atan2(end.getY() - start.getY(), end.getX() - start.getX());
        float size = IFHelper.calculateSize((float) ARROW_SIZE);
        android.graphics.Path path = new android.graphics.Path();
        path.moveTo((float) end.getX(), (float) end.getY());
        path.lineTo((float) (end.getX() - size * Math.cos(angle - Math.PI / 6)), (float) (end.getY() - size * Math.sin(angle - Math.PI / 6)));
        path.lineTo((float) (end.getX() - size * Math.cos(angle + Math.PI / 6)), (float) (end.getY() - size * Math.sin(angle + Math.PI / 6)));
        path.close();
        // The pen's style is put back so the ticks drawn after the arrow are stroked, not filled.
        Paint.Style style = pen.getStyle();
        pen.setStyle(Paint.Style.FILL);
        canvas.drawPath(path, pen);
        pen.setStyle(style);
    }

    // ---------------------------------------------------------------- layout

    public void calculateTitleDimension() {
        // An empty title text counts as no title, so getTitleRoom and drawAxisTitle then reserve
        // and draw nothing.
        if (titleGlyph == null || !IFStringUtils.isNotEmpty(titleGlyph.getText())) {
            titleDim = new IFChartDimension(0, 0);
        } else {
            titleDim = titleGlyph.preferredDimension();
        }
    }

    /**
     * Room taken by the title across the axis, with a gap, or 0 without a title.
     */
    private double getTitleRoom() {
        // Title room across the axis is its height for BOTTOM/TOP and its width for LEFT/RIGHT,
        // plus the 5 px gap.
        if (titleDim.getWidth() <= 0 && titleDim.getHeight() <= 0) {
            return 0;
        }
        return (shouldBeHeight() ? titleDim.getHeight() : titleDim.getWidth()) + LABEL_GAP;
    }

    /**
     * Works out the room the labels need across the axis, stores it in axisLabelWidth and returns
     * how much it changed.
     */
    public double dealWithPlotBounds() {
        double width = 0;
        if (showLabel && (isShowAxisLabel || isSupportDataTip())) {
            // Only the end labels are measured, each cast to int before formatting; e.g. range 0.5
            // to 99.7 measures "0" and "99".
            startLabelDim = getAxisLabelDim(getLabelString((int) getMinValue(), true));
            endLabelDim = getAxisLabelDim(getLabelString((int) getMaxValue(), true));
            // Across the axis means label height for BOTTOM/TOP and label width for LEFT/RIGHT.
            width = shouldBeHeight() ? Math.max(startLabelDim.getHeight(), endLabelDim.getHeight())
                    : Math.max(startLabelDim.getWidth(), endLabelDim.getWidth());
            width += LABEL_GAP;
        }
        width += getTickLengthShow();
        // The result is the growth since the last call, e.g. 30 to 42 px returns 12;
        // calculateBoundsWidthOrientationAndTitle applies such a diff.
        double diff = width - axisLabelWidth;
        axisLabelWidth = width;
        return diff;
    }

    /**
     * Takes the room for the labels and the title out of the plot bounds on this axis's side.
     */
    public void dealPlotBoundsWithAxisLabel(IFChartRect plotLeftBounds) {
        calculateTitleDimension();
        dealWithPlotBounds();
        // Data-tip room is only added for BOTTOM/TOP axes; the same sum is used in
        // calculateAxisGlyph so the axis bounds fill exactly the strip cut here.
        double room = axisLabelWidth + getTitleRoom() + (shouldBeHeight() ? dataTipGap : 0);
        shrink(plotLeftBounds, room);
    }

    private void shrink(IFChartRect rect, double room) {
        // Each side cuts from its own edge: TOP moves the top edge down and LEFT the left edge
        // right, while RIGHT and BOTTOM only shrink the size because their edge is the far one.
        switch (position) {
            case TOP:
                rect.setRect(rect.getX(), rect.getY() + room, rect.getWidth(), rect.getHeight() - room);
                break;
            case LEFT:
                rect.setRect(rect.getX() + room, rect.getY(), rect.getWidth() - room, rect.getHeight());
                break;
            case RIGHT:
                rect.setRect(rect.getX(), rect.getY(), rect.getWidth() - room, rect.getHeight());
                break;
            default:
                rect.setRect(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight() - room);
        }
    }

    /**
     * Makes sure the first and last labels, centred on the axis ends, stay inside the zero bounds.
     */
    public void dealPlotBoundsWithLabelInHorizontal(IFChartRect lastPlotBounds) {
        // Needs plotZeroBounds from setPlotZeroBounds and the label sizes from an earlier
        // dealWithPlotBounds.
        if (plotZeroBounds == null || !showLabel || !isShowAxisLabel) {
            return;
        }
        if (shouldBeHeight()) {
            // Half the first label hangs past the left end, and only what the margin to the zero
            // bounds cannot hold is cut; e.g. a 40 px label with a 12 px margin gives 8, and the
            // plot moves 8 px right.
            double left = startLabelDim.getWidth() / 2 - (lastPlotBounds.getX() - plotZeroBounds.getX());
            if (left > 0) {
                lastPlotBounds.setRect(lastPlotBounds.getX() + left, lastPlotBounds.getY(), lastPlotBounds.getWidth() - left, lastPlotBounds.getHeight());
            }
            // The last label at the right end is handled the same way, which only narrows the
            // plot.
            double right = endLabelDim.getWidth() / 2 - (plotZeroBounds.getX() + plotZeroBounds.getWidth() - lastPlotBounds.getX() - lastPlotBounds.getWidth());
            if (right > 0) {
                lastPlotBounds.setWidth(lastPlotBounds.getWidth() - right);
            }
        } else {
            // Unreversed, a vertical axis has its max at the top, so endLabelDim governs the top
            // margin and startLabelDim the bottom one.
            double top = endLabelDim.getHeight() / 2 - (lastPlotBounds.getY() - plotZeroBounds.getY());
            if (top > 0) {
                lastPlotBounds.setRect(lastPlotBounds.getX(), lastPlotBounds.getY() + top, lastPlotBounds.getWidth(), lastPlotBounds.getHeight() - top);
            }
            double bottom = startLabelDim.getHeight() / 2 - (plotZeroBounds.getY() + plotZeroBounds.getHeight() - lastPlotBounds.getY() - lastPlotBounds.getHeight());
            if (bottom > 0) {
                lastPlotBounds.setHeight(lastPlotBounds.getHeight() - bottom);
            }
        }
    }

    /**
     * Only category axes with wrapped labels adjust the plot here.
     */
    public void dealPlotBounds4AreaWrapInHorizontal(IFChartRect lastPlotBounds) {
    }

    /**
     * Applies a change of the label room (diff) to the plot bounds, and the given title size.
     */
    public void calculateBoundsWidthOrientationAndTitle(IFChartRect plotBounds, double diff, IFChartDimension dim) {
        // diff may be negative, which widens the plot again; the title size is added on top of it.
        shrink(plotBounds, diff + (shouldBeHeight() ? dim.getHeight() : dim.getWidth()));
    }

    /**
     * Final layout against the plot bounds: the axis line lies along the plot edge of its side.
     */
    public void calculateAxisGlyph(IFChartRect plotBounds) {
        // Kept for grid lines, which span this rectangle.
        plotLastBounds = plotBounds.clone();
        // Same room as dealPlotBoundsWithAxisLabel cut, so bounds covers the strip beside the
        // plot.
        double room = axisLabelWidth + getTitleRoom() + (shouldBeHeight() ? dataTipGap : 0);
        double x = plotBounds.getX();
        double y = plotBounds.getY();
        double w = plotBounds.getWidth();
        double h = plotBounds.getHeight();
        // The origin is the plot corner where the axis starts; e.g. plot (10, 20, 300, 200) with a
        // LEFT axis gives origin (10, 220), bounds left of x 10 and length 200.
        switch (position) {
            case TOP:
                originPoint = new IFPoint2D(x, y);
                bounds = new IFChartRect(x, y - room, w, room);
                axisLength = w;
                break;
            case LEFT:
                originPoint = new IFPoint2D(x, y + h);
                bounds = new IFChartRect(x - room, y, room, h);
                axisLength = h;
                break;
            case RIGHT:
                originPoint = new IFPoint2D(x + w, y + h);
                bounds = new IFChartRect(x + w, y, room, h);
                axisLength = h;
                break;
            default:
                originPoint = new IFPoint2D(x, y + h);
                bounds = new IFChartRect(x, y + h, w, room);
                axisLength = w;
        }
        calculateAxisLengthUnit();
    }

    protected void calculateAxisLengthUnit() {
        double range = getMaxValue() - getMinValue();
        // Example: axisLength 200 px over values 0 to 50 gives 4 px per unit; an empty or inverted
        // range falls back to 1.
        unitLength = range <= 0 ? 1 : axisLength / range;
    }

    /**
     * Width this axis takes left of a data sheet; only value axes on the left take any.
     */
    public double getPreLeftWidth4DataSheet() {
        return 0;
    }

    // ---------------------------------------------------------------- drawing

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // Nothing is drawn before calculateAxisGlyph has set the origin.
        if (originPoint == null) {
            return;
        }
        drawAxisLine(canvas, paint);
        drawAxisTitle(canvas, paint);
    }

    /**
     * Labels and title only, for 3D plots that draw the line themselves.
     */
    public void draw4ThreeD(Canvas canvas, Paint pen) {
        if (originPoint == null) {
            return;
        }
        // The reset clears colour and stroke left over from earlier painting before the labels are
        // drawn.
        pen.reset();
        drawTickLabel(canvas, pen);
        drawAxisTitle(canvas, pen);
    }

    protected void drawAxisLine(Canvas canvas, Paint pen) {
        // save and restore bracket line, ticks and labels, and the pen is reset after each stage
        // so the next starts from defaults.
        canvas.save();
        // A colour of 0 or style NONE hides the line, the arrow and the ticks, but labels are
        // still drawn.
        if (getLineColor() != 0 && getLineStyle() != IFLine.NONE) {
            pen.setColor(getLineColor());
            pen.setStrokeWidth(IFGraphHelper.getLineStyleSize(getLineStyle()));
            // The line runs from the crossing value to the arrow value, both supplied by the
            // subclass.
            IFChartLine2D line = new IFChartLine2D(getPoint2D(getCrossValue()), getPoint2D(getArrowValue()));
            line.draw(canvas, pen);
            drawArrow(canvas, pen, line.getP1(), line.getP2());
            drawTicks(canvas, pen);
        }
        pen.reset();
        drawTickLabel(canvas, pen);
        pen.reset();
        canvas.restore();
    }

    protected void drawTicks(Canvas canvas, Paint pen) {
        if (tickLength <= 0) {
            return;
        }
        // The tickLength/1000 slack lets the max be reached despite drift in repeated addition;
        // e.g. adding 0.1 ten times gives 0.9999999999999999, not 1.
        for (double value = getMinValue(); value <= getMaxValue() + tickLength / 1000; value += tickLength) {
            drawTickLine(canvas, pen, getTickLine(value, (int) TICK_SHOW_LENGTH, tickMarkType));
        }
    }

    protected void drawTickLabel(Canvas canvas, Paint pen) {
        if (tickLength <= 0) {
            return;
        }
        IFBoundsManager manager = new IFBoundsManager();
        // One bounds manager per pass, so a label is skipped when it would overlap one drawn
        // earlier in the same pass.
        for (double value = getMinValue(); value <= getMaxValue() + tickLength / 1000; value += tickLength) {
            drawLabel(canvas, pen, value, 0, getValueLabel(value), manager);
        }
    }

    /**
     * Text of a tick value of a value axis.
     */
    protected String getValueLabel(double value) {
        // A format that throws falls back to the plain number below.
        if (format != null) {
            try {
                return format.format(value);
            } catch (Exception e) {
                // fall back to the plain number
            }
        }
        // Whole values print without decimals, others are rounded to 6 places; e.g. 3.0 gives "3"
        // and 0.1 + 0.2 gives "0.3".
        if (value == Math.rint(value)) {
            return String.valueOf((long) value);
        }
        return String.valueOf(Math.round(value * 1e6) / 1e6);
    }

    protected void drawLabel(Canvas canvas, Paint pen, double value, double offset, String labelString) {
        if (isShowAxisLabel) {
            // Bounds are measured for the full text to decide on the ellipsis, then again for the
            // shortened text so it stays centred.
            IFChartRect labelBounds = getLabelBounds(value, offset, labelString);
            String text = changeAxisLabelStringWithLabelBounds(labelString, labelBounds);
            IFGlyphUtils.drawStrings(canvas, pen, text, textAttr, getLabelBounds(value, offset, text));
        }
    }

    /**
     * Draws the label unless it would overlap one already drawn.
     */
    protected void drawLabel(Canvas canvas, Paint pen, double value, double offset, String labelString, IFBoundsManager labelBoundsManager) {
        if (!isShowAxisLabel) {
            return;
        }
        IFChartRect labelBounds = getLabelBounds(value, offset, labelString);
        // The first label wins: later overlapping ones are dropped, not moved.
        if (!labelBoundsManager.isInteract(labelBounds)) {
            labelBoundsManager.addBounds(labelBounds);
            IFGlyphUtils.drawStrings(canvas, pen, labelString, textAttr, labelBounds);
        }
    }

    public void drawAxisGrid(Canvas canvas, Paint pen) {
        // Needs a grid style, a non-zero colour, a positive step and a laid-out axis.
        if (getMainGridStyle() == IFLine.NONE || getMainGridColor() == 0 || tickLength <= 0 || originPoint == null) {
            return;
        }
        canvas.save();
        pen.setColor(getMainGridColor());
        pen.setStrokeWidth(IFGraphHelper.getLineStyleSize(getMainGridStyle()));
        // Starts one step past the min, so the min value gets no grid line.
        for (double value = getMinValue() + tickLength; value <= getMaxValue() + tickLength / 1000; value += tickLength) {
            IFChartLine2D[] lines = getGridLine(value);
            for (int i = 0; i < lines.length; i++) {
                lines[i].draw(canvas, pen);
            }
        }
        pen.reset();
        canvas.restore();
    }

    /**
     * X of a title on a BOTTOM/TOP axis: centred along the axis.
     */
    protected double getTopBottomX(IFPosition titlePosition) {
        // A LEFT or RIGHT title position aligns the title to that end of the axis bounds; any
        // other centres it.
        IFChartRect b = getBounds();
        if (titlePosition == IFPosition.LEFT) {
            return b.getX();
        }
        if (titlePosition == IFPosition.RIGHT) {
            return b.getX() + b.getWidth() - titleDim.getWidth();
        }
        return b.getX() + (b.getWidth() - titleDim.getWidth()) / 2;
    }

    protected IFChartRect getBottomTitleBounds(IFChartDimension titleDim, IFPosition titlePosition) {
        // Placed below the label room, the 5 px gap and the data-tip gap, counted from the top of
        // the axis bounds.
        double titleY = getAxisLabelWidth() + LABEL_GAP + getBounds().getY() + dataTipGap;
        return new IFChartRect(getTopBottomX(titlePosition), titleY, titleDim.getWidth(), titleDim.getHeight());
    }

    private IFChartRect getTitleBounds() {
        IFChartRect b = getBounds();
        IFPosition titlePosition = titleGlyph.getPosition();
        // LEFT and RIGHT titles sit at the outer edge of the axis bounds, centred vertically; the
        // title's own position only matters on BOTTOM and TOP axes.
        switch (position) {
            case TOP:
                return new IFChartRect(getTopBottomX(titlePosition), b.getY(), titleDim.getWidth(), titleDim.getHeight());
            case LEFT:
                return new IFChartRect(b.getX(), b.getY() + (b.getHeight() - titleDim.getHeight()) / 2, titleDim.getWidth(), titleDim.getHeight());
            case RIGHT:
                return new IFChartRect(b.getX() + b.getWidth() - titleDim.getWidth(), b.getY() + (b.getHeight() - titleDim.getHeight()) / 2, titleDim.getWidth(), titleDim.getHeight());
            default:
                return getBottomTitleBounds(titleDim, titlePosition);
        }
    }

    protected void drawAxisTitle(Canvas canvas, Paint pen) {
        // getTitleBounds is reached only with a title present; a zero width means
        // calculateTitleDimension found no text.
        if (titleGlyph == null || getBounds() == null || titleDim.getWidth() <= 0) {
            return;
        }
        titleGlyph.setBounds(getTitleBounds());
        titleGlyph.draw(canvas, pen);
    }
}
