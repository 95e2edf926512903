/*
 * A glyph that draws a marker centered in a rectangle, with its own alpha. The rectangle is held
 * as four numbers set by setShape and read back as a new IFChartRect. The marker, its background
 * color and the alpha can be resolved from a condition collection for a data point. Animation
 * calls are passed on to the marker, so a marker must be set before they are used.
 */
package com.fr.android.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFColorBackground;
import com.fr.android.base.IFShape;
import com.fr.android.chart.legend.marker.IFMarker;
import com.fr.android.chart.legend.marker.IFMarkerFactory;
import com.fr.android.chart.plot.IFConditionCollection;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.chart.shape.IFChartRect;

public class IFMarkerGlyph extends IFSpecialGlyph {

    private double x;
    private double y;
    private double width;
    private double height;
    private IFMarker marker;
    /**
     * Stored as a float but cast to int when drawn; 255 is fully opaque.
     */
    private float alpha = 255;

    public IFMarkerGlyph() {

    }

    public IFMarkerGlyph(IFMarker marker, int seriesColor) {
        this.setMarker(marker);
    }

    public void draw(Canvas canvas, Paint paint) {
        if (getMarker() != null) {
            canvas.save();
            paint.setAlpha((int) getAlpha());
            // The marker is centered in the bounds: x=10, y=20, width=8, height=6 places it at
            // (14, 23).
            this.getMarker().paint(canvas, paint, x + width / 2, y + height / 2);
            canvas.restore();
        }
    }

    @Override
    public IFShape getShape() {
        // Builds a new rectangle on each call, so changing the returned object does not move the
        // glyph.
        return new IFChartRect(x, y, width, height);
    }

    public void setAnimationType(IFAnimationType type) {
        this.marker.setAnimationType(type);
    }

    public IFAnimationType getAnimationType() {
        return this.marker.getAnimationType();
    }

    public IFAnimationSetter getAnimationObject() {
        return marker;
    }

    public void setShape(IFChartRect bounds) {
        this.x = bounds.getX();
        this.y = bounds.getY();
        this.width = bounds.getWidth();
        this.height = bounds.getHeight();
    }

    public void setMarker(IFMarker marker) {
        this.marker = marker;
    }

    public IFMarker getMarker() {
        return marker;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public float getAlpha() {
        return this.alpha;
    }

    public void dealCondition4Line(IFConditionCollection conditionCollection, IFDataPoint dpResult, int[] mStartColors) {
        IFChartAttrMarkerType markerType = (IFChartAttrMarkerType) conditionCollection.getDataSeriesCondition(new IFChartAttrMarkerType(), dpResult, mStartColors);
        // The marker type decides which marker the factory builds. If no marker is built, the line
        // color is not applied, but the alpha still is.
        IFMarker marker = IFMarkerFactory.createMarker(markerType.getMarkerType());
        this.setMarker(marker);

        IFChartAttrColor attrLineColor = (IFChartAttrColor) conditionCollection.getDataSeriesCondition(new IFChartAttrColor(), dpResult, mStartColors);
        if (marker != null) {
            marker.setBackground(IFColorBackground.getInstance(attrLineColor.getSeriesColor()));
        }

        IFChartAttrAlpha seriesAttrAlpha = (IFChartAttrAlpha) conditionCollection.getDataSeriesCondition(new IFChartAttrAlpha(), dpResult, mStartColors);
        this.setAlpha(seriesAttrAlpha.getAlpha());
    }

    public void drawDragBorder(Canvas canvas, Paint paint) {
        if (this.marker != null) {
            // The stroke width is set to 1 before the marker's background adjusts the paint for
            // the drag border.
            paint.setStrokeWidth(1);
            this.marker.getBackground().change4DragBorder(paint);
        }
    }

    @Override
    public int getBackgroundColor() {
        return this.marker.getBackground().getColor();
    }
}
