/*
 * Callbacks a chart element implements to react to touch gestures, each given the IFChartGlyph
 * involved; drag and rotate endings get both the start point and the current point. isDragEnable
 * and isSupportRotate are the only queries, and the rest are notifications with no return value.
 */
package com.fr.android.base;

import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFPoint2D;

/**
 * A touch target inside a chart: clicks, drags and rotation are routed to it by IFChartGlyph.
 */
public interface IFChartHandler {

    void onClick(IFPoint2D mousePosition, IFChartGlyph event);

    void doOnMove(IFPoint2D mouseStart, IFPoint2D mouseNow, IFChartGlyph event);

    void onDragEnd(IFPoint2D mouseStart, IFPoint2D mouseNow, IFChartGlyph event);

    void findLongPressDragTargetGlyph(IFChartGlyph event);

    void findDragTargetGlyph(IFChartGlyph event);

    void onDragStart(IFPoint2D mousePos, IFChartGlyph event);

    void longDragStart(IFPoint2D mousePos, IFChartGlyph event);

    void onRotateStart(IFPoint2D mousePos, IFChartGlyph event);

    boolean isSupportRotate(IFPoint2D mousePos, IFChartGlyph event);

    void onRotateEnd(IFPoint2D mouseStart, IFPoint2D mouseNow, IFChartGlyph event);

    boolean isDragEnable();
}
