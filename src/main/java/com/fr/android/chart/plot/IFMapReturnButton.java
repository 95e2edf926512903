/*
 * A chart touch handler for a map's return button: a click asks the chart's plot glyph to go back
 * through returnBackToLayer and marks the chart for a refresh without animation. Hit testing uses
 * the rectangle given at construction, the drag, long-press and rotate callbacks do nothing, and
 * dragging and rotation are both reported as unsupported.
 */
package com.fr.android.chart.plot;

import com.fr.android.base.IFChartHandler;
import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFPoint2D;
import com.fr.android.chart.shape.IFChartRect;

/**
 * 返回按钮
 */
public class IFMapReturnButton implements IFChartHandler {
    /**
     * With null bounds containsPoint reports false for every position.
     */
    private IFChartRect bounds = null;

    public IFMapReturnButton(IFChartRect rect) {
        this.bounds = rect;
    }

    public void onClick(IFPoint2D mousePosition, IFChartGlyph event) {
        event.getPlotGlyph().returnBackToLayer();
        // Flagged after the layer change so the next redraw shows the restored layer at once,
        // without animation.
        event.setNeedRefreshNoAnimate(true);
    }

    public void doOnMove(IFPoint2D mouseStart, IFPoint2D mouseNow, IFChartGlyph event) {
    }

    public void onDragEnd(IFPoint2D mouseStart, IFPoint2D mouseNow, IFChartGlyph event) {
    }

    public void findLongPressDragTargetGlyph(IFChartGlyph envent) {

    }

    public void onDragStart(IFPoint2D mouseStart, IFChartGlyph event) {

    }

    public void longDragStart(IFPoint2D mousePos, IFChartGlyph event) {

    }

    public void findDragTargetGlyph(IFChartGlyph event) {
    }

    /**
     * 是否可以支持拖动操作
     *
     * @return 返回是否支持拖动
     */
    public boolean isDragEnable() {
        // Returning false keeps the button out of drag handling, matching the empty drag
        // callbacks.
        return false;
    }

    public boolean containsPoint(IFPoint2D mouse) {
        if (bounds != null) {
            return bounds.isContains(mouse);
        }
        return false;
    }
    public void onRotateStart(IFPoint2D mousePosition, IFChartGlyph event) {

    }

    @Override
    public boolean isSupportRotate(IFPoint2D mousePoint, IFChartGlyph event) {
        return false;
    }

    @Override
    public void onRotateEnd(IFPoint2D mouseStart, IFPoint2D mouseEnd, IFChartGlyph event) {

    }
}
