/*
 * Stores a segment's two endpoints as doubles and builds a fresh Path from them on every draw. A
 * change made by setLine or to the factor therefore shows on the next draw. Hit testing measures
 * the distance to the full segment, not to the animated part. Bounds are the box spanned by the
 * two endpoints.
 */
package com.fr.android.chart.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.shapes.Shape;

import com.fr.android.base.IFShape;
import com.fr.android.chart.IFAnimationType;
import com.fr.android.chart.IFPoint2D;

/**
 * A line segment shape. Filling a line strokes it.
 */
public class IFChartLine2D extends Shape implements IFShape {
    /**
     * Distance in pixels within which a point counts as on the line.
     */
    private static final double HIT_GAP = 3;

    private double x1;
    private double y1;
    private double x2;
    private double y2;
    /**
     * The fraction of the segment drawn under a DEFAULT animation.
     */
    private float factor = 1;
    private IFAnimationType animationType = IFAnimationType.NONE;

    public IFChartLine2D(double x1, double y1, double x2, double y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    public IFChartLine2D(IFPoint2D p1, IFPoint2D p2) {
        this(p1.getX(), p1.getY(), p2.getX(), p2.getY());
    }

    public IFPoint2D getP1() {
        // Returns new point objects, so changing them does not move the line.
        return new IFPoint2D(x1, y1);
    }

    public IFPoint2D getP2() {
        return new IFPoint2D(x2, y2);
    }

    public double getX1() {
        return x1;
    }

    public double getY1() {
        return y1;
    }

    public double getX2() {
        return x2;
    }

    public double getY2() {
        return y2;
    }

    public void setLine(double x1, double y1, double x2, double y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    /**
     * The segment as a path; while a DEFAULT animation runs it ends part-way.
     */
    public Path getPath() {
        Path path = new Path();
        path.moveTo((float) x1, (float) y1);
        // Example: from (0,0) to (10,20) with a factor of 0.5, the path ends at (5,10).
        float f = animationType == IFAnimationType.DEFAULT ? factor : 1;
        path.lineTo((float) (x1 + (x2 - x1) * f), (float) (y1 + (y2 - y1) * f));
        return path;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(getPath(), paint);
    }

    @Override
    public void paint(Canvas canvas, Paint paint) {
        // draw sets the stroke style itself, so the caller's paint style does not matter here.
        draw(canvas, paint);
    }

    @Override
    public boolean isContains(IFPoint2D p) {
        if (p == null) {
            return false;
        }
        double dx = x2 - x1;
        double dy = y2 - y1;
        double len2 = dx * dx + dy * dy;
        // t places the point's projection on the segment as a fraction of its length. A
        // zero-length segment uses its single point, which also avoids dividing by zero.
        double t = len2 == 0 ? 0 : ((p.getX() - x1) * dx + (p.getY() - y1) * dy) / len2;
        // Clamping to 0..1 measures from the nearer endpoint when the projection falls outside the
        // segment. Example: for the segment (0,0)-(10,0) and the point (13,4), t is 1.3, clamped
        // to 1, so the distance is 5 and the point is not a hit.
        t = Math.max(0, Math.min(1, t));
        double px = x1 + t * dx - p.getX();
        double py = y1 + t * dy - p.getY();
        return Math.sqrt(px * px + py * py) <= HIT_GAP;
    }

    @Override
    public IFChartRect getBounds2D() {
        // A horizontal or vertical segment gives a zero height or width.
        return new IFChartRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    @Override
    public void drawDragBorder(Canvas canvas, Paint paint) {
        draw(canvas, paint);
    }

    @Override
    public void setAnimationType(IFAnimationType type) {
        this.animationType = type;
    }

    @Override
    public IFAnimationType getAnimationType() {
        return animationType;
    }

    @Override
    public void setFactor(float factor) {
        this.factor = factor;
    }
}
