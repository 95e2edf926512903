package com.fr.android.chart.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.fr.android.base.IFShape;
import com.fr.android.chart.IFAnimationType;
import com.fr.android.chart.IFPoint2D;

/**
 * A ring segment of a donut: an outer and an inner arc around one centre, joined at their ends.
 * Angles are in degrees with 0 at 9 o'clock and 90 at 12 o'clock, growing clockwise on screen.
 * The inner arc has its own start and extent because the same gap length spans more degrees on
 * the smaller circle. While animating, both arcs grow from their middles.
 */
public class IFRing implements IFShape {
    private final double centerX;
    private final double centerY;
    private final double outerRadius;
    private final double outerStart;
    private final double outerExtent;
    private final double innerRadius;
    private final double innerStart;
    private final double innerExtent;
    private float factor = 1;
    private IFAnimationType animationType = IFAnimationType.NONE;

    public IFRing(double centerX, double centerY, double outerRadius, double outerStart, double outerExtent,
                  double innerRadius, double innerStart, double innerExtent) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.outerRadius = outerRadius;
        this.outerStart = outerStart;
        this.outerExtent = outerExtent;
        this.innerRadius = innerRadius;
        this.innerStart = innerStart;
        this.innerExtent = innerExtent;
    }

    /**
     * Screen point at the given ring angle and radius.
     */
    private IFPoint2D pointAt(double angle, double radius) {
        double rad = Math.toRadians(angle);
        return new IFPoint2D(centerX - Math.cos(rad) * radius, centerY - Math.sin(rad) * radius);
    }

    public Path getPath() {
        double f = Math.max(0, Math.min(1, factor));
        double oExtent = outerExtent * f;
        double oStart = outerStart + (outerExtent - oExtent) / 2;
        double iExtent = innerExtent * f;
        double iStart = innerStart + (innerExtent - iExtent) / 2;
        Path path = new Path();
        // Canvas angles start at 3 o'clock, ours at 9 o'clock: 180 degrees apart, same direction.
        android.graphics.RectF outer = new android.graphics.RectF((float) (centerX - outerRadius), (float) (centerY - outerRadius),
                (float) (centerX + outerRadius), (float) (centerY + outerRadius));
        android.graphics.RectF inner = new android.graphics.RectF((float) (centerX - innerRadius), (float) (centerY - innerRadius),
                (float) (centerX + innerRadius), (float) (centerY + innerRadius));
        if (oExtent >= 360) {
            path.addOval(outer, Path.Direction.CW);
            path.addOval(inner, Path.Direction.CCW);
            path.setFillType(Path.FillType.EVEN_ODD);
            return path;
        }
        IFPoint2D start = pointAt(oStart, outerRadius);
        path.moveTo((float) start.getX(), (float) start.getY());
        path.arcTo(outer, (float) (oStart + 180), (float) oExtent);
        // Without a hole (a pie) the inner edge is the centre; its angles may then be NaN, since
        // the gap angle is a length divided by the zero inner perimeter.
        IFPoint2D innerEnd = innerRadius > 0 ? pointAt(iStart + iExtent, innerRadius) : new IFPoint2D(centerX, centerY);
        path.lineTo((float) innerEnd.getX(), (float) innerEnd.getY());
        if (innerRadius > 0) {
            path.arcTo(inner, (float) (iStart + iExtent + 180), (float) -iExtent);
        }
        path.close();
        return path;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(getPath(), paint);
    }

    @Override
    public void paint(Canvas canvas, Paint paint) {
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(getPath(), paint);
    }

    /**
     * Inside when the distance to the centre lies between the radii and the angle within the
     * outer arc.
     */
    @Override
    public boolean isContains(IFPoint2D point) {
        if (point == null) {
            return false;
        }
        double dx = centerX - point.getX();
        double dy = centerY - point.getY();
        double distance = Math.sqrt(dx * dx + dy * dy);
        if (distance < innerRadius || distance > outerRadius) {
            return false;
        }
        if (outerExtent >= 360) {
            return true;
        }
        double angle = Math.toDegrees(Math.atan2(dy, dx));
        double offset = ((angle - outerStart) % 360 + 360) % 360;
        return offset <= outerExtent;
    }

    @Override
    public IFChartRect getBounds2D() {
        android.graphics.RectF rect = new android.graphics.RectF();
        getPath().computeBounds(rect, true);
        return new IFChartRect(rect.left, rect.top, rect.width(), rect.height());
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
