package com.fr.android.chart.plot;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.chart.IFChartPaintStateType;
import com.fr.android.chart.IFPoint2D;
import com.fr.android.chart.axis.IFAxisGlyph;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.chart.shape.IFDataTipButton4Bar;
import com.fr.android.stable.IFPosition;

import org.json.JSONObject;

/**
 * Plot whose x axis lists categories (bars, lines, areas). It turns point values into the values
 * drawn on the value axis (stacked sums, percentages) and places labels beside bars.
 */
public abstract class IFCategoryPlotGlyph extends IFRectanglePlotGlyph {
    private static final double LABEL_GAP = 3;
    private static final double THREE_D_DEEP_RATE = 0.05;

    protected boolean isHorizontal = false;
    protected IFPlot3DBase threeDBase = new IFPlot3DBase();

    public IFCategoryPlotGlyph() {
    }

    public IFCategoryPlotGlyph(JSONObject jo) {
        super(jo);
        if (getxAxisGlyph() != null) {
            IFPosition position = getxAxisGlyph().getPosition();
            isHorizontal = position == IFPosition.LEFT || position == IFPosition.RIGHT;
            getxAxisGlyph().initMinMaxValue(0, getCategoryCount());
        }
        if (getyAxisGlyph() != null) {
            refreshAxisGlyph();
        }
    }

    public boolean isStacked() {
        // The 3D area plot always lays its series out stacked, so its value axis holds the sums.
        return this instanceof IFArea3DPlotGlyph;
    }

    @Override
    protected boolean isCategoryType() {
        return true;
    }

    @Override
    public void createDataTip() {
        IFPosition position = getxAxisGlyph() == null ? IFPosition.BOTTOM : getxAxisGlyph().getPosition();
        selectDataPointTip = new IFDataPointTip(new IFDataTipButton4Bar(position));
    }

    /**
     * The value drawn for a point: its own value, or with stacking the sum of it and the points
     * of the same sign below it; on a percentage axis divided by the category total.
     */
    public double getDataPointPercentValue(int seriesIndex, int categoryIndex) {
        IFDataSeries series = getSeries(seriesIndex);
        IFDataPoint point = series == null ? null : series.getDataPoint(categoryIndex);
        if (point == null) {
            return 0;
        }
        double value = point.getValue();
        if (isStacked()) {
            value = 0;
            for (int i = 0; i <= seriesIndex; i++) {
                IFDataPoint p = getSeries(i).getDataPoint(categoryIndex);
                if (isStackable(i, p) && (p.getValue() >= 0) == (point.getValue() >= 0)) {
                    value += p.getValue();
                }
            }
        }
        IFAxisGlyph axis = getSeriesAxisGlyph(seriesIndex);
        if (axis != null && axis.isPercentage()) {
            double total = 0;
            for (int i = 0; i < getSeriesSize(); i++) {
                IFDataPoint p = getSeries(i).getDataPoint(categoryIndex);
                if (isStackable(i, p)) {
                    total += Math.abs(p.getValue());
                }
            }
            value = total == 0 ? 0 : value / total;
        }
        return value;
    }

    private boolean isStackable(int seriesIndex, IFDataPoint point) {
        return point != null && !point.isValueIsNull()
                && !IFChartPaintStateType.notCalculateLayout(getSeries(seriesIndex).getPaintState());
    }

    /**
     * With stacking the value axis must hold the stacked sums, so min and max come from them.
     */
    @Override
    public double getMaxValueFromData(com.fr.android.chart.base.IFChartAxisPosition position) {
        if (!isStacked()) {
            return super.getMaxValueFromData(position);
        }
        double max = 0;
        for (int i = 0; i < getSeriesSize(); i++) {
            if (isSeriesOnAxis(getSeries(i), position)) {
                for (int j = 0; j < getSeries(i).getDataPointCount(); j++) {
                    max = Math.max(max, getDataPointPercentValue(i, j));
                }
            }
        }
        return max;
    }

    @Override
    public double getMinValueFromData(boolean isLog, com.fr.android.chart.base.IFChartAxisPosition position) {
        if (!isStacked()) {
            return super.getMinValueFromData(isLog, position);
        }
        double min = 0;
        for (int i = 0; i < getSeriesSize(); i++) {
            if (isSeriesOnAxis(getSeries(i), position)) {
                for (int j = 0; j < getSeries(i).getDataPointCount(); j++) {
                    min = Math.min(min, getDataPointPercentValue(i, j));
                }
            }
        }
        return min;
    }

    @Override
    public void refreshAxisGlyph() {
        if (getxAxisGlyph() != null && !(getxAxisGlyph() instanceof com.fr.android.chart.axis.IFValueAxisGlyph)) {
            getxAxisGlyph().initMinMaxValue(0, getCategoryCount());
        }
        super.refreshAxisGlyph();
    }

    /**
     * True when x lies outside the plot (a pixel of slack on each side).
     */
    protected boolean isDataPointXNotInPlotBounds(float x) {
        IFChartRect bounds = getBounds();
        return bounds != null && (x < bounds.getX() - 1 || x > bounds.getX() + bounds.getWidth() + 1);
    }

    @Override
    protected IFChartRect getDataPointLabelBoundsWithPosition(IFChartDimension dim, IFChartRect rect, IFPosition position) {
        return isHorizontal ? getLabelBoundsInHorizontal(dim, rect, position) : getLabelBoundsInVertical(dim, rect, position);
    }

    /**
     * Label beyond the right end of a horizontal bar, or centred on it for CENTER.
     */
    protected IFChartRect getLabelBoundsInHorizontal(IFChartDimension dim, IFChartRect rect, IFPosition position) {
        double x = position == IFPosition.CENTER ? rect.getX() + (rect.getWidth() - dim.getWidth()) / 2
                : rect.getX() + rect.getWidth() + LABEL_GAP;
        return new IFChartRect(x, rect.getY() + (rect.getHeight() - dim.getHeight()) / 2, dim.getWidth(), dim.getHeight());
    }

    /**
     * Label above the top of a vertical bar, or centred on it for CENTER.
     */
    protected IFChartRect getLabelBoundsInVertical(IFChartDimension dim, IFChartRect rect, IFPosition position) {
        double y = position == IFPosition.CENTER ? rect.getY() + (rect.getHeight() - dim.getHeight()) / 2
                : rect.getY() - dim.getHeight() - LABEL_GAP;
        return new IFChartRect(rect.getX() + (rect.getWidth() - dim.getWidth()) / 2, y, dim.getWidth(), dim.getHeight());
    }

    // ---------------------------------------------------------------- 3D

    /**
     * Makes room for the depth of a 3D plot: the back of the box is shifted by the projected
     * depth, so the plot shrinks by that shift.
     */
    protected void resetPlotBoundsWith3DDeepAndProjectionBeforeAxisGlyph() {
        if (!(this instanceof IFPlot3DGlyph) || getBounds() == null) {
            return;
        }
        IFPlot3DGlyph plot3D = (IFPlot3DGlyph) this;
        IFChartRect bounds = getBounds();
        int deepBase = (int) (Math.min(bounds.getWidth(), bounds.getHeight()) * THREE_D_DEEP_RATE);
        plot3D.set3DDeepBase(deepBase);
        double deep = plot3D.getDeep() == -1 ? plot3D.getProjection().projecteeDeep(deepBase) : plot3D.getDeep();
        IFPoint2D back = plot3D.getProjection().projectee(0, 0, deep);
        double dx = back.getX();
        double dy = back.getY();
        double x = bounds.getX() + (dx < 0 ? -dx : 0);
        double y = bounds.getY() + (dy < 0 ? -dy : 0);
        setBounds(new IFChartRect(x, y, bounds.getWidth() - Math.abs(dx), bounds.getHeight() - Math.abs(dy)));
        threeDBase.setDeepOffset(dx, dy);
    }

    protected void layoutAxisGlyph4ThreeD(IFAxisGlyph categoryAxisGlyph, IFAxisGlyph valueAxisGlyph) {
        layoutDoubleAxisGlyph(categoryAxisGlyph, valueAxisGlyph, null);
        threeDBase.setBounds(getBounds());
    }

    protected void draw3DInfo(Canvas canvas, Paint paint) {
        paint(canvas, paint);
        threeDBase.draw(canvas, paint);
    }

    protected void drawAxisGlyph4ThreeD(IFAxisGlyph axisGlyph, Canvas canvas, Paint paint) {
        if (axisGlyph != null) {
            axisGlyph.draw4ThreeD(canvas, paint);
        }
    }
}
