package com.fr.android.chart.shape;

import android.graphics.Path;
import android.graphics.RectF;

import com.fr.android.chart.IFPoint2D;

/**
 * An elliptic arc inside the frame (x, y, width, height). Angles are in degrees, counter-clockwise
 * from 3 o'clock as on a y-up plane; with useCenter the arc is closed through the centre.
 */
public class IFEllipse {
    private float x;
    private float y;
    private float width;
    private float height;
    private float start;
    private float end;
    private boolean useCenter;

    public IFEllipse(float x, float y, float width, float height, float start, float end, boolean useCenter) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.start = start;
        this.end = end;
        this.useCenter = useCenter;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getMaxX() {
        return x + width;
    }

    public float getMaxY() {
        return y + height;
    }

    public float getCenterX() {
        return x + width / 2;
    }

    public float getCenterY() {
        return y + height / 2;
    }

    public double getAngleStart() {
        return start;
    }

    public double getAngleExtent() {
        return end - start;
    }

    public void setStart(float start) {
        this.start = start;
    }

    public void setEnd(float end) {
        this.end = end;
    }

    public void setUseCenter(boolean useCenter) {
        this.useCenter = useCenter;
    }

    public boolean isUseCenter() {
        return useCenter;
    }

    public IFPoint2D getStartPoint() {
        return getPointWithAngle(start);
    }

    public IFPoint2D getEndPoint() {
        return getPointWithAngle(end);
    }

    /**
     * The point of the ellipse at the angle; screen y grows downwards, so the sine is subtracted.
     */
    public IFPoint2D getPointWithAngle(double angle) {
        double radians = Math.toRadians(angle);
        return new IFPoint2D(getCenterX() + Math.cos(radians) * width / 2,
                getCenterY() - Math.sin(radians) * height / 2);
    }

    /**
     * The arc as a path. Android sweeps clockwise, so the angles are negated.
     */
    public Path getPath() {
        Path path = new Path();
        RectF frame = new RectF(x, y, x + width, y + height);
        float extent = end - start;
        if (Math.abs(extent) >= 360) {
            path.addOval(frame, Path.Direction.CW);
            return path;
        }
        if (useCenter) {
            path.moveTo(getCenterX(), getCenterY());
            path.arcTo(frame, -start, -extent);
            path.close();
        } else {
            path.addArc(frame, -start, -extent);
        }
        return path;
    }

    public IFChartGeneralPath getGeneralPath() {
        return new IFChartGeneralPath(getPath());
    }
}
