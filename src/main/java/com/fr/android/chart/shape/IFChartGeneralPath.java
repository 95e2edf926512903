/*
 * Wraps an android Path that callers build with moveTo, lineTo, curves and appends, and records
 * the straight-line vertices beside it. Both draw, which strokes, and paint, which fills, go
 * through drawPath; it clips the path by the factor while a DEFAULT animation runs. Hit tests turn
 * the path into a Region, and bounds come from the path's exact extent. Curves, circles, appends
 * of a bare Path and intersect all change the path without recording vertices. The vertex list
 * therefore mirrors only the parts built by moveTo, lineTo and general-path appends.
 */
package com.fr.android.chart.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;

import com.fr.android.base.IFShape;
import com.fr.android.chart.IFAnimationType;
import com.fr.android.chart.IFChartActionPlot;
import com.fr.android.chart.IFPoint2D;

import java.util.ArrayList;
import java.util.List;

/**
 * A chart shape over an android Path. The moveTo/lineTo points are also kept, so that a
 * polyline can be smoothed afterwards (IFBaseChartUtils.curveTo).
 * A DEFAULT animation reveals the path: LINE paths along x (from the right on a reversed
 * axis), other paths from their bottom edge up (from the top on a reversed axis).
 */
public class IFChartGeneralPath implements IFShape {
    /**
     * Replaced outright by intersect. A Path passed to the constructor starts with no recorded
     * vertices.
     */
    private Path path = new Path();
    /**
     * Vertices of the polyline parts: {x, y, 1 for moveTo / 0 for lineTo}.
     */
    private final List<float[]> points = new ArrayList<float[]>();
    /**
     * The fraction revealed during a DEFAULT animation; 1 or more draws the whole path.
     */
    private float factor = 1;
    private IFAnimationType animationType = IFAnimationType.NONE;
    private IFChartActionPlot actionPlot;
    /**
     * Flips the side from which drawPath reveals the path.
     */
    private boolean axisReversed = false;

    public IFChartGeneralPath() {
    }

    public IFChartGeneralPath(Path path) {
        this.path = path;
    }

    public Path getPath() {
        return path;
    }

    public void moveTo(float x, float y) {
        path.moveTo(x, y);
        // The third entry, 1, marks a subpath start; a connecting append reads it to decide
        // between lineTo and moveTo.
        points.add(new float[]{x, y, 1});
    }

    public void lineTo(float x, float y) {
        path.lineTo(x, y);
        points.add(new float[]{x, y, 0});
    }

    public void quadTo(float x1, float y1, float x2, float y2) {
        // Curves are not recorded in points, so a connecting append or later smoothing sees only
        // the straight vertices.
        path.quadTo(x1, y1, x2, y2);
    }

    public void cubicTo(float x1, float y1, float x2, float y2, float x3, float y3) {
        path.cubicTo(x1, y1, x2, y2, x3, y3);
    }

    public void closePath() {
        path.close();
    }

    public void reset() {
        path.reset();
        // Clearing the points as well keeps them in step with the emptied path.
        points.clear();
    }

    /**
     * The moveTo/lineTo vertices in order, each {x, y, 1 if it starts a subpath else 0}.
     */
    public List<float[]> getPoints() {
        return points;
    }

    public boolean isEmpty() {
        return path.isEmpty();
    }

    /**
     * Appends another path. With connect the first vertex of a recorded polyline is joined
     * to the current end by a line instead of starting a new subpath.
     */
    public void append(IFShape shape, boolean connect) {
        // Shapes of any other type are ignored. Rectangle, arc and line shapes are appended as
        // their Path, which brings no vertices with it.
        if (shape instanceof IFChartGeneralPath) {
            append((IFChartGeneralPath) shape, connect);
        } else if (shape instanceof IFChartRect) {
            append(((IFChartRect) shape).getPath(), connect);
        } else if (shape instanceof IFChartArc2D) {
            append(((IFChartArc2D) shape).getPath(), connect);
        } else if (shape instanceof IFChartLine2D) {
            append(((IFChartLine2D) shape).getPath(), connect);
        }
    }

    public void append(IFChartGeneralPath other, boolean connect) {
        if (other == null) {
            return;
        }
        // Connecting needs vertices on both sides. For example, other vertices move(5,5),
        // line(6,7), move(8,1) become lineTo(5,5), lineTo(6,7), moveTo(8,1): only the first
        // subpath start is turned into a joining line.
        if (connect && !other.points.isEmpty() && !path.isEmpty()) {
            for (int i = 0; i < other.points.size(); i++) {
                float[] p = other.points.get(i);
                if (i == 0 || p[2] == 0) {
                    lineTo(p[0], p[1]);
                } else {
                    moveTo(p[0], p[1]);
                }
            }
            // This return keeps the addPath below from adding the same geometry a second time;
            // only the recorded vertices of other are copied in this branch.
            return;
        }
        path.addPath(other.path);
        // The other path's vertices follow this path's own, in order, matching the order of the
        // added subpaths.
        points.addAll(other.points);
    }

    public void append(Path other, boolean connect) {
        if (other != null) {
            path.addPath(other);
        }
    }

    public void addCircle(float x, float y, float radius, Path.Direction dir) {
        path.addCircle(x, y, radius, dir);
    }

    public void computeBounds(RectF bounds, boolean exact) {
        path.computeBounds(bounds, exact);
    }

    /**
     * Keeps only the part of the path inside the rectangle.
     */
    public void intersect(IFChartRect rect) {
        if (rect == null) {
            return;
        }
        Path clip = rect.getPath();
        // op stores the intersection in clip, which then becomes this shape's path.
        clip.op(path, Path.Op.INTERSECT);
        path = clip;
        // The clipped outline no longer matches the recorded vertices, so they are dropped.
        points.clear();
    }

    public void setActionPlot(IFChartActionPlot actionPlot) {
        this.actionPlot = actionPlot;
    }

    public IFChartActionPlot getActionPlot() {
        return actionPlot;
    }

    public void setAxisReversed(boolean axisReversed) {
        this.axisReversed = axisReversed;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        paint.setStyle(Paint.Style.STROKE);
        drawPath(canvas, paint);
    }

    @Override
    public void paint(Canvas canvas, Paint paint) {
        paint.setStyle(Paint.Style.FILL);
        drawPath(canvas, paint);
    }

    private void drawPath(Canvas canvas, Paint paint) {
        // Any other animation type, or a factor of 1 or more, draws the path unclipped.
        if (animationType != IFAnimationType.DEFAULT || factor >= 1) {
            canvas.drawPath(path, paint);
            return;
        }
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        // Stroke widths reach past the path's own bounds.
        float gap = paint.getStrokeWidth() + 1;
        // A negative inset grows the box by gap on every side.
        bounds.inset(-gap, -gap);
        // save and restore limit the clip to this one draw.
        canvas.save();
        if (actionPlot == IFChartActionPlot.LINE) {
            // Example: with bounds 200 wide and a factor of 0.25, a 50-pixel strip shows, at the
            // left edge, or at the right edge on a reversed axis.
            float w = bounds.width() * factor;
            if (axisReversed) {
                canvas.clipRect(bounds.right - w, bounds.top, bounds.right, bounds.bottom);
            } else {
                canvas.clipRect(bounds.left, bounds.top, bounds.left + w, bounds.bottom);
            }
        } else {
            // Example: with bounds 80 high and a factor of 0.5, the lower 40 pixels show, or the
            // upper 40 on a reversed axis.
            float h = bounds.height() * factor;
            if (axisReversed) {
                canvas.clipRect(bounds.left, bounds.top, bounds.right, bounds.top + h);
            } else {
                canvas.clipRect(bounds.left, bounds.bottom - h, bounds.right, bounds.bottom);
            }
        }
        canvas.drawPath(path, paint);
        canvas.restore();
    }

    @Override
    public boolean isContains(IFPoint2D point2D) {
        if (point2D == null) {
            return false;
        }
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        // The rectangle is rounded outward so the whole path fits inside the integer Region.
        Region clip = new Region((int) Math.floor(bounds.left), (int) Math.floor(bounds.top),
                (int) Math.ceil(bounds.right), (int) Math.ceil(bounds.bottom));
        Region region = new Region();
        // setPath takes the path's filled area, so a point counts when it lies inside that area,
        // whether the shape is drawn or painted.
        region.setPath(path, clip);
        // The point's coordinates are cut to whole pixels before the test.
        return region.contains((int) point2D.getX(), (int) point2D.getY());
    }

    @Override
    public IFChartRect getBounds2D() {
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        // The exact extent of the current path, curve extremes included, returned as x, y, width
        // and height.
        return new IFChartRect(bounds.left, bounds.top, bounds.width(), bounds.height());
    }

    @Override
    public void drawDragBorder(Canvas canvas, Paint paint) {
        // The drag border is simply the stroked outline, and it is clipped by the animation in the
        // same way.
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
        // Read on every draw, so setting it between frames advances the reveal.
        this.factor = factor;
    }
}
