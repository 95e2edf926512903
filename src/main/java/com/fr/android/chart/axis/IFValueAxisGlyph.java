/*
 * Computes a value axis's numeric range, tick step and pixel mapping, then draws its ticks and
 * labels. initMinMaxValue sets minValue, maxValue and tickLength, so it must run before
 * calculateAxisLengthUnit, getValueLength, dealWithPlotBounds and the drawing methods, which all
 * read those fields. Linear axes hand mapping and drawing to the superclass. Logarithmic axes use
 * their own loops that step by powers of the base.
 */
package com.fr.android.chart.axis;

import com.fr.android.stable.IFPosition;

import org.json.JSONObject;

/**
 * Numeric axis. Without fixed bounds its range is widened to round numbers around the data
 * (always including 0), with about five main ticks; a percentage axis runs from 0 to 1 and a
 * logarithmic axis spans whole powers of its base.
 */
public class IFValueAxisGlyph extends IFAxisGlyph {
    /**
     * Target number of main ticks. The data span is divided by it, and niceNumber rounds the
     * result up to get an automatic step.
     */
    private static final int TICK_COUNT = 5;

    private boolean alignZeroValue = false;
    private boolean customMin = false;
    private boolean customMax = false;
    private boolean customTick = false;
    private double customMinValue;
    private double customMaxValue;

    public IFValueAxisGlyph(IFPosition position) {
        this.position = position;
    }

    public IFValueAxisGlyph(JSONObject jo) {
        super(jo);
        if (jo == null) {
            position = IFPosition.LEFT;
            return;
        }
        position = IFPosition.parse(jo.optInt("position", 2));
        alignZeroValue = jo.optBoolean("isAlignZeroValue");
        // A bound is custom only when its value key is present. The flag defaults to true, so a
        // bare "minValue" is enough.
        customMin = jo.has("minValue") && jo.optBoolean("isCustomMinValue", true);
        customMax = jo.has("maxValue") && jo.optBoolean("isCustomMaxValue", true);
        customMinValue = jo.optDouble("minValue", 0);
        customMaxValue = jo.optDouble("maxValue", 1);
        // When "mainUnit" is present, the tick step is fixed. Otherwise initMinMaxValue derives
        // the step.
        customTick = jo.has("mainUnit");
        if (customTick) {
            tickLength = jo.optDouble("mainUnit", 1);
        }
    }

    public boolean isAlignZeroValue() {
        return alignZeroValue;
    }

    @Override
    public void initMinMaxValue(double autoMin, double autoMax) {
        if (isPercentage()) {
            minValue = 0;
            maxValue = 1;
            tickLength = customTick ? tickLength : 0.2;
            return;
        }
        if (isLog()) {
            double base = getLogBase() > 1 ? getLogBase() : 10;
            // A non-positive data minimum falls back to 1, since its logarithm is undefined. For
            // example, with base 10, data from 3 to 450 gives an axis from 1 to 1000.
            double lo = autoMin > 0 ? autoMin : 1;
            double hi = Math.max(autoMax, lo);
            minValue = customMin && customMinValue > 0 ? customMinValue : Math.pow(base, Math.floor(Math.log(lo) / Math.log(base)));
            maxValue = customMax && customMaxValue > minValue ? customMaxValue : Math.pow(base, Math.ceil(Math.log(hi) / Math.log(base)));
            // When the data sit on one exact power, such as 100 to 100, floor and ceil agree, so
            // the maximum becomes one power higher (1000).
            if (maxValue <= minValue) {
                maxValue = minValue * base;
            }
            return;
        }
        // Automatic bounds always include 0. For example, data from 3 to 47 gives min 0 and max
        // 47, a step of niceNumber(9.4) = 10, and a final range of 0 to 50.
        double min = customMin ? customMinValue : Math.min(0, autoMin);
        double max = customMax ? customMaxValue : Math.max(0, autoMax);
        // Equal bounds, such as all-zero data, get a width of 1 so the step below stays positive.
        if (max <= min) {
            max = min + 1;
        }
        // A custom step of zero or less is replaced, because the snapping below divides by it.
        if (!customTick || tickLength <= 0) {
            tickLength = niceNumber((max - min) / TICK_COUNT);
        }
        // Custom bounds are kept exactly. Automatic bounds are snapped outward to multiples of the
        // step.
        minValue = customMin ? min : Math.floor(min / tickLength) * tickLength;
        maxValue = customMax ? max : Math.ceil(max / tickLength) * tickLength;
        if (maxValue <= minValue) {
            maxValue = minValue + tickLength;
        }
    }

    /**
     * 1, 2, 2.5 or 5 times a power of ten, the smallest not below value.
     */
    private static double niceNumber(double value) {
        if (value <= 0) {
            return 1;
        }
        // For example, 9.4 gives power 1 and fraction 9.4, which rounds to 10. Likewise, 0.03
        // gives power 0.01 and fraction 3, which rounds to 5, so the result is 0.05.
        double power = Math.pow(10, Math.floor(Math.log10(value)));
        double fraction = value / power;
        double nice = fraction <= 1 ? 1 : fraction <= 2 ? 2 : fraction <= 2.5 ? 2.5 : fraction <= 5 ? 5 : 10;
        return nice * power;
    }

    @Override
    protected double getValueLength(double value) {
        if (!isLog()) {
            return super.getValueLength(value);
        }
        double base = getLogBase() > 1 ? getLogBase() : 10;
        double span = Math.log(maxValue / minValue) / Math.log(base);
        // Position is the value's power distance above minValue, as a share of the total span.
        // Non-positive values map to the start. For example, on an axis from 1 to 1000, the value
        // 10 gives v = 1 and span = 3, so it sits a third of the way along.
        double v = value > 0 ? Math.log(value / minValue) / Math.log(base) : 0;
        double length = span <= 0 ? 0 : v / span * axisLength;
        return isAxisReversed() ? axisLength - length : length;
    }

    @Override
    protected void calculateAxisLengthUnit() {
        if (isLog()) {
            double base = getLogBase() > 1 ? getLogBase() : 10;
            double span = Math.log(maxValue / minValue) / Math.log(base);
            unitLength = span <= 0 ? axisLength : axisLength / span;
            return;
        }
        super.calculateAxisLengthUnit();
    }

    @Override
    public double getMainUnit() {
        // A log axis has one main tick per power of the base.
        return isLog() ? 1 : tickLength;
    }

    @Override
    protected void drawTicks(android.graphics.Canvas canvas, android.graphics.Paint pen) {
        if (!isLog()) {
            super.drawTicks(canvas, pen);
            return;
        }
        double base = getLogBase() > 1 ? getLogBase() : 10;
        // The 1.0001 factor absorbs rounding from repeated multiplication, so the top power is
        // still reached.
        for (double value = minValue; value <= maxValue * 1.0001; value *= base) {
            drawTickLine(canvas, pen, getTickLine(value, 5, getTickMarkType()));
        }
    }

    @Override
    protected void drawTickLabel(android.graphics.Canvas canvas, android.graphics.Paint pen) {
        if (!isLog()) {
            super.drawTickLabel(canvas, pen);
            return;
        }
        double base = getLogBase() > 1 ? getLogBase() : 10;
        com.fr.android.chart.base.IFBoundsManager manager = new com.fr.android.chart.base.IFBoundsManager();
        for (double value = minValue; value <= maxValue * 1.0001; value *= base) {
            drawLabel(canvas, pen, value, 0, getValueLabel(value), manager);
        }
    }

    @Override
    public double dealWithPlotBounds() {
        double width = 0;
        if (showLabel && isShowAxisLabel) {
            double base = getLogBase() > 1 ? getLogBase() : 10;
            // Walks the same tick values as the drawing loops to find the widest label. tickLength
            // / 1000 absorbs rounding of linear steps, and the tickLength > 0 guard stops an
            // endless loop.
            for (double value = minValue; isLog() ? value <= maxValue * 1.0001 : tickLength > 0 && value <= maxValue + tickLength / 1000; value = isLog() ? value * base : value + tickLength) {
                com.fr.android.chart.shape.IFChartDimension dim = getAxisLabelDim(getValueLabel(value));
                width = Math.max(width, shouldBeHeight() ? dim.getHeight() : dim.getWidth());
                if (value == minValue) {
                    startLabelDim = dim;
                }
                endLabelDim = dim;
            }
            width += 5;
        }
        width += getTickLengthShow();
        // The change, not the full width, is returned, so the caller adjusts the plot only by the
        // difference.
        double diff = width - axisLabelWidth;
        axisLabelWidth = width;
        return diff;
    }

    @Override
    public double getPreLeftWidth4DataSheet() {
        if (position != IFPosition.LEFT) {
            return 0;
        }
        calculateTitleDimension();
        dealWithPlotBounds();
        // The 5-pixel gap is added only when the title has width.
        double titleWidth = titleDim.getWidth() > 0 ? titleDim.getWidth() + 5 : 0;
        return axisLabelWidth + titleWidth;
    }

    /**
     * The category axis crosses at 0 when 0 is inside the range, else at the nearer end.
     */
    @Override
    public double getCrossValue() {
        // A log axis cannot contain 0, so it is crossed at its minimum.
        if (isLog()) {
            return minValue;
        }
        // For example, a range of 20 to 80 gives 20, and a range of -50 to -10 gives -10.
        return Math.max(minValue, Math.min(maxValue, 0));
    }

    @Override
    public double getArrowValue() {
        return maxValue;
    }
}
