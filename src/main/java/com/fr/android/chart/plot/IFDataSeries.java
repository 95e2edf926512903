/*
 * Stores one series' index, name and points, read from JSON or built by hand, and draws them in
 * two passes. draw paints the series glyph and then the points; drawLabel paints only the labels,
 * so a caller that runs every draw before any drawLabel keeps all labels above all series. Both
 * passes, and whether the series can be dragged, depend on the paint state through
 * IFChartPaintStateType.isDraw. As a touch handler it names itself as the drag target, leaves
 * every gesture callback empty and refuses rotation.
 */
package com.fr.android.chart.plot;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFChartHandler;
import com.fr.android.base.IFGlyph;
import com.fr.android.chart.IFBaseDataSeries;
import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFChartPaintStateType;
import com.fr.android.chart.IFPoint2D;
import com.fr.android.chart.plot.datapoint.IFDataPoint;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One data series: its points, an optional series-wide glyph (the line of a line chart) and
 * its paint state (shown, hidden by the legend, ...). A long press drags the whole series.
 */
public class IFDataSeries implements IFBaseDataSeries, IFChartHandler {
    /**
     * This is the position among the plot's series, which IFPlotGlyph.change4SeriesIndex rewrites
     * after a series is removed.
     */
    private int seriesIndex;
    private String seriesName = "";
    private final List<IFDataPoint> dataPoints = new ArrayList<IFDataPoint>();
    private IFGlyph drawImpl;
    private IFChartPaintStateType paintState = IFChartPaintStateType.APPEAR;

    public IFDataSeries() {
    }

    public IFDataSeries(int seriesIndex, String seriesName) {
        this.seriesIndex = seriesIndex;
        this.seriesName = seriesName;
    }

    public IFDataSeries(JSONObject jo) {
        if (jo == null) {
            return;
        }
        // Missing keys fall back to the opt defaults of org.json, so the series gets index 0.
        seriesIndex = jo.optInt("seriesIndex");
        seriesName = jo.optString("seriesName");
        JSONArray points = jo.optJSONArray("dataPoints");
        // A missing or non-array dataPoints leaves the series empty; elements are read with
        // optJSONObject, so a non-object element reaches the IFDataPoint constructor as null.
        for (int i = 0; points != null && i < points.length(); i++) {
            dataPoints.add(new IFDataPoint(points.optJSONObject(i)));
        }
    }

    @Override
    public int getSeriesIndex() {
        return seriesIndex;
    }

    public void setSeriesIndex(int seriesIndex) {
        this.seriesIndex = seriesIndex;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public int getDataPointCount() {
        return dataPoints.size();
    }

    /**
     * Null for an index outside the series.
     */
    public IFDataPoint getDataPoint(int index) {
        return index >= 0 && index < dataPoints.size() ? dataPoints.get(index) : null;
    }

    public void addDataPoint(IFDataPoint dataPoint) {
        dataPoints.add(dataPoint);
    }

    public IFGlyph getDrawImpl() {
        return drawImpl;
    }

    public void setDrawImpl(IFGlyph drawImpl) {
        this.drawImpl = drawImpl;
    }

    public IFChartPaintStateType getPaintState() {
        return paintState;
    }

    public void setPaintState(IFChartPaintStateType paintState) {
        this.paintState = paintState;
    }

    /**
     * Draws the series glyph and then its points, unless the series is hidden.
     */
    public void draw(Canvas canvas, Paint paint) {
        if (!IFChartPaintStateType.isDraw(paintState)) {
            return;
        }
        // The glyph is painted first so that the point markers overlap the line, not the other way
        // round.
        if (drawImpl != null) {
            drawImpl.draw(canvas, paint);
        }
        for (int i = 0; i < dataPoints.size(); i++) {
            dataPoints.get(i).draw(canvas, paint);
        }
    }

    public void drawLabel(Canvas canvas, Paint paint) {
        // This uses the same gate as draw, so hiding a series also hides its labels.
        if (!IFChartPaintStateType.isDraw(paintState)) {
            return;
        }
        for (int i = 0; i < dataPoints.size(); i++) {
            dataPoints.get(i).drawLabel(canvas, paint);
        }
    }

    @Override
    public void findLongPressDragTargetGlyph(IFChartGlyph event) {
        // The series sets itself as the target. Its gesture callbacks below are all empty, so a
        // drag aimed at it changes nothing in the series itself.
        event.setDragTarget(this);
    }

    @Override
    public void findDragTargetGlyph(IFChartGlyph event) {
        event.setDragTarget(this);
    }

    @Override
    public boolean isDragEnable() {
        // Only a series that is currently drawn can be dragged.
        return IFChartPaintStateType.isDraw(paintState);
    }

    @Override
    public void onClick(IFPoint2D mousePosition, IFChartGlyph event) {
    }

    @Override
    public void doOnMove(IFPoint2D mouseStart, IFPoint2D mouseNow, IFChartGlyph event) {
    }

    @Override
    public void onDragEnd(IFPoint2D mouseStart, IFPoint2D mouseNow, IFChartGlyph event) {
    }

    @Override
    public void onDragStart(IFPoint2D mousePos, IFChartGlyph event) {
    }

    @Override
    public void longDragStart(IFPoint2D mousePos, IFChartGlyph event) {
    }

    @Override
    public void onRotateStart(IFPoint2D mousePos, IFChartGlyph event) {
    }

    @Override
    public boolean isSupportRotate(IFPoint2D mousePos, IFChartGlyph event) {
        return false;
    }

    @Override
    public void onRotateEnd(IFPoint2D mouseStart, IFPoint2D mouseNow, IFChartGlyph event) {
    }
}
